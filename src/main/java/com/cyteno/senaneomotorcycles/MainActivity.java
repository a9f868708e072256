/*
 * Every screen change follows one call path. switchMode asks fragment(mode) for the screen and
 * records where it was entered from through enter, unless the move is a return by back(). It then
 * stores the mode in SenaNeoData, or in modeAside while another activity holds the data, and swaps
 * the container through show. Work from other threads reaches the screen through triggerHandler,
 * which posts keys to the main-thread handler for handleTrigger. updateFragment refreshes the
 * current screen and any popup fragment under the refreshing flag, so switches made during a
 * refresh are queued. The activity also owns the permission requests and the BLE advertising and
 * scanning used by QR pairing.
 */
package com.cyteno.senaneomotorcycles;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.data.SenaNeoSPMDevice;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoFMPresetWheelAdapter;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoFMWheelAdapter;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kankan.wheel.widget.WheelView;

/**
 * Host of the app's screens after the intro. Each MODE_* of SenaNeoData shows one fragment
 * (fragment); back returns to the mode the current screen was entered from. Popups are the
 * FragmentPopup* fragments or are built here (buildPopup). MySpinMainActivity extends it for the
 * display-link screens.
 */
public class MainActivity extends FragmentActivity implements InterfaceForActivity {
    /*
     * BLE identifiers. The headset and accessory protocols name them only through these constants;
     * the values are this app's own. SMAI_SERVICE_UUID is a prefix of 24 characters that a 12-digit
     * BD address completes.
     */
    public static final String SMAI_SERVICE_UUID = "5e4a0000-7b1c-4f2a-9d3e-";
    public static final ParcelUuid SMAI_SERVICE_PARCEL_UUID_RX = ParcelUuid.fromString("5e4a0001-7b1c-4f2a-9d3e-0c4b5a6d7e8f");
    public static final ParcelUuid SMAI_CHARACTERISTIC_PARCEL_UUID_RX = ParcelUuid.fromString("5e4a0002-7b1c-4f2a-9d3e-0c4b5a6d7e8f");
    public static final ParcelUuid SMAI_SERVICE_PARCEL_UUID_TX = ParcelUuid.fromString("5e4a0003-7b1c-4f2a-9d3e-0c4b5a6d7e8f");
    public static final ParcelUuid SMAI_CHARACTERISTIC_PARCEL_UUID_TX = ParcelUuid.fromString("5e4a0004-7b1c-4f2a-9d3e-0c4b5a6d7e8f");
    public static final ParcelUuid SMAI_SERVICE_PARCEL_UUID_DISCONNECT = ParcelUuid.fromString("5e4a0005-7b1c-4f2a-9d3e-0c4b5a6d7e8f");
    public static final ParcelUuid SMAI_CHARACTERISTIC_PARCEL_UUID_DISCONNECT = ParcelUuid.fromString("5e4a0006-7b1c-4f2a-9d3e-0c4b5a6d7e8f");
    public static final ParcelUuid PARCEL_WIFI_ADV_SERVICE_APP = ParcelUuid.fromString("7a3f0000-52d1-4c8e-b6a9-3e1f0d2c4b5a");
    public static final ParcelUuid PARCEL_WIFI_SERVICE_UUID = ParcelUuid.fromString("7a3f0001-52d1-4c8e-b6a9-3e1f0d2c4b5a");
    public static final UUID WIFI_CHARACTERISTIC_UUID_RX = UUID.fromString("7a3f0002-52d1-4c8e-b6a9-3e1f0d2c4b5a");
    public static final UUID WIFI_CHARACTERISTIC_UUID_TX = UUID.fromString("7a3f0003-52d1-4c8e-b6a9-3e1f0d2c4b5a");
    /** Client characteristic configuration descriptor, where notifications are switched on. */
    public static final UUID WIFI_DESC_READ_APP = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Request codes sent back to onRequestPermissionsResult; only REQUEST_SIP_LOCATION has its own
     * branch there, and the camera code, like any other, just refreshes the screen.
     */
    static final int REQUEST_SIP_LOCATION = 1007;
    static final int REQUEST_SIP_CAMERA = 1008;
    /**
     * Milliseconds the QR-pairing scan runs before the delayed stop posted by
     * startBluetoothLeScanner.
     */
    static final int SCAN_PERIOD = 10000;

    /** True once the camera was requested for the QR scan, so FragmentMainSip does not ask again. */
    public boolean checkPermissionCalledOnSipCamera = false;

    /** back(mode) of a mode that has no screen here. */
    static final int NO_SCREEN = Integer.MIN_VALUE;

    /** Where back leaves the Wi-Fi accessory (87) for: the mode it was entered from. */
    int modePrevWifiAccessory = SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME;
    /** This activity's mode while another (the display's) holds the data, whose mode is that one's. */
    int modeAside = SenaNeoData.MODE_NONE;
    /** Fragment in fl_main_container. */
    protected Fragment current;
    /**
     * At most one of popupFragment and popupView is set: showPopup calls hidePopup first, then
     * fills exactly one of them.
     */
    Fragment popupFragment;
    /**
     * True only while updateFragment runs; show then queues its transaction instead of executing
     * it at once.
     */
    boolean refreshing;
    /**
     * The popup_main view built by buildPopup and added to flPopup; null when no such popup shows.
     */
    View popupView;
    /**
     * Key of the shown popup in the form type|description|message, where a null part becomes the
     * text null, for example "7|null|null" for type 7 with no texts.
     */
    String popupKey;

    FrameLayout flPopup;
    LinearLayout llProgress;
    TextView tvProgress;

    /**
     * Callbacks of the running advertisement and scan, null when none runs; onStartFailure and
     * stopScan compare against them, so a callback from an older run leaves a newer one alone.
     */
    AdvertiseCallback advertiseCallback;
    ScanCallback scanCallback;

