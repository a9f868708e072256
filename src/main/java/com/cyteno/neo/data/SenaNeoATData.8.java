package com.cyteno.neo.data;
import java.util.ArrayList;

/**
 * Holds the last reported value of each device status. The nested thread class parses status lines
 * and writes these fields, sending a change message only when a value differs.
 */
public class SenaNeoATData {
    ThreadConnect threadConnect;
    public int m_result_remote_control;
    public int m_status_remote_control;
    // Intercom devices
    public SenaNeoATBluetoothIntercomDevice[] bluetoothIntercomConnected = new SenaNeoATBluetoothIntercomDevice[] {new SenaNeoATBluetoothIntercomDevice(), new SenaNeoATBluetoothIntercomDevice()};
    /**
     * Each previous slot holds what the matching connected slot held before its last change.
     * Status 6 copies into these slots before every update, and status 20 rewrites slot 0.
     */
    public SenaNeoATBluetoothIntercomDevice[] bluetoothIntercomConnectedPrevious = new SenaNeoATBluetoothIntercomDevice[] {new SenaNeoATBluetoothIntercomDevice(), new SenaNeoATBluetoothIntercomDevice()};
    /**
     * Written only by status 1.
     */
    public int connectedType;

    // HFP
    public int[] hfpCallState = new int[] {1, 1};

    // A2DP
    public int[] a2dpState = new int[] {1, 1};
    public int agipState;
    public int fmRadioState;
    public int sinkState;
    public int cipState;
    public int ambientMode;
    public int voiceRecognitionWhatCanISayMode;
    public int voiceRecognitionMode;
    public int groupIntercomState;
    public int auxStreamingState;
    public int fmRadioCurrentFrequency;
    public int fmRadioSharingState;
    public int micMuteState;
    public int multitaskingState;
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
    public int fmRadioScanning;
    /**
     * Not initialized here; status 20 fails while this list is null.
     */
    public ArrayList<SenaNeoATIntercomDevice> pairingListIntercomDevices;

    /**
     * The parser is nested here so it can write the outer fields directly. Status 4 reads m_status
     * through the outer threadConnect field, which may be a different instance from the one
     * parsing.
     */
    public class ThreadConnect extends Thread {
        public int m_status = 0;

