/*
 * Pairs a device version with the menu URL that SenaNeoProductMenu.getUrl returns for it. It also
 * names the storage keys for the version parts and the URL. A new instance has a fresh version
 * object and a null URL.
 */
package com.cyteno.neo.data;

public class SenaNeoProductMenuURL {

    public SenaNeoSenaDeviceVersion deviceMenuVersion;
    public String deviceMenuURL;

    public static final String KEY_SENA_DEVICE_MENU_URL_VERSION_MAJOR = "KeySenaDeviceMenuURLVersionMajor";
    public static final String KEY_SENA_DEVICE_MENU_URL_VERSION_MINOR = "KeySenaDeviceMenuURLVersionMinor";
    public static final String KEY_SENA_DEVICE_MENU_URL_VERSION_SECONDARY = "KeySenaDeviceMenuURLVersionSecondary";
    public static final String KEY_SENA_DEVICE_MENU_URL_VERSION_SECONDARY_TYPE = "KeySenaDeviceMenuURLVersionSecondaryType";
    public static final String KEY_SENA_DEVICE_MENU_URL_URL = "KeySenaDeviceMenuURL";
    /**
     * A second key string, different from KEY_SENA_DEVICE_MENU_URL_URL, for the same URL field.
     */
    public static final String KEY_SENA_DEVICE_MENU_URL_URL_TYPO = "KeySenaDeviceManualURL";

    public SenaNeoProductMenuURL() {
        deviceMenuVersion = new SenaNeoSenaDeviceVersion();
        deviceMenuURL = null;
    }
}
