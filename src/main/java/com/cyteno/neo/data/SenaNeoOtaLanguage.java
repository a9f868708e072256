/*
 * Describes one OTA language choice by id, name, package index and menu index; a new entry starts
 * with a null id and name and the common package index.
 */
package com.cyteno.neo.data;

public class SenaNeoOtaLanguage {

    public String id;
    public String name;
    public int packageIdx;
    public int indexMenus;

    public static final String KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_ID = "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_ID";
    public static final String KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_NAME = "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_NAME";
    public static final String KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_PACKAGE_INDEX = "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_PACKAGE_INDEX";

    /**
     * Not final, so changing it alters the default for entries built afterwards.
     */
    public static int PACKAGE_IDX_COMMON = -1;

    public SenaNeoOtaLanguage() {
        this.id = null;
        this.name = null;
        this.packageIdx = PACKAGE_IDX_COMMON;
    }
}
