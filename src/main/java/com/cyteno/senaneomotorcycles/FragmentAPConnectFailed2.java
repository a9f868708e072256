/*
 * Shows the screen for a failed connection inside the Wi-Fi accessory flow, with two actions. Help
 * opens a popup through the shared SenaNeoData object, and OK sends the user back to the parent
 * along a route chosen by the static modePrev. One instance is cached in a static field:
 * newInstance reuses it and rebinds parent, so parent must be set through newInstance before the
 * view is created. Each resume asks the parent to refresh.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentAPConnectFailed2 extends Fragment implements InterfaceForFragment {
    /**
     * Cached instance shared by getFragment and newInstance; null until newInstance first runs.
     */
    private static FragmentAPConnectFailed2 fragment = null;

    public FragmentMainWifiAccessory parent;

    LinearLayout linearLayout;

    TextView tvHelp;
    TextView tvOk;

    /**
     * Public static and never written in this file; 1 routes OK to the first AP-mode step, while
     * the default 0 or any other value routes to the help-on-failure screen.
     */
    public static int modePrev = 0;


    public static FragmentAPConnectFailed2 getFragment() { return fragment; }
    public static FragmentAPConnectFailed2 newInstance(FragmentMainWifiAccessory parent) {
        // Only the first call constructs; later calls return the same object with parent replaced
        // by the latest argument.
        if (fragment == null) { fragment = new FragmentAPConnectFailed2(); }
        fragment.parent = parent;
        return fragment;
    }
    @Override
    public void updateFragment() {
        try {
            // Any exception here, including a null parent, is dropped, so the refresh is best
            // effort.
            parent.updateFragment();
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ap_connect_failed_2, container, false);

        tvHelp = linearLayout.findViewById(R.id.tv_ap_connecte_failed_2_help_button);
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                data.showPopup(28, null);
            }
        });

        tvOk = linearLayout.findViewById(R.id.tv_ap_connecte_failed_2_button);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, modePrev 1 calls moveToApModeFirst(true), and modePrev 0 calls
                // moveToWAHelpOnFailed().
                if(modePrev == 1) parent.moveToApModeFirst(true);
                else parent.moveToWAHelpOnFailed();
            }
        });

        return linearLayout;
    }
    @Override
    public void onResume() {
        // The parent refresh runs before super.onResume, so parent state is updated first.
        updateFragment();
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached instance outlives its views, so it drops the destroyed layout rather than
        // keep it reachable.
        linearLayout = null;
    }
}
