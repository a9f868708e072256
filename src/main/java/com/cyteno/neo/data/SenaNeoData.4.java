package com.cyteno.neo.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.cyteno.senaneomotorcycles.R;
import java.util.ArrayList;

/**
 * Front for one connected product. Feature checks read the product's menu entries, and device data
 * is read from or written to atData or smaiData depending on the protocol. Speed-dial aliases are
 * kept locally in aliasSpeedDials.
 */
public class SenaNeoData {
    Context context;

    public ArrayList<SenaNeoDeviceSettingCategory> deviceSettingCategories;

    public SenaNeoATData atData;

    public SenaNeoSMAIData smaiData;

    //speed dial
    public ArrayList<SenaNeoSpeedDial> aliasSpeedDials;

    public int indexSpeedDial;

    public int indexDeviceSettingCategory;

    /**
     * Each getter looks up a menu entry by a menu-id string resource. The int overloads name the
     * product index explicitly, and the rest use the implicit one.
     */
    public SenaNeoProductMenuTypeURLSize getTypeURLSizeProtocolForIndexSenaProduct(int indexSenaProduct) {
        return getProductMenuTypeURLSizeForIndexSenaProduct(indexSenaProduct, getContext().getResources().getString(R.string.menu_id_protocol));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeAlexaForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_alexa));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeOTAForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_ota));
    }
    public SenaNeoProductMenuTypeURLSize getTypeURLSizeAndroidOTAForIndexSenaProduct() {
        return getProductMenuTypeURLSizeAndroidOTAForIndexSenaProduct();
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeWAForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_wa));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeWAForIndexSenaProduct(int indexSenaProduct) {
        return getProductMenuTypeURLSizeForIndexSenaProduct(indexSenaProduct, getContext().getResources().getString(R.string.menu_id_wa));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeManagerForIndexSenaProduct() {
        return getProductMenuTypeURLSizeManagerForIndexSenaProduct();
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeSIPForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_sip));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeMeshIntercomForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_mesh));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeBluetoothIntercomForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_bluetooth));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_bluetooth2));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizePhoneForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_phone));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeMusicForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_music));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeMusicSharingForIndexSenaProduct() {
        return getProductMenuTypeURLSizeMusicSharingForIndexSenaProduct();
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeLEDForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_led));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeFMRadioForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_fm));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeDeviceSettingForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_deviceSetting));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeQuickGuideForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_quickGuide));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeUserGuideForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_userGuide));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeVideoGuideForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_videoGuide));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeVolumeForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_volume));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeBatteryForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_battery));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeIntercomSettingsForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_intercom_setting));
    }

    public boolean isSupportedScan() {
        // Scan is supported when the Bluetooth intercom url is null or parses to anything but 1. A
        // non-numeric url makes Integer.parseInt throw NumberFormatException.
        return getTypeURLSizeBluetoothIntercomForIndexSenaProduct().url == null || Integer.parseInt(getTypeURLSizeBluetoothIntercomForIndexSenaProduct().url) != 1;
    }

    public boolean isSupportedRemoteControl() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
        // Remote control is offered only for protocol types 1, 2 and 4.
        if (type == 2 || type == 1 || type == 4) {
            return true;
        }
        return false;
    }

    public boolean isSupportedMusicSharing() {
        // An explicit music-sharing entry decides first: 0 means off, any positive type means on.
        // Only a negative type falls through to the mesh, SMAI and protocol-url checks below.
        int type = getTypeURLSizeMusicSharingForIndexSenaProduct().type;
        if (type > -1) {
            if (type <= 0) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            int meshType = getTypeURLSizeMeshIntercomForIndexSenaProduct().type;
            if (meshType == 21 || meshType == 31) {
                return false;
            } else {
                if (isSMAIProtocol()) {
                    return true;
                } else {
                    String url = getTypeURLSizeProtocolForIndexSenaProduct().url;
                    if (url != null && url.equals("4")) {
                        return false;
                    }

                    return true;
                }
            }
        }
    }

    public Drawable getDrawableMusicSharing() {
        if (isSupportedMusicSharing()) {
            return getContext().getDrawable(R.drawable.selector_btn_mesh_music_share);
        }
        else {
            return getContext().getDrawable(R.drawable.selector_btn_mesh_bottom_reset_mesh);
        }
    }

    public String getTextMusicSharing() {
        if (isSupportedMusicSharing()) {
            return getContext().getString(R.string.hm_intercom_music_share);
        }
        else {
            return getContext().getString(R.string.hm_intercom_reset_mesh);
        }
    }

    /**
     * Mesh types 21 and 31 are the only ones without group intercom.
     */
    public boolean isSupportedGroupIntercom() {
        int type = getTypeURLSizeMeshIntercomForIndexSenaProduct().type;
        if (type == 21 || type == 31) {
            return false;
        }

        return true;
    }

    public boolean isSupportedBluetoothGroupIntercom() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
        // Bluetooth intercom type 2 disables group intercom before the protocol is looked at, even
        // on SMAI.
        if (getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type == 2) {
            return false;
        }

        if (isSMAIProtocol()) {
            return true;
        }

        if (type == 1) {
            // The protocol url must be non-null on this path, since equals is called on it
            // directly.
            String url = getTypeURLSizeProtocolForIndexSenaProduct().url;
            if (url.equals("2")) {
                return false;
            } else if (url.equals("3")) {
                return true;
            } else if (url.equals("1")) {
                // Url "1" inverts the AT flag: group intercom is offered only when
                // supportedSF1Intercom is false.
                return !atData.supportedSF1Intercom();
            } else {
                return true;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Mesh types 21 and 31 make isSupportedMusicSharing false unless the music-sharing entry has a
     * positive type. So with mesh 21 and a negative music-sharing type, the mic drawable is
     * returned.
     */
    public Drawable getDrawableGroupIntercom() {
        int type = getTypeURLSizeMeshIntercomForIndexSenaProduct().type;
        if (type == 21 || type == 31) {
            if (isSupportedMusicSharing()) {
                return getContext().getDrawable(R.drawable.selector_btn_mesh_bottom_reset_mesh);
            }
            else {
                return getContext().getDrawable(R.drawable.selector_btn_mic);
            }
        }
        else {
            return getContext().getDrawable(R.drawable.selector_btn_mesh_grouping);
        }
    }

    //speed dial
    public boolean getPhoneControlAvailable() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            // On SMAI, phone control is on only when controlCommandSpeedDial is exactly 1.
            return smaiData.controlCommandSpeedDial == 1 ? true : false;
        }

        return atData.isPhoneControlAvailable();
    }

    public int getPhoneCount() {
        if (isSMAIProtocol()) {
            if (smaiData.speedDials != null) {
                return smaiData.speedDials.length;
            }
            else {
                return 0;
            }
        }

        return atData.speedDialSize;
    }

    public void setSpeedDialPhoneNumber(int index, String phone, String name) {
        // The SMAI entry is changed in place, then the progress handler gets 1001, the
        // input-stream check starts, and dataReceiveType is set to 18 before writeData(18). The
        // index must lie within speedDials, which must be non-null.
        if (isSMAIProtocol()) {
            smaiData.speedDials[index].phoneNumber = phone;

            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 18;
            smaiData.writeData(18);
        }
        else {
            // indexSpeedDial is assigned before write(32). Within this class this is the only
            // place it is set.
            indexSpeedDial = index;
            atData.speedDial.set(index, phone);

            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
            atData.threadConnect.write(32);
        }

        //alias
        setSpeedDialPhoneName(phone, name);
    }

    public void setSpeedDialDataSet() {
        if (isSMAIProtocol()) {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 18;
            smaiData.writeData(18);
        }
    }

    /**
     * Removes at most one alias whose name matches (ignoring case) and then at most one whose
     * number matches, before appending. Example: [(A,111),(B,222)] with number 222 and name A
     * first drops (A,111), then (B,222), leaving [(A,222)]. If every alias goes through here, each
     * name and each number appears once.
     */
    public void setSpeedDialPhoneName(String phoneNumber, String name) {
        for (int i=0; i<aliasSpeedDials.size(); i++) {
            if (aliasSpeedDials.get(i).name.equalsIgnoreCase(name)) {
                aliasSpeedDials.remove(i);
                break;
            }
        }

        for (int i=0; i<aliasSpeedDials.size(); i++) {
            if (aliasSpeedDials.get(i).phoneNumber.equalsIgnoreCase(phoneNumber)) {
                aliasSpeedDials.remove(i);
                break;
            }
        }

        SenaNeoSpeedDial senaNeoSpeedDial = new SenaNeoSpeedDial();
        senaNeoSpeedDial.phoneNumber = phoneNumber;
        senaNeoSpeedDial.name = name;

        aliasSpeedDials.add(senaNeoSpeedDial);
    }

    /**
     * Name match ignores case, and the first match wins. Null means no alias has that name.
     */
    public String getSpeedDialPhoneNumber(String name) {
        for (int i=0; i<aliasSpeedDials.size(); i++) {
            if (aliasSpeedDials.get(i).name.equalsIgnoreCase(name)) {
                return aliasSpeedDials.get(i).phoneNumber;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no slot is empty or the SMAI array is null. The AT path is bounded by
     * speedDialSize, while isSpeedDialAllEmpty walks the whole speedDial list.
     */
    public int getSpeedDialFirstEmptyIndex() {
        if (isSMAIProtocol()) {
            if (smaiData.speedDials != null) {
                for (int i=0; i<smaiData.speedDials.length; i++) {
                    if (isSpeedDialEmpty(i)) {
                        return i;
                    }
                }
            }
        }
        else {
            for (int i=0; i<atData.speedDialSize; i++) {
                if (isSpeedDialEmpty(i)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public boolean isSpeedDialEmpty(int index) {
        if (isSMAIProtocol()) {
            if (smaiData.speedDials != null) {
                return smaiData.speedDials[index].isEmpty();
            }

            // A null SMAI array reports no single slot as empty, although isSpeedDialAllEmpty
            // treats the same state as all empty.
            return false;
        }

        return atData.isSpeedDialEmpty(index);
    }

    public boolean isSpeedDialAllEmpty() {
        if (isSMAIProtocol()) {
            if (smaiData.speedDials != null) {
                for (int i=0; i<smaiData.speedDials.length; i++) {
                    if (smaiData.speedDials[i].isEmpty() == false) {
                        return false;
                    }
                }
            }
        }
        else {
            for (int i=0; i<atData.speedDial.size(); i++) {
                if (atData.speedDial.get(i).isEmpty() == false) {
                    return false;
                }
            }
        }

        return true;
    }

    public String getSpeedDialNameWithAlias(String phoneNumber) {
        for (int i=0; i<aliasSpeedDials.size(); i++) {
            if (aliasSpeedDials.get(i).phoneNumber.equalsIgnoreCase(phoneNumber)) {
                return aliasSpeedDials.get(i).name;
            }
        }

        // With no alias for the number, the localized no-name string is shown.
        return context.getResources().getString(R.string.home_menu_phone_no_name);
    }

    public String getSpeedDialNameForEmpty(String phoneNumber) {
        for (int i=0; i<aliasSpeedDials.size(); i++) {
            if (aliasSpeedDials.get(i).phoneNumber.equalsIgnoreCase(phoneNumber)) {
                return aliasSpeedDials.get(i).name;
            }
        }

        // Without an alias, numbers shorter than four characters are shown whole, otherwise only
        // their last four. Example: "01012345678" shows as "5678".
        if (phoneNumber.length() < 4) {
            return phoneNumber;
        }

        return phoneNumber.substring(phoneNumber.length() - 4);
    }

    /**
     * Dispatch uses the raw protocol type, not isSMAIProtocol. Types 2 and 4 send command 204 with
     * the index stored on smaiData. Type 1 maps indexes 0, 1 and 2 to commands 1012 to 1014, and
     * any other index does nothing. All other types open the dialer with the stored number rather
     * than placing a call.
     */
    public void callSpeedDial(int index) {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (type == 2 || type == 4) {
            smaiData.indexSpeedDial = index;
            smaiData.startThreadInputStreamCheck();
            smaiData.dataReceiveType = 204;
            smaiData.writeData(204);
        }
        else {
            if (type == 1) {
                if (index == 0) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1012);
                } else if (index == 1) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1013);
                } else if (index == 2) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);
                    atData.threadConnect.write(1014);
                }
            }
            else {
                String speedDialPhoneNumber = "tel:" + getSpeedDialPhoneNumber(index);
                getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(speedDialPhoneNumber)));
            }
        }
    }

    public String getSpeedDialPhoneNumber(int index) {
        if (isSMAIProtocol()) {
            return smaiData.speedDials[index].phoneNumber;
        }

        return atData.speedDial.get(index);
    }

    //fm radio
    public int getFMRadioMinFrequency() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            // An out-of-range region index falls through to 0 instead of throwing.
            if (smaiData.basicConfigurationFMRadioRegion > -1 && smaiData.basicConfigurationFMRadioRegion < SenaNeoDeviceSettingItem.FMRADIO_REGION_MIN.length) {
                return SenaNeoDeviceSettingItem.FMRADIO_REGION_MIN[smaiData.basicConfigurationFMRadioRegion];
            }
        }
        else {
            if (type == 1) {
                if (atData.fmRadioRegion > -1 && atData.fmRadioRegion < SenaNeoDeviceSettingItem.FMRADIO_REGION_MIN.length) {
                    return SenaNeoDeviceSettingItem.FMRADIO_REGION_MIN[atData.fmRadioRegion];
                }
            }
            else {
                // The FM menu type is 1-based, so subtracting 1 gives the category index. Example:
                // FM type 3 reads category 2, whose item 0 holds the region index. This overwrites
                // the indexDeviceSettingCategory field as a side effect.
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array

                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);
                int indexDeviceSettingItem = 0;//Setting Array
                SenaNeoDeviceSettingItem item = category.items.get(indexDeviceSettingItem);
                return SenaNeoDeviceSettingItem.FMRADIO_REGION_MIN[item.intCurrentValue];
            }
        }

        return 0;
    }

    public int getFMRadioMaxFrequency() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            if (smaiData.basicConfigurationFMRadioRegion > -1 && smaiData.basicConfigurationFMRadioRegion < SenaNeoDeviceSettingItem.FMRADIO_REGION_MAX.length) {
                return SenaNeoDeviceSettingItem.FMRADIO_REGION_MAX[smaiData.basicConfigurationFMRadioRegion];
            }
        }
        else {
            if (type == 1) {
                if (atData.fmRadioRegion > -1 && atData.fmRadioRegion < SenaNeoDeviceSettingItem.FMRADIO_REGION_MAX.length) {
                    return SenaNeoDeviceSettingItem.FMRADIO_REGION_MAX[atData.fmRadioRegion];
                }
            }
            else {
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array

                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);
                int indexDeviceSettingItem = 0;//Setting Array
                SenaNeoDeviceSettingItem item = category.items.get(indexDeviceSettingItem);
                return SenaNeoDeviceSettingItem.FMRADIO_REGION_MAX[item.intCurrentValue];
            }
        }

        return 0;
    }

    public int getFMRadioStepFrequency() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            // Unlike min and max, the SMAI region index is not range-checked here. It must already
            // lie within FMRADIO_REGION_STEP.
            return SenaNeoDeviceSettingItem.FMRADIO_REGION_STEP[smaiData.basicConfigurationFMRadioRegion];
        }
        else {
            if (type == 1) {
                if (atData.fmRadioRegion > -1 && atData.fmRadioRegion < SenaNeoDeviceSettingItem.FMRADIO_REGION_STEP.length) {
                    return SenaNeoDeviceSettingItem.FMRADIO_REGION_STEP[atData.fmRadioRegion];
                }
            }
            else {
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array

                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);
                int indexDeviceSettingItem = 0;//Setting Array
                SenaNeoDeviceSettingItem item = category.items.get(indexDeviceSettingItem);
                return SenaNeoDeviceSettingItem.FMRADIO_REGION_STEP[item.intCurrentValue];
            }
        }

        return 0;
    }

    public int getFMRadioEmptyPresetIndex() {
        for (int i=0; i<getFMRadioCount(); i++) {
            int frequency = getFMRadioFrequency(i);
            // A preset counts as empty when its frequency is 0 or less. That includes the -1
            // returned for an unreadable index.
            if (frequency <= 0) {
                return i;
            }
        }

        return -1;
    }

    public int getFMRadioCurrentFrequencyPresetIndex() {
        for (int i=0; i<getFMRadioCount(); i++) {
            // Only an exact integer match counts. -1 means the current frequency is not among the
            // presets.
            if (getFMRadioCurrentFrequency() == getFMRadioFrequency(i)) {
                return i;
            }
        }

        return -1;
    }

    public int getFMRadioCount() {
        if (isSMAIProtocol()) {
            // smaiData.fmRadioPresets must be non-null here, since it has no null check.
            return smaiData.fmRadioPresets.length;
        }

        return atData.fmRadioPresets.size();
    }

    public int getFMRadioCurrentFrequency() {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (type == 2 || type == 4) {
            return smaiData.fmRadioCurrentFrequency;
        }
        else {
            return atData.fmRadioCurrentFrequency;
        }
    }

    public int getFMRadioFrequencyStartIndex() {
        // This local shadows the field, so unlike the other FM getters this method leaves
        // indexDeviceSettingCategory unchanged.
        int indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array
        SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);

        for (int i=0; i<category.items.size(); i++) {
            SenaNeoDeviceSettingItem deviceSettingItem = category.items.get(i);
            // Presets start at the first item with viewType 9. If none has it, index 3 is assumed.
            if (deviceSettingItem.viewType == 9) {
                return i;
            }
        }

        return 3;
    }

    public int getFMRadioFrequency(int index) {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            if (index >= 0 && index < smaiData.fmRadioPresets.length) {
                return smaiData.fmRadioPresets[index];
            }
        }
        else {
            if (type == 1) {
                if (index >= 0 && index < atData.fmRadioPresets.size()) {
                    return atData.fmRadioPresets.get(index);
                }
            }
            else {
                indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array

                SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);
                // Preset index is offset by the first preset item. Example: start index 3 and
                // preset 2 read item 5.
                int indexDeviceSettingItem = getFMRadioFrequencyStartIndex() + index;//Setting Array
                SenaNeoDeviceSettingItem item = category.items.get(indexDeviceSettingItem);
                return item.intCurrentValue;
            }
        }

        return -1;
    }

    public String getFMRadioFrequencyString(int index) {
        int type = getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (isSMAIProtocol()) {
            if (index >= 0 && index < smaiData.fmRadioPresets.length) {
                // Stored frequencies are integers scaled by 0.01 before formatting, so 9850 is
                // passed as about 98.5 (a float).
                return String.format(context.getResources().getString(R.string.format_fmradio_station), smaiData.fmRadioPresets[index] * 0.01f);
            }
        }
        else {
            if (type == 1) {
                if (index >= 0 && index < atData.fmRadioPresets.size()) {
                    return String.format(context.getResources().getString(R.string.format_fmradio_station), atData.fmRadioPresets.get(index) * 0.01f);
                }
            }
            else {
                // On this branch the bound comes from atData.fmRadioPresets, while the value comes
                // from the settings item.
                if (index >= 0 && index < atData.fmRadioPresets.size()) {
                    indexDeviceSettingCategory = getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;//Menu Array

                    SenaNeoDeviceSettingCategory category = deviceSettingCategories.get(indexDeviceSettingCategory);
                    int indexDeviceSettingItem = getFMRadioFrequencyStartIndex() + index;//Setting Array
                    SenaNeoDeviceSettingItem item = category.items.get(indexDeviceSettingItem);
                    return String.format(context.getResources().getString(R.string.format_fmradio_station), item.intCurrentValue * 0.01f);
                }
            }
        }

        // An out-of-range index yields an empty string, not an exception.
        return "";
    }
}
