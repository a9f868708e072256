/*
 * Describes one configurable device setting and moves its value between the fields the UI edits
 * (intCurrentValue, stringCurrentValue) and the value store of its category. Each store entry is
 * found by matching userPSKey, and int values may be packed as bit fields in 16-bit words. Values
 * come in through setValueFromValues, text from a dialog is parsed and checked by
 * isValidFromStringDialog, and values go back out through setIntValue or setStringValue, which
 * also push parent/child and autoSet rules to neighbouring items. Under the SMAI protocol reported
 * by SenaNeoData, reads and writes go to its smaiData instead. Many helpers look items up through
 * SenaNeoData.getData() and its selected category and item indices, which must therefore point at
 * this item's list when they are called.
 */
package com.cyteno.neo.data;

import android.text.InputType;

import com.cyteno.senaneomotorcycles.FragmentDeviceSettingsSubmenu;
import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state sits in public mutable fields; initialize resets them to the defaults that the methods
 * below treat as unset, such as -1 indices and the Integer MIN/MAX bounds.
 */
public class SenaNeoDeviceSettingItem
{
    /**
     * Keyboard codes that getInputType maps to Android InputType flags; any other value falls back
     * to plain text.
     */
    static final int KEYBOARD_TYPE_TEXT = 0;
    static final int KEYBOARD_TYPE_NUMBER = 1;
    static final int KEYBOARD_TYPE_PHONE = 2;
    static final int KEYBOARD_TYPE_TEXT_EMAIL = 3;
    static final int KEYBOARD_TYPE_TEXT_WEB = 4;
    static final int KEYBOARD_TYPE_TEXT_URI = 5;

    /**
     * Parallel per-region tables indexed by a region item's intCurrentValue (0 to
     * FMRADIO_REGION_COUNT - 1). applyFMRadioRegion copies one column into every preset's
     * valueMin, valueMax and valueStep, in the 0.01-scaled units presets store; region 1, for
     * example, gives 8750 to 10790 in steps of 20.
     */
    static final int FMRADIO_REGION_COUNT = 6;
    static final int[] FMRADIO_REGION_MIN = new int[] {7600, 8750, 8750, 8750, 8750, 7600};
    static final int[] FMRADIO_REGION_MAX = new int[] {10800, 10790, 10800, 10790, 10800, 9500};
    static final int[] FMRADIO_REGION_STEP = new int[] {10, 20, 10, 20, 10, 10};
    /**
     * These names are resolved once, when the class is initialised. The SenaNeoData context must
     * already exist when this class is first used, and the names keep the locale active at that
     * moment.
     */
    static final String[] FMRADIO_REGION_NAME = new String[] {
            SenaNeoData.getData().getContext().getResources().getString(R.string.ds_fmradio_region_world_wide),
            SenaNeoData.getData().getContext().getResources().getString(R.string.ds_fmradio_region_americas),
            SenaNeoData.getData().getContext().getResources().getString(R.string.ds_fmradio_region_asia),
            SenaNeoData.getData().getContext().getResources().getString(R.string.ds_fmradio_region_australia),
            SenaNeoData.getData().getContext().getResources().getString(R.string.ds_fmradio_region_europe),
            SenaNeoData.getData().getContext().getResources().getString(R.string.ds_fmradio_region_japan)
    };
    /**
     * After each write in setIntValue, this code is written into slot 0 of a type-1 category's int
     * array.
     */
    static final int FMRADIO_SETTING_MAGIC_CODE = 26345;

    /**
     * View type codes; getViewType maps state and operation items onto the 100 and 150 codes
     * whatever their own viewType is.
     */
    public static final int VIEW_TYPE_EDIT_TEXT = 6;
    public static final int VIEW_TYPE_EDIT_TEXT_WITH_UNIT = 7;
    public static final int VIEW_TYPE_SUBMENU = 12;
    public static final int VIEW_TYPE_SUBMENU_END = 13;
    public static final int VIEW_TYPE_READ_XML = 16;
    public static final int VIEW_TYPE_MESH_REACH_OUT = 17;
    public static final int VIEW_TYPE_STATE_GENERAL = 100;
    public static final int VIEW_TYPE_OPERATION_TEXT_VIEW = 150;
    public static final int VIEW_TYPE_OPERATION_GENERAL = 151;

    /**
     * Item kinds. Normal items own a stored value, while checkEnabled treats userPSKey of state
     * and operation items as an index into the status items or the operations list.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_STATE = 1;
    public static final int ITEM_TYPE_OPERATION = 2;

    /**
     * Only REGULAR_EXPRESSION_TYPE_AFTER_CHANGE triggers the regex check in
     * isValidFromStringDialog.
     */
    public static final int REGULAR_EXPRESSION_TYPE_ON_CHANGE = 0;
    public static final int REGULAR_EXPRESSION_TYPE_AFTER_CHANGE = 1;
    /**
     * Layout of the value inside its int array: BIT packs it into a bit field of 16-bit words,
     * SHORT and INT put it in the slot given by valueStartIndex, and NONE uses slot 0.
     */
    public static final int USER_PS_KEY_TYPE_NONE = 0;
    public static final int USER_PS_KEY_TYPE_BIT = 1;
    public static final int USER_PS_KEY_TYPE_SHORT = 2;
    public static final int USER_PS_KEY_TYPE_INT = 3;
    public static final int VIEW_TYPE_TEXT_VIEW = 0;
    public static final int VIEW_TYPE_ON_OFF_SWITCH = 1;
    public static final int VIEW_TYPE_CHECK_BOX = 2;
    public static final int VIEW_TYPE_RADIO_BUTTON = 3;
    public static final int VIEW_TYPE_LIST_VIEW = 4;
    public static final int VIEW_TYPE_LIST_VIEW_MULTI = 5;
    public static final int VIEW_TYPE_FMRADIO_REGION = 8;
    public static final int VIEW_TYPE_FMRADIO_PRESET = 9;
    public static final int VIEW_TYPE_WHEEL_PICKER = 10;
    public static final int VIEW_TYPE_VOX = 11;
    public static final int VIEW_TYPE_VOLUME = 14;
    public static final int VIEW_TYPE_TEXT_DESCRIPTION = 15;
    public static final int VIEW_ALIGNMENT_RIGHT = 0;
    public static final int VIEW_ALIGNMENT_CENTER = 1;
    public static final int VIEW_ALIGNMENT_LEFT = 2;
    public static final int ITEM_OPTION_LED_OFF = 0;
    public static final int ITEM_OPTION_LED_SOLID = 1;
    public static final int ITEM_OPTION_LED_NIGHT = 2;
    public static final int ITEM_OPTION_LED_DAY = 3;
    public static final int ITEM_OPTION_LED_ADAPTIVE = 4;

