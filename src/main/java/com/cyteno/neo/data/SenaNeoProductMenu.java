/*
 * Describes a product menu entry with a default type and URL, and lists of version-gated overrides
 * for each. getType and getUrl choose an override for a device version by scanning their list from
 * the end. They fall back to the default field when no entry qualifies. Callers fill the lists and
 * fields directly.
 */
package com.cyteno.neo.data;

import java.util.ArrayList;

public class SenaNeoProductMenu {

    public String id;
    public int type;
    public String url;
    public String size;

    public ArrayList<SenaNeoProductMenuType> types;
    public ArrayList<SenaNeoProductMenuURL> urls;

    public static final String KEY_SENA_PRODUCT_MENU_ID = "KEY_SENA_PRODUCT_MENU_ID";
    public static final String KEY_SENA_PRODUCT_MENU_TYPE = "KEY_SENA_PRODUCT_MENU_TYPE";
    public static final String KEY_SENA_PRODUCT_MENU_URL = "KEY_SENA_PRODUCT_MENU_URL";
    public static final String KEY_SENA_PRODUCT_MENU_SIZE = "KEY_SENA_PRODUCT_MENU_SIZE";

    public int indexMenus;

    public SenaNeoProductMenu() {
        id = null;

        type = 0;
        url = null;
        size = null;

        types = new ArrayList<>();
        urls = new ArrayList<>();
    }

    public int getType(SenaNeoSenaDeviceVersion version) {
        int ret;

        ret = type;

        // Walks from the last entry down and returns the first one for which version.compare(entry
        // version, true) gives zero or less. An empty list keeps the default type.
        for (int i = types.size() - 1; i >= 0; i--) {
            if (version.compare(types.get(i).deviceMenuVersion, true) <= 0) {
                ret = types.get(i).deviceMenuType;
                break;
            }
        }

        return ret;
    }

    public String getUrl(SenaNeoSenaDeviceVersion version) {
        String ret;

        ret = url;

        // Same backward scan as getType, applied to the URL list. An empty list keeps the default
        // url, which may be null.
        for (int i = urls.size() - 1; i >= 0; i--) {
            if (version.compare(urls.get(i).deviceMenuVersion, true) <= 0) {
                ret = urls.get(i).deviceMenuURL;
                break;
            }
        }

        return ret;
    }
}
