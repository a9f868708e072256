package com.cyteno.neo.data;
import java.util.ArrayList;

/**
 * Holds the current device settings state and sends changes by one of three paths: protocol type 0
 * through setting items, type 1 through atData fields, and any other type through smaiData.
 */
public class SenaNeoData {
    public SenaNeoATData atData;
    public ArrayList<SenaNeoDeviceSettingCategory> deviceSettingCategories;
    public int indexDeviceSettingCategory;
    public int indexDeviceSettingCategoryOld;
    public int indexDeviceSettingItem;
    public SenaNeoSMAIData smaiData;
    public int volumeSeekBarCount = 0;
    public boolean volumeSeekBarSet = false;
    // Only every n-th seek bar position is sent to the device
    public int volumeSeekBarSkipCount = 3;
    public int waLanguage;
    public String[] waLanguageCode;
    public String[] waLanguageName;
    public int waWifiModeSelectedIndex;
    public ArrayList<SenaNeoWAWifiMode> waWifiModes;

    /**
     * Maps a list index to the FM region item's reference value. Returns 0 when FM radio is
     * unavailable, and the index unchanged when the protocol type is not 0 or either index is out
     * of range.
     */
    public int getFMRadioRegionReferenceValue(int index) {
        if (!isFMRadioAvailable()) {
            return 0;
        }
        // Only protocol type 0 keeps the FM region in the device setting categories.
        if (getTypeURLSizeProtocolForIndexSenaProduct().type == 0) {
            int indexCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
            if (indexCategory > -1 && indexCategory < this.deviceSettingCategories.size()) {
                SenaNeoDeviceSettingItem deviceSettingItem = this.deviceSettingCategories.get(indexCategory).items.get(0);
                if (index > -1 && index < deviceSettingItem.referenceValues.size()) {
                    index = deviceSettingItem.referenceValues.get(index).intValue;
                }
            }
        }
        return index;
    }

    /**
     * Protocol types other than 0 report a fixed count of 6, whatever the device data holds; type
     * 0 with no matching FM category gives 0.
     */
    public int getFMRadioRegionReferenceValuesCount() {
        if (!isFMRadioAvailable()) {
            return 0;
        }
        if (getTypeURLSizeProtocolForIndexSenaProduct().type == 0) {
            int indexCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
            if (indexCategory > -1 && indexCategory < this.deviceSettingCategories.size()) {
                return this.deviceSettingCategories.get(indexCategory).items.get(0).referenceValues.size();
            }
            return 0;
        } else {
            return 6;
        }
    }

