/*
 * Lists wifi accessory entries by SSID and, when a row is tapped, starts connecting to the entry
 * at the same index in the shared data's waWifiModes. Rows come from the adapter's own copy of the
 * list. The constructor fills that copy and refreshAdapter replaces it, so changes to the caller's
 * list are not shown until refreshAdapter runs. A tap on an entry whose connectionType is 1 hands
 * its device to data.bleServiceScan.startConnect. Any other tap records the target SSID, shows the
 * progress bar, runs a request of type 106 and starts a ping.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.data.SenaNeoWAWifiMode;
import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;
import com.cyteno.senaneomotorcycles.R;

import java.net.URL;
import java.util.ArrayList;

public class SenaNeoArrayAdapterWAScannedWAs extends ArrayAdapter<SenaNeoWAWifiMode> {
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;
    private ArrayList<SenaNeoWAWifiMode> arrayList = null;
    private Context context = null;

    public SenaNeoArrayAdapterWAScannedWAs(Context context, int textViewResourceId, ArrayList<SenaNeoWAWifiMode> arrayList) {
        super(context, textViewResourceId, arrayList);
        // The superclass still receives the caller's list, but getCount and getItem are overridden
        // so rows are read from this copy.
        this.arrayList = new ArrayList<>();
        this.arrayList.addAll(arrayList);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The same guards as the other adapters: actions must be enabled, the mode must be
            // wifi accessory, and the fragment must exist.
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
                SenaNeoWAWifiMode senaNeoWAWifiMode = getItem(position);
                // Records 2 as the origin value before the selected index is set.
                data.waWifiModeDashboardFromWhere = 2;
                // The row position is used directly as an index into data.waWifiModes, so this
                // adapter's rows must be in the same order as that list.
                data.waWifiModeSelectedIndex = position;

                // The bounds are checked again because the index is applied to waWifiModes, not to
                // this adapter's copy. For example, index 3 with only 2 modes fails the check and
                // falls through to the else branch.
                if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModes.size() > data.waWifiModeSelectedIndex && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
                    data.bleServiceScan.startConnect(data.waWifiModes.get(data.waWifiModeSelectedIndex).device);
                } else {
                    // If the index is out of range for waWifiModes, get throws and the target is
                    // set to null. The progress bar, request and ping below still run.
                    try {
                        data.waWifiModeTarget = data.waWifiModes.get(data.waWifiModeSelectedIndex).ssid;
                    } catch (Exception e) {
                        data.waWifiModeTarget = null;
                    }

                    fragmentMainWifiAccessory.setWAPacketRetriedCount();
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                    // The request task is given type 106 and run with an empty URL array.
                    AsyncTaskWARequest requestHandlerCurrentWAPorts = new AsyncTaskWARequest();
                    requestHandlerCurrentWAPorts.setType(106);
                    requestHandlerCurrentWAPorts.execute(new URL[0]);


                    fragmentMainWifiAccessory.doPing(15);
                }
            }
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

    /**
     * No range check is made here, so the position must be below getCount or ArrayList.get throws.
     */
    @Override
    public SenaNeoWAWifiMode getItem(int position) {
        if (arrayList == null) {
            return null;
        } else {
            return arrayList.get(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are cached in a tagged ViewHolder. A recycled row
        // reuses the holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_wifi_device, null);

            viewHolder.llWAScannedWA = convertView.findViewById(R.id.ll_row_wifi_device);
            viewHolder.tvWAScannedWA = convertView.findViewById(R.id.tv_row_wifi_device_name);
            viewHolder.llWAScannedWADivider = convertView.findViewById(R.id.ll_row_wifi_device_divider);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SenaNeoWAWifiMode senaNeoWAWifiMode = getItem(position);
        viewHolder.tvWAScannedWA.setText(senaNeoWAWifiMode.ssid);

        // The position is re-tagged on every bind so a recycled row reports its current index when
        // tapped.
        viewHolder.llWAScannedWA.setTag(position);
        viewHolder.llWAScannedWA.setOnClickListener(buttonClickListener);
        viewHolder.llWAScannedWA.setFocusable(false);

        return convertView;
    }


    class ViewHolder {
        public LinearLayout llWAScannedWA = null;
        public TextView tvWAScannedWA = null;
        public LinearLayout llWAScannedWADivider = null;
    }

    /**
     * Clears the copy before adding the new entries so no old rows remain. notifyDataSetChanged
     * then makes the list rebind.
     */
    public void refreshAdapter(ArrayList<SenaNeoWAWifiMode> arrayList) {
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
