/*
 * Builds the rows of the second intercom pairing list from the shared SenaNeoData singleton, with
 * the same row layout and empty-slot styling as the first pairing list adapter. Counts and device
 * names come from the "2" accessors of the data. Selection uses the same connection checks as the
 * first list, matched by position. Filled rows are always enabled and clickable, and the add
 * footer is always hidden. A tap passes the slot position to the fragment's
 * clickBluetoothIntercom2, unless actions are disabled.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuBluetoothIntercom;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoListAdapterPairingList2 extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Shared data object, read live by getCount and getView so each redraw shows its current
     * state.
     */
    private SenaNeoData data = null;

    public SenaNeoListAdapterPairingList2(Context context){
        data = SenaNeoData.getData();

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Slot count of the second list, empty slots included; they are drawn as grey
        // placeholders.
        return data.getBluetoothIntercomDevices2Count();
    }

    @Override
    public Object getItem(int i) {
        // Callers must not rely on getItem; each row is derived from the data by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int pos = position;

        // A new row is inflated on each call and convertView is ignored, so every field below is
        // set from scratch.
        View v = inflater.inflate(R.layout.row_pairing_list, null);
        LinearLayout pairingListItem = (LinearLayout) v.findViewById(R.id.row_ll_hm_bluetooth_list);
        TextView number = (TextView) v.findViewById(R.id.row_tv_hm_bluetooth_list_num);
        TextView pairingListText = (TextView) v.findViewById(R.id.row_tv_hm_bluetooth_list);
        ImageView call = (ImageView) v.findViewById(R.id.row_iv_hm_bluetooth_list);
        LinearLayout add = (LinearLayout) v.findViewById(R.id.row_ll_hm_bluetooth_list_add);
        TextView addText = (TextView) v.findViewById(R.id.row_tv_hm_bluetooth_list_add);
        // Display numbers are 1-based, so position 0 shows "1".
        number.setText("" + (pos + 1));

        // Empty slots are disabled with no tag or listener; the call icon is INVISIBLE so the row
        // keeps its width.
        if (data.isEmptyBTParingDevice2(pos)) {
            pairingListItem.setSelected(false);
            pairingListItem.setEnabled(false);
            pairingListText.setEnabled(false);
            pairingListText.setText(context.getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
            pairingListText.setTextColor(context.getResources().getColor(R.color.text_sub, null));
            number.setTextColor(context.getResources().getColor(R.color.text_sub, null));
            call.setVisibility(View.INVISIBLE);
        } else {
            // In SMAI mode the data reports pairing per slot; otherwise the row is selected if
            // either connected-intercom entry's pairing-list index equals this position.
            if (data.isSMAIProtocol()) {
                pairingListItem.setSelected(data.isBTIntercomPaired(pos));
            } else {
                pairingListItem.setSelected(((data.atData.bluetoothIntercomConnected[0].indexPairingList == pos) || (data.atData.bluetoothIntercomConnected[1].indexPairingList == pos)));
            }

            // Unlike the first list there is no remote-control check here, so every filled row is
            // enabled.
            pairingListItem.setEnabled(true);
            pairingListText.setEnabled(true);
            call.setVisibility(View.VISIBLE);

            // Reads the selection just set: selected rows get a white number, others the point
            // colour.
            if (pairingListItem.isSelected()) {
                number.setTextColor(context.getResources().getColor(R.color.normal_white, null));
            } else {
                number.setTextColor(context.getResources().getColor(R.color.text_point, null));
            }

            pairingListText.setText(data.getBTParingDevices2Name(pos));
            pairingListText.setTextColor(context.getResources().getColor(R.color.text_main, null));

            // The position tag is what callClickListener parses to find the slot.
            pairingListItem.setTag(pos);
            pairingListItem.setOnClickListener(callClickListener);
        }

        // This list never shows the add footer, whatever the position.
        add.setVisibility(View.GONE);

        return v;
    }

    @Override
    protected void finalize() throws Throwable {
        free();

        super.finalize();
    }

    /**
     * Only the inflater and context are released; the data reference stays.
     */
    private void free() {
        inflater = null;
        context = null;
    }

    // =============================================================================================
    // Click Listener
    //==============================================================================================
    private View.OnClickListener callClickListener = new View.OnClickListener() {
        // Only filled rows carry this listener and an Integer tag, so the parse gives back their
        // position; nothing happens while actions are disabled.
        @Override
        public void onClick(View view) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false) return;

            int pos = Integer.parseInt(view.getTag().toString());
            FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom2(pos);
        }
    };
}
