package com.cyteno.neo.data;

import android.bluetooth.BluetoothSocket;
import android.os.Message;
import android.util.Log;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SenaNeoATData {

    ThreadConnect threadConnect;


    ThreadInputStreamCheck threadInputStreamCheck;
    public ArrayList<SenaNeoATIntercomDevice> scannedDevices;

    public SenaNeoATIntercomSetting intercomSetting;
    public ArrayList<SenaNeoATIntercomDevice> pairingListIntercomDevices;
    public int  m_status_remote_control;
    public int  m_result_remote_control;

    public int  fmRadioUserPSKey;
    public ArrayList<Integer> speedDialUserPSKey;

    /*
     * Reads AT responses from the device and handles each reply according to the
     * operation currently given by m_status.
     */
    public class ThreadConnect extends Thread {
        public int m_status = 0;
        public int m_result = 0;

        private BluetoothSocket m_socket;
        private InputStream     m_input_stream;
        private OutputStream    m_output_stream;

        private ArrayList<String>  m_str_commands;
        public  ArrayList<Integer> m_idx_operations;
        public  int                m_idx_operation_current;

        @Override
        public void run(){
            final SenaNeoData data = SenaNeoData.getData();

            Log.i("zo","ThreadConnect run: write(BLUETOOTH_CONNECTED_GET_INFO)");

            byte[] buffer = new byte[1024];
            int bytes;

            try {
                sleep(1000);
            }
            catch (Exception e) {}


            write(1);

            readLoop:
            while (true) {
                try {
                    bytes = m_input_stream.read(buffer);

                    if (bytes < 1) {
                        continue;
                    }

                    if (threadInputStreamCheck != null) {
                        threadInputStreamCheck.cancel();
                        threadInputStreamCheck = null;
                    }

                    String str = new String(buffer, 0, bytes, "UTF-8");

                    Log.i("zo","<<<<<< ThreadConnect Buffer AT]"+str+"["+m_status+"]"+bytes);

                    String strHexa= "";
                    for (int i=0; i<bytes; i++) {
                        strHexa += String.format("%02X",buffer[i]);
                        if((i%16)==15) strHexa += "\n"; else strHexa += " ";
                    }
                    Log.i("zo",strHexa);

                    while (data.getTypeURLSizeProtocolForIndexSenaProduct().type == 1) {
                        str = parseRemoteControlString(str);

                        if (m_result_remote_control == 0) {
                            if (m_status == m_status_remote_control) {
                                setResult(0,true);
                            }
                            else {
                                if (m_status == 2000 ||
                                        m_status == 2001 ||
                                        m_status == 2002
                                ) {
                                    threadInputStreamCheck = new ThreadInputStreamCheck(1500);
                                    threadInputStreamCheck.start();
                                }
                                else {
                                    if (isStatusRemoteControlCommand(m_status)) {
                                        threadInputStreamCheck = new ThreadInputStreamCheck(1500);
                                        threadInputStreamCheck.start();
                                    }
                                }
                            }

                            if (m_str_commands.size() > 0) {
                                threadInputStreamCheck = new ThreadInputStreamCheck();
                                threadInputStreamCheck.start();
                                writeData(m_str_commands.get(0));
                                m_str_commands.remove(0);
                            }
                            else {
                                if (threadConnect.m_status == 2000) {
                                    if (data.deviceSettingCategoryStatus.values.size() > 0) {
                                        threadConnect.write(19);
                                    }

                                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001,null);
                                    SenaNeoData.getData().setBluetoothAutoConnectStatus(16,true);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            syncSPMRecordsAndPairingList();
                                        }
                                    },1000);
                                }
                            }
                        }
                        else if (m_result_remote_control == 1) {
                            if (isStatusRemoteControlCommand(m_status)) {
                                if (m_status >= 1039 &&
                                    m_status <= 1048
                                ) {
                                    setResult(0,true);
                                }
                                else if (m_status == 1032) {
                                    setResult(0,true);
                                }
                                else {
                                    setResult(1,true);
                                }
                            }
                        }
                        else {
                            break;
                        }

                        if (str == null || str.length() <= 0) {
                            break;
                        }
                    }

                    if (str != null && str.length() > 0) {

                        switch (m_status) {
                            // device information reply
                            case 1:
                                setResult(1,false);

                                while (true) {
                                    if (str.startsWith("INFO,")) {
                                        str = str.substring(5);

                                        int index = -1;
                                        index = str.indexOf(',');
                                        if (index == 12) {
                                            data.atInfoDeviceBDAddress = str.substring(0,index);
                                            str = str.substring(index+1);

                                            index = str.indexOf(',');
                                            if (index >= 9) {
                                                if (getBluetoothDeviceVersionFromInfoVersionString(str.substring(0,index))) {
                                                    str = str.substring(index+1);
                                                    String [] sa = str.split(",");
                                                    if (sa.length > 0 ) {
                                                        int indexSenaProduct = data.getProductIndexSelectedFromProductID(sa[0]);
                                                        if (indexSenaProduct != -1) {
                                                            data.bluetoothDeviceInfoFMRadio = true;
                                                            data.bluetoothDeviceInfoAccelerationSensor = true;
                                                            for (int i=1; i<sa.length; i++) {
                                                                String keyValue[] = sa[i].split("=");
                                                                if (keyValue.length == 2) {
                                                                    if (keyValue[0].toUpperCase().equals("FM")) {
                                                                        if (keyValue[1].equals("0")) {
                                                                            data.bluetoothDeviceInfoFMRadio = false;
                                                                        }
                                                                    }
                                                                    else if (keyValue[0].toUpperCase().equals("AS")) {
                                                                        if (keyValue[1].equals("0")) {
                                                                            data.bluetoothDeviceInfoAccelerationSensor = false;
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            if (indexSenaProduct == -2) {
                                                                write(21);
                                                            }
                                                            else if (indexSenaProduct != -1) {
                                                                data.indexSenaProduct = indexSenaProduct;
                                                                setResult(-1,false);
                                                                write(8);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    else if (str.startsWith("STATUS,") || str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                            break;
                                        }
                                    }
                                    else {
                                        setResult(1,false);

                                        break;
                                    }

                                }

                                if (m_result == 1) {
                                    setResult(1,true);
                                }

                                break;
                            // intercom device list ("PD," lines up to "END")
                            case 2:
                            case 6:
                                setResult(1,false);

                                while (true) {
                                    if (str.startsWith("END")) {
                                        setResult(0,true);

                                        break;
                                    }
                                    else if (str.startsWith("PD,")) {
                                        SenaNeoATIntercomDevice intercomDevice = new SenaNeoATIntercomDevice();

                                        int index = 0;


                                        int deviceIndex = 0;
                                        try {
                                            str = str.substring(3).trim();

                                            index = str.indexOf(',');
                                            if (index < 1) {
                                                throw new Exception("Group Intercom Exception");
                                            }

                                            deviceIndex = Integer.parseInt(str.substring(0, index))-1;


                                            str = str.substring(index + 1);

                                            index = str.indexOf(',');
                                            if (index == 12) {
                                                intercomDevice.setDeviceBDAddress(str.substring(0, index));
                                                str = str.substring(index + 1);

                                                if (!intercomDevice.deviceBDAddress.equals("000000000000")) {
                                                    intercomDevice.intercom = 1;
                                                }
                                            }
                                            else {
                                                throw new Exception("Group Intercom Exception");
                                            }



                                            index = str.indexOf(',');
                                            intercomDevice.deviceName = str.substring(0, index);
                                            str = str.substring(index + 1);


                                            if (str.length() >= 4) {
                                                String s = str.substring(0, 4);
                                                int tmp = Integer.parseInt(s, 16);
                                                if (SenaNeoATIntercomDevice.getGroupableFromGroupInformation(tmp) == 1) {
                                                    intercomDevice.group =  SenaNeoATIntercomDevice.getGroupFromGroupInformation(tmp);
                                                    intercomDevice.setGroupInformation(tmp);
                                                }
                                                else {
                                                    intercomDevice.initialize();
                                                }
                                                str = str.substring(4).trim();
                                            }
                                            else {
                                                setResult(-1,false);

                                                threadInputStreamCheck = new ThreadInputStreamCheck();
                                                threadInputStreamCheck.start();

                                                break;
                                            }
                                        }
                                        catch (Exception e) {

                                            setResult(-1,false);

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }

                                        intercomSetting.intercomDevices.set(deviceIndex, intercomDevice);


                                        setTestedDeviceWithBluetoothDevice(intercomDevice);

                                        if ( str != null && str.length() > 0) {
                                            setResult(-1,false);

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                        }
                                        else {
                                            setResult(-1,false);

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else {


                                        setResult(-1,false);

                                        threadInputStreamCheck = new ThreadInputStreamCheck();
                                        threadInputStreamCheck.start();

                                        break;
                                    }
                                }

                                if (m_result == 1) {
                                    setResult(1,true);
                                }

                                break;
                            // intercom scan results ("SCAN," lines up to "SCANSTOP")
                            case 3:
                                setResult(1,false);

                                while (true) {
                                    if (str.startsWith("SCANSTOP")) {
                                        m_status = 4;
                                        setResult(0,true);

                                        break;
                                    }
                                    else if (str.startsWith("SCAN,")) {
                                        SenaNeoATIntercomDevice intercomDevice = new SenaNeoATIntercomDevice();

                                        int index = 0;

                                        try {
                                            str = str.substring(5).trim();

                                            index = str.indexOf(',');
                                            if (index < 1) {
                                                throw new Exception("Intercom Scan Devices List Exception");
                                            }

                                            intercomDevice.setDeviceBDAddress(str.substring(0, index));
                                            str = str.substring(index + 1);


                                            index = str.indexOf(',');
                                            intercomDevice.deviceName = str.substring(0, index);
                                            str = str.substring(index + 1);


                                            try {
                                                if (str.length() == 4) {
                                                    int tmp = Integer.parseInt(str,16);
                                                    intercomDevice.setGroupInformation(tmp);
                                                }
                                            }
                                            catch (NumberFormatException e) {}

                                        }
                                        catch (Exception e) {

                                            setResult(-1,false);

                                            threadInputStreamCheck = new ThreadInputStreamCheck(35000);
                                            threadInputStreamCheck.start();

                                            break;
                                        }

                                        scannedDevices.add(intercomDevice);

                                        setTestedDeviceWithBluetoothDevice(intercomDevice);

                                        setResult(0,true);

                                        threadInputStreamCheck = new ThreadInputStreamCheck(35000);
                                        threadInputStreamCheck.start();

                                        break;
                                    }
                                    else if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck(35000);
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else {


                                        setResult(-1,false);

                                        threadInputStreamCheck = new ThreadInputStreamCheck(35000);
                                        threadInputStreamCheck.start();

                                        break;
                                    }
                                }

                                if (m_result == 1) {
                                    setResult(1,true);
                                }

                                break;
                            case 4:
                                setResult(1,false);

                                while (true) {
                                    if (str.startsWith("SCANSTOP")) {
                                        setResult(0, true);

                                        break;
                                    }
                                    else if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else {
                                        setResult(-1,false);

                                        threadInputStreamCheck = new ThreadInputStreamCheck();
                                        threadInputStreamCheck.start();

                                        break;
                                    }
                                }

                                if (m_result == 1) {
                                    setResult(1,true);
                                }

                                break;
                            case 5:
                            case 7:
                                while (true) {
                                    if (str.startsWith("PD,")) {
                                        str = str.substring(3).trim();

                                        int index = 0;
                                        try {
                                            index = Integer.parseInt(str) - 1;
                                            if (index <= -1 || index >= pairingListIntercomDevices.size()) {
                                                throw new Exception("Group Intercom Exception");
                                            }

                                            if (m_str_commands.size() > 0) {
                                                threadInputStreamCheck = new ThreadInputStreamCheck();
                                                threadInputStreamCheck.start();
                                                writeData(m_str_commands.get(0));
                                                m_str_commands.remove(0);
                                            }
                                            else {
                                                if (m_status == 5) {
                                                    setResult(-1,false);
                                                    write(6);
                                                }
                                                else {
                                                    setResult(0,true);
                                                }
                                            }
                                        }
                                        catch (Exception e) {
                                            setResult(1,true);
                                        }

                                        break;
                                    }
                                    else if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else {
                                        setResult(1,true);

                                        break;
                                    }

                                }

                                break;
                            case 8:
                                setResult(1,false);

                                while (true) {
                                    if (str.startsWith("NAME,")) {
                                        str = str.substring(5).trim();
                                        if (str != null && str.length() > 0) {
                                            data.bluetoothDevice.deviceName = str;
                                            setTestedDeviceWithBluetoothDevice(data.bluetoothDevice);
                                            setResult(0,true);
                                        }

                                        break;
                                    }
                                    else if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                            break;
                                        }
                                    }
                                    else {
                                        setResult(-1,false);

                                        threadInputStreamCheck = new ThreadInputStreamCheck();
                                        threadInputStreamCheck.start();

                                        break;
                                    }
                                }

                                if (m_result == 1) {
                                    setResult(1,true);
                                }

                                break;
                            // device name reply that also updates the matching SPM record
                            case 9:
                            case 10:
                            case 31:
                                setResult(1,false);

                                while (true) {
                                    if (str.startsWith("NAME,")) {
                                        str = str.substring(5).trim();
                                        if (str != null && str.length() > 0) {
                                            data.bluetoothDevice.deviceName = str;

                                            int spmRecordIndex = data.getSPMRecordIndexForBluetoothDevice();
                                            if (spmRecordIndex > -1) {
                                                SenaNeoSPMRecord record = data.spmRecords.get(spmRecordIndex);
                                                if (!record.spmDevice.isEmpty()) {
                                                    record.spmDevice.deviceName = data.bluetoothDevice.deviceName;
                                                }
                                            }

                                            setResult(0,true);
                                        }

                                        setResult(0,true);
                                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(1024,null);

                                        break;
                                    }
                                    else if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                            break;
                                        }
                                    }
                                    else {
                                        setResult(-1,false);

                                        threadInputStreamCheck = new ThreadInputStreamCheck();
                                        threadInputStreamCheck.start();

                                        break;
                                    }
                                }

                                if (m_result == 1) {
                                    setResult(1,true);
                                }

                                break;
                            case 11:
                                setResult(1,false);

                                while (true) {
                                    if (str.startsWith("CONNECT,OK")) {
                                        setResult(0,true);

                                        break;
                                    }
                                    else if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else if (str.startsWith("CONNECT,ERROR")) {
                                        setResult(1,true);
                                        continue readLoop;
                                    }
                                    else {
                                        setResult(-1,false);

                                        threadInputStreamCheck = new ThreadInputStreamCheck();
                                        threadInputStreamCheck.start();

                                        break;
                                    }
                                }

                                if (m_result == 1) {
                                    setResult(1,true);
                                }

                                break;
                            case 12:
                                setResult(1,false);

                                while (true) {
                                    if (str.startsWith("TEST,OK")) {
                                        setResult(0,true);

                                        break;
                                    }
                                    else if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else {
                                        setResult(-1,false);

                                        threadInputStreamCheck = new ThreadInputStreamCheck();
                                        threadInputStreamCheck.start();

                                        break;
                                    }
                                }

                                if (m_result == 1) {
                                    setResult(1,true);
                                }

                                break;
                            // device setting value replies searched in all categories
                            case 13:
                            case 15:
                            case 2003:
                                while (true) {
                                    if (str.startsWith("STATUS,") || str.startsWith("STATUSSTR,")) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1, false);

                                        if (str == null || str.length() <= 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else if (m_status == 13 && str.startsWith("STORE,")) {
                                        if (m_str_commands.size() > 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                            writeData(m_str_commands.get(0));
                                            m_str_commands.remove(0);
                                        }
                                        else {
                                            setResult(1,true);
                                        }

                                        break;
                                    }
                                    else if (str.startsWith("APPLY")) {
                                        if (str.startsWith("APPLY,OK")) {
                                            setResult(0,true);
                                        }
                                        else {
                                            setResult(1,true);
                                        }

                                        break;
                                    }
                                    else {
                                        int index = 0;
                                        int userPSKey = 0;

                                        index = str.indexOf(',');
                                        userPSKey = Integer.parseInt(str.substring(0, index));

                                        boolean bEnd = false;

                                        for (int i=0; i<data.deviceSettingCategories.size(); i++) {
                                            SenaNeoDeviceSettingCategory deviceSettingCategory = data.deviceSettingCategories.get(i);
                                            int valueIndex = deviceSettingCategory.getValueIndexWithUserPSKey(userPSKey);
                                            if (valueIndex != -1) {
                                                str = str.substring(index + 1);
                                                deviceSettingCategory.values.get(valueIndex).setValue(str);

                                                bEnd = true;
                                                break;
                                            }
                                        }

                                        if (bEnd) {
                                            if (m_str_commands.size() > 0) {
                                                threadInputStreamCheck = new ThreadInputStreamCheck();
                                                threadInputStreamCheck.start();
                                                writeData(m_str_commands.get(0));
                                                m_str_commands.remove(0);
                                            }
                                            else {
                                                setResult(0, true);
                                            }
                                        }
                                        else {
                                            setResult(1, true);
                                        }

                                        break;
                                    }
                                }
                                break;
                            // stored values: device settings, FM radio and speed dial
                            case 14:
                                while (true) {
                                    if (str.startsWith("STORE,")) {
                                        if (m_str_commands.size() > 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                            writeData(m_str_commands.get(0));
                                            m_str_commands.remove(0);
                                        }
                                        else {
                                            setResult(-1,false);
                                            write(17);
                                        }

                                        break;
                                    }
                                    else if (str.startsWith("STATUS,") || str.startsWith("STATUSSTR,")) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1, false);

                                        if (str == null || str.length() <= 0) {
                                            break;
                                        }
                                    }
                                    else {
                                        int index = str.indexOf(',');
                                        if (index != -1) {
                                            try {
                                                int userPSKey = Integer.parseInt(str.substring(0, index));
                                                String sValue = str.substring(index + 1);

                                                boolean found = false;
                                                for (int i=0; i<data.deviceSettingCategories.size(); i++) {
                                                    SenaNeoDeviceSettingCategory deviceSettingCategory = data.deviceSettingCategories.get(i);
                                                    for (int j=0; j<deviceSettingCategory.values.size(); j++) {
                                                        if (userPSKey == deviceSettingCategory.values.get(j).userPSKey) {
                                                            if (deviceSettingCategory.type == 0 || deviceSettingCategory.type == 1) {
                                                                deviceSettingCategory.values.get(j).setValue(sValue);
                                                            }
                                                            found = true;
                                                            break;
                                                        }
                                                    }
                                                    if (found) {
                                                        break;
                                                    }
                                                }

                                                int type = data.getTypeURLSizeProtocolForIndexSenaProduct().type;
                                                boolean fmRadioValue;
                                                if (data.isFMRadioAvailable() && userPSKey == fmRadioUserPSKey) {
                                                    setValueFMRadioSpeedDial(22, userPSKey, sValue);
                                                    fmRadioValue = true;
                                                }
                                                else {
                                                    fmRadioValue = false;
                                                }

                                                if (!fmRadioValue && data.isPhoneAvailable()) {
                                                    for (int i=0; i<speedDialUserPSKey.size(); i++) {
                                                        if (userPSKey == speedDialUserPSKey.get(i).intValue()) {
                                                            setValueFMRadioSpeedDial(23, userPSKey, sValue);
                                                            break;
                                                        }
                                                    }
                                                }

                                                if (m_str_commands.size() > 0) {
                                                    threadInputStreamCheck = new ThreadInputStreamCheck();
                                                    threadInputStreamCheck.start();
                                                    writeData(m_str_commands.get(0));
                                                    m_str_commands.remove(0);
                                                }
                                                else {
                                                    setResult(0,true);
                                                }

                                                break;
                                            }
                                            catch (Exception e) {}
                                        }

                                        setResult(1,true);
                                        break;
                                    }
                                }
                                break;
                            case 16:
                                while (true) {
                                    if (str.startsWith("PDL,")) {
                                        str = str.substring(4).trim();

                                        int index = 0;
                                        try {
                                            index = Integer.parseInt(str) - 1;
                                            if (index <= -1 || index >= pairingListIntercomDevices.size()) {
                                                throw new Exception("Pairing List Exception");
                                            }

                                            if (m_str_commands.size() > 0) {
                                                threadInputStreamCheck = new ThreadInputStreamCheck();
                                                threadInputStreamCheck.start();
                                                writeData(m_str_commands.get(0));
                                                m_str_commands.remove(0);
                                            }
                                            else {
                                                setResult(-1,false);
                                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001,null);
                                                write(17);
                                            }
                                        }
                                        catch (Exception e) {
                                            setResult(1,true);
                                        }

                                        break;
                                    }
                                    else if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else {
                                        setResult(1,true);

                                        break;
                                    }

                                }

                                break;

                            // pairing list ("PDL," lines up to "END")
                            case 17:
                                setResult(1,false);

                                while (true) {
                                    if (str.startsWith("END")) {
                                        setResult(0,true);

                                        updateSPMRecordsWithPairingListIntercomDevices();
                                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004,null);
                                        break;
                                    }
                                    else if (str.startsWith("PDL,")) {
                                        SenaNeoATIntercomDevice intercomDevice = new SenaNeoATIntercomDevice();

                                        int index = 0;


                                        int deviceIndex = 0;
                                        try {
                                            str = str.substring(4).trim();

                                            index = str.indexOf(',');
                                            if (index < 1) {
                                                throw new Exception("Pairing List Exception");
                                            }

                                            deviceIndex = Integer.parseInt(str.substring(0, index))-1;


                                            str = str.substring(index + 1);

                                            index = str.indexOf(',');
                                            if (index == 12) {
                                                intercomDevice.setDeviceBDAddress(str.substring(0, index));
                                                str = str.substring(index + 1);

                                                if (!intercomDevice.deviceBDAddress.equals("000000000000")) {
                                                    intercomDevice.intercom = 1;
                                                }
                                            }
                                            else {
                                                throw new Exception("Pairing List Exception");
                                            }



                                            index = str.indexOf(',');
                                            intercomDevice.deviceName = str.substring(0, index);
                                            str = str.substring(index + 1);


                                            if (str.length() >= 4) {
                                                String s = str.substring(0, 4);
                                                int tmp = Integer.parseInt(s, 16);
                                                if (SenaNeoATIntercomDevice.getGroupableFromGroupInformation(tmp) == 1) {
                                                    intercomDevice.group =  SenaNeoATIntercomDevice.getGroupFromGroupInformation(tmp);
                                                }
                                                intercomDevice.setGroupInformation(tmp);
                                                str = str.substring(4).trim();
                                            }
                                            else {
                                                setResult(-1,false);

                                                threadInputStreamCheck = new ThreadInputStreamCheck();
                                                threadInputStreamCheck.start();

                                                break;
                                            }
                                        }
                                        catch (Exception e) {

                                            setResult(-1,false);

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }

                                        if (deviceIndex >= pairingListIntercomDevices.size() ) {
                                            for (int i=pairingListIntercomDevices.size(); i<deviceIndex; i++) {
                                                SenaNeoATIntercomDevice aDevice = new SenaNeoATIntercomDevice();
                                                pairingListIntercomDevices.add(aDevice);
                                            }
                                            pairingListIntercomDevices.add(intercomDevice);
                                            setTestedDeviceWithBluetoothDevice(intercomDevice);
                                        }
                                        else {
                                            pairingListIntercomDevices.remove(deviceIndex);
                                            pairingListIntercomDevices.add(deviceIndex,intercomDevice);
                                            setTestedDeviceWithBluetoothDevice(intercomDevice);
                                        }



                                        if ( str != null && str.length() > 0) {
                                            setResult(-1,false);

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                        }
                                        else {
                                            setResult(-1,false);

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else {

                                        setResult(-1, false);

                                        threadInputStreamCheck = new ThreadInputStreamCheck();
                                        threadInputStreamCheck.start();

                                        break;
                                    }
                                }

                                if (m_result == 1) {
                                    setResult(1,true);
                                }

                                break;

                            // device setting value reply for the selected category
                            case 18:
                                while (true) {
                                    if (str.startsWith("STATUS,")||str.startsWith("STATUSSTR,")) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else if(str.startsWith("APPLY")) {
                                        if ( m_str_commands.size() > 0 ) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                            writeData(m_str_commands.get(0));
                                            m_str_commands.remove(0);
                                        }
                                        else {
                                            if (str.startsWith("APPLY")) {
                                                if (str.startsWith("APPLY,OK")) {
                                                    setResult(0,true);
                                                }
                                                else {
                                                    setResult(1,true);
                                                }
                                            }
                                        }

                                        break;
                                    }
                                    else {

                                        int index = 0;
                                        int userPSKey = 0;

                                        index = str.indexOf(',');
                                        userPSKey = Integer.parseInt(str.substring(0, index));

                                        SenaNeoDeviceSettingCategory deviceSettingCategory = data.deviceSettingCategories.get(data.indexDeviceSettingCategory);
                                        int valueIndex = deviceSettingCategory.getValueIndexWithUserPSKey(userPSKey);
                                        if (valueIndex != -1) {
                                            str = str.substring(index+1);
                                            deviceSettingCategory.values.get(valueIndex).setValue(str);

                                            if ( m_str_commands.size() > 0 ) {
                                                threadInputStreamCheck = new ThreadInputStreamCheck();
                                                threadInputStreamCheck.start();
                                                writeData(m_str_commands.get(0));
                                                m_str_commands.remove(0);
                                            }
                                            else {
                                                setResult(0,true);
                                            }
                                        }
                                        else {
                                            setResult(1, true);
                                        }

                                        break;
                                    }
                                }

                                break;
                            case 19:
                                if (!str.startsWith("STATUS,") && !str.startsWith("STATUSSTR,")
                                        && data.getStatusValueIndex(str) <= -1) {
                                    setResult(1,true);
                                }
                                else {
                                    parseStatusString(str);
                                    if (m_result == 0) {
                                        if ( m_str_commands.size() > 0 ) {
                                            setResult(-1,false);
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                            writeData(m_str_commands.get(0));
                                            m_str_commands.remove(0);
                                        }
                                        else {
                                            setResult(0,true);
                                        }
                                    }
                                }
                                break;
                            // reply to a device setting operation
                            case 20:
                                setResult(1,false);
                                try {
                                    int idx = m_idx_operations.get(m_idx_operation_current);
                                    SenaNeoDeviceSettingOperation aItem = data.deviceSettingOperations.get(idx);

                                    String okString    = aItem.responseOK;
                                    String errorString = aItem.responseError;

                                    while (true) {
                                        if ((okString != null && str.startsWith(okString))) {
                                            data.setActionCalled(idx);

                                            sendOperations();
                                            break;
                                        }

                                        if ((errorString != null && str.startsWith(errorString))) {
                                            break;
                                        }

                                        if (str.startsWith("STATUS,") || str.startsWith("STATUSSTR,")
                                                || data.getStatusValueIndex(str) > -1) {
                                            str = parseStatusString(str);

                                            if (m_result == 0) {
                                                sendMessageOfStatesChange();
                                            }

                                            setResult(-1,false);

                                            if (str == null || str.length() <= 0) {
                                                threadInputStreamCheck = new ThreadInputStreamCheck();
                                                threadInputStreamCheck.start();

                                                break;
                                            }
                                        }
                                        else {
                                            setResult(-1,false);

                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }

                                    if (m_result == 1) {
                                        setResult(1,true);
                                    }
                                }
                                catch (Exception e) {
                                    setResult(1,true);
                                }

                                break;
                            // product selected by key and value
                            case 21:
                                while (true) {
                                    if (str.startsWith("STATUS,") || str.startsWith("STATUSSTR,")) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1, false);

                                        if (str == null || str.length() <= 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck(1000);
                                            threadInputStreamCheck.start();
                                            break;
                                        }
                                    }
                                    else {
                                        int index = -1;
                                        index = str.indexOf(',');
                                        String sValue = str.substring(0,index);
                                        str = str.substring(index+1);

                                        int productIndex = data.getProductIndexSelectedFromProductKeyAndValue(sValue,str);
                                        if (productIndex != -1) {
                                            data.indexSenaProduct = productIndex;
                                            setResult(-1,false);
                                            write(8);
                                            break;
                                        }
                                        else {
                                            setResult(1,true);
                                            break;
                                        }
                                    }
                                }
                                break;
                            // FM radio and speed dial values
                            case 22:
                            case 23:
                            case 27:
                            case 28:
                            case 29:
                            case 30:
                            case 32:
                                while (true) {
                                    if (str.startsWith("STATUS,") || str.startsWith("STATUSSTR,")
                                            || data.getStatusValueIndex(str) > -1) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1, false);

                                        if (str == null || str.length() <= 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();

                                            break;
                                        }
                                    }
                                    else if ((m_status == 22 || m_status == 23) && str.startsWith("STORE,")) {
                                        if (m_str_commands.size() > 0) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                            writeData(m_str_commands.get(0));
                                            m_str_commands.remove(0);
                                        }
                                        else {
                                            setResult(1,true);
                                        }

                                        break;
                                    }
                                    else if (str.startsWith("APPLY")) {
                                        if (str.startsWith("APPLY,OK")) {
                                            setResult(0,true);
                                        }
                                        else {
                                            setResult(1,true);
                                        }

                                        break;
                                    }
                                    else {
                                        int index = -1;
                                        int userPSKey = 0;

                                        index = str.indexOf(',');
                                        userPSKey = Integer.parseInt(str.substring(0, index));
                                        str = str.substring(index + 1);
                                        setValueFMRadioSpeedDial(m_status, userPSKey, str);

                                        if ( m_str_commands.size() > 0 ) {
                                            threadInputStreamCheck = new ThreadInputStreamCheck();
                                            threadInputStreamCheck.start();
                                            writeData(m_str_commands.get(0));
                                            m_str_commands.remove(0);
                                        }
                                        else {
                                            setResult(0,true);
                                        }

                                        break;
                                    }
                                }
                                break;
                            default:
                                while (true) {
                                    if (str.startsWith("STATUS,") || str.startsWith("STATUSSTR,")) {
                                        str = parseStatusString(str);

                                        if (m_result == 0) {
                                            sendMessageOfStatesChange();
                                        }

                                        setResult(-1,false);

                                        if (str == null || str.length() <= 0) {
                                            break;
                                        }
                                    }
                                    else {
                                        break;
                                    }
                                }

                                break;
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

            try {
                if (m_input_stream!=null)  {
                    m_input_stream.close();
                    m_input_stream = null;
                }

                if (m_output_stream!=null)  {
                    m_output_stream.close();
                    m_output_stream = null;
                }

                if (m_socket!=null) {
                    m_socket.close();
                    m_socket = null;
                }

                threadConnect = null;
                data.setBluetoothStatus(0,true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void writeData(String data) throws Exception {
            Log.i("zo","writeData AT ["+data+"]");
            byte[] buffer = data.getBytes("UTF-8");
            int len = buffer.length;
            m_output_stream.write(buffer,0,len);
        }

        public void setResult(int result, boolean callHandler) {
            m_result = result;

            if (callHandler) {
                if (handler.hasMessages(2001)) {
                    handler.removeMessages(2001);
                }

                Message msg = handler.obtainMessage();
                msg.what = 2001;
                handler.sendMessage(msg);
            }
        }
    }
}
