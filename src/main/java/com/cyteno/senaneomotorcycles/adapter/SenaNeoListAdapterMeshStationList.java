/*
 * Backs the mesh station slot list, sized by the meshStationDevices array in the SenaNeoData
 * singleton. Each row shows a one-based number and either the station name or an empty-slot
 * placeholder with an add control. Tapping an empty slot, or the footer on the last row, writes
 * the target index into FragmentHomeMenuMeshStation.INDEX_SET_MESH_STATION and then asks that
 * fragment to run its add flow. Filled rows take no taps.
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
import com.cyteno.senaneomotorcycles.FragmentHomeMenuMeshStation;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoListAdapterMeshStationList extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;

    public SenaNeoListAdapterMeshStationList(Context context)
    {
        data = SenaNeoData.getData();

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null array counts as an empty list, so no rows are built.
        return data.meshStationDevices == null ? 0 : data.meshStationDevices.length;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Each call inflates a fresh row_pairing_list row; the elements looked up below are shared
        // with the pairing list layout.
        View view = inflater.inflate(R.layout.row_pairing_list, null);

        final LinearLayout llLayout = view.findViewById(R.id.row_ll_hm_bluetooth_list);
        final TextView tvNum = view.findViewById(R.id.row_tv_hm_bluetooth_list_num);
        final TextView tvContent = view.findViewById(R.id.row_tv_hm_bluetooth_list);
        final ImageView iconRecent = view.findViewById(R.id.row_iv_hm_bluetooth_list);

        final LinearLayout llListAdd = view.findViewById(R.id.row_ll_hm_bluetooth_list_add);
        final TextView tvListAdd = view.findViewById(R.id.row_tv_hm_bluetooth_list_add);
        final LinearLayout llBluetoothAdd = view.findViewById(R.id.row_ll_hm_bluetooth_add);
        final ImageView ivPairingList = view.findViewById(R.id.row_iv_hm_bluetooth_recent_pairing_list);

        tvNum.setText(position + 1 + "");

        // Empty slot: the placeholder text is shown in the sub colour and the add control is made
        // visible.
        if (data.isEmptyMeshStationDevice(position)) {
            llLayout.setSelected(false);
            llLayout.setEnabled(true);
            tvContent.setEnabled(true);
            tvContent.setText(context.getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
            tvContent.setTextColor(context.getResources().getColor(R.color.text_sub, null));
            tvNum.setTextColor(context.getResources().getColor(R.color.text_sub, null));

            iconRecent.setVisibility(View.GONE);
            llBluetoothAdd.setVisibility(View.VISIBLE);

            llLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SenaNeoData data = SenaNeoData.getData();
                    if (!data.getActionEnabled()) return;

                    // The fragment's static index must be set before clickAddMeshStationList,
                    // which works on the slot written here.
                    FragmentHomeMenuMeshStation.INDEX_SET_MESH_STATION = position;
                    FragmentHomeMenuMeshStation.getFragment().clickAddMeshStationList();
                }
            });

        } else {
            // Filled slot: the row is disabled and gets no click listener, so occupied stations
            // cannot be re-added from here.
            llLayout.setSelected(false);
            llLayout.setEnabled(false);
            tvContent.setEnabled(false);
            tvContent.setText(data.getMeshStationDeviceName(position));
            tvContent.setTextColor(context.getResources().getColor(R.color.text_main, null));
            tvNum.setTextColor(context.getResources().getColor(R.color.text_point, null));

            iconRecent.setVisibility(View.INVISIBLE);
            llBluetoothAdd.setVisibility(View.GONE);

        }

        // Only the last row carries the list-add footer. For example, with 3 stations it appears
        // under position 2, and no footer shows when the count is 0.
        if (position == getCount() - 1 ) {
            llListAdd.setVisibility(View.VISIBLE);
            ivPairingList.setVisibility(View.INVISIBLE);

            tvListAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SenaNeoData data = SenaNeoData.getData();
                    if (!data.getActionEnabled()) return;

                    // -1 tells the fragment that the add is not tied to a particular slot.
                    FragmentHomeMenuMeshStation.INDEX_SET_MESH_STATION = -1;
                    FragmentHomeMenuMeshStation.getFragment().clickAddMeshStationList();
                }
            });

        } else {
            llListAdd.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Drops the inflater and context references when the adapter is finalized.
     */
    @Override
    protected void finalize() throws Throwable
    {
        free();
        super.finalize();
    }

    private void free()
    {
        inflater = null;
        context = null;
    }

}
