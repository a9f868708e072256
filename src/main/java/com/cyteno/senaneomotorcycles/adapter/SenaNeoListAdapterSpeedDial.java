/*
 * Builds one list row per phone speed-dial slot from the shared SenaNeoData instance. Each row
 * shows either a filled slot (slot number, name, phone number and call icon) or an empty slot with
 * an add control. The row count comes from getPhoneCount(). Each row is tagged with its zero-based
 * position, which the click listeners read back to call that slot or to open the add popup. Both
 * listeners fetch the data instance again and do nothing while actions are disabled.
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

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoListAdapterSpeedDial extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private Context context = null;
	private SenaNeoData data = null;

	public SenaNeoListAdapterSpeedDial( Context context )
	{
		// Captured once here and read by getCount and getView.
		data = SenaNeoData.getData();

		inflater = LayoutInflater.from( context );
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return data.getPhoneCount();
	}

	@Override
	public Object getItem( int position )
	{
		return null;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		View view = inflater.inflate( R.layout.row_speed_dial, null );

		LinearLayout onContentLayout = (LinearLayout)view
				.findViewById( R.id.ll_row_speed_dial_on_content );
		LinearLayout onContentContentLayout = (LinearLayout)view
				.findViewById( R.id.ll_row_speed_dial_on_content_content );

		TextView onNumberTextView = (TextView)view
				.findViewById( R.id.tv_row_speed_dial_on_content_number );
		TextView onPhoneNameTextView = (TextView)view
				.findViewById( R.id.tv_row_speed_dial_on_content_phone_name );
		TextView onPhoneNumberTextView = (TextView)view
				.findViewById( R.id.tv_row_speed_dial_on_content_phone_number );

		ImageView onCallImageView = (ImageView)view
				.findViewById( R.id.iv_row_speed_dial_on_content_call );


		LinearLayout emptyContentLayout = (LinearLayout)view
				.findViewById( R.id.ll_row_speed_dial_empty_content );
		LinearLayout emptyContentContentLayout = (LinearLayout)view
				.findViewById( R.id.ll_row_speed_dial_empty_content_content );
		TextView emptyNumberTextView = (TextView)view
				.findViewById( R.id.tv_row_speed_dial_empty_content_number );

		ImageView emptyAddImageView = (ImageView)view
				.findViewById( R.id.iv_row_speed_dial_empty_content_add );


		// Both variants start hidden so that only the branch below decides which one appears.
		onContentLayout.setVisibility( View.GONE );
		emptyContentLayout.setVisibility( View.GONE );

		// Slots are shown one-based: position 0 displays "1".
		int index = position + 1;
		if( data.isSpeedDialEmpty( position ) )
		{
			emptyContentLayout.setVisibility( View.VISIBLE );

			emptyContentContentLayout.setTag( position );
			emptyContentContentLayout.setOnClickListener( addClickListener );

			emptyNumberTextView.setText( index + "" );
		}
		else
		{
			onNumberTextView.setText( index + "" );
			// The displayed name is looked up from the slot's phone number rather than stored per
			// slot.
			onPhoneNameTextView.setText( data.getSpeedDialNameWithAlias( data.getSpeedDialPhoneNumber( position ) ) );
			onPhoneNumberTextView.setText( data.getSpeedDialPhoneNumber( position ) );

			// The tag holds the zero-based position that callClickListener parses back.
			onContentContentLayout.setTag( position );
			onContentContentLayout.setOnClickListener( callClickListener );

			// A filled row is always visible. Without phone control it is disabled outright;
			// otherwise it is enabled only while getActionEnabled() is true.
			if( data.getPhoneControlAvailable() )
			{
				onContentLayout.setVisibility( View.VISIBLE );
				onContentLayout.setEnabled( data.getActionEnabled() );
				onContentContentLayout.setEnabled( data.getActionEnabled() );
			}
			else
			{
				onContentLayout.setVisibility( View.VISIBLE );
				onContentLayout.setEnabled( false );
				onContentContentLayout.setEnabled( false);
			}

			onCallImageView.setVisibility( View.VISIBLE );
		}

		return view;
	}

	private View.OnClickListener callClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			SenaNeoData data = SenaNeoData.getData();
			// Checked again at click time because the enabled state can change after the row was
			// drawn.
			if( ! data.getActionEnabled() )
			{
				return;
			}

			// The tag was set from an int position, so toString() followed by parseInt() returns
			// that position.
			int index = Integer.parseInt( v.getTag().toString() );

			data.callSpeedDial( index );
		}
	};

	private View.OnClickListener addClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			SenaNeoData data = SenaNeoData.getData();

			if( ! data.getActionEnabled() )
			{
				return;
			}

			// Passes popup code 9 with the slot's zero-based position as a string.
			data.showPopup( 9, v.getTag().toString() );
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
