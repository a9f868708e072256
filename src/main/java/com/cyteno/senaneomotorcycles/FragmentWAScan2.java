/*
 * Shows the Wi-Fi accessories held in SenaNeoData.connectedWifiModes as a list, and sends the user
 * to the help page when that list is empty. onResume does not call updateFragment, so the list is
 * refreshed only when updateFragment is called from elsewhere. That call refreshes the parent
 * FragmentMainWifiAccessory, honours the one-shot isFromStart scan request, and then creates or
 * refreshes the adapter. Rescan clears waWifiModes, hides the list and starts a new access-point
 * scan through the parent. Back, edit, settings and help are passed to the parent.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.util.Log;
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
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterWAScannedWAs2;

public class FragmentWAScan2 extends Fragment implements InterfaceForFragment {
    private static FragmentWAScan2 fragment;
    public static FragmentWAScan2 getFragment() { return fragment; }
    public static FragmentWAScan2 newInstance(FragmentMainWifiAccessory fragmentMainWaStep1) {
        if (fragment == null)
            fragment = new FragmentWAScan2();
        fragment.parent = fragmentMainWaStep1;
        return fragment;
    }

    /**
     * When this is true, the next updateFragment starts moveToApModeFirst(true) and clears the
     * flag, so the scan request fires only once.
     */
    public static boolean isFromStart = false;

    LinearLayout linearLayout;

    ImageView ivBack;
    ImageView ivSetting;

    LinearLayout llScan;

    /**
     * This field is public and is set in onCreateView. Rescan hides the list and updateFragment
     * shows it again.
     */
    public ListView lvScan;

    public FragmentMainWifiAccessory parent;

    TextView tvHelp;
    TextView tvEdit;

    ImageView ivRescan;

    /**
     * Needs parent and lvScan to be set. Any exception is logged and the list keeps its current
     * state.
     */
    public void updateFragment() {
        try {
            if (isFromStart) {
                parent.moveToApModeFirst(true);
                isFromStart = false;
            }

            parent.updateFragment();

            SenaNeoData senaNeoData = SenaNeoData.getData();
            // This undoes the INVISIBLE set by the rescan icon, so the list reappears on the next
            // update.
            lvScan.setVisibility(View.VISIBLE);

            // An empty connected list switches the parent to mode 0 and opens help, and no adapter
            // is built or refreshed.
            if (SenaNeoData.getData().connectedWifiModes.size() == 0) {
                parent.setWAMode(0);
                parent.moveToWAHelp();
            }
            else {
                // The adapter is created once and kept on the ListView. Later calls hand
                // connectedWifiModes to refreshAdapter.
                SenaNeoArrayAdapterWAScannedWAs2 senaNeoArrayAdapterWAScannedWAs = (SenaNeoArrayAdapterWAScannedWAs2) lvScan.getAdapter();
                if (senaNeoArrayAdapterWAScannedWAs == null) {
                    senaNeoArrayAdapterWAScannedWAs = new SenaNeoArrayAdapterWAScannedWAs2(getActivity(), R.layout.row_wifi_device, SenaNeoData.getData().connectedWifiModes);
                    lvScan.setAdapter(senaNeoArrayAdapterWAScannedWAs);
                    lvScan.setScrollbarFadingEnabled(false);
                }
                else
                    senaNeoArrayAdapterWAScannedWAs.refreshAdapter(SenaNeoData.getData().connectedWifiModes);
            }
        } catch (Exception e) {
            Log.e("FragmentWAScan2", "updateFragment failed", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_wa_scan_2, container, false);

        ivBack = (ImageView)linearLayout.findViewById(R.id.iv_wa_scan_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.getActivity().onBackPressed();
            }
        });

        tvEdit = (TextView)linearLayout.findViewById(R.id.tv_wa_scan_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToScanEdit();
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

        ivRescan = (ImageView)linearLayout.findViewById(R.id.iv_ap_scan_rescan);
        ivRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SenaNeoData.getData().getActionEnabled())
                    return;

                // The list is hidden rather than emptied. Its rows come from connectedWifiModes,
                // which this click leaves as it is, and updateFragment makes the list visible
                // again.
                SenaNeoData.getData().waWifiModes.clear();
                lvScan.setVisibility(View.INVISIBLE);
                parent.moveToApModeFirst(true);
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Only the superclass runs here, so resuming does not refresh the list.
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only the root reference is cleared; lvScan and the other view fields keep their old
        // views until the next onCreateView.
        linearLayout = null;
    }
}
