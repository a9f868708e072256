/*
 * Confirms adding a scanned mesh station: shows the scanned device's image, name and last four
 * address digits from the shared data, and enables Save according to the shared action flag.
 * Cancel resets spmAddScanBarcodeViewPause and returns to the scan mode; Save adds the scanned
 * station to the list and switches to the mesh station mode. One instance is kept in a static
 * field.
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
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMeshStationAdd extends Fragment implements InterfaceForFragment {
    /**
     * Lazily created singleton that nothing here clears, so the same instance is reused across
     * view recreations.
     */
    private static FragmentMeshStationAdd fragment = null;

    LinearLayout linearLayout;
    TextView tvTitle, tvCancel, tvSave, tvHelpContent;
    TextView tvDeviceName, tvDeviceBDAddress;
    ImageView ivDevice;

    public static FragmentMeshStationAdd getFragment() {
        return fragment;
    }

    public static FragmentMeshStationAdd newInstance() {
        if (fragment == null) {
            fragment = new FragmentMeshStationAdd();
        }
        return fragment;
    }

    public static boolean isNull() {
        return fragment == null;
    }

    // Updated UI
    public void updateFragment() {
        // Called on every resume; the device details are filled only when a scanned station
        // exists, and otherwise the views keep what they last showed.
        SenaNeoData senaNeoData = SenaNeoData.getData();

        if (senaNeoData.meshStationScanned != null) {
            ivDevice.setImageDrawable(senaNeoData.getContext().getResources().getDrawable(R.drawable.img_device, null));
            tvDeviceName.setText(senaNeoData.getBluetoothDeviceName(senaNeoData.meshStationScanned));
            tvDeviceBDAddress.setText(senaNeoData.meshStationScanned.getLast4DigitsFromBDAddress());
        }

        // Save is enabled exactly when getActionEnabled returns true.
        if (!senaNeoData.getActionEnabled()) {
            tvSave.setEnabled(false);
        } else {
            tvSave.setEnabled(true);
        }
    } // End of updateFragment

    View.OnClickListener tvButtonCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData senaNeoData = SenaNeoData.getData();

            senaNeoData.spmAddScanBarcodeViewPause = false;
            ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_INTERCOM_MESH_STATION_SCAN);
        }
    };

    View.OnClickListener tvButtonSaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData senaNeoData = SenaNeoData.getData();
            MainActivity senaNeoMotorcycles = (MainActivity) getActivity();

            // The flag is checked again at click time, because the enabled state set on resume may
            // be out of date; when it is false the click does nothing.
            if (senaNeoData.getActionEnabled()) {
                senaNeoData.addMeshStationList(senaNeoData.meshStationScanned);
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_INTERCOM_MESH_STATION);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and view ids come from the SIP add screen.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_sip_add, container, false);

        tvTitle = linearLayout.findViewById(R.id.tv_main_sip_add_title);
        ivDevice = linearLayout.findViewById(R.id.iv_main_sip_add_device);
        tvDeviceName = linearLayout.findViewById(R.id.tv_main_sip_add_device_name);
        tvDeviceBDAddress = linearLayout.findViewById(R.id.tv_main_sip_add_device_address);
        tvHelpContent = linearLayout.findViewById(R.id.tv_main_sip_add_help_content);
        tvCancel = linearLayout.findViewById(R.id.tv_main_sip_add_cancel);
        tvCancel.setOnClickListener(tvButtonCancelClick);
        tvSave = linearLayout.findViewById(R.id.tv_main_sip_add_save);
        tvSave.setOnClickListener(tvButtonSaveClick);

        return linearLayout;
    }

    @Override
    public void onResume() {
        this.updateFragment();

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        linearLayout = null;
    }
}
