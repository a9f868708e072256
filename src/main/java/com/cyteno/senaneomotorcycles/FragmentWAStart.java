/*
 * Shows the entry screen of the Wi-Fi accessory section and turns each button tap into a
 * navigation request. The back icon goes to the host activity's main settings mode. The settings
 * icon, help text and start button call navigation methods on the parent
 * FragmentMainWifiAccessory, which decides which sub-screen appears next. One static instance is
 * reused, and it shares global state with the other screens through SenaNeoData.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentWAStart extends Fragment implements InterfaceForFragment {
    public FragmentMainWifiAccessory parent;
    /**
     * Shared single instance that every call to newInstance returns, so the same object and its
     * views are reused each time this screen is shown.
     */
    private static FragmentWAStart fragment;
    LinearLayout linearLayout;
    public static FragmentWAStart getFragment() {
        return fragment;
    }
    /**
     * Creates the instance only on the first call, but every call rebinds parent, so the most
     * recent container is the one the click handlers talk to.
     */
    public static FragmentWAStart newInstance(FragmentMainWifiAccessory p) {
        if (fragment == null) {
            fragment = new FragmentWAStart();
        }
        fragment.parent = p;
        return fragment;
    }

    @Override
    public void updateFragment() {
        // Refreshing is delegated entirely to the parent container, and any exception it throws is
        // swallowed, including one from a null parent.
        try {
            parent.updateFragment();
        } catch (Exception ignore) {
        }
    }
    ImageView ivBack, ivSetting;
    TextView tvHelp, tvButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_wa_start, container, false);

        ivBack = linearLayout.findViewById(R.id.iv_wa_start_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            }
        });

        ivSetting = linearLayout.findViewById(R.id.iv_wa_start_setting);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToWAStartSettings();
            }
        });

        tvHelp = linearLayout.findViewById(R.id.tv_wa_start_connect_new_device_btn);
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToWAHelp();
            }
        });

        tvButton = linearLayout.findViewById(R.id.tv_wa_start_btn);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                // The tap is dropped while the shared data reports actions disabled, so the
                // access-point flow cannot start during such a period.
                if(!data.getActionEnabled()) return;
                parent.moveToApModeFirst(true);
            }
        });
        return linearLayout;
    }

    @Override
    public void onResume() {
        // The screen is refreshed before the superclass resume runs.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linearLayout = null;
    }
}
