/*
 * Lists connected wifi accessory entries, each with an SSID, a status text and a status icon. Each
 * row gets one of two tap handlers, depending on whether its entry is found in the shared data's
 * waWifiModes. A found entry shows as connected, and a tap maps it to its index in waWifiModes. It
 * then connects through the entry's device when connectionType is 1, or otherwise sets the target
 * SSID, shows the progress bar and pings. An entry that is not found shows as disconnected, and a
 * tap stores its row position, clears waWifiModes and asks the fragment to move to AP mode first.
 * Rows come from a private copy that refreshAdapter replaces.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.cyteno.neo.data.SenaNeoConnectedWAWifiMode;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;
import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;

public class SenaNeoArrayAdapterWAScannedWAs2 extends ArrayAdapter<SenaNeoConnectedWAWifiMode> {
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;
    private ArrayList<SenaNeoConnectedWAWifiMode> arrayList = null;
    private Context context = null;

    public SenaNeoArrayAdapterWAScannedWAs2(Context context, int textViewResourceId, ArrayList<SenaNeoConnectedWAWifiMode> arrayList) {
        super(context, textViewResourceId, arrayList);
        // Rows are read from this copy through the overridden getCount and getItem, not from the
        // list given to the superclass.
        this.arrayList = new ArrayList<>();
        this.arrayList.addAll(arrayList);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Handles taps on rows whose entry was found in waWifiModes when the row was bound.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            FragmentMainWifiAccessory fragmentMainWifiAccessory = FragmentMainWifiAccessory.getFragment();

            if (!data.getActionEnabled())
                return;

            if (data.getMode() != SenaNeoData.MODE_WIFI_ACCESSORY)
                return;

            if (fragmentMainWifiAccessory == null)
                return;

            // Reads back the Integer position that getView stored as the row's tag.
            int position = Integer.parseInt(v.getTag().toString());
            if (position > -1 && position < arrayList.size()) {
                SenaNeoConnectedWAWifiMode senaNeoConnectedWAWifiMode = getItem(position);
                data.waWifiModeDashboardFromWhere = 2;
                // The index comes from looking the entry up in waWifiModes, so this adapter's
                // order need not match that list. A negative result fails the check below.
                data.waWifiModeSelectedIndex = senaNeoConnectedWAWifiMode.getIndexOnWAWifiModes(data.waWifiModes);

                if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModes.size() > data.waWifiModeSelectedIndex && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
                    data.bleServiceScan.startConnect(data.waWifiModes.get(data.waWifiModeSelectedIndex).device);
                } else {
                    // If the index is out of range, get throws and the target becomes null. The
                    // progress bar and ping still follow.
                    try {
                        data.waWifiModeTarget = data.waWifiModes.get(data.waWifiModeSelectedIndex).ssid;
                    } catch (Exception e) {
                        data.waWifiModeTarget = null;
                    }

                    fragmentMainWifiAccessory.setWAPacketRetriedCount();
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                    // Only a ping follows here. This path starts no request task.
                    fragmentMainWifiAccessory.doPing(15);
                }
            }
        }
    };

    /**
     * Handles taps on rows whose entry was not found in waWifiModes when the row was bound.
     */
    private View.OnClickListener buttonClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            FragmentMainWifiAccessory fragmentMainWifiAccessory = FragmentMainWifiAccessory.getFragment();

            if (!data.getActionEnabled())
                return;

            if (data.getMode() != SenaNeoData.MODE_WIFI_ACCESSORY)
                return;

            if (fragmentMainWifiAccessory == null)
                return;

            int position = Integer.parseInt(v.getTag().toString());
            // Stores the row index in this adapter, not an index into waWifiModes, which is
            // emptied on the next step.
            data.waWifiModeSelectedExpected = position;

            // Once waWifiModes is cleared, each later bind finds no entry, so every row shows as
            // disconnected until that list is filled again.
            SenaNeoData.getData().waWifiModes.clear();

            fragmentMainWifiAccessory.moveToApModeFirst(true);

        }
    };

    @Override
    public int getCount() {
        if (arrayList == null) {
            return 0;
        } else {
            return arrayList.size();
        }
    }

    @Override
    public SenaNeoConnectedWAWifiMode getItem(int position) {
        // There is no range check, so the position must be below getCount or ArrayList.get throws.
        if (arrayList == null) {
            return null;
        } else {
            return arrayList.get(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its five views are cached in a tagged ViewHolder. A recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_wifi_device_2, null);

            viewHolder.llWAScannedWA = convertView.findViewById(R.id.ll_row_wifi_device);
            viewHolder.tvWAScannedWA = convertView.findViewById(R.id.tv_row_wifi_device_name);
            viewHolder.tvWAScannedStatus = convertView.findViewById(R.id.tv_row_wifi_status);
            viewHolder.ivWAScannedStatus = convertView.findViewById(R.id.iv_row_wifi_status);
            viewHolder.llWAScannedWADivider = convertView.findViewById(R.id.ll_row_wifi_device_divider);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SenaNeoConnectedWAWifiMode senaNeoConnectedWAWifiMode = getItem(position);
        viewHolder.tvWAScannedWA.setText(senaNeoConnectedWAWifiMode.ssid);

        // The position is re-tagged on every bind so either listener reads the row's current
        // index.
        viewHolder.llWAScannedWA.setTag(position);
        // Logs the SSID and IP address at error level each time a row is bound.
        Log.e("zo", "Scanned Device : " + senaNeoConnectedWAWifiMode.ssid + " / " + senaNeoConnectedWAWifiMode.ipAddress);
        // The listener, status text and icon are all set in both branches, because a recycled row
        // may have shown the other state before.
        if (senaNeoConnectedWAWifiMode.isExistWAWifiModes(SenaNeoData.getData().waWifiModes)) {
            viewHolder.llWAScannedWA.setOnClickListener(buttonClickListener);
            // Status strings and drawables are loaded through the context field, which must still
            // be set when a row is bound.
            viewHolder.tvWAScannedStatus.setText(context.getResources().getString(R.string.main_wa_connect_status_connected));
            viewHolder.ivWAScannedStatus.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.img_wifi_status_connected, null));
        } else {
            viewHolder.llWAScannedWA.setOnClickListener(buttonClickListener2);
            viewHolder.tvWAScannedStatus.setText(context.getResources().getString(R.string.main_wa_connect_status_disconnected));
            viewHolder.ivWAScannedStatus.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.img_wifi_status_disconnected, null));
        }

        viewHolder.llWAScannedWA.setFocusable(false);

        return convertView;
    }


    /**
     * Caches the row's name, status text, status icon, container and divider views.
     */
    class ViewHolder {
        public ConstraintLayout llWAScannedWA = null;
        public TextView tvWAScannedWA = null;
        public TextView tvWAScannedStatus = null;
        public ImageView ivWAScannedStatus = null;
        public LinearLayout llWAScannedWADivider = null;
    }

    /**
     * Replaces the copy's contents in place and calls notifyDataSetChanged, so each visible row is
     * bound again and its connected state is checked anew.
     */
    public void refreshAdapter(ArrayList<SenaNeoConnectedWAWifiMode> arrayList) {
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
        this.notifyDataSetChanged();
    }

    /**
     * Releases the adapter's references through free before the superclass finalizer runs.
     */
    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    private void free() {
        viewHolder = null;
        inflater = null;
        arrayList = null;
        context = null;
    }
}
