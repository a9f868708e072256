package com.cyteno.neo.data;

import android.content.Context;
import android.content.SharedPreferences;
import com.cyteno.senaneomotorcycles.R;
import java.util.ArrayList;

/**
 * Holds the state shared across screens for the connected unit: versions, product catalogue, OTA
 * choices and the per-device lists kept in SharedPreferences.
 */
public class SenaNeoData {

    public static SenaNeoData senaNeoData = null;
    Context context;

    public SenaNeoBluetoothDevice bluetoothDevice;
    
    public int unitLanguageType; //unitLanguageType of device connected
    public int destUnitLanguageType; //Language type to download

    //------------start OTA-------------//

    public int otaSize = 0;
    public ArrayList<Integer> otaSizeList;
    public ArrayList<String> otaUrlList;

    public ArrayList<SenaNeoSenaProduct> senaProducts;

    public SenaNeoSenaDeviceVersion bluetoothDeviceVersion;

    public SenaNeoSimpleVersion vpVersion;
    public SenaNeoSimpleVersion meshVersion;
    public SenaNeoSimpleVersion camVersion;
    public SenaNeoSimpleVersion im501Version;

    public int indexSenaProduct;

    public ArrayList<String> connectedDeviceBDAddresses;

    public ArrayList<String> alexaShowedDeviceBDAddresses;

    public ArrayList<String> lawAgreedDeviceBDAddresses;

    public ArrayList<String> otaSupportedDevices;
    public ArrayList<SenaNeoConnectedWAWifiMode> connectedWifiModes;

    public ArrayList<SenaNeoDeviceSettingAction> deviceSettingActions;

    public SenaNeoATData atData;

    /**
     * Background volume exists only on protocol type 1; other products report a minimum of 0.
     */
    public int getMinBackgroundVolume() {
        int rtnValue = 0;
        if(getTypeURLSizeProtocolForIndexSenaProduct().type==1) {
            rtnValue = atData.volumeBackgroundMin;
        }
        return rtnValue;
    }

    /**
     * Steps up by one and sends the change to the unit. At the maximum the value is pinned to the
     * maximum, and neither the current value nor the unit is updated.
     */
    public void setSeekUpBackgroundVolume() {
        if(getTypeURLSizeProtocolForIndexSenaProduct().type==1) {
            if(atData.volumeBackground+1>atData.volumeBackgroundMax) {
                atData.volumeBackground = atData.volumeBackgroundMax;
            } else {
                atData.volumeBackground++;
                atData.volumeBackgroundCurrent = atData.volumeBackground;
                atData.threadConnect.write(0x3F0);
            }
        }
    }

    /**
     * Steps down by one and sends the change to the unit. At the minimum the value is pinned to
     * the minimum, and neither the current value nor the unit is updated.
     */
    public void setSeekDownBackgroundVolume() {
        if(getTypeURLSizeProtocolForIndexSenaProduct().type==1) {
            if(atData.volumeBackground - 1 < atData.volumeBackgroundMin) {
                atData.volumeBackground = atData.volumeBackgroundMin;
            } else {
                atData.volumeBackground--;
                atData.volumeBackgroundCurrent = atData.volumeBackground;
                atData.threadConnect.write(0x3F0);
            }
        }
    }

