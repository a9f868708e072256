package com.cyteno.neo.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import com.cyteno.senaneomotorcycles.R;
import java.util.ArrayList;

/**
 * Holds the product catalog and the current selection. Methods without an explicit product index
 * use indexSenaProduct, and menu types and URLs are resolved against bluetoothDeviceVersion.
 */
public class SenaNeoData {
    Context context;
    public ArrayList<SenaNeoSenaProduct> senaProducts;
    public ArrayList<SenaNeoSenaSeries> senaSerieses;
    public ArrayList<SenaNeoProductKey> productKeys;
    /**
     * Index into productKeys, which getProductIndexSelectedFromProductKeyAndValue reads without a
     * range check.
     */
    public int indexProductKeys;
    /**
     * Last value parsed from hex by the key/value lookup, or 0 after a product-ID match on a key
     * entry.
     */
    public int intValueProductKey;
    public int indexSenaProduct;
    public int indexSenaSeries;
    public SenaNeoSenaDeviceVersion bluetoothDeviceVersion;

    /**
     * Any type of 20 or above qualifies. Type 22 is true here but false for isMesh20, while 30 is
     * true for both.
     */
    public boolean isMesh20OrLater() {
        SenaNeoProductMenuTypeURLSize urlSize = getTypeURLSizeMeshIntercomForIndexSenaProduct();
        return urlSize.type >= 20;
    }

    /**
     * Only these four values count. Other types of 20 or above fail here but pass isMesh20OrLater.
     */
    public boolean isMesh20() {
        SenaNeoProductMenuTypeURLSize urlSize = getTypeURLSizeMeshIntercomForIndexSenaProduct();
        return (urlSize.type == 20 || urlSize.type == 21 || urlSize.type == 30 || urlSize.type == 31);
    }

    /**
     * Only types 10 and 11. Type 12 is false here and also false for both 20-level checks.
     */
    public boolean isMesh10() {
        SenaNeoProductMenuTypeURLSize urlSize = getTypeURLSizeMeshIntercomForIndexSenaProduct();
        return (urlSize.type == 10 || urlSize.type == 11);
    }

    public int getCountVisibleSerieses() {
        int countSerieses = 0;
        for(int i=0 ; i<senaSerieses.size() ; i++) {
            if(senaSerieses.get(i).show == 1) {
                // A series counts once when it has a product for any of guide types 1, 2 or 3. It
                // is not counted once per type.
                if(getCountVisibleProducts(i, 1) > 0 || getCountVisibleProducts(i, 2) > 0 || getCountVisibleProducts(i, 3) > 0) {
                    countSerieses ++;
                }
            }
        }
        return countSerieses;
    }

    public int getCountVisibleSerieses(int typeGuide) {
        int countSerieses = 0;
        for(int i=0 ; i<senaSerieses.size() ; i++) {
            if(senaSerieses.get(i).show == 1) {
                if(getCountVisibleProducts(i, typeGuide) > 0) {
                    countSerieses++;
                }
            }
        }
        return countSerieses;
    }

    // Returns senaSerieses.size() when no visible series matches the index
    public int getIndexSeriesFromIndexVisibleSeries(int index, int typeGuide) {
        // indexSeriesFinded starts at -1 so the first visible series becomes 0. A negative index
        // therefore never matches and yields senaSerieses.size().
        int indexSeries = 0;
        int indexSeriesFinded = -1;
        for(; indexSeries < senaSerieses.size() ; indexSeries++) {
            if(senaSerieses.get(indexSeries).show == 1) {
                if(getCountVisibleProducts(indexSeries, typeGuide) > 0) {
                    indexSeriesFinded ++;
                    if(indexSeriesFinded == index) {
                        break;
                    }
                }
            }
        }
        return indexSeries;
    }

