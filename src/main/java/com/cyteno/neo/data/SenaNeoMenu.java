/*
 * Holds one menu entry: its id, names, icon URLs, type code and whether it needs a device link. It
 * also defines string keys for those fields, fixed ids and type codes for the built-in entries,
 * and index-checked helpers that test an entry's type in a menu list.
 */
package com.cyteno.neo.data;

import java.util.ArrayList;

public class SenaNeoMenu {

    public String id;
    public String name;
    public String iconURL;
    public String iconPressedURL;
    public int type;
    public int needBluetoothConnection; // 동작을 위해 장치와 연결이 필요하지 않는 메뉴들도 있다.
    public String shortName;

    /**
     * One key per field, plus two category icon keys that have no matching field in this class.
     */
    public static final String KEY_MENU_ID = "KeyMenuID";
    public static final String KEY_MENU_NAME = "KeyMenuName";
    public static final String KEY_MENU_SHORT_NAME = "KeyMenuShortName";
    public static final String KEY_MENU_ICON_URL = "KeyMenuIconURL";
    public static final String KEY_MENU_ICON_PRESSED_URL = "KeyMenuIconPressedURL";
    public static final String KEY_MENU_TYPE= "KeyMenuType";
    public static final String KEY_MENU_NEED_BLUETOOTH_CONNECTION = "KeyMenuNeedBluetoothConnection";

    public static final String KEY_MENU_CATEGORY_ICON_URL = "KeyMenuCategoryIconURL";
    public static final String KEY_MENU_CATEGORY_ICON_PRESSED_URL = "KeyMenuCategoryIconPressedURL";

    /**
     * Each of these ids has a matching type code among 1 to 8; only SNA_MENU_TYPE_FIRMWARE_UPDATE
     * (6) has no id.
     */
    public static final String SNA_MENU_ID_MY_DEVICE = "myDevice";
    public static final String SNA_MENU_ID_INTERCOM_SETTING = "intercomSetting";
    public static final String SNA_MENU_ID_QUICK_START_GUIDE = "quickStartGuide";
    public static final String SNA_MENU_ID_MANUAL = "manual";
    public static final String SNA_MENU_ID_DEVICE_SETTING = "deviceSetting";
    public static final String SNA_MENU_ID_PAIRING_LIST = "pairingList";
    public static final String SNA_MENU_ID_SPM = "spm";

    public static final int SNA_MENU_TYPE_NONE = 0;

    public static final int SNA_MENU_TYPE_MY_DEVICE = 1;
    public static final int SNA_MENU_TYPE_INTERCOM_SETTING = 2;
    public static final int SNA_MENU_TYPE_QUICK_START_GUIDE = 3;
    public static final int SNA_MENU_TYPE_MANUAL = 4;
    public static final int SNA_MENU_TYPE_DEVICE_SETTING = 5;
    public static final int SNA_MENU_TYPE_FIRMWARE_UPDATE = 6;
    public static final int SNA_MENU_TYPE_PAIRING_LIST = 7;
    public static final int SNA_MENU_TYPE_SPM = 8;

    /**
     * Codes 101 to 104 cover PDF or web entries in list or general form, kept apart from the
     * built-in types 1 to 8.
     */
    public static final int SNA_MENU_TYPE_LIST_PDF = 101;
    public static final int SNA_MENU_TYPE_LIST_WEB = 102;
    public static final int SNA_MENU_TYPE_GENERAL_PDF = 103;
    public static final int SNA_MENU_TYPE_GENERAL_WEB = 104;

    public static final int SNA_MENU_NEED_BLUETOOTH_CONNECTION_FALSE = 0;
    public static final int SNA_MENU_NEED_BLUETOOTH_CONNECTION_TRUE = 1;

    /**
     * Index-checked, so -1 or any index past the end returns false instead of throwing; index 3 in
     * a 3-item list gives false. A null list still throws.
     */
    static boolean isQuickStartGuide(ArrayList<SenaNeoMenu> menus, int index) {
        return (index > -1 && index < menus.size() && menus.get(index).type == SNA_MENU_TYPE_QUICK_START_GUIDE);
    }

    /**
     * Same bounds rule as isQuickStartGuide, testing for the manual type instead.
     */
    static boolean isManual(ArrayList<SenaNeoMenu> menus, int index) {
        return (index > -1 && index < menus.size() && menus.get(index).type == SNA_MENU_TYPE_MANUAL);
    }

    /**
     * Every new entry starts from the defaults set in initialize.
     */
    public SenaNeoMenu() {
        initialize();
    }

    public void initialize() {
        // Basic Initialize or Reset
        this.id = null;
        this.name = null;
        this.shortName = null;
        this.iconURL = null;
        this.iconPressedURL = null;
        this.type = SNA_MENU_TYPE_NONE;
        // Entries count as needing a connection until this is set otherwise.
        this.needBluetoothConnection = SNA_MENU_NEED_BLUETOOTH_CONNECTION_TRUE;
    }

    public void log(){
    }
}
