/*
 * Labels a numeric wheel with the reference values of the device setting item chosen by
 * indexDeviceSettingCategory and indexDeviceSettingItem. Each wheel index picks a reference value,
 * and the item turns that value's intValue into display text.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoDeviceSettingItem;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Numeric Wheel adapter.
 */
public class SenaNeoDSWheelAdapter extends NumericWheelAdapter {
    public SenaNeoDSWheelAdapter(Context context, final int minValue, final int maxValue, int initialStepValue) {
        super(context, minValue, maxValue, initialStepValue);
    }

    @Override
    public CharSequence getItemText(int index) {
        final SenaNeoData data = SenaNeoData.getData();
        try {
            if (index >= 0 && index < getItemsCount()) {
                SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem);
                return item.getReferenceValueString(item.referenceValues.get(index).intValue);
            }
        } catch (Exception e) {

        }
        // Returned for an index outside the wheel's item count or when any lookup throws.
        return null;
    }
}
