/*
 * Edits intercom pairing slots using working lists stored in the shared data object.
 * `recentPairingListAdd` holds the current slot assignment, `recentPairingListAddOrigin` the
 * assignment on entry, and `recentPairingListDelete` the addresses marked for removal from the
 * recent-pairing database. `onCreateView` seeds these lists from `getBluetoothIntercom`, and the
 * adapter and delete-all change them. `updateFragment` redraws and enables Save only when there
 * are deletions or any slot's address differs from its origin. Save writes the slots into the
 * current SPM record, syncs, deletes the marked addresses from the database, and then leaves the
 * screen.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoSPMDevice;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterRecentPairingListAdd;

import java.util.ArrayList;
import java.util.Collections;

public class FragmentHomeMenuRecentPairingListAdd extends Fragment implements InterfaceForFragment {
    private static FragmentHomeMenuRecentPairingListAdd fragment;
    public LinearLayout linearLayout;

    public LinearLayout llContent, llEmptyContent;

    public ImageView ivTitleLeft;
    public TextView tvDeleteAll;
    public TextView tvCancel;
    public TextView tvSave;
    public TextView tvSubTitle;

    public ListView lvContent;
    public SenaNeoListAdapterRecentPairingListAdd listAdapterRecentPairingListAdd;

    Activity activity;

    /**
     * Read by Save: if it equals 73, Save switches to `MODE_MAIN_INTERCOM_BLUETOOTH`; any other
     * value just goes back.
     */
    public static int modePrev;

    public FragmentHomeMenuRecentPairingListAdd() {
    }

    public static FragmentHomeMenuRecentPairingListAdd getFragment() {
        return fragment;
    }

    public static FragmentHomeMenuRecentPairingListAdd newInstance() {
        if(fragment == null)
            fragment = new FragmentHomeMenuRecentPairingListAdd();
        return fragment;
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        try {
            /**
             * 블루투스가 연결되지 않았거나 인터컴이 이미 페어링된 경우 이전 화면으로 돌아감
             */
            if (data.bluetoothStatus != 1 || data.isBTIntercomPaired()) {
                // Uses the same exit rule as the recent pairing list screen, returning at once so
                // no views are touched.
                getActivity().onBackPressed();
                return;
            }

            updateListAdapter();

            // Puts the slot count, converted to a string, into the resource template; a count of 2
            // inserts "2".
            tvSubTitle.setText(String.format(getContext().getResources().getString(R.string.hm_bt_intercom_add_paring_title_content), ""+data.getBluetoothIntercomDevicesCount()));

            if (data.recentPairingList.size() == 0) {
                llEmptyContent.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
            } else {
                llContent.setVisibility(View.VISIBLE);
                llEmptyContent.setVisibility(View.GONE);
            }

            // Save's state is recalculated on every refresh, including the refresh that delete-all
            // triggers.
            tvSave.setEnabled(isEnabledSaveButton());
        } catch (NullPointerException exception) {
            // On NullPointerException the subtitle is still set and the empty panel is shown, but
            // Save keeps its previous state.
            tvSubTitle.setText(String.format(getContext().getResources().getString(R.string.hm_bt_intercom_add_paring_title_content), ""+data.getBluetoothIntercomDevicesCount()));
            llEmptyContent.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity){
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_recent_pairing_list_add, container, false);

        SenaNeoData data = SenaNeoData.getData();

        ivTitleLeft = linearLayout.findViewById(R.id.iv_hm_recent_pairing_list_add_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        tvDeleteAll = linearLayout.findViewById(R.id.tv_hm_recent_pairing_list_add_delete_all);
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                String deviceAddresss;

                // Marks each listed address for deletion unless it is already marked or
                // `getContainsRecentPairingListAdd(i)` is true. For example, with list [A,B,C], A
                // already marked and index 1 flagged, only C is added. The database is not changed
                // until Save.
                for(int i=0 ; i<data.recentPairingList.size() ; i++) {
                    deviceAddresss = data.recentPairingList.get(i).deviceBDAddress;

                    if(!data.recentPairingListDelete.contains(deviceAddresss)) {
                        if(!data.getContainsRecentPairingListAdd(i)) {
                            data.recentPairingListDelete.add(deviceAddresss);
                        }
                    }
                }
                // Refreshes so the list and the Save button reflect the new marks.
                updateFragment();
            }
        });

        tvSave = linearLayout.findViewById(R.id.tv_hm_recent_pairing_list_add_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i;
                SenaNeoData data = SenaNeoData.getData();
                SenaNeoSPMDevice tempSPMDevice;

                // ADD
                if(isChangedPosition()) {
                    // Every slot is written, not just the changed ones, as a new device carrying
                    // the address and recent-list name. `set(i)` needs the record's `pairingList`
                    // to hold at least as many entries as `recentPairingListAdd`.
                    for (i = 0; i < data.recentPairingListAdd.size(); i++) {
                        tempSPMDevice = new SenaNeoSPMDevice();
                        tempSPMDevice.setDeviceBDAddress(data.recentPairingListAdd.get(i).deviceBDAddress);
                        tempSPMDevice.deviceName = data.getBluetoothDeviceNameOnRecentList(data.recentPairingListAdd.get(i));

                        data.spmRecords.get(data.spmRecordIndex).pairingList.set(i, tempSPMDevice);
                    }
                    // The record is flagged as changed before `syncSPMRecordsAndPairingList` runs.
                    data.spmRecords.get(data.spmRecordIndex).spmDevice.changed = true;
                    data.syncSPMRecordsAndPairingList();
                }

                // DELETE
                for (i = 0; i < data.recentPairingListDelete.size(); i++) {
                    // Deletions run whether or not any slot moved.
                    data.dbHelper.deleteData(data.recentPairingListDelete.get(i));
                }

                // See `modePrev`: 73 switches mode, any other value goes back.
                if (modePrev == 73){
                    ((InterfaceForActivity)activity).switchMode(SenaNeoData.MODE_MAIN_INTERCOM_BLUETOOTH);
                } else {
                    activity.onBackPressed();
                }
            }
        });

        tvCancel = linearLayout.findViewById(R.id.tv_hm_recent_pairing_list_add_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the working lists just by leaving; the next `onCreateView`
                // rebuilds them.
                activity.onBackPressed();
            }
        });

        // sub title
        tvSubTitle = linearLayout.findViewById(R.id.tv_hm_recent_pairing_list_add_sub_title);

        lvContent = linearLayout.findViewById(R.id.lv_hm_recent_pairing_list_add_content);
        llContent = linearLayout.findViewById(R.id.ll_hm_recent_pairing_list_add_content);
        llEmptyContent = linearLayout.findViewById(R.id.ll_hm_recent_pairing_list_add_empty_content);

        // Reloads the recent list from the database before the adapter is created.
        data.recentPairingList = data.dbHelper.getList();

        // `nCopies` fills both lists with one shared placeholder, but the loop below replaces
        // every slot in each list, so no placeholder remains.
        data.recentPairingListAdd = new ArrayList<>(Collections.nCopies(data.getBluetoothIntercomDevicesCount(), new SenaNeoBluetoothDevice()));
        data.recentPairingListAddOrigin = new ArrayList<>(Collections.nCopies(data.getBluetoothIntercomDevicesCount(), new SenaNeoBluetoothDevice()));

        for(int i=0; i<data.getBluetoothIntercomDevicesCount(); i++) {
            data.recentPairingListAdd.set(i, data.getBluetoothIntercom(i));
            data.recentPairingListAddOrigin.set(i, data.getBluetoothIntercom(i));
        }

        // The deletion set starts empty on each new view.
        data.recentPairingListDelete = new ArrayList<>();
        listAdapterRecentPairingListAdd = new SenaNeoListAdapterRecentPairingListAdd(activity);
        lvContent.setAdapter(listAdapterRecentPairingListAdd);

        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    public void updateListAdapter() {
        SenaNeoData data = SenaNeoData.getData();

        // The working slot list is rebuilt only when it is missing or empty; the origin list is
        // never rebuilt here.
        if(data.recentPairingListAdd == null || data.recentPairingListAdd.isEmpty()) {
            data.recentPairingListAdd = new ArrayList<>(Collections.nCopies(data.getBluetoothIntercomDevicesCount(), new SenaNeoBluetoothDevice()));
            for(int i=0; i<data.getBluetoothIntercomDevicesCount(); i++) {
                data.recentPairingListAdd.set(i, data.getBluetoothIntercom(i));
            }
        }

        // The deletion set is reset only on the path that creates a new adapter.
        if(listAdapterRecentPairingListAdd != null) {
            listAdapterRecentPairingListAdd.notifyDataSetChanged();
        } else {
            data.recentPairingListDelete = new ArrayList<>();
            listAdapterRecentPairingListAdd = new SenaNeoListAdapterRecentPairingListAdd(activity);
        }
        // The adapter is rebound on every call so that a recreated ListView is covered.
        lvContent.setAdapter(listAdapterRecentPairingListAdd);
    }

    public boolean isEnabledSaveButton() {
        SenaNeoData data = SenaNeoData.getData();

        // Any pending deletion is enough to enable Save; otherwise slot order decides.
        if(data.recentPairingListDelete.size() > 0) {
            return true;
        } else {
            return isChangedPosition();
        }
    }

    public boolean isChangedPosition() {
        SenaNeoData data = SenaNeoData.getData();

        // Compares slots by address over the origin list's length, so the working list must be at
        // least as long. For example, origin [A,B] against working [B,A] differs at slot 0, which
        // returns true.
        for(int i=0 ; i<data.recentPairingListAddOrigin.size() ; i++) {
            if(!data.recentPairingListAddOrigin.get(i).equalsWithBDAddress(data.recentPairingListAdd.get(i).deviceBDAddress)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
