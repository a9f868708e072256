package com.cyteno.neo.data;

import android.content.Context;
import android.content.SharedPreferences;
import com.cyteno.senaneomotorcycles.R;
import java.util.ArrayList;

/**
 * Holds the downloaded product catalog, menus, device aliases and app settings. savePreferences
 * flattens all of it into one SharedPreferences file using indexed keys.
 */
public class SenaNeoData {

    Context context;
    int versionXML;

    //SENA Product
    public ArrayList<SenaNeoMenu> menus;
    public ArrayList<SenaNeoSenaSeries> senaSerieses;
    public ArrayList<SenaNeoSenaProduct> senaProducts;
    public ArrayList<SenaNeoProductKey> productKeys;
    public ArrayList<SenaNeoAliasBluetoothDevice> aliasDevices;
    public ArrayList<SenaNeoSpeedDial> aliasSpeedDials;
    public SenaNeoSMAIData smaiData;

    private String language;
    public int latestProtocolBluetooth;
    public boolean openedSetupNewDevice;
    public String hsProductIDUpdateBT; //for bluetooth device
    public int waTypeUpdateBT; //for bluetooth device
    public int waTypeUpdateWA; //for wa
    public boolean waMultiSupport;
    boolean darkModeAutomatic;
    boolean darkModeDay = false;

    public String tuUrl = null;
    public String ppUrl = null;
    public String profileUrl = null;
    public String waUrl = null;
    public String wcUrl = null;
    public String wdsUrl = null;
    public String wimUrl = null;
    public String wstUrl = null;
    public String supportUrl = null;
	public String forumUrl = null;
    public String sipUrl = null;

    public boolean isDarkModeDay() {
        // in automatic mode the day/night state follows sunrise and sunset
        if (darkModeAutomatic) {
            return SunRiseSet.darkModeDayCurrent;
        }
        // In manual mode the stored flag is returned. darkModeDay is still saved while in
        // automatic mode, so switching back to manual restores the last manual choice.
        return darkModeDay;
    }

