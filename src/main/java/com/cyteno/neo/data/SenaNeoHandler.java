/*
 * Routes app-wide events, each named by an int code in msg.what, through one Android Handler that
 * ties Bluetooth connection state, firmware over-the-air updates, firmware downloads and Wi-Fi
 * accessory screens to the shared SenaNeoData state. Callers get the single instance from
 * getSenaNeoHandler and post through triggerHandler, which drops any still-queued message with the
 * same code before queueing the new one, so a burst of one event collapses into the latest.
 * handleMessage reads and updates SenaNeoData and its smaiData and atData parts, and starts or
 * stops the reconnect thread. It either acts itself or passes the code and its String payload on
 * to the current activity through InterfaceForActivity. Several branches post follow-up codes back
 * to this handler, so one event can unfold as a chain, for example HANDLER_DOWNLOAD_ANALYSIS
 * leading to HANDLER_DOWNLOAD_SUCCEEDED.
 */
package com.cyteno.neo.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;

public class SenaNeoHandler extends Handler {

    /**
     * Shared instance, created lazily by getSenaNeoHandler; it is public and not final, so other
     * code can also read or replace it directly.
     */
    public static SenaNeoHandler senaNeoHandler = null;

    /**
     * Codes carried in msg.what; handleMessage switches on these values and does nothing for a
     * code it has no case for.
     */
    public static final int HANDLER_DO_MASTER_AGAIN                             = 0x00000001;
    public static final int HANDLER_DO_MASTER_FAILURE                           = 0x00000002;
    public static final int HANDLER_BLUETOOTH_STATUS_CHANGE                    = 0x00000003;
    public static final int HANDLER_BLUETOOTH_AUTO_CONNECT_STATUS_CHANGE        = 0x00000004;
    public static final int HANDLER_DATA_RECEIVE_SUCCESS                        = 0x00000005;
    public static final int HANDLER_UPDATE_FRAGMENT                             = 0x000003EC;   // 1004
    public static final int HANDLER_MESH_INTERCOM_MUSIC_SHARING_INVITATION      = 0x000003ED;   // 1005
    public static final int HANDLER_MESH_INTERCOM_MUSIC_SHARING_INVITATION_TIME_OUT = 0x000003EE;   // 1006
    public static final int HANDLER_BLUETOOTH_INTERCOM_TEXT_SWITCHER            = 0x000003EF;   // 1007
    public static final int HANDLER_REFRESH_SPM                                 = 0x000003F0;   // 1008
    public static final int HANDLER_STOP_SEARCH_CONNECTABLES                    = 0x000003F1;   // 1009
    /**
     * Same value as HANDLER_REFRESH_SPM, so hasMessages, removeMessages and handleMessage cannot
     * tell the two apart.
     */
    public static final int HANDLER_AUTHENTICATION_CODE_ERROR                   = 0x000003F0;   // 1008
    public static final int HANDLER_DATA_RECEIVE_INFORMATION                    = 0x00000007;

    public static final int HANDLER_DATA_RECEIVE_WRONG_FORMAT_AT                = 0x00000008;
    public static final int HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI              = 0x00000009;
    public static final int HANDLER_DATA_RECEIVE_TIMEOUT_AT                     = 0x0000000A;
    public static final int HANDLER_DATA_RECEIVE_TIMEOUT_SMAI                   = 0x0000000B;

    public static final int HANDLER_READ_XML_WEB = 0x0000000C;

    public static final int HANDLER_MOVE_NEXT_INITIALIZATION_PAGE = 0x0000000D;
    public static final int HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI = 0X0000000E;
    public static final int HANDLER_DISCONNECTED_WIFI = 0X0000000F;

