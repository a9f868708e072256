/*
 * Shows the recent pairing list from the shared SenaNeoData: one row per entry, with name and
 * date. Each row's number is worked out by matching the entry's address against the current
 * intercom pairing slots; a matching row shows the 1-based slot number, and any other row shows
 * "-". Tapping a row copies that entry into the data's bluetoothDeviceEdits and sends message 7 to
 * the recent-pairing-list fragment, provided actions are enabled.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuRecentPairingList;
import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;

public class SenaNeoListAdapterRecentPairingList extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;

    public SenaNeoListAdapterRecentPairingList(Context context){
        data = SenaNeoData.getData();

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called and needs no null check of its
        // own.
        if (null != data.recentPairingList) {
            return data.recentPairingList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Rows are read straight from recentPairingList by position; no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Inflates a new row every time; convertView is not reused.
        View v = inflater.inflate(R.layout.row_recent_pairing_list, null);
        LinearLayout devInfo = (LinearLayout) v.findViewById(R.id.ll_row_recent_pairing_list_content);
        TextView deviceNum = (TextView) v.findViewById(R.id.tv_row_recent_pairing_list_device_num);
        TextView deviceName = (TextView) v.findViewById(R.id.tv_row_recent_pairing_list_device_name);
        TextView deviceDate = (TextView) v.findViewById(R.id.tv_row_recent_pairing_list_device_date);
        // The whole row is tagged with its position so editNameClickListener can find the entry
        // again.
        v.setTag(position);
        v.setOnClickListener(editNameClickListener);

        // Resolves this entry's pairing slot, or -1 when its address is in none of the slots.
        int bluetoothIntercomNum = getNumber(data.recentPairingList.get(position).deviceBDAddress);
        if (bluetoothIntercomNum == -1) {
            deviceNum.setText("-");
            deviceNum.setTextColor(data.getContext().getResources().getColor(R.color.text_sub, null));
        } else {
            // The pre-increment turns the 0-based slot into the shown number, e.g. slot 0 shows
            // "1".
            deviceNum.setText(new String("" + ++bluetoothIntercomNum));
            deviceNum.setTextColor(data.getContext().getResources().getColor(R.color.text_point, null));
        }

        deviceName.setText(data.getBluetoothDeviceNameOnRecentList(data.recentPairingList.get(position)));
        deviceDate.setText(data.recentPairingList.get(position).date);

        return v;
    }

    @Override
    protected void finalize() throws Throwable {
        free();

        super.finalize();
    }

    // =============================================================================================
    // Private Method
    //==============================================================================================
    private int getNumber(String deviceBDAddress) {
        SenaNeoData data = SenaNeoData.getData();
        ArrayList<String> devices = new ArrayList<String>();
        for (int i = 0; i < data.getBluetoothIntercomDevicesCount(); i++) {
            devices.add(data.getBluetoothIntercom(i).deviceBDAddress);
        }

        for (int i = 0; i < data.getBluetoothIntercomDevicesCount(); i++) {
            if (devices.get(i).equalsIgnoreCase(deviceBDAddress)) {
                return i;
            }
        }

        return -1;
    }

    private void free() {
        // Clears the view-related references; the data field is left as it is.
        inflater = null;
        context = null;
    }

    // =============================================================================================
    // Click Listener
    //==============================================================================================
    private View.OnClickListener editNameClickListener = new View.OnClickListener() {
        // Rechecks the position against the live list, which may have shrunk since the row was
        // drawn; an out-of-range tag is ignored.
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false) return;

            int position = Integer.parseInt(v.getTag().toString());
            if ((position > -1) && (position < data.recentPairingList.size())) {
                // The fragment handles message 7 after the entry has been copied into the edit
                // holder, so it reads the tapped device.
                data.bluetoothDeviceEdits.copyWith(data.recentPairingList.get(position));
                FragmentHomeMenuRecentPairingList.getFragment().triggerHandler(7, null);
            }
        }
    };
}
