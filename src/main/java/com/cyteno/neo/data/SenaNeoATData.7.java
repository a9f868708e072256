package com.cyteno.neo.data;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SenaNeoATData {
    ThreadConnect threadConnect = null;
    ThreadInputStreamCheck threadInputStreamCheck;
    /**
     * Both connected arrays hold exactly two entries, and the methods below address them only by
     * index 0 and 1.
     */
    public SenaNeoATBluetoothIntercomDevice[] bluetoothIntercomConnected = {new SenaNeoATBluetoothIntercomDevice(), new SenaNeoATBluetoothIntercomDevice()};
    public SenaNeoATBluetoothIntercomDevice[] bluetoothIntercomConnectedPrevious = {new SenaNeoATBluetoothIntercomDevice(), new SenaNeoATBluetoothIntercomDevice()};
    public ArrayList<SenaNeoATBluetoothDeviceTested> testedDevices;
    public ArrayList<SenaNeoATIntercomDevice> pairingListIntercomDevices;
    public ArrayList<SenaNeoATIntercomDevice> pairingListIntercomDevicesEditing;

    /**
     * Returns six ints. Slots 0 to 2 flag an indexPairingList of 0, 1 or 2. Only when it is none
     * of those do slots 3 and 4 flag an indexLink of 0 or 1. Slot 5 counts the connected entries
     * for which isDeviceInitialized() is false, and only those entries set flags. Both entries may
     * flag the same slot, which stays 1. With entry 0 at indexPairingList 1, and entry 1 at
     * indexPairingList 7 and indexLink 0, the result is {0, 1, 0, 1, 0, 2}.
     */
    public int[] getBluetoothIntercomInfo() {
        int indexCount = 0;
        int[] info = new int[]{0, 0, 0, 0, 0, 0};
        if (!this.bluetoothIntercomConnected[0].isDeviceInitialized()) {
            indexCount = 1;
            if (this.bluetoothIntercomConnected[0].indexPairingList == 0) {
                info[0] = 1;
            } else if (this.bluetoothIntercomConnected[0].indexPairingList == 1) {
                info[1] = 1;
            } else if (this.bluetoothIntercomConnected[0].indexPairingList == 2) {
                info[2] = 1;
            } else if (this.bluetoothIntercomConnected[0].indexLink == 0) {
                info[3] = 1;
            } else if (this.bluetoothIntercomConnected[0].indexLink == 1) {
                info[4] = 1;
            }
        }
        if (!this.bluetoothIntercomConnected[1].isDeviceInitialized()) {
            indexCount++;
            if (this.bluetoothIntercomConnected[1].indexPairingList == 0) {
                info[0] = 1;
            } else if (this.bluetoothIntercomConnected[1].indexPairingList == 1) {
                info[1] = 1;
            } else if (this.bluetoothIntercomConnected[1].indexPairingList == 2) {
                info[2] = 1;
            } else if (this.bluetoothIntercomConnected[1].indexLink == 0) {
                info[3] = 1;
            } else if (this.bluetoothIntercomConnected[1].indexLink == 1) {
                info[4] = 1;
            }
        }
        info[5] = indexCount;
        return info;
    }

    public void setPairingListIntercomDevicesEditing() {
        SenaNeoData.getData();
        copyIntercomDevicesWithIntercomDevices(this.pairingListIntercomDevicesEditing, this.pairingListIntercomDevices, 0);
    }

    /**
     * For each of the two previous entries not reported as initialized, stores the position of the
     * non-empty pairing-list entry whose address matches ignoring case. If the address occurs more
     * than once, the last position wins. With no match, indexPairingList keeps its old value.
     * deviceBDAddress of such an entry must not be null.
     */
    public void setBluetoothIntercomConnectedPreviousIndexPairingListWithPairingListIntercomDevices() {
        SenaNeoData.getData();
        for (int i = 0; i < this.pairingListIntercomDevices.size(); i++) {
            SenaNeoATIntercomDevice intercomDevice = this.pairingListIntercomDevices.get(i);
            if (!intercomDevice.isEmpty()) {
                if (!this.bluetoothIntercomConnectedPrevious[0].isDeviceInitialized() && this.bluetoothIntercomConnectedPrevious[0].deviceBDAddress.equalsIgnoreCase(intercomDevice.deviceBDAddress)) {
                    this.bluetoothIntercomConnectedPrevious[0].indexPairingList = i;
                }
                if (!this.bluetoothIntercomConnectedPrevious[1].isDeviceInitialized() && this.bluetoothIntercomConnectedPrevious[1].deviceBDAddress.equalsIgnoreCase(intercomDevice.deviceBDAddress)) {
                    this.bluetoothIntercomConnectedPrevious[1].indexPairingList = i;
                }
            }
        }
    }

    /**
     * Replaces this device's SPM record with one built from the current pairing list and puts it
     * at the front, so spmRecordIndex 0 points at it afterwards.
     */
    public void updateSPMRecordsWithPairingListIntercomDevices() {
        SenaNeoData data = SenaNeoData.getData();
        int spmRecordIndex = data.getSPMRecordIndexForBluetoothDevice();
        if (spmRecordIndex > -1 && spmRecordIndex < data.spmRecords.size()) {
            data.spmRecords.remove(spmRecordIndex);
        }
        SenaNeoSPMRecord spmRecord = new SenaNeoSPMRecord();
        data.setSPMDeviceFromBluetoothDevice(spmRecord);
        // Every pairing-list position gets an SPM device, empty ones included, so positions in the
        // record match positions in the list.
        for (int i = 0; i < this.pairingListIntercomDevices.size(); i++) {
            SenaNeoSPMDevice spmDevice = new SenaNeoSPMDevice();
            setSPMDeviceFromPairingListIntercomDeviceAt(spmDevice, i);
            spmRecord.pairingList.add(spmDevice);
        }
        data.spmRecords.add(0, spmRecord);
        data.spmRecordIndex = 0;
        // The database write runs on its own thread and reads pairingListIntercomDevices when it
        // runs, not a copy taken here. saveSPMRecords below does not wait for it. Empty entries
        // are not written, and each entry is written with its list position.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SenaNeoData data = SenaNeoData.getData();
                for (int i = 0; i < SenaNeoATData.this.pairingListIntercomDevices.size(); i++) {
                    if (!SenaNeoATData.this.pairingListIntercomDevices.get(i).isEmpty()) {
                        data.dbHelper.insertData(SenaNeoATData.this.pairingListIntercomDevices.get(i), i);
                    }
                }
            }
        }).start();
        data.saveSPMRecords();
    }

    /**
     * Returns false and leaves the editing list untouched when this device has no SPM record.
     * Otherwise the editing list is replaced by copies of the record's pairing list.
     */
    public boolean updatePairingListIntercomDevicesEditingWithSPMRecords() {
        SenaNeoData data = SenaNeoData.getData();
        int spmRecordIndex2 = data.getSPMRecordIndexForBluetoothDevice();
        SenaNeoSPMRecord spmRecord = null;
        if (spmRecordIndex2 > -1 && spmRecordIndex2 < data.spmRecords.size()) {
            spmRecord = data.spmRecords.get(spmRecordIndex2);
        }
        if (spmRecord == null) {
            return false;
        }
        this.pairingListIntercomDevicesEditing.clear();
        for (int i = 0; i < spmRecord.pairingList.size(); i++) {
            SenaNeoATIntercomDevice aTIntercomDevice = new SenaNeoATIntercomDevice();
            aTIntercomDevice.copyWithSPMDevice(spmRecord.pairingList.get(i));
            this.pairingListIntercomDevicesEditing.add(aTIntercomDevice);
        }
        return true;
    }

    /**
     * Returns -1 for a null or empty address and for an address not in testedDevices. Matching is
     * exact and case-sensitive.
     */
    public int getTestStatusOfTestedDeviceWithBDAddress(SenaNeoBluetoothDevice device) {
        if (device.deviceBDAddress == null || device.deviceBDAddress.length() < 1) {
            return -1;
        }
        for (int i = 0; i < this.testedDevices.size(); i++) {
            if (device.deviceBDAddress.equals(this.testedDevices.get(i).deviceBDAddress)) {
                return this.testedDevices.get(i).testStatus;
            }
        }
        return -1;
    }

    /**
     * Same lookup rules as getTestStatusOfTestedDeviceWithBDAddress, returning the position
     * instead.
     */
    public int getIndexOfTestedDeviceWithBDAddress(SenaNeoBluetoothDevice device) {
        if (device.deviceBDAddress == null || device.deviceBDAddress.length() < 1) {
            return -1;
        }
        for (int i = 0; i < this.testedDevices.size(); i++) {
            if (device.deviceBDAddress.equals(this.testedDevices.get(i).deviceBDAddress)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the address is null, empty or not found.
     */
    public String getTestedDeviceNameWithBDAddress(SenaNeoBluetoothDevice device) {
        int index = getIndexOfTestedDeviceWithBDAddress(device);
        if (index == -1) {
            return null;
        }
        return this.testedDevices.get(index).deviceName;
    }

    /**
     * testedDevices is kept in ascending order of deviceBDAddress by String.compareTo, which is
     * case-sensitive. The scan stops at the first larger address and inserts there: with "A" and
     * "C" stored, a new "B" goes in at index 1 and 1 is returned. An existing entry is refreshed
     * with copyWith and its testStatus is not set here. A new entry starts with testStatus 0.
     * device.deviceBDAddress must not be null.
     */
    public int setTestedDeviceWithBluetoothDevice(SenaNeoBluetoothDevice device) {
        int i = 0;
        while (i < this.testedDevices.size()) {
            int result = device.deviceBDAddress.compareTo(this.testedDevices.get(i).deviceBDAddress);
            if (result == 0) {
                this.testedDevices.get(i).copyWith(device);
                return i;
            } else if (result < 0) {
                SenaNeoATBluetoothDeviceTested tested = new SenaNeoATBluetoothDeviceTested();
                tested.copyWith(device);
                tested.testStatus = 0;
                this.testedDevices.add(i, tested);
                return i;
            } else {
                i++;
            }
        }
        SenaNeoATBluetoothDeviceTested tested2 = new SenaNeoATBluetoothDeviceTested();
        tested2.copyWith(device);
        tested2.testStatus = 0;
        this.testedDevices.add(i, tested2);
        return i;
    }

    /**
     * Same sorted insert-or-update as setTestedDeviceWithBluetoothDevice, but testStatus is
     * written for both existing and new entries.
     */
    public int setTestedDeviceTestStatusWithBluetoothDevice(SenaNeoBluetoothDevice device, int testStatus) {
        int i = 0;
        while (i < this.testedDevices.size()) {
            int result = device.deviceBDAddress.compareTo(this.testedDevices.get(i).deviceBDAddress);
            if (result == 0) {
                this.testedDevices.get(i).copyWith(device);
                this.testedDevices.get(i).testStatus = testStatus;
                return i;
            } else if (result < 0) {
                SenaNeoATBluetoothDeviceTested tested = new SenaNeoATBluetoothDeviceTested();
                tested.copyWith(device);
                tested.testStatus = testStatus;
                this.testedDevices.add(i, tested);
                return i;
            } else {
                i++;
            }
        }
        SenaNeoATBluetoothDeviceTested tested2 = new SenaNeoATBluetoothDeviceTested();
        tested2.copyWith(device);
        tested2.testStatus = testStatus;
        this.testedDevices.add(i, tested2);
        return i;
    }

    /**
     * Drops every comma and keeps the rest in order, so "12,34,,5" gives "12345" and "," gives an
     * empty string rather than null. Null or empty input returns null. On any exception the text
     * gathered so far is returned.
     */
    public static String removeComma(String dst) {
        if (dst == null || dst.length() < 1) {
            return null;
        }
        int i = 0;
        String dst2 = "";
        try {
            while (true) {
                int comma_idx = dst.indexOf(',', i);
                if (comma_idx == -1) {
                    return dst2 + dst.substring(i);
                }
                // A comma right at i adds nothing, so a run of commas is skipped one at a time.
                if (i == comma_idx) {
                    i++;
                } else {
                    dst2 = dst2 + dst.substring(i, comma_idx);
                    i = comma_idx + 1;
                }
            }
        } catch (Exception e) {
            return dst2;
        }
    }

    /**
     * Maps modes 1001 to 1089 to four-digit hex command strings and returns null for any other
     * mode. 1054 and 1086 share "0906". 1060 and 1087 are the only modes that return the initial
     * value. Letter case of the hex digits differs between entries and is returned as written.
     */
    public static String getRemoteControlCommandStringWithStatus(int mode) {
        String result = "090c";
        switch (mode) {
            case 1001:
                result = "0101";
                break;
            case 1002:
                result = "0102";
                break;
            case 1003:
                result = "0103";
                break;
            case 1004:
                result = "0104";
                break;
            case 1005:
                result = "0105";
                break;
            case 1006:
                result = "0106";
                break;
            case 1007:
                result = "0107";
                break;
            case 1008:
                result = "0108";
                break;
            case 1009:
                result = "0109";
                break;
            case 1010:
                result = "0204";
                break;
            case 1011:
                result = "0301";
                break;
            case 1012:
                result = "0302";
                break;
            case 1013:
                result = "0303";
                break;
            case 1014:
                result = "0304";
                break;
            case 1015:
                result = "0305";
                break;
            case 1016:
                result = "0401";
                break;
            case 1017:
                result = "0402";
                break;
            case 1018:
                result = "0403";
                break;
            case 1019:
                result = "0404";
                break;
            case 1020:
                result = "0405";
                break;
            case 1021:
                result = "0406";
                break;
            case 1022:
                result = "0407";
                break;
            case 1023:
                result = "0408";
                break;
            case 1024:
                result = "0409";
                break;
            case 1025:
                result = "040a";
                break;
            case 1026:
                result = "040b";
                break;
            case 1027:
                result = "0501";
                break;
            case 1028:
                result = "0502";
                break;
            case 1029:
                result = "0503";
                break;
            case 1030:
                result = "0504";
                break;
            case 1031:
                result = "0505";
                break;
            case 1032:
                result = "0506";
                break;
            case 1033:
                result = "0701";
                break;
            case 1034:
                result = "0702";
                break;
            case 1035:
                result = "0705";
                break;
            case 1036:
                result = "0706";
                break;
            case 1037:
                result = "0708";
                break;
            case 1038:
                result = "0709";
                break;
            case 1039:
                result = "070a";
                break;
            case 1040:
                result = "070b";
                break;
            case 1041:
                result = "070c";
                break;
            case 1042:
                result = "070d";
                break;
            case 1043:
                result = "070e";
                break;
            case 1044:
                result = "070f";
                break;
            case 1045:
                result = "0710";
                break;
            case 1046:
                result = "0711";
                break;
            case 1047:
                result = "0712";
                break;
            case 1048:
                result = "0713";
                break;
            case 1049:
                result = "0901";
                break;
            case 1050:
                result = "0902";
                break;
            case 1051:
                result = "0903";
                break;
            case 1052:
                result = "0904";
                break;
            case 1053:
                result = "0905";
                break;
            case 1054:
            case 1086:
                result = "0906";
                break;
            case 1055:
                result = "0907";
                break;
            case 1056:
                result = "0908";
                break;
            case 1057:
                result = "0909";
                break;
            case 1058:
                result = "090a";
                break;
            case 1059:
                result = "090b";
                break;
            case 1060:
            case 1087:
                // keeps the initial "090c"
                break;
            case 1061:
                result = "090d";
                break;
            case 1062:
                result = "0a01";
                break;
            case 1063:
                result = "0a02";
                break;
            case 1064:
                result = "010A";
                break;
            case 1065:
                result = "0b01";
                break;
            case 1066:
                result = "0c01";
                break;
            case 1067:
                result = "010C";
                break;
            case 1068:
                result = "010D";
                break;
            case 1069:
                result = "0703";
                break;
            case 1070:
                result = "0704";
                break;
            case 1071:
                result = "090e";
                break;
            case 1072:
                result = "090f";
                break;
            case 1073:
                result = "0d01";
                break;
            case 1074:
                result = "0d02";
                break;
            case 1075:
                result = "0d03";
                break;
            case 1076:
                result = "0d04";
                break;
            case 1077:
                result = "0910";
                break;
            case 1078:
                result = "0911";
                break;
            case 1079:
                result = "0912";
                break;
            case 1080:
                result = "0913";
                break;
            case 1081:
                result = "0914";
                break;
            case 1082:
                result = "0915";
                break;
            case 1083:
                result = "0916";
                break;
            case 1084:
                result = "0917";
                break;
            case 1085:
                result = "0918";
                break;
            case 1088:
                result = "0919";
                break;
            case 1089:
                result = "091a";
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Maps status numbers to codes from 2101 to 2134, and anything not listed to -1. The numbers
     * have gaps and the codes are not in the same order: 6 gives 2108 while 16 gives 2106.
     * getStatusNumberWithRemoteControlStatus holds the reverse table, so the two have to be edited
     * together.
     */
    public static int getRemoteControlStatusWithStatusNumber(int statusNumber) {
        int status = -1;
        switch (statusNumber) {
            case 1:
                status = 2101;
                break;
            case 2:
                status = 2102;
                break;
            case 3:
                status = 2103;
                break;
            case 4:
                status = 2104;
                break;
            case 5:
                status = 2105;
                break;
            case 6:
                status = 2108;
                break;
            case 7:
                status = 2109;
                break;
            case 8:
                status = 2110;
                break;
            case 9:
                status = 2111;
                break;
            case 10:
                status = 2112;
                break;
            case 11:
                status = 2113;
                break;
            case 12:
                status = 2114;
                break;
            case 13:
                status = 2115;
                break;
            case 14:
                status = 2116;
                break;
            case 16:
                status = 2106;
                break;
            case 17:
                status = 2107;
                break;
            case 18:
                status = 2121;
                break;
            case 19:
                status = 2122;
                break;
            case 20:
                status = 2123;
                break;
            case 21:
                status = 2117;
                break;
            case 22:
                status = 2118;
                break;
            case 23:
                status = 2119;
                break;
            case 24:
                status = 2120;
                break;
            case 32:
                status = 2124;
                break;
            case 33:
                status = 2125;
                break;
            case 34:
                status = 2126;
                break;
            case 35:
                status = 2127;
                break;
            case 36:
                status = 2128;
                break;
            case 37:
                status = 2129;
                break;
            case 38:
                status = 2130;
                break;
            case 39:
                status = 2132;
                break;
            case 40:
                status = 2133;
                break;
            case 41:
                status = 2134;
                break;
            case 48:
                status = 2131;
                break;
        }
        return status;
    }

    /**
     * Reverse of getRemoteControlStatusWithStatusNumber: 2106 gives 16. Unlisted codes give -1.
     */
    public static int getStatusNumberWithRemoteControlStatus(int status) {
        int result = -1;
        switch (status) {
            case 2101:
                result = 1;
                break;
            case 2102:
                result = 2;
                break;
            case 2103:
                result = 3;
                break;
            case 2104:
                result = 4;
                break;
            case 2105:
                result = 5;
                break;
            case 2106:
                result = 16;
                break;
            case 2107:
                result = 17;
                break;
            case 2108:
                result = 6;
                break;
            case 2109:
                result = 7;
                break;
            case 2110:
                result = 8;
                break;
            case 2111:
                result = 9;
                break;
            case 2112:
                result = 10;
                break;
            case 2113:
                result = 11;
                break;
            case 2114:
                result = 12;
                break;
            case 2115:
                result = 13;
                break;
            case 2116:
                result = 14;
                break;
            case 2117:
                result = 21;
                break;
            case 2118:
                result = 22;
                break;
            case 2119:
                result = 23;
                break;
            case 2120:
                result = 24;
                break;
            case 2121:
                result = 18;
                break;
            case 2122:
                result = 19;
                break;
            case 2123:
                result = 20;
                break;
            case 2124:
                result = 32;
                break;
            case 2125:
                result = 33;
                break;
            case 2126:
                result = 34;
                break;
            case 2127:
                result = 35;
                break;
            case 2128:
                result = 36;
                break;
            case 2129:
                result = 37;
                break;
            case 2130:
                result = 38;
                break;
            case 2131:
                result = 48;
                break;
            case 2132:
                result = 39;
                break;
            case 2133:
                result = 40;
                break;
        }
        return result;
    }

    public boolean isAuxOn() {
        return false;
    }

    public class ThreadConnect extends Thread {
        /**
         * These match the values sendOperations passes to setResult: 0 when all commands went out,
         * 1 on an exception, and -1 while no result is set yet.
         */
        public static final int BLUETOOTH_COMMAND_RESULT_ERROR = 1;
        public static final int BLUETOOTH_COMMAND_RESULT_NONE = -1;
        public static final int BLUETOOTH_COMMAND_RESULT_OK = 0;
        public static final int BLUETOOTH_COMMAND_TIMEOUT = 10000;
        public static final int BLUETOOTH_COMMAND_TIMEOUT_AT_GET_STATUS = 2000;
        public static final int BLUETOOTH_COMMAND_TIMEOUT_AUTO_CONNECT = 1000;
        public static final int BLUETOOTH_COMMAND_TIMEOUT_PRODUCT_KEY = 1000;
        public static final int BLUETOOTH_COMMAND_TIMEOUT_REMOTE_CONTROL_COMMAND = 1500;
        public static final int BLUETOOTH_COMMAND_TIMEOUT_REMOTE_CONTROL_COMMAND_PRIVATE_CREATE_JOIN = 3500;
        public static final int BLUETOOTH_COMMAND_TIMEOUT_REMOTE_CONTROL_STATUS = 1500;
        public static final int BLUETOOTH_COMMAND_TIMEOUT_SCAN = 35000;
        public int m_idx_operation_current;
        public ArrayList<Integer> m_idx_operations;
        private InputStream m_input_stream;
        private OutputStream m_output_stream;
        private BluetoothSocket m_socket;
        private ArrayList<String> m_str_commands;
        public int m_status = 0;
        public int m_result = 0;

        public ThreadConnect(BluetoothSocket socket) {
            this.m_socket = socket;
            OutputStream tmpOut = null;
            InputStream tmpIn = null;
            // If either getter throws, the exception is swallowed and that stream, and any not yet
            // fetched, stays null. The input stream is fetched first.
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }
            this.m_input_stream = tmpIn;
            this.m_output_stream = tmpOut;
            this.m_status = 0;
            this.m_str_commands = new ArrayList<>();
            initializeOperations();
        }

        public void initializeOperations() {
            if (this.m_idx_operations == null) {
                this.m_idx_operations = new ArrayList<>();
            } else {
                this.m_idx_operations.clear();
            }
            // Starting at -1 lets the first increment in sendOperations land on index 0.
            this.m_idx_operation_current = -1;
        }

        /**
         * Sends queued commands in order, pairing the head of m_str_commands with the next entry
         * of m_idx_operations, so both lists must be filled in step. Each pass advances
         * m_idx_operation_current by one and removes the sent command. The result ends as 0 when
         * every command went out without waiting for a reply, 1 when any exception occurs, and
         * stays -1 when the loop stops to wait for a response.
         */
        public void sendOperations() {
            setResult(-1, false);
            SenaNeoData data = SenaNeoData.getData();
            int idx_operation = -1;
            try {
                boolean completed = true;
                while (true) {
                    if (this.m_str_commands.size() <= 0) {
                        break;
                    }
                    boolean do_check_input = false;
                    this.m_idx_operation_current++;
                    if (this.m_idx_operation_current <= -1 || this.m_idx_operation_current >= this.m_idx_operations.size()) {
                        idx_operation = -1;
                    } else {
                        idx_operation = this.m_idx_operations.get(this.m_idx_operation_current).intValue();
                    }
                    // A cursor past the end of m_idx_operations, or an index outside
                    // deviceSettingOperations, aborts the whole batch through the catch with
                    // result 1.
                    if (idx_operation <= -1 || idx_operation >= data.deviceSettingOperations.size()) {
                        throw new Exception("No Opertation Exception");
                    }
                    SenaNeoDeviceSettingOperation operation = data.deviceSettingOperations.get(idx_operation);
                    if (!(operation.responseOK == null || operation.responseOK.length() < 1)) {
                        do_check_input = true;
                    }
                    // An operation with a non-empty responseOK ends this call. The input checker
                    // is started before the command is written, so it is already running when the
                    // reply comes. The remaining commands stay queued and the cursor stays on this
                    // operation, so the next call moves on to the next pair. completed stays
                    // false, so no OK result is set and setActionCalled is not called for it here.
                    if (do_check_input) {
                        if (operation.interval > 0) {
                            SenaNeoATData.this.threadInputStreamCheck = new ThreadInputStreamCheck(operation.interval);
                        } else {
                            SenaNeoATData.this.threadInputStreamCheck = new ThreadInputStreamCheck();
                        }
                        SenaNeoATData.this.threadInputStreamCheck.start();
                        writeData(this.m_str_commands.get(0));
                        this.m_str_commands.remove(0);
                        completed = false;
                        break;
                    }
                    writeData(this.m_str_commands.get(0));
                    this.m_str_commands.remove(0);
                    data.setActionCalled(idx_operation);
                    // After the last command is sent, initializeOperations on threadConnect clears
                    // its operation indices and puts its cursor back to -1, ready for the next
                    // batch.
                    if (this.m_str_commands.size() < 1) {
                        SenaNeoATData.this.threadConnect.initializeOperations();
                    }
                    // The interval is a pause before the next command; an interrupted sleep ends
                    // the batch with result 1.
                    if (operation.interval > 0) {
                        sleep(operation.interval);
                    }
                    if (operation.commandMessage != null && operation.commandMessage.length() > 0) {
                        setResult(-1, true);
                    }
                }
                if (completed) {
                    setResult(0, true);
                }
            } catch (Exception e) {
                setResult(1, true);
            }
        }
    }
}
