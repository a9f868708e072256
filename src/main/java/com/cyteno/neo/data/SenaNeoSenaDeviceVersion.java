/*
 * Holds a five-part firmware version (major, minor, secondary type, secondary number, branch),
 * filled from a five-byte block or parsed from text such as "v1.2.3" or "1.0rc2", and orders two
 * versions. String parsing never sets the branch. compare, equalsWith and isEmpty ignore the
 * branch, so only getVersionString can show it. The static compare parses both strings and
 * delegates to the instance compare with the secondary part included.
 */
package com.cyteno.neo.data;

public class SenaNeoSenaDeviceVersion
{
    public static final int SNA_DEVICE_VERSION_SECONDARY_TYPE_NONE = 0;
    public static final int SNA_DEVICE_VERSION_SECONDARY_TYPE_RC = 1;
    public static final int SNA_DEVICE_VERSION_SECONDARY_TYPE_PATCH = 2;
    public static final String SNA_DEVICE_VERSION_INFO_STRING_NONE = "0.0.0.0.0";

    public int versionMajor;
    public int versionMinor;
    public int versionSecondaryType;
    public int versionSecondary;
    public int versionBranch;

    /**
     * Returns 0 when either string is null, so a null counts as equal to anything; otherwise the
     * sign follows the instance compare.
     */
    public static int compare(String p1, String p2) {
        int ret = 0;
        if(p1 != null && p2 != null) {
            SenaNeoSenaDeviceVersion v1 = new SenaNeoSenaDeviceVersion(p1);
            SenaNeoSenaDeviceVersion v2 = new SenaNeoSenaDeviceVersion(p2);
            ret = v1.compare(v2,true);
        }
        return ret;
    }

    public SenaNeoSenaDeviceVersion() {
        initialize();
    }

    public SenaNeoSenaDeviceVersion(String ver) {
        initialize(ver);
    }

    public void initialize() {
        versionMajor = 0; versionMinor = 0;
        versionSecondaryType = SNA_DEVICE_VERSION_SECONDARY_TYPE_NONE;
        versionSecondary = 0; versionBranch = 0;
    }

    /**
     * Reads five unsigned bytes in the order major, minor, secondary type, secondary, branch, so
     * data must hold at least off + 5 bytes; the & 0xff turns a byte such as 0xFF into 255 rather
     * than -1.
     */
    public void initialize(byte []data, int off) {
        versionMajor = (data[off] & 0xff);
        versionMinor = (data[off+1] & 0xff);
        versionSecondaryType = (data[off+2] & 0xff);
        versionSecondary = (data[off+3] & 0xff);
        versionBranch = (data[off+4] & 0xff);
    }

    /**
     * Resets to all zeros first, so null or empty text, fewer than three characters after an
     * optional leading v or V, or no '.' all leave a zero version. Examples: "v1.2.3" gives 1, 2,
     * PATCH, 3; "1.0rc2" gives 1, 0, RC, 2; "1.2" gives 1, 2, NONE, 0.
     */
    public void initialize(String ver) {
        int idx, idx2;
        String major, minor, secondary;
        int lSecondaryType = SNA_DEVICE_VERSION_SECONDARY_TYPE_PATCH;

        initialize();
        if (ver == null || ver.length() < 1) return;

        major = minor = secondary = null;
        String work = new String(ver);
        if (work.length() < 1) return;

        if (work.charAt(0) == 'v' || work.charAt(0) == 'V') {
            work = work.substring(1);
        }

        if (work.length() < 3) return;

        idx = work.indexOf('.');
        if (idx == -1) return;

        major = work.substring(0, idx);
        work = work.substring(idx + 1);

        // "rc" is looked for before a second '.', so "1.0rc2.5" gives minor 0 and RC secondary 2;
        // in both branches anything after the next '.' is dropped.
        idx = work.indexOf("rc");
        if (idx != -1) {
            minor = work.substring(0, idx);
            work = work.substring(idx + 2);

            idx2 = work.indexOf('.');
            if (idx2 == -1) {
                secondary = work;
            }
            else {
                secondary = work.substring(0, idx2);
            }
            lSecondaryType = SNA_DEVICE_VERSION_SECONDARY_TYPE_RC;
        }
        else {
            idx = work.indexOf('.');
            if (idx != -1) {
                minor = work.substring(0, idx);
                work = work.substring(idx + 1);

                idx2 = work.indexOf('.');
                if (idx2 == -1) {
                    secondary = work;
                }
                else {
                    secondary = work.substring(0, idx2);
                }
            }
            else {
                // With no second '.', the rest of the text is the minor and the type becomes NONE,
                // e.g. "1.12" gives 1.12 with secondary 0.
                minor = work;
                secondary = "0";
                lSecondaryType = SNA_DEVICE_VERSION_SECONDARY_TYPE_NONE;
            }
        }

        // The type is stored only after all three numbers parse. So if any part is not a number,
        // such as "1.x.3", the result is 1.0 with type NONE and secondary 0 from the reset.
        try {
            versionMajor = Integer.parseInt(major);
            versionMinor = Integer.parseInt(minor);
            versionSecondary = Integer.parseInt(secondary);
            versionSecondaryType = lSecondaryType;
        }
        catch(Exception e) {
            versionMajor = 1; versionMinor = 0;
        }
    }

