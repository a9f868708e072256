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
import android.app.Activity;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.cyteno.senaneomotorcycles.R;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.net.Uri;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuFM;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuMeshStation;
import com.cyteno.senaneomotorcycles.FragmentHomeRemoteMusic;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import com.cyteno.neo.ui.InterfaceForActivity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import java.util.List;
import android.Manifest;
import android.os.Build;
import android.os.Message;
import android.os.ParcelUuid;
import androidx.core.content.ContextCompat;
import com.cyteno.senaneomotorcycles.MainActivity;
import android.bluetooth.BluetoothSocket;
import android.content.res.AssetManager;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;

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
     * Shared instance. It starts null; the constructor sets it and setNull() clears it, so readers
     * must cope with null until an instance has been built.
     */
    public static SenaNeoData senaNeoData = null;
    /**
     * 0x1101 on the Bluetooth Base UUID, the Serial Port Profile service class used for RFCOMM
     * sockets.
     * <p>
     * Standard Bluetooth Serial Port Profile UUID. The RFCOMM socket below is opened against this
     * service record.
     */
    private static UUID m_uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public Handler advertisingHandler;
    public Runnable advertisingRunnable;
    public AdvertiseData advertiseData;

    public ArrayList<String> avsConnectedDevices;
    public String atInfoDeviceBDAddress;

    //speed dial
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

    /**
     * Default 0 until assigned. intercomMode copies its value when the instance is created and
     * again on reset.
     */
    public static int INTERCOM_MODE_MESH = 0;
    public static int INTERCOM_MODE_BLUETOOTH = 1;
    public static int INTERCOM_MODE_MESH_STATION = 2;

    /**
     * This is not final, so it is not a compile-time constant and any code can reassign it. 10 *
     * 1000 gives 10000.
     * <p>
     * The cooldown length is 10000 ms (10 s), shared by mesh reach-out and music sharing. The
     * field is static and non-final, so changing it affects every cooldown scheduled after the
     * change.
     */
    public static int COOLDOWN_TIMER = 10 * 1000; // Time in ms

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

    // Protocol data holders
    // Intercom AT Protocol Data
    /**
     * Each call uses one of these two, chosen by isSMAIProtocol. The AT side also needs protocol
     * type 1 to do anything.
     */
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
    public BluetoothAdapter bluetoothAdapter; // Android BT API
    public BluetoothDevice bleBluetoothDevice;

    public SenaNeoWiFiBLEScan bleServiceScan;

    public BluetoothGattCharacteristic bluetoothGattCharacteristicTx;

    public BluetoothLeAdvertiser bluetoothLeAdvertiser;
    public BluetoothGattServer bluetoothGattServer;

    public int bluetoothStatus;
    public int bluetoothStatusOld;

    public boolean ble;

    /*
     * App-wide state holder. The constructor publishes each new instance to the static senaNeoData, so
     * getData returns the most recently constructed one, or null after setNull.
     */

    public SenaNeoSimpleVersion camVersion;
    public ArrayList<String> connectedDeviceBDAddresses;
    public ArrayList<SenaNeoConnectedWAWifiMode> connectedWifiModes;

    public ArrayList<SenaNeoConnectedWAWifiMode> connectedWifiModesEdit;
    /**
     * While true, getMeshReachOutAvailable returns false. A delayed task clears it after
     * COOLDOWN_TIMER ms.
     */
    public boolean cooldownMeshReachOut = false;
    // Sharing check for UI
    /**
     * Set when a sharing command is sent, and cleared by a delayed task after COOLDOWN_TIMER ms.
     */
    public boolean cooldownMusicSharing = false;

    public SenaRecentPairingListDBHelper dbHelper;

    public int destBasicConfigurationUnitLanguage;

    public int destUnitLanguageType; //Language type to download

    public ArrayList<SenaNeoDeviceSettingAction> deviceSettingActions;
    // Store Settings Information
    public ArrayList<SenaNeoDeviceSettingCategory> deviceSettingCategories;
    /**
     * Receives every value and item parsed from status and state tags. It must be non-null before
     * parsing reaches them.
     */
    public SenaNeoDeviceSettingCategory deviceSettingCategoryStatus;

    public ArrayList<SenaNeoDeviceSettingOperation> deviceSettingOperations;

    public String downloadPath;

    public boolean downloadThenOpen;

    public int downloadType;
    public ArrayList<String> embList;

    public SenaNeoHandler handler;

    public String hsProductIDUpdateBT; //for bluetooth device
    public SenaNeoSimpleVersion im501Version;

    // Device Setting Information for UI
    public int indexDeviceSettingCategory = 0;
    public int indexDeviceSettingCategoryOld;
    public int indexDeviceSettingItem = 0;
    public int indexItemDeviceSettingsView;
    public int indexPreconnectedDevice;

    /**
     * Index into productKeys, which getProductIndexSelectedFromProductKeyAndValue reads without a
     * range check.
     */
    public int indexProductKeys;

    /**
     * Index into senaProducts of the product whose menus are read.
     */
    public int indexSenaProduct;
    public int indexSenaProductFromSeries;
    public int indexSenaSeries;
    public int indexSpeedDial;

    public int indexSubMenuDeviceSettingsView;

    /**
     * Last value parsed from hex by the key/value lookup, or 0 after a product-ID match on a key
     * entry.
     */
    public int intValueProductKey;

    private String language;
    public int latestProtocolBluetooth;

    public ArrayList<String> lawAgreedDeviceBDAddresses;
    public ArrayList<String> managerList;
    /**
     * Index into the current product's productMenus. readDeviceSettingCategories changes it while
     * running and then restores it.
     */
    public int menuIndexSelected;
    /**
     * Index into the selected menu's urls, or -1 when the menu's default url applies.
     */
    public int menuURLIndexSelected;
    // Mesh Intercom Information for UI
    public int meshIntercomChannel;
    public boolean meshIntercomMusicSharingInvitationAccept;
    public SenaNeoBluetoothDevice[] meshStationDevices;
    public SenaNeoBluetoothDevice meshStationScanned;
    public SenaNeoSimpleVersion meshVersion;
    int mode;
    int modePrev;

    public ArrayList<Integer> mySpinHomeMenu;
    public boolean openSetDeviceName;
    public boolean opendPopup;
    public boolean openedSetupNewDevice;

    public ArrayList<String> otaList;
    public ArrayList<String> otaSupportedDevices;
    public ArrayList<String> otaUrlList;
    public ArrayList<SenaNeoBluetoothDevice> preconnectedDevices;

    public ArrayList<SenaNeoProductKey> productKeys;
    boolean profiled;
    public SenaNeoProgressHandler progressHandler;
    public int progressStatus;
    public int protocolBluetoothAutoConnect;

    public ArrayList<SenaRecentPairingList> recentPairingList = null;

    public ArrayList<SenaNeoBluetoothDevice> recentPairingListAdd;
    public ArrayList<SenaNeoBluetoothDevice> recentPairingListAddOrigin;
    public ArrayList<String> recentPairingListDelete;

    public AdvertiseData scanResponse;

    public AdvertiseSettings settings;

    public boolean smpAddScanBarcodeViewPaused;

    public boolean spmAddScanBarcodeViewPause;

    public SenaNeoSPMDevice spmDeviceScanned;
    public boolean spmList1Selected;
    public boolean spmList2Selected;
    public boolean spmList3Selected;
    public boolean spmQuickGuideOpened = false;

    public int spmRecordIndex;
    // SPM
    public ArrayList<SenaNeoSPMRecord> spmRecords;

    public boolean syncSPMRecordAndPairingListWithConfirm;
    public ThreadDownloadImage threadDownloadImage;
    public ThreadReadXMLWeb threadReadXMLWeb;
    ThreadTryToConnectToBluetoothDeviceForMySpin threadTryToConnectToBluetoothDeviceForMySpin;
    public int touchSoundOnResume;
    public int unitLanguageType; //unitLanguageType of device connected
    /**
     * versionXML is the date of the last accepted file and starts at 0. It is compared with the
     * sna date to decide whether to re-read.
     */
    int versionXML;

    public SenaNeoSimpleVersion vpVersion;
    public boolean waDoPing;
    public int waLanguage;
    public ArrayList<String> waList;
    public boolean waMultiSupport;
    public String waSSID;
    public int waTypeUpdateBT; //for bluetooth device
    public int waTypeUpdateWA; //for wa
    public int waUpdateStatus;
    public int waUpdateStatusExpected;
    public int waUpdateStepCurrent;
    public int waUpdateStepProgress;
    public int waUpdateStepsCount;

    public ArrayList<String> wdsList;
    public SenaNeoWiFiBLEData wifiData;

    public ArrayList<String> wscList;

    public ArrayList<BluetoothGattService> serviceList;
    Context context;
    public ArrayList<SenaNeoAP> scannedAPs;
    public boolean testLog = true;
    /**
     * Copied from the static field when the instance is built. Changing INTERCOM_MODE_MESH or
     * AUDIO_MODE_MUSIC later does not change these fields.
     */
    public int intercomMode = SenaNeoData.INTERCOM_MODE_MESH;
    public int audioMode = SenaNeoData.AUDIO_MODE_MUSIC;
    public boolean isManualApConnect = false;
    public int otaRetry = 0;
    /**
     * Default retry count. advertisingRunnable raises it to 5.
     */
    public int connectRetry = 3;
    public boolean serviceAdded = false;
    public int waWifiModeSelectedExpected = -1;
    public int popupMode;
    public boolean musicSharingProgressStatus;
    public int preProgressStatus;
    public boolean btPermissionChecked = false;
    public int popupModePrev = 0;
    public boolean isNoResponse = false;
    public ThreadMaster threadMaster;
    public int otaSize = 0;
    public int otaIndex = 0;
    public String otaConnectedDeviceBDAddress = "000000000000";
    /**
     * Holds the previously selected device's address. It is overwritten only by a non-null,
     * non-empty device.
     */
    public String preConnectedDeviceBDAddress = "000000000000";
    public ArrayList<Integer> otaSizeList;

    public String[] waLanguageName;
    public String[] waLanguageCode;
    //SENA Product
    public ArrayList<SenaNeoMenu> menus;
    public ArrayList<SenaNeoSenaProduct> senaProducts;
    public ArrayList<SenaNeoSenaSeries> senaSerieses;
    public ArrayList<SenaNeoWAWifiMode> waWifiModes;
    public int waWifiModeDashboardFromWhere;
    public int preWaUpdateStatus;
    public int waWifiModeSelectedIndex;
    public boolean waAutoUpdate;
    public String waWifiModeTarget;
    public boolean waUpdateBtErrorDialogOpened;
    boolean darkModeAutomatic;
    boolean darkModeDay = false;
    public String tuUrl = null;
    public String ppUrl = null;
    public String profileUrl = null;
    public String waUrl = null;
    public String wcUrl = null;
    public String wdsUrl = null;
    public String wimUrl = null;
    public String wstUrl = null;
    public String supportUrl = null;
    public String forumUrl = null;
    public String sipUrl = null;
    public boolean onBLE = false;
    // Only every n-th seek bar position is sent to the device
    /**
     * Throttle for seek-bar drags. A set call writes only when volumeSeekBarCount is a multiple of
     * this value, so it must not be zero or the modulo throws. With 3, counts 0, 3 and 6 send,
     * while 1, 2, 4 and 5 only store the level.
     * <p>
     * This is the divisor for volumeSeekBarCount, used to thin out writes during a seek bar
     * drag. A value of 0 would make the modulo throw ArithmeticException.
     */
    public int volumeSeekBarSkipCount = 3;
    /**
     * Nothing in this class advances this count. While it stays 0, every set call sends.
     */
    public int volumeSeekBarCount = 0;
    /**
     * True when the last set call sent its value, false when it only stored it. A later call with
     * a negative volume resends the stored level only while this is false.
     * <p>
     * True when the most recent drag event already sent its value. It decides whether the
     * end-of-drag call (negative vol) has to resend.
     */
    public boolean volumeSeekBarSet = false;
    Fragment fragmentPrev;
    // Intercom SMAI Protocol Data
    public SenaNeoSMAIData smaiData;

    // Reads the remote XML; on success saves the preferences and notifies the UI.
    /**
     * Preferences are saved and 1004 is sent only when readXML returns 1. Message 12 is sent
     * either way, so listeners learn the read has finished.
     */
    private class ThreadReadXMLWeb extends Thread {
        @Override
        public void run() {
            String fileName = SenaNeoData.this.context.getResources().getString(R.string.xml_file_name_language);
            String uri = SenaNeoData.this.context.getResources().getString(R.string.xml_file_uri) + fileName;
            // readXML returning 1 counts as success. Only then are preferences saved and message
            // 1004 sent.
            if (SenaNeoData.this.readXML(2, uri, fileName) == 1) {
                SenaNeoData.this.savePreferences();
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
            }
            // Message 12 is sent whether or not the read succeeded, so the receiver must not
            // assume fresh data.
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_READ_XML_WEB, null);
            // The field is cleared as the last step of run, so it stays non-null while this thread
            // is still working.
            SenaNeoData.this.threadReadXMLWeb = null;
        }
    }

    /**
     * Rebuilds menus and products, then sends the same 1004 refresh message as a successful XML
     * read.
     */
    private class ThreadDownloadImage extends Thread {
        @Override
        public void run() {
            SenaNeoDataUtility.setMenus();
            SenaNeoDataUtility.setSenaProducts();
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
            SenaNeoData.this.threadDownloadImage = null;
        }
    }

    /**
     * GATT server callbacks. Incoming writes go to smaiData, descriptor writes are answered, and
     * queued services are registered one at a time.
     */
    private BluetoothGattServerCallback bluetoothGattServerCallback = new BluetoothGattServerCallback() {
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            super.onConnectionStateChange(device, status, newState);
            SenaNeoData data = SenaNeoData.getData();
            // newState 0 and 2 are the BluetoothProfile disconnected and connected states. Other
            // states are ignored.
            if (newState == 0) {
                data.setBluetoothAutoConnectStatus(0, true);
                data.setBluetoothStatus(0, true);
            } else if (newState == 2) {
                SenaNeoData.this.progressHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                // "bluetooth" is the Context.BLUETOOTH_SERVICE name.
                SenaNeoData.this.bluetoothManager = (BluetoothManager) SenaNeoData.getData().context
                        .getSystemService("bluetooth");
                SenaNeoData self = SenaNeoData.this;
                self.bleBluetoothDevice = self.bluetoothManager.getAdapter().getRemoteDevice(device.getAddress());
                // Advertising is stopped only when connect returns true. advertisingHandler and
                // advertisingRunnable must already be set, because the runnable is posted 3000 ms
                // later.
                if (SenaNeoData.this.bluetoothGattServer.connect(SenaNeoData.this.bleBluetoothDevice, true)) {
                    SenaNeoData.this.bluetoothLeAdvertiser.stopAdvertising(SenaNeoData.this.bluetoothAdvertiseCallback);
                    SenaNeoData.this.advertisingHandler.postDelayed(SenaNeoData.this.advertisingRunnable, 3000L);
                }
            }
        }

        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
            Log.i("zo", "xxxxx 11111111111111111onCharacteristicReadRequest");
        }

        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded,
                int offset, byte[] value) {
            super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded,
                    offset, value);
            Log.i("zo", "xxxxx 22222222222222222222onCharacteristicWriteRequest");
            // Hex dump of the received bytes, 16 per line
            String dump = "";
            // Each byte becomes two hex digits and a space, with a newline after every 16th. For
            // example, 20 bytes give one line of 16 values and a second line of 4.
            for (int index = 0; index < value.length; index++) {
                dump = dump + String.format("%02X ", Byte.valueOf(value[index]));
                if (index % 16 == 15) {
                    dump = dump + "\n";
                }
            }
            Log.i("zo", dump);
            // The full payload is passed with its own length. The offset and preparedWrite
            // arguments are not used here.
            SenaNeoData.this.smaiData.parseData(value, value.length);
        }

        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
                BluetoothGattDescriptor descriptor) {
            super.onDescriptorReadRequest(device, requestId, offset, descriptor);
            Log.i("zo", "xxxxx 33333333333333333333onDescriptorReadRequest");
        }

        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
            Log.i("zo", "xxxxx 44444444444444444444444onDescriptorWriteRequest");
            // Status 0 is GATT_SUCCESS. The written value is echoed back at the same offset so the
            // client's descriptor write completes.
            SenaNeoData.this.bluetoothGattServer.sendResponse(device, requestId, 0, offset, value);
        }

        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            super.onServiceAdded(status, service);
            // Services are added one at a time; advertising starts after the last one
            if (SenaNeoData.this.serviceList.size() > 0) {
                // remove(0) keeps serviceList order. Each completion callback registers the next
                // service until the list is empty. serviceList must be non-null, and settings,
                // advertiseData and scanResponse must be ready before the last service is added.
                SenaNeoData.this.bluetoothGattServer.addService(SenaNeoData.this.serviceList.remove(0));
            } else {
                SenaNeoData.this.bluetoothLeAdvertiser.startAdvertising(SenaNeoData.this.settings,
                        SenaNeoData.this.advertiseData, SenaNeoData.this.scanResponse,
                        SenaNeoData.this.bluetoothAdvertiseCallback);
            }
        }

        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu) {
            super.onMtuChanged(device, mtu);
            Log.i("zo", "xxxxx 666666666666666666666onMtuChanged");
        }

        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            super.onExecuteWrite(device, requestId, execute);
            Log.i("zo", "xxxxx 77777777777777777onExecuteWrite");
        }

        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            super.onNotificationSent(device, status);
            Log.i("zo", "xxxxx 888888888888888888onNotificationSent");
        }

        @Override
        public void onPhyUpdate(BluetoothDevice device, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(device, txPhy, rxPhy, status);
            Log.i("zo", "xxxxx 9999999999999999999onPhyUpdate");
        }

        @Override
        public void onPhyRead(BluetoothDevice device, int txPhy, int rxPhy, int status) {
            super.onPhyRead(device, txPhy, rxPhy, status);
            Log.i("zo", "xxxxx 000000000000000000000onPhyRead");
        }
    };

    /**
     * Advertising callbacks. onStartFailure does nothing beyond the superclass call.
     */
    private AdvertiseCallback bluetoothAdvertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settings) {
            super.onStartSuccess(settings);
            // Give up if no device has connected within 20 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped when a device has connected, since bleBluetoothDevice is set on
                    // connection, or when the mode has left 50 within the 20 seconds.
                    if (SenaNeoData.this.bleBluetoothDevice == null && SenaNeoData.this.getMode() == MODE_OTA_INSTALL) {
                        SenaNeoData.this.cancelConnection();
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE, null);
                    }
                }
            }, 20000L);
            Log.i("zo", "xxxxx bbbbbbbbbbbbbbbb onStartSuccess");
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
        }
    };

    /**
     * Collects already-connected devices from a profile proxy, then either adopts the first one or
     * moves the auto-connect state on.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profileId, BluetoothProfile profile) {
            // Profile 1 is HEADSET and 2 is A2DP. A proxy is only scanned when
            // bluetoothAutoConnectStatus matches it. && binds tighter than ||, so each pair is
            // tested as a unit.
            if (profileId == 1 && SenaNeoData.this.bluetoothAutoConnectStatus == 1
                    || profileId == 2 && SenaNeoData.this.bluetoothAutoConnectStatus == 2) {
                for (BluetoothDevice device : profile.getConnectedDevices()) {
                    // Only devices whose pure address starts with "000195" are recorded.
                    // substring(0, 6) throws if the pure address is shorter than six characters.
                    if (SenaNeoData.getPureAddress(device.getAddress()).substring(0, 6).equals("000195")) {
                        SenaNeoBluetoothDevice connectedDevice = new SenaNeoBluetoothDevice();
                        connectedDevice.deviceName = device.getName();
                        connectedDevice.setDeviceBDAddress(SenaNeoData.getPureAddress(device.getAddress()));
                        SenaNeoData.this.preconnectedDevices.add(connectedDevice);
                    }
                }
            }
            // The proxy is closed in every case, before the next connection step is chosen.
            SenaNeoData.this.bluetoothAdapter.closeProfileProxy(profileId, profile);
            // With nothing found on profile 1, a step-2 attempt is tried first. Status 8 is set
            // only if that attempt returns false, or if the status was not 1.
            if (SenaNeoData.this.preconnectedDevices.size() <= 0) {
                if (SenaNeoData.this.bluetoothAutoConnectStatus == 1) {
                    SenaNeoData.this.initializeAsDeviceNotSelected();
                    if (SenaNeoData.this.connectToBluetoothDevice(2)) {
                        return;
                    }
                }
                SenaNeoData.this.setBluetoothAutoConnectStatus(8, true);
            } else {
                // The first collected device becomes the current one. Its name and address are
                // copied into bluetoothDevice.
                SenaNeoData.this.indexPreconnectedDevice = 0;
                SenaNeoData.this.bluetoothDevice.deviceName = SenaNeoData.this.preconnectedDevices.get(SenaNeoData.this.indexPreconnectedDevice).deviceName;
                SenaNeoData.this.bluetoothDevice.setDeviceBDAddress(SenaNeoData.this.preconnectedDevices.get(SenaNeoData.this.indexPreconnectedDevice).deviceBDAddress);
                // When doMaster(1) returns false, the connection sequence continues directly.
                if (!SenaNeoData.this.doMaster(1)) {
                    SenaNeoData.this.connectToBluetoothDeviceNextStep();
                }
            }
        }

        @Override
        public void onServiceDisconnected(int profileId) {}
    };

    /**
     * initialize runs before the instance is published, so getData never returns a
     * half-initialized object from this constructor.
     */
    public SenaNeoData(Context context) {
        initialize(context);
        senaNeoData = this;
    }

    public static SenaNeoData getData() {
        return senaNeoData;
    }

    public static void setNull() {
        senaNeoData = null;
    }

    public static String getLanguageString(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getInitial(String name) {
        // "UK" is returned for a null or empty name.
        return getInitial(name, "UK");
    }

    // Upper-cased first letters of the first and last words, or the default when empty
    public static String getInitial(String name, String defaultInitial) {
        if (name != null && name.length() >= 1) {
            String[] words = name.split(" ");
            String initial = "";
            for (int i = 0; i < words.length; i++) {
                if (i == 0 || i == words.length - 1) {
                    initial = initial + words[i].charAt(0);
                }
            }
            return initial.toUpperCase();
        }
        return defaultInitial;
    }

    /**
     * Returns the text with every comma removed, or null for null or empty input. For example,
     * "1,234,567" gives "1234567" and ",,a," gives "a".
     */
    public static String removeComma(String text) {
        if (text != null && text.length() >= 1) {
            int start = 0;
            String result = "";
            try {
                while (true) {
                    // 44 is the character code of ','.
                    int indexOf = text.indexOf(44, start);
                    if (indexOf == -1) {
                        return result + text.substring(start);
                    }
                    // A comma directly at start contributes nothing, so runs of consecutive commas
                    // are skipped one at a time.
                    if (start == indexOf) {
                        start++;
                        continue;
                    }
                    result = result + text.substring(start, indexOf);
                    start = indexOf + 1;
                }
            } catch (Exception e) {}
            return result;
        }
        return null;
    }

    public void setDarkModeAutomatic(boolean darkModeAutomatic) {
        this.darkModeAutomatic = darkModeAutomatic;
    }

    public boolean getDarkModeAutomatic() {
        return darkModeAutomatic;
    }

    public void setDarkModeDay(boolean darkModeDay) {
        this.darkModeDay = darkModeDay;
    }

    public boolean getDarkModeDay() {
        return darkModeDay;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Actions are blocked while progressStatus is 2 or music sharing is in progress. Without
     * atData, actions count as enabled.
     */
    public boolean getActionEnabled() {
        if (progressStatus == 2) {
            return false;
        }
        if (musicSharingProgressStatus) {
            return false;
        }
        SenaNeoATData atData = this.atData;
        return atData == null || atData.getEnabledStatusAllCommands();
    }

    public Context getContext() {
        return context;
    }

    public void setVersionXML(int versionXML) {
        this.versionXML = versionXML;
    }

    public int getVersionXML() {
        return versionXML;
    }

    public boolean getAgreed() {
        Context context = this.context;
        // Reads the stored flag on every call and refreshes the cached field. The default is
        // false.
        return agreed = context.getSharedPreferences(context.getText(R.string.preference_agreed).toString(), 0)
                .getBoolean("KEY_AGREED", false);
    }

    /**
     * With no profile URL the user counts as profiled, and the preference is not read.
     */
    public boolean getProfiled() {
        String profileUrl = this.profileUrl;
        if (profileUrl != null && profileUrl.length() != 0) {
            Context context = this.context;
            return profiled = context.getSharedPreferences(context.getText(R.string.preference_profiled).toString(), 0)
                    .getBoolean("KEY_PROFILED", false);
        }
        return true;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
        Context context = this.context;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources()
                .getString(R.string.preference_agreed), 0).edit();
        // clear() wipes every other key in this preferences file before the flag is written.
        // commit() writes synchronously.
        editor.clear();
        editor.putBoolean("KEY_AGREED", this.agreed);
        editor.commit();
    }

    public void setProfiled(boolean profiled) {
        this.profiled = profiled;
        Context context = this.context;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources()
                .getString(R.string.preference_profiled), 0).edit();
        editor.clear();
        editor.putBoolean("KEY_PROFILED", this.profiled);
        editor.commit();
    }

    public void setModePrev(int modePrev) {
        this.modePrev = modePrev;
    }

    public int getModePrev() {
        return modePrev;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setFragmentPrev(Fragment fragmentPrev) {
        this.fragmentPrev = fragmentPrev;
    }

    public Fragment getFragmentPrev() {
        return fragmentPrev;
    }

    // True when the active network is Wi-Fi (1) or mobile (0)
    public boolean networkConnected() {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Activity) context).getApplication()
                    .getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            return activeNetworkInfo.getType() == 1 || activeNetworkInfo.getType() == 0;
        } catch (Exception e) {}
        return false;
    }

    /**
     * Product types 2, 3 and 4 use the SMAI protocol. Only 2 and 4 also have remote control, per
     * the next method.
     */
    public boolean isSMAIProtocol() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
        return type == 2 || type == 4 || type == 3;
    }

    public boolean isSMAIProtocolWithRemoteControl() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
        return type == 2 || type == 4;
    }

    /**
     * True only when the product URL is exactly "1", "2" or "3".
     */
    public boolean isThisSFs() {
        String url = getTypeURLSizeProtocolForIndexSenaProduct().url;
        return url != null && url.length() > 0 && (url.equals("1") || url.equals("2") || url.equals("3"));
    }

    /*
     * Holds the product catalog and the current selection. Methods without an explicit product index
     * use indexSenaProduct, and menu types and URLs are resolved against bluetoothDeviceVersion.
     */

    /**
     * Any type of 20 or above qualifies. Type 22 is true here but false for isMesh20, while 30 is
     * true for both.
     */
    public boolean isMesh20OrLater() {
        SenaNeoProductMenuTypeURLSize urlSize = getTypeURLSizeMeshIntercomForIndexSenaProduct();
        return urlSize.type >= 20;
    }

    /**
     * Only these four values count. Other types of 20 or above fail here but pass isMesh20OrLater.
     */
    public boolean isMesh20() {
        SenaNeoProductMenuTypeURLSize urlSize = getTypeURLSizeMeshIntercomForIndexSenaProduct();
        return (urlSize.type == 20 || urlSize.type == 21 || urlSize.type == 30 || urlSize.type == 31);
    }

    /**
     * Only types 10 and 11. Type 12 is false here and also false for both 20-level checks.
     */
    public boolean isMesh10() {
        SenaNeoProductMenuTypeURLSize urlSize = getTypeURLSizeMeshIntercomForIndexSenaProduct();
        return (urlSize.type == 10 || urlSize.type == 11);
    }

    public int getCountVisibleSerieses() {
        int countSerieses = 0;
        for(int i=0 ; i<senaSerieses.size() ; i++) {
            if(senaSerieses.get(i).show == 1) {
                // A series counts once when it has a product for any of guide types 1, 2 or 3. It
                // is not counted once per type.
                if(getCountVisibleProducts(i, 1) > 0 || getCountVisibleProducts(i, 2) > 0 || getCountVisibleProducts(i, 3) > 0) {
                    countSerieses ++;
                }
            }
        }
        return countSerieses;
    }

    public int getCountVisibleSerieses(int typeGuide) {
        int countSerieses = 0;
        for(int i=0 ; i<senaSerieses.size() ; i++) {
            if(senaSerieses.get(i).show == 1) {
                if(getCountVisibleProducts(i, typeGuide) > 0) {
                    countSerieses++;
                }
            }
        }
        return countSerieses;
    }

    // Returns senaSerieses.size() when no visible series matches the index
    public int getIndexSeriesFromIndexVisibleSeries(int index, int typeGuide) {
        // indexSeriesFinded starts at -1 so the first visible series becomes 0. A negative index
        // therefore never matches and yields senaSerieses.size().
        int indexSeries = 0;
        int indexSeriesFinded = -1;
        for(; indexSeries < senaSerieses.size() ; indexSeries++) {
            if(senaSerieses.get(indexSeries).show == 1) {
                if(getCountVisibleProducts(indexSeries, typeGuide) > 0) {
                    indexSeriesFinded ++;
                    if(indexSeriesFinded == index) {
                        break;
                    }
                }
            }
        }
        return indexSeries;
    }

    public int getIndexSeriesFromIndexVisibleSeries(int index) {
        int indexSeries = 0;
        int indexSeriesFinded = -1;
        for(; indexSeries < senaSerieses.size() ; indexSeries++) {
            if(senaSerieses.get(indexSeries).show == 1) {
                if(getCountVisibleProducts(indexSeries) > 0) {
                    indexSeriesFinded++;
                    if(indexSeriesFinded == index) {
                        break;
                    }
                }
            }
        }
        return indexSeries;
    }

    public SenaNeoSenaSeries getSenaNeoSeriesFromIndexVisibleSeries(int index, int typeGuide) {
        int originalIndex = getIndexSeriesFromIndexVisibleSeries(index, typeGuide);
        // The not-found result (size) is mapped to series 0, so callers always get a series unless
        // the list is empty.
        if(originalIndex == -1 || originalIndex >= senaSerieses.size()) {
            originalIndex = 0;
        }
        return senaSerieses.get(originalIndex);
    }

    public SenaNeoSenaSeries getSenaNeoSeriesFromIndexVisibleSeries(int index) {
        int originalIndex = getIndexSeriesFromIndexVisibleSeries(index);
        if(originalIndex == -1 || originalIndex >= senaSerieses.size()) {
            originalIndex = 0;
        }
        return senaSerieses.get(originalIndex);
    }

    public int getCountVisibleProducts(int indexSeries, int typeGuide) {
        int countProducts = 0;
        if(indexSeries > -1 && indexSeries < senaSerieses.size()) {
            for(int i=0 ; i<senaProducts.size() ; i++) {
                SenaNeoSenaProduct p = senaProducts.get(i);
                if(p.show == 1) {
                    if (p.series.equals(senaSerieses.get(indexSeries).id)) {
                        int indexProductMenuUG = -1;
                        // Any typeGuide other than 1 or 2 leaves the menu index at -1, so no
                        // product is counted for it.
                        switch (typeGuide) {
                        case 1:
                            indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_quickGuide), i);
                            break;
                        case 2:
                            indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), i);
                            break;
                        }
                        // A guide counts only when its menu exists and its URL is non-null and
                        // non-empty.
                        if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(i).productMenus.size()) {
                            if(senaProducts.get(i).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(i).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                countProducts ++;
                            }
                        }
                    }
                }
            }
        }
        return countProducts;
    }

    public int getCountVisibleProducts(int indexSeries) {
        int countProducts = 0;
        if(indexSeries > -1 && indexSeries < senaSerieses.size()) {
            for(int i=0 ; i<senaProducts.size() ; i++) {
                SenaNeoSenaProduct p = senaProducts.get(i);
                if(p.show == 1) {
                    if (p.series.equals(senaSerieses.get(indexSeries).id)) {
                        // Quick guide first, user guide as fallback, so each product is counted at
                        // most once even when it has both URLs.
                        int indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_quickGuide), i);
                        if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(i).productMenus.size()) {
                            if(senaProducts.get(i).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(i).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                countProducts++;
                            } else {
                                indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), i);
                                if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(i).productMenus.size()) {
                                    if(senaProducts.get(i).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(i).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                        countProducts++;
                                    }
                                }
                            }
                        } else {
                            indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), i);
                            if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(i).productMenus.size()) {
                                if(senaProducts.get(i).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(i).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                    countProducts++;
                                }
                            }
                        }
                    }
                }
            }
        }
        return countProducts;
    }

    // Returns senaProducts.size() when no visible product matches the index
    public int getIndexProductsFromIndexVisibleProducts(int index) {
        int indexProducts = 0;
        int indexProductsFinded = -1;
        for(; indexProducts < senaProducts.size() ; indexProducts++) {
            SenaNeoSenaProduct senaProduct = senaProducts.get(indexProducts);
            if(senaProduct.show == 1) {
                if(senaProduct.series.equals(senaSerieses.get(indexSenaSeries).id)) {
                    int indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_quickGuide), indexProducts);
                    if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(indexProducts).productMenus.size()) {
                        if(senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url.length() > 0) {
                            indexProductsFinded++;
                            senaProducts.get(indexProducts).guide = 1;
                            if(indexProductsFinded == index) {
                                return indexProducts;
                            }
                        } else {
                            indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), indexProducts);
                            if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(indexProducts).productMenus.size()) {
                                if(senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                    indexProductsFinded++;
                                    senaProducts.get(indexProducts).guide = 2;
                                    if(indexProductsFinded == index) {
                                        return indexProducts;
                                    }
                                }
                            }
                        }
                    } else {
                        indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), indexProducts);
                        if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(indexProducts).productMenus.size()) {
                            if(senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                indexProductsFinded++;
                                senaProducts.get(indexProducts).guide = 2;
                                if(indexProductsFinded == index) {
                                    return indexProducts;
                                }
                            }
                        }
                    }
                }
            }
        }
        return indexProducts;
    }

    /**
     * Scans only the series at indexSenaSeries, like the one-argument overload, but counts a
     * single guide type and leaves guide untouched.
     */
    public int getIndexProductsFromIndexVisibleProducts(int index, int typeGuide) {
        int indexProducts = 0;
        int indexProductsFinded = -1;
        for(; indexProducts < senaProducts.size() ; indexProducts++) {
            SenaNeoSenaProduct senaProduct = senaProducts.get(indexProducts);
            if(senaProduct.show == 1) {
                if(senaProduct.series.equals(senaSerieses.get(indexSenaSeries).id)) {
                    int indexProductMenuUG = -1;
                    switch (typeGuide) {
                    case 1:
                        indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_quickGuide), indexProducts);
                        break;
                    case 2:
                        indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), indexProducts);
                        break;
                    }
                    if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(indexProducts).productMenus.size()) {
                        if(senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url.length() > 0) {
                            indexProductsFinded++;
                        }
                    }
                    // This comparison runs for every visible product of the series, whether or not
                    // it was counted just above.
                    if(indexProductsFinded == index) {
                        return indexProducts;
                    }
                }
            }
        }
        return indexProducts;
    }

    /**
     * Falls back to product 0 when indexSenaSeries is out of range or no visible product matches.
     * An empty senaProducts list still throws.
     */
    public SenaNeoSenaProduct getSenaNeoProductFromIndexVisibleProduct(int index) {
        int originalIndex = 0;
        if(indexSenaSeries > -1 && indexSenaSeries < senaSerieses.size()) {
            originalIndex = getIndexProductsFromIndexVisibleProducts(index);
            if(originalIndex == -1 || originalIndex >= senaProducts.size()) {
                originalIndex = 0;
            }
        }
        return senaProducts.get(originalIndex);
    }

    public SenaNeoSenaProduct getSenaNeoProductFromIndexVisibleProduct(int index, int typeGuide) {
        int originalIndex = 0;
        if(indexSenaSeries > -1 && indexSenaSeries < senaSerieses.size()) {
            originalIndex = getIndexProductsFromIndexVisibleProducts(index, typeGuide);
            if(originalIndex == -1 || originalIndex >= senaProducts.size()) {
                originalIndex = 0;
            }
        }
        return senaProducts.get(originalIndex);
    }

    /**
     * A nonzero music type means music is available. With FM radio as well, the combined audio
     * title is used. With neither, the radio label is shown.
     */
    public String getAudioMenuString() {
        String str;
        SenaNeoProductMenuTypeURLSize type = getTypeURLSizeMusicForIndexSenaProduct();
        if(type.type != 0 && isFMRadioSupported()) {
            str = getContext().getString(R.string.hm_audio_title);
        } else if(type.type != 0) {
            str = getContext().getString(R.string.hm_audio_music);
        } else {
            str = getContext().getString(R.string.hm_audio_radio);
        }
        return str;
    }

    /**
     * Uses the same three-way choice as getAudioMenuString, so the icon and label stay paired.
     */
    public Drawable getAudioMenuDrawable() {
        Drawable drawable;
        SenaNeoProductMenuTypeURLSize type = getTypeURLSizeMusicForIndexSenaProduct();
        if(type.type != 0 && isFMRadioSupported()) {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_audio);
        } else if(type.type != 0) {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_music);
        } else {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_radio);
        }
        return drawable;
    }

    /**
     * All three branches return the same title, and only the drawable varies with the intercom
     * types.
     */
    public String getIntercomMenuString() {
        String str;
        SenaNeoProductMenuTypeURLSize typeMesh = getTypeURLSizeMeshIntercomForIndexSenaProduct();
        SenaNeoProductMenuTypeURLSize typeBluetooth = getTypeURLSizeBluetoothIntercomForIndexSenaProduct();
        if(typeMesh.type != 0 && typeBluetooth.type != 0) {
            str = getContext().getString(R.string.hm_intercom_title);
        } else if(typeMesh.type != 0) {
            str = getContext().getString(R.string.hm_intercom_title);
        } else {
            str = getContext().getString(R.string.hm_intercom_title);
        }
        return str;
    }

    /**
     * Both types nonzero gives the combined icon, and mesh alone gives the mesh icon. Otherwise
     * the Bluetooth icon is used, even when both types are 0.
     */
    public Drawable getIntercomMenuDrawable() {
        Drawable drawable;
        SenaNeoProductMenuTypeURLSize typeMesh = getTypeURLSizeMeshIntercomForIndexSenaProduct();
        SenaNeoProductMenuTypeURLSize typeBluetooth = getTypeURLSizeBluetoothIntercomForIndexSenaProduct();
        if (typeMesh.type != 0 && typeBluetooth.type != 0) {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_intercom);
        } else if (typeMesh.type != 0) {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_mesh);
        } else {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_bluetooth);
        }
        return drawable;
    }
    
    /**
     * productKey is parsed as decimal and productKeyValue as hex, so "1A" gives 26. Both must
     * parse or the catch returns -1. The selected key entry is read before the try, so
     * indexProductKeys must already be in range.
     */
    public int getProductIndexSelectedFromProductKeyAndValue(String productKey, String productKeyValue) {
        SenaNeoProductKey senaProductKey = productKeys.get(indexProductKeys);
        try {
            int productKeyInt = Integer.parseInt(productKey);
            if (productKeyInt == senaProductKey.userPSKey) {
                // Stored in the field as a side effect, so it keeps the last parsed value even
                // when no product matches.
                intValueProductKey = Integer.parseInt(productKeyValue, 16);
                String productID = senaProductKey.id;
                for(int i=0 ; i<senaProducts.size() ; i++) {
                    SenaNeoSenaProduct senaProduct = senaProducts.get(i);
                    for(int j=0 ; j<senaProduct.productIDs.size() ; j++) {
                        int res = senaProduct.productIDs.get(j).compareToIgnoreCase(productID);
                        if(res == 0) {
                            // A product matches only when one of its IDs equals the key's id,
                            // ignoring case, and its productKey equals the parsed value.
                            if(senaProduct.productKey == intValueProductKey) {
                                return i;
                            }
                        }
                    }
                }
                // Fall back to the product registered with the default key value
                if(intValueProductKey != 0) {
                    return getProductIndexSelectedFromProductKeyAndValue(productKey, "0");
                }
            } else {
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Returns -2 when the ID names a product-key entry, and the caller must then resolve it with
     * getProductIndexSelectedFromProductKeyAndValue. Key entries are checked before product IDs,
     * so a key entry wins. Matching ignores case.
     */
    public int getProductIndexSelectedFromProductID(String productID) {
        for(int i=0 ; i<productKeys.size() ; i++) {
            SenaNeoProductKey senaProductKey = productKeys.get(i);
            int res = senaProductKey.id.compareToIgnoreCase(productID);
            if(res == 0) {
                // Selects the key entry and resets the value, so a later key/value lookup starts
                // from this entry.
                indexProductKeys = i;
                intValueProductKey = 0;
                return -2;
            }
        }
        for(int i=0 ; i<senaProducts.size() ; i++) {
            SenaNeoSenaProduct senaProduct = senaProducts.get(i);
            for(int j=0 ; j<senaProduct.productIDs.size() ; j++) {
                int res = senaProduct.productIDs.get(j).compareToIgnoreCase(productID);
                if(res == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Unlike getProductMenuType, menuID is used as a list index without a range check, so an
     * out-of-range value throws.
     */
    public int getTypesTypeFromMenuID(int menuID) {
        return senaProducts.get(indexSenaProduct).productMenus.get(menuID).getType(bluetoothDeviceVersion);
    }

    /**
     * Returns 0 when either index is out of range. The two variants below differ only in this
     * fallback value.
     */
    public int getProductMenuType(int indexSenaProduct, int indexSenaProductMenu) {
        if(indexSenaProduct > -1 && indexSenaProduct < senaProducts.size()) {
            if(indexSenaProductMenu > -1 && indexSenaProductMenu < senaProducts.get(indexSenaProduct).productMenus.size()) {
                return senaProducts.get(indexSenaProduct).productMenus.get(indexSenaProductMenu).getType(bluetoothDeviceVersion);
            }
        }
        return 0;
    }

    /**
     * Same as getProductMenuType, but a missing menu reads as 1.
     */
    public int getProductMenuTypeForDefaultEnabled(int indexSenaProduct, int indexSenaProductMenu) {
        if(indexSenaProduct > -1 && indexSenaProduct < senaProducts.size()) {
            if(indexSenaProductMenu > -1 && indexSenaProductMenu < senaProducts.get(indexSenaProduct).productMenus.size()) {
                return senaProducts.get(indexSenaProduct).productMenus.get(indexSenaProductMenu).getType(bluetoothDeviceVersion);
            }
        }
        return 1;
    }

    /**
     * Same as getProductMenuType, but a missing menu reads as -1, so callers can tell it apart
     * from an explicit 0.
     */
    public int getProductMenuTypeForDefaultNotSpecified(int indexSenaProduct, int indexSenaProductMenu) {
        if(indexSenaProduct > -1 && indexSenaProduct < senaProducts.size()) {
            if(indexSenaProductMenu > -1 && indexSenaProductMenu < senaProducts.get(indexSenaProduct).productMenus.size()) {
                return senaProducts.get(indexSenaProduct).productMenus.get(indexSenaProductMenu).getType(bluetoothDeviceVersion);
            }
        }
        return -1;
    }

    /**
     * The URL depends on bluetoothDeviceVersion through getUrl. An index out of range gives "".
     */
    public String getProductMenuURL(int indexSenaProduct, int indexSenaProductMenu) {
        if(indexSenaProduct > -1 && indexSenaProduct < senaProducts.size()) {
            if(indexSenaProductMenu > -1 && indexSenaProductMenu < senaProducts.get(indexSenaProduct).productMenus.size()) {
                return senaProducts.get(indexSenaProduct).productMenus.get(indexSenaProductMenu).getUrl(bluetoothDeviceVersion);
            }
        }
        return "";
    }

    /**
     * Size is read directly and does not depend on the device version.
     */
    public String getProductMenuSize(int indexSenaProduct, int indexSenaProductMenu) {
        if(indexSenaProduct > -1 && indexSenaProduct < senaProducts.size()) {
            if(indexSenaProductMenu > -1 && indexSenaProductMenu < senaProducts.get(indexSenaProduct).productMenus.size()) {
                return senaProducts.get(indexSenaProduct).productMenus.get(indexSenaProductMenu).size;
            }
        }
        return "";
    }

    /**
     * An index out of range yields type 0, URL "" and size "" together.
     */
    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSize(int indexSenaProduct, int indexSenaProductMenu) {
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
            getProductMenuType(indexSenaProduct, indexSenaProductMenu),
            getProductMenuURL(indexSenaProduct, indexSenaProductMenu),
            getProductMenuSize(indexSenaProduct, indexSenaProductMenu));
        return typeURLSize;
    }

    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSize(int indexSenaProduct, String menuID) {
        int index = getIndexProductMenuWithMenuID(menuID, indexSenaProduct);
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
            getProductMenuType(indexSenaProduct, index),
            getProductMenuURL(indexSenaProduct, index),
            getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    public int getIndexProductMenuWithMenuIDForIndexSenaProduct(String menuID) {
        return getIndexProductMenuWithMenuID(menuID, indexSenaProduct);
    }

    public int getIndexProductMenuWithMenuIDForIndexSenaProduct(int indexProduct, String menuID) {
        return getIndexProductMenuWithMenuID(menuID, indexProduct);
    }

    public int getProductMenuTypeForIndexSenaProduct(int indexProductMenu) {
        return getProductMenuType(indexSenaProduct, indexProductMenu);
    }

    public String getProductMenuSizeForIndexSenaProduct(int indexProductMenu) {
        return getProductMenuSize(indexSenaProduct, indexProductMenu);
    }

    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeForIndexSenaProduct(int indexProductMenu) {
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuType(indexSenaProduct, indexProductMenu),
                getProductMenuURL(indexSenaProduct, indexProductMenu),
                getProductMenuSize(indexSenaProduct, indexProductMenu));
        return typeURLSize;
    }

    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeForIndexSenaProduct(int indexProduct, String menuID) {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(indexProduct, menuID);
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuType(indexProduct, index),
                getProductMenuURL(indexProduct, index),
                getProductMenuSize(indexProduct, index));
        return typeURLSize;
    }

    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeForIndexSenaProduct(String menuID) {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(menuID);
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuType(indexSenaProduct, index),
                getProductMenuURL(indexSenaProduct, index),
                getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    /**
     * Uses the default-enabled fallback, so a product without this menu reports type 1.
     */
    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeAndroidOTAForIndexSenaProduct() {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_android_ota));
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuTypeForDefaultEnabled(indexSenaProduct, index),
                getProductMenuURL(indexSenaProduct, index),
                getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    /**
     * Also falls back to type 1 when the menu is absent.
     */
    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeForBackgroundConnection() {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(context.getResources().getString(R.string.menu_id_background_connection));
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuTypeForDefaultEnabled(indexSenaProduct, index),
                getProductMenuURL(indexSenaProduct, index),
                getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    /**
     * Also falls back to type 1 when the menu is absent.
     */
    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeManagerForIndexSenaProduct() {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_manager));
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuTypeForDefaultEnabled(indexSenaProduct, index),
                getProductMenuURL(indexSenaProduct, index),
                getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    /**
     * Uses the not-specified fallback, so an absent menu reports type -1.
     */
    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeMusicSharingForIndexSenaProduct() {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_music_sharing));
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuTypeForDefaultNotSpecified(indexSenaProduct, index),
                getProductMenuURL(indexSenaProduct, index),
                getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeProtocolForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_protocol));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeProtocolForIndex(int index) {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_protocol));
    }

    /*
     * Front for one connected product. Feature checks read the product's menu entries, and device data
     * is read from or written to atData or smaiData depending on the protocol. Speed-dial aliases are
     * kept locally in aliasSpeedDials.
     */

    /**
     * Each getter looks up a menu entry by a menu-id string resource. The int overloads name the
     * product index explicitly, and the rest use the implicit one.
     */
    public SenaNeoProductMenuTypeURLSize getTypeURLSizeProtocolForIndexSenaProduct(int indexSenaProduct) {
        return getProductMenuTypeURLSizeForIndexSenaProduct(indexSenaProduct, getContext().getResources().getString(R.string.menu_id_protocol));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeAlexaForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_alexa));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeOTAForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_ota));
    }
    public SenaNeoProductMenuTypeURLSize getTypeURLSizeAndroidOTAForIndexSenaProduct() {
        return getProductMenuTypeURLSizeAndroidOTAForIndexSenaProduct();
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeWAForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_wa));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeWAForIndexSenaProduct(int indexSenaProduct) {
        return getProductMenuTypeURLSizeForIndexSenaProduct(indexSenaProduct, getContext().getResources().getString(R.string.menu_id_wa));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeManagerForIndexSenaProduct() {
        return getProductMenuTypeURLSizeManagerForIndexSenaProduct();
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeSIPForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_sip));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeMeshIntercomForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_mesh));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeBluetoothIntercomForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_bluetooth));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_bluetooth2));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizePhoneForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_phone));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeMusicForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_music));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeMusicSharingForIndexSenaProduct() {
        return getProductMenuTypeURLSizeMusicSharingForIndexSenaProduct();
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeLEDForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_led));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeFMRadioForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_fm));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeDeviceSettingForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_deviceSetting));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeQuickGuideForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_quickGuide));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeUserGuideForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_userGuide));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeVideoGuideForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_videoGuide));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeVolumeForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_volume));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeBatteryForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_battery));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeIntercomSettingsForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_intercom_setting));
    }

    public boolean isSupportedScan() {
        // Scan is supported when the Bluetooth intercom url is null or parses to anything but 1. A
        // non-numeric url makes Integer.parseInt throw NumberFormatException.
        return getTypeURLSizeBluetoothIntercomForIndexSenaProduct().url == null || Integer.parseInt(getTypeURLSizeBluetoothIntercomForIndexSenaProduct().url) != 1;
    }

    public boolean isSupportedRemoteControl() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
        // Remote control is offered only for protocol types 1, 2 and 4.
        if (type == 2 || type == 1 || type == 4) {
            return true;
        }
        return false;
    }

    public boolean isSupportedMusicSharing() {
        // An explicit music-sharing entry decides first: 0 means off, any positive type means on.
        // Only a negative type falls through to the mesh, SMAI and protocol-url checks below.
        int type = getTypeURLSizeMusicSharingForIndexSenaProduct().type;
        if (type > -1) {
            if (type <= 0) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            int meshType = getTypeURLSizeMeshIntercomForIndexSenaProduct().type;
            if (meshType == 21 || meshType == 31) {
                return false;
            } else {
                if (isSMAIProtocol()) {
                    return true;
                } else {
                    String url = getTypeURLSizeProtocolForIndexSenaProduct().url;
                    if (url != null && url.equals("4")) {
                        return false;
                    }

                    return true;
                }
            }
        }
    }

    public Drawable getDrawableMusicSharing() {
        if (isSupportedMusicSharing()) {
            return getContext().getDrawable(R.drawable.selector_btn_mesh_music_share);
        }
        else {
            return getContext().getDrawable(R.drawable.selector_btn_mesh_bottom_reset_mesh);
        }
    }

    public String getTextMusicSharing() {
        if (isSupportedMusicSharing()) {
            return getContext().getString(R.string.hm_intercom_music_share);
        }
        else {
            return getContext().getString(R.string.hm_intercom_reset_mesh);
        }
    }

    /**
     * Mesh types 21 and 31 are the only ones without group intercom.
     */
    public boolean isSupportedGroupIntercom() {
        int type = getTypeURLSizeMeshIntercomForIndexSenaProduct().type;
        if (type == 21 || type == 31) {
            return false;
        }

        return true;
    }

    public boolean isSupportedBluetoothGroupIntercom() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
        // Bluetooth intercom type 2 disables group intercom before the protocol is looked at, even
        // on SMAI.
        if (getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type == 2) {
            return false;
        }

        if (isSMAIProtocol()) {
            return true;
        }

        if (type == 1) {
            // The protocol url must be non-null on this path, since equals is called on it
            // directly.
            String url = getTypeURLSizeProtocolForIndexSenaProduct().url;
            if (url.equals("2")) {
                return false;
            } else if (url.equals("3")) {
                return true;
            } else if (url.equals("1")) {
                // Url "1" inverts the AT flag: group intercom is offered only when
                // supportedSF1Intercom is false.
                return !atData.supportedSF1Intercom();
            } else {
                return true;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Mesh types 21 and 31 make isSupportedMusicSharing false unless the music-sharing entry has a
     * positive type. So with mesh 21 and a negative music-sharing type, the mic drawable is
     * returned.
     */
    public Drawable getDrawableGroupIntercom() {
        int type = getTypeURLSizeMeshIntercomForIndexSenaProduct().type;
        if (type == 21 || type == 31) {
            if (isSupportedMusicSharing()) {
                return getContext().getDrawable(R.drawable.selector_btn_mesh_bottom_reset_mesh);
            }
            else {
                return getContext().getDrawable(R.drawable.selector_btn_mic);
            }
        }
        else {
            return getContext().getDrawable(R.drawable.selector_btn_mesh_grouping);
        }
    }

    //speed dial
    public boolean getPhoneControlAvailable() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            // On SMAI, phone control is on only when controlCommandSpeedDial is exactly 1.
            return smaiData.controlCommandSpeedDial == 1 ? true : false;
        }

        return atData.isPhoneControlAvailable();
    }

    public int getPhoneCount() {
        if (isSMAIProtocol()) {
            if (smaiData.speedDials != null) {
                return smaiData.speedDials.length;
            }
            else {
                return 0;
            }
        }

        return atData.speedDialSize;
    }

    public void setSpeedDialPhoneNumber(int index, String phone, String name) {
        // The SMAI entry is changed in place, then the progress handler gets 1001, the
        // input-stream check starts, and dataReceiveType is set to 18 before writeData(18). The
        // index must lie within speedDials, which must be non-null.
        if (isSMAIProtocol()) {
            smaiData.speedDials[index].phoneNumber = phone;

            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 18;
            smaiData.writeData(18);
        }
        else {
            // indexSpeedDial is assigned before write(32). Within this class this is the only
            // place it is set.
            indexSpeedDial = index;
            atData.speedDial.set(index, phone);

            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            atData.threadConnect.write(32);
        }

        //alias
        setSpeedDialPhoneName(phone, name);
    }

    public void setSpeedDialDataSet() {
        if (isSMAIProtocol()) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 18;
            smaiData.writeData(18);
        }
    }

    /**
     * Removes at most one alias whose name matches (ignoring case) and then at most one whose
     * number matches, before appending. Example: [(A,111),(B,222)] with number 222 and name A
     * first drops (A,111), then (B,222), leaving [(A,222)]. If every alias goes through here, each
     * name and each number appears once.
     */
    public void setSpeedDialPhoneName(String phoneNumber, String name) {
        for (int i=0; i<aliasSpeedDials.size(); i++) {
            if (aliasSpeedDials.get(i).name.equalsIgnoreCase(name)) {
                aliasSpeedDials.remove(i);
                break;
            }
        }

        for (int i=0; i<aliasSpeedDials.size(); i++) {
            if (aliasSpeedDials.get(i).phoneNumber.equalsIgnoreCase(phoneNumber)) {
                aliasSpeedDials.remove(i);
                break;
            }
        }

        SenaNeoSpeedDial senaNeoSpeedDial = new SenaNeoSpeedDial();
        senaNeoSpeedDial.phoneNumber = phoneNumber;
        senaNeoSpeedDial.name = name;

        aliasSpeedDials.add(senaNeoSpeedDial);
    }

    /**
     * Name match ignores case, and the first match wins. Null means no alias has that name.
     */
    public String getSpeedDialPhoneNumber(String name) {
        for (int i=0; i<aliasSpeedDials.size(); i++) {
            if (aliasSpeedDials.get(i).name.equalsIgnoreCase(name)) {
                return aliasSpeedDials.get(i).phoneNumber;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no slot is empty or the SMAI array is null. The AT path is bounded by
     * speedDialSize, while isSpeedDialAllEmpty walks the whole speedDial list.
     */
    public int getSpeedDialFirstEmptyIndex() {
        if (isSMAIProtocol()) {
            if (smaiData.speedDials != null) {
                for (int i=0; i<smaiData.speedDials.length; i++) {
                    if (isSpeedDialEmpty(i)) {
                        return i;
                    }
                }
            }
        }
        else {
            for (int i=0; i<atData.speedDialSize; i++) {
                if (isSpeedDialEmpty(i)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public boolean isSpeedDialEmpty(int index) {
        if (isSMAIProtocol()) {
            if (smaiData.speedDials != null) {
                return smaiData.speedDials[index].isEmpty();
            }

            // A null SMAI array reports no single slot as empty, although isSpeedDialAllEmpty
            // treats the same state as all empty.
            return false;
        }

        return atData.isSpeedDialEmpty(index);
    }

    public boolean isSpeedDialAllEmpty() {
        if (isSMAIProtocol()) {
            if (smaiData.speedDials != null) {
                for (int i=0; i<smaiData.speedDials.length; i++) {
                    if (smaiData.speedDials[i].isEmpty() == false) {
                        return false;
                    }
                }
            }
        }
        else {
            for (int i=0; i<atData.speedDial.size(); i++) {
                if (atData.speedDial.get(i).isEmpty() == false) {
                    return false;
                }
            }
        }

        return true;
    }

    public String getSpeedDialNameWithAlias(String phoneNumber) {
        for (int i=0; i<aliasSpeedDials.size(); i++) {
            if (aliasSpeedDials.get(i).phoneNumber.equalsIgnoreCase(phoneNumber)) {
                return aliasSpeedDials.get(i).name;
            }
        }

        // With no alias for the number, the localized no-name string is shown.
        return context.getResources().getString(R.string.home_menu_phone_no_name);
    }

    public String getSpeedDialNameForEmpty(String phoneNumber) {
        for (int i=0; i<aliasSpeedDials.size(); i++) {
            if (aliasSpeedDials.get(i).phoneNumber.equalsIgnoreCase(phoneNumber)) {
                return aliasSpeedDials.get(i).name;
            }
        }

        // Without an alias, numbers shorter than four characters are shown whole, otherwise only
        // their last four. Example: "01012345678" shows as "5678".
        if (phoneNumber.length() < 4) {
            return phoneNumber;
        }

        return phoneNumber.substring(phoneNumber.length() - 4);
    }

    /**
     * Dispatch uses the raw protocol type, not isSMAIProtocol. Types 2 and 4 send command 204 with
     * the index stored on smaiData. Type 1 maps indexes 0, 1 and 2 to commands 1012 to 1014, and
     * any other index does nothing. All other types open the dialer with the stored number rather
     * than placing a call.
     */
    public void callSpeedDial(int index) {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (type == 2 || type == 4) {
            smaiData.indexSpeedDial = index;
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 204;
            smaiData.writeData(204);
        }
        else {
            if (type == 1) {
                if (index == 0) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1012);
                } else if (index == 1) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1013);
                } else if (index == 2) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1014);
                }
            }
            else {
                String speedDialPhoneNumber = "tel:" + getSpeedDialPhoneNumber(index);
                getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(speedDialPhoneNumber)));
            }
        }
    }

    public String getSpeedDialPhoneNumber(int index) {
        if (isSMAIProtocol()) {
            return smaiData.speedDials[index].phoneNumber;
        }

        return atData.speedDial.get(index);
    }

    //fm radio
    public int getFMRadioMinFrequency() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            // An out-of-range region index falls through to 0 instead of throwing.
            if (smaiData.basicConfigurationFMRadioRegion > -1 && smaiData.basicConfigurationFMRadioRegion < SenaNeoDeviceSettingItem.FMRADIO_REGION_MIN.length) {
                return SenaNeoDeviceSettingItem.FMRADIO_REGION_MIN[smaiData.basicConfigurationFMRadioRegion];
            }
        }
        else {
            if (type == 1) {
                if (atData.fmRadioRegion > -1 && atData.fmRadioRegion < SenaNeoDeviceSettingItem.FMRADIO_REGION_MIN.length) {
                    return SenaNeoDeviceSettingItem.FMRADIO_REGION_MIN[atData.fmRadioRegion];
                }
            }
            else {
                // The FM menu type is 1-based, so subtracting 1 gives the category index. Example:
                // FM type 3 reads category 2, whose item 0 holds the region index. This overwrites
                // the indexDeviceSettingCategory field as a side effect.
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array

                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);
                int indexDeviceSettingItem = 0;//Setting Array
                SenaNeoDeviceSettingItem item = category.items.get(indexDeviceSettingItem);
                return SenaNeoDeviceSettingItem.FMRADIO_REGION_MIN[item.intCurrentValue];
            }
        }

        return 0;
    }

    public int getFMRadioMaxFrequency() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            if (smaiData.basicConfigurationFMRadioRegion > -1 && smaiData.basicConfigurationFMRadioRegion < SenaNeoDeviceSettingItem.FMRADIO_REGION_MAX.length) {
                return SenaNeoDeviceSettingItem.FMRADIO_REGION_MAX[smaiData.basicConfigurationFMRadioRegion];
            }
        }
        else {
            if (type == 1) {
                if (atData.fmRadioRegion > -1 && atData.fmRadioRegion < SenaNeoDeviceSettingItem.FMRADIO_REGION_MAX.length) {
                    return SenaNeoDeviceSettingItem.FMRADIO_REGION_MAX[atData.fmRadioRegion];
                }
            }
            else {
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array

                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);
                int indexDeviceSettingItem = 0;//Setting Array
                SenaNeoDeviceSettingItem item = category.items.get(indexDeviceSettingItem);
                return SenaNeoDeviceSettingItem.FMRADIO_REGION_MAX[item.intCurrentValue];
            }
        }

        return 0;
    }

    public int getFMRadioStepFrequency() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            // Unlike min and max, the SMAI region index is not range-checked here. It must already
            // lie within FMRADIO_REGION_STEP.
            return SenaNeoDeviceSettingItem.FMRADIO_REGION_STEP[smaiData.basicConfigurationFMRadioRegion];
        }
        else {
            if (type == 1) {
                if (atData.fmRadioRegion > -1 && atData.fmRadioRegion < SenaNeoDeviceSettingItem.FMRADIO_REGION_STEP.length) {
                    return SenaNeoDeviceSettingItem.FMRADIO_REGION_STEP[atData.fmRadioRegion];
                }
            }
            else {
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array

                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);
                int indexDeviceSettingItem = 0;//Setting Array
                SenaNeoDeviceSettingItem item = category.items.get(indexDeviceSettingItem);
                return SenaNeoDeviceSettingItem.FMRADIO_REGION_STEP[item.intCurrentValue];
            }
        }

        return 0;
    }

    public int getFMRadioEmptyPresetIndex() {
        for (int i=0; i<getFMRadioCount(); i++) {
            int frequency = getFMRadioFrequency(i);
            // A preset counts as empty when its frequency is 0 or less. That includes the -1
            // returned for an unreadable index.
            if (frequency <= 0) {
                return i;
            }
        }

        return -1;
    }

    public int getFMRadioCurrentFrequencyPresetIndex() {
        for (int i=0; i<getFMRadioCount(); i++) {
            // Only an exact integer match counts. -1 means the current frequency is not among the
            // presets.
            if (getFMRadioCurrentFrequency() == getFMRadioFrequency(i)) {
                return i;
            }
        }

        return -1;
    }

    public int getFMRadioCount() {
        if (isSMAIProtocol()) {
            // smaiData.fmRadioPresets must be non-null here, since it has no null check.
            return smaiData.fmRadioPresets.length;
        }

        return atData.fmRadioPresets.size();
    }

    public int getFMRadioCurrentFrequency() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (type == 2 || type == 4) {
            return smaiData.fmRadioCurrentFrequency;
        }
        else {
            return atData.fmRadioCurrentFrequency;
        }
    }

    public int getFMRadioFrequencyStartIndex() {
        // This local shadows the field, so unlike the other FM getters this method leaves
        // indexDeviceSettingCategory unchanged.
        int indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array
        SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);

        for (int i=0; i<category.items.size(); i++) {
            SenaNeoDeviceSettingItem deviceSettingItem = category.items.get(i);
            // Presets start at the first item with viewType 9. If none has it, index 3 is assumed.
            if (deviceSettingItem.viewType == 9) {
                return i;
            }
        }

        return 3;
    }

    public int getFMRadioFrequency(int index) {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            if (index >= 0 && index < smaiData.fmRadioPresets.length) {
                return smaiData.fmRadioPresets[index];
            }
        }
        else {
            if (type == 1) {
                if (index >= 0 && index < atData.fmRadioPresets.size()) {
                    return atData.fmRadioPresets.get(index);
                }
            }
            else {
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array

                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);
                // Preset index is offset by the first preset item. Example: start index 3 and
                // preset 2 read item 5.
                int indexDeviceSettingItem = getFMRadioFrequencyStartIndex() + index;//Setting Array
                SenaNeoDeviceSettingItem item = category.items.get(indexDeviceSettingItem);
                return item.intCurrentValue;
            }
        }

        return -1;
    }

    public String getFMRadioFrequencyString(int index) {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            if (index >= 0 && index < smaiData.fmRadioPresets.length) {
                // Stored frequencies are integers scaled by 0.01 before formatting, so 9850 is
                // passed as about 98.5 (a float).
                return String.format(context.getResources().getString(R.string.format_fmradio_station), smaiData.fmRadioPresets[index] * 0.01f);
            }
        }
        else {
            if (type == 1) {
                if (index >= 0 && index < atData.fmRadioPresets.size()) {
                    return String.format(context.getResources().getString(R.string.format_fmradio_station), atData.fmRadioPresets.get(index) * 0.01f);
                }
            }
            else {
                // On this branch the bound comes from atData.fmRadioPresets, while the value comes
                // from the settings item.
                if (index >= 0 && index < atData.fmRadioPresets.size()) {
                    indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array

                    SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);
                    int indexDeviceSettingItem = getFMRadioFrequencyStartIndex() + index;//Setting Array
                    SenaNeoDeviceSettingItem item = category.items.get(indexDeviceSettingItem);
                    return String.format(context.getResources().getString(R.string.format_fmradio_station), item.intCurrentValue * 0.01f);
                }
            }
        }

        // An out-of-range index yields an empty string, not an exception.
        return "";
    }

    /**
     * This applies to type 3 only; every other type returns 0. It searches down from presetIndex
     * to 0, then up to the end, for the nearest preset with a nonzero frequency. Example: with
     * presets [0, 875, 0, 0] and presetIndex 2, it returns 875. It returns 0 when every preset is
     * empty.
     */
    public int getFMRadioPresetValueForEmpty(int presetIndex) {
        if (getTypeURLSizeProtocolForIndexSenaProduct().type == 3) {
            for (int i = presetIndex; i >= 0; i--) {
                if (getFMRadioFrequency(i) > 0) {
                    return getFMRadioFrequency(i);
                }
            }
            // The upward pass starts again at presetIndex. That slot was already found empty in
            // the downward pass, so the result does not change.
            for (int i = presetIndex; i < smaiData.fmRadioPresets.length; i++) {
                if (getFMRadioFrequency(i) > 0) {
                    return getFMRadioFrequency(i);
                }
            }
        }
        return 0;
    }

    /**
     * Keeps each frequency unique across presets. SMAI needs channel setting to be available. AT
     * type 1 also needs the radio on. Other AT types write into the FM settings category with no
     * state check. presetIndex must be a valid slot, because nothing here checks it.
     */
    public void setFMRadioPresetFrequency(int presetIndex, int intCurrentValue) {
        int protocolType = getTypeURLSizeProtocolForIndexSenaProduct().type;

        // SMAI Protocol
        if (isSMAIProtocol()) {
            if (getFMRadioChannelSetAvailable()) {
                for (int i = 0; i < smaiData.fmRadioPresets.length; i++) {
                    if (smaiData.fmRadioPresets[i] == intCurrentValue) {
                        smaiData.fmRadioPresets[i] = 0;
                        break;
                    }
                }
                // The value is written only after any duplicate has been cleared. If the order
                // were reversed, a preset that already held this value would be zeroed right after
                // being set. Example: presets [875, 901, 0] with index 2 set to 875 become [0,
                // 901, 875].
                smaiData.fmRadioPresets[presetIndex] = intCurrentValue;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // Each SMAI write starts the input stream check and sets dataReceiveType to the
                // same code it then writes.
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 21;
                smaiData.writeData(21);
            }
        } else {
            // AT Protocol with FM presets kept in the device settings
            if (protocolType != 1) {
                // FM Radio Setting Update
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
                // The FM type is a 1-based category number, so category type 3 means list index 2.
                // The shared indexDeviceSettingCategory and indexDeviceSettingItem fields are left
                // pointing at the edited item after write(15).
                SenaNeoDeviceSettingCategory deviceSettingCategoryFMRadio = deviceSettingCategories.get(indexDeviceSettingCategory);

                for (int i = getFMRadioFrequencyStartIndex(); i < deviceSettingCategoryFMRadio.items.size(); i++) {
                    if (deviceSettingCategoryFMRadio.items.get(i).intCurrentValue == intCurrentValue) {
                        // if same value exist, make to zero.
                        deviceSettingCategoryFMRadio.items.get(i).intCurrentValue = 0;
                        deviceSettingCategoryFMRadio.items.get(i).setIntValue(true);
                        break;
                    }
                }

                // Preset n lives at item getFMRadioFrequencyStartIndex() + n. Example: with a
                // start index of 3, preset 2 is item 5. The items before the start index are not
                // presets, so the duplicate scan skips them.
                deviceSettingCategoryFMRadio.items.get(getFMRadioFrequencyStartIndex() + (presetIndex)).intCurrentValue = intCurrentValue;
                deviceSettingCategoryFMRadio.items.get(getFMRadioFrequencyStartIndex() + (presetIndex)).setIntValue(true);

                indexDeviceSettingItem = getFMRadioFrequencyStartIndex() + (presetIndex);
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // Send Data Connector
                atData.threadConnect.setResult(-1, false);
                // setResult(-1, false) runs before write(15), so the result of the settings write
                // starts unset.
                atData.threadConnect.write(15);
            } else {
                if (isFMRadioOn() && getFMRadioChannelSetAvailable()) {
                    for (int i = 0; i < atData.fmRadioPresets.size(); i++) {
                        if (atData.fmRadioPresets.get(i) == intCurrentValue) {
                            atData.fmRadioPresets.set(i, 0);
                            break;
                        }
                    }
                    // presetIndex must be below the list size.
                    atData.fmRadioPresets.set(presetIndex, intCurrentValue);
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                    atData.threadConnect.write(27);
                }
            }
        }
    }

    public boolean getFMRadioCurrentFrequencySettingAvailable() {
        // Direct frequency setting is offered only on SMAI, with the radio on and not scanning.
        return isSMAIProtocol() && isFMRadioOn() && getFMRadioChannelSetAvailable() && !isFMRadioScanning();
    }

    public void setFMRadioCurrentFrequency(int fmRadioCommand) {
        // SMAI Protocol
        if (isSMAIProtocol()) {
            if (isFMRadioOn() && getFMRadioChannelSetAvailable()) {
                // The requested command travels through the static
                // FragmentHomeMenuFM.fmRadioCommand, not through writeData. It must therefore be
                // assigned before writeData(209).
                FragmentHomeMenuFM.fmRadioCommand = fmRadioCommand;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 209;
                smaiData.writeData(209);
            }
        }
    }

    public void setFMRadioCurrentFrequencyWithPreset(int fmRadioCommand) {
        // SMAI Protocol
        if (isSMAIProtocol()) {
            boolean controlCommandTuneFMRadio = smaiData.controlCommandTuneFMRadio == 1;
            if (smaiData.fmRadioStatus == 1 && controlCommandTuneFMRadio) {
                // An empty preset (0) sends nothing. fmRadioCommand indexes the preset array
                // directly and must be in range.
                if (smaiData.fmRadioPresets[fmRadioCommand] > 0) {
                    FragmentHomeMenuFM.fmRadioCommand = fmRadioCommand;
                    SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                    senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                    // Send Data Connector
                    smaiData.startThreadInputStreamCheck();
                    smaiData.dataReceiveType = 209;
                    smaiData.writeData(209);
                }
            }
        } else {
            // AT commands 1039..1048 select presets 1..10
            switch (fmRadioCommand) {
                // Preset index n maps to 1039 + n. Example: index 4 sends 1043. Values outside
                // 0..9 send nothing and do not trigger the progress handler.
                case 0: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1039);
                    break;
                }
                case 1: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1040);
                    break;
                }
                case 2: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1041);
                    break;
                }
                case 3: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1042);
                    break;
                }
                case 4: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1043);
                    break;
                }
                case 5: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1044);
                    break;
                }
                case 6: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1045);
                    break;
                }
                case 7: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1046);
                    break;
                }
                case 8: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1047);
                    break;
                }
                case 9: {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1048);
                    break;
                }
            }
        }
    }

    public void seekUpFMRadio() {
        // SMAI Protocol
        if (isSMAIProtocol()) {
            boolean controlCommandSeekFMRadio = smaiData.controlCommandSeekFMRadio == 1;
            if (controlCommandSeekFMRadio) {
                // On SMAI both seek directions write 210. The only difference is
                // FragmentHomeMenuFM.fmRadioCommand, where 0 means up and 1 means down, and it is
                // set before the write.
                FragmentHomeMenuFM.fmRadioCommand = 0;
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 210;
                smaiData.writeData(210);
            }
        } else {
            // AT seek needs fmRadioScanning equal to 1 and radio state 4. Otherwise nothing is
            // sent.
            if (atData.fmRadioScanning == 1 && atData.fmRadioState == 4) {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1035);
            }
        }
    }

    public void seekDownFMRadio() {
        // SMAI Protocol
        if (isSMAIProtocol()) {
            boolean controlCommandSeekFMRadio = smaiData.controlCommandSeekFMRadio == 1;
            if (controlCommandSeekFMRadio) {
                // Down is 1; see seekUpFMRadio for the shared 210 write.
                FragmentHomeMenuFM.fmRadioCommand = 1;
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 210;
                smaiData.writeData(210);
            }
        } else {
            if (atData.fmRadioScanning == 1 && atData.fmRadioState == 4) {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1036);
            }
        }
    }

    public boolean isFMRadioOn() {
        // FM Radio Switch status
        if (isSMAIProtocol()) {
            // Any nonzero SMAI status counts as on. Status 4 and 5 mean scanning, and 1 and 5
            // allow channel setting, so status 5 is both at once.
            return smaiData.fmRadioStatus != 0;
        } else {
            return atData.isFMRadioSharingOn() || atData.isFMRadioOn();
        }
    }

    public boolean isFMRadioScanning() {
        // FM Radio Scanning status
        if (isSMAIProtocol()) {
            return isFMRadioOn() && (smaiData.fmRadioStatus == 4 || smaiData.fmRadioStatus == 5);
        } else {
            return isFMRadioOn() && atData.isFMRadioScanning();
        }
    }

    public boolean isSupportedFMRadioSharing() {
        String url = getTypeURLSizeProtocolForIndexSenaProduct().url;
        // Sharing needs product type 1, FM support, and a url of exactly "2" or "3". A null or
        // empty url returns false.
        return (getTypeURLSizeProtocolForIndexSenaProduct().type == 1 && isFMRadioSupported() && url != null && url.length() > 0 && (url.equals("2") || url.equals("3")));
    }

    public boolean getFMRadioSharingPossible() {
        if (isSupportedFMRadioSharing()) {
            return atData.isFMRadioSharingPossible();
        }
        return false;
    }

    public boolean getFMRadioSharingStatus() {
        if (isSupportedFMRadioSharing()) {
            return atData.isFMRadioSharingOn();
        }
        return false;
    }

    /**
     * Sends 1069 to start sharing and 1070 to stop it. The status reads false whenever sharing is
     * unsupported, so such devices always get 1069.
     */
    public void changeFMRadioSharingStatus() {
        if (!getFMRadioSharingStatus()) {
            SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
            senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            atData.threadConnect.write(1069);
        } else {
            SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
            senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            atData.threadConnect.write(1070);
        }
    }

    public boolean getFMRadioChannelSetAvailable() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
        // Types 2 and 4 read the SMAI status and type 3 always allows setting. Every other type
        // needs AT radio state 4.
        if (type == 2 || type == 4) {
            return smaiData.fmRadioStatus == 1 || smaiData.fmRadioStatus == 5;
        } else if (type == 3) {
            return true;
        } else {
            return atData.fmRadioState == 4;
        }
    }

    public boolean getFMRadioSeekAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSeekFMRadio == 1;
        } else {
            return atData.fmRadioState == 4;
        }
    }

    public boolean getFMRadioSwitchAvailable() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchFMRadio == 1;
        } else if (type == 1) {
            return atData.isFMRadioEnabled();
        } else {
            return false;
        }
    }

    public boolean getFMRadioScanAvailable() {
        if (isSMAIProtocol()) {
            // SMAI scan availability uses the switch permission flag; no separate scan flag is
            // read.
            return smaiData.controlCommandSwitchFMRadio == 1;
        } else {
            return !atData.isFMRadioSharingOn() && atData.fmRadioState == 4;
        }
    }

    public void changeFMRadioStatus() {
        if (isSMAIProtocol()) {
            if (smaiData.controlCommandSwitchFMRadio == 1) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 208;
                smaiData.writeData(208);
            }
        } else {
            // An active FM sharing session is ended with 1070 before the radio switch is
            // considered. If the radio is on but its state is not 4, nothing is sent and no
            // progress is shown.
            if (atData.isFMRadioSharingOn()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1070);
            } else if (atData.isFMRadioOn()) {
                if (atData.fmRadioState == 4) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1034);
                }
            } else {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1033);
            }
        }
    }

    public void changeFMRadioScanStatus() {
        SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();

        // SMAI sends 211 with no availability check. AT toggles between 1038, which is sent while
        // scanning, and 1037.
        if (isSMAIProtocol()) {
            senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

            // Send Data Connector
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 211;
            smaiData.writeData(211);
        } else {
            if (isFMRadioScanning()) {
                senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1038);
            } else {
                senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1037);
            }
        }
    }

    public void deleteAllFMRadioPreset() {
        int protocolType = getTypeURLSizeProtocolForIndexSenaProduct().type;

        // SMAI Protocol
        if (isSMAIProtocol()) {
            if (getFMRadioChannelSetAvailable()) {
                for (int i = 0; i < smaiData.fmRadioPresets.length; i++) {
                    smaiData.fmRadioPresets[i] = 0;
                }
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 21;
                smaiData.writeData(21);
            }
        } else {
            if (protocolType == 1) {
                if (isFMRadioOn() && getFMRadioChannelSetAvailable()) {
                    for (int i = 0; i < atData.fmRadioPresets.size(); i++) {
                        atData.fmRadioPresets.set(i, 0);
                    }
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                    atData.threadConnect.write(27);
                }
            } else {
                // FM Radio Setting Update
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
                SenaNeoDeviceSettingCategory deviceSettingCategoryFMRadio = deviceSettingCategories.get(indexDeviceSettingCategory);

                // Here items from index 3 on are cleared, using the fixed value 3 and not
                // getFMRadioFrequencyStartIndex(). indexDeviceSettingItem is set to that same
                // first item.
                for (int i = 3; i < deviceSettingCategoryFMRadio.items.size(); i++) {
                    deviceSettingCategoryFMRadio.items.get(i).intCurrentValue = 0;
                    deviceSettingCategoryFMRadio.items.get(i).setIntValue(true);
                }

                indexDeviceSettingItem = 3;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // Send Data Connector
                atData.threadConnect.setResult(-1, false);
                atData.threadConnect.write(15);
            }
        }
    }

    public boolean getMusicControlAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandChangeMusic == 1;
        } else {
            return atData.isMusicEnabled();
        }
    }

    public boolean getMusicBackFowardControlAvailable() {
        if (isSMAIProtocol()) {
            return (smaiData.controlCommandChangeMusic == 1 && smaiData.controlCommandTrackForwardBackward == 1);
        } else {
            return atData.isMusicEnabled();
        }
    }

    public boolean getMusicPlayStatus() {
        if (isSMAIProtocol()) {
            return smaiData.audioSourceMusic == 1;
        } else {
            return atData.isMusicOn();
        }
    }

    public boolean getMeshIntercomStatus() {
        if (isSMAIProtocol()) {
            return smaiData.meshIntercomStatus == 1;
        } else {
            return atData.isMeshIntercomOn();
        }
    }

    public boolean getBluetoothIntercomStatus() {
        if (isSMAIProtocol()) {
            return smaiData.bluetoothIntercomStatus == 1;
        } else {
            return atData.isBluetoothIntercomOn();
        }
    }

    public boolean getMeshIntercomMicStatus() {
        if (isSMAIProtocol()) {
            return smaiData.meshIntercomMicStatus == 1;
        } else {
            // AT reports the mic as on only when meshIntercomMic is 2.
            return (atData.meshIntercomMic == 2);
        }
    }

    public boolean getOpenMeshStatus() {
        if (isSMAIProtocol()) {
            // The mode codes differ by protocol. On SMAI 0 is open and 1 is group; on AT 1 is open
            // and 2 is group.
            return smaiData.meshIntercomMode == 0;
        } else {
            return (atData.meshIntercomMode == 1);
        }
    }

    public boolean getGroupMeshStatus() {
        if (isSMAIProtocol()) {
            return smaiData.meshIntercomMode == 1;
        } else {
            return (atData.meshIntercomMode == 2);
        }
    }

    public boolean getMeshGroupingStatus() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchMeshIntercom == 1;
        } else {
            return (atData.meshIntercomNextMode == 1 || atData.meshIntercomNextMode == 2);
        }
    }

    public boolean getMeshAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchMeshIntercom == 1;
        } else {
            return getActionEnabled();
        }
    }

    public boolean getMeshGroupAvailable() {
        if (isSMAIProtocol()) {
            // On SMAI, grouping is offered unless the next mode is already 2.
            return smaiData.controlCommandSwitchMeshIntercom == 1 && smaiData.meshIntercomNextMode != 2;
        } else {
            return (atData.meshIntercomNextMode == 1 || atData.meshIntercomNextMode == 2);
        }
    }

    /**
     * This getter also refreshes the meshIntercomChannel field from the active protocol.
     */
    public int getMeshIntercomChannel() {
        if (isSMAIProtocol()) {
            meshIntercomChannel = smaiData.basicConfigurationMeshIntercomChannel;
        } else {
            meshIntercomChannel = atData.meshIntercomPublicChannel;
        }
        return meshIntercomChannel;
    }

    /**
     * SMAI stores the channel locally before writing message 9. AT sends 1077 + channel with no
     * range check; for example, channel 3 sends 1080.
     */
    public void setMeshIntercomChannel(int basicConfigurationMeshIntercomChannel) {
        SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();

        if (isSMAIProtocol()) {
            smaiData.basicConfigurationMeshIntercomChannel = basicConfigurationMeshIntercomChannel;
            senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

            // Send Data Connector
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 9;
            smaiData.writeData(9);
        } else {
            senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            // AT channel commands start at 1077
            atData.threadConnect.write(basicConfigurationMeshIntercomChannel + 1077);
        }
    }

    public boolean getMusicSharingStatus() {
        if (isSMAIProtocol()) {
            return smaiData.bluetoothIntercomConnectedMusicSharingSink == 1 || smaiData.bluetoothIntercomConnectedMusicSharingSource == 1;
        } else {
            return atData.isMusicSharingOn();
        }
    }

    public boolean getBluetoothMusicSharingEnabled() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchMusicSharing == 1;
        } else {
            return atData.isMusicSharingPossible();
        }
    }

    public boolean getMeshMusicSharingEnabled() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        // The cooldown is checked first and hides mesh music sharing on every protocol.
        if (cooldownMusicSharing) {
            return false;
        }

        if (isSMAIProtocol()) {
            return smaiData.controlCommandInviteMeshIntercomMusicSharing == 1;
        } else if (type == 1) {
            return atData.isMeshMusicSharingPossible();
        } else {
            return false;
        }
    }

    public void changeMeshIntercomStatus() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            if (smaiData.controlCommandSwitchMeshIntercom == 1) {
                // This uses the progressHandler field, not
                // SenaNeoProgressHandler.getSenaNeoHandler(), so the field must be set before the
                // call.
                progressHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 216;
                smaiData.writeData(216);
            }
        } else {
            if (atData.isMeshIntercomOn()) {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1050);
            } else {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1049);
            }
        }
    }

    public boolean getMeshIntercomMicAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchMeshIntercomMic == 1;
        } else {
            return getActionEnabled();
        }
    }

    public boolean getMeshIntercomChannelAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSetMeshIntercomOpenMeshChannel == 1;
        } else {
            return getActionEnabled();
        }
    }

    public void changeMeshIntercomMicStatus() {
        if (isSMAIProtocol()) {
            if (smaiData.controlCommandSwitchMeshIntercomMic == 1) {
                // This uses the progressHandler field, like changeMeshIntercomStatus, so it must
                // be non-null here.
                progressHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // Send Data Connector
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 218;
                smaiData.writeData(218);
            }
        } else {
            // Only the value 1 sends 1058. Every other value, including 0 and 2, sends 1059.
            if (atData.meshIntercomMic == 1) {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1058);
            } else {
                SenaNeoProgressHandler senaNeoHandler = SenaNeoProgressHandler.getSenaNeoHandler();
                senaNeoHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1059);
            }
        }
    }

    /*
     * Each action dispatches on isSMAIProtocol(). The SMAI path sets dataReceiveType to the same code
     * it writes, after starting the input stream check. The AT path writes a command code through
     * atData.threadConnect.
     */

    //===== Mesh Station [ =====//
    //===== ] Mesh Station =====//

    //===== Play Data [ =====//
    //===== ] Play Data =====//

    //===== Firmware Data [ =====//
    //===== ] Firmware Data =====//

    public void changeMeshIntercomMode() {
        if (isSMAIProtocol()) {
            boolean meshIntercomStatus = smaiData.controlCommandSwitchMeshIntercom == 1;
            // Switching needs the switch command reported as 1 and a next mode other than 2.
            boolean available = smaiData.meshIntercomNextMode != 2 && meshIntercomStatus;

            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 217;
                smaiData.writeData(217);
            }
        } else {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            if (isMesh20OrLater()) {
                // On mesh 2.0 or later, one command (1087) covers both target modes. Earlier
                // firmware picks 1060 or 1061, and mode 2 is checked before mode 3.
                if (atData.meshIntercomNextMode == 1 || atData.meshIntercomNextMode == 2) {
                    atData.threadConnect.write(1087);
                }
            } else {
                if (atData.meshIntercomMode == 2 || atData.meshIntercomNextMode == 2) {
                    atData.threadConnect.write(1060);
                } else if (atData.meshIntercomMode == 3 || atData.meshIntercomNextMode == 3) {
                    atData.threadConnect.write(1061);
                }
            }
        }
    }

    public void changeMusicStatus() {
        if (getMusicControlAvailable()) {
            // The protocol type is read once. AT-path commands are only written when the type is
            // 1.
            int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (isSMAIProtocol()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 206;
                smaiData.writeData(206);
            } else {
                if (protocol == 1) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    // While music sharing is on, the AT play/pause action sends 1032, the same
                    // command stopMusicSharing uses. Play and pause are only chosen when sharing
                    // is off.
                    if (getMusicSharingStatus()) {
                        atData.threadConnect.write(1032);
                    } else {
                        if (getMusicPlayStatus()) {
                            atData.threadConnect.write(1028);
                        } else {
                            atData.threadConnect.write(1027);
                        }
                    }
                }
            }
        }
    }

    public void changeMusicBackward() {
        if (getMusicControlAvailable()) {
            int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (isSMAIProtocol()) {
                // Backward and forward both send code 207 over SMAI. Only this static field tells
                // them apart (1 backward, 0 forward), so it is set before the write.
                FragmentHomeRemoteMusic.musicCommand = 1;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 207;
                smaiData.writeData(207);
            } else { // PROTOCOL_AT_COMMAND
                if (protocol == 1) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1030);
                }
            }
        }
    }

    public void changeMusicForward() {
        if (getMusicControlAvailable()) {
            int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (isSMAIProtocol()) {
                FragmentHomeRemoteMusic.musicCommand = 0;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 207;
                smaiData.writeData(207);
            } else { // PROTOCOL_AT_COMMAND
                if (protocol == 1) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1029);
                }
            }
        }
    }

    public boolean getResetMeshAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandResetMeshIntercom == 1;
        } else { // PROTOCOL_AT_COMMAND
            // On AT, availability follows getActionEnabled, while resetMesh itself checks
            // isMeshIntercomOn.
            return getActionEnabled();
        }
    }

    public void resetMesh() {
        if (isSMAIProtocol()) {
            boolean available = smaiData.controlCommandResetMeshIntercom == 1;
            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 224;
                smaiData.writeData(224);
            }
        } else { // PROTOCOL_AT_COMMAND
            if (atData.isMeshIntercomOn()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1086);
            }
        }
    }

    public void meshReachOut() {
        if (isSMAIProtocol()) {
            boolean available = smaiData.controlCommandMeshReachOut == 1 && smaiData.basicConfigurationMeshReachOut == 1;
            if (available) {
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 227;
                smaiData.writeData(227);

                // The flag is set before the delayed clear is posted, so getMeshReachOutAvailable
                // returns false for COOLDOWN_TIMER ms. new Handler() binds to the calling thread's
                // Looper, so this must run on a thread that has one.
                cooldownMeshReachOut = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked first, so 1004 only fires if the flag was still set
                        // when the delay ended.
                        if (cooldownMeshReachOut) {
                            cooldownMeshReachOut = false;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                        }
                    }
                }, COOLDOWN_TIMER);
            }
        } else { // PROTOCOL_AT_COMMAND
            boolean meshIntercomStatus = getMeshIntercomStatus();
            // The first settings category is taken to be the mesh intercom one, and an empty list
            // throws. If several items have viewType 17, the last one decides here.
            // getMeshReachOutAvailable uses the first.
            SenaNeoDeviceSettingCategory meshIntercomCategory = deviceSettingCategories.get(0);

            for (int i = 0; i < meshIntercomCategory.items.size(); i++) {
                if (meshIntercomCategory.items.get(i).viewType == 17) {
                    // The status is true when the current value equals the second reference value,
                    // so referenceValues needs at least two entries.
                    meshIntercomStatus = meshIntercomCategory.items.get(i).intCurrentValue == meshIntercomCategory.items.get(i).referenceValues.get(1).intValue;
                }
            }

            if (meshIntercomStatus) {
                atData.threadConnect.write(1051);

                cooldownMeshReachOut = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cooldownMeshReachOut) {
                            cooldownMeshReachOut = false;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                        }
                    }
                }, COOLDOWN_TIMER);
            }
        }
    }

    public boolean getMeshReachOutAvailable() {
        // The cooldown overrides every protocol check.
        if (cooldownMeshReachOut) { return false; }

        if (isSMAIProtocol()) {
            return smaiData.controlCommandMeshReachOut == 1 && smaiData.basicConfigurationMeshReachOut == 1 && getActionEnabled();
        } else { // PROTOCOL_AT_COMMAND
            // The first viewType 17 item decides. If there is none, reach-out is unavailable.
            SenaNeoDeviceSettingCategory meshIntercomCategory = deviceSettingCategories.get(0);

            for (int i = 0; i < meshIntercomCategory.items.size(); i++) {
                if (meshIntercomCategory.items.get(i).viewType == 17) {
                    return meshIntercomCategory.items.get(i).intCurrentValue == meshIntercomCategory.items.get(i).referenceValues.get(1).intValue
                            && getActionEnabled();
                }
            }

            return false;
        }
    }

    public boolean getMeshGroupingAvailable() {
        if (isSMAIProtocol()) {
            return smaiData.controlCommandStartMeshIntercomGrouping == 1;
        } else {
            // PROTOCOL_AT_COMMAND
            return atData.isMeshIntercomOn();
        }
    }

    public void startMeshGrouping() {
        if (isSMAIProtocol()) {
            boolean available = smaiData.controlCommandStartMeshIntercomGrouping == 1;
            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 221;
                smaiData.writeData(221);
            }
        } else {
            // PROTOCOL_AT_COMMAND
            if (atData.isMeshIntercomOn()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                if (isMesh20OrLater()) {
                    atData.threadConnect.write(1089);
                }
            }
        }
    }

    public void cancelMeshGrouping() {
        if (isSMAIProtocol()) {
            boolean available = smaiData.controlCommandCancelMeshIntercomGrouping == 1;
            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 222;
                smaiData.writeData(222);
            }
        } else {
            // PROTOCOL_AT_COMMAND
            if (atData.isMeshIntercomOn()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                // The flag is set before the cancel is written, so it is already set when the
                // reply arrives.
                atData.cancelledOnMeshGrouping = true;
                atData.threadConnect.write(1088);
            }
        }
    }

    /**
     * No progress indicator and no cooldown are used here, unlike startMusicSharing.
     */
    public void startBluetoothMusicSharing() {
        if (isSMAIProtocol()) {
            boolean available = smaiData.controlCommandSwitchMusicSharing == 1;
            if (available) {
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 215;
                smaiData.writeData(215);
            }
        } else {
            // PROTOCOL_AT_COMMAND
            if (atData.isMusicSharingPossible()) {
                atData.threadConnect.write(1031);
            }
        }
    }

    public void stopMusicSharing() {
        // Nothing is sent unless music sharing is currently on.
        boolean musicSharing = getMusicSharingStatus();
        if (musicSharing) {
            if (isSMAIProtocol()) {
                boolean appState = smaiData.controlCommandSwitchMusicSharing == 1;
                if (appState) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    smaiData.startThreadInputStreamCheck();
                    smaiData.dataReceiveType = 215;
                    smaiData.writeData(215);
                }
            } else {
                // PROTOCOL_AT_COMMAND
                if (atData.isMusicSharingPossible()) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    atData.threadConnect.write(1032);
                }
            }
        }
    }

    public void startMusicSharing() {
        // Repeated calls during the cooldown do nothing on either protocol.
        if (cooldownMusicSharing) { return; }
        if (isSMAIProtocol()) {
            boolean musicSharing = smaiData.bluetoothIntercomConnectedMusicSharingSink == 1 || smaiData.bluetoothIntercomConnectedMusicSharingSource == 1;
            boolean appMusicSharingSwitch = smaiData.controlCommandSwitchMusicSharing == 1;
            boolean appMusicIntercomMusicSharingInvite = smaiData.controlCommandInviteMeshIntercomMusicSharing == 1;

            // If a Bluetooth intercom music share is already connected, 215 toggles it with no
            // cooldown. Otherwise a mesh sharing invite (219) is sent, and only that path starts
            // the cooldown.
            if (musicSharing) {
                if (appMusicSharingSwitch) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    smaiData.startThreadInputStreamCheck();
                    smaiData.dataReceiveType = 215;
                    smaiData.writeData(215);
                }
            } else {
                if (appMusicIntercomMusicSharingInvite) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    smaiData.startThreadInputStreamCheck();
                    smaiData.dataReceiveType = 219;
                    smaiData.writeData(219);

                    // Unlike the AT path, this delayed clear does not check the flag first, so
                    // 1004 always fires.
                    cooldownMusicSharing = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cooldownMusicSharing = false;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                        }
                    }, COOLDOWN_TIMER);
                }
            }
        } else { // PROTOCOL_AT_COMMAND
            if (atData.isMusicSharingPossible() || atData.isMeshMusicSharingPossible()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1031);

                cooldownMusicSharing = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cooldownMusicSharing) {
                            cooldownMusicSharing = false;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                        }
                    }
                }, COOLDOWN_TIMER);
            }
        }
    }

    public boolean isBTGroupIntercomEnabled() {
        int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return smaiData.controlCommandSwitchGroupIntercom == 1;
        } else { // PROTOCOL_AT_COMMAND
            if (protocol == 1) {
                if (atData.isThisSFs()) {
                    // SFs products block group intercom while music or FM radio sharing is on.
                    // They also block it while music plays, unless audio multitasking is on or the
                    // audio source priority is not 1.
                    return !atData.isMusicSharingOn() &&
                            !atData.isFMRadioSharingOn() &&
                            (!getMusicPlayStatus() ||
                                    atData.isAudioMultitaskingSettingOn() ||
                                    atData.getAudioSourcePriority() != 1);
                } else {
                    // On non-SFs products, at least one pairing entry must exist. Group intercom
                    // must then be already on, so it can be turned off, or no Bluetooth intercom
                    // may be paired while some pairing entry is non-empty.
                    return atData.pairingListIntercomDevices.size() > 0 && (isBTGroupIntercomOn() || (!isBTIntercomPaired() && !isEmptyBTParingDevices()));
                }
            } else {
                return false;
            }
        }
    }

    public boolean isBTGroupIntercomOn() {
        int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return smaiData.bluetoothIntercomConnectedGroupIntercomMaster == 1 ||
                    smaiData.bluetoothIntercomConnectedGroupIntercomSlave == 1;
        } else {
            if (protocol == 1) {
                return atData.isGroupIntercomOn();
            } else {
                return false;
            }
        }
    }

    public void startBTGroupIntercom() {
        int protocol = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            boolean available = isBTGroupIntercomEnabled();
            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                smaiData.startThreadInputStreamCheck();
                smaiData.dataReceiveType = 214;
                smaiData.writeData(214);
            }
        } else { // PROTOCOL_AT_COMMAND
            boolean available = protocol == 1 && isBTGroupIntercomEnabled();
            if (available) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                // The AT command toggles: 1024 when group intercom is on, 1023 when it is off.
                if (isBTGroupIntercomOn()) {
                    atData.threadConnect.write(1024);
                } else {
                    atData.threadConnect.write(1023);
                }
            }
        }
    }

    public void responseMusicSharing(boolean status) {
        // The answer is kept in this field before anything is sent. SMAI sends code 220 for both
        // accept and decline, so the field is what carries the answer.
        meshIntercomMusicSharingInvitationAccept = status;
        if (isSMAIProtocol()) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 220;
            smaiData.writeData(220);
        } else { // PROTOCOL_AT_COMMAND
            if (status) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1071);
            } else {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                atData.threadConnect.write(1072);
            }
        }
    }
    public int getLEDStatus() {
        if (isSMAIProtocol()) {
            return smaiData.basicConfigurationLEDTaillight;
        } else {
            // AT ledLightsState is one higher than the status used here, so AT state 1 reads as
            // status 0. This matches the 0..3 range that setLEDStatus accepts.
            return atData.ledLightsState - 1; // DIFFERENT INDEX
        }
    }

    public void setLEDStatus(int status) {
        if (isSMAIProtocol()) {
            // The value is stored locally before the write and is not reverted here.
            smaiData.basicConfigurationLEDTaillight = status;
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 9;
            smaiData.writeData(9);
        } else { // PROTOCOL_AT_COMMAND
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            // A status outside 0..3 falls back to 1073, the same command as status 0.
            int command = 1073;
            switch (status) {
                case 0:
                    command = 1073;
                    break;
                case 1:
                    command = 1074;
                    break;
                case 2:
                    command = 1075;
                    break;
                case 3:
                    command = 1076;
                    break;
            }

            atData.threadConnect.write(command);
        }
    }

    //===== Play Data [ =====//
    public boolean isEmptyBTParingDevices() {
        if (isSMAIProtocol()) {
            for (int i = 0; i < smaiData.bluetoothIntercomPairedDevices.length; i++) {
                if (!smaiData.bluetoothIntercomPairedDevices[i].isEmpty()) {
                    return false;
                }
            }
            return true;
        } else {
            // A null or empty AT pairing list counts as empty. So does a list whose entries are
            // all empty.
            if (atData.pairingListIntercomDevices == null ||
                    atData.pairingListIntercomDevices.isEmpty() ||
                    atData.pairingListIntercomDevices.size() < 1) {
                return true;
            }
            for (int i = 0; i < atData.pairingListIntercomDevices.size(); i++) {
                if (!atData.pairingListIntercomDevices.get(i).isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    public boolean isEmptyBTParingDevices2() {
        if (isSMAIProtocol()) {
            // The AT protocol has no second pairing list, so this is always true there.
            for (int i = 0; i < smaiData.bluetoothIntercom2PairedDevices.length; i++) {
                if (!smaiData.bluetoothIntercom2PairedDevices[i].isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isEmptyBTParingDevice(int position) {
        if (isSMAIProtocol()) {
            // Read once, as the SMAI reader may publish a new list meanwhile; a slot past its end
            // is empty. On AT, an out-of-range position returns false.
            SenaNeoSMAIBluetoothIntercomPairedDevice[] devices = smaiData.bluetoothIntercomPairedDevices;
            return devices == null || position >= devices.length || devices[position].isEmpty();
        } else {
            if (atData.pairingListIntercomDevices.size() > position) {
                return atData.pairingListIntercomDevices.get(position).isEmpty();
            } else {
                return false;
            }
        }
    }

    public boolean isEmptyBTParingDevice2(int position) {
        if (isSMAIProtocol()) {
            // The bound is the reported device count, not the array length. Out of range counts as
            // empty.
            if (position < getBluetoothIntercomDevices2Count()) {
                return smaiData.bluetoothIntercom2PairedDevices[position].isEmpty();
            }
        }
        return true;
    }

    public void addFWUpdateList(SenaNeoSenaProduct senaProduct) {
        if (senaProduct.show == -1) { return; }
        // Each bit of wa selects a list: bit0 wa, bit1 wsc, bit2 wds, bit3 emb. Example: wa=5
        // (binary 0101) adds the name to waList and wdsList. Products with show == -1 are skipped,
        // and names already in a list are not added again. All lists must be non-null.
        if ((senaProduct.wa & 0x1) == 1) {
            if (!waList.contains(senaProduct.productName)) {
                waList.add(senaProduct.productName);
            }
        }

        if ((senaProduct.wa & 0x2) >> 1 == 1) {
            if (!wscList.contains(senaProduct.productName)) {
                wscList.add(senaProduct.productName);
            }
        }

        if ((senaProduct.wa & 0x4) >> 2 == 1) {
            if (!wdsList.contains(senaProduct.productName)) {
                wdsList.add(senaProduct.productName);
            }
        }

        if ((senaProduct.wa & 0x8) >> 3 == 1) {
            if (!embList.contains(senaProduct.productName)) {
                embList.add(senaProduct.productName);
            }
        }

        if (senaProduct.ota != 0) { // ota
            if (!otaList.contains(senaProduct.productName)) {
                otaList.add(senaProduct.productName);
            }
        }

        if (senaProduct.manager != 0) { // manager
            if (!managerList.contains(senaProduct.productName)) {
                managerList.add(senaProduct.productName);
            }
        }
    }

    //===== ] Play Data =====//

    //===== Mesh Station [ =====//
    public void addMeshStationList(SenaNeoBluetoothDevice meshStation) {
        // A target index has been selected
        if (FragmentHomeMenuMeshStation.INDEX_SET_MESH_STATION > -1 &&
                FragmentHomeMenuMeshStation.INDEX_SET_MESH_STATION < meshStationDevices.length) {
            // Clear the device's previous slot
            for (int i = 0; i < meshStationDevices.length; i++) {
                // Only the first slot that equals the device is cleared, so it is never listed
                // twice. If that slot is the selected index, it is cleared and then refilled.
                if (meshStationDevices[i].equals(meshStation)) {
                    meshStationDevices[i].initialize();
                    break;
                }
            }
            // Update new Mesh Station Device
            meshStationDevices[FragmentHomeMenuMeshStation.INDEX_SET_MESH_STATION].copyWith(meshStation);
        } else {
            // Clear the device's previous slot
            for (int i = 0; i < meshStationDevices.length; i++) {
                if (meshStationDevices[i].equals(meshStation)) {
                    meshStationDevices[i].initialize();
                    break;
                }
            }

            // Find index to inject new data
            int insertIndex = meshStationDevices.length - 1;
            // After the clear, the first empty slot is where the shift stops. If every slot is
            // full, insertIndex stays at the last index and that entry is overwritten.
            for (int i = 0; i < meshStationDevices.length; i++) {
                if (meshStationDevices[i].isEmpty()) {
                    insertIndex = i;
                    break;
                }
            }

            // Shift arrays
            for (int i = insertIndex - 1; i > -1; i--) {
                // Shifting runs from the high index down so each slot is copied before it is
                // overwritten. Example with three slots [A,B,C] and new D: no slot is empty, so
                // insertIndex is 2, giving slot2=B, slot1=A, then slot0=D, so [D,A,B] and C is
                // dropped. Re-adding B clears slot1 first, so insertIndex is 1 and the result is
                // [B,A,C].
                meshStationDevices[i + 1].copyWith(meshStationDevices[i]);
            }
            // Insert data
            meshStationDevices[0].copyWith(meshStation);
        }

        // The whole list is written back to the device after every add, and setMeshStationList
        // always uses the SMAI path.
        setMeshStationList();
    }

    public boolean isEmptyMeshStationDevices() {
        // A null array counts as empty.
        if (meshStationDevices != null) {
            for (int i = 0; i < meshStationDevices.length; i++) {
                if (!meshStationDevices[i].isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isEmptyMeshStationDevice(int i) {
        if (meshStationDevices == null) {
            return true;
        } else {
            // No bounds check; an index outside the array throws.
            return meshStationDevices[i].isEmpty();
        }
    }

    /**
     * This always uses the SMAI path, with no protocol check.
     */
    public void getMeshStationList() {
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        smaiData.startThreadInputStreamCheck();
        smaiData.dataReceiveType = 22;
        smaiData.writeData(22);
    }

    public void setMeshStationList() {
        // Alias edits are applied before the list is written, so the device receives the edited
        // names.
        setAliasNameFromAliasEdits();
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        smaiData.startThreadInputStreamCheck();
        smaiData.dataReceiveType = 23;
        smaiData.writeData(23);
    }

    public String getMeshStationDeviceName(int i) {
        SenaNeoBluetoothDevice device = this.meshStationDevices[i];
        return getBluetoothDeviceName(device);
    }
    //===== ] Mesh Station =====//

    //group list
    public SenaNeoBluetoothDevice getBDAddressForCheckTest() {
        SenaNeoBluetoothDevice senaNeoBluetoothDevice = new SenaNeoBluetoothDevice();
        // 62: group setting, 69: device list
        if (mode == 62) {
            if (atData.intercomSetting != null && atData.groupSettingIntercomDeviceIndexSelected >= 0 && atData.intercomSetting.intercomDevicesEditing.size() > atData.groupSettingIntercomDeviceIndexSelected) {
                senaNeoBluetoothDevice = atData.intercomSetting.intercomDevicesEditing.get(atData.groupSettingIntercomDeviceIndexSelected);
            }
        } else if (mode == 69) {
            if (atData.scannedDevices != null && atData.deviceListDeviceIndexSelected >= 0 && atData.scannedDevices.size() > atData.deviceListDeviceIndexSelected) {
                senaNeoBluetoothDevice = atData.scannedDevices.get(atData.deviceListDeviceIndexSelected);
            }
        }

        return senaNeoBluetoothDevice;
    }

    /**
     * Matches on BD address only. Returns false when there is no intercom setting.
     */
    public boolean isGroupListSaved(SenaNeoBluetoothDevice deviceA) {
        boolean b = false;
        if (atData.intercomSetting != null) {
            for (SenaNeoBluetoothDevice deviceB : atData.intercomSetting.intercomDevicesEditing) {
                if (deviceB.deviceBDAddress.equals(deviceA.deviceBDAddress)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    public boolean isScanning() {
        return atData.threadConnect.m_status == 3;
    }

    public boolean stopGroupScan() {
        boolean b = false;

        if (atData.threadConnect.m_status == 3) {
            atData.threadConnect.write(4);
            b = true;
        }

        return b;
    }

    /**
     * Works as a toggle: while status is 3 (see isScanning) this stops the scan instead of
     * starting a new one.
     */
    public void startGroupScan() {
        if (atData.threadConnect.m_status == 3) {
            stopGroupScan();
        } else {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR_ENABLED, null);

            // The old results are cleared before command 3 is written, so the list holds only
            // devices found by this scan.
            atData.scannedDevices.clear();

            atData.threadConnect.write(3);

            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
        }
    }

    public int getGroupScanListCount() {
        if (atData.scannedDevices != null) {
            return atData.scannedDevices.size();
        }
        return 0;
    }

    public void connectGroupList() {
        // Connects only with at least one group and no unsaved edits, so a modified list must go
        // through saveGroupList first.
        if (atData.intercomSetting != null && !atData.intercomSetting.isEmpty() && atData.intercomSetting.getCountGroup() > 0) {
            if (!atData.intercomSetting.isModified()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                atData.threadConnect.write(11);
            }
        }
    }

    public void saveGroupList() {
        // Does nothing when there are no pending edits. The editing list is applied to the setting
        // before command 5 is written.
        if (atData.intercomSetting != null && atData.intercomSetting.isModified()) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

            atData.intercomSetting.recoverFromIntercomDevicesEditing();

            atData.threadConnect.write(5);
        }
    }

    /**
     * The selected index is stored before command 12 is written. getBDAddressForCheckTest reads
     * the same fields, so it returns this device. An index out of range writes nothing and keeps
     * the old selection.
     */
    public void testGroupList(int index) {
        if (mode == 62) {
            if (atData.intercomSetting != null && !atData.intercomSetting.isEmpty() && index >= 0 && atData.intercomSetting.intercomDevicesEditing.size() > index) {
                atData.groupSettingIntercomDeviceIndexSelected = index;

                atData.threadConnect.write(12);
            }
        } else if (mode == 69) {
            if (atData.scannedDevices != null && index >= 0 && atData.scannedDevices.size() > index) {
                atData.deviceListDeviceIndexSelected = index;

                atData.threadConnect.write(12);
            }
        }
    }

    public void getGroupList() {
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

        // The current list is reset before command 2 asks for it again.
        atData.intercomSetting.resetArrayList();

        atData.threadConnect.write(2);
    }

    /**
     * The SMAI protocol always reports empty. Otherwise the list counts as non-empty as soon as
     * one device in it is non-empty.
     */
    public boolean isEmptyGroupList() {
        boolean isEmpty = true;
        if (!isSMAIProtocol()) {
            if (atData.intercomSetting != null && atData.intercomSetting.intercomDevicesEditing != null) {
                for (int i = 0; i < atData.intercomSetting.intercomDevicesEditing.size(); i++) {
                    if (!atData.intercomSetting.intercomDevicesEditing.get(i).isEmpty()) {
                        isEmpty = false;
                        break;
                    }
                }
            }
        }

        return isEmpty;
    }

    /**
     * Returns true for SMAI, a missing list, or an index out of range.
     */
    public boolean isEmptGroupList(int index) {
        boolean isEmpty = true;
        if (!isSMAIProtocol()) {
            if (atData.intercomSetting != null && atData.intercomSetting.intercomDevicesEditing != null && index >= 0 && index < atData.intercomSetting.intercomDevicesEditing.size()) {
                isEmpty = atData.intercomSetting.intercomDevicesEditing.get(index).isEmpty();
            }
        }

        return isEmpty;
    }

    /**
     * Returns 0 for SMAI or a missing list.
     */
    public int getGroupListCount() {
        int count = 0;
        if (!isSMAIProtocol()) {
            if (atData.intercomSetting != null && atData.intercomSetting.intercomDevicesEditing != null && atData.intercomSetting.intercomDevicesEditing.size() > 0) {
                count = atData.intercomSetting.intercomDevicesEditing.size();
            }
        }

        return count;
    }
    //bt intercom pairing

    public String getBTParingDevicesName(int index) {
        if (isSMAIProtocol()) {
            SenaNeoSMAIBluetoothIntercomPairedDevice[] devices = smaiData.bluetoothIntercomPairedDevices;
            if (devices == null || index >= devices.length) {
                return "";
            }
            return getBluetoothDeviceName(devices[index]);
        } else {
            if (index < atData.pairingListIntercomDevices.size()) {
                return getBluetoothDeviceName(atData.pairingListIntercomDevices.get(index));
            } else {
                return "";
            }
        }
    }

    /**
     * Returns null when the index is out of range or the SMAI array is absent.
     */
    public SenaNeoBluetoothDevice getBluetoothIntercom(int index) {
        SenaNeoBluetoothDevice senaNeoBluetoothDevice = null;

        if (isSMAIProtocol()) {
            if (smaiData.bluetoothIntercomPairedDevices != null && smaiData.bluetoothIntercomPairedDevices.length > index) {
                senaNeoBluetoothDevice = smaiData.bluetoothIntercomPairedDevices[index];
            }
        } else {
            if (index < atData.pairingListIntercomDevices.size()) {
                senaNeoBluetoothDevice = atData.pairingListIntercomDevices.get(index);
            }
        }
        return senaNeoBluetoothDevice;
    }

    /**
     * Editing is enabled when the recent list has more entries than there are paired intercoms, or
     * when any recent entry is not paired. Example: 3 recent and 2 paired gives true; 2 recent,
     * both paired, gives false; an empty recent list gives false.
     */
    public boolean getRecentPairingListEditEnabled() {
        boolean enabled = false;
        if (recentPairingList.size() > getBluetoothIntercomDevicesCount()) {
            enabled = true;
        } else {
            for (int i = 0; i < recentPairingList.size(); i++) {
                boolean isContained = isContainsRecentPairingList(recentPairingList.get(i));
                if (!isContained) {
                    enabled = true;
                    break;
                }
            }
        }

        return enabled;
    }

    /**
     * Matches on BD address against paired entries 0 to count-1.
     */
    public boolean isContainsRecentPairingList(SenaNeoBluetoothDevice device) {
        boolean isContained = false;
        for (int j = 0; j < getBluetoothIntercomDevicesCount(); j++) {
            if (device.equalsWithBDAddress(getBluetoothIntercom(j).deviceBDAddress)) {
                isContained = true;
                break;
            }
        }
        return isContained;
    }

    /**
     * Always "" outside the SMAI protocol. There is only one list there.
     */
    public String getBTParingDevices2Name(int index) {
        if (isSMAIProtocol()) {
            if (smaiData.bluetoothIntercomPairedDevices == null) {
                return "";
            }
            return getBluetoothDeviceName(smaiData.bluetoothIntercom2PairedDevices[index]);
        } else {
            return "";
        }
    }

    public boolean isBTIntercomPaired() {
        boolean b = false;
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            b = smaiData.bluetoothIntercomConnected0 == 1 || smaiData.bluetoothIntercomConnected1 == 1 || smaiData.bluetoothIntercomConnected2 == 1;
        } else if (btSettingsType == 1) {
            b = atData.bluetoothIntercomConnected[0].indexPairingList == 0 || atData.bluetoothIntercomConnected[1].indexPairingList == 0
                    || atData.bluetoothIntercomConnected[0].indexPairingList == 1 || atData.bluetoothIntercomConnected[1].indexPairingList == 1
                    || atData.bluetoothIntercomConnected[0].indexPairingList == 2 || atData.bluetoothIntercomConnected[1].indexPairingList == 2;
        }

        return b;
    }

    /**
     * On SMAI, only indices 0 to 2 are checked; any other index gives false.
     */
    public boolean isBTIntercomPaired(int indexPairingList) {
        boolean b = false;
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            switch (indexPairingList) {
                case 0:
                    b = smaiData.bluetoothIntercomConnected0 == 1;
                    break;
                case 1:
                    b = smaiData.bluetoothIntercomConnected1 == 1;
                    break;
                case 2:
                    b = smaiData.bluetoothIntercomConnected2 == 1;
                    break;
            }
        } else if (btSettingsType == 1) {
            b = atData.bluetoothIntercomConnected[0].indexPairingList == indexPairingList || atData.bluetoothIntercomConnected[1].indexPairingList == indexPairingList;
        }

        return b;
    }

    public void getBTPairingList() {
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 10;
            smaiData.writeData(10);
        } else if (btSettingsType == 1) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

            atData.threadConnect.write(17);
        }

    }

    /**
     * Every SMAI request here starts the input-stream check, sets dataReceiveType, then writes the
     * same code; keep that order.
     */
    public void setBTPairingList() {
        if (isSMAIProtocol()) {
            // The old entries are initialized before the array is replaced. clone() only gives an
            // array of the same length, so each slot is then overwritten with a new copy of the
            // edit entry. The live array then shares no element objects with the edit array.
            for (int i = 0; i < smaiData.bluetoothIntercomPairedDevices.length; i++) {
                smaiData.bluetoothIntercomPairedDevices[i].initialize();
            }
            smaiData.bluetoothIntercomPairedDevices = smaiData.bluetoothIntercomPairedDevicesEdit.clone();
            for (int i = 0; i < smaiData.bluetoothIntercomPairedDevicesEdit.length; i++) {
                smaiData.bluetoothIntercomPairedDevices[i] = new SenaNeoSMAIBluetoothIntercomPairedDevice();
                smaiData.bluetoothIntercomPairedDevices[i].copyWith(smaiData.bluetoothIntercomPairedDevicesEdit[i]);
            }
            setAliasNameFromAliasEdits();

            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 12;
            smaiData.writeData(12);
        } else {

            atData.recoverPairingListIntercomDevicesFromPairingListIntercomDevicesEditing();
            setAliasNameFromAliasEdits();

            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

            atData.threadConnect.write(16);
        }
    }

    /**
     * Same as the SMAI branch of setBTPairingList, but it fills the second pairing list from the
     * same edit array and sends code 15.
     */
    public void setBTPairingList2() {

        for (int i = 0; i < smaiData.bluetoothIntercom2PairedDevices.length; i++) {
            smaiData.bluetoothIntercom2PairedDevices[i].initialize();
        }
        smaiData.bluetoothIntercom2PairedDevices = smaiData.bluetoothIntercomPairedDevicesEdit.clone();
        for (int i = 0; i < smaiData.bluetoothIntercomPairedDevicesEdit.length; i++) {
            smaiData.bluetoothIntercom2PairedDevices[i] = new SenaNeoSMAIBluetoothIntercomPairedDevice();
            smaiData.bluetoothIntercom2PairedDevices[i].copyWith(smaiData.bluetoothIntercomPairedDevicesEdit[i]);
        }
        setAliasNameFromAliasEdits();

        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

        smaiData.startThreadInputStreamCheck();
        smaiData.dataReceiveType = 15;
        smaiData.writeData(15);
    }

    public void doBluetoothIntercom(int indexBTIntercom) {
        getData();
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            smaiData.indexBluetoothIntercom = indexBTIntercom;

            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 212;
            smaiData.writeData(212);
        } else if (btSettingsType == 1) {
            // a connected intercom is disconnected, otherwise connected
            int bluetoothIntercomStatus[] = atData.getBluetoothIntercomInfo();
            if (indexBTIntercom == 0) {
                if (bluetoothIntercomStatus[indexBTIntercom] > 0) {
                    atData.threadConnect.write(1019);
                } else {
                    atData.threadConnect.write(1016);
                }
            } else if (indexBTIntercom == 1) {
                if (bluetoothIntercomStatus[indexBTIntercom] > 0) {
                    atData.threadConnect.write(1020);
                } else {
                    atData.threadConnect.write(1017);
                }
            } else if (indexBTIntercom == 2) {
                if (bluetoothIntercomStatus[indexBTIntercom] > 0) {
                    atData.threadConnect.write(1021);
                } else {
                    atData.threadConnect.write(1018);
                }
            }
        }
    }

    //phone
    public boolean isPhoneAvailable() {
        int phoneSetManuallyType = getTypeURLSizePhoneForIndexSenaProduct().type;
        if (phoneSetManuallyType == 0) {
            return false;
        }
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol() || btSettingsType == 0) {
            int indexSetting = phoneSetManuallyType - 1;
            if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                    return false;
                }
            }
        } else if (btSettingsType == 1) {
            for (SenaNeoDeviceSettingCategory category : deviceSettingCategories) {
                if (category.type == 11) {
                    if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    //fm radio
    public boolean isFMRadioAvailable() {
        int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
        if (fmradioSetManuallyType == 0) {
            return false;
        }
        if (!bluetoothDeviceInfoFMRadio) {
            return false;
        }
        if (fmradioSetManuallyType == 10) {
            // the url holds the index of the status item
            int indexSetting = 0;
            if (getTypeURLSizeFMRadioForIndexSenaProduct().url != null && !getTypeURLSizeFMRadioForIndexSenaProduct().url.isEmpty()) {
                indexSetting = Integer.parseInt(getTypeURLSizeFMRadioForIndexSenaProduct().url);
            }
            if (deviceSettingCategoryStatus.items.size() > indexSetting) {
                if (deviceSettingCategoryStatus.items.get(indexSetting).intCurrentValue == 2) {
                    return false;
                }
            }
        } else {
            int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (isSMAIProtocol() || btSettingsType == 0) {
                int indexSetting = fmradioSetManuallyType - 1;
                if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                    SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                    // Only a category of type 1 is checked; any other type leaves FM available.
                    if (category.type == 1) {
                        if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                            return false;
                        }
                    }
                }
            } else if (btSettingsType == 1) {
                for (SenaNeoDeviceSettingCategory category : deviceSettingCategories) {
                    if (category.type == 1) {
                        if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same checks as isFMRadioAvailable, plus SMAI fmRadioStatus 255 means unsupported. It also
     * stores indexDeviceSettingCategory, but only on the SMAI/type-0 path with a valid index.
     * Otherwise the field keeps its earlier value.
     */
    public boolean isFMRadioSupported() {
        int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
        if (fmradioSetManuallyType == 0) {
            return false;
        }
        if (!bluetoothDeviceInfoFMRadio) {
            return false;
        }
        if (fmradioSetManuallyType == 10) {
            int indexSetting = 0;
            if (getTypeURLSizeFMRadioForIndexSenaProduct().url != null && !getTypeURLSizeFMRadioForIndexSenaProduct().url.isEmpty()) {
                indexSetting = Integer.parseInt(getTypeURLSizeFMRadioForIndexSenaProduct().url);
            }
            if (deviceSettingCategoryStatus.items.size() > indexSetting) {
                if (deviceSettingCategoryStatus.items.get(indexSetting).intCurrentValue == 2) {
                    return false;
                }
            }
        } else {
            int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (isSMAIProtocol() || btSettingsType == 0) {
                if (isSMAIProtocol()) {
                    if (smaiData.fmRadioStatus == 255) {
                        return false;
                    }
                }
                int indexSetting = fmradioSetManuallyType - 1;
                if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                    SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                    indexDeviceSettingCategory = indexSetting;
                    if (category.type == 1) {
                        if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                            return false;
                        }
                    }
                }
            } else if (btSettingsType == 1) {
                for (SenaNeoDeviceSettingCategory category : deviceSettingCategories) {
                    if (category.type == 1) {
                        if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public boolean isAccelerationSensorRemoved() {
        return !bluetoothDeviceInfoAccelerationSensor;
    }

    public boolean isFMRadioRemoved() {
        return !bluetoothDeviceInfoFMRadio;
    }

    public boolean isFMRadioRdsAFOn() {
        if (!isFMRadioAvailable()) {
            return false;
        }
        boolean on = false;
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        // Type 0 reads item 1 of the FM category. It is on when its value differs from the first
        // reference value. Type 1 reads AT data, and any other type reads SMAI data.
        if (btSettingsType == 0) {
            int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
            int indexDevice = fmradioSetManuallyType - 1;
            if (indexDevice > -1 && indexDevice < deviceSettingCategories.size()) {
                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDevice);
                SenaNeoDeviceSettingItem item = category.items.get(1);
                on = item.intCurrentValue != item.referenceValues.get(0).intValue;
            }
        } else if (btSettingsType == 1) {
            on = atData.fmRadioRDSAF != 0;
        } else {
            on = smaiData.basicConfigurationFMRDS != 0;
        }
        return on;
    }

    /**
     * Uses the index that isFMRadioSupported stored just before. On paths that store nothing, it
     * is whatever an earlier call left, and -1 skips the check.
     */
    public boolean needFMRadioSettingsAtBottom() {
        boolean b = false;
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if (senaNeoData.isFMRadioSupported()) {
            int index = senaNeoData.indexDeviceSettingCategory;
            if (index > -1) {
                if (!senaNeoData.deviceSettingCategories.get(index).haveItemSubmenuFMRadio()) {
                    b = true;
                }
            }
        }
        return b;
    }

    public String getFMRadioRDSAFDescription() {
        String b = "";
        if (!isFMRadioAvailable()) {
            return b;
        }
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (btSettingsType == 0) {
            int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
            int indexSetting = fmradioSetManuallyType - 1;
            if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                SenaNeoDeviceSettingItem rdsafItem = category.items.get(1);
                return rdsafItem.description;
            }
        }
        // Any type other than 0, or an index out of range, falls back to the string resource.
        b = context.getResources().getString(R.string.ds_fmradio_rdsaf_description);

        return b;
    }

    public String getFMRadioRDSAFTitleValue() {
        return context.getResources().getString(R.string.ds_fmradio_rdsaf);
    }

    public String getFMRadioRegionTitleValue() {
        return context.getResources().getString(R.string.ds_fmradio_region);
    }

    public int getFMRadioRegionValue() {
        if (!isFMRadioAvailable()) {
            return 0;
        }
        int value = 0;
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        // Type 0 takes item 0 of the FM category as the region.
        if (btSettingsType == 0) {
            int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
            int indexSetting = fmradioSetManuallyType - 1;
            if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                SenaNeoDeviceSettingItem regionItem = category.items.get(0);
                value = regionItem.intCurrentValue;
            }
        } else if (btSettingsType == 1) {
            value = atData.fmRadioRegion;
        } else {
            value = smaiData.basicConfigurationFMRadioRegion;
        }

        return value;
    }

    public String getFMRadioRegionValueString() {
        if (!isFMRadioAvailable()) {
            return "";
        }
        String value = "";
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (btSettingsType == 0) {
            int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
            int indexSetting = fmradioSetManuallyType - 1;
            if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                SenaNeoDeviceSettingItem regionItem = category.items.get(0);
                value = regionItem.getReferenceValueString(regionItem.intCurrentValue);
            }
        } else {
            // Names come from FMRADIO_REGION_NAME. A value out of its range gives "".
            int regionValue = getFMRadioRegionValue();
            if (regionValue > -1 && regionValue < SenaNeoDeviceSettingItem.FMRADIO_REGION_NAME.length) {
                value = SenaNeoDeviceSettingItem.FMRADIO_REGION_NAME[regionValue];
            }
        }

        return value;
    }

    /**
     * Maps the given value, not the device's value, and still returns "" when FM is unavailable.
     */
    public String getFMRadioRegionValueString(int value) {
        if (!isFMRadioAvailable()) {
            return "";
        }
        String regionValue = "";
        if (value > -1 && value < SenaNeoDeviceSettingItem.FMRADIO_REGION_NAME.length) {
            regionValue = SenaNeoDeviceSettingItem.FMRADIO_REGION_NAME[value];
        }

        return regionValue;
    }

    /*
     * Holds the current device settings state and sends changes by one of three paths: protocol type 0
     * through setting items, type 1 through atData fields, and any other type through smaiData.
     */

    /**
     * Maps a list index to the FM region item's reference value. Returns 0 when FM radio is
     * unavailable, and the index unchanged when the protocol type is not 0 or either index is out
     * of range.
     */
    public int getFMRadioRegionReferenceValue(int index) {
        if (!isFMRadioAvailable()) {
            return 0;
        }
        // Only protocol type 0 keeps the FM region in the device setting categories.
        if (getTypeURLSizeProtocolForIndexSenaProduct().type == 0) {
            int indexCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
            if (indexCategory > -1 && indexCategory < this.deviceSettingCategories.size()) {
                SenaNeoDeviceSettingItem deviceSettingItem = this.deviceSettingCategories.get(indexCategory).items.get(0);
                if (index > -1 && index < deviceSettingItem.referenceValues.size()) {
                    index = deviceSettingItem.referenceValues.get(index).intValue;
                }
            }
        }
        return index;
    }

    /**
     * Protocol types other than 0 report a fixed count of 6, whatever the device data holds; type
     * 0 with no matching FM category gives 0.
     */
    public int getFMRadioRegionReferenceValuesCount() {
        if (!isFMRadioAvailable()) {
            return 0;
        }
        if (getTypeURLSizeProtocolForIndexSenaProduct().type == 0) {
            int indexCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
            if (indexCategory > -1 && indexCategory < this.deviceSettingCategories.size()) {
                return this.deviceSettingCategories.get(indexCategory).items.get(0).referenceValues.size();
            }
            return 0;
        } else {
            return 6;
        }
    }

    /**
     * Toggles the RDS AF setting. The error handler runs only when FM radio is unavailable; each
     * path only starts a write.
     */
    public void performRDSAfOnOffSwitch() {
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        boolean isError = false;
        if (isFMRadioAvailable()) {
            int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (productType == 0) {
                // The category index points at the FM category while setIntValue and write(15)
                // run, and is restored after. indexDeviceSettingItem is not restored and stays 1.
                this.indexDeviceSettingCategoryOld = this.indexDeviceSettingCategory;
                // FM radio types are 1-based category numbers: type 3 selects category index 2.
                // This path has no bounds check, so the FM type must name an existing category.
                this.indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
                SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(1);
                this.indexDeviceSettingItem = 1;
                // Any value other than reference value 0, including one matching neither, becomes
                // reference value 0.
                if (item.intCurrentValue == item.referenceValues.get(0).intValue) {
                    item.intCurrentValue = item.referenceValues.get(1).intValue;
                } else {
                    item.intCurrentValue = item.referenceValues.get(0).intValue;
                }
                item.setIntValue(true);
                this.atData.threadConnect.setResult(-1, false);
                this.atData.threadConnect.write(15);
                this.indexDeviceSettingCategory = this.indexDeviceSettingCategoryOld;
            } else if (productType == 1) {
                if (this.atData.fmRadioRDSAF == 0) {
                    this.atData.fmRadioRDSAF = 1;
                } else {
                    this.atData.fmRadioRDSAF = 0;
                }
                this.atData.threadConnect.write(27);
            } else {
                if (this.smaiData.basicConfigurationFMRDS == 0) {
                    this.smaiData.basicConfigurationFMRDS = 1;
                } else {
                    this.smaiData.basicConfigurationFMRDS = 0;
                }
                this.smaiData.startThreadInputStreamCheck();
                this.smaiData.dataReceiveType = 9;
                this.smaiData.writeData(9);
            }
        } else {
            isError = true;
        }
        if (isError) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        }
    }

    /**
     * Toggles a setting item in the current category. The error handler runs only when no category
     * is selected; an index outside the category's items throws.
     */
    public void performOnOffSwitch(int indexDeviceSettingItem) {
        boolean isError = true;
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        if (this.indexDeviceSettingCategory > -1) {
            SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(indexDeviceSettingItem);
            if (isSMAIProtocol()) {
                this.indexDeviceSettingItem = indexDeviceSettingItem;
                // On the SMAI path a value matching neither reference value is left as it is, but
                // it is still sent.
                if (item.intCurrentValue == item.referenceValues.get(0).intValue) {
                    item.intCurrentValue = item.referenceValues.get(1).intValue;
                } else if (item.intCurrentValue == item.referenceValues.get(1).intValue) {
                    item.intCurrentValue = item.referenceValues.get(0).intValue;
                }
                item.setIntValue(false);
                this.smaiData.startThreadInputStreamCheck();
                this.smaiData.dataReceiveType = 9;
                this.smaiData.writeData(9);
            } else {
                this.indexDeviceSettingItem = indexDeviceSettingItem;
                // On the AT path any value other than reference value 0 becomes reference value 0.
                if (item.intCurrentValue == item.referenceValues.get(0).intValue) {
                    item.intCurrentValue = item.referenceValues.get(1).intValue;
                } else {
                    item.intCurrentValue = item.referenceValues.get(0).intValue;
                }
                item.setIntValue(true);
                this.atData.threadConnect.setResult(-1, false);
                this.atData.threadConnect.write(15);
            }
            // changeMessage2 is only checked when changeMessage is non-empty and its own check
            // fails; at most one popup appears.
            if (item.changeMessage != null && item.changeMessage.length() > 0) {
                if (item.checkOpenChangeMessage()) {
                    showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage));
                } else if (!(item.changeMessage2 == null || item.changeMessage2.length() <= 0 || !item.checkOpenChangeMessage2())) {
                    showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage2));
                }
            }
            isError = false;
        }
        if (isError) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        }
    }

    /**
     * The SMAI path stores the seek bar index itself, while the AT path stores the reference value
     * at that index, which throws when the index is out of range.
     */
    public void performSeekBar(int indexDeviceSettingItem, int indexReferenceValue) {
        boolean isError = true;
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        if (this.indexDeviceSettingCategory > -1) {
            SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(indexDeviceSettingItem);
            if (isSMAIProtocol()) {
                this.indexDeviceSettingItem = indexDeviceSettingItem;
                item.intCurrentValue = indexReferenceValue;
                item.setIntValue(false);
                this.smaiData.startThreadInputStreamCheck();
                this.smaiData.dataReceiveType = 9;
                this.smaiData.writeData(9);
            } else {
                this.indexDeviceSettingItem = indexDeviceSettingItem;
                item.intCurrentValue = item.referenceValues.get(indexReferenceValue).intValue;
                item.setIntValue(true);
                this.atData.threadConnect.setResult(-1, false);
                this.atData.threadConnect.write(15);
            }
            isError = false;
        }
        if (isError) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        }
    }

    public void performFMRadioRegion(int indexReferenceValue) {
        boolean isError = true;
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        if (isFMRadioAvailable()) {
            int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (productType == 0) {
                // Same swap as the RDS switch: the FM category is selected for the write and the
                // old category put back, while indexDeviceSettingItem is left at 0.
                int indexOldCategory = this.indexDeviceSettingCategory;
                this.indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
                SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(0);
                this.indexDeviceSettingItem = 0;
                // The value is stored as given, with no lookup in referenceValues;
                // getFMRadioRegionReferenceValue gives the mapped value for a list index.
                item.intCurrentValue = indexReferenceValue;
                item.setIntValue(true);
                this.atData.threadConnect.setResult(-1, false);
                this.atData.threadConnect.write(15);
                this.indexDeviceSettingCategory = indexOldCategory;
            } else if (productType == 1) {
                this.atData.fmRadioRegion = indexReferenceValue;
                this.atData.threadConnect.write(27);
            } else {
                this.smaiData.basicConfigurationFMRadioRegion = indexReferenceValue;
                this.smaiData.startThreadInputStreamCheck();
                this.smaiData.dataReceiveType = 9;
                this.smaiData.writeData(9);
            }
            isError = false;
        }
        if (isError) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        }
    }

    /**
     * Reads the item at the current category and item indices, so both must be valid.
     */
    public boolean isItemHeadsetLanguage() {
        SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(this.indexDeviceSettingItem);
        if (item.userPSKey != 16 || item.valueStartIndex != 0) {
            return false;
        }
        return true;
    }

    public boolean isItemHeadsetLanguage(SenaNeoDeviceSettingItem item) {
        if (item.userPSKey != 16 || item.valueStartIndex != 0) {
            return false;
        }
        return true;
    }

    /**
     * Acts on the item at indexDeviceSettingItem, which must be set beforehand, and stores the
     * given value directly on both paths, unlike performSeekBar.
     */
    public void performRadioButton(int indexReferenceValue) {
        boolean isError = true;
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        if (this.indexDeviceSettingCategory > -1) {
            SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(this.indexDeviceSettingItem);
            if (isSMAIProtocol()) {
                item.intCurrentValue = indexReferenceValue;
                item.setIntValue(false);
                this.smaiData.startThreadInputStreamCheck();
                this.smaiData.dataReceiveType = 9;
                this.smaiData.writeData(9);
            } else {
                item.intCurrentValue = indexReferenceValue;
                item.setIntValue(true);
                this.atData.threadConnect.setResult(-1, false);
                this.atData.threadConnect.write(15);
            }
            if (item.changeMessage != null && item.changeMessage.length() > 0) {
                if (item.checkOpenChangeMessage()) {
                    showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage));
                } else if (!(item.changeMessage2 == null || item.changeMessage2.length() <= 0 || !item.checkOpenChangeMessage2())) {
                    showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage2));
                }
            }
            isError = false;
        }
        if (isError) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        }
    }

    /**
     * Stores the match in waLanguage as a side effect; an unknown code gives -1, so the name and
     * code getters then return null. A null code throws.
     */
    public int getWALanguageFromCode(String code) {
        this.waLanguage = -1;
        for (int i = 0; i < this.waLanguageCode.length; i++) {
            if (code.equals(this.waLanguageCode[i])) {
                this.waLanguage = i;
                break;
            }
        }
        return this.waLanguage;
    }

    /**
     * Unlike getWALanguageFromCode, an unknown code falls back to index 0, so it maps to the first
     * language rather than to none. HS languages are looked up in the WA code table.
     */
    public int getHSLanguageFromCode(String code, int index) {
        this.waWifiModes.get(index).hsLanguage = 0;
        for (int i = 0; i < this.waLanguageCode.length; i++) {
            if (code.equals(this.waLanguageCode[i])) {
                this.waWifiModes.get(index).hsLanguage = i;
                break;
            }
        }
        return this.waWifiModes.get(index).hsLanguage;
    }

    public String getWALanguageName() {
        // Returns null for an index outside the name table, including the -1 set for an unknown
        // code.
        if (this.waLanguage <= -1 || this.waLanguage >= this.waLanguageName.length) {
            return null;
        }
        return this.waLanguageName[this.waLanguage];
    }

    public String getCurrentHSLanguageName() {
        return getHSLanguageName(this.waWifiModeSelectedIndex);
    }

    public String getHSLanguageName(int index) {
        if (this.waWifiModes.get(index).hsLanguage <= -1 || this.waWifiModes.get(index).hsLanguage >= this.waLanguageName.length) {
            return null;
        }
        return this.waLanguageName[this.waWifiModes.get(index).hsLanguage];
    }

    public String getWALanguageCode() {
        if (this.waLanguage <= -1 || this.waLanguage >= this.waLanguageCode.length) {
            return null;
        }
        return this.waLanguageCode[this.waLanguage];
    }

    // A negative volume sends the current value if the last seek bar position was not sent yet
    public void setIntercomVolume(int volume) {
        // A protocol type that is neither SMAI nor 1 makes this call do nothing.
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            if (volume < 0) {
                if (!this.volumeSeekBarSet) {
                    this.smaiData.volumeIntercom = this.smaiData.currentVolumeIntercom;
                    this.smaiData.startThreadInputStreamCheck();
                    this.smaiData.dataReceiveType = 201;
                    this.smaiData.writeData(201);
                }
            } else {
                this.smaiData.currentVolumeIntercom = volume;
                int max = getMaxIntercomVolume();
                // Volume is non-negative here, so only the upper clamp to the SMAI maximum can
                // apply.
                if (this.smaiData.currentVolumeIntercom < 0) {
                    this.smaiData.currentVolumeIntercom = 0;
                } else if (this.smaiData.currentVolumeIntercom > max) {
                    this.smaiData.currentVolumeIntercom = max;
                }
                // With a skip count of 3, only seek bar counts 0, 3, 6 and so on send the volume;
                // other moves just store it and clear volumeSeekBarSet, so a later call with a
                // negative volume can send the last position. A skip count of 0 makes this modulo
                // throw ArithmeticException.
                if (this.volumeSeekBarCount % this.volumeSeekBarSkipCount == 0) {
                    this.volumeSeekBarSet = true;
                    this.smaiData.volumeIntercom = this.smaiData.currentVolumeIntercom;
                    this.smaiData.startThreadInputStreamCheck();
                    this.smaiData.dataReceiveType = 201;
                    this.smaiData.writeData(201);
                } else {
                    this.volumeSeekBarSet = false;
                }
            }
        } else if (productType == 1) {
            if (volume < 0) {
                if (!this.volumeSeekBarSet) {
                    try {
                        this.atData.volumeIntercom = this.atData.volumeIntercomCurrent;
                        this.atData.threadConnect.write(1003);
                    } catch (Exception e) {
                    }
                }
            } else {
                // The AT volume is an offset from the device minimum, clamped to the device
                // maximum: with min 2, max 15 and a seek bar value 5, 7 is stored; a value of 20
                // gives 15.
                this.atData.volumeIntercomCurrent = this.atData.volumeIntercomMin + volume;
                if (this.atData.volumeIntercomCurrent < this.atData.volumeIntercomMin) {
                    this.atData.volumeIntercomCurrent = this.atData.volumeIntercomMin;
                } else if (this.atData.volumeIntercomCurrent > this.atData.volumeIntercomMax) {
                    this.atData.volumeIntercomCurrent = this.atData.volumeIntercomMax;
                }
                if (this.volumeSeekBarCount % this.volumeSeekBarSkipCount == 0) {
                    this.volumeSeekBarSet = true;
                    try {
                        // Any exception from the write is dropped here, and volumeSeekBarSet stays
                        // true, so no flush follows for this position.
                        this.atData.volumeIntercom = this.atData.volumeIntercomCurrent;
                        this.atData.threadConnect.write(1003);
                    } catch (Exception e2) {
                    }
                } else {
                    this.volumeSeekBarSet = false;
                }
            }
        }
    }

    /**
     * Returns 0 for protocol types that are neither SMAI nor 1.
     */
    public int getIntercomVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return this.smaiData.currentVolumeIntercom;
        }
        if (productType == 1) {
            return this.atData.volumeIntercomCurrent;
        }
        return 0;
    }

    public int getMaxIntercomVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return this.smaiData.maxVolumeIntercom;
        }
        if (productType == 1) {
            return this.atData.volumeIntercomMax;
        }
        return 0;
    }

    /**
     * The SMAI minimum is always 0, which setSeekDownIntercomVolume also assumes.
     */
    public int getMinIntercomVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return 0;
        }
        if (productType == 1) {
            return this.atData.volumeIntercomMin;
        }
        return 0;
    }

    public void setSeekUpIntercomVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            int max = getMaxIntercomVolume();
            if (this.smaiData.currentVolumeIntercom + 1 > max) {
                this.smaiData.currentVolumeIntercom = max;
                return;
            }
            this.smaiData.currentVolumeIntercom++;
            this.smaiData.volumeIntercom = this.smaiData.currentVolumeIntercom;
            this.smaiData.startThreadInputStreamCheck();
            this.smaiData.dataReceiveType = 201;
            this.smaiData.writeData(201);
        } else if (productType == 1) {
            // The AT path steps from volumeIntercom, the last value sent, and then copies it into
            // volumeIntercomCurrent; the SMAI path steps from currentVolumeIntercom. At the limit
            // the value is pinned and nothing is written.
            if (this.atData.volumeIntercom + 1 > this.atData.volumeIntercomMax) {
                this.atData.volumeIntercom = this.atData.volumeIntercomMax;
                return;
            }
            this.atData.volumeIntercom++;
            this.atData.volumeIntercomCurrent = this.atData.volumeIntercom;
            this.atData.threadConnect.write(1003);
        }
    }

    public void setSeekDownIntercomVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            // At 0 the value is pinned and nothing is sent.
            if (this.smaiData.currentVolumeIntercom - 1 < 0) {
                this.smaiData.currentVolumeIntercom = 0;
                return;
            }
            this.smaiData.currentVolumeIntercom--;
            this.smaiData.volumeIntercom = this.smaiData.currentVolumeIntercom;
            this.smaiData.startThreadInputStreamCheck();
            this.smaiData.dataReceiveType = 201;
            this.smaiData.writeData(201);
        } else if (productType == 1) {
            if (this.atData.volumeIntercom - 1 < this.atData.volumeIntercomMin) {
                this.atData.volumeIntercom = this.atData.volumeIntercomMin;
                return;
            }
            this.atData.volumeIntercom--;
            this.atData.volumeIntercomCurrent = this.atData.volumeIntercom;
            this.atData.threadConnect.write(1003);
        }
    }

    // A negative volume sends the current value if the last seek bar position was not sent yet
    public void setPhoneVolume(int volume) {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            if (volume < 0) {
                if (!this.volumeSeekBarSet) {
                    this.smaiData.volumePhone = this.smaiData.currentVolumePhone;
                    this.smaiData.startThreadInputStreamCheck();
                    this.smaiData.dataReceiveType = 201;
                    this.smaiData.writeData(201);
                }
            } else {
                this.smaiData.currentVolumePhone = volume;
                int max = getMaxPhoneVolume();
                if (this.smaiData.currentVolumePhone < 0) {
                    this.smaiData.currentVolumePhone = 0;
                } else if (this.smaiData.currentVolumePhone > max) {
                    this.smaiData.currentVolumePhone = max;
                }
                if (this.volumeSeekBarCount % this.volumeSeekBarSkipCount == 0) {
                    this.volumeSeekBarSet = true;
                    this.smaiData.volumePhone = this.smaiData.currentVolumePhone;
                    this.smaiData.startThreadInputStreamCheck();
                    this.smaiData.dataReceiveType = 201;
                    this.smaiData.writeData(201);
                } else {
                    this.volumeSeekBarSet = false;
                }
            }
        } else if (productType == 1) {
            if (volume < 0) {
                if (!this.volumeSeekBarSet) {
                    try {
                        this.atData.volumeHeadset = this.atData.volumeHeadsetCurrent;
                        this.atData.threadConnect.write(1005);
                    } catch (Exception e) {
                    }
                }
            } else {
                // Same offset rule as intercom: the headset minimum plus the seek bar value,
                // clamped to the headset maximum.
                this.atData.volumeHeadsetCurrent = this.atData.volumeHeadsetMin + volume;
                if (this.atData.volumeHeadsetCurrent < this.atData.volumeHeadsetMin) {
                    this.atData.volumeHeadsetCurrent = this.atData.volumeHeadsetMin;
                } else if (this.atData.volumeHeadsetCurrent > this.atData.volumeHeadsetMax) {
                    this.atData.volumeHeadsetCurrent = this.atData.volumeHeadsetMax;
                }
                if (this.volumeSeekBarCount % this.volumeSeekBarSkipCount == 0) {
                    this.volumeSeekBarSet = true;
                    try {
                        // Any exception from the write is dropped, and volumeSeekBarSet stays
                        // true.
                        this.atData.volumeHeadset = this.atData.volumeHeadsetCurrent;
                        this.atData.threadConnect.write(1005);
                    } catch (Exception e2) {
                    }
                } else {
                    this.volumeSeekBarSet = false;
                }
            }
        }
    }

    /**
     * Returns 0 for protocol types that are neither SMAI nor 1.
     */
    public int getPhoneVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return this.smaiData.currentVolumePhone;
        }
        if (productType == 1) {
            return this.atData.volumeHeadsetCurrent;
        }
        return 0;
    }

    public int getMaxPhoneVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return this.smaiData.maxVolumePhone;
        }
        if (productType == 1) {
            return this.atData.volumeHeadsetMax;
        }
        return 0;
    }

    // Phone, music, FM radio and mix volume handling: reading the current, minimum and maximum levels,
    // and setting or stepping them for either the SMAI or the AT protocol.

	/**
	 * The lowest phone level is 0 for SMAI. For AT it is volumeHeadsetMin on type 1 and 0 for
	 * every other type.
	 */
	public int getMinPhoneVolume()
	{
		// The protocol type is read before the SMAI check but is used only on the AT side.
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
			return 0;
		else
		{
			switch(typeProtocol)
			{
				case 1 : return atData.volumeHeadsetMin;
				default : return 0;
			}
		}
	}

	/**
	 * Raises the phone level by one and sends it, unless the level is already at the maximum.
	 */
	public void setSeekUpPhoneVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			int maxVolumePhone = getMaxPhoneVolume();

			//최대 볼륨값이 되면 이벤트 처리
			if( (smaiData.currentVolumePhone + 1) > maxVolumePhone) 
			{
				// At the top the level is only clamped, and nothing is written.
				smaiData.currentVolumePhone =  maxVolumePhone;
			}
			else //볼륨 증가값이 최대값(maxVolumePhone)이 넘어가지 않음
			{
				smaiData.currentVolumePhone++;
				smaiData.volumePhone = smaiData.currentVolumePhone;
				smaiData.startThreadInputStreamCheck();
				// Every SMAI write in this class follows the same order: start the input stream
				// check, set dataReceiveType to 201, then call writeData(201).
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					// At the maximum the level is only clamped and nothing is written. Otherwise
					// the level steps, is mirrored into volumeHeadsetCurrent and is written. There
					// is no exception handling here, so a failing write reaches the caller.
					if( (atData.volumeHeadset + 1) > atData.volumeHeadsetMax)
					{
						atData.volumeHeadset = atData.volumeHeadsetMax;		
					}
					else
					{
						atData.volumeHeadset++;
						atData.volumeHeadsetCurrent = atData.volumeHeadset;
						atData.threadConnect.write(1005);
					}
					break;
				default	:			
					break;
			}
		}
	}

	/**
	 * Lowers the phone level by one and sends it, unless the level is already at the minimum.
	 */
	public void setSeekDownPhoneVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			// The SMAI floor is always 0 for every product.
			if( (smaiData.currentVolumePhone - 1) < 0) //최소 값 0 보다 작으면
			{
				smaiData.currentVolumePhone = 0;		
			}
			else
			{
				smaiData.currentVolumePhone--;
				smaiData.volumePhone = smaiData.currentVolumePhone;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					if( (atData.volumeHeadset - 1) < atData.volumeHeadsetMin) //최소 값보다 작으면
					{
						atData.volumeHeadset = atData.volumeHeadsetMin;		
					}
					else
					{
						atData.volumeHeadset--;
						atData.volumeHeadsetCurrent = atData.volumeHeadset;
						atData.threadConnect.write(1005);
					}
					break;
				default	:			
					break;
			}
		}
	}

	/**
	 * Sets the music level from a seek bar position, sending it at most once per
	 * volumeSeekBarSkipCount calls. A negative input flushes the stored level instead of setting a
	 * new one.
	 */
	public void setMusicVolume(int volume)
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			//음수 값이면 아직 전송되지 않은 현재 값을 전송
			if(volume < 0)
			{
				// A negative volume asks for the stored level to be sent. It is skipped when the
				// last call already sent it.
				if(volumeSeekBarSet == false)
				{
					smaiData.volumeMusic = smaiData.currentVolumeMusic;
					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
			}
			else
			{
				smaiData.currentVolumeMusic = volume;

				int volumeMusic = smaiData.currentVolumeMusic;

				if(smaiData.currentVolumeMusic < 0) //최소 값 0 보다 작으면
				{
					smaiData.currentVolumeMusic = 0;
				}
				else if(smaiData.currentVolumeMusic > volumeMusic)
				{
					smaiData.currentVolumeMusic = volumeMusic;
				}

				//volumeSeekBarSkipCount 번에 한 번만 전송
				if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
				{
					volumeSeekBarSet = true;
					smaiData.volumeMusic = smaiData.currentVolumeMusic;
					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
				else
				{
					volumeSeekBarSet = false;
				}
			}

		}
		else
		{
			// On AT, only protocol type 1 is handled, and any other type ignores the call.
			switch(typeProtocol)
			{
				case 1 :
				{
					//음수 값이면 아직 전송되지 않은 현재 값을 전송
					if(volume < 0)
					{
						if(volumeSeekBarSet == false)
						{
							// A write failure is swallowed here. The stored level is kept either
							// way.
							try
							{
								atData.volumeMusic = atData.volumeMusicCurrent;
								atData.threadConnect.write(1006);
							} 
							catch (Exception e)
							{

							}
						}
					}
					else
					{
						// On AT the input is an offset from the minimum, while getMusicVolume
						// returns the absolute level. With volumeMusicMin 2 and volumeMusicMax 15,
						// an input of 5 stores 7, and an input of 20 gives 22, which is clamped to
						// 15.
						atData.volumeMusicCurrent = atData.volumeMusicMin + volume;

						if(atData.volumeMusicCurrent < atData.volumeMusicMin) //최소 값보다 작으면
						{
							atData.volumeMusicCurrent = atData.volumeMusicMin;
						}
						else if(atData.volumeMusicCurrent > atData.volumeMusicMax)
						{
							atData.volumeMusicCurrent = atData.volumeMusicMax;
						}

						//volumeSeekBarSkipCount 번에 한 번만 전송
						if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
						{
							volumeSeekBarSet = true;
							try
							{
								atData.volumeMusic = atData.volumeMusicCurrent;
								atData.threadConnect.write(1006);
							} 
							catch (Exception e) 
							{

							}
						}
						else
						{
							volumeSeekBarSet = false;
						}
					}
				}
				break;
			}

		}
	}

	/**
	 * Returns the stored level, whether or not it was sent. AT types other than 1 report 0.
	 */
	public int getMusicVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = smaiData.currentVolumeMusic;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMusicCurrent;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * AT types other than 1 report 0 here as well.
	 */
	public int getMaxMusicVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = smaiData.maxVolumeMusic;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMusicMax;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * The SMAI floor is fixed at 0. On AT, volumeMusicMin is also the base that setMusicVolume
	 * adds its input to.
	 */
	public int getMinMusicVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = 0;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMusicMin;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * Steps music up by one. It sends only when the level actually changes.
	 */
	public void setSeekUpMusicVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			int maxVolumeMusic = getMaxMusicVolume();

			//볼륨값이 최대가 되면 이벤트 처리
			if( (smaiData.currentVolumeMusic + 1) > maxVolumeMusic)
			{
				smaiData.currentVolumeMusic = maxVolumeMusic;		
			}
			else
			{
				smaiData.currentVolumeMusic++;
				smaiData.volumeMusic = smaiData.currentVolumeMusic;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					// Stepping starts from volumeMusic, the last value sent, not from
					// volumeMusicCurrent. A level that a drag stored but never sent is overwritten
					// by the step.
					if( (atData.volumeMusic + 1) > atData.volumeMusicMax)
					{	
						atData.volumeMusic = atData.volumeMusicMax;		
					}
					else
					{
						atData.volumeMusic++;
						atData.volumeMusicCurrent = atData.volumeMusic;
						atData.threadConnect.write(1006);
					}
					break;
				default	:			
					break;
			}
		}
	}

	/**
	 * Steps music down by one. It sends only when the level actually changes.
	 */
	public void setSeekDownMusicVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			if( (smaiData.currentVolumeMusic - 1) < 0) //최소 값 0 보다 작으면
			{
				smaiData.currentVolumeMusic = 0;		
			}
			else
			{
				smaiData.currentVolumeMusic--;
				smaiData.volumeMusic = smaiData.currentVolumeMusic;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					if( (atData.volumeMusic - 1) < atData.volumeMusicMin) //최소 값보다 작으면
					{
						atData.volumeMusic = atData.volumeMusicMin;		
					}
					else
					{
						atData.volumeMusic--;
						atData.volumeMusicCurrent = atData.volumeMusic;
						atData.threadConnect.write(1006);
					}
					break;
				default	:			
					break;
			}
		}
	}

	/**
	 * This is the FM counterpart of setMusicVolume, with the same throttle and the same
	 * negative-input flush.
	 */
	public void setFMVolume(int volume)
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			//음수 값이면 아직 전송되지 않은 현재 값을 전송
			if(volume < 0)
			{
				if(volumeSeekBarSet == false)
				{
					smaiData.volumeFMRadio = smaiData.currentVolumeFMRadio;
					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
			}
			else
			{
				smaiData.currentVolumeFMRadio = volume;

				int volumeFMRadio = smaiData.currentVolumeFMRadio;

				if(smaiData.currentVolumeFMRadio < 0) //최소 값 0 보다 작으면
				{
					smaiData.currentVolumeFMRadio = 0;
				}
				else if(smaiData.currentVolumeFMRadio > volumeFMRadio)
				{
					smaiData.currentVolumeFMRadio = volumeFMRadio;
				}

				//volumeSeekBarSkipCount 번에 한 번만 전송
				if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
				{
					volumeSeekBarSet = true;
					smaiData.volumeFMRadio = smaiData.currentVolumeFMRadio;
					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
				else
				{
					volumeSeekBarSet = false;
				}
			}

		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
				{
					//음수 값이면 아직 전송되지 않은 현재 값을 전송
					if(volume < 0)
					{
						if(volumeSeekBarSet == false)
						{
							try
							{
								atData.volumeFMRadio = atData.volumeFMRadioCurrent;
								atData.threadConnect.write(1004);
							} catch (Exception e)
							{

							}
						}
					}
					else
					{
						// FM uses the same offset rule as music, so an input of 0 means
						// volumeFMRadioMin.
						atData.volumeFMRadioCurrent = atData.volumeFMRadioMin + volume;

						if(atData.volumeFMRadioCurrent < atData.volumeFMRadioMin) //최소 값보다 작으면
						{
							atData.volumeFMRadioCurrent = atData.volumeFMRadioMin;
						}
						else if(atData.volumeFMRadioCurrent > atData.volumeFMRadioMax)
						{
							atData.volumeFMRadioCurrent = atData.volumeFMRadioMax;
						}

						//volumeSeekBarSkipCount 번에 한 번만 전송
						if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
						{
							volumeSeekBarSet = true;
							try
							{
								atData.volumeFMRadio = atData.volumeFMRadioCurrent;
								atData.threadConnect.write(1004);
							} catch (Exception e){}
						}
						else
						{
							volumeSeekBarSet = false;
						}
					}
				}
				break;
			}

		}
	}

	/**
	 * Returns the stored FM level, sent or not.
	 */
	public int getFMVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = smaiData.currentVolumeFMRadio;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeFMRadioCurrent;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	public int getMaxFMVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = smaiData.maxVolumeFMRadio;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeFMRadioMax;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * The SMAI floor is fixed at 0. On AT, volumeFMRadioMin is the base for setFMVolume.
	 */
	public int getMinFMVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = 0;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeFMRadioMin;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	public void setSeekUpFMVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			int maxVolumeFMRadio = getMaxFMVolume();

			//볼륨값이 최대가 되면 이벤트 처리
			if( (smaiData.currentVolumeFMRadio + 1) > maxVolumeFMRadio)
			{
				smaiData.currentVolumeFMRadio = maxVolumeFMRadio;		
			}
			else
			{
				smaiData.currentVolumeFMRadio++;
				smaiData.volumeFMRadio = smaiData.currentVolumeFMRadio;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					if( (atData.volumeFMRadio + 1) > atData.volumeFMRadioMax)
					{	
						atData.volumeFMRadio = atData.volumeFMRadioMax;		
					}
					else
					{
						atData.volumeFMRadio++;
						atData.volumeFMRadioCurrent = atData.volumeFMRadio;
						atData.threadConnect.write(1004);
					}
					break;
				default	:			
					break;
			}
		}
	}

	public void setSeekDownFMVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			if( (smaiData.currentVolumeFMRadio - 1) < 0) //최소 값 0 보다 작으면
			{
				smaiData.currentVolumeFMRadio = 0;		
			}
			else
			{
				smaiData.currentVolumeFMRadio--;
				smaiData.volumeFMRadio = smaiData.currentVolumeFMRadio;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			}
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					if( (atData.volumeFMRadio - 1) < atData.volumeFMRadioMin) //최소 값보다 작으면
					{
						atData.volumeFMRadio = atData.volumeFMRadioMin;		
					}
					else
					{
						atData.volumeFMRadio--;
						atData.volumeFMRadioCurrent = atData.volumeFMRadio;
						atData.threadConnect.write(1004);
					}
					break;
				default	:			
					break;
			}
		}
	}

	/**
	 * Sets the mix level, or the tone level on product types 13 and 14, using the same throttle
	 * and negative-input flush as music.
	 */
	public void setMixVolume(int volume)
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		SenaNeoProductMenuTypeURLSize typeURLSizeVolume   = getTypeURLSizeVolumeForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			// Product types 13 and 14 keep their level in the tone fields, and all other SMAI
			// types use the mix fields. getMixVolume, getMaxMixVolume and setSeekUpMixVolume
			// branch on the same two types, so a change here must be matched there.
			int typeProduct = typeURLSizeVolume.type;
			//음수 값이면 아직 전송되지 않은 현재 값을 전송
			if(volume < 0)
			{
				if(volumeSeekBarSet == false)
				{
					//제품 타입 13, 14는 Mix 대신 Tone 볼륨을 사용
					if ((typeProduct == 13)||(typeProduct == 14))
					{
						smaiData.volumeTone = smaiData.currentVolumeTone;
					}
					else
					{
						smaiData.volumeMix = smaiData.currentVolumeMix;
					}

					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
			}
			else
			{
				if ((typeProduct == 13)||(typeProduct == 14))
				{
					smaiData.currentVolumeTone = volume;

					int volumeTone = smaiData.currentVolumeTone;

					if(smaiData.currentVolumeTone < 0) //최소 값 0 보다 작으면
					{
						smaiData.currentVolumeTone = 0;
					}
					else if(smaiData.currentVolumeTone > volumeTone)
					{
						smaiData.currentVolumeTone = volumeTone;
					}
				}
				else
				{
					smaiData.currentVolumeMix = volume;

					int volumeMix = smaiData.currentVolumeMix;

					if(smaiData.currentVolumeMix < 0) //최소 값 0 보다 작으면
					{
						smaiData.currentVolumeMix = 0;
					}
					else if(smaiData.currentVolumeMix > volumeMix)
					{
						smaiData.currentVolumeMix = volumeMix;
					}
				}

				//volumeSeekBarSkipCount 번에 한 번만 전송
				if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
				{
					volumeSeekBarSet = true;

					if ((typeProduct == 13)||(typeProduct == 14))
					{
						smaiData.volumeMix = smaiData.currentVolumeTone;
					}
					else
					{
						smaiData.volumeMix = smaiData.currentVolumeMix;
					}

					smaiData.startThreadInputStreamCheck();
					smaiData.dataReceiveType = 201;
					smaiData.writeData(201);
				}
				else
				{
					volumeSeekBarSet = false;
				}
			}

		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
				{
					//음수 값이면 아직 전송되지 않은 현재 값을 전송
					if(volume < 0)
					{
						if(volumeSeekBarSet == false)
						{
							try
							{
								atData.volumeMix = atData.volumeMixCurrent;
								atData.threadConnect.write(1007);
							} catch (Exception e)
							{

							}
						}
					}
					else
					{
						// Mix uses the same offset rule, so an input of 0 means volumeMixMin.
						atData.volumeMixCurrent = atData.volumeMixMin + volume;

						if(atData.volumeMixCurrent < atData.volumeMixMin) //최소 값보다 작으면
						{
							atData.volumeMixCurrent = atData.volumeMixMin;
						}
						else if(atData.volumeMixCurrent > atData.volumeMixMax)
						{
							atData.volumeMixCurrent = atData.volumeMixMax;
						}

						//volumeSeekBarSkipCount 번에 한 번만 전송
						if(volumeSeekBarCount%volumeSeekBarSkipCount == 0)
						{
							volumeSeekBarSet = true;
							try
							{
								atData.volumeMix = atData.volumeMixCurrent;
								atData.threadConnect.write(1007);
							} catch (Exception e){}
						}
						else
						{
							volumeSeekBarSet = false;
						}
					}
				}
				break;
			}

		}
	}

	/**
	 * Returns the tone level for SMAI types 13 and 14, and the mix level for every other SMAI
	 * type.
	 */
	public int getMixVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			SenaNeoProductMenuTypeURLSize typeURLSizeVolume = getTypeURLSizeVolumeForIndexSenaProduct();
			int typeProduct = typeURLSizeVolume.type;

			if ((typeProduct == 13)||(typeProduct == 14))
				volume = smaiData.currentVolumeTone;
			else
				volume = smaiData.currentVolumeMix;

		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMixCurrent;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	public int getMaxMixVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			SenaNeoProductMenuTypeURLSize typeURLSizeVolume = getTypeURLSizeVolumeForIndexSenaProduct();
			int typeProduct = typeURLSizeVolume.type;

			if ((typeProduct == 13)||(typeProduct == 14))
				volume = smaiData.maxVolumeTone;
			else
				volume = smaiData.maxVolumeMix;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMixMax;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * The SMAI floor is 0 for both the mix and tone levels.
	 */
	public int getMinMixVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;
		int volume = 0;

		if(isSMAIProtocol() == true)
		{
			volume = 0;
		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					volume = atData.volumeMixMin;
					break;
				default	: 			
					break;
			}
		}

		return volume;
	}

	/**
	 * Steps the mix level up by one, or the tone level on types 13 and 14.
	 */
	public void setSeekUpMixVolume()
	{
		SenaNeoProductMenuTypeURLSize typeURLSizeProtocol = getTypeURLSizeProtocolForIndexSenaProduct();
		int typeProtocol = typeURLSizeProtocol.type;

		if(isSMAIProtocol() == true)
		{
			SenaNeoProductMenuTypeURLSize typeURLSizeVolume = getTypeURLSizeVolumeForIndexSenaProduct();
			int typeProduct = typeURLSizeVolume.type;

			// For types 13 and 14 this returns maxVolumeTone, so the tone comparison below uses
			// the tone limit.
			int maxVolumeMix = getMaxMixVolume();

			//볼륨값이 최대가 되면 최대값으로 맞추고 전송하지 않음
			if ((typeProduct == 13)||(typeProduct == 14))
			{
				if( (smaiData.currentVolumeTone + 1) > maxVolumeMix)
				{
					smaiData.currentVolumeTone = maxVolumeMix;
					// Returning here skips the shared write below, so reaching the maximum sends
					// nothing.
					return;
				}
				else
				{
					smaiData.currentVolumeTone++;
					smaiData.volumeTone = smaiData.currentVolumeTone;
				}
			}
			else
			{
				if( (smaiData.currentVolumeMix + 1) > maxVolumeMix)
				{
					smaiData.currentVolumeMix = maxVolumeMix;
					return;
				}
				else
				{
					smaiData.currentVolumeMix++;
					smaiData.volumeMix = smaiData.currentVolumeMix;
				}
			}

			// This point is reached only after one of the two branches above stepped the level up.
			smaiData.startThreadInputStreamCheck();
			smaiData.dataReceiveType = 201;
			smaiData.writeData(201);

		}
		else
		{
			switch(typeProtocol)
			{
				case 1 :
					// Stepping starts from volumeMix, the last value sent, not from
					// volumeMixCurrent.
					if( (atData.volumeMix + 1) > atData.volumeMixMax)
					{	
						atData.volumeMix = atData.volumeMixMax;		
					}
					else
					{
						atData.volumeMix++;
						atData.volumeMixCurrent = atData.volumeMix;
						atData.threadConnect.write(1007);
					}
					break;
				default	:			
					break;
			}
		}
	}

    /*
     * Holds the state of both intercom protocols. Every volume method branches on isSMAIProtocol().
     * Otherwise it acts only when the protocol entry's type is 1, and for any other type setters do
     * nothing and getters return 0.
     */

		public void setSeekDownMixVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				int productVolumeType = getTypeURLSizeVolumeForIndexSenaProduct().type;
				// Volume types 13 and 14 step the tone level instead of the mix level. Both share
				// write code 201.
				if (productVolumeType == 13
						|| productVolumeType == 14) {
					// At the floor, the level is pinned and the method returns before any write,
					// so no redundant packet is sent.
					if (smaiData.currentVolumeTone - 1 < 0) {
						smaiData.currentVolumeTone = 0;
						return; // don't need to go any further
					}
					// TONE decrement
					smaiData.currentVolumeTone = smaiData.currentVolumeTone - 1;
					smaiData.volumeTone = smaiData.currentVolumeTone;
				} else {
					if (smaiData.currentVolumeMix - 1 < 0) {
						smaiData.currentVolumeMix = 0;
						return; // don't need to go any further
					}
					// MIX decrement
					smaiData.currentVolumeMix = smaiData.currentVolumeMix - 1;
					smaiData.volumeMix = smaiData.currentVolumeMix;
				}
				// This is the send sequence shared by every SMAI change: start the input stream
				// check, set dataReceiveType to 201, then write 201. Keep dataReceiveType equal to
				// the code being written.
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					// The AT mix floor is volumeMixMin, not 0. This method has no upper bound
					// because it only decreases.
					if (atData.volumeMix - 1 < atData.volumeMixMin) {
						atData.volumeMix = atData.volumeMixMin;
						return; // don't need to go any further
					}
					// VOLUME DOWN
					atData.volumeMix = atData.volumeMix - 1;
					atData.volumeMixCurrent = atData.volumeMix;
					// Unlike the seek bar setters, this write is not inside try/catch, so its
					// exceptions reach the caller.
					atData.threadConnect
							.write(1007);
				}
			}
		}

		public void setAuxVolume(int vol) {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				// A negative vol marks the end of a drag. The last clamped level is sent only if
				// the previous drag event did not already send it, so the final position always
				// reaches the device once.
				if (vol < 0) {
					if (!volumeSeekBarSet) {
						smaiData.volumeAux = smaiData.currentVolumeAux;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					}
				} else {
					// The SMAI vol is the absolute level. It is clamped to 0..getMaxAuxVolume(),
					// with no offset.
					smaiData.currentVolumeAux = vol;
					int maxVolume = getMaxAuxVolume();
					if (smaiData.currentVolumeAux < 0) {
						smaiData.currentVolumeAux = 0;
					} else if (smaiData.currentVolumeAux > maxVolume) {
						smaiData.currentVolumeAux = maxVolume;
					}

					// Throttles writes while the seek bar is dragged. A value is sent only when
					// volumeSeekBarCount is a multiple of volumeSeekBarSkipCount (with 3, on
					// counts 0, 3, 6 and so on), and volumeSeekBarSet records whether this call
					// sent it. Nothing in this class changes volumeSeekBarCount, so the caller
					// must advance it.
					if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
						volumeSeekBarSet = true;
						smaiData.volumeAux = smaiData.currentVolumeAux;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					} else {
						volumeSeekBarSet = false;
					}
				}
				} else {
					if (productType == 1) {
						if (vol < 0) {
							// Exceptions from the AT write are caught and dropped, and the level
							// fields keep their new values either way.
							if (!volumeSeekBarSet) {
								try {
									atData.volumeAux = atData.volumeAuxCurrent;
									atData.threadConnect
											.write(1008);
								} catch (Exception e) {
								}
							}
						} else {
							// The AT vol is an offset from the minimum. The seek bar starts at 0
							// and the device range starts at volumeAuxMin. For example, with min 1
							// and max 16, vol 5 gives 6, and vol 20 gives 21, which is clamped to
							// 16.
							atData.volumeAuxCurrent = vol + atData.volumeAuxMin;
							int minVolume = atData.volumeAuxMin;
							int maxVolume = atData.volumeAuxMax;
							if (atData.volumeAuxCurrent < minVolume) {
								atData.volumeAuxCurrent = minVolume;
							} else if (atData.volumeAuxCurrent > maxVolume) {
								atData.volumeAuxCurrent = maxVolume;
							}
							if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
								volumeSeekBarSet = true;
								try {
									atData.volumeAux = atData.volumeAuxCurrent;
									atData.threadConnect
											.write(1008);
								} catch (Exception e) {
								}
							} else {
								volumeSeekBarSet = false;
							}
						}
					}
				}
		}

		public int getAuxVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.currentVolumeAux;
			} else {
				if (productType == 1) {
					// Returns the absolute AT level, not the offset that setAuxVolume takes.
					// Subtract getMinAuxVolume() to get a seek bar position.
					result = atData.volumeAuxCurrent;
				}
			}
			return result;
		}

		public int getMaxAuxVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.maxVolumeAux;
			} else {
				if (productType == 1) {
					result = atData.volumeAuxMax;
				}
			}
			// Returns 0 when neither protocol branch applies, so a seek bar built from it would
			// have an empty range.
			return result;
		}

		public int getMinAuxVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			// The SMAI range always starts at 0. Only the AT protocol has a device-specific
			// minimum.
			if (isSMAIProtocol()) {
				result = 0;
			} else {
				if (productType == 1) {
					result = atData.volumeAuxMin;
				}
			}
			return result;
		}

		public void setSeekUpAuxVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				int maxVolume = getMaxAuxVolume();
				// SMAI seek steps start from currentVolumeAux. The bound comes from
				// getMaxAuxVolume(), which is maxVolumeAux on this path.
				if (smaiData.currentVolumeAux + 1 > maxVolume) {
					smaiData.currentVolumeAux = maxVolume;
					return; // don't need to go any further
				}
				// AUX increment
				smaiData.currentVolumeAux = smaiData.currentVolumeAux + 1;
				smaiData.volumeAux = smaiData.currentVolumeAux;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					// AT seek steps start from volumeAux, the last sent level, and then copy it
					// into volumeAuxCurrent. A drag that changed only volumeAuxCurrent is not the
					// base here.
					if (atData.volumeAux + 1 > atData.volumeAuxMax) {
						atData.volumeAux = atData.volumeAuxMax;
						return; // don't need to go any further
					}
					// VOLUME UP
					atData.volumeAux = atData.volumeAux + 1;
					atData.volumeAuxCurrent = atData.volumeAux;
					atData.threadConnect
							.write(1008);
				}
			}
		}

		public void setSeekDownAuxVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				if (smaiData.currentVolumeAux - 1 < 0) {
					smaiData.currentVolumeAux = 0;
					return; // don't need to go any further
				}
				// AUX decrement
				smaiData.currentVolumeAux = smaiData.currentVolumeAux - 1;
				smaiData.volumeAux = smaiData.currentVolumeAux;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					if (atData.volumeAux - 1 < atData.volumeAuxMin) {
						atData.volumeAux = atData.volumeAuxMin;
						return; // don't need to go any further
					}
					// VOLUME DOWN
					atData.volumeAux = atData.volumeAux - 1;
					atData.volumeAuxCurrent = atData.volumeAux;
					atData.threadConnect
							.write(1008);
				}
			}
		}

		public void setAmbientVolume(int vol) {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				if (vol < 0) {
					if (!volumeSeekBarSet) {
						smaiData.volumeAmbient = smaiData.currentVolumeAmbient;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					}
				} else {
					smaiData.currentVolumeAmbient = vol;
					int maxVolume = getMaxAmbientVolume();
					if (smaiData.currentVolumeAmbient < 0) {
						smaiData.currentVolumeAmbient = 0;
					} else if (smaiData.currentVolumeAmbient > maxVolume) {
						smaiData.currentVolumeAmbient = maxVolume;
					}
					if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
						volumeSeekBarSet = true;
						smaiData.volumeAmbient = smaiData.currentVolumeAmbient;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					} else {
						volumeSeekBarSet = false;
					}
				}
			} else {
				if (productType == 1) {
					if (vol < 0) {
						if (!volumeSeekBarSet) {
							try {
								atData.volumeAmbient = atData.volumeAmbientCurrent;
								atData.threadConnect
										.write(1009);
							} catch (Exception e) {
							}
						}
					} else {
						// Offset from volumeAmbientMin, then clamped to min..max. For example,
						// with min 0 and max 9, vol 12 gives 9.
						atData.volumeAmbientCurrent = vol + atData.volumeAmbientMin;
						int minVolume = atData.volumeAmbientMin;
						int maxVolume = atData.volumeAmbientMax;
						if (atData.volumeAmbientCurrent < minVolume) {
							atData.volumeAmbientCurrent = minVolume;
						} else if (atData.volumeAmbientCurrent > maxVolume) {
							atData.volumeAmbientCurrent = maxVolume;
						}
						if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
							volumeSeekBarSet = true;
							try {
								atData.volumeAmbient = atData.volumeAmbientCurrent;
								atData.threadConnect
										.write(1009);
							} catch (Exception e) {
							}
						} else {
							volumeSeekBarSet = false;
						}
					}
				}
			}
		}

		public int getAmbientVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.currentVolumeAmbient;
			} else {
				if (productType == 1) {
					result = atData.volumeAmbientCurrent;
				}
			}
			return result;
		}

		public int getMaxAmbientVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.maxVolumeAmbient;
			} else {
				if (productType == 1) {
					result = atData.volumeAmbientMax;
				}
			}
			return result;
		}

		public int getMinAmbientVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = 0;
			} else {
				if (productType == 1) {
					result = atData.volumeAmbientMin;
				}
			}
			return result;
		}

		public void setSeekUpAmbientVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				int maxVolume = getMaxAmbientVolume();
				if (smaiData.currentVolumeAmbient + 1 > maxVolume) {
					smaiData.currentVolumeAmbient = maxVolume;
					return; // don't need to go any further
				}
				// AMBIENT increment
				smaiData.currentVolumeAmbient = smaiData.currentVolumeAmbient + 1;
				smaiData.volumeAmbient = smaiData.currentVolumeAmbient;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					// The AT ambient step reads volumeAmbient, the last sent level, and mirrors
					// the result into volumeAmbientCurrent for the getters.
					if (atData.volumeAmbient + 1 > atData.volumeAmbientMax) {
						atData.volumeAmbient = atData.volumeAmbientMax;
						return; // don't need to go any further
					}
					// VOLUME UP
					atData.volumeAmbient = atData.volumeAmbient + 1;
					atData.volumeAmbientCurrent = atData.volumeAmbient;
					atData.threadConnect
							.write(1009);
				}
			}
		}

		public void setSeekDownAmbientVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				if (smaiData.currentVolumeAmbient - 1 < 0) {
					smaiData.currentVolumeAmbient = 0;
					return; // don't need to go any further
				}
				// AMBIENT decrement
				smaiData.currentVolumeAmbient = smaiData.currentVolumeAmbient - 1;
				smaiData.volumeAmbient = smaiData.currentVolumeAmbient;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					if (atData.volumeAmbient - 1 < atData.volumeAmbientMin) {
						atData.volumeAmbient = atData.volumeAmbientMin;
						return; // don't need to go any further
					}
					// VOLUME DOWN
					atData.volumeAmbient = atData.volumeAmbient - 1;
					atData.volumeAmbientCurrent = atData.volumeAmbient;
					atData.threadConnect
							.write(1009);
				}
			}
		}

		public void setUniversalVolume(int vol) {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				if (vol < 0) {
					if (!volumeSeekBarSet) {
						smaiData.volumeUniversal = smaiData.currentVolumeUniversal;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					}
				} else {
					smaiData.currentVolumeUniversal = vol;
					int maxVolume = getMaxUniversalVolume();
					if (smaiData.currentVolumeUniversal < 0) {
						smaiData.currentVolumeUniversal = 0;
					} else if (smaiData.currentVolumeUniversal > maxVolume) {
						smaiData.currentVolumeUniversal = maxVolume;
					}
					if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
						volumeSeekBarSet = true;
						smaiData.volumeUniversal = smaiData.currentVolumeUniversal;
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 201;
						smaiData.writeData(201);
					} else {
						volumeSeekBarSet = false;
					}
				}
			} else {
				if (productType == 1) {
					if (vol < 0) {
						if (!volumeSeekBarSet) {
							try {
								atData.volumeUniversalIntercom = atData.volumeUniversalIntercomCurrent;
								// The universal intercom level uses write code 1009, the same code
								// as ambient volume.
								atData.threadConnect
										.write(1009);
							} catch (Exception e) {
							}
						}
					} else {
						// Offset from the minimum, as with aux. For example, with min 2, vol 0
						// gives 2.
						atData.volumeUniversalIntercomCurrent = vol
								+ atData.volumeUniversalIntercomMin;
						int minVolume = atData.volumeUniversalIntercomMin;
						int maxVolume = atData.volumeUniversalIntercomMax;
						if (atData.volumeUniversalIntercomCurrent < minVolume) {
							atData.volumeUniversalIntercomCurrent = minVolume;
						} else if (atData.volumeUniversalIntercomCurrent > maxVolume) {
							atData.volumeUniversalIntercomCurrent = maxVolume;
						}
						if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
							volumeSeekBarSet = true;
							try {
								atData.volumeUniversalIntercom = atData.volumeUniversalIntercomCurrent;
								atData.threadConnect
										.write(1009);
							} catch (Exception e) {
							}
						} else {
							volumeSeekBarSet = false;
						}
					}
				}
			}
		}

		public int getUniversalVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.currentVolumeUniversal;
			} else {
				if (productType == 1) {
					result = atData.volumeUniversalIntercomCurrent;
				}
			}
			return result;
		}

		public int getMaxUniversalVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = smaiData.maxVolumeUniversal;
			} else {
				if (productType == 1) {
					result = atData.volumeUniversalIntercomMax;
				}
			}
			return result;
		}

		public int getMinUniversalVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				result = 0;
			} else {
				if (productType == 1) {
					result = atData.volumeUniversalIntercomMin;
				}
			}
			return result;
		}

		public void setSeekUpUniversalVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				int maxVolume = getMaxUniversalVolume();
				if (smaiData.currentVolumeUniversal + 1 > maxVolume) {
					smaiData.currentVolumeUniversal = maxVolume;
					return; // don't need to go any further
				}
				// UNIVERSAL increment
				smaiData.currentVolumeUniversal = smaiData.currentVolumeUniversal + 1;
				smaiData.volumeUniversal = smaiData.currentVolumeUniversal;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					// The universal step is bounded by volumeUniversalIntercomMax. At the bound it
					// returns without writing.
					if (atData.volumeUniversalIntercom + 1 > atData.volumeUniversalIntercomMax) {
						atData.volumeUniversalIntercom = atData.volumeUniversalIntercomMax;
						return; // don't need to go any further
					}
					// VOLUME UP
					atData.volumeUniversalIntercom = atData.volumeUniversalIntercom + 1;
					atData.volumeUniversalIntercomCurrent = atData.volumeUniversalIntercom;
					atData.threadConnect
							.write(1009);
				}
			}
		}

		public void setSeekDownUniversalVolume() {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (isSMAIProtocol()) {
				if (smaiData.currentVolumeUniversal - 1 < 0) {
					smaiData.currentVolumeUniversal = 0;
					return; // don't need to go any further
				}
				// UNIVERSAL decrement
				smaiData.currentVolumeUniversal = smaiData.currentVolumeUniversal - 1;
				smaiData.volumeUniversal = smaiData.currentVolumeUniversal;
				smaiData.startThreadInputStreamCheck();
				smaiData.dataReceiveType = 201;
				smaiData.writeData(201);
			} else {
				if (productType == 1) {
					if (atData.volumeUniversalIntercom - 1 < atData.volumeUniversalIntercomMin) {
						atData.volumeUniversalIntercom = atData.volumeUniversalIntercomMin;
						return; // don't need to go any further
					}
					// VOLUME DOWN
					atData.volumeUniversalIntercom = atData.volumeUniversalIntercom - 1;
					atData.volumeUniversalIntercomCurrent = atData.volumeUniversalIntercom;
					atData.threadConnect
							.write(1009);
				}
			}
		}

		/**
		 * Background volume exists only on the AT path. Under SMAI, or with any type other than 1,
		 * this does nothing.
		 */
		public void setBackgroundVolume(int vol) {
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (productType == 1) {
				if (vol < 0) {
					if (!volumeSeekBarSet) {
						try {
							atData.volumeBackground = atData.volumeBackgroundCurrent;
							// Background volume uses write code 1008, the same code as aux volume.
							atData.threadConnect
									.write(1008);
						} catch (Exception e) {
						}
					}
				} else {
					// Offset from volumeBackgroundMin, then clamped to min..max.
					atData.volumeBackgroundCurrent = vol + atData.volumeBackgroundMin;
					int minVolume = atData.volumeBackgroundMin;
					int maxVolume = atData.volumeBackgroundMax;
					if (atData.volumeBackgroundCurrent < minVolume) {
						atData.volumeBackgroundCurrent = minVolume;
					} else if (atData.volumeBackgroundCurrent > maxVolume) {
						atData.volumeBackgroundCurrent = maxVolume;
					}
					if (volumeSeekBarCount % volumeSeekBarSkipCount == 0) {
						volumeSeekBarSet = true;
						try {
							atData.volumeBackground = atData.volumeBackgroundCurrent;
							atData.threadConnect
									.write(1008);
						} catch (Exception e) {
						}
					} else {
						volumeSeekBarSet = false;
					}
				}
			}
		}

		public int getBackgroundVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (productType == 1) {
				result = atData.volumeBackgroundCurrent;
			}
			return result;
		}

		public int getMaxBackgroundVolume() {
			int result = 0;
			int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;

			if (productType == 1) {
				result = atData.volumeBackgroundMax;
			}
			return result;
		}

    /*
     * Holds the state shared across screens for the connected unit: versions, product catalogue, OTA
     * choices and the per-device lists kept in SharedPreferences.
     */

    //------------start OTA-------------//

    /**
     * Background volume exists only on protocol type 1; other products report a minimum of 0.
     */
    public int getMinBackgroundVolume() {
        int rtnValue = 0;
        if(getTypeURLSizeProtocolForIndexSenaProduct().type==1) {
            rtnValue = atData.volumeBackgroundMin;
        }
        return rtnValue;
    }

    /**
     * Steps up by one and sends the change to the unit. At the maximum the value is pinned to the
     * maximum, and neither the current value nor the unit is updated.
     */
    public void setSeekUpBackgroundVolume() {
        if(getTypeURLSizeProtocolForIndexSenaProduct().type==1) {
            if(atData.volumeBackground+1>atData.volumeBackgroundMax) {
                atData.volumeBackground = atData.volumeBackgroundMax;
            } else {
                atData.volumeBackground++;
                atData.volumeBackgroundCurrent = atData.volumeBackground;
                atData.threadConnect.write(0x3F0);
            }
        }
    }

    /**
     * Steps down by one and sends the change to the unit. At the minimum the value is pinned to
     * the minimum, and neither the current value nor the unit is updated.
     */
    public void setSeekDownBackgroundVolume() {
        if(getTypeURLSizeProtocolForIndexSenaProduct().type==1) {
            if(atData.volumeBackground - 1 < atData.volumeBackgroundMin) {
                atData.volumeBackground = atData.volumeBackgroundMin;
            } else {
                atData.volumeBackground--;
                atData.volumeBackgroundCurrent = atData.volumeBackground;
                atData.threadConnect.write(0x3F0);
            }
        }
    }

    public boolean getOTAUrl() {
        boolean rtnValue = false;

        if (getTypeURLSizeOTAForIndexSenaProduct().type == 1) {
            String typeURL = getTypeURLSizeOTAForIndexSenaProduct().url;

            otaUrlList = new ArrayList<>();

            // The url field of the OTA entry is used as a scheme code, not an address. "0" is the
            // main package chosen by language, "1" adds the VP package and "2" adds VP and mesh.
            // Any other code leaves otaUrlList empty, so the method returns false.
            switch (typeURL) {
                //Check bluetooth device + multi language
                case "0":
                    // A negative compare result means the connected unit is older than the latest
                    // release. A language change alone also triggers the download, even when the
                    // versions match.
                    if ((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                        if ((!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0)) {
                            // The package list is indexed by destUnitLanguageType, so that value
                            // must be below packages.size() or get throws.
                            String urlTMP = senaProducts.get(indexSenaProduct).packages.get(destUnitLanguageType).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }
                    break;

                //Check bluetooth device + VP
                case "1":
                    //BT
                    if ((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0)) {
                        if ((!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0)) {
                            // In the split schemes the main firmware always comes from the first
                            // package; only the VP package is picked by language.
                            String urlTMP = senaProducts.get(indexSenaProduct).packages.get(0).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }

                    //VP
                    if ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                        if ((!senaProducts.get(indexSenaProduct).vpPackages.isEmpty()) && senaProducts.get(indexSenaProduct).vpPackages.size() > 0) {
                            String urlTMP = senaProducts.get(indexSenaProduct).vpPackages.get(destUnitLanguageType).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }
                    break;

                //Check bluetooth device + VP + mesh
                case "2":
                    //BT
                    if ((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0)) {
                        if ((!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0)) {
                            String urlTMP = senaProducts.get(indexSenaProduct).packages.get(0).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }

                    //VP
                    if ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                        if ((!senaProducts.get(indexSenaProduct).vpPackages.isEmpty()) && senaProducts.get(indexSenaProduct).vpPackages.size() > 0) {
                            String urlTMP = senaProducts.get(indexSenaProduct).vpPackages.get(destUnitLanguageType).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }

                    //MESH
                    if (!meshVersion.isEmpty() && meshVersion.compare(senaProducts.get(indexSenaProduct).latestMeshVersion, true) < 0) {
                        if ((!senaProducts.get(indexSenaProduct).meshPackages.isEmpty()) && senaProducts.get(indexSenaProduct).meshPackages.size() > 0) {
                            String urlTMP = senaProducts.get(indexSenaProduct).meshPackages.get(0).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }
                    break;
            }
        } else if (getTypeURLSizeOTAForIndexSenaProduct().type == 2) {
            otaUrlList = new ArrayList<>();

            if ((((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType))) ||
                    (!meshVersion.isEmpty() && meshVersion.compare(senaProducts.get(indexSenaProduct).latestMeshVersion, true) < 0) ||
                    (bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) ||
                    (!camVersion.isEmpty() && camVersion.compare(senaProducts.get(indexSenaProduct).latestCamVersion, true) < 0) ||
                    (!im501Version.isEmpty() && im501Version.compare(senaProducts.get(indexSenaProduct).latestIM501Version, true) < 0)) {
                String urlTMP = senaProducts.get(indexSenaProduct).packages.get(destUnitLanguageType).url;
                otaUrlList.add(urlTMP);
            }
        }

        // otaSize mirrors the URL count. For a URL of null the entry is skipped in the type 1
        // checks, so it counts neither toward otaSize nor the result.
        otaSize = otaUrlList.size();
        if (otaSize > 0) {
            rtnValue = true;
        } else {
            rtnValue = false;
        }

        return rtnValue;
    }

    /**
     * Rebuilds otaSizeList from scratch on every call, in two passes over the same scheme code.
     * Entries are appended in the order the checks run.
     */
    public void getOTASize() {
        String typeURL = getTypeURLSizeOTAForIndexSenaProduct().url;
        otaSizeList = new ArrayList<>();

        switch (typeURL) {
            case "0":
                //BT
                if (bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) {
                    int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                    otaSizeList.add(sizeCount);
                }
                break;

            case "1":
                //VP
                if ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                    int sizeCount = senaProducts.get(indexSenaProduct).vpPackages.get(destUnitLanguageType).size;
                    otaSizeList.add(sizeCount);
                }
                break;

            case "2":
                //MESH
                if (!meshVersion.isEmpty() && meshVersion.compare(senaProducts.get(indexSenaProduct).latestMeshVersion, true) < 0) {
                    int sizeCount = senaProducts.get(indexSenaProduct).meshPackages.get(destUnitLanguageType).size;
                    otaSizeList.add(sizeCount);
                }
                break;
        }

        // Second pass over the same scheme, adding the main package size per needed update
        switch (typeURL) {
            //Check bluetooth device + multi language
            case "0":
                if (((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) || (unitLanguageType != destUnitLanguageType))
                        && (!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0)) {
                    int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                    otaSizeList.add(sizeCount);
                }
                break;

            //Check bluetooth device + VP
            case "1":
                if (((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) && (!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0))) {
                    int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                    otaSizeList.add(sizeCount);
                }

                if ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                    if ((!senaProducts.get(indexSenaProduct).vpPackages.isEmpty()) && senaProducts.get(indexSenaProduct).vpPackages.size() > 0) {
                        int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                        otaSizeList.add(sizeCount);
                    }
                }
                break;

            //Check bluetooth device + VP + mesh
            case "2":
                if (((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) && (!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0))) {
                    int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                    otaSizeList.add(sizeCount);
                }

                if ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                    if ((!senaProducts.get(indexSenaProduct).vpPackages.isEmpty()) && senaProducts.get(indexSenaProduct).vpPackages.size() > 0) {
                        int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                        otaSizeList.add(sizeCount);
                    }
                }

                if (!meshVersion.isEmpty() && meshVersion.compare(senaProducts.get(indexSenaProduct).latestMeshVersion, true) < 0) {
                    if ((!senaProducts.get(indexSenaProduct).meshPackages.isEmpty()) && senaProducts.get(indexSenaProduct).meshPackages.size() > 0) {
                        int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                        otaSizeList.add(sizeCount);
                    }
                }
                break;
        }
    }

    /**
     * A type of 0 for either the OTA or the Android OTA entry disables updates for this product,
     * whatever the versions. Otherwise any outdated reported component, or a language change, is
     * enough.
     */
    public boolean needToDoOTA() {
        //Type 0 => There is no ota => not activate

        if ((getTypeURLSizeOTAForIndexSenaProduct().type == 0) ||
                (getTypeURLSizeAndroidOTAForIndexSenaProduct().type == 0))
            return false;
        else {
            return ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) ||
                    (unitLanguageType != senaNeoData.destUnitLanguageType ) ||

                    (!meshVersion.isEmpty() && meshVersion.compare(senaProducts.get(indexSenaProduct).latestMeshVersion, true) < 0) ||

                    (bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) ||

                    (!camVersion.isEmpty() && camVersion.compare(senaProducts.get(indexSenaProduct).latestCamVersion, true) < 0) ||

                    (!im501Version.isEmpty() && im501Version.compare(senaProducts.get(indexSenaProduct).latestIM501Version, true) < 0)
            );
        }
    }

    /**
     * On the settings screen, OTA is offered only for the SMAI protocol and only when the product
     * lists at least one OTA language.
     */
    public boolean needToDoOTAOnSetting() {
        if ((getTypeURLSizeOTAForIndexSenaProduct().type == 0) ||
                (getTypeURLSizeAndroidOTAForIndexSenaProduct().type == 0))
            return false;
        else if ((!isSMAIProtocol()) || (senaProducts.get(indexSenaProduct).otaLanguages.size() <= 0)) {
            return false;
        } else {
            return true;
        }
    }

    // MARK: show preference
    public boolean needToShowOTA() {
        if (!needToDoOTA()) {
            return false;
        }
        for (int i = 0; i < otaSupportedDevices.size(); i++) {
            String supportedDevice = otaSupportedDevices.get(i);
            if (supportedDevice.equals(bluetoothDevice.deviceBDAddress)) {
                return false;
            }
        }
        // Showing the OTA prompt records the address at the front of otaSupportedDevices, so this
        // returns true only once per device address. The list is not saved here, and
        // needToShowNotice checks and fills the same list, so whichever of the two runs first
        // suppresses the other for that device.
        otaSupportedDevices.add(0, bluetoothDevice.deviceBDAddress);

        return true;
    }

    public boolean needToShowNotice() {
        if (bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) >= 0) {
            return false;
        }
        for (int i = 0; i < otaSupportedDevices.size(); i++) {
            String supportedDevice = otaSupportedDevices.get(i);
            if (supportedDevice.equals(bluetoothDevice.deviceBDAddress)) {
                return false;
            }
        }
        // Shares otaSupportedDevices with needToShowOTA; a device already marked by either method
        // gets no notice.
        otaSupportedDevices.add(0, bluetoothDevice.deviceBDAddress);

        return true;
    }

    public boolean needToShowAlexa() {
        if (getTypeURLSizeAlexaForIndexSenaProduct().type == 0) {
            return false;
        }
        for (int i = 0; i < alexaShowedDeviceBDAddresses.size(); i++) {
            String showedDeviceIndex = alexaShowedDeviceBDAddresses.get(i);
            if (showedDeviceIndex.equals(bluetoothDevice.deviceBDAddress)) {
                return false;
            }
        }
        // Unlike the OTA list, the Alexa list is saved right away, so the prompt stays suppressed
        // for this address after a restart.
        alexaShowedDeviceBDAddresses.add(0, bluetoothDevice.deviceBDAddress);
        savePreferencesAlexa();

        return true;
    }

    public void switchMode(int mode) {
        InterfaceForActivity interfaceForActivity = getInterfaceForActivity();
        interfaceForActivity.switchMode(mode);
    }

    public void showPopup(int type, String message) {
        InterfaceForActivity interfaceForActivity = getInterfaceForActivity();
        interfaceForActivity.showPopup(type, message);
    }

    public void showPopup(int type, String title, String message) {
        InterfaceForActivity interfaceForActivity = getInterfaceForActivity();
        interfaceForActivity.showPopup(type, title, message);
    }

    public void hidePopup(int type) {
        InterfaceForActivity interfaceForActivity = getInterfaceForActivity();
        interfaceForActivity.hidePopup(type);
    }

    public void hidePopup() {
        InterfaceForActivity interfaceForActivity = getInterfaceForActivity();
        interfaceForActivity.hidePopup();
    }

    /**
     * Returns the position of the first action whose userPSKey matches, or -1 when none does.
     */
    public int getActionIndexFromOperationIndex(int operationIndex) {
        int actionIndex = -1;

        for (int i = 0; i < deviceSettingActions.size(); i++) {
            SenaNeoDeviceSettingAction deviceSettingAction = deviceSettingActions.get(i);
            if (deviceSettingAction.userPSKey == operationIndex) {
                actionIndex = i;
                break;
            }
        }

        return actionIndex;
    }

    public void setActionCalled(int operationIndex) {
        // Keys outside 0 to size - 1 are ignored even if an action carries them. Every action
        // sharing the key is marked, not just the first.
        if (operationIndex > -1 && operationIndex < deviceSettingActions.size()) {
            for (int i = 0; i < deviceSettingActions.size(); i++) {
                SenaNeoDeviceSettingAction deviceSettingAction = deviceSettingActions.get(i);
                if (deviceSettingAction.userPSKey == operationIndex) {
                    deviceSettingAction.called = true;
                }
            }
        }
    }

    public void readPreferencesAfterConnection() {
        getData().readPreferencesLEDLawAgree();
        getData().readPreferencesAlexa();

        String spName = context.getText(R.string.app_name).toString() + "AfterConnection";
        // Mode 0 is MODE_PRIVATE; the file name is the app name plus a fixed suffix, so changing
        // the app name string orphans the saved data.
        SharedPreferences savedData = context.getSharedPreferences(spName, 0);

        connectedDeviceBDAddresses.clear();

        int index = 0;
        // Reading stops at the first missing index, so stored entries must run without gaps from
        // 00.
        while (true) {
            // Keys are the prefix plus a two-digit index, for example
            // KEY_CONNECTED_DEVICE_BDADDRESS00, then 01. From 100 on, %02d yields three digits.
            String key = String.format("%s%02d", "KEY_CONNECTED_DEVICE_BDADDRESS", index);
            String connectedBDAdress = savedData.getString(key, null);
            if (connectedBDAdress == null) {
                break;
            }
            connectedDeviceBDAddresses.add(connectedBDAdress);
            index++;
        }
    }

    public void savePreferencesAfterConnection() {
        // Any exception before commit leaves the stored list as it was, and the failure is not
        // reported.
        try {
            String spName = context.getText(R.string.app_name).toString() + "AfterConnection";
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, 0).edit();

            // Clearing first removes keys left over from a longer earlier list. Without it, stale
            // trailing entries would be read back.
            editor.clear();

            int count = connectedDeviceBDAddresses.size();
            for (int i = 0; i < count; i++) {
                String key = String.format("%s%02d", "KEY_CONNECTED_DEVICE_BDADDRESS", i);
                editor.putString(key, connectedDeviceBDAddresses.get(i));
            }
            // commit writes synchronously and returns only after the file is updated.
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void readPreferencesLEDLawAgree() {
        String spName = context.getText(R.string.app_name).toString() + "LEDLawAgree";
        SharedPreferences savedData = context.getSharedPreferences(spName, 0);

        // Clears first so that a second read replaces the list instead of appending duplicates.
        lawAgreedDeviceBDAddresses.clear();

        int index = 0;
        while (true) {
            String key = String.format("%s%02d", "KEY_LAW_AGREED_DEVICE_BDADDRESS", index);
            String lawAgreedBDAdress = savedData.getString(key, null);
            if (lawAgreedBDAdress == null) {
                break;
            }
            lawAgreedDeviceBDAddresses.add(lawAgreedBDAdress);
            index++;
        }
    }

    public void savePreferencesLEDLawAgree() {
        try {
            String spName = context.getText(R.string.app_name).toString() + "LEDLawAgree";
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, 0).edit();

            editor.clear();

            int count = lawAgreedDeviceBDAddresses.size();
            for (int i = 0; i < count; i++) {
                String key = String.format("%s%02d", "KEY_LAW_AGREED_DEVICE_BDADDRESS", i);
                editor.putString(key, lawAgreedDeviceBDAddresses.get(i));
            }
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void readPreferencesAlexa() {
        String spName = context.getText(R.string.app_name).toString() + "Alexa";
        SharedPreferences savedData = context.getSharedPreferences(spName, 0);

        alexaShowedDeviceBDAddresses.clear();

        int index = 0;
        while (true) {
            String key = String.format("%s%02d", "KEY_SHOWED_ALEXA", index);
            String alexaShowedBDAdress = savedData.getString(key, null);
            if (alexaShowedBDAdress == null) {
                break;
            }
            alexaShowedDeviceBDAddresses.add(alexaShowedBDAdress);
            index++;
        }
    }

    public void savePreferencesAlexa() {
        try {
            String spName = context.getText(R.string.app_name).toString() + "Alexa";
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, 0).edit();

            editor.clear();

            int count = alexaShowedDeviceBDAddresses.size();
            for (int i = 0; i < count; i++) {
                String key = String.format("%s%02d", "KEY_SHOWED_ALEXA", i);
                editor.putString(key, alexaShowedDeviceBDAddresses.get(i));
            }
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * A network counts as known only when both SSID and IP match. A known pair is neither added
     * again nor re-saved.
     */
    public void addConnectedWifi(SenaNeoWAWifiMode wifi) {
        boolean doesAlreadyExisted = false;

        for (int i = 0; i < connectedWifiModes.size(); i++) {
            SenaNeoConnectedWAWifiMode connectedWifi = connectedWifiModes.get(i);
            if (connectedWifi.ssid.equals(wifi.ssid) && connectedWifi.ipAddress.equals(wifi.ipAddress)) {
                doesAlreadyExisted = true;
                break;
            }
        }
        if (doesAlreadyExisted) {
            return;
        }

        connectedWifiModes.add(new SenaNeoConnectedWAWifiMode(wifi.ssid, wifi.ipAddress));

        savePreferencesConnectedWifi();
    }

    public void savePreferencesConnectedWifi() {
        try {
            String spName = context.getText(R.string.app_name).toString() + "ConnectedWiFi";
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, 0).edit();

            editor.clear();

            int count = connectedWifiModes.size();
            for (int i = 0; i < count; i++) {
                // Each network is stored as two keys sharing one index, for example
                // KEY_CONNECTED_WIFI_SSID03 and KEY_CONNECTED_WIFI_IP03.
                String ssidKey = String.format("%s%02d", "KEY_CONNECTED_WIFI_SSID", i);
                editor.putString(ssidKey, connectedWifiModes.get(i).ssid);
                String ipKey = String.format("%s%02d", "KEY_CONNECTED_WIFI_IP", i);
                editor.putString(ipKey, connectedWifiModes.get(i).ipAddress);
            }
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void readPreferencesConnectedWifi() {
        String spName = context.getText(R.string.app_name).toString() + "ConnectedWiFi";
        SharedPreferences savedData = context.getSharedPreferences(spName, 0);

        connectedWifiModes.clear();

        int index = 0;
        while (true) {
            String ssidKey = String.format("%s%02d", "KEY_CONNECTED_WIFI_SSID", index);
            String ssid = savedData.getString(ssidKey, null);
            String ipKey = String.format("%s%02d", "KEY_CONNECTED_WIFI_IP", index);
            String ip = savedData.getString(ipKey, null);

            // A missing SSID or IP at an index ends the list, so a half-written pair drops it and
            // every later entry.
            if ((ssid == null) || (ip == null)) {
                break;
            }
            connectedWifiModes.add(new SenaNeoConnectedWAWifiMode(ssid, ip));
            index++;
        }
    }

    /*
     * Holds app settings and cached catalog data restored from SharedPreferences. context, atData,
     * smaiData and every list field must be non-null before readPreferences() runs, since it calls
     * into all of them.
     */

	///////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////////
	
	public void readPreferences() {
		// The file name comes from the app_name string resource, so changing that string switches
		// to a different, empty preferences file.
		SharedPreferences preferences = context.getSharedPreferences(context.getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
		versionXML = preferences.getInt("KEY_VERSION_XML", 0);
		// When no language is stored, the default comes from the xml_file_name_language resource.
		language = preferences.getString("KEY_LANGUAGE", context.getResources().getString(R.string.xml_file_name_language));
		latestProtocolBluetooth = preferences.getInt("KEY_LATEST_PROTOCOL_BLUETOOTH", 2);
		// The auto-connect protocol always starts equal to the latest stored protocol, which
		// defaults to 2.
		protocolBluetoothAutoConnect = latestProtocolBluetooth;
		openedSetupNewDevice = preferences.getBoolean("KEY_OPENED_SETUP_NEW_DEVICE", false);
		// -1 is returned when the value was never stored.
		waTypeUpdateBT = preferences.getInt("KEY_WA_TYPE_UPDATE_BT", -1);
		hsProductIDUpdateBT = preferences.getString("KEY_HS_PRODUCT_ID_UPDATE_BT", null);
		waTypeUpdateWA = preferences.getInt("KEY_WA_TYPE_UPDATE_WA", -1);
		waMultiSupport = preferences.getBoolean("KEY_WA_MULTI_SUPPORT", true);
		// The key is read with this exact spelling. Changing it would stop reading values already
		// stored under the old key.
		darkModeAutomatic = preferences.getBoolean("KEY_DARK_MDOE_AUTOMATIC", true);
		darkModeDay = preferences.getBoolean("KEY_DARK_MDOE_DAY", true);

		tuUrl = null;
		ppUrl = null;
		profileUrl = null;
		waUrl = null;
		wcUrl = null;
		wdsUrl = null;
		wimUrl = null;
		wstUrl = null;
		supportUrl = null;
		forumUrl = null;
		sipUrl = null;

		// The "%s" format returns the key unchanged. A missing key leaves the field null.
		tuUrl = preferences.getString(String.format("%s", "KEY_TU_URL"), null);
		ppUrl = preferences.getString(String.format("%s", "KEY_PP_URL"), null);
		profileUrl = preferences.getString(String.format("%s", "KEY_PROFILE_URL"), null);
		waUrl = preferences.getString(String.format("%s", "KEY_WA_URL"), null);
		wcUrl = preferences.getString(String.format("%s", "KEY_WC_URL"), null);
		wdsUrl = preferences.getString(String.format("%s", "KEY_WDS_URL"), null);
		wimUrl = preferences.getString(String.format("%s", "KEY_WIM_URL"), null);
		wstUrl = preferences.getString(String.format("%s", "KEY_WST_URL"), null);
		supportUrl = preferences.getString(String.format("%s", "KEY_SUPPORT_URL"), null);
		forumUrl = preferences.getString(String.format("%s", "KEY_FORUM_URL"), null);
		sipUrl = preferences.getString(String.format("%s", "KEY_SIP_URL"), null);

		{
			// Each indexed list is cleared first, so calling this again replaces the list instead
			// of appending to it. Entries are stored under a prefix plus a two-digit index, e.g.
			// index 3 gives "KeyAliasBluetoothDeviceDeviceBDAddress03". Reading stops at the first
			// missing index, so a gap hides every later entry. Indices above 99 grow to three
			// digits.
			aliasDevices.clear();
			String key = null;
			for(int i = 0; ; i++) {
				key = preferences.getString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceBDAddress", i), null);
				if(key == null) {
					break;
				}
				SenaNeoAliasBluetoothDevice aliasDevice = new SenaNeoAliasBluetoothDevice();
				aliasDevice.setDeviceBDAddress(key);
				aliasDevice.deviceName = preferences.getString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceName", i), "");
				aliasDevice.groupInformation = preferences.getInt(String.format("%s%02d", "KeyAliasBluetoothDeviceGroupInformation", i), 0);
				aliasDevice.deviceAlias = preferences.getString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceAlias", i), "");
				aliasDevices.add(aliasDevice);

				// Each restored device is passed on in stored order, after it has been added to
				// aliasDevices.
				atData.setTestedDeviceWithBluetoothDevice(aliasDevice);
			}
		}

		{
			aliasSpeedDials.clear();
			String key = null;
			for(int i = 0; ; i++) {
				// The stored name is the end marker, so a speed dial saved without a name ends the
				// list there.
				key = preferences.getString(String.format("%s%02d", SenaNeoSpeedDial.KEY_SPEED_DIAL_NAME, i), null);
				if(key == null) {
					break;
				}
				SenaNeoSpeedDial speedDial = new SenaNeoSpeedDial();
				speedDial.name = key;
				speedDial.phoneNumber = preferences.getString(String.format("%s%02d", SenaNeoSpeedDial.KEY_SPEED_DIAL_PHONE_NUMBER, i), "");
				aliasSpeedDials.add(speedDial);
			}
		}
		
		// This list is only filled when it is empty, and it is never cleared here. Repeated calls
		// therefore don't duplicate entries, but they also never refresh them. At most 30 entries
		// are read.
		if(smaiData.bluetoothDevicesSaved.size() == 0) {
			for(int i = 0; i < 30; i++) {
				String bdAddress = preferences.getString(String.format("%s%02d", "KEY_SENA_BLUETOOTH_DEVICE_BD", i), null);
				if(bdAddress == null) {
					break;
				}
				
				SenaNeoBluetoothDevice senaBluetoothDevice = new SenaNeoBluetoothDevice();
				senaBluetoothDevice.deviceBDAddress = bdAddress;
				// The name may be null when only the address was stored.
				senaBluetoothDevice.deviceName = preferences.getString(String.format("%s%02d", "KEY_SENA_BLUETOOTH_DEVICE_NAME", i), null);
				smaiData.bluetoothDevicesSaved.add(senaBluetoothDevice);
			}
		}

		{
			productKeys.clear();
			String key = null;
			for(int i = 0; ; i++) {
				key = preferences.getString(String.format("%s%02d", "KEY_PRODUCT_KEY_ID", i), null);
				if(key == null) {
					break;
				}
				SenaNeoProductKey productKey = new SenaNeoProductKey();
				productKey.id = key;
				// userPSKey defaults to -1 and valueLength to 0 when those keys are missing.
				productKey.userPSKey = preferences.getInt(String.format("%s%02d", "KEY_PRODUCT_KEY_USER_PS_KEY", i), -1);
				productKey.valueLength = preferences.getInt(String.format("%s%02d", "KEY_PRODUCT_KEY_VALUE_LENGTH", i), 0);
				productKeys.add(productKey);
			}
		}

		{
			menus.clear();
			String key = null;
			for(int i = 0; ; i++) {
				key = preferences.getString(String.format("%s%02d", "KeyMenuID", i), null);
				if(key == null) {
					break;
				}
				SenaNeoMenu menu = new SenaNeoMenu();
				menu.id = key;
				menu.name = preferences.getString(String.format("%s%02d", "KeyMenuName", i), null);
				menu.shortName = preferences.getString(String.format("%s%02d", "KeyMenuShortName", i), null);
				menu.iconURL = preferences.getString(String.format("%s%02d", "KeyMenuIconURL", i), null);
				menu.iconPressedURL = preferences.getString(String.format("%s%02d", "KeyMenuIconPressedURL", i), null);
				menu.type = preferences.getInt(String.format("%s%02d", "KeyMenuType", i), 0);
				menu.needBluetoothConnection = preferences.getInt(String.format("%s%02d", "KeyMenuNeedBluetoothConnection", i), 0);
				menus.add(menu);
			}
		}

		{
			senaSerieses.clear();
			String key = null;
			for(int i = 0; ; i++) {
				key = preferences.getString(String.format("%s%02d", "KEY_SENA_SERIES_ID", i), null);
				if(key == null) {
					break;
				}
				SenaNeoSenaSeries senaSeries = new SenaNeoSenaSeries();
				senaSeries.id = key;
				senaSeries.name = preferences.getString(String.format("%s%02d", "KEY_SENA_SERIES_NAME", i), null);
				senaSeries.show = preferences.getInt(String.format("%s%02d", "KEY_SENA_SERIES_SHOW", i), 0);
				senaSerieses.add(senaSeries);
			}
		}

		{
			senaProducts.clear();
			String productStringID = null;
			// These lists are cleared once before the product loop, not per product.
			waList.clear();
			wscList.clear();
			wdsList.clear();
			embList.clear();
			otaList.clear();
			managerList.clear();

			for(int i = 0; ; i++) {
				// A product's nested keys use its index twice over. For example, product 3 and
				// menu 1 give "KEY_SENA_PRODUCT_MENU_ID0301".
				productStringID = preferences.getString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_ID", i), null);
				if(productStringID == null) {
					break;
				}
				SenaNeoSenaProduct senaProduct = new SenaNeoSenaProduct();
				senaProduct.productID = productStringID;
				senaProduct.productName = preferences.getString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_NAME", i), "");
				senaProduct.productNameGuide = preferences.getString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_NAME_GUIDE", i), "");
				senaProduct.latestVersion.versionMajor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_MAJOR", i), 0);
				senaProduct.latestVersion.versionMinor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_MINOR", i), 0);
				senaProduct.latestVersion.versionSecondaryType = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY_TYPE", i), 0);
				senaProduct.latestVersion.versionSecondary = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY", i), 0);
				senaProduct.latestVPVersion.versionMajor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VP_VERSION_MAJOR", i), 0);
				senaProduct.latestVPVersion.versionMinor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VP_VERSION_MINOR", i), 0);
				senaProduct.latestMeshVersion.versionMajor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MAJOR", i), 0);
				senaProduct.latestMeshVersion.versionMinor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MINOR", i), 0);
				senaProduct.latestCamVersion.versionMajor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MAJOR", i), 0);
				senaProduct.latestCamVersion.versionMinor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MINOR", i), 0);
				senaProduct.latestCamVersion.versionMajor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MAJOR", i), 0);
				senaProduct.latestCamVersion.versionMinor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MINOR", i), 0);
				senaProduct.groupable = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_GROUP_ABLE", i), 0);
				senaProduct.series = preferences.getString(String.format("%s%02d", "KEY_SENA_PRODUCT_SERIES", i), "");
				senaProduct.show = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_SHOW", i), 0);
				senaProduct.wa = preferences.getInt(String.format("%s%02d", "KEY_SENA_WA", i), 0);
				senaProduct.ota = preferences.getInt(String.format("%s%02d", "KEY_SENA_OTA", i), 0);
				// manager defaults to 1 when missing, unlike the neighbouring flags, which default
				// to 0.
				senaProduct.manager = preferences.getInt(String.format("%s%02d", "KEY_SENA_MANAGER", i), 1);
				// This runs before the nested lists below are read, so the product passed here has
				// only the fields set above it.
				addFWUpdateList(senaProduct);
				{
					String productID;
					for(int l = 0; ; l++) {
						// The extra product IDs are read until the first missing two-level key.
						productID = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_PRODUCT_ID_ID", i, l), null);
						if(productID == null) {
							break;
						}
						senaProduct.productIDs.add(productID);
					}
				}

				{
					String menuID = null;
					for(int l = 0; ; l++) {
						menuID = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_ID", i, l), null);
						if(menuID == null) {
							break;
						}
						SenaNeoProductMenu senaProductMenu = new SenaNeoProductMenu();
						senaProductMenu.id = menuID;
						senaProductMenu.type = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_TYPE", i, l), 0);
						senaProductMenu.url = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_URL", i, l), null);
						senaProductMenu.size = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_SIZE", i, l), null);
						senaProduct.productMenus.add(senaProductMenu);

						String urlMenuID = null;
						for(int m = 0; ; m++) {
							// Three-level key example: product 3, menu 1, URL 0 gives
							// "KeySenaDeviceMenuURL030100". The URL list for this menu ends at the
							// first missing m.
							urlMenuID = preferences.getString(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURL", i, l, m), null);
							if(urlMenuID == null) {
								break;
							}
							SenaNeoProductMenuURL menuURL = new SenaNeoProductMenuURL();
							menuURL.deviceMenuURL = urlMenuID;
							menuURL.deviceMenuVersion.versionMajor = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionMajor", i, l, m), 0);
							menuURL.deviceMenuVersion.versionMinor = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionMinor", i, l, m), 0);
							menuURL.deviceMenuVersion.versionSecondaryType = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionSecondaryType", i, l, m), 0);
							menuURL.deviceMenuVersion.versionSecondary = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionSecondary", i, l, m), 0);
							// Index l matches the menu added above only if productMenus held no
							// entries before this loop began.
							senaProduct.productMenus.get(l).urls.add(menuURL);
						}
						
						int urlMenuType = -1;
						for(int m = 0; ; m++) {
							// The list ends at the first value of -1, so a stored type of -1 also
							// ends it early.
							urlMenuType = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuType", i, l, m), -1);
							if(urlMenuType == -1) {
								break;
							}
							SenaNeoProductMenuType menuType = new SenaNeoProductMenuType();
							menuType.deviceMenuType = urlMenuType;
							menuType.deviceMenuVersion.versionMajor = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionMajor", i, l, m), 0);
							menuType.deviceMenuVersion.versionMinor = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionMinor", i, l, m), 0);
							menuType.deviceMenuVersion.versionSecondaryType = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionSecondaryType", i, l, m), 0);
							menuType.deviceMenuVersion.versionSecondary = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionSecondary", i, l, m), 0);
							senaProduct.productMenus.get(l).types.add(menuType);
						}
					}
				}
				
				{
					int otaLanguagesVersionMajor = 0;
					for(int l = 0; ; l++) {
						// A stored major version of -1 is read as the end of the list, the same as
						// a missing key.
						otaLanguagesVersionMajor = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MAJOR", i, l), -1);
						if(otaLanguagesVersionMajor == -1) {
							break;
						}

						SenaNeoOtaLanguages otaLanguages = new SenaNeoOtaLanguages();
						otaLanguages.deviceMenuVersion.versionMajor = otaLanguagesVersionMajor;
						otaLanguages.deviceMenuVersion.versionMinor = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MINOR", i, l), 0);
						otaLanguages.deviceMenuVersion.versionSecondaryType = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY_TYPE", i, l), 0);
						otaLanguages.deviceMenuVersion.versionSecondary = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY", i, l), 0);
						senaProduct.otaLanguages.add(otaLanguages);
						
						String otaLanguageID = null;
						for(int m = 0; ; m++) {
							otaLanguageID = preferences.getString(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_ID", i, l, m), null);
							if(otaLanguageID == null) {
								break;
							}

							SenaNeoOtaLanguage otaLanguage = new SenaNeoOtaLanguage();
							otaLanguage.id = otaLanguageID;
							otaLanguage.name = preferences.getString(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_NAME", i, l, m), null);
							otaLanguage.packageIdx = preferences.getInt(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_PACKAGE_INDEX", i, l, m), -1);
							// Index l is the entry added just above, provided otaLanguages started
							// empty for this product.
							senaProduct.otaLanguages.get(l).otaLanguages.add(otaLanguage);
						}
					}
				}
				
				{
					String otaPackageURL = null;
					// The main, VP and mesh package lists each use their own key prefix and end
					// independently. A missing size reads as 0.
					for(int l = 0; ; l++) {
						otaPackageURL = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_PACKAGE_URL", i, l), null);
						if(otaPackageURL == null) {
							break;
						}

						SenaNeoOtaPackage otaPackage = new SenaNeoOtaPackage();
						otaPackage.url = otaPackageURL;
						otaPackage.size = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_PACKAGE_SIZE", i, l), 0);
						senaProduct.packages.add(otaPackage);
					}
					
					for(int l = 0; ; l++) {
						otaPackageURL = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_URL", i, l), null);
						if(otaPackageURL == null) {
							break;
						}

						SenaNeoOtaPackage otaPackage = new SenaNeoOtaPackage();
						otaPackage.url = otaPackageURL;
						otaPackage.size = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_SIZE", i, l), 0);
						senaProduct.vpPackages.add(otaPackage);
					}
					
					for(int l = 0; ; l++) {
						otaPackageURL = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_URL", i, l), null);
						if(otaPackageURL == null) {
							break;
						}

						SenaNeoOtaPackage otaPackage = new SenaNeoOtaPackage();
						otaPackage.url = otaPackageURL;
						otaPackage.size = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_SIZE", i, l), 0);
						senaProduct.meshPackages.add(otaPackage);
					}
				}
				
				// The product key defaults to 0 when not stored.
				senaProduct.productKey = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_KEY_KEY", i), 0);

				senaProducts.add(senaProduct);
			}
		}
	}

    /*
     * Holds the downloaded product catalog, menus, device aliases and app settings. savePreferences
     * flattens all of it into one SharedPreferences file using indexed keys.
     */

    public boolean isDarkModeDay() {
        // in automatic mode the day/night state follows sunrise and sunset
        if (darkModeAutomatic) {
            return SunRiseSet.darkModeDayCurrent;
        }
        // In manual mode the stored flag is returned. darkModeDay is still saved while in
        // automatic mode, so switching back to manual restores the last manual choice.
        return darkModeDay;
    }

    /**
     * Writes the whole state in one pass and replaces everything stored before. Partial updates
     * are not possible, so every field that must survive a restart has to be written here.
     */
    public void savePreferences(){
        final SharedPreferences.Editor persistenceData;

        try {
            // The preferences file is named by the app_name string resource, so changing that
            // resource starts a new, empty store. The context field must be set before this is
            // called.
            persistenceData = context.getSharedPreferences(context.getText(R.string.app_name).toString(), Context.MODE_PRIVATE).edit();

            // The editor is cleared first, so every key not written again below is dropped on
            // commit. This also removes indexed entries left over from a list that was longer at
            // the previous save. No list count is stored, so the indexed keys are the only record
            // of each list's length.
            persistenceData.clear();

            persistenceData.putInt("KEY_VERSION_XML", versionXML);
            persistenceData.putString("KEY_LANGUAGE", language);
            persistenceData.putInt("KEY_LATEST_PROTOCOL_BLUETOOTH", latestProtocolBluetooth);
            persistenceData.putBoolean("KEY_OPENED_SETUP_NEW_DEVICE", openedSetupNewDevice);
            persistenceData.putInt("KEY_WA_TYPE_UPDATE_BT", waTypeUpdateBT);
            persistenceData.putString("KEY_HS_PRODUCT_ID_UPDATE_BT", hsProductIDUpdateBT);
            persistenceData.putInt("KEY_WA_TYPE_UPDATE_WA", waTypeUpdateWA);
            persistenceData.putBoolean("KEY_WA_MULTI_SUPPORT", waMultiSupport);
            // These key strings must match the ones used when reading back, spelling included.
            // Changing one here leaves the stored value under the old key, where clear() erases it
            // on the next save.
            persistenceData.putBoolean("KEY_DARK_MDOE_AUTOMATIC", darkModeAutomatic);
            persistenceData.putBoolean("KEY_DARK_MDOE_DAY", darkModeDay);

            // String.format("%s", "KEY_TU_URL") returns "KEY_TU_URL" unchanged. A null URL is
            // stored as an absent key, because putString with null removes the entry.
            persistenceData.putString(String.format("%s", "KEY_TU_URL"), tuUrl);
            persistenceData.putString(String.format("%s", "KEY_PP_URL"), ppUrl);
            persistenceData.putString(String.format("%s", "KEY_PROFILE_URL"), profileUrl);
            persistenceData.putString(String.format("%s", "KEY_WA_URL"), waUrl);
            persistenceData.putString(String.format("%s", "KEY_WC_URL"), wcUrl);
            persistenceData.putString(String.format("%s", "KEY_WDS_URL"), wdsUrl);
            persistenceData.putString(String.format("%s", "KEY_WIM_URL"), wimUrl);
            persistenceData.putString(String.format("%s", "KEY_WST_URL"), wstUrl);
            persistenceData.putString(String.format("%s", "KEY_SUPPORT_URL"), supportUrl);
			persistenceData.putString(String.format("%s", "KEY_FORUM_URL"), forumUrl);
            persistenceData.putString(String.format("%s", "KEY_SIP_URL"), sipUrl);

            int sizeBluetoothDevice = aliasDevices.size();
            for (int index = 0 ; index < sizeBluetoothDevice ; index++) {
                // Index 5 gives KeyAliasBluetoothDeviceDeviceBDAddress05. %02d only pads, so index
                // 100 gives three digits, and keys are fixed-width only while each index is below
                // 100.
                persistenceData.putString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceBDAddress", index), aliasDevices.get(index).deviceBDAddress);
                // The stored name comes from getBluetoothDeviceNameIncludingAlias with false
                // rather than from a field of the device, while the alias is stored separately
                // under its own key.
                persistenceData.putString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceName", index), getBluetoothDeviceNameIncludingAlias(aliasDevices.get(index),false));
                persistenceData.putInt(String.format("%s%02d", "KeyAliasBluetoothDeviceGroupInformation", index), aliasDevices.get(index).groupInformation);
                persistenceData.putString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceAlias", index), aliasDevices.get(index).deviceAlias);
            }

            int sizeSpeedDial = aliasSpeedDials.size();
            for (int index = 0 ; index < sizeSpeedDial ; index++) {
                // The key prefixes come from SenaNeoSpeedDial constants, so the name and phone
                // entries are tied to whatever that class defines.
                persistenceData.putString(String.format("%s%02d", SenaNeoSpeedDial.KEY_SPEED_DIAL_NAME, index), aliasSpeedDials.get(index).name);
                persistenceData.putString(String.format("%s%02d", SenaNeoSpeedDial.KEY_SPEED_DIAL_PHONE_NUMBER, index), aliasSpeedDials.get(index).phoneNumber);
            }

            int sizeProductKey = productKeys.size();
            for (int index = 0 ; index < sizeProductKey ; index++) {
                persistenceData.putString(String.format("%s%02d", "KEY_PRODUCT_KEY_ID", index), productKeys.get(index).id);
                persistenceData.putInt(String.format("%s%02d", "KEY_PRODUCT_KEY_USER_PS_KEY", index), productKeys.get(index).userPSKey);
                persistenceData.putInt(String.format("%s%02d", "KEY_PRODUCT_KEY_VALUE_LENGTH", index), productKeys.get(index).valueLength);
            }

            int sizeMenu = menus.size();
            for (int index = 0 ; index < sizeMenu ; index++) {
                persistenceData.putString(String.format("%s%02d", "KeyMenuID", index), menus.get(index).id);
                persistenceData.putString(String.format("%s%02d", "KeyMenuName", index), menus.get(index).name);
                persistenceData.putString(String.format("%s%02d", "KeyMenuShortName", index), menus.get(index).shortName);
                persistenceData.putString(String.format("%s%02d", "KeyMenuIconURL", index), menus.get(index).iconURL);
                persistenceData.putString(String.format("%s%02d", "KeyMenuIconPressedURL", index), menus.get(index).iconPressedURL);
                persistenceData.putInt(String.format("%s%02d", "KeyMenuType", index), menus.get(index).type);
                persistenceData.putInt(String.format("%s%02d", "KeyMenuNeedBluetoothConnection", index), menus.get(index).needBluetoothConnection);
            }

            int sizeSenaSeries = senaSerieses.size();
            for (int index = 0 ; index < sizeSenaSeries ; index++) {
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_SERIES_ID", index), senaSerieses.get(index).id);
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_SERIES_NAME", index), senaSerieses.get(index).name);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_SERIES_SHOW", index), senaSerieses.get(index).show);
            }

            int sizeSenaProduct = senaProducts.size();

            for (int index = 0 ; index < sizeSenaProduct ; index++) {
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_ID", index), senaProducts.get(index).productID);
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_NAME", index), senaProducts.get(index).productName);
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_NAME_GUIDE", index), senaProducts.get(index).productNameGuide);

                // latestVersion, latestVPVersion and latestMeshVersion are read without a null
                // check, so each product must have all three set for the save to go through.
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_MAJOR", index), senaProducts.get(index).latestVersion.versionMajor);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_MINOR", index), senaProducts.get(index).latestVersion.versionMinor);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY_TYPE", index), senaProducts.get(index).latestVersion.versionSecondaryType);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY", index), senaProducts.get(index).latestVersion.versionSecondary);

                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VP_VERSION_MAJOR", index), senaProducts.get(index).latestVPVersion.versionMajor);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VP_VERSION_MINOR", index), senaProducts.get(index).latestVPVersion.versionMinor);

                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MAJOR", index), senaProducts.get(index).latestMeshVersion.versionMajor);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MINOR", index), senaProducts.get(index).latestMeshVersion.versionMinor);

                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_GROUP_ABLE", index), senaProducts.get(index).groupable);
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_PRODUCT_SERIES", index), senaProducts.get(index).series);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_SHOW", index), senaProducts.get(index).show);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_WA", index), senaProducts.get(index).wa);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_OTA", index), senaProducts.get(index).ota);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_MANAGER", index), senaProducts.get(index).manager);

                // The inner lists of each product are written in full, with no cap on their size.
                int size8 = senaProducts.get(index).productIDs.size();
                for (int j = 0 ; j < size8 ; j++) {
                    // Nested entries add one two-digit field per level. For example, product 3
                    // with id entry 12 gives KEY_SENA_PRODUCT_PRODUCT_ID_ID0312. The code that
                    // reads these back has to use the same widths.
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_PRODUCT_ID_ID", index, j), senaProducts.get(index).productIDs.get(j));
                }

                int size7 = senaProducts.get(index).productMenus.size();
                for (int j = 0 ; j < size7 ; j++) {
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_ID", index, j), senaProducts.get(index).productMenus.get(j).id);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_TYPE", index, j), senaProducts.get(index).productMenus.get(j).type);
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_URL", index, j), senaProducts.get(index).productMenus.get(j).url);
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_SIZE", index, j), senaProducts.get(index).productMenus.get(j).size);

                    int size6 = senaProducts.get(index).productMenus.get(j).urls.size();
                    for (int k = 0 ; k < size6 ; k++) {
                        // Three levels give keys such as KeySenaDeviceMenuURL031200 for product 3,
                        // menu 12, url 0.
                        persistenceData.putString(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURL", index, j, k), senaProducts.get(index).productMenus.get(j).urls.get(k).deviceMenuURL);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionMajor", index, j, k), senaProducts.get(index).productMenus.get(j).urls.get(k).deviceMenuVersion.versionMajor);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionMinor", index, j, k), senaProducts.get(index).productMenus.get(j).urls.get(k).deviceMenuVersion.versionMinor);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionSecondaryType", index, j, k), senaProducts.get(index).productMenus.get(j).urls.get(k).deviceMenuVersion.versionSecondaryType);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionSecondary", index, j, k), senaProducts.get(index).productMenus.get(j).urls.get(k).deviceMenuVersion.versionSecondary);
                    }

                    int size5 = senaProducts.get(index).productMenus.get(j).types.size();
                    for (int k = 0 ; k < size5 ; k++) {
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuType", index, j, k), senaProducts.get(index).productMenus.get(j).types.get(k).deviceMenuType);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionMajor", index, j, k), senaProducts.get(index).productMenus.get(j).types.get(k).deviceMenuVersion.versionMajor);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionMinor", index, j, k), senaProducts.get(index).productMenus.get(j).types.get(k).deviceMenuVersion.versionMinor);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionSecondaryType", index, j, k), senaProducts.get(index).productMenus.get(j).types.get(k).deviceMenuVersion.versionSecondaryType);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionSecondary", index, j, k), senaProducts.get(index).productMenus.get(j).types.get(k).deviceMenuVersion.versionSecondary);
                    }
                }

                int size4 = senaProducts.get(index).otaLanguages.size();
                for (int j = 0 ; j < size4 ; j++) {
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MAJOR", index, j), senaProducts.get(index).otaLanguages.get(j).deviceMenuVersion.versionMajor);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MINOR", index, j), senaProducts.get(index).otaLanguages.get(j).deviceMenuVersion.versionMinor);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY_TYPE", index, j), senaProducts.get(index).otaLanguages.get(j).deviceMenuVersion.versionSecondaryType);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY", index, j), senaProducts.get(index).otaLanguages.get(j).deviceMenuVersion.versionSecondary);

                    int size3 = senaProducts.get(index).otaLanguages.get(j).otaLanguages.size();
                    for (int k = 0 ; k < size3 ; k++) {
                        persistenceData.putString(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_ID", index, j, k), senaProducts.get(index).otaLanguages.get(j).otaLanguages.get(k).id);
                        persistenceData.putString(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_NAME", index, j, k), senaProducts.get(index).otaLanguages.get(j).otaLanguages.get(k).name);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_PACKAGE_INDEX", index, j, k), senaProducts.get(index).otaLanguages.get(j).otaLanguages.get(k).packageIdx);
                    }
                }

                int size2 = senaProducts.get(index).packages.size();
                for (int j = 0; j < size2; j++) {
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_PACKAGE_URL", index, j), senaProducts.get(index).packages.get(j).url);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_PACKAGE_SIZE", index, j), senaProducts.get(index).packages.get(j).size);
                }
                int size2_1 = senaProducts.get(index).vpPackages.size();
                for (int j = 0; j < size2_1; j++) {
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_URL", index, j), senaProducts.get(index).vpPackages.get(j).url);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_SIZE", index, j), senaProducts.get(index).vpPackages.get(j).size);
                }

                int size2_2 = senaProducts.get(index).meshPackages.size();
                for (int j = 0; j < size2_2; j++) {
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_URL", index, j), senaProducts.get(index).meshPackages.get(j).url);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_SIZE", index, j), senaProducts.get(index).meshPackages.get(j).size);
                }
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_KEY_KEY", index), senaProducts.get(index).productKey);
            }

            // at most 30 saved bluetooth devices are stored
            int sizeCheck = 30;
            int sizeSmai = smaiData.bluetoothDevicesSaved.size();
            if (sizeCheck > sizeSmai) {
                sizeCheck = sizeSmai;
            }

            for (int index = 0 ; index < sizeCheck ; index++) {
                persistenceData.putString (String.format("%s%02d", "KEY_SENA_BLUETOOTH_DEVICE_BD", index), smaiData.bluetoothDevicesSaved.get(index).deviceBDAddress);
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_BLUETOOTH_DEVICE_NAME", index), smaiData.bluetoothDevicesSaved.get(index).deviceName);
            }

            // Nothing reaches storage until this commit. If any step above throws, for example on
            // a null list or a null latestVersion, the catch below skips the commit, the clear()
            // is never applied, and the previously saved data stays as it was.
            persistenceData.commit();
        }
        catch (Exception e){

        }
    }

    //return -2 : network disconnected, -1 : Version equal, 0 : read failed, 1 : read
    public int readXML( int sourceType , String filename , String language ) {
        try{
            InputStream is = null;
            if( sourceType == 1){
                is = context.getResources().getAssets().open(filename);
            } else if( sourceType == 2) {
                // -2 is returned before any field is touched, so the previous catalogue stays
                // intact when offline.
                if( !networkConnected() ){
                    return -2;
                }
                URL url =new URL(filename);
                URLConnection conn = url.openConnection();
                // Connect and read each get 2000 ms. A stalled server throws a timeout, which the
                // catch turns into 0.
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(2000);
                is = conn.getInputStream();
            }

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            // A null encoding lets the parser detect it from the XML declaration or byte order
            // mark.
            parser.setInput( is, null );
            int eventType = parser.getEventType();

            SenaNeoMenu            menu         = null;
            SenaNeoSenaSeries     series       = null;
            SenaNeoSenaProduct     product      = null;
            SenaNeoProductKey      productKey   = null;
            SenaNeoProductMenuURL  productUrl   = null;
            SenaNeoOtaLanguages otaLanguages   = null;
            SenaNeoOtaLanguage otaLanguage   = null;
            SenaNeoOtaPackage       otaPackage   = null;
            int                     productMenuIdx  = -1;

            // Attribute values are copied here so the host rewrite can be applied. Indexes in
            // values match parser attribute indexes because both are filled in the same order.
            ArrayList<String> values =  new ArrayList<String>();
            int countTagOrg;
            String valueTmp;
            int version = 0;

            while ( eventType != XmlPullParser.END_DOCUMENT ){
                switch ( eventType ){
                    case XmlPullParser.START_DOCUMENT :
                        Log.e( "zoChina", "START_DOCUMENT" );
                        break;
                    case XmlPullParser.START_TAG :
                        String tag = parser.getName();
                        values.clear();

                        // Collect attribute values, redirecting to the regional server
                        for( countTagOrg = 0 ; countTagOrg < parser.getAttributeCount() ; countTagOrg++ ){
                            values.add( parser.getAttributeValue( countTagOrg ) );
                            valueTmp = values.get( countTagOrg );

                            // The rewrite happens before any tag handling, so every URL-valued
                            // attribute stored below already points at the regional host.
                            if( valueTmp.contains("https://api.maker.example")){
                                valueTmp = valueTmp.replace("https://api.maker.example", "https://api.maker-region.example");
                                values.set(countTagOrg, valueTmp);
                            } else if( valueTmp.contains("https://firmware.maker.example")){
                                valueTmp = valueTmp.replace("https://api.maker.example", "https://api.maker-region.example");
                                values.set(countTagOrg, valueTmp);
                            }
                        }
                        Log.i( "zoChina", "TAG["+ tag + "], AttributeCount[" + values.size() );

                        // Logging only; it reads the same index range as values, so it cannot go
                        // out of bounds.
                        for(countTagOrg = 0 ; countTagOrg < parser.getAttributeCount(); countTagOrg++ ){
                            valueTmp =  parser.getAttributeName(countTagOrg);
                            Log.i( "zoChina", "---["+ countTagOrg + "] [" + valueTmp + "] ["+values.get(countTagOrg));
                        }

                        // The version check works only if the sna tag opens before any data tag.
                        // URL or product tags seen earlier would already have changed the fields
                        // before a -1 return.
                        if(tag.equals( context.getResources().getString( R.string.xml_tag_sna) ) ){
                            for(countTagOrg = 0 ; countTagOrg < parser.getAttributeCount();
                                countTagOrg++ ){
                                if( parser.getAttributeName( countTagOrg ).equals( context.getResources().getString(R.string.xml_tag_sna_date)	) ){
                                    // A non-numeric date throws NumberFormatException and the
                                    // whole read returns 0. If the sna tag has no date attribute,
                                    // version stays 0, so a repeat read in the same language is
                                    // always skipped.
                                    version = Integer.parseInt(values.get(countTagOrg));
                                }
                            }
                            // The skip only happens when the stored version is at least the file's
                            // version and the language is unchanged. For example, stored 20
                            // against a file dated 20 returns -1, while a file dated 21 resets
                            // everything and reloads. On the first call this.language is still
                            // null, so equals is false and the file is always read. A null
                            // language argument throws here, and the read returns 0.
                            if( language.equals(this.language) && versionXML >= version) {
                                if( is != null ){
                                    is.close();
                                }
                                Log.i("zo", "--- NOT read]" + sourceType + " / Version[" + versionXML + "] ["+version );
                                return -1;
                            }
                            // Everything from here on is discarded before any new data is added.
                            // versionXML and language are updated first. An exception later in the
                            // file therefore returns 0 with the new version recorded and the lists
                            // only partly rebuilt.
                            tuUrl = null;
                            ppUrl = null;
                            profileUrl = null;
                            waUrl = null;
                            wcUrl = null;
                            wdsUrl = null;
                            wimUrl = null;
                            wstUrl = null;
                            supportUrl = null;
                            forumUrl = null;
                            sipUrl = null;
                            versionXML = version;
                            this.language = language;
                            productKeys.clear();
                            menus.clear();
                            senaSerieses.clear();
                            senaProducts.clear();
                            waList.clear();
                            wscList.clear();
                            wdsList.clear();
                            embList.clear();
                            otaList.clear();
                            managerList.clear();
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_tu_url) ) ){
                            // Only the first attribute is inspected, so url must be the first
                            // attribute of this tag. A tag with no attributes makes
                            // getAttributeName(0) throw, and the read returns 0.
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                tuUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_pp_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                ppUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_profile_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                profileUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_wa_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                waUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_wc_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                wcUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_wds_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                wdsUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_wim_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                wimUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_wst_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                wstUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_support_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                supportUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_forum_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                forumUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_sip_url) ) ){
                            if( parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_url	) ) ){
                                sipUrl = values.get( 0 );
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_key) ) ){
                            // A product key is added to productKeys only when its end tag is
                            // reached. Non-numeric user_pskey or value_length values end the read
                            // with 0.
                            productKey = new SenaNeoProductKey();
                            for(countTagOrg = 0 ; countTagOrg < parser.getAttributeCount();
                                countTagOrg++ ){
                                if( parser.getAttributeName( countTagOrg ).equals( context.getResources().getString(R.string.xml_tag_product_key_id)	) ){
                                    productKey.id = values.get( countTagOrg );
                                }else if( parser.getAttributeName( countTagOrg ).equals( context.getResources().getString(R.string.xml_tag_product_key_user_pskey)	) ){
                                    productKey.userPSKey = Integer.parseInt(values.get( countTagOrg ));
                                }else if( parser.getAttributeName( countTagOrg ).equals( context.getResources().getString(R.string.xml_tag_product_key_value_length)	) ){
                                    productKey.valueLength = Integer.parseInt(values.get( countTagOrg ));
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_menu) ) ) {
                            menu = new SenaNeoMenu();

                            // As with the URL tags, the menu id is taken only when it is the first
                            // attribute. Otherwise menu.id keeps its default.
                            if (parser.getAttributeName(0).equals(
                                    context.getResources().getString(R.string.xml_tag_menu_id))) {
                                menu.id = values.get(0);
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_series) ) ) {
                            series = new SenaNeoSenaSeries();
                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount();
                                 countTagOrg++) {
                                if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_series_id))) {
                                    series.id = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_series_name))) {
                                    series.name = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_series_show))) {
                                    series.show = Integer.parseInt(values.get(countTagOrg));
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product) ) ) {
                            // Version attributes are copied into the product's existing version
                            // objects rather than replacing them.
                            product = new SenaNeoSenaProduct();
                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount();
                                 countTagOrg++) {
                                if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_id))) {
                                    product.productID = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_name))) {
                                    // The name is copied into the guide name as a fallback.
                                    // Attribute order matters: a name_guide before name is
                                    // overwritten, one after it wins.
                                    product.productName = values.get(countTagOrg);
                                    product.productNameGuide = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_name_guide))) {
                                    product.productNameGuide = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_latest_version))) {
                                    SenaNeoSenaDeviceVersion latestVersion = new SenaNeoSenaDeviceVersion(values.get(countTagOrg) );
                                    product.latestVersion.copyWith( latestVersion );
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_latest_vp_version))) {
                                    SenaNeoSimpleVersion vpVer = new SenaNeoSimpleVersion(values.get(countTagOrg));
                                    product.latestVPVersion.copyWith(vpVer);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_latest_mesh_version))) {
                                    SenaNeoSimpleVersion meshVer = new SenaNeoSimpleVersion(values.get(countTagOrg));
                                    product.latestMeshVersion.copyWith(meshVer);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_series))) {
                                    product.series = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_show))) {
                                    product.show =  Integer.parseInt(values.get(countTagOrg));
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_product_id) ) ) {
                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++) {
                                if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_product_product_id_id)))
                                { product.productIDs.add(values.get(countTagOrg)); }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_menu) ) ) {
                            SenaNeoProductMenu productMenu = new SenaNeoProductMenu();
                            product.productMenus.add( productMenu );
                            // productMenuIdx points at the menu just added. Later menu_type and
                            // menu_url tags attach to it until the next product_menu opens.
                            productMenuIdx = product.productMenus.size() - 1;

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++) {
                                if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_id))) {
                                    product.productMenus.get(productMenuIdx).id = values.get(countTagOrg);
                                } else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_basic_type))) {
                                    product.productMenus.get(productMenuIdx).type = Integer.parseInt(values.get(countTagOrg));
                                }else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_basic_url))) {
                                    product.productMenus.get(productMenuIdx).url = values.get(countTagOrg);
                                }else if (parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_size))) {
                                    product.productMenus.get(productMenuIdx).size = values.get(countTagOrg);
                                }
                            }
                            // wa, ota and manager are filled only for products whose show value,
                            // parsed from the enclosing product tag, is not -1. Each takes the
                            // type of a menu whose id matches one of the three resource ids. If
                            // two menus share an id, the later one wins.
                            if( product.show != -1 ) {
                                if (product.productMenus.get(productMenuIdx).id.equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_id_wa))) {
                                    product.wa = product.productMenus.get(productMenuIdx).type;
                                } else if (product.productMenus.get(productMenuIdx).id.equals(
                                        context.getResources().getString(R.string.menu_id_ota))) {
                                    product.ota = product.productMenus.get(productMenuIdx).type;
                                } else if (product.productMenus.get(productMenuIdx).id.equals(
                                        context.getResources().getString(R.string.menu_id_manager))) {
                                    product.manager = product.productMenus.get(productMenuIdx).type;
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_menu_type) ) ) {
                            SenaNeoProductMenuType productType = new   SenaNeoProductMenuType();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++ ) {
                                if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_type_version) )) {
                                    SenaNeoSenaDeviceVersion productVersion = new   SenaNeoSenaDeviceVersion();
                                    // The version is copied only when getVersionFromString reports
                                    // success. An unparsable value leaves the default version in
                                    // place.
                                    if( getVersionFromString(productVersion , values.get( countTagOrg ) )){
                                        productType.deviceMenuVersion.copyWith(productVersion);
                                    }
                                }else if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_type_type) )){
                                    productType.deviceMenuType = Integer.parseInt( values.get( countTagOrg ) );
                                }
                            }
                            // The type is added on the opening tag, so only its attributes count.
                            // Nested content is never read into it.
                            product.productMenus.get( productMenuIdx ).types.add(productType);
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_menu_url) ) ) {
                            productUrl = new   SenaNeoProductMenuURL();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++ ) {
                                if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_url_version) )) {
                                    SenaNeoSenaDeviceVersion productVersion = new   SenaNeoSenaDeviceVersion();
                                    if( getVersionFromString(productVersion , values.get( countTagOrg ) )){
                                        productUrl.deviceMenuVersion.copyWith( productVersion );
                                    }
                                }else if( parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_url_url) ) ){
                                    productUrl.deviceMenuURL = values.get( countTagOrg );
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_ota_languages) ) ) {
                            otaLanguages = new SenaNeoOtaLanguages();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++ ) {
                                // The version attribute name here is the same resource as the menu
                                // url version attribute.
                                if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_product_menu_url_version) )) {
                                    SenaNeoSenaDeviceVersion productVersion = new   SenaNeoSenaDeviceVersion();
                                    if( getVersionFromString(productVersion , values.get( countTagOrg ) )){
                                        otaLanguages.deviceMenuVersion.copyWith( productVersion );
                                    }
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_ota_language) ) ) {
                            // A language is added to the open ota_languages container at its end
                            // tag. That container is added to the product only at its own end tag.
                            otaLanguage = new SenaNeoOtaLanguage();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++ ) {
                                if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_ota_language_id) )) {
                                    otaLanguage.id = values.get( countTagOrg );
                                }else if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_ota_language_name) )) {
                                    otaLanguage.name = values.get( countTagOrg );
                                }else if( parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_ota_language_package) ) ){
                                    otaLanguage.packageIdx = Integer.parseInt( values.get( countTagOrg ) );
                                }
                            }
                        }else if(tag.equals( context.getResources().getString( R.string.xml_tag_ota_package) ) ) {
                            // One otaPackage variable serves the plain, vp and mesh package tags.
                            // The closing tag alone decides which product list receives it, so
                            // these tags must not nest inside each other.
                            otaPackage = new SenaNeoOtaPackage();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg++ ) {
                                if( parser.getAttributeName( countTagOrg ).equals(
                                        context.getResources().getString(R.string.xml_tag_ota_package_url) )) {
                                    otaPackage.url = values.get( countTagOrg );
                                }else if( parser.getAttributeName(countTagOrg).equals(
                                        context.getResources().getString(R.string.xml_tag_ota_package_size) ) ){
                                    otaPackage.size = Integer.parseInt( values.get( countTagOrg ) );
                                }
                            }
                        } else if (tag.equals(context.getResources().getString(R.string.xml_tag_ota_vp_package))) {
                            otaPackage = new SenaNeoOtaPackage();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg ++) {
                                if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_ota_package_url)))
                                { otaPackage.url = values.get( countTagOrg ); }
                                else if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_ota_package_size)))
                                { otaPackage.size = Integer.parseInt( values.get( countTagOrg )); }
                            }
                        } else if (tag.equals(context.getResources().getString(R.string.xml_tag_ota_mesh_package))) {
                            otaPackage = new SenaNeoOtaPackage();

                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg ++) {
                                if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_ota_package_url)))
                                { otaPackage.url = values.get( countTagOrg ); }
                                else if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_ota_package_size)))
                                { otaPackage.size = Integer.parseInt( values.get( countTagOrg )); }
                            }
                        } else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_product_key) ) ) {
                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg ++) {
                                if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_product_product_key_key)))
                                { product.productKey = Integer.parseInt( values.get( countTagOrg )); }
                            }
                        } else if(tag.equals( context.getResources().getString( R.string.xml_tag_product_groupable) ) ) {
                            for (countTagOrg = 0; countTagOrg < parser.getAttributeCount(); countTagOrg ++) {
                                if (parser.getAttributeName(countTagOrg).equals(context.getResources().getString(R.string.xml_tag_product_groupable_type)))
                                { product.groupable = Integer.parseInt( values.get( countTagOrg )); }
                            }
                        }

                        break;

                    case XmlPullParser.TEXT :
                        break;

                    case XmlPullParser.END_TAG :
                        tag = parser.getName();

                        // Each builder is added only if non-null and is then cleared. An unmatched
                        // or repeated end tag therefore never adds the same object twice.
                        if( tag.equals( context.getResources().getString( R.string.xml_tag_product_key) ) ) {
                            if( productKey != null ){
                                productKeys.add(productKey);
                                productKey = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_menu) ) ) {
                            if( menu != null ){
                                menus.add(menu);
                                menu = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_series) ) ) {
                            if( series != null ){
                                senaSerieses.add(series);
                                series = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_product) ) ) {
                            // The finished product goes to addFWUpdateList before it is added to
                            // senaProducts, and product is reset to null. Any later child tag
                            // outside a new product tag then throws instead of modifying this one.
                            if( product != null ){
                                addFWUpdateList(product);
                                senaProducts.add(product);
                                product = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_product_menu_type) ) ) {
                            // menu types are added when the tag opens
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_product_menu_url) ) ) {
                            if( productUrl != null ){
                                // The url goes to the menu selected by productMenuIdx. That is the
                                // last product_menu opened, even if the url tag sits elsewhere
                                // within the product.
                                product.productMenus.get( productMenuIdx ).urls.add(productUrl);
                                productUrl = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_ota_languages) ) ) {
                            if( otaLanguages != null ){
                                product.otaLanguages.add( otaLanguages );
                                otaLanguages = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_ota_language) ) ) {
                            if( otaLanguage != null ){
                                // This needs an open ota_languages. Without one, otaLanguages is
                                // null and the read returns 0.
                                otaLanguages.otaLanguages.add( otaLanguage );
                                otaLanguage = null;
                            }
                        }else if( tag.equals( context.getResources().getString( R.string.xml_tag_ota_package) ) ) {
                            if (otaPackage != null) {
                                product.packages.add( otaPackage );
                                otaPackage = null;
                            }
                        } else if (tag.equals( context.getResources().getString(R.string.xml_tag_ota_vp_package) )) {
                            if (otaPackage != null) {
                                product.vpPackages.add(otaPackage);
                                otaPackage = null;
                            }
                        } else if (tag.equals( context.getResources().getString(R.string.xml_tag_ota_mesh_package) )) {
                            if (otaPackage != null) {
                                product.meshPackages.add(otaPackage);
                                otaPackage = null;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            // The stream is closed here only on normal completion. The -1 path closes it
            // separately above.
            if( is != null ){
                is.close();
            }
        }
        catch ( Exception e ){
            Log.i("zo", "Exception]" + e.toString());
            e.printStackTrace();
            return 0;
        }

        // Products are logged only after a successful full parse. The -1, -2 and 0 paths return
        // before this.
        for( SenaNeoSenaProduct p : senaProducts ){
            p.log();
        }
        return 1;
    }

    public void readSPMRecords() {
        String key;
        int index = 0;
        int indexItem;

        // The file name includes the app_name string, so renaming the app points this at a
        // different, empty file.
        SharedPreferences sharedPref = this.context.getSharedPreferences(this.context.getText(R.string.app_name).toString() + "PreferencesNameSPM", Context.MODE_PRIVATE);

        // Defaults to true when the key has never been written.
        this.spmQuickGuideOpened = sharedPref.getBoolean("KeyQuickGuideOpened", true);

        // Records are stored under indexed keys; reading stops at the first missing address
        while (true) {
            key = String.format("%s%02d", "MyDeviceDeviceBDAddress", index);
            String bdAddress = sharedPref.getString(key, null);
            // A gap ends the scan, so records stored past a missing index are never loaded.
            if (bdAddress == null) {
                break;
            }

            SenaNeoSPMRecord spmRecord = new SenaNeoSPMRecord();

            SenaNeoSPMDevice spmDeviceInRecord = new SenaNeoSPMDevice();
            spmDeviceInRecord.deviceBDAddress = bdAddress;
            key = String.format("%s%02d", "MyDeviceProductCode", index);
            // Missing fields come back as null, or false for the flags, rather than skipping the
            // record.
            spmDeviceInRecord.productCode = sharedPref.getString(key, null);
            key = String.format("%s%02d", "MyDeviceProductID", index);
            spmDeviceInRecord.productID = sharedPref.getString(key, null);
            key = String.format("%s%02d", "MyDeviceProductName", index);
            spmDeviceInRecord.productName = sharedPref.getString(key, null);
            key = String.format("%s%02d", "MyDeviceDeviceName", index);
            spmDeviceInRecord.deviceName = sharedPref.getString(key, null);
            key = String.format("%s%02d", "MyDeviceBLE", index);
            spmDeviceInRecord.ble = sharedPref.getBoolean(key, false);
            key = String.format("%s%02d", "MyDeviceChanged", index);
            spmDeviceInRecord.changed = sharedPref.getBoolean(key, false);

            spmRecord.spmDevice = spmDeviceInRecord;

            indexItem = 0;
            while(true) {
                // Keys stay unambiguous only while both indices are below 100; index 3, item 7
                // gives "DeviceBDAddress0307".
                key = String.format("%s%02d%02d", "DeviceBDAddress", index, indexItem);
                String deviceBDAddress = sharedPref.getString(key, null);
                if (deviceBDAddress == null) {
                    break;
                }

                SenaNeoSPMDevice pairingDevice = new SenaNeoSPMDevice();
                pairingDevice.deviceBDAddress = deviceBDAddress;
                key = String.format("%s%02d%02d", "ProductCode", index, indexItem);
                pairingDevice.productCode = sharedPref.getString(key, null);
                key = String.format("%s%02d%02d", "ProductID", index, indexItem);
                pairingDevice.productID = sharedPref.getString(key, null);
                key = String.format("%s%02d%02d", "ProductName", index, indexItem);
                pairingDevice.productName = sharedPref.getString(key, null);
                key = String.format("%s%02d%02d", "DeviceName", index, indexItem);
                pairingDevice.deviceName = sharedPref.getString(key, null);
                key = String.format("%s%02d%02d", "BLE", index, indexItem);
                pairingDevice.ble = sharedPref.getBoolean(key, false);
                key = String.format("%s%02d%02d", "Changed", index, indexItem);
                pairingDevice.changed = sharedPref.getBoolean(key, false);

                spmRecord.pairingList.add(pairingDevice);

                indexItem++;
            }

            // Records are appended to the existing list, which is not cleared here, so a second
            // call adds every stored record again.
            this.spmRecords.add(spmRecord);

            index++;
        }
    }

    public void doAfterReadDeviceSettingCategories() {
        try {
            if (this.isSMAIProtocol()) {
                // Only the first category is refreshed, and only when the list is not empty.
                if (this.deviceSettingCategories.size() > 0) this.deviceSettingCategories.get(0).setItemsFromValues();
                getData().setBluetoothAutoConnectStatus(16, true);
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
            } else {
                // Preferences are written only when the stored value actually changes.
                if (this.latestProtocolBluetooth != 1) {
                    this.latestProtocolBluetooth = 1;
                    this.savePreferences();
                }
                this.atData.initializeFMRadioValues(10);
                this.atData.initializeSpeedDialValues();
                this.atData.threadConnect.write(14);
            }
        } catch(Exception e) {
            this.initializeAsDeviceNotSelected();
        }
    }

    /*
     * Holds the product list and the device-setting model parsed from an XML file: categories, a
     * status category, operations and actions. It also holds the menu selection indices used to choose
     * which file to load.
     */

    /**
     * Picks the device-setting file URL that fits the connected device version and downloads it if
     * it is not cached. It then parses the XML into categories, items, values, operations and
     * actions. Work is skipped while categories are already loaded.
     */
    public void readDeviceSettingCategories() {
        // Parsing runs only while deviceSettingCategories is empty, so a later call after a
        // successful load does nothing. To force a reload, clear that list first. If a file yields
        // no categories, every call downloads and parses again. The operation, action and status
        // lists are never cleared here, so each rerun appends to whatever they already hold.
        if(this.deviceSettingCategories.size() < 1) {
            // This lookup is outside any try block. An invalid indexSenaProduct throws to the
            // caller before any state is changed.
            SenaNeoSenaProduct product = this.senaProducts.get(this.indexSenaProduct);
            // Signals the start with 1001 before any lookup or download. It is paired with the
            // 1003 at the end.
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            this.menuURLIndexSelected = -1;
            int tempMenuIndexSelected = this.menuIndexSelected;
            // The "deviceSetting" menu is selected only for the duration of this method. The
            // caller's selection is saved just above and put back after parsing.
            this.menuIndexSelected = this.getSenaDeviceMenuIndexSelectedWithId("deviceSetting");
            // Any failure while choosing a versioned URL is swallowed. This covers an unknown menu
            // index, an empty urls list, a null device version or a compare error.
            // menuURLIndexSelected then stays -1, and the default menu URL is used below.
            try{
                int i2;
                // Walks the versioned URLs from the last entry down and stops at the first one
                // whose compare result against the connected device version is <= 0. So the
                // highest matching index wins. Example: with three entries where entry 2 gives 1
                // and entry 1 gives 0, menuURLIndexSelected becomes 1.
                for(i2 = product.productMenus.get(this.menuIndexSelected).urls.size() - 1; i2 >= 0; i2--) {
                    if(this.bluetoothDeviceVersion.compare(product.productMenus.get(this.menuIndexSelected).urls.get(i2).deviceMenuVersion, true) <= 0) {
                        this.menuURLIndexSelected = i2;
                        break;
                    }
                }
            } catch (Exception e){}
            String urlDownloaded = null;
            try{
                // -1 means no versioned entry matched, so the menu's own url is taken instead of
                // an entry from urls.
                if(this.menuURLIndexSelected == -1) {
                    urlDownloaded = product.productMenus.get(this.menuIndexSelected).url;
                }else if(this.menuURLIndexSelected < product.productMenus.get(this.menuIndexSelected).urls.size()) {
                    urlDownloaded = product.productMenus.get(this.menuIndexSelected).urls.get(this.menuURLIndexSelected).deviceMenuURL;
                }
            }catch (Exception e){}
            // With no URL resolved, parsing is skipped. The selection restore, the post-processing
            // and the completion signal still run.
            if(urlDownloaded != null) {
                String settingFileName = SenaNeoData.getFileNameFromURL(urlDownloaded);
                // The local file name comes only from the URL. A file already cached under that
                // name is reused and never fetched again, so changed content at the same URL is
                // not picked up here.
                if(!this.existFileWithName(settingFileName, 2)) {
                    // Source 1 is tried first. Source 2 is tried only when the first attempt
                    // reports failure.
                    if(!this.createFileFrom(1, urlDownloaded, 2)) this.createFileFrom(2, urlDownloaded, 2);
                }
                try {
                    // Checked again because both download attempts may have failed. The exception
                    // thrown when the file is absent is caught straight away below, so a missing
                    // file leaves the lists empty without any error reaching the caller.
                    if(this.existFileWithName(settingFileName, 2)) {
                        File file = new File(this.getContext().getExternalFilesDir(null), settingFileName);

                        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                        FileInputStream stream = new FileInputStream(file);
                        InputStreamReader reader = new InputStreamReader(stream);

                        parser.setInput(reader);

                        int event = parser.getEventType();
                        SenaNeoDeviceSettingOperation operation = null;
                        SenaNeoDeviceSettingAction action = null;
                        SenaNeoDeviceSettingCategory category = null;
                        SenaNeoDeviceSettingValue value = null;
                        SenaNeoDeviceSettingItem item = null;
                        SenaNeoDeviceSettingReferenceValues referenceValues = null;
                        SenaNeoDeviceSettingReferenceValue referenceValue = null;
                        // One list is reused for every start tag. Position i always holds the
                        // value of attribute i of the current tag, and every lookup below relies
                        // on that pairing.
                        ArrayList<String> attributeValues = new ArrayList<String>();

                        while(event != XmlPullParser.END_DOCUMENT) {
                            int i, size;
                            switch(event) {
                                case XmlPullParser.START_TAG:
                                    String tag = parser.getName();
                                    // Cleared on each start tag so the indices line up with the
                                    // new tag's attributes. Without it, values from earlier tags
                                    // would shift every index.
                                    attributeValues.clear();
                                    size = parser.getAttributeCount();
                                    // Collect attribute values, pointing API hosts to the regional server
                                    for(i = 0; i < size; i++) {
                                        attributeValues.add(parser.getAttributeValue(i));
                                        if(attributeValues.get(i).contains("https://api.vendor.example")) {
                                            attributeValues.set(i, attributeValues.get(i).replace("https://api.vendor.example", "https://api.vendor-cn.example"));
                                        }else if(attributeValues.get(i).contains("https://firmware.vendor.example")) {
                                            attributeValues.set(i, attributeValues.get(i).replace("https://api.vendor.example", "https://api.vendor-cn.example"));
                                        }
                                    }
                                    Log.i("zoChina", "TAG[" + tag + "], AttributeCount[" + parser.getAttributeCount());
                                    for(i = 0; i < parser.getAttributeCount(); i++) {
                                        Log.i("zoChina", "---[" + i + "] [" + parser.getAttributeName(i) + "] [" + attributeValues.get(i));
                                    }
                                    // Tag and attribute names come from string resources, not
                                    // literals. Changing a resource string changes which XML files
                                    // this code accepts.
                                    if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation))) {
                                        operation = new SenaNeoDeviceSettingOperation();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_name))) {
                                                operation.name = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_constraint))) {
                                                // Integer.parseInt throws on a non-numeric or
                                                // out-of-range value. That aborts the rest of the
                                                // file through the outer catch. Objects already
                                                // committed on earlier end tags stay in their lists.
                                                operation.constraint.constraint = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_condition))) {
                                                operation.constraint.condition = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_message))) {
                                                operation.constraint.message = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_command))) {
                                                operation.command = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_command_message))) {
                                                operation.commandMessage = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_response_ok))) {
                                                operation.responseOK = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_response_ok_message))) {
                                                operation.responseOKMessage = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_response_error))) {
                                                operation.responseError = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_response_error_message))) {
                                                operation.responseErrorMessage = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation_interval))) {
                                                operation.interval = Integer.parseInt(attributeValues.get(i));
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_action))) {
                                        action = new SenaNeoDeviceSettingAction();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_action_repeat))) {
                                                action.repeat = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_action_user_pskey))) {
                                                action.userPSKey = Integer.parseInt(attributeValues.get(i));
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category))) {
                                        category = new SenaNeoDeviceSettingCategory();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_name))) {
                                                category.name = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_type))) {
                                                category.type = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_icon_url_index))) {
                                                category.indexIconURL = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_constraint))) {
                                                category.constraint.constraint = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_condition))) {
                                                category.constraint.condition = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_message))) {
                                                category.constraint.message = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_constraint_type))) {
                                                category.constraintType = Integer.parseInt(attributeValues.get(i));
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_value)) ||
                                            tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_status))) {
                                        value = new SenaNeoDeviceSettingValue();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_value_user_pskey))) {
                                                value.userPSKey = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_value_value_type))) {
                                                value.valueType = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_value_value_length))) {
                                                value.valueLength = Integer.parseInt(attributeValues.get(i));
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item)) ||
                                            tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_state)) ||
                                            tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_operation)) ||
                                            tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_state))) {
                                        item = new SenaNeoDeviceSettingItem();
                                        // The state-item tag gives type 1 and the operation-item
                                        // tag gives type 2. The other two tags keep the type the
                                        // item is created with.
                                        if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_state))) {
                                            item.type = 1;
                                        } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_operation))) {
                                            item.type = 2;
                                        }
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_user_pskey))) {
                                                item.userPSKey = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_user_pskey_type))) {
                                                item.userPSKeyType = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_start_index))) {
                                                item.valueStartIndex = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_size))) {
                                                item.valueSize = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_int_default_value))) {
                                                item.intDefaultValue = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_string_default_value))) {
                                                item.stringDefaultValue = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_min))) {
                                                item.valueMin = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_max))) {
                                                item.valueMax = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_step))) {
                                                item.valueStep = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_regular_expression))) {
                                                item.regularExpression = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_regular_expression_type))) {
                                                item.regularExpressionType = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_regular_expression_message))) {
                                                item.regularExpressionMessage = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_name))) {
                                                item.name = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_description))) {
                                                item.description = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_change_message))) {
                                                item.changeMessage = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_change_message_on))) {
                                                item.changeMessageOn = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_change_message_2))) {
                                                item.changeMessage2 = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_change_message_on_2))) {
                                                item.changeMessageOn2 = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_iteration))) {
                                                item.iteration = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_unit))) {
                                                item.unit = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_view_type))) {
                                                item.viewType = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_view_alignment))) {
                                                item.viewAlignment = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_view_width_main))) {
                                                item.viewWidthMain = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_view_width_unit))) {
                                                item.viewWidthUnit = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_view_background))) {
                                                item.viewBackground = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_keyboard_type))) {
                                                item.keyboardType = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).startsWith(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_child))) {
                                                item.children.add(Integer.valueOf(attributeValues.get(i)));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_value_by_children))) {
                                                item.valueByChildren = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_set_value_children))) {
                                                item.setValueChildren = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_parent))) {
                                                item.parentIndex = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).startsWith(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_auto_set))) {
                                                item.autoSets.add(new SenaNeoDeviceSettingItemAutoSet(attributeValues.get(i)));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_basis_unmatched))) {
                                                item.basisUnmatched = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_constraint))) {
                                                item.constraint.constraint = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_condition))) {
                                                item.constraint.condition = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_message))) {
                                                item.constraint.message = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_constraint_type))) {
                                                item.constraintType = Integer.parseInt(attributeValues.get(i));
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_values))) {
                                        referenceValues = new SenaNeoDeviceSettingReferenceValues();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_constraint_condition))) {
                                                // A condition attribute on a reference-values group
                                                // also sets constraint to 1. A group without a
                                                // condition keeps its default constraint.
                                                referenceValues.constraint.constraint = 1;
                                                referenceValues.constraint.condition = attributeValues.get(i);
                                            }
                                        }
                                    } else if(tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value)) ||
                                            tag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_state_value))) {
                                        referenceValue = new SenaNeoDeviceSettingReferenceValue();
                                        for(i = 0; i < parser.getAttributeCount(); i++) {
                                            if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value_int_value))) {
                                                referenceValue.intValue = Integer.parseInt(attributeValues.get(i));
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value_string_value))) {
                                                referenceValue.stringValue = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value_name))) {
                                                referenceValue.name = attributeValues.get(i);
                                            } else if(parser.getAttributeName(i).equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value_description))) {
                                                referenceValue.description = attributeValues.get(i);
                                            }
                                        }
                                    }
                                    break;
                                // Objects are committed only when their end tag arrives. Nested
                                // objects are attached to whichever parent object is open at that
                                // moment. The null checks ignore an end tag that had no matching
                                // start tag.
                                case XmlPullParser.END_TAG:
                                    String endTag = parser.getName();
                                    // Each completed top-level object is appended in document
                                    // order, and its slot is reset so the next start tag begins
                                    // fresh.
                                    if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_operation))) {
                                        if(operation != null) {
                                            this.deviceSettingOperations.add(operation);
                                            operation = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_action))) {
                                        if(action != null) {
                                            this.deviceSettingActions.add(action);
                                            action = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category))) {
                                        if(category != null) {
                                            this.deviceSettingCategories.add(category);
                                            category = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_value)) ||
                                            endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_status))) {
                                        if(value != null) {
                                            // A status value goes to the shared status category.
                                            // Any other value goes to the category opened most
                                            // recently.
                                            if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_status))) {
                                                this.deviceSettingCategoryStatus.values.add(value);
                                            } else {
                                                category.values.add(value);
                                            }
                                            value = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item)) ||
                                            endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_state)) ||
                                            endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_operation)) ||
                                            endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_state))) {
                                        if(item != null) {
                                            // A state item is bound to the status category. Any
                                            // other item is bound to the category currently open,
                                            // and item.category is set to match that list.
                                            if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_state))) {
                                                item.category = this.deviceSettingCategoryStatus;
                                                this.deviceSettingCategoryStatus.items.add(item);
                                            } else {
                                                item.category = category;
                                                category.items.add(item);
                                            }
                                            item = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_values))) {
                                        if(referenceValues != null) {
                                            // A finished reference-values group is attached to the
                                            // item that is still open around it.
                                            item.referenceValuesConstraint.add(referenceValues);
                                            referenceValues = null;
                                        }
                                    } else if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value)) ||
                                            endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_state_value))) {
                                        // A reference value inside a group goes into that group's
                                        // list. A state value goes directly onto the open item's
                                        // referenceValues.
                                        if(endTag.equals(this.getContext().getResources().getString(R.string.xml_tag_device_setting_category_item_reference_value))) {
                                            if(referenceValues != null) {
                                                referenceValues.referenceValues.add(referenceValue);
                                            }
                                        } else if(referenceValue != null) {
                                            item.referenceValues.add(referenceValue);
                                            referenceValue = null;
                                        }
                                    }
                                    break;
                            }
                            // Advances to the next event. The loop ends only at END_DOCUMENT or
                            // when an exception leaves the try block.
                            event = parser.next();
                        }

                        reader.close();
                    }else{
                        throw new Exception("Device Setting Exception");
                    }
                } catch (Exception e) {

                }
            }
            // Restores the caller's menu selection. This happens whether or not a URL was found
            // and whether or not parsing succeeded, because every failure past this point is
            // caught inside the method.
            this.menuIndexSelected = tempMenuIndexSelected;
            // Runs after every attempt, including one where nothing was downloaded or parsed.
            this.doAfterReadDeviceSettingCategories();
            // Signals completion with 1003, matching the 1001 sent before work starts. Both are
            // sent on every path that gets past the emptiness check without throwing before the
            // try blocks.
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        }
    }

    /*
     * Holds the context plus the SPM record list and quick-guide flag that saveSPMRecords writes out,
     * and parses device-setting XML into SenaNeoDeviceSettingItem lists.
     */

	/**
	 * Returns an empty list for a null url or when the file can't be had. If parsing fails
	 * partway, it returns the items closed so far, because the exception is swallowed below.
	 */
	public ArrayList<SenaNeoDeviceSettingItem> readDeviceSettingItems(
			String url) {
		// Progress event 1001 is paired with 1003 at the end. 1003 fires on every path, including
		// failures, so the two events always balance.
		SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(
				1001, null);
		ArrayList<SenaNeoDeviceSettingItem> deviceSettingItems = new ArrayList<SenaNeoDeviceSettingItem>();

		if (url != null) {
			String fileName = getFileNameFromURL(url);
			// The second createFileFrom call, with 2, runs only when the one with 1 returns false.
			// An existing file is reused without any download.
			if (existFileWithName(fileName, 2) == false) {
				if (createFileFrom(1, url, 2) == false)
					createFileFrom(2, url, 2);
			}

			try {
				// Checked again because both create attempts may have failed. That case throws
				// into the empty catch and yields the empty list.
				if (existFileWithName(fileName, 2)) {
					File targetFile = new File(
							getContext().getExternalFilesDir(null), fileName);
					XmlPullParserFactory parserCreator = XmlPullParserFactory
							.newInstance();
					XmlPullParser xpp = parserCreator.newPullParser();
					FileInputStream fis = new FileInputStream(targetFile);
					InputStreamReader is = new InputStreamReader(fis);
					xpp.setInput(is);

					int nEventType = xpp.getEventType();
					String tagName = "";
					ArrayList<String> strings = new ArrayList<String>();
					SenaNeoDeviceSettingItem deviceSettingItem = null;

					while (nEventType != XmlPullParser.END_DOCUMENT) {
						if (nEventType == XmlPullParser.START_TAG) {
							tagName = xpp.getName();

							// Cleared on every start tag, so strings.get(i) always lines up with
							// attribute i of the current tag.
							strings.clear();

							for (int i = 0; i < xpp.getAttributeCount(); i++) {
								strings.add(xpp.getAttributeValue(i));
								// Host rewriting happens before any field is parsed, so every
								// string field below sees the rewritten value.
								if (strings.get(i).contains(
										"https://api.vendor.example")) {
									strings.set(
											i,
											strings.get(i)
													.replace(
															"https://api.vendor.example",
															"https://api.vendor-cn.example"));
								} else if (strings.get(i).contains(
										"https://firmware.vendor.example")) {
									strings.set(
											i,
											strings.get(i)
													.replace(
															"https://api.vendor.example",
															"https://api.vendor-cn.example"));
								}
							}

							Log.i("zoChina", "TAG[" + tagName + "], AttributeCount[" + xpp.getAttributeCount());
							for (int i = 0; i < xpp.getAttributeCount(); i++) {
								Log.i("zoChina", "---[" + i + "] [" + xpp.getAttributeName(i) + "] [" + strings.get(i));
							}

							// Any of these four tags starts a fresh item. An item still open when
							// another one starts is replaced and never added.
							if (tagName
									.equals(getContext()
											.getResources()
											.getString(
													R.string.xml_tag_device_setting_category_item))
									|| tagName
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_state))
									|| tagName
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_operation))
									|| tagName
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_state))) {
								// type is set to 1 or 2 only for the state and operation tags. For
								// the other two tags it keeps whatever SenaNeoDeviceSettingItem
								// gives it.
								deviceSettingItem = new SenaNeoDeviceSettingItem();

								if (tagName
										.equals(getContext()
												.getResources()
												.getString(
														R.string.xml_tag_device_setting_category_item_state)))
									deviceSettingItem.type = 1;
								else if (tagName
										.equals(getContext()
												.getResources()
												.getString(
														R.string.xml_tag_device_setting_category_item_operation)))
									deviceSettingItem.type = 2;

								// === Parsing Each Attribute of Item Start
								for (int i = 0; i < xpp.getAttributeCount(); i++) {
									// Item
									if (xpp.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_user_pskey))) {
										// Integer.parseInt throws NumberFormatException on an
										// empty or non-numeric value. That ends the whole parse
										// through the outer catch, and only the items already
										// added are returned. The same holds for every parseInt
										// below.
										deviceSettingItem.userPSKey = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_user_pskey_type))) {
										deviceSettingItem.userPSKeyType = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_start_index))) {
										deviceSettingItem.valueStartIndex = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_size))) {
										deviceSettingItem.valueSize = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_int_default_value))) {
										deviceSettingItem.intDefaultValue = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_string_default_value))) {
										deviceSettingItem.stringDefaultValue = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_min))) {
										deviceSettingItem.valueMin = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_max))) {
										deviceSettingItem.valueMax = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_step))) {
										deviceSettingItem.valueStep = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_regular_expression))) {
										deviceSettingItem.regularExpression = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_regular_expression_type))) {
										deviceSettingItem.regularExpressionType = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_regular_expression_message))) {
										deviceSettingItem.regularExpressionMessage = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_name))) {
										deviceSettingItem.name = strings.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_description))) {
										deviceSettingItem.description = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_change_message))) {
										deviceSettingItem.changeMessage = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_change_message_on))) {
										deviceSettingItem.changeMessageOn = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_change_message_2))) {
										deviceSettingItem.changeMessage2 = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_change_message_on_2))) {
										deviceSettingItem.changeMessageOn2 = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_iteration))) {
										deviceSettingItem.iteration = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_unit))) {
										deviceSettingItem.unit = strings.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_view_type))) {
										deviceSettingItem.viewType = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_view_alignment))) {
										deviceSettingItem.viewAlignment = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_view_width_main))) {
										deviceSettingItem.viewWidthMain = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_view_width_unit))) {
										deviceSettingItem.viewWidthUnit = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_view_background))) {
										deviceSettingItem.viewBackground = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_keyboard_type))) {
										deviceSettingItem.keyboardType = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.startsWith(
													getContext()
															.getResources()
															.getString(
																	R.string.xml_tag_device_setting_category_item_child))) {
										// This matches by prefix, not equality, so every attribute
										// whose name begins with the child tag appends one entry,
										// in attribute order. For example, two such attributes
										// with values "4" and "7" give children [4, 7].
										deviceSettingItem.children
												.add(Integer.valueOf(strings
														.get(i)));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_by_children))) {
										deviceSettingItem.valueByChildren = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_set_value_children))) {
										deviceSettingItem.setValueChildren = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_parent))) {
										deviceSettingItem.parentIndex = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.startsWith(
													getContext()
															.getResources()
															.getString(
																	R.string.xml_tag_device_setting_category_item_auto_set))) {
										// Also a prefix match. Each matching attribute adds its
										// own SenaNeoDeviceSettingItemAutoSet, in attribute order.
										deviceSettingItem.autoSets
												.add(new SenaNeoDeviceSettingItemAutoSet(
														strings.get(i)));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_basis_unmatched))) {
										deviceSettingItem.basisUnmatched = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_constraint_constraint))) {
										deviceSettingItem.constraint.constraint = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_constraint_condition))) {
										deviceSettingItem.constraint.condition = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_constraint_message))) {
										deviceSettingItem.constraint.message = strings
												.get(i);
									}
									else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_constraint_type))) {
										deviceSettingItem.constraintType = Integer
												.parseInt(strings.get(i));
									}
									// Constraint - End
								}
								// === Parsing Each Attribute Item End
							}
						} else if (nEventType == XmlPullParser.END_TAG) {
							tagName = xpp.getName();

							// Only three tags close an item, while four open one. An item opened
							// by the setting-state tag is added only if one of these end tags
							// arrives before the next start tag replaces it.
							if (tagName
									.equals(getContext()
											.getResources()
											.getString(
													R.string.xml_tag_device_setting_category_item))
									|| tagName
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_state))
									|| tagName
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_operation))) {
								// The null check skips end tags with no open item. Resetting to
								// null stops the same object from being added twice when end tags
								// repeat.
								if (deviceSettingItem != null) {
									deviceSettingItems.add(deviceSettingItem);
									deviceSettingItem = null;
								}
							}
						}
						nEventType = xpp.next();
					}

					// The reader is closed only when parsing reaches END_DOCUMENT.
					is.close();
				} else
					throw new Exception("Device Setting Exception");
			} catch (Exception e) {
				
			}
		}

		SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(
				1003, null);

		return deviceSettingItems;
	}

	/**
	 * Rewrites the whole SPM preference file from spmRecords. Record i's own device goes under
	 * keys ending in i, and its pairing j under keys ending in i then j.
	 */
	public void saveSPMRecords() {
		try {
			SharedPreferences.Editor editor = getContext()
					.getSharedPreferences(
							getContext().getText(R.string.app_name).toString()
									+ "PreferencesNameSPM",
							Context.MODE_PRIVATE).edit();

			// Every old key is dropped first, so records or pairings removed from the lists leave
			// no stale keys. Nothing is stored until commit, so an exception before that point,
			// such as a null spmRecords, leaves the saved data untouched.
			editor.clear();

			int nSPMRecordSize = spmRecords.size();

			// Stored once, apart from the per-record keys.
			editor.putBoolean("KeyQuickGuideOpened",
					spmQuickGuideOpened);

			for (int i = 0; i < nSPMRecordSize; i++) {
				SenaNeoSPMRecord spmRecord = spmRecords.get(i);

				SenaNeoSPMDevice spmMyDevice = spmRecord.spmDevice;
				// Indexes are zero-padded to two digits. For example, i = 3 gives
				// "MyDeviceDeviceBDAddress03". The address is always written, but the four
				// optional strings below are written only when non-null, so a reader must treat
				// their absence as null.
				editor.putString(String.format("%s%02d", "MyDeviceDeviceBDAddress", i), spmMyDevice.deviceBDAddress);
				if (spmMyDevice.productCode != null)
					editor.putString(String.format("%s%02d", "MyDeviceProductCode", i), spmMyDevice.productCode);
				if (spmMyDevice.productID != null)
					editor.putString(String.format("%s%02d", "MyDeviceProductID", i), spmMyDevice.productID);
				if (spmMyDevice.productName != null)
					editor.putString(String.format("%s%02d", "MyDeviceProductName", i), spmMyDevice.productName);
				if (spmMyDevice.deviceName != null)
					editor.putString(String.format("%s%02d", "MyDeviceDeviceName", i), spmMyDevice.deviceName);
				editor.putBoolean(String.format("%s%02d", "MyDeviceBLE", i), spmMyDevice.ble);
				editor.putBoolean(String.format("%s%02d", "MyDeviceChanged", i), spmMyDevice.changed);

				int nSPMPairingSize = spmRecord.pairingList.size();
				for (int j = 0; j < nSPMPairingSize; j++) {
					SenaNeoSPMDevice spmDevice = spmRecord.pairingList.get(j);
					// Two padded indexes in a row. For example, i = 3 and j = 12 give
					// "DeviceBDAddress0312". Unlike the record's own device, every pairing field
					// is written without a null check.
					editor.putString(String.format("%s%02d%02d", "DeviceBDAddress", i, j), spmDevice.deviceBDAddress);
					editor.putString(String.format("%s%02d%02d", "ProductCode", i, j), spmDevice.productCode);
					editor.putString(String.format("%s%02d%02d", "ProductID", i, j), spmDevice.productID);
					editor.putString(String.format("%s%02d%02d", "ProductName", i, j), spmDevice.productName);
					editor.putString(String.format("%s%02d%02d", "DeviceName", i, j), spmDevice.deviceName);
					editor.putBoolean(String.format("%s%02d%02d", "BLE", i, j), spmDevice.ble);
					editor.putBoolean(String.format("%s%02d%02d", "Changed", i, j), spmDevice.changed);
				}
			}

			// commit applies the clear and all the puts as one write and blocks until it finishes.
			editor.commit();
		} catch (Exception ex) {
			
		}
	}

	/**
	 * Casts the raw context field. It throws ClassCastException if that context does not implement
	 * InterfaceForActivity.
	 */
	public InterfaceForActivity getInterfaceForActivity() {
		return ((InterfaceForActivity) context);
	}
	
	/**
	 * Resets all shared state. Lists that already exist keep their identity and are only cleared,
	 * so references held elsewhere stay valid; the rest are replaced. Must run before any other
	 * method here, because initializeAsDeviceNotSelected and stopBluetooth dereference smaiData,
	 * atData, bluetoothDevice and the device-setting lists without null checks.
	 */
	public void initialize(Context _context) 
	{	
		context = _context;
		dbHelper = new SenaRecentPairingListDBHelper(context);
		
		progressStatus = 0;
		
		versionXML = 0;
		language = context.getResources().getString(R.string.xml_file_name_language);

		// Both protocol values start at 0x02 and are set together.
		protocolBluetoothAutoConnect = 0x02;
		latestProtocolBluetooth = 0x02;

		if (productKeys == null)
		{
			productKeys = new ArrayList<SenaNeoProductKey>();
		}	
		
		productKeys.clear();

		if (menus == null)
		{
			menus = new ArrayList<SenaNeoMenu>();
		}	
		
		menus.clear();

		if (senaSerieses == null)
		{
			senaSerieses = new ArrayList<SenaNeoSenaSeries>();
		}	
		
		senaSerieses.clear();
		
		if (senaProducts == null)
		{
			senaProducts = new ArrayList<SenaNeoSenaProduct>();
		}	
		
		senaProducts.clear();
		
		if (spmRecords == null)
		{
			spmRecords = new ArrayList<SenaNeoSPMRecord>();
		}	

		if (waList == null)
		{
			waList = new ArrayList<String>();
		}	
		
		waList.clear();
		
		if (wscList == null)
		{
			wscList = new ArrayList<String>();
		}	
		
		wscList.clear();

		if (wdsList == null)
		{
			wdsList = new ArrayList<String>();
		}	
		
		wdsList.clear();

		if (embList == null)
		{
			embList = new ArrayList<String>();
		}	
		
		embList.clear();

		if (otaList == null)
		{
			otaList = new ArrayList<String>();
		}	
		
		otaList.clear();

		if (managerList == null)
		{
			managerList = new ArrayList<String>();
		}	
		
		managerList.clear();

		if (aliasDevices == null)
		{
			aliasDevices = new ArrayList<SenaNeoAliasBluetoothDevice>();
		}	
		
		aliasDevices.clear();

		if (aliasSpeedDials == null)
		{
			aliasSpeedDials = new ArrayList<SenaNeoSpeedDial>();
		}	
		
		aliasSpeedDials.clear();

		bluetoothDeviceEdits = new SenaNeoBluetoothDevice();

		if (bluetoothDeviceAliasEdits == null)
		{
			bluetoothDeviceAliasEdits = new ArrayList<SenaNeoAliasBluetoothDevice>();
		}	
		
		bluetoothDeviceAliasEdits.clear();

		preconnectedDevices = new ArrayList<SenaNeoBluetoothDevice>();
		
		connectedDeviceBDAddresses = new ArrayList<String>();
		
		lawAgreedDeviceBDAddresses = new ArrayList<String>();
		
		alexaShowedDeviceBDAddresses = new ArrayList<String>();

		smaiData = new SenaNeoSMAIData();
		atData = new SenaNeoATData();
		wifiData = new SenaNeoWiFiBLEData();

		handler = SenaNeoHandler.getSenaNeoHandler();
		progressHandler = SenaNeoProgressHandler.getSenaNeoHandler();
		advertisingHandler = new Handler();
		// Posted through advertisingHandler. It raises connectRetry above the default of 3 before
		// the read check starts.
		advertisingRunnable = new Runnable() {
			@Override
			public void run() {

				connectRetry = 5;
				smaiData.startThreadInputStreamCheck(10000);
				smaiData.dataReceiveType = 1;
				smaiData.writeData(1);
				
			}
		};

		smaiData.otaHandler = new Handler();
		// The runnable never reposts itself. Whoever posts it on otaHandler chooses the delay
		// after which missing progress counts as an error.
		smaiData.otaRunnable = new Runnable() {
			@Override
			public void run() {
				
				// Report an OTA error when no progress was made while still connected in OTA mode
				if( (smaiData.otaDownloadedProgress == smaiData.otaFileOffset) && 
						(mode == 50) && 
						(bluetoothAutoConnectStatus == 16))
				{
					smaiData.otaErrorCode = 101;
					SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE, null);
				}
			}
		};

		// -1 means no category or item selected.
		indexDeviceSettingCategory = -1;
		indexDeviceSettingItem = -1;

		spmDeviceScanned = new SenaNeoSPMDevice();

		meshStationScanned = new SenaNeoBluetoothDevice();

		// Capture the last selected device's address before bluetoothDevice is replaced below;
		// after that line the old address is gone. The "000000000000" default stays when no
		// non-empty device was set.
		if (bluetoothDevice != null)
		{
			if (bluetoothDevice.deviceBDAddress != null && bluetoothDevice.isEmpty() == false)
			{
				preConnectedDeviceBDAddress = bluetoothDevice.deviceBDAddress;
			}
		}

		bluetoothDevice = new SenaNeoBluetoothDevice();
		bluetoothDeviceVersion = new SenaNeoSenaDeviceVersion();
		vpVersion = new SenaNeoSimpleVersion();
		meshVersion = new SenaNeoSimpleVersion();
		
		camVersion = new SenaNeoSimpleVersion();
		im501Version = new SenaNeoSimpleVersion();

		deviceSettingCategoryStatus = new SenaNeoDeviceSettingCategory();

		deviceSettingOperations = new ArrayList<SenaNeoDeviceSettingOperation>();
		deviceSettingActions = new ArrayList<SenaNeoDeviceSettingAction>();
		deviceSettingCategories = new ArrayList<SenaNeoDeviceSettingCategory>();
		
		if (mySpinHomeMenu == null)
		{
			mySpinHomeMenu = new ArrayList<Integer>();
		}

		mySpinHomeMenu.clear();
		
		if (avsConnectedDevices == null)
		{
			avsConnectedDevices = new ArrayList<String>();
		}

		avsConnectedDevices.clear();
		
		avsAvailableCountry = false;
		avsAvailableCountries = "{\"countries\":[\"US\",\"GB\",\"IE\",\"CA\",\"DE\",\"AT\",\"IN\",\"JP\",\"AU\",\"NZ\",\"FR\",\"ES\",\"IT\",\"MX\",\"BR\"]}";
		
		if (otaSupportedDevices == null)
		{
			otaSupportedDevices = new ArrayList<String>();
		}	
		
		otaSupportedDevices.clear();

		bluetoothAdapter = null;
		
		threadMaster = null;

		threadReadXMLWeb = null;
		threadDownloadImage = null;
		
		openedSetupNewDevice = false;

		// -1 means no speed-dial entry selected.
		indexSpeedDial = -1;
		
		waSSID = "";
		waAutoUpdate = true;

		waLanguage = 0;
		// waLanguageName and waLanguageCode are parallel arrays indexed by waLanguage (0 is "en").
		// Both must keep the same length and order.
		waLanguageName = new String[11];

		waLanguageName[0] = context.getResources().getString(R.string.headset_language_en_value_0);
		waLanguageName[1] = context.getResources().getString(R.string.headset_language_en_value_1);
		waLanguageName[2] = context.getResources().getString(R.string.headset_language_en_value_2);
		waLanguageName[3] = context.getResources().getString(R.string.headset_language_en_value_3);
		waLanguageName[4] = context.getResources().getString(R.string.headset_language_en_value_4);
		waLanguageName[5] = context.getResources().getString(R.string.headset_language_en_value_5);
		waLanguageName[6] = context.getResources().getString(R.string.headset_language_en_value_6);
		waLanguageName[7] = context.getResources().getString(R.string.headset_language_en_value_7);
		waLanguageName[8] = context.getResources().getString(R.string.headset_language_en_value_8);
		waLanguageName[9] = context.getResources().getString(R.string.headset_language_en_value_9);
		waLanguageName[10] = context.getResources().getString(R.string.headset_language_en_value_10);

		waLanguageCode = new String[11];
		waLanguageCode[0] = "en";
		waLanguageCode[1] = "fr";
		waLanguageCode[2] = "es";
		waLanguageCode[3] = "it";
		waLanguageCode[4] = "de";
		waLanguageCode[5] = "nl";
		waLanguageCode[6] = "ru";
		waLanguageCode[7] = "zh";
		waLanguageCode[8] = "ko";
		waLanguageCode[9] = "ja";
		waLanguageCode[10] = "fi";

		scannedAPs = new ArrayList<SenaNeoAP>();
		waWifiModes = new ArrayList<SenaNeoWAWifiMode>();
		connectedWifiModes = new ArrayList<SenaNeoConnectedWAWifiMode>();

		// -1 means no pending update type.
		waTypeUpdateBT = -1;
		hsProductIDUpdateBT = null;

		waTypeUpdateWA = -1;

		touchSoundOnResume = 0;

		////////////////////////
		// Sun rise set calculator
		if (SunRiseSet.locationManager == null)
		{
			SunRiseSet.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		}		

		try
		{
			// Errors here, such as a SecurityException from getLastKnownLocation without location
			// permission, are swallowed. The previous SunRiseSet coordinates then stay in place.
			if (getAgreed() == true)
			{
				Location loc = SunRiseSet.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (loc != null)
				{
					SunRiseSet.latitude = loc.getLatitude();
					// SunRiseSet receives the longitude with its sign flipped, so east is negative
					// there.
					SunRiseSet.longitude = -loc.getLongitude();
				}		
				
				SunRiseSet.locationUpdatesEnabled = false;
			}
		}
		catch (Exception e)
		{
			
		}
		////////////////////////		
		
		initializeAsDeviceNotSelected();
	}

	/**
	 * True as soon as any one of the five URLs is set. An empty string still counts as set.
	 */
	public boolean isSupportedWa()
	{
		if (waUrl != null ||
				wcUrl != null ||
				wstUrl != null ||
				wdsUrl != null ||
				wimUrl != null)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * The nine slots are allocated once and then only reset. initializeAsDeviceNotSelected sets
	 * the array to null, so the next call allocates fresh objects.
	 */
	public void initializeMeshStationDevices()
	{
		if (meshStationDevices == null)
		{
			meshStationDevices = new SenaNeoBluetoothDevice[9];
			for (int i = 0; i < 9; i++)
			{
				meshStationDevices[i] = new SenaNeoBluetoothDevice();
			}
		}
		
		for (int i = 0; i < 9; i++)
		{
			meshStationDevices[i].initialize();	
		}
		
		String test = "" + 200 + "은 " + "홍길동이 아님";
	}
	
	/**
	 * Returns to the "no device selected" state. The address is captured before
	 * bluetoothDevice.initialize() wipes it. Bluetooth and OTA are stopped before per-connection
	 * state is cleared. The recent-pairing lists may still be null here, hence the checks.
	 */
	public void initializeAsDeviceNotSelected()
	{
		if (bluetoothDevice != null)
		{
			if (bluetoothDevice.deviceBDAddress != null && bluetoothDevice.isEmpty() == false)
			{
				preConnectedDeviceBDAddress = bluetoothDevice.deviceBDAddress;
			}
		}

		stopBluetooth();
		
		smaiData.stopOTA();

		initializeAsBluetoothNotConnected();		
		
		bluetoothAutoConnectStatus = 0;
		bluetoothAutoConnectStatusOld = 0;

		indexPreconnectedDevice = -1;
		
		bluetoothStatus = 0;
		bluetoothStatusOld = 0;

		musicSharingProgressStatus = false;
		
		bluetoothDevice.initialize();
		bluetoothDeviceInfoFMRadio = true;
		bluetoothDeviceInfoAccelerationSensor = true;
		bluetoothDeviceReadOnly = false;
		bluetoothDeviceVersion.initialize();

		unitLanguageType = 0;
		destUnitLanguageType = 0;
		
		vpVersion.initialize();
		meshVersion.initialize();
		camVersion.initialize();
		im501Version.initialize();
		meshStationDevices = null;
		
		deviceSettingCategoryStatus.initialize();
		
		deviceSettingOperations.clear();
		deviceSettingActions.clear();
		deviceSettingCategories.clear();
		
		mySpinHomeMenu.clear();		
		
		intercomMode = INTERCOM_MODE_MESH;
		audioMode = AUDIO_MODE_MUSIC;
		
		if(recentPairingList != null ){
			recentPairingList.clear();
		}
		
		if(recentPairingListAdd != null){
			recentPairingListAdd.clear();
		}
		cooldownMeshReachOut = false;
		cooldownMusicSharing = false;

	}

	/**
	 * Clears only per-connection state. Device selection, versions and settings are left as they
	 * are.
	 */
	public void initializeAsBluetoothNotConnected()
	{
		openSetDeviceName = false;

		preconnectedDevices.clear();
		
		smaiData.initializeAsBluetoothNotConnected();
		atData.initializeAsBluetoothNotConnected();
	}
	
	/**
	 * Returns true if atData reported a stop or a threadMaster was cancelled. The smaiData stop
	 * does not affect the result. m_call_again is zeroed before cancel() and the reference is
	 * dropped, so a later call does nothing for the thread.
	 */
	public boolean stopBluetooth()
	{
		boolean result = false;
		
		smaiData.stopBluetooth();
		
		if (atData.stopBluetooth() == true)
		{
			result = true;
		}
		
		if (threadMaster != null)
		{
			threadMaster.m_call_again = 0;
			threadMaster.cancel();
			threadMaster = null;
			
			result = true;
		}					
		
		return result;
	}

	public static boolean getVersionFromString(SenaNeoSenaDeviceVersion version, String data)
	{
		if (data == null || data.length() < 1)
		{
			return false;
		}
		
		String source = new String(data);
		
		if (source.length() < 1)
		{
			return false;
		}
		
		if (source.charAt(0) == 'v' || source.charAt(0) == 'V')
		{
			source = source.substring(1);
		}
			
		if (source.length() < 3)
		{
			return false;
		}
		
		int major = 0;
		int minor = 0;
		int secondaryType = 0;
		int secondary = 0;		
		
		String majorStr = null;
		String minorStr = null;
		String secondaryStr = null;
		
		int index1 = source.indexOf('.');
		if (index1 == -1)
		{
			return false;
		}
		
		majorStr = source.substring(0, index1);
		
		source = source.substring(index1 + 1);

		index1 = source.indexOf("rc");
		if (index1 == -1)
		{
			// "major.minor[.secondary]": type 2 with a secondary part, type 0 without
			index1 = source.indexOf('.');
			if (index1 == -1)
			{
				minorStr = source;
				secondaryStr = "0";
				secondaryType = 0;
			}
			else
			{
				minorStr = source.substring(0, index1);
				secondaryStr = source.substring(index1 + 1);
				secondaryType = 2;
			}
		}
		else
		{
			// "major.minorrcN": release candidate
			minorStr = source.substring(0, index1);
			secondaryStr = source.substring(index1 + 2);
			secondaryType = 1;
		}

		try
		{
			major = Integer.parseInt(majorStr);
			minor = Integer.parseInt(minorStr);
			secondary = Integer.parseInt(secondaryStr);
		}
		catch (Exception e)
		{
			return false;
		}
		
		version.versionMajor = major;
		version.versionMinor = minor;
		version.versionSecondaryType = secondaryType;
		version.versionSecondary = secondary;		
		
		return true;		
	}

	/**
	 * Needs exactly 8 hex digits. The first four hold major*10+minor, so "00170103" gives 0x17=23,
	 * which is major 2, minor 3; then type 0x01 and secondary 0x03. A minor of 10 or more cannot
	 * be represented.
	 */
	public static boolean getVersionFromHexString(SenaNeoSenaDeviceVersion version, String data)
	{
		if (data == null || data.length() != 8)
		{
			return false;
		}
		
		int major = 0;
		int minor = 0;
		int secondaryType = 0;
		int secondary = 0;		
		
		try
		{
			int _major = Integer.parseInt(data.substring(0, 4), 16);
			major = _major / 10;
			minor = _major % 10;
			secondaryType = Integer.parseInt(data.substring(4, 6), 16);
			secondary = Integer.parseInt(data.substring(6), 16);
		}
		catch (Exception e)
		{
			return false;
		}
		
		version.versionMajor = major;
		version.versionMinor = minor;
		version.versionSecondaryType = secondaryType;
		version.versionSecondary = secondary;		
		
		return true;
	}

	/**
	 * Needs exactly five dot-separated integers. The fifth is ignored and not even parsed. The
	 * minimum length of 9 fits the shortest form, "1.2.3.4.5". String.split drops trailing empty
	 * parts, so "1.2.3.4." yields four parts and fails.
	 */
	public static boolean getVersionFromInfoVersionString(SenaNeoSenaDeviceVersion version, String data)
	{
		if (data == null || data.length() < 9)
		{
			return false;
		}
		
		int major = 0;
		int minor = 0;
		int secondaryType = 0;
		int secondary = 0;		
		
		String[] _data;
		
		try
		{
			_data = data.split("\\.");
			if (_data.length != 5)
			{
				return false;
			}
			
			major = Integer.parseInt(_data[0]);
			minor = Integer.parseInt(_data[1]);
			secondaryType = Integer.parseInt(_data[2]);
			secondary = Integer.parseInt(_data[3]);
		}
		catch (Exception e)
		{
			return false;
		}
		
		version.versionMajor = major;
		version.versionMinor = minor;
		version.versionSecondaryType = secondaryType;
		version.versionSecondary = secondary;		
		
		return true;
	}
	
	/**
	 * Strips every ':' and changes nothing else. For example, "00:1a:7D:DA:71:13" becomes
	 * "001a7DDA7113" with its case kept. Null or empty input gives "", never null.
	 */
	public static String getPureAddress(String source)
	{
		String address = "";
		
		if (source == null || source.length() < 1)
		{
			return address;
		}
		
		char temp;
		for (int i = 0; i < source.length(); i++)
		{
			temp = source.charAt(i);
			
			if (temp == ':')
			{
				continue;
			}
			
			address += temp;
		}
		
		return address;
	}
	
	/**
	 * Inverse of getPureAddress. Needs exactly 12 characters that parse as hex, and returns null
	 * otherwise. For example, "001a7dda7113" becomes "00:1A:7D:DA:71:13".
	 */
	public static String getAddressFromPureAddress(String source)
	{
		if (source == null)
		{
			return null;
		}
		
		if (source.length() != 12)
		{
			return null;
		}
		
		String address = "";
		
		try
		{
			// Only validates that the address is hexadecimal
			Long.parseLong(source, 16);
		}
		catch (Exception e)
		{
			return null;
		}
								
		for (int i = 0; i < source.length(); i++)
		{
			if (i > 0)
			{
				if (i % 2 == 0)
				{
					address += ":";
				}
			}
			
			address += source.charAt(i);
		}
		
		address = address.toUpperCase();
		
		return address;		
	}

	public static String getFileNameFromURL(String src)
	{
		if (src == null || src.length() < 1)
		{
			return null;
		}
		
		int index = src.lastIndexOf('/');
		
		if (index == -1)
		{
			return null;
		}
		
		if (index == src.length() - 1)
		{
			return null;
		}
		
		String result = src.substring(index + 1);
		return result;
	}
	
	/**
	 * Matches by package-name prefix among launcher activities only. Any exception during the scan
	 * counts as not installed.
	 */
	public static boolean avsAppInstalled(Context context)
	{
	    final PackageManager packageManager = context.getPackageManager();
	    Intent intent = new Intent(Intent.ACTION_MAIN, null);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    
	    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
	    try {
	        for (int i = 0; i < resolveInfoList.size(); i++) {
	            ResolveInfo resolveInfo = resolveInfoList.get(i);
	            if (resolveInfo.activityInfo.packageName.startsWith("com.amazon.dee.app")) {
	            	return true;
	            }
	        }							
	        
	    	return false;
	    }
	    catch (Exception e)
	    {
	    	return false;	    	
	    }

	}
	
	   /**
	    * toggleSoftInput toggles the keyboard, so calling this while it is shown hides it.
	    */
	   public void showKeyboard()  {
	        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	    }

	    /**
	     * The EditText must be attached to a window, because its window token identifies which
	     * input to hide.
	     */
	    public void downKeyboard(EditText et){

	        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	    }

	public int getIndexOfMenusWithID(String value) {
		int index = -1;
		// Null or empty IDs return -1. With duplicate IDs the first match wins.
		if (value == null || value.length() < 1) {
			return index;
		}
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).id.equals(value)) {
				return i;
			}
		}
		return index;
	}

	public String getNameOfMenusWithID(String menuID) {
		int index = getIndexOfMenusWithID(menuID);
		if (index < 0 || index >= menus.size()) {
			return null;
		}
		return menus.get(index).name;
	}

	public String getShortNameOfMenusWithID(String value) {
		int index = getIndexOfMenusWithID(value);
		if (index < 0 || index >= menus.size()) {
			return null;
		}
		return menus.get(index).shortName;
	}

	public int getIndexOfProductMenusWithIDForIndexSenaProductFromSeries(String value) {
		return getIndexOfProductMenusWithID(value, indexSenaProductFromSeries);
	}

	public int getIndexOfProductMenusWithIDForIndexSenaProduct(String value) {
		return getIndexOfProductMenusWithID(value, indexSenaProduct);
	}

	/**
	 * indexSenaProduct must be a valid index into senaProducts. Null or empty IDs return -1.
	 */
	public int getIndexOfProductMenusWithID(String value, int indexSenaProduct) {
		int index = -1;
		if (value == null || value.length() < 1) {
			return index;
		}
		for (int i = 0; i < senaProducts.get(indexSenaProduct).productMenus.size(); i++) {
			if (senaProducts.get(indexSenaProduct).productMenus.get(i).id.equals(value)) {
				return i;
			}
		}
		return index;
	}

	public void setSPMDeviceFromBluetoothDevice(SenaNeoSPMRecord spmRecord) {
		getData();
		spmRecord.spmDevice = new SenaNeoSPMDevice();
		spmRecord.spmDevice.setDeviceBDAddress(atInfoDeviceBDAddress);
		// The first entry of productIDs is used as the product code, so the list must not be
		// empty. indexSenaProduct must point at a valid product.
		spmRecord.spmDevice.productCode = senaProducts.get(indexSenaProduct).productIDs
				.get(0);
		spmRecord.spmDevice.productID = senaProducts.get(indexSenaProduct).productID;
		spmRecord.spmDevice.productName = senaProducts.get(indexSenaProduct).productName;
		spmRecord.spmDevice.deviceName = bluetoothDevice.deviceName;
		spmRecord.spmDevice.ble = ble;
		// changed starts false for a record just filled from the connected device.
		spmRecord.spmDevice.changed = false;
	}

	public int getIndexProductMenuWithMenuID(String value, int indexSenaProduct) {
		return getIndexOfProductMenusWithID(value, indexSenaProduct);
	}

	/**
	 * Records are matched by atInfoDeviceBDAddress. Returns -1 when none match.
	 */
	public int getSPMRecordIndexForBluetoothDevice() {
		getData();
		for (int i = 0; i < spmRecords.size(); i++) {
			if (spmRecords.get(i).spmDevice.equalsWith(atInfoDeviceBDAddress)) {
				return i;
			}
		}
		return -1;
	}

	public static int getIndexOfDeviceWithBDAddressInAliasDevices(String bdAddress, ArrayList<SenaNeoAliasBluetoothDevice> aliasDevices) {
		// An empty address returns -1; a null one throws.
		if (bdAddress.isEmpty()) {
			return -1;
		}
		for (int i = 0; i < aliasDevices.size(); i++) {
			if (bdAddress.equals(aliasDevices.get(i).deviceBDAddress)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first index in the recent list whose address is not among the current intercom
	 * pairings. It returns -1 when every entry is paired or the list is null or empty.
	 */
	public int getRecentPairingListDeleteAllStartNumber() {
		int deleteStartNumberInRecent = -1;

		if (recentPairingList != null && recentPairingList.size() > 0) {
			ArrayList<String> bdaddress = new ArrayList<>();
			for (int i = 0; i < getBluetoothIntercomDevicesCount(); i++) {
				bdaddress.add(getBluetoothIntercom(i).deviceBDAddress);
			}

			for (int i = 0; i < recentPairingList.size(); i++) {
				if (!bdaddress.contains(recentPairingList.get(i).deviceBDAddress)) {
					return i;
				}
			}
		}
		return deleteStartNumberInRecent;
	}

	public int getRecentPairingListDeleteAllStartNumberOnAddPage() {
		int deleteStartNumberInRecent = -1;

		if (recentPairingList != null && recentPairingList.size() > 0) {
			for (int i = 0; i < recentPairingList.size(); i++) {
				if (! recentPairingListAdd.contains(recentPairingList.get(i).deviceBDAddress)) {
					return i;
				}
			}
		}
		return deleteStartNumberInRecent;
	}

	public boolean getContainsRecentPairingListAdd (int recentIndex) {
		for (int i = 0; i < recentPairingListAdd.size(); i++) {
			if (recentPairingListAdd.get(i).equalsWithBDAddress(recentPairingList.get(recentIndex).deviceBDAddress)) {
				return true;
			}
		}
		return false;
	}

	public String getBluetoothDeviceNameOnRecentList (SenaNeoBluetoothDevice bluetoothDevice ) {
		return getBluetoothDeviceName(new SenaNeoBluetoothDevice(bluetoothDevice.deviceBDAddress, bluetoothDevice.deviceName));
	}

	public String getBluetoothDeviceName(SenaNeoSPMDevice aliasDevice) {
		String deviceName = getBluetoothDeviceName(new SenaNeoBluetoothDevice(aliasDevice.deviceBDAddress, aliasDevice.deviceName));
		// A name equal to the last four address digits is only the fallback, so the alias record's
		// own name is used instead.
		if (deviceName.equalsIgnoreCase(SenaNeoBluetoothDevice.getLast4DigitsFromBDAddress(aliasDevice.deviceBDAddress))) {
			deviceName = aliasDevice.deviceName;
		}
		return deviceName;
	}

	public String getBluetoothDeviceName(SenaNeoSMAIBluetoothIntercomPairedDeviceEdit aliasDevice) {
		String deviceName = getBluetoothDeviceName(new SenaNeoBluetoothDevice(aliasDevice.deviceBDAddress, aliasDevice.deviceName));
		// Same fallback rule as the SPM overload: a last-four-digits name gives way to the alias
		// name.
		if (deviceName.equalsIgnoreCase(SenaNeoBluetoothDevice.getLast4DigitsFromBDAddress(aliasDevice.deviceBDAddress))) {
			deviceName = aliasDevice.deviceName;
		}
		return deviceName;
	}

	public String getBluetoothDeviceName(SenaNeoBluetoothDevice bluetoothDevice) {
		String deviceName = getBluetoothDeviceNameIncludingAlias(bluetoothDevice, true);
		// The localized "unknown" text, compared ignoring case, means no name was found, so the
		// database is asked instead.
		if (deviceName.equalsIgnoreCase(getContext().getResources().getString(R.string.unknown))) {
			deviceName = dbHelper.getDeviceName(bluetoothDevice);
		}
		return deviceName;
	}

	/**
	 * Returns the last four characters, so the address must hold at least four. For example,
	 * "0123456789AB" gives "89AB".
	 */
	public String getBluetoothDeviceNameForEmpty(String atInfoDeviceBDAddress) {
		return atInfoDeviceBDAddress.substring(atInfoDeviceBDAddress.length() - 4);
	}

	public int getBluetoothIntercomDevicesCount() {
		if (isSMAIProtocol()) {
			return smaiData.bluetoothIntercomPairedDevices.length;
		} else {
			return atData.pairingListIntercomDevices.size();
		}
	}

	public int getBluetoothIntercomDevices2Count() {
		if (isSMAIProtocol()) {
			return smaiData.bluetoothIntercom2PairedDevices.length;
		} else {
			// Only the SMAI protocol has a second intercom pairing list; otherwise the count is
			// always 0.
			return 0;
		}
	}

	public synchronized void tryToConnectToBluetoothDevice(boolean isShowProgressOnConnecting) {
		Log.i("zo", "SenaNeoData tryToConnectToBluetoothDevice");
		// BLUETOOTH is checked below Android 12 (API 31) and BLUETOOTH_CONNECT from then on.
		// Nothing in this class clears btPermissionChecked, so once a grant is seen it holds for
		// later calls.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat
				.checkSelfPermission(context, Manifest.permission.BLUETOOTH)
				== PackageManager.PERMISSION_GRANTED) {
			btPermissionChecked = true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat
				.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
				== PackageManager.PERMISSION_GRANTED) {
			btPermissionChecked = true;
		}

		if (!btPermissionChecked) return;

		showProgressOnConnecting = isShowProgressOnConnecting;
		// The context must implement InterfaceForActivity whenever the progress bar is shown.
		if (showProgressOnConnecting) {
			((InterfaceForActivity)context).showProgressBar(2, null);
		}
		initializeAsDeviceNotSelected();
		if (!connectToBluetoothDevice(BluetoothProfile.HEADSET)) {
			setBluetoothAutoConnectStatus(8, true);
		}
	}

	public boolean doMaster(int doMaster) {
		Log.i("zo", "doMaster:  CONNECTING");
		// In BLE mode an empty device restarts the connection search without a progress bar.
		// Otherwise advertising is set up after 3000 ms.
		if (onBLE) {
			Log.i("zo", "doMaster:  onBLE");
			if (bluetoothDevice.isEmpty()) {
				tryToConnectToBluetoothDevice(false);
				return false;
			}
			advertisingHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startBLEAdvertising();
				}
			}, 3000);
			return true;
		}
		Log.i("zo", "doMaster:  else");
		// Proceed only while an auto-connect attempt (status 1 or 2) is running
		if ((bluetoothAutoConnectStatus & 3) != 0) {
			Log.i("zo", "doMaster:  else2");
			String pureBDAddress = bluetoothDevice.deviceBDAddress;
			String addr = getAddressFromPureAddress(pureBDAddress);
			threadMaster = new ThreadMaster(addr, doMaster);
			threadMaster.start();
			return true;
		}
		return false;
	}

	public void startBLEAdvertising() {
		SenaNeoData data = SenaNeoData.getData();
		try {
			if (!data.ble) {
				serviceList = new ArrayList();
				bluetoothManager = (BluetoothManager) data.context.getSystemService(Context.BLUETOOTH_SERVICE);
				bluetoothAdapter = bluetoothManager.getAdapter();
				bluetoothLeAdvertiser = bluetoothAdapter
						.getBluetoothLeAdvertiser();
				bluetoothGattServer = bluetoothManager.openGattServer(data.context, bluetoothGattServerCallback);

				ParcelUuid rx = MainActivity.SMAI_SERVICE_PARCEL_UUID_RX;
				BluetoothGattService service = new BluetoothGattService(rx
						.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
				BluetoothGattCharacteristic gattCharacteristic = new BluetoothGattCharacteristic(
						MainActivity.SMAI_CHARACTERISTIC_PARCEL_UUID_RX.getUuid(),
						BluetoothGattCharacteristic.PROPERTY_NOTIFY,
						BluetoothGattCharacteristic.PERMISSION_WRITE);
				service.addCharacteristic(gattCharacteristic);
				serviceList.add(service);
				ParcelUuid tx = MainActivity.SMAI_SERVICE_PARCEL_UUID_TX;
				BluetoothGattService service2 = new BluetoothGattService(tx
						.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
				bluetoothGattCharacteristicTx = new BluetoothGattCharacteristic(
						MainActivity.SMAI_CHARACTERISTIC_PARCEL_UUID_TX.getUuid(),
						BluetoothGattCharacteristic.PROPERTY_WRITE,
						BluetoothGattCharacteristic.PERMISSION_READ);
				service2.addCharacteristic(bluetoothGattCharacteristicTx);
				serviceList.add(service2);

				service2 = new BluetoothGattService(MainActivity.SMAI_SERVICE_PARCEL_UUID_DISCONNECT.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
				gattCharacteristic = new BluetoothGattCharacteristic(MainActivity.SMAI_CHARACTERISTIC_PARCEL_UUID_DISCONNECT.getUuid(),
						BluetoothGattCharacteristic.PROPERTY_NOTIFY,
						BluetoothGattCharacteristic.PERMISSION_WRITE);
				service2.addCharacteristic(gattCharacteristic);
				serviceList.add(service2);

				// Only the first of the three services is registered here; the other two stay in
				// serviceList. The ble flag guards the whole block, so the server and services are
				// built once until cancelConnection clears it.
				bluetoothGattServer.addService(serviceList.remove(0));
				settings = new AdvertiseSettings.Builder()
						.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
						.setConnectable(true).setTimeout(0).setTxPowerLevel(
								AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
						.build();
				String u = data.bluetoothDevice.deviceBDAddress;
				// The advertised service UUID is SMAI_SERVICE_UUID with the device BD address
				// appended. If the joined text is not a valid UUID, ParcelUuid.fromString throws,
				// and the catch below resets ble and sets bluetooth status 0.
				String uuid = MainActivity.SMAI_SERVICE_UUID.concat(u);
				advertiseData = new AdvertiseData.Builder().setIncludeTxPowerLevel(
						false).addServiceUuid(ParcelUuid.fromString(uuid)).build();
				// The device name goes in the scan response, not in the main advertising packet.
				scanResponse = new AdvertiseData.Builder().setIncludeDeviceName(
						true).build();

				data.ble = true;
			}
		} catch (Exception e) {
			data.ble = false;
			data.setBluetoothStatus(0, true);
		}
	}

	public void cancelConnection() {
		// Advertising is stopped and the peer disconnected before the services are cleared and the
		// server closed. Resetting ble lets startBLEAdvertising rebuild everything on the next
		// attempt.
		if (bluetoothLeAdvertiser != null) {
			bluetoothLeAdvertiser.stopAdvertising(bluetoothAdvertiseCallback);
			bluetoothLeAdvertiser = null;
		}
		if (bluetoothGattServer != null) {
			if (bleBluetoothDevice != null) {
				bluetoothGattServer.cancelConnection(bleBluetoothDevice);
			}
			bluetoothGattServer.clearServices();
			bluetoothGattServer.close();
			bluetoothGattServer = null;
		}
		bluetoothManager = null;
		bleBluetoothDevice = null;
		ble = false;
		smaiData.otaSameRepsonseCount = 0;
		setBluetoothAutoConnectStatus(0, false);
	}

	public void setBluetoothAutoConnectStatus(int status, boolean hasChanged) {
		// The old value is kept only on a real change. With hasChanged false the state is updated
		// silently and no message is sent.
		if (status != bluetoothAutoConnectStatus) {
			bluetoothAutoConnectStatusOld = bluetoothAutoConnectStatus;
			bluetoothAutoConnectStatus = status;
		}
		if (hasChanged) {
			// Any pending message 4 is removed first, so at most one refresh is queued however
			// often the status changes.
			if (handler.hasMessages(4)) {
				handler.removeMessages(4);
			}
			Message msg = handler.obtainMessage();
			msg.what = 4;
			handler.sendMessage(msg);
		}
	}

	public void setBluetoothStatus(int status, boolean hasChanged) {
		if (status != bluetoothStatus) {
			bluetoothStatusOld = bluetoothStatus;
			bluetoothStatus = status;
		}
		if (hasChanged) {
			if (handler.hasMessages(3)) {
				handler.removeMessages(3);
			}
			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	public boolean connectToBluetoothDevice(int profile) {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter == null) {
				return false;
			}
		}
		// The status is set to 1 before the profile is checked, so an unsupported profile returns
		// false with status still 1.
		setBluetoothAutoConnectStatus(1, false);
		if (profile == BluetoothProfile.HEADSET) {
			setBluetoothAutoConnectStatus(1, false);
		} else if (profile == BluetoothProfile.A2DP) {
			setBluetoothAutoConnectStatus(2, false);
		} else {
			return false;
		}
		// getProfileProxy only requests the proxy; the connection result arrives later through
		// profileListener.
		if (bluetoothAdapter.getProfileProxy(context, profileListener, profile)) {
			return true;
		}
		return false;
	}

	/**
	 * Status 2 is the A2DP phase and status 1 the HEADSET phase, as set in
	 * connectToBluetoothDevice. When the protocols differ, each failed doMaster moves to the next
	 * entry in preconnectedDevices.
	 */
	public void connectToBluetoothDeviceNextStep() {
		if (bluetoothAutoConnectStatus == 2) {
			if (protocolBluetoothAutoConnect == latestProtocolBluetooth) {
				if (!doMaster(1)) {
					connectToBluetoothDeviceNextStep();
				}
			} else {
				if (indexPreconnectedDevice < preconnectedDevices.size() - 1) {
					indexPreconnectedDevice++;
					bluetoothDevice.deviceName = preconnectedDevices.get(
							indexPreconnectedDevice).deviceName;
					bluetoothDevice.setDeviceBDAddress(
							preconnectedDevices.get(indexPreconnectedDevice).deviceBDAddress);
					if (!doMaster(1)) {
						connectToBluetoothDeviceNextStep();
					}
				} else {
					// In the A2DP phase, running out of devices ends the attempt with status 8.
					setBluetoothAutoConnectStatus(8, true);
				}
			}
		} else if (bluetoothAutoConnectStatus == 1) {
			if (protocolBluetoothAutoConnect == latestProtocolBluetooth) {
				if (!doMaster(1)) {
					connectToBluetoothDeviceNextStep();
				}
			} else {
				if (indexPreconnectedDevice < preconnectedDevices.size() - 1) {
					indexPreconnectedDevice++;
					bluetoothDevice.deviceName = preconnectedDevices.get(
							indexPreconnectedDevice).deviceName;
					bluetoothDevice.setDeviceBDAddress(
							preconnectedDevices.get(indexPreconnectedDevice).deviceBDAddress);
					if (!doMaster(1)) {
						connectToBluetoothDeviceNextStep();
					}
				} else {
					// In the HEADSET phase, running out of devices restarts the search over the
					// A2DP profile. Status 8 is set only if that cannot start.
					initializeAsDeviceNotSelected();
					if (!connectToBluetoothDevice(BluetoothProfile.A2DP)) {
						setBluetoothAutoConnectStatus(8, true);
					}
				}
			}
		}
	}

	public void startThreadReadXMLWeb() {
		if (threadReadXMLWeb == null) {
			threadReadXMLWeb = new ThreadReadXMLWeb();
			threadReadXMLWeb.start();
		}
	}

	public void startThreadDownloadImage() {
		if (threadDownloadImage == null) {
			threadDownloadImage = new ThreadDownloadImage();
			threadDownloadImage.start();
		}
	}

	public void startThreadTryToConnectToBluetoothDeviceForMySpin() {
		// A thread that has ended by itself (a try begun, or connected) is replaced.
		if (threadTryToConnectToBluetoothDeviceForMySpin == null || !threadTryToConnectToBluetoothDeviceForMySpin.isAlive()) {
			threadTryToConnectToBluetoothDeviceForMySpin = new ThreadTryToConnectToBluetoothDeviceForMySpin();
			threadTryToConnectToBluetoothDeviceForMySpin.start();
		}
		// The thread is stopped again at once unless auto-connect is idle (status 0), so it only
		// runs while no other attempt is in progress.
		if (bluetoothAutoConnectStatus != 0) {
			stopThreadTryToConnectToBluetoothDeviceForMySpin();
		}
	}

	public void stopThreadTryToConnectToBluetoothDeviceForMySpin() {
		if (threadTryToConnectToBluetoothDeviceForMySpin != null) {
			threadTryToConnectToBluetoothDeviceForMySpin.cancel();
			threadTryToConnectToBluetoothDeviceForMySpin = null;
		}
	}

	public boolean setDeviceName(String deviceName) {
		int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
		// Types 0 and 1 use the AT path. A 1–2 character name is stored locally but not written.
		// True is returned only when command 31 is sent, which needs more than 2 characters.
		if (type == 0 || type == 1) {
			if (deviceName != null && deviceName.length() > 0) {
				if (!bluetoothDevice.deviceName.equals(deviceName)) {
					bluetoothDevice.deviceName = deviceName;
					if (deviceName.length() > 2) {
						atData.threadConnect.write(31);
						SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
						return true;
					}
				}
			}
		}else{
			try {
				SenaNeoSMAICommand.bluetoothDevicName = deviceName;
				byte[] bytes = SenaNeoSMAICommand.bluetoothDevicName.getBytes("UTF-8");
				// The limit is on UTF-8 bytes, not characters: 1 to 21 bytes. For example, "Rider"
				// is 5 bytes, while each "é" counts 2.
				if (bytes.length > 0 && bytes.length < 22) {
					if (bluetoothDevice.deviceName == null
							|| !bluetoothDevice.deviceName.equals(SenaNeoSMAICommand.bluetoothDevicName)) {
						// The input check and the receive type are set before writing command 4,
						// so both are in place when the reply comes.
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 4;
						smaiData.writeData(4);
						return true;
					}
				}
			} catch (Exception ex) {
			}
		}
		return false;
	}

    /**
     * A pending edit with an empty alias falls back to the plain name. A null list, entry or
     * address ends in the catch and also falls back to the plain name.
     */
    public String getBluetoothDeviceNameAtAliasEdits(SenaNeoBluetoothDevice device)
    {
        try
        {
            if (!bluetoothDeviceAliasEdits.isEmpty())
            {
                for (int i = 0; i < bluetoothDeviceAliasEdits.size(); i++)
                {
                    if (bluetoothDeviceAliasEdits.get(i).deviceBDAddress.equals(device.deviceBDAddress))
                    {
                        String alias = bluetoothDeviceAliasEdits.get(i).deviceAlias;

                        if (alias != null && alias.length() >= 1)
                            return alias;
                        else
                            return getBluetoothDeviceName(device);
                    }
                }
            }
        }
        catch (NullPointerException ex)
        {
        }

        return getBluetoothDeviceName(device);
    }

    public String getBluetoothDeviceNameIncludingAlias(SenaNeoBluetoothDevice device, boolean actoptAddItToList)
    {
        return getBluetoothDeviceNameIncludingAliasIncludingTested(device, actoptAddItToList, false);
    }

    /**
     * Name precedence is stored alias, then tested device name when asked for, then the reported
     * device name, then the placeholder built from the BD address.
     */
    public String getBluetoothDeviceNameIncludingAliasIncludingTested(SenaNeoBluetoothDevice device, boolean actoptAddItToList, boolean getFromTestedDevice)
    {
        String name = null;

        if (actoptAddItToList)
        {
            name = getAliasWithBluetoothDevice(device);

            if (name != null && name.length() >= 1)
            {
                return name;
            }
        }

        if (getFromTestedDevice)
        {
            name = atData.getTestedDeviceNameWithBDAddress(device);

            if (name != null && name.length() >= 1)
            {
                return name;
            }

            if (device.deviceName != null && device.deviceName.length() >= 1)
                return device.deviceName;

            return getBluetoothDeviceNameForEmpty(device.deviceBDAddress);
        }

        if (device.deviceName != null && device.deviceName.length() >= 1)
            return device.deviceName;

        return getBluetoothDeviceNameForEmpty(device.deviceBDAddress);
    }

    public int getIndexOfAliasDeviceWithBDAddress(String deviceBDAddress)
    {
        return getIndexOfDeviceWithBDAddressInAliasDevices(deviceBDAddress, aliasDevices);
    }

    public int getIndexOfAliasDeviceWithBluetoothDevice(SenaNeoBluetoothDevice device)
    {
        return getIndexOfDeviceWithBDAddressInAliasDevices(device.deviceBDAddress, aliasDevices);
    }

    /**
     * Unlike getAliasWithBluetoothDevice, this returns "" when no alias is stored.
     */
    public String getAliasWithBDAddress(String deviceBDAddress)
    {
        int index = getIndexOfAliasDeviceWithBDAddress(deviceBDAddress);
        if (index == -1)
        {
            return "";
        }
        return aliasDevices.get(index).deviceAlias;
    }

    /**
     * Never returns empty for an unknown device. Under SMAI it asks the saved SMAI list, otherwise
     * it uses the reported name, and the "unknown" string is the last resort.
     */
    public String getAliasWithBluetoothDevice(SenaNeoBluetoothDevice device)
    {
        int index = getIndexOfAliasDeviceWithBluetoothDevice(device);

        if (index == -1)
        {
            if (isSMAIProtocol())
            {
                return smaiData.getNameBluetoothDevicesSavedWithBDAddress(device.deviceBDAddress, getContext().getResources().getString(R.string.unknown));
            }

            if (device.deviceName != null && device.deviceName.length() >= 1)
                return device.deviceName;

            return getContext().getResources().getString(R.string.unknown);
        }

        return aliasDevices.get(index).deviceAlias;
    }

    /**
     * Removes only the first entry with the same address. The ordered insert keeps addresses
     * unique.
     */
    public void deleteAliasWithBDAddress(SenaNeoBluetoothDevice device)
    {
        for (int i = 0; i < aliasDevices.size(); i++)
        {
            SenaNeoAliasBluetoothDevice aliasDevice = aliasDevices.get(i);
            if (aliasDevice.deviceBDAddress.equals(device.deviceBDAddress))
            {
                aliasDevices.remove(i);
                return;
            }
        }
    }

    /**
     * Same ordered insert as setAliasOfBluetoothDeviceToAliasDevices, but into the pending edit
     * list, which is committed later by setAliasNameFromAliasEdits.
     */
    public void setBluetoothDeviceNameAtAliasEdits(SenaNeoBluetoothDevice device, String alias)
    {
        int i;
        for (i = 0; i < bluetoothDeviceAliasEdits.size(); i++)
        {
            SenaNeoAliasBluetoothDevice aliasDevice = bluetoothDeviceAliasEdits.get(i);

            int compare = device.deviceBDAddress.compareTo(aliasDevice.deviceBDAddress);

            if (compare == 0)
            {
                aliasDevice.copyWith(device);
                aliasDevice.deviceAlias = alias;
                return;
            }

            if (compare < 0)
            {
                SenaNeoAliasBluetoothDevice newAliasDevice = new SenaNeoAliasBluetoothDevice();
                newAliasDevice.copyWith(device);
                newAliasDevice.deviceAlias = alias;

                bluetoothDeviceAliasEdits.add(i, newAliasDevice);
                return;
            }
        }

        SenaNeoAliasBluetoothDevice aliasDevice = new SenaNeoAliasBluetoothDevice();
        aliasDevice.copyWith(device);
        aliasDevice.deviceAlias = alias;
        bluetoothDeviceAliasEdits.add(i, aliasDevice);
    }

    /**
     * Only edits with a non-empty alias reach aliasDevices. Edits with an empty alias are still
     * dropped by the clear, so clearing an alias here never deletes an existing one.
     */
    public void setAliasNameFromAliasEdits()
    {
        for (int i = 0; i < bluetoothDeviceAliasEdits.size(); i++)
        {
            if (bluetoothDeviceAliasEdits.get(i).deviceAlias != null && bluetoothDeviceAliasEdits.get(i).deviceAlias.length() >= 1)
            {
                setAliasOfBluetoothDeviceToAliasDevices(bluetoothDeviceAliasEdits.get(i), bluetoothDeviceAliasEdits.get(i).deviceAlias);
            }
        }

        bluetoothDeviceAliasEdits.clear();
    }

    public int setAliasOfSPMDeviceToAliasDevices(SenaNeoSPMDevice device, String alias)
    {
        return setAliasOfBluetoothDeviceToAliasDevices(new SenaNeoBluetoothDevice(device.deviceBDAddress, device.deviceName), alias);
    }

    /**
     * aliasDevices is kept sorted ascending by BD address string. A match is updated in place;
     * otherwise the entry is inserted before the first larger address. Returns the resulting
     * position. Example: with "A1" and "C3" stored, "B2" goes in at 1.
     */
    public int setAliasOfBluetoothDeviceToAliasDevices(SenaNeoBluetoothDevice device, String alias)
    {
        int i;
        for (i = 0; i < aliasDevices.size(); i++)
        {
            SenaNeoAliasBluetoothDevice aliasDevice = aliasDevices.get(i);

            int compare = device.deviceBDAddress.compareTo(aliasDevice.deviceBDAddress);

            if (compare == 0)
            {
                aliasDevice.copyWith(device);
                aliasDevice.deviceAlias = alias;
                return i;
            }

            if (compare < 0)
            {
                SenaNeoAliasBluetoothDevice newAliasDevice = new SenaNeoAliasBluetoothDevice();
                newAliasDevice.copyWith(device);
                newAliasDevice.deviceAlias = alias;

                aliasDevices.add(i, newAliasDevice);
                return i;
            }
        }

        SenaNeoAliasBluetoothDevice aliasDevice = new SenaNeoAliasBluetoothDevice();
        aliasDevice.copyWith(device);
        aliasDevice.deviceAlias = alias;
        aliasDevices.add(i, aliasDevice);

        return i;
    }

    /**
     * A null or empty tag returns -1 without scanning.
     */
    public static int getIndexOfSenaUtilMenusWithID(String tag, ArrayList<SenaNeoMenu> menus)
    {
        if (tag != null && tag.length() >= 1)
        {
            for (int i = 0; i < menus.size(); i++)
            {
                if (menus.get(i).id.equals(tag))
                    return i;
            }
        }

        return -1;
    }

    /**
     * Uniform in 0 to 9999 inclusive. Collisions between calls are possible.
     */
    public static int generateOTAFileID()
    {
        Random random = new Random();
        return random.nextInt(10000);
    }

    /**
     * Type 1 hashes the whole firmware image; other types hash only block 0, copied from its start
     * offset. CRC32 yields an unsigned 32-bit value held in a long, 0 to 4294967295.
     */
    public Long generateOTAFileCRC()
    {
        Long crcLong = null;

        CRC32 crc = new CRC32();
        if (getTypeURLSizeOTAForIndexSenaProduct().type == 1)
            crc.update(smaiData.firmwareData);
        else
        {
            // only the first firmware block is covered by the CRC
            byte[] firmware = new byte[smaiData.fwData.blocks.get(0).length];

            System.arraycopy(smaiData.firmwareData, smaiData.fwData.blocks.get(0).start
                    , firmware, 0, smaiData.fwData.blocks.get(0).length);

            crc.update(firmware);
        }

        crcLong = crc.getValue();

        return crcLong;
    }

    /**
     * Two hex characters make one byte, so the length must be even. Example: "1aFF" gives {0x1A,
     * (byte)0xFF}, that is {26, -1}.
     */
    public byte[] hexToBytes(String hexString)
    {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                + Character.digit(hexString.charAt(i+1), 16));
        }
        return data;
    }

    public int getIndexOfMenusWithId(String id)
    {
        for (int i = 0; i < senaProducts.get(indexSenaProduct).productMenus.size(); i++)
        {
            if (senaProducts.get(indexSenaProduct).productMenus.get(i).id.equals(id))
                return i;
        }

        return -1;
    }

    /**
     * Maps an index in the full menu list to a position in the current product's menus. An
     * out-of-range product index gives -1.
     */
    public int getSenaDeviceMenuIndexSelectedWithMenuIndex(int tempIndex)
    {
        if (indexSenaProduct <= -1 || indexSenaProduct >= senaProducts.size())
            return -1;

        if (tempIndex == -1)
            return -1;

        for (int i = 0; i < senaProducts.get(indexSenaProduct).productMenus.size(); i++)
        {
            if (tempIndex == senaProducts.get(indexSenaProduct).productMenus.get(i).indexMenus)
                return i;
        }

        return -1;
    }

    public int getSenaDeviceMenuIndexSelectedWithId(String id)
    {
        return getIndexOfMenusWithId(id);
    }

    /**
     * The value must hold at least two comma-separated fields, with the PS key first. Example:
     * "12,3" looks up userPSKey 12. If the key does not parse, it stays -1 and is then compared
     * like any other key.
     */
    public int getStatusValueIndex(String value)
    {
        String[] element = value.split(",");
        if (element.length > 1)
        {
            int tempIndex = -1;

            try
            {
                tempIndex = Integer.parseInt(element[0]);
            }
            catch (Exception ex)
            {
            }

            for (int j = 0; j < deviceSettingCategoryStatus.values.size(); j++)
            {
                if (tempIndex == deviceSettingCategoryStatus.values.get(j).userPSKey)
                    return j;
            }
        }

        return -1;
    }

    /**
     * Mode 1 looks in internal app storage; any other mode looks in the app-specific external
     * files directory.
     */
    public boolean existFileWithName(String filename, int mode)
    {
        if (filename == null || filename.length() < 1)
            return false;

        File file = (mode == 1) ? getContext().getFileStreamPath(filename) : new File(getContext().getExternalFilesDir(null), filename);
        if (file != null && file.exists())
            return true;

        return false;
    }

    // type 1 copies from the assets, type 2 downloads from the URL; mode 1 stores in internal storage
    public boolean createFileFrom(int type, String uri, int mode)
    {
        boolean success = false;

        if (type != 1 && type != 2)
            return false;

        if (uri == null || uri.length() < 1)
            return false;

        String filename = getFileNameFromURL(uri);

        if (filename == null || filename.length() < 1)
            return false;

        File file;
        if (mode == 1)
            file = getContext().getFileStreamPath(filename);
        else
        {
            Log.e("zo", "new File 0");
            file = new File(getContext().getExternalFilesDir(null), filename);
        }
        // An existing file counts as success and is never re-copied or re-downloaded.
        if (file != null && !file.exists())
        {
            BufferedInputStream in = null;
            BufferedOutputStream out = null;

            try
            {
                if (type == 1)
                {
                    AssetManager assetMgr = getContext().getResources().getAssets();

                    in = new BufferedInputStream(assetMgr.open(filename));
                }
                else
                {
                    // No stream is open yet, so returning here leaves nothing to close.
                    if (!networkConnected())
                        return false;

                    URL url = new URL(uri);
                    in = new BufferedInputStream(url.openStream());
                }

                Log.e("zo", "new File 1");
                file.createNewFile();

                out = new BufferedOutputStream(new FileOutputStream(
                        (mode == 1) ? getContext().getFilesDir() + "/" + filename :
                                getContext().getExternalFilesDir(null) + "/" + filename));

                byte data[] = new byte[1024];
                int count;
                // Copies in 1024-byte chunks until read() reports end of stream with -1.
                while ((count = in.read(data, 0, 1024)) != -1)
                {
                    out.write(data, 0, count);
                }

                success = true;
            }
            catch (Exception ex)
            {
                Log.e("zo", "new File Error 0 : " + ex.toString());
            }

            // out is closed before in so its buffered bytes are flushed to the file.
            try
            {
                if (out != null)
                    out.close();

                if (in != null)
                    in.close();
            }
            catch (Exception ex)
            {
                Log.e("zo", "new File Error 1 : " + ex.toString());
            }

            // a partly written file would otherwise be taken as complete next time
            if (!success && file.exists())
                file.delete();

            Log.e("zo", "new File 2");

            return success;
        }
        else
            return true;
    }

    /**
     * True when every pairing list of the current record is empty, and also when the record has no
     * lists.
     */
    public boolean isEmptySPMRecordDeivces()
    {
        for (int i = 0; i < spmRecords.get(spmRecordIndex).pairingList.size(); i++)
        {
            if (!spmRecords.get(spmRecordIndex).pairingList.get(i).isEmpty())
                return false;
        }

        return true;
    }

    /**
     * An index outside 0 to 2 leaves all three selections false.
     */
    public void setSPMRecordPairingListSeledted(int index)
    {
        spmList1Selected = spmList2Selected = spmList3Selected = false;

        if (index == 0)
            spmList1Selected = true;
        else if (index == 1)
            spmList2Selected = true;
        else if (index == 2)
            spmList3Selected = true;
    }

    public void syncSPMRecordsAndPairingList()
    {
        if (isSMAIProtocol())
        {
            smaiData.syncSPMRecordsAndPairingList();
        }
        else
        {
            atData.syncSPMRecordsAndPairingList();
        }
    }

    public void syncSPMRecordsAndPairingList(boolean modifiedPairingListName)
    {
        if (isSMAIProtocol())
        {
            smaiData.syncSPMRecordsAndPairingList(modifiedPairingListName);
        }
        else
        {
            atData.syncSPMRecordsAndPairingList(modifiedPairingListName);
        }
    }

    private class ThreadMaster extends Thread
    {
        String m_slave_address  = null;
        BluetoothDevice			m_device = null;
        BluetoothSocket			m_socket = null;
        int m_call_again = 0;

        public ThreadMaster(String slave_address, int call_again)
        {
            m_slave_address = slave_address;
            m_call_again = call_again;
        }

        @Override
        public void run()
        {
            try
            {
                // getRemoteDevice rejects a malformed address with an exception, which takes the
                // same failure path as a failed connect.
                m_device = bluetoothAdapter.getRemoteDevice(m_slave_address);

                Log.i("zo", "slave address : " + m_slave_address);

                m_socket = m_device.createRfcommSocketToServiceRecord(m_uuid);
                m_socket.connect();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Log.e("zo", "ThreadMaster Exception : " + ex.toString());

                try
                {
                    if (m_socket != null)
                    {
                        m_socket.close();
                        m_socket = null;
                    }
                }
                catch (Exception ee)
                {

                }

                // closeMaster() runs before 1026 is sent, so threadMaster is already null when the
                // failure message is handled.
                closeMaster();

                handler.triggerHandler(SenaNeoHandler.HANDLER_STOP_BLUETOOTH, null);

                // closeMaster() has already consumed the retry count, so zeroing it here does not
                // affect the retry just scheduled.
                m_call_again = 0;

                return;
            }

            // cancel() on another thread can null m_socket after connect() returns, so the socket
            // is checked again before it is handed on.
            if (m_socket == null)
            {
                Log.i("zo", "Socket null");
                closeMaster();
            }
            else
            {
                // alternate between the AT (1) and SMAI (2) protocols on each attempt
                protocolBluetoothAutoConnect = (protocolBluetoothAutoConnect == 2) ? 1 : 2;

                if (protocolBluetoothAutoConnect == 1)
                {
                    Log.e("zo", "start AT Thread Connect");
                    atData.startThreadConnect(m_socket);
                }
                else
                {
                    Log.e("zo", "start SMAI Thread Connect");
                    smaiData.startThreadConnect(m_socket);
                }
            }
        }

        /**
         * Clears threadMaster so a new master thread can be created. While retries remain, it
         * sends message 1 with the decremented count as a string in obj, so 2 becomes "1" and then
         * "0". With no retries left it sends 2.
         */
        public void closeMaster()
        {
            threadMaster = null;

            if (m_call_again > 0)
            {
                m_call_again--;

                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = "" + m_call_again;
                handler.sendMessage(message);
            }
            else
            {
                handler.triggerHandler(SenaNeoHandler.HANDLER_DO_MASTER_FAILURE, null);
            }
        }

        /**
         * The field is cleared before closing, so a second cancel() finds null and does not close
         * the same socket twice.
         */
        public void cancel()
        {
            BluetoothSocket	tempSocket;

            try
            {
                tempSocket = m_socket;
                m_socket = null;

                if (tempSocket != null)
                    tempSocket.close();
            }
            catch (IOException ex)
            {
            }
        }
    }

    /**
     * Waits 5 s, then retries the connection every 5 s. It stops once mode is 87, auto-connect
     * status is non-zero, or cancel() is called.
     */
    public class ThreadTryToConnectToBluetoothDeviceForMySpin extends Thread
    {
        private final static int INTERVAL_TRIAL = 5000;
        private boolean cancelled = false;

        @Override
        public void run()
        {
            Log.i("zo", "+++ThreadTryToConnectToBluetoothDeviceForMySpin STARTED");
            try
            {

                Thread.sleep(INTERVAL_TRIAL);
                while (true)
                {
                    if ((SenaNeoData.this.mode == 87) ||
                        (SenaNeoData.this.bluetoothAutoConnectStatus != 0) ||
                        (this.cancelled == true))
                        {
                            return ;
                        }
                    SenaNeoData.getData().tryToConnectToBluetoothDevice(false);

                    Thread.sleep(INTERVAL_TRIAL);
                }
            }
            catch (InterruptedException e)
            {
                Log.e("zo", "Thread Try to connect error : " + e.toString());
                // A stopped thread ends here; any other interrupt starts over.
                if (this.cancelled) {
                    return;
                }
                SenaNeoData.this.initializeAsDeviceNotSelected();
                SenaNeoData.this.startThreadTryToConnectToBluetoothDeviceForMySpin();
            }
        }

        public void cancel()
        {
            this.cancelled = true;
            this.interrupt();
        }
    }

}
