/*
 * Shows the stored list of connected Wi-Fi entries in a RecyclerView with drag support, and lets
 * the user save, clear or leave the edited list. A single static instance is reused by
 * newInstance, which also rebinds the parent that handles navigation. updateFragment runs from
 * onResume and after Delete All. It lazily builds the adapter, touch callback and ItemTouchHelper,
 * binds them to the list, and enables Save by comparing data.connectedWifiModes with
 * data.connectedWifiModesEdit. Save copies the edit list over the stored list and persists it, and
 * onDestroyView drops the views and helpers so the next refresh rebuilds them.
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterWAScannedWAs2Edit;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoItemTouchHelper;

public class FragmentWAScan2Edit extends Fragment implements InterfaceForFragment, SenaNeoArrayAdapterWAScannedWAs2Edit.OnStartDragListener {
    /**
     * Shared instance, public and static so other code can read it directly or through
     * getFragment; only onDestroy of the instance it points to clears it.
     */
    public static FragmentWAScan2Edit fragment = null;

    public static FragmentWAScan2Edit getFragment() {
        return fragment;
    }

    /**
     * Creates the instance only on the first call; every call overwrites parent, so the activity
     * passed most recently receives the Save and Cancel navigation.
     */
    public static FragmentWAScan2Edit newInstance(FragmentMainWifiAccessory activity) {
        if (fragment == null)
            fragment = new FragmentWAScan2Edit();
        fragment.parent = activity;

        return fragment;
    }

    public LinearLayout linearLayout;

    public ImageView ivTitleLeft;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public TextView tvDeleteAll;
    public RecyclerView rvContent;
    public SenaNeoArrayAdapterWAScannedWAs2Edit senaNeoArrayAdapterWAScannedWAs2Edit;
    public ItemTouchHelper touchHelper;
    public SenaNeoItemTouchHelper callback;
    public TextView tvSave;
    public TextView tvCancel;

    public FragmentMainWifiAccessory parent;



    public FragmentWAScan2Edit() {
    }


    /**
     * The adapter receives this fragment as its OnStartDragListener and calls this to start a drag
     * on a row; touchHelper is only set in updateFragment, so this relies on onResume having run
     * first.
     */
    @Override
    public void onStartDrag(SenaNeoArrayAdapterWAScannedWAs2Edit.ParingListViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
        try {
            // The adapter, callback and helper are created once and kept until onDestroyView nulls
            // them, so repeated refreshes reuse the same objects; the adapter is built over
            // data.connectedWifiModes.
            if (senaNeoArrayAdapterWAScannedWAs2Edit == null) {
                senaNeoArrayAdapterWAScannedWAs2Edit = new SenaNeoArrayAdapterWAScannedWAs2Edit(getActivity(), data.connectedWifiModes, FragmentWAScan2Edit.this);
            }
            if (callback == null) {
                callback = new SenaNeoItemTouchHelper(senaNeoArrayAdapterWAScannedWAs2Edit);
            }
            if (touchHelper == null) {
                touchHelper = new ItemTouchHelper(callback);
            }
            touchHelper.attachToRecyclerView(rvContent);

            // rvContent is null until onCreateView runs, and this call would then throw, which the
            // catch below swallows.
            rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
            rvContent.setAdapter(senaNeoArrayAdapterWAScannedWAs2Edit);
            senaNeoArrayAdapterWAScannedWAs2Edit.notifyDataSetChanged();

            // Save is only enabled when the edited list differs from the stored one
            tvSave.setEnabled(false);
            // A different count enables Save at once; with equal counts, entries are compared by
            // position on ssid and ipAddress only, so stored [A, B] against edited [B, A] enables
            // Save at index 0, while the same order leaves it disabled.
            if (data.connectedWifiModes.size() != data.connectedWifiModesEdit.size())
                tvSave.setEnabled(true);
            else {
                for (int i = 0; i < data.connectedWifiModes.size(); i++) {
                    if (!data.connectedWifiModes.get(i).ssid.equals(data.connectedWifiModesEdit.get(i).ssid) || !data.connectedWifiModes.get(i).ipAddress.equals(data.connectedWifiModesEdit.get(i).ipAddress)) {
                        tvSave.setEnabled(true);
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_wa_scan_edit, container, false);

        ivTitleLeft = linearLayout.findViewById(R.id.iv_hm_bluetooth_edit_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        tvTitle = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_title);
        tvSubTitle = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_sub_title);
        tvDeleteAll = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_delete_all);
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();

                // Only the edit list is cleared and the stored list is kept until Save; the
                // refresh then enables Save whenever the stored list was not empty.
                data.connectedWifiModesEdit.clear();
                updateFragment();
            }
        });

        rvContent = linearLayout.findViewById(R.id.rv_hm_bluetooth_edit_content);

        tvSave = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                // Clearing before addAll makes the stored list an exact copy of the edit list, in
                // its order, before it is written to preferences.
                data.connectedWifiModes.clear();
                data.connectedWifiModes.addAll(data.connectedWifiModesEdit);
                data.savePreferencesConnectedWifi();

                // A non-empty saved list returns to the first AP mode screen; an empty one sets
                // mode 0 and opens the help screen.
                if (data.connectedWifiModes.size() > 0) {
                    parent.moveToApModeFirst(true);
                }
                else {
                    parent.setWAMode(0);
                    parent.moveToWAHelp();
                }
            }
        });
        tvCancel = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel navigates away without copying, so data.connectedWifiModes stays as it
                // was last saved.
                parent.moveToApModeFirst(true);
            }
        });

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
        // The adapter, callback and touchHelper are nulled together with the views, so the next
        // updateFragment builds new ones for the new view hierarchy.
        rvContent = null;
        senaNeoArrayAdapterWAScannedWAs2Edit = null;
        callback = null;
        touchHelper = null;
        linearLayout = null;
        ivTitleLeft = null;
        tvTitle = null;
        tvSubTitle = null;
        tvDeleteAll = null;
        tvSave = null;
        tvCancel = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance that is being destroyed from clearing a newer
        // one stored by newInstance.
        if (fragment == this)
            fragment = null;
    }
}
