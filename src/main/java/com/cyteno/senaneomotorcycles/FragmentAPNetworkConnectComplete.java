/*
 * Shows the screen for a completed network connection, whose single Next button hands control to
 * the parent's moveToWAConnect. The fragment is cached in a static field and reused by
 * newInstance, which rebinds parent on each call. On resume it only asks the parent to refresh.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentAPNetworkConnectComplete extends Fragment implements InterfaceForFragment {
    private static FragmentAPNetworkConnectComplete fragment = null;

    public FragmentMainWifiAccessory parent;

    LinearLayout linearLayout;

    TextView tvNext;

    public static FragmentAPNetworkConnectComplete getFragment() { return fragment; }
    public static FragmentAPNetworkConnectComplete newInstance(FragmentMainWifiAccessory parent) {
        // Constructs only once; every later call returns the same instance bound to the newest
        // parent.
        if(fragment == null) {fragment = new FragmentAPNetworkConnectComplete();}
        fragment.parent = parent;
        return fragment;
    }



    @Override
    public void updateFragment() {
        try {
            // Exceptions from the parent refresh, such as a null parent, are swallowed.
            parent.updateFragment();
        }catch(Exception e){}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ap_network_connect_complete, container, false);

        tvNext = linearLayout.findViewById(R.id.tv_ap_network_connected_button);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on parent being set through newInstance before the button can be tapped.
                parent.moveToWAConnect();
            }
        });

        return linearLayout;
    }
    @Override
    public void onResume() {
        // Refreshes the parent before the framework resume runs.
        updateFragment();
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the layout so the long-lived cached instance does not hold a destroyed view.
        linearLayout = null;
    }
}