    /**
     * Writes the whole state in one pass and replaces everything stored before. Partial updates
     * are not possible, so every field that must survive a restart has to be written here.
     */
    public void savePreferences(){
        final SharedPreferences.Editor persistenceData;

        try {
            // The preferences file is named by the app_name string resource, so changing that
            // resource starts a new, empty store. The context field must be set before this is
            // called.
            persistenceData = context.getSharedPreferences(context.getText(R.string.app_name).toString(), Context.MODE_PRIVATE).edit();

            // The editor is cleared first, so every key not written again below is dropped on
            // commit. This also removes indexed entries left over from a list that was longer at
            // the previous save. No list count is stored, so the indexed keys are the only record
            // of each list's length.
            persistenceData.clear();

            persistenceData.putInt("KEY_VERSION_XML", versionXML);
            persistenceData.putString("KEY_LANGUAGE", language);
            persistenceData.putInt("KEY_LATEST_PROTOCOL_BLUETOOTH", latestProtocolBluetooth);
            persistenceData.putBoolean("KEY_OPENED_SETUP_NEW_DEVICE", openedSetupNewDevice);
            persistenceData.putInt("KEY_WA_TYPE_UPDATE_BT", waTypeUpdateBT);
            persistenceData.putString("KEY_HS_PRODUCT_ID_UPDATE_BT", hsProductIDUpdateBT);
            persistenceData.putInt("KEY_WA_TYPE_UPDATE_WA", waTypeUpdateWA);
            persistenceData.putBoolean("KEY_WA_MULTI_SUPPORT", waMultiSupport);
            // These key strings must match the ones used when reading back, spelling included.
            // Changing one here leaves the stored value under the old key, where clear() erases it
            // on the next save.
            persistenceData.putBoolean("KEY_DARK_MDOE_AUTOMATIC", darkModeAutomatic);
            persistenceData.putBoolean("KEY_DARK_MDOE_DAY", darkModeDay);

            // String.format("%s", "KEY_TU_URL") returns "KEY_TU_URL" unchanged. A null URL is
            // stored as an absent key, because putString with null removes the entry.
            persistenceData.putString(String.format("%s", "KEY_TU_URL"), tuUrl);
            persistenceData.putString(String.format("%s", "KEY_PP_URL"), ppUrl);
            persistenceData.putString(String.format("%s", "KEY_PROFILE_URL"), profileUrl);
            persistenceData.putString(String.format("%s", "KEY_WA_URL"), waUrl);
            persistenceData.putString(String.format("%s", "KEY_WC_URL"), wcUrl);
            persistenceData.putString(String.format("%s", "KEY_WDS_URL"), wdsUrl);
            persistenceData.putString(String.format("%s", "KEY_WIM_URL"), wimUrl);
            persistenceData.putString(String.format("%s", "KEY_WST_URL"), wstUrl);
            persistenceData.putString(String.format("%s", "KEY_SUPPORT_URL"), supportUrl);
			persistenceData.putString(String.format("%s", "KEY_FORUM_URL"), forumUrl);
            persistenceData.putString(String.format("%s", "KEY_SIP_URL"), sipUrl);

            int sizeBluetoothDevice = aliasDevices.size();
            for (int index = 0 ; index < sizeBluetoothDevice ; index++) {
                // Index 5 gives KeyAliasBluetoothDeviceDeviceBDAddress05. %02d only pads, so index
                // 100 gives three digits, and keys are fixed-width only while each index is below
                // 100.
                persistenceData.putString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceBDAddress", index), aliasDevices.get(index).deviceBDAddress);
                // The stored name comes from getBluetoothDeviceNameIncludingAlias with false
                // rather than from a field of the device, while the alias is stored separately
                // under its own key.
                persistenceData.putString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceName", index), getBluetoothDeviceNameIncludingAlias(aliasDevices.get(index),false));
                persistenceData.putInt(String.format("%s%02d", "KeyAliasBluetoothDeviceGroupInformation", index), aliasDevices.get(index).groupInformation);
                persistenceData.putString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceAlias", index), aliasDevices.get(index).deviceAlias);
            }

            int sizeSpeedDial = aliasSpeedDials.size();
            for (int index = 0 ; index < sizeSpeedDial ; index++) {
                // The key prefixes come from SenaNeoSpeedDial constants, so the name and phone
                // entries are tied to whatever that class defines.
                persistenceData.putString(String.format("%s%02d", SenaNeoSpeedDial.KEY_SPEED_DIAL_NAME, index), aliasSpeedDials.get(index).name);
                persistenceData.putString(String.format("%s%02d", SenaNeoSpeedDial.KEY_SPEED_DIAL_PHONE_NUMBER, index), aliasSpeedDials.get(index).phoneNumber);
            }

            int sizeProductKey = productKeys.size();
            for (int index = 0 ; index < sizeProductKey ; index++) {
                persistenceData.putString(String.format("%s%02d", "KEY_PRODUCT_KEY_ID", index), productKeys.get(index).id);
                persistenceData.putInt(String.format("%s%02d", "KEY_PRODUCT_KEY_USER_PS_KEY", index), productKeys.get(index).userPSKey);
                persistenceData.putInt(String.format("%s%02d", "KEY_PRODUCT_KEY_VALUE_LENGTH", index), productKeys.get(index).valueLength);
            }

            int sizeMenu = menus.size();
            for (int index = 0 ; index < sizeMenu ; index++) {
                persistenceData.putString(String.format("%s%02d", "KeyMenuID", index), menus.get(index).id);
                persistenceData.putString(String.format("%s%02d", "KeyMenuName", index), menus.get(index).name);
                persistenceData.putString(String.format("%s%02d", "KeyMenuShortName", index), menus.get(index).shortName);
                persistenceData.putString(String.format("%s%02d", "KeyMenuIconURL", index), menus.get(index).iconURL);
                persistenceData.putString(String.format("%s%02d", "KeyMenuIconPressedURL", index), menus.get(index).iconPressedURL);
                persistenceData.putInt(String.format("%s%02d", "KeyMenuType", index), menus.get(index).type);
                persistenceData.putInt(String.format("%s%02d", "KeyMenuNeedBluetoothConnection", index), menus.get(index).needBluetoothConnection);
            }

            int sizeSenaSeries = senaSerieses.size();
            for (int index = 0 ; index < sizeSenaSeries ; index++) {
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_SERIES_ID", index), senaSerieses.get(index).id);
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_SERIES_NAME", index), senaSerieses.get(index).name);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_SERIES_SHOW", index), senaSerieses.get(index).show);
            }

