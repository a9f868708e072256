/*
 * Shows scanned access points in a list, one row per entry, with the SSID and a lock icon for
 * encrypted networks. A row is hidden when an earlier entry has the same SSID, so each name
 * appears once while the list still keeps every entry. Tapping a row reads its index from the row
 * tag and stores it in the shared data as the selected access point. It then either opens a
 * password popup or asks the wifi accessory fragment to connect. The adapter keeps a reference to
 * the caller's list, not a copy, so changes to that list appear once the adapter is notified.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoAP;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;
import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;

public class SenaNeoArrayAdapterWAScannedAPs extends ArrayAdapter<SenaNeoAP> {
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;
    private ArrayList<SenaNeoAP> arrayList = null;
    private Context context = null;

    public SenaNeoArrayAdapterWAScannedAPs(Context context, int textViewResourceId, ArrayList<SenaNeoAP> arrayList) {
        super(context, textViewResourceId, arrayList);
        this.arrayList = arrayList;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Taps are ignored unless actions are enabled, the app is in wifi accessory mode and the
     * fragment instance exists.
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

            // The tag is the Integer position set in getView, and its string form is parsed back
            // to an int.
            int position = Integer.parseInt(v.getTag().toString());
            // Rejects a position outside the current list, for example a tag of 5 when only 3
            // access points remain.
            if (position > -1 && position < arrayList.size()) {
                SenaNeoAP ap = getItem(position);
                // The index is stored before branching, so it is set whether the password popup or
                // the direct connect follows.
                data.apIndexSelected = position;
                // Encrypted networks need a password first, so popup code 16 is shown instead of
                // connecting. Open networks connect at once.
                if (ap.encryption) {
                    // 비밀 번호 요구
                    data.showPopup(16, null);
                } else {
                    fragmentMainWifiAccessory.connectAp();
                }
            }
        }
    };

    /**
     * Returns false when any earlier entry has the same SSID, so only the first occurrence of a
     * name is shown. For SSIDs [A, B, A] the results are true, true, false. The loop scans
     * backward from position - 1 down to 0, so its cost grows with the position.
     */
    public boolean isVisible(int position) {
        if (position == 0) {
            return true;
        }

        for (int i = position - 1; i >= 0; i--) {
            if (arrayList.get(i).ssid.equals(arrayList.get(position).ssid)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getCount() {
        return (arrayList == null) ? 0 : arrayList.size();
    }

    @Override
    public SenaNeoAP getItem(int position) {
        SenaNeoAP ap = null;
        // A position at or past the size gives null, and getView turns that into a hidden row.
        if (arrayList != null && position < arrayList.size()) {
            ap = arrayList.get(position);
        }
        return ap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its child views are cached in a ViewHolder stored as the row's
        // tag. A recycled row gets its holder back from that tag. The viewHolder field ends up
        // pointing at the row bound most recently.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.row_wifi_ap, null);

            viewHolder.llWAScannedAP = convertView.findViewById(R.id.ll_row_wifi_ap);
            viewHolder.tvWAScannedAP = convertView.findViewById(R.id.tv_row_wifi_ap_name);
            viewHolder.llWAScannedAPDivider = convertView.findViewById(R.id.ll_row_wifi_ap_divider);
            viewHolder.ivWAScannedAP = convertView.findViewById(R.id.iv_row_wifi_ap);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SenaNeoAP senaNeoAP = getItem(position);
        // A missing entry collapses the whole row with GONE. VISIBLE is set again on the other
        // path because a recycled row may have been hidden earlier.
        if (senaNeoAP == null) {
            convertView.setVisibility(View.GONE);
            return convertView;
        } else {
            convertView.setVisibility(View.VISIBLE);
        }

        viewHolder.tvWAScannedAP.setText(senaNeoAP.ssid);
        // INVISIBLE, unlike GONE, still reserves the icon's space in the layout.
        if (senaNeoAP.encryption) {
            viewHolder.ivWAScannedAP.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivWAScannedAP.setVisibility(View.INVISIBLE);
        }
        // The position tag is rewritten on every bind because recycled rows move between
        // positions, and the click listener reads it back.
        viewHolder.llWAScannedAP.setTag(position);
        viewHolder.llWAScannedAP.setOnClickListener(buttonClickListener);
        viewHolder.llWAScannedAP.setFocusable(false);

        // For a duplicate SSID, the row content and its divider are set to GONE, while the outer
        // row view itself stays VISIBLE.
        if (isVisible(position)) {
            viewHolder.llWAScannedAP.setVisibility(View.VISIBLE);
            viewHolder.llWAScannedAPDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llWAScannedAP.setVisibility(View.GONE);
            viewHolder.llWAScannedAPDivider.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public LinearLayout llWAScannedAP = null;
        public TextView tvWAScannedAP = null;
        public LinearLayout llWAScannedAPDivider = null;
        public ImageView ivWAScannedAP = null;
    }

    /**
     * Clears the adapter's references through free before the superclass finalizer runs.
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
