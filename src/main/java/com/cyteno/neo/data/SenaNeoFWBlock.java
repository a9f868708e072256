/*
 * Represents one firmware block described by a 312-byte record in a firmware package. parseData
 * pulls out the type, the id, the block's start offset and length within the firmware image, the
 * version fields and an MD5 digest. checkSum hashes that byte range of the shared firmware data
 * and matches it against the digest. The compare methods and getVersionString order and format the
 * block's version against device and product versions.
 */
package com.cyteno.neo.data;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Arrays;

public class SenaNeoFWBlock
{
    public static final int FW_BLOCK_TYPE_CAM = 0;
    public static final int FW_BLOCK_TYPE_VP = 1;
    public static final int FW_BLOCK_TYPE_MESH = 2;
    public static final int FW_BLOCK_TYPE_IM501 = 3;
    public static final int FW_BLOCK_TYPE_BT = 4;

    public int type;
    public int id;
    public int start;
    public int length;
    public int versionMajor;
    public int versionMinor;
    public int versionSecondaryType;
    public int versionSecondary;
    public int versionBranch;
    public byte[] digest;

    SenaNeoFWBlock()
    {
        initialize();
    }

    public void initialize()
    {
        type = 0;
        id = 0;
        start = 0;
        length = 0;

        versionMajor = 0;
        versionMinor = 0;
        versionSecondaryType = 0;
        versionSecondary = 0;
        versionBranch = 0;

        digest = new byte[SenaNeoFWData.SIZE_OF_DIGEST];
    }

    public void parseData(byte[] data)
    {
        byte[] byteArray = new byte[SenaNeoFWData.SIZE_OF_LONG];
        int index = 0;

        // Type and id take only the low four bits of bytes 0 and 4; the 4-byte fields begin at
        // offset 8.
        type = (int)data[index+0] & 0xF;
        id   = (int)data[index+4] & 0xF;
        index += 8;

        // Seven consecutive 4-byte fields follow at offsets 8, 12, 16, 20, 24, 28 and 32, each
        // decoded as a little-endian int.
        System.arraycopy(data, index, byteArray, 0, SenaNeoFWData.SIZE_OF_LONG);
        start = ByteArrayToLong(byteArray);
        index+= SenaNeoFWData.SIZE_OF_LONG;

        System.arraycopy(data, index, byteArray, 0, SenaNeoFWData.SIZE_OF_LONG);
        length = ByteArrayToLong(byteArray);
        index+=SenaNeoFWData.SIZE_OF_LONG;

        System.arraycopy(data, index, byteArray, 0, SenaNeoFWData.SIZE_OF_LONG);
        versionMajor = ByteArrayToLong(byteArray);
        index+=SenaNeoFWData.SIZE_OF_LONG;

        System.arraycopy(data, index, byteArray, 0, SenaNeoFWData.SIZE_OF_LONG);
        versionMinor = ByteArrayToLong(byteArray);
        index+=SenaNeoFWData.SIZE_OF_LONG;

        System.arraycopy(data, index, byteArray, 0, SenaNeoFWData.SIZE_OF_LONG);
        versionSecondaryType = ByteArrayToLong(byteArray);
        index+=SenaNeoFWData.SIZE_OF_LONG;

        System.arraycopy(data, index, byteArray, 0, SenaNeoFWData.SIZE_OF_LONG);
        versionSecondary = ByteArrayToLong(byteArray);
        index+=SenaNeoFWData.SIZE_OF_LONG;

        System.arraycopy(data, index, byteArray, 0, SenaNeoFWData.SIZE_OF_LONG);
        versionBranch = ByteArrayToLong(byteArray);

        // the digest sits at the end of the block
        index = SenaNeoFWData.SIZE_OF_BLOCK_V2 - SenaNeoFWData.SIZE_OF_DIGEST;

        // With a 312-byte record and a 16-byte digest, this reads bytes 296 to 311, so data must
        // hold at least 312 bytes.
        System.arraycopy(data, index, digest, 0, SenaNeoFWData.SIZE_OF_DIGEST);
    }

    /**
     * Converts four bytes to a signed int in little-endian order: the first byte is least
     * significant. Example: {0x10, 0x00, 0x00, 0x00} gives 16 and {0x00, 0x01, 0x00, 0x00} gives
     * 256.
     */
    public int ByteArrayToLong(byte[] input_byteArray)
    {
        ByteBuffer.allocate(8);
        byte[] byte_data = new byte[4];
        int int_data = 0;

        int i;
        for(i=0; i<4; i++)
        {
            byte_data[i] = (byte)0x00;
        }

        for(i=0; i<input_byteArray.length; i++)
        {
            byte_data[3-i] = (byte)input_byteArray[input_byteArray.length - 1 - i];
        }

        ByteBuffer wrapper = ByteBuffer.wrap(byte_data);
        wrapper.order(ByteOrder.LITTLE_ENDIAN);
        int_data = wrapper.getInt();

        return int_data;
    }

