package com.cyteno.neo.data;
import java.util.ArrayList;

public class SenaNeoATData {
    public ArrayList<SenaNeoATIntercomDevice> scannedDevices;
    /**
     * The code indexes [0] and [1] directly, so this array must keep exactly two slots.
     */
    public SenaNeoATBluetoothIntercomDevice[] bluetoothIntercomConnected = {new SenaNeoATBluetoothIntercomDevice(), new SenaNeoATBluetoothIntercomDevice()};
    public SenaNeoATIntercomSetting intercomSetting;

    ThreadConnect threadConnect;
    ThreadInputStreamCheck threadInputStreamCheck;

    public int groupIntercomState;
    public int pairingState;
    public int auxStreamingState;
    public int fmRadioSharingState;
    public int micMuteState;
    public int multitaskingState;
    public int meshIntercomState;
    public int fmRadioScanning;
    public int ledLightsState;
    public int fmRadioState;

    public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_30K = {
            2101, 2102, 2103, 2104, 2105, 2106, 2107,
            2108, 2109, 2110, 2111, 2113, 2114, 2115,
            2116, 2117, 2118, 2121, 2122, 2123, 2124,
            2125, 2126, 2127, 2128, 2129};

    public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF4 = {
            2101, 2102, 2103, 2104, 2105, 2106, 2107,
            2108, 2109, 2110, 2111, 2112, 2114, 2116,
            2118, 2119, 2120, 2122, 2123};

    public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF2 = {
            2101, 2102, 2103, 2104, 2105, 2106, 2107,
            2108, 2109, 2110, 2111, 2112, 2114, 2118,
            2119, 2120, 2122, 2123};

    public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF1_INTERCOM = {
            2101, 2102, 2103, 2105, 2106, 2107, 2108,
            2109, 2110, 2114, 2118, 2119, 2120, 2122,
            2123};

    public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF1 = {
            2101, 2102, 2105, 2106, 2107, 2109, 2114,
            2118, 2120, 2122};

    public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_R1M = {
            2101, 2102, 2103, 2104, 2105, 2106, 2107,
            2109, 2110, 2111, 2113, 2114, 2115, 2118,
            2121, 2122, 2124, 2125, 2126, 2132, 2131};

    /**
     * The returned arrays are the shared static constants, so callers must not modify them.
     * Product classes "1" to "4" are matched before multitasking availability is considered.
     */
    public int[] getRemoteControlStatus() {
        SenaNeoData data = SenaNeoData.getData();
        String product_class = data.getTypeURLSizeProtocolForIndexSenaProduct().url;

        if (data == null) {
            return BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_30K_0101;
        } else {
            if (product_class.equals("1")) {
                // SF1 products get the wider table only when supportedSF1Intercom() holds.
                if (supportedSF1Intercom()) {
                    return BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF1_INTERCOM;
                } else {
                    return BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF1;
                }
            } else if (product_class.equals("2")) {
                return BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF2;
            } else if (product_class.equals("3")) {
                return BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF4;
            } else if (product_class.equals("4")) {
                return BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_R1M;
            } else if (isAudioMultitaskingSettingAvailable()) {
                if (data.isMesh20OrLater())
                    return BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_30K_MESH20;
                else
                    return BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_30K_0101;
            } else {
                return BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_30K;
            }

        }
    }

    /**
     * The list is cleared in place, so anyone holding it sees it empty, and a null list stays
     * null. The state ints and intercom slots are not reset.
     */
    public void initializeAsBluetoothNotConnected() {
        intercomSetting = new SenaNeoATIntercomSetting();

        if (scannedDevices != null) scannedDevices.clear();
    }

