package com.cyteno.neo.data;
import android.content.Context;
import com.cyteno.senaneomotorcycles.R;
import java.util.ArrayList;

public class SenaNeoData {
    int mode;
    public SenaNeoATData atData;
    public SenaNeoSMAIData smaiData;
    Context context;
    public ArrayList<SenaRecentPairingList> recentPairingList;
    public boolean bluetoothDeviceInfoAccelerationSensor;
    public boolean bluetoothDeviceInfoFMRadio;
    public ArrayList<SenaNeoDeviceSettingCategory> deviceSettingCategories;
    public SenaNeoDeviceSettingCategory deviceSettingCategoryStatus;
    public int indexDeviceSettingCategory;

    //group list
    public SenaNeoBluetoothDevice getBDAddressForCheckTest() {
        SenaNeoBluetoothDevice senaNeoBluetoothDevice = new SenaNeoBluetoothDevice();
        // 62: group setting, 69: device list
        if (mode == 62) {
            if (atData.intercomSetting != null && atData.groupSettingIntercomDeviceIndexSelected >= 0 && atData.intercomSetting.intercomDevicesEditing.size() > atData.groupSettingIntercomDeviceIndexSelected) {
                senaNeoBluetoothDevice = atData.intercomSetting.intercomDevicesEditing.get(atData.groupSettingIntercomDeviceIndexSelected);
            }
        } else if (mode == 69) {
            if (atData.scannedDevices != null && atData.deviceListDeviceIndexSelected >= 0 && atData.scannedDevices.size() > atData.deviceListDeviceIndexSelected) {
                senaNeoBluetoothDevice = atData.scannedDevices.get(atData.deviceListDeviceIndexSelected);
            }
        }

        return senaNeoBluetoothDevice;
    }

