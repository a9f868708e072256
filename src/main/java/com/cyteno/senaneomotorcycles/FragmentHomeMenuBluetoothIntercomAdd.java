/*
 * Lets the user scan for Bluetooth intercom devices and save a new set of pairings through the
 * shared smaiData. Scanning clears smaiData.pairedDeviceEdits, shows a progress bar, starts the
 * input stream check, and sends request 235 after recording it as dataReceiveType. Saving follows
 * the same sequence with request 12. updateFragment binds pairedDeviceEdits to the RecyclerView
 * and sets the subtitle. It enables Save only when isChangedPairedDeviceList sees a difference
 * from the currently paired intercom slots. It also leaves the screen when bluetoothStatus is not
 * 1 or an intercom is already paired. One instance is kept in a static field, and the click
 * handlers use the Activity stored in onAttach.
 */
package com.cyteno.senaneomotorcycles;

import android.app.Activity;
import android.content.Context;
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

import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.data.SenaNeoSMAIBluetoothIntercomPairedDeviceEdit;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterPairingList;

public class FragmentHomeMenuBluetoothIntercomAdd extends Fragment implements InterfaceForFragment {

    /**
     * The shared instance that the scan button reaches through getFragment().
     */
    private static FragmentHomeMenuBluetoothIntercomAdd fragment=null;

    public static int modePrev = 58;

    public LinearLayout linearLayout, llSubTitle;
    public ImageView ivTitleLeft;
    public TextView tvTitle, tvSubTitle, tvContentTitle;
    public RecyclerView rvContent;
    public TextView tvScan, tvSave, tvCancel;

    private RecyclerView.LayoutManager pairingListLayoutManager;
    /**
     * Created on the first update that has entries, then reused; it holds
     * smaiData.pairedDeviceEdits, so later changes show after notifyDataSetChanged.
     */
    public SenaNeoArrayAdapterPairingList arrayAdapterPairingList;

    /**
     * Set in onAttach and used by the click handlers for back navigation and mode switches.
     */
    Activity activity;

    public static FragmentHomeMenuBluetoothIntercomAdd getFragment() {
        return fragment;
    }

    public static FragmentHomeMenuBluetoothIntercomAdd newInstance() {
        if(fragment==null) fragment = new FragmentHomeMenuBluetoothIntercomAdd();
        return fragment;
    }

    public void scanBluetoothDevices() {
        SenaNeoData data = SenaNeoData.getData();
        // Old results are cleared first, so the list reflects only this scan.
        data.smaiData.pairedDeviceEdits.clear();
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        data.smaiData.startThreadInputStreamCheck();
        // The expected reply type is recorded as 235 before the same code is sent, with the input
        // stream check already running.
        data.smaiData.dataReceiveType = 235;
        data.smaiData.writeData(235);
    }

    /**
     * Walks the intercom slots in order. A used slot i is unchanged only if some edit has
     * indexPairedDevicesNew == i and the same address. At the first empty slot, the result is
     * whether any non-empty edit targets that slot, and later slots are never checked. Example:
     * slots A, B, empty with edits A→0, B→1 gives false; A→0, C→1 gives true at slot 1; A→0, B→1,
     * C→2 gives true at slot 2.
     */
    public boolean isChangedPairedDeviceList() {
        SenaNeoData data = SenaNeoData.getData();

        for (int i=0; i < data.getBluetoothIntercomDevicesCount(); i++) {
            if (!data.getBluetoothIntercom(i).isEmpty()) {
                boolean isChanged = true;
                for (int j = 0; j < data.smaiData.pairedDeviceEdits.size(); j++) {
                    if (data.smaiData.pairedDeviceEdits.get(j).indexPairedDevicesNew == i && data.smaiData.pairedDeviceEdits.get(j).equalsWithBDAddress(data.getBluetoothIntercom(i).deviceBDAddress)) {
                        isChanged = false;
                    }
                }

                if (isChanged) return true;
            } else {
                boolean isChanged = false;
                for (int j = 0; j < data.smaiData.pairedDeviceEdits.size(); j++) {
                    if (data.smaiData.pairedDeviceEdits.get(j).indexPairedDevicesNew == i && !data.smaiData.pairedDeviceEdits.get(j).isEmpty()) {
                        isChanged = true;
                    }
                }

                // the first empty slot ends the comparison
                return isChanged;
            }
        }

        // Reached only when every slot is used and each is matched by an edit.
        return false;
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        try {
            // The screen leaves by a back press when bluetoothStatus is not 1 or an intercom is
            // already paired.
            if (data.bluetoothStatus != 1 || data.isBTIntercomPaired()) {
                getActivity().onBackPressed();
                return;
            }

            tvSave.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);

            llSubTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(getContext().getResources().getString(R.string.hm_bt_intercom_add_paring_title));

            if (data.smaiData.pairedDeviceEdits.size() > 0) {
                // The count put into the subtitle is the number of paired-device slots (the array
                // length), not the number of scanned edits; with no edits it shows "0".
                tvSubTitle.setText(String.format(getContext().getResources().getString(R.string.hm_bt_intercom_add_paring_title_content), "" + data.smaiData.bluetoothIntercomPairedDevices.length));
                if (arrayAdapterPairingList == null) arrayAdapterPairingList = new SenaNeoArrayAdapterPairingList(getActivity(), SenaNeoData.getData().smaiData.pairedDeviceEdits);
                // A new layout manager is set on each update, while the adapter is kept.
                rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
                rvContent.setAdapter(arrayAdapterPairingList);
                arrayAdapterPairingList.notifyDataSetChanged();
            } else {
                tvSubTitle.setText(String.format(getContext().getResources().getString(R.string.hm_bt_intercom_add_paring_title_content), "0"));
            }

            // While actions are disabled both Scan and Save are disabled; otherwise Scan is
            // enabled and Save depends on the change check.
            if (!data.getActionEnabled()) {
                tvScan.setEnabled(false);
                tvSave.setEnabled(false);
            } else {
                if (isChangedPairedDeviceList()) tvSave.setEnabled(true);
                else tvSave.setEnabled(false);

                tvScan.setEnabled(true);
            }
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; otherwise activity stays null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_bluetooth_add, container, false);