    /**
     * Returns negative, zero or positive as this block's version is older than, equal to or newer
     * than rightVersion. Major is compared first, then minor, then, only when includeBranch is
     * true, the secondary type and number. versionBranch never takes part.
     */
    public int compare(SenaNeoSenaDeviceVersion rightVersion, boolean includeBranch)
    {
        int result = 0;

        if (versionMajor != rightVersion.versionMajor)
        {
            result = (versionMajor - rightVersion.versionMajor);
        }
        else if (versionMinor != rightVersion.versionMinor)
        {
            result = (versionMinor - rightVersion.versionMinor);
        }
        else
        {
            if (!includeBranch)
                return 0;

            int newVersionSecondaryType = versionSecondaryType;
            int rightVersionSecondaryType = rightVersion.versionSecondaryType;

            // Type 1 is remapped to -1 so it ranks below types 0 and 2. For example, 1.2rc3 (type
            // 1) against 1.2 (type 0) gives -1 - 0 = -1, meaning older.
            if (rightVersionSecondaryType == 1)
                rightVersionSecondaryType = -1;

            if (newVersionSecondaryType == 1)
                newVersionSecondaryType = -1;

            if (newVersionSecondaryType != rightVersionSecondaryType)
            {
                return newVersionSecondaryType - rightVersionSecondaryType;
            }
            else
            {
                // Equal types of 0 mean there is no secondary part, so the secondary numbers are
                // not compared.
                if (versionSecondaryType == 0)
                    return 0;

                if (versionSecondary != rightVersion.versionSecondary)
                {
                    result = (versionSecondary - rightVersion.versionSecondary);
                }
            }
        }

        return result;
    }

    /**
     * Compares only major and minor and returns the first nonzero difference; for example, 2.1
     * against 1.9 gives 1.
     */
    public int compare(SenaNeoSimpleVersion rightVersion)
    {
        int result = 0;

        if (versionMajor != rightVersion.versionMajor)
        {
            result = (versionMajor - rightVersion.versionMajor);
        }
        else if (versionMinor != rightVersion.versionMinor)
        {
            result = (versionMinor - rightVersion.versionMinor);
        }

        return result;
    }

    /**
     * Hashes length bytes starting at offset start of the shared firmware image with MD5 and
     * matches the 16-byte result to digest. Any exception, such as a range running past the end of
     * the image, returns false.
     */
    public boolean checkSum()
    {
        try
        {
            SenaNeoData data = SenaNeoData.getData();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.smaiData.firmwareData, start, length);
            return Arrays.equals(md.digest(), digest);
        }
        catch (Exception e)
        {

        }

        return false;
    }

    /**
     * Builds "major.minor", then a secondary part when the type is nonzero. Type 2 adds "." and
     * type 1 adds "rc" before the number, while other nonzero types add the bare number. Example:
     * 1.3 with type 1 and secondary 2 gives "1.3rc2"; with isChecksum and branch 5 it gives
     * "1.3rc2_5".
     */
    public String getVersionString(boolean isChecksum)
    {
        String result = "";

        result += versionMajor + "." + versionMinor;

        if (versionSecondaryType != 0)
        {
            if (versionSecondaryType == 2)
                result += ".";
            else if (versionSecondaryType == 1)
                result+="rc";

            result += versionSecondary;
        }

        if (isChecksum)
            result+="_" + versionBranch;

        return result;
    }

    /**
     * Logs the block fields and the selected product's latest versions at error level. It calls
     * checkSum, so each call hashes the block's range again. Any exception is swallowed, so
     * logging cannot interrupt parsing.
     */
    public void log()
    {
        try
        {
            SenaNeoData data = SenaNeoData.getData();
            Log.e("FWBlock", "Type : " + type + " /  ID : " + id + " / start : " + start + " / length : " + length
            + " / versionMajor : " + versionMajor + " / versionMinor : " + versionMinor + " / versionSecondaryType : " + versionSecondaryType + " / versionSecondary : " +
            versionSecondary + " / " + versionBranch + " / checksum : " + (checkSum() ? "true" : "false"));
            Log.e("FWBlock", "Latest Version : " + data.senaProducts.get(data.indexSenaProduct).latestVersion.getVersionString(true) + " / Latest vpVersion : " + data.senaProducts.get(data.indexSenaProduct).latestVPVersion.getVersionString());
        }
        catch (Exception e) {}
    }
}