    public boolean getOTAUrl() {
        boolean rtnValue = false;

        if (getTypeURLSizeOTAForIndexSenaProduct().type == 1) {
            String typeURL = getTypeURLSizeOTAForIndexSenaProduct().url;

            otaUrlList = new ArrayList<>();

            // The url field of the OTA entry is used as a scheme code, not an address. "0" is the
            // main package chosen by language, "1" adds the VP package and "2" adds VP and mesh.
            // Any other code leaves otaUrlList empty, so the method returns false.
            switch (typeURL) {
                //Check bluetooth device + multi language
                case "0":
                    // A negative compare result means the connected unit is older than the latest
                    // release. A language change alone also triggers the download, even when the
                    // versions match.
                    if ((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                        if ((!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0)) {
                            // The package list is indexed by destUnitLanguageType, so that value
                            // must be below packages.size() or get throws.
                            String urlTMP = senaProducts.get(indexSenaProduct).packages.get(destUnitLanguageType).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }
                    break;

                //Check bluetooth device + VP
                case "1":
                    //BT
                    if ((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0)) {
                        if ((!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0)) {
                            // In the split schemes the main firmware always comes from the first
                            // package; only the VP package is picked by language.
                            String urlTMP = senaProducts.get(indexSenaProduct).packages.get(0).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }

                    //VP
                    if ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                        if ((!senaProducts.get(indexSenaProduct).vpPackages.isEmpty()) && senaProducts.get(indexSenaProduct).vpPackages.size() > 0) {
                            String urlTMP = senaProducts.get(indexSenaProduct).vpPackages.get(destUnitLanguageType).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }
                    break;

                //Check bluetooth device + VP + mesh
                case "2":
                    //BT
                    if ((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0)) {
                        if ((!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0)) {
                            String urlTMP = senaProducts.get(indexSenaProduct).packages.get(0).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }

                    //VP
                    if ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                        if ((!senaProducts.get(indexSenaProduct).vpPackages.isEmpty()) && senaProducts.get(indexSenaProduct).vpPackages.size() > 0) {
                            String urlTMP = senaProducts.get(indexSenaProduct).vpPackages.get(destUnitLanguageType).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }

                    //MESH
                    if (!meshVersion.isEmpty() && meshVersion.compare(senaProducts.get(indexSenaProduct).latestMeshVersion, true) < 0) {
                        if ((!senaProducts.get(indexSenaProduct).meshPackages.isEmpty()) && senaProducts.get(indexSenaProduct).meshPackages.size() > 0) {
                            String urlTMP = senaProducts.get(indexSenaProduct).meshPackages.get(0).url;
                            if (urlTMP != null) {
                                otaUrlList.add(urlTMP);
                            }
                        }
                    }
                    break;
            }
        } else if (getTypeURLSizeOTAForIndexSenaProduct().type == 2) {
            otaUrlList = new ArrayList<>();

            if ((((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType))) ||
                    (!meshVersion.isEmpty() && meshVersion.compare(senaProducts.get(indexSenaProduct).latestMeshVersion, true) < 0) ||
                    (bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) ||
                    (!camVersion.isEmpty() && camVersion.compare(senaProducts.get(indexSenaProduct).latestCamVersion, true) < 0) ||
                    (!im501Version.isEmpty() && im501Version.compare(senaProducts.get(indexSenaProduct).latestIM501Version, true) < 0)) {
                String urlTMP = senaProducts.get(indexSenaProduct).packages.get(destUnitLanguageType).url;
                otaUrlList.add(urlTMP);
            }
        }

        // otaSize mirrors the URL count. For a URL of null the entry is skipped in the type 1
        // checks, so it counts neither toward otaSize nor the result.
        otaSize = otaUrlList.size();
        if (otaSize > 0) {
            rtnValue = true;
        } else {
            rtnValue = false;
        }

        return rtnValue;
    }

    /**
     * Rebuilds otaSizeList from scratch on every call, in two passes over the same scheme code.
     * Entries are appended in the order the checks run.
     */
    public void getOTASize() {
        String typeURL = getTypeURLSizeOTAForIndexSenaProduct().url;
        otaSizeList = new ArrayList<>();

        switch (typeURL) {
            case "0":
                //BT
                if (bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) {
                    int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                    otaSizeList.add(sizeCount);
                }
                break;

            case "1":
                //VP
                if ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                    int sizeCount = senaProducts.get(indexSenaProduct).vpPackages.get(destUnitLanguageType).size;
                    otaSizeList.add(sizeCount);
                }
                break;

            case "2":
                //MESH
                if (!meshVersion.isEmpty() && meshVersion.compare(senaProducts.get(indexSenaProduct).latestMeshVersion, true) < 0) {
                    int sizeCount = senaProducts.get(indexSenaProduct).meshPackages.get(destUnitLanguageType).size;
                    otaSizeList.add(sizeCount);
                }
                break;
        }

        // Second pass over the same scheme, adding the main package size per needed update
        switch (typeURL) {
            //Check bluetooth device + multi language
            case "0":
                if (((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) || (unitLanguageType != destUnitLanguageType))
                        && (!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0)) {
                    int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                    otaSizeList.add(sizeCount);
                }
                break;

            //Check bluetooth device + VP
            case "1":
                if (((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) && (!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0))) {
                    int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                    otaSizeList.add(sizeCount);
                }

                if ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                    if ((!senaProducts.get(indexSenaProduct).vpPackages.isEmpty()) && senaProducts.get(indexSenaProduct).vpPackages.size() > 0) {
                        int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                        otaSizeList.add(sizeCount);
                    }
                }
                break;

            //Check bluetooth device + VP + mesh
            case "2":
                if (((bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) && (!senaProducts.get(indexSenaProduct).packages.isEmpty()) && (senaProducts.get(indexSenaProduct).packages.size() > 0))) {
                    int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                    otaSizeList.add(sizeCount);
                }

                if ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) || (unitLanguageType != destUnitLanguageType)) {
                    if ((!senaProducts.get(indexSenaProduct).vpPackages.isEmpty()) && senaProducts.get(indexSenaProduct).vpPackages.size() > 0) {
                        int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                        otaSizeList.add(sizeCount);
                    }
                }

                if (!meshVersion.isEmpty() && meshVersion.compare(senaProducts.get(indexSenaProduct).latestMeshVersion, true) < 0) {
                    if ((!senaProducts.get(indexSenaProduct).meshPackages.isEmpty()) && senaProducts.get(indexSenaProduct).meshPackages.size() > 0) {
                        int sizeCount = senaProducts.get(indexSenaProduct).packages.get(0).size;
                        otaSizeList.add(sizeCount);
                    }
                }
                break;
        }
    }

