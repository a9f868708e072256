/*
 * Holds the state of one WA Wi-Fi mode entry (connection data, WA and HS version pairs, HS product
 * ID) and maps an HS product ID to a picture or a name. The catalog lookups search
 * SenaNeoData.getData().senaProducts, matching the ID's first four characters against each
 * product's productIDs and a hex key from characters 4–5 against productKey. A hit counts only
 * when the type stored for that catalog index is non-zero. The static picture lookup falls back to
 * a fixed table of full IDs, while the static name lookup uses only its own table.
 * supportUnitLanguage and updateUnitLanguage decide, from the product ID and version strings,
 * whether a unit language applies and whether a newer one exists.
 */
package com.cyteno.neo.data;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;

public class SenaNeoWAWifiMode {

    public int type;
    public int connectionType;
    public String ipAddress;
    public String ssid;
    /**
     * The only field initialize leaves untouched, so it survives a reset.
     */
    public BluetoothDevice device;

    public String waVersionCurrent;
    public String waVersionLatest;

    /**
     * updateUnitLanguage needs both to be non-null, and supportUnitLanguage reads the current one
     * for ID 3110.
     */
    public String hsVersionCurrent;
    public String hsVersionLatest;

    /**
     * The first four characters are matched against catalog productIDs, and characters 4–5, read
     * as hex, give the key; spaces count as '0'.
     */
    public String hsProductID;

    public int hsLanguage;

    public int securityLevel;

