package com.cyteno.neo.data;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.cyteno.senaneomotorcycles.R;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;
import java.util.ArrayList;

/**
 * App-wide state holder. The constructor publishes each new instance to the static senaNeoData, so
 * getData returns the most recently constructed one, or null after setNull.
 */
public class SenaNeoData {

    public static int AUDIO_MODE_MUSIC;
    public static int INTERCOM_MODE_MESH;
    public static SenaNeoData senaNeoData;
    public AdvertiseData advertiseData;

    public Handler advertisingHandler;
    public Runnable advertisingRunnable;
    boolean agreed;
    public SenaNeoATData atData;
    public BluetoothDevice bleBluetoothDevice;
    public BluetoothAdapter bluetoothAdapter;

    public int bluetoothAutoConnectStatus;
    public SenaNeoBluetoothDevice bluetoothDevice;
    public BluetoothGattServer bluetoothGattServer;
    public BluetoothLeAdvertiser bluetoothLeAdvertiser;
    public BluetoothManager bluetoothManager;

    public SenaNeoSimpleVersion camVersion;
    public ArrayList<String> connectedDeviceBDAddresses;
    public ArrayList<SenaNeoConnectedWAWifiMode> connectedWifiModes;

    public ArrayList<SenaNeoConnectedWAWifiMode> connectedWifiModesEdit;
    public boolean cooldownMeshReachOut;
    public boolean cooldownMusicSharing;

    public SenaRecentPairingListDBHelper dbHelper;

    public int destBasicConfigurationUnitLanguage;

    public int destUnitLanguageType;

    public ArrayList<SenaNeoDeviceSettingAction> deviceSettingActions;
    public ArrayList<SenaNeoDeviceSettingCategory> deviceSettingCategories;
    public SenaNeoDeviceSettingCategory deviceSettingCategoryStatus;

    public ArrayList<SenaNeoDeviceSettingOperation> deviceSettingOperations;

    public String downloadPath;

    public boolean downloadThenOpen;

    public int downloadType;
    public ArrayList<String> embList;

    public SenaNeoHandler handler;

    public String hsProductIDUpdateBT;
    public SenaNeoSimpleVersion im501Version;

    public int indexDeviceSettingCategory;
    public int indexDeviceSettingCategoryOld;
    public int indexDeviceSettingItem;
    public int indexItemDeviceSettingsView;
    public int indexPreconnectedDevice;

    public int indexProductKeys;

    public int indexSenaProduct;
    public int indexSenaProductFromSeries;
    public int indexSenaSeries;
    public int indexSpeedDial;

    public int indexSubMenuDeviceSettingsView;

    public int intValueProductKey;

    private String language;
    public int latestProtocolBluetooth;

    public ArrayList<String> lawAgreedDeviceBDAddresses;
    public ArrayList<String> managerList;
    public int menuIndexSelected;
    public int menuURLIndexSelected;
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

    public ArrayList<SenaRecentPairingList> recentPairingList;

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
    public boolean spmQuickGuideOpened;

    public int spmRecordIndex;
    public ArrayList<SenaNeoSPMRecord> spmRecords;

    public boolean syncSPMRecordAndPairingListWithConfirm;
    public ThreadDownloadImage threadDownloadImage;
    public ThreadReadXMLWeb threadReadXMLWeb;
    ThreadTryToConnectToBluetoothDeviceForMySpin threadTryToConnectToBluetoothDeviceForMySpin;
    public int touchSoundOnResume;
    public int unitLanguageType;
    int versionXML;

    public SenaNeoSimpleVersion vpVersion;
    public boolean waDoPing;
    public int waLanguage;
    public ArrayList<String> waList;
    public boolean waMultiSupport;
    public String waSSID;
    public int waTypeUpdateBT;
    public int waTypeUpdateWA;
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
    public String preConnectedDeviceBDAddress = "000000000000";
    public ArrayList<Integer> otaSizeList;

    public String[] waLanguageName;
    public String[] waLanguageCode;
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
    public int volumeSeekBarSkipCount = 3;
    public int volumeSeekBarCount = 0;
    public boolean volumeSeekBarSet = false;
    Fragment fragmentPrev;
    public SenaNeoSMAIData smaiData;

    // Reads the remote XML; on success saves the preferences and notifies the UI.
    private class ThreadReadXMLWeb extends Thread {
        @Override
        public void run() {
            String fileName = SenaNeoData.this.context.getResources().getString(R.string.xml_file_name_language);
            String uri = SenaNeoData.this.context.getResources().getString(R.string.xml_file_uri) + fileName;
            // readXML returning 1 counts as success. Only then are preferences saved and message
            // 1004 sent.
            if (SenaNeoData.this.readXML(2, uri, fileName) == 1) {
                SenaNeoData.this.savePreferences();
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
            }
            // Message 12 is sent whether or not the read succeeded, so the receiver must not
            // assume fresh data.
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(12, null);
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
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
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
                SenaNeoData.this.progressHandler.triggerHandler(1001, null);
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
                    if (SenaNeoData.this.bleBluetoothDevice == null && SenaNeoData.this.getMode() == 50) {
                        SenaNeoData.this.cancelConnection();
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(1015, null);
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
}
