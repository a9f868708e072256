/*
 * Backs the intercom group list, one row per slot that SenaNeoData reports through
 * getGroupListCount. Empty slots show a placeholder and an add icon; tapping one records the slot
 * index, may start a group scan, and switches SenaNeoData into group-add mode. Filled slots show
 * the device name, a sound-test icon and a read-only check box. Tapping a filled row toggles that
 * device's group flag in atData.intercomSetting.intercomDevicesEditing, then redraws the list and
 * the intercom fragment. The shared SenaNeoData singleton holds all row state; the adapter keeps
 * none of its own.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentHomeMenuBluetoothIntercom;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoListAdapterGroupList extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Singleton captured once in the constructor; getCount and getView read through it, while the
     * listeners fetch it again on each click.
     */
    private SenaNeoData data = null;

    public SenaNeoListAdapterGroupList(Context context)
    {
        data = SenaNeoData.getData();

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return data.getGroupListCount();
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

    /**
     * Runs the sound test for a filled row, using the position stored as the icon's tag; clicks
     * are ignored while SenaNeoData reports actions disabled.
     */
    private View.OnClickListener testClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            SenaNeoData data = SenaNeoData.getData();

            if (!data.getActionEnabled()) return;

            int index = Integer.parseInt(view.getTag().toString());

            data.testGroupList(index);
        }
    };

    /**
     * Toggles a filled row's group flag: 1 becomes 0, and any other value becomes 1. The row's tag
     * holds its position, so the tag and the list index must stay aligned.
     */
    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            SenaNeoData data = SenaNeoData.getData();

            if (!data.getActionEnabled()) return;

            int index = Integer.parseInt(view.getTag().toString());

            if (data.atData.intercomSetting.intercomDevicesEditing.get(index).group == 1) {
                data.atData.intercomSetting.intercomDevicesEditing.get(index).group = 0;
            } else {
                data.atData.intercomSetting.intercomDevicesEditing.get(index).group = 1;
            }

            // Redrawing is needed because the enabled state of every row depends on the group
            // count, which has just changed.
            notifyDataSetChanged();

            if (FragmentHomeMenuBluetoothIntercom.getFragment() != null) {
                FragmentHomeMenuBluetoothIntercom.getFragment().listUpdate();
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.row_group_list, null);

        final LinearLayout linearLayout = view.findViewById(R.id.row_ll_hm_group_list);
        final TextView textViewNum = view.findViewById(R.id.row_tv_hm_group_list_num);
        final TextView textView = view.findViewById(R.id.row_tv_hm_group_list);
        final ImageView imageView = view.findViewById(R.id.row_iv_hm_group_sound_test);
        final CheckBox checkBox = view.findViewById(R.id.row_cb_hm_group);
        final ImageView ivAdd = view.findViewById(R.id.row_iv_hm_group_add);

        // Row numbers are one-based, so position 0 is shown as "1".
        textViewNum.setText(position + 1 + "");

        // Empty slot: the whole row becomes the tap target for adding a device, and the test icon
        // and check box are hidden.
        if (data.isEmptGroupList(position)) {
            linearLayout.setSelected(false);
            linearLayout.setEnabled(true);
            linearLayout.setTag(position);
            linearLayout.setOnClickListener(addClickListener);

            textView.setEnabled(false);
            textView.setText(context.getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
            textView.setTextColor(context.getResources().getColor(R.color.text_sub, null));
            textViewNum.setTextColor(context.getResources().getColor(R.color.text_sub, null));

            imageView.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.GONE);
            ivAdd.setVisibility(View.VISIBLE);

        } else {
            linearLayout.setSelected(false);
            linearLayout.setEnabled(false);
            textView.setEnabled(false);
            textView.setText(data.getBluetoothDeviceName(data.atData.intercomSetting.intercomDevicesEditing.get(position)));
            textView.setTextColor(context.getResources().getColor(R.color.text_main, null));
            textViewNum.setTextColor(context.getResources().getColor(R.color.text_point, null));

            imageView.setVisibility(View.VISIBLE);
            imageView.setTag(position);
            imageView.setOnClickListener(testClickListener);
            checkBox.setVisibility(View.VISIBLE);
            linearLayout.setTag(position);
            linearLayout.setOnClickListener(checkClickListener);
            checkBox.setChecked(data.atData.intercomSetting.intercomDevicesEditing.get(position).group == 1);
            // The check box only shows state; taps fall through to the row, so every toggle goes
            // through checkClickListener.
            checkBox.setClickable(false);
            // Limits group size. With a count of 7 or less every row stays selectable. At 8,
            // unchecked rows are disabled, and checked rows stay enabled so they can still be
            // removed.
            if (data.atData.intercomSetting.getCountGroup() <= 7) {
                checkBox.setEnabled(true);
                linearLayout.setEnabled(true);
            } else {
                if (!checkBox.isChecked()) {
                    checkBox.setEnabled(false);
                    linearLayout.setEnabled(false);
                } else {
                    linearLayout.setEnabled(true);
                }
            }
            ivAdd.setVisibility(View.GONE);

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

    /**
     * Handles a tap on an empty slot. Unlike the other listeners, it does not check
     * getActionEnabled.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            SenaNeoData data = SenaNeoData.getData();
            int index = Integer.parseInt(view.getTag().toString());
            data.atData.selectedIntercomDevicesEditingIndex = index;
            // A scan starts only when no scanned devices are cached; otherwise the cached list is
            // reused in add mode.
            if (data.atData.scannedDevices.size() == 0) {
                data.startGroupScan();
            }
            data.switchMode(SenaNeoData.MODE_INTERCOM_BLUETOOTH_GROUP_ADD);
        }
    };


}