    public static Drawable getHSProductDrawableFromHSProductID(Context aContext, String aHSProductID, boolean aIsThumbnail) {
        if (aHSProductID != null) {
            SenaNeoData cData = SenaNeoData.getData();
            // Spaces become '0' before splitting, e.g. "4210 0" becomes "421000", and the fixed
            // table below compares this normalized form. An ID shorter than four characters makes
            // substring throw.
            String cHSProductID = aHSProductID.replaceAll(" ", "0");
            String cCurrent = cHSProductID.substring(0, 4);
            int cPID = 0;
            // Characters 4–5 are parsed as hexadecimal: "42100B" gives key 0x0B = 11 and "421010"
            // gives 16. A four- or five-character ID keeps key 0, and non-hex characters here
            // throw NumberFormatException.
            if (cHSProductID.length() >= 6)
                cPID = Integer.parseInt(cHSProductID.substring(4, 6), 16);

            Log.e("zo", "current : " + cCurrent + " / pid : " + cPID);

            // The first matching product in catalog order wins; i walks senaProducts and j walks
            // that product's productIDs.
            for (int i = 0; i < cData.senaProducts.size(); i++) {
                SenaNeoSenaProduct cSenaProduct = cData.senaProducts.get(i);
                for (int j = 0; j < cSenaProduct.productIDs.size(); j++) {
                    // The prefix match ignores case; the key must be equal.
                    if (cSenaProduct.productIDs.get(j).compareToIgnoreCase(cCurrent) == 0
                            && cSenaProduct.productKey == cPID) {
                        // The catalog index i, not j, goes to getTypeURLSizeWAForIndexSenaProduct.
                        // A product whose type there is 0 is skipped even when prefix and key
                        // match, and the search goes on.
                        if (SenaNeoData.getData().getTypeURLSizeWAForIndexSenaProduct(i).type != 0) {
                            return cSenaProduct.productImage;
                        }
                    }
                }
            }

            // Fixed table, reached only when the catalog gives no hit. It compares the whole
            // normalized ID, so "421000" and "421010" get different pictures although they share
            // the prefix 4210.
            if (cHSProductID.equals("4210") || cHSProductID.equals("421000") || cHSProductID.equals("4210 0"))
                return aContext.getResources().getDrawable(R.drawable.img_device_20s);
            if (cHSProductID.equals("421010"))
                return aContext.getResources().getDrawable(R.drawable.img_device_20s_evo);
            if (cHSProductID.equals("5530"))
                return aContext.getResources().getDrawable(R.drawable.img_device_10s);
            if (cHSProductID.equals("5510"))
                return aContext.getResources().getDrawable(R.drawable.img_device_10c);
            if (cHSProductID.equals("5570"))
                return aContext.getResources().getDrawable(R.drawable.img_device_10c_evo);
            if (cHSProductID.equals("5580"))
                return aContext.getResources().getDrawable(R.drawable.img_device_10c_pro);
            if (cHSProductID.equals("5610"))
                return aContext.getResources().getDrawable(R.drawable.img_device_10u_gt_air);
            if (cHSProductID.equals("5611"))
                return aContext.getResources().getDrawable(R.drawable.img_device_10u_neotec);
            if (cHSProductID.equals("5612"))
                return aContext.getResources().getDrawable(R.drawable.img_device_10u_j_cruise);
            if (cHSProductID.equals("5620"))
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("5621"))
                return aContext.getResources().getDrawable(R.drawable.img_device_10u_arai);
            if (cHSProductID.equals("6210"))	// 10U PAD
                return aContext.getResources().getDrawable(R.drawable.img_device_10u_pad);
            if (cHSProductID.equals("4510"))
                return aContext.getResources().getDrawable(R.drawable.img_device_neotec2);

            if (cHSProductID.equals("5520"))
                return aContext.getResources().getDrawable(R.drawable.img_device_10r);
            if (cHSProductID.equals("5524"))
                return aContext.getResources().getDrawable(R.drawable.img_device_cavalry);
            if (cHSProductID.equals("4310"))
                return aContext.getResources().getDrawable(R.drawable.img_device_momentum);
            if (cHSProductID.equals("4330"))
                return aContext.getResources().getDrawable(R.drawable.img_device_momentum_pro);
            if (cHSProductID.equals("4410"))
                return aContext.getResources().getDrawable(R.drawable.img_device_momentum_inc);
            if (cHSProductID.equals("4430"))
                return aContext.getResources().getDrawable(R.drawable.img_device_momentum_inc_pro);
            if (cHSProductID.equals("5526"))
                return aContext.getResources().getDrawable(R.drawable.img_device_momentum_lite);
            if (cHSProductID.equals("5550"))
                return aContext.getResources().getDrawable(R.drawable.img_device_savage);

            // These IDs map to the generic img_device picture, the same result as falling through
            // to the final return.
            if (cHSProductID.equals("3030"))
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("3040"))
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("3050"))
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("3060"))
                return aContext.getResources().getDrawable(R.drawable.img_device);
            // Tufftalk & Tufftalk Lite
            if (cHSProductID.equals("5710"))
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("5720"))
                return aContext.getResources().getDrawable(R.drawable.img_device);

            // Tufftalk M
            if (cHSProductID.equals("3118"))
                return aContext.getResources().getDrawable(R.drawable.img_device);

            // These IDs contain a letter, so they are compared ignoring case; the digit-only IDs
            // use equals.
            if (cHSProductID.equalsIgnoreCase("42100B") || cHSProductID.equalsIgnoreCase("42300B"))
                return aContext.getResources().getDrawable(R.drawable.img_device_20s_evo);
            if (cHSProductID.equalsIgnoreCase("42301B"))
                return aContext.getResources().getDrawable(R.drawable.img_device_20s_evo);
            if (cHSProductID.equals("5532"))	// Boom Audio 10S
                return aContext.getResources().getDrawable(R.drawable.img_device_10s);
            if (cHSProductID.equals("5522"))    // BOOM! Audio N01 10R
                return aContext.getResources().getDrawable(R.drawable.img_device_10r);

            if (cHSProductID.equals("5910"))    // KLIM Krios
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("5920"))    // Polaris Slingshot
                return aContext.getResources().getDrawable(R.drawable.img_device);

            // The first equal ID returns, so each ID needs only one entry; a second entry for the
            // same ID further down would not be reached.
            if (cHSProductID.equals("3110"))	// 30K
                return aContext.getResources().getDrawable(R.drawable.img_device_30k);
            if (cHSProductID.equals("3146"))	// 33i
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("3112"))	// Boom Audio 30K
                return aContext.getResources().getDrawable(R.drawable.img_device_30k);
            if (cHSProductID.equals("3114"))	// Boom Audio N02
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("3116"))	// Momentum EVO
                return aContext.getResources().getDrawable(R.drawable.img_device_momentum_evo);

            if (cHSProductID.equals("5414"))    // SF4
                return aContext.getResources().getDrawable(R.drawable.img_device_sf4);
            if (cHSProductID.equals("5412"))    // SF2
                return aContext.getResources().getDrawable(R.drawable.img_device_sf2);
            if (cHSProductID.equals("5410"))    // SF1
                return aContext.getResources().getDrawable(R.drawable.img_device_sf1);
            if (cHSProductID.equals("5418"))    // SFR
                return aContext.getResources().getDrawable(R.drawable.img_device_sfr);
            if (cHSProductID.equals("5416"))    // LSE-01
                return aContext.getResources().getDrawable(R.drawable.img_device);

            if (cHSProductID.equals("6018"))    // B901 S
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("6012"))    // B901L R
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("6014"))    // B901 R
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("6016"))    // B901 K
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("6026"))    // B901 X
                return aContext.getResources().getDrawable(R.drawable.img_device);

            if (cHSProductID.equals("5623"))    // SC10U
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("5622"))    // SC1A
                return aContext.getResources().getDrawable(R.drawable.img_device);
            if (cHSProductID.equals("5624"))    // SC1S
                return aContext.getResources().getDrawable(R.drawable.img_device);

            if (cHSProductID.equals("3132"))	// 50S
                return aContext.getResources().getDrawable(R.drawable.img_device_50s);
            // 50R
            if (cHSProductID.equals("3134") || cHSProductID.equals("3218"))
                return aContext.getResources().getDrawable(R.drawable.img_device_50r);
            if (cHSProductID.equals("3232"))	// 50C
                return aContext.getResources().getDrawable(R.drawable.img_device_50c);
            if (cHSProductID.equals("3148"))
                return aContext.getResources().getDrawable(R.drawable.img_device_impulse);
            if (cHSProductID.equals("3154"))
                return aContext.getResources().getDrawable(R.drawable.img_device_stryker);
            if (cHSProductID.equals("6510"))
                return aContext.getResources().getDrawable(R.drawable.img_device_spider_st1);
            if (cHSProductID.equals("6500"))
                return aContext.getResources().getDrawable(R.drawable.img_device_spider_rt1);
            if (cHSProductID.equals("3156"))
                return aContext.getResources().getDrawable(R.drawable.img_device_hd50s);
            if (cHSProductID.equals("3213"))
                return aContext.getResources().getDrawable(R.drawable.img_device_hd50s);
            if (cHSProductID.equals("3240"))
                return aContext.getResources().getDrawable(R.drawable.img_device_hd50c);
            if (cHSProductID.equals("3264"))	// Triumph 50S
                return aContext.getResources().getDrawable(R.drawable.img_device_50s);

            if (cHSProductID.equals("3216"))	// SRL-Mesh
                return aContext.getResources().getDrawable(R.drawable.img_device_srl_mesh);
            if (cHSProductID.equals("3210"))	// 50S
                return aContext.getResources().getDrawable(R.drawable.img_device_50s);
        }
        // Reached for a null ID and for any ID that neither the catalog nor the table matches.
        return aContext.getResources().getDrawable(R.drawable.img_device);
    }

    /**
     * Name lookup on the raw ID, with no catalog search and no space normalization, so "4210 0" is
     * matched as written. Returns null both for a null ID and for an unknown one. A few IDs here,
     * such as 3150 and 3170, have no entry in the picture table and get the generic picture there.
     */
    public static String getHSProductNameFromHSProductID(String aHSProductID) {
        if (aHSProductID != null) {
            if (aHSProductID.equals("4210") || aHSProductID.equals("421000") || aHSProductID.equals("4210 0"))
                return "20S";
            if (aHSProductID.equals("421010"))
                return "20S EVO";
            if (aHSProductID.equals("5530"))
                return "10S";
            if (aHSProductID.equals("5510"))
                return "10C";
            if (aHSProductID.equals("5570"))
                return "10C EVO";
            if (aHSProductID.equals("5580"))
                return "10C Pro";
            if (aHSProductID.equals("5610"))
                return "10U GT-Air";
            if (aHSProductID.equals("5611"))
                return "10U Neotec";
            if (aHSProductID.equals("5612"))
                return "10U J-Cruise";
            if (aHSProductID.equals("5620"))
                return "10U C3/C3Pro";
            if (aHSProductID.equals("5621"))
                return "10U Arai";
            if (aHSProductID.equals("6210"))	// 10U PAD
                return "10Upad";
            if (aHSProductID.equals("4510"))
                return "SRL Neotec2";
            if (aHSProductID.equals("5520"))
                return "10R";
            if (aHSProductID.equals("5524"))
                return "Cavalry";
            if (aHSProductID.equals("4310"))
                return "Momentum";
            if (aHSProductID.equals("4330"))
                return "Momentum Pro";
            if (aHSProductID.equals("4410"))
                return "Momentum INC";
            if (aHSProductID.equals("4430"))
                return "Momentum INC Pro";
            if (aHSProductID.equals("5526"))
                return "Momentum Lite";
            if (aHSProductID.equals("5550"))
                return "Savage";

            if (aHSProductID.equals("3030"))
                return "X1";
            if (aHSProductID.equals("3040"))
                return "X1 Pro";
            if (aHSProductID.equals("3050"))
                return "R1";
            if (aHSProductID.equals("3060"))
                return "R1 Pro";
            // Tufftalk & Tufftalk Lite
            if (aHSProductID.equals("5710"))
                return "Tufftalk";
            if (aHSProductID.equals("5720"))
                return "Tufftalk Lite";

            // Tufftalk M
            if (aHSProductID.equals("3118"))
                return "Tufftalk M";

            // Lettered IDs ignore case, as in the picture table.
            if (aHSProductID.equalsIgnoreCase("42100B") || aHSProductID.equalsIgnoreCase("42300B"))
                return "Boom Audio 20S";
            if (aHSProductID.equalsIgnoreCase("42301B"))
                return "Boom Audio 20S EVO";
            if (aHSProductID.equals("5532"))	// Boom Audio 10S
                return "Boom! Audio 10S";
            if (aHSProductID.equals("5522"))	// BOOM! Audio N01 10R
                return "Boom! Audio N01 10R";

            if (aHSProductID.equals("5910"))    // KLIM Krios
                return "KLIM Krios";
            if (aHSProductID.equals("5920"))    // Polaris Slingshot
                return "Polaris Slingshot";

            if (aHSProductID.equals("3110"))	// 30K
                return "30K";
            if (aHSProductID.equals("3146"))	// 33i
                return "33i";
            if (aHSProductID.equals("3112"))	// Boom Audio 30K
                return "Boom! Audio 30K";
            if (aHSProductID.equals("3114"))	// Boom Audio N02
                return "Boom! Audio N02";
            if (aHSProductID.equals("3116"))	// Momentum EVO
                return "Momentum EVO";

            if (aHSProductID.equals("5414"))    // SF4
                return "SF4";
            if (aHSProductID.equals("5412"))    // SF2
                return "SF2";
            if (aHSProductID.equals("5410"))    // SF1
                return "SF1";
            if (aHSProductID.equals("5418"))    // SFR
                return "SFR";
            if (aHSProductID.equals("5416"))    // LSE-01
                return "LSE-01";

            if (aHSProductID.equals("6018"))
                return "B901 S";
            if (aHSProductID.equals("6012"))
                return "B901L R";
            if (aHSProductID.equals("6014"))
                return "B901 R";
            if (aHSProductID.equals("6016"))
                return "B901 K";
            if (aHSProductID.equals("6026"))
                return "B901 X";

            if (aHSProductID.equals("5623"))
                return "SC10U";
            if (aHSProductID.equals("5622"))
                return "SC1A";
            if (aHSProductID.equals("5624"))
                return "SC1S";

            if (aHSProductID.equals("3132"))	// 50S
                return "50S";
            // 50R
            if (aHSProductID.equals("3134") || aHSProductID.equals("3218"))
                return "50R";
            if (aHSProductID.equals("3232"))	// 50C
                return "50C";
            if (aHSProductID.equals("3150"))
                return "R1X";
            if (aHSProductID.equals("3156"))
                return "H-D Audio 50S";
            if (aHSProductID.equals("3213"))
                return "H-D Audio 50S";
            if (aHSProductID.equals("3240"))
                return "H-D Audio 50C";
            if (aHSProductID.equals("3170"))
                return "SC2";
            if (aHSProductID.equals("3148"))
                return "Impulse";
            if (aHSProductID.equals("3154"))
                return "Stryker";
            if (aHSProductID.equals("6510"))
                return "SPIDER ST1";
            if (aHSProductID.equals("6500"))
                return "SPIDER RT1";
            if (aHSProductID.equals("3264"))	// Triumph 50S
                return "Triumph 50S";

            if (aHSProductID.equals("3216"))	// SRL-Mesh
                return "SRL-Mesh";
            if (aHSProductID.equals("3210"))	// 50S
                return "50S";

            return null;
        }
        return null;
    }

    public SenaNeoWAWifiMode() {
        initialize();
    }

    /**
     * Resets each field but device; type starts at -1, while the other numbers start at 0.
     */
    public void initialize() {
        type                = -1;
        connectionType		= 0;
        ipAddress           = null;
        ssid                = null;
        waVersionCurrent    = null;
        waVersionLatest     = null;
        hsVersionCurrent    = null;
        hsVersionLatest     = null;
        hsProductID         = null;
        hsLanguage          = 0;
        securityLevel       = 0;
    }

    public Drawable getHSProductDrawable(Context aContext, boolean aIsThumbnail) {
        return getHSProductDrawable(aContext);
    }

    /**
     * The same catalog search as the static lookup but without the fixed table, so an ID found
     * only in that table gets the generic picture here.
     */
    public Drawable getHSProductDrawable(Context aContext) {
        SenaNeoData cData = SenaNeoData.getData();
        if (this.hsProductID != null) {
            // Writes the normalized ID back into hsProductID, so later readers of the field see
            // '0' where it held spaces.
            hsProductID = hsProductID.replaceAll(" ", "0");
            String cCurrent = hsProductID.substring(0, 4);
            int cPID = 0;
            if (hsProductID.length() >= 6)
                cPID = Integer.parseInt(hsProductID.substring(4, 6), 16);

            Log.e("zo", "current : " + cCurrent + " / pid : " + cPID);

            // The same rules as the static lookup apply: the prefix ignores case, the key must be
            // equal, and the type for index i must be non-zero.
            for (int i = 0; i < cData.senaProducts.size(); i++) {
                SenaNeoSenaProduct cSenaProduct = cData.senaProducts.get(i);
                for (int j = 0; j < cSenaProduct.productIDs.size(); j++) {
                    if (cSenaProduct.productIDs.get(j).compareToIgnoreCase(cCurrent) == 0
                            && cSenaProduct.productKey == cPID) {
                        if (SenaNeoData.getData().getTypeURLSizeWAForIndexSenaProduct(i).type != 0) {
                            return cSenaProduct.productImage;
                        }
                    }
                }
            }
        }

        return aContext.getResources().getDrawable(R.drawable.img_device);
    }

    public String getHSProductName(){
        return getHSProductName(hsProductID);
    }

    /**
     * Catalog-only name lookup. Returns the productName of the first matching product with a
     * non-zero type, "" when a non-null ID matches nothing, and null only for a null ID, so
     * callers can tell a missing ID from an unknown one.
     */
    public String getHSProductName(String aHSProductID){
        SenaNeoData cData = SenaNeoData.getData();
        if (aHSProductID != null) {
            // Only the local parameter is normalized; when called through getHSProductName() the
            // field itself keeps its spaces.
            aHSProductID = aHSProductID.replaceAll(" ", "0");
            String cCurrent = aHSProductID.substring(0, 4);
            int cPID = 0;
            if (aHSProductID.length() >= 6)
                cPID = Integer.parseInt(aHSProductID.substring(4, 6), 16);

            for (int i = 0; i < cData.senaProducts.size(); i++) {
                SenaNeoSenaProduct cSenaProduct = cData.senaProducts.get(i);
                for (int j = 0; j < cSenaProduct.productIDs.size(); j++) {
                    if (cSenaProduct.productIDs.get(j).compareToIgnoreCase(cCurrent) == 0
                            && cSenaProduct.productKey == cPID) {
                        if (SenaNeoData.getData().getTypeURLSizeWAForIndexSenaProduct(i).type != 0) {
                            return cSenaProduct.productName;
                        }
                    }
                }
            }
            return "";
        }

        return null;
    }

    /**
     * True outright for IDs 3116, 3146, 3132, 3134 and 3218. For 3110 it is true only when the
     * current HS version, compared against "2.1", gives zero or more. Any other ID gives false.
     */
    public boolean supportUnitLanguage() {
        boolean cReturn = false;
        // A null hsProductID throws on equals inside this try and is caught, giving false; any
        // other exception here also ends in false.
        try {
            // 30K
            if (hsProductID.equals("3110")) {
                if (this.hsVersionCurrent != null && this.hsVersionCurrent.length() > 0) {
                    SenaNeoSenaDeviceVersion cCurSenaDeviceVersion = new SenaNeoSenaDeviceVersion(this.hsVersionCurrent);
                    SenaNeoSenaDeviceVersion cBaseSenaDeviceVersion = new SenaNeoSenaDeviceVersion("2.1");

                    // The false flag is passed through to SenaNeoSenaDeviceVersion.compare; a
                    // result of zero or more sets cReturn.
                    int cCompareResult = cCurSenaDeviceVersion.compare(cBaseSenaDeviceVersion, false);

                    if (cCompareResult >= 0) {
                        cReturn = true;
                    }
                }
            } else if (hsProductID.equals("3116"))	// Momentum EVO
                return true;
            else if (hsProductID.equals("3146"))	// 33i
                return true;
            else if (hsProductID.equals("3132") || hsProductID.equals("3134")
                    || hsProductID.equals("3218")) {
                return true;
            }
        } catch (Exception e) {
        }
        return cReturn;
    }

    /**
     * True only when the language is supported, this entry has both HS version strings, and the
     * static compare returns less than zero. The strings compared come from the entry at
     * waWifiModeSelectedIndex in the shared waWifiModes list, not from this object. Because
     * supportUnitLanguage is checked first, the list is only read for supported IDs, and then the
     * index must be valid for it.
     */
    public boolean updateUnitLanguage() {
        SenaNeoData cData = SenaNeoData.getData();
        return (supportUnitLanguage() && this.hsVersionCurrent != null && this.hsVersionLatest != null
                && SenaNeoSenaDeviceVersion.compare(cData.waWifiModes.get(cData.waWifiModeSelectedIndex).hsVersionCurrent,
                cData.waWifiModes.get(cData.waWifiModeSelectedIndex).hsVersionLatest) < 0);
    }

    /**
     * Linear search returning the first index whose ssid and ipAddress both equal this entry's,
     * ignoring case, or -1 when none does. equalsIgnoreCase(null) is false, so a null field on
     * this entry matches nothing, while a list entry with a null ssid or ipAddress throws.
     */
    public int getIndexOnConnectedWAWifiModes(ArrayList<SenaNeoConnectedWAWifiMode> aConnectedWAWifiModes) {
        for (int i = 0; i < aConnectedWAWifiModes.size(); i++) {
            if (aConnectedWAWifiModes.get(i).ssid.equalsIgnoreCase(ssid)
                    && aConnectedWAWifiModes.get(i).ipAddress.equalsIgnoreCase(ipAddress)) {
                return i;
            }
        }
        return -1;
    }
}