    /**
     * Copies major, minor, secondary type and secondary number; the branch field of this object is
     * left as it was.
     */
    public void copyWith(SenaNeoSenaDeviceVersion ver) {
        this.versionMajor = ver.versionMajor;
        this.versionMinor = ver.versionMinor;
        this.versionSecondaryType = ver.versionSecondaryType;
        this.versionSecondary = ver.versionSecondary;
    }

    /**
     * The branch is not checked, so a version whose only non-zero part is the branch still counts
     * as empty.
     */
    public boolean isEmpty() {
        if (versionMajor == 0 && versionMinor == 0 && versionSecondaryType == 0 && versionSecondary == 0) return true;
        return false;
    }

    public boolean equalsWith(SenaNeoSenaDeviceVersion ver,boolean include_secondary) {
        if (versionMajor != ver.versionMajor || versionMinor != ver.versionMinor) return false;

        if (include_secondary == false) return true;

        if (versionSecondaryType != ver.versionSecondaryType || versionSecondary != ver.versionSecondary) return false;

        return true;
    }

    /**
     * Returns a difference rather than -1/0/1, so only the sign matters. Major, then minor, decide
     * first. With include_secondary false, 1.2rc1 and 1.2.5 compare equal.
     */
    public int compare(SenaNeoSenaDeviceVersion ver,boolean include_secondary) {
        int thisType, checkType;

        if (versionMajor != ver.versionMajor) return (versionMajor - ver.versionMajor);
        if (versionMinor != ver.versionMinor) return (versionMinor - ver.versionMinor);

        if (include_secondary == false) return 0;

        /* RC < None < Patch */
        if (versionSecondaryType == SNA_DEVICE_VERSION_SECONDARY_TYPE_RC) thisType = -1;
        else thisType = versionSecondaryType;

        if (ver.versionSecondaryType == SNA_DEVICE_VERSION_SECONDARY_TYPE_RC) checkType = -1;
        else checkType = ver.versionSecondaryType;

        // RC maps to -1 while NONE stays 0 and PATCH stays 2. So 1.2rc3 against 1.2 gives -1 - 0 =
        // -1, and 1.2 against 1.2.1 gives 0 - 2 = -2.
        if (thisType != checkType) return (thisType - checkType);

        // Both types are equal here. When both are NONE the secondary number is not compared, so
        // two NONE versions with the same major and minor are equal whatever their secondary bytes
        // hold.
        if (versionSecondaryType != SNA_DEVICE_VERSION_SECONDARY_TYPE_NONE) {
            if (versionSecondary != ver.versionSecondary) return (versionSecondary - ver.versionSecondary);
        }

        return 0;
    }

    /**
     * Returns null for an empty version. Otherwise 1, 2, RC, 3 with branch 4 becomes "1.2rc3_4",
     * 1, 2, PATCH, 3 becomes "1.2.3", and a NONE type writes only "1.2".
     */
    public String getVersionString(boolean include_branch) {
        String ver_str = null;
        if(isEmpty()) return ver_str;

        ver_str = versionMajor + "." + versionMinor;
        if(versionSecondaryType != SNA_DEVICE_VERSION_SECONDARY_TYPE_NONE) {
            if(versionSecondaryType == SNA_DEVICE_VERSION_SECONDARY_TYPE_PATCH) ver_str += ".";
            else if(versionSecondaryType == SNA_DEVICE_VERSION_SECONDARY_TYPE_RC) ver_str += "rc";
            ver_str += versionSecondary;
        }

        if(include_branch) ver_str += "_" + versionBranch;

        return ver_str;
    }
}
