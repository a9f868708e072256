package com.cyteno.neo.data;
import android.content.Context;
import android.content.SharedPreferences;
import com.cyteno.senaneomotorcycles.R;
import java.util.ArrayList;

public class SenaNeoData {
    Context context;

    public int latestProtocolBluetooth;

    public boolean spmQuickGuideOpened;

    public SenaNeoATData atData;

    public ArrayList<SenaNeoDeviceSettingCategory> deviceSettingCategories;

    public ArrayList<SenaNeoSPMRecord> spmRecords;

    public void readSPMRecords() {
        String key;
        int index = 0;
        int indexItem;

        // The file name includes the app_name string, so renaming the app points this at a
        // different, empty file.
        SharedPreferences sharedPref = this.context.getSharedPreferences(this.context.getText(R.string.app_name).toString() + "PreferencesNameSPM", Context.MODE_PRIVATE);

        // Defaults to true when the key has never been written.
        this.spmQuickGuideOpened = sharedPref.getBoolean("KeyQuickGuideOpened", true);

        // Records are stored under indexed keys; reading stops at the first missing address
        while (true) {
            key = String.format("%s%02d", "MyDeviceDeviceBDAddress", index);
            String bdAddress = sharedPref.getString(key, null);
            // A gap ends the scan, so records stored past a missing index are never loaded.
            if (bdAddress == null) {
                break;
            }

            SenaNeoSPMRecord spmRecord = new SenaNeoSPMRecord();

            SenaNeoSPMDevice spmDeviceInRecord = new SenaNeoSPMDevice();
            spmDeviceInRecord.deviceBDAddress = bdAddress;
            key = String.format("%s%02d", "MyDeviceProductCode", index);
            // Missing fields come back as null, or false for the flags, rather than skipping the
            // record.
            spmDeviceInRecord.productCode = sharedPref.getString(key, null);
            key = String.format("%s%02d", "MyDeviceProductID", index);
            spmDeviceInRecord.productID = sharedPref.getString(key, null);
            key = String.format("%s%02d", "MyDeviceProductName", index);
            spmDeviceInRecord.productName = sharedPref.getString(key, null);
            key = String.format("%s%02d", "MyDeviceDeviceName", index);
            spmDeviceInRecord.deviceName = sharedPref.getString(key, null);
            key = String.format("%s%02d", "MyDeviceBLE", index);
            spmDeviceInRecord.ble = sharedPref.getBoolean(key, false);
            key = String.format("%s%02d", "MyDeviceChanged", index);
            spmDeviceInRecord.changed = sharedPref.getBoolean(key, false);

            spmRecord.spmDevice = spmDeviceInRecord;

            indexItem = 0;
            while(true) {
                // Keys stay unambiguous only while both indices are below 100; index 3, item 7
                // gives "DeviceBDAddress0307".
                key = String.format("%s%02d%02d", "DeviceBDAddress", index, indexItem);
                String deviceBDAddress = sharedPref.getString(key, null);
                if (deviceBDAddress == null) {
                    break;
                }

                SenaNeoSPMDevice pairingDevice = new SenaNeoSPMDevice();
                pairingDevice.deviceBDAddress = deviceBDAddress;
                key = String.format("%s%02d%02d", "ProductCode", index, indexItem);
                pairingDevice.productCode = sharedPref.getString(key, null);
                key = String.format("%s%02d%02d", "ProductID", index, indexItem);
                pairingDevice.productID = sharedPref.getString(key, null);
                key = String.format("%s%02d%02d", "ProductName", index, indexItem);
                pairingDevice.productName = sharedPref.getString(key, null);
                key = String.format("%s%02d%02d", "DeviceName", index, indexItem);
                pairingDevice.deviceName = sharedPref.getString(key, null);
                key = String.format("%s%02d%02d", "BLE", index, indexItem);
                pairingDevice.ble = sharedPref.getBoolean(key, false);
                key = String.format("%s%02d%02d", "Changed", index, indexItem);
                pairingDevice.changed = sharedPref.getBoolean(key, false);

                spmRecord.pairingList.add(pairingDevice);

                indexItem++;
            }

            // Records are appended to the existing list, which is not cleared here, so a second
            // call adds every stored record again.
            this.spmRecords.add(spmRecord);

            index++;
        }
    }

    public void doAfterReadDeviceSettingCategories() {
        try {
            if (this.isSMAIProtocol()) {
                // Only the first category is refreshed, and only when the list is not empty.
                if (this.deviceSettingCategories.size() > 0) this.deviceSettingCategories.get(0).setItemsFromValues();
                getData().setBluetoothAutoConnectStatus(16, true);
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
            } else {
                // Preferences are written only when the stored value actually changes.
                if (this.latestProtocolBluetooth != 1) {
                    this.latestProtocolBluetooth = 1;
                    this.savePreferences();
                }
                this.atData.initializeFMRadioValues(10);
                this.atData.initializeSpeedDialValues();
                this.atData.threadConnect.write(14);
            }
        } catch(Exception e) {
            this.initializeAsDeviceNotSelected();
        }
    }
}