    public static final float VIEW_WIDTH_TOTAL_GENERAL = 90.f;
    public static final float VIEW_WIDTH_TOTAL_GENERAL_WITH_UNIT = 90.f;
    public static final float VIEW_WIDTH_TOTAL_ITERATION_WITH_UNIT = 76.f;
    public static final float VIEW_WIDTH_INFO = 7.f;
    public static final float VIEW_WIDTH_INFO_MARGIN = 1.f;

    public static final int INDEX_FMRADIO_REGION = 1001;

    public static final int SUBMENU_USER_PS_KEY_TYPE_GENERAL = 0;
    public static final int SUBMENU_USER_PS_KEY_TYPE_FMRADIO = 1;

    /**
     * With GONE a disabled item is hidden by isItemVisible; with DISABLE it stays visible.
     */
    public static final int ITEM_CONSTRAINT_TYPE_DISABLE = 0;
    public static final int ITEM_CONSTRAINT_TYPE_GONE = 1;

    /**
     * Category whose values list holds this item's stored data; getValueIndex and most readers and
     * writers need it set.
     */
    public SenaNeoDeviceSettingCategory category;

    public int type;
    public String name;
    public String description;
    public String changeMessage;
    public String changeMessageOn;
    public String changeMessage2;
    public String changeMessageOn2;
    public int iteration;
    public String unit;
    public int viewType;
    public int viewAlignment;
    public int viewWidthMain;
    public int viewWidthUnit;
    /**
     * The default is fully transparent, in #AARRGGBB form.
     */
    public String viewBackground;
    public int keyboardType;
    public int intDefaultValue;
    public String stringDefaultValue;
    public int intCurrentValue;
    public String stringCurrentValue;
    /**
     * Key matched against the entries of category.values; for state and operation items it is an
     * index into the status items or the operations list.
     */
    public int userPSKey;
    public int userPSKeyType;
    /**
     * For BIT keys, a bit offset across consecutive 16-bit words; for SHORT and INT keys, an array
     * slot; -1 means unset.
     */
    public int valueStartIndex;
    public int valueSize;
    /**
     * Numeric bounds for int items and length bounds for string items; the Integer MIN and MAX
     * defaults mean unbounded and are left out of error messages.
     */
    public int valueMin;
    public int valueMax;
    public int valueStep;
    public String regularExpression;
    public int regularExpressionType;
    public String regularExpressionMessage;
    public SenaNeoDeviceSettingConstraint constraint;
    public ArrayList<SenaNeoDeviceSettingReferenceValue> referenceValues;
    public ArrayList<SenaNeoDeviceSettingReferenceValues> referenceValuesConstraint;
    /**
     * Expected intCurrentValue of each item directly following this one, compared in order by
     * setValueByChildren and setIntValue.
     */
    public ArrayList<Integer> children;
    /**
     * Value this item takes when all children match, and the value that keeps setIntValue from
     * resetting the children.
     */
    public int valueByChildren;
    public int setValueChildren;
    /**
     * Distance back from the selected item to its parent item; -1 when there is none.
     */
    public int parentIndex;
    /**
     * Rules that set the item at indexDiff from the selected item to value when this item's
     * current value equals condition.
     */
    public ArrayList<SenaNeoDeviceSettingItemAutoSet> autoSets;

    public int basisUnmatched;
    public int constraintType;
    public boolean isSubMenuItem;
    /**
     * Scratch list of category indices between a SUBMENU item and its SUBMENU_END; every
     * getSubmenuCount call rebuilds it and getSubmenuIndex reads it.
     */
    public ArrayList<Integer> submenuItems;

    public SenaNeoDeviceSettingItem()
    {
        initialize();
    }

    /**
     * Resets every field to its unset default. The constraint object and the children, autoSets
     * and submenuItems lists are reused and cleared in place. Both reference value lists are
     * replaced with new lists instead, so a list that referenceValues shares with an entry of
     * referenceValuesConstraint is not emptied.
     */
    public void initialize()
    {
        category = null;

        type = 0;
        name = null;
        description = null;
        changeMessage = null;
        changeMessageOn = null;
        changeMessage2 = null;
        changeMessageOn2 = null;
        iteration = -1;
        unit = null;
        viewType = VIEW_TYPE_ON_OFF_SWITCH;
        viewAlignment = VIEW_ALIGNMENT_RIGHT;
        viewWidthMain = 0;
        viewWidthUnit = 0;
        viewBackground = "#00000000";
        keyboardType = KEYBOARD_TYPE_TEXT;
        intDefaultValue = 0;
        stringDefaultValue = null;
        intCurrentValue = 0;
        stringCurrentValue = null;
        userPSKey = -1;
        userPSKeyType = USER_PS_KEY_TYPE_NONE;
        valueStartIndex = -1;
        valueSize = 0;
        valueMin = Integer.MIN_VALUE;
        valueMax = Integer.MAX_VALUE;
        valueStep = 1;
        regularExpression = null;
        regularExpressionType = REGULAR_EXPRESSION_TYPE_AFTER_CHANGE;
        regularExpressionMessage = null;
        if (constraint == null)
        {
            constraint = new SenaNeoDeviceSettingConstraint();
        }
        else
        {
            constraint.initialize();
        }
        referenceValues = new ArrayList<>();
        referenceValuesConstraint = new ArrayList<>();
        if (children == null)
        {
            children = new ArrayList<>();
        }
        else
        {
            children.clear();
        }
        valueByChildren = 0;
        setValueChildren = 0;
        parentIndex = -1;
        if (autoSets == null)
        {
            autoSets = new ArrayList<>();
        }
        else
        {
            autoSets.clear();
        }

        basisUnmatched = 0;
        constraintType = ITEM_CONSTRAINT_TYPE_DISABLE;
        isSubMenuItem = false;
        if (submenuItems == null)
        {
            submenuItems = new ArrayList<>();
        }
        submenuItems.clear();
    }