        /**
         * Parses one "AT+APPSTATUS," line, updates the matching outer fields and sends a change
         * message only when a stored value differs. It returns the text after the consumed fields,
         * the input itself when the prefix is missing or the status is not handled, and null on
         * any failure. A null str throws NullPointerException, since the prefix check sits outside
         * the try.
         */
        public String parseRemoteControlString(String str){
            String sendingString = str;
            // Both results start at -1 on each call, so the values from the previous call never
            // carry over. A line that is not a status report leaves them at -1.
            SenaNeoATData.this.m_status_remote_control = -1;
            SenaNeoATData.this.m_result_remote_control = -1;
            // Fetched once per call; only status 22 uses it.
            SenaNeoData senaNeoData = SenaNeoData.getData();
            if(str.startsWith("AT+APPSTATUS,")){
                // "AT+APPSTATUS," is 13 characters long, so the payload starts right after the
                // prefix comma. trim drops surrounding whitespace such as a trailing line break.
                String statusString = str.substring(13).trim();
                try {
                    if(statusString.length() >= 2){
                        // The first two characters are the status number in hex, so "0B" gives 11
                        // and "20" gives 32. A non-hex pair throws NumberFormatException, which
                        // the catch below turns into result 1 and a null return.
                        int statusNumber = Integer.parseInt(statusString.substring(0, 2), 16);
                        // The status is mapped before the data is checked, so
                        // m_status_remote_control keeps the mapped value even when the call then
                        // fails.
                        SenaNeoATData.this.m_status_remote_control = SenaNeoATData.getRemoteControlStatusWithStatusNumber(statusNumber);
                        // Status 255 is handled before any comma check. Its data is everything
                        // after the two status digits, returned as is with result 1. That is the
                        // same result value as a failure, but the returned string is not null.
                        if(statusNumber == 255){
                            sendingString = statusString.substring(2);
                            SenaNeoATData.this.m_result_remote_control = 1;
                            return sendingString;
                        }

                        String dataWithoutStatusNumber = "";
                        int commaIndex = statusString.indexOf(',');
                        // A comma exactly at index 2 separates the status from its data. Only
                        // status 6 may lack it; its data then starts at index 2, so "06" yields
                        // empty data, which status 6 reads as no intercom devices. A comma at
                        // index 0 or 1 fails.
                        if (commaIndex == -1 || commaIndex > 2) {
                            // Only the intercom status may come without a comma after the status number
                            if (statusNumber == 6) {
                                dataWithoutStatusNumber = statusString.substring(2);
                            } else {
                                throw new Exception("Remote Control Status 01 Exception");
                            }
                        } else if (commaIndex < 2) {
                            throw new Exception("Remote Control Status 02 Exception");
                        } else {
                            dataWithoutStatusNumber = statusString.substring(commaIndex + 1);
                        }

                        switch(statusNumber) {
                            case 1:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 03 Exception");
                                }

                                int connectedType = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (connectedType != SenaNeoATData.this.connectedType) {
                                    SenaNeoATData.this.connectedType = connectedType;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 2:
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if (commaIndex != 2) {
                                    throw new Exception("Remote Control Status 08 Exception");
                                }

                                String devIndex = dataWithoutStatusNumber.substring(0, commaIndex);
                                int hfpCallStateHex = Integer.parseInt(devIndex, 16);
                                // The byte packs slot and state: the high nibble is the 1-based
                                // slot in hfpCallState and the low nibble is the call state. For
                                // example, "21" is 0x21 = 33, giving state 1 for slot 2. Slot 0,
                                // or a slot above the array length, fails.
                                int dev1Device = hfpCallStateHex % 16;
                                int devIndexNumber = (hfpCallStateHex - dev1Device) / 16;
                                if (devIndexNumber > SenaNeoATData.this.hfpCallState.length || devIndexNumber <= 0) {
                                    throw new Exception("Remote Control Status 04 Exception");
                                }

                                // Each of the two fields may notify on its own, so one report can
                                // send two change messages. Both fields may also name the same
                                // slot, and the second then wins.
                                if (dev1Device != SenaNeoATData.this.hfpCallState[devIndexNumber - 1]) {
                                    SenaNeoATData.this.hfpCallState[devIndexNumber - 1] = dev1Device;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 05 Exception");
                                }

                                int pairedHfpCallStateHex = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                int dev2Device = pairedHfpCallStateHex % 16;
                                int pairedDevIndexNumber = (pairedHfpCallStateHex - dev2Device) / 16;
                                if (pairedDevIndexNumber > SenaNeoATData.this.hfpCallState.length || pairedDevIndexNumber <= 0) {
                                    throw new Exception("Remote Control Status 04 Exception");
                                }

                                if (dev2Device != SenaNeoATData.this.hfpCallState[pairedDevIndexNumber - 1]) {
                                    SenaNeoATData.this.hfpCallState[pairedDevIndexNumber - 1] = dev2Device;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 3:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 06 Exception");
                                }

                                int agipState = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (agipState != SenaNeoATData.this.agipState) {
                                    SenaNeoATData.this.agipState = agipState;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 4:
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if (commaIndex != 2) {
                                    throw new Exception("Remote Control Status 07 Exception");
                                }

                                int fmRadioStateHex = Integer.parseInt(dataWithoutStatusNumber.substring(0, commaIndex), 16);
                                int fmRadioState = 2;
                                // Any FM radio state other than 1 or 4 is stored as 2.
                                if (fmRadioStateHex == 1 || fmRadioStateHex == 4) {
                                    fmRadioState = fmRadioStateHex;
                                }

                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 07 Exception");
                                }

                                int fmRadioScanningHex = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (fmRadioScanningHex != SenaNeoATData.this.fmRadioScanning
                                        || fmRadioState != SenaNeoATData.this.fmRadioState) {
                                    SenaNeoATData.this.fmRadioScanning = fmRadioScanningHex;
                                    SenaNeoATData.this.fmRadioState = fmRadioState;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                } else {
                                    // A report that changes neither the scanning value nor the
                                    // radio state is treated as a failure unless the connect
                                    // thread's m_status is 2000, 2001 or 2002. In that case 22 is
                                    // written to the thread first, and the exception then makes
                                    // the call return null with result 1. Without a connect thread
                                    // the repeat is accepted silently.
                                    if (SenaNeoATData.this.threadConnect != null
                                            && SenaNeoATData.this.threadConnect.m_status != 2000
                                            && SenaNeoATData.this.threadConnect.m_status != 2001
                                            && SenaNeoATData.this.threadConnect.m_status != 2002) {
                                        SenaNeoATData.this.threadConnect.write(22);
                                        throw new Exception("Remote Control Status 07-1 Exception");
                                    }
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 6:
                                boolean isNoMoreProcess_INTERCOM = false;
                                boolean isNoMoreProcess_INTERCOM_2 = false;
                                boolean isDeviceChanged = false;
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                // Status 6 data without a comma in the first three characters
                                // describes no device. Each slot not already initialized is copied
                                // into its previous slot and then initialized, and the whole data
                                // is returned unparsed. A comma at index 0 or 1 fails.
                                if (commaIndex == -1 || commaIndex > 2) {
                                    // No intercom device data: both devices are reset
                                    if (!SenaNeoATData.this.bluetoothIntercomConnected[0].isDeviceInitialized()) {
                                        // The copy into the previous slot must come before
                                        // initialize or setDevice, since it keeps the value the
                                        // slot held before this change and status 20 reads that
                                        // previous slot.
                                        SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].setDevice(SenaNeoATData.this.bluetoothIntercomConnected[0]);
                                        SenaNeoATData.this.bluetoothIntercomConnected[0].initialize();
                                        isDeviceChanged = true;
                                    }

                                    if (!SenaNeoATData.this.bluetoothIntercomConnected[1].isDeviceInitialized()) {
                                        SenaNeoATData.this.bluetoothIntercomConnectedPrevious[1].setDevice(SenaNeoATData.this.bluetoothIntercomConnected[1]);
                                        SenaNeoATData.this.bluetoothIntercomConnected[1].initialize();
                                        isDeviceChanged = true;
                                    }

                                    sendingString = dataWithoutStatusNumber;
                                    isNoMoreProcess_INTERCOM = true;
                                } else {
                                    if (commaIndex != 2) {
                                        throw new Exception("Remote Control Status 15 Exception");
                                    }
                                }

                                // For each device the layout is link, pairing-list index and
                                // universal-intercom flag, each as two hex digits followed by a
                                // comma, then a 12-character address. A second device, if any,
                                // follows the first address after a comma.
                                if (!isNoMoreProcess_INTERCOM) {
                                    String tempString = dataWithoutStatusNumber.substring(0, commaIndex);
                                    int intercom_1_link = Integer.parseInt(tempString, 16);
                                    tempString = dataWithoutStatusNumber.substring(commaIndex + 1);
                                    commaIndex = tempString.indexOf(',');
                                    if (commaIndex != 2) {
                                        throw new Exception("Remote Control Status 16 Exception");
                                    }

                                    int intercom_1_indexPairingList = Integer.parseInt(tempString.substring(0, commaIndex), 16);
                                    tempString = tempString.substring(commaIndex + 1);
                                    commaIndex = tempString.indexOf(',');
                                    if (commaIndex != 2) {
                                        throw new Exception("Remote Control Status 17 Exception");
                                    }

                                    int intercom_1_universalIntercom = Integer.parseInt(tempString.substring(0, commaIndex), 16);
                                    tempString = tempString.substring(commaIndex + 1);
                                    commaIndex = tempString.indexOf(',');
                                    String intercom_1_bdAddress;
                                    // A comma exactly at index 12 means a second device follows,
                                    // and a comma before index 12 fails. With no comma, or one
                                    // further on, only the first device is reported: the address
                                    // is the first 12 characters and everything after it is
                                    // returned.
                                    if (commaIndex != -1 && commaIndex <= 12) {
                                        if (commaIndex != 12) {
                                            throw new Exception("Remote Control Status 18 Exception");
                                        }
                                        intercom_1_bdAddress = tempString.substring(0, commaIndex);
                                        tempString = tempString.substring(commaIndex + 1);
                                    } else {
                                        // Only the first intercom device is given
                                        if (tempString.length() < 12) {
                                            throw new Exception("Remote Control Status 18 Exception");
                                        }
                                        intercom_1_bdAddress = tempString.substring(0, 12);
                                        sendingString = tempString.substring(12);
                                        // When only one device is reported, slot 1 is cleared the
                                        // same way as in the no-device case.
                                        if (!SenaNeoATData.this.bluetoothIntercomConnected[1].isDeviceInitialized()) {
                                            SenaNeoATData.this.bluetoothIntercomConnectedPrevious[1].setDevice(SenaNeoATData.this.bluetoothIntercomConnected[1]);
                                            SenaNeoATData.this.bluetoothIntercomConnected[1].initialize();
                                            isDeviceChanged = true;
                                        }
                                        isNoMoreProcess_INTERCOM_2 = true;
                                    }

                                    // Slot 0 is stored before the second device is parsed, so a
                                    // failure there leaves slot 0 updated and slot 1 unchanged.
                                    if (SenaNeoATData.this.bluetoothIntercomConnected[0].isDeviceChanged(intercom_1_bdAddress, intercom_1_link, intercom_1_indexPairingList, intercom_1_universalIntercom)) {
                                        SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].setDevice(SenaNeoATData.this.bluetoothIntercomConnected[0]);
                                        SenaNeoATData.this.bluetoothIntercomConnected[0].setDevice(intercom_1_bdAddress, intercom_1_link, intercom_1_indexPairingList, intercom_1_universalIntercom);
                                        isDeviceChanged = true;
                                    }

                                    if (!isNoMoreProcess_INTERCOM_2) {
                                        commaIndex = tempString.indexOf(',');
                                        if (commaIndex != 2) {
                                            throw new Exception("Remote Control Status 19 Exception");
                                        }

                                        int intercom_2_link = Integer.parseInt(tempString.substring(0, commaIndex), 16);
                                        tempString = tempString.substring(commaIndex + 1);
                                        commaIndex = tempString.indexOf(',');
                                        if (commaIndex != 2) {
                                            throw new Exception("Remote Control Status 19 Exception");
                                        }

                                        int intercom_2_indexPairingList = Integer.parseInt(tempString.substring(0, commaIndex), 16);
                                        tempString = tempString.substring(commaIndex + 1);
                                        commaIndex = tempString.indexOf(',');
                                        if (commaIndex != 2) {
                                            throw new Exception("Remote Control Status 20 Exception");
                                        }

                                        int intercom_2_universalIntercom = Integer.parseInt(tempString.substring(0, commaIndex), 16);
                                        tempString = tempString.substring(commaIndex + 1);
                                        if (tempString.length() < 12) {
                                            throw new Exception("Remote Control Status 21 Exception");
                                        }

                                        String intercom_2_bdAddress = tempString.substring(0, 12);
                                        sendingString = tempString.substring(12);
                                        if (SenaNeoATData.this.bluetoothIntercomConnected[1].isDeviceChanged(intercom_2_bdAddress, intercom_2_link, intercom_2_indexPairingList, intercom_2_universalIntercom)) {
                                            SenaNeoATData.this.bluetoothIntercomConnectedPrevious[1].setDevice(SenaNeoATData.this.bluetoothIntercomConnected[1]);
                                            SenaNeoATData.this.bluetoothIntercomConnected[1].setDevice(intercom_2_bdAddress, intercom_2_link, intercom_2_indexPairingList, intercom_2_universalIntercom);
                                            isDeviceChanged = true;
                                        }
                                    }
                                }

                                // Only one change message is sent for status 6, however many slots
                                // changed.
                                SenaNeoATData.this.m_result_remote_control = 0;
                                if (isDeviceChanged) {
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }
                                break;
                            case 7:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 22 Exception");
                                }

                                int a2dSourceState = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (a2dSourceState != SenaNeoATData.this.sinkState) {
                                    SenaNeoATData.this.sinkState = a2dSourceState;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 8:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 23 Exception");
                                }

                                int cip_state = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);

                                // cipState is stored only when the new or the old value is 7 or 8
                                // and the two differ. Moves between other values are dropped, and
                                // the field keeps its old value. For example, 3 to 5 is ignored,
                                // while 3 to 7 and 7 to 5 are stored.
                                if((cip_state == 7 || cip_state == 8 || SenaNeoATData.this.cipState == 7 || SenaNeoATData.this.cipState == 8) && cip_state != SenaNeoATData.this.cipState){
                                    SenaNeoATData.this.cipState = cip_state;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);

                                    // Music sharing over mesh is stopped only on entering 7 or 8,
                                    // and only after the change message has been sent.
                                    if (SenaNeoATData.this.cipState == 7 || SenaNeoATData.this.cipState == 8) {
                                        SenaNeoATData.this.stopThreadMusicSharingMeshStarted();
                                    }
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 9:
                                if (dataWithoutStatusNumber.length() < 4) {
                                    throw new Exception("Remote Control Status 24 Exception");
                                }

                                // The frequency uses four hex digits, so "2A3C" gives 10812, and
                                // the stored range is 0 to 65535.
                                int fmRadioCurrentFrequency = Integer.parseInt(dataWithoutStatusNumber.substring(0, 4), 16);
                                if (fmRadioCurrentFrequency != SenaNeoATData.this.fmRadioCurrentFrequency) {
                                    SenaNeoATData.this.fmRadioCurrentFrequency = fmRadioCurrentFrequency;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(4);
                                break;
                            case 10:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 37 Exception");
                                }

                                int fmRadioSharingState = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (fmRadioSharingState != SenaNeoATData.this.fmRadioSharingState) {
                                    SenaNeoATData.this.fmRadioSharingState = fmRadioSharingState;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 11:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 25 Exception");
                                }

                                int ambientMode = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (ambientMode != SenaNeoATData.this.ambientMode) {
                                    SenaNeoATData.this.ambientMode = ambientMode;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 12:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 26 Exception");
                                }

                                int voiceRecognitionMode = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (voiceRecognitionMode != SenaNeoATData.this.voiceRecognitionMode) {
                                    SenaNeoATData.this.voiceRecognitionMode = voiceRecognitionMode;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 13:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 27 Exception");
                                }

                                int voiceRecognitionWCISMode = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (voiceRecognitionWCISMode != SenaNeoATData.this.voiceRecognitionWhatCanISayMode) {
                                    SenaNeoATData.this.voiceRecognitionWhatCanISayMode = voiceRecognitionWCISMode;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 14:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 28 Exception");
                                }

                                int gICState = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (gICState != SenaNeoATData.this.groupIntercomState) {
                                    SenaNeoATData.this.groupIntercomState = gICState;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 5:
                            case 16:
                            case 17:
                                // Seven comma separated volume values
                                int[] volumes = new int[7];
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if (commaIndex != 2) {
                                    throw new Exception("Remote Control Status 08 Exception");
                                }

                                volumes[0] = Integer.parseInt(dataWithoutStatusNumber.substring(0, commaIndex), 16);
                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if (commaIndex != 2) {
                                    throw new Exception("Remote Control Status 09 Exception");
                                }

                                volumes[1] = Integer.parseInt(dataWithoutStatusNumber.substring(0, commaIndex), 16);
                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if (commaIndex != 2) {
                                    throw new Exception("Remote Control Status 10 Exception");
                                }

                                volumes[2] = Integer.parseInt(dataWithoutStatusNumber.substring(0, commaIndex), 16);
                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if (commaIndex != 2) {
                                    throw new Exception("Remote Control Status 11 Exception");
                                }

                                volumes[3] = Integer.parseInt(dataWithoutStatusNumber.substring(0, commaIndex), 16);
                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if (commaIndex != 2) {
                                    throw new Exception("Remote Control Status 12 Exception");
                                }

                                volumes[4] = Integer.parseInt(dataWithoutStatusNumber.substring(0, commaIndex), 16);
                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if (commaIndex != 2) {
                                    throw new Exception("Remote Control Status 13 Exception");
                                }

                                volumes[5] = Integer.parseInt(dataWithoutStatusNumber.substring(0, commaIndex), 16);
                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 14 Exception");
                                }
                                volumes[6] = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);

                                sendingString = dataWithoutStatusNumber.substring(2);
                                SenaNeoATData.this.m_result_remote_control = 0;

                                if(SenaNeoATData.this.setVolumes(statusNumber, volumes)){
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }
                                break;
                            case 18:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 29 Exception");
                                }

