package com.cyteno.neo.data;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Handler;
import java.util.ArrayList;
import java.util.UUID;

/**
 * App-wide constants and the shared state of the current session: the connected device, its edits,
 * Bluetooth and BLE handles, and advertising. Fields are plain public fields with no locking here.
 */
public class SenaNeoData {
    /**
     * A charset name, for APIs that take the encoding as a string.
     */
    public final static String CHARSET_ENCODING_NAME = "UTF-8";

    public final static int INDEX_NOT_AVAILABLE = -1;

    /**
     * The string value is what gets looked up, not the constant name. Keep each value as it is,
     * including the "MDOE" spellings and "KeyQuickGuideOpened", which breaks the naming pattern.
     * Changing one detaches anything saved under the old string.
     */
    public final static String KEY_VERSION_XML = "KEY_VERSION_XML";
    public final static String KEY_LATEST_PROTOCOL_BLUETOOTH = "KEY_LATEST_PROTOCOL_BLUETOOTH";
    public final static String KEY_HS_PRODUCT_ID_UPDATE_BT = "KEY_HS_PRODUCT_ID_UPDATE_BT";
    public final static String KEY_WA_TYPE_UPDATE_BT = "KEY_WA_TYPE_UPDATE_BT";
    public final static String KEY_WA_TYPE_UPDATE_WA = "KEY_WA_TYPE_UPDATE_WA";
    public final static String KEY_CONNECTED_WIFI_SSID = "KEY_CONNECTED_WIFI_SSID";
    public final static String KEY_CONNECTED_WIFI_IP = "KEY_CONNECTED_WIFI_IP";
    public final static String KEY_WA_MULTI_SUPPORT = "KEY_WA_MULTI_SUPPORT";
    public final static String KEY_AGREED = "KEY_AGREED";
    public final static String KEY_SHOWED_ALEXA = "KEY_SHOWED_ALEXA";
    public final static String KEY_PROFILED = "KEY_PROFILED";
    public final static String KEY_QUICK_GUIDE_OPENED = "KeyQuickGuideOpened";
    public final static String KEY_OPENED_SETUP_NEW_DEVICE = "KEY_OPENED_SETUP_NEW_DEVICE";
    public final static String KEY_APP_VER_SAVED = "KEY_APP_VER_SAVED";
    public final static String KEY_DARK_MDOE_DAY = "KEY_DARK_MDOE_DAY";
    public final static String KEY_DARK_MDOE_AUTOMATIC= "KEY_DARK_MDOE_AUTOMATIC";
    public final static String KEY_LAW_AGREED_DEVICE_BDADDRESS= "KEY_LAW_AGREED_DEVICE_BDADDRESS";
    public final static String KEY_CONNECTED_DEVICE_BDADDRESS = "KEY_CONNECTED_DEVICE_BDADDRESS";
    public final static String KEY_LANGUAGE = "KEY_LANGUAGE";

    public final static String KEY_TU_URL = "KEY_TU_URL";
    public final static String KEY_PP_URL = "KEY_PP_URL";
    public final static String KEY_PROFILE_URL = "KEY_PROFILE_URL";
    public final static String KEY_FORUM_URL = "KEY_FORUM_URL";
    public final static String KEY_SUPPORT_URL = "KEY_SUPPORT_URL";
    public final static String KEY_WA_URL = "KEY_WA_URL";
    public final static String KEY_WDS_URL = "KEY_WDS_URL";
    public final static String KEY_WC_URL = "KEY_WC_URL";
    public final static String KEY_WST_URL = "KEY_WST_URL";
    public final static String KEY_WIM_URL = "KEY_WIM_URL";
    public final static String KEY_SIP_URL = "KEY_SIP_URL";

    public final static int BLE_SCANNER_TIME_OUT = 5000;

    public final static String KEY_SET_DEVICE_NAME = "KEY_SET_DEVICE_NAME";

    public final static int SIZE_CONFIGURAION_COOKIE = 2;
    public final static int SIZE_CONFIGURATION_USER_NAME = 24;
    public final static int WA_NAME_MIN_LENGTH = 4;
    public final static int WA_NAME_MAX_LENGTH = 20;

