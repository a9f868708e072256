package com.cyteno.neo.data;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds FM radio, speed dial and volume values that ThreadConnect turns into AT commands.
 */
public class SenaNeoATData {
    /**
     * Indexed in parallel with speedDial. Slot i of both lists belongs to the same speed dial
     * entry.
     */
    public ArrayList<Integer> speedDialUserPSKey;
    public int speedDialValueLength;
    public int fmRadioUserPSKey;
    public int fmRadioValueLength;
    public ArrayList<String> speedDial;
    public int speedDialSize;
    /**
     * At most 10 presets fit in the set command built for status 27.
     */
    public ArrayList<Integer> fmRadioPresets = new ArrayList<Integer>();
    public int fmRadioCurrentFrequency;
    public int fmRadioCurrentPreset;
    public int fmRadioRDSAF;
    public int fmRadioRegion;
    public int volumeHeadset;
    public int volumeIntercom;
    public int volumeFMRadio;
    public int volumeMusic;
    public int volumeMix;
    public int volumeAux;
    public int volumeAmbient;
    public int volumeBackground;
    public int volumeUniversalIntercom;

    /**
     * Turns a status code into a queue of AT command strings and sends them one at a time.
     */
    public class ThreadConnect extends Thread {

        private ArrayList<String> m_str_commands;
        public ArrayList<Integer> m_idx_operations;
        public int m_idx_operation_current;
        public int m_status = 0;

