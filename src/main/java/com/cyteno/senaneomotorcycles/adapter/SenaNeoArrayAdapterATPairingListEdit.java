/*
 * Drives the editable intercom pairing list, showing each entry of the shared SenaNeoData
 * atData.pairingListIntercomDevicesEditing as a numbered row with delete, rename and drag-handle
 * controls. Rows are reordered by dragging. A press on the handle asks the OnStartDragListener to
 * start a drag, onItemMove swaps list entries while the drag runs, and onItemMoved saves the final
 * order with setBTPairingList. Delete and rename read the row index from view tags set in bind,
 * check it against getItemCount, and act on the same shared list. Both are ignored while
 * SenaNeoData.getActionEnabled returns false.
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

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoATIntercomDevice;
import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuBluetoothIntercomEdit;
import com.cyteno.senaneomotorcycles.R;

import java.util.Collections;

public class SenaNeoArrayAdapterATPairingListEdit extends RecyclerView.Adapter<SenaNeoArrayAdapterATPairingListEdit.ParingListViewHolder> implements SenaNeoItemTouchHelper.OnItemMoveListener
{
	/* Attributes
	 ****************************************************************************/
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Shared singleton data; getItemCount fetches it again, so counts and bindings follow the
	 * current SenaNeoData instance.
	 */
	private SenaNeoData data;

	private OnStartDragListener onStartDragListener;

	/* Interface
	 ****************************************************************************/
	public interface OnStartDragListener
	{
		void onStartDrag(ParingListViewHolder viewHolder);
	}

	/* Constructor
	 ****************************************************************************/
	public SenaNeoArrayAdapterATPairingListEdit(Context context, OnStartDragListener onStartDragListener)
	{
		// Initialize
		inflater = LayoutInflater.from(context);
		this.context = context;

		data = SenaNeoData.getData();

		// Creating the adapter resets the pending device edit and clears alias edits, so a rename
		// started here carries no values left from an earlier session.
		data.bluetoothDeviceEdits = new SenaNeoBluetoothDevice();
		data.bluetoothDeviceAliasEdits.clear();

		this.onStartDragListener = onStartDragListener;
	}

	@Override
	public boolean onItemMove(int a_nFromPosition, int a_nToPosition)
	{
		// Collections.swap exchanges just the two entries, and argument order makes no difference;
		// moving from 2 to 3 in [A, B, C, D] gives [A, B, D, C].
		Collections.swap(data.atData.pairingListIntercomDevicesEditing, a_nToPosition, a_nFromPosition);

		// Only animates the moved row; nothing is saved until onItemMoved.
		notifyItemMoved(a_nFromPosition, a_nToPosition);

		// 반환은 성공적으로 이동하였을 경우 true를 반기하면 된다.
		return true;
	}

	@Override
	public void onItemMoved()
	{
		// Rebinds every row once the drag ends so the numbers and tags, which come from positions,
		// match the new order; the list is then saved.
		notifyDataSetChanged();
		data.setBTPairingList();
	}

	@Override
	public ParingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = inflater.inflate(R.layout.row_bluetooth_intercom_edit, parent, false);
		return new ParingListViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ParingListViewHolder holder, int position)
	{
		// The position must be below getItemCount; the holder receives the entry and its 0-based
		// index.
		holder.bind(data.atData.pairingListIntercomDevicesEditing.get(position), position);

		holder.ivDelete.setOnClickListener(deleteButtonClickListener);

		holder.ivEditName.setOnClickListener(editNameButtonClickListener);

		// A new touch listener is attached on each bind so that it captures this holder.
		holder.ivScrollBar.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
				{
					// The drag starts as soon as the handle is pressed, not after a long press.
					onStartDragListener.onStartDrag(holder);
				}
				// Returning false leaves the event unconsumed, so the view keeps its normal touch
				// handling.
				return false;
			}
		});
	}

	@Override
	public int getItemCount()
	{
		data = SenaNeoData.getData();

		// A null editing list is treated as an empty list instead of throwing.
		if(data.atData.pairingListIntercomDevicesEditing == null)
		{
			return 0;
		}
		else
		{
			return data.atData.pairingListIntercomDevicesEditing.size();
		}
	}

	/* Private method
	 ****************************************************************************/
	@Override protected void finalize() throws Throwable
	{
		free();
		super.finalize();
	}

	private void free()
	{
		inflater = null;
		context = null;
	}

	/* Button Click Listener
	 ****************************************************************************/
	private View.OnClickListener deleteButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			SenaNeoData data = SenaNeoData.getData();

			if(!data.getActionEnabled())
				return;

			// The tag holds the 0-based row index that bind stored as an Integer, so toString and
			// parseInt recover it; e.g. the row showing "3" carries tag 2.
			int positionConfiguartion = Integer.parseInt(v.getTag().toString());
			if(positionConfiguartion > -1 && positionConfiguartion < getItemCount())
			{
				// The entry is reset in place rather than removed, so the list keeps its length
				// and later rows keep their numbers.
				data.atData.pairingListIntercomDevicesEditing.get(positionConfiguartion).initialize();

				data.setBTPairingList();

				// Rebinds the whole list so the reset row redraws as the empty placeholder.
				notifyDataSetChanged();
			}
		}
	};

	private View.OnClickListener editNameButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			SenaNeoData data = SenaNeoData.getData();

			if(!data.getActionEnabled())
				return;

			int positionConfiguartion = Integer.parseInt(v.getTag().toString());
			if(positionConfiguartion > -1 && positionConfiguartion < getItemCount())
			{
				// Copies the chosen entry into bluetoothDeviceEdits, the buffer the constructor
				// reset, before the fragment receives message 6.
				data.bluetoothDeviceEdits.copyWith(data.atData.pairingListIntercomDevicesEditing.get(positionConfiguartion));

				FragmentHomeMenuBluetoothIntercomEdit.getFragment().triggerHandler(6, null);
			}
		}
	};

	/* RecyclerView Holder
	 ****************************************************************************/
	public class ParingListViewHolder extends RecyclerView.ViewHolder
	{
		SenaNeoData data = SenaNeoData.getData();

		/* UI
		 ****************************************************************************/
		// Layout
		LinearLayout llEdit;

		// View
		TextView tvNumber;
		ImageView ivDelete;
		TextView tvDeviceName;
		ImageView ivEditName;
		ImageView ivScrollBar;

		/* Constructor
		 ****************************************************************************/
		public ParingListViewHolder(View itemView)
		{
			super(itemView);

			// Layout
			llEdit = (LinearLayout)itemView.findViewById(R.id.ll_row_bluetooth_intercom_edit);

			// View
			tvNumber = (TextView)itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_number);
			ivDelete = (ImageView)itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_delete);
			tvDeviceName = (TextView)itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_device_name);
			ivEditName = (ImageView)itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_edit_name);
			ivScrollBar = (ImageView)itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_scroll_bar);
		}

		/**
		 * Empty entries are drawn disabled with a placeholder name, and filled entries show their
		 * alias-aware name. A disabled action state then overrides either case. The number text is
		 * 1-based, while every tag holds the 0-based position for the click listeners.
		 */
		public void bind(SenaNeoATIntercomDevice atIntercomDevice, int position)
		{
			int positionConfiguration = position + 1;

			String deviceName = "";

			if(atIntercomDevice.isEmpty())
			{
				// Layout
				llEdit.setEnabled(false);

				// View
				tvNumber.setEnabled(false);
				ivDelete.setEnabled(false);
				tvDeviceName.setEnabled(false);
				ivEditName.setVisibility(View.INVISIBLE);
				ivScrollBar.setEnabled(true);

				// Uses the adapter's context for the placeholder string, so this needs context not
				// to have been cleared by free.
				deviceName = context.getResources().getString(R.string.hm_bt_intercom_pairing_edit_empty_content);
				tvDeviceName.setText(deviceName);
			}
			else
			{
				// Layout
				llEdit.setEnabled(true);

				// View
				tvNumber.setEnabled(true);
				ivDelete.setVisibility(View.VISIBLE);
				ivDelete.setEnabled(true);
				tvDeviceName.setEnabled(true);
				ivEditName.setVisibility(View.VISIBLE);
				ivScrollBar.setEnabled(true);

				deviceName = data.getBluetoothDeviceNameAtAliasEdits(atIntercomDevice);

				tvDeviceName.setText(deviceName);
			}

			// Runs after the empty/filled branch so it overrides it, and it is the only path that
			// also disables the drag handle.
			if(!data.getActionEnabled())
			{
				// Layout
				llEdit.setEnabled(false);

				// View
				tvNumber.setEnabled(false);
				ivDelete.setEnabled(false);
				tvDeviceName.setEnabled(false);
				ivEditName.setVisibility(View.INVISIBLE);
				ivScrollBar.setEnabled(false);
			}

			// Hide the drag handle when there is only one item
			if(getItemCount() == 1)
			{
				// A single row has nothing to swap with.
				ivScrollBar.setVisibility(View.INVISIBLE);
			}
			else
			{
				ivScrollBar.setVisibility(View.VISIBLE);
			}

			// View
			tvNumber.setText(positionConfiguration + "");
			tvNumber.setTag(position);
			ivDelete.setTag(position);
			tvDeviceName.setTag(position);
			ivEditName.setTag(position);
			ivScrollBar.setTag(position);
		}
	}
}
