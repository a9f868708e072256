/*
 * Decodes replies from a Wi-Fi accessory that arrive over Bluetooth LE, and sends it numbered
 * commands, keeping the accessory's state in public fields that other screens read. parseData cuts
 * the length-prefixed payload out of a raw frame and passes it to readData. readData switches on
 * the command id and updates these fields and the shared SenaNeoData, then either refreshes the UI
 * through handler events or moves FragmentMainWifiAccessory to another screen, depending on its
 * current mode. writeDataDelayed posts a command one second later and starts a timeout thread, and
 * readData stops that thread when any reply arrives.
 */
package com.cyteno.neo.data;

import android.Manifest;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;
import com.cyteno.senaneomotorcycles.FragmentWAUpdateComplete;

public class SenaNeoWiFiBLEData {
    /**
     * Server selector written into server; the constructor and initialize both reset it to
     * SERVER_AWS.
     */
    public static int SERVER_AWS = 0;
    public static int SERVER_ALIBABA = 1;

    public static int OTA_STATUS_IDLE = 0;
    public static int OTA_STATUS_UPDATE_WIFI_ACCESSORY = 1;
    public static int OTA_STATUS_UPDATE_BT = 2;
    public static int OTA_STATUS_UPDATE_APP = 3;

    public static int WIFI_DISCONNECTED = 0;
    public static int WIFI_CONNECTED = 1;
    public static int WIFI_CONNECTING = 2;

    /**
     * The connected value is 0 and the disconnected value is 1, the reverse of the Wi-Fi
     * constants; btState holds the raw byte the accessory reports.
     */
    public static int BT_DISCONNECTED = 1;
    public static int BT_CONNECTED = 0;

    public static int WA_UPDATE_STATUS_UPDATE_BT = 1;
    public static int WA_UPDATE_STATUS_UPDATE_CRADLE = 0;

    /**
     * The public fields below are written by readData from accessory replies and read directly by
     * the UI; none of them is synchronized.
     */
    public int server;
    public String passWord;
    public int wifiState;
    public int btState;
    public String productID;
    public String psKey;
    public int productLanguageCode;
    public int languageCode;
    public int updateState;
    public int currentProgress;
    public int totalProgress;
    public int stepID;
    public int step;
    public int totalStep;
    public int lastError;
    public int apTotalIndex;
    public int apCurrentIndex;
    /**
     * Command type of the most recent writeDataDelayed call, recorded just before the write is
     * issued.
     */
    public int dataReceiveType;

    public SenaNeoSenaDeviceVersion currentVersion;
    /**
     * Set by command 4 replies alongside currentVersion; the BT pair below is set by command 5
     * replies.
     */
    public SenaNeoSenaDeviceVersion latestVedrsion;
    public SenaNeoSenaDeviceVersion btCurrentVersion;
    public SenaNeoSenaDeviceVersion btLatestVersion;

    /**
     * Reply timeout thread currently running, or null; started by writeDataDelayed and cleared by
     * readData, by stopThreadInputStreamCheck or by the thread itself when it times out.
     */
    ThreadInputStreamCheck threadInputStreamCheck;

    /**
     * Sleeps for the timeout and then clears threadInputStreamCheck, but only if it is still the
     * registered instance, so a newer timer is never cleared by an older one. It has no effect
     * other than clearing the field.
     */
    private class ThreadInputStreamCheck extends Thread {
        private int timeout;
        private boolean cancelled;

        public ThreadInputStreamCheck(int timeout) {
            this.timeout = timeout;
            cancelled = false;
        }
        public ThreadInputStreamCheck() {
            // Default timeout of 10 000 ms.
            this(10 * 1000);
        }

        @Override
        public void run() {
            cancelled = false;
            try {
                // An interrupt from cancel() ends the sleep early; the exception is swallowed and
                // the code continues to the identity check.
                sleep(timeout);
            } catch(Exception e) {

            }

            // Reference comparison against the outer field, which may already have been replaced
            // or set to null by stopThreadInputStreamCheck.
            if(this.equals(threadInputStreamCheck) == true) {
                threadInputStreamCheck = null;
            }
        }

