/*
 * Describes one product in the catalog: its IDs and names, the newest versions of several
 * components, OTA package lists, per-version OTA language tables, menus, and numeric display and
 * team settings. String keys and numeric codes for those fields are defined alongside. The
 * constructor creates empty lists and zeroed versions but leaves the strings null, so callers must
 * fill the public fields before using the lookups. The OTA language lookups first choose a
 * language table by comparing SenaNeoData.getData().bluetoothDeviceVersion against each table's
 * deviceMenuVersion. They then search that table by language id and package index.
 */
package com.cyteno.neo.data;

import android.graphics.drawable.Drawable;

import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;

public class SenaNeoSenaProduct
{
    // key
    public static final String KEY_SENA_PRODUCT_PRODUCT_ID = "KEY_SENA_PRODUCT_PRODUCT_ID";
    /**
     * Each KEY_ constant in this group holds its own name as its value, so the string itself
     * serves as the key.
     */
    public static final String KEY_SENA_PRODUCT_PRODUCT_NAME = "KEY_SENA_PRODUCT_PRODUCT_NAME";
    public static final String KEY_SENA_PRODUCT_PRODUCT_NAME_GUIDE = "KEY_SENA_PRODUCT_PRODUCT_NAME_GUIDE";
    public static final String KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MAJOR = "KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MAJOR";
    public static final String KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MINOR = "KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MINOR";
    public static final String KEY_SENA_PRODUCT_LATEST_IM501_VERSION_MAJOR = "KEY_SENA_PRODUCT_LATEST_IM501_VERSION_MAJOR";
    public static final String KEY_SENA_PRODUCT_LATEST_IM501_VERSION_MINOR = "KEY_SENA_PRODUCT_LATEST_IM501_VERSION_MINOR";
    public static final String KEY_SENA_PRODUCT_LATEST_VP_VERSION_MAJOR = "KEY_SENA_PRODUCT_LATEST_VP_VERSION_MAJOR";
    public static final String KEY_SENA_PRODUCT_LATEST_VP_VERSION_MINOR = "KEY_SENA_PRODUCT_LATEST_VP_VERSION_MINOR";
    public static final String KEY_SENA_PRODUCT_LATEST_VP_VERSION_SECONDARY = "KEY_SENA_PRODUCT_LATEST_VP_VERSION_SECONDARY";
    public static final String KEY_SENA_PRODUCT_LATEST_VP_VERSION_SECONDARY_TYPE = "KEY_SENA_PRODUCT_LATEST_VP_VERSION_SECONDARY_TYPE";
    public static final String KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MAJOR = "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MAJOR";
    public static final String KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MINOR = "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MINOR";
    public static final String KEY_SENA_PRODUCT_LATEST_MESH_VERSION_SECONDARY = "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_SECONDARY";
    public static final String KEY_SENA_PRODUCT_LATEST_MESH_VERSION_SECONDARY_TYPE = "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_SECONDARY_TYPE";
    public static final String KEY_SENA_PRODUCT_LATEST_VERSION_MAJOR = "KEY_SENA_PRODUCT_LATEST_VERSION_MAJOR";
    public static final String KEY_SENA_PRODUCT_LATEST_VERSION_MINOR = "KEY_SENA_PRODUCT_LATEST_VERSION_MINOR";
    public static final String KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY = "KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY";
    public static final String KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY_TYPE = "KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY_TYPE";
    public static final String KEY_SENA_PRODUCT_PRODUCT_IMAGE = "KEY_SENA_PRODUCT_PRODUCT_IMAGE";
    public static final String KEY_SENA_PRODUCT_PROTOCOL = "KEY_SENA_PRODUCT_PROTOCOL";
    public static final String KEY_SENA_PRODUCT_PRODUCT_KEY_KEY = "KEY_SENA_PRODUCT_PRODUCT_KEY_KEY";
    public static final String KEY_SENA_PRODUCT_PRODUCT_ID_ID = "KEY_SENA_PRODUCT_PRODUCT_ID_ID";
    public static final String KEY_SENA_PRODUCT_SERIES = "KEY_SENA_PRODUCT_SERIES";
    public static final String KEY_SENA_PRODUCT_SHOW = "KEY_SENA_PRODUCT_SHOW";
    public static final String KEY_SENA_PRODUCT_GROUP_ABLE = "KEY_SENA_PRODUCT_GROUP_ABLE";
    public static final String KEY_SENA_MANAGER = "KEY_SENA_MANAGER";
    public static final String KEY_SENA_OTA = "KEY_SENA_OTA";
    public static final String KEY_SENA_WA = "KEY_SENA_WA";

