/*
 * Pairs a device version with the menu type that SenaNeoProductMenu.getType returns for it. It
 * also names the keys that store the version parts and the type. A new instance has a fresh
 * version object and type 0.
 */
package com.cyteno.neo.data;

public class SenaNeoProductMenuType {

    public SenaNeoSenaDeviceVersion deviceMenuVersion;
    public int deviceMenuType;

    public static final String KEY_SENA_DEVICE_MENU_TYPE_VERSION_MAJOR = "KeySenaDeviceMenuTypeVersionMajor";
    public static final String KEY_SENA_DEVICE_MENU_TYPE_VERSION_MINOR = "KeySenaDeviceMenuTypeVersionMinor";
    public static final String KEY_SENA_DEVICE_MENU_TYPE_VERSION_SECONDARY = "KeySenaDeviceMenuTypeVersionSecondary";
    public static final String KEY_SENA_DEVICE_MENU_TYPE_VERSION_SECONDARY_TYPE = "KeySenaDeviceMenuTypeVersionSecondaryType";
    public static final String KEY_SENA_DEVICE_MENU_TYPE_TYPE = "KeySenaDeviceMenuType";

    public SenaNeoProductMenuType() {
        deviceMenuVersion = new SenaNeoSenaDeviceVersion();
        deviceMenuType = 0;
    }
}