    /**
     * The destination is rebuilt with fresh objects, one per source entry. Empty source entries
     * stay as default devices and are not copied. If the source is empty, both lists get the same
     * size new objects. Example: with size 3, each list holds 3 entries, and entry i is one object
     * shared by both lists, so an edit through either list shows in the other. A size of zero or
     * less leaves both lists empty.
     */
    static void copyIntercomDevicesWithIntercomDevices(ArrayList<SenaNeoATIntercomDevice> intercomDevices,
                                                       ArrayList<SenaNeoATIntercomDevice> intercomDevices1,
                                                       int size) {
        intercomDevices.clear();
        for (int i = 0; i < intercomDevices1.size(); i++) {
            SenaNeoATIntercomDevice intercomDevice = new SenaNeoATIntercomDevice();
            if (!intercomDevices1.get(i).isEmpty()) {
                intercomDevice.copyWithIntercomDevice(intercomDevices1.get(i));
            }
            intercomDevices.add(intercomDevice);
        }

        if (intercomDevices.size() < 1) {
            for (int i = 0; i < size; i++) {
                SenaNeoATIntercomDevice intercomDevice = new SenaNeoATIntercomDevice();
                intercomDevices.add(intercomDevice);
                intercomDevices1.add(intercomDevice);
            }
        }
    }

    private class ThreadMusicSharingMeshStarted extends Thread {
        private final int time_out = 10000;
        private boolean cancelled = false;

        public ThreadMusicSharingMeshStarted() {
        }

        @Override
        public void run() {
            cancelled = false;
            try {
                sleep(time_out);

                SenaNeoHandler handler = SenaNeoHandler.getSenaNeoHandler();
                // This runs only if the 10-second sleep ends without an interrupt. A cancel throws
                // into the catch and skips this trigger, so event 1004 fires on start, on stop and
                // on timeout, but never twice for a stop.
                handler.triggerHandler(1004, null);
            } catch (Exception ignore) {
            }

            // Only clear the field if it still points at this thread. A stop or restart may
            // already have replaced or nulled it, and a finishing old thread must not drop the
            // newer one.
            if (equals(threadMusicSharingMeshStarted))
                threadMusicSharingMeshStarted = null;
        }

        public void cancel() {
            cancelled = true;
            interrupt();
        }
    }

    ThreadMusicSharingMeshStarted threadMusicSharingMeshStarted;



    /**
     * This does nothing while a thread is still registered, so calling it again does not restart
     * the 10-second window. Event 1004 fires right away, and again when the window ends.
     */
    public void startThreadMusicSharingMeshStarted() {
        if (threadMusicSharingMeshStarted == null) {
            threadMusicSharingMeshStarted = new ThreadMusicSharingMeshStarted();
            threadMusicSharingMeshStarted.start();

            SenaNeoHandler handler = SenaNeoHandler.getSenaNeoHandler();
            handler.triggerHandler(1004, null);
        }
    }

    /**
     * The field is nulled here before the cancelled thread wakes, so its own equals check fails
     * and it leaves the field alone.
     */
    public void stopThreadMusicSharingMeshStarted() {
        if (threadMusicSharingMeshStarted != null) {
            threadMusicSharingMeshStarted.cancel();
            threadMusicSharingMeshStarted = null;

            SenaNeoHandler handler = SenaNeoHandler.getSenaNeoHandler();
            handler.triggerHandler(1004, null);
        }
    }


    private class ThreadMeshGroupingCheck extends Thread {
        private final int time_out = 35000;
        private boolean cancelled = false;

        public ThreadMeshGroupingCheck() {
        }

        @Override
        public void run() {
            cancelled = false;
            try {
                // Timeout and interrupt end the same way. The thread only clears its field
                // afterwards, so a non-null threadMeshGroupingCheck marks the 35-second window.
                sleep(time_out);
            } catch (Exception ignore) {
            }

            if (equals(threadMeshGroupingCheck))
                threadMeshGroupingCheck = null;
        }

        public void cancel() {
            cancelled = true;
            interrupt();
        }
    }

    ThreadMeshGroupingCheck threadMeshGroupingCheck;

    public void startThreadMeshGroupingCheck() {
        if (threadMeshGroupingCheck == null) {
            threadMeshGroupingCheck = new ThreadMeshGroupingCheck();
            threadMeshGroupingCheck.start();
        }
    }

