/*
 * Builds the firmware-update status popup from SenaNeoData when its view is created. With a device
 * connected (status 16), it shows one of two panels. The first is a not-supported panel with a
 * grid of OTA devices, used when the product has no latest version or no OTA update. The second is
 * a latest-version panel, used when the device version compares at or above the latest; otherwise
 * it asks SenaNeoData to close the popup. With no connection it shows the OTA device grid, or a
 * text when otaList is empty. One shared instance and one adapter serve both grids.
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
import com.cyteno.neo.ui.ExpandableHeightGridView;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSupportedDevice;

public class FragmentPopupFWOTA extends Fragment implements InterfaceForFragment {
    /**
     * Shared instance; getFragment returns null until newInstance has created it.
     */
    public static FragmentPopupFWOTA fragment;

    public LinearLayout linearLayout;

    //CLOSE BUTTON
    TextView tvClose;
    ImageView ivClose;

    //CONTENT
    //Latest
    LinearLayout llLatest;
    ImageView ivLatestDevice;
    TextView tvLatestName;
    TextView tvLatestVersion;

    //Update OTA Not Supported
    LinearLayout llNotSupported;
    ImageView ivNotSupportedDevice;
    TextView tvNotSupportedName;

    //List Not Supported
    ExpandableHeightGridView gvNotSupportedList;
    TextView tvNotSupportedList;

    //List Disconnected
    LinearLayout llDisconnected;
    ExpandableHeightGridView gvDisconnectedList;
    TextView tvDisconnectedList;

    /**
     * One type-4 adapter, created on the first onCreateView and kept across later ones, feeds
     * whichever of the two grids the current state shows; each view creation binds it to at most
     * one of them.
     */
    SenaNeoArrayAdapterSupportedDevice arrayAdapterSupportedDevice;

    public static FragmentPopupFWOTA getFragment() {
        return fragment;
    }

    /**
     * Creates the instance only on the first call, so every later caller gets the same object and
     * its adapter.
     */
    public static FragmentPopupFWOTA newInstance() {
        if(fragment == null)
            fragment = new FragmentPopupFWOTA();
        return fragment;
    }

    /**
     * Empty, so the views show SenaNeoData as it was when onCreateView last ran, even though
     * onResume calls this.
     */
    @Override
    public void updateFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_popup_mode_ota, container, false);

        //INFO CLOSE
        tvClose = (TextView)linearLayout.findViewById(R.id.tv_popup_mode_ota_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData.getData().hidePopup();
            }
        });
        ivClose = (ImageView)linearLayout.findViewById(R.id.iv_popup_mode_ota_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData.getData().hidePopup();
            }
        });

        //LATEST VERSION
        llLatest = (LinearLayout)linearLayout.findViewById(R.id.ll_popup_mode_ota_latest);
        ivLatestDevice = (ImageView)linearLayout.findViewById(R.id.iv_popup_mode_ota_latest_device);
        tvLatestName = (TextView)linearLayout.findViewById(R.id.tv_popup_mode_ota_latest_name);
        tvLatestVersion = (TextView)linearLayout.findViewById(R.id.tv_popup_mode_ota_version);

        //Update OTA Not Supported
        llNotSupported = (LinearLayout)linearLayout.findViewById(R.id.ll_popup_mode_ota_not_supported);
        ivNotSupportedDevice = (ImageView)linearLayout.findViewById(R.id.iv_popup_mode_ota_not_supported_device);
        tvNotSupportedName = (TextView)linearLayout.findViewById(R.id.tv_popup_mode_ota_not_supported_name);

        //List Not Supported
        gvNotSupportedList = (ExpandableHeightGridView)linearLayout.findViewById(R.id.gv_popup_mode_ota_not_supported_list);
        tvNotSupportedList = (TextView)linearLayout.findViewById(R.id.tv_popup_mode_ota_not_supported_list);

        //Disconnected Device
        llDisconnected = (LinearLayout)linearLayout.findViewById(R.id.ll_popup_mode_ota_disconnected);
        gvDisconnectedList = (ExpandableHeightGridView)linearLayout.findViewById(R.id.gv_popup_mode_ota_disconnected_list);
        tvDisconnectedList = (TextView)linearLayout.findViewById(R.id.tv_popup_mode_ota_disconnected_list);

        if(arrayAdapterSupportedDevice == null)
            arrayAdapterSupportedDevice = new SenaNeoArrayAdapterSupportedDevice(getActivity(), R.layout.grid_supported_devices, 4);

        SenaNeoData data = SenaNeoData.getData();
        String latestVer;

        // 16: a device is connected
        if(data.bluetoothAutoConnectStatus == 16) {
            llDisconnected.setVisibility(View.GONE);

            data.bluetoothDeviceVersion.getVersionString(false);
            // Looks up the product by indexSenaProduct; a null latest-version string sends the
            // device to the not-supported panel below.
            latestVer = data.senaProducts.get(data.indexSenaProduct).latestVersion.getVersionString(false);

            // Null branch: it fills the not-supported panel and returns early, skipping the OTA
            // type and version comparison that follow.
            if (latestVer == null) {
                llLatest.setVisibility(View.GONE);
                llNotSupported.setVisibility(View.VISIBLE);

                // Uses the empty_text resource instead of concatenating "v" with null, which in
                // Java would print "vnull".
                String versionText = getContext().getResources().getString(R.string.empty_text);
                tvLatestVersion.setText(versionText);

                ivNotSupportedDevice.setImageDrawable(data.senaProducts.get(data.indexSenaProduct).productImage);
                tvNotSupportedName.setText(data.bluetoothDevice.deviceName);

                // An empty otaList shows the text in place of the grid; otherwise the shared
                // adapter is bound and notified so the grid lists the current entries.
                if (data.otaList.size() == 0) {
                    tvNotSupportedList.setVisibility(View.VISIBLE);
                    gvNotSupportedList.setVisibility(View.GONE);
                } else {
                    tvNotSupportedList.setVisibility(View.GONE);
                    gvNotSupportedList.setVisibility(View.VISIBLE);

                    gvNotSupportedList.setAdapter(arrayAdapterSupportedDevice);
                    gvNotSupportedList.setExpanded(true);
                    gvNotSupportedList.setEnabled(false);
                    ((SenaNeoArrayAdapterSupportedDevice) gvNotSupportedList.getAdapter()).notifyDataSetChanged();
                }

                return linearLayout;
            }

            // Set before the type check, so the label is filled whichever branch follows; for
            // example, a latest version string of 2.1 shows as v2.1.
            tvLatestVersion.setText("v" + latestVer);
            // type 0: product has no OTA update
            if (data.getTypeURLSizeOTAForIndexSenaProduct().type == 0) {
                llLatest.setVisibility(View.GONE);
                llNotSupported.setVisibility(View.VISIBLE);

                ivNotSupportedDevice.setImageDrawable(data.senaProducts.get(data.indexSenaProduct).productImage);
                tvNotSupportedName.setText(data.bluetoothDevice.deviceName);

                if (data.otaList.size() == 0) {
                    tvNotSupportedList.setVisibility(View.VISIBLE);
                    gvNotSupportedList.setVisibility(View.GONE);
                } else {
                    tvNotSupportedList.setVisibility(View.GONE);
                    gvNotSupportedList.setVisibility(View.VISIBLE);

                    gvNotSupportedList.setAdapter(arrayAdapterSupportedDevice);
                    gvNotSupportedList.setExpanded(true);
                    gvNotSupportedList.setEnabled(false);
                    ((SenaNeoArrayAdapterSupportedDevice) gvNotSupportedList.getAdapter()).notifyDataSetChanged();
                }
            } else {
                // Compares the connected device's version with the product's latest; a result of 0
                // or more shows the latest panel. A negative result asks SenaNeoData to hide the
                // popup, and this view is still returned with the panels as the layout left them.
                if (data.bluetoothDeviceVersion.compare(data.senaProducts.get(data.indexSenaProduct).latestVersion, true) >= 0) {
                    llLatest.setVisibility(View.VISIBLE);
                    llNotSupported.setVisibility(View.GONE);

                    ivLatestDevice.setImageDrawable(data.senaProducts.get(data.indexSenaProduct).productImage);
                    tvLatestName.setText(data.bluetoothDevice.deviceName);
                } else {
                    SenaNeoData.getData().hidePopup();
                }
            }
        }
        else {
            // Without a connection, neither device panel applies, so both are hidden and only the
            // disconnected block is shown.
            llLatest.setVisibility(View.GONE);
            llNotSupported.setVisibility(View.GONE);
            llDisconnected.setVisibility(View.VISIBLE);

            if (data.otaList.size() == 0) {
                tvDisconnectedList.setVisibility(View.VISIBLE);
                gvDisconnectedList.setVisibility(View.GONE);
            } else {
                tvDisconnectedList.setVisibility(View.GONE);
                gvDisconnectedList.setVisibility(View.VISIBLE);

                gvDisconnectedList.setAdapter(arrayAdapterSupportedDevice);
                gvDisconnectedList.setExpanded(true);
                gvDisconnectedList.setEnabled(false);
                ((SenaNeoArrayAdapterSupportedDevice)gvDisconnectedList.getAdapter()).notifyDataSetChanged();
            }
        }

        // Reached by every path except the null-version early return, including the one that asked
        // to hide the popup.
        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }
}
