/*
 * Shows the records of the shared SenaNeoData.spmRecords list as a grid of product tiles, each
 * with a device image and name. Count and items come straight from that shared list, not from the
 * ArrayAdapter's own storage, so the grid shows whatever the list holds when it is redrawn.
 * Tapping a tile saves its index as spmRecordIndex, starts BLE advertising through the hosting
 * MainActivity, sets the FragmentMainSip and data modes, and asks the handler to refresh the
 * current fragment.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoSPMDevice;
import com.cyteno.senaneomotorcycles.FragmentMainSip;
import com.cyteno.senaneomotorcycles.MainActivity;
import com.cyteno.senaneomotorcycles.R;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;

public class SenaNeoArrayAdapterSipDevices extends ArrayAdapter<SenaNeoSPMDevice>
{
	public static final int GRID_ROW_COUNT													= 5;
	
	/**
	 * Points at the holder of the row bound last; getView reassigns it on every call, so it
	 * carries nothing from one row to the next.
	 */
	private ViewHolder viewHolder															= null;
	private LayoutInflater inflater															= null;
	/**
	 * Must be a MainActivity, because the click listener casts it to start advertising.
	 */
	private Context context																	= null;
	private SenaNeoData data																= null;
	
	public SenaNeoArrayAdapterSipDevices(Context context, int textViewResourceId) 
	{
		super(context, textViewResourceId);
		inflater		  = LayoutInflater.from(context);
		this.context	  = context;
		data			  = SenaNeoData.getData();
	}
	
	/**
	 * The size of the shared spmRecords list replaces ArrayAdapter's own count.
	 */
	public int getCount()
	{
		return data.spmRecords.size();
	}
	
	/**
	 * Returns the device inside the record rather than the record itself; a position outside
	 * spmRecords makes get throw.
	 */
	public SenaNeoSPMDevice getItem(int position)
	{
		return data.spmRecords.get(position).spmDevice;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// New rows are inflated and their child views cached in a holder; recycled rows take the
		// holder back from their tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_series_product, null);
			
			viewHolder.llContent  = (LinearLayout)convertView.findViewById(R.id.ll_series_product_content);
			viewHolder.ivProduct  = (ImageView)convertView.findViewById(R.id.iv_series_product);			
			viewHolder.llName     = (LinearLayout)convertView.findViewById(R.id.ll_series_product_name);
			viewHolder.tvName	  = (TextView)convertView.findViewById(R.id.tv_series_product_name);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		SenaNeoSPMDevice item = getItem(position);
		// The click listener reads this tag back to learn which record was tapped.
		viewHolder.llContent.setTag(position);
		viewHolder.llContent.setOnClickListener(buttonClickListener);
		viewHolder.ivProduct.setTag(position);
		viewHolder.ivProduct.setImageDrawable(SenaNeoDataUtility.getSenaProductDrawableWithName(data.getContext(), item));
		viewHolder.tvName.setTag(position);
		viewHolder.tvName.setText(item.deviceName);
		
		return convertView;
	}
	
	class ViewHolder
	{
		LinearLayout llContent;
		ImageView ivProduct;	
		LinearLayout llName;
		TextView tvName;
	}

	@Override
	protected void finalize() throws Throwable 
	{
		free();
		super.finalize();
	}
	
	private void free()
	{
		viewHolder													= null;
		inflater													= null;
		context														= null;
	}
	
	private View.OnClickListener buttonClickListener								= new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			SenaNeoData data										= SenaNeoData.getData();
			// The tag holds the position set in getView; toString and parseInt turn it back into
			// an int.
			int position											= Integer.parseInt(v.getTag().toString());
			
			// A position tag left over from before the list shrank fails this range check and the
			// tap is ignored.
			if(position > -1 && position < getCount())
			{
				data.spmRecordIndex									= position;
				// the phone advertises the shown record's headset, as FragmentMainSip.moveToSPMPage
				((MainActivity) context).startBluetoothLeAdvertiser();
				// The selected device gets the current ble reference before the mode changes.
				data.spmRecords.get(position).spmDevice.ble			= data.ble;
				// Both FragmentMainSip fields are set before setMode and the update trigger, so
				// they are in place when the fragment refreshes.
				FragmentMainSip.subMode								= 2;
				FragmentMainSip.modePrevious						= 86;
				data.setMode(81);
				SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
			}
		}
	};
}