    public void stopThreadMeshGroupingCheck() {
        if (threadMeshGroupingCheck != null) {
            threadMeshGroupingCheck.cancel();
            threadMeshGroupingCheck = null;
        }
    }



    private class ThreadMusicSharingMeshCheck extends Thread {
        private final int time_out = 10000;
        private boolean cancelled = false;

        public ThreadMusicSharingMeshCheck() {
        }

        @Override
        public void run() {
            cancelled = false;
            try {
                // As with the grouping check, a non-null field marks the 10-second window. Cancel
                // ends it early without any other effect.
                sleep(time_out);
            } catch (Exception ignore) {
            }

            if (equals(threadMusicSharingMeshCheck))
                threadMusicSharingMeshCheck = null;
        }

        public void cancel() {
            cancelled = true;
            interrupt();
        }
    }

    ThreadMusicSharingMeshCheck threadMusicSharingMeshCheck;

    public void startThreadMusicSharingMeshCheck() {
        if (threadMusicSharingMeshCheck == null) {
            threadMusicSharingMeshCheck = new ThreadMusicSharingMeshCheck();
            threadMusicSharingMeshCheck.start();
        }
    }

    public void stopThreadMusicSharingMeshCheck() {
        if (threadMusicSharingMeshCheck != null) {
            threadMusicSharingMeshCheck.cancel();
            threadMusicSharingMeshCheck = null;
        }
    }

    /**
     * Both threads are cancelled regardless of each other. The result is true if at least one was
     * running.
     */
    public boolean stopBluetooth() {
        boolean retVal = false;
        if (threadConnect != null) {
            threadConnect.cancel();
            threadConnect = null;
            retVal = true;
        }
        if (threadInputStreamCheck != null) {
            threadInputStreamCheck.cancel();
            threadInputStreamCheck = null;
            retVal = true;
        }
        return retVal;
    }


    /*
      Parses the version string and, on success, stores it as the Bluetooth device version.
      return result (true or false)
    */
    public boolean getBluetoothDeviceVersionFromString(String string) {
        SenaNeoSenaDeviceVersion deviceVersion = new SenaNeoSenaDeviceVersion();
        boolean result = SenaNeoData.getVersionFromString(deviceVersion, string);
        SenaNeoData data = SenaNeoData.getData();

        if (result) {
            data.bluetoothDeviceVersion.copyWith(deviceVersion);
        }

        return result;
    }

    public boolean getBluetoothDeviceVersionFromHexString(String hexString) {
        // As with the plain-string variant, a failed parse leaves the stored version unchanged.
        SenaNeoSenaDeviceVersion deviceVersion = new SenaNeoSenaDeviceVersion();
        boolean result = SenaNeoData.getVersionFromHexString(deviceVersion, hexString);
        SenaNeoData data = SenaNeoData.getData();

        if (result) {
            data.bluetoothDeviceVersion.copyWith(deviceVersion);
        }

        return result;
    }

    public boolean getBluetoothDeviceVersionFromInfoVersionString(String infoVersionString) {
        // As with the plain-string variant, a failed parse leaves the stored version unchanged.
        SenaNeoSenaDeviceVersion deviceVersion = new SenaNeoSenaDeviceVersion();
        boolean result = SenaNeoData.getVersionFromInfoVersionString(deviceVersion, infoVersionString);
        SenaNeoData data = SenaNeoData.getData();

        if (result) {
            data.bluetoothDeviceVersion.copyWith(deviceVersion);
        }

        return result;
    }

    /**
     * Unlike isMeshMusicSharingPossible, this ignores Bluetooth intercom, product class "4" and FM
     * radio.
     */
    public boolean isMeshMusicSharingIndPossible() {
        SenaNeoData data = SenaNeoData.getData();

        if (isGroupIntercomOn())
            return false;

        if (isMusicSharingOn() || isFMRadioSharingOn())
            return false;


        if (data.isThisSFs()) {
            if (isAudioMultitaskingOn()) {
                return false;
            }
        }
        return true;
    }