    /**
     * Matches on BD address only. Returns false when there is no intercom setting.
     */
    public boolean isGroupListSaved(SenaNeoBluetoothDevice deviceA) {
        boolean b = false;
        if (atData.intercomSetting != null) {
            for (SenaNeoBluetoothDevice deviceB : atData.intercomSetting.intercomDevicesEditing) {
                if (deviceB.deviceBDAddress.equals(deviceA.deviceBDAddress)) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    public boolean isScanning() {
        return atData.threadConnect.m_status == 3;
    }

    public boolean stopGroupScan() {
        boolean b = false;

        if (atData.threadConnect.m_status == 3) {
            atData.threadConnect.write(4);
            b = true;
        }

        return b;
    }

    /**
     * Works as a toggle: while status is 3 (see isScanning) this stops the scan instead of
     * starting a new one.
     */
    public void startGroupScan() {
        if (atData.threadConnect.m_status == 3) {
            stopGroupScan();
        } else {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1002, null);

            // The old results are cleared before command 3 is written, so the list holds only
            // devices found by this scan.
            atData.scannedDevices.clear();

            atData.threadConnect.write(3);

            SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
        }
    }

    public int getGroupScanListCount() {
        if (atData.scannedDevices != null) {
            return atData.scannedDevices.size();
        }
        return 0;
    }

    public void connectGroupList() {
        // Connects only with at least one group and no unsaved edits, so a modified list must go
        // through saveGroupList first.
        if (atData.intercomSetting != null && !atData.intercomSetting.isEmpty() && atData.intercomSetting.getCountGroup() > 0) {
            if (!atData.intercomSetting.isModified()) {
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

                atData.threadConnect.write(11);
            }
        }
    }

    public void saveGroupList() {
        // Does nothing when there are no pending edits. The editing list is applied to the setting
        // before command 5 is written.
        if (atData.intercomSetting != null && atData.intercomSetting.isModified()) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

            atData.intercomSetting.recoverFromIntercomDevicesEditing();

            atData.threadConnect.write(5);
        }
    }

    /**
     * The selected index is stored before command 12 is written. getBDAddressForCheckTest reads
     * the same fields, so it returns this device. An index out of range writes nothing and keeps
     * the old selection.
     */
    public void testGroupList(int index) {
        if (mode == 62) {
            if (atData.intercomSetting != null && !atData.intercomSetting.isEmpty() && index >= 0 && atData.intercomSetting.intercomDevicesEditing.size() > index) {
                atData.groupSettingIntercomDeviceIndexSelected = index;

                atData.threadConnect.write(12);
            }
        } else if (mode == 69) {
            if (atData.scannedDevices != null && index >= 0 && atData.scannedDevices.size() > index) {
                atData.deviceListDeviceIndexSelected = index;

                atData.threadConnect.write(12);
            }
        }
    }

    public void getGroupList() {
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

        // The current list is reset before command 2 asks for it again.
        atData.intercomSetting.resetArrayList();

        atData.threadConnect.write(2);
    }

    /**
     * The SMAI protocol always reports empty. Otherwise the list counts as non-empty as soon as
     * one device in it is non-empty.
     */
    public boolean isEmptyGroupList() {
        boolean isEmpty = true;
        if (!isSMAIProtocol()) {
            if (atData.intercomSetting != null && atData.intercomSetting.intercomDevicesEditing != null) {
                for (int i = 0; i < atData.intercomSetting.intercomDevicesEditing.size(); i++) {
                    if (!atData.intercomSetting.intercomDevicesEditing.get(i).isEmpty()) {
                        isEmpty = false;
                        break;
                    }
                }
            }
        }

        return isEmpty;
    }

    /**
     * Returns true for SMAI, a missing list, or an index out of range.
     */
    public boolean isEmptGroupList(int index) {
        boolean isEmpty = true;
        if (!isSMAIProtocol()) {
            if (atData.intercomSetting != null && atData.intercomSetting.intercomDevicesEditing != null && index >= 0 && index < atData.intercomSetting.intercomDevicesEditing.size()) {
                isEmpty = atData.intercomSetting.intercomDevicesEditing.get(index).isEmpty();
            }
        }

        return isEmpty;
    }

    /**
     * Returns 0 for SMAI or a missing list.
     */
    public int getGroupListCount() {
        int count = 0;
        if (!isSMAIProtocol()) {
            if (atData.intercomSetting != null && atData.intercomSetting.intercomDevicesEditing != null && atData.intercomSetting.intercomDevicesEditing.size() > 0) {
                count = atData.intercomSetting.intercomDevicesEditing.size();
            }
        }

        return count;
    }
    //bt intercom pairing

    public String getBTParingDevicesName(int index) {
        if (isSMAIProtocol()) {
            if (smaiData.bluetoothIntercomPairedDevices == null) {
                return "";
            }
            return getBluetoothDeviceName(smaiData.bluetoothIntercomPairedDevices[index]);
        } else {
            if (index < atData.pairingListIntercomDevices.size()) {
                return getBluetoothDeviceName(atData.pairingListIntercomDevices.get(index));
            } else {
                return "";
            }
        }
    }

    /**
     * Returns null when the index is out of range or the SMAI array is absent.
     */
    public SenaNeoBluetoothDevice getBluetoothIntercom(int index) {
        SenaNeoBluetoothDevice senaNeoBluetoothDevice = null;

        if (isSMAIProtocol()) {
            if (smaiData.bluetoothIntercomPairedDevices != null && smaiData.bluetoothIntercomPairedDevices.length > index) {
                senaNeoBluetoothDevice = smaiData.bluetoothIntercomPairedDevices[index];
            }
        } else {
            if (index < atData.pairingListIntercomDevices.size()) {
                senaNeoBluetoothDevice = atData.pairingListIntercomDevices.get(index);
            }
        }
        return senaNeoBluetoothDevice;
    }

    /**
     * Editing is enabled when the recent list has more entries than there are paired intercoms, or
     * when any recent entry is not paired. Example: 3 recent and 2 paired gives true; 2 recent,
     * both paired, gives false; an empty recent list gives false.
     */
    public boolean getRecentPairingListEditEnabled() {
        boolean enabled = false;
        if (recentPairingList.size() > getBluetoothIntercomDevicesCount()) {
            enabled = true;
        } else {
            for (int i = 0; i < recentPairingList.size(); i++) {
                boolean isContained = isContainsRecentPairingList(recentPairingList.get(i));
                if (!isContained) {
                    enabled = true;
                    break;
                }
            }
        }

        return enabled;
    }

    /**
     * Matches on BD address against paired entries 0 to count-1.
     */
    public boolean isContainsRecentPairingList(SenaNeoBluetoothDevice device) {
        boolean isContained = false;
        for (int j = 0; j < getBluetoothIntercomDevicesCount(); j++) {
            if (device.equalsWithBDAddress(getBluetoothIntercom(j).deviceBDAddress)) {
                isContained = true;
                break;
            }
        }
        return isContained;
    }


    /**
     * Always "" outside the SMAI protocol. There is only one list there.
     */
    public String getBTParingDevices2Name(int index) {
        if (isSMAIProtocol()) {
            if (smaiData.bluetoothIntercomPairedDevices == null) {
                return "";
            }
            return getBluetoothDeviceName(smaiData.bluetoothIntercom2PairedDevices[index]);
        } else {
            return "";
        }
    }

    public boolean isBTIntercomPaired() {
        boolean b = false;
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            b = smaiData.bluetoothIntercomConnected0 == 1 || smaiData.bluetoothIntercomConnected1 == 1 || smaiData.bluetoothIntercomConnected2 == 1;
        } else if (btSettingsType == 1) {
            b = atData.bluetoothIntercomConnected[0].indexPairingList == 0 || atData.bluetoothIntercomConnected[1].indexPairingList == 0
                    || atData.bluetoothIntercomConnected[0].indexPairingList == 1 || atData.bluetoothIntercomConnected[1].indexPairingList == 1
                    || atData.bluetoothIntercomConnected[0].indexPairingList == 2 || atData.bluetoothIntercomConnected[1].indexPairingList == 2;
        }

        return b;
    }