        /**
         * Builds the commands for aStatus, starts the timeout watcher and sends the first command.
         * Statuses with nothing to send end right away with a result.
         */
        public void write(int aStatus) {
            SenaNeoData senaData = SenaNeoData.getData();

            // Only one watcher may run. The previous one is cancelled before a new command set
            // replaces the queue.
            if (threadInputStreamCheck != null) {
                threadInputStreamCheck.cancel();
                threadInputStreamCheck = null;
            }

            // The operation cursor is reset only when status 20 arrives with at least one
            // operation index.
            if (aStatus == 20 && m_idx_operations.size() > 0) {
                m_idx_operation_current = -1;
            }

            this.m_status = aStatus;
            setResult(-1, true);

            // Default timeout passed to the watcher. Cases that expect a quicker or slower reply
            // override it.
            int ri_timeout = 10000;
            // Commands still queued from an earlier status are dropped here.
            m_str_commands.clear();
            try {
                switch (aStatus) {
                    case 2:
                    case 6:
                        m_str_commands.add("AT+PD");
                        break;
                    case 1:
                        m_str_commands.add("AT+INFO");
                        ri_timeout = 1000;
                        break;
                    case 3:
                        // The longest timeout in this method is set for the scan command.
                        m_str_commands.add("AT+SCAN,30");
                        ri_timeout = 35000;
                        break;
                    case 4:
                        m_str_commands.add("AT+SCANSTOP");
                        break;
                    case 5:
                    case 7:
                        getATCommandGroupIntercom(m_str_commands);
                        break;
                    case 8:
                        m_str_commands.add("AT+NAME");
                        break;
                    case 9:
                    case 10:
                    case 31:
                        // The name is queued only while indexSenaProduct is in range. Otherwise
                        // the queue stays empty and the call ends with result 1.
                        if (senaData.indexSenaProduct > -1 && senaData.indexSenaProduct < senaData.senaProducts.size()) {
                            // Commas are stripped from the device name because "," separates AT
                            // arguments in these commands.
                            m_str_commands.add("AT+NAME," + SenaNeoData.removeComma(senaData.bluetoothDevice.deviceName));
                        }
                        break;
                    case 11:
                        m_str_commands.add("AT+CONNECT");
                        break;
                    case 12:
                        SenaNeoBluetoothDevice bdDevice = senaData.getBDAddressForCheckTest();
                        String strCheckDevice = "AT+TEST";
                        // With no device from getBDAddressForCheckTest, a bare "AT+TEST" is sent.
                        if (bdDevice != null)
                            strCheckDevice += "," + bdDevice.deviceBDAddress;
                        m_str_commands.add(strCheckDevice);
                        break;
                    case 14: {
                        for (int i = 0; i < senaData.deviceSettingCategories.size(); i++) {
                            SenaNeoDeviceSettingCategory category = senaData.deviceSettingCategories.get(i);
                            // Only categories of type 0 or 1 are read. For each value a store
                            // command comes before its get command, and empty or null commands are
                            // skipped.
                            if (category.type == 0 || category.type == 1) {
                                for (int j = 0; j < category.values.size(); j++) {
                                    String strCommand = category.values.get(j).getStoreATCommand();
                                    if (strCommand != null && strCommand.length() > 0)
                                        m_str_commands.add(strCommand);
                                    strCommand = category.values.get(j).getGetATCommand();
                                    if (strCommand != null && strCommand.length() > 0)
                                        m_str_commands.add(strCommand);
                                }
                            }
                        }

                        // FM radio and speed dial values are added only for products whose
                        // protocol type is 1, and only for the features the product has.
                        if (senaData.getTypeURLSizeProtocolForIndexSenaProduct().type == 1) {
                            // FM Radio values
                            if (senaData.isFMRadioAvailable()) {
                                String aStoreCommand = SenaNeoDeviceSettingValue.getStoreATCommandWith(fmRadioUserPSKey);
                                if (aStoreCommand != null && aStoreCommand.length() > 0)
                                    m_str_commands.add(aStoreCommand);
                                aStoreCommand = SenaNeoDeviceSettingValue.getGetATCommandWith(1, fmRadioUserPSKey, fmRadioValueLength);
                                if (aStoreCommand != null && aStoreCommand.length() > 0)
                                    m_str_commands.add(aStoreCommand);
                            }

                            // Speed dial values
                            if (senaData.isPhoneAvailable()) {
                                for (int i = 0; i < speedDialUserPSKey.size(); i++) {
                                    String aStoreCommand = SenaNeoDeviceSettingValue.getStoreATCommandWith(speedDialUserPSKey.get(i));
                                    if (aStoreCommand != null && aStoreCommand.length() > 0) {
                                        m_str_commands.add(aStoreCommand);
                                    }
                                    aStoreCommand = SenaNeoDeviceSettingValue.getGetATCommandWith(2, speedDialUserPSKey.get(i), speedDialValueLength);
                                    if (aStoreCommand != null && aStoreCommand.length() > 0)
                                        m_str_commands.add(aStoreCommand);
                                }
                            }
                        }

                        for (String command : m_str_commands) {
                        }
                        break;
                    }
                    case 13:
                    case 2003: {
                        // indexDeviceSettingCategory must be a valid index. An out-of-range index
                        // throws and ends in the catch below with result 1.
                        SenaNeoDeviceSettingCategory category = senaData.deviceSettingCategories.get(senaData.indexDeviceSettingCategory);
                        for (int i = 0; i < category.values.size(); i++) {
                            String strCommand = category.values.get(i).getStoreATCommand();
                            if (strCommand != null && strCommand.length() > 0)
                                m_str_commands.add(strCommand);
                            strCommand = category.values.get(i).getGetATCommand();
                            if (strCommand != null && strCommand.length() > 0)
                                m_str_commands.add(strCommand);
                        }
                        break;
                    }
                    case 15: {
                        SenaNeoDeviceSettingCategory category = senaData.deviceSettingCategories.get(senaData.indexDeviceSettingCategory);
                        // The value is found through the user PS key of the selected item, not by
                        // the item's position.
                        int settingValueIdx = category.getValueIndexWithUserPSKey(category.items.get(senaData.indexDeviceSettingItem).userPSKey);
                        SenaNeoDeviceSettingValue value = category.values.get(settingValueIdx);
                        String strCommand = value.getSetATCommand();
                        if (strCommand != null && strCommand.length() > 0)
                            m_str_commands.add(strCommand);
                        strCommand = value.getApplyATCommand();
                        if (strCommand != null && strCommand.length() > 0)
                            m_str_commands.add(strCommand);

                        // The value is reset only after its set and apply strings have been built.
                        value.initializeValue();
                        break;
                    }
                    case 16:
                        getATCommandPairingList(m_str_commands);
                        break;
                    case 17:
                        m_str_commands.add("AT+PDL");
                        break;
                    case 18: {
                        SenaNeoDeviceSettingCategory category = senaData.deviceSettingCategories.get(senaData.indexDeviceSettingCategory);
                        for (int i = 0; i < category.values.size(); i++) {
                            SenaNeoDeviceSettingValue value = category.values.get(i);
                            String strCommand = value.getSetATCommand();
                            if (strCommand != null && strCommand.length() > 0)
                                m_str_commands.add(strCommand);
                        }
                        // Unlike status 15, all set commands are queued first and all apply
                        // commands after them. Each value is initialized once its apply command is
                        // queued.
                        for (int i = 0; i < category.values.size(); i++) {
                            SenaNeoDeviceSettingValue value = category.values.get(i);
                            String strCommand = value.getApplyATCommand();
                            if (strCommand != null && strCommand.length() > 0)
                                m_str_commands.add(strCommand);
                            value.initializeValue();
                        }
                        break;
                    }
                    case 19:
                        ri_timeout = 10000;

                        for (int i = 0; i < senaData.deviceSettingCategoryStatus.values.size(); i++) {
                            String strStatusCommand;
                            if (senaData.deviceSettingCategoryStatus.items.size() > 0) {
                                // The timeout drops to 2000 as soon as one command starts with
                                // "AT+GET" and stays there for the rest of the loop. With no
                                // items, the status command is built from null.
                                strStatusCommand = senaData.deviceSettingCategoryStatus.values.get(i).getStatusCommand(senaData.deviceSettingCategoryStatus.items.get(0).name);
                                if (strStatusCommand.startsWith("AT+GET"))
                                    ri_timeout = 2000;
                            } else
                                strStatusCommand = senaData.deviceSettingCategoryStatus.values.get(i).getStatusCommand(null);
                            if (strStatusCommand != null && strStatusCommand.length() > 0)
                                m_str_commands.add(strStatusCommand);
                        }
                        break;
                    case 20: {
                        for (int j = 0; j < m_idx_operations.size(); j++) {
                            String strOperation = senaData.deviceSettingOperations.get(m_idx_operations.get(j)).command;
                            // Replace each "@xt" placeholder with the current date and time
                            while (strOperation.split("@").length > 1 && strOperation.indexOf("@xt") > -1) {
                                String[] arrayOperation = strOperation.split("@xt", 2);

                                Calendar aCal = Calendar.getInstance();
                                String strOperationDate = String.format("%02X%02X%02X%02X%02X%02X", aCal.get(Calendar.YEAR) - 2000,
                                        aCal.get(Calendar.MONTH) + 1, aCal.get(Calendar.DATE), aCal.get(Calendar.HOUR_OF_DAY),
                                        aCal.get(Calendar.MINUTE), aCal.get(Calendar.SECOND));
                                strOperation = arrayOperation[0] + strOperationDate;

                                if (arrayOperation.length > 1)
                                    strOperation += arrayOperation[1];
                            }
                            m_str_commands.add(strOperation);
                        }
                        break;
                    }
                    case 21:
                        // The product key command is sent only while indexProductKeys is in range,
                        // and only then is the timeout shortened to 1000.
                        if (senaData.indexProductKeys > -1 && senaData.indexProductKeys < senaData.productKeys.size()) {
                            m_str_commands.add(senaData.productKeys.get(senaData.indexProductKeys).getProductKeyCommand());
                            ri_timeout = 1000;
                        }
                        break;
                    case 22: {
                        String aCommand = SenaNeoDeviceSettingValue.getStoreATCommandWith(fmRadioUserPSKey);
                        if (aCommand != null && aCommand.length() > 0)
                            m_str_commands.add(aCommand);
                        aCommand = SenaNeoDeviceSettingValue.getGetATCommandWith(1, fmRadioUserPSKey, fmRadioValueLength);
                        if (aCommand != null && aCommand.length() > 0)
                            m_str_commands.add(aCommand);
                        break;
                    }
                    case 23:
                        // Bounded by speedDialSize, not by the list size as in status 14, so
                        // speedDialUserPSKey must hold at least speedDialSize keys.
                        for (int i = 0; i < speedDialSize; i++) {
                            String aCommand = SenaNeoDeviceSettingValue.getStoreATCommandWith(speedDialUserPSKey.get(i));
                            if (aCommand != null && aCommand.length() > 0)
                                m_str_commands.add(aCommand);
                            aCommand = SenaNeoDeviceSettingValue.getGetATCommandWith(2, speedDialUserPSKey.get(i), speedDialValueLength);
                            if (aCommand != null && aCommand.length() > 0)
                                m_str_commands.add(aCommand);
                        }
                        break;
                    case 27: {
                        // Fixed layout with fmRadioValueLength slots: [0] 0x66E9, [1] frequency,
                        // [2] current preset, [3..12] presets, [13] RDS AF, [14] region.
                        // fmRadioValueLength must be at least 15. More than 10 presets would
                        // overwrite slot 13 or overflow the array.
                        int[] ai_value = new int[fmRadioValueLength];
                        ai_value[0] = 0x66E9;
                        ai_value[1] = fmRadioCurrentFrequency;
                        ai_value[2] = fmRadioCurrentPreset;
                        for (int i = 0; i < fmRadioPresets.size(); i++)
                            ai_value[i + 3] = fmRadioPresets.get(i);
                        ai_value[13] = fmRadioRDSAF;
                        ai_value[14] = fmRadioRegion;
                        String aCommand = SenaNeoDeviceSettingValue.getSetATCommandWith(fmRadioUserPSKey, ai_value);
                        if (aCommand != null && aCommand.length() > 0)
                            m_str_commands.add(aCommand);
                        aCommand = SenaNeoDeviceSettingValue.getApplyATCommandWith(fmRadioUserPSKey);
                        if (aCommand != null && aCommand.length() > 0)
                            m_str_commands.add(aCommand);
                        // FM radio values are reset after the set and apply commands have been
                        // built from them.
                        initializeFMRadioValues(10);
                        break;
                    }
                    case 28:
                    case 29:
                    case 30: {
                        // Statuses 28, 29 and 30 map to speed dial slots 0, 1 and 2. For example,
                        // 29 gives 1.
                        int idx = aStatus - 28;
                        String aCommand = SenaNeoDeviceSettingValue.getSetATCommandWith(speedDialUserPSKey.get(idx), speedDial.get(idx));
                        if (aCommand != null && aCommand.length() > 0)
                            m_str_commands.add(aCommand);
                        aCommand = SenaNeoDeviceSettingValue.getApplyATCommandWith(speedDialUserPSKey.get(idx));
                        if (aCommand != null && aCommand.length() > 0)
                            m_str_commands.add(aCommand);
                        initializeSpeedDialValues(idx);
                        break;
                    }
                    case 32: {
                        // Status 32 takes the slot from the shared indexSpeedDial instead of from
                        // the status number.
                        int idx = SenaNeoData.getData().indexSpeedDial;
                        String aCommand = SenaNeoDeviceSettingValue.getSetATCommandWith(speedDialUserPSKey.get(idx), speedDial.get(idx));
                        if (aCommand != null && aCommand.length() > 0)
                            m_str_commands.add(aCommand);
                        aCommand = SenaNeoDeviceSettingValue.getApplyATCommandWith(speedDialUserPSKey.get(idx));
                        if (aCommand != null && aCommand.length() > 0)
                            m_str_commands.add(aCommand);
                        initializeSpeedDialValues(idx);
                        break;
                    }
                    default:
                        if (isStatusRemoteControlCommand(aStatus)) {
                            if (getRemoteControlCommandStringWithStatus(aStatus) != null) {
                                String aCommand = "AT+APPUI," + getRemoteControlCommandStringWithStatus(aStatus);
                                // Volumes are appended as two hex digits, for example 10 becomes
                                // "0A".
                                if (aStatus == 1005)
                                    aCommand += "," + String.format("%02X", volumeHeadset);
                                else if (aStatus == 1003)
                                    aCommand += "," + String.format("%02X", volumeIntercom);
                                else if (aStatus == 1004)
                                    aCommand += "," + String.format("%02X", volumeFMRadio);
                                else if (aStatus == 1006)
                                    aCommand += "," + String.format("%02X", volumeMusic);
                                else if (aStatus == 1007)
                                    aCommand += "," + String.format("%02X", volumeMix);
                                else if (aStatus == 1008) {
                                    // Status 1008 sends the background volume on SFs products and
                                    // the aux volume on others.
                                    if (senaData.isThisSFs())
                                        aCommand += "," + String.format("%02X", volumeBackground);
                                    else
                                        aCommand += "," + String.format("%02X", volumeAux);
                                } else if (aStatus == 1009) {
                                    // Status 1009 sends the universal intercom volume on SFs
                                    // products and the ambient volume on others.
                                    if (senaData.isThisSFs())
                                        aCommand += "," + String.format("%02X", volumeUniversalIntercom);
                                    else
                                        aCommand += "," + String.format("%02X", volumeAmbient);
                                }
                                m_str_commands.add(aCommand);
                            }
                            // The timeout is set even when no command string exists for the
                            // status, in which case nothing is sent.
                            if (aStatus == 1055)
                                ri_timeout = 3500;
                            else
                                ri_timeout = 1500;
                        } else if (isStatusRemoteControlStatus(aStatus)) {
                            if (aStatus == 2000) {
                                int[] ai_status = getRemoteControlStatus();
                                // One status query is queued per entry returned by
                                // getRemoteControlStatus.
                                for (int i = 0; i < ai_status.length; i++) {
                                    String aCommand;
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(ai_status[i]));
                                    m_str_commands.add(aCommand);
                                }
                            } else if (aStatus == 2001) {
                                String aCommand;
                                aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2105));
                                m_str_commands.add(aCommand);
                                aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2106));
                                m_str_commands.add(aCommand);
                                aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2107));
                                m_str_commands.add(aCommand);
                            } else if (aStatus == 2002) {
                                // The set of queried statuses depends on the product: protocol url
                                // "4", mesh 2.0 or later, or the rest. In the last group, 2130 is
                                // queried only when audio multitasking is available.
                                if (senaData.getTypeURLSizeProtocolForIndexSenaProduct().url.equals("4")) {
                                    String aCommand;
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2124));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2125));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2126));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2132));
                                    m_str_commands.add(aCommand);
                                } else if (senaData.isMesh20OrLater()) {
                                    String aCommand;
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2124));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2125));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2126));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2129));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2132));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2133));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2130));
                                    m_str_commands.add(aCommand);
                                } else {
                                    String aCommand;
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2124));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2125));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2126));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2127));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2128));
                                    m_str_commands.add(aCommand);
                                    aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2129));
                                    m_str_commands.add(aCommand);
                                    if (isAudioMultitaskingSettingAvailable()) {
                                        aCommand = String.format("AT+APPSTATUS,%02X", getStatusNumberWithRemoteControlStatus(2130));
                                        m_str_commands.add(aCommand);
                                    }
                                }
                            } else {
                                String aCommand;
                                int i_statusNumber = getStatusNumberWithRemoteControlStatus(aStatus);
                                // Statuses that map to -1 or 0xFF are not sent.
                                if (i_statusNumber != -1 && i_statusNumber != 0xFF) {
                                    aCommand = String.format("AT+APPSTATUS,%02X", i_statusNumber);
                                    m_str_commands.add(aCommand);
                                }
                            }
                            ri_timeout = 1500;
                        }
                        break;
                }
                // Only the first command is written here, and the rest stay queued in
                // m_str_commands. The watcher starts before the write so its timeout covers the
                // first reply. Status 20 goes through sendOperations instead, and no watcher is
                // started here.
                if (m_str_commands.size() > 0) {
                    if (m_status == 20) {
                        sendOperations();
                    } else {
                        threadInputStreamCheck = new ThreadInputStreamCheck(ri_timeout);
                        threadInputStreamCheck.start();

                        writeData(m_str_commands.get(0));
                        m_str_commands.remove(0);
                    }
                } else {
                    // An empty queue counts as result 0 only for status 14. Every other status
                    // with nothing to send ends with result 1.
                    if (m_status == 14) {
                        setResult(0, true);
                    } else {
                        setResult(1, true);
                    }
                }
            } catch (Exception e1) {
                // Any exception while building or writing, such as a bad index, is reported as
                // result 1.
                e1.printStackTrace();
                setResult(1, true);
            }
        }
    }

    /**
     * Shared by the outer object. write cancels and replaces it on every call.
     */
    ThreadInputStreamCheck threadInputStreamCheck;

}
