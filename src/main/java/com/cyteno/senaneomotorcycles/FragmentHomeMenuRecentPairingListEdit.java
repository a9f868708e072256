/*
 * Shows the recently paired devices kept in the shared SenaNeoData store so they can be edited,
 * and keeps one lazily created instance in a static field. onCreateView inflates the layout, wires
 * a back button and a delete-all action, and reloads recentPairingList from dbHelper before
 * attaching the list adapter. onResume calls updateFragment, which refreshes the list only while
 * bluetoothStatus is 1 and no intercom is paired; otherwise it closes the screen through the
 * host's back press. Deletions go to the database first, then updateListAdapter re-reads it.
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

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterRecentPairingListEdit;

public class FragmentHomeMenuRecentPairingListEdit extends Fragment implements InterfaceForFragment {
    Activity activity;
    public LinearLayout linearLayout;
    public ListView lvContent;
    public ImageView ivTitleLeft;
    public TextView tvDeleteAll;
    public SenaNeoListAdapterRecentPairingListEdit listAdapterRecentPairingListEdit;
    /**
     * Set only by newInstance, so getFragment returns null until newInstance has run once; later
     * calls reuse the same instance.
     */
    private static FragmentHomeMenuRecentPairingListEdit fragment;

    public static FragmentHomeMenuRecentPairingListEdit getFragment() {
        return fragment;
    }

    public static FragmentHomeMenuRecentPairingListEdit newInstance() {
        if (fragment == null)
            fragment = new FragmentHomeMenuRecentPairingListEdit();
        return fragment;
    }

    @Override
    public void updateFragment() {
        SenaNeoData neoData = SenaNeoData.getData();
        try {
            // Any NullPointerException is caught and the call then has no effect, for example when
            // getActivity() returns null while the fragment is detached.
            if (neoData.bluetoothStatus == 1 && neoData.isBTIntercomPaired() == false) {
                updateListAdapter();
            } else {
                getActivity().onBackPressed();
            }
        } catch (NullPointerException e) {
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // onAttach runs before onCreateView, so the back button listener and the adapter
            // construction find this field already set.
            this.activity = (Activity) context;
        }
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_recent_pairing_list_edit, container, false);
        SenaNeoData neoData = SenaNeoData.getData();

        ivTitleLeft = linearLayout.findViewById(R.id.iv_hm_recent_pairing_list_edit_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        tvDeleteAll = linearLayout.findViewById(R.id.tv_hm_recent_pairing_list_edit_delete_all);
        tvDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SenaNeoData senaNeoData = SenaNeoData.getData();

                // A start of -1 means nothing is deleted. Otherwise each entry from the start
                // index to the end of the in-memory list is deleted from the database by address:
                // with 5 entries and start 2, entries 2, 3 and 4 go. The list is not reloaded
                // until updateListAdapter runs, so its size stays fixed during the loop.
                int i = senaNeoData.getRecentPairingListDeleteAllStartNumber();
                if (i != -1) {
                    for (; i < senaNeoData.recentPairingList.size(); i++) {
                        senaNeoData.dbHelper.deleteData(senaNeoData.recentPairingList.get(i).deviceBDAddress);
                    }
                    updateListAdapter();
                }

            }
        });

        lvContent = linearLayout.findViewById(R.id.lv_hm_recent_pairing_list_edit);
        neoData.recentPairingList = neoData.dbHelper.getList();
        listAdapterRecentPairingListEdit = new SenaNeoListAdapterRecentPairingListEdit(activity);
        lvContent.setAdapter(listAdapterRecentPairingListEdit);
        return linearLayout;
    }
    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    public void updateListAdapter() {
        SenaNeoData neoData = SenaNeoData.getData();
        // Re-reads the database so deletions show. If no adapter exists yet, one is built and set
        // on lvContent, which only works after onCreateView has run.
        neoData.recentPairingList = neoData.dbHelper.getList();
        if (listAdapterRecentPairingListEdit != null) {
            listAdapterRecentPairingListEdit.notifyDataSetChanged();
        } else {
            listAdapterRecentPairingListEdit = new SenaNeoListAdapterRecentPairingListEdit(activity);
            lvContent.setAdapter(listAdapterRecentPairingListEdit);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