    public final static int BLUETOOTH_BUFFER_SIZE = 1024;

    public final static int BLUETOOTH_COUNT_MASTER_REPEAT = 1;

    public final static int BLUETOOTH_CONNECTED = 0;
    public final static int BLUETOOTH_STATUS_NOT_CONNECTED = 0;
    public final static int BLUETOOTH_STATUS_CONNECTED = 1;

    public final static int BLUETOOTH_AUTO_CONNECT_STATUS_NOT_CONNECTED = 0;
    public final static int BLUETOOTH_AUTO_CONNECT_STATUS_CONNECTING_HEADSET = 1;
    public final static int BLUETOOTH_AUTO_CONNECT_STATUS_CONNECTING_A2DP = 2;
    public final static int BLUETOOTH_AUTO_CONNECT_STATUS_CONNECTING = 3;
    /**
     * CONNECTING (3) is HEADSET (1) | A2DP (2), so a bitwise test against 1 or 2 also matches 3.
     * FAILURE (8) and CONNECTED (16) share no bits with the lower codes.
     */
    public final static int BLUETOOTH_AUTO_CONNECT_STATUS_NOT_CONNECTED_FAILURE = 8;
    public final static int BLUETOOTH_AUTO_CONNECT_STATUS_CONNECTED = 16;

    /**
     * The end marker is the start marker's letters reversed. Each marker carries its own newline,
     * so a payload between them has no extra line breaks once both markers are removed.
     */
    public final static String QRCODE_START = "SPM\n";
    public final static String QRCODE_END = "\nMPS";

    public final static int CONNECTION_TYPE_WIFI = 0;
    public final static int CONNECTION_TYPE_BLE = 1;

    /**
     * Shared instance. It starts null and nothing in this class assigns it, so readers must cope
     * with null until it has been set.
     */
    public static SenaNeoData senaNeoData;
    /**
     * 0x1101 on the Bluetooth Base UUID, the Serial Port Profile service class used for RFCOMM
     * sockets.
     */
    private static UUID m_uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public Handler advertisingHandler;
    public Runnable advertisingRunnable;
    public AdvertiseData advertiseData;

    public ArrayList<String> avsConnectedDevices;
    public String atInfoDeviceBDAddress;

    public ArrayList<SenaNeoSpeedDial> aliasSpeedDials;

    public String apSsid;
    public String apPassword;
    public int apIndexSelected;

    public String appVersion;
    public String appVersionSaved;

    public String avsAvailableCountries;
    public boolean avsAvailableCountry;

    /**
     * Package-private, unlike the public fields around it. Only classes in com.cyteno.neo.data can
     * read or set it directly.
     */
    boolean agreed;

    /**
     * The *Old fields hold the value from before the latest change, so a transition can be
     * detected by comparing the pair.
     */
    public int bluetoothAutoConnectStatus;
    public int bluetoothAutoConnectStatusOld;

    public static boolean showProgressOnConnecting = true;

    public static final int ACTIVITY_REQUEST_BLUETOOTH_SETTING = 1001;
    public static final int ACTIVITY_REQUEST_BLUETOOTH_ENABLE = 1002;
    public static final int ACTIVITY_REQUEST_LOCATION_ENABLE = 1003;
    public static final int ACTIVITY_REQUEST_ASK_PERMISSIONS = 1004;
    public static final int ACTIVITY_REQUEST_ASK_READ_WRITE_EXTERNAL_STORAGE_PERMISSIONS = 1005;
    public static final int ACTIVITY_REQUEST_ASK_CALL_PHONE_PERMISSIONS = 1006;

    public static final int WA_UPDATE_STATUS_UNKNOWN = -1;
    public static final int WA_UPDATE_STATUS_IDLE = 0;
    public static final int WA_UPDATE_STATUS_UPDATE_APP = 1;
    public static final int WA_UPDATE_STATUS_UPDATE_BT = 2;
    public static final int WA_UPDATE_STATUS_UPDATE_CRADLE = 3;
    public static final int WA_UPDATE_STATUS_IDLE_UPDATE_BT_ERROR = 4;
    public static final int WA_UPDATE_STATUS_IDLE_UPDATE_BT_ERROR_ON_SD_CARD = 5;

