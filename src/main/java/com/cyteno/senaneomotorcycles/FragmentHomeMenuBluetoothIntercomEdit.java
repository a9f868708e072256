/*
 * Shows a drag-to-reorder list of paired Bluetooth intercom devices and lets the user clear it or
 * save it. updateFragment reads the shared SenaNeoData object and picks one of three adapters from
 * the protocol and data state. It attaches that adapter, with one SenaNeoItemTouchHelper and one
 * ItemTouchHelper, to rvContent, and the adapters call back into onStartDrag to start a drag.
 * onCreateView must bind the views before updateFragment can fill them, and onResume calls
 * updateFragment each time the page shows. Delete-all and save write through SenaNeoData, and
 * triggerHandler queues popup requests on the fragment's handler.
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
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterATPairingListEdit;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSMAIPairingListEdit;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSipEdit;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoItemTouchHelper;

/**
 * Implements the OnStartDragListener interface of all three adapters, so whichever adapter is
 * attached can ask for a drag through the same touchHelper.
 */
public class FragmentHomeMenuBluetoothIntercomEdit extends Fragment implements InterfaceForFragment, SenaNeoArrayAdapterSMAIPairingListEdit.OnStartDragListener, SenaNeoArrayAdapterATPairingListEdit.OnStartDragListener, SenaNeoArrayAdapterSipEdit.OnStartDragListener {

    public LinearLayout linearLayout;
    public ImageView ivTitleLeft;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public TextView tvDeleteAll;
    public RecyclerView rvContent;
    public TextView tvSave;
    public TextView tvCancel;

    /**
     * callback wraps whichever adapter is created first after a view is built, and later calls
     * reuse it without wrapping a different adapter.
     */
    public SenaNeoItemTouchHelper callback;
    public ItemTouchHelper touchHelper;
    public SenaNeoArrayAdapterSipEdit arrayAdapterSipEdit;
    public SenaNeoArrayAdapterSMAIPairingListEdit arrayAdapterSMAIPairingListEdit;
    public SenaNeoArrayAdapterATPairingListEdit arrayAdapterATPairingListEdit;

    /**
     * One shared instance: newInstance creates it only while this field is null, so repeated
     * navigation returns the same object along with its adapters and helpers.
     */
    public static FragmentHomeMenuBluetoothIntercomEdit fragment = null;
    public static FragmentHomeMenuBluetoothIntercomEdit getFragment() { return fragment;}

    public static FragmentHomeMenuBluetoothIntercomEdit newInstance() {
        if(fragment==null) {
            fragment = new FragmentHomeMenuBluetoothIntercomEdit();
        }
        return fragment;
    }

