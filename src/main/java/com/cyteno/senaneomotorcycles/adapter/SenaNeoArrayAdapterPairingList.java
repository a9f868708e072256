/*
 * Lists paired intercom devices, each with a numbered badge that shows the slot chosen for it. The
 * slot is read from indexPairedDevicesNew (-1 means none) and shown 1-based. Tapping a badge calls
 * setIndex with the lowest free slot from getIndex, then asks SenaNeoHandler to update the
 * fragment so every badge rebinds. Rows come from the list given to the constructor, but setIndex
 * and getIndex work on data.smaiData.pairedDeviceEdits by the same position. The two lists
 * therefore have to be in the same order. Only slots 0 to 2 are handed out.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoSMAIBluetoothIntercomPairedDeviceEdit;
import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * SenaNeoArrayAdapter for paring list
 *
 * @file SenaNeoArrayAdapterPairingList.java
 */
public class SenaNeoArrayAdapterPairingList extends RecyclerView.Adapter<SenaNeoArrayAdapterPairingList.ParingListViewHolder> {
    private LayoutInflater inflater = null;
    private ArrayList<SenaNeoSMAIBluetoothIntercomPairedDeviceEdit> arrayList = null;
    private Context context = null;

    public SenaNeoArrayAdapterPairingList(Context context, ArrayList<SenaNeoSMAIBluetoothIntercomPairedDeviceEdit> arrayList) {
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ParingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.row_bluetooth_intercom_add, parent, false);
        return new ParingListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ParingListViewHolder viewHolder, final int position) {
        // The row's device object comes from the adapter's own list, while taps act on the shared
        // list at the same position.
        viewHolder.bind(arrayList.get(position), position);
    }

    @Override
    public int getItemCount() {
        if (arrayList == null) {
            return 0;
        } else {
            return arrayList.size();
        }
    }

    public class ParingListViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContent;
        TextView tvName;
        RelativeLayout rlNumber;
        TextView tvNumber;
        LinearLayout llDivider;

        public ParingListViewHolder(View view) {
            super(view);
            llContent = (LinearLayout) view.findViewById(R.id.ll_row_bluetooth_intercom_add_content);
            tvName = (TextView) view.findViewById(R.id.tv_row_bluetooth_intercom_add_device_name);
            rlNumber = (RelativeLayout) view.findViewById(R.id.rl_row_bluetooth_intercom_add_num_check);
            tvNumber = (TextView) view.findViewById(R.id.tv_row_bluetooth_intercom_add_num_check);
            llDivider = (LinearLayout) view.findViewById(R.id.ll_row_bluetooth_intercom_add_divider);
        }

        SenaNeoData data = SenaNeoData.getData();

        public void bind(SenaNeoSMAIBluetoothIntercomPairedDeviceEdit pairedDeviceEdit, final int position) {
            if (position >= getItemCount() - 1) {
                // INVISIBLE rather than GONE keeps the divider's space on the last row.
                llDivider.setVisibility(View.INVISIBLE);
            } else {
                llDivider.setVisibility(View.VISIBLE);
            }

            // Three badge states: a device with a slot shows its number (slot 0 shows "1"); a
            // device without a slot stays tappable while getIndex finds a free slot; once all
            // three slots are taken, the badges of devices without a slot are disabled.
            if (pairedDeviceEdit.indexPairedDevicesNew != -1) {
                tvNumber.setText("" + (pairedDeviceEdit.indexPairedDevicesNew + 1));
                rlNumber.setSelected(true);
                rlNumber.setEnabled(data.getActionEnabled());
            } else if (getIndex() > -1) {
                tvNumber.setText("");
                rlNumber.setSelected(false);
                rlNumber.setEnabled(data.getActionEnabled());
            } else {
                tvNumber.setText("");
                rlNumber.setSelected(false);
                rlNumber.setEnabled(false);
            }

            llContent.setTag(position);
            rlNumber.setTag(position);
            rlNumber.setOnClickListener(buttonClickListener);

            tvName.setTag(position);
            tvName.setText(data.getBluetoothDeviceName(pairedDeviceEdit));
        }
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!SenaNeoData.getData().getActionEnabled()) {
                return;
            }
            // Position comes back from the Integer tag set in bind, and the bounds check keeps
            // stale tags from indexing past the list.
            final int position = Integer.parseInt(v.getTag().toString());
            if (position > -1 && position < getItemCount()) {
                // The free slot is looked up at tap time, so it reflects every earlier assignment.
                setIndex(position, getIndex());
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
            }
        }
    };

    // Toggles the slot of a paired device: releases its slot and shifts the later ones down,
    // or assigns the given free slot to it.
    private void setIndex(final int position, final int indexPairedDevicesNew) {
        SenaNeoData data = SenaNeoData.getData();
        SenaNeoSMAIBluetoothIntercomPairedDeviceEdit pairedDeviceEdit = data.smaiData.pairedDeviceEdits.get(position);
        if (indexPairedDevicesNew <= -1 && pairedDeviceEdit.indexPairedDevicesNew == -1) {
            return;
        }
        // Releasing a slot moves every higher slot down by one so the slots stay contiguous; for
        // example, with slots 0, 1 and 2, releasing slot 1 turns 2 into 1.
        if (pairedDeviceEdit.indexPairedDevicesNew != -1) {
            for (int i = 0; i < data.smaiData.pairedDeviceEdits.size(); i++) {
                if (data.smaiData.pairedDeviceEdits.get(i).indexPairedDevicesNew > pairedDeviceEdit.indexPairedDevicesNew) {
                    data.smaiData.pairedDeviceEdits.get(i).indexPairedDevicesNew--;
                }
            }
            pairedDeviceEdit.indexPairedDevicesNew = -1;
        } else {
            // Any device already holding the target slot loses it first, so no two devices share a
            // slot.
            for (int i = 0; i < data.smaiData.pairedDeviceEdits.size(); i++) {
                if (data.smaiData.pairedDeviceEdits.get(i).indexPairedDevicesNew == indexPairedDevicesNew) {
                    data.smaiData.pairedDeviceEdits.get(i).indexPairedDevicesNew = -1;
                }
            }
            pairedDeviceEdit.indexPairedDevicesNew = indexPairedDevicesNew;
        }
    }

    // Returns the lowest unused slot from 0 to 2, or -1 when all are taken.
    private int getIndex() {
        SenaNeoData data = SenaNeoData.getData();
        ArrayList<Integer> arrayListCompare = new ArrayList<>();
        ArrayList<Integer> arrayListResult = new ArrayList<>();
        int maxValue = 2, minValue = 0;

        for (int i = 0; i < data.smaiData.pairedDeviceEdits.size(); i++) {
            arrayListCompare.add(data.smaiData.pairedDeviceEdits.get(i).indexPairedDevicesNew);
        }
        TreeSet<Integer> set = new TreeSet<>(arrayListCompare);
        arrayListResult = new ArrayList<Integer>(set);
        for (int index = minValue; index <= maxValue; index++) {
            if (!arrayListResult.contains(index)) {
                return index;
            }
        }
        return -1;
    }

    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    /**
     * Drops the inflater and context references.
     */
    private void free() {
        inflater = null;
        context = null;
    }

}
