/*
 * Shows the paired intercom devices as a reorderable, editable RecyclerView list that works on a
 * working array, data.smaiData.bluetoothIntercomPairedDevicesEdit, which the constructor fills
 * from the items it receives. Every row, drag, delete and rename reads and writes that shared
 * array, and each row position travels to the click listeners as a view tag. A touch on a row's
 * scroll-bar handle asks the host to start a drag, onItemMove swaps slot contents while the row
 * moves, and onItemMoved rebinds all rows and pushes the result through setBTPairingList2 or
 * setBTPairingList. Delete clears a slot and pushes the same way, while rename copies the slot
 * into data.bluetoothDeviceEdits and signals the edit fragment.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoSMAIBluetoothIntercomPairedDevice;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuBluetoothIntercomEdit;
import com.cyteno.senaneomotorcycles.R;

/**
 * @brief RecyclerView에서 Device name과 글을 출력하는 RowView Adapter
 * @details Paring 정보와 Device 정보 출력, 편집
 */
public class SenaNeoArrayAdapterSMAIPairingList2Edit extends RecyclerView.Adapter <SenaNeoArrayAdapterSMAIPairingList2Edit.ParingListViewHolder>
	implements SenaNeoItemTouchHelper.OnItemMoveListener {
	
	/**
	 * Implemented by the host, which starts the drag for the given holder; it is called when a
	 * row's scroll-bar handle gets ACTION_DOWN.
	 */
	public interface OnStartDragListener {
		public void onStartDrag(ParingListViewHolder holder);
	}
	
	/**
	 * Inner rather than static, so bind can reach the adapter's context for the placeholder string
	 * and call getItemCount.
	 */
	public class ParingListViewHolder extends RecyclerView.ViewHolder {
		SenaNeoData data = SenaNeoData.getData();
		LinearLayout llEdit;
		TextView tvNumber;
		ImageView ivDelete;
		TextView tvDeviceName;
		ImageView ivEditName;
		ImageView ivScrollBar;
		
		public ParingListViewHolder(View itemView) {
			super(itemView);
			
			llEdit = itemView.findViewById(R.id.ll_row_bluetooth_intercom_edit);
			tvNumber = itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_number);
			ivDelete = itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_delete);
			tvDeviceName = itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_device_name);
			ivEditName = itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_edit_name);
			ivScrollBar = itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_scroll_bar);
		}
		
		/**
		 * Fills one row from a slot of the working array; the number shown is one-based, so
		 * position 0 reads "1".
		 */
		public void bind(SenaNeoSMAIBluetoothIntercomPairedDevice item, int position) {
			String edit_device_name;
			int displayPosition = position + 1;
			
			// An empty slot greys out its row and hides the rename icon, but the handle still
			// follows getActionEnabled, so an empty slot can be dragged into another place.
			if (item.isEmpty()) {
				llEdit.setEnabled(false);
				tvNumber.setEnabled(false);
				ivDelete.setEnabled(false);
				tvDeviceName.setEnabled(false);
				ivEditName.setVisibility(View.INVISIBLE);
				ivScrollBar.setEnabled(data.getActionEnabled());
				
				edit_device_name = context.getResources().getString(R.string.hm_bt_intercom_pairing_edit_empty_content);
				tvDeviceName.setText(edit_device_name);
			} else {
				llEdit.setEnabled(data.getActionEnabled());
				tvNumber.setEnabled(data.getActionEnabled());
				ivDelete.setEnabled(data.getActionEnabled());
				ivDelete.setVisibility(View.VISIBLE);
				tvDeviceName.setEnabled(data.getActionEnabled());
				ivEditName.setVisibility(View.VISIBLE);
				ivScrollBar.setEnabled(data.getActionEnabled());
				
				edit_device_name = data.getBluetoothDeviceNameAtAliasEdits(item);
				tvDeviceName.setText(edit_device_name);
			}
			
			// With a single row there is nothing to reorder, so the handle is hidden.
			if (getItemCount() == 1) {
				ivScrollBar.setVisibility(View.INVISIBLE);
			} else {
				ivScrollBar.setVisibility(View.VISIBLE);
			}
			
			tvNumber.setText(displayPosition + "");
			// The tags hold the zero-based position that the delete and rename listeners parse
			// back with Integer.parseInt.
			tvNumber.setTag(position);
			ivDelete.setTag(position);
			tvDeviceName.setTag(position);
			ivEditName.setTag(position);
			ivScrollBar.setTag(position);
		}
	}
	
	private LayoutInflater inflater = null;
	/**
	 * Kept for bind, which loads the empty-slot text from resources.
	 */
	private Context context = null;
	private SenaNeoData data = null;
	private OnStartDragListener onStartDragListener = null;
	
	/**
	 * Builds a new array of new element objects and fills each with copyWith from items, so the
	 * working array does not hold the caller's element references; any earlier working array is
	 * replaced.
	 */
	public SenaNeoArrayAdapterSMAIPairingList2Edit(Context context, SenaNeoSMAIBluetoothIntercomPairedDevice[] items, OnStartDragListener listener) {
		super();
		data = SenaNeoData.getData();
		data.smaiData.bluetoothIntercomPairedDevicesEdit = new SenaNeoSMAIBluetoothIntercomPairedDevice[items.length];
		for (int i = 0; i < items.length; i++) {
			data.smaiData.bluetoothIntercomPairedDevicesEdit[i] = new SenaNeoSMAIBluetoothIntercomPairedDevice();
			data.smaiData.bluetoothIntercomPairedDevicesEdit[i].copyWith(items[i]);
		}
		inflater = LayoutInflater.from(context);
		this.context = context;
		onStartDragListener = listener;
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Swaps the two slots' contents through a temporary object, in place, so the array keeps
		// its own element objects. Moving from 2 to 3: temp takes slot 2, slot 2 takes slot 3,
		// slot 3 takes temp. Returning true accepts the move.
		SenaNeoSMAIBluetoothIntercomPairedDevice empty = new SenaNeoSMAIBluetoothIntercomPairedDevice();
		empty.copyWith(data.smaiData.bluetoothIntercomPairedDevicesEdit[fromPosition]);
		data.smaiData.bluetoothIntercomPairedDevicesEdit[fromPosition].copyWith(
			data.smaiData.bluetoothIntercomPairedDevicesEdit[toPosition]);
		data.smaiData.bluetoothIntercomPairedDevicesEdit[toPosition].copyWith(
			empty);
		notifyItemMoved(fromPosition, toPosition);

		return true;
	}

	@Override
	public void onItemMoved() {
		// Numbers and tags depend on position, so every row is rebound once the drop ends.
		for (int i = 0; i < getItemCount(); i++) {
			notifyItemChanged(i);
		}
		// List 2 is pushed only when the product type is 1, its device count is above zero and
		// isEmptyBTParingDevices2 is false; any other case pushes the first list.
		if(data.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1 && data.getBluetoothIntercomDevices2Count() > 0 && !data.isEmptyBTParingDevices2()) {
			data.setBTPairingList2();
		} else data.setBTPairingList();
	}

	@NonNull
	@Override
	public ParingListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflates with the parent for layout params but leaves attaching to RecyclerView.
		View v = inflater.inflate(R.layout.row_bluetooth_intercom_edit, parent, false);
		ParingListViewHolder vh = new ParingListViewHolder(v);
		
		return vh;
	}

	@Override
	public void onBindViewHolder(@NonNull ParingListViewHolder holder, int position) {
		holder.bind(data.smaiData.bluetoothIntercomPairedDevicesEdit[position], position);
		holder.ivDelete.setOnClickListener(deleteButtonClickListener);
		holder.ivEditName.setOnClickListener(editNameButtonClickListener);
		// A new touch listener is set on each bind, and it returns true for every event, so the
		// handle consumes its touches.
		holder.ivScrollBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onStartDragListener.onStartDrag(holder);
				}

				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		// Re-reads the data field on every call, and a null working array counts as zero rows.
		data = SenaNeoData.getData();
		if (data.smaiData.bluetoothIntercomPairedDevicesEdit == null) return 0;
		return data.smaiData.bluetoothIntercomPairedDevicesEdit.length;
	}
	
	/**
	 * @brief 이미지를 삭제할 때 실행되는 이벤트 리스너
	 * @details Paring 정보를 삭제하고 목록을 다시 출력한다.
	 */
	private View.OnClickListener deleteButtonClickListener = new View.OnClickListener() {
		// Does nothing while actions are disabled or when the tagged position is out of range.
		public void onClick(View v) {
			SenaNeoData data = SenaNeoData.getData();
			if (!data.getActionEnabled()) return;
			
			int position = Integer.parseInt(v.getTag().toString());
			if (position <= -1 || position >= getItemCount()) return;
			
			// Both branches call initialize on the slot before pushing, and notifyDataSetChanged
			// then rebinds every row.
			if(data.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1 && data.getBluetoothIntercomDevices2Count() > 0 && !data.isEmptyBTParingDevices2()) {
				data.smaiData.bluetoothIntercomPairedDevicesEdit[position].initialize();
				data.setBTPairingList2();
			} else {
				data.smaiData.bluetoothIntercomPairedDevicesEdit[position].initialize();
				data.setBTPairingList();
			}
			notifyDataSetChanged();
		}
	};
	
	/**
	 * @brief 이미지를 편집할 때 실행되는 이벤트 리스너
	 * @details Tag를 활용하여 Device 정보를 복사하고 Fragment에 편집을 요청한다.
	 */
	private View.OnClickListener editNameButtonClickListener = new View.OnClickListener() {
		// Ignored while actions are disabled or for an out-of-range tag; otherwise the slot is
		// copied into data.bluetoothDeviceEdits and the fragment's handler gets code 6 with no
		// payload.
		public void onClick(View v) {
			SenaNeoData data = SenaNeoData.getData();
			if (!data.getActionEnabled()) return;
			
			int position = Integer.parseInt(v.getTag().toString());
			if (position <= -1 || position >= getItemCount()) return;
			
			data.bluetoothDeviceEdits.copyWith(data.smaiData.bluetoothIntercomPairedDevicesEdit[position]);
			FragmentHomeMenuBluetoothIntercomEdit.getFragment().triggerHandler(6, null);
		}
	};
	
	/**
	 * @brief SenaNeoArrayAdapterSMAIPairingList2Edit deallocation
	 * @details inflater, context 값 해제
	 */
	private void free() {
		// Drops the inflater and context references; called from finalize.
		inflater = null;
		context = null;
	}

	@Override
	protected void finalize() throws Throwable {
		free();
		super.finalize();
	}
}