    public boolean isMeshMusicSharingPossible() {
        SenaNeoData data = SenaNeoData.getData();
        String product_class = data.getTypeURLSizeProtocolForIndexSenaProduct().url;

        if (isGroupIntercomOn())
            return false;

        if (isBluetoothIntercomOn())
            return false;

        if (isMusicSharingOn() || isFMRadioSharingOn())
            return false;


        if (data.isThisSFs()) {
            if (isAudioMultitaskingOn()) {
                return false;
            }
        } else {
            if (product_class.equals("4")) {
                return false;
            } else if (isFMRadioOn()) {
                return false;
            }
        }
        return true;
    }


    public boolean isMusicSharingPossible() {
        SenaNeoData data = SenaNeoData.getData();
        String product_class = data.getTypeURLSizeProtocolForIndexSenaProduct().url;
        boolean result = false;
        SenaNeoATBluetoothIntercomDevice btIntercomConnectedDevice = null;

        if (!isAudioMultitaskingSettingAvailable() && isMeshIntercomOn())
            return false;

        if (isGroupIntercomOn())
            return false;


        // Exactly one slot must report initialized. Both or neither leave result false. The other
        // slot is the one checked for universal intercom.
        if (!bluetoothIntercomConnected[0].isDeviceInitialized() && bluetoothIntercomConnected[1].isDeviceInitialized()) {
            result = true;
            btIntercomConnectedDevice = bluetoothIntercomConnected[0];
        } else if (bluetoothIntercomConnected[0].isDeviceInitialized() && !bluetoothIntercomConnected[1].isDeviceInitialized()) {
            result = true;
            btIntercomConnectedDevice = bluetoothIntercomConnected[1];
        }


        if (result && btIntercomConnectedDevice.universalIntercom == SenaNeoATBluetoothIntercomDevice.UNIVERSAL_INTERCOM)
            result = false;


        // Sharing that is already on can always be toggled
        if (isMusicSharingOn())
            result = true;

        // FM radio sharing blocks this even when music sharing is already on and was just forced
        // true.
        if (result && isFMRadioSharingOn())
            result = false;


        if (result && data.isThisSFs()) {
            // This block applies only when sharing is not already on, so an active share can still
            // be turned off.
            if (isAudioMultitaskingSettingOn() && isBluetoothIntercomOn() && isMusicOn() && !isMusicSharingOn()) {
                result = false;
            }
        } else if (result && product_class.equals("4")) {
            result = false;
        } else if (result && isAudioMultitaskingSettingOn() && isBluetoothIntercomOn() && isFMRadioOn()) {
            result = false;
        }

        return result;
    }

    public boolean isFMRadioSharingPossible() {
        SenaNeoData data = SenaNeoData.getData();
        String product_class = data.getTypeURLSizeProtocolForIndexSenaProduct().url;
        boolean result = false;
        SenaNeoATBluetoothIntercomDevice btIntercomConnectedDevice = null;

        // Every rule sits under group intercom being off. With group intercom on, this always
        // returns false.
        if (isGroupIntercomOn() == false) {
            if (bluetoothIntercomConnected[0].isDeviceInitialized() && !bluetoothIntercomConnected[1].isDeviceInitialized()) {
                result = true;
                btIntercomConnectedDevice = bluetoothIntercomConnected[1];
            } else if (!bluetoothIntercomConnected[0].isDeviceInitialized() && bluetoothIntercomConnected[1].isDeviceInitialized()) {
                result = true;
                btIntercomConnectedDevice = bluetoothIntercomConnected[0];
            }
            if (result && btIntercomConnectedDevice.universalIntercom == SenaNeoATBluetoothIntercomDevice.UNIVERSAL_INTERCOM)
                result = false;


            if (result && isMusicSharingOn())
                result = false;


            // The `!isFMRadioSharingOn()` term keeps an active FM share toggleable under the
            // multitasking, BT intercom and music combination.
            if (result && data.isThisSFs() && isAudioMultitaskingSettingOn() && isBluetoothIntercomOn() && isMusicOn() && !isFMRadioSharingOn()) {
                result = false;
            } else if (result && product_class.equals("4")) {
                result = false;
            }

        }
        return result;
    }