    /**
     * Same value as HANDLER_STOP_SEARCH_CONNECTABLES, so a message posted with that code also runs
     * the firmware-analysis branch in handleMessage.
     */
    public static final int HANDLER_DOWNLOAD_ANALYSIS = 0x000003F1; // 1009
    public static final int HANDLER_DOWNLOAD_SUCCEEDED = 0x000003F2; // 1010
    public static final int HANDLER_DOWNLOAD_FAILED = 0x000003F3; // 1011
    public static final int HANDLER_DOWNLOAD_CANCELLED = 0x000003F4; // 1012
    public static final int HANDLER_FACTORY_RESET = 0x000003F5; // 1013
    public static final int HANDLER_FIRMWARE_UPDATE = 0x000003F6; // 1014
    public static final int HANDLER_FIRMWARE_UPDATE_FAILURE = 0x000003F7; // 1015
    public static final int HANDLER_FIRMWARE_UPDATE_FAILURE_BATTERY_LOW = 0x000003F8; // 1016
    public static final int HANDLER_FIRMWARE_UPDATE_FAILURE_NO_RESPONSE = 0x000003F9; // 1017
    public static final int HANDLER_FIRMWARE_UPDATE_SUCCESS = 0x000003FA; // 1018
    public static final int HANDLER_FIRMWARE_UPDATE_SUCCESS_RESUMED = 0x000003FB; // 1019
    public static final int HANDLER_FIRMWARE_UPDATE_SUCCESS_FINISH = 0x000003FC; // 1020
    public static final int HANDLER_TRANSFER_PROGRESS = 0x000003FE; // 1022
    public static final int HANDLER_DOWNLOAD_PROGRESS = 0x000003FD; // 1021
    public static final int HANDLER_SIGN_OUT = 0x000003FF; // 1023
    /**
     * Same value as HANDLER_SWITCH_MODE_SPM_DASHBOARD, so handleMessage forwards it to the
     * activity through the same case.
     */
    public static final int HANDLER_SET_DEVICE_NAME_FINISHED = 0x0000400;
    public static final int HANDLER_SWITCH_MODE_SPM_DASHBOARD = 0x00000400;
    public static final int HANDLER_SWITCH_MODE = 0x00000401;
    public static final int HANDLER_STOP_BLUETOOTH = 0x00000402;
    public static final int HANDLER_START_CONNECT = 0x00000403; // 1027
    public static final int HANDLER_MESH_REACH_OUT_REQUEST = 0x00000404; // 1028
    public static final int HANDLER_MESH_REACH_OUT_REQUESTED = 0x00000405; // 1029
    public static final int HANDLER_FIRMWARE_UPDATE_FAILURE_NOT_CONNECTED = 0x00000406; // 1030
    public static final int HANDLER_GET_PERMISSION = 0X00000407;
    public static final int HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION = 0x00000408; // 1032

    /**
     * Creates the instance on the first call and returns that same one afterwards; the no-argument
     * Handler constructor needs a Looper on the calling thread, so this first call fixes the
     * thread on which handleMessage runs.
     */
    public static SenaNeoHandler getSenaNeoHandler() {
        if (senaNeoHandler == null) {
            senaNeoHandler = new SenaNeoHandler();
        }
        return  senaNeoHandler;
    }

    /**
     * Replaces any queued message that has the same code and sends a new one whose obj is a boxed
     * Integer. Most branches of handleMessage cast obj to String, so an Integer payload throws
     * there and is only logged; HANDLER_DO_MASTER_AGAIN instead falls back to a count of 0.
     */
    public void triggerHandler(int what, int obj){
        // Only messages still waiting in the queue are removed; a message that is already being
        // handled is not affected.
        if (this.hasMessages(what)){
            this.removeMessages(what);
        }

        Message msg = this.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        this.sendMessage(msg);
    }

    /**
     * String variant; a null obj leaves msg.obj null, and handleMessage treats that as no payload,
     * so forwarded branches pass null on and HANDLER_DO_MASTER_AGAIN uses a count of 0.
     */
    public void triggerHandler(int what, String obj){
        if(this.hasMessages(what)){
            this.removeMessages(what);
        }

        Message msg = this.obtainMessage();
        msg.what = what;
        if(obj != null){
            msg.obj = obj;
        }

        this.sendMessage(msg);
    }

