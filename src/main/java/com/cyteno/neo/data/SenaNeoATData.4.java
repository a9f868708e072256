package com.cyteno.neo.data;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds the state values reported by the connected unit and, through the handler, reacts to each
 * result and status of threadConnect.
 */
public class SenaNeoATData {
    public SenaNeoATIntercomSetting intercomSetting;

    public int groupSettingIntercomDeviceIndexSelected;
    public int deviceListDeviceIndexSelected;
    public ArrayList<SenaNeoATBluetoothDeviceTested> testedDevices;

    public int hfpCallState[] = {1, 1};
    public int sinkState;
    public SenaNeoATBluetoothIntercomDevice[] bluetoothIntercomConnected = {new SenaNeoATBluetoothIntercomDevice(), new SenaNeoATBluetoothIntercomDevice()};
    public SenaNeoATBluetoothIntercomDevice[] bluetoothIntercomConnectedPrevious = {new SenaNeoATBluetoothIntercomDevice(), new SenaNeoATBluetoothIntercomDevice()};
    public int cipState;
    public int auxStreamingState;

    public int ambientMode;
    public int voiceRecognitionWhatCanISayMode;
    public int voiceRecognitionMode;

    public int pairingMode;
    public int groupIntercomState;
    public int pairingState;
    public int fmRadioState;
    public int fmRadioSharingState;
    public int micMuteState;
    public int multitaskingState;
    public int a2dpState[] = {1, 1};
    public int agipState;
    public int dspProcess;
    public int avrcpStatus;
    public int meshIntercomState;
    public int meshIntercomMode;
    public int meshIntercomMic;
    public int meshIntercomCreateInd;
    public int meshIntercomJoinReq;
    public int meshIntercomNextMode;
    public int meshIntercomMusicSharingInd;
    public int meshIntercomAllowGuest;
    public int meshIntercomPrivateCreator;
    public int meshIntercomPublicChannel;
    public int meshIntercom20MeshGrouping;

    public int ledLightsState;

    public int fmRadioUserPSKey;
    public int fmRadioValueLength;
    public int presetsCount;
    public ArrayList<Integer> fmRadioPresets = new ArrayList<>();
    public ArrayList<Integer> fmRadioPresetsCurrent = new ArrayList<>();
    public int fmRadioCurrentFrequency;
    public int fmRadioCurrentPreset;
    public int fmRadioRDSAF;
    public int fmRadioRegion;
    public int fmRadioScanning;

    public int speedDialSize;
    public int speedDialValueLength;
    public ArrayList<Integer> speedDialUserPSKey;
    public ArrayList<String> speedDial;

    public ArrayList<SenaNeoATIntercomDevice> pairingListIntercomDevices;
    public ArrayList<SenaNeoATIntercomDevice> pairingListIntercomDevicesEditing;
    public ArrayList<SenaNeoATIntercomDevice> scannedDevices;

    ThreadConnect threadConnect;
    ThreadInputStreamCheck threadInputStreamCheck;

