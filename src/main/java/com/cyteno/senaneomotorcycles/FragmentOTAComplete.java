/*
 * Shows the update-complete page for the connected device, filling the image and name from the
 * shared SenaNeoData singleton. onCreateView builds the views and wires the OK button. onResume
 * calls updateFragment each time the page comes to the front. One instance is kept in a static
 * field and handed out by newInstance.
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

public class FragmentOTAComplete extends Fragment implements InterfaceForFragment {
    /**
     * Holds the single instance that newInstance creates and reuses; getFragment returns null
     * until newInstance has run once.
     */
    private static FragmentOTAComplete fragment;
    public static FragmentOTAComplete getFragment() { return fragment; }
    public static FragmentOTAComplete newInstance() {
        if(fragment==null) fragment = new FragmentOTAComplete();
        return fragment;
    }

    LinearLayout linearLayout;

    ImageView ivDevice;
    TextView tvDevice;
    TextView tvOk;

    /**
     * Picks the image of the product at data.indexSenaProduct and shows the current Bluetooth
     * device's name. Any exception, such as views that are still null before onCreateView or an
     * index outside senaProducts, is caught and dropped, so the page just keeps its layout
     * defaults.
     */
    @Override
    public void updateFragment() { try {
        SenaNeoData data = SenaNeoData.getData();
        ivDevice.setImageDrawable(data.senaProducts.get(data.indexSenaProduct).productImage);
        tvDevice.setText(data.bluetoothDevice.deviceName);
    } catch (Exception ignored) {} }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ota_complete, container, false);
        ivDevice = (ImageView) linearLayout.findViewById(R.id.iv_ota_complete_device);
        tvDevice = (TextView) linearLayout.findViewById(R.id.tv_ota_complete_device_name);
        tvOk = (TextView) linearLayout.findViewById(R.id.tv_ota_complete_button);
        // OK goes back to whatever mode FragmentOTAStart.modePrev holds. The host activity must
        // implement InterfaceForActivity, or the cast throws.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { ((InterfaceForActivity) getActivity()).switchMode(FragmentOTAStart.modePrev); }
        });

        return linearLayout;
    }

    /**
     * The views are refreshed before super.onResume, so the data is already in place when the page
     * is resumed.
     */
    @Override public void onResume() { updateFragment(); super.onResume(); }

    /**
     * Only the root layout reference is cleared; the image and text view fields keep their old
     * views until the next onCreateView.
     */
    @Override public void onDestroyView() { super.onDestroyView(); linearLayout = null; }
}