    /**
     * With a positive delay, the Runnable is posted and the remove-and-send runs only when it
     * fires, on this handler's thread. The pending Runnable carries no event code, so a later
     * triggerHandler with the same code does not cancel it. When it fires, it replaces whatever
     * same-code message is queued at that moment. A delay of zero or less sends at once.
     */
    public void triggerHandler(final int what, final String obj, int milliSecond){
        if(milliSecond > 0) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerHandler(what, obj);
                }
            }, milliSecond);
        }else{
            triggerHandler(what, obj);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every exception is caught and logged, so a failure partway through a branch skips the
        // rest of that branch.
        try {
            // Fetched once per message; every branch below reads or changes this shared state.
            SenaNeoData senaNeoData = SenaNeoData.getData();
            InterfaceForActivity activity;
            switch (msg.what) {
                // A failed master attempt advances the connection sequence to its next step
                // instead of repeating doMaster.
                case HANDLER_DO_MASTER_FAILURE:
                    senaNeoData.connectToBluetoothDeviceNextStep();
                    break;
                case HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION:
                    FragmentMainWifiAccessory.getFragment().updateForBLEConnection();
                    // falls through to HANDLER_DO_MASTER_AGAIN
                case HANDLER_DO_MASTER_AGAIN:
                    // The default of 0 is kept when obj is null, is not a String (for example an
                    // Integer from the int overload) or is not a number; an obj of "2" gives
                    // doMaster(2).
                    int masterCount = 0;
                    try {
                        masterCount = Integer.parseInt((String) msg.obj);
                    }catch (Exception e) {

                    }
                    senaNeoData.doMaster(masterCount);
                    break;
                // The branch depends on the status stored in SenaNeoData, not on the message
                // payload; only the values 16 and 8 do anything.
                case HANDLER_BLUETOOTH_AUTO_CONNECT_STATUS_CHANGE:
                    switch (senaNeoData.bluetoothAutoConnectStatus) {
                        // Status 16 marks Bluetooth as connected (status 1), works out whether
                        // this device has connected before, starts the sync that fits the product
                        // and protocol, and lastly forwards the event. A context that is not an
                        // InterfaceForActivity throws at the cast and skips all of it.
                        case 16:

                            activity = (InterfaceForActivity)senaNeoData.context;
                            senaNeoData.setBluetoothStatus(1, true);

                            // The known-address list is loaded from preferences only while it is
                            // empty, so later connections reuse the list already in memory.
                            if (senaNeoData.connectedDeviceBDAddresses.size() <= 0) {
                                senaNeoData.readPreferencesAfterConnection();
                            }

                            boolean isFirst = true;

                            // The match ignores case, so a stored lower-case address matches an
                            // upper-case deviceBDAddress and the device counts as seen before.
                            for (int ii = 0; ii < senaNeoData.connectedDeviceBDAddresses.size(); ii++) {
                                String bdAddresses = senaNeoData.connectedDeviceBDAddresses.get(ii);
                                if (bdAddresses.equalsIgnoreCase(senaNeoData.bluetoothDevice.deviceBDAddress)) {
                                    isFirst = false;
                                    break;
                                }
                            }

                            // On the first connection of a device, a writable device goes to the
                            // set-name screen at once, while a read-only one only raises
                            // openSetDeviceName. With no activity and a writable device, neither
                            // happens. The address is then recorded and saved, so the next
                            // connection of the same device takes the else path.
                            if (isFirst) {
                                if (activity != null && !senaNeoData.bluetoothDeviceReadOnly) {
                                    activity.switchMode(SenaNeoData.MODE_MAIN_SET_DEVICE_NAME);
                                }else if (senaNeoData.bluetoothDeviceReadOnly){
                                    senaNeoData.openSetDeviceName = true;
                                }
                                senaNeoData.connectedDeviceBDAddresses.add(senaNeoData.bluetoothDevice.deviceBDAddress);

                                senaNeoData.savePreferencesAfterConnection();
                            }else{
                                senaNeoData.openSetDeviceName = true;
                            }

                            // The sync runs only for product type 1. Protocol 2 syncs through
                            // smaiData. Protocol type 0 writes command 19 when device settings are
                            // already loaded, and otherwise fetches the group list or runs the
                            // AT-side sync, depending on the intercom-settings type. Any other
                            // protocol type runs the AT-side sync directly.
                            if(senaNeoData.getTypeURLSizeSIPForIndexSenaProduct().type == 1) {

                                if(senaNeoData.protocolBluetoothAutoConnect == 2) {
                                    senaNeoData.smaiData.syncSPMRecordsAndPairingList();
                                }else{
                                    if (senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type == 0) {
                                        if (senaNeoData.deviceSettingCategoryStatus.values.size() > 0) {
                                            senaNeoData.atData.threadConnect.write(19);
                                        } else {
                                            if (senaNeoData.getTypeURLSizeIntercomSettingsForIndexSenaProduct().type != 0) {
                                                senaNeoData.getGroupList();
                                            }else{
                                                senaNeoData.atData.syncSPMRecordsAndPairingList();
                                            }
                                        }
                                    }else{
                                        senaNeoData.atData.syncSPMRecordsAndPairingList();

                                    }
                                }
                            }
                            // The forward to the activity comes last, so it is skipped if any step
                            // above throws.
                            senaNeoData.bluetoothDevice.log();
                            senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).log();
                            if (activity != null) {
                                activity.triggerHandler(msg.what, (String) msg.obj);
                            }
                            break;
                        // Status 8 only forwards the event and its payload to the activity.
                        case 8:

                            activity = (InterfaceForActivity)senaNeoData.context;
                            if (activity != null) {
                                activity.triggerHandler(msg.what, (String) msg.obj);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case HANDLER_BLUETOOTH_STATUS_CHANGE:
                    // When not connected, the reset and reconnect run only if the auto-connect
                    // status is not 16; with 16, this branch does nothing.
                    if (senaNeoData.bluetoothStatus != 1) {
                        Log.i("zo", "Not Connected Handler");
                        if (senaNeoData.bluetoothAutoConnectStatus != 16) {
                            Log.i("zo", "Not Connected Handler 222");
                            senaNeoData.progressHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            senaNeoData.initializeAsDeviceNotSelected();
                            // Posted rather than run inline, so the fragment refresh happens after
                            // this branch returns.
                            triggerHandler(HANDLER_UPDATE_FRAGMENT, null);
                            senaNeoData.startThreadTryToConnectToBluetoothDeviceForMySpin();
                        }

                    } else {
                        // Connected during an OTA install over BLE: the retry count is set to 3,
                        // the OTA input-stream check starts with 100000, and request 230 is
                        // written with dataReceiveType set to the same value.
                        if (senaNeoData.onBLE && senaNeoData.getMode() == SenaNeoData.MODE_OTA_INSTALL) {
                            senaNeoData.otaRetry = 3;

                            senaNeoData.smaiData.startThreadInputStreamCheckOnOTA(100000);
                            senaNeoData.smaiData.dataReceiveType = 230;
                            senaNeoData.smaiData.writeData(230);
                        }
                    }
                    break;
                case HANDLER_UPDATE_FRAGMENT:

                    // Forwarded without a null check on the interface; a null there throws and is
                    // logged by the catch below.
                    senaNeoData.getInterfaceForActivity().triggerHandler(HANDLER_UPDATE_FRAGMENT, null);
                    break;
                case HANDLER_DATA_RECEIVE_SUCCESS:

                    // The refresh is queued on this handler rather than run inline.
                    this.triggerHandler(HANDLER_UPDATE_FRAGMENT, null);
                    senaNeoData.progressHandler.triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                    break;
                // Four error codes share one recovery. In Bluetooth-add mode the failure counts as
                // success once the paired devices are copied into the edit list. During an OTA
                // install it becomes a no-response failure with otaErrorCode 2. Otherwise the link
                // is torn down, and the low two bits of bluetoothAutoConnectStatus choose what
                // happens next.
                case HANDLER_DATA_RECEIVE_WRONG_FORMAT_AT:
                case HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI:
                case HANDLER_DATA_RECEIVE_TIMEOUT_AT:
                case HANDLER_DATA_RECEIVE_TIMEOUT_SMAI:
                    if(senaNeoData.getMode() == SenaNeoData.MODE_INTERCOM_BLUETOOTH_ADD) {
                        senaNeoData.smaiData.addPairedDevicesToPairedDevicesEdit();
                        triggerHandler(HANDLER_DATA_RECEIVE_SUCCESS, null);
                    }else {
                        if (senaNeoData.getMode() == SenaNeoData.MODE_OTA_INSTALL) {
                            senaNeoData.smaiData.otaErrorCode = 2;
                            senaNeoData.isNoResponse = true;
                            triggerHandler(HANDLER_FIRMWARE_UPDATE_FAILURE_NO_RESPONSE, null);
                        } else {
                            senaNeoData.stopBluetooth();
                            senaNeoData.cancelConnection();

                            // Status 16 or 8 gives 16 & 3 = 0 (or 8 & 3 = 0) and takes the reset
                            // path; a status with either low bit set, such as 5 (5 & 3 = 1), tries
                            // the next connection step instead.
                            if ((senaNeoData.bluetoothAutoConnectStatus & 3) == 0) {
                                // the link is lost: the device is forgotten and tried again
                                senaNeoData.initializeAsDeviceNotSelected();
                                // The reconnect thread is stopped before it is started again, the
                                // same stop-then-start pair used by the firmware-failure and
                                // start-connect branches.
                                senaNeoData.stopThreadTryToConnectToBluetoothDeviceForMySpin();
                                senaNeoData.startThreadTryToConnectToBluetoothDeviceForMySpin();
                                // The activity receives the original error code with a null
                                // payload.
                                senaNeoData.getInterfaceForActivity().triggerHandler(msg.what, null);
                            }else{
                                senaNeoData.connectToBluetoothDeviceNextStep();
                            }
                        }
                    }
                    break;
                // An incoming music-sharing invitation is declined at once when sharing cannot
                // start here; otherwise it is passed to the activity.
                case HANDLER_MESH_INTERCOM_MUSIC_SHARING_INVITATION:

                    activity = (InterfaceForActivity)senaNeoData.context;

                    if (senaNeoData.protocolBluetoothAutoConnect == 2) {
                        boolean isAlreadyCommunicationAlone;
                        // True when either the sink field or the source field equals 1; for
                        // example, sink 1 and source 0 gives true, and the invitation is declined.
                        isAlreadyCommunicationAlone = !(senaNeoData.smaiData.bluetoothIntercomConnectedMusicSharingSink != 1 && senaNeoData.smaiData.bluetoothIntercomConnectedMusicSharingSource != 1);

                        if (isAlreadyCommunicationAlone) {
                            senaNeoData.responseMusicSharing(false);
                            // This break leaves the whole switch, so the activity never sees an
                            // invitation that was declined.
                            break;
                        }
                        if (activity != null) {
                            activity.triggerHandler(msg.what, (String) msg.obj);
                        }
                    }else {
                        // Protocols other than 2 decide by the mesh music-sharing setting alone.
                        if (!senaNeoData.getMeshMusicSharingEnabled()) {
                            senaNeoData.responseMusicSharing(false);
                            break;
                        }
                        if (activity != null) {
                            activity.triggerHandler(msg.what, (String) msg.obj);
                        }
                    }
                    break;
                case HANDLER_MESH_INTERCOM_MUSIC_SHARING_INVITATION_TIME_OUT:

                    // Cast and call with no null check; a null context throws here and is logged.
                    InterfaceForActivity dialogActivity = (InterfaceForActivity)senaNeoData.context;
                    dialogActivity.hidePopup();
                    break;
                case HANDLER_DOWNLOAD_ANALYSIS:
                    // A fresh SenaNeoFWData is parsed from smaiData.firmwareData each time,
                    // replacing any earlier result.
                    senaNeoData.smaiData.fwData = new SenaNeoFWData();
                    senaNeoData.smaiData.fwData.parseData(senaNeoData.smaiData.firmwareData);

                    // When the first block has type 1 and the unit's language differs from the
                    // chosen one, the chosen language is adopted and request 9 is sent instead of
                    // going on; otherwise HANDLER_DOWNLOAD_SUCCEEDED is queued. An empty block
                    // list throws here and ends the chain.
                    if (senaNeoData.smaiData.fwData.blocks.get(0).type == 1 &&
                            senaNeoData.smaiData.basicConfigurationUnitLanguage != senaNeoData.destBasicConfigurationUnitLanguage) {

                        senaNeoData.smaiData.basicConfigurationUnitLanguage = senaNeoData.destBasicConfigurationUnitLanguage;

                        senaNeoData.smaiData.startThreadInputStreamCheck();
                        senaNeoData.smaiData.dataReceiveType = 9;
                        senaNeoData.smaiData.writeData(9);
                    }else{
                        triggerHandler(HANDLER_DOWNLOAD_SUCCEEDED, null);
                    }
                    break;
                case HANDLER_DOWNLOAD_SUCCEEDED:
                    // Nothing happens once the mode is MODE_OTA_FAILED, so a success that arrives
                    // after a failure does not restart the install.
                    if(senaNeoData.getMode() == SenaNeoData.MODE_OTA_FAILED) {
                        // Do Nothing
                    }else {
                        // The OTA check and progress threads start before request 230 is written;
                        // then otaProgress is set to 1 and the screen is refreshed.
                        senaNeoData.smaiData.startThreadInputStreamCheckOnOTA(100000);
                        senaNeoData.smaiData.startThreadProgressConnectOnOTA();
                        senaNeoData.smaiData.dataReceiveType = 230;
                        senaNeoData.smaiData.writeData(230);
                        senaNeoData.smaiData.otaProgress = 1;

                        senaNeoData.getInterfaceForActivity().triggerHandler(HANDLER_UPDATE_FRAGMENT, null);
                    }
                    break;
                // Teardown used by the failure branches: stop the OTA, drop the Bluetooth link,
                // stop the OTA input-stream check and clear onBLE.
                case HANDLER_FIRMWARE_UPDATE_FAILURE:
                    senaNeoData.smaiData.stopOTA();
                    senaNeoData.stopBluetooth();
                    senaNeoData.cancelConnection();
                    senaNeoData.smaiData.stopThreadInputStreamCheckOnOTA();
                    senaNeoData.onBLE = false;

                    // In install mode, OTA type 2 shows popup 32 and leaves the branch early, so
                    // no reset or reconnect follows. Other types switch to MODE_OTA_FAILED and go
                    // on to the reset and reconnect.
                    if (senaNeoData.getMode() == SenaNeoData.MODE_OTA_INSTALL) {
                        if(senaNeoData.getTypeURLSizeAndroidOTAForIndexSenaProduct().type == 2) {
                            senaNeoData.isNoResponse = true;
                            senaNeoData.showPopup(32, null);
                            break;
                        }
                        senaNeoData.getInterfaceForActivity().switchMode(SenaNeoData.MODE_OTA_FAILED);
                    }

                    senaNeoData.initializeAsDeviceNotSelected();
                    senaNeoData.stopThreadTryToConnectToBluetoothDeviceForMySpin();
                    senaNeoData.startThreadTryToConnectToBluetoothDeviceForMySpin();
                    break;
                // Same teardown and reconnect as the general failure, but the battery-low failure
                // screen is shown whatever the current mode is.
                case HANDLER_FIRMWARE_UPDATE_FAILURE_BATTERY_LOW:
                    senaNeoData.smaiData.stopOTA();
                    senaNeoData.stopBluetooth();
                    senaNeoData.cancelConnection();
                    senaNeoData.smaiData.stopThreadInputStreamCheckOnOTA();
                    senaNeoData.onBLE = false;

                    senaNeoData.getInterfaceForActivity().switchMode(SenaNeoData.MODE_OTA_FAILED_BATTERY_LOWED);
                    senaNeoData.initializeAsDeviceNotSelected();
                    senaNeoData.stopThreadTryToConnectToBluetoothDeviceForMySpin();
                    senaNeoData.startThreadTryToConnectToBluetoothDeviceForMySpin();
                    break;
                case HANDLER_FIRMWARE_UPDATE_FAILURE_NOT_CONNECTED:
                    // Status 1 with auto-connect status 16 returns at once; status 1 with
                    // auto-connect status 0 still tears everything down.
                    if (senaNeoData.bluetoothStatus == 1 && senaNeoData.bluetoothAutoConnectStatus != 0) {
                        break;
                    }
                    senaNeoData.smaiData.stopOTA();
                    senaNeoData.stopBluetooth();
                    senaNeoData.cancelConnection();
                    senaNeoData.smaiData.stopThreadInputStreamCheckOnOTA();
                    senaNeoData.onBLE = false;

                    // The failure screen appears only during an install; outside an install, the
                    // link is still reset and the reconnect restarted.
                    if (senaNeoData.getMode() == SenaNeoData.MODE_OTA_INSTALL) {
                        senaNeoData.getInterfaceForActivity().switchMode(SenaNeoData.MODE_OTA_FAILED);
                    }
                    senaNeoData.initializeAsDeviceNotSelected();
                    senaNeoData.stopThreadTryToConnectToBluetoothDeviceForMySpin();
                    senaNeoData.startThreadTryToConnectToBluetoothDeviceForMySpin();
                    break;
                case HANDLER_FIRMWARE_UPDATE_FAILURE_NO_RESPONSE:
                    // OTA type 2 tears down and reconnects here without changing mode; other types
                    // hand HANDLER_FIRMWARE_UPDATE_FAILURE to the activity rather than to this
                    // handler.
                    if(senaNeoData.getTypeURLSizeAndroidOTAForIndexSenaProduct().type == 2) {
                        senaNeoData.smaiData.stopOTA();
                        senaNeoData.stopBluetooth();
                        senaNeoData.cancelConnection();
                        senaNeoData.smaiData.stopThreadInputStreamCheckOnOTA();
                        senaNeoData.onBLE = false;

                        senaNeoData.initializeAsDeviceNotSelected();
                        senaNeoData.stopThreadTryToConnectToBluetoothDeviceForMySpin();
                        senaNeoData.startThreadTryToConnectToBluetoothDeviceForMySpin();
                        break;
                    }

                    senaNeoData.getInterfaceForActivity().triggerHandler(HANDLER_FIRMWARE_UPDATE_FAILURE, null);
                    break;
                case HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI:
                    // After the BLE scan connection is cancelled, this case falls through, so a
                    // wrong-format Wi-Fi reply also sends the accessory screen back to AP mode
                    // selection.
                    senaNeoData.bleServiceScan.cancelConnection();
                case HANDLER_DISCONNECTED_WIFI:
                    FragmentMainWifiAccessory fragment = FragmentMainWifiAccessory.getFragment();
                    fragment.moveToApModeSelectWa();
                    break;
                // HANDLER_READ_XML_WEB and HANDLER_GET_PERMISSION are forwarded with a null
                // payload, dropping msg.obj.
                case HANDLER_READ_XML_WEB:
                    activity = (InterfaceForActivity)senaNeoData.context;
                    if(activity != null) {
                        activity.triggerHandler(HANDLER_READ_XML_WEB, null);
                    }
                    break;
                case HANDLER_GET_PERMISSION:
                    activity = (InterfaceForActivity)senaNeoData.context;
                    if (activity != null) {
                        activity.triggerHandler(HANDLER_GET_PERMISSION, null);
                    }
                    break;
                // Pure forwards: the code and its String payload go to the activity, and a null
                // context drops the event.
                case HANDLER_MOVE_NEXT_INITIALIZATION_PAGE:
                case HANDLER_SWITCH_MODE_SPM_DASHBOARD:
                case HANDLER_SWITCH_MODE:
                case HANDLER_MESH_REACH_OUT_REQUEST:
                case HANDLER_MESH_REACH_OUT_REQUESTED:
                    activity = (InterfaceForActivity)senaNeoData.context;
                    if(activity != null) {
                        activity.triggerHandler(msg.what, (String) msg.obj);
                    }
                    break;
                case HANDLER_DOWNLOAD_FAILED:
                case HANDLER_DOWNLOAD_CANCELLED:
                    // The wake lock is released on any download failure or cancel; the failure
                    // screen appears only during an install.
                    senaNeoData.smaiData.turnOffWakeLock();
                    if (senaNeoData.getMode() == SenaNeoData.MODE_OTA_INSTALL) {
                        senaNeoData.getInterfaceForActivity().switchMode(SenaNeoData.MODE_OTA_FAILED);
                    }
                    break;
                case HANDLER_DOWNLOAD_PROGRESS:
                    // Progress is the downloaded size divided by the first entry of otaSizeList;
                    // an empty list throws and is logged, leaving otaProgress and the screen
                    // unchanged.
                    senaNeoData.smaiData.otaProgress = (senaNeoData.smaiData.otaProgressDownloadedSize * 1) / (senaNeoData.otaSizeList.get(0).intValue());
                    senaNeoData.getInterfaceForActivity().triggerHandler(HANDLER_UPDATE_FRAGMENT, null);
                    break;
                case HANDLER_STOP_BLUETOOTH:
                    // Resets the device selection and cancels the connection without starting a
                    // reconnect thread.
                    senaNeoData.initializeAsDeviceNotSelected();
                    senaNeoData.cancelConnection();
                    break;
                case HANDLER_START_CONNECT:
                    // Marks the OTA as succeeded, then resets the device selection and restarts
                    // the reconnect thread.
                    senaNeoData.smaiData.otaSucceeded = true;
                    senaNeoData.initializeAsDeviceNotSelected();
                    senaNeoData.stopThreadTryToConnectToBluetoothDeviceForMySpin();
                    senaNeoData.startThreadTryToConnectToBluetoothDeviceForMySpin();
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            // The code is logged so a failing branch can be traced; the message is not retried.
            Log.e("SenaNeoHandler", "handleMessage failed for what=" + msg.what, e);
        }
    }
}