    /**
     * Bound to the main looper, so handleTrigger and the fragment changes it makes run on the UI
     * thread whichever thread called triggerHandler; the delayed Runnables below run on it too.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleTrigger(msg.what, (String) msg.obj);
        }
    };

    /** The fragment that shows a mode; null for a mode that has no screen here. */
    protected Fragment fragment(int mode) {
        // switchMode checks back(mode) first and returns on NO_SCREEN, so a mode needs a case in
        // back as well as here to be shown. When the fragment returned is the one already current,
        // as with the home-menu tab modes, switchMode runs no transaction.
        switch (mode) {
            case SenaNeoData.MODE_MAIN_PERMISSION: return FragmentMainPermission.newInstance();
            case SenaNeoData.MODE_MAIN_TUPP: return FragmentMainTUPP.newInstance();
            case SenaNeoData.MODE_VIEWER_TU:
            case SenaNeoData.MODE_VIEWER_PP:
            case SenaNeoData.MODE_VIEWER_HELP:
            case SenaNeoData.MODE_VIEWER_UG:
            case SenaNeoData.MODE_VIEWER_QG:
            case SenaNeoData.MODE_VIEWER_VG:
            case SenaNeoData.MODE_VIEWER_SUPPORT:
            case SenaNeoData.MODE_VIEWER_FORUM:
            case SenaNeoData.MODE_VIEWER_MAILING_SETTINGS:
            case SenaNeoData.MODE_VIEWER_ABOUT_MESH20:
            case SenaNeoData.MODE_VIEWER_DEVICE_MANAGER:
            case SenaNeoData.MODE_VIEWER_MAILING: return FragmentMainViewer.newInstance();
            case SenaNeoData.MODE_MAIN_SET_DEVICE_NAME: return FragmentMainSetDeviceName.newInstance();
            case SenaNeoData.MODE_MAIN_SET_DEVICE_NAME_CHANGING: return FragmentMainSetDeviceNameChanging.newInstance();
            case SenaNeoData.MODE_MAIN_SET_DEVICE_NAME_FINISHED: return FragmentMainSetDeviceNameFinished.newInstance();
            case SenaNeoData.MODE_MAIN_CONNECT: return FragmentMainConnect.newInstance();
            case SenaNeoData.MODE_MAIN_CONNECT_FAILED: return FragmentMainConnectFailed.newInstance();
            case SenaNeoData.MODE_MAIN_CONNECT_COMPLETE: return FragmentMainConnectComplete.newInstance();
            case SenaNeoData.MODE_MAIN_SERIES_QG:
            case SenaNeoData.MODE_MAIN_SERIES_UG:
            case SenaNeoData.MODE_MAIN_SERIES_VG: return FragmentMainSeries.newInstance();
            case SenaNeoData.MODE_MAIN_SERIES_HELP: return FragmentMainHelpSeries.newInstance();
            case SenaNeoData.MODE_MAIN_SERIES_PRODUCT_HELP: return FragmentMainHelpSeriesProduct.newInstance();
            case SenaNeoData.MODE_MAIN_SERIES_PRODUCT: return FragmentMainSeriesProduct.newInstance();
            case SenaNeoData.MODE_FW_UPDATE_NOTICE: return FragmentFirmwareNotice.newInstance();
            case SenaNeoData.MODE_FW_UPDATE_NOTICE_HELP: return FragmentFirmwareNoticeHelp.newInstance();
            case SenaNeoData.MODE_OTA_START: return FragmentOTAStart.newInstance();
            case SenaNeoData.MODE_OTA_SELECT_LANGUAGE: return FragmentOTASelectLanguage.newInstance();
            case SenaNeoData.MODE_OTA_INSTALL: return FragmentOTAInstall.newInstance();
            case SenaNeoData.MODE_OTA_FAILED:
            case SenaNeoData.MODE_OTA_FAILED_BATTERY_LOWED: return FragmentOTAFailed.newInstance();
            case SenaNeoData.MODE_OTA_FINISHED: return FragmentOTAComplete.newInstance();
            case SenaNeoData.MODE_ALEXA_START_INTRO:
            case SenaNeoData.MODE_ALEXA_START: return FragmentAlexaGetStarted.newInstance();
            case SenaNeoData.MODE_ALEXA_THINGS_TO_TRY: return FragmentAlexaThingsToTry.newInstance();
            case SenaNeoData.MODE_ALEXA_NOT_INSTALLED: return FragmentAlexaNotInstalled.newInstance();
            case SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME: return FragmentMainNotConnectedHome.newInstance();
            case SenaNeoData.MODE_MAIN_HOME: return FragmentMainHome.newInstance();
            case SenaNeoData.MODE_MAIN_INTERCOM_MESH:
            case SenaNeoData.MODE_MAIN_INTERCOM_MESH_STATION:
            case SenaNeoData.MODE_MAIN_INTERCOM_BLUETOOTH:
            case SenaNeoData.MODE_MAIN_AUDIO_FM:
            case SenaNeoData.MODE_MAIN_AUDIO_MUSIC:
            case SenaNeoData.MODE_MAIN_LED:
            case SenaNeoData.MODE_MAIN_PHONE: return FragmentMainHomeMenu.newInstance();
            case SenaNeoData.MODE_INTERCOM_BLUETOOTH_EDIT: return FragmentHomeMenuBluetoothIntercomEdit.newInstance();
            case SenaNeoData.MODE_INTERCOM_BLUETOOTH_ADD: return FragmentHomeMenuBluetoothIntercomAdd.newInstance();
            case SenaNeoData.MODE_INTERCOM_BLUETOOTH_GROUP_EDIT: return FragmentHomeMenuBluetoothIntercomGroupEdit.newInstance();
            case SenaNeoData.MODE_INTERCOM_BLUETOOTH_GROUP_ADD: return FragmentHomeMenuBluetoothIntercomGroupAdd.newInstance();
            case SenaNeoData.MODE_INTERCOM_MESH_STATION_EDIT: return FragmentHomeMenuMeshStationEdit.newInstance();
            case SenaNeoData.MODE_INTERCOM_MESH_STATION_SCAN: return FragmentMeshStationQR.newInstance();
            case SenaNeoData.MODE_INTERCOM_MESH_STATION_ADD: return FragmentMeshStationAdd.newInstance();
            case SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST: return FragmentHomeMenuRecentPairingList.newInstance();
            case SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_EDIT: return FragmentHomeMenuRecentPairingListEdit.newInstance();
            case SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_ADD:
            case SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_ADD_DIRECT: return FragmentHomeMenuRecentPairingListAdd.newInstance();
            case SenaNeoData.MODE_PHONE_EDIT: return FragmentHomeMenuPhoneEdit.newInstance();
            case SenaNeoData.MODE_MAIN_SETTINGS: return FragmentMainSettings.newInstance();
            case SenaNeoData.MODE_AUDIO_FM_EDIT: return FragmentHomeMenuFMEdit.newInstance();
            case SenaNeoData.MODE_MAIN_SIP:
            case SenaNeoData.MODE_SIP_SELECT_DEVICE: return FragmentMainSip.newInstance();
            case SenaNeoData.MODE_SIP_ADD: return FragmentMainSipAdd.newInstance();
            case SenaNeoData.MODE_SIP_ADD_COMPLETED: return FragmentMainSipAddCompleted.newInstance();
            case SenaNeoData.MODE_SIP_EDIT: return FragmentMainSipEdit.newInstance();
            case SenaNeoData.MODE_SIP_HELP: return FragmentMainSipHelp.newInstance();
            case SenaNeoData.MODE_WIFI_ACCESSORY: return FragmentMainWifiAccessory.newInstance();
            case SenaNeoData.MODE_SETTINGS_HELP_CENTER: return FragmentSettingsHelpCenter.newInstance();
            case SenaNeoData.MODE_DEVICE_SETTINGS: return FragmentSettingsDeviceSettings.newInstance();
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SUBMENU: return FragmentDeviceSettingsSubmenu.newInstance();
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SEEKBAR: return FragmentDeviceSettingsSeekBar.newInstance();
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON: return FragmentDeviceSettingsRadioButton.newInstance();
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_WHEEL_PICKER: return FragmentDeviceSettingsWheelPicker.newInstance();
            case SenaNeoData.MODE_DEVICE_SETTINGS_FW_HOME: return FragmentSettingsFWHome.newInstance();
            case SenaNeoData.MODE_DEVICE_SETTINGS_FW_MANAGER: return FragmentSettingsFWManager.newInstance();
            case SenaNeoData.MODE_DEVICE_SETTINGS_FW_MORE_INFO: return FragmentSettingsFWMoreInfo.newInstance();
            case SenaNeoData.MODE_MYSPIN_INTRO: return FragmentMainMySpinIntro.newInstance();
            default: return null;
        }
    }

    /**
     * Where back leaves a mode for: a negative target leaves the activity; a target equal to the
     * mode ignores back. Screens without a fixed target go back where they were entered from.
     */
    protected int back(int mode) {
        // Each answer is one of three kinds: a fixed mode, a field that enter() wrote when the
        // screen was entered, or a sentinel. -1 leaves the activity, and a target equal to the
        // mode ignores back.
        switch (mode) {
            case SenaNeoData.MODE_MAIN_PERMISSION:
            case SenaNeoData.MODE_MAIN_TUPP:
            case SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME:
            case SenaNeoData.MODE_MAIN_HOME:
            case SenaNeoData.MODE_MYSPIN_INTRO: return -1;
            case SenaNeoData.MODE_VIEWER_TU:
            case SenaNeoData.MODE_VIEWER_PP:
            case SenaNeoData.MODE_VIEWER_HELP:
            case SenaNeoData.MODE_VIEWER_UG:
            case SenaNeoData.MODE_VIEWER_QG:
            case SenaNeoData.MODE_VIEWER_VG:
            case SenaNeoData.MODE_VIEWER_SUPPORT:
            case SenaNeoData.MODE_VIEWER_FORUM:
            case SenaNeoData.MODE_VIEWER_MAILING_SETTINGS:
            case SenaNeoData.MODE_VIEWER_ABOUT_MESH20:
            case SenaNeoData.MODE_VIEWER_DEVICE_MANAGER: return FragmentMainViewer.modePrev;
            // the mailing page closes to settings or home, as its close icon does
            case SenaNeoData.MODE_VIEWER_MAILING: return SenaNeoData.getData().getModePrev() == 79 ? 79 : 58;
            case SenaNeoData.MODE_MAIN_SET_DEVICE_NAME:
            case SenaNeoData.MODE_MAIN_SET_DEVICE_NAME_FINISHED: return FragmentMainSetDeviceName.modePrev;
            // Returning the mode itself makes onBackPressed call switchMode with the current mode,
            // which records nothing and shows nothing new, so back is ignored while the name
            // changes.
            case SenaNeoData.MODE_MAIN_SET_DEVICE_NAME_CHANGING: return SenaNeoData.MODE_MAIN_SET_DEVICE_NAME_CHANGING;
            case SenaNeoData.MODE_MAIN_CONNECT:
            case SenaNeoData.MODE_MAIN_CONNECT_FAILED:
            case SenaNeoData.MODE_MAIN_CONNECT_COMPLETE:
            case SenaNeoData.MODE_MAIN_INTERCOM_MESH:
            case SenaNeoData.MODE_MAIN_INTERCOM_MESH_STATION:
            case SenaNeoData.MODE_MAIN_INTERCOM_BLUETOOTH:
            case SenaNeoData.MODE_MAIN_AUDIO_FM:
            case SenaNeoData.MODE_MAIN_AUDIO_MUSIC:
            case SenaNeoData.MODE_MAIN_LED:
            // The connection pages and every home-menu tab go back to the not-connected home,
            // never to each other.
            case SenaNeoData.MODE_MAIN_PHONE: return SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME;
            case SenaNeoData.MODE_MAIN_SERIES_QG:
            case SenaNeoData.MODE_MAIN_SERIES_UG:
            case SenaNeoData.MODE_MAIN_SERIES_VG: return FragmentMainSeries.modePrevious;
            case SenaNeoData.MODE_MAIN_SERIES_HELP: return FragmentMainHelpSeries.modePrevious;
            case SenaNeoData.MODE_MAIN_SERIES_PRODUCT_HELP: return FragmentMainHelpSeriesProduct.modePrevious;
            case SenaNeoData.MODE_MAIN_SERIES_PRODUCT: return FragmentMainSeriesProduct.modePrevious;
            case SenaNeoData.MODE_FW_UPDATE_NOTICE: return FragmentFirmwareNotice.modePrev;
            case SenaNeoData.MODE_FW_UPDATE_NOTICE_HELP: return SenaNeoData.MODE_FW_UPDATE_NOTICE;
            case SenaNeoData.MODE_OTA_START:
            case SenaNeoData.MODE_OTA_FAILED:
            case SenaNeoData.MODE_OTA_FAILED_BATTERY_LOWED:
            // The OTA result pages share OTA start's field, so they all return to where OTA start
            // was first entered from.
            case SenaNeoData.MODE_OTA_FINISHED: return FragmentOTAStart.modePrev;
            case SenaNeoData.MODE_OTA_SELECT_LANGUAGE: return FragmentOTASelectLanguage.modePrev;
            case SenaNeoData.MODE_OTA_INSTALL: return SenaNeoData.MODE_OTA_INSTALL;
            case SenaNeoData.MODE_ALEXA_START_INTRO:
            case SenaNeoData.MODE_ALEXA_START: return FragmentAlexaGetStarted.modePrev;
            case SenaNeoData.MODE_ALEXA_THINGS_TO_TRY: return FragmentAlexaThingsToTry.modePrev;
            case SenaNeoData.MODE_ALEXA_NOT_INSTALLED: return FragmentAlexaNotInstalled.modePrev;
            case SenaNeoData.MODE_INTERCOM_BLUETOOTH_EDIT:
            case SenaNeoData.MODE_INTERCOM_BLUETOOTH_GROUP_EDIT:
            case SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST: return SenaNeoData.MODE_MAIN_INTERCOM_BLUETOOTH;
            case SenaNeoData.MODE_INTERCOM_BLUETOOTH_ADD: return FragmentHomeMenuBluetoothIntercomAdd.modePrev;
            case SenaNeoData.MODE_INTERCOM_BLUETOOTH_GROUP_ADD: return FragmentHomeMenuBluetoothIntercomGroupAdd.modePrev;
            case SenaNeoData.MODE_INTERCOM_MESH_STATION_EDIT:
            case SenaNeoData.MODE_INTERCOM_MESH_STATION_SCAN: return SenaNeoData.MODE_MAIN_INTERCOM_MESH_STATION;
            case SenaNeoData.MODE_INTERCOM_MESH_STATION_ADD: return SenaNeoData.MODE_INTERCOM_MESH_STATION_SCAN;
            case SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_EDIT: return SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST;
            case SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_ADD:
            case SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_ADD_DIRECT: return FragmentHomeMenuRecentPairingListAdd.modePrev;
            case SenaNeoData.MODE_PHONE_EDIT: return SenaNeoData.MODE_MAIN_PHONE;
            case SenaNeoData.MODE_MAIN_SETTINGS: return FragmentMainSettings.modePrev;
            case SenaNeoData.MODE_AUDIO_FM_EDIT: return SenaNeoData.MODE_MAIN_AUDIO_FM;
            case SenaNeoData.MODE_MAIN_SIP: return FragmentMainSip.modePrevious;
            case SenaNeoData.MODE_SIP_ADD:
            case SenaNeoData.MODE_SIP_ADD_COMPLETED:
            case SenaNeoData.MODE_SIP_EDIT:
            case SenaNeoData.MODE_SIP_HELP: return SenaNeoData.MODE_MAIN_SIP;
            case SenaNeoData.MODE_SIP_SELECT_DEVICE: return FragmentMainSip.modePreviousSelectDevice;
            case SenaNeoData.MODE_WIFI_ACCESSORY: return modePrevWifiAccessory;
            case SenaNeoData.MODE_SETTINGS_HELP_CENTER: return FragmentSettingsHelpCenter.modePrev;
            case SenaNeoData.MODE_DEVICE_SETTINGS: return FragmentSettingsDeviceSettings.modePrev;
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SUBMENU: return FragmentDeviceSettingsSubmenu.modePrev;
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SEEKBAR: return FragmentDeviceSettingsSeekBar.modePrev;
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON: return FragmentDeviceSettingsRadioButton.modePrev;
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_WHEEL_PICKER: return FragmentDeviceSettingsWheelPicker.modePrev;
            case SenaNeoData.MODE_DEVICE_SETTINGS_FW_HOME: return FragmentSettingsFWHome.modePrev;
            case SenaNeoData.MODE_DEVICE_SETTINGS_FW_MANAGER: return FragmentSettingsFWManager.modePrev;
            case SenaNeoData.MODE_DEVICE_SETTINGS_FW_MORE_INFO: return FragmentSettingsFWMoreInfo.modePrev;
            default: return NO_SCREEN;
        }
    }

