/*
 * Labels a numeric wheel with one-based preset numbers counted from minValue; stepValue plays no
 * part in the label.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;

import com.cyteno.neo.data.SenaNeoData;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SenaNeoFMPresetWheelAdapter extends NumericWheelAdapter {
    public SenaNeoFMPresetWheelAdapter(Context context, final int initialMinValue, final int initialMaxValue, int initialStepValue) {
        super(context, initialMinValue, initialMaxValue, initialStepValue);
    }

    /**
     * Each index gets the label minValue + index + 1. For example, minValue 0 labels the first row "1".
     */
    @Override
    public CharSequence getItemText(int index) {
		SenaNeoData.getData();
        try {
			// Unlike the frequency wheel, this adapter makes no range check, so any index gets a
			// label.
			int value =  minValue + index + 1;

            return "" + value;
        } catch (Exception e) {

        }
        return null;
    }
}
