/*
 * Backs a reorderable and deletable RecyclerView of connected wifi accessory entries. The list
 * being edited is stored in the shared data as connectedWifiModesEdit, not in the adapter. The
 * constructor replaces that shared list with a copy of the given entries. Touching a row's
 * scroll-bar handle starts a drag through the OnStartDragListener. Moves swap entries in the
 * shared list, and deletes remove the entry at the row's tagged index. After a finished move or a
 * delete, rows are rebound so the 1-based numbers stay contiguous, and the fragment is told to
 * move to its scan-edit state.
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

import com.cyteno.neo.data.SenaNeoConnectedWAWifiMode;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;
import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;
import java.util.Collections;

public class SenaNeoArrayAdapterWAScannedWAs2Edit extends RecyclerView.Adapter<SenaNeoArrayAdapterWAScannedWAs2Edit.ParingListViewHolder> implements SenaNeoItemTouchHelper.OnItemMoveListener {
    private LayoutInflater inflater = null;
    private Context context = null;
    private OnStartDragListener onStartDragListener;
    private SenaNeoData data = null;

    /**
     * Creating the adapter replaces any earlier connectedWifiModesEdit, so edits held in the
     * previous list are discarded.
     */
    public SenaNeoArrayAdapterWAScannedWAs2Edit(Context context, ArrayList<SenaNeoConnectedWAWifiMode> arrayList, OnStartDragListener listener) {
        data = SenaNeoData.getData();
        data.connectedWifiModesEdit = new ArrayList<>();
        data.connectedWifiModesEdit.addAll(arrayList);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.onStartDragListener = listener;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in the shared list. For [A, B, C], a move from 0 to 1 gives [B, A,
        // C].
        Collections.swap(data.connectedWifiModesEdit, fromPosition, toPosition);
        // notifyItemMoved only moves the views, so the numbers and tags of the moved rows stay
        // stale until onItemMoved rebinds them.
        this.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemMoved() {
        // Rebinds every row so the displayed numbers and position tags match the new order.
        for (int i = 0; i < getItemCount(); i++)
            notifyItemChanged(i);
        FragmentMainWifiAccessory fragmentMainWifiAccessory = FragmentMainWifiAccessory.getFragment();
        if (fragmentMainWifiAccessory != null)
            fragmentMainWifiAccessory.moveToScanEdit();
    }

    @NonNull
    @Override
    public ParingListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies its layout params while leaving
        // RecyclerView to attach the view.
        View view = inflater.inflate(R.layout.row_bluetooth_intercom_edit, parent, false);
        return new ParingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ParingListViewHolder holder, int position) {
        // One shared delete listener serves all rows and reads the index from the tag that bind
        // sets.
        holder.bind(data.connectedWifiModesEdit.get(position), position);
        holder.ivDelete.setOnClickListener(deleteButtonClickListener);
        // A new touch listener is set on each bind. ACTION_DOWN on the handle starts the drag at
        // once, and returning true consumes every touch event on the handle.
        holder.ivScrollBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onStartDragListener.onStartDrag(holder);
                }
                return true;
            }
        });
    }

    private View.OnClickListener deleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();

            if (!data.getActionEnabled())
                return;

            int position = Integer.parseInt(v.getTag().toString());
            // Removing an entry shifts the ones after it, so notifyDataSetChanged renumbers them.
            // Deleting index 1 of [A, B, C] turns C's number from 3 into 2.
            if (position > -1 && position < getItemCount()) {
                //Delete
                data.connectedWifiModesEdit.remove(position);
                FragmentMainWifiAccessory fragmentMainWifiAccessory = FragmentMainWifiAccessory.getFragment();
                if (fragmentMainWifiAccessory != null)
                    fragmentMainWifiAccessory.moveToScanEdit();

                // Update RecyclerView
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public int getItemCount() {
        // Reads the shared list on each call. A null list counts as empty.
        data = SenaNeoData.getData();
        if (data.connectedWifiModesEdit == null)
            return 0;
        else
            return data.connectedWifiModesEdit.size();
    }

    /**
     * Implemented by the host so a touch on a row's handle can begin a drag of that row.
     */
    public interface OnStartDragListener {
        void onStartDrag(ParingListViewHolder holder);
    }

    /**
     * Inner, non-static class, so getItemCount in bind refers to the enclosing adapter.
     */
    public class ParingListViewHolder extends RecyclerView.ViewHolder {
        SenaNeoData data = SenaNeoData.getData();
        LinearLayout llEdit;
        TextView tvNumber;
        ImageView ivDelete;
        TextView tvDeviceName;
        ImageView ivEditName;
        ImageView ivScrollBar;

        public ParingListViewHolder(@NonNull View itemView) {
            super(itemView);

            llEdit = itemView.findViewById(R.id.ll_row_bluetooth_intercom_edit);
            tvNumber = itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_number);
            ivDelete = itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_delete);
            tvDeviceName = itemView.findViewById(R.id.tv_row_bluetooth_intercom_edit_device_name);
            ivEditName = itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_edit_name);
            ivScrollBar = itemView.findViewById(R.id.iv_row_bluetooth_intercom_edit_scroll_bar);
        }

        public void bind(SenaNeoConnectedWAWifiMode senaNeoConnectedWAWifiMode, int position) {
            // Converts the position to a 1-based display number, while the list lookup and the
            // tags use position - 1. Row 0 shows "1" and is tagged 0.
            position += 1;

            // Enabled states follow getActionEnabled at bind time and change only when the row is
            // bound again.
            llEdit.setEnabled(data.getActionEnabled());
            tvNumber.setEnabled(data.getActionEnabled());
            ivDelete.setEnabled(data.getActionEnabled());
            ivDelete.setVisibility(View.VISIBLE);
            tvDeviceName.setEnabled(data.getActionEnabled());
            ivEditName.setVisibility(View.INVISIBLE);
            ivScrollBar.setEnabled(data.getActionEnabled());

            String deviceName = data.connectedWifiModesEdit.get(position - 1).ssid;
            tvDeviceName.setText(deviceName);

            // With only one entry there is nothing to reorder, so the drag handle is hidden.
            if (getItemCount() == 1) {
                ivScrollBar.setVisibility(View.INVISIBLE);
            } else {
                ivScrollBar.setVisibility(View.VISIBLE);
            }
            tvNumber.setText((position) + "");
            // These tags hold the zero-based index that the delete listener reads.
            tvNumber.setTag(position - 1);
            ivDelete.setTag(position - 1);
            tvDeviceName.setTag(position - 1);
            ivScrollBar.setTag(position - 1);
        }
    }

    /**
     * Releases the inflater and context through free before the superclass finalizer runs.
     */
    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    private void free() {
        inflater = null;
        context = null;
    }
}