    // menu state
    public static final int SNA_SENA_DEVICE_MENU_DISABED = 0;
    public static final int SNA_SENA_DEVICE_MENU_ENABLED = 1;
    public static final int SNA_SENA_DEVICE_MENU_MY_DEIVCE_ENABLED_FROM_DEVICE_NAME = 2;

    // guide type
    public static final int URL_QUICK_GUIDE = 1;
    /**
     * URL_QUICK_GUIDE, URL_USER_GUIDE and URL_VIDEO_GUIDE are int values for the guide field. The
     * string URL_ codes that follow are a separate set, with URL_UNKNOWN as "-1".
     */
    public static final int URL_USER_GUIDE = 2;
    public static final int URL_VIDEO_GUIDE = 3;
    public static final String URL_30K = "0";
    public static final String URL_SF1 = "1";
    public static final String URL_SF2 = "2";
    public static final String URL_SF4 = "3";
    public static final String URL_R1M = "4";
    public static final String URL_MESH_V20_MESH_STATION = "99";
    public static final String URL_UNKNOWN = "-1";
    /**
     * The TYPE_ groups reuse small numbers: TYPE_CONNECT_BLE,
     * TYPE_BLUETOOTH_INTERCOM_CONNECT_ONLY_ONE, TYPE_LED_FW_DOWN and TYPE_OTA_MANAGER are all 2. A
     * value therefore means something only within its own group.
     */
    public static final int TYPE_VOLUME_30K = 1;
    public static final int TYPE_VOLUME_MOMENTUM = 2;
    public static final int TYPE_VOLUME_SF1 = 3;
    public static final int TYPE_VOLUME_SF4 = 4;
    public static final int TYPE_VOLUME_R1M = 5;
    public static final int TYPE_VOLUME_50 = 11;
    public static final int TYPE_VOLUME_50_NOT_INCLUDE_MIX = 12;
    public static final int TYPE_VOLUME_50_R2X = 13;
    public static final int TYPE_VOLUME_50_SPIDER_BUG = 14;
    public static final int TYPE_VOLUME_50_SF = 15;
    public static final int TYPE_CONNECT_SPP = 1;
    public static final int TYPE_CONNECT_BLE = 2;
    public static final int TYPE_BLUETOOTH_INTERCOM_CONNECT_ONLY_ONE = 2;
    public static final int TYPE_LED_FW_DOWN = 2;
    public static final int TYPE_OTA_LEGACY = 1;
    public static final int TYPE_OTA_MANAGER = 2;
    public static final int TYPE_LED_ADAPTIVE_ASSISTED = 3;
    /**
     * Mesh types pair up by tens: each V constant is a multiple of ten and its _ONLY variant is
     * one more, e.g. 20 and 21, while TYPE_MESH_DISABLED is 0.
     */
    public static final int TYPE_MESH_DISABLED =  0;
    public static final int TYPE_MESH_V10 = 10;
    public static final int TYPE_MESH_V10_PUBLIC_ONLY = 11;
    public static final int TYPE_MESH_V20 = 20;
    public static final int TYPE_MESH_V20_OPEN_ONLY = 21;
    public static final int TYPE_MESH_V30 = 30;
    public static final int TYPE_MESH_V30_OPEN_ONLY = 31;

    // ota url setting
    public static final String OTA_URL_BASIC = "0";
    public static final String OTA_URL_VP = "1";
    public static final String OTA_URL_MESH = "2";

