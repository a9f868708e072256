/*
 * Labels a numeric wheel with FM frequencies: each index becomes a value in hundredths, which is
 * formatted with the format_fmradio_station string and followed by " MHz".
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.R;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SenaNeoFMWheelAdapter extends NumericWheelAdapter {
	public SenaNeoFMWheelAdapter(Context context, final int initialMinValue, final int initialMaxValue, int initialStepValue) {
		super(context, initialMinValue, initialMaxValue, initialStepValue);
	}

	@Override
	public CharSequence getItemText(int index) {
		SenaNeoData.getData();
		try {
			if (index >= 0 && index < getItemsCount()) {
				// For example, minValue 8750, stepValue 10 and index 2 give 8770, which becomes
				// freq 87.7 before formatting.
				int value =  minValue + index * stepValue;

				String itemFormat = context.getResources().getString(R.string.format_fmradio_station);
				float freq = value * 0.01F;
				return String.format(itemFormat, freq) + " MHz";
			}
		} catch (Exception e) {

		}
		return null;
	}
}
