/*
 * Backs a RecyclerView in which the user reorders, deletes and renames paired intercom devices,
 * all against the working array data.smaiData.bluetoothIntercomPairedDevicesEdit that the
 * constructor builds from the given items. Rows bind from that array and carry their position in
 * view tags, which the delete and rename listeners read back. Pressing the scroll-bar handle hands
 * the holder to the host's drag listener, and each step of the drag swaps two slots in onItemMove.
 * When the drag ends, onItemMoved refreshes every row and sends the list onward through
 * setBTPairingList2 or setBTPairingList, chosen by the same test the delete listener uses.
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
public class SenaNeoArrayAdapterSMAIPairingListEdit extends RecyclerView.Adapter <SenaNeoArrayAdapterSMAIPairingListEdit.ParingListViewHolder>
	implements SenaNeoItemTouchHelper.OnItemMoveListener {
	
	/**
	 * The host supplies this to begin a drag; the handle's touch listener calls it on ACTION_DOWN.
	 */
	public interface OnStartDragListener {
		public void onStartDrag(ParingListViewHolder holder);
	}
	
	/**
	 * Non-static, so bind can use the adapter's context and its getItemCount.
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
		 * Binds one slot; the label is the position plus one, so index 4 shows "5".
		 */
		public void bind(SenaNeoSMAIBluetoothIntercomPairedDevice item, int position) {
			String edit_device_name;
			int displayPosition = position + 1;
			
			// Empty slots are shown disabled with the rename icon hidden and placeholder text,
			// while the handle's enabled state still tracks getActionEnabled so the slot stays
			// draggable.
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
				// Filled slots enable every control only while getActionEnabled is true.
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
			
			// The handle is hidden when the list holds only one row.
			if (getItemCount() == 1) {
				ivScrollBar.setVisibility(View.INVISIBLE);
			} else {
				ivScrollBar.setVisibility(View.VISIBLE);
			}
			
			tvNumber.setText(displayPosition + "");
			// Each control's tag is the zero-based index, which the listeners turn back into an
			// int.
			tvNumber.setTag(position);
			ivDelete.setTag(position);
			tvDeviceName.setTag(position);
			ivEditName.setTag(position);
			ivScrollBar.setTag(position);
		}
	}
	
	private LayoutInflater inflater = null;
	/**
	 * Needed by bind to read the empty-slot string resource.
	 */
	private Context context = null;
	private SenaNeoData data = null;
	private OnStartDragListener onStartDragListener = null;
	
	/**
	 * Replaces the working array with new element objects, each filled from items by copyWith, so
	 * the edit array never holds the caller's own elements.
	 */
	public SenaNeoArrayAdapterSMAIPairingListEdit(Context context, SenaNeoSMAIBluetoothIntercomPairedDevice[] items, OnStartDragListener listener) {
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
		// Exchanges the contents of the two slots via a temporary copy rather than swapping
		// references. For 0 to 1: temp gets slot 0, slot 0 gets slot 1, slot 1 gets temp. Returns
		// true to accept the move.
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
		// Rebinds all rows after the drop so their numbers and tags match the new order.
		for (int i = 0; i < getItemCount(); i++) {
			notifyItemChanged(i);
		}
		// Pushes list 2 only if the product type is 1, the list-2 device count is positive and
		// isEmptyBTParingDevices2 is false; otherwise the first list is pushed.
		if(data.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1 && data.getBluetoothIntercomDevices2Count() > 0 && !data.isEmptyBTParingDevices2()) {
			data.setBTPairingList2();
		} else data.setBTPairingList();
	}

	@NonNull
	@Override
	public ParingListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Passes parent with attachToRoot false; RecyclerView adds the view itself.
		View v = inflater.inflate(R.layout.row_bluetooth_intercom_edit, parent, false);
		ParingListViewHolder vh = new ParingListViewHolder(v);
		
		return vh;
	}

	@Override
	public void onBindViewHolder(@NonNull ParingListViewHolder holder, int position) {
		holder.bind(data.smaiData.bluetoothIntercomPairedDevicesEdit[position], position);
		holder.ivDelete.setOnClickListener(deleteButtonClickListener);
		holder.ivEditName.setOnClickListener(editNameButtonClickListener);
		// Each bind installs a fresh touch listener that always returns true, so no touch on the
		// handle passes further.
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
		// Refreshes the data field each call; a null working array yields zero.
		data = SenaNeoData.getData();
		if (data.smaiData.bluetoothIntercomPairedDevicesEdit == null) return 0;
		return data.smaiData.bluetoothIntercomPairedDevicesEdit.length;
	}
	
	/**
	 * @brief 이미지를 삭제할 때 실행되는 이벤트 리스너
	 * @details Paring 정보를 삭제하고 목록을 다시 출력한다.
	 */
	private View.OnClickListener deleteButtonClickListener = new View.OnClickListener() {
		// Returns early while actions are disabled or if the tagged index is out of bounds.
		public void onClick(View v) {
			SenaNeoData data = SenaNeoData.getData();
			if (!data.getActionEnabled()) return;
			
			int position = Integer.parseInt(v.getTag().toString());
			if (position <= -1 || position >= getItemCount()) return;
			
			// The slot is initialized first, then the list is pushed, and notifyDataSetChanged
			// rebinds every row.
			data.smaiData.bluetoothIntercomPairedDevicesEdit[position].initialize();
			if(data.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1	&& data.getBluetoothIntercomDevices2Count() > 0
				&& !data.isEmptyBTParingDevices2()) {
				data.setBTPairingList2();
			} else data.setBTPairingList();
			notifyDataSetChanged();
		}
	};
	
	/**
	 * @brief 이미지를 편집할 때 실행되는 이벤트 리스너
	 * @details Tag를 활용하여 Device 정보를 복사하고 Fragment에 편집을 요청한다.
	 */
	private View.OnClickListener editNameButtonClickListener = new View.OnClickListener() {
		// Skipped while actions are disabled or for an out-of-range tag; otherwise the slot is
		// copied into data.bluetoothDeviceEdits and the fragment handler receives code 6 with a
		// null payload.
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
	 * @brief SenaNeoArrayAdapterSMAIPairingListEdit deallocation
	 * @details inflater, context 값 해제
	 */
	private void free() {
		// Clears the inflater and context; finalize calls this.
		inflater = null;
		context = null;
	}

	@Override
	protected void finalize() throws Throwable {
		free();
		super.finalize();
	}
}