    // sena device id
    public static final String SNA_SENA_DEVICE_ID_R2X = "R2X";
    /**
     * These IDs are compared case-sensitively against productID by the isThis methods below.
     */
    public static final String SNA_SENA_DEVICE_ID_SFR = "SFR";
    public static final String SNA_SENA_DEVICE_ID_30K = "30K";
    public static final String SNA_SENA_DEVICE_ID_SF4 = "SF4";
    public static final String SNA_SENA_DEVICE_ID_SF1 = "SF1";
    public static final String SNA_SENA_DEVICE_ID_SF2 = "SF2";
    public static final String SNA_SENA_DEVICE_ID_R1M = "R1M";
    public static final String SNA_SENA_DEVICE_ID_R1MCS = "R1MCS";
    public static final String SNA_SENA_DEVICE_ID_MOMENTUMM = "MomentumM";
    public static final String SNA_SENA_DEVICE_ID_HD30K = "HD30K";
    public static final String SNA_SENA_DEVICE_ID_HDMOMENTUMM = "HDMomentumM";
    public static final String SNA_SENA_DEVICE_ID_M1EVO = "M1EVO";
    public static final String SNA_SENA_DEVICE_ID_AGV_ARK = "AGV_ARK";
    public static final String SNA_SENA_DEVICE_ID_LSE01 = "LSE-01";
    public static final String SNA_SENA_DEVICE_ID_KCAHX50 = "KCA-HX5M";

    // protocol
    public static final int PROTOCOL_SU = 0;
    public static final int PROTOCOL_30 = 1;
    public static final int PROTOCOL_50 = 2;
    public static final int PROTOCOL_50_AS_SU = 3;
    public static final int PROTOCOL_50_AS_30 = 4;

    // supported remote flags
    public boolean supportedRemoteMeshIntercom;
    /**
     * The constructor sets every one of these flags to true, so each reads true until a caller
     * clears it.
     */
    public boolean supportedRemoteBluetoothIntercom;
    public boolean supportedRemoteMusic;
    public boolean supportedRemoteRadio;
    public boolean supportedNSRemoteBluetoothIntercom;
    public boolean supportedNSRemoteSpeedDial;
    public boolean supportedNSRemoteRadio;

    // sena device setting
    public String productID;
    public String productName;
    public String productNameGuide;
    /**
     * Only latestVersion uses the full device version type with a secondary type and branch; the
     * other latest fields use SenaNeoSimpleVersion.
     */
    public SenaNeoSenaDeviceVersion latestVersion;
    public SenaNeoSimpleVersion latestVPVersion;
    public SenaNeoSimpleVersion latestMeshVersion;
    public SenaNeoSimpleVersion latestCamVersion;
    public SenaNeoSimpleVersion latestIM501Version;
    /**
     * Holds extra IDs, matched case-insensitively by hasProductID; productID, by contrast, is
     * matched exactly by the isThis methods.
     */
    public ArrayList<String> productIDs;
    public int productKey, groupable;
    public Drawable productImage;

    // sena device header setting
    public String series;
    public int show;
    /**
     * The constructor sets guide to URL_QUICK_GUIDE (1), while show starts at 0.
     */
    public int guide;

    // sena manager
    public ArrayList<SenaNeoProductMenu> productMenus;

    // ota setting
    public ArrayList<SenaNeoOtaLanguages> otaLanguages;
    public ArrayList<SenaNeoOtaPackage> packages;
    public ArrayList<SenaNeoOtaPackage> vpPackages;
    public ArrayList<SenaNeoOtaPackage> meshPackages;

    //Team Setting
    public int wa;
    /**
     * The constructor starts wa and ota at 0 and manager at 1.
     */
    public int ota;
    public int manager;