    /** Records the mode that a screen with a back field was entered from. */
    protected void enter(int mode, int from) {
        // Only screens whose back() reads a field record anything here. Some fields are shared:
        // entering the name page sets the target that its finished page also uses, and entering
        // OTA start sets the one its result pages use.
        switch (mode) {
            case SenaNeoData.MODE_VIEWER_TU:
            case SenaNeoData.MODE_VIEWER_PP:
            case SenaNeoData.MODE_VIEWER_HELP:
            case SenaNeoData.MODE_VIEWER_UG:
            case SenaNeoData.MODE_VIEWER_QG:
            case SenaNeoData.MODE_VIEWER_VG:
            case SenaNeoData.MODE_VIEWER_SUPPORT:
            case SenaNeoData.MODE_VIEWER_FORUM:
            case SenaNeoData.MODE_VIEWER_MAILING_SETTINGS:
            case SenaNeoData.MODE_VIEWER_ABOUT_MESH20:
            case SenaNeoData.MODE_VIEWER_DEVICE_MANAGER: FragmentMainViewer.modePrev = from; break;
            case SenaNeoData.MODE_MAIN_SET_DEVICE_NAME: FragmentMainSetDeviceName.modePrev = from; break;
            case SenaNeoData.MODE_MAIN_SERIES_QG:
            case SenaNeoData.MODE_MAIN_SERIES_UG:
            case SenaNeoData.MODE_MAIN_SERIES_VG: FragmentMainSeries.modePrevious = from; break;
            case SenaNeoData.MODE_MAIN_SERIES_HELP: FragmentMainHelpSeries.modePrevious = from; break;
            case SenaNeoData.MODE_MAIN_SERIES_PRODUCT_HELP: FragmentMainHelpSeriesProduct.modePrevious = from; break;
            case SenaNeoData.MODE_MAIN_SERIES_PRODUCT: FragmentMainSeriesProduct.modePrevious = from; break;
            case SenaNeoData.MODE_FW_UPDATE_NOTICE: FragmentFirmwareNotice.modePrev = from; break;
            // A from between 49 and 53 leaves modePrev as it was, so coming back from those modes
            // keeps the earlier target; for example, from 50 keeps the old value and from 58
            // replaces it.
            case SenaNeoData.MODE_OTA_START: if (from < 49 || from > 53) FragmentOTAStart.modePrev = from; break;
            case SenaNeoData.MODE_OTA_SELECT_LANGUAGE: FragmentOTASelectLanguage.modePrev = from; break;
            case SenaNeoData.MODE_ALEXA_START_INTRO:
            case SenaNeoData.MODE_ALEXA_START: FragmentAlexaGetStarted.modePrev = from; break;
            case SenaNeoData.MODE_ALEXA_THINGS_TO_TRY: FragmentAlexaThingsToTry.modePrev = from; break;
            case SenaNeoData.MODE_ALEXA_NOT_INSTALLED: FragmentAlexaNotInstalled.modePrev = from; break;
            case SenaNeoData.MODE_INTERCOM_BLUETOOTH_ADD: FragmentHomeMenuBluetoothIntercomAdd.modePrev = from; break;
            case SenaNeoData.MODE_INTERCOM_BLUETOOTH_GROUP_ADD: FragmentHomeMenuBluetoothIntercomGroupAdd.modePrev = from; break;
            case SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_ADD:
            case SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_ADD_DIRECT: FragmentHomeMenuRecentPairingListAdd.modePrev = from; break;
            case SenaNeoData.MODE_MAIN_SETTINGS: FragmentMainSettings.modePrev = from; break;
            case SenaNeoData.MODE_MAIN_SIP: FragmentMainSip.modePrevious = from; break;
            case SenaNeoData.MODE_SIP_SELECT_DEVICE: FragmentMainSip.modePreviousSelectDevice = from; break;
            case SenaNeoData.MODE_WIFI_ACCESSORY: modePrevWifiAccessory = from; break;
            case SenaNeoData.MODE_SETTINGS_HELP_CENTER: FragmentSettingsHelpCenter.modePrev = from; break;
            case SenaNeoData.MODE_DEVICE_SETTINGS: FragmentSettingsDeviceSettings.modePrev = from; break;
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SUBMENU: FragmentDeviceSettingsSubmenu.modePrev = from; break;
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SEEKBAR: FragmentDeviceSettingsSeekBar.modePrev = from; break;
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON: FragmentDeviceSettingsRadioButton.modePrev = from; break;
            case SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_WHEEL_PICKER: FragmentDeviceSettingsWheelPicker.modePrev = from; break;
            case SenaNeoData.MODE_DEVICE_SETTINGS_FW_HOME: FragmentSettingsFWHome.modePrev = from; break;
            case SenaNeoData.MODE_DEVICE_SETTINGS_FW_MANAGER: FragmentSettingsFWManager.modePrev = from; break;
            case SenaNeoData.MODE_DEVICE_SETTINGS_FW_MORE_INFO: FragmentSettingsFWMoreInfo.modePrev = from; break;
            default: break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments are shared instances that keep their state in static fields, so none is
        // restored from a saved state: the screen starts again from the first page.
        super.onCreate(null);

        SenaNeoData data = SenaNeoData.getData();
        if (data == null) {
            // process restarted: the intro builds the data again
            startActivity(new Intent(this, SenaNeoCyclingActivity.class));
            finish();
            return;
        }
        // Read before setContext replaces it, so showFirstScreen learns which activity the data
        // called before; the base showFirstScreen ignores it.
        Context previous = data.getContext();
        data.setContext(this);

        setContentView(R.layout.activity_main);
        flPopup = findViewById(R.id.fl_main_popup);
        llProgress = findViewById(R.id.ll_main_progress);
        tvProgress = findViewById(R.id.tv_main_progress);
        // A new activity has no popup yet, so the popup mode left by an earlier one is cleared.
        data.popupMode = -1;

        showFirstScreen(previous);
    }

    /** previous: the activity the data called before this one. */
    protected void showFirstScreen(Context previous) {
        // -1 is neither 0 nor 1, so the first-start sequence runs from the terms check.
        moveNextInitializationPage(-1);
    }

    /**
     * The data calls the activity that set itself as context last. While a display-link screen
     * holds it, this one shows the mySPIN page instead of taking it back, its mode kept aside;
     * once that screen has ended, this one's mode goes back into the data.
     */
    @Override
    protected void onResume() {
        // data is null after a process restart; onCreate has then already started the intro and
        // finished this activity.
        super.onResume();
        SenaNeoData data = SenaNeoData.getData();
        if (data == null) {
            return;
        }
        if (data.getContext() instanceof MySpinMainActivity && data.getContext() != this
                && !((MySpinMainActivity) data.getContext()).isDestroyed()) {
            switchMode(SenaNeoData.MODE_MYSPIN_INTRO);
            return;
        }
        // Reached once the display activity is destroyed: the mode kept aside goes back into the
        // data before this activity takes the context.
        if (data.getContext() instanceof MySpinMainActivity && data.getContext() != this) {
            data.setMode(modeAside);
        }
        data.setContext(this);
        // Leaves the mySPIN placeholder page as soon as this activity holds the data again.
        if (current instanceof FragmentMainMySpinIntro) {
            switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending trigger messages and the delayed scan stop first, then stops any scan and
        // advertisement this activity started.
        handler.removeCallbacksAndMessages(null);
        if (scanCallback != null) {
            stopScan(bluetoothAdapter().getBluetoothLeScanner(), scanCallback);
        }
        closeBluetoothLeAdvertiser();
        super.onDestroy();
    }

    // ---------------------------------------------------------------------------------------------
    // First start: terms (3), permissions (2), mailing list (12), then the not-connected home (58)

    /**
     * page is the first-start page just left: 0 the terms, 1 the permission page; any other value
     * starts the sequence.
     */
    public void moveNextInitializationPage(int page) {
        SenaNeoData data = SenaNeoData.getData();
        // Checked on every call, so the terms page shows until getAgreed is true, whatever page is
        // passed.
        if (!data.getAgreed()) {
            // the terms page links to the catalogue's terms and privacy pages: the bundled
            // catalogue, no network before the terms are accepted
            String catalogue = getResources().getString(R.string.xml_file_name_language);
            data.readXML(1, catalogue, catalogue);
            switchMode(SenaNeoData.MODE_MAIN_TUPP);
            return;
        }
        // Only leaving the terms (0) reads the catalogue and checks permissions; a start (-1) or
        // page 1 with the terms already agreed goes straight to the mailing-list check.
        if (page == 0) {
            // The intro loads the catalogue only after the terms were accepted.
            readCatalogue(data);
            // Any start permission still missing shows the permission page instead of going on.
            if (!missingPermissions(startPermissions()).isEmpty()) {
                switchMode(SenaNeoData.MODE_MAIN_PERMISSION);
                return;
            }
        }
        if (!data.getProfiled()) {
            // the mailing-list page is offered once
            data.setProfiled(true);
            switchMode(SenaNeoData.MODE_VIEWER_MAILING);
            return;
        }
        switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
    }

    /**
     * Reads the bundled catalogue as the intro does once the terms are accepted, then the web's
     * (or, with nothing newer to read, builds the menus and products from what is loaded).
     */
    void readCatalogue(SenaNeoData data) {
        String strXMLFilename = getResources().getString(R.string.xml_file_name_language);
        // Load states as handled here: 1 and -1 save preferences and go on to the web read, -2
        // skips the web and builds menus and products from what is loaded, and any other value
        // reads the web without saving.
        int loadState = data.readXML(1, strXMLFilename, strXMLFilename);
        // -1: read already for the terms page
        if (loadState == 1 || loadState == -1) {
            data.savePreferences();
        }
        if (loadState != -2) {
            data.startThreadReadXMLWeb();
        } else {
            SenaNeoDataUtility.setMenus();
            SenaNeoDataUtility.setSenaProducts();
        }
    }

    static String[] startPermissions() {
        // From Android 12 (S) on, Bluetooth scanning and connecting need their own runtime
        // permissions, asked together with fine location; earlier releases need only fine
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    static String[] sipPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Advertising needs BLUETOOTH_ADVERTISE from S on; before S, fine location is the only
            // runtime permission asked here for the BLE work.
            return new String[]{Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    List<String> missingPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Keeps the input order; an empty result means every listed permission is granted.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** Returns true when a request was launched. */
    boolean requestMissing(int requestCode, String... permissions) {
        List<String> missing = missingPermissions(permissions);
        if (missing.isEmpty()) {
            return false;
        }
        // Only the missing permissions are asked for; the answer arrives in
        // onRequestPermissionsResult with the same requestCode.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        return true;
    }

    public void doPermissionCheck() {
        requestMissing(SenaNeoData.ACTIVITY_REQUEST_ASK_PERMISSIONS, startPermissions());
    }

    /** QR pairing advertises and scans over BLE. True: a request was launched, the caller stops. */
    public boolean doPermissionChechOnSipLocation() {
        return requestMissing(REQUEST_SIP_LOCATION, sipPermissions());
    }

    public boolean doPermissionChechOnSipCamera() {
        if (requestMissing(REQUEST_SIP_CAMERA, Manifest.permission.CAMERA)) {
            // Set only when a request actually went out; a camera that is already granted leaves
            // the flag as it was.
            checkPermissionCalledOnSipCamera = true;
            return true;
        }
        return false;
    }

    public boolean checkPermissionOnSipCamera() {
        return missingPermissions(Manifest.permission.CAMERA).isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The target depends on the mode when the answer arrives: device selection from the
        // not-connected home, otherwise the main SIP page.
        if (requestCode == REQUEST_SIP_LOCATION) {
            // QR pairing works without BLE too: go on whatever the answer, as the caller would have
            switchMode(SenaNeoData.getData().getMode() == SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME ? SenaNeoData.MODE_SIP_SELECT_DEVICE : SenaNeoData.MODE_MAIN_SIP);
        } else {
            // Any other request, the camera one included, only refreshes; the user then taps
            // again, as clickAddMeshStationList expects.
            updateFragment();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Modes

    /**
     * Records the mode and shows its fragment at once. A switch to the fragment already shown only
     * records the mode (and swaps the page of FragmentMainHomeMenu). Switching from a screen to its
     * back target is a return: the target keeps the mode it was first entered from. While another
     * activity holds the data, the mode is only this activity's (modeAside).
     */
    @Override
    public void switchMode(int mode) {
        SenaNeoData data = SenaNeoData.getData();
        // A mode without a case in back() is dropped before anything is recorded.
        if (back(mode) == NO_SCREEN) {
            return;
        }
        // aside is true while another activity, such as the display-link screen, is the data's
        // context; this activity then keeps its mode only in modeAside.
        boolean aside = data.getContext() != this;
        int from = aside ? modeAside : data.getMode();
        if (mode != from) {
            // A move to the screen's back target skips enter, so the target keeps its first entry.
            // For example: settings entered from home records home; settings to device settings
            // records settings; back from device settings to settings skips enter, so settings
            // still returns to home instead of looping.
            if (back(from) != mode) {
                enter(mode, from);
            }
            if (aside) {
                modeAside = mode;
            } else {
                // setModePrev keeps the mode switched from, which back() reads for the mailing
                // page.
                data.setModePrev(from);
                data.setMode(mode);
            }
        }
        // Set even when the mode is unchanged: modes 40 to 42 give FragmentMainSeries.subMode =
        // mode - 39, so 41 gives 2.
        if (mode >= 40 && mode <= 42) {
            FragmentMainSeries.subMode = mode - 39;
        } else if (mode == SenaNeoData.MODE_SIP_SELECT_DEVICE) {
            FragmentMainSip.subMode = FragmentMainSip.SUB_MODE_SIP_SELECT_DEVICE;
        }

        Fragment fragment = fragment(mode);
        // When the fragment is already shown, no transaction runs: the home menu swaps its page
        // through updateMode, and other fragments refresh; a switch to the current mode does
        // nothing further.
        if (fragment == current) {
            if (mode != from) {
                if (fragment instanceof FragmentMainHomeMenu) {
                    ((FragmentMainHomeMenu) fragment).updateMode(mode);
                } else {
                    updateFragment();
                }
            }
            return;
        }
        // current changes before show, so a switch made during this transaction compares against
        // the new fragment.
        current = fragment;
        show(R.id.fl_main_container, fragment);
    }

    /**
     * Synchronous, so callers can use the fragment right after. A switch from inside a fragment
     * transaction (a fragment switching in its onCreateView or onResume) or from a fragment's
     * refresh is queued instead, so that fragment finishes its work still attached.
     */
    void show(int containerId, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // During a refresh the replace is committed asynchronously and runs after the refresh
        // returns, so the fragment being refreshed stays attached.
        if (refreshing) {
            fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
            return;
        }
        try {
            // Pending transactions run first so the replace applies on top of them. commitNow
            // throws IllegalStateException when the manager is already executing transactions, and
            // the fallback queues the replace instead; the state-loss variants also allow it after
            // onSaveInstanceState.
            fm.executePendingTransactions();
            fm.beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        }
    }

    /** Queued, so a popup that hides itself from its own click handler goes on attached. */
    void remove(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // An open popup takes the back press, and the screen stays.
        if (popupFragment != null || popupView != null) {
            hidePopup();
            return;
        }
        SenaNeoData data = SenaNeoData.getData();
        // As in switchMode, modeAside stands for the mode while another activity holds the data.
        int mode = data.getContext() == this ? data.getMode() : modeAside;
        if (mode == SenaNeoData.MODE_WIFI_ACCESSORY && backInWifiAccessory()) {
            return;
        }
        int target = back(mode);
        // Any negative target reaches super, which finishes the activity; that includes -1 and
        // NO_SCREEN, since NO_SCREEN is Integer.MIN_VALUE.
        if (target < 0) {
            super.onBackPressed();
        } else {
            switchMode(target);
        }
    }

    /** Back inside the Wi-Fi accessory container; false on its first pages, where back leaves 87. */
    boolean backInWifiAccessory() {
        FragmentMainWifiAccessory wa = FragmentMainWifiAccessory.getFragment();
        if (wa == null) {
            return false;
        }
        int target;
        // Each sub-page's target is the sub-mode its own fragment recorded, except that the scan
        // edit page always returns to scan; any other sub-mode falls through to the activity-level
        // back.
        switch (wa.getWAMode()) {
            case FragmentMainWifiAccessory.WA_MODE_SCAN_EDIT: target = FragmentMainWifiAccessory.WA_MODE_SCAN; break;
            case FragmentMainWifiAccessory.WA_MODE_HELP: target = FragmentWAHelp.modePrev; break;
            case FragmentMainWifiAccessory.WA_MODE_START_SETTINGS: target = FragmentWAStartSettings.modePrev; break;
            case FragmentMainWifiAccessory.WA_MODE_SETTING: target = FragmentWASettings.modePrev; break;
            case FragmentMainWifiAccessory.WA_MODE_SETTINGS_WA_LANGUAGE: target = FragmentWASettingsRadioButton.modePrev; break;
            case FragmentMainWifiAccessory.WA_MODE_CONNECT: target = FragmentWAConnect.modePrev; break;
            case FragmentMainWifiAccessory.WA_MODE_FIRMWARE_UPDATE: target = FragmentWAFirmwareUpdate.modePrev; break;
            case FragmentMainWifiAccessory.WA_MODE_SUPPORTED_DEVICES: target = FragmentWASupportedDevices.modePrev; break;
            case FragmentMainWifiAccessory.WA_MODE_APMODE_CONNECT_FAILED_2: target = FragmentAPConnectFailed2.modePrev; break;
            case FragmentMainWifiAccessory.WA_MODE_SELECT_PRODUCT: target = FragmentWAQuickguideProduct.modePrev; break;
            case FragmentMainWifiAccessory.WA_MODE_VIEWER_WDS:
            case FragmentMainWifiAccessory.WA_MODE_VIEWER_WSC:
            case FragmentMainWifiAccessory.WA_MODE_VIEWER_WA:
            case FragmentMainWifiAccessory.WA_MODE_VIEWER_WIM:
            case FragmentMainWifiAccessory.WA_MODE_VIEWER_WST: target = FragmentWAViewer.modePrev; break;
            default: return false;
        }
        if (target == FragmentMainWifiAccessory.WA_MODE_START) {
            // the container's opening state: back leaves it, as the help page's close does
            return false;
        }
        // Sets the sub-mode, then swaps the container's inner fragment; the activity's mode stays
        // the Wi-Fi accessory mode throughout.
        wa.setWAMode(target);
        wa.replaceSubFragment();
        return true;
    }

    @Override
    public void updateFragment() {
        // Cleared in finally, so an exception in a fragment's refresh cannot leave later show
        // calls queued.
        refreshing = true;
        try {
            refresh(current);
            // Popup fragments refresh as well; popups built by buildPopup are plain views and get
            // no refresh here.
            refresh(popupFragment);
        } finally {
            refreshing = false;
        }
    }

    static void refresh(Fragment fragment) {
        // A null fragment fails instanceof, and one without a view (not yet created or already
        // destroyed) is skipped, so no refresh through this path touches views that were released.
        if (fragment instanceof InterfaceForFragment && fragment.getView() != null) {
            ((InterfaceForFragment) fragment).updateFragment();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Handler, progress, toast and dialogs

    /**
     * A queued message with the same key is dropped first; a null obj leaves message.obj unset.
     */
    @Override
    public void triggerHandler(int key, String message) {
        if (handler.hasMessages(key)) {
            handler.removeMessages(key);
        }
        Message msg = handler.obtainMessage();
        msg.what = key;
        if (message != null) {
            msg.obj = message;
        }
        handler.sendMessage(msg);
    }

    /** A delayed call checks for duplicates when it fires. */
    @Override
    public void triggerHandler(int key, String message, int delay) {
        // A delay of 0 or less posts at once. For a delayed call the duplicate check runs when the
        // Runnable fires, so it drops the same key only if that key's message is still queued at
        // that moment.
        if (delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerHandler(key, message);
                }
            }, delay);
        } else {
            triggerHandler(key, message);
        }
    }

    /** Keys that SenaNeoHandler forwards to the activity. */
    protected void handleTrigger(int key, String obj) {
        SenaNeoData data = SenaNeoData.getData();
        switch (key) {
            // Status 16 counts as connected, as on the home pages.
            case SenaNeoHandler.HANDLER_BLUETOOTH_AUTO_CONNECT_STATUS_CHANGE:
                // connected while the not-connected home shows: the connection page, then home
                if (data.bluetoothAutoConnectStatus == 16 && data.getMode() == SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME) {
                    switchMode(SenaNeoData.MODE_MAIN_CONNECT_COMPLETE);
                } else {
                    updateFragment();
                }
                break;
            case SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_AT:
            case SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI:
            case SenaNeoHandler.HANDLER_DATA_RECEIVE_TIMEOUT_AT:
            case SenaNeoHandler.HANDLER_DATA_RECEIVE_TIMEOUT_SMAI:
                // the connection was dropped
                hideProgressBar();
                switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
                break;
            case SenaNeoHandler.HANDLER_READ_XML_WEB:
                // The web catalogue has been read: the image download starts and the screen
                // refreshes.
                data.startThreadDownloadImage();
                updateFragment();
                break;
            case SenaNeoHandler.HANDLER_MOVE_NEXT_INITIALIZATION_PAGE:
                // Continues the first-start sequence as if the terms page had just been left (page
                // 0).
                moveNextInitializationPage(0);
                break;
            case SenaNeoHandler.HANDLER_UPDATE_FRAGMENT:
                updateFragment();
                break;
            case SenaNeoHandler.HANDLER_MESH_INTERCOM_MUSIC_SHARING_INVITATION:
                // obj is passed as the popup's message, which buildPopup puts in front of the
                // invitation body.
                showPopup(SenaNeoData.POPUP_MODE_MESH_INTERCOM_ASKING_MUSIC_SHARE, obj);
                break;
            case SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE:
                // the data handler tears the update down and shows the failure
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(key, null);
                break;
            case SenaNeoHandler.HANDLER_SET_DEVICE_NAME_FINISHED:
                // Only the two naming pages move on to the finished page; anywhere else the result
                // only refreshes.
                if (data.getMode() == SenaNeoData.MODE_MAIN_SET_DEVICE_NAME || data.getMode() == SenaNeoData.MODE_MAIN_SET_DEVICE_NAME_CHANGING) {
                    switchMode(SenaNeoData.MODE_MAIN_SET_DEVICE_NAME_FINISHED);
                } else {
                    updateFragment();
                }
                break;
            case SenaNeoHandler.HANDLER_SWITCH_MODE:
                // obj carries the mode as decimal text; a null or non-numeric obj throws
                // NumberFormatException on the main thread.
                switchMode(Integer.parseInt(obj));
                break;
            case SenaNeoHandler.HANDLER_MESH_REACH_OUT_REQUEST:
                showPopup(SenaNeoData.POPUP_MODE_MESH_REACH_OUT_REQUEST, null);
                break;
            case SenaNeoHandler.HANDLER_MESH_REACH_OUT_REQUESTED:
                showPopup(SenaNeoData.POPUP_MODE_MESH_REACH_OUT_REQUESTED, null);
                break;
            case SenaNeoHandler.HANDLER_GET_PERMISSION:
                showPopup(SenaNeoData.POPUP_MODE_PERMISSION_ZH, null);
                break;
            default:
                break;
        }
    }

    /** Refreshes the screen only when the status changed. */
    @Override
    public int hideProgressBar() {
        SenaNeoData data = SenaNeoData.getData();
        llProgress.setVisibility(View.GONE);
        // The old status is kept before resetting. For example, hiding after type 2 leaves pre 2
        // and status 0 and refreshes; hiding when the status is already 0 refreshes nothing. The
        // return value is 0.
        data.preProgressStatus = data.progressStatus;
        data.progressStatus = 0;
        if (data.preProgressStatus != data.progressStatus) {
            updateFragment();
        }
        return data.progressStatus;
    }

    @Override
    public int showProgressBar(int type, int description1) {
        // Each overload resolves the string resource and passes -1 as max to the four-argument
        // form.
        return showProgressBar(type, getString(description1), -1);
    }

    @Override
    public int showProgressBar(int type, int description1, int max) {
        return showProgressBar(type, getString(description1), max);
    }

    @Override
    public int showProgressBar(int type, String description1) {
        return showProgressBar(type, description1, -1);
    }

    /** Type 2 blocks touches; with type 1 the screen below stays usable. */
    @Override
    public int showProgressBar(int type, String description1, int max) {
        SenaNeoData data = SenaNeoData.getData();
        // The status is written before the view is shown, so code that reads progressStatus
        // afterwards sees the new type; the return value is the type passed in.
        data.progressStatus = type;
        tvProgress.setText(description1);
        // A clickable overlay takes the taps, so the screen below gets none; a non-clickable one
        // lets them through.
        llProgress.setClickable(type == SenaNeoData.PROGRESS_STATUS_ACTION_DISABLED);
        llProgress.setVisibility(View.VISIBLE);
        return data.progressStatus;
    }

    @Override
    public void showToast(String message, int type, int timeout) {
    }

    @Override
    public void openDialog(String description) {
    }

    @Override
    public void openDialog(String message, String description1, String description2) {
    }

    @Override
    public void openYesNoDialog(String message, int fromScreen) {
    }

    // ---------------------------------------------------------------------------------------------
    // Popups

    @Override
    public int showPopup(int type, String message) {
        return showPopup(type, null, message);
    }

    /**
     * One popup at a time. The same popup asked for again stays as it is (the home menu asks for
     * the disconnected popup on every refresh).
     */
    @Override
    public int showPopup(int type, String description, String message) {
        SenaNeoData data = SenaNeoData.getData();
        // Example: type 7 with null description and message "x" gives "7|null|x". The same key
        // while a popup is open returns at once without rebuilding it.
        String key = type + "|" + description + "|" + message;
        if (key.equals(popupKey) && (popupView != null || popupFragment != null)) {
            return type;
        }
        // Read before hidePopup resets popupMode to -1, so popupModePrev gets the popup that was
        // open, or -1 if none was.
        int prev = data.popupMode;
        hidePopup();
        data.popupModePrev = prev;
        data.popupMode = type;
        popupKey = key;

        Fragment fragment = popupFragment(type);
        if (fragment != null) {
            popupFragment = fragment;
            flPopup.setVisibility(View.VISIBLE);
            show(R.id.fl_main_popup, fragment);
        } else {
            // Inflated with flPopup as parent for layout params, but added only after buildPopup
            // succeeds. On failure the state is rolled back and -1 returned, with any earlier
            // popup already closed.
            popupView = getLayoutInflater().inflate(R.layout.popup_main, flPopup, false);
            if (!buildPopup(type, description, message)) {
                popupView = null;
                data.popupMode = -1;
                popupKey = null;
                return -1;
            }
            flPopup.addView(popupView);
            flPopup.setVisibility(View.VISIBLE);
        }
        return type;
    }

    static Fragment popupFragment(int type) {
        // Types that have their own fragment; every other type is built from popup_main by
        // buildPopup.
        switch (type) {
            case SenaNeoData.POPUP_MODE_SIP_HELP: return FragmentPopupSipHelp.newInstance();
            case SenaNeoData.POPUP_MODE_ADD_INTERCOM: return FragmentPopupAddIntercom.newInstance();
            case SenaNeoData.POPUP_MODE_AP_HELP_GUIDE: return FragmentPopupApHelp.newInstance();
            case SenaNeoData.POPUP_MODE_FW_OTA: return FragmentPopupFWOTA.newInstance();
            case SenaNeoData.POPUP_MODE_FW_WIFI: return FragmentPopupFWWa.newInstance();
            case SenaNeoData.POPUP_MODE_LEARNMORE_OTA:
            case SenaNeoData.POPUP_MODE_LEARNMORE_WIFI:
            case SenaNeoData.POPUP_MODE_LEARNMORE_MANAGER: return FragmentPopupFWMoreInfo.newInstance();
            default: return null;
        }
    }

    @Override
    public int hidePopup() {
        SenaNeoData data = SenaNeoData.getData();
        // remove is queued, so the fragment leaves after the current message; the field is cleared
        // at once so a new popup can start right away.
        if (popupFragment != null) {
            remove(popupFragment);
            popupFragment = null;
        }
        if (popupView != null) {
            flPopup.removeView(popupView);
            popupView = null;
        }
        // Runs even when nothing was shown, so the key and popupMode are reset in every case and 0
        // is returned.
        flPopup.setVisibility(View.GONE);
        popupKey = null;
        data.popupMode = -1;
        return 0;
    }

    @Override
    public void hidePopup(int id) {
        // Closes only when that type is the one shown, so a late close for an older popup leaves a
        // newer one open.
        if (SenaNeoData.getData().popupMode == id) {
            hidePopup();
        }
    }

    /** Fills popup_main for a type built here; false for a type that has no popup. */
    boolean buildPopup(int type, String description, String message) {
        SenaNeoData data = SenaNeoData.getData();
        // Container where the pickers, text fields and seek bars are added, in the order of the
        // calls.
        LinearLayout fields = popupView.findViewById(R.id.ll_popup_main_fields);
        switch (type) {
            case SenaNeoData.POPUP_MODE_MESH_INTERCOM_GROUPING:
                popupText(R.string.hm_intercom_grouping, getString(R.string.main_popup_mesh_grouping_content));
                // The grouping popup has only a cancel button, which cancels the grouping after
                // the popup closes.
                popupButtons(0, null, R.string.main_popup_cancel, new Runnable() {
                    @Override
                    public void run() {
                        data.cancelMeshGrouping();
                    }
                });
                break;
            case SenaNeoData.POPUP_MODE_MESH_INTERCOM_GROUPING_FAILED:
                popupText(R.string.hm_intercom_grouping, getString(R.string.main_popup_mesh_grouping_failed));
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_MESH_INTERCOM_INVITE_GROUP:
                popupText(R.string.hm_intercom_grouping, getString(R.string.main_popup_mesh_invite_group));
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_MESH_INTERCOM_ASKING_MUSIC_SHARE:
                popupText(R.string.hm_intercom_music_share,
                        (message != null ? message : "") + getString(R.string.myspin_music_music_share_body_content));
                popupButtons(R.string.main_popup_accept, new Runnable() {
                    @Override
                    public void run() {
                        data.responseMusicSharing(true);
                    }
                }, R.string.main_popup_decline, new Runnable() {
                    @Override
                    public void run() {
                        data.responseMusicSharing(false);
                    }
                });
                break;
            case SenaNeoData.POPUP_MODE_MESH_INTERCOM_SET_CHANNEL: {
                popupText(R.string.connected_home_power_on_Channel, null);
                NumberPicker picker = new NumberPicker(this);
                picker.setMinValue(1);
                picker.setMaxValue(9);
                // The picker shows channels 1 to 9 while the data counts from 0: a stored 0 shows
                // as 1, and saving 9 stores 8.
                picker.setValue(data.getMeshIntercomChannel() + 1);
                fields.addView(picker);
                popupButtons(R.string.btn_save, new Runnable() {
                    @Override
                    public void run() {
                        data.setMeshIntercomChannel(picker.getValue() - 1);
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_SET_DEVICE_ALIAS_NAME: {
                popupText(R.string.main_popup_edit_name, null);
                // The field starts with the current alias of data.bluetoothDeviceEdits; saving
                // writes it back and refreshes so the list shows the new name.
                EditText name = field(fields, 0, data.getBluetoothDeviceNameAtAliasEdits(data.bluetoothDeviceEdits));
                popupButtons(R.string.btn_save, new Runnable() {
                    @Override
                    public void run() {
                        data.setBluetoothDeviceNameAtAliasEdits(data.bluetoothDeviceEdits, name.getText().toString());
                        updateFragment();
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_SET_DEVICE_ALIAS_NAME_SIP: {
                popupText(R.string.main_popup_edit_name, null);
                String alias = data.getAliasWithBDAddress(data.bluetoothDeviceEdits.deviceBDAddress);
                // An empty alias falls back to the device name as the starting text.
                EditText name = field(fields, 0, alias.isEmpty() ? data.bluetoothDeviceEdits.deviceName : alias);
                popupButtons(R.string.btn_save, new Runnable() {
                    @Override
                    public void run() {
                        // A new SenaNeoSPMDevice carries only the edited device's address and name
                        // into setAliasOfSPMDeviceToAliasDevices, and the preferences are saved at
                        // once.
                        SenaNeoSPMDevice device = new SenaNeoSPMDevice();
                        device.deviceBDAddress = data.bluetoothDeviceEdits.deviceBDAddress;
                        device.deviceName = data.bluetoothDeviceEdits.deviceName;
                        data.setAliasOfSPMDeviceToAliasDevices(device, name.getText().toString());
                        data.savePreferences();
                        updateFragment();
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_DEVICE_SETTING_DESCRIPTION:
                // In this popup description is the title and message the body.
                popupView.<TextView>findViewById(R.id.tv_popup_main_title).setText(description);
                popupText(0, message);
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_SPEED_DIAL_ADD:
            case SenaNeoData.POPUP_MODE_SPEED_DIAL_EDIT: {
                // message holds the slot index as decimal text; a negative index takes the first
                // empty slot from getSpeedDialFirstEmptyIndex.
                int index = Integer.parseInt(message);
                if (index < 0) {
                    index = data.getSpeedDialFirstEmptyIndex();
                }
                // A final copy, so the save Runnable can capture the chosen slot.
                int slot = index;
                String number = type == SenaNeoData.POPUP_MODE_SPEED_DIAL_EDIT ? data.getSpeedDialPhoneNumber(slot) : "";
                popupText(type == SenaNeoData.POPUP_MODE_SPEED_DIAL_EDIT ? R.string.main_popup_speed_dial_edit : R.string.main_popup_speed_dial_add, null);
                // When adding, the number is empty, so both fields start empty.
                EditText name = field(fields, R.string.main_popup_speed_dial_name, number.isEmpty() ? "" : data.getSpeedDialNameWithAlias(number));
                EditText phone = field(fields, R.string.main_popup_speed_dial_number, number);
                phone.setInputType(InputType.TYPE_CLASS_PHONE);
                popupButtons(R.string.btn_save, new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is saved when the slot is still negative or the number field is
                        // empty.
                        if (slot >= 0 && phone.length() > 0) {
                            data.setSpeedDialPhoneNumber(slot, phone.getText().toString(), name.getText().toString());
                        }
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_FM_WHEEL:
            case SenaNeoData.POPUP_MODE_FM_WHEEL_PRESET: {
                boolean preset = type == SenaNeoData.POPUP_MODE_FM_WHEEL_PRESET;
                // For presets description holds the preset index and message the frequency, both
                // as decimal text.
                int presetIndex = preset ? Integer.parseInt(description) : -1;
                int min = data.getFMRadioMinFrequency();
                int max = data.getFMRadioMaxFrequency();
                int step = data.getFMRadioStepFrequency();
                int frequency = Integer.parseInt(message);
                // A preset frequency of 0 or less takes getFMRadioPresetValueForEmpty for that
                // preset.
                if (preset && frequency <= 0) {
                    frequency = data.getFMRadioPresetValueForEmpty(presetIndex);
                }
                popupText(preset ? R.string.main_popup_fm_preset : R.string.main_popup_fm_frequency, null);
                View wheels = getLayoutInflater().inflate(R.layout.popup_wheel, fields, false);
                fields.addView(wheels);
                WheelView wvPreset = wheels.findViewById(R.id.wv_popup_wheel_preset);
                if (preset) {
                    wvPreset.setViewAdapter(new SenaNeoFMPresetWheelAdapter(this, presetIndex, presetIndex, 1));
                } else {
                    wvPreset.setVisibility(View.GONE);
                }
                WheelView wvFrequency = wheels.findViewById(R.id.wv_popup_wheel_frequency);
                wvFrequency.setViewAdapter(new SenaNeoFMWheelAdapter(this, min, max, step));
                wvFrequency.setVisibleItems(5);
                wvFrequency.setCyclic(true);
                // The item is (frequency - min) / step, rounded down. With min 8750, step 10 and
                // frequency 9000 it is item 25, and saving item 25 gives 8750 + 25 * 10 = 9000. A
                // frequency at or below min, or a step of 0, starts at item 0.
                wvFrequency.setCurrentItem(step > 0 && frequency > min ? (frequency - min) / step : 0);
                popupButtons(R.string.btn_save, new Runnable() {
                    @Override
                    public void run() {
                        int value = min + wvFrequency.getCurrentItem() * step;
                        if (preset) {
                            data.setFMRadioPresetFrequency(presetIndex, value);
                        } else {
                            data.setFMRadioCurrentFrequency(value);
                        }
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_VOLUME:
                popupText(R.string.main_popup_volume, null);
                // Indices 0 to 8 match volumeLevel and setVolume; a volume the headset lacks adds
                // no row.
                volume(fields, R.string.hm_audio_music, 0);
                volume(fields, R.string.hm_phone, 1);
                volume(fields, R.string.hm_intercom_title, 2);
                volume(fields, R.string.hm_audio_radio, 3);
                volume(fields, R.string.main_popup_volume_mix, 4);
                volume(fields, R.string.main_popup_volume_aux, 5);
                volume(fields, R.string.main_popup_volume_ambient, 6);
                volume(fields, R.string.main_popup_volume_universal, 7);
                volume(fields, R.string.main_popup_volume_background, 8);
                popupButtons(R.string.btn_close, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_WA_EDIT_NAME:
            case SenaNeoData.POPUP_MODE_AP_EDIT_NAME: {
                popupText(R.string.main_popup_wa_name, null);
                // The field starts with the current waSSID.
                EditText name = field(fields, 0, data.waSSID);
                popupButtons(R.string.btn_save, new Runnable() {
                    @Override
                    public void run() {
                        renameWifiAccessory(name.getText().toString());
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_AP_PASSWORD:
            case SenaNeoData.POPUP_MODE_AP_PASSWORD_WITH_SSID: {
                boolean withSsid = type == SenaNeoData.POPUP_MODE_AP_PASSWORD_WITH_SSID;
                popupText(R.string.main_popup_ap_password, null);
                // The SSID field exists only for the WITH_SSID type, and the Runnable reads it
                // only in that case.
                EditText ssid = withSsid ? field(fields, R.string.main_popup_ap_ssid, "") : null;
                EditText password = field(fields, R.string.main_popup_ap_password, "");
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                popupButtons(R.string.btn_connect, new Runnable() {
                    @Override
                    public void run() {
                        FragmentMainWifiAccessory wa = FragmentMainWifiAccessory.getFragment();
                        // Stored in the data before connectAp is called.
                        data.apPassword = password.getText().toString();
                        if (withSsid) {
                            // Set only on the path that connects with a typed SSID.
                            data.isManualApConnect = true;
                            wa.connectAp(ssid.getText().toString());
                        } else {
                            wa.connectAp();
                        }
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_SET_DEVICE_NAME: {
                popupText(R.string.main_popup_device_name, null);
                // Starts with the connected device's name, or empty when no device is set.
                EditText name = field(fields, 0, data.bluetoothDevice != null ? data.bluetoothDevice.deviceName : "");
                popupButtons(R.string.btn_save, new Runnable() {
                    @Override
                    public void run() {
                        data.setDeviceName(name.getText().toString());
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_DEVICE_DISCONNECTED:
                popupText(0, message);
                popupButtons(R.string.btn_ok, new Runnable() {
                    @Override
                    public void run() {
                        switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
                    }
                }, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_LED_LAW_ACCEPT:
                popupText(R.string.hm_led, getString(R.string.main_popup_led_law_content));
                popupButtons(R.string.main_popup_accept, new Runnable() {
                    @Override
                    public void run() {
                        // The address joins the agreed set and is saved before the LED tab opens.
                        data.lawAgreedDeviceBDAddresses.add(data.bluetoothDevice.deviceBDAddress);
                        data.savePreferencesLEDLawAgree();
                        switchMode(SenaNeoData.MODE_MAIN_LED);
                    }
                }, R.string.main_popup_cancel, null);
                break;
            case SenaNeoData.POPUP_MODE_LED_FW_DOWN:
                popupText(R.string.hm_led, getString(R.string.main_popup_led_fw_down));
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_FW_DOWNLOAD:
                popupText(0, getString(R.string.main_popup_fw_download));
                popupButtons(R.string.btn_ok, new Runnable() {
                    @Override
                    public void run() {
                        // Switching from the current screen lets enter record it as where OTA
                        // start returns to.
                        switchMode(SenaNeoData.MODE_OTA_START);
                    }
                }, R.string.main_popup_cancel, null);
                break;
            case SenaNeoData.POPUP_MODE_FW_DOWNLOAD_NOT_SUPPORTED_OTA:
                popupText(0, getString(R.string.main_popup_fw_not_supported_ota));
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_RESET_MESH:
                popupText(R.string.hm_intercom_reset_mesh, getString(R.string.main_popup_reset_mesh_content));
                popupButtons(R.string.btn_ok, new Runnable() {
                    @Override
                    public void run() {
                        data.resetMesh();
                    }
                }, R.string.main_popup_cancel, null);
                break;
            case SenaNeoData.POPUP_MODE_MESH_REACH_OUT_REQUEST:
                popupText(0, getString(R.string.main_popup_reach_out_request));
                popupButtons(R.string.btn_ok, new Runnable() {
                    @Override
                    public void run() {
                        data.meshReachOut();
                    }
                }, R.string.main_popup_cancel, null);
                break;
            case SenaNeoData.POPUP_MODE_MESH_REACH_OUT_REQUESTED:
                popupText(0, getString(R.string.main_popup_reach_out_requested));
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_OTA_DISCONNECTED:
                popupText(0, getString(R.string.main_popup_ota_disconnected));
                popupButtons(R.string.btn_ok, new Runnable() {
                    @Override
                    public void run() {
                        // OTA failed goes back to where OTA start was entered from.
                        switchMode(SenaNeoData.MODE_OTA_FAILED);
                    }
                }, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_PERMISSION_ZH:
                popupText(0, getString(R.string.main_popup_permission_zh));
                popupButtons(R.string.btn_ok, new Runnable() {
                    @Override
                    public void run() {
                        doPermissionCheck();
                    }
                }, 0, null);
                break;
            default:
                // An unknown type leaves popup_main unused, and showPopup rolls the popup back.
                return false;
        }
        return true;
    }

    void popupText(int titleId, CharSequence content) {
        TextView tvTitle = popupView.findViewById(R.id.tv_popup_main_title);
        // A 0 title keeps the text already in the view, which is how the description popup's own
        // title survives; the title hides when it is empty.
        if (titleId != 0) {
            tvTitle.setText(titleId);
        }
        tvTitle.setVisibility(tvTitle.length() > 0 ? View.VISIBLE : View.GONE);
        TextView tvContent = popupView.findViewById(R.id.tv_popup_main_content);
        tvContent.setText(content);
        // Only a null content hides the body; an empty string still shows it.
        tvContent.setVisibility(content != null ? View.VISIBLE : View.GONE);
    }

    /** Each button closes the popup, then runs its action (if any); a 0 text hides the button. */
    void popupButtons(int okText, Runnable ok, int cancelText, Runnable cancel) {
        popupButton(R.id.tv_popup_main_ok, okText, ok);
        popupButton(R.id.tv_popup_main_cancel, cancelText, cancel);
    }

    void popupButton(int id, int text, Runnable action) {
        TextView button = popupView.findViewById(id);
        if (text == 0) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the action runs, so an action that opens another popup
                // or switches mode is not undone by the close.
                hidePopup();
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    EditText field(LinearLayout fields, int hintId, String text) {
        EditText editText = new EditText(this);
        if (hintId != 0) {
            editText.setHint(hintId);
        }
        // Single line. The caller keeps the returned EditText and reads it when its save Runnable
        // runs.
        editText.setSingleLine(true);
        editText.setText(text);
        fields.addView(editText);
        return editText;
    }

    /**
     * One seek bar per volume the headset has (maximum above minimum). The bar runs from 0 at the
     * minimum, as the setters take it; the end of a drag (-1) sends a level the throttle held back.
     */
    void volume(LinearLayout fields, int labelId, int volume) {
        SenaNeoData data = SenaNeoData.getData();
        // Example: min 1, max 9, level 5 gives a bar from 0 to 8 at 4, and dragging to 8 sends 8
        // to the setter.
        int low = volumeLevel(data, volume, -1, 0);
        int high = volumeLevel(data, volume, 1, 0);
        if (high <= low) {
            return;
        }
        TextView label = new TextView(this);
        label.setText(labelId);
        fields.addView(label);
        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(high - low);
        seekBar.setProgress(volumeLevel(data, volume, 0, low) - low);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    setVolume(data, volume, progress);
                    // Counts user moves since the touch began (reset in onStartTrackingTouch);
                    // changes not made by the user send nothing.
                    data.volumeSeekBarCount++;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                data.volumeSeekBarCount = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // -1 on release, after the last move of this bar's volume.
                setVolume(data, volume, -1);
            }
        });
        fields.addView(seekBar);
    }

    /**
     * A volume of the volume popup (0 music, 1 phone, 2 intercom, 3 radio, 4 mix, 5 aux, 6 ambient,
     * 7 universal, 8 background): its minimum (which -1), level (0) or maximum (1); the default for
     * any other volume.
     */
    static int volumeLevel(SenaNeoData data, int volume, int which, int defaultValue) {
        switch (volume) {
            // which is read only by its sign, so -5 asks for the minimum just as -1 does.
            case 0: return which < 0 ? data.getMinMusicVolume() : which > 0 ? data.getMaxMusicVolume() : data.getMusicVolume();
            case 1: return which < 0 ? data.getMinPhoneVolume() : which > 0 ? data.getMaxPhoneVolume() : data.getPhoneVolume();
            case 2: return which < 0 ? data.getMinIntercomVolume() : which > 0 ? data.getMaxIntercomVolume() : data.getIntercomVolume();
            case 3: return which < 0 ? data.getMinFMVolume() : which > 0 ? data.getMaxFMVolume() : data.getFMVolume();
            case 4: return which < 0 ? data.getMinMixVolume() : which > 0 ? data.getMaxMixVolume() : data.getMixVolume();
            case 5: return which < 0 ? data.getMinAuxVolume() : which > 0 ? data.getMaxAuxVolume() : data.getAuxVolume();
            case 6: return which < 0 ? data.getMinAmbientVolume() : which > 0 ? data.getMaxAmbientVolume() : data.getAmbientVolume();
            case 7: return which < 0 ? data.getMinUniversalVolume() : which > 0 ? data.getMaxUniversalVolume() : data.getUniversalVolume();
            case 8: return which < 0 ? data.getMinBackgroundVolume() : which > 0 ? data.getMaxBackgroundVolume() : data.getBackgroundVolume();
            default: return defaultValue;
        }
    }

    static void setVolume(SenaNeoData data, int volume, int level) {
        switch (volume) {
            case 0: data.setMusicVolume(level); break;
            case 1: data.setPhoneVolume(level); break;
            case 2: data.setIntercomVolume(level); break;
            case 3: data.setFMVolume(level); break;
            case 4: data.setMixVolume(level); break;
            case 5: data.setAuxVolume(level); break;
            case 6: data.setAmbientVolume(level); break;
            case 7: data.setUniversalVolume(level); break;
            case 8: data.setBackgroundVolume(level); break;
            default: break;
        }
    }

    /** As the accessory's own naming page does: over BLE directly, otherwise by HTTP request. */
    void renameWifiAccessory(String name) {
        SenaNeoData data = SenaNeoData.getData();
        // An empty name does nothing, not even show the progress bar.
        if (name.isEmpty()) {
            return;
        }
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        // When the selected Wi-Fi mode has connectionType 1, the SSID is stored and written over
        // BLE with writeDataDelayed(16). Any other type, or a selected index out of range, goes
        // through an HTTP request.
        if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModeSelectedIndex < data.waWifiModes.size()
                && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
            data.waSSID = name;
            data.wifiData.writeDataDelayed(16);
        } else {
            AsyncTaskWARequest request = new AsyncTaskWARequest();
            request.setType(AsyncTaskWARequest.REQUEST_TYPE_SET_SSID);
            request.strArg1 = name;
            // The request carries its type and strArg1 and is run with an empty URL array.
            request.execute(new URL[0]);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // BLE for QR pairing: the phone advertises its headset, and looks for the headset just scanned

    BluetoothAdapter bluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // Null when the system has no BluetoothManager; the callers that use it inside try blocks
        // then log the failure.
        return manager != null ? manager.getAdapter() : null;
    }

    /** data.ble tells whether this phone advertises (copied into the shown pairing record). */
    public void startBluetoothLeAdvertiser() {
        SenaNeoData data = SenaNeoData.getData();
        // Any running advertisement stops first, and ble stays false until startAdvertising
        // returns without throwing.
        closeBluetoothLeAdvertiser();
        data.ble = false;
        try {
            // The headset address of the selected pairing record becomes the last UUID group, so
            // it must parse as hex; a parse failure, or a missing record, lands in the catch with
            // ble false.
            String bdAddress = data.spmRecords.get(data.spmRecordIndex).spmDevice.deviceBDAddress;
            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                    .setConnectable(false).setTimeout(0).build();
            AdvertiseData advertiseData = new AdvertiseData.Builder()
                    .addServiceUuid(ParcelUuid.fromString(SMAI_SERVICE_UUID + bdAddress)).build();
            AdvertiseCallback callback = new AdvertiseCallback() {
                @Override
                public void onStartFailure(int errorCode) {
                    Log.e("zo", "SIP advertising failed: " + errorCode);
                    // Only the current callback clears the state; a failure reported for an
                    // advertisement already replaced leaves the newer one alone.
                    if (advertiseCallback == this) {
                        advertiseCallback = null;
                        data.ble = false;
                    }
                }
            };
            bluetoothAdapter().getBluetoothLeAdvertiser().startAdvertising(settings, advertiseData, callback);
            // Set once the start call returns; the outcome arrives later, and a failure resets it.
            advertiseCallback = callback;
            data.ble = true;
        } catch (Exception e) {
            // no record, no BLE advertiser or no permission
            Log.e("zo", "SIP advertising: " + e);
        }
    }

    public void closeBluetoothLeAdvertiser() {
        if (advertiseCallback == null) {
            return;
        }
        try {
            bluetoothAdapter().getBluetoothLeAdvertiser().stopAdvertising(advertiseCallback);
        } catch (Exception e) {
            Log.e("zo", "SIP advertising stop: " + e);
        }
        // Cleared even when the stop threw, so the next start does not try to stop it again.
        advertiseCallback = null;
    }

    /** Looks for the scanned headset's phone for SCAN_PERIOD ms; stops at the first answer. */
    public void startBluetoothLeScanner() {
        SenaNeoData data = SenaNeoData.getData();
        try {
            BluetoothLeScanner scanner = bluetoothAdapter().getBluetoothLeScanner();
            // The previous scan stops, and scanCallback is then replaced, so that scan's pending
            // timeout finds a different callback in stopScan and returns.
            if (scanCallback != null) {
                scanner.stopScan(scanCallback);
            }
            ScanFilter filter = new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString(SMAI_SERVICE_UUID + data.spmDeviceScanned.deviceBDAddress)).build();
            ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    Log.i("zo", "SIP peer found: " + result.getDevice());
                    // The first match stops the scan; stopScan ignores it if this scan was already
                    // replaced.
                    stopScan(scanner, this);
                }
            };
            scanner.startScan(Collections.singletonList(filter),
                    new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), callback);
            scanCallback = callback;
            // The timeout stop runs SCAN_PERIOD (10 s) later on the main handler; if a result
            // already stopped the scan, scanCallback no longer matches and stopScan returns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopScan(scanner, callback);
                }
            }, SCAN_PERIOD);
        } catch (Exception e) {
            Log.e("zo", "SIP scan: " + e);
        }
    }

    void stopScan(BluetoothLeScanner scanner, ScanCallback callback) {
        // Acts only on the current scan, so a late timeout or result from an older scan does
        // nothing; scanCallback is cleared even when the stop throws.
        if (scanCallback != callback) {
            return;
        }
        try {
            scanner.stopScan(callback);
        } catch (Exception e) {
            Log.e("zo", "SIP scan stop: " + e);
        }
        scanCallback = null;
    }
}
