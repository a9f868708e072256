/*
 * Sub-screen of FragmentMainWifiAccessory with two exits. Close resets the parent's waMode to 0
 * and replaces the sub-fragment. Rescan sets FragmentWAHelp.subMode to 3 and moves the parent to
 * the help screen. Like the other AP sub-screen it keeps one instance in a static field, and
 * newInstance reuses it with a new parent. Its update only forwards to the parent.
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

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentAPConnectFailed extends Fragment
        implements InterfaceForFragment {

    private static FragmentAPConnectFailed fragment = null;

    LinearLayout linearLayout;

    public static FragmentAPConnectFailed getFragment() {
        return fragment;
    }

    public FragmentMainWifiAccessory parent;

    ImageView ivClose;

    TextView tvAPDeviceName;
    TextView tvRescan;

    public static FragmentAPConnectFailed newInstance(FragmentMainWifiAccessory parent) {
        if( fragment == null ) {
            fragment = new FragmentAPConnectFailed();
        }
        // Reassigned on every call, so the last caller's parent receives all later clicks and
        // updates.
        fragment.parent = parent;
        return fragment;
    }

    @Override
    public void updateFragment() {
        // Exceptions, e.g. from a null parent, are caught and dropped.
        try {
            this.parent.updateFragment();
        }
        catch( Exception e ) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ap_connect_failed, container, false);

        ivClose = (ImageView)linearLayout.findViewById(R.id.iv_ap_connected_failed_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                parent.waMode = 0;
                parent.replaceSubFragment();
            }
        });

        tvAPDeviceName = (TextView)linearLayout.findViewById(R.id.tv_ap_connect_complete_device_name);

        tvRescan = (TextView) linearLayout.findViewById(R.id.tv_ap_connecte_failed_button);
        tvRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static subMode is set before the parent moves, so it holds 3 by the time
                // that move runs.
                FragmentWAHelp.subMode = 3;
                parent.moveToWAHelp();
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Updates through the parent before super.onResume.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linearLayout = null;
    }


}
