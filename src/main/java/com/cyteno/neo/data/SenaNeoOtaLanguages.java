/*
 * Groups the language choices offered for one OTA download with its menu version, id, URL and
 * size; the constructor creates an empty list and a fresh version object, so entries can be added
 * straight away.
 */
package com.cyteno.neo.data;

import java.util.ArrayList;

public class SenaNeoOtaLanguages {

    public SenaNeoSenaDeviceVersion deviceMenuVersion;
    public ArrayList<SenaNeoOtaLanguage> otaLanguages;
    public String id;
    public String url;
    /**
     * The size is kept as text, not as a number.
     */
    public String size;
    /**
     * Not set by the constructor, so it starts at 0.
     */
    public int indexMenus;

    public static final String KEY_SENA_DEVICE_MENU_OTA_LANGUAGES = "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES";
    public static final String KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MAJOR = "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MAJOR";
    public static final String KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MINOR = "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MINOR";
    public static final String KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY = "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY";
    public static final String KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY_TYPE = "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY_TYPE";

    public SenaNeoOtaLanguages() {
        this.id = null;
        this.url = null;
        this.size = null;
        this.deviceMenuVersion = new SenaNeoSenaDeviceVersion();
        this.otaLanguages = new ArrayList<>();
    }
}
