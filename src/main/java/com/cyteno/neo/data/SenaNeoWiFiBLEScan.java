/*
 * Scans over Bluetooth LE for devices advertising the service UUID in
 * MainActivity.PARCEL_WIFI_ADV_SERVICE_APP, adds each new device once to the shared waWifiModes
 * list, then drives a GATT connection to a chosen device. A connection proceeds connect →
 * requestMtu → discoverServices → enable TX notifications, and one second later asks wifiData to
 * write; every notification or read is handed to wifiData.parseData. One shared instance holds the
 * adapter, GATT, RX characteristic and descriptor fields. startScan(true) is the only place that
 * assigns bluetoothAdapter, so it must run before startScan(false) or startConnect.
 * writeDescriptor needs the descriptor set during service discovery.
 */
package com.cyteno.neo.data;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;
import com.cyteno.senaneomotorcycles.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SenaNeoWiFiBLEScan {
    BluetoothAdapter bluetoothAdapter;
    BluetoothManager bluetoothManager;
    BluetoothGatt bluetoothGatt;
    BluetoothGattDescriptor bluetoothGattDescriptor;
    BluetoothGattCharacteristic bluetoothGattCharacteristicRx;

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares the same
     * adapter, GATT and descriptor fields.
     */
    private static SenaNeoWiFiBLEScan bleScan = new SenaNeoWiFiBLEScan();

    private SenaNeoWiFiBLEScan() {
    }

    public static SenaNeoWiFiBLEScan getInstance() {
        return bleScan;
    }

    /**
     * With true, closes any open GATT link, fetches the adapter, posts a stop two seconds later
     * and starts a filtered low-latency scan. With false, stops the scan registered with the same
     * scanCallback instance. If the adapter was never fetched, the stop throws and the exception
     * is only logged.
     */
    public void startScan(Boolean enable) {
        try {

            if (enable) {
                // This is a no-op when no GATT link exists. Otherwise it also posts the
                // wrong-format and hide-progress messages before scanning begins.
                cancelConnection();
                bluetoothManager = (BluetoothManager) SenaNeoData.getData().context.getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
                // Scanning stops automatically after 2 seconds
                SenaNeoHandler.getSenaNeoHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startScan(false);
                    }
                }, 2000);

                List<ScanFilter> scanFilterList = new ArrayList<ScanFilter>();
                // Only advertisements carrying this service UUID reach scanCallback.
                ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(MainActivity.PARCEL_WIFI_ADV_SERVICE_APP).build();
                scanFilterList.add(scanFilter);

                ScanSettings.Builder builder = new ScanSettings.Builder();

                ScanSettings settings = builder
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build();
                Log.e("zo", "Start Scanning");

                // On Android 12 and later, a missing BLUETOOTH_SCAN permission returns here
                // without scanning. The delayed stop has already been posted and still fires.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(SenaNeoData.getData().context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilterList, settings, scanCallback);
            } else {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
        } catch (Exception e) {
            Log.e("zo", "Error");
        }
    }

    /**
     * Only single results are acted on; batch results and scan failures just call super.
     */
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            processScanResult(result);
            super.onScanResult(callbackType, result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Keeps one list entry per Bluetooth address. It builds the entry's ssid from the name bytes
     * in the raw scan record, or from the address if decoding throws. Each added device also makes
     * the fragment move to its AP mode selection.
     */
    public void processScanResult(ScanResult result) {
        int iteration;
        // Entries whose device is null are skipped in the comparison. A device reported again
        // during the two-second scan matches its own address and returns early.
        for (iteration = 0; iteration < SenaNeoData.getData().waWifiModes.size(); iteration++) {
            if (SenaNeoData.getData().waWifiModes.get(iteration).device != null) {
                if (SenaNeoData.getData().waWifiModes.get(iteration).device.getAddress().equals(result.getDevice().getAddress())) {
                    return;
                }
            }
        }

        SenaNeoWAWifiMode waWifiMode = new SenaNeoWAWifiMode();
        waWifiMode.device = result.getDevice();
        waWifiMode.connectionType = 1;

        String ssid = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(SenaNeoData.getData().context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // Without BLUETOOTH_CONNECT on Android 12 and later, the device is dropped here and is
            // not added to the list.
            return;
        }

        // Hex dump of the whole record, 16 bytes per log line, for the log only.
        String str = "";
        for (int i = 0; i < result.getScanRecord().getBytes().length; i++) {
            str += String.format("%02X ", result.getScanRecord().getBytes()[i]);
            if (i % 16 == 15) {
                str += "\n";
            }
        }
        Log.i("zo", str);

        // The device name starts at offset 33 of the scan record and ends at the first zero byte
        int device_name_before = 33;
        int device_name_after = device_name_before;
        // Looks for the first zero byte at indices 33 to 59. If none is found, the end is capped
        // at 59. For example, a zero at index 40 gives a 7-byte name from bytes 33 to 39; no zero
        // gives 26 bytes from 33 to 58.
        for (; device_name_after < 60; device_name_after++) {
            if ((result.getScanRecord().getBytes()[device_name_after] & (0x00ff)) == 0x00) {
                break;
            }
        }
        if(device_name_after == 60)
            device_name_after = 59;

        int name_length = device_name_after - device_name_before;
        String device_name = null;
        try {
            // A zero byte right at index 33 gives length 0 and an empty string, not null, so the
            // empty name is kept. Only a decoding exception leaves device_name null.
            device_name = new String(result.getScanRecord().getBytes(), device_name_before, name_length,"UTF-8");
            Log.e("zo", "Device Name : " + device_name + " / " + device_name_after);
        } catch (Exception e) {
        }
        if (device_name == null) {
            // Falls back to the last four characters of the address string. With colons,
            // "XX:XX:XX:XX:AB:CD" yields "B:CD".
            ssid = getLast4DigitsFromBDAddress(result.getDevice().getAddress());
        } else {
            ssid = device_name;
        }
        waWifiMode.ssid = ssid;

        SenaNeoData.getData().waWifiModes.add(waWifiMode);
        // Called once for every device newly added to the list.
        FragmentMainWifiAccessory.getFragment().moveToApModeSelectWa();
    }

    public String getLast4DigitsFromBDAddress(String mDestAddr) {
        Log.e("zo", mDestAddr);
        // Expects an address of at least four characters; a shorter one makes substring throw.
        return mDestAddr.substring(mDestAddr.length()-4);
    }

    /**
     * Shows the progress bar first; cancelConnection hides it again. If the Android 12+ permission
     * check fails, the method returns with the bar still showing. autoConnect is false, and the
     * returned GATT is kept in bluetoothGatt for cancelConnection and writeDescriptor.
     */
    public void startConnect(BluetoothDevice device) {
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        BluetoothDevice gattServerDevice = bluetoothAdapter.getRemoteDevice(device.getAddress());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(SenaNeoData.getData().context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        bluetoothGatt = gattServerDevice.connectGatt(SenaNeoData.getData().context, false, gattCallback);
    }

    /**
     * Disconnects, closes and clears bluetoothGatt, so a second call does nothing. It sends the
     * wrong-format message and hides the progress bar only when a link existed.
     */
    public void cancelConnection() {
        if (bluetoothGatt != null) {
            Log.e("zo", "Cancel Connection");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(SenaNeoData.getData().context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_WIFI, null);
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        }
    }

    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(SenaNeoData.getData().context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // 0 and 2 are the platform's disconnected and connected states. On disconnect, the
            // callback's own GATT is closed and then the stored one is torn down through
            // cancelConnection.
            if (newState == 0) {
                gatt.close();
                cancelConnection();

            } else if (newState == 2) {
                // Started on connect and stopped only when service discovery succeeds.
                SenaNeoData.getData().wifiData.startThreadInputStreamCheck();
                // Service discovery waits for onMtuChanged, so the larger MTU is agreed before any
                // characteristic traffic. If the MTU request fails, discovery uses the default MTU.
                gatt.requestMtu(128);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(SenaNeoData.getData().context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Discovery starts whatever the status is, so a refused MTU request still leads to
            // discovery.
            gatt.discoverServices();
            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(SenaNeoData.getData().context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // On a failed discovery, nothing but super runs and the input-stream check started at
            // connect keeps running.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                SenaNeoData.getData().wifiData.stopThreadInputStreamCheck();
                for (BluetoothGattService bleService : gatt.getServices()) {
                    Log.e("zo", bleService.getUuid().toString());
                }

                // If this service is absent, the connection is torn down through cancelConnection.
                BluetoothGattService bleService = gatt.getService(MainActivity.PARCEL_WIFI_SERVICE_UUID.getUuid());
                if (bleService != null) {
                    Log.e("zo", "Service Connected");
                    // The RX descriptor is only stored here; writeDescriptor sends it later.
                    // setCharacteristicNotification on TX only routes notifications locally and
                    // writes no descriptor.
                    bluetoothGattCharacteristicRx = bleService.getCharacteristic(MainActivity.WIFI_CHARACTERISTIC_UUID_RX);
                    bluetoothGattDescriptor = bluetoothGattCharacteristicRx.getDescriptor(MainActivity.WIFI_DESC_READ_APP);
                    gatt.setCharacteristicNotification(bleService.getCharacteristic(MainActivity.WIFI_CHARACTERISTIC_UUID_TX), true);
                    // wifiData.writeData(3) runs one second later on this object's handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("zo", "Write Data");
                            SenaNeoData.getData().wifiData.writeData(3);

                        }
                    }, 1000);
                } else {
                    cancelConnection();
                }
            }
            super.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Reads and notifications go through the same path: an optional hex dump when testLog
            // is set, then parseData over the full value.
            byte[] receivedData = characteristic.getValue();
            if(SenaNeoData.getData().testLog) {
                String str = "";
                for (int i = 0; i < receivedData.length; i++) {
                    str += String.format("%02X ", receivedData[i]);
                    if (i % 16 == 15) {
                        str += "\n";
                    }
                }
                Log.i("zo", str);
            }
            SenaNeoData.getData().wifiData.parseData(receivedData, receivedData.length);
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] receivedData = characteristic.getValue();

            if(SenaNeoData.getData().testLog) {
                String str = "";
                for (int i = 0; i < receivedData.length; i++) {
                    str += String.format("%02X ", receivedData[i]);
                    if (i % 16 == 15) {
                        str += "\n";
                    }
                }
                Log.i("zo", str);
            }

            SenaNeoData.getData().wifiData.parseData(receivedData, receivedData.length);
            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt gatt) {
            super.onServiceChanged(gatt);
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class, since the
     * singleton is built in a static initializer.
     */
    Handler handler = new Handler();

    /**
     * Needs onServicesDiscovered to have set bluetoothGattDescriptor and a live bluetoothGatt. The
     * boolean only says whether the write was queued; completion arrives in onDescriptorWrite,
     * which just calls super.
     */
    public void writeDescriptor() {
        bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(SenaNeoData.getData().context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        boolean success = bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);

        if (success == true)
            Log.e("zo", "Sent Success");
        else
            Log.e("zo", "Sent Failed");

    }
}
