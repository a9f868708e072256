/*
 * Builds one list row per slot of the first intercom pairing list, reading everything from the
 * shared SenaNeoData singleton captured in the constructor. getView inflates a new row every time
 * and styles it by three checks on that data: whether the slot is empty, whether the device is
 * connected, and whether remote control is supported. Filled rows carry their position as a tag,
 * and callClickListener reads it back to tell the intercom fragment which slot was tapped. The
 * last row also shows the add and recent-pairing-list controls. Every click handler first reads
 * getActionEnabled and does nothing when it is false.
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

public class SenaNeoListAdapterPairingList extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Shared data object, read live on every getCount and getView call, so a redraw of the list
     * always reflects its current state.
     */
    private SenaNeoData data = null;

    public SenaNeoListAdapterPairingList(Context context){
        data = SenaNeoData.getData();

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts every slot, empty ones included; getView draws empty slots as grey placeholders
        // rather than leaving them out.
        return data.getBluetoothIntercomDevicesCount();
    }

    @Override
    public Object getItem(int i) {
        // Rows are built from data by position, so nothing should rely on an item object from this
        // adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int pos = position;

        // A fresh row is inflated on each call and convertView is not reused, so no styling from
        // another position can leak in; with a null parent the root's layout params from the XML
        // are not applied.
        View v = inflater.inflate(R.layout.row_pairing_list, null);
        LinearLayout pairingListItem = (LinearLayout) v.findViewById(R.id.row_ll_hm_bluetooth_list);
        TextView number = (TextView) v.findViewById(R.id.row_tv_hm_bluetooth_list_num);
        TextView pairingListText = (TextView) v.findViewById(R.id.row_tv_hm_bluetooth_list);
        ImageView call = (ImageView) v.findViewById(R.id.row_iv_hm_bluetooth_list);
        LinearLayout add = (LinearLayout) v.findViewById(R.id.row_ll_hm_bluetooth_list_add);
        TextView addText = (TextView) v.findViewById(R.id.row_tv_hm_bluetooth_list_add);
        ImageView recent = (ImageView) v.findViewById(R.id.row_iv_hm_bluetooth_recent_pairing_list);
        // Display numbers are 1-based: position 0 shows "1".
        number.setText("" + (pos + 1));

        // An empty slot is greyed and disabled, and gets no tag or click listener; the call icon
        // is INVISIBLE, not GONE, so it keeps its space and rows stay aligned.
        if (data.isEmptyBTParingDevice(pos)) {
            pairingListItem.setSelected(false);
            pairingListItem.setEnabled(false);
            pairingListText.setEnabled(false);
            pairingListText.setText(context.getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
            pairingListText.setTextColor(context.getResources().getColor(R.color.text_sub, null));
            number.setTextColor(context.getResources().getColor(R.color.text_sub, null));
            call.setVisibility(View.INVISIBLE);
        } else {
            // In SMAI mode the data says directly whether this slot is paired; otherwise the row
            // is selected when either of the two connected-intercom entries points at this slot,
            // e.g. entries 2 and 5 select the rows numbered 3 and 6.
            if (data.isSMAIProtocol()) {
                pairingListItem.setSelected(data.isBTIntercomPaired(pos));
            } else {
                pairingListItem.setSelected(((data.atData.bluetoothIntercomConnected[0].indexPairingList == pos) || (data.atData.bluetoothIntercomConnected[1].indexPairingList == pos)));
            }

            // Without remote control support the row is disabled and its selection is cleared,
            // overriding the result just computed.
            if (!data.isSupportedRemoteControl()) {
                pairingListItem.setEnabled(false);
                pairingListItem.setSelected(false);
                pairingListText.setEnabled(false);
                call.setVisibility(View.INVISIBLE);
            } else {
                pairingListItem.setEnabled(true);
                pairingListText.setEnabled(true);
                call.setVisibility(View.VISIBLE);
            }

            // This must come after both selection steps, because it reads the final selected state
            // to pick the number colour.
            if (pairingListItem.isSelected()) {
                number.setTextColor(context.getResources().getColor(R.color.normal_white, null));
            } else {
                number.setTextColor(context.getResources().getColor(R.color.text_point, null));
            }

            pairingListText.setText(data.getBTParingDevicesName(pos));
            pairingListText.setTextColor(context.getResources().getColor(R.color.text_main, null));

            // callClickListener parses this tag back into the slot index.
            pairingListItem.setTag(pos);
            pairingListItem.setOnClickListener(callClickListener);
        }

        // Only the last row gets the footer controls, e.g. position 2 when getCount is 3; with a
        // count of 0 no row is drawn, so the add control is not shown at all.
        if (position == getCount() - 1) {
            add.setVisibility(View.VISIBLE);
            recent.setVisibility(View.VISIBLE);

            addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reads the singleton again instead of the outer field, so the check uses
                    // the current action flag.
                    SenaNeoData data = SenaNeoData.getData();
                    if (data.getActionEnabled() == false) return;

                    FragmentHomeMenuBluetoothIntercom.getFragment().clickAddPairingList();
                }
            });

            recent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SenaNeoData data = SenaNeoData.getData();
                    if (data.getActionEnabled() == false) return;

                    FragmentHomeMenuBluetoothIntercom.getFragment().moveToRecentPairingList();
                }
            });
        } else {
            add.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    protected void finalize() throws Throwable {
        // Drops the inflater and context references before the normal finalization runs.
        free();

        super.finalize();
    }

    /**
     * Only the view-related references are cleared; the shared data field is kept.
     */
    private void free() {
        inflater = null;
        context = null;
    }

    // =============================================================================================
    // Click Listener
    //==============================================================================================
    private View.OnClickListener callClickListener = new View.OnClickListener() {
        // Only filled rows get this listener, and each of them has an Integer position tag, so
        // parsing its string form gives back that position.
        @Override
        public void onClick(View view) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false) return;

            int pos = Integer.parseInt(view.getTag().toString());
            FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom(pos);
        }
    };

    /**
     * Shows popup 9 with the tapped view's tag as text, after the same action-enabled check.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false) return;

            data.showPopup(9, view.getTag().toString());
        }
    };
}