    public static final int WA_TYPE_NONE = -1;

    public static final int WA_TYPE_WDS = 0;
    public static final int WA_TYPE_WC = 1;
    public static final int WA_TYPE_WA = 2;
    public static final int WA_TYPE_WAN = 3;
    public static final int WA_TYPE_WAN2 = 4;
    public static final int WA_TYPE_WIM = 5;
    public static final int WA_TYPE_WST = 6;

    public static final int SNA_ENABLED = 1;
    public static final int SNA_DISABLED = 0;
    public static final int SNA_DISABLED_ON_GUIDE = -1;
    /**
     * -2 is also SNA_READ_XML_STOP, and -1 here is shared with SNA_DISABLED_ON_GUIDE,
     * INDEX_NOT_AVAILABLE, WA_TYPE_NONE and WA_UPDATE_STATUS_UNKNOWN. Codes are unique only within
     * their own group, so compare each value only against its own group's constants.
     */
    public static final int SNA_INDEX_PRODUCT_KEY = -2;
    public static final int SNA_INDEX_NOT_AVAILABLE = -1;

    public static final int WA_LANGUAGE_ENGLISH = 0;
    public static final int WA_LANGUAGE_FRENCH = 1;
    public static final int WA_LANGUAGE_SPANISH = 2;
    public static final int WA_LANGUAGE_ITALIAN = 3;
    public static final int WA_LANGUAGE_GERMAN = 4;
    public static final int WA_LANGUAGE_KOREAN = 5;
    public static final int WA_LANGUAGE_JAPANESE = 6;
    public static final int WA_LANGUAGE_DUTCH = 7;
    public static final int WA_LANGUAGE_RUSSIAN = 8;
    public static final int WA_LANGUAGE_CHINESE = 9;
    public static final int WA_LANGUAGE_FINNISH = 10;

    /**
     * Kept in listed order, not sorted: 21 precedes 20. Reordering shifts what every index into
     * this array refers to. The array is final but its elements can still be written.
     */
    public static final int WA_UPDATE_BT_STEPS[] = {2, 3, 4, 21, 20, 22, 30};
    public static final int WA_UPDATE_CRADLE_STEPS[] = {1, 10};

    public static final int WA_WIFIMODE_DASHBOARD_FROM_SETTING = 1;
    public static final int WA_WIFIMODE_DASHBOARD_FROM_LIST = 2;

    public static final int TYPE_FM_RADIO_HARDWARE_VERSION = 10;

    public static final int STORAGE_INTERNAL = 1;
    public static final int STORAGE_EXTERNAL = 2;

    public static final int INDEX_XML_FROM_SETTINGS = 0;
    public static final int INDEX_XML_FROM_ASSETS = 1;
    public static final int INDEX_XML_FROM_WEB = 2;
    /**
     * Only UPDATED is positive. Found-but-unchanged is -1, below NOT_FOUND (0), so branch on exact
     * values and never on sign or order.
     */
    public static final int SNA_READ_XML_STOP = -2;
    public static final int SNA_READ_XML_UPDATED = 1;
    public static final int SNA_READ_XML_NOT_UPDATED = -1;
    public static final int SNA_READ_XML_NOT_FOUND = 0;

    public static final int PROGRESS_STATUS_NONE = 0;
    public static final int PROGRESS_STATUS_ACTION_ENABLED = 1;
    public static final int PROGRESS_STATUS_ACTION_DISABLED = 2;

    /**
     * All three counts are 3. They are kept separate so music and FM radio can be tuned apart from
     * the general slider.
     */
    public static final int VOLUME_SEEK_BAR_SKIP_COUNT = 3;
    public static final int VOLUME_SEEK_BAR_SKIP_COUNT_MUSIC = 3;
    public static final int VOLUME_SEEK_BAR_SKIP_COUNT_FMRADIO = 3;