    public int getIndexSeriesFromIndexVisibleSeries(int index) {
        int indexSeries = 0;
        int indexSeriesFinded = -1;
        for(; indexSeries < senaSerieses.size() ; indexSeries++) {
            if(senaSerieses.get(indexSeries).show == 1) {
                if(getCountVisibleProducts(indexSeries) > 0) {
                    indexSeriesFinded++;
                    if(indexSeriesFinded == index) {
                        break;
                    }
                }
            }
        }
        return indexSeries;
    }

    public SenaNeoSenaSeries getSenaNeoSeriesFromIndexVisibleSeries(int index, int typeGuide) {
        int originalIndex = getIndexSeriesFromIndexVisibleSeries(index, typeGuide);
        // The not-found result (size) is mapped to series 0, so callers always get a series unless
        // the list is empty.
        if(originalIndex == -1 || originalIndex >= senaSerieses.size()) {
            originalIndex = 0;
        }
        return senaSerieses.get(originalIndex);
    }

    public SenaNeoSenaSeries getSenaNeoSeriesFromIndexVisibleSeries(int index) {
        int originalIndex = getIndexSeriesFromIndexVisibleSeries(index);
        if(originalIndex == -1 || originalIndex >= senaSerieses.size()) {
            originalIndex = 0;
        }
        return senaSerieses.get(originalIndex);
    }