    /**
     * Creates every list and version object up front, so none of them is null after construction;
     * productID, the names, series and productImage stay null until filled in.
     */
    public SenaNeoSenaProduct()
    {
        // supported remote flags
        supportedRemoteMeshIntercom
                = supportedRemoteBluetoothIntercom
                = supportedRemoteMusic
                = supportedRemoteRadio
                = supportedNSRemoteBluetoothIntercom
                = supportedNSRemoteSpeedDial
                = supportedNSRemoteRadio = true;
        // sena device setting
        productID = null;
        productName = null;
        productNameGuide = null;
        latestVersion = new SenaNeoSenaDeviceVersion();
        latestVPVersion = new SenaNeoSimpleVersion();
        latestMeshVersion = new SenaNeoSimpleVersion();
        latestCamVersion = new SenaNeoSimpleVersion();
        latestIM501Version = new SenaNeoSimpleVersion();
        productIDs = new ArrayList<String>();
        productKey = 0;
        groupable = 0;
        productImage = null;

        // Sena header setting
        series = null;
        show = 0;
        guide = SenaNeoSenaProduct.URL_QUICK_GUIDE;

        // sena product menu
        productMenus = new ArrayList<SenaNeoProductMenu>();

        // ota Setting
        otaLanguages = new ArrayList<SenaNeoOtaLanguages>();
        packages = new ArrayList<SenaNeoOtaPackage>();
        vpPackages = new ArrayList<SenaNeoOtaPackage>();
        meshPackages = new ArrayList<SenaNeoOtaPackage>();

        // Team Setting
        wa = 0;
        ota = 0;
        manager = 1;
    }

    /**
     * Runs a case-insensitive linear search over productIDs only. An ID held in productID but
     * missing from the list returns false.
     */
    public boolean hasProductID(String productID)
    {
        for(int i = 0; i < productIDs.size(); i++)
            if(productID.equalsIgnoreCase(productIDs.get(i)))
                return true;

        return false;
    }