    /**
     * Linear search for the first value entry whose userPSKey equals this item's; returns -1 when
     * none matches. category must be non-null.
     */
    public int getValueIndex()
    {
        for (int i = 0; i < category.values.size(); i++)
        {
            if (userPSKey == category.values.get(i).userPSKey)
            {
                return i;
            }
        }
        return -1;
    }

    // Value types: 1 = int values, 2 = string value
    public int getValueType()
    {
        // With no matching entry the result is 2, so callers that don't also check the index treat
        // an item without stored data as a string item.
        int valueIndex = getValueIndex();
        if (valueIndex > -1 && valueIndex < category.values.size())
        {
            return category.values.get(valueIndex).valueType;
        }
        else
        {
            return 2;
        }
    }

    /**
     * Returns the name of the first reference value whose intValue equals the argument, or an
     * empty string when none matches.
     */
    public String getReferenceValueString(int intValue)
    {
        SenaNeoData.getData();

        for (int i = 0; i < referenceValues.size(); i++)
        {
            if (intValue == referenceValues.get(i).intValue)
            {
                return referenceValues.get(i).name;
            }
        }
        return "";
    }

    /**
     * Builds display text only for int-typed items; string items get an empty string.
     */
    public String getReferenceValueStringWithIntValue()
    {
        String strReturn = "";
        if (getValueType() == 1)
        {
            // Check boxes and multi-select lists treat intCurrentValue as a bit mask and join the
            // name of every reference value whose bits overlap it. For example, current 5 with
            // values 1, 2, 4 named A, B, C gives "A | C". A reference value of 0 never matches.
            if (viewType == SenaNeoDeviceSettingItem.VIEW_TYPE_CHECK_BOX || viewType == SenaNeoDeviceSettingItem.VIEW_TYPE_LIST_VIEW_MULTI)
            {
                for (int i = 0; i < referenceValues.size(); i++)
                {
                    if ((intCurrentValue & referenceValues.get(i).intValue) > 0)
                    {
                        if (strReturn.length() > 0)
                        {
                            strReturn += " | ";
                        }
                        strReturn += referenceValues.get(i).name;
                    }
                }
            }
            else
            {
                // Single-choice views show the name of an exact match only, with no fallback to
                // the default.
                int index = getReferenceValueIndexWithIntValue(false);
                if (index > -1 && index < referenceValues.size())
                {
                    strReturn = referenceValues.get(index).name;
                }
            }
        }

        return strReturn;
    }

    /**
     * Returns the index of the first reference value equal to intCurrentValue. When none matches
     * and isSetDefault is true, it returns the first one equal to intDefaultValue. Non-int items
     * and misses give -1.
     */
    public int getReferenceValueIndexWithIntValue(boolean isSetDefault)
    {
        int strIndex = -1;
        if (getValueType() == 1)
        {
            for (int i = 0; i < referenceValues.size(); i++)
            {
                if (intCurrentValue == referenceValues.get(i).intValue)
                {
                    strIndex = i;
                    break;
                }
            }
        }

        if (strIndex == -1 && isSetDefault && getValueType() == 1)
        {
            for (int i = 0; i < referenceValues.size(); i++)
            {
                if (intDefaultValue == referenceValues.get(i).intValue)
                {
                    strIndex = i;
                    break;
                }
            }
        }
        return strIndex;
    }

    /**
     * Maps intCurrentValue to a wheel position counted in steps from valueMin. Example: with min
     * 8750, step 20 and max 10790, 8790 gives index 2, and the highest allowed index is (10790 -
     * 8750) / 20 = 102. 8760 is off-step, and 8730 maps to -1; both return -1. A valueStep of 0
     * throws ArithmeticException.
     */
    public int getNumericWheelAdapterIndexWithIntValue()
    {
        int nReturnIndex = -1;
        if ((intCurrentValue - valueMin) % valueStep == 0)
        {
            nReturnIndex = (intCurrentValue - valueMin) / valueStep;
            if (nReturnIndex <= -1 || nReturnIndex > (valueMax - valueMin) / valueStep)
            {
                nReturnIndex = -1;
            }
        }
        return nReturnIndex;
    }

    /**
     * Inverse of the wheel mapping: with min 8750 and step 20, index 2 gives 8790. The index is
     * not range-checked.
     */
    public int getIntValueFromNumericWheelAdapterIndex(int nIndex)
    {
        return valueMin + valueStep * nIndex;
    }

