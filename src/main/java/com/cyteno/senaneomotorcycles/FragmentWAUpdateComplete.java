/*
 * Shows the result screen after a Wi-Fi accessory update: the device name, a product image and a
 * confirmation button. updateFragment fills the name and image from the static deviceName and
 * productCode, and enables the button only while actions are enabled. Pressing it marks
 * parent.btWAClicked, shows a progress bar, and then either writes to the device and moves to the
 * connect screen or starts packet exchange through the parent. One static instance is reused.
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
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.data.SenaNeoWAWifiMode;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentWAUpdateComplete extends Fragment implements InterfaceForFragment {
    /**
     * Static fields read on each refresh; they must be set before the screen resumes for the name
     * and image to match the updated device.
     */
    public static String deviceName;
    public static String productCode;
    private static FragmentWAUpdateComplete fragment;

    LinearLayout linearLayout;

    public static FragmentWAUpdateComplete getFragment() {
        return fragment;
    }

    @NonNull
    public static FragmentWAUpdateComplete newInstance(FragmentMainWifiAccessory p) {
        if (fragment == null) {
            fragment = new FragmentWAUpdateComplete();
        }
        fragment.parent = p;
        return fragment;
    }

    @Override
    public void updateFragment() {
        try {
            parent.updateFragment();
            SenaNeoData data = SenaNeoData.getData();
            // When productCode is non-null, the image comes from the product code lookup; when it
            // is null, the generic full-strength Wi-Fi icon is used. The name is shown in both
            // cases, even when it is null.
            if(productCode != null) {
                tvDeviceName.setText(deviceName);
                ivDevice.setImageDrawable(SenaNeoWAWifiMode.getHSProductDrawableFromHSProductID(getContext(), productCode, true));
            } else {
                tvDeviceName.setText(deviceName);
                ivDevice.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_wifi_100, null));
            }
            // The button's enabled state follows the shared action flag; any exception in this
            // refresh, such as a null parent or unbound views, is swallowed.
            if(!data.getActionEnabled()) {
                tvOK.setEnabled(false);
            } else {
                tvOK.setEnabled(true);
            }
        } catch (Exception ignore) {
        }
    }

    public FragmentMainWifiAccessory parent;
    TextView tvDeviceName, tvOK;
    ImageView ivDevice;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_wa_update_complete, container, false);

        tvDeviceName = linearLayout.findViewById(R.id.tv_wa_update_complete_device_name);
        ivDevice = linearLayout.findViewById(R.id.iv_wa_update_complete_device);

        tvOK = linearLayout.findViewById(R.id.tv_wa_update_complete_button);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(!data.getActionEnabled()) return;
                // Sets the parent's flag for this tap; onCreateView clears it each time the view
                // is rebuilt.
                parent.btWAClicked = true;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                try {
                    // Only a valid selected mode with connectionType 1 takes the
                    // write-then-connect path, which returns early. Any other case, including
                    // index -1, falls through to startWAPacket.
                    if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModes.size() > data.waWifiModeSelectedIndex) {
                        if (data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
                            data.wifiData.writeDataDelayed(14);
                            parent.moveToWAConnect();
                            return;
                        }
                    }
                    // The same packet start runs when the code above throws, so a failure in the
                    // write or navigation still leads to packet exchange.
                    parent.startWAPacket(2000, true, 10);
                } catch (Exception ignore) {
                    parent.startWAPacket(2000, true, 10);
                }
            }
        });

        // Cleared on every view creation so that a flag set by an earlier visit does not carry
        // over.
        parent.btWAClicked = false;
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