    public boolean isLEDOn() {
        // For these states 1 means off and every other value counts as on. A freshly built object
        // has 0 in every int field, so it reports LED, mesh, group intercom, pairing, aux, FM
        // radio and scanning as on.
        return ledLightsState != 1;
    }

    public boolean isMeshIntercomOn() {
        return meshIntercomState != 1;
    }

    /**
     * Mesh volume is shown only while mesh is on and none of aux streaming, music or FM radio is.
     */
    public boolean isMeshIntercomVolumeOn() {
        boolean result = true;
        if (!isMeshIntercomOn()) {
            result = false;
        } else if (isAuxStreamingOn()) {
            result = false;
        } else if (isMusicOn()) {
            result = false;
        } else if (isFMRadioOn()) {
            result = false;
        }
        return result;
    }

    /**
     * Music sharing always shows the volume. Otherwise SFs follow music alone, and other products
     * also need aux streaming off.
     */
    public boolean isMusicVolumeOn() {
        SenaNeoData data = SenaNeoData.getData();
        boolean musicSharing = isMusicSharingOn();
        boolean music = isMusicOn();
        boolean result = false;

        if (!musicSharing) {
            if (data.isThisSFs()) {
                result = music;
            } else if (music && !isAuxStreamingOn()) {
                result = true;
            }
        } else {
            result = true;
        }

        return result;
    }

    public boolean isBluetoothIntercomOn() {
        // This is true unless both slots report initialized, so a single slot that is not
        // initialized counts as on.
        return !(bluetoothIntercomConnected[0].isDeviceInitialized() && bluetoothIntercomConnected[1].isDeviceInitialized());
    }

    public boolean isGroupIntercomOn() {
        return groupIntercomState != 1;
    }

    public boolean isPairingOn() {
        return pairingState != 1;
    }

    public boolean isAuxStreamingOn() {
        return auxStreamingState != 1;
    }

    public boolean isFMRadioSharingOn() {
        // Unlike the fields compared against 1, these need exactly 2, so the default 0 reads as
        // off.
        return fmRadioSharingState == 2;
    }

    public boolean isMicMuteOn() {
        return micMuteState == 2;
    }

    public boolean isAudioMultitaskingOn() {
        return multitaskingState == 2;
    }

