/*
 * Shows the supported devices in up to four grids, each filled by its own
 * SenaNeoArrayAdapterSupportedDevice for one product type. Each header and grid is visible only
 * when the matching SenaNeoData list has entries. When all four lists are empty, a no-devices
 * message replaces the content text. The visible state is computed once in onCreateView, and
 * updateFragment does nothing, so later changes to the lists appear only after the view is
 * rebuilt. The back icon returns to modePrev through the parent container.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.ExpandableHeightGridView;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSupportedDevice;

public class FragmentWASupportedDevices extends Fragment implements InterfaceForFragment {
    /**
     * Shared single instance; because it is reused, its adapter fields survive each recreation of
     * the view.
     */
    private static FragmentWASupportedDevices fragment;
    public static FragmentWASupportedDevices getFragment() {
        return fragment;
    }
    public static FragmentWASupportedDevices newInstance(FragmentMainWifiAccessory p) {
        if (fragment == null) {
            fragment = new FragmentWASupportedDevices();
        }
        fragment.parent = p;
        return fragment;
    }
    /**
     * Container whose navigation methods the back handler calls; newInstance rebinds it on every
     * call.
     */
    public FragmentMainWifiAccessory parent;

    LinearLayout linearLayout;
    ImageView ivBack;
    ConstraintLayout clWa;
    TextView tvNoList, tvContent;
    ExpandableHeightGridView gvWa;
    ConstraintLayout clWsc;
    ExpandableHeightGridView gvWsc;
    ConstraintLayout clWds;
    ExpandableHeightGridView gvWds;
    ConstraintLayout clEmb;
    ExpandableHeightGridView gvEmb;
    /**
     * The four adapters are created lazily in onCreateView and then reused for the life of this
     * instance, so each new grid view is attached to the existing adapter.
     */
    SenaNeoArrayAdapterSupportedDevice embArrayAdapter;
    SenaNeoArrayAdapterSupportedDevice waArrayAdapter;
    SenaNeoArrayAdapterSupportedDevice wscArrayAdapter;
    SenaNeoArrayAdapterSupportedDevice wdsArrayAdapter;
    /**
     * Mode that the back icon restores; it is public and static, so other code can change the
     * return target.
     */
    public static int modePrev = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_wa_supported_devices, container, false);

        ivBack = linearLayout.findViewById(R.id.iv_wa_supported_devices_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is set before replaceSubFragment so that the replacement uses it.
                parent.setWAMode(modePrev);
                parent.replaceSubFragment();
            }
        });

        clWa = linearLayout.findViewById(R.id.cl_wa_supported_devices_wa_list);
        gvWa = linearLayout.findViewById(R.id.gv_wa_supported_devices_wa_list);
        clWsc = linearLayout.findViewById(R.id.cl_wa_supported_devices_wsc_list);
        gvWsc = linearLayout.findViewById(R.id.gv_wa_supported_devices_wsc_list);
        clWds = linearLayout.findViewById(R.id.cl_wa_supported_devices_wds_list);
        gvWds = linearLayout.findViewById(R.id.gv_wa_supported_devices_wds_list);
        clEmb = linearLayout.findViewById(R.id.cl_wa_supported_devices_emb_list);
        gvEmb = linearLayout.findViewById(R.id.gv_wa_supported_devices_emb_list);
        tvNoList = linearLayout.findViewById(R.id.tv_wa_supported_devices_no_devices_list);
        tvContent = linearLayout.findViewById(R.id.tv_wa_supported_devices_content);

        SenaNeoData data = SenaNeoData.getData();
        // last argument: product type (0 WA, 1 WSC, 2 WDS, 3 EMB)
        if(waArrayAdapter == null) {
            waArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(), R.layout.grid_supported_devices, 0);
        }
        if(wscArrayAdapter == null) {
            wscArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(), R.layout.grid_supported_devices, 1);
        }
        if(wdsArrayAdapter == null) {
            wdsArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(), R.layout.grid_supported_devices, 2);
        }
        if(embArrayAdapter == null) {
            embArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(), R.layout.grid_supported_devices, 3);
        }
        // Each grid is expanded to its full height and disabled, so it shows all items and ignores
        // item taps. The refresh that follows makes a reused adapter rebuild its rows for the new
        // grid.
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

        // Example: with waList holding 2 entries and the other three lists empty, only the WA
        // header and grid are shown, the no-list text is hidden and tvContent is visible.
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
        // The no-devices message appears only when all four lists are empty at once; if any list
        // has an entry, the descriptive content is shown instead.
        if(data.waList.isEmpty() && data.wdsList.isEmpty() && data.wscList.isEmpty() && data.embList.isEmpty()) {
            tvNoList.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
        } else {
            tvNoList.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
        }

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Since updateFragment is empty, resuming does not refresh the grids or visibility set in
        // onCreateView.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linearLayout = null;
    }

    /**
     * Left empty, so refresh requests have no effect on this screen.
     */
    @Override
    public void updateFragment() {

    }
}
