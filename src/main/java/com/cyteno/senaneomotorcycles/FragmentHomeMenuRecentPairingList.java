/*
 * Lists recently paired intercom devices loaded from the local database. Its back, edit and add
 * controls work through the host activity. `updateFragment`, run from `onResume`, pops the screen
 * when `bluetoothStatus` is not 1 or an intercom is already paired. Otherwise it reloads
 * `data.recentPairingList` from `dbHelper`, refreshes the adapter and shows either the list or the
 * empty panel. `triggerHandler` queues a message to `handler`, which turns code 7 into a
 * `showPopup` call with the given address.
 */
package com.cyteno.senaneomotorcycles;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterRecentPairingList;

public class FragmentHomeMenuRecentPairingList extends Fragment implements InterfaceForFragment {
    /**
     * Single shared instance, created lazily by `newInstance`.
     */
    private static FragmentHomeMenuRecentPairingList fragment;
    public LinearLayout linearLayout;

    public LinearLayout llContent, llEmptyContent;

    public ImageView ivTitleLeft;
    public TextView tvEdit, tvAdd;

    public ListView lvContent;
    public SenaNeoListAdapterRecentPairingList listAdapterRecentPairingList;

    /**
     * Captured in `onAttach` and used by the click handlers. The edit and add handlers cast it to
     * `InterfaceForActivity`, so the host must implement that interface.
     */
    Activity activity;

    /**
     * Bound to the looper of the thread that constructs the fragment. Only messages with `what` 7
     * act; every other code is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                SenaNeoData data = SenaNeoData.getData();
                String deviceFullAddress;

                if (msg.what == 7) {
                    deviceFullAddress = (String) msg.obj;
                    data.showPopup(msg.what, deviceFullAddress);
                }
            } catch (Exception exception) {

            }
        }
    };

    public FragmentHomeMenuRecentPairingList() {
    }

    public static FragmentHomeMenuRecentPairingList getFragment() {
        return fragment;
    }

    public static FragmentHomeMenuRecentPairingList newInstance() {
        if(fragment == null)
            fragment = new FragmentHomeMenuRecentPairingList();
        return fragment;
    }
    /**
     * Removes any pending message with the same code so only the latest one is delivered. For
     * example, if two code-7 calls carrying addresses A and B arrive before the queue runs, only B
     * reaches `showPopup`. When the address is null, `obj` stays null.
     */
    public void triggerHandler(int modeStatus, String tempBdAddress) {
        if(handler.hasMessages(modeStatus)) {
            handler.removeMessages(modeStatus);
        }

        Message message = handler.obtainMessage();
        message.what = modeStatus;

        if(tempBdAddress != null)
            message.obj = tempBdAddress;

        // Delivery goes through the handler's queue, so the popup appears later even when this is
        // called on the handler's own thread.
        handler.sendMessage(message);
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        try {
            /**
             * 블루투스가 연결되지 않았거나 인터컴이 이미 페어링된 경우 이전 화면으로 돌아감
             */
            if (data.bluetoothStatus != 1 || data.isBTIntercomPaired()) {
                // Returns right after popping so no views are updated on a screen that is leaving.
                getActivity().onBackPressed();
                return;
            }

            updateListAdapter();

            // Checked after `updateListAdapter` has reloaded the list from the database.
            if (data.recentPairingList.size() == 0) {
                llEmptyContent.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
            } else {
                // Edit is enabled only when the list has entries and the data allows it; in the
                // empty case, edit's enabled state is left as it was.
                tvEdit.setEnabled(data.getRecentPairingListEditEnabled());

                llContent.setVisibility(View.VISIBLE);
                llEmptyContent.setVisibility(View.GONE);
            }
        } catch (NullPointerException exception) {
            // A null list or unset view falls back to the empty-state panel.
            llEmptyContent.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is stored; otherwise `activity` stays null.
        if(context instanceof Activity){
            activity=(Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_recent_pairing_list, container, false);

        SenaNeoData data = SenaNeoData.getData();

        llContent = linearLayout.findViewById(R.id.ll_hm_recent_pairing_list_add_content);
        llEmptyContent = linearLayout.findViewById(R.id.ll_hm_recent_pairing_list_add_empty_content);

        ivTitleLeft = linearLayout.findViewById(R.id.iv_hm_recent_pairing_list_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        tvEdit = linearLayout.findViewById(R.id.tv_hm_recent_pairing_list_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity)activity).switchMode(SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_EDIT);
            }
        });

        tvAdd = linearLayout.findViewById(R.id.tv_hm_recent_pairing_list_add);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity)activity).switchMode(SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_ADD);
            }
        });

        lvContent = linearLayout.findViewById(R.id.lv_hm_recent_pairing_list);

        // The list is loaded before the adapter is created, so the first binding reflects current
        // database contents.
        data.recentPairingList = data.dbHelper.getList();
        listAdapterRecentPairingList = new SenaNeoListAdapterRecentPairingList(activity);
        lvContent.setAdapter(listAdapterRecentPairingList);

        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    public void updateListAdapter() {
        SenaNeoData data = SenaNeoData.getData();

        // Reloads from the database on every call. An existing adapter is only notified; otherwise
        // a new one is created and bound.
        data.recentPairingList = data.dbHelper.getList();

        if(listAdapterRecentPairingList != null) {
            listAdapterRecentPairingList.notifyDataSetChanged();
        } else {
            listAdapterRecentPairingList = new SenaNeoListAdapterRecentPairingList(activity);
            lvContent.setAdapter(listAdapterRecentPairingList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