    /**
     * index must be this item's position in category.items. When every entry of children equals
     * the current value of the item at index + i + 1, the item takes valueByChildren and stores
     * it; an empty children list counts as matching. Returns true only if the value actually
     * changed.
     */
    public boolean setValueByChildren(int index)
    {
        boolean isEqual = true;
        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i) != category.items.get(index + i + 1).intCurrentValue)
            {
                isEqual = false;
                break;
            }
        }
        if (isEqual)
        {
            if (intCurrentValue == valueByChildren)
            {
                return false;
            }
            else
            {
                intCurrentValue = valueByChildren;
                // Stored without validation, so the parent and children checks of
                // setIntValue(true) are not entered again from here; autoSets still run.
                setIntValue(false);

                return true;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Unlike getReferenceIndexWithIntValue, a miss returns 0 (the first entry) rather than -1.
     */
    public int getReferenceValuesIndexWithIntCurrentValue()
    {
        int index;

        for (index = 0; index < referenceValues.size(); index++)
        {
            if (referenceValues.get(index).intValue == intCurrentValue)
            {
                return index;
            }
        }

        index = 0;

        return index;
    }

    /**
     * Stores intCurrentValue and applies its side effects. Returns true when validation updated
     * the parent or reset the children, and always under the SMAI protocol.
     */
    public boolean setIntValue(boolean checkValidation)
    {

        boolean isVoiceCommand = false;

        SenaNeoData senaData = SenaNeoData.getData();
        int senaProductIndex = senaData.getTypeURLSizeProtocolForIndexSenaProduct().type;

        // Under the SMAI protocol smaiData is the store. autoSets are still applied, relative to
        // senaData.indexDeviceSettingItem in the selected category, but without validation.
        if (senaData.isSMAIProtocol())
        {
            senaData.smaiData.setIntValue(this);
            SenaNeoDeviceSettingCategory category = senaData.deviceSettingCategories.get(senaData.indexDeviceSettingCategory);
            for (SenaNeoDeviceSettingItemAutoSet autoSet : autoSets)
            {

                if (autoSet.condition == intCurrentValue)
                {
                    category.items.get(senaData.indexDeviceSettingItem + autoSet.indexDiff).intCurrentValue = autoSet.value;
                    category.items.get(senaData.indexDeviceSettingItem + autoSet.indexDiff).setIntValue(false);
                }
            }

            isVoiceCommand = true;
        }
        else
        {

            // Without a category there is no value list to write to, so nothing is stored.
            if (category == null)
            {
                return false;
            }

            int valueIndex = getValueIndex();
            int valueType = getValueType();

            if (checkValidation)
            {
                // Parent and children are found through the selected category and
                // senaData.indexDeviceSettingItem, which must be this item's index; the writes
                // below use this item's own category field.
                SenaNeoDeviceSettingCategory category = senaData.deviceSettingCategories.get(senaData.indexDeviceSettingCategory);

                // parentIndex is a backward offset: with the selected item at 7 and parentIndex 3,
                // the parent is item 4. The parent recomputes its value from its children, and its
                // result becomes the return flag.
                if (parentIndex != -1 && senaData.indexDeviceSettingItem - parentIndex > -1 && senaData.indexDeviceSettingItem - parentIndex < category.items.size())
                {
                    isVoiceCommand = category.items.get(senaData.indexDeviceSettingItem - parentIndex).setValueByChildren(senaData.indexDeviceSettingItem - parentIndex);
                }
                // When setValueChildren is positive, this item moves away from valueByChildren and
                // every child still holds its listed value, all children are reset to their
                // defaults and the flag is set. Example: selected item 7 with children [1, 0], and
                // items 8 and 9 holding 1 and 0, so both are reset.
                if (children.size() > 0 && setValueChildren > 0 && intCurrentValue != valueByChildren)
                {
                    int nCheck = 1;
                    for (int i = 0; i < children.size(); i++)
                    {
                        if (children.get(i) != category.items.get(senaData.indexDeviceSettingItem + i + 1).intCurrentValue)
                        {
                            nCheck = 0;
                            break;
                        }
                    }
                    if (nCheck == 1)
                    {
                        for (int i = 0; i < children.size(); i++)
                        {
                            category.items.get(senaData.indexDeviceSettingItem + i + 1).setDefaultValue();
                        }
                        isVoiceCommand = true;
                    }
                }
            }

            // Each autoSet whose condition equals the new value forces the item at selected index
            // + indexDiff to value and stores it with validation. That item's own parent, children
            // and autoSets are then processed in turn.
            for (SenaNeoDeviceSettingItemAutoSet autoSet : autoSets)
            {

                if (autoSet.condition == intCurrentValue)
                {
                    this.category.items.get(senaData.indexDeviceSettingItem + autoSet.indexDiff).intCurrentValue = autoSet.value;
                    this.category.items.get(senaData.indexDeviceSettingItem + autoSet.indexDiff).setIntValue(true);
                }
            }

            // Writes happen only for int-typed entries; a missing int array aborts with false.
            if (valueIndex > -1 && valueIndex < this.category.values.size() && valueType == 1)
            {
                if (this.category.values.get(valueIndex).intValues == null)
                {
                    return false;
                }

                if (userPSKeyType == USER_PS_KEY_TYPE_BIT)
                {
                    if (valueStartIndex == -1)
                    {
                        return false;
                    }
                    else if (valueSize < 1)
                    {
                        return false;
                    }
                    else
                    {
                        // valueStartIndex counts bits across 16-bit words. Example: start 35 and
                        // size 3 give word 2, bit 3 and mask 0b111 << 3 = 0x38; those bits are
                        // cleared and intCurrentValue << 3 is OR-ed in. The value is not masked,
                        // so it must fit in valueSize bits to leave neighbouring fields untouched.
                        int startBitIndex = valueStartIndex % 16;
                        int intIndex = valueStartIndex / 16;
                        int size = 0;
                        for (int i = startBitIndex; i < startBitIndex + valueSize; i++)
                        {
                            size |= 1 << i;
                        }

                        int nitValues = this.category.values.get(valueIndex).intValues[intIndex];
                        nitValues &= ~size;
                        nitValues |= intCurrentValue << startBitIndex;
                        this.category.values.get(valueIndex).intValues[intIndex] = nitValues;
                    }
                }
                else
                {
                    // SHORT and INT keys with a start index use that slot; all others use slot 0.
                    // An index outside the array is skipped without notice.
                    int valueIndexStart = (userPSKeyType == USER_PS_KEY_TYPE_SHORT || userPSKeyType == USER_PS_KEY_TYPE_INT) && valueStartIndex != -1 ? valueStartIndex : 0;
                    if (valueIndexStart > -1 && valueIndexStart < this.category.values.get(valueIndex).intValues.length)
                    {
                        this.category.values.get(valueIndex).intValues[valueIndexStart] = intCurrentValue;
                    }
                }
            }

            // For category type 1, slot 0 is always overwritten with FMRADIO_SETTING_MAGIC_CODE
            // after the write, so no item of such a category keeps a value in slot 0.
            if (this.category.type == 1 && valueIndex > -1 && valueIndex < this.category.values.size() && this.category.values.get(valueIndex).intValues != null && this.category.values.get(valueIndex).intValues.length > 0)
            {
                this.category.values.get(valueIndex).intValues[0] = FMRADIO_SETTING_MAGIC_CODE;
            }
        }

        return isVoiceCommand;
    }

    /**
     * Reads the stored value with the same layout rules setIntValue writes with. Every failure
     * case (no category, no entry, non-int entry, missing array, bad bit layout, slot out of
     * range) returns 0, which cannot be told apart from a stored 0.
     */
    public int getIntValue()
    {
        SenaNeoData senaData = SenaNeoData.getData();
        int senaProductIndex = senaData.getTypeURLSizeProtocolForIndexSenaProduct().type;

        if (senaData.isSMAIProtocol())
        {
            return senaData.smaiData.getIntValue(this);
        }

        if (category == null)
        {
            return 0;
        }

        int valueIndex = getValueIndex();
        int valueType = getValueType();

        int value = 0;

        if (valueIndex > -1 && valueIndex < category.values.size() && valueType == 1)
        {
            if (category.values.get(valueIndex).intValues == null)
            {
                return 0;
            }

            if (userPSKeyType == USER_PS_KEY_TYPE_BIT)
            {
                if (valueStartIndex == -1)
                {
                    return 0;
                }
                else if (valueSize < 1)
                {
                    return 0;
                }
                else
                {
                    // Example: start 35, size 3, and word 2 holding 0x2C: 0x2C & 0x38 = 0x28, and
                    // shifting right by 3 gives 5.
                    int startBitIndex = valueStartIndex % 16;
                    int intIndex = valueStartIndex / 16;

                    int size = 0;
                    for (int i = startBitIndex; i < startBitIndex + valueSize; i++)
                    {
                        size |= 1 << i;
                    }

                    value = category.values.get(valueIndex).intValues[intIndex];
                    value = value & size;
                    value = value >> startBitIndex;
                }
            }
            else
            {
                int valueIndexStart = (userPSKeyType == USER_PS_KEY_TYPE_SHORT || userPSKeyType == USER_PS_KEY_TYPE_INT) && valueStartIndex != -1 ? valueStartIndex : 0;
                if (valueIndexStart > -1 && valueIndexStart < category.values.get(valueIndex).intValues.length)
                {
                    value = category.values.get(valueIndex).intValues[valueIndexStart];
                }
            }
        }
        return value;
    }

    /**
     * Text for the edit dialog. FM presets show intCurrentValue scaled by 0.01 with one decimal
     * (9750 gives "97.5", using the default locale's decimal separator), and 0 shows as an empty
     * string. Other items show the integer.
     */
    public String getStringFromIntValue(int nMode)
    {
        String strValue = "";
        try
        {
            if (viewType == VIEW_TYPE_FMRADIO_PRESET)
            {
                if (intCurrentValue != 0)
                {
                    strValue = String.format("%4.1f", (float)intCurrentValue * 0.01);
                }
            }
            else
            {
                strValue = String.format("%d", intCurrentValue);
            }
        }
        catch (Exception exception)
        {

        }

        // The fallback runs only when formatting produced nothing, which for the code above means
        // an FM preset holding 0. Mode 0 then shows the first reference value's stringValue. Any
        // other mode formats that preset's 0 as " 0.0", or intDefaultValue for other views.
        if (strValue == null || strValue.length() < 1)
        {
            if (nMode == 0)
            {
                if (referenceValues.size() > 0 && referenceValues.get(0).stringValue != null)
                {
                    strValue = referenceValues.get(0).stringValue;
                }
            }
            else
            {
                try
                {
                    if (viewType == VIEW_TYPE_FMRADIO_PRESET)
                    {
                        strValue = String.format("%4.1f", (float)intCurrentValue * 0.01);
                    }
                    else
                    {
                        strValue = String.format("%d", intDefaultValue);
                    }
                }
                catch (Exception exception)
                {

                }
            }
        }
        return strValue;
    }

    /**
     * Copies stringCurrentValue into the matching string-typed entry; does nothing when there is
     * no entry or the entry holds ints.
     */
    public void setStringValue()
    {
        int valueIndex = getValueIndex();
        int valueType = getValueType();
        if (valueIndex > -1 && valueIndex < category.values.size() && valueType == 2)
        {
            category.values.get(valueIndex).stringValue = stringCurrentValue;
        }
    }

    /**
     * Returns null when there is no matching string-typed entry.
     */
    public String getStringValue()
    {
        int valueIndex = getValueIndex();
        int valueType = getValueType();
        if (valueIndex > -1 && valueIndex < category.values.size() && valueType == 2)
        {
            return category.values.get(valueIndex).stringValue;
        }
        else
        {
            return null;
        }
    }

    /**
     * Only normal items with a stored entry are reset. A negative intDefaultValue leaves the int
     * value unchanged, and the int write skips validation.
     */
    public void setDefaultValue()
    {
        int valueIndex = getValueIndex();
        int valueType = getValueType();

        if (type == ITEM_TYPE_NORMAL && valueIndex > -1 && valueIndex < category.values.size())
        {
            if (valueType == 2)
            {
                stringCurrentValue = stringDefaultValue;
                setStringValue();
            }
            else if (valueType == 1)
            {
                if (intDefaultValue >= 0)
                {
                    intCurrentValue = intDefaultValue;
                    setIntValue(false);
                }
            }
        }
    }

    /**
     * nItem must be this item's index. An empty (0) preset borrows the nearest non-zero value in
     * its run of adjacent preset items, searching backwards first and then forwards; each scan
     * stops at the first non-preset item or at the list end. Example: presets at 3 to 6 holding 0,
     * 9100, 0, 0. Item 5 finds 9100 at 4, and item 3, whose predecessor is not a preset, finds it
     * going forwards. Returns 0 if the whole run is empty.
     */
    public int getFMRadioPresetValueForEmpty(int nItem)
    {
        int nValue = intCurrentValue;

        if (viewType == VIEW_TYPE_FMRADIO_PRESET)
        {
            if (nValue == 0)
            {
                int nIndex;
                SenaNeoDeviceSettingItem item;

                nIndex = nItem - 1;
                if (nIndex > -1)
                {
                    item = category.items.get(nIndex);
                    while (item.viewType == VIEW_TYPE_FMRADIO_PRESET)
                    {
                        if (item.intCurrentValue != 0)
                        {
                            nValue = item.intCurrentValue;
                            break;
                        }

                        nIndex--;
                        if (nIndex == -1)
                        {
                            break;
                        }

                        item = category.items.get(nIndex);
                    }
                }

                if (nValue == 0)
                {
                    nIndex = nItem + 1;
                    if (nIndex < category.items.size())
                    {
                        item = category.items.get(nIndex);
                        while (item.viewType == VIEW_TYPE_FMRADIO_PRESET)
                        {
                            if (item.intCurrentValue != 0)
                            {
                                nValue = item.intCurrentValue;
                                break;
                            }

                            nIndex++;
                            if (nIndex >= category.items.size())
                            {
                                break;
                            }

                            item = category.items.get(nIndex);
                        }
                    }
                }
            }
        }

        return nValue;
    }

    /**
     * Index of the first FM region item in this item's category, or -1.
     */
    public int getIndexFMRadioRegion()
    {
        for (int i = 0; i < category.items.size(); i++)
        {
            if (category.items.get(i).viewType == VIEW_TYPE_FMRADIO_REGION)
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the last reference value equal to intCurrentValue, or -1 when none matches.
     */
    public int getReferenceIndexWithIntValue()
    {
        int strIndex = -1;
        for (int i = 0; i < referenceValues.size(); i++)
        {
            if (referenceValues.get(i).intValue == intCurrentValue)
            {
                strIndex = i;
            }
        }

        return strIndex;
    }

    /**
     * An out-of-range region falls back to intDefaultValue, which must itself lie in 0 to
     * FMRADIO_REGION_COUNT - 1 or the table lookups throw. The corrected region is kept in
     * intCurrentValue but not stored here.
     */
    public void applyFMRadioRegion()
    {
        if (intCurrentValue <= -1 || intCurrentValue >= FMRADIO_REGION_COUNT)
        {
            intCurrentValue = intDefaultValue;
        }

        SenaNeoDeviceSettingItem item;
        for (int i = 0; i < category.items.size(); i++)
        {
            item = category.items.get(i);

            // Each preset gets the region's range. A preset now outside it or off-step, such as
            // 7600 after switching to region 1 (min 8750), is reset to its default and stored with
            // validation. Presets at 0 stay valid.
            if (item.viewType == VIEW_TYPE_FMRADIO_PRESET)
            {
                item.valueMin = FMRADIO_REGION_MIN[intCurrentValue];
                item.valueMax = FMRADIO_REGION_MAX[intCurrentValue];
                item.valueStep = FMRADIO_REGION_STEP[intCurrentValue];

                String strInfo = item.isIntValueValid(item.intCurrentValue);
                if (strInfo != null && strInfo.length() > 0)
                {
                    item.intCurrentValue = item.intDefaultValue;
                    item.setIntValue(true);
                }
            }
        }
    }

    /**
     * Loads the current value from the store into the item's fields; under the SMAI protocol it is
     * always read as an int.
     */
    public void setValueFromValues()
    {
        SenaNeoData senaData = SenaNeoData.getData();
        int senaProductIndex = senaData.getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (senaData.isSMAIProtocol())
        {
            intCurrentValue = getIntValue();
        }
        else
        {
            int valueIndex = getValueIndex();
            int valueType = getValueType();
            if (valueIndex > -1 && valueIndex < category.values.size())
            {
                if (valueType == 1)
                {
                    intCurrentValue = getIntValue();
                }
                else if (valueType == 2)
                {
                    stringCurrentValue = getStringValue();
                }
            }

            // Loading a region item at once re-ranges the category's presets and resets any preset
            // value that no longer fits.
            if (viewType == SenaNeoDeviceSettingItem.VIEW_TYPE_FMRADIO_REGION)
            {
                applyFMRadioRegion();
            }
        }
    }

    /**
     * Picks the first constraint-guarded reference list whose constraint is enabled for item nItem
     * and shares it by reference. If none is enabled, the first list is used only when
     * referenceValues is still empty; otherwise the earlier choice stays.
     */
    public void setReferenceValuesFromReferenceValuesConstraint(int nItem)
    {
        SenaNeoData senaData = SenaNeoData.getData();

        for (int i = 0; i < referenceValuesConstraint.size(); i++)
        {
            if (referenceValuesConstraint.get(i).constraint.checkEnabled(senaData, nItem))
            {
                referenceValues = referenceValuesConstraint.get(i).referenceValues;
                break;
            }
        }

        if (referenceValues.isEmpty() && referenceValuesConstraint.size() > 0)
        {
            referenceValues = referenceValuesConstraint.get(0).referenceValues;
        }
    }

    /**
     * The number keyboard also allows a decimal point and a sign.
     */
    public int getInputType()
    {
        int androidKeyboardType;

        switch (keyboardType)
        {
            case KEYBOARD_TYPE_TEXT:
                androidKeyboardType = InputType.TYPE_CLASS_TEXT;
                break;
            case KEYBOARD_TYPE_NUMBER:
                androidKeyboardType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case KEYBOARD_TYPE_PHONE:
                androidKeyboardType = InputType.TYPE_CLASS_PHONE;
                break;
            case KEYBOARD_TYPE_TEXT_EMAIL:
                androidKeyboardType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case KEYBOARD_TYPE_TEXT_WEB:
                androidKeyboardType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT;
                break;
            case KEYBOARD_TYPE_TEXT_URI:
                androidKeyboardType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            default:
                androidKeyboardType = InputType.TYPE_CLASS_TEXT;
                break;
        }

        return androidKeyboardType;
    }

    /**
     * Returns null when value is acceptable and a localized message otherwise; FM presets accept 0
     * as an empty slot with no further check.
     */
    public String isIntValueValid(int value)
    {
        String strInfo = "";
        String strMin = "";
        String strMax = "";

        SenaNeoData senaData = SenaNeoData.getData();

        if (viewType == VIEW_TYPE_FMRADIO_PRESET)
        {
            if (value == 0)
            {
                return null;
            }
        }

        // Out of range: unset bounds stay empty, and the ':' separator is filled only when both
        // bounds are known. Example: preset range 8750 to 10790 and value 7600 fill
        // out_of_value_range with "87.5", ":" and "107.9".
        if (value < valueMin || value > valueMax)
        {
            if (valueMin > Integer.MIN_VALUE)
            {
                try
                {
                    if (viewType == VIEW_TYPE_FMRADIO_PRESET)
                    {
                        strMin = String.format("%4.1f", (float)valueMin * 0.01);
                    }
                    else
                    {
                        strMin = String.format("%d", valueMin);
                    }
                }
                catch (Exception exception)
                {

                }
            }

            if (valueMax < Integer.MAX_VALUE)
            {
                try
                {
                    if (viewType == VIEW_TYPE_FMRADIO_PRESET)
                    {
                        strMax = String.format("%4.1f", (float)valueMax * 0.01);
                    }
                    else
                    {
                        strMax = String.format("%d", valueMax);
                    }
                }
                catch (Exception exception)
                {

                }
            }

            if (strMin.length() > 0 && strMax.length() > 0)
            {
                strInfo = ":";
            }
            strInfo = String.format(senaData.getContext().getResources().getString(R.string.out_of_value_range), strMin, strInfo, strMax);
            return strInfo;
        }
        else
        {
            // The step is checked only when valueStep exceeds 1 and a minimum exists, counting
            // steps from valueMin. Example: min 8750, step 20 and value 8760 leave remainder 10,
            // and wrong_step receives the minimum "87.5" and the step " 0.2".
            if (valueStep > 1 && valueMin > Integer.MIN_VALUE)
            {
                if ((value - valueMin) % valueStep != 0)
                {
                    try
                    {
                        if (viewType == VIEW_TYPE_FMRADIO_PRESET)
                        {
                            strMin = String.format("%4.1f", (float)valueMin * 0.01);
                        }
                        else
                        {
                            strMin = String.format("%d", valueMin);
                        }
                    }
                    catch (Exception exception)
                    {

                    }
                    try
                    {
                        if (viewType == VIEW_TYPE_FMRADIO_PRESET)
                        {
                            strMax = String.format("%4.1f", (float)valueStep * 0.01);
                        }
                        else
                        {
                            strMax = String.format("%d", valueStep);
                        }
                    }
                    catch (Exception exception)
                    {

                    }

                    strInfo = senaData.getContext().getResources().getString(R.string.wrong_step);
                    strInfo = String.format(strInfo, strMin, strMax);
                    return strInfo;
                }
            }

            return null;
        }
    }

    /**
     * valueMin and valueMax act as length limits, and a null value is always rejected. Unlike
     * isIntValueValid, the ':' separator is filled when either bound is known.
     */
    public String isStringValueValid(String value)
    {
        SenaNeoData senaData = SenaNeoData.getData();

        if (value == null || value.length() < valueMin || value.length() > valueMax)
        {
            String strInfo = "";
            String strMin = "";
            String strMax = "";

            if (valueMin > Integer.MIN_VALUE)
            {
                try
                {
                    strMin = Integer.toString(valueMin);
                }
                catch (Exception exception)
                {

                }
            }

            if (valueMax < Integer.MAX_VALUE)
            {
                try
                {
                    strMax = Integer.toString(valueMax);
                }
                catch (Exception exception)
                {

                }
            }

            if (strMin.length() > 0 || strMax.length() > 0)
            {
                strInfo = ":";
            }
            strInfo = String.format(senaData.getContext().getResources().getString(R.string.out_of_length_range), strMin, strInfo, strMax);
            return strInfo;
        }
        else
        {
            return null;
        }
    }

    /**
     * Checks dialog text and, on success, stores it and returns null; otherwise returns the
     * message and leaves the item unchanged.
     */
    public String isValidFromStringDialog(String value)
    {
        SenaNeoData senaData = SenaNeoData.getData();

        // The pattern must match the whole text; a non-empty regularExpressionMessage replaces the
        // generic wrong_format text.
        if (regularExpressionType == REGULAR_EXPRESSION_TYPE_AFTER_CHANGE)
        {
            if (regularExpression != null && regularExpression.length() > 0)
            {
                Pattern pattern = Pattern.compile(regularExpression);
                Matcher matcher = pattern.matcher(value);
                if (!matcher.matches())
                {

                    if (regularExpressionMessage != null && regularExpressionMessage.length() > 0)
                    {

                        return regularExpressionMessage;
                    }
                    else
                    {

                        String strInfo = senaData.getContext().getResources().getString(R.string.wrong_format);
                        return strInfo;
                    }
                }
            }
        }

        String strInfo = null;
        if (viewType == VIEW_TYPE_FMRADIO_PRESET)
        {
            int nValue;

            try
            {
                // Accepts a comma as decimal separator, keeps one decimal and scales to the stored
                // 0.01 units: "97,55" gives about 975.5, which truncates to 975 and becomes 9750.
                nValue = (int)(Double.parseDouble(value.replaceAll(",", ".")) * 10.0) * 10;
            }
            catch (Exception e)
            {
                // Unparsable text falls back to intDefaultValue, which is then checked and stored
                // like typed input.
                nValue = intDefaultValue;
            }

            strInfo = isIntValueValid(nValue);
            if (strInfo != null)
            {
                return strInfo;
            }
            else
            {
                intCurrentValue = nValue;
                // Stored with validation, so parent, children and autoSets react to the edit.
                setIntValue(true);
            }
        }
        else
        {
            if (getValueType() == 1)
            {

                int nValue;

                try
                {
                    nValue = Integer.parseInt(value);
                }
                catch (Exception e)
                {
                    // As for presets, unparsable text is replaced by intDefaultValue before the
                    // range check.
                    nValue = intDefaultValue;
                }

                strInfo = isIntValueValid(nValue);
                if (strInfo != null)
                {
                    return strInfo;
                }
                else
                {
                    intCurrentValue = nValue;
                    setIntValue(true);
                }
            }
            else
            {

                // Non-int items are checked on length only.
                strInfo = isStringValueValid(value);
                if (strInfo != null)
                {
                    return strInfo;
                }
                else
                {
                    stringCurrentValue = value;
                    setStringValue();
                }
            }
        }
        return strInfo;
    }

    /**
     * State and operation items defer to the constraint of the status item or operation at index
     * userPSKey, and an out-of-range key counts as enabled. Any exception there falls back to this
     * item's own constraint, which normal items always use.
     */
    public boolean checkEnabled(SenaNeoData data, int nItem)
    {
        try
        {
            if (type == ITEM_TYPE_STATE)
            {
                if (userPSKey > -1 && userPSKey < data.deviceSettingCategoryStatus.items.size())
                {
                    return data.deviceSettingCategoryStatus.items.get(userPSKey).constraint.checkEnabled(data, nItem);
                }
                else
                {
                    return true;
                }
            }
            else if (type == ITEM_TYPE_OPERATION)
            {
                if (userPSKey > -1 && userPSKey < data.deviceSettingOperations.size())
                {
                    return data.deviceSettingOperations.get(userPSKey).constraint.checkEnabled(data, nItem);
                }
                else
                {
                    return true;
                }
            }
        }
        catch (Exception exception)
        {

        }

        return constraint.checkEnabled(data, nItem);
    }

    /**
     * State items always use the general state view, and operation items use either the operation
     * text view or the general operation view; other items use viewType.
     */
    public int getViewType(SenaNeoData data)
    {
        try
        {
            if (type == ITEM_TYPE_STATE)
            {
                return VIEW_TYPE_STATE_GENERAL;
            }
            else if (type == ITEM_TYPE_OPERATION)
            {
                if (viewType == VIEW_TYPE_OPERATION_TEXT_VIEW)
                {
                    return VIEW_TYPE_OPERATION_TEXT_VIEW;
                }
                else
                {
                    return VIEW_TYPE_OPERATION_GENERAL;
                }
            }
        }
        catch (Exception exception)
        {

        }

        return viewType;
    }

    /**
     * changeMessageOn is a space-separated list of values, and the message is shown when
     * intCurrentValue is among them, for example "1 3" with value 3. Null means always show;
     * tokens that aren't integers are skipped.
     */
    public boolean checkOpenChangeMessage()
    {
        if (changeMessageOn == null)
        {
            return true;
        }

        String[] arrayStrValue = changeMessageOn.split(" ");
        for (int i = 0; i < arrayStrValue.length; i++)
        {
            try
            {
                int nValue = Integer.parseInt(arrayStrValue[i]);
                if (nValue == intCurrentValue)
                {
                    return true;
                }
            }
            catch (Exception exception)
            {

            }
        }

        return false;
    }

    /**
     * With no changeMessageOn2, the second message is shown exactly when the first is not.
     */
    public boolean checkOpenChangeMessage2()
    {
        if (changeMessageOn2 == null)
        {
            return !checkOpenChangeMessage();
        }

        String[] arrayStrValue = changeMessageOn2.split(" ");
        for (int i = 0; i < arrayStrValue.length; i++)
        {
            try
            {
                int nValue = Integer.parseInt(arrayStrValue[i]);
                if (nValue == intCurrentValue)
                {
                    return true;
                }
            }
            catch (Exception exception)
            {

            }
        }

        return false;
    }

    /**
     * Resolves nItem in the selected category, not this item. An item is hidden only when its
     * constraint is disabled and constraintType is GONE; with no selected category (-1), nothing
     * is visible.
     */
    public boolean isItemVisible(int nItem)
    {
        SenaNeoData data = SenaNeoData.getData();

        if (data.indexDeviceSettingCategory == -1)
        {
            return false;
        }

        SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(nItem);

        if (item.checkEnabled(data, nItem) || item.constraintType != ITEM_CONSTRAINT_TYPE_GONE)
        {
            return true;
        }

        return false;
    }

    /**
     * Also returns 0 when no item is visible, so the result doesn't prove that item 0 is visible.
     */
    public int getFirstVisibleItemIndex()
    {
        SenaNeoData data = SenaNeoData.getData();

        for (int i = 0; i < data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size(); i++)
        {
            if (isItemVisible(i))
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * Finds the nearest visible item before nItem; a divider is needed unless that item is a plain
     * text view. With no visible predecessor there is no divider.
     */
    public boolean needPreviousDivider(int nItem)
    {
        SenaNeoData data = SenaNeoData.getData();

        int nIndex = nItem - 1;
        boolean isItemFound = false;
        while (nIndex >= 0)
        {
            if (isItemVisible(nIndex))
            {
                isItemFound = true;
                break;
            }
            nIndex--;
        }
        return isItemFound ? data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(nIndex).viewType != VIEW_TYPE_TEXT_VIEW : false;
    }

    /**
     * Refills submenuItems with the indices after SUBMENU item nItem up to its SUBMENU_END and
     * returns their count. Example: SUBMENU at 4, items 5 and 6, END at 7 gives [5, 6] and 2.
     * Returns 0 when nItem isn't a submenu, when it has no end marker (the collected indices then
     * remain in submenuItems), or when a lookup throws.
     */
    public int getSubmenuCount(int nItem)
    {
        SenaNeoData data = SenaNeoData.getData();
        try
        {
            submenuItems.clear();

            SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(nItem);
            if (item.viewType == VIEW_TYPE_SUBMENU)
            {
                for (int i = nItem + 1; i < data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size(); i++)
                {
                    item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(i);
                    if (item.viewType == VIEW_TYPE_SUBMENU_END)
                    {
                        return submenuItems.size();
                    }
                    else
                    {
                        submenuItems.add(i);
                    }
                }
            }
        }
        catch (Exception exception)
        {

        }

        return 0;
    }

    /**
     * True when any entry of the submenu is a READ_XML item. The entries are resolved against the
     * submenu at FragmentDeviceSettingsSubmenu.indexSubmenuItem, and each getSubmenuIndex call
     * rebuilds submenuItems for that item.
     */
    public boolean isSubmenuForVoiceCommandList(int nItem)
    {
        SenaNeoDeviceSettingItem item;
        SenaNeoData data = SenaNeoData.getData();

        if (getSubmenuCount(nItem) > 0)
        {
            for (int i = 0; i < submenuItems.size(); i++)
            {
                item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items
                        .get(getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, i));
                if (item.viewType == VIEW_TYPE_READ_XML)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public int getItemSubmenuUserPSKey()
    {
        return userPSKey;
    }

    /**
     * Returns a position within the submenu, not a category index, and 0 when no entry is visible;
     * getSubmenuCount runs again on each loop test.
     */
    public int getFirstSubmenuVisibleItemIndex(int nItem)
    {
        SenaNeoData.getData();

        for (int i = 0; i < getSubmenuCount(nItem); i++)
        {
            if (isItemVisible(getSubmenuIndex(nItem, i)))
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * Maps a position inside the submenu of nIndex to a category index by rebuilding submenuItems.
     * Returns -1 when the position is out of range or the submenu has no end marker.
     */
    public int getSubmenuIndex(int nIndex, int nSubmenuIndex)
    {
        if (nSubmenuIndex >= 0 && nSubmenuIndex < getSubmenuCount(nIndex))
        {
            return (int)submenuItems.get(nSubmenuIndex);
        }
        else
        {
            return -1;
        }
    }

    /**
     * Turns the literal text sequences backslash-r-backslash-n and backslash-n in stored
     * descriptions into real newlines. The pair is replaced first; replacing backslash-n first
     * would leave a literal backslash-r before each newline.
     */
    public String getDescriptionWithReplaceSlash(String description)
    {
        if (description != null && description.length() > 0)
        {
            description = description.replace("\\r\\n", "\n");
            description = description.replace("\\n", "\n");
        }
        return description;
    }

    /**
     * Scans the submenu of nItem backwards from its last entry for a visible one; a divider is
     * needed unless that entry is a plain text view. Each step rebuilds submenuItems through
     * getSubmenuIndex.
     */
    public boolean needSubmenuPreviousDivider(int nItem, int nSubmenuItem)
    {
        SenaNeoData data = SenaNeoData.getData();

        int nIndex = getSubmenuCount(nItem) - 1;
        boolean isItemFound = false;
        while (nIndex >= 0)
        {
            if (isItemVisible(getSubmenuIndex(nItem, nIndex)))
            {
                isItemFound = true;
                break;
            }
            nIndex--;
        }
        return isItemFound ? data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(getSubmenuIndex(nItem, nIndex)).viewType != VIEW_TYPE_TEXT_VIEW : false;
    }
}