    /**
     * These mode numbers are not final, so they cannot serve as switch case labels and any code
     * may reassign them.
     */
    public static int AUDIO_MODE_MUSIC = 0;
    public static int AUDIO_MODE_FM = 1;

    public static int INTERCOM_MODE_MESH = 0;
    public static int INTERCOM_MODE_BLUETOOTH = 1;
    public static int INTERCOM_MODE_MESH_STATION = 2;

    /**
     * This is not final, so it is not a compile-time constant and any code can reassign it. 10 *
     * 1000 gives 10000.
     */
    public static int COOLDOWN_TIMER = 10 * 1000;

    /**
     * These start at 1000, above every MODE_ value, so the two groups never collide. They do reuse
     * 1001 to 1006 from the ACTIVITY_REQUEST codes, so keep the groups apart.
     */
    public static final int MYSPIN_MODE_NONE = 1000;
    public static final int MYSPIN_MODE_HOME = 1001;
    public static final int MYSPIN_MODE_MESH_INTERCOM = 1002;
    public static final int MYSPIN_MODE_BLUETOOTH_INTERCOM = 1003;
    public static final int MYSPIN_MODE_PHONE = 1004;
    public static final int MYSPIN_MODE_MUSIC = 1005;
    public static final int MYSPIN_MODE_MUSIC_SHARE = 1006;
    public static final int MYSPIN_MODE_FMRADIO = 1007;
    public static final int MYSPIN_MODE_SETTING = 1008;

    /**
     * Values are not in numeric order, and 2 and 15 are unused. 31, 3 and 5 sit away from their
     * neighbours, so scan the whole group, including the HIDE code at 22, before picking a new
     * number.
     */
    public static final int POPUP_MODE_MESH_INTERCOM_GROUPING = 0;
    public static final int POPUP_MODE_MESH_INTERCOM_GROUPING_FAILED = 1;
    public static final int POPUP_MODE_MESH_INTERCOM_ASKING_MUSIC_SHARE = 4;
    public static final int POPUP_MODE_SET_DEVICE_ALIAS_NAME = 6;
    public static final int POPUP_MODE_SET_DEVICE_ALIAS_NAME_SIP = 7;
    public static final int POPUP_MODE_DEVICE_SETTING_DESCRIPTION = 8;
    public static final int POPUP_MODE_SPEED_DIAL_ADD = 9;
    public static final int POPUP_MODE_SPEED_DIAL_EDIT = 10;
    public static final int POPUP_MODE_FM_WHEEL = 11;
    public static final int POPUP_MODE_FM_WHEEL_PRESET = 12;
    public static final int POPUP_MODE_VOLUME = 13;
    public static final int POPUP_MODE_WA_EDIT_NAME = 14;
    public static final int POPUP_MODE_AP_PASSWORD = 16;
    public static final int POPUP_MODE_AP_PASSWORD_WITH_SSID = 31;
    public static final int POPUP_MODE_AP_EDIT_NAME = 17;
    public static final int POPUP_MODE_SET_DEVICE_NAME = 18;
    public static final int POPUP_MODE_DEVICE_DISCONNECTED = 19;
    public static final int POPUP_MODE_LED_LAW_ACCEPT = 20;
    public static final int POPUP_MODE_LED_FW_DOWN = 21;
    public static final int POPUP_MODE_FW_DOWNLOAD = 23;
    public static final int POPUP_MODE_FW_DOWNLOAD_NOT_SUPPORTED_OTA = 24;
    public static final int POPUP_MODE_FW_OTA = 36;
    public static final int POPUP_MODE_FW_WIFI = 37;
    public static final int POPUP_MODE_LEARNMORE_OTA = 38;
    public static final int POPUP_MODE_LEARNMORE_WIFI = 39;
    public static final int POPUP_MODE_RESET_MESH = 25;
    public static final int POPUP_MODE_SIP_HELP = 26;
    public static final int POPUP_MODE_ADD_INTERCOM = 27;
    public static final int POPUP_MODE_AP_HELP_GUIDE = 28;
    public static final int POPUP_MODE_MESH_REACH_OUT_REQUEST = 29;
    public static final int POPUP_MODE_MESH_REACH_OUT_REQUESTED = 30;
    public static final int POPUP_MODE_OTA_DISCONNECTED = 32;
    public static final int POPUP_MODE_PERMISSION_ZH = 33;
    public static final int POPUP_MODE_PERMISSION_NOTI = 34;
    public static final int POPUP_MODE_PERMISSION_NOTI_ON_BLUETOOTH = 35;
    public static final int POPUP_MODE_MESH_INTERCOM_INVITE_GROUP = 3;
    public static final int POPUP_MODE_LEARNMORE_MANAGER = 40;

