/*
 * Parses and holds a two-part version number, major and minor, from text such as "v1.23.4" or from
 * two raw bytes, and compares, copies or formats it. Text that cannot be read leaves the value at
 * 0.0, which isEmpty and getVersionString treat as no version. The static compare parses both
 * strings and then uses the instance compare.
 */
package com.cyteno.neo.data;

public class SenaNeoSimpleVersion
{
	public int				versionMajor;
	public int				versionMinor;
	public int				versionBranch;

	/**
	 * Returns 0 when either string is null, so a missing version compares equal to anything.
	 * Otherwise both are parsed and compared numerically, e.g. "1.10" against "1.9" gives 10 - 9 =
	 * 1.
	 */
	public static int compare(String aFirst, String aSecond)
	{
		if (aFirst == null || aSecond == null)
			return 0;

		SenaNeoSimpleVersion cFirstVersion = new SenaNeoSimpleVersion(aFirst);
		SenaNeoSimpleVersion cSecondVersion = new SenaNeoSimpleVersion(aSecond);
		return cFirstVersion.compare(cSecondVersion, true);
	}

	public SenaNeoSimpleVersion()
	{
		initialize();
	}

	public SenaNeoSimpleVersion(String aVersion)
	{
		initialize(aVersion);
	}

	public void initialize()
	{
		versionMajor = 0;
		versionMinor = 0;
	}

	/**
	 * Reads two unsigned bytes, major at aIndex and minor at aIndex + 1, so aIndex + 1 must lie
	 * inside the array; the 0xFF mask turns a byte of -1 into 255.
	 */
	public void initialize(byte[] aVersion, int aIndex)
	{
		versionMajor = (aVersion[aIndex]) & 0xFF;
		versionMinor = (aVersion[aIndex + 1]) & 0xFF;
	}

	public void initialize(String aVersion)
	{
		// Resetting first means every early return below leaves 0.0.
		this.initialize();
		if (aVersion == null || aVersion.length() < 1)
			return;

		String cVersion = new String(aVersion);
		if (cVersion.length() < 1)
			return;

		// omit Version Representitive Alphabet v or V
		if (cVersion.charAt(0) == 'v' || cVersion.charAt(0) == 'V')
			cVersion = cVersion.substring(1);
		// At least "x.y", three characters, must remain after the prefix is stripped; "10" or "v1"
		// stay 0.0.
		if (cVersion.length() < 3)
			return;

		int cVersionDot = cVersion.indexOf('.');
		if (cVersionDot == -1)
			return;

		String cVersionMajor = cVersion.substring(0, cVersionDot);
		// Trace: "v1.23.4" becomes "1.23.4", major "1", minor "23.4" cut at its dot to "23",
		// giving 1.23.
		String cVersionMinor = cVersion.substring(cVersionDot + 1);
		int cDot = cVersionMinor.indexOf('.');
		if (cDot != -1)
		{
			cVersionMinor = cVersionMinor.substring(0, cDot);
		}
		// Branch.Alphabet has been omitted.

		int cMajor;
		int cMinor;
		// divide versionMajor, minor
		try
		{
			cMajor = Integer.parseInt(cVersionMajor);
			cMinor = Integer.parseInt(cVersionMinor);
		} catch (Exception e)
		{
			// Both parts go into locals before any field is assigned, so a bad minor such as "1.x"
			// leaves 0.0 rather than a half-set value.
			return;
		}
		versionMajor = cMajor;
		versionMinor = cMinor;
	}

	public boolean isEmpty()
	{
		if (versionMajor == 0 && versionMinor == 0)
			return true;
		return false;
	}

	public boolean equalsWith(SenaNeoSimpleVersion aVersion, boolean aIncludeBranch)
	{
		if (versionMajor != aVersion.versionMajor)
			return false;
		if (versionMinor != aVersion.versionMinor)
			return false;

		return true;
	}

	/**
	 * Orders by major, then by minor, and returns the difference, e.g. 3.0 against 2.9 gives 1 and
	 * 2.1 against 2.3 gives -2.
	 */
	public int compare(SenaNeoSimpleVersion aVersion, boolean aIncludeBranch)
	{
		if (versionMajor != aVersion.versionMajor)
			return (versionMajor - aVersion.versionMajor);
		if (versionMinor != aVersion.versionMinor)
			return (versionMinor - aVersion.versionMinor);

		return 0;
	}

	public void copyWith(SenaNeoSimpleVersion aVersion)
	{
		versionMajor = aVersion.versionMajor;
		versionMinor = aVersion.versionMinor;
	}

	public String getVersionString()
	{
		if (isEmpty())
			return null;
		return Integer.toString(versionMajor) + "." + Integer.toString(versionMinor);
	}
}