            int sizeSenaProduct = senaProducts.size();

            for (int index = 0 ; index < sizeSenaProduct ; index++) {
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_ID", index), senaProducts.get(index).productID);
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_NAME", index), senaProducts.get(index).productName);
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_NAME_GUIDE", index), senaProducts.get(index).productNameGuide);

                // latestVersion, latestVPVersion and latestMeshVersion are read without a null
                // check, so each product must have all three set for the save to go through.
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_MAJOR", index), senaProducts.get(index).latestVersion.versionMajor);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_MINOR", index), senaProducts.get(index).latestVersion.versionMinor);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY_TYPE", index), senaProducts.get(index).latestVersion.versionSecondaryType);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY", index), senaProducts.get(index).latestVersion.versionSecondary);

                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VP_VERSION_MAJOR", index), senaProducts.get(index).latestVPVersion.versionMajor);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VP_VERSION_MINOR", index), senaProducts.get(index).latestVPVersion.versionMinor);

                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MAJOR", index), senaProducts.get(index).latestMeshVersion.versionMajor);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MINOR", index), senaProducts.get(index).latestMeshVersion.versionMinor);

                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_GROUP_ABLE", index), senaProducts.get(index).groupable);
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_PRODUCT_SERIES", index), senaProducts.get(index).series);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_SHOW", index), senaProducts.get(index).show);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_WA", index), senaProducts.get(index).wa);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_OTA", index), senaProducts.get(index).ota);
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_MANAGER", index), senaProducts.get(index).manager);

                // The inner lists of each product are written in full, with no cap on their size.
                int size8 = senaProducts.get(index).productIDs.size();
                for (int j = 0 ; j < size8 ; j++) {
                    // Nested entries add one two-digit field per level. For example, product 3
                    // with id entry 12 gives KEY_SENA_PRODUCT_PRODUCT_ID_ID0312. The code that
                    // reads these back has to use the same widths.
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_PRODUCT_ID_ID", index, j), senaProducts.get(index).productIDs.get(j));
                }

                int size7 = senaProducts.get(index).productMenus.size();
                for (int j = 0 ; j < size7 ; j++) {
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_ID", index, j), senaProducts.get(index).productMenus.get(j).id);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_TYPE", index, j), senaProducts.get(index).productMenus.get(j).type);
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_URL", index, j), senaProducts.get(index).productMenus.get(j).url);
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_SIZE", index, j), senaProducts.get(index).productMenus.get(j).size);

                    int size6 = senaProducts.get(index).productMenus.get(j).urls.size();
                    for (int k = 0 ; k < size6 ; k++) {
                        // Three levels give keys such as KeySenaDeviceMenuURL031200 for product 3,
                        // menu 12, url 0.
                        persistenceData.putString(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURL", index, j, k), senaProducts.get(index).productMenus.get(j).urls.get(k).deviceMenuURL);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionMajor", index, j, k), senaProducts.get(index).productMenus.get(j).urls.get(k).deviceMenuVersion.versionMajor);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionMinor", index, j, k), senaProducts.get(index).productMenus.get(j).urls.get(k).deviceMenuVersion.versionMinor);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionSecondaryType", index, j, k), senaProducts.get(index).productMenus.get(j).urls.get(k).deviceMenuVersion.versionSecondaryType);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionSecondary", index, j, k), senaProducts.get(index).productMenus.get(j).urls.get(k).deviceMenuVersion.versionSecondary);
                    }

                    int size5 = senaProducts.get(index).productMenus.get(j).types.size();
                    for (int k = 0 ; k < size5 ; k++) {
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuType", index, j, k), senaProducts.get(index).productMenus.get(j).types.get(k).deviceMenuType);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionMajor", index, j, k), senaProducts.get(index).productMenus.get(j).types.get(k).deviceMenuVersion.versionMajor);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionMinor", index, j, k), senaProducts.get(index).productMenus.get(j).types.get(k).deviceMenuVersion.versionMinor);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionSecondaryType", index, j, k), senaProducts.get(index).productMenus.get(j).types.get(k).deviceMenuVersion.versionSecondaryType);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionSecondary", index, j, k), senaProducts.get(index).productMenus.get(j).types.get(k).deviceMenuVersion.versionSecondary);
                    }
                }

                int size4 = senaProducts.get(index).otaLanguages.size();
                for (int j = 0 ; j < size4 ; j++) {
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MAJOR", index, j), senaProducts.get(index).otaLanguages.get(j).deviceMenuVersion.versionMajor);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MINOR", index, j), senaProducts.get(index).otaLanguages.get(j).deviceMenuVersion.versionMinor);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY_TYPE", index, j), senaProducts.get(index).otaLanguages.get(j).deviceMenuVersion.versionSecondaryType);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY", index, j), senaProducts.get(index).otaLanguages.get(j).deviceMenuVersion.versionSecondary);

                    int size3 = senaProducts.get(index).otaLanguages.get(j).otaLanguages.size();
                    for (int k = 0 ; k < size3 ; k++) {
                        persistenceData.putString(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_ID", index, j, k), senaProducts.get(index).otaLanguages.get(j).otaLanguages.get(k).id);
                        persistenceData.putString(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_NAME", index, j, k), senaProducts.get(index).otaLanguages.get(j).otaLanguages.get(k).name);
                        persistenceData.putInt(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_PACKAGE_INDEX", index, j, k), senaProducts.get(index).otaLanguages.get(j).otaLanguages.get(k).packageIdx);
                    }
                }

                int size2 = senaProducts.get(index).packages.size();
                for (int j = 0; j < size2; j++) {
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_PACKAGE_URL", index, j), senaProducts.get(index).packages.get(j).url);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_PACKAGE_SIZE", index, j), senaProducts.get(index).packages.get(j).size);
                }
                int size2_1 = senaProducts.get(index).vpPackages.size();
                for (int j = 0; j < size2_1; j++) {
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_URL", index, j), senaProducts.get(index).vpPackages.get(j).url);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_SIZE", index, j), senaProducts.get(index).vpPackages.get(j).size);
                }

                int size2_2 = senaProducts.get(index).meshPackages.size();
                for (int j = 0; j < size2_2; j++) {
                    persistenceData.putString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_URL", index, j), senaProducts.get(index).meshPackages.get(j).url);
                    persistenceData.putInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_SIZE", index, j), senaProducts.get(index).meshPackages.get(j).size);
                }
                persistenceData.putInt(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_KEY_KEY", index), senaProducts.get(index).productKey);
            }

            // at most 30 saved bluetooth devices are stored
            int sizeCheck = 30;
            int sizeSmai = smaiData.bluetoothDevicesSaved.size();
            if (sizeCheck > sizeSmai) {
                sizeCheck = sizeSmai;
            }

            for (int index = 0 ; index < sizeCheck ; index++) {
                persistenceData.putString (String.format("%s%02d", "KEY_SENA_BLUETOOTH_DEVICE_BD", index), smaiData.bluetoothDevicesSaved.get(index).deviceBDAddress);
                persistenceData.putString(String.format("%s%02d", "KEY_SENA_BLUETOOTH_DEVICE_NAME", index), smaiData.bluetoothDevicesSaved.get(index).deviceName);
            }

            // Nothing reaches storage until this commit. If any step above throws, for example on
            // a null list or a null latestVersion, the catch below skips the commit, the clear()
            // is never applied, and the previously saved data stays as it was.
            persistenceData.commit();
        }
        catch (Exception e){

        }
    }
}
