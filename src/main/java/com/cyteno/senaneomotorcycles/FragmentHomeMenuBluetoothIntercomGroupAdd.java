/*
 * Shows a scan screen for adding an intercom group member. It reuses the Bluetooth add layout,
 * hides its save, cancel and subtitle parts, and shows the group adapter's list. Its scan button
 * starts or stops a group scan. updateFragment reads SenaNeoData for the title number, the scan
 * state and whether actions are allowed, and it needs the views that onCreateView binds. onResume
 * calls it, and a static field keeps the single instance that newInstance returns.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterGroupListAdd;

public class FragmentHomeMenuBluetoothIntercomGroupAdd extends Fragment implements InterfaceForFragment {

    public static int modePrev = 58;

    public LinearLayout linearLayout;
    public ImageView ivTitleLeft;
    public TextView tvTitle;
    public LinearLayout llSubTitle;
    public TextView tvSubTitle;
    public TextView tvContentTitle;
    public TextView tvScan;
    public RecyclerView rvContent;
    public TextView tvSave;
    public TextView tvCancel;

    public SenaNeoArrayAdapterGroupListAdd arrayAdapterPairingList;

    private static FragmentHomeMenuBluetoothIntercomGroupAdd fragment = null;
    public static FragmentHomeMenuBluetoothIntercomGroupAdd getFragment() { return fragment;}

    public static FragmentHomeMenuBluetoothIntercomGroupAdd newInstance() {
        if(fragment==null) {
            fragment = new FragmentHomeMenuBluetoothIntercomGroupAdd();
        }
        return fragment;
    }

    /**
     * Leaves the page through back when bluetoothStatus is not 1. Otherwise it hides the unused
     * parts and refreshes the list and scan button.
     */
    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
        try {
            if (data.bluetoothStatus != 1) {
                getActivity().onBackPressed();
                return;
            }
            tvSave.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            llSubTitle.setVisibility(View.GONE);

            // The title shows the editing index plus one, so index 0 displays as group 1.
            int index = data.atData.selectedIntercomDevicesEditingIndex;
            tvTitle.setText(String.format(getContext().getResources().getString(R.string.hm_bt_intercom_add_group_title_content), ""+(index+1)));

            // The adapter is created once per instance, and onDestroyView here clears nothing, so
            // a recreated view is given the same adapter.
            if (arrayAdapterPairingList == null) {
                arrayAdapterPairingList = new SenaNeoArrayAdapterGroupListAdd(getActivity());
            }
            rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
            rvContent.setAdapter(arrayAdapterPairingList);
            arrayAdapterPairingList.notifyDataSetChanged();

            // The button label follows isScanning. updateFragment has to run again after the scan
            // state changes for the label to switch.
            if(data.isScanning()) {
                tvScan.setText(getContext().getResources().getString(R.string.btn_stop));
            } else {
                tvScan.setText(getContext().getResources().getString(R.string.hm_bt_intercom_add_paring_scan));
            }

            if(!data.getActionEnabled()) {
                tvScan.setEnabled(false);
            } else {
                tvScan.setEnabled(true);
            }
        } catch (NullPointerException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_bluetooth_add, container, false);
        ivTitleLeft = linearLayout.findViewById(R.id.iv_hm_bluetooth_add_title_left);
        // If stopGroupScan returns true, the tap stops the running scan and stays on this page.
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(data.stopGroupScan()) return;
                getActivity().onBackPressed();
            }
        });
        tvTitle = linearLayout.findViewById(R.id.tv_hm_bluetooth_add_title);
        llSubTitle = linearLayout.findViewById(R.id.ll_hm_bluetooth_add_sub_title);
        tvSubTitle = linearLayout.findViewById(R.id.tv_hm_bluetooth_add_sub_title);
        tvContentTitle = linearLayout.findViewById(R.id.tv_hm_bluetooth_add_content_title);
        tvScan = linearLayout.findViewById(R.id.tv_hm_bluetooth_add_scan);
        // The button works as a toggle: a running scan is stopped first. A new scan starts only
        // when none was stopped and actions are enabled.
        tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(data.stopGroupScan()) return;
                if(!data.getActionEnabled()) return;
                data.startGroupScan();
            }
        });
        rvContent = linearLayout.findViewById(R.id.rv_hm_bluetooth_add_content);
        tvSave = linearLayout.findViewById(R.id.tv_hm_bluetooth_add_save);
        tvCancel = linearLayout.findViewById(R.id.tv_hm_bluetooth_add_cancel);

        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