    /**
     * For what values 6 and 7, m.obj is passed to SenaNeoData.showPopup as a String. Other what
     * values do nothing, and any exception from the cast or the popup is caught here.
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

                    case 7: {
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
     * Pending messages with the same what are removed before the new one is sent, so only the
     * latest request of each kind waits in the queue. A null data leaves obj unset, and showPopup
     * then receives null as its message.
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
     * Each onStartDrag overload uses the touchHelper that updateFragment creates in the same call
     * that creates the adapter.
     */
    @Override
    public void onStartDrag(SenaNeoArrayAdapterATPairingListEdit.ParingListViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStartDrag(SenaNeoArrayAdapterSMAIPairingListEdit.ParingListViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStartDrag(SenaNeoArrayAdapterSipEdit.ParingListViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Leaves the page through back when bluetoothStatus is not 1 or when isBTIntercomPaired() is
     * true. Otherwise it chooses an adapter. SMAI with a type-1 second intercom list that has
     * devices uses the SMAI adapter over bluetoothIntercom2PairedDevices. SMAI with remote-control
     * support uses the SMAI adapter over bluetoothIntercomPairedDevices. Any other SMAI case uses
     * the Sip adapter, and non-SMAI uses the AT adapter. If an exception occurs, for example a
     * view that is still null, the catch ends the update.
     */
    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
        try {
            if(data.bluetoothStatus != 1 || data.isBTIntercomPaired()) {
                getActivity().onBackPressed();
                return;
            }
            tvSubTitle.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_title));

            if(data.isSMAIProtocol()) {
                // Once arrayAdapterSMAIPairingListEdit exists, it keeps the list it was built
                // with. If a later call takes the other SMAI branch, it reuses that adapter and
                // does not switch lists.
                if(data.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1 && data.getBluetoothIntercomDevices2Count()>0 && !data.isEmptyBTParingDevices2()) {
                    if (arrayAdapterSMAIPairingListEdit == null) {
                        arrayAdapterSMAIPairingListEdit = new SenaNeoArrayAdapterSMAIPairingListEdit(getActivity(), data.smaiData.bluetoothIntercom2PairedDevices,  this);
                    }
                    if (callback == null) {
                        callback = new SenaNeoItemTouchHelper(arrayAdapterSMAIPairingListEdit);
                    }
                    if (touchHelper == null) {
                        touchHelper = new ItemTouchHelper(callback);
                    }
                    // Calling attachToRecyclerView again on the same RecyclerView returns early in
                    // ItemTouchHelper, so repeated refreshes do not stack touch listeners.
                    touchHelper.attachToRecyclerView(rvContent);
                    rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
                    rvContent.setAdapter(arrayAdapterSMAIPairingListEdit);
                    arrayAdapterSMAIPairingListEdit.notifyDataSetChanged();
                } else {
                    if(data.isSupportedRemoteControl()) {
                        // When the paired list is empty, no adapter is attached here and rvContent
                        // keeps what it had. The notify below runs only if an adapter was created
                        // earlier.
                        if(!data.isEmptyBTParingDevices()) {
                            if (arrayAdapterSMAIPairingListEdit == null) {
                                arrayAdapterSMAIPairingListEdit = new SenaNeoArrayAdapterSMAIPairingListEdit(getActivity(), data.smaiData.bluetoothIntercomPairedDevices, this);
                            }
                            if (callback == null) {
                                callback = new SenaNeoItemTouchHelper(arrayAdapterSMAIPairingListEdit);
                            }
                            if (touchHelper == null) {
                                touchHelper = new ItemTouchHelper(callback);
                            }
                            touchHelper.attachToRecyclerView(rvContent);
                            rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
                            rvContent.setAdapter(arrayAdapterSMAIPairingListEdit);
                        }
                        if (arrayAdapterSMAIPairingListEdit != null) arrayAdapterSMAIPairingListEdit.notifyDataSetChanged();
                    } else {
                        if(!data.isEmptyBTParingDevices()) {
                            if (arrayAdapterSipEdit == null) {
                                arrayAdapterSipEdit = new SenaNeoArrayAdapterSipEdit(getActivity(), this);
                            }
                            if (callback == null) {
                                callback = new SenaNeoItemTouchHelper(arrayAdapterSipEdit);
                            }
                            if (touchHelper == null) {
                                touchHelper = new ItemTouchHelper(callback);
                            }
                            touchHelper.attachToRecyclerView(rvContent);
                            rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
                            rvContent.setAdapter(arrayAdapterSipEdit);
                        }
                        if (arrayAdapterSipEdit != null) arrayAdapterSipEdit.notifyDataSetChanged();
                    }
                }
            } else {
                // The AT branch builds and attaches its adapter without checking whether the
                // pairing list is empty.
                if (arrayAdapterATPairingListEdit == null) {
                    arrayAdapterATPairingListEdit = new SenaNeoArrayAdapterATPairingListEdit(getActivity(), this);
                }
                if (callback == null) {
                    callback = new SenaNeoItemTouchHelper(arrayAdapterATPairingListEdit);
                }
                if (touchHelper == null) {
                    touchHelper = new ItemTouchHelper(callback);
                }
                rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
                rvContent.setAdapter(arrayAdapterATPairingListEdit);
                touchHelper.attachToRecyclerView(rvContent);
                arrayAdapterATPairingListEdit.notifyDataSetChanged();
            }

            // Each refresh enables or disables delete-all and save from getActionEnabled. Their
            // click handlers check it again, so a click while actions are disabled does nothing
            // even if the views were not refreshed.
            if(!data.getActionEnabled()) {
                tvDeleteAll.setEnabled(false);
                tvSave.setEnabled(false);
            } else {
                tvDeleteAll.setEnabled(true);
                tvSave.setEnabled(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the edit layout and binds its views. The back arrow and Cancel both go back
        // without calling setBTPairingList.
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
        // Resets every entry of the list that matches the device, then writes it. The type-1
        // second intercom case resets bluetoothIntercomPairedDevicesEdit and calls
        // setBTPairingList2. Protocol type 2 resets the same array and calls setBTPairingList.
        // Protocol type 1 resets the AT editing list. Any other case clears the current spmRecords
        // pairing list.
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(!data.getActionEnabled()) return;
                // Same test as the second-list branch of updateFragment, but without the
                // isSMAIProtocol check.
                if(data.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1 && data.getBluetoothIntercomDevices2Count()>0 && !data.isEmptyBTParingDevices2()) {
                    for(int i=0; i<data.smaiData.bluetoothIntercomPairedDevicesEdit.length; i++) {
                        data.smaiData.bluetoothIntercomPairedDevicesEdit[i].initialize();
                    }
                    data.setBTPairingList2();
                } else if(data.getTypeURLSizeProtocolForIndexSenaProduct().type == 2) {
                    for(int i=0; i<data.smaiData.bluetoothIntercomPairedDevicesEdit.length; i++) {
                        data.smaiData.bluetoothIntercomPairedDevicesEdit[i].initialize();
                    }
                    data.setBTPairingList();
                } else if(data.getTypeURLSizeProtocolForIndexSenaProduct().type == 1) {
                    for(int i = 0; i< data.atData.pairingListIntercomDevicesEditing.size(); i++) {
                        data.atData.pairingListIntercomDevicesEditing.get(i).initialize();
                    }
                    data.setBTPairingList();
                } else {
                    // spmRecordIndex must be a valid index into spmRecords, or get throws
                    // IndexOutOfBoundsException, which this listener does not catch.
                    for(int i = 0; i< data.spmRecords.get(data.spmRecordIndex).pairingList.size(); i++) {
                        data.spmRecords.get(data.spmRecordIndex).pairingList.get(i).initialize();
                    }
                    // Marks the record's device as changed before the sync or save below runs.
                    data.spmRecords.get(data.spmRecordIndex).spmDevice.changed = true;
                    // A bluetoothAutoConnectStatus of 16 syncs the records with the pairing list;
                    // any other value only saves the records.
                    if(data.bluetoothAutoConnectStatus == 16)
                        data.syncSPMRecordsAndPairingList();
                    else data.saveSPMRecords();
                }
                // Redraws so the reset entries show. updateFragment may also leave the page if the
                // Bluetooth state no longer matches.
                updateFragment();
            }
        });
        rvContent = linearLayout.findViewById(R.id.rv_hm_bluetooth_edit_content);

        tvSave = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_save);
        // Save calls setBTPairingList in every case and then switches to the main Bluetooth
        // intercom mode. The cast requires the host activity to implement InterfaceForActivity.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(!data.getActionEnabled()) return;
                data.setBTPairingList();
                InterfaceForActivity activity = (InterfaceForActivity)getActivity() ;
                activity.switchMode(SenaNeoData.MODE_MAIN_INTERCOM_BLUETOOTH);
            }
        });
        tvCancel = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    /**
     * The instance is static and survives its views. Clearing these makes the next updateFragment
     * build a new ItemTouchHelper and SMAI/AT/Sip adapters for the new RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the views are also cleared, a later updateFragment call on this instance without
        // a view throws at its first view access, and its catch ends the call.
        linearLayout = null;
        ivTitleLeft = null;
        tvTitle = null;
        tvSubTitle = null;
        tvDeleteAll = null;
        tvSave = null;
        tvCancel = null;
        arrayAdapterSipEdit = null;
        rvContent = null;
        arrayAdapterSMAIPairingListEdit = null;
        arrayAdapterATPairingListEdit = null;
        callback = null;
        touchHelper = null;
    }
}