    /**
     * Toggles the RDS AF setting. The error handler runs only when FM radio is unavailable; each
     * path only starts a write.
     */
    public void performRDSAfOnOffSwitch() {
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
        boolean isError = false;
        if (isFMRadioAvailable()) {
            int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (productType == 0) {
                // The category index points at the FM category while setIntValue and write(15)
                // run, and is restored after. indexDeviceSettingItem is not restored and stays 1.
                this.indexDeviceSettingCategoryOld = this.indexDeviceSettingCategory;
                // FM radio types are 1-based category numbers: type 3 selects category index 2.
                // This path has no bounds check, so the FM type must name an existing category.
                this.indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
                SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(1);
                this.indexDeviceSettingItem = 1;
                // Any value other than reference value 0, including one matching neither, becomes
                // reference value 0.
                if (item.intCurrentValue == item.referenceValues.get(0).intValue) {
                    item.intCurrentValue = item.referenceValues.get(1).intValue;
                } else {
                    item.intCurrentValue = item.referenceValues.get(0).intValue;
                }
                item.setIntValue(true);
                this.atData.threadConnect.setResult(-1, false);
                this.atData.threadConnect.write(15);
                this.indexDeviceSettingCategory = this.indexDeviceSettingCategoryOld;
            } else if (productType == 1) {
                if (this.atData.fmRadioRDSAF == 0) {
                    this.atData.fmRadioRDSAF = 1;
                } else {
                    this.atData.fmRadioRDSAF = 0;
                }
                this.atData.threadConnect.write(27);
            } else {
                if (this.smaiData.basicConfigurationFMRDS == 0) {
                    this.smaiData.basicConfigurationFMRDS = 1;
                } else {
                    this.smaiData.basicConfigurationFMRDS = 0;
                }
                this.smaiData.startThreadInputStreamCheck();
                this.smaiData.dataReceiveType = 9;
                this.smaiData.writeData(9);
            }
        } else {
            isError = true;
        }
        if (isError) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
        }
    }

    /**
     * Toggles a setting item in the current category. The error handler runs only when no category
     * is selected; an index outside the category's items throws.
     */
    public void performOnOffSwitch(int indexDeviceSettingItem) {
        boolean isError = true;
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
        if (this.indexDeviceSettingCategory > -1) {
            SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(indexDeviceSettingItem);
            if (isSMAIProtocol()) {
                this.indexDeviceSettingItem = indexDeviceSettingItem;
                // On the SMAI path a value matching neither reference value is left as it is, but
                // it is still sent.
                if (item.intCurrentValue == item.referenceValues.get(0).intValue) {
                    item.intCurrentValue = item.referenceValues.get(1).intValue;
                } else if (item.intCurrentValue == item.referenceValues.get(1).intValue) {
                    item.intCurrentValue = item.referenceValues.get(0).intValue;
                }
                item.setIntValue(false);
                this.smaiData.startThreadInputStreamCheck();
                this.smaiData.dataReceiveType = 9;
                this.smaiData.writeData(9);
            } else {
                this.indexDeviceSettingItem = indexDeviceSettingItem;
                // On the AT path any value other than reference value 0 becomes reference value 0.
                if (item.intCurrentValue == item.referenceValues.get(0).intValue) {
                    item.intCurrentValue = item.referenceValues.get(1).intValue;
                } else {
                    item.intCurrentValue = item.referenceValues.get(0).intValue;
                }
                item.setIntValue(true);
                this.atData.threadConnect.setResult(-1, false);
                this.atData.threadConnect.write(15);
            }
            // changeMessage2 is only checked when changeMessage is non-empty and its own check
            // fails; at most one popup appears.
            if (item.changeMessage != null && item.changeMessage.length() > 0) {
                if (item.checkOpenChangeMessage()) {
                    showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage));
                } else if (!(item.changeMessage2 == null || item.changeMessage2.length() <= 0 || !item.checkOpenChangeMessage2())) {
                    showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage2));
                }
            }
            isError = false;
        }
        if (isError) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
        }
    }

    /**
     * The SMAI path stores the seek bar index itself, while the AT path stores the reference value
     * at that index, which throws when the index is out of range.
     */
    public void performSeekBar(int indexDeviceSettingItem, int indexReferenceValue) {
        boolean isError = true;
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
        if (this.indexDeviceSettingCategory > -1) {
            SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(indexDeviceSettingItem);
            if (isSMAIProtocol()) {
                this.indexDeviceSettingItem = indexDeviceSettingItem;
                item.intCurrentValue = indexReferenceValue;
                item.setIntValue(false);
                this.smaiData.startThreadInputStreamCheck();
                this.smaiData.dataReceiveType = 9;
                this.smaiData.writeData(9);
            } else {
                this.indexDeviceSettingItem = indexDeviceSettingItem;
                item.intCurrentValue = item.referenceValues.get(indexReferenceValue).intValue;
                item.setIntValue(true);
                this.atData.threadConnect.setResult(-1, false);
                this.atData.threadConnect.write(15);
            }
            isError = false;
        }
        if (isError) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
        }
    }

    public void performFMRadioRegion(int indexReferenceValue) {
        boolean isError = true;
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
        if (isFMRadioAvailable()) {
            int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
            if (productType == 0) {
                // Same swap as the RDS switch: the FM category is selected for the write and the
                // old category put back, while indexDeviceSettingItem is left at 0.
                int indexOldCategory = this.indexDeviceSettingCategory;
                this.indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
                SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(0);
                this.indexDeviceSettingItem = 0;
                // The value is stored as given, with no lookup in referenceValues;
                // getFMRadioRegionReferenceValue gives the mapped value for a list index.
                item.intCurrentValue = indexReferenceValue;
                item.setIntValue(true);
                this.atData.threadConnect.setResult(-1, false);
                this.atData.threadConnect.write(15);
                this.indexDeviceSettingCategory = indexOldCategory;
            } else if (productType == 1) {
                this.atData.fmRadioRegion = indexReferenceValue;
                this.atData.threadConnect.write(27);
            } else {
                this.smaiData.basicConfigurationFMRadioRegion = indexReferenceValue;
                this.smaiData.startThreadInputStreamCheck();
                this.smaiData.dataReceiveType = 9;
                this.smaiData.writeData(9);
            }
            isError = false;
        }
        if (isError) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
        }
    }

    /**
     * Reads the item at the current category and item indices, so both must be valid.
     */
    public boolean isItemHeadsetLanguage() {
        SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(this.indexDeviceSettingItem);
        if (item.userPSKey != 16 || item.valueStartIndex != 0) {
            return false;
        }
        return true;
    }

    public boolean isItemHeadsetLanguage(SenaNeoDeviceSettingItem item) {
        if (item.userPSKey != 16 || item.valueStartIndex != 0) {
            return false;
        }
        return true;
    }

    /**
     * Acts on the item at indexDeviceSettingItem, which must be set beforehand, and stores the
     * given value directly on both paths, unlike performSeekBar.
     */
    public void performRadioButton(int indexReferenceValue) {
        boolean isError = true;
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
        if (this.indexDeviceSettingCategory > -1) {
            SenaNeoDeviceSettingItem item = this.deviceSettingCategories.get(this.indexDeviceSettingCategory).items.get(this.indexDeviceSettingItem);
            if (isSMAIProtocol()) {
                item.intCurrentValue = indexReferenceValue;
                item.setIntValue(false);
                this.smaiData.startThreadInputStreamCheck();
                this.smaiData.dataReceiveType = 9;
                this.smaiData.writeData(9);
            } else {
                item.intCurrentValue = indexReferenceValue;
                item.setIntValue(true);
                this.atData.threadConnect.setResult(-1, false);
                this.atData.threadConnect.write(15);
            }
            if (item.changeMessage != null && item.changeMessage.length() > 0) {
                if (item.checkOpenChangeMessage()) {
                    showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage));
                } else if (!(item.changeMessage2 == null || item.changeMessage2.length() <= 0 || !item.checkOpenChangeMessage2())) {
                    showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage2));
                }
            }
            isError = false;
        }
        if (isError) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
        }
    }

    /**
     * Stores the match in waLanguage as a side effect; an unknown code gives -1, so the name and
     * code getters then return null. A null code throws.
     */
    public int getWALanguageFromCode(String code) {
        this.waLanguage = -1;
        for (int i = 0; i < this.waLanguageCode.length; i++) {
            if (code.equals(this.waLanguageCode[i])) {
                this.waLanguage = i;
                break;
            }
        }
        return this.waLanguage;
    }

    /**
     * Unlike getWALanguageFromCode, an unknown code falls back to index 0, so it maps to the first
     * language rather than to none. HS languages are looked up in the WA code table.
     */
    public int getHSLanguageFromCode(String code, int index) {
        this.waWifiModes.get(index).hsLanguage = 0;
        for (int i = 0; i < this.waLanguageCode.length; i++) {
            if (code.equals(this.waLanguageCode[i])) {
                this.waWifiModes.get(index).hsLanguage = i;
                break;
            }
        }
        return this.waWifiModes.get(index).hsLanguage;
    }

    public String getWALanguageName() {
        // Returns null for an index outside the name table, including the -1 set for an unknown
        // code.
        if (this.waLanguage <= -1 || this.waLanguage >= this.waLanguageName.length) {
            return null;
        }
        return this.waLanguageName[this.waLanguage];
    }

    public String getCurrentHSLanguageName() {
        return getHSLanguageName(this.waWifiModeSelectedIndex);
    }

    public String getHSLanguageName(int index) {
        if (this.waWifiModes.get(index).hsLanguage <= -1 || this.waWifiModes.get(index).hsLanguage >= this.waLanguageName.length) {
            return null;
        }
        return this.waLanguageName[this.waWifiModes.get(index).hsLanguage];
    }

    public String getWALanguageCode() {
        if (this.waLanguage <= -1 || this.waLanguage >= this.waLanguageCode.length) {
            return null;
        }
        return this.waLanguageCode[this.waLanguage];
    }

    // A negative volume sends the current value if the last seek bar position was not sent yet
    public void setIntercomVolume(int volume) {
        // A protocol type that is neither SMAI nor 1 makes this call do nothing.
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            if (volume < 0) {
                if (!this.volumeSeekBarSet) {
                    this.smaiData.volumeIntercom = this.smaiData.currentVolumeIntercom;
                    this.smaiData.startThreadInputStreamCheck();
                    this.smaiData.dataReceiveType = 201;
                    this.smaiData.writeData(201);
                }
            } else {
                this.smaiData.currentVolumeIntercom = volume;
                int max = getMaxIntercomVolume();
                // Volume is non-negative here, so only the upper clamp to the SMAI maximum can
                // apply.
                if (this.smaiData.currentVolumeIntercom < 0) {
                    this.smaiData.currentVolumeIntercom = 0;
                } else if (this.smaiData.currentVolumeIntercom > max) {
                    this.smaiData.currentVolumeIntercom = max;
                }
                // With a skip count of 3, only seek bar counts 0, 3, 6 and so on send the volume;
                // other moves just store it and clear volumeSeekBarSet, so a later call with a
                // negative volume can send the last position. A skip count of 0 makes this modulo
                // throw ArithmeticException.
                if (this.volumeSeekBarCount % this.volumeSeekBarSkipCount == 0) {
                    this.volumeSeekBarSet = true;
                    this.smaiData.volumeIntercom = this.smaiData.currentVolumeIntercom;
                    this.smaiData.startThreadInputStreamCheck();
                    this.smaiData.dataReceiveType = 201;
                    this.smaiData.writeData(201);
                } else {
                    this.volumeSeekBarSet = false;
                }
            }
        } else if (productType == 1) {
            if (volume < 0) {
                if (!this.volumeSeekBarSet) {
                    try {
                        this.atData.volumeIntercom = this.atData.volumeIntercomCurrent;
                        this.atData.threadConnect.write(1003);
                    } catch (Exception e) {
                    }
                }
            } else {
                // The AT volume is an offset from the device minimum, clamped to the device
                // maximum: with min 2, max 15 and a seek bar value 5, 7 is stored; a value of 20
                // gives 15.
                this.atData.volumeIntercomCurrent = this.atData.volumeIntercomMin + volume;
                if (this.atData.volumeIntercomCurrent < this.atData.volumeIntercomMin) {
                    this.atData.volumeIntercomCurrent = this.atData.volumeIntercomMin;
                } else if (this.atData.volumeIntercomCurrent > this.atData.volumeIntercomMax) {
                    this.atData.volumeIntercomCurrent = this.atData.volumeIntercomMax;
                }
                if (this.volumeSeekBarCount % this.volumeSeekBarSkipCount == 0) {
                    this.volumeSeekBarSet = true;
                    try {
                        // Any exception from the write is dropped here, and volumeSeekBarSet stays
                        // true, so no flush follows for this position.
                        this.atData.volumeIntercom = this.atData.volumeIntercomCurrent;
                        this.atData.threadConnect.write(1003);
                    } catch (Exception e2) {
                    }
                } else {
                    this.volumeSeekBarSet = false;
                }
            }
        }
    }

    /**
     * Returns 0 for protocol types that are neither SMAI nor 1.
     */
    public int getIntercomVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return this.smaiData.currentVolumeIntercom;
        }
        if (productType == 1) {
            return this.atData.volumeIntercomCurrent;
        }
        return 0;
    }

    public int getMaxIntercomVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return this.smaiData.maxVolumeIntercom;
        }
        if (productType == 1) {
            return this.atData.volumeIntercomMax;
        }
        return 0;
    }

    /**
     * The SMAI minimum is always 0, which setSeekDownIntercomVolume also assumes.
     */
    public int getMinIntercomVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return 0;
        }
        if (productType == 1) {
            return this.atData.volumeIntercomMin;
        }
        return 0;
    }

    public void setSeekUpIntercomVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            int max = getMaxIntercomVolume();
            if (this.smaiData.currentVolumeIntercom + 1 > max) {
                this.smaiData.currentVolumeIntercom = max;
                return;
            }
            this.smaiData.currentVolumeIntercom++;
            this.smaiData.volumeIntercom = this.smaiData.currentVolumeIntercom;
            this.smaiData.startThreadInputStreamCheck();
            this.smaiData.dataReceiveType = 201;
            this.smaiData.writeData(201);
        } else if (productType == 1) {
            // The AT path steps from volumeIntercom, the last value sent, and then copies it into
            // volumeIntercomCurrent; the SMAI path steps from currentVolumeIntercom. At the limit
            // the value is pinned and nothing is written.
            if (this.atData.volumeIntercom + 1 > this.atData.volumeIntercomMax) {
                this.atData.volumeIntercom = this.atData.volumeIntercomMax;
                return;
            }
            this.atData.volumeIntercom++;
            this.atData.volumeIntercomCurrent = this.atData.volumeIntercom;
            this.atData.threadConnect.write(1003);
        }
    }

    public void setSeekDownIntercomVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            // At 0 the value is pinned and nothing is sent.
            if (this.smaiData.currentVolumeIntercom - 1 < 0) {
                this.smaiData.currentVolumeIntercom = 0;
                return;
            }
            this.smaiData.currentVolumeIntercom--;
            this.smaiData.volumeIntercom = this.smaiData.currentVolumeIntercom;
            this.smaiData.startThreadInputStreamCheck();
            this.smaiData.dataReceiveType = 201;
            this.smaiData.writeData(201);
        } else if (productType == 1) {
            if (this.atData.volumeIntercom - 1 < this.atData.volumeIntercomMin) {
                this.atData.volumeIntercom = this.atData.volumeIntercomMin;
                return;
            }
            this.atData.volumeIntercom--;
            this.atData.volumeIntercomCurrent = this.atData.volumeIntercom;
            this.atData.threadConnect.write(1003);
        }
    }

    // A negative volume sends the current value if the last seek bar position was not sent yet
    public void setPhoneVolume(int volume) {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            if (volume < 0) {
                if (!this.volumeSeekBarSet) {
                    this.smaiData.volumePhone = this.smaiData.currentVolumePhone;
                    this.smaiData.startThreadInputStreamCheck();
                    this.smaiData.dataReceiveType = 201;
                    this.smaiData.writeData(201);
                }
            } else {
                this.smaiData.currentVolumePhone = volume;
                int max = getMaxPhoneVolume();
                if (this.smaiData.currentVolumePhone < 0) {
                    this.smaiData.currentVolumePhone = 0;
                } else if (this.smaiData.currentVolumePhone > max) {
                    this.smaiData.currentVolumePhone = max;
                }
                if (this.volumeSeekBarCount % this.volumeSeekBarSkipCount == 0) {
                    this.volumeSeekBarSet = true;
                    this.smaiData.volumePhone = this.smaiData.currentVolumePhone;
                    this.smaiData.startThreadInputStreamCheck();
                    this.smaiData.dataReceiveType = 201;
                    this.smaiData.writeData(201);
                } else {
                    this.volumeSeekBarSet = false;
                }
            }
        } else if (productType == 1) {
            if (volume < 0) {
                if (!this.volumeSeekBarSet) {
                    try {
                        this.atData.volumeHeadset = this.atData.volumeHeadsetCurrent;
                        this.atData.threadConnect.write(1005);
                    } catch (Exception e) {
                    }
                }
            } else {
                // Same offset rule as intercom: the headset minimum plus the seek bar value,
                // clamped to the headset maximum.
                this.atData.volumeHeadsetCurrent = this.atData.volumeHeadsetMin + volume;
                if (this.atData.volumeHeadsetCurrent < this.atData.volumeHeadsetMin) {
                    this.atData.volumeHeadsetCurrent = this.atData.volumeHeadsetMin;
                } else if (this.atData.volumeHeadsetCurrent > this.atData.volumeHeadsetMax) {
                    this.atData.volumeHeadsetCurrent = this.atData.volumeHeadsetMax;
                }
                if (this.volumeSeekBarCount % this.volumeSeekBarSkipCount == 0) {
                    this.volumeSeekBarSet = true;
                    try {
                        // Any exception from the write is dropped, and volumeSeekBarSet stays
                        // true.
                        this.atData.volumeHeadset = this.atData.volumeHeadsetCurrent;
                        this.atData.threadConnect.write(1005);
                    } catch (Exception e2) {
                    }
                } else {
                    this.volumeSeekBarSet = false;
                }
            }
        }
    }

    /**
     * Returns 0 for protocol types that are neither SMAI nor 1.
     */
    public int getPhoneVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return this.smaiData.currentVolumePhone;
        }
        if (productType == 1) {
            return this.atData.volumeHeadsetCurrent;
        }
        return 0;
    }

    public int getMaxPhoneVolume() {
        int productType = getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (isSMAIProtocol()) {
            return this.smaiData.maxVolumePhone;
        }
        if (productType == 1) {
            return this.atData.volumeHeadsetMax;
        }
        return 0;
    }
}
