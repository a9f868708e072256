/*
 * Shows the Wi-Fi accessories found by a scan, held in SenaNeoData.waWifiModes, or a no-Wi-Fi
 * panel when that list is empty. updateFragment runs on each resume and after a rescan. It
 * refreshes the parent FragmentMainWifiAccessory, then either creates the list adapter once or
 * hands it the current list. The static isFromStart flag makes the next update start an
 * access-point scan through the parent a single time. Taps on back, settings, help and rescan are
 * passed to the parent, and help and rescan do nothing while SenaNeoData reports actions as
 * disabled.
 */
package com.cyteno.senaneomotorcycles;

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
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterWAScannedWAs;

public class FragmentWAScan extends Fragment implements InterfaceForFragment {
    private static FragmentWAScan fragment;
    public static FragmentWAScan getFragment() { return fragment; }
    public static FragmentWAScan newInstance(FragmentMainWifiAccessory fragmentMainWaStep1) {
        if (fragment == null)
            fragment = new FragmentWAScan();
        fragment.parent = fragmentMainWaStep1;
        return fragment;
    }

    /**
     * When this is true, the next updateFragment calls moveToApModeFirst(true) and resets the
     * flag, so the request fires once.
     */
    public static boolean isFromStart = false;

    LinearLayout linearLayout;

    ImageView ivBack;
    ImageView ivSetting;

    LinearLayout llNoWifi;
    LinearLayout llScan;

    ListView lvScan;

    public FragmentMainWifiAccessory parent;

    TextView tvHelp;
    TextView tvRescan;


    public void updateFragment() {
        try {
            if (isFromStart) {
                parent.moveToApModeFirst(true);
                isFromStart = false;
            }

            parent.updateFragment();

            SenaNeoData senaNeoData = SenaNeoData.getData();
            // An empty list shows the no-Wi-Fi panel and hides the list panel, and the adapter is
            // not touched.
            if (senaNeoData.waWifiModes.size() <= 0) {
                llNoWifi.setVisibility(View.VISIBLE);
                llScan.setVisibility(View.GONE);
            }
            else {
                llNoWifi.setVisibility(View.GONE);
                llScan.setVisibility(View.VISIBLE);

                // The adapter is built on the first non-empty update and kept on the ListView.
                // Later updates pass the same list to refreshAdapter instead of building a new
                // adapter.
                SenaNeoArrayAdapterWAScannedWAs senaNeoArrayAdapterWAScannedWAs = (SenaNeoArrayAdapterWAScannedWAs) lvScan.getAdapter();
                if (senaNeoArrayAdapterWAScannedWAs == null) {
                    senaNeoArrayAdapterWAScannedWAs = new SenaNeoArrayAdapterWAScannedWAs(getActivity(), R.layout.row_wifi_device, SenaNeoData.getData().waWifiModes);
                    lvScan.setAdapter(senaNeoArrayAdapterWAScannedWAs);
                    lvScan.setScrollbarFadingEnabled(false);
                }
                else
                    senaNeoArrayAdapterWAScannedWAs.refreshAdapter(SenaNeoData.getData().waWifiModes);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_wa_scan, container, false);

        ivBack = (ImageView)linearLayout.findViewById(R.id.iv_wa_scan_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the parent's activity, so it takes the same path as the system
                // back key.
                parent.getActivity().onBackPressed();
            }
        });

        ivSetting = (ImageView)linearLayout.findViewById(R.id.iv_wa_scan_setting);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToWASetting();
            }
        });

        // wifi list layout
        llNoWifi = (LinearLayout)linearLayout.findViewById(R.id.ll_wa_scan_no_wifi);
        llScan = (LinearLayout)linearLayout.findViewById(R.id.ll_wa_scan_wifi);

        // listview
        lvScan = (ListView)linearLayout.findViewById(R.id.lv_wa_scan);

        tvHelp = (TextView)linearLayout.findViewById(R.id.tv_wa_scan_help);
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while SenaNeoData reports actions as disabled.
                if (!SenaNeoData.getData().getActionEnabled())
                    return;

                parent.moveToWAHelp();
            }
        });

        tvRescan = (TextView)linearLayout.findViewById(R.id.tv_wa_scan_rescan);
        tvRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SenaNeoData.getData().getActionEnabled())
                    return;

                // The list is cleared and redrawn before the scan starts, so the no-Wi-Fi panel
                // shows until the new scan fills waWifiModes again.
                SenaNeoData.getData().waWifiModes.clear();
                updateFragment();
                parent.moveToApModeFirst(true);
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        linearLayout = null;
    }
}