    public int getCountVisibleProducts(int indexSeries, int typeGuide) {
        int countProducts = 0;
        if(indexSeries > -1 && indexSeries < senaSerieses.size()) {
            for(int i=0 ; i<senaProducts.size() ; i++) {
                SenaNeoSenaProduct p = senaProducts.get(i);
                if(p.show == 1) {
                    if (p.series.equals(senaSerieses.get(indexSeries).id)) {
                        int indexProductMenuUG = -1;
                        // Any typeGuide other than 1 or 2 leaves the menu index at -1, so no
                        // product is counted for it.
                        switch (typeGuide) {
                        case 1:
                            indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_quickGuide), i);
                            break;
                        case 2:
                            indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), i);
                            break;
                        }
                        // A guide counts only when its menu exists and its URL is non-null and
                        // non-empty.
                        if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(i).productMenus.size()) {
                            if(senaProducts.get(i).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(i).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                countProducts ++;
                            }
                        }
                    }
                }
            }
        }
        return countProducts;
    }

    public int getCountVisibleProducts(int indexSeries) {
        int countProducts = 0;
        if(indexSeries > -1 && indexSeries < senaSerieses.size()) {
            for(int i=0 ; i<senaProducts.size() ; i++) {
                SenaNeoSenaProduct p = senaProducts.get(i);
                if(p.show == 1) {
                    if (p.series.equals(senaSerieses.get(indexSeries).id)) {
                        // Quick guide first, user guide as fallback, so each product is counted at
                        // most once even when it has both URLs.
                        int indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_quickGuide), i);
                        if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(i).productMenus.size()) {
                            if(senaProducts.get(i).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(i).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                countProducts++;
                            } else {
                                indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), i);
                                if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(i).productMenus.size()) {
                                    if(senaProducts.get(i).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(i).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                        countProducts++;
                                    }
                                }
                            }
                        } else {
                            indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), i);
                            if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(i).productMenus.size()) {
                                if(senaProducts.get(i).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(i).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                    countProducts++;
                                }
                            }
                        }
                    }
                }
            }
        }
        return countProducts;
    }

    // Returns senaProducts.size() when no visible product matches the index
    public int getIndexProductsFromIndexVisibleProducts(int index) {
        int indexProducts = 0;
        int indexProductsFinded = -1;
        for(; indexProducts < senaProducts.size() ; indexProducts++) {
            SenaNeoSenaProduct senaProduct = senaProducts.get(indexProducts);
            if(senaProduct.show == 1) {
                if(senaProduct.series.equals(senaSerieses.get(indexSenaSeries).id)) {
                    int indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_quickGuide), indexProducts);
                    if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(indexProducts).productMenus.size()) {
                        if(senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url.length() > 0) {
                            indexProductsFinded++;
                            senaProducts.get(indexProducts).guide = 1;
                            if(indexProductsFinded == index) {
                                return indexProducts;
                            }
                        } else {
                            indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), indexProducts);
                            if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(indexProducts).productMenus.size()) {
                                if(senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                    indexProductsFinded++;
                                    senaProducts.get(indexProducts).guide = 2;
                                    if(indexProductsFinded == index) {
                                        return indexProducts;
                                    }
                                }
                            }
                        }
                    } else {
                        indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), indexProducts);
                        if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(indexProducts).productMenus.size()) {
                            if(senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url.length() > 0) {
                                indexProductsFinded++;
                                senaProducts.get(indexProducts).guide = 2;
                                if(indexProductsFinded == index) {
                                    return indexProducts;
                                }
                            }
                        }
                    }
                }
            }
        }
        return indexProducts;
    }

    /**
     * Scans only the series at indexSenaSeries, like the one-argument overload, but counts a
     * single guide type and leaves guide untouched.
     */
    public int getIndexProductsFromIndexVisibleProducts(int index, int typeGuide) {
        int indexProducts = 0;
        int indexProductsFinded = -1;
        for(; indexProducts < senaProducts.size() ; indexProducts++) {
            SenaNeoSenaProduct senaProduct = senaProducts.get(indexProducts);
            if(senaProduct.show == 1) {
                if(senaProduct.series.equals(senaSerieses.get(indexSenaSeries).id)) {
                    int indexProductMenuUG = -1;
                    switch (typeGuide) {
                    case 1:
                        indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_quickGuide), indexProducts);
                        break;
                    case 2:
                        indexProductMenuUG = getIndexOfProductMenusWithID(getContext().getResources().getString(R.string.menu_id_userGuide), indexProducts);
                        break;
                    }
                    if(indexProductMenuUG > -1 && indexProductMenuUG < senaProducts.get(indexProducts).productMenus.size()) {
                        if(senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url != null && senaProducts.get(indexProducts).productMenus.get(indexProductMenuUG).url.length() > 0) {
                            indexProductsFinded++;
                        }
                    }
                    // This comparison runs for every visible product of the series, whether or not
                    // it was counted just above.
                    if(indexProductsFinded == index) {
                        return indexProducts;
                    }
                }
            }
        }
        return indexProducts;
    }

    /**
     * Falls back to product 0 when indexSenaSeries is out of range or no visible product matches.
     * An empty senaProducts list still throws.
     */
    public SenaNeoSenaProduct getSenaNeoProductFromIndexVisibleProduct(int index) {
        int originalIndex = 0;
        if(indexSenaSeries > -1 && indexSenaSeries < senaSerieses.size()) {
            originalIndex = getIndexProductsFromIndexVisibleProducts(index);
            if(originalIndex == -1 || originalIndex >= senaProducts.size()) {
                originalIndex = 0;
            }
        }
        return senaProducts.get(originalIndex);
    }

    public SenaNeoSenaProduct getSenaNeoProductFromIndexVisibleProduct(int index, int typeGuide) {
        int originalIndex = 0;
        if(indexSenaSeries > -1 && indexSenaSeries < senaSerieses.size()) {
            originalIndex = getIndexProductsFromIndexVisibleProducts(index, typeGuide);
            if(originalIndex == -1 || originalIndex >= senaProducts.size()) {
                originalIndex = 0;
            }
        }
        return senaProducts.get(originalIndex);
    }

    /**
     * A nonzero music type means music is available. With FM radio as well, the combined audio
     * title is used. With neither, the radio label is shown.
     */
    public String getAudioMenuString() {
        String str;
        SenaNeoProductMenuTypeURLSize type = getTypeURLSizeMusicForIndexSenaProduct();
        if(type.type != 0 && isFMRadioSupported()) {
            str = getContext().getString(R.string.hm_audio_title);
        } else if(type.type != 0) {
            str = getContext().getString(R.string.hm_audio_music);
        } else {
            str = getContext().getString(R.string.hm_audio_radio);
        }
        return str;
    }

    /**
     * Uses the same three-way choice as getAudioMenuString, so the icon and label stay paired.
     */
    public Drawable getAudioMenuDrawable() {
        Drawable drawable;
        SenaNeoProductMenuTypeURLSize type = getTypeURLSizeMusicForIndexSenaProduct();
        if(type.type != 0 && isFMRadioSupported()) {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_audio);
        } else if(type.type != 0) {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_music);
        } else {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_radio);
        }
        return drawable;
    }

    /**
     * All three branches return the same title, and only the drawable varies with the intercom
     * types.
     */
    public String getIntercomMenuString() {
        String str;
        SenaNeoProductMenuTypeURLSize typeMesh = getTypeURLSizeMeshIntercomForIndexSenaProduct();
        SenaNeoProductMenuTypeURLSize typeBluetooth = getTypeURLSizeBluetoothIntercomForIndexSenaProduct();
        if(typeMesh.type != 0 && typeBluetooth.type != 0) {
            str = getContext().getString(R.string.hm_intercom_title);
        } else if(typeMesh.type != 0) {
            str = getContext().getString(R.string.hm_intercom_title);
        } else {
            str = getContext().getString(R.string.hm_intercom_title);
        }
        return str;
    }

    /**
     * Both types nonzero gives the combined icon, and mesh alone gives the mesh icon. Otherwise
     * the Bluetooth icon is used, even when both types are 0.
     */
    public Drawable getIntercomMenuDrawable() {
        Drawable drawable;
        SenaNeoProductMenuTypeURLSize typeMesh = getTypeURLSizeMeshIntercomForIndexSenaProduct();
        SenaNeoProductMenuTypeURLSize typeBluetooth = getTypeURLSizeBluetoothIntercomForIndexSenaProduct();
        if (typeMesh.type != 0 && typeBluetooth.type != 0) {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_intercom);
        } else if (typeMesh.type != 0) {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_mesh);
        } else {
            drawable = getContext().getDrawable(R.drawable.selector_bottom_menu_bluetooth);
        }
        return drawable;
    }
    
    /**
     * productKey is parsed as decimal and productKeyValue as hex, so "1A" gives 26. Both must
     * parse or the catch returns -1. The selected key entry is read before the try, so
     * indexProductKeys must already be in range.
     */
    public int getProductIndexSelectedFromProductKeyAndValue(String productKey, String productKeyValue) {
        SenaNeoProductKey senaProductKey = productKeys.get(indexProductKeys);
        try {
            int productKeyInt = Integer.parseInt(productKey);
            if (productKeyInt == senaProductKey.userPSKey) {
                // Stored in the field as a side effect, so it keeps the last parsed value even
                // when no product matches.
                intValueProductKey = Integer.parseInt(productKeyValue, 16);
                String productID = senaProductKey.id;
                for(int i=0 ; i<senaProducts.size() ; i++) {
                    SenaNeoSenaProduct senaProduct = senaProducts.get(i);
                    for(int j=0 ; j<senaProduct.productIDs.size() ; j++) {
                        int res = senaProduct.productIDs.get(j).compareToIgnoreCase(productID);
                        if(res == 0) {
                            // A product matches only when one of its IDs equals the key's id,
                            // ignoring case, and its productKey equals the parsed value.
                            if(senaProduct.productKey == intValueProductKey) {
                                return i;
                            }
                        }
                    }
                }
                // Fall back to the product registered with the default key value
                if(intValueProductKey != 0) {
                    return getProductIndexSelectedFromProductKeyAndValue(productKey, "0");
                }
            } else {
                return -1;
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Returns -2 when the ID names a product-key entry, and the caller must then resolve it with
     * getProductIndexSelectedFromProductKeyAndValue. Key entries are checked before product IDs,
     * so a key entry wins. Matching ignores case.
     */
    public int getProductIndexSelectedFromProductID(String productID) {
        for(int i=0 ; i<productKeys.size() ; i++) {
            SenaNeoProductKey senaProductKey = productKeys.get(i);
            int res = senaProductKey.id.compareToIgnoreCase(productID);
            if(res == 0) {
                // Selects the key entry and resets the value, so a later key/value lookup starts
                // from this entry.
                indexProductKeys = i;
                intValueProductKey = 0;
                return -2;
            }
        }
        for(int i=0 ; i<senaProducts.size() ; i++) {
            SenaNeoSenaProduct senaProduct = senaProducts.get(i);
            for(int j=0 ; j<senaProduct.productIDs.size() ; j++) {
                int res = senaProduct.productIDs.get(j).compareToIgnoreCase(productID);
                if(res == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Unlike getProductMenuType, menuID is used as a list index without a range check, so an
     * out-of-range value throws.
     */
    public int getTypesTypeFromMenuID(int menuID) {
        return senaProducts.get(indexSenaProduct).productMenus.get(menuID).getType(bluetoothDeviceVersion);
    }

    /**
     * Returns 0 when either index is out of range. The two variants below differ only in this
     * fallback value.
     */
    public int getProductMenuType(int indexSenaProduct, int indexSenaProductMenu) {
        if(indexSenaProduct > -1 && indexSenaProduct < senaProducts.size()) {
            if(indexSenaProductMenu > -1 && indexSenaProductMenu < senaProducts.get(indexSenaProduct).productMenus.size()) {
                return senaProducts.get(indexSenaProduct).productMenus.get(indexSenaProductMenu).getType(bluetoothDeviceVersion);
            }
        }
        return 0;
    }

    /**
     * Same as getProductMenuType, but a missing menu reads as 1.
     */
    public int getProductMenuTypeForDefaultEnabled(int indexSenaProduct, int indexSenaProductMenu) {
        if(indexSenaProduct > -1 && indexSenaProduct < senaProducts.size()) {
            if(indexSenaProductMenu > -1 && indexSenaProductMenu < senaProducts.get(indexSenaProduct).productMenus.size()) {
                return senaProducts.get(indexSenaProduct).productMenus.get(indexSenaProductMenu).getType(bluetoothDeviceVersion);
            }
        }
        return 1;
    }

    /**
     * Same as getProductMenuType, but a missing menu reads as -1, so callers can tell it apart
     * from an explicit 0.
     */
    public int getProductMenuTypeForDefaultNotSpecified(int indexSenaProduct, int indexSenaProductMenu) {
        if(indexSenaProduct > -1 && indexSenaProduct < senaProducts.size()) {
            if(indexSenaProductMenu > -1 && indexSenaProductMenu < senaProducts.get(indexSenaProduct).productMenus.size()) {
                return senaProducts.get(indexSenaProduct).productMenus.get(indexSenaProductMenu).getType(bluetoothDeviceVersion);
            }
        }
        return -1;
    }

    /**
     * The URL depends on bluetoothDeviceVersion through getUrl. An index out of range gives "".
     */
    public String getProductMenuURL(int indexSenaProduct, int indexSenaProductMenu) {
        if(indexSenaProduct > -1 && indexSenaProduct < senaProducts.size()) {
            if(indexSenaProductMenu > -1 && indexSenaProductMenu < senaProducts.get(indexSenaProduct).productMenus.size()) {
                return senaProducts.get(indexSenaProduct).productMenus.get(indexSenaProductMenu).getUrl(bluetoothDeviceVersion);
            }
        }
        return "";
    }

    /**
     * Size is read directly and does not depend on the device version.
     */
    public String getProductMenuSize(int indexSenaProduct, int indexSenaProductMenu) {
        if(indexSenaProduct > -1 && indexSenaProduct < senaProducts.size()) {
            if(indexSenaProductMenu > -1 && indexSenaProductMenu < senaProducts.get(indexSenaProduct).productMenus.size()) {
                return senaProducts.get(indexSenaProduct).productMenus.get(indexSenaProductMenu).size;
            }
        }
        return "";
    }

    /**
     * An index out of range yields type 0, URL "" and size "" together.
     */
    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSize(int indexSenaProduct, int indexSenaProductMenu) {
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
            getProductMenuType(indexSenaProduct, indexSenaProductMenu),
            getProductMenuURL(indexSenaProduct, indexSenaProductMenu),
            getProductMenuSize(indexSenaProduct, indexSenaProductMenu));
        return typeURLSize;
    }

    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSize(int indexSenaProduct, String menuID) {
        int index = getIndexProductMenuWithMenuID(menuID, indexSenaProduct);
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
            getProductMenuType(indexSenaProduct, index),
            getProductMenuURL(indexSenaProduct, index),
            getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    public int getIndexProductMenuWithMenuIDForIndexSenaProduct(String menuID) {
        return getIndexProductMenuWithMenuID(menuID, indexSenaProduct);
    }

    public int getIndexProductMenuWithMenuIDForIndexSenaProduct(int indexProduct, String menuID) {
        return getIndexProductMenuWithMenuID(menuID, indexProduct);
    }

    public int getProductMenuTypeForIndexSenaProduct(int indexProductMenu) {
        return getProductMenuType(indexSenaProduct, indexProductMenu);
    }

    public String getProductMenuSizeForIndexSenaProduct(int indexProductMenu) {
        return getProductMenuSize(indexSenaProduct, indexProductMenu);
    }

    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeForIndexSenaProduct(int indexProductMenu) {
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuType(indexSenaProduct, indexProductMenu),
                getProductMenuURL(indexSenaProduct, indexProductMenu),
                getProductMenuSize(indexSenaProduct, indexProductMenu));
        return typeURLSize;
    }

    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeForIndexSenaProduct(int indexProduct, String menuID) {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(indexProduct, menuID);
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuType(indexProduct, index),
                getProductMenuURL(indexProduct, index),
                getProductMenuSize(indexProduct, index));
        return typeURLSize;
    }

    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeForIndexSenaProduct(String menuID) {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(menuID);
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuType(indexSenaProduct, index),
                getProductMenuURL(indexSenaProduct, index),
                getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    /**
     * Uses the default-enabled fallback, so a product without this menu reports type 1.
     */
    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeAndroidOTAForIndexSenaProduct() {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_android_ota));
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuTypeForDefaultEnabled(indexSenaProduct, index),
                getProductMenuURL(indexSenaProduct, index),
                getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    /**
     * Also falls back to type 1 when the menu is absent.
     */
    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeForBackgroundConnection() {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(context.getResources().getString(R.string.menu_id_background_connection));
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuTypeForDefaultEnabled(indexSenaProduct, index),
                getProductMenuURL(indexSenaProduct, index),
                getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    /**
     * Also falls back to type 1 when the menu is absent.
     */
    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeManagerForIndexSenaProduct() {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_manager));
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuTypeForDefaultEnabled(indexSenaProduct, index),
                getProductMenuURL(indexSenaProduct, index),
                getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    /**
     * Uses the not-specified fallback, so an absent menu reports type -1.
     */
    public SenaNeoProductMenuTypeURLSize getProductMenuTypeURLSizeMusicSharingForIndexSenaProduct() {
        int index = getIndexProductMenuWithMenuIDForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_music_sharing));
        SenaNeoProductMenuTypeURLSize typeURLSize = new SenaNeoProductMenuTypeURLSize(
                getProductMenuTypeForDefaultNotSpecified(indexSenaProduct, index),
                getProductMenuURL(indexSenaProduct, index),
                getProductMenuSize(indexSenaProduct, index));
        return typeURLSize;
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeProtocolForIndexSenaProduct() {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_protocol));
    }

    public SenaNeoProductMenuTypeURLSize getTypeURLSizeProtocolForIndex(int index) {
        return getProductMenuTypeURLSizeForIndexSenaProduct(getContext().getResources().getString(R.string.menu_id_protocol));
    }
}
