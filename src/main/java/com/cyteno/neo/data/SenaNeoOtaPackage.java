/*
 * Holds one over-the-air package's download URL and size, and names the storage keys for the size
 * and URL of three package kinds. A new instance starts with a null URL and a size of EMPTY_SIZE
 * (-1), which marks an unset size.
 */
package com.cyteno.neo.data;

public class SenaNeoOtaPackage {

    public static int EMPTY_SIZE = -1;

    public static final String KEY_SENA_DEVICE_MENU_OTA_PACKAGE_SIZE = "KEY_SENA_DEVICE_MENU_OTA_PACKAGE_SIZE";
    public static final String KEY_SENA_DEVICE_MENU_OTA_PACKAGE_URL = "KEY_SENA_DEVICE_MENU_OTA_PACKAGE_URL";
    public static final String KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_SIZE = "KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_SIZE";
    public static final String KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_URL = "KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_URL";
    public static final String KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_SIZE = "KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_SIZE";
    public static final String KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_URL = "KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_URL";

    public String url;
    public int size;

    public SenaNeoOtaPackage() {
        url = null;
        size = EMPTY_SIZE;
    }

}
