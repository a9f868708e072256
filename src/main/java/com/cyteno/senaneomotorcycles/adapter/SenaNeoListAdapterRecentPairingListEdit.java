/*
 * Drives the edit screen of the recent pairing list from the shared SenaNeoData. Each row shows a
 * recent device's name and date. A device found in the current intercom pairing slots also shows
 * its 1-based slot number. Any other device gets a delete icon instead. Tapping that icon deletes
 * the device's record through the data's database helper, then asks the edit fragment to refresh,
 * unless actions are disabled.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuRecentPairingListEdit;
import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;

public class SenaNeoListAdapterRecentPairingListEdit extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;

    public SenaNeoListAdapterRecentPairingListEdit(Context context){
        data = SenaNeoData.getData();

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never reached for it.
        if (null != data.recentPairingList) {
            return data.recentPairingList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Rows are read from recentPairingList by position; no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated each call and convertView is ignored.
        View v = inflater.inflate(R.layout.row_recent_pairing_list_edit, null);
        TextView deviceEditNum = (TextView) v.findViewById(R.id.tv_row_recent_pairing_list_device_edit_num);
        TextView deviceEditName = (TextView) v.findViewById(R.id.tv_row_recent_pairing_list_device_edit_name);
        TextView deviceEditDate = (TextView) v.findViewById(R.id.tv_row_recent_pairing_list_device_edit_date);
        ImageView iconDelete = (ImageView) v.findViewById(R.id.iv_row_recent_pairing_list_device_edit_delete);

        // Clears any row-level click so only the delete icon can act.
        v.setOnClickListener(null);

        // Slot of this address among the current intercom pairings, or -1 when it is in none of
        // them.
        int bluetoothIntercomNum = getNumber(data.recentPairingList.get(position).deviceBDAddress);
        // Only devices outside every slot get a tag and delete listener; paired devices show their
        // number instead, so they cannot be deleted here.
        if (bluetoothIntercomNum == -1) {
            deviceEditNum.setVisibility(View.GONE);
            iconDelete.setVisibility(View.VISIBLE);
            iconDelete.setTag(position);
            iconDelete.setOnClickListener(deleteButtonClickListener);
        } else {
            deviceEditNum.setVisibility(View.VISIBLE);
            iconDelete.setVisibility(View.GONE);
            // The pre-increment turns the 0-based slot into the shown number, e.g. slot 2 shows
            // "3".
            deviceEditNum.setText(new String("" + ++bluetoothIntercomNum));
        }

        deviceEditName.setText(data.getBluetoothDeviceNameOnRecentList(data.recentPairingList.get(position)));
        deviceEditDate.setText(data.recentPairingList.get(position).date);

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
        // Releases the inflater and context; the data reference stays.
        inflater = null;
        context = null;
    }

    // =============================================================================================
    // Click Listener
    //==============================================================================================
    private View.OnClickListener deleteButtonClickListener = new View.OnClickListener() {
        // The tag is the row position set in getView; it is bounds-checked against the live list
        // before anything is deleted, so a stale position does nothing.
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false) return;

            int position = Integer.parseInt(v.getTag().toString());
            if ((position > -1) && (position < data.recentPairingList.size())) {
                // The database record is removed by address, and the fragment is then asked to
                // rebuild the screen.
                data.dbHelper.deleteData(data.recentPairingList.get(position).deviceBDAddress);

                FragmentHomeMenuRecentPairingListEdit.getFragment().updateFragment();
            }
        }
    };
}
