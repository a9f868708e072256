/*
 * Backs the screen that picks recent devices for the intercom pairing slots, working on three
 * shared lists in SenaNeoData. recentPairingList supplies the rows. recentPairingListAdd holds the
 * slot assignments, with empty entries as free slots. recentPairingListDelete holds the addresses
 * marked for removal. getView replaces marked rows with an empty layout, and shows the others
 * either as assigned, with their slot number, or as unassigned, with a delete icon. Tapping the
 * number box toggles an assignment through setNumber, and tapping delete marks the address. Both
 * then ask the fragment to redraw through updateFragment.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaRecentPairingList;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuRecentPairingListAdd;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoListAdapterRecentPairingListAdd extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;

    public SenaNeoListAdapterRecentPairingListAdd(Context context){
        data = SenaNeoData.getData();

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; marked rows still count, so they keep their place as blank
        // rows.
        if (null != data.recentPairingList) {
            return data.recentPairingList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Rows are built from recentPairingList by position; no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Views are looked up before the delete check; if the row is marked, the empty layout
        // replaces it and these views are simply dropped.
        View v = inflater.inflate(R.layout.row_recent_pairing_list_add, null);
        LinearLayout devInfo = (LinearLayout) v.findViewById(R.id.ll_row_recent_pairing_list_add);
        FrameLayout devNumCheck = (FrameLayout) v.findViewById(R.id.fl_row_recent_pairing_list_add_num_check);
        TextView deviceNum = (TextView) v.findViewById(R.id.tv_row_recent_pairing_list_add_num_check);
        TextView deviceName = (TextView) v.findViewById(R.id.tv_row_recent_pairing_list_add_name);
        TextView deviceDate = (TextView) v.findViewById(R.id.tv_row_recent_pairing_list_add_date);
        ImageView iconDelete = (ImageView) v.findViewById(R.id.iv_row_recent_pairing_list_add_delete);
        // A row is drawn empty when its address is in recentPairingListDelete, compared ignoring
        // case.
        boolean isdelete = isDeleteData(position);

        if (isdelete) {
            v = inflater.inflate(R.layout.row_recent_pairing_list_add_empty, null);
        } else {
            // The slot index here comes from recentPairingListAdd, the pending assignments, not
            // from the device's current slots.
            int bluetoothIntercomNum = getNumber(data.recentPairingList.get(position).deviceBDAddress);

            // Clears any row-level click so only the number box and the delete icon respond.
            v.setOnClickListener(null);
            devNumCheck.setTag(position);
            devNumCheck.setOnClickListener(setNumberButtonClickListener);
            // Unassigned rows are unchecked with a blank number and can be deleted; assigned rows
            // show their 1-based slot and hide the delete icon, so a device must be unassigned
            // before it can be marked.
            if (bluetoothIntercomNum == -1) {
                devNumCheck.setSelected(false);
                deviceNum.setText("");
                iconDelete.setVisibility(View.VISIBLE);
            } else {
                devNumCheck.setSelected(true);
                // The pre-increment turns a 0-based slot index into the shown number.
                deviceNum.setText(new String("" + ++bluetoothIntercomNum));
                iconDelete.setVisibility(View.INVISIBLE);
            }

            deviceName.setText(data.getBluetoothDeviceNameOnRecentList(data.recentPairingList.get(position)));
            deviceDate.setText(data.recentPairingList.get(position).date);

            // The delete icon is tagged and listened to in both cases, even when it is invisible.
            iconDelete.setTag(position);
            iconDelete.setOnClickListener(deleteButtonClickListener);
        }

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

        for (int i = 0; i < data.getBluetoothIntercomDevicesCount(); i++) {
            if (data.recentPairingListAdd.get(i).deviceBDAddress.equalsIgnoreCase(deviceBDAddress)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Linear scan that returns true once any marked address equals this row's address, ignoring
     * case; duplicate marks do no harm.
     */
    private boolean isDeleteData(int index) {
        SenaNeoData data = SenaNeoData.getData();

        for (int i = 0; i < data.recentPairingListDelete.size(); i++) {
            if (data.recentPairingListDelete.get(i).equalsIgnoreCase(data.recentPairingList.get(index).deviceBDAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles an assignment. If the device is in slot k, it is removed and an empty device is
     * appended, so the list size stays the same and later devices move up one slot, e.g. [A,B,C]
     * unassigning A gives [B,C,empty]. Otherwise the device goes into the first empty slot; if
     * there is no empty slot, nothing changes.
     */
    private void setNumber(int index) {
        SenaNeoData data = SenaNeoData.getData();
        SenaRecentPairingList device = data.recentPairingList.get(index);

        int bluetoothIntercomNum = getNumber(device.deviceBDAddress);
        if (bluetoothIntercomNum != -1) {
            data.recentPairingListAdd.remove(bluetoothIntercomNum);
            data.recentPairingListAdd.add(new SenaNeoBluetoothDevice());
        } else {
            for (int i = 0; i < data.recentPairingListAdd.size(); i++) {
                if (data.recentPairingListAdd.get(i).isEmpty()) {
                    // The stored name comes from the database helper for this recent entry.
                    data.recentPairingListAdd.set(i, new SenaNeoBluetoothDevice(device.deviceBDAddress, data.dbHelper.getDeviceName(device)));
                    break;
                }
            }
        }
    }

    private void free() {
        inflater = null;
        context = null;
    }

    // =============================================================================================
    // Click Listener
    //==============================================================================================
    private View.OnClickListener setNumberButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false) return;

            int position = Integer.parseInt(v.getTag().toString());
            // The position is rechecked against the live list before anything changes, so a stale
            // tag does nothing.
            if ((position > -1) && (position < data.recentPairingList.size())) {
                setNumber(position);
                FragmentHomeMenuRecentPairingListAdd.getFragment().updateFragment();
            }
        }
    };

    private View.OnClickListener deleteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false) return;

            int position = Integer.parseInt(v.getTag().toString());
            if ((position > -1) && (position < data.recentPairingList.size())) {
                // Only marks the address; the row turns blank on the next draw, and that blank row
                // has no delete icon to tap again.
                data.recentPairingListDelete.add(data.recentPairingList.get(position).deviceBDAddress);

                FragmentHomeMenuRecentPairingListAdd.getFragment().updateFragment();
            }
        }
    };
}
