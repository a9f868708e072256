/*
 * Lists Wi-Fi modes in a ListView, one row_wifi_device row per mode showing its ssid. Rows are
 * reused through convertView, and each row keeps its ViewHolder in its tag. The indexDown value
 * starts at -1 and is only stored and returned for callers.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoWAWifiMode;
import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;

public class SenaNeoArrayAdapterWAWifiModes extends ArrayAdapter<SenaNeoWAWifiMode> {

	/**
	 * Scratch slot that every getView call overwrites with the holder of the row being filled.
	 */
	private ViewHolder viewHolder = null;
	private LayoutInflater inflater = null;
	private ArrayList<SenaNeoWAWifiMode> arrayList = null;
	private Context context = null;
	private int indexDown = -1;
	public SenaNeoArrayAdapterWAWifiModes(Context context, int textViewResourceId,
			ArrayList<SenaNeoWAWifiMode> arrayList) {
		super(context, textViewResourceId, arrayList);
		this.arrayList = arrayList;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.indexDown = -1;
	}

	public void setIndexDown(final int indexDown) {
		this.indexDown = indexDown;
	}

	public int getIndexDown() {
		return this.indexDown;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public SenaNeoWAWifiMode getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null != convertView) {

			// A recycled row already carries its holder in the tag set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.row_wifi_device, null);
			convertView.setTag(viewHolder = new ViewHolder());
			viewHolder.llWDSWifiModes = convertView.findViewById(R.id.ll_row_wifi_device);
			viewHolder.tvWDSWifiMode = convertView.findViewById(R.id.tv_row_wifi_device_name);
		}

		// getItem and getCount go through ArrayAdapter, which holds the list given to the
		// constructor; setArrayList only replaces this class's own field.
		SenaNeoWAWifiMode waWDSWiFiMode = getItem(position);
		viewHolder.tvWDSWifiMode.setText(waWDSWiFiMode.ssid);

		return convertView;
	}

	public void setArrayList(final ArrayList<SenaNeoWAWifiMode> arrayList) {
		this.arrayList = arrayList;
	}

	public ArrayList<SenaNeoWAWifiMode> getArrayList() {
		return this.arrayList;
	}

	@Override
	protected void finalize() throws Throwable {
		free();
		super.finalize();
	}

	/**
	 * Called from finalize to drop every held reference.
	 */
	private void free() {
		this.viewHolder = null;
		this.inflater = null;
		this.arrayList = null;
		this.context = null;
	}

	class ViewHolder {
		public LinearLayout llWDSWifiModes = null;
		public TextView tvWDSWifiMode = null;
	}
}
