/*
 * Builds a popup that lists supported devices in four grids and shows a grid's section only when
 * the matching list in the shared SenaNeoData has entries. Each grid is bound to an adapter
 * created with an index from 0 to 3. All the work happens in onCreateView and updateFragment is
 * empty, so the popup shows the data as it was when the view was inflated. Every close control
 * hides the popup. The start control hides it and then asks the host activity to switch to
 * MODE_WIFI_ACCESSORY. When the auto-connect status is 16 and the product's WA type is 0, a
 * not-supported panel with the device image and name replaces the start control.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.ExpandableHeightGridView;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSupportedDevice;

public class FragmentPopupFWWa extends Fragment implements InterfaceForFragment {
    /**
     * Static cache shared by getFragment and newInstance; once set it is never cleared here, so
     * every caller gets the same Fragment object.
     */
    public static FragmentPopupFWWa fragment;
    public LinearLayout linearLayout;

    TextView tvClose;
    ImageView ivClose;
    TextView tvClose2;
    TextView tvContent;

    LinearLayout llNotSupported;
    ImageView ivDevice;
    TextView tvName;

    TextView tvNoList;

    TextView tvTopContent;
    ConstraintLayout clWa;
    ExpandableHeightGridView gvWa;

    ConstraintLayout clWsc;
    ExpandableHeightGridView gvWsc;

    ConstraintLayout clWds;
    ExpandableHeightGridView gvWds;

    ConstraintLayout clEmb;
    ExpandableHeightGridView gvEmb;

    TextView tvStarted;
    TextView tvSpace;

    SenaNeoArrayAdapterSupportedDevice waArrayAdapter;
    SenaNeoArrayAdapterSupportedDevice wscArrayAdapter;
    SenaNeoArrayAdapterSupportedDevice wdsArrayAdapter;
    SenaNeoArrayAdapterSupportedDevice embArrayAdapter;

    /**
     * Returns the cached instance, or null if newInstance has not run yet.
     */
    public static FragmentPopupFWWa getFragment() {
        return fragment;
    }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FragmentPopupFWWa newInstance() {
        return fragment==null?(fragment=new FragmentPopupFWWa()):fragment;
    }

    @Override
    public void onResume() {
        // updateFragment runs before super.onResume, but it does nothing in this class, so the
        // order has no effect here.
        updateFragment();
        super.onResume();
    }

    @Override
    public void updateFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the container supply layout params only; the
        // Fragment attaches the returned view itself.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_popup_mode_wa, container,false);

        //set content
        tvClose = linearLayout.findViewById(R.id.tv_popup_mode_ota_close); tvClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Hides the popup only; no mode change follows.
                SenaNeoData.getData().hidePopup();
            }
        });
        tvClose2 = linearLayout.findViewById(R.id.tv_popup_mode_ota_close_2); tvClose2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SenaNeoData.getData().hidePopup();
            }
        });
        ivClose = linearLayout.findViewById(R.id.iv_popup_mode_ota_close); ivClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SenaNeoData.getData().hidePopup();
            }
        });

        tvTopContent = linearLayout.findViewById(R.id.tv_popup_mode_ota_top_content);
        llNotSupported = linearLayout.findViewById(R.id.ll_popup_mode_ota_not_supported_device);
        ivDevice = linearLayout.findViewById(R.id.iv_popup_mode_ota_not_supported_device);
        tvName = linearLayout.findViewById(R.id.tv_popup_mode_ota_not_supported_name);

        clWa = linearLayout.findViewById(R.id.cl_popup_mode_wa_wa_list);
        gvWa = linearLayout.findViewById(R.id.gv_popup_mode_wa_wa_list);

        clWsc = linearLayout.findViewById(R.id.cl_popup_mode_wa_wsc_list);
        gvWsc = linearLayout.findViewById(R.id.gv_popup_mode_wa_wsc_list);

        clWds = linearLayout.findViewById(R.id.cl_popup_mode_wa_wds_list);
        gvWds = linearLayout.findViewById(R.id.gv_popup_mode_wa_wds_list);

        clEmb = linearLayout.findViewById(R.id.cl_popup_mode_wa_emb_list);
        gvEmb = linearLayout.findViewById(R.id.gv_popup_mode_wa_emb_list);

        tvNoList = linearLayout.findViewById(R.id.tv_popup_mode_wa_no_devices_list);

        tvContent = linearLayout.findViewById(R.id.tv_popup_mode_wa_content);
        tvStarted = linearLayout.findViewById(R.id.tv_popup_mode_wa_started);
        tvStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is hidden before the mode switch. The cast requires the host activity
                // to implement InterfaceForActivity, otherwise it throws ClassCastException.
                SenaNeoData.getData().hidePopup();
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_WIFI_ACCESSORY);
            }
        });
        tvSpace = linearLayout.findViewById(R.id.tv_popup_mode_wa_content_space);

        SenaNeoData data = SenaNeoData.getData();

        // The adapters are built only when null, and the Fragment object is cached, so a
        // reinflated view reuses the same four adapters. Index 0 pairs with the wa grid, 1 with
        // wsc, 2 with wds and 3 with emb.
        if (waArrayAdapter == null) {
            waArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(), R.layout.grid_supported_devices, 0);
        }
        if (wscArrayAdapter == null) {
            wscArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(), R.layout.grid_supported_devices, 1);
        }
        if (wdsArrayAdapter == null) {
            wdsArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(), R.layout.grid_supported_devices, 2);
        }
        if (embArrayAdapter == null) {
            embArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(), R.layout.grid_supported_devices, 3);
        }

        // Each grid is disabled so its items take no taps. notifyDataSetChanged then makes a
        // reused adapter redraw from the current data.
        gvWa.setAdapter(waArrayAdapter);
        gvWa.setExpanded(true);
        gvWa.setEnabled(false);
        ((SenaNeoArrayAdapterSupportedDevice) gvWa.getAdapter()).notifyDataSetChanged();

        gvWsc.setAdapter(wscArrayAdapter);
        gvWsc.setExpanded(true);
        gvWsc.setEnabled(false);
        ((SenaNeoArrayAdapterSupportedDevice) gvWsc.getAdapter()).notifyDataSetChanged();

        gvWds.setAdapter(wdsArrayAdapter);
        gvWds.setExpanded(true);
        gvWds.setEnabled(false);
        ((SenaNeoArrayAdapterSupportedDevice) gvWds.getAdapter()).notifyDataSetChanged();

        gvEmb.setAdapter(embArrayAdapter);
        gvEmb.setExpanded(true);
        gvEmb.setEnabled(false);
        ((SenaNeoArrayAdapterSupportedDevice) gvEmb.getAdapter()).notifyDataSetChanged();

        // Header and grid are toggled together, and GONE rather than INVISIBLE means an empty
        // section takes no space.
        if(data.waList.size() > 0) {
            clWa.setVisibility(View.VISIBLE);
            gvWa.setVisibility(View.VISIBLE);
        } else {
            clWa.setVisibility(View.GONE);
            gvWa.setVisibility(View.GONE);
        }
        if(data.wdsList.size() > 0) {
            clWds.setVisibility(View.VISIBLE);
            gvWds.setVisibility(View.VISIBLE);
        } else {
            clWds.setVisibility(View.GONE);
            gvWds.setVisibility(View.GONE);
        }
        if(data.wscList.size() > 0) {
            clWsc.setVisibility(View.VISIBLE);
            gvWsc.setVisibility(View.VISIBLE);
        } else {
            clWsc.setVisibility(View.GONE);
            gvWsc.setVisibility(View.GONE);
        }
        if(data.embList.size() > 0) {
            clEmb.setVisibility(View.VISIBLE);
            gvEmb.setVisibility(View.VISIBLE);
        } else {
            clEmb.setVisibility(View.GONE);
            gvEmb.setVisibility(View.GONE);
        }
        // The no-devices text appears only when all four lists are empty. For example, waList with
        // 2 entries and the rest empty shows only the wa section and hides this text.
        if(data.waList.isEmpty() && data.wdsList.isEmpty() && data.wscList.isEmpty() && data.embList.isEmpty()) {
            tvNoList.setVisibility(View.VISIBLE);
        } else {
            tvNoList.setVisibility(View.GONE);
        }

        // This branch indexes senaProducts with indexSenaProduct and reads bluetoothDevice, so it
        // needs a valid index and a non-null device.
        if(data.bluetoothAutoConnectStatus == 16
                && data.getTypeURLSizeWAForIndexSenaProduct().type == 0) {
            llNotSupported.setVisibility(View.VISIBLE);
            ivDevice.setImageDrawable(data.senaProducts.get(data.indexSenaProduct).productImage);
            tvName.setText(data.bluetoothDevice.deviceName);
            tvStarted.setVisibility(View.GONE);
            tvSpace.setVisibility(View.GONE);
            tvTopContent.setText(getContext().getResources().getText(R.string.fw_update_popup_wa_top_content));
        }
        else {
            // Both branches set the top text and the visibility of the panel, the start control
            // and the spacer. Only the not-supported branch fills the image and name.
            tvTopContent.setText(getContext().getResources().getText(R.string.fw_update_popup_wa_top_content_2));
            llNotSupported.setVisibility(View.GONE);
            tvStarted.setVisibility(View.VISIBLE);
            tvSpace.setVisibility(View.VISIBLE);
        }

        return linearLayout;
    }
}
