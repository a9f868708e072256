package com.cyteno.senaneomotorcycles;

import android.Manifest;
import android.app.AlertDialog;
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
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import kankan.wheel.widget.WheelView;

/**
 * Host of the app's screens after the intro. Each MODE_* of SenaNeoData shows one fragment
 * (addScreens); back returns to the mode the current screen was entered from. Popups are the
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

    static final int REQUEST_SIP_LOCATION = 1007;
    static final int REQUEST_SIP_CAMERA = 1008;
    static final int SCAN_PERIOD = 10000;
    /** FM band of region 0 (worldwide), for the wheel when no headset tells its region. */
    static final int FM_WORLDWIDE_MIN = 7600, FM_WORLDWIDE_MAX = 10800, FM_WORLDWIDE_STEP = 10;

    /** True once the camera was requested for the QR scan, so FragmentMainSip does not ask again. */
    public boolean checkPermissionCalledOnSipCamera = false;

    /** One mode: its fragment, where back leaves it for, and where it records the mode before it. */
    protected static final class Screen {
        final Supplier<Fragment> fragment;
        final IntSupplier back;
        final IntConsumer enteredFrom;
        /** Back target of screens without their own field. */
        int prev = SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME;

        Screen(Supplier<Fragment> fragment, IntSupplier back, IntConsumer enteredFrom) {
            this.fragment = fragment;
            this.back = back;
            this.enteredFrom = enteredFrom;
        }

        int back() {
            return back != null ? back.getAsInt() : prev;
        }

        void enter(int from) {
            prev = from;
            if (enteredFrom != null) {
                enteredFrom.accept(from);
            }
        }
    }

    protected final SparseArray<Screen> screens = new SparseArray<>();
    /** This activity's mode while another (the display's) holds the data, whose mode is that one's. */
    int modeAside = SenaNeoData.MODE_NONE;
    /** Fragment in fl_main_container. */
    protected Fragment current;
    Fragment popupFragment;
    boolean refreshing;
    View popupView;
    String popupKey;

    FrameLayout flPopup;
    LinearLayout llProgress;
    TextView tvProgress;

    AdvertiseCallback advertiseCallback;
    ScanCallback scanCallback;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleTrigger(msg.what, (String) msg.obj);
        }
    };

    /**
     * Back: a negative target leaves the activity; a target equal to the mode ignores back. Screens
     * without a field or fixed target go back where they were entered from.
     */
    protected void addScreens() {
        IntSupplier leave = () -> -1;
        screen(FragmentMainPermission::newInstance, leave, null, 2);
        screen(FragmentMainTUPP::newInstance, leave, null, 3);
        screen(FragmentMainViewer::newInstance, () -> FragmentMainViewer.modePrev, p -> FragmentMainViewer.modePrev = p,
                4, 5, 20, 21, 22, 23, 24, 25, 27, 28, 29);
        // the mailing page closes to settings or home, as its close icon does
        screen(FragmentMainViewer::newInstance, () -> SenaNeoData.getData().getModePrev() == 79 ? 79 : 58, null, 12);
        screen(FragmentMainSetDeviceName::newInstance, () -> FragmentMainSetDeviceName.modePrev, p -> FragmentMainSetDeviceName.modePrev = p, 6);
        screen(FragmentMainSetDeviceNameChanging::newInstance, () -> 7, null, 7);
        screen(FragmentMainSetDeviceNameFinished::newInstance, () -> FragmentMainSetDeviceName.modePrev, null, 8);
        screen(FragmentMainConnect::newInstance, () -> 58, null, 9);
        screen(FragmentMainConnectFailed::newInstance, () -> 58, null, 10);
        screen(FragmentMainConnectComplete::newInstance, () -> 58, null, 11);
        screen(FragmentMainSeries::newInstance, () -> FragmentMainSeries.modePrevious, p -> FragmentMainSeries.modePrevious = p, 40, 41, 42);
        screen(FragmentMainHelpSeries::newInstance, () -> FragmentMainHelpSeries.modePrevious, p -> FragmentMainHelpSeries.modePrevious = p, 43);
        screen(FragmentMainHelpSeriesProduct::newInstance, () -> FragmentMainHelpSeriesProduct.modePrevious, p -> FragmentMainHelpSeriesProduct.modePrevious = p, 44);
        screen(FragmentMainSeriesProduct::newInstance, () -> FragmentMainSeriesProduct.modePrevious, p -> FragmentMainSeriesProduct.modePrevious = p, 45);
        screen(FragmentFirmwareNotice::newInstance, () -> FragmentFirmwareNotice.modePrev, p -> FragmentFirmwareNotice.modePrev = p, 46);
        screen(FragmentFirmwareNoticeHelp::newInstance, () -> 46, null, 47);
        screen(FragmentOTAStart::newInstance, () -> FragmentOTAStart.modePrev, p -> FragmentOTAStart.modePrev = p, 48);
        screen(FragmentOTASelectLanguage::newInstance, () -> FragmentOTASelectLanguage.modePrev, p -> FragmentOTASelectLanguage.modePrev = p, 49);
        screen(FragmentOTAInstall::newInstance, () -> 50, null, 50);
        screen(FragmentOTAFailed::newInstance, () -> FragmentOTAStart.modePrev, null, 51, 52);
        screen(FragmentOTAComplete::newInstance, () -> FragmentOTAStart.modePrev, null, 53);
        screen(FragmentAlexaGetStarted::newInstance, () -> FragmentAlexaGetStarted.modePrev, p -> FragmentAlexaGetStarted.modePrev = p, 54, 55);
        screen(FragmentAlexaThingsToTry::newInstance, () -> FragmentAlexaThingsToTry.modePrev, p -> FragmentAlexaThingsToTry.modePrev = p, 56);
        screen(FragmentAlexaNotInstalled::newInstance, () -> FragmentAlexaNotInstalled.modePrev, p -> FragmentAlexaNotInstalled.modePrev = p, 57);
        screen(FragmentMainNotConnectedHome::newInstance, leave, null, 58);
        screen(FragmentMainHome::newInstance, leave, null, 59);
        screen(FragmentMainHomeMenu::newInstance, () -> 58, null, 60, 61, 62, 63, 64, 65, 77);
        screen(FragmentHomeMenuBluetoothIntercomEdit::newInstance, () -> 62, null, 66);
        screen(FragmentHomeMenuBluetoothIntercomAdd::newInstance, () -> FragmentHomeMenuBluetoothIntercomAdd.modePrev, p -> FragmentHomeMenuBluetoothIntercomAdd.modePrev = p, 67);
        screen(FragmentHomeMenuBluetoothIntercomGroupEdit::newInstance, () -> 62, null, 68);
        screen(FragmentHomeMenuBluetoothIntercomGroupAdd::newInstance, () -> FragmentHomeMenuBluetoothIntercomGroupAdd.modePrev, p -> FragmentHomeMenuBluetoothIntercomGroupAdd.modePrev = p, 69);
        screen(FragmentHomeMenuMeshStationEdit::newInstance, () -> 61, null, 70);
        screen(FragmentMeshStationQR::newInstance, () -> 61, null, 71);
        screen(FragmentMeshStationAdd::newInstance, () -> 71, null, 72);
        screen(FragmentHomeMenuRecentPairingList::newInstance, () -> 62, null, 73);
        screen(FragmentHomeMenuRecentPairingListEdit::newInstance, () -> 73, null, 74);
        screen(FragmentHomeMenuRecentPairingListAdd::newInstance, () -> FragmentHomeMenuRecentPairingListAdd.modePrev, p -> FragmentHomeMenuRecentPairingListAdd.modePrev = p, 75, 76);
        screen(FragmentHomeMenuPhoneEdit::newInstance, () -> 77, null, 78);
        screen(FragmentMainSettings::newInstance, () -> FragmentMainSettings.modePrev, p -> FragmentMainSettings.modePrev = p, 79);
        screen(FragmentHomeMenuFMEdit::newInstance, () -> 63, null, 80);
        screen(FragmentMainSip::newInstance, () -> FragmentMainSip.modePrevious, p -> FragmentMainSip.modePrevious = p, 81);
        screen(FragmentMainSipAdd::newInstance, () -> 81, null, 82);
        screen(FragmentMainSipAddCompleted::newInstance, () -> 81, null, 83);
        screen(FragmentMainSipEdit::newInstance, () -> 81, null, 84);
        screen(FragmentMainSipHelp::newInstance, () -> 81, null, 85);
        screen(FragmentMainSip::newInstance, () -> FragmentMainSip.modePreviousSelectDevice, p -> FragmentMainSip.modePreviousSelectDevice = p, 86);
        screen(FragmentMainWifiAccessory::newInstance, null, null, 87);
        screen(FragmentSettingsHelpCenter::newInstance, () -> FragmentSettingsHelpCenter.modePrev, p -> FragmentSettingsHelpCenter.modePrev = p, 100);
        screen(FragmentSettingsDeviceSettings::newInstance, () -> FragmentSettingsDeviceSettings.modePrev, p -> FragmentSettingsDeviceSettings.modePrev = p, 101);
        screen(FragmentDeviceSettingsSubmenu::newInstance, () -> FragmentDeviceSettingsSubmenu.modePrev, p -> FragmentDeviceSettingsSubmenu.modePrev = p, 102);
        screen(FragmentDeviceSettingsSeekBar::newInstance, () -> FragmentDeviceSettingsSeekBar.modePrev, p -> FragmentDeviceSettingsSeekBar.modePrev = p, 103);
        screen(FragmentDeviceSettingsRadioButton::newInstance, () -> FragmentDeviceSettingsRadioButton.modePrev, p -> FragmentDeviceSettingsRadioButton.modePrev = p, 104);
        screen(FragmentDeviceSettingsWheelPicker::newInstance, () -> FragmentDeviceSettingsWheelPicker.modePrev, p -> FragmentDeviceSettingsWheelPicker.modePrev = p, 105);
        screen(FragmentSettingsFWHome::newInstance, () -> FragmentSettingsFWHome.modePrev, p -> FragmentSettingsFWHome.modePrev = p, 106);
        screen(FragmentSettingsFWManager::newInstance, () -> FragmentSettingsFWManager.modePrev, p -> FragmentSettingsFWManager.modePrev = p, 107);
        screen(FragmentSettingsFWMoreInfo::newInstance, () -> FragmentSettingsFWMoreInfo.modePrev, p -> FragmentSettingsFWMoreInfo.modePrev = p, 108);
        screen(FragmentMainMySpinIntro::newInstance, leave, null, 999);
    }

    protected void screen(Supplier<Fragment> fragment, IntSupplier back, IntConsumer enteredFrom, int... modes) {
        for (int mode : modes) {
            screens.put(mode, new Screen(fragment, back, enteredFrom));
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
        Context previous = data.getContext();
        data.setContext(this);

        setContentView(R.layout.activity_main);
        flPopup = findViewById(R.id.fl_main_popup);
        llProgress = findViewById(R.id.ll_main_progress);
        tvProgress = findViewById(R.id.tv_main_progress);
        data.popupMode = -1;

        addScreens();
        showFirstScreen(previous);
    }

    /** previous: the activity the data called before this one. */
    protected void showFirstScreen(Context previous) {
        moveNextInitializationPage(-1);
    }

    /**
     * The data calls the activity that set itself as context last. While a display-link screen
     * holds it, this one shows the mySPIN page instead of taking it back, its mode kept aside;
     * once that screen has ended, this one's mode goes back into the data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SenaNeoData data = SenaNeoData.getData();
        if (data == null) {
            return;
        }
        if (data.getContext() instanceof MySpinMainActivity && data.getContext() != this
                && !((MySpinMainActivity) data.getContext()).isDestroyed()) {
            switchMode(999);
            return;
        }
        if (data.getContext() instanceof MySpinMainActivity && data.getContext() != this) {
            data.setMode(modeAside);
        }
        data.setContext(this);
        if (current instanceof FragmentMainMySpinIntro) {
            switchMode(58);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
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
        if (!data.getAgreed()) {
            // the terms page links to the catalogue's terms and privacy pages: the bundled
            // catalogue, no network before the terms are accepted
            String catalogue = getResources().getString(R.string.xml_file_name_language);
            data.readXML(1, catalogue, catalogue);
            switchMode(3);
            return;
        }
        if (page == 0) {
            // The intro loads the catalogue only after the terms were accepted.
            readCatalogue(data);
            if (!missingPermissions(startPermissions()).isEmpty()) {
                switchMode(2);
                return;
            }
        }
        if (!data.getProfiled()) {
            // the mailing-list page is offered once
            data.setProfiled(true);
            switchMode(12);
            return;
        }
        switchMode(58);
    }

    /**
     * Reads the bundled catalogue as the intro does once the terms are accepted, then the web's
     * (or, with nothing newer to read, builds the menus and products from what is loaded).
     */
    void readCatalogue(SenaNeoData data) {
        String strXMLFilename = getResources().getString(R.string.xml_file_name_language);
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    static String[] sipPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    List<String> missingPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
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
        if (requestCode == REQUEST_SIP_LOCATION) {
            // QR pairing works without BLE too: go on whatever the answer, as the caller would have
            switchMode(SenaNeoData.getData().getMode() == 58 ? 86 : 81);
        } else {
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
        Screen screen = screens.get(mode);
        if (screen == null) {
            return;
        }
        boolean aside = data.getContext() != this;
        int from = aside ? modeAside : data.getMode();
        if (mode != from) {
            Screen fromScreen = screens.get(from);
            if (fromScreen == null || fromScreen.back() != mode) {
                screen.enter(from);
            }
            if (aside) {
                modeAside = mode;
            } else {
                data.setModePrev(from);
                data.setMode(mode);
            }
        }
        if (mode >= 40 && mode <= 42) {
            FragmentMainSeries.subMode = mode - 39;
        } else if (mode == 86) {
            FragmentMainSip.subMode = FragmentMainSip.SUB_MODE_SIP_SELECT_DEVICE;
        }

        Fragment fragment = screen.fragment.get();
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
        if (refreshing) {
            fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
            return;
        }
        try {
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
        if (popupFragment != null || popupView != null) {
            hidePopup();
            return;
        }
        SenaNeoData data = SenaNeoData.getData();
        int mode = data.getContext() == this ? data.getMode() : modeAside;
        if (mode == SenaNeoData.MODE_WIFI_ACCESSORY && backInWifiAccessory()) {
            return;
        }
        Screen screen = screens.get(mode);
        int target = screen == null ? -1 : screen.back();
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
        wa.setWAMode(target);
        wa.replaceSubFragment();
        return true;
    }

    @Override
    public void updateFragment() {
        refreshing = true;
        try {
            refresh(current);
            refresh(popupFragment);
        } finally {
            refreshing = false;
        }
    }

    static void refresh(Fragment fragment) {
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
        if (delay > 0) {
            handler.postDelayed(() -> triggerHandler(key, message), delay);
        } else {
            triggerHandler(key, message);
        }
    }

    /** Keys that SenaNeoHandler forwards to the activity. */
    protected void handleTrigger(int key, String obj) {
        SenaNeoData data = SenaNeoData.getData();
        switch (key) {
            case SenaNeoHandler.HANDLER_BLUETOOTH_AUTO_CONNECT_STATUS_CHANGE:
                // connected while the not-connected home shows: the connection page, then home
                if (data.bluetoothAutoConnectStatus == 16 && data.getMode() == 58) {
                    switchMode(11);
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
                switchMode(58);
                break;
            case SenaNeoHandler.HANDLER_READ_XML_WEB:
                data.startThreadDownloadImage();
                updateFragment();
                break;
            case SenaNeoHandler.HANDLER_MOVE_NEXT_INITIALIZATION_PAGE:
                moveNextInitializationPage(0);
                break;
            case SenaNeoHandler.HANDLER_UPDATE_FRAGMENT:
                updateFragment();
                break;
            case SenaNeoHandler.HANDLER_MESH_INTERCOM_MUSIC_SHARING_INVITATION:
                showPopup(SenaNeoData.POPUP_MODE_MESH_INTERCOM_ASKING_MUSIC_SHARE, obj);
                break;
            case SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE:
                // the data handler tears the update down and shows the failure
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(key, null);
                break;
            case SenaNeoHandler.HANDLER_SET_DEVICE_NAME_FINISHED:
                if (data.getMode() == 6 || data.getMode() == 7) {
                    switchMode(8);
                } else {
                    updateFragment();
                }
                break;
            case SenaNeoHandler.HANDLER_SWITCH_MODE:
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
        data.preProgressStatus = data.progressStatus;
        data.progressStatus = 0;
        if (data.preProgressStatus != data.progressStatus) {
            updateFragment();
        }
        return data.progressStatus;
    }

    @Override
    public int showProgressBar(int type, int description1) {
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
        data.progressStatus = type;
        tvProgress.setText(description1);
        llProgress.setClickable(type == SenaNeoData.PROGRESS_STATUS_ACTION_DISABLED);
        llProgress.setVisibility(View.VISIBLE);
        return data.progressStatus;
    }

    @Override
    public void showToast(String message, int type, int timeout) {
        Toast.makeText(this, message, timeout > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openDialog(String description) {
        new AlertDialog.Builder(this).setMessage(description).setPositiveButton(R.string.btn_ok, null).show();
    }

    @Override
    public void openDialog(String message, String description1, String description2) {
        new AlertDialog.Builder(this).setTitle(message).setMessage(description1).setPositiveButton(description2, null).show();
    }

    @Override
    public void openYesNoDialog(String message, int fromScreen) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.main_popup_yes, null)
                .setNegativeButton(R.string.main_popup_no, null).show();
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
        String key = type + "|" + description + "|" + message;
        if (key.equals(popupKey) && (popupView != null || popupFragment != null)) {
            return type;
        }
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
        if (popupFragment != null) {
            remove(popupFragment);
            popupFragment = null;
        }
        if (popupView != null) {
            flPopup.removeView(popupView);
            popupView = null;
        }
        flPopup.setVisibility(View.GONE);
        popupKey = null;
        data.popupMode = -1;
        return 0;
    }

    @Override
    public void hidePopup(int id) {
        if (SenaNeoData.getData().popupMode == id) {
            hidePopup();
        }
    }

    /** Fills popup_main for a type built here; false for a type that has no popup. */
    boolean buildPopup(int type, String description, String message) {
        SenaNeoData data = SenaNeoData.getData();
        LinearLayout fields = popupView.findViewById(R.id.ll_popup_main_fields);
        switch (type) {
            case SenaNeoData.POPUP_MODE_MESH_INTERCOM_GROUPING:
                popupText(R.string.hm_intercom_grouping, getString(R.string.main_popup_mesh_grouping_content));
                popupButtons(0, null, R.string.main_popup_cancel, data::cancelMeshGrouping);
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
                popupButtons(R.string.main_popup_accept, () -> data.responseMusicSharing(true),
                        R.string.main_popup_decline, () -> data.responseMusicSharing(false));
                break;
            case SenaNeoData.POPUP_MODE_MESH_INTERCOM_SET_CHANNEL: {
                popupText(R.string.connected_home_power_on_Channel, null);
                NumberPicker picker = new NumberPicker(this);
                picker.setMinValue(1);
                picker.setMaxValue(9);
                picker.setValue(value(data::getMeshIntercomChannel, data.meshIntercomChannel) + 1);
                fields.addView(picker);
                popupButtons(R.string.btn_save, () -> data.setMeshIntercomChannel(picker.getValue() - 1), R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_SET_DEVICE_ALIAS_NAME: {
                popupText(R.string.main_popup_edit_name, null);
                EditText name = field(fields, 0, text(() -> data.getBluetoothDeviceNameAtAliasEdits(data.bluetoothDeviceEdits)));
                popupButtons(R.string.btn_save, () -> {
                    data.setBluetoothDeviceNameAtAliasEdits(data.bluetoothDeviceEdits, name.getText().toString());
                    updateFragment();
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_SET_DEVICE_ALIAS_NAME_SIP: {
                popupText(R.string.main_popup_edit_name, null);
                String alias = text(() -> data.getAliasWithBDAddress(data.bluetoothDeviceEdits.deviceBDAddress));
                EditText name = field(fields, 0, alias.isEmpty() ? data.bluetoothDeviceEdits.deviceName : alias);
                popupButtons(R.string.btn_save, () -> {
                    SenaNeoSPMDevice device = new SenaNeoSPMDevice();
                    device.deviceBDAddress = data.bluetoothDeviceEdits.deviceBDAddress;
                    device.deviceName = data.bluetoothDeviceEdits.deviceName;
                    data.setAliasOfSPMDeviceToAliasDevices(device, name.getText().toString());
                    data.savePreferences();
                    updateFragment();
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_DEVICE_SETTING_DESCRIPTION:
                popupView.<TextView>findViewById(R.id.tv_popup_main_title).setText(description);
                popupText(0, message);
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_SPEED_DIAL_ADD:
            case SenaNeoData.POPUP_MODE_SPEED_DIAL_EDIT: {
                int index = Integer.parseInt(message);
                if (index < 0) {
                    index = value(data::getSpeedDialFirstEmptyIndex, -1);
                }
                int slot = index;
                String number = type == SenaNeoData.POPUP_MODE_SPEED_DIAL_EDIT ? text(() -> data.getSpeedDialPhoneNumber(slot)) : "";
                popupText(type == SenaNeoData.POPUP_MODE_SPEED_DIAL_EDIT ? R.string.main_popup_speed_dial_edit : R.string.main_popup_speed_dial_add, null);
                EditText name = field(fields, R.string.main_popup_speed_dial_name, number.isEmpty() ? "" : text(() -> data.getSpeedDialNameWithAlias(number)));
                EditText phone = field(fields, R.string.main_popup_speed_dial_number, number);
                phone.setInputType(InputType.TYPE_CLASS_PHONE);
                popupButtons(R.string.btn_save, () -> {
                    if (slot >= 0 && phone.length() > 0) {
                        data.setSpeedDialPhoneNumber(slot, phone.getText().toString(), name.getText().toString());
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_FM_WHEEL:
            case SenaNeoData.POPUP_MODE_FM_WHEEL_PRESET: {
                boolean preset = type == SenaNeoData.POPUP_MODE_FM_WHEEL_PRESET;
                int presetIndex = preset ? Integer.parseInt(description) : -1;
                int min = value(data::getFMRadioMinFrequency, FM_WORLDWIDE_MIN);
                int max = value(data::getFMRadioMaxFrequency, FM_WORLDWIDE_MAX);
                int step = value(data::getFMRadioStepFrequency, FM_WORLDWIDE_STEP);
                int frequency = Integer.parseInt(message);
                if (preset && frequency <= 0) {
                    frequency = value(() -> data.getFMRadioPresetValueForEmpty(presetIndex), 0);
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
                wvFrequency.setCurrentItem(step > 0 && frequency > min ? (frequency - min) / step : 0);
                popupButtons(R.string.btn_save, () -> {
                    int value = min + wvFrequency.getCurrentItem() * step;
                    if (preset) {
                        data.setFMRadioPresetFrequency(presetIndex, value);
                    } else {
                        data.setFMRadioCurrentFrequency(value);
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_VOLUME:
                popupText(R.string.main_popup_volume, null);
                volume(fields, R.string.hm_audio_music, data::getMusicVolume, data::getMinMusicVolume, data::getMaxMusicVolume, data::setMusicVolume);
                volume(fields, R.string.hm_phone, data::getPhoneVolume, data::getMinPhoneVolume, data::getMaxPhoneVolume, data::setPhoneVolume);
                volume(fields, R.string.hm_intercom_title, data::getIntercomVolume, data::getMinIntercomVolume, data::getMaxIntercomVolume, data::setIntercomVolume);
                volume(fields, R.string.hm_audio_radio, data::getFMVolume, data::getMinFMVolume, data::getMaxFMVolume, data::setFMVolume);
                volume(fields, R.string.main_popup_volume_mix, data::getMixVolume, data::getMinMixVolume, data::getMaxMixVolume, data::setMixVolume);
                volume(fields, R.string.main_popup_volume_aux, data::getAuxVolume, data::getMinAuxVolume, data::getMaxAuxVolume, data::setAuxVolume);
                volume(fields, R.string.main_popup_volume_ambient, data::getAmbientVolume, data::getMinAmbientVolume, data::getMaxAmbientVolume, data::setAmbientVolume);
                volume(fields, R.string.main_popup_volume_universal, data::getUniversalVolume, data::getMinUniversalVolume, data::getMaxUniversalVolume, data::setUniversalVolume);
                volume(fields, R.string.main_popup_volume_background, data::getBackgroundVolume, data::getMinBackgroundVolume, data::getMaxBackgroundVolume, data::setBackgroundVolume);
                popupButtons(R.string.btn_close, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_WA_EDIT_NAME:
            case SenaNeoData.POPUP_MODE_AP_EDIT_NAME: {
                popupText(R.string.main_popup_wa_name, null);
                EditText name = field(fields, 0, data.waSSID);
                popupButtons(R.string.btn_save, () -> renameWifiAccessory(name.getText().toString()), R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_AP_PASSWORD:
            case SenaNeoData.POPUP_MODE_AP_PASSWORD_WITH_SSID: {
                boolean withSsid = type == SenaNeoData.POPUP_MODE_AP_PASSWORD_WITH_SSID;
                popupText(R.string.main_popup_ap_password, null);
                EditText ssid = withSsid ? field(fields, R.string.main_popup_ap_ssid, "") : null;
                EditText password = field(fields, R.string.main_popup_ap_password, "");
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                popupButtons(R.string.btn_connect, () -> {
                    FragmentMainWifiAccessory wa = FragmentMainWifiAccessory.getFragment();
                    data.apPassword = password.getText().toString();
                    if (withSsid) {
                        data.isManualApConnect = true;
                        wa.connectAp(ssid.getText().toString());
                    } else {
                        wa.connectAp();
                    }
                }, R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_SET_DEVICE_NAME: {
                popupText(R.string.main_popup_device_name, null);
                EditText name = field(fields, 0, data.bluetoothDevice != null ? data.bluetoothDevice.deviceName : "");
                popupButtons(R.string.btn_save, () -> data.setDeviceName(name.getText().toString()), R.string.main_popup_cancel, null);
                break;
            }
            case SenaNeoData.POPUP_MODE_DEVICE_DISCONNECTED:
                popupText(0, message);
                popupButtons(R.string.btn_ok, () -> switchMode(58), 0, null);
                break;
            case SenaNeoData.POPUP_MODE_LED_LAW_ACCEPT:
                popupText(R.string.hm_led, getString(R.string.main_popup_led_law_content));
                popupButtons(R.string.main_popup_accept, () -> {
                    data.lawAgreedDeviceBDAddresses.add(data.bluetoothDevice.deviceBDAddress);
                    data.savePreferencesLEDLawAgree();
                    switchMode(SenaNeoData.MODE_MAIN_LED);
                }, R.string.main_popup_cancel, null);
                break;
            case SenaNeoData.POPUP_MODE_LED_FW_DOWN:
                popupText(R.string.hm_led, getString(R.string.main_popup_led_fw_down));
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_FW_DOWNLOAD:
                popupText(0, getString(R.string.main_popup_fw_download));
                popupButtons(R.string.btn_ok, () -> switchMode(SenaNeoData.MODE_OTA_START), R.string.main_popup_cancel, null);
                break;
            case SenaNeoData.POPUP_MODE_FW_DOWNLOAD_NOT_SUPPORTED_OTA:
                popupText(0, getString(R.string.main_popup_fw_not_supported_ota));
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_RESET_MESH:
                popupText(R.string.hm_intercom_reset_mesh, getString(R.string.main_popup_reset_mesh_content));
                popupButtons(R.string.btn_ok, data::resetMesh, R.string.main_popup_cancel, null);
                break;
            case SenaNeoData.POPUP_MODE_MESH_REACH_OUT_REQUEST:
                popupText(0, getString(R.string.main_popup_reach_out_request));
                popupButtons(R.string.btn_ok, data::meshReachOut, R.string.main_popup_cancel, null);
                break;
            case SenaNeoData.POPUP_MODE_MESH_REACH_OUT_REQUESTED:
                popupText(0, getString(R.string.main_popup_reach_out_requested));
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_OTA_DISCONNECTED:
                popupText(0, getString(R.string.main_popup_ota_disconnected));
                popupButtons(R.string.btn_ok, () -> switchMode(SenaNeoData.MODE_OTA_FAILED), 0, null);
                break;
            case SenaNeoData.POPUP_MODE_PERMISSION_ZH:
                popupText(0, getString(R.string.main_popup_permission_zh));
                popupButtons(R.string.btn_ok, this::doPermissionCheck, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_PERMISSION_NOTI:
                popupText(0, getString(R.string.main_popup_permission_noti));
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            case SenaNeoData.POPUP_MODE_PERMISSION_NOTI_ON_BLUETOOTH:
                popupText(0, getString(R.string.main_popup_permission_noti_on_bluetooth));
                popupButtons(R.string.btn_ok, null, 0, null);
                break;
            default:
                return false;
        }
        return true;
    }

    void popupText(int titleId, CharSequence content) {
        TextView tvTitle = popupView.findViewById(R.id.tv_popup_main_title);
        if (titleId != 0) {
            tvTitle.setText(titleId);
        }
        tvTitle.setVisibility(tvTitle.length() > 0 ? View.VISIBLE : View.GONE);
        TextView tvContent = popupView.findViewById(R.id.tv_popup_main_content);
        tvContent.setText(content);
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
        button.setOnClickListener(v -> {
            hidePopup();
            if (action != null) {
                action.run();
            }
        });
    }

    EditText field(LinearLayout fields, int hintId, String text) {
        EditText editText = new EditText(this);
        if (hintId != 0) {
            editText.setHint(hintId);
        }
        editText.setSingleLine(true);
        editText.setText(text);
        fields.addView(editText);
        return editText;
    }

    /**
     * One seek bar per volume the headset has (maximum above minimum). The bar runs from 0 at the
     * minimum, as the setters take it; the end of a drag (-1) sends a level the throttle held back.
     */
    void volume(LinearLayout fields, int labelId, IntSupplier get, IntSupplier min, IntSupplier max, IntConsumer set) {
        int low = value(min, 0);
        int high = value(max, 0);
        if (high <= low) {
            return;
        }
        SenaNeoData data = SenaNeoData.getData();
        TextView label = new TextView(this);
        label.setText(labelId);
        fields.addView(label);
        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(high - low);
        seekBar.setProgress(value(get, low) - low);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    set.accept(progress);
                    data.volumeSeekBarCount++;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                data.volumeSeekBarCount = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                set.accept(-1);
            }
        });
        fields.addView(seekBar);
    }

    /** A value for a popup field; without a headset (nothing to read), the default. */
    static int value(IntSupplier supplier, int defaultValue) {
        try {
            return supplier.getAsInt();
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** A text for a popup field; without a headset, empty. */
    static String text(Supplier<String> supplier) {
        try {
            String text = supplier.get();
            return text != null ? text : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** As the accessory's own naming page does: over BLE directly, otherwise by HTTP request. */
    void renameWifiAccessory(String name) {
        SenaNeoData data = SenaNeoData.getData();
        if (name.isEmpty()) {
            return;
        }
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
        if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModeSelectedIndex < data.waWifiModes.size()
                && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
            data.waSSID = name;
            data.wifiData.writeDataDelayed(16);
        } else {
            AsyncTaskWARequest request = new AsyncTaskWARequest();
            request.setType(AsyncTaskWARequest.REQUEST_TYPE_SET_SSID);
            request.strArg1 = name;
            request.execute(new URL[0]);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // BLE for QR pairing: the phone advertises its headset, and looks for the headset just scanned

    BluetoothAdapter bluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : null;
    }

    /** data.ble tells whether this phone advertises (copied into the shown pairing record). */
    public void startBluetoothLeAdvertiser() {
        SenaNeoData data = SenaNeoData.getData();
        closeBluetoothLeAdvertiser();
        data.ble = false;
        try {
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
                }
            };
            bluetoothAdapter().getBluetoothLeAdvertiser().startAdvertising(settings, advertiseData, callback);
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
        advertiseCallback = null;
    }

    /** Looks for the scanned headset's phone for SCAN_PERIOD ms; stops at the first answer. */
    public void startBluetoothLeScanner() {
        SenaNeoData data = SenaNeoData.getData();
        try {
            BluetoothLeScanner scanner = bluetoothAdapter().getBluetoothLeScanner();
            if (scanCallback != null) {
                scanner.stopScan(scanCallback);
            }
            ScanFilter filter = new ScanFilter.Builder()
                    .setServiceUuid(ParcelUuid.fromString(SMAI_SERVICE_UUID + data.spmDeviceScanned.deviceBDAddress)).build();
            ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    Log.i("zo", "SIP peer found: " + result.getDevice());
                    stopScan(scanner, this);
                }
            };
            scanner.startScan(Collections.singletonList(filter),
                    new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), callback);
            scanCallback = callback;
            handler.postDelayed(() -> stopScan(scanner, callback), SCAN_PERIOD);
        } catch (Exception e) {
            Log.e("zo", "SIP scan: " + e);
        }
    }

    void stopScan(BluetoothLeScanner scanner, ScanCallback callback) {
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
