package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterMeshStationList;

/**
 * Mesh station page of the intercom tab (mode 61): the headset's mesh station slots, a tab back to
 * the mesh intercom, adding a station by scanning its code (71) and the edit screen (70). The list
 * is asked from the headset each time the page is shown; its answer refreshes the page.
 */
public class FragmentHomeMenuMeshStation extends Fragment implements InterfaceForFragment {
    private static FragmentHomeMenuMeshStation fragment = null;

    /**
     * Slot the next scanned station goes to, set by the list rows before clickAddMeshStationList.
     * -1 puts it at the top and shifts the others down (SenaNeoData.addMeshStationList).
     */
    public static int INDEX_SET_MESH_STATION = -1;

    public static FragmentHomeMenuMeshStation getFragment() {
        return fragment;
    }

    public static FragmentHomeMenuMeshStation newInstance() {
        if (fragment == null) {
            fragment = new FragmentHomeMenuMeshStation();
        }
        return fragment;
    }

    LinearLayout linearLayout;
    LinearLayout llTabMesh;
    TextView tvEdit;
    ListView lvList;
    SenaNeoListAdapterMeshStationList listAdapterMeshStationList;

    /**
     * Opens the code scanner (71) once the camera may be used. While the permission request is
     * showing nothing else happens; the user taps add again afterwards.
     */
    public void clickAddMeshStationList() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity.doPermissionChechOnSipCamera()) {
            return;
        }
        activity.switchMode(SenaNeoData.MODE_INTERCOM_MESH_STATION_SCAN);
    }

    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();

        if (listAdapterMeshStationList == null) {
            listAdapterMeshStationList = new SenaNeoListAdapterMeshStationList(getActivity());
            lvList.setAdapter(listAdapterMeshStationList);
        }
        listAdapterMeshStationList.notifyDataSetChanged();

        boolean connected = senaNeoData.bluetoothAutoConnectStatus == 16;
        lvList.setEnabled(connected && senaNeoData.getActionEnabled());
        // Only stored stations can be reordered, renamed or deleted.
        tvEdit.setEnabled(connected && senaNeoData.getActionEnabled() && !senaNeoData.isEmptyMeshStationDevices());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_mesh_station, container, false);

        llTabMesh = linearLayout.findViewById(R.id.ll_hm_mesh_station_tab_mesh);
        llTabMesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentMainHomeMenu.getFragment().updateMode(60);
            }
        });
        // The station tab is this page: its view only takes the tap.
        linearLayout.findViewById(R.id.ll_hm_mesh_station_tab_station).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvEdit = linearLayout.findViewById(R.id.tv_hm_mesh_station_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_INTERCOM_MESH_STATION_EDIT);
            }
        });

        lvList = linearLayout.findViewById(R.id.lv_hm_mesh_station_list);
        // A new view needs a new adapter bound to it.
        listAdapterMeshStationList = null;

        return linearLayout;
    }

    @Override
    public void onResume() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        // The answer (SMAI 1022) refills meshStationDevices and sends 1004, which refreshes this
        // page; asking is left out while disconnected.
        if (senaNeoData.bluetoothAutoConnectStatus == 16 && senaNeoData.isSMAIProtocol()) {
            senaNeoData.getMeshStationList();
        }
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linearLayout = null;
        listAdapterMeshStationList = null;
    }
}