    /**
     * On SMAI, only indices 0 to 2 are checked; any other index gives false.
     */
    public boolean isBTIntercomPaired(int indexPairingList) {
        boolean b = false;
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            switch (indexPairingList) {
                case 0:
                    b = smaiData.bluetoothIntercomConnected0 == 1;
                    break;
                case 1:
                    b = smaiData.bluetoothIntercomConnected1 == 1;
                    break;
                case 2:
                    b = smaiData.bluetoothIntercomConnected2 == 1;
                    break;
            }
        } else if (btSettingsType == 1) {
            b = atData.bluetoothIntercomConnected[0].indexPairingList == indexPairingList || atData.bluetoothIntercomConnected[1].indexPairingList == indexPairingList;
        }

        return b;
    }

    public void getBTPairingList() {
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 10;
            smaiData.writeData(10);
        } else if (btSettingsType == 1) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

            atData.threadConnect.write(17);
        }

    }

    /**
     * Every SMAI request here starts the input-stream check, sets dataReceiveType, then writes the
     * same code; keep that order.
     */
    public void setBTPairingList() {
        if (isSMAIProtocol()) {
            // The old entries are initialized before the array is replaced. clone() only gives an
            // array of the same length, so each slot is then overwritten with a new copy of the
            // edit entry. The live array then shares no element objects with the edit array.
            for (int i = 0; i < smaiData.bluetoothIntercomPairedDevices.length; i++) {
                smaiData.bluetoothIntercomPairedDevices[i].initialize();
            }
            smaiData.bluetoothIntercomPairedDevices = smaiData.bluetoothIntercomPairedDevicesEdit.clone();
            for (int i = 0; i < smaiData.bluetoothIntercomPairedDevicesEdit.length; i++) {
                smaiData.bluetoothIntercomPairedDevices[i] = new SenaNeoSMAIBluetoothIntercomPairedDevice();
                smaiData.bluetoothIntercomPairedDevices[i].copyWith(smaiData.bluetoothIntercomPairedDevicesEdit[i]);
            }
            setAliasNameFromAliasEdits();

            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 12;
            smaiData.writeData(12);
        } else {

            atData.recoverPairingListIntercomDevicesFromPairingListIntercomDevicesEditing();
            setAliasNameFromAliasEdits();

            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

            atData.threadConnect.write(16);
        }
    }

    /**
     * Same as the SMAI branch of setBTPairingList, but it fills the second pairing list from the
     * same edit array and sends code 15.
     */
    public void setBTPairingList2() {

        for (int i = 0; i < smaiData.bluetoothIntercom2PairedDevices.length; i++) {
            smaiData.bluetoothIntercom2PairedDevices[i].initialize();
        }
        smaiData.bluetoothIntercom2PairedDevices = smaiData.bluetoothIntercomPairedDevicesEdit.clone();
        for (int i = 0; i < smaiData.bluetoothIntercomPairedDevicesEdit.length; i++) {
            smaiData.bluetoothIntercom2PairedDevices[i] = new SenaNeoSMAIBluetoothIntercomPairedDevice();
            smaiData.bluetoothIntercom2PairedDevices[i].copyWith(smaiData.bluetoothIntercomPairedDevicesEdit[i]);
        }
        setAliasNameFromAliasEdits();

        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

        smaiData.startThreadInputStreamCheck();
        smaiData.dataReceiveType = 15;
        smaiData.writeData(15);
    }

    public void doBluetoothIntercom(int indexBTIntercom) {
        getData();
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            smaiData.indexBluetoothIntercom = indexBTIntercom;

            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 212;
            smaiData.writeData(212);
        } else if (btSettingsType == 1) {
            // a connected intercom is disconnected, otherwise connected
            int bluetoothIntercomStatus[] = atData.getBluetoothIntercomInfo();
            if (indexBTIntercom == 0) {
                if (bluetoothIntercomStatus[indexBTIntercom] > 0) {
                    atData.threadConnect.write(1019);
                } else {
                    atData.threadConnect.write(1016);
                }
            } else if (indexBTIntercom == 1) {
                if (bluetoothIntercomStatus[indexBTIntercom] > 0) {
                    atData.threadConnect.write(1020);
                } else {
                    atData.threadConnect.write(1017);
                }
            } else if (indexBTIntercom == 2) {
                if (bluetoothIntercomStatus[indexBTIntercom] > 0) {
                    atData.threadConnect.write(1021);
                } else {
                    atData.threadConnect.write(1018);
                }
            }
        }
    }

    //phone
    public boolean isPhoneAvailable() {
        int phoneSetManuallyType = getTypeURLSizePhoneForIndexSenaProduct().type;
        if (phoneSetManuallyType == 0) {
            return false;
        }
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol() || btSettingsType == 0) {
            int indexSetting = phoneSetManuallyType - 1;
            if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                    return false;
                }
            }
        } else if (btSettingsType == 1) {
            for (SenaNeoDeviceSettingCategory category : deviceSettingCategories) {
                if (category.type == 11) {
                    if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    //fm radio
    public boolean isFMRadioAvailable() {
        int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
        if (fmradioSetManuallyType == 0) {
            return false;
        }
        if (!bluetoothDeviceInfoFMRadio) {
            return false;
        }
        if (fmradioSetManuallyType == 10) {
            // the url holds the index of the status item
            int indexSetting = 0;
            if (getTypeURLSizeFMRadioForIndexSenaProduct().url != null && !getTypeURLSizeFMRadioForIndexSenaProduct().url.isEmpty()) {
                indexSetting = Integer.parseInt(getTypeURLSizeFMRadioForIndexSenaProduct().url);
            }
            if (deviceSettingCategoryStatus.items.size() > indexSetting) {
                if (deviceSettingCategoryStatus.items.get(indexSetting).intCurrentValue == 2) {
                    return false;
                }
            }
        } else {
            int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (isSMAIProtocol() || btSettingsType == 0) {
                int indexSetting = fmradioSetManuallyType - 1;
                if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                    SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                    // Only a category of type 1 is checked; any other type leaves FM available.
                    if (category.type == 1) {
                        if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                            return false;
                        }
                    }
                }
            } else if (btSettingsType == 1) {
                for (SenaNeoDeviceSettingCategory category : deviceSettingCategories) {
                    if (category.type == 1) {
                        if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Same checks as isFMRadioAvailable, plus SMAI fmRadioStatus 255 means unsupported. It also
     * stores indexDeviceSettingCategory, but only on the SMAI/type-0 path with a valid index.
     * Otherwise the field keeps its earlier value.
     */
    public boolean isFMRadioSupported() {
        int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
        if (fmradioSetManuallyType == 0) {
            return false;
        }
        if (!bluetoothDeviceInfoFMRadio) {
            return false;
        }
        if (fmradioSetManuallyType == 10) {
            int indexSetting = 0;
            if (getTypeURLSizeFMRadioForIndexSenaProduct().url != null && !getTypeURLSizeFMRadioForIndexSenaProduct().url.isEmpty()) {
                indexSetting = Integer.parseInt(getTypeURLSizeFMRadioForIndexSenaProduct().url);
            }
            if (deviceSettingCategoryStatus.items.size() > indexSetting) {
                if (deviceSettingCategoryStatus.items.get(indexSetting).intCurrentValue == 2) {
                    return false;
                }
            }
        } else {
            int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (isSMAIProtocol() || btSettingsType == 0) {
                if (isSMAIProtocol()) {
                    if (smaiData.fmRadioStatus == 255) {
                        return false;
                    }
                }
                int indexSetting = fmradioSetManuallyType - 1;
                if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                    SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                    indexDeviceSettingCategory = indexSetting;
                    if (category.type == 1) {
                        if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                            return false;
                        }
                    }
                }
            } else if (btSettingsType == 1) {
                for (SenaNeoDeviceSettingCategory category : deviceSettingCategories) {
                    if (category.type == 1) {
                        if (!category.constraint.checkEnabled(SenaNeoData.getData(), -1)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public boolean isAccelerationSensorRemoved() {
        return !bluetoothDeviceInfoAccelerationSensor;
    }

    public boolean isFMRadioRemoved() {
        return !bluetoothDeviceInfoFMRadio;
    }

    public boolean isFMRadioRdsAFOn() {
        if (!isFMRadioAvailable()) {
            return false;
        }
        boolean on = false;
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        // Type 0 reads item 1 of the FM category. It is on when its value differs from the first
        // reference value. Type 1 reads AT data, and any other type reads SMAI data.
        if (btSettingsType == 0) {
            int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
            int indexDevice = fmradioSetManuallyType - 1;
            if (indexDevice > -1 && indexDevice < deviceSettingCategories.size()) {
                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDevice);
                SenaNeoDeviceSettingItem item = category.items.get(1);
                on = item.intCurrentValue != item.referenceValues.get(0).intValue;
            }
        } else if (btSettingsType == 1) {
            on = atData.fmRadioRDSAF != 0;
        } else {
            on = smaiData.basicConfigurationFMRDS != 0;
        }
        return on;
    }

    /**
     * Uses the index that isFMRadioSupported stored just before. On paths that store nothing, it
     * is whatever an earlier call left, and -1 skips the check.
     */
    public boolean needFMRadioSettingsAtBottom() {
        boolean b = false;
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if (senaNeoData.isFMRadioSupported()) {
            int index = senaNeoData.indexDeviceSettingCategory;
            if (index > -1) {
                if (!senaNeoData.deviceSettingCategories.get(index).haveItemSubmenuFMRadio()) {
                    b = true;
                }
            }
        }
        return b;
    }

    public String getFMRadioRDSAFDescription() {
        String b = "";
        if (!isFMRadioAvailable()) {
            return b;
        }
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (btSettingsType == 0) {
            int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
            int indexSetting = fmradioSetManuallyType - 1;
            if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                SenaNeoDeviceSettingItem rdsafItem = category.items.get(1);
                return rdsafItem.description;
            }
        }
        // Any type other than 0, or an index out of range, falls back to the string resource.
        b = context.getResources().getString(R.string.ds_fmradio_rdsaf_description);


        return b;
    }

    public String getFMRadioRDSAFTitleValue() {
        return context.getResources().getString(R.string.ds_fmradio_rdsaf);
    }

    public String getFMRadioRegionTitleValue() {
        return context.getResources().getString(R.string.ds_fmradio_region);
    }

    public int getFMRadioRegionValue() {
        if (!isFMRadioAvailable()) {
            return 0;
        }
        int value = 0;
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        // Type 0 takes item 0 of the FM category as the region.
        if (btSettingsType == 0) {
            int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
            int indexSetting = fmradioSetManuallyType - 1;
            if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                SenaNeoDeviceSettingItem regionItem = category.items.get(0);
                value = regionItem.intCurrentValue;
            }
        } else if (btSettingsType == 1) {
            value = atData.fmRadioRegion;
        } else {
            value = smaiData.basicConfigurationFMRadioRegion;
        }

        return value;
    }

    public String getFMRadioRegionValueString() {
        if (!isFMRadioAvailable()) {
            return "";
        }
        String value = "";
        int btSettingsType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (btSettingsType == 0) {
            int fmradioSetManuallyType = getTypeURLSizeFMRadioForIndexSenaProduct().type;
            int indexSetting = fmradioSetManuallyType - 1;
            if (indexSetting > -1 && indexSetting < deviceSettingCategories.size()) {
                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexSetting);
                SenaNeoDeviceSettingItem regionItem = category.items.get(0);
                value = regionItem.getReferenceValueString(regionItem.intCurrentValue);
            }
        } else {
            // Names come from FMRADIO_REGION_NAME. A value out of its range gives "".
            int regionValue = getFMRadioRegionValue();
            if (regionValue > -1 && regionValue < SenaNeoDeviceSettingItem.FMRADIO_REGION_NAME.length) {
                value = SenaNeoDeviceSettingItem.FMRADIO_REGION_NAME[regionValue];
            }
        }

        return value;
    }

    /**
     * Maps the given value, not the device's value, and still returns "" when FM is unavailable.
     */
    public String getFMRadioRegionValueString(int value) {
        if (!isFMRadioAvailable()) {
            return "";
        }
        String regionValue = "";
        if (value > -1 && value < SenaNeoDeviceSettingItem.FMRADIO_REGION_NAME.length) {
            regionValue = SenaNeoDeviceSettingItem.FMRADIO_REGION_NAME[value];
        }

        return regionValue;
    }

}