        public void cancel() {
            cancelled = true;
            this.interrupt();
        }
    }

    /**
     * Sets every field, including btState and languageCode, which initialize leaves unchanged;
     * initialize then replaces the null version fields with fresh objects.
     */
    public SenaNeoWiFiBLEData() {
        server = SERVER_AWS;
        passWord = null;
        wifiState = WIFI_DISCONNECTED;
        btState = BT_DISCONNECTED;

        productID = "";
        psKey = "";
        productLanguageCode = 0;
        languageCode = 0;
        updateState = OTA_STATUS_IDLE;

        currentProgress = 0;
        totalProgress = 0;

        stepID = 1;
        step = 0;
        totalStep = 0;

        lastError = 0;

        apTotalIndex = 0;
        apCurrentIndex = 0;

        currentVersion = null;
        latestVedrsion = null;
        btCurrentVersion = null;
        btLatestVersion = null;

        initialize();
    }

    /**
     * Returns true when every byte of src equals dst starting at index. For example, a src of 2
     * bytes at index 3 needs dst.length of at least 5, otherwise it returns false without
     * comparing. An empty src always matches.
     */
    public static boolean compareByteArray(byte[] src, byte[] dst, int index)
    {
        int source_length = src.length;
        if(dst.length < source_length + index) return false;

        for(int i=0; i<source_length; i++) {
            if(src[i] != dst[index+i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Resets connection, update and scan state for a new session. It leaves btState, languageCode,
     * lastError and dataReceiveType as they were, and swaps in new version objects, so references
     * held elsewhere keep the old values.
     */
    public void initialize() {
        // 서버 저장
        server = SERVER_AWS;
        passWord = null;
        wifiState = WIFI_DISCONNECTED;
        productID = "";
        psKey = "";
        productLanguageCode = 0;
        updateState = OTA_STATUS_IDLE;
        currentProgress = 0;
        totalProgress = 0;
        stepID = 1;
        step = 0;
        totalStep = 0;
        apTotalIndex = 0;
        apCurrentIndex = 0;

        currentVersion = new SenaNeoSenaDeviceVersion();
        latestVedrsion = new SenaNeoSenaDeviceVersion();
        btLatestVersion = new SenaNeoSenaDeviceVersion();
        btCurrentVersion = new SenaNeoSenaDeviceVersion();
    }

    /**
     * Splits the low 16 bits of cookie into big-endian bytes; for example 0x1234 gives {0x12,
     * 0x34}. Higher bits are dropped.
     */
    public static byte[] getCookieByteArray(int cookie) {
        byte[] arr = new byte[2];
        arr[0] = (byte)((cookie & 0xff00) >> 8);
        arr[1] = (byte)(cookie & 0xff);

        return arr;
    }

    /**
     * Inverse of getCookieByteArray: reads two big-endian unsigned bytes at index and index+1; for
     * example {0x12, 0x34} gives 0x1234 (4660). Throws if index+1 is past the end.
     */
    public static int getCookieFromByteArray(byte[] arr, int index) {
        int val = 0;

        val = (int)((arr[index] & 0xff) << 8);
        val |= ((int)(arr[index+1] & 0xff));

        return val;
    }

    /**
     * Replaces the field without cancelling any earlier thread; that earlier thread then finds
     * itself unregistered when it wakes and leaves the field alone.
     */
    public void startThreadInputStreamCheck() {
        threadInputStreamCheck = new ThreadInputStreamCheck();
        threadInputStreamCheck.start();
    }
    public void startThreadInputStreamCheck(int timeout) {
        threadInputStreamCheck = new ThreadInputStreamCheck(timeout);
        threadInputStreamCheck.start();
    }
    /**
     * cancel() interrupts the sleep, and nulling the field here means the woken thread's identity
     * check fails.
     */
    public void stopThreadInputStreamCheck() {
        if(threadInputStreamCheck != null) {
            threadInputStreamCheck.cancel();
            threadInputStreamCheck = null;
        }
    }

    /**
     * Runs on the scan singleton's handler after 1000 ms. The timer starts before the write, so
     * the reply timeout counts from the moment the command is sent.
     */
    public void writeDataDelayed(final int type) {
        SenaNeoWiFiBLEScan.getInstance().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startThreadInputStreamCheck();
                dataReceiveType = type;
                writeData(type);
            }
        }, 1000);
    }

    /**
     * Maps a command type to its byte frame; an unknown type (null frame) sends nothing and
     * returns false.
     */
    public boolean writeData(int type) {
        byte[] arr = SenaNeoWiFiBLECommand.getCommand(type);
        if(arr != null)
            return writeData(arr);

        return false;
    }

    /**
     * Writes the frame to the GATT Rx characteristic. It returns true only when Android accepts
     * the write request; the accessory's reply comes later through parseData.
     */
    public boolean writeData(byte[] buffer) {
        Log.i("zo", "writeData with buffer]" + buffer.length);
        String strData = new String();

        // Builds a hex dump for the log, with 16 bytes per line.
        for(int i=0; i<buffer.length; i++) {
            strData += String.format("%02X ", buffer[i]);
            if(i%16 == 15) strData += "\n";
        }
        Log.i("zo", strData);

        // On Android 12 and later, without the BLUETOOTH_CONNECT permission nothing is written and no handler event fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(SenaNeoData.getData().context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        try {
            BluetoothGattCharacteristic characteristic = SenaNeoData.getData().bleServiceScan.bluetoothGattCharacteristicRx;
            characteristic.setValue(buffer);
            // A false result means the stack did not queue the write, so the progress bar is
            // hidden here because no reply will arrive to hide it.
            if(SenaNeoData.getData().bleServiceScan.bluetoothGatt.writeCharacteristic(characteristic)) {
                Log.i("zo", "Success");
                return true;
            } else {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                Log.i("zo", "Failed");
                return false;
            }
        } catch (Exception e) {
            Log.i("zo", "write Error : " + e.toString());
            return false;
        }
    }