    public static final int POPUP_MODE_MESH_INTERCOM_SET_CHANNEL = 5;

    public static final int HIDE_POPUP_MODE_MESH_INTERCOM_GROUPING = 22;

    /**
     * Listed out of numeric order: 2, 12, 20, 27 and 100 appear late. Check the whole group before
     * adding a value. MODE_MYSPIN_INTRO (999) stays below the MYSPIN_MODE codes, which start at
     * 1000.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_INTRO = 1;
    public static final int MODE_MAIN_TUPP = 3;
    public static final int MODE_VIEWER_TU = 4;
    public static final int MODE_VIEWER_PP = 5;
    public static final int MODE_MAIN_SET_DEVICE_NAME = 6;
    public static final int MODE_MAIN_SET_DEVICE_NAME_CHANGING = 7;
    public static final int MODE_MAIN_SET_DEVICE_NAME_FINISHED = 8;
    public static final int MODE_MAIN_CONNECT = 9;
    public static final int MODE_MAIN_CONNECT_FAILED = 10;
    public static final int MODE_MAIN_CONNECT_COMPLETE = 11;
    public static final int MODE_VIEWER_UG = 21;
    public static final int MODE_VIEWER_QG = 22;
    public static final int MODE_VIEWER_VG = 23;
    public static final int MODE_VIEWER_SUPPORT = 24;
    public static final int MODE_VIEWER_FORUM = 25;
    public static final int MODE_VIEWER_ABOUT_MESH20 = 28;
    public static final int MODE_VIEWER_DEVICE_MANAGER = 29;
    public static final int MODE_FW_UPDATE_NOTICE = 46;
    public static final int MODE_VIEWER_MAILING_SETTINGS = 27;
    public static final int MODE_FW_UPDATE_NOTICE_HELP = 47;
    public static final int MODE_OTA_START = 48;
    public static final int MODE_OTA_SELECT_LANGUAGE = 49;
    public static final int MODE_OTA_INSTALL = 50;
    public static final int MODE_OTA_FAILED = 51;
    public static final int MODE_OTA_FAILED_BATTERY_LOWED = 52;
    public static final int MODE_OTA_FINISHED = 53;
    public static final int MODE_ALEXA_START_INTRO = 54;
    public static final int MODE_ALEXA_START = 55;
    public static final int MODE_ALEXA_THINGS_TO_TRY = 56;
    public static final int MODE_ALEXA_NOT_INSTALLED = 57;
    public static final int MODE_MAIN_NOT_CONNECTED_HOME = 58;
    public static final int MODE_MAIN_HOME = 59;
    public static final int MODE_MAIN_INTERCOM_MESH = 60;
    public static final int MODE_MAIN_INTERCOM_MESH_STATION = 61;
    public static final int MODE_MAIN_INTERCOM_BLUETOOTH = 62;
    public static final int MODE_MAIN_AUDIO_FM = 63;
    public static final int MODE_MAIN_AUDIO_MUSIC = 64;
    public static final int MODE_MAIN_LED = 65;
    public static final int MODE_INTERCOM_BLUETOOTH_EDIT = 66;
    public static final int MODE_INTERCOM_BLUETOOTH_ADD = 67;
    public static final int MODE_INTERCOM_BLUETOOTH_GROUP_EDIT = 68;
    public static final int MODE_INTERCOM_BLUETOOTH_GROUP_ADD = 69;
    public static final int MODE_INTERCOM_MESH_STATION_EDIT = 70;
    public static final int MODE_INTERCOM_MESH_STATION_SCAN = 71;
    public static final int MODE_INTERCOM_MESH_STATION_ADD = 72;
    public static final int MODE_INTERCOM_RECENT_PAIRING_LIST = 73;
    public static final int MODE_INTERCOM_RECENT_PAIRING_LIST_EDIT = 74;
    public static final int MODE_INTERCOM_RECENT_PAIRING_LIST_ADD = 75;
    public static final int MODE_INTERCOM_RECENT_PAIRING_LIST_ADD_DIRECT = 76;
    public static final int MODE_MAIN_PHONE = 77;
    public static final int MODE_PHONE_EDIT = 78;
    public static final int MODE_MAIN_SETTINGS = 79;
    public static final int MODE_AUDIO_FM_EDIT = 80;
    public static final int MODE_MAIN_SIP = 81;
    public static final int MODE_SIP_ADD = 82;
    public static final int MODE_SIP_ADD_COMPLETED = 83;
    public static final int MODE_SIP_EDIT = 84;
    public static final int MODE_SIP_HELP = 85;
    public static final int MODE_SIP_SELECT_DEVICE = 86;
    public static final int MODE_WIFI_ACCESSORY = 87;
    public static final int MODE_DEVICE_SETTINGS = 101;
    public static final int MODE_SETTINGS_HELP_CENTER = 100;
    public static final int MODE_DEVICE_SETTINGS_VIEW_SUBMENU = 102;
    public static final int MODE_DEVICE_SETTINGS_VIEW_SEEKBAR = 103;
    public static final int MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON = 104;
    public static final int MODE_DEVICE_SETTINGS_VIEW_WHEEL_PICKER = 105;
    public static final int MODE_DEVICE_SETTINGS_FW_MORE_INFO = 108;
    public static final int MODE_DEVICE_SETTINGS_FW_MANAGER = 107;
    public static final int MODE_DEVICE_SETTINGS_FW_HOME = 106;
    public static final int MODE_MAIN_PERMISSION = 2;
    public static final int MODE_MAIN_SERIES_QG = 40;
    public static final int MODE_MAIN_SERIES_UG = 41;
    public static final int MODE_MAIN_SERIES_VG = 42;
    public static final int MODE_MAIN_SERIES_HELP = 43;
    public static final int MODE_MAIN_SERIES_PRODUCT_HELP = 44;
    public static final int MODE_MAIN_SERIES_PRODUCT = 45;

    public static final int MODE_VIEWER_HELP = 20;
    public static final int MODE_VIEWER_MAILING = 12;
    public static final int MODE_MYSPIN_INTRO = 999;

    public SenaNeoATData atData;

    public ArrayList<SenaNeoAliasBluetoothDevice> aliasDevices;

    public ArrayList<String> alexaShowedDeviceBDAddresses;

    public ArrayList<SenaNeoAliasBluetoothDevice> bluetoothDeviceAliasEdits;
    public SenaNeoBluetoothDevice bluetoothDevice;
    /**
     * Edits are held apart from bluetoothDevice, so changes can be dropped without touching the
     * connected device's data.
     */
    public SenaNeoBluetoothDevice bluetoothDeviceEdits;
    public SenaNeoSenaDeviceVersion bluetoothDeviceVersion;
    public boolean bluetoothDeviceReadOnly;
    public boolean bluetoothDeviceInfoFMRadio;
    public boolean bluetoothDeviceInfoAccelerationSensor;

    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothDevice bleBluetoothDevice;

    public SenaNeoWiFiBLEScan bleServiceScan;

    public BluetoothGattCharacteristic bluetoothGattCharacteristicTx;

    public BluetoothLeAdvertiser bluetoothLeAdvertiser;
    public BluetoothGattServer bluetoothGattServer;

    public int bluetoothStatus;
    public int bluetoothStatusOld;

    public boolean ble;

}
