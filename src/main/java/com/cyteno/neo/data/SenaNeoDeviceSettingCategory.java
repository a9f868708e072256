/*
 * Groups a device settings category's values, items and constraint. setItemsFromValues first lets
 * each item take its value from the values. It then calls each item's reference-value setter with
 * that item's position and marks the items that fall inside a submenu. Lookups return the first
 * item or value matching a user PS key, with null or -1 when none does.
 */
package com.cyteno.neo.data;

import java.util.ArrayList;

public class SenaNeoDeviceSettingCategory {

    static final int CATEGORY_TYPE_GENERAL = 0;
    static final int CATEGORY_TYPE_FMRADIO = 1;
    static final int CATEGORY_TYPE_NEW_SPEED_DIAL = 11;
    static final int CATEGORY_TYPE_NEW_FMRADIO = 12;

    /**
     * Category constraint types; initialize sets RESET_DISABLED.
     */
    public static final int CATEGORY_CONSTRAINT_TYPE_ACTION_ENABLED = 0x01;
    public static final int CATEGORY_CONSTRAINT_TYPE_ACTION_DISABLED = 0x02;
    public static final int CATEGORY_CONSTRAINT_TYPE_RESET_DISABLED = 0x03;
    public static final int CATEGORY_CONSTRAINT_TYPE_ACTION_ENABLED_RESET_DISABLED = 0x04;
    public static final int CATEGORY_CONSTRAINT_TYPE_NOT_AVAILABLE = 0x05;

    public static final int CATEGORY_INDEX_BASIC_SETTING_30K = 0;
    public static final int CATEGORY_INDEX_BASIC_SETTING_SF4 = CATEGORY_INDEX_BASIC_SETTING_30K;

    /**
     * Each pair gives a user PS key and a value start index, the two fields
     * getSenaUtilDeviceSettingItemWith matches; the 30K audio multitasking item, for example, is
     * key 4 at start index 27.
     */
    public static final int AUDIO_SOURCE_PRIORITY_USER_PS_KEY_SF4 = 4;
    public static final int AUDIO_SOURCE_PRIORITY_VALUE_START_INDEX_SF4 = 14;

    public static final int HD_VOICE_USER_PS_KEY_SF4 = 4;
    public static final int HD_VOICE_VALUE_START_INDEX_SF4 = 13;

    public static final int AUDIO_MULTITASKING_USER_PS_KEY_30K = 4;
    public static final int AUDIO_MULTITASKING_VALUE_START_INDEX_30K = 27;

    public static final int AUDIO_MULTITASKING_USER_PS_KEY_SF4 = 4;
    public static final int AUDIO_MULTITASKING_VALUE_START_INDEX_SF4 = 15;

    public int type;
    public String name;

    public ArrayList<SenaNeoDeviceSettingValue> values;
    public ArrayList<SenaNeoDeviceSettingItem> items;
    public SenaNeoDeviceSettingConstraint constraint;

    public int constraintType;
    public int indexIconURL;

    public SenaNeoDeviceSettingCategory() {
        initialize();
    }

    /**
     * Clears existing lists and reinitializes an existing constraint in place instead of
     * allocating new ones, so the same objects stay attached to this category.
     */
    public void initialize() {
        
        this.type = CATEGORY_TYPE_GENERAL;
        this.name = null;

        if (this.values == null)
            this.values = new ArrayList<>();
        else
            this.values.clear();

        if (this.items == null)
            this.items = new ArrayList<>();
        else
            this.items.clear();

        if (this.constraint == null)
            this.constraint = new SenaNeoDeviceSettingConstraint();
        else
            this.constraint.initialize();

        this.constraintType = CATEGORY_CONSTRAINT_TYPE_RESET_DISABLED;
    }

    // Matches both the user PS key and the value start index.
    public SenaNeoDeviceSettingItem getSenaUtilDeviceSettingItemWith(int userPSKey, int valueStartIndex) {
        // Returns the first item in list order that matches, or null when none does.
        for (int i = 0; i < this.items.size(); i++) {
            SenaNeoDeviceSettingItem senaUtilDeviceSettingItem = this.items.get(i);

            if (senaUtilDeviceSettingItem.userPSKey == userPSKey && senaUtilDeviceSettingItem.valueStartIndex == valueStartIndex) {
                return senaUtilDeviceSettingItem;
            }
        }

        return null;
    }

    /**
     * Returns the position in values, not in items, of the first value with this key, or -1.
     */
    public int getValueIndexWithUserPSKey(int userPSKey) {
        for (int i = 0; i < this.values.size(); i++) {
            SenaNeoDeviceSettingValue senaUtilDeviceSettingValue = this.values.get(i);

            if (senaUtilDeviceSettingValue.userPSKey == userPSKey)
                return i;
        }

        return -1;
    }

    public void initializeValues() {
        for (int i = 0; i < this.values.size(); i++) {
            this.values.get(i).initializeValue();
        }
    }

    public void setItemsFromValues() {
        for (int i = 0; i < this.items.size(); i++) {
            this.items.get(i).setValueFromValues();
        }

        // Items between a submenu start (view type 12) and end (view type 13) are submenu items.
        boolean setSubmenuEnable = false;
        // Flags are only ever set to true here, never cleared, and the start and end items
        // themselves are not flagged; every item after a start with no end is flagged.
        for (int k = 0; k < this.items.size(); k++) {
            this.items.get(k).setReferenceValuesFromReferenceValuesConstraint(k);

            if (this.items.get(k).viewType == 12) {
                setSubmenuEnable = true;
            } else if (this.items.get(k).viewType == 13) {
                setSubmenuEnable = false;
            } else {
                if (setSubmenuEnable) {
                    this.items.get(k).isSubMenuItem = true;
                }
            }
        }
    }

    /**
     * True when any submenu start item (view type 12) reports a submenu user PS key of 1; false
     * for an empty list.
     */
    public boolean haveItemSubmenuFMRadio() {

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).viewType == 12) {
                if (items.get(i).getItemSubmenuUserPSKey() == 1)
                    return true;
            }
        }

        return false;
    }
}
