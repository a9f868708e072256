/*
 * Shows the connected device after a connection completes: a product image taken from
 * data.senaProducts at data.indexSenaProduct, and the Bluetooth device name. updateFragment fills
 * both from SenaNeoData on each onResume. The button switches the host activity to
 * MODE_MAIN_NOT_CONNECTED_HOME. A single instance lives in the private static field, and
 * onDestroyView drops the view references so that instance does not keep the old view tree.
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

public class FragmentMainConnectComplete extends Fragment implements InterfaceForFragment {
    private static FragmentMainConnectComplete fragment;

    public static FragmentMainConnectComplete getFragment() {
        return fragment;
    }

    public static FragmentMainConnectComplete newInstance() {
        if (fragment == null) {
            fragment = new FragmentMainConnectComplete();
        }

        return fragment;
    }

    /**
     * Returns true until newInstance has run once. This class never clears the instance, so the
     * result stays false after that.
     */
    public static boolean isNull() {
        if(fragment == null) {
            return true;
        }
        else {
            return false;
        }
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
        ivDevice = null;
        tvDeviceName = null;
        tvButton = null;
    }

    LinearLayout linearLayout;
    ImageView ivDevice;
    TextView tvDeviceName;
    TextView tvButton;

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        // Each line has its own try block. If the product index is out of range or any lookup
        // throws, the exception is swallowed and the other line still runs. The same applies to
        // a call made after onDestroyView has cleared the views.
        try {
            ivDevice.setImageDrawable(data.senaProducts.get(data.indexSenaProduct).productImage);
        }
        catch (Exception e) {
        }

        try {
            tvDeviceName.setText(data.bluetoothDevice.deviceName);
        }
        catch (Exception e) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_main_connect_complete, container, false);

        ivDevice = (ImageView)linearLayout.findViewById(R.id.iv_main_connect_complete_device);
        tvDeviceName = (TextView)linearLayout.findViewById(R.id.tv_main_connect_complete_device_name);
        tvButton = (TextView)linearLayout.findViewById(R.id.tv_main_connect_complete_button);

        // The cast requires the host activity to implement InterfaceForActivity. Unlike the home
        // screen listeners, this click does not check getActionEnabled.
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
            }
        });

        return linearLayout;
    }
}
