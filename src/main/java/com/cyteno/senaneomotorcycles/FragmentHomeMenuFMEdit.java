/*
 * Shows the FM preset edit grid for as long as a device is present and the radio is on, and
 * otherwise leaves the screen through the activity's back action. updateFragment, run on resume
 * and available to other callers through InterfaceForFragment, builds the grid adapter in mode 1
 * once and reuses it, reattaching it on each refresh. One instance is kept in a static field
 * created on first request.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterFM;

public class FragmentHomeMenuFMEdit extends Fragment implements InterfaceForFragment {

    SenaNeoArrayAdapterFM arrayAdapterFM;
    public static FragmentHomeMenuFMEdit fragment;

    public ImageView ivTitleLeft;

    public TextView tvTitle;
    public TextView tvSubTitle;
    public TextView tvDeleteAll;

    public GridView gvContent;
    public LinearLayout linearLayout;
    public static FragmentHomeMenuFMEdit getFragment() {
        return fragment;
    }

    public static FragmentHomeMenuFMEdit newInstance() {
        if (fragment == null) {
            fragment = new FragmentHomeMenuFMEdit();
        }
        return fragment;
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
        try {
            // With no device recorded, the screen closes at once and skips the rest of the
            // refresh.
            if (data.bluetoothDevice.isEmpty()) {
                getActivity().onBackPressed();
                return;
            }

            if (data.isFMRadioOn()) {
                tvDeleteAll.setEnabled(data.getFMRadioChannelSetAvailable());

                gvContent.setVisibility(View.VISIBLE);
                // The adapter is created lazily and kept across refreshes. Only its data
                // notification is repeated.
                if (arrayAdapterFM == null) {
                    arrayAdapterFM = new SenaNeoArrayAdapterFM(getActivity(), R.layout.grid_preset, gvContent);
                    arrayAdapterFM.mode = 1;
                }
                gvContent.setAdapter(arrayAdapterFM);
                arrayAdapterFM.notifyDataSetChanged();
            } else {
                // Turning the radio off also leaves the edit screen.
                getActivity().onBackPressed();
            }

            // The disabled action state overrides the delete-all availability set above.
            if (!data.getActionEnabled()) {
                tvDeleteAll.setEnabled(false);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_fm_edit, container, false);

        ivTitleLeft = linearLayout.findViewById(R.id.iv_hm_fm_edit_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        tvTitle = linearLayout.findViewById(R.id.tv_hm_fm_edit_title);
        tvSubTitle = linearLayout.findViewById(R.id.tv_hm_fm_edit_sub_title);
        tvDeleteAll = linearLayout.findViewById(R.id.tv_hm_fm_edit_delete_all);
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete-all is ignored while actions are disabled. The grid is redrawn only by a
                // later updateFragment call.
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                data.deleteAllFMRadioPreset();
            }
        });

        gvContent = linearLayout.findViewById(R.id.gv_hm_fm_edit_content);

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
        // The grid reference is released with the view. The adapter field is kept for the next
        // onCreateView and refresh cycle.
        gvContent = null;
    }
}
