/*
 * Shows the strings of one of six lists in the shared SenaNeoData as a grid of text cells; the
 * list is chosen by the type given at construction. Count and items are read from that list on
 * every call, not from ArrayAdapter's own storage. Any type other than the first five constants
 * falls through to managerList.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterSupportedDevice extends ArrayAdapter<String>
{
	/**
	 * Selects which SenaNeoData list the adapter shows; pass one to the constructor.
	 */
	public static final int TYPE_WA														= 0;
	public static final int TYPE_WSC													= 1;
	public static final int TYPE_WDS													= 2;	
	public static final int TYPE_EMB													= 3;
	public static final int TYPE_OTA													= 4;
	public static final int TYPE_MANAGER												= 5;
	
	private ViewHolder viewHolder															= null;
	private LayoutInflater inflater															= null;
	private Context context																	= null;
	/**
	 * Set once by the constructor; both getCount and getItem branch on it.
	 */
	private int type																		= TYPE_WA;
	
	public SenaNeoArrayAdapterSupportedDevice(Context context, int textViewResourceId, int type) 
	{
		super(context, textViewResourceId);
		inflater		    = LayoutInflater.from(context);
		this.context	    = context;
		this.type			= type;		
	}
	
	public int getCount()
	{
		// Each branch fetches the shared data again; a type such as 9 or -1 ends up in the
		// managerList branch.
		if(type == TYPE_WA)
		{
			return SenaNeoData.getData().waList.size();
		}
		else if(type == TYPE_WSC)
		{
			return SenaNeoData.getData().wscList.size();
		}
		else if(type == TYPE_WDS)
		{
			return SenaNeoData.getData().wdsList.size();
		}
		else if(type == TYPE_EMB)
		{
			return SenaNeoData.getData().embList.size();
		}
		else if(type == TYPE_OTA)
		{
			return SenaNeoData.getData().otaList.size();
		}
		else
		{
			return SenaNeoData.getData().managerList.size();
		}
	}
	
	/**
	 * Uses the same type-to-list mapping as getCount, so both read the same list; the position
	 * must be below that list's size.
	 */
	public String getItem(int position)
	{
		if(type == TYPE_WA)
		{
			return SenaNeoData.getData().waList.get(position);
		}
		else if(type == TYPE_WSC)
		{
			return SenaNeoData.getData().wscList.get(position);
		}
		else if(type == TYPE_WDS)
		{
			return SenaNeoData.getData().wdsList.get(position);
		}
		else if(type == TYPE_EMB)
		{
			return SenaNeoData.getData().embList.get(position);
		}
		else if(type == TYPE_OTA)
		{
			return SenaNeoData.getData().otaList.get(position);
		}
		else
		{
			return SenaNeoData.getData().managerList.get(position);			
		}
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// New rows are inflated and their text view cached in a holder; recycled rows take the
		// holder back from their tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_supported_devices, null);
			
			viewHolder.tvName  = (TextView)convertView.findViewById(R.id.tv_grid_supported_devices_name);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		String item														= getItem(position);
		// Only the name text is bound, straight from the string returned by getItem.
		viewHolder.tvName.setText(item);
		
		return convertView;
	}
	
	class ViewHolder
	{
		LinearLayout llContent;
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
		viewHolder														= null;
		inflater														= null;
		context															= null;
	}
}