    /**
     * Handler built without a Looper argument, so it runs messages on the looper of the thread
     * that creates this object. Any exception thrown while handling a message, such as a bad cast
     * or an index error, is dropped by the outer catch, and the remaining steps for that message
     * are skipped.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                SenaNeoData senaNeoData = SenaNeoData.getData();

                switch (msg.what) {
                    case 6:
                        applyStatesChange();
                        break;

                    case 9:
                        // msg.obj must be an Integer. A null or another type throws here, and the
                        // outer catch drops it.
                        int userPSKey = (int) msg.obj;
                        applyRemoteControlStatusChange(userPSKey);
                        break;

                    case 2001:
                        // With no connect thread there is no result to read, so only the progress
                        // display is dismissed.
                        if (threadConnect == null) {
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                            break;
                        }

                        // Only m_result 0 and 1 reach the status switch below. Any other result
                        // returns at once, which also skips the idle reset at the end.
                        switch (threadConnect.m_result) {
                            case 0:
                                break;

                            case 1:
                                switch (threadConnect.m_status) {
                                    case 1:
                                        stopBluetooth();
                                        senaNeoData.connectToBluetoothDeviceNextStep();
                                        break;

                                    case 11:
                                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                        break;

                                    case 19:
                                        // Returning here skips the status switch and the idle
                                        // reset, so m_status stays 19.
                                        threadConnect.setResult(0, true);
                                        return;

                                    case 20:
                                        try {
                                            // The current operation's message is found through two
                                            // index lookups. If either is out of range, the catch
                                            // lets the data refresh and progress dismissal below
                                            // still run.
                                            String message = senaNeoData.deviceSettingOperations.get(threadConnect.m_idx_operations.get(threadConnect.m_idx_operation_current).intValue()).responseErrorMessage;
                                            if (message != null && message.length() > 0) {
                                                Toast.makeText(senaNeoData.getContext(), message, Toast.LENGTH_LONG).show();
                                            }
                                            threadConnect.initializeOperations();
                                        } catch (Exception e) {
                                        }

                                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                        break;

                                    case 21:
                                        // The selected product key's userPSKey is looked up as
                                        // text with value "0". A result of -1 means no product
                                        // matched, so the connection moves on to its next step as
                                        // in status 1.
                                        int index = senaNeoData.getProductIndexSelectedFromProductKeyAndValue("" + senaNeoData.productKeys.get(senaNeoData.indexProductKeys).userPSKey, "0");
                                        if (index != -1) {
                                            senaNeoData.indexSenaProduct = index;
                                            threadConnect.setResult(-1, false);
                                            threadConnect.write(8);
                                            return;
                                        }
                                        stopBluetooth();
                                        senaNeoData.connectToBluetoothDeviceNextStep();
                                        break;

                                    default:
                                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                        try {
                                            // Setting m_status to 0 makes the status switch below
                                            // do nothing, because 0 matches no case and lies in
                                            // neither remote-control range.
                                            threadConnect.m_status = 0;
                                        } catch (Exception e) {
                                        }
                                        break;
                                }
                                // After the m_result 1 branch, flow still continues into the
                                // m_status switch below, using whatever m_status now holds.
                                break;

                            default:
                                return;
                        }

                        switch (threadConnect.m_status) {
                            case 1:
                                break;

                            case 2:
                            case 7:
                                threadConnect.m_status = 0;
                                // The status is cleared before the intercom devices are marked for
                                // editing and request 17 is written.
                                intercomSetting.setIntercomDevicesEditing(senaNeoData.bluetoothDevice, 9);
                                threadConnect.write(17);
                                break;

                            case 3:
                                threadConnect.m_status = 3;
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1002, null);
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                break;

                            case 4:
                                threadConnect.setResult(-1, false);
                                threadConnect.m_status = 0;
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                break;

                            case 5:
                            case 6:
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                break;

                            case 8:
                                senaNeoData.readDeviceSettingCategories();
                                break;

                            case 9:
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                break;

                            case 10:
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                break;

                            case 11:
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                break;

                            case 12:
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                break;

                            case 13:
                                // set Values from Category Items using values
                                for (int i = 0; i < senaNeoData.deviceSettingCategories.size(); i++) {
                                    SenaNeoDeviceSettingCategory deviceSettingCategory = senaNeoData.deviceSettingCategories.get(i);
                                    if (deviceSettingCategory.type == 0 || deviceSettingCategory.type == 1) {
                                        deviceSettingCategory.setItemsFromValues();
                                    }
                                }
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                break;

                            case 14:
                                // set Values from Category Items using values
                                for (int i = 0; i < senaNeoData.deviceSettingCategories.size(); i++) {
                                    SenaNeoDeviceSettingCategory deviceSettingCategory = senaNeoData.deviceSettingCategories.get(i);
                                    if (deviceSettingCategory.type == 0 || deviceSettingCategory.type == 1) {
                                        deviceSettingCategory.setItemsFromValues();
                                    }
                                }
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);

                                // Type 0 products end here by setting auto-connect status 16.
                                // Other types chain to request 2000.
                                if (senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type == 0) {
                                    SenaNeoData.getData().setBluetoothAutoConnectStatus(16, true);
                                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);

                                } else {
                                    threadConnect.write(2000);
                                }
                                break;

                            case 15:
                            case 18:
                                // set Values from Category Items using values
                                for (int i = 0; i < senaNeoData.deviceSettingCategories.size(); i++) {
                                    SenaNeoDeviceSettingCategory deviceSettingCategory = senaNeoData.deviceSettingCategories.get(i);
                                    if (deviceSettingCategory.type == 0 || deviceSettingCategory.type == 1) {
                                        deviceSettingCategory.setItemsFromValues();
                                    }
                                }
                                // Categories are refreshed from their values before request 13 is
                                // written.
                                threadConnect.setResult(-1, false);
                                threadConnect.write(13);
                                break;

                            case 16:
                            case 17:
                                setBluetoothIntercomConnectedPreviousIndexPairingListWithPairingListIntercomDevices();

                                senaNeoData.saveSPMRecords();

                                // While confirming, the refresh and progress dismissal wait 2000
                                // ms. The flag stays true until the delayed runnable clears it.
                                if (senaNeoData.syncSPMRecordAndPairingListWithConfirm) {
                                    // A Handler created here binds to the current thread's looper,
                                    // which is the looper this handler runs on.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);

                                            SenaNeoData.getData().syncSPMRecordAndPairingListWithConfirm = false;
                                        }
                                    }, 2000);

                                } else {
                                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                }
                                break;

                            case 19:
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);

                                sendMessageOfStatesChange();

                                // Products with a non-zero intercom settings type fetch the group
                                // list. Type 0 products sync SPM records and the pairing list
                                // instead.
                                if (senaNeoData.getTypeURLSizeIntercomSettingsForIndexSenaProduct().type != 0) {
                                    senaNeoData.getGroupList();
                                } else {
                                    syncSPMRecordsAndPairingList();
                                }
                                break;

                            case 20:
                                try {
                                    String message = senaNeoData.deviceSettingOperations.get(threadConnect.m_idx_operations.get(threadConnect.m_idx_operation_current).intValue()).responseOKMessage;
                                    if (message != null && message.length() > 0) {
                                        Toast.makeText(senaNeoData.getContext(), message, Toast.LENGTH_LONG).show();
                                    }
                                    threadConnect.initializeOperations();
                                } catch (Exception e) {
                                }

                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                break;

                            case 22:
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                break;

                            case 23:
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                break;

                            case 27:
                                threadConnect.setResult(-1, false);
                                threadConnect.write(22);
                                break;

                            case 28:
                            case 29:
                            case 30:
                            case 32:
                                threadConnect.setResult(-1, false);
                                threadConnect.write(23);
                                break;

                            case 31:
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                break;

                            default:
                                // Command statuses apply the remote-control status. Status-range
                                // codes do the same, except that 2105 only refreshes, and 2003
                                // first rebuilds the category items from their values.
                                if (isStatusRemoteControlCommand(threadConnect.m_status)) {
                                    applyRemoteControlStatus();

                                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                } else if (isStatusRemoteControlStatus(threadConnect.m_status)) {
                                    if (threadConnect.m_status == 2105) {
                                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
                                    } else if (threadConnect.m_status == 2003) {

                                        for (int i = 0; i < senaNeoData.deviceSettingCategories.size(); i++) {
                                            SenaNeoDeviceSettingCategory deviceSettingCategory = senaNeoData.deviceSettingCategories.get(i);
                                            if (deviceSettingCategory.type == 0 || deviceSettingCategory.type == 1) {
                                                deviceSettingCategory.setItemsFromValues();
                                            }
                                        }
                                        applyRemoteControlStatus();
                                    } else {
                                        applyRemoteControlStatus();
                                    }

                                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
                                }
                                break;
                        }

                        // The status returns to idle only once no commands are queued and no
                        // input-stream check thread exists. Otherwise the current status is kept
                        // for the steps still pending.
                        if (threadConnect != null) {
                            if (threadConnect.m_str_commands.size() == 0 && threadInputStreamCheck == null) {
                                threadConnect.m_status = 0; // reset to status to idle
                            }
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    public SenaNeoATData() {
        hfpCallState[0] = 1;
        hfpCallState[1] = 1;

        agipState = 2;
        fmRadioState = 1;

        intercomSetting = new SenaNeoATIntercomSetting();

        groupSettingIntercomDeviceIndexSelected = -1;
        deviceListDeviceIndexSelected = -1;
        testedDevices = new ArrayList<>();

        sinkState = 1;

        bluetoothIntercomConnected[0].initialize();
        bluetoothIntercomConnected[1].initialize();
        // Previous slots are set from the freshly initialized current slots, so the two pairs
        // start alike.
        bluetoothIntercomConnectedPrevious[0].setDevice(bluetoothIntercomConnected[0]);
        bluetoothIntercomConnectedPrevious[1].setDevice(bluetoothIntercomConnected[1]);
        cipState = 2;

        ambientMode = 1;
        voiceRecognitionWhatCanISayMode = 1;
        voiceRecognitionMode = 1;
        pairingMode = 1;
        groupIntercomState = 1;
        pairingState = 1;
        auxStreamingState = 1;
        fmRadioSharingState = 1;
        micMuteState = 1;
        multitaskingState = 1;

        a2dpState[0] = 1;
        a2dpState[1] = 1;
        dspProcess = 1;
        avrcpStatus = 1;

        // Mesh intercom initialize
        meshIntercomState = 1;
        meshIntercomMode = 1;
        meshIntercomMic = 1;
        meshIntercomCreateInd = 1;
        meshIntercomJoinReq = 1;
        meshIntercomNextMode = 3;
        meshIntercomMusicSharingInd = 1;
        meshIntercomAllowGuest = 1;
        meshIntercomPrivateCreator = 1;
        meshIntercomPublicChannel = 0;
        meshIntercom20MeshGrouping = 1;

        ledLightsState = 1;

        fmRadioScanning = 1;

        // These three fields have no initializer, so each list is created here and starts empty.
        if (pairingListIntercomDevices == null) {
            pairingListIntercomDevices = new ArrayList<>();
        }

        if (pairingListIntercomDevicesEditing == null) {
            pairingListIntercomDevicesEditing = new ArrayList<>();
        }

        if (scannedDevices == null) {
            scannedDevices = new ArrayList<>();
        }
    }

    public void initializeFMRadioValues(int presetsCount) {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        // When FM radio is unsupported, the earlier key, length, count and preset lists are left
        // untouched.
        if (!senaNeoData.isFMRadioSupported()) {
            return;
        }

        fmRadioUserPSKey = 21;
        fmRadioValueLength = 15;
        this.presetsCount = presetsCount;

        for (int i = 0; i < senaNeoData.deviceSettingCategories.size(); i++) {
            SenaNeoDeviceSettingCategory deviceSettingCategory = senaNeoData.deviceSettingCategories.get(i);

            // The first type 12 category decides the FM radio settings, and the loop stops there
            // even if the category has no values. When values exist, presetsCount is forced to 10
            // whatever the argument was.
            if (deviceSettingCategory.type == 12) {
                if (deviceSettingCategory.values.size() > 0) {
                    fmRadioUserPSKey = deviceSettingCategory.values.get(0).userPSKey;
                    fmRadioValueLength = deviceSettingCategory.values.get(0).valueLength;
                    this.presetsCount = 10;
                }
                break;
            }
        }

        initializeFMRadioValue();
    }

    public void initializeFMRadioValue() {
        // Both preset lists are zero-filled to presetsCount entries. A negative count makes
        // nCopies throw IllegalArgumentException.
        fmRadioPresets = new ArrayList<>(Collections.nCopies(presetsCount, 0));
        fmRadioPresetsCurrent = new ArrayList<>(Collections.nCopies(presetsCount, 0));
        fmRadioCurrentFrequency = 0;
        fmRadioCurrentPreset = 0;
        fmRadioRDSAF = 0;
        fmRadioRegion = 0;
    }

    public void initializeSpeedDialValues() {
        SenaNeoData senaNeoData = SenaNeoData.getData();

        speedDialSize = 0;
        speedDialValueLength = 10;

        for (int i = 0; i < senaNeoData.deviceSettingCategories.size(); i++) {
            SenaNeoDeviceSettingCategory deviceSettingCategory = senaNeoData.deviceSettingCategories.get(i);

            // The first category that is type 11, or that has indexIconURL 1, decides the speed
            // dial keys. Search stops there even when that category has no values.
            if (deviceSettingCategory.type == 11) {

                if (deviceSettingCategory.values.size() > 0) {
                    speedDialSize = deviceSettingCategory.values.size();
                    speedDialValueLength = deviceSettingCategory.values.get(0).valueLength;

                    speedDialUserPSKey = new ArrayList<>(Collections.nCopies(speedDialSize, 0));
                    speedDial = new ArrayList<>(Collections.nCopies(speedDialSize, ""));

                    // Keys are copied in category order, so speed dial slot j maps to the
                    // userPSKey of value j.
                    for (int j = 0; j < speedDialUserPSKey.size(); j++) {
                        speedDialUserPSKey.set(j, deviceSettingCategory.values.get(j).userPSKey);
                    }
                }
                break;

            } else if (deviceSettingCategory.indexIconURL == 1) {

                if (deviceSettingCategory.values.size() > 0) {
                    speedDialSize = deviceSettingCategory.values.size();
                    speedDialValueLength = deviceSettingCategory.values.get(0).valueLength;

                    speedDialUserPSKey = new ArrayList<>(Collections.nCopies(speedDialSize, 0));
                    speedDial = new ArrayList<>(Collections.nCopies(speedDialSize, ""));

                    for (int j = 0; j < speedDialUserPSKey.size(); j++) {
                        speedDialUserPSKey.set(j, deviceSettingCategory.values.get(j).userPSKey);
                    }
                }
                break;
            }
        }

        // default speed dial keys when no category describes them
        if (speedDialSize == 0) {
            speedDialSize = 3;
            speedDialUserPSKey = new ArrayList<>(Collections.nCopies(speedDialSize, 0));
            speedDial = new ArrayList<>(Collections.nCopies(speedDialSize, ""));
            for (int i = 0; i < speedDialSize; i++) {
                speedDialUserPSKey.set(i, 90 + i);
            }
        }

        // initialize speedDial values
        for (int i = 0; i < speedDialSize; i++) {
            initializeSpeedDialValues(i);
        }
    }

    /**
     * index must be within speedDial, or set throws IndexOutOfBoundsException.
     */
    public void initializeSpeedDialValues(int index) {
        String data = "";

        speedDial.set(index, data);
    }