    /**
     * Like each isThis method below, this is an exact equals on productID, which starts null, so
     * productID must be set before any of them is called.
     */
    public boolean isThis30K()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_30K);
    }

    public boolean isThisMomentumM()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_MOMENTUMM);
    }

    public boolean isThisR1M()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_R1M);
    }

    public boolean isThisR1MCS()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_R1MCS);
    }

    public boolean isThisM1EVO()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_M1EVO);
    }

    public boolean isThisHD30K()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_HD30K);
    }

    public boolean isThisHDMomentumM()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_HDMOMENTUMM);
    }

    public boolean isThisSF1()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_SF1);
    }

    public boolean isThisSF2()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_SF2);
    }

    public boolean isThisSF4()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_SF4);
    }

    public boolean isThisAGVARK()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_AGV_ARK);
    }

    public boolean isThisSFR()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_SFR);
    }

    public boolean isThisLSE01()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_LSE01);
    }

    public boolean isThisKCAHX5M()
    {
        return productID.equals(SNA_SENA_DEVICE_ID_KCAHX50);
    }

    /**
     * Walks the tables from the last down to index 1 and returns the first whose deviceMenuVersion
     * is the same as or newer than version, comparing secondary parts too. If none qualifies it
     * falls back to index 0, or null for an empty list. With tables ordered 1.5, 1.2, 1.0 at
     * indexes 0, 1, 2, version 1.1 gets 1.2, version 1.0 gets 1.0, and 1.3 falls back to 1.5.
     */
    public SenaNeoOtaLanguages getOTALanguages(SenaNeoSenaDeviceVersion version) {
        for(int i = otaLanguages.size() - 1; i > 0; i--) {
            SenaNeoOtaLanguages otaLanguage = otaLanguages.get(i);
            if(version.compare(otaLanguage.deviceMenuVersion, true) <= 0) return otaLanguage;
        }

        if(otaLanguages != null && otaLanguages.size() >= 1) return otaLanguages.get(0);
        return null;
    }
    /**
     * Returns index 0 without a size check, so at least one table is required. It is the same
     * entry getOTALanguages falls back to.
     */
    public SenaNeoOtaLanguages getLatestOTALanguages()
    {
        return otaLanguages.get(0);
    }

    /**
     * Searches the table chosen for SenaNeoData's bluetoothDeviceVersion and returns the position
     * of the first language whose id, parsed as an int, equals index and whose packageIdx matches;
     * otherwise it returns -1. Each id must be a decimal string or Integer.parseInt throws
     * NumberFormatException. Example: ids "0", "1", "1" with packageIdx 0, 0, 1 and arguments (1,
     * 1) return 2.
     */
    public int getOTALanguage(int index, int packageIdx)
    {
        SenaNeoData mData = SenaNeoData.getData();
        SenaNeoOtaLanguages otaLanguages = getOTALanguages(mData.bluetoothDeviceVersion);

        for(int i = 0; i < otaLanguages.otaLanguages.size(); i++)
            if(Integer.parseInt(otaLanguages.otaLanguages.get(i).id) == index &&
                    otaLanguages.otaLanguages.get(i).packageIdx == packageIdx)
                return i;
        return -1;
    }

    /**
     * Runs the same search as getOTALanguage but always on the first table, whatever version
     * SenaNeoData holds.
     */
    public int getOTALanguageOnLatestVersion(int index, int packageIdx)
    {
        SenaNeoData.getData();
        SenaNeoOtaLanguages otaLanguages = getLatestOTALanguages();

        for(int i = 0; i < otaLanguages.otaLanguages.size(); i++)
            if(Integer.parseInt(otaLanguages.otaLanguages.get(i).id) == index &&
                    otaLanguages.otaLanguages.get(i).packageIdx == packageIdx)
                return i;
        return -1;
    }

    /**
     * Returns the packageIdx of the first language in the version-chosen table whose id matches,
     * ignoring package index. When no id matches it falls back to SenaNeoData's
     * destUnitLanguageType.
     */
    public int getOTALanguagePackage(int index)
    {
        SenaNeoData mData = SenaNeoData.getData();
        SenaNeoOtaLanguages otaLanguages = getOTALanguages(mData.bluetoothDeviceVersion);

        for(int i = 0; i < otaLanguages.otaLanguages.size(); i++)
            if(Integer.parseInt(otaLanguages.otaLanguages.get(i).id) == index)
                return otaLanguages.otaLanguages.get(i).packageIdx;

        return mData.destUnitLanguageType;
    }

    /**
     * Chooses the table the same way getOTALanguage does, so the position it returns indexes this
     * table as long as bluetoothDeviceVersion does not change between the two lookups. A miss
     * yields the empty_text string resource rather than null.
     */
    public String getOTALanguageString(int index, int packageIdx)
    {
        SenaNeoData mData = SenaNeoData.getData();
        SenaNeoOtaLanguages otaLanguages = getOTALanguages(mData.bluetoothDeviceVersion);
        int i = getOTALanguage(index, packageIdx);

        if(i >= 0)
            return otaLanguages.otaLanguages.get(i).name;

        return mData.getContext().getResources().getString(R.string.empty_text);
    }

    /**
     * Both lookups here read the first table, so the position from getOTALanguageOnLatestVersion
     * refers to that same table; a miss yields the empty_text string resource.
     */
    public String getOTALanguageStringOnLatestVersion(int index, int packageIdx)
    {
        SenaNeoData mData = SenaNeoData.getData();
        SenaNeoOtaLanguages otaLanguages = getLatestOTALanguages();
        int i = getOTALanguageOnLatestVersion(index, packageIdx);

        if(i >= 0)
            return otaLanguages.otaLanguages.get(i).name;

        return mData.getContext().getResources().getString(R.string.empty_text);
    }
    public void log()
    {
        for(int i = 0;i < productMenus.size();i++)
        {
            for(int urlIndex = 0;urlIndex < productMenus.get(i).urls.size();urlIndex++)
            {
            }
            for(int typeIndex = 0;typeIndex < productMenus.get(i).types.size();typeIndex++)
            {
            }
        }

        for(int i = 0;i < otaLanguages.size();i++)
        {
            for(int index = 0;index < otaLanguages.get(i).otaLanguages.size();index++)
            {
                SenaNeoOtaLanguage temp = otaLanguages.get(i).otaLanguages.get(index);
            }
        }
    }
};