    /**
     * A type of 0 for either the OTA or the Android OTA entry disables updates for this product,
     * whatever the versions. Otherwise any outdated reported component, or a language change, is
     * enough.
     */
    public boolean needToDoOTA() {
        //Type 0 => There is no ota => not activate

        if ((getTypeURLSizeOTAForIndexSenaProduct().type == 0) ||
                (getTypeURLSizeAndroidOTAForIndexSenaProduct().type == 0))
            return false;
        else {
            return ((!vpVersion.isEmpty() && vpVersion.compare(senaProducts.get(indexSenaProduct).latestVPVersion, true) < 0) ||
                    (unitLanguageType != senaNeoData.destUnitLanguageType ) ||

                    (!meshVersion.isEmpty() && meshVersion.compare(senaProducts.get(indexSenaProduct).latestMeshVersion, true) < 0) ||

                    (bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) < 0) ||

                    (!camVersion.isEmpty() && camVersion.compare(senaProducts.get(indexSenaProduct).latestCamVersion, true) < 0) ||

                    (!im501Version.isEmpty() && im501Version.compare(senaProducts.get(indexSenaProduct).latestIM501Version, true) < 0)
            );
        }
    }

    /**
     * On the settings screen, OTA is offered only for the SMAI protocol and only when the product
     * lists at least one OTA language.
     */
    public boolean needToDoOTAOnSetting() {
        if ((getTypeURLSizeOTAForIndexSenaProduct().type == 0) ||
                (getTypeURLSizeAndroidOTAForIndexSenaProduct().type == 0))
            return false;
        else if ((!isSMAIProtocol()) || (senaProducts.get(indexSenaProduct).otaLanguages.size() <= 0)) {
            return false;
        } else {
            return true;
        }
    }

    // MARK: show preference
    public boolean needToShowOTA() {
        if (!needToDoOTA()) {
            return false;
        }
        for (int i = 0; i < otaSupportedDevices.size(); i++) {
            String supportedDevice = otaSupportedDevices.get(i);
            if (supportedDevice.equals(bluetoothDevice.deviceBDAddress)) {
                return false;
            }
        }
        // Showing the OTA prompt records the address at the front of otaSupportedDevices, so this
        // returns true only once per device address. The list is not saved here, and
        // needToShowNotice checks and fills the same list, so whichever of the two runs first
        // suppresses the other for that device.
        otaSupportedDevices.add(0, bluetoothDevice.deviceBDAddress);

        return true;
    }

    public boolean needToShowNotice() {
        if (bluetoothDeviceVersion.compare(senaProducts.get(indexSenaProduct).latestVersion, true) >= 0) {
            return false;
        }
        for (int i = 0; i < otaSupportedDevices.size(); i++) {
            String supportedDevice = otaSupportedDevices.get(i);
            if (supportedDevice.equals(bluetoothDevice.deviceBDAddress)) {
                return false;
            }
        }
        // Shares otaSupportedDevices with needToShowOTA; a device already marked by either method
        // gets no notice.
        otaSupportedDevices.add(0, bluetoothDevice.deviceBDAddress);

        return true;
    }

    public boolean needToShowAlexa() {
        if (getTypeURLSizeAlexaForIndexSenaProduct().type == 0) {
            return false;
        }
        for (int i = 0; i < alexaShowedDeviceBDAddresses.size(); i++) {
            String showedDeviceIndex = alexaShowedDeviceBDAddresses.get(i);
            if (showedDeviceIndex.equals(bluetoothDevice.deviceBDAddress)) {
                return false;
            }
        }
        // Unlike the OTA list, the Alexa list is saved right away, so the prompt stays suppressed
        // for this address after a restart.
        alexaShowedDeviceBDAddresses.add(0, bluetoothDevice.deviceBDAddress);
        savePreferencesAlexa();

        return true;
    }

    public void switchMode(int mode) {
        InterfaceForActivity interfaceForActivity = getInterfaceForActivity();
        interfaceForActivity.switchMode(mode);
    }

    public void showPopup(int type, String message) {
        InterfaceForActivity interfaceForActivity = getInterfaceForActivity();
        interfaceForActivity.showPopup(type, message);
    }

    public void showPopup(int type, String title, String message) {
        InterfaceForActivity interfaceForActivity = getInterfaceForActivity();
        interfaceForActivity.showPopup(type, title, message);
    }

    public void hidePopup(int type) {
        InterfaceForActivity interfaceForActivity = getInterfaceForActivity();
        interfaceForActivity.hidePopup(type);
    }

    public void hidePopup() {
        InterfaceForActivity interfaceForActivity = getInterfaceForActivity();
        interfaceForActivity.hidePopup();
    }

    /**
     * Returns the position of the first action whose userPSKey matches, or -1 when none does.
     */
    public int getActionIndexFromOperationIndex(int operationIndex) {
        int actionIndex = -1;

        for (int i = 0; i < deviceSettingActions.size(); i++) {
            SenaNeoDeviceSettingAction deviceSettingAction = deviceSettingActions.get(i);
            if (deviceSettingAction.userPSKey == operationIndex) {
                actionIndex = i;
                break;
            }
        }

        return actionIndex;
    }

    public void setActionCalled(int operationIndex) {
        // Keys outside 0 to size - 1 are ignored even if an action carries them. Every action
        // sharing the key is marked, not just the first.
        if (operationIndex > -1 && operationIndex < deviceSettingActions.size()) {
            for (int i = 0; i < deviceSettingActions.size(); i++) {
                SenaNeoDeviceSettingAction deviceSettingAction = deviceSettingActions.get(i);
                if (deviceSettingAction.userPSKey == operationIndex) {
                    deviceSettingAction.called = true;
                }
            }
        }
    }

    public void readPreferencesAfterConnection() {
        getData().readPreferencesLEDLawAgree();
        getData().readPreferencesAlexa();

        String spName = context.getText(R.string.app_name).toString() + "AfterConnection";
        // Mode 0 is MODE_PRIVATE; the file name is the app name plus a fixed suffix, so changing
        // the app name string orphans the saved data.
        SharedPreferences savedData = context.getSharedPreferences(spName, 0);

        connectedDeviceBDAddresses.clear();

        int index = 0;
        // Reading stops at the first missing index, so stored entries must run without gaps from
        // 00.
        while (true) {
            // Keys are the prefix plus a two-digit index, for example
            // KEY_CONNECTED_DEVICE_BDADDRESS00, then 01. From 100 on, %02d yields three digits.
            String key = String.format("%s%02d", "KEY_CONNECTED_DEVICE_BDADDRESS", index);
            String connectedBDAdress = savedData.getString(key, null);
            if (connectedBDAdress == null) {
                break;
            }
            connectedDeviceBDAddresses.add(connectedBDAdress);
            index++;
        }
    }

    public void savePreferencesAfterConnection() {
        // Any exception before commit leaves the stored list as it was, and the failure is not
        // reported.
        try {
            String spName = context.getText(R.string.app_name).toString() + "AfterConnection";
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, 0).edit();

            // Clearing first removes keys left over from a longer earlier list. Without it, stale
            // trailing entries would be read back.
            editor.clear();

            int count = connectedDeviceBDAddresses.size();
            for (int i = 0; i < count; i++) {
                String key = String.format("%s%02d", "KEY_CONNECTED_DEVICE_BDADDRESS", i);
                editor.putString(key, connectedDeviceBDAddresses.get(i));
            }
            // commit writes synchronously and returns only after the file is updated.
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void readPreferencesLEDLawAgree() {
        String spName = context.getText(R.string.app_name).toString() + "LEDLawAgree";
        SharedPreferences savedData = context.getSharedPreferences(spName, 0);

        // Clears first so that a second read replaces the list instead of appending duplicates.
        lawAgreedDeviceBDAddresses.clear();

        int index = 0;
        while (true) {
            String key = String.format("%s%02d", "KEY_LAW_AGREED_DEVICE_BDADDRESS", index);
            String lawAgreedBDAdress = savedData.getString(key, null);
            if (lawAgreedBDAdress == null) {
                break;
            }
            lawAgreedDeviceBDAddresses.add(lawAgreedBDAdress);
            index++;
        }
    }

    public void savePreferencesLEDLawAgree() {
        try {
            String spName = context.getText(R.string.app_name).toString() + "LEDLawAgree";
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, 0).edit();

            editor.clear();

            int count = lawAgreedDeviceBDAddresses.size();
            for (int i = 0; i < count; i++) {
                String key = String.format("%s%02d", "KEY_LAW_AGREED_DEVICE_BDADDRESS", i);
                editor.putString(key, lawAgreedDeviceBDAddresses.get(i));
            }
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void readPreferencesAlexa() {
        String spName = context.getText(R.string.app_name).toString() + "Alexa";
        SharedPreferences savedData = context.getSharedPreferences(spName, 0);

        alexaShowedDeviceBDAddresses.clear();

        int index = 0;
        while (true) {
            String key = String.format("%s%02d", "KEY_SHOWED_ALEXA", index);
            String alexaShowedBDAdress = savedData.getString(key, null);
            if (alexaShowedBDAdress == null) {
                break;
            }
            alexaShowedDeviceBDAddresses.add(alexaShowedBDAdress);
            index++;
        }
    }

    public void savePreferencesAlexa() {
        try {
            String spName = context.getText(R.string.app_name).toString() + "Alexa";
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, 0).edit();

            editor.clear();

            int count = alexaShowedDeviceBDAddresses.size();
            for (int i = 0; i < count; i++) {
                String key = String.format("%s%02d", "KEY_SHOWED_ALEXA", i);
                editor.putString(key, alexaShowedDeviceBDAddresses.get(i));
            }
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * A network counts as known only when both SSID and IP match. A known pair is neither added
     * again nor re-saved.
     */
    public void addConnectedWifi(SenaNeoWAWifiMode wifi) {
        boolean doesAlreadyExisted = false;

        for (int i = 0; i < connectedWifiModes.size(); i++) {
            SenaNeoConnectedWAWifiMode connectedWifi = connectedWifiModes.get(i);
            if (connectedWifi.ssid.equals(wifi.ssid) && connectedWifi.ipAddress.equals(wifi.ipAddress)) {
                doesAlreadyExisted = true;
                break;
            }
        }
        if (doesAlreadyExisted) {
            return;
        }

        connectedWifiModes.add(new SenaNeoConnectedWAWifiMode(wifi.ssid, wifi.ipAddress));

        savePreferencesConnectedWifi();
    }

    public void savePreferencesConnectedWifi() {
        try {
            String spName = context.getText(R.string.app_name).toString() + "ConnectedWiFi";
            SharedPreferences.Editor editor = context.getSharedPreferences(spName, 0).edit();

            editor.clear();

            int count = connectedWifiModes.size();
            for (int i = 0; i < count; i++) {
                // Each network is stored as two keys sharing one index, for example
                // KEY_CONNECTED_WIFI_SSID03 and KEY_CONNECTED_WIFI_IP03.
                String ssidKey = String.format("%s%02d", "KEY_CONNECTED_WIFI_SSID", i);
                editor.putString(ssidKey, connectedWifiModes.get(i).ssid);
                String ipKey = String.format("%s%02d", "KEY_CONNECTED_WIFI_IP", i);
                editor.putString(ipKey, connectedWifiModes.get(i).ipAddress);
            }
            editor.commit();
        } catch (Exception e) {

        }
    }

    public void readPreferencesConnectedWifi() {
        String spName = context.getText(R.string.app_name).toString() + "ConnectedWiFi";
        SharedPreferences savedData = context.getSharedPreferences(spName, 0);

        connectedWifiModes.clear();

        int index = 0;
        while (true) {
            String ssidKey = String.format("%s%02d", "KEY_CONNECTED_WIFI_SSID", index);
            String ssid = savedData.getString(ssidKey, null);
            String ipKey = String.format("%s%02d", "KEY_CONNECTED_WIFI_IP", index);
            String ip = savedData.getString(ipKey, null);

            // A missing SSID or IP at an index ends the list, so a half-written pair drops it and
            // every later entry.
            if ((ssid == null) || (ip == null)) {
                break;
            }
            connectedWifiModes.add(new SenaNeoConnectedWAWifiMode(ssid, ip));
            index++;
        }
    }
}
