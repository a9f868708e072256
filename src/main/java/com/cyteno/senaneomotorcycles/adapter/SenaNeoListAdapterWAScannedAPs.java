/*
 * Lists scanned Wi-Fi access points from a caller-supplied list, one row per entry, showing the
 * SSID and a lock icon for encrypted ones. A row whose SSID already appeared earlier in the list
 * is collapsed together with its divider, so each SSID is shown once, at its first occurrence.
 * Tapping a row stores its index in apIndexSelected, clears isManualApConnect and asks
 * FragmentMainWifiAccessory to hide its scan popup. This happens only when actions are enabled,
 * the mode is MODE_WIFI_ACCESSORY and the fragment exists.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoAP;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;
import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;

public class SenaNeoListAdapterWAScannedAPs extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private ArrayList< SenaNeoAP > arrayList = null;
	private Context context = null;

	public SenaNeoListAdapterWAScannedAPs( Context context, ArrayList< SenaNeoAP > arrayList )
	{
		// The list is held by reference, so later changes made by the caller show up on the next
		// getCount or getView.
		this.arrayList = arrayList;

		inflater = LayoutInflater.from( context );
		this.context = context;
	}

	// An AP is hidden when an earlier entry already has the same SSID
	public boolean isVisible(int index)
	{
		// Walks backwards from the row before index. For SSIDs [A, B, A], index 2 finds A at 0 and
		// returns false, while index 0 has nothing before it and returns true. Each call costs up
		// to index comparisons.
		for( int i = index - 1; i >= 0; i -- )
		{
			if( this.arrayList.get( i ).ssid.equals( this.arrayList.get( index ).ssid ) )
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCount()
	{
		if( arrayList == null )
		{
			return 0;
		}

		return arrayList.size();
	}

	@Override
	public SenaNeoAP getItem( int position )
	{
		// A null list or a position past the end yields null, which getView turns into a hidden
		// row.
		if( arrayList == null || position >= arrayList.size() )
		{
			return null;
		}

		return arrayList.get( position );
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View view = inflater.inflate( R.layout.row_wifi_ap, null );
		LinearLayout layout = (LinearLayout)view.findViewById( R.id.ll_row_wifi_ap );
		TextView nameTextView = (TextView)view.findViewById( R.id.tv_row_wifi_ap_name );
		LinearLayout dividerLayout = (LinearLayout)view
				.findViewById( R.id.ll_row_wifi_ap_divider );
		ImageView imageView = (ImageView)view.findViewById( R.id.iv_row_wifi_ap );

		SenaNeoAP ap = getItem( position );

		if( ap == null )
		{
			view.setVisibility( View.GONE );
			return view;
		}

		view.setVisibility( View.VISIBLE );

		nameTextView.setText( ap.ssid );

		if( ap.encryption )
		{
			imageView.setVisibility( View.VISIBLE );
		}
		else
		{
			// INVISIBLE rather than GONE keeps the icon's space, so rows without the icon keep the
			// same layout width.
			imageView.setVisibility( View.INVISIBLE );
		}

		// The tag holds the row position for buttonClickListener to parse.
		layout.setTag( position );
		layout.setOnClickListener( buttonClickListener );
		layout.setFocusable( false );

		// Duplicate-SSID rows stay in the adapter's count but take no space on screen.
		if( isVisible( position )){
			layout.setVisibility( View.VISIBLE );
			dividerLayout.setVisibility( View.VISIBLE );

		}else{
			layout.setVisibility( View.GONE );
			dividerLayout.setVisibility( View.GONE );
		}

		return view;
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			SenaNeoData data = SenaNeoData.getData();
			FragmentMainWifiAccessory fragment = FragmentMainWifiAccessory.getFragment();

			if( ! data.getActionEnabled() )
			{
				return;
			}

			if( data.getMode() != SenaNeoData.MODE_WIFI_ACCESSORY )
			{
				return;
			}

			if( fragment == null )
			{
				return;
			}

			int index = Integer.parseInt( v.getTag().toString() );
			// The bounds are checked against the list's current size, since the list may have
			// changed after the row was drawn.
			if( index > -1 && index < arrayList.size() )
			{
				getItem( index );
				data.apIndexSelected = index;
				data.isManualApConnect = false;
				fragment.hidePopupOnApScan();
			}
		}
	};

	/**
	 * Drops the inflater and context references before the superclass finalizer runs.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		free();
		super.finalize();
	}

	private void free()
	{
		inflater = null;
		context = null;
	}
}