    /**
     * Expects the buffer built by parseData: byte 0 is the payload length, bytes 1–2 the command
     * id, and the payload starts at byte 3. Each case checks readLen against the length that
     * command's reply must have, and fires HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI on a mismatch.
     */
    private void readData(byte[] buffer) {
        SenaNeoData data = SenaNeoData.getData();
        FragmentMainWifiAccessory fragment = FragmentMainWifiAccessory.getFragment();
        // The mode is read once on entry; screen moves below depend on it, and some cases fetch
        // the fragment again.
        int waMode = fragment.getWAMode();

        // Any reply, even a malformed one, ends the pending timeout.
        stopThreadInputStreamCheck();

        int readLen = buffer[0] & 0xff;
        byte[] cmd = new byte[2];

        System.arraycopy(buffer, 1, cmd, 0, cmd.length);
        // strip the flag bits from the command id
        if((buffer[1] & 0x80) > 0) cmd[0] &= 0xf;
        int type = SenaNeoWiFiBLECommand.getCommandId(cmd);

        Log.e("zo", "readData Type : " + type);
        switch(type) {
            case 1:
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                // The one payload byte is not read; only the length is checked.
                if(readLen == 1) {
                    if (waMode == 1) {
                        writeDataDelayed(14);
                        fragment.moveToWAConnect();
                    } else if (waMode == 14) {
                        writeDataDelayed(14);
                        fragment.moveToAPSetting();
                    }
                }
                else SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                break;
            case 2:
                // A zero-length payload is the expected acknowledgement, so nothing else happens.
                if(readLen == 0) break;
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                break;
            case 3:
                if(readLen == 1) {
                    wifiState = buffer[3] & 0xff;
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION, null);
                } else {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                }
                // Runs even when the length was wrong, in which case it acts on the wifiState left
                // from earlier. When connected, command 1 is queued; when disconnected, the AP
                // scan starts or continues, depending on the mode.
                if(wifiState == WIFI_CONNECTED) {
                    writeDataDelayed(1);
                } else if(wifiState == WIFI_DISCONNECTED) {
                    if (waMode == 1) {
                        fragment.moveToApModeSelectAp();
                        fragment.scanAp();
                    } else if (waMode == 14) {
                        // keep on scanning ap
                        fragment.scanAp();
                    }
                }
                break;
            case 5:
                // Payload layout: bytes 3–6 are the product id, shown as 8 hex digits (0x12 0x34
                // 0x56 0x78 gives "12345678"), byte 7 the BT state, byte 8 the language, bytes
                // 9–24 the current version and bytes 25–40 the latest version, each NUL-terminated
                // within 16 bytes.
                if(readLen == 38) {
                    try {
                        // Throws, and the outer catch only logs, when the selected index is
                        // outside waWifiModes.
                        data.waWifiModes.get(data.waWifiModeSelectedIndex).hsProductID = String.format("%02X%02X", buffer[3] & 0xff, buffer[4] & 0xff);
                        try {
                            data.waWifiModes.get(data.waWifiModeSelectedIndex).hsProductID += String.format("%02X%02X", buffer[5] & 0xff, buffer[6] & 0xff);
                        } catch(Exception e) {

                        }
                        btState = buffer[7] & 0xff;
                        productLanguageCode = buffer[8] & 0xff;
                        data.waWifiModes.get(data.waWifiModeSelectedIndex).hsLanguage = productLanguageCode;
                        int i = 9;
                        while (i < 25) {
                            if (buffer[i] == 0) break;
                            i++;
                        }
                        // When no NUL is found, the scan ends at 25 and is stepped back one, so
                        // the string spans 15 bytes.
                        if (i == 25) i--;

                        String str = new String(buffer, 9, i - 9, "UTF-8");
                        Log.e("zo", "CurrentVersion : " + str);
                        btCurrentVersion.initialize(str);
                        data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionCurrent = btCurrentVersion.getVersionString(false);

                        i = 25;
                        while (i < 41) {
                            if (buffer[i] == 0) break;
                            i++;
                        }
                        if (i == 41) i--;

                        // i - 9 - 0x10 equals i - 25, the byte count from the start of the field;
                        // a NUL at offset 30 gives a 5-byte string.
                        str = new String(buffer, 25, i - 9 - 0x10, "UTF-8");
                        btLatestVersion.initialize(str);
                        data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionLatest = btLatestVersion.getVersionString(false);

                        Log.e("zo", "btCurrentVersion : " + btCurrentVersion.getVersionString(true) + " / btLatestVersion : " + btLatestVersion.getVersionString(true));
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION, null);
                    } catch (Exception e) {
                        Log.e("zo", "Get Product Info Error : " + e.toString());
                    }
                } else {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                    Log.e("zo", "Get Product Info Error 2");
                }
                break;
            case 6:
            case 7:
                // Command 6 reads the language, and command 7 also hides the progress bar, which
                // suggests it answers a set request; in mode 19 the flow then moves on to the
                // auto-update screen.
                if(readLen == 1) {
                    try {
                        languageCode = buffer[3] & 0xff;
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION, null);
                    } catch(Exception e) {
                        Log.e("zo", "Get VP Language Error : " + e.toString());
                    }
                    if(type == 7)
                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);

                    FragmentMainWifiAccessory i = FragmentMainWifiAccessory.getFragment();
                    if(i.getWAMode() == 19) {
                        i.moveToAPSetAutoUpdate();
                    }
                } else {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                }
                break;
            case 8:
            case 9:
                if(readLen == 1) {
                    try {
                        // Auto-update is on only when the byte equals exactly 1; any other value
                        // means off.
                        data.waAutoUpdate = ((buffer[3] & 0xff) == 1);
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION, null);

                        if(type == 9)
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);

                        FragmentMainWifiAccessory i = FragmentMainWifiAccessory.getFragment();
                        if(i.getWAMode() == 20) {
                            i.moveToWAConnect();
                        }
                    } catch(Exception e) {
                        Log.e("zo", "Get COMMAND_GET_OTA_MODE Error : " + e.toString());
                    }
                } else {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                }
                break;
            case 11:
                // Payload: state, step progress, total progress, step id, current step, step count
                // and last error, one byte each at offsets 3–9.
                if(readLen == 7) {
                    try {
                        updateState = buffer[3] & 0xff;
                        data.waUpdateStepProgress = buffer[4] & 0xff;
                        totalProgress = buffer[5] & 0xff;
                        stepID = buffer[6] & 0xff;
                        data.waUpdateStepCurrent = buffer[7] & 0xff;
                        data.waUpdateStepsCount = buffer[8] & 0xff;
                        lastError = buffer[9] & 0xff;
                        // Update is finished when progress is at least 100 on the last step; for
                        // example progress 100 with step 3 of 3 opens the completion screen, while
                        // progress 100 with step 2 of 3 does not.
                        if(data.waUpdateStepProgress >= 100 && data.waUpdateStepCurrent >= data.waUpdateStepsCount) {
                            if(updateState == OTA_STATUS_UPDATE_BT) {
                                FragmentWAUpdateComplete.deviceName = data.waWifiModes.get(data.waWifiModeSelectedIndex).getHSProductName();
                                // The product code is the first 4 hex digits of hsProductID, that
                                // is, its first two bytes as parsed by command 5.
                                FragmentWAUpdateComplete.productCode = data.waWifiModes.get(data.waWifiModeSelectedIndex).hsProductID.substring(0, 4);
                            } else if(updateState == OTA_STATUS_UPDATE_WIFI_ACCESSORY) {
                                // For an accessory update, the completion screen shows the
                                // accessory's SSID and has no product code.
                                FragmentWAUpdateComplete.deviceName = data.waSSID;
                                FragmentWAUpdateComplete.productCode = null;
                            }

                            fragment.moveToWAUpdateComplete();
                        }
                        else {
                            // An update in progress while in mode 4, 5 or 6 switches to the
                            // progress screen; an idle state in mode 6 only refreshes it.
                            if (updateState != OTA_STATUS_IDLE && (waMode == 4 || waMode == 5 || waMode == 6)) {
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                fragment.moveToWifiModeProgress();
                            } else if (waMode == 6) {
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION, null);
                            } else {
                                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION, null);
                            }
                        }
                    } catch(Exception e) {
                        Log.e("zo", "Get COMMAND_GET_OTA_STATUS Error : " + e.toString());
                    }
                } else {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                }
                break;
            case 12:
                if(readLen == 1) {
                    try {
                        data.waWifiModes.get(data.waWifiModeSelectedIndex).type = (buffer[3] & 0xff);
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION, null);
                    } catch(Exception e) {
                        Log.e("zo", "Get COMMAND_GET_DEVICE_TYPE Error : " + e.toString());
                    }
                    // In mode 5 this reply ends the wait, so the progress bar is hidden even if
                    // storing the type failed.
                    if(waMode == 5)
                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                } else {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                }
                break;
            case 13:
                // Payload: total AP count, this AP's index, a 32-byte NUL-terminated SSID at bytes
                // 5–36, and an encryption flag at byte 37 (1 means encrypted).
                if(readLen == 35) {
                    try {
                        SenaNeoAP ap = new SenaNeoAP();
                        apTotalIndex = buffer[3] & 0xff;
                        apCurrentIndex = buffer[4] & 0xff;
                        // Index 0 starts a new scan result, so the previous list is cleared before
                        // the first AP is added.
                        if(apCurrentIndex == 0) {
                            SenaNeoData.getData().scannedAPs.clear();
                        }

                        int i = 5;
                        while(i < 37) {
                            if(buffer[i] == 0) break;
                            i++;
                        }
                        if(i == 37) i--;

                        String str = new String(buffer, 5, i-5, "UTF-8");
                        ap.ssid = str;
                        ap.encryption = ((buffer[37] & 0xff) == 1);
                        Log.e("zo", "SSID String : " + str + " / " + apTotalIndex + " / " + apCurrentIndex);
                        data.scannedAPs.add(ap);

                        // 무조건 하나의 AP만 들어오는 지? multiple의 경우에도 해당 프로토콜로 한번에 들어오는지 확인해야 함
                        if(apCurrentIndex >= apTotalIndex - 1) {
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION, null);
                        }
                    } catch(Exception e) {
                        Log.e("zo", "Get VP Language Error : " + e.toString());
                    }
                } else {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                }
                break;
            case 15:
            case 16:
                // The name is a 32-byte NUL-terminated string at bytes 3–34, stored as the
                // accessory SSID for both commands.
                if(readLen == 32) {
                    try {
                        int i = 3;
                        while(i < 35) {
                            if(buffer[i] == 0) break;
                            i++;
                        }
                        if(i == 35) i--;

                        String str = new String(buffer, 3, i-3, "UTF-8");
                        Log.e("zo", "Name String : " + str);
                        data.waSSID = str;

                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION, null);
                    } catch (Exception e) {
                        Log.e("zo", "Get VP Language Error : " + e.toString());
                    }
                } else {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                }
                break;
            case 4:
                // Two 16-byte NUL-terminated version strings: current at bytes 3–18 and latest at
                // 19–34.
                if(readLen == 32) {
                    try {
                        int i = 3;
                        while(i < 19) {
                            if(buffer[i] == 0) break;
                            i++;
                        }
                        if(i == 19) i--;

                        String str = new String(buffer, 3, i-3, "UTF-8");
                        Log.e("zo", "CurrentVersion : " + str);
                        currentVersion.initialize(str);
                        data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionCurrent = currentVersion.getVersionString(false);

                        i = 19;
                        while(i < 35) {
                            if(buffer[i] == 0) break;
                            i++;
                        }
                        if(i == 35) i--;

                        // i - 3 - 0x10 equals i - 19, the length measured from the start of the
                        // second field.
                        str = new String(buffer, 19, i-3-0x10, "UTF-8");
                        latestVedrsion.initialize(str);
                        data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionLatest = latestVedrsion.getVersionString(false);

                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT_FOR_WIFI_BLE_CONNECTION, null);
                        // Only mode 13 waits on this reply with a progress bar.
                        if(waMode == 13) SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);

                        Log.e("zo", "CurrentVersion : " + currentVersion.getVersionString(true) + " / latestVersion : " + latestVedrsion.getVersionString(true));
                    } catch (Exception e) {
                        Log.e("zo", "Get WIFI ACC Version Error : " + e.toString());
                    }
                } else {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
                    Log.e("zo", "Get WIFI ACC Version Error 2");
                }
                break;
        }
    }

    /**
     * Byte 0 of the raw frame carries the protocol version, which is remembered for later
     * commands. Byte 5 holds the payload length, so the payload buffer is length + 3 bytes
     * (length, two id bytes, payload); for example a length byte of 1 gives 4 bytes copied from
     * offset 5.
     */
    public void parseData(byte[] buffer, int length) {
        if(buffer[0] != SenaNeoWiFiBLECommand.commandVersion) {
            SenaNeoWiFiBLECommand.commandVersion = buffer[0];
        }

        try {
            // If length - 5 exceeds this size, arraycopy throws and the frame is only logged; a
            // shorter frame leaves the tail zero-filled.
            byte[] validBuffer = new byte[(buffer[5] & 0xff) + 3];
            System.arraycopy(buffer, 5, validBuffer, 0, length-5);
            readData(validBuffer);
        } catch(Exception e) {
            Log.e("zo", "parseData Error : " + e.toString());
        }
    }
}
