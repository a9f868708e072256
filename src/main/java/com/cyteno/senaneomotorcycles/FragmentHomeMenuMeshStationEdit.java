/*
 * Keeps the mesh station edit screen in step with SenaNeoData. updateFragment runs on resume and
 * on each refresh. It backs out when the headset is not connected or the list is unread; otherwise
 * it builds the adapter, its SenaNeoItemTouchHelper callback and the ItemTouchHelper once per view
 * and binds them to the RecyclerView. A row's drag reaches the touch helper through onStartDrag,
 * and a request for the alias popup goes through triggerHandler, which posts code 7 so the popup
 * opens from the message queue. Delete all, Save and Cancel act on the shared meshStationDevices
 * and on setMeshStationList.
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
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterMeshStationEdit;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoItemTouchHelper;

/**
 * Edit screen of the mesh station list (mode 70): drag a row's bar to reorder, delete a station,
 * rename it through popup 7. The adapter writes the list to the headset after every move and
 * delete; Save writes it once more (with pending alias edits) and returns to the list (61).
 */
public class FragmentHomeMenuMeshStationEdit extends Fragment implements InterfaceForFragment, SenaNeoArrayAdapterMeshStationEdit.OnStartDragListener {

    /**
     * View references into the layout inflated by onCreateView; onDestroyView clears only
     * rvContent among them, so the others still point at the old views until the next onCreateView
     * replaces them.
     */
    public LinearLayout linearLayout;
    public ImageView ivTitleLeft;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public TextView tvDeleteAll;
    public RecyclerView rvContent;
    public TextView tvSave;
    public TextView tvCancel;

    /**
     * Built lazily by updateFragment in a fixed order: the adapter, then the callback that wraps
     * it, then the ItemTouchHelper that wraps the callback, since each needs the one before.
     */
    public SenaNeoItemTouchHelper callback;
    public ItemTouchHelper touchHelper;
    public SenaNeoArrayAdapterMeshStationEdit arrayAdapterMeshStationEdit;

    /**
     * newInstance hands back this one instance on every later call, so instance fields outlive a
     * visit while the views are rebuilt each time.
     */
    public static FragmentHomeMenuMeshStationEdit fragment = null;
    public static FragmentHomeMenuMeshStationEdit getFragment() { return fragment; }

    public static FragmentHomeMenuMeshStationEdit newInstance() {
        if (fragment == null) {
            fragment = new FragmentHomeMenuMeshStationEdit();
        }
        return fragment;
    }

    /**
     * Code 7 shows the alias popup, with m.obj as its text (null: the popup reads
     * data.bluetoothDeviceEdits, filled by the adapter). Other codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message m) {
            try {
                // The String cast holds because triggerHandler only ever stores its String
                // argument in obj.
                if (m.what == 7) {
                    SenaNeoData.getData().showPopup(m.what, (String) m.obj);
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * A pending message with the same code is dropped first, so only the latest request shows.
     */
    public void triggerHandler(int what, String data) {
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }
        // obtainMessage ties the message to this fragment's handler, so handleMessage receives it.
        Message message = handler.obtainMessage();
        message.what = what;
        // With null data obj stays unset, and the handler passes null on to showPopup.
        if (data != null) {
            message.obj = data;
        }
        handler.sendMessage(message);
    }

    /**
     * touchHelper is built by updateFragment before any row can be touched.
     */
    @Override
    public void onStartDrag(SenaNeoArrayAdapterMeshStationEdit.MeshStationViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    /**
     * Goes back when the headset is gone or the list has not been read.
     */
    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
        try {
            // bluetoothStatus 1 is the only status this screen stays on. onBackPressed lets
            // MainActivity pick the target, which back() gives as the mesh station list (61); if a
            // popup is open, that press only closes the popup.
            if (data.bluetoothStatus != 1 || data.meshStationDevices == null) {
                getActivity().onBackPressed();
                return;
            }
            // The shared bluetooth-edit layout gets its mesh station subtitle here rather than
            // from the layout.
            tvSubTitle.setText(getContext().getResources().getString(R.string.hm_intercom_mesh_station));

            if (arrayAdapterMeshStationEdit == null) {
                arrayAdapterMeshStationEdit = new SenaNeoArrayAdapterMeshStationEdit(getActivity(), this);
            }
            if (callback == null) {
                callback = new SenaNeoItemTouchHelper(arrayAdapterMeshStationEdit);
            }
            if (touchHelper == null) {
                touchHelper = new ItemTouchHelper(callback);
            }
            // Called on every refresh; ItemTouchHelper returns at once when asked to attach to the
            // RecyclerView it already serves.
            touchHelper.attachToRecyclerView(rvContent);
            // True only after a new view was built, so the layout manager and adapter are set once
            // per view; later refreshes only notify.
            if (rvContent.getAdapter() != arrayAdapterMeshStationEdit) {
                rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
                rvContent.setAdapter(arrayAdapterMeshStationEdit);
            }
            // Rebinds every row from the shared data, for example after Delete all or an alias
            // saved in the popup.
            arrayAdapterMeshStationEdit.notifyDataSetChanged();

            // Delete all needs at least one stored station; Save only needs actions to be enabled.
            tvDeleteAll.setEnabled(data.getActionEnabled() && !data.isEmptyMeshStationDevices());
            tvSave.setEnabled(data.getActionEnabled());
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is the Bluetooth intercom edit layout, reused here with the same view ids.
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
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;
                // Every slot is reset in place rather than removed, so the array keeps its length.
                // The list is then written to the headset, and HANDLER_UPDATE_FRAGMENT refreshes
                // the screens, where updateFragment re-reads isEmptyMeshStationDevices for Delete
                // all.
                for (int i = 0; i < data.meshStationDevices.length; i++) {
                    data.meshStationDevices[i].initialize();
                }
                data.setMeshStationList();
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
            }
        });
        rvContent = linearLayout.findViewById(R.id.rv_hm_bluetooth_edit_content);

        tvSave = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_save);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;
                // The list is written before switchMode to 61, which is also this mode's back
                // target, so the list page's recorded entry is left as it was.
                data.setMeshStationList();
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_INTERCOM_MESH_STATION);
            }
        });
        tvCancel = linearLayout.findViewById(R.id.tv_hm_bluetooth_edit_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only goes back and sends nothing itself.
                getActivity().onBackPressed();
            }
        });
        return linearLayout;
    }

    @Override
    public void onResume() {
        // Runs after onCreateView has set rvContent and the buttons, and before super.onResume.
        updateFragment();
        super.onResume();
    }

    /**
     * The instance outlives its views: the next view gets a new adapter and touch helper.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rvContent = null;
        arrayAdapterMeshStationEdit = null;
        callback = null;
        touchHelper = null;
    }
}