    public boolean isSpeedDialEmpty(int index) {
        // An out-of-range index reports false, not empty. speedDial must already be built by
        // initializeSpeedDialValues, or this throws NullPointerException.
        if (index > -1 && index < speedDial.size()) {
            return speedDial.get(index).isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Returns 0 when the value was stored. Returns 1 when no speed dial key matches, or when
     * opCode 22 carries a key other than fmRadioUserPSKey. Any opCode other than 22 is treated as
     * a speed dial write.
     */
    public int setValueFMRadioSpeedDial(int opCode, int userKey, String valueStr) {

        int result = 0;

        if (opCode != 22) {
            // set to speed dial values
            for (int i = 0; i < speedDialUserPSKey.size(); i++) {

                if (userKey == speedDialUserPSKey.get(i)) {
                    speedDial.set(i, valueStr);
                    return result;
                }
            }
        } else if (userKey == fmRadioUserPSKey) {
            fmRadioCurrentFrequency = Integer.parseInt(valueStr.substring(4, 8), 16);
            fmRadioCurrentPreset = Integer.parseInt(valueStr.substring(8, 12), 16);
            // valueStr is read as 4-hex-digit fields. The layout is one skipped field, the
            // frequency, the current preset, one field per preset, then RDS AF and region. The 12
            // and 8 are the three leading and two trailing fields. Example: a length of 60 gives
            // (60 - 12 - 8) / 4 = 10 presets, with RDS AF at chars 52 to 55 and region at 56 to
            // 59.
            presetsCount = (valueStr.length() - 12 - 8) / 4;

            // This may override presetsCount with 10 when a type 12 category has values, or leave
            // the lists unchanged when FM radio is unsupported. The offsets below then use
            // presetsCount and fmRadioPresets.size() as left here.
            initializeFMRadioValues(presetsCount);
            // set to fmRadioPresets from valueStr
            for (int i = 0; i < fmRadioPresets.size(); i++) {
                // Preset i occupies chars (i + 3) * 4 to (i + 4) * 4, so preset 0 is at 12 to 15.
                // A string too short for the count throws StringIndexOutOfBoundsException, and
                // non-hex text throws NumberFormatException. Neither is caught here.
                fmRadioPresets.set(i, Integer.parseInt(valueStr.substring((i + 3) * 4, (i + 3 + 1) * 4), 16));
            }
            fmRadioRDSAF = Integer.parseInt(valueStr.substring((presetsCount + 3) * 4, (presetsCount + 3 + 1) * 4), 16);
            fmRadioRegion = Integer.parseInt(valueStr.substring((presetsCount + 3 + 1) * 4, (presetsCount + 3 + 2) * 4), 16);
            return result;
        }

        return 1;
    }

    public static boolean isStatusRemoteControlCommand(int status) {
        // This yields the thousands digit: 1234 gives (1234 - 234) / 1000 = 1. Statuses 1000 to
        // 1999 are commands. For negative input, Java's remainder keeps the sign, so -1500 gives
        // -1 and never matches.
        return ((status - (status % 1000)) / 1000 == 1);
    }

    public static boolean isStatusRemoteControlStatus(int status) {
        // Statuses 2000 to 2999 count as remote-control statuses, for example 2105 and 2003
        // handled above.
        return ((status - (status % 1000)) / 1000 == 2);
    }

}