        ivTitleLeft = (ImageView) linearLayout.findViewById(R.id.iv_hm_bluetooth_add_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        tvTitle = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_add_title);
        llSubTitle = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_add_sub_title);
        tvSubTitle = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_add_sub_title);

        tvContentTitle = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_add_content_title);

        tvScan = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_add_scan);
        tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is switched to the intercom add mode before the scan starts. The scan
                // runs on the static instance, which is this fragment when it was made by
                // newInstance.
                if (!SenaNeoData.getData().getActionEnabled()) return;
                ((InterfaceForActivity) activity).switchMode(SenaNeoData.MODE_INTERCOM_BLUETOOTH_ADD);
                FragmentHomeMenuBluetoothIntercomAdd.getFragment().scanBluetoothDevices();
            }
        });
        rvContent = (RecyclerView) linearLayout.findViewById(R.id.rv_hm_bluetooth_add_content);

        tvSave = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_add_save);
        tvCancel = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_add_cancel);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                // Every paired slot is first reset with initialize(). Slots that no edit targets
                // keep whatever initialize() leaves.
                for (int i=0; i < data.smaiData.bluetoothIntercomPairedDevices.length; i++) {
                    data.smaiData.bluetoothIntercomPairedDevices[i].initialize();
                }

                for (int i = 0; i < data.smaiData.pairedDeviceEdits.size(); i++) {
                    SenaNeoSMAIBluetoothIntercomPairedDeviceEdit pairedDeviceEdit = data.smaiData.pairedDeviceEdits.get(i);
                    // An edit whose new index is outside the slot array, such as -1, is ignored.
                    if (pairedDeviceEdit.indexPairedDevicesNew > -1 && pairedDeviceEdit.indexPairedDevicesNew < data.smaiData.bluetoothIntercomPairedDevices.length) {
                        // An edit without a valid old index is a newly added device. It is moved
                        // to the front of bluetoothDevicesSaved after the first saved entry with
                        // the same address is removed.
                        if (!(pairedDeviceEdit.indexPairedDevices > -1 && pairedDeviceEdit.indexPairedDevices < data.smaiData.bluetoothIntercomPairedDevices.length)) {
                            SenaNeoBluetoothDevice temp = new SenaNeoBluetoothDevice();
                            temp.deviceBDAddress = pairedDeviceEdit.deviceBDAddress;
                            temp.deviceName = pairedDeviceEdit.deviceName;
                            for (int j = 0; j < data.smaiData.bluetoothDevicesSaved.size(); j++) {
                                if (data.smaiData.bluetoothDevicesSaved.get(j).equalsWithBDAddress(temp.deviceBDAddress)) {
                                    data.smaiData.bluetoothDevicesSaved.remove(j);
                                    break;
                                }
                            }
                            data.smaiData.bluetoothDevicesSaved.add(0, temp);
                        }
                        // Only the address and the universalIntercom flag are copied into the
                        // slot; the name goes only to the saved-device list.
                        data.smaiData.bluetoothIntercomPairedDevices[pairedDeviceEdit.indexPairedDevicesNew].deviceBDAddress = pairedDeviceEdit.deviceBDAddress;
                        data.smaiData.bluetoothIntercomPairedDevices[pairedDeviceEdit.indexPairedDevicesNew].universalIntercom = pairedDeviceEdit.universalIntercom;
                    }
                }
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                data.smaiData.startThreadInputStreamCheck();
                // Request 12 is recorded as the expected reply before it is sent, and the screen
                // closes right after writing without waiting for the reply.
                data.smaiData.dataReceiveType = 12;
                data.smaiData.writeData(12);
                activity.onBackPressed();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves without writing anything; pairedDeviceEdits keeps the scan
                // results.
                activity.onBackPressed();
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // The update runs before super.onResume, so a state that no longer fits this screen makes
        // it back out at once.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
