/*
 * Sub-screen of FragmentMainWifiAccessory that shows the SSID from SenaNeoData. Close resets the
 * parent's waMode to 0 and replaces the sub-fragment. Next moves the parent to AP selection and
 * starts a scan. One instance is kept in a static field and reused, and newInstance points it at a
 * new parent each time.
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

public class FragmentAPConnectComplete extends Fragment
        implements InterfaceForFragment {

    /**
     * Shared across calls, so the instance outlives its views; getFragment returns null until
     * newInstance has run.
     */
    private static FragmentAPConnectComplete fragment = null;

    LinearLayout linearLayout;

    public static FragmentAPConnectComplete getFragment() {
        return fragment;
    }

    public FragmentMainWifiAccessory parent;

    ImageView ivClose;

    TextView tvAPDeviceName;
    TextView tvNext;

    public static FragmentAPConnectComplete newInstance(FragmentMainWifiAccessory parent) {
        if( fragment == null ) {
            fragment = new FragmentAPConnectComplete();
        }
        fragment.parent = parent;
        return fragment;
    }

    @Override
    public void updateFragment() {
        // Any exception, e.g. from a null parent or a view not yet inflated, is caught and
        // dropped; if the parent's update throws, the SSID is not updated.
        try {
            this.parent.updateFragment();

            SenaNeoData data = SenaNeoData.getData();
            tvAPDeviceName.setText(data.waSSID);
        }
        catch( Exception e ) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ap_connect_complete, container, false);

        ivClose = (ImageView)linearLayout.findViewById(R.id.iv_ap_connected_complete_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                // Resets the parent's mode to 0 before asking it to swap the sub-fragment.
                parent.waMode = 0;
                parent.replaceSubFragment();
            }
        });

        tvAPDeviceName = (TextView)linearLayout.findViewById(R.id.tv_ap_connect_complete_device_name);

        tvNext = (TextView) linearLayout.findViewById(R.id.tv_ap_connect_complete_button);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                // Moves the parent to AP selection first, then starts the scan.
                parent.moveToApModeSelectAp();
                parent.scanAp();
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, after onCreateView has set the views.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linearLayout = null;
    }


}
