/*
 * Backs a reorderable RecyclerView over the pairing list of the selected SPM record,
 * spmRecords[spmRecordIndex], with at most three rows. An empty entry shows placeholder text and
 * disabled controls. A filled entry shows the resolved device name, and its controls follow
 * getActionEnabled. Pressing the scroll-bar handle passes the holder to OnStartDragListener.
 * onItemMove swaps list entries, and onItemMoved marks the record changed, then syncs or saves the
 * records. Delete resets an entry in place. Edit copies the entry into bluetoothDeviceEdits and
 * signals the fragment that matches the current mode.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoSPMDevice;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuBluetoothIntercomEdit;
import com.cyteno.senaneomotorcycles.FragmentMainSipEdit;
import com.cyteno.senaneomotorcycles.R;

import java.util.Collections;

public class SenaNeoArrayAdapterSipEdit extends RecyclerView.Adapter<SenaNeoArrayAdapterSipEdit.ParingListViewHolder>
						implements SenaNeoItemTouchHelper.OnItemMoveListener
{
	private LayoutInflater inflater															= null;
	private Context context																	= null;
	private SenaNeoData data																= null;
	/**
	 * Gets the holder when its handle is pressed, so the owner can begin the drag.
	 */
	private OnStartDragListener onStartDragListener											= null;

	public SenaNeoArrayAdapterSipEdit(Context context, OnStartDragListener onStartDragListener)
	{
		data																				= SenaNeoData.getData();
		inflater																			= LayoutInflater.from(context);
		this.context																		= context;
		this.onStartDragListener															= onStartDragListener;
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) 
	{
		// Collections.swap is symmetric, so the order of its arguments doesn't matter: a move from
		// 0 to 1 swaps entries 0 and 1, and the view shows the same move.
		Collections.swap(data.spmRecords.get(data.spmRecordIndex).pairingList, toPosition, fromPosition);
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	@Override
	public void onItemMoved() 
	{
		// A full rebind makes every row's number and position tags follow the new order.
		notifyDataSetChanged();
		data.spmRecords.get(data.spmRecordIndex).spmDevice.changed									= true;
		// With auto-connect status 16 the records are synced with the pairing list. Otherwise they
		// are saved and the fragment is refreshed here.
		if(data.bluetoothAutoConnectStatus == 16)
		{
			data.syncSPMRecordsAndPairingList();
		}
		else
		{
			data.saveSPMRecords();
			SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
		}
	}

	@Override
	public ParingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View v = inflater.inflate(R.layout.row_bluetooth_intercom_edit, parent, false);
		return new ParingListViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ParingListViewHolder holder, int position) 
	{
		holder.bind(position);
		// Both listeners are shared by all rows and tell them apart by the position tags set in
		// bind.
		holder.ivDelete.setOnClickListener(deleteButtonClickListener);
		holder.ivEditName.setOnClickListener(editNameButtonClickListener);
		// Each bind adds a new touch listener that captures this holder; returning true consumes
		// every event on the handle.
		holder.ivScrollBar.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
						onStartDragListener.onStartDrag(holder);
					}
					return true;
				}
			});
	}

	@Override
	public int getItemCount() 
	{
		// The shared data is fetched again on every call.
		data																				= SenaNeoData.getData();
		try
		{
			// Capped at three: five entries give 3 rows and two entries give 2. Any exception,
			// such as spmRecordIndex outside spmRecords, gives 0 rows.
			int count																		= data.spmRecords.get(data.spmRecordIndex).pairingList.size();
			return count > 3 ? 3 : count;																			
		}
		catch(Exception e)
		{
			return 0;			
		}
	}

	public class ParingListViewHolder extends RecyclerView.ViewHolder
	{
		/**
		 * Fetched when the holder is created.
		 */
		SenaNeoData data																	= SenaNeoData.getData();
		LinearLayout llEdit;
		TextView tvNumber;
		ImageView ivDelete;
		TextView tvDeviceName;
		ImageView ivEditName;
		ImageView ivScrollBar;

		public ParingListViewHolder(View itemView) 
		{
			super(itemView);
			llEdit																			= (LinearLayout)itemView.findViewById(R.id.ll_row_bluetooth_intercom_edit);
			tvNumber																		= (TextView)itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_number);
			ivDelete																		= (ImageView)itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_delete);
			tvDeviceName																	= (TextView)itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_device_name);
			ivEditName																		= (ImageView)itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_edit_name);
			ivScrollBar																		= (ImageView)itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_scroll_bar);
		}

		public void bind(int position) 
		{
			// The shown number counts from one: position 0 shows "1".
			int number																		= position + 1;
			SenaNeoSPMDevice pairingListData													= null;
			
			try
			{
				if(position < data.spmRecords.get(data.spmRecordIndex).pairingList.size())
				{
					pairingListData															= data.spmRecords.get(data.spmRecordIndex).pairingList.get(position);
				}
				if(pairingListData.isEmpty())
				{
					llEdit.setEnabled(false);
					tvNumber.setEnabled(false);
					ivDelete.setEnabled(false);
					tvDeviceName.setEnabled(false);
					ivEditName.setVisibility(View.INVISIBLE);
					// Even for an empty entry the handle follows getActionEnabled, so an empty
					// slot can still be dragged.
					ivScrollBar.setEnabled(data.getActionEnabled());
					tvDeviceName.setText(context.getResources().getString(R.string.hm_bt_intercom_pairing_edit_empty_content));
				}
				else
				{
					llEdit.setEnabled(data.getActionEnabled());
					tvNumber.setEnabled(data.getActionEnabled());
					// Only this branch makes delete visible; the empty branch leaves its
					// visibility alone and just disables it.
					ivDelete.setVisibility(View.VISIBLE);
					ivDelete.setEnabled(data.getActionEnabled());
					tvDeviceName.setEnabled(data.getActionEnabled());
					ivEditName.setVisibility(View.VISIBLE);
					ivScrollBar.setEnabled(data.getActionEnabled());
					
					SenaNeoBluetoothDevice senaNeoBluetoothDevice							= new SenaNeoBluetoothDevice(pairingListData.deviceBDAddress, pairingListData.deviceName);
					String deviceName														= data.getBluetoothDeviceName(senaNeoBluetoothDevice);
					tvDeviceName.setText(deviceName);
				}
				
				// The handle is hidden when there is a single row, since there is nothing to
				// reorder.
				if(getItemCount() == 1)
				{
					ivScrollBar.setVisibility(View.INVISIBLE);
				}
				else
				{
					ivScrollBar.setVisibility(View.VISIBLE);
				}
				
				tvNumber.setText(number + "");
				// The click listeners parse these tags to find the entry.
				tvNumber.setTag(position);
				ivDelete.setTag(position);
				tvDeviceName.setTag(position);
				ivEditName.setTag(position);
				ivScrollBar.setTag(position);
			}
			catch(Exception e)
			{
					
			}			
		}
	}
	
	private void free()
	{
		inflater																			= null;
		context																				= null;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		free();
		super.finalize();
	}
	
	/**
	 * Implemented by the owner to start a drag for the given holder.
	 */
	public interface OnStartDragListener 
	{
		void onStartDrag(ParingListViewHolder holder);
	}
	
	private View.OnClickListener deleteButtonClickListener								= new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			SenaNeoData data														= SenaNeoData.getData();
			
			// Taps are ignored while actions are disabled.
			if(data.getActionEnabled() == false)
			{
				return;
			}
			
			String position															= v.getTag().toString();
			
			int iPosition															= Integer.parseInt(position);
			
			// The range check uses the current capped count, so a tag left from before the list
			// changed is ignored.
			if(iPosition > -1 && iPosition < getItemCount())
			{	
				data.spmRecords.get(data.spmRecordIndex).pairingList.get(iPosition).initialize();				// Pairing List 안의 항목을 초기화한다.
				notifyDataSetChanged();
				data.spmRecords.get(data.spmRecordIndex).spmDevice.changed					= true;
				// Unlike onItemMoved, the fragment update below runs in both branches.
				if(data.bluetoothAutoConnectStatus == 16)
				{
					data.syncSPMRecordsAndPairingList();
				}
				else
				{
					data.saveSPMRecords();
				}
				SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
			}
		}
	};
	
	private View.OnClickListener editNameButtonClickListener								= new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			SenaNeoData data														= SenaNeoData.getData();
			
			if(data.getActionEnabled() == false)
			{
				return;
			}
			
			String position															= v.getTag().toString();
			
			int iPosition															= Integer.parseInt(position);
			
			if(iPosition > -1 && iPosition < getItemCount())
			{	
				// A new device built from the entry's address and name is copied into the shared
				// edit buffer.
				SenaNeoBluetoothDevice source										= new SenaNeoBluetoothDevice(data.spmRecords.get(data.spmRecordIndex).pairingList.get(iPosition).deviceBDAddress, 
														 												data.spmRecords.get(data.spmRecordIndex).pairingList.get(iPosition).deviceName);
				data.bluetoothDeviceEdits.copyWith(source);
					
				// Only the edit and Bluetooth-intercom-edit modes get the signal; in any other
				// mode the buffer is filled but nothing is signalled.
				if(data.getMode() == SenaNeoData.MODE_SIP_EDIT)
				{
					FragmentMainSipEdit.getFragment().triggerHandler(7, null);
				}
				else if(data.getMode() == SenaNeoData.MODE_INTERCOM_BLUETOOTH_EDIT)															// 모드 확인.
				{
					FragmentHomeMenuBluetoothIntercomEdit.getFragment().triggerHandler(7, null);
				}
			}
		}
	};
}
