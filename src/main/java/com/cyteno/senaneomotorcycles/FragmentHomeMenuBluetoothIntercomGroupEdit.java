/*
 * Edits intercom group membership through the group adapter, with drag reordering and a delete-all
 * that resets each entry of atData.intercomSetting.intercomDevicesEditing. It reuses the Bluetooth
 * edit layout. updateFragment builds the adapter, a SenaNeoItemTouchHelper and an ItemTouchHelper
 * once per view, attaches them to rvContent and refreshes the list, and the adapter calls
 * onStartDrag to start a drag. onResume calls updateFragment, and onDestroyView drops the adapter
 * and helpers so the next view builds new ones. newInstance returns the single instance held in a
 * static field.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterGroupListEdit;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoItemTouchHelper;

/**
 * Implements the group adapter's OnStartDragListener so that rows can start drags on this
 * fragment's touchHelper.
 */
public class FragmentHomeMenuBluetoothIntercomGroupEdit extends Fragment implements InterfaceForFragment, SenaNeoArrayAdapterGroupListEdit.OnStartDragListener {
    public LinearLayout linearLayout;
    public ImageView ivTitleLeft;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public TextView tvDeleteAll;
    public RecyclerView rvContent;
    public TextView tvSave;
    public TextView tvCancel;

    public SenaNeoItemTouchHelper callback;
    public ItemTouchHelper touchHelper;
    public SenaNeoArrayAdapterGroupListEdit arrayAdapterGroupListEdit;

    public static FragmentHomeMenuBluetoothIntercomGroupEdit fragment = null;
    public static FragmentHomeMenuBluetoothIntercomGroupEdit getFragment() { return fragment;}

    public static FragmentHomeMenuBluetoothIntercomGroupEdit newInstance() {
        if(fragment==null) {
            fragment = new FragmentHomeMenuBluetoothIntercomGroupEdit();
        }
        return fragment;
    }

    /**
     * Handles only what value 6, passing m.obj as the popup text to showPopup. Other values do
     * nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message m) {
            try {
                SenaNeoData data = SenaNeoData.getData();
                switch (m.what) {

                    case 6: {
                        String message = (String) m.obj;
                        data.showPopup(m.what, message);
                    }
                    break;
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * For example, two calls with what 6 made before the handler runs leave one queued message,
     * which carries the text of the second call.
     */
    public void triggerHandler(int what, String data) {
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
        Message message = handler.obtainMessage();
        message.what = what;
        if (data != null) {
            message.obj = data;
        }

        handler.sendMessage(message);
    }

    /**
     * Uses the touchHelper that updateFragment creates together with the adapter.
     */
    @Override
    public void onStartDrag(SenaNeoArrayAdapterGroupListEdit.ParingListViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Unlike the intercom edit screen, no Bluetooth state check is made here, so the page stays
     * whatever the connection status is.
     */
    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
        try {
            // Any exception in the steps below, such as a view that is still null, is caught and
            // ends the update.
            tvSubTitle.setText(getContext().getResources().getString(R.string.hm_bt_intercom_group_sub_title));

            if (arrayAdapterGroupListEdit == null) {
                arrayAdapterGroupListEdit = new SenaNeoArrayAdapterGroupListEdit(getActivity(), this);
            }
            if (callback == null) {
                callback = new SenaNeoItemTouchHelper(arrayAdapterGroupListEdit);
            }
            if (touchHelper == null) {
                touchHelper = new ItemTouchHelper(callback);
            }
            // The adapter is set before the touch helper is attached, and attaching again to the
            // same RecyclerView returns early in ItemTouchHelper.
            rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
            rvContent.setAdapter(arrayAdapterGroupListEdit);
            touchHelper.attachToRecyclerView(rvContent);
            arrayAdapterGroupListEdit.notifyDataSetChanged();
            // Only delete-all follows getActionEnabled here. Its click handler also checks it, so
            // a stale enabled state still has no effect.
            if (!data.getActionEnabled()) {
                tvDeleteAll.setEnabled(false);
            } else {
                tvDeleteAll.setEnabled(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_bluetooth_edit, container, false);
        ivTitleLeft = linearLayout.findViewById(R.id.iv_hm_bluetooth_edit_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        tvTitle = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_title);
        tvSubTitle = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_sub_title);

        tvDeleteAll = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_delete_all);
        // Resets every editing entry and redraws. No SenaNeoData send or save call follows the
        // reset here.
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(!data.getActionEnabled()) return;
                for(int i=0; i<data.atData.intercomSetting.intercomDevicesEditing.size(); i++) {
                    data.atData.intercomSetting.intercomDevicesEditing.get(i).initialize();
                }
                updateFragment();
            }
        });
        rvContent = linearLayout.findViewById(R.id.rv_hm_bluetooth_edit_content);
        tvSave = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_save);
        tvCancel = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_cancel);
        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    /**
     * Clears the adapter, the helpers and rvContent so the next updateFragment binds new ones to
     * the new RecyclerView. The other view fields stay set until the next onCreateView overwrites
     * them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        arrayAdapterGroupListEdit = null;
        rvContent = null;
        callback = null;
        touchHelper = null;
    }
}