                                int dspProcess = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (dspProcess != SenaNeoATData.this.dspProcess) {
                                    SenaNeoATData.this.dspProcess = dspProcess;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 19:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 30 Exception");
                                }

                                int avrcpStatus = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                // Any AVRCP status other than 1, 3 or 9 is stored as 1.
                                if (avrcpStatus != 1 && avrcpStatus != 3 && avrcpStatus != 9) {
                                    avrcpStatus = 1;
                                }
                                if (avrcpStatus != SenaNeoATData.this.avrcpStatus) {
                                    SenaNeoATData.this.avrcpStatus = avrcpStatus;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 20:
                                // Link and pairing-list index are passed one higher than the
                                // values stored in the previous slot, in the same form as the raw
                                // fields status 6 passes to isDeviceChanged. The universal flag is
                                // taken from the slot itself, so the 12-character address is the
                                // only input taken from the data.
                                int previousIndexLink = SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].indexLink + 1;
                                int previousIndexPairingList = SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].indexPairingList + 1;
                                int previousUniversalIntercom = SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].universalIntercom;
                                if (dataWithoutStatusNumber.length() < 12) {
                                    throw new Exception("Remote Control Status 21 Exception");
                                }

                                String previousBDAddress = dataWithoutStatusNumber.substring(0, 12);
                                // On an address change the previous slot keeps the new address and
                                // takes its pairing-list index from the first equal entry of
                                // pairingListIntercomDevices. With no match it gets link 0 and
                                // index -1. The universal flag is set to NOT_UNIVERSAL_INTERCOM
                                // either way, and a change message is sent whether or not a match
                                // was found.
                                if (SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].isDeviceChanged(previousBDAddress, previousIndexLink, previousIndexPairingList, previousUniversalIntercom)) {
                                    SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].setDeviceBDAddress(previousBDAddress);
                                    boolean isPairingListEqual = false;
                                    for(int i = 0; i < SenaNeoATData.this.pairingListIntercomDevices.size(); i++){
                                        if(SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].equals(SenaNeoATData.this.pairingListIntercomDevices.get(i))){
                                            SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].indexPairingList = i;
                                            SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].universalIntercom = SenaNeoATBluetoothIntercomDevice.NOT_UNIVERSAL_INTERCOM;
                                            isPairingListEqual = true;
                                            break;
                                        }
                                    }
                                    if(!isPairingListEqual){
                                        SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].indexLink = 0;
                                        SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].indexPairingList = -1;
                                        SenaNeoATData.this.bluetoothIntercomConnectedPrevious[0].universalIntercom = SenaNeoATBluetoothIntercomDevice.NOT_UNIVERSAL_INTERCOM;
                                    }
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(12);
                                break;
                            case 21:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 28 Exception");
                                }

                                // Status 21 only checks for two characters and skips them. Nothing
                                // is stored and no message is sent.
                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 22:
                                if (senaNeoData == null) {
                                    throw new Exception("Remote Control Status 28-1 Exception");
                                }

                                // The same status 22 byte is stored as the mic mute state when
                                // isThisSFs is true, and as the aux streaming state otherwise.
                                // Status 22 fails when SenaNeoData.getData() returned null.
                                if (senaNeoData.isThisSFs()) {
                                    if (dataWithoutStatusNumber.length() < 2) {
                                        throw new Exception("Remote Control Status 28 Exception");
                                    }

                                    int audioInputState = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                    if (audioInputState != SenaNeoATData.this.micMuteState) {
                                        SenaNeoATData.this.micMuteState = audioInputState;
                                        SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                    }

                                    sendingString = dataWithoutStatusNumber.substring(2);
                                } else {
                                    if (dataWithoutStatusNumber.length() < 2) {
                                        throw new Exception("Remote Control Status 28 Exception");
                                    }

                                    int audioInputState = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                    if (audioInputState != SenaNeoATData.this.auxStreamingState) {
                                        SenaNeoATData.this.auxStreamingState = audioInputState;
                                        SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                    }

                                    sendingString = dataWithoutStatusNumber.substring(2);
                                }
                                break;
                            case 23:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 38 Exception");
                                }

                                int multitaskingState = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (multitaskingState != SenaNeoATData.this.multitaskingState) {
                                    SenaNeoATData.this.multitaskingState = multitaskingState;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 24:
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if (commaIndex != 2) {
                                    throw new Exception("Remote Control Status 39 Exception");
                                }

                                int a2dpState1 = Integer.parseInt(dataWithoutStatusNumber.substring(0, commaIndex), 16);
                                // Each A2DP slot notifies on its own, so a report can send two
                                // messages. The first slot is stored even if the second field then
                                // fails.
                                if (a2dpState1 != SenaNeoATData.this.a2dpState[0]) {
                                    SenaNeoATData.this.a2dpState[0] = a2dpState1;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 39 Exception");
                                }

                                int a2dpState2 = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (a2dpState2 != SenaNeoATData.this.a2dpState[1]) {
                                    SenaNeoATData.this.a2dpState[1] = a2dpState2;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 32:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 31 Exception");
                                }

                                int meshIntercomActiveState = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (meshIntercomActiveState != SenaNeoATData.this.meshIntercomState) {
                                    SenaNeoATData.this.meshIntercomState = meshIntercomActiveState;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 33:
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if (commaIndex != 2) {
                                    throw new Exception("Remote Control Status 07 Exception");
                                }
                                int meshIntercomMode = Integer.parseInt(dataWithoutStatusNumber.substring(0, commaIndex), 16);

                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);
                                commaIndex = dataWithoutStatusNumber.indexOf(',');
                                if(commaIndex != 2){
                                    throw new Exception("Remote Control Status 07 Exception");
                                }
                                int meshIntercomPrivateParty = Integer.parseInt(dataWithoutStatusNumber.substring(0, commaIndex), 16);

                                dataWithoutStatusNumber = dataWithoutStatusNumber.substring(commaIndex + 1);

                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 32 Exception");
                                }

                                int meshIntercomAllowGuest = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                // The three mesh fields are compared and stored together, giving
                                // one change message for any difference. The middle field is kept
                                // in meshIntercomPrivateCreator.
                                if(meshIntercomMode != SenaNeoATData.this.meshIntercomMode || meshIntercomPrivateParty != SenaNeoATData.this.meshIntercomPrivateCreator || meshIntercomAllowGuest != SenaNeoATData.this.meshIntercomAllowGuest){
                                    SenaNeoATData.this.meshIntercomMode = meshIntercomMode;
                                    SenaNeoATData.this.meshIntercomPrivateCreator = meshIntercomPrivateParty;
                                    SenaNeoATData.this.meshIntercomAllowGuest = meshIntercomAllowGuest;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 34:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 33 Exception");
                                }

                                int meshIntercomMic = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (meshIntercomMic != SenaNeoATData.this.meshIntercomMic) {
                                    SenaNeoATData.this.meshIntercomMic = meshIntercomMic;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 35:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 34 Exception");
                                }

                                int meshCreateIndication = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (meshCreateIndication != SenaNeoATData.this.meshIntercomCreateInd) {
                                    SenaNeoATData.this.meshIntercomCreateInd = meshCreateIndication;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 36:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 35 Exception");
                                }

                                int meshJoinRequest = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (meshJoinRequest != SenaNeoATData.this.meshIntercomJoinReq) {
                                    SenaNeoATData.this.meshIntercomJoinReq = meshJoinRequest;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 37:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 36 Exception");
                                }

                                int meshnextMode = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (meshnextMode != SenaNeoATData.this.meshIntercomNextMode) {
                                    SenaNeoATData.this.meshIntercomNextMode = meshnextMode;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 38:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 37 Exception");
                                }

                                int meshMusicSharingStatus = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (meshMusicSharingStatus != SenaNeoATData.this.meshIntercomMusicSharingInd) {
                                    SenaNeoATData.this.meshIntercomMusicSharingInd = meshMusicSharingStatus;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 39:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 39 Exception");
                                }

                                int meshPublicChannel = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                // The public channel is stored one less than received, so "01"
                                // becomes 0 and "00" becomes -1.
                                meshPublicChannel--;
                                if (meshPublicChannel != SenaNeoATData.this.meshIntercomPublicChannel) {
                                    SenaNeoATData.this.meshIntercomPublicChannel = meshPublicChannel;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 40:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 39 Exception");
                                }

                                int mesh20Grouping = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (mesh20Grouping != SenaNeoATData.this.meshIntercom20MeshGrouping) {
                                    SenaNeoATData.this.meshIntercom20MeshGrouping = mesh20Grouping;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 41:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 39 Exception");
                                }

                                // Status 41 sends a change message on every report once two
                                // characters are present; no value is stored.
                                SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            case 48:
                                if (dataWithoutStatusNumber.length() < 2) {
                                    throw new Exception("Remote Control Status 38 Exception");
                                }

                                int ledLightsState = Integer.parseInt(dataWithoutStatusNumber.substring(0, 2), 16);
                                if (ledLightsState != SenaNeoATData.this.ledLightsState) {
                                    SenaNeoATData.this.ledLightsState = ledLightsState;
                                    SenaNeoATData.this.sendMessageOfRemoteControlStatusChange(statusNumber);
                                }

                                sendingString = dataWithoutStatusNumber.substring(2);
                                break;
                            // Statuses without a case, such as 15 or 25, return the whole input
                            // with the result still -1. m_status_remote_control already holds the
                            // mapped value at this point.
                            default:
                                // Unknown status: the input is returned unchanged
                                return sendingString;
                        }
                        // Every handled status ends with result 0. The returned string is the data
                        // after the consumed fields and is often empty.
                        SenaNeoATData.this.m_result_remote_control = 0;

                    }else {
                        // A payload shorter than two characters fails, since no status number can
                        // be read.
                        throw new Exception("Remote Control Status 00 Exception");
                    }

                }catch (Exception e){
                    // Every failure ends here with result 1 and a null return: thrown messages,
                    // bad hex, out-of-range substrings and a null pairing list alike. Fields
                    // already changed earlier in the same call keep their new values, and change
                    // messages already sent stand. For example, in status 2 the first call state
                    // can be stored before the second field fails.
                    e.printStackTrace();
                    SenaNeoATData.this.m_result_remote_control = 1;
                    sendingString = null;
                }
            }else {
                // A line without the prefix is returned unchanged with both results at -1.
                SenaNeoATData.this.m_result_remote_control = -1;
            }

            return sendingString;
        }
    }
}