    public boolean isAudioMultitaskingSettingAvailable() {
        boolean result = false;
        try {
            SenaNeoData data = SenaNeoData.getData();
            String product_class = data.getTypeURLSizeProtocolForIndexSenaProduct().url;

            if (data.isThisSFs()) {
                // On SFs, availability only needs item (4,15) to exist. Its current value is not
                // read here.
                if (data.deviceSettingCategories.get(0).getSenaUtilDeviceSettingItemWith(4, 15) != null)
                    result = true;
            } else if (product_class.equals("4")) {
                result = false;
            } else {
                try {
                    // The result of this lookup is not used. For these products only
                    // isMesh20OrLater decides, and a lookup failure is caught on its own so it
                    // cannot change that.
                    data.deviceSettingCategories.get(0).getSenaUtilDeviceSettingItemWith(4, 27);
                } catch (Exception ignored) {
                }
                if (data.isMesh20OrLater())
                    result = true;
            }

        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * This is on only when the item's current value is exactly 1. A missing item, a product of
     * class "4" or any exception gives false.
     */
    public boolean isAudioMultitaskingSettingOn() {
        boolean result = false;
        try {
            SenaNeoData data = SenaNeoData.getData();
            String product_class = data.getTypeURLSizeProtocolForIndexSenaProduct().url;

            if (data.isThisSFs()) {

                SenaNeoDeviceSettingItem multiTaskingItem = data.deviceSettingCategories.get(0).getSenaUtilDeviceSettingItemWith(4, 15);
                if (multiTaskingItem != null) {
                    if (multiTaskingItem.intCurrentValue == 1)
                        result = true;
                }

            } else if (product_class.equals("4")) {
                result = false;
            } else {

                SenaNeoDeviceSettingItem multiTaskingItem = data.deviceSettingCategories.get(0).getSenaUtilDeviceSettingItemWith(4, 27);
                if (multiTaskingItem != null) {
                    if (multiTaskingItem.intCurrentValue == 1)
                        result = true;
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    public boolean isHDVoiceSettingOn() {
        SenaNeoData data = SenaNeoData.getData();
        String product_class = data.getTypeURLSizeProtocolForIndexSenaProduct().url;
        boolean result = false;

        // Audio multitasking overrides HD voice, whatever item (4,13) holds. For non-SF products
        // the result stays false.
        if (isAudioMultitaskingSettingOn())
            return false;

        try {

            if (data.isThisSFs()) {
                SenaNeoDeviceSettingItem HDVoiceItem = data.deviceSettingCategories.get(0).getSenaUtilDeviceSettingItemWith(4, 13);
                if (HDVoiceItem != null) {
                    if (HDVoiceItem.intCurrentValue == 1)
                        result = true;
                }
            } else if (product_class.equals("4")) {
                result = false;
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    public boolean isFMRadioOn() {
        return fmRadioState != 1;
    }

    public boolean isFMRadioScanning() {
        return fmRadioScanning != 1;
    }

    /**
     * This returns 0 when the item is missing or the lookup throws, so callers cannot tell that
     * apart from a stored 0.
     */
    public int getAudioSourcePriority() {
        int result = 0;
        try {
            SenaNeoData data = SenaNeoData.getData();

            SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(0).getSenaUtilDeviceSettingItemWith(4, 14);
            if (item != null) {
                result = item.intCurrentValue;
            }
        } catch (Exception ignore) {

        }
        return result;
    }

    /**
     * On SFs this is false only when FM sharing is on without music sharing, or when BT intercom
     * is on with multitasking inactive, its setting off and priority not 1. For class "4" it needs
     * both mesh and FM radio off.
     */
    public boolean isMusicEnabled() {
        SenaNeoData data = SenaNeoData.getData();
        boolean musicSharing = isMusicSharingOn();
        boolean meshIntercom = isMeshIntercomOn();
        boolean btIntercom = isBluetoothIntercomOn();
        boolean fmRadio = isFMRadioOn();
        boolean music = isMusicOn();
        String product_class = data.getTypeURLSizeProtocolForIndexSenaProduct().url;


        if (data.isThisSFs()) {

            boolean fmRadioSharing = isFMRadioSharingOn();

            if (musicSharing) {
                return true;
            } else if (fmRadioSharing) {
                return false;
            } else if (btIntercom) {
                if (isAudioMultitaskingOn()) {
                    if (music) {
                        return true;
                    }
                    return true;
                } else {
                    if (isAudioMultitaskingSettingOn()) {
                        return true;
                    }
                    if (getAudioSourcePriority() == 1) {
                        return true;
                    }
                    return false;
                }
            } else {
                if (music) {
                    return true;
                }
                return true;
            }
        } else if (product_class != null && product_class.length() > 0 && product_class.equals("4")) {
            if (meshIntercom) {
                return false;
            }
            return !fmRadio;
        } else {
            // Music sharing wins over everything else. With BT intercom on, the multitasking
            // setting must be on and FM radio off.
            if (musicSharing) {
                return true;
            } else if (btIntercom) {
                if (isAudioMultitaskingSettingOn()) {
                    return !fmRadio;
                }
                return false;
            } else {
                return !fmRadio;
            }
        }
    }
}
