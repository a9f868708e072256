/*
 * Builds a popup that lists supported devices, choosing one of three layouts from
 * SenaNeoData.popupMode: 38 shows a single OTA grid, 39 shows four grouped grids with their
 * headers, and 40 shows a single manager grid. onCreateView inflates the layout and wires three
 * close controls to SenaNeoData.hidePopup. It then binds cached adapters and hides every section
 * whose list in SenaNeoData is empty. One instance is shared through a static field. The adapters
 * it holds live until onDetach clears them, so the next attach builds fresh ones with the new
 * activity.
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
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSupportedDevice;

public class FragmentPopupFWMoreInfo extends Fragment implements InterfaceForFragment {
    public static final int POPUP_TYPE_WA = 0;
    public static final int POPUP_TYPE_OTA = 1;
    public static final int POPUP_TYPE_MANAGER = 2;
    /**
     * Shared instance handed out by newInstance and getFragment; getFragment returns null until
     * newInstance has run once.
     */
    public static FragmentPopupFWMoreInfo fragment;
    public static int mode;

    public LinearLayout linearLayout;
    TextView tvClose, tvClose2;
    ImageView ivClose;
    //TEXT
    TextView tvContent, tvNoDevices;
    TextView tvInfo;
    //WA
    LinearLayout llWa;
    //CL
    ConstraintLayout clWa, clWsc, clWds, clEmb;
    //GV
    ExpandableHeightGridView gvWa, gvWsc, gvWds, gvEmb;
    ExpandableHeightGridView gvOta, gvManager;
    SenaNeoArrayAdapterSupportedDevice waArrayAdapter, wscArrayAdapter, wdsArrayAdapter, embArrayAdapter;
    SenaNeoArrayAdapterSupportedDevice otaArrayAdapter;
    SenaNeoArrayAdapterSupportedDevice managerArrayAdapter;

    public static FragmentPopupFWMoreInfo getFragment() {
        return fragment;
    }

    /**
     * Creates the instance only on the first call, so every later caller gets the same object
     * along with any adapters it still holds.
     */
    public static FragmentPopupFWMoreInfo newInstance() {
        if(fragment == null)
            fragment = new FragmentPopupFWMoreInfo();
        return fragment;
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false: the container only supplies layout params, and the
        // framework attaches the returned view itself.
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_popup_mode_more_info, container, false);
        //CLOSE
        tvClose = (TextView) linearLayout.findViewById(R.id.tv_popup_mode_more_info_close);
        // All three close controls (two texts and one image) do the same thing: they ask
        // SenaNeoData to hide the popup rather than removing the fragment directly.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData.getData().hidePopup();
            }
        });
        tvClose2 = (TextView) linearLayout.findViewById(R.id.tv_popup_mode_more_info_close_2);
        tvClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData.getData().hidePopup();
            }
        });
        ivClose = (ImageView) linearLayout.findViewById(R.id.iv_popup_mode_more_info_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData.getData().hidePopup();
            }
        });
        //WA
        llWa = (LinearLayout) linearLayout.findViewById(R.id.ll_popup_mode_more_info_wa);
        //WA
        clWa = (ConstraintLayout)linearLayout.findViewById(R.id.cl_popup_mode_more_info_wa_list);
        gvWa = (ExpandableHeightGridView)linearLayout.findViewById(R.id.gv_popup_mode_more_info_wa_list);
        //WSC
        clWsc = (ConstraintLayout)linearLayout.findViewById(R.id.cl_popup_mode_more_info_wsc_list);
        gvWsc = (ExpandableHeightGridView)linearLayout.findViewById(R.id.gv_popup_mode_more_info_wsc_list);
        //WDS
        clWds = (ConstraintLayout)linearLayout.findViewById(R.id.cl_popup_mode_more_info_wds_list);
        gvWds = (ExpandableHeightGridView)linearLayout.findViewById(R.id.gv_popup_mode_more_info_wds_list);
        //EMB
        clEmb = (ConstraintLayout)linearLayout.findViewById(R.id.cl_popup_mode_more_info_emb_list);
        gvEmb = (ExpandableHeightGridView)linearLayout.findViewById(R.id.gv_popup_mode_more_info_emb_list);
        //TEXT
        tvNoDevices = (TextView) linearLayout.findViewById(R.id.tv_popup_mode_more_info_no_device_list);
        tvContent = (TextView) linearLayout.findViewById(R.id.tv_popup_mode_more_info_content);
        //OTA
        gvOta = (ExpandableHeightGridView)linearLayout.findViewById(R.id.gv_popup_mode_manager_ota_list);
        gvManager = (ExpandableHeightGridView)linearLayout.findViewById(R.id.gv_popup_mode_manager_manager_list);
        //INFO
        tvInfo = (TextView) linearLayout.findViewById(R.id.tv_popup_mode_more_info_list);

        // popupMode selects the section to fill; any value other than 38, 39 or 40 matches no
        // case, which leaves every view at the visibility the layout gives it.
        SenaNeoData data = SenaNeoData.getData();
        switch(data.popupMode) {
            // OTA supported devices
            case 38: {
                // The grouped block and the manager grid belong to other modes, so they are hidden
                // before the OTA grid is filled.
                llWa.setVisibility(View.GONE);
                gvManager.setVisibility(View.GONE);

                // The adapter is built once per attached activity and reused whenever the view is
                // recreated. It keeps the activity it was created with. The last argument is the
                // list type; this case uses 4, and visibility below follows data.otaList.
                if(otaArrayAdapter == null)
                    otaArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(),
                            R.layout.grid_supported_devices, 4);

                // Rebinding on every view creation is needed because the grid is new after each
                // inflate, even though the adapter is reused; notifyDataSetChanged then makes the
                // grid re-read the adapter's current contents.
                gvOta.setAdapter(otaArrayAdapter);
                ((SenaNeoArrayAdapterSupportedDevice)gvOta.getAdapter()).notifyDataSetChanged();
                gvOta.setExpanded(true);
                // Disabled like every grid in this popup, so its cells do not react to presses.
                gvOta.setEnabled(false);

                // Exactly one of the grid or tvInfo is shown: an empty otaList swaps the grid for
                // the info text.
                if(data.otaList.size() > 0) {
                    gvOta.setVisibility(View.VISIBLE);
                    tvInfo.setVisibility(View.GONE);
                } else {
                    gvOta.setVisibility(View.GONE);
                    tvInfo.setVisibility(View.VISIBLE);
                }
            } break;
            // WA / WSC / WDS / EMB device lists
            case 39: {
                // Only the grouped block is shown in this mode; tvInfo is hidden because the
                // no-device case uses its own text, tvNoDevices, further down.
                llWa.setVisibility(View.VISIBLE);
                gvOta.setVisibility(View.GONE);
                gvManager.setVisibility(View.GONE);
                tvInfo.setVisibility(View.GONE);

                // Each of the four adapters is built once with its own list type, 0 through 3 (0
                // passed as POPUP_TYPE_WA), and kept until onDetach.
                if(waArrayAdapter == null) {
                    waArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(), R.layout.grid_supported_devices, POPUP_TYPE_WA);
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

                gvWa.setAdapter(waArrayAdapter);
                ((SenaNeoArrayAdapterSupportedDevice)gvWa.getAdapter()).notifyDataSetChanged();
                gvWa.setExpanded(true);
                gvWa.setEnabled(false);

                gvWsc.setAdapter(wscArrayAdapter);
                ((SenaNeoArrayAdapterSupportedDevice)gvWsc.getAdapter()).notifyDataSetChanged();
                gvWsc.setExpanded(true);
                gvWsc.setEnabled(false);

                gvWds.setAdapter(wdsArrayAdapter);
                ((SenaNeoArrayAdapterSupportedDevice)gvWds.getAdapter()).notifyDataSetChanged();
                gvWds.setExpanded(true);
                gvWds.setEnabled(false);

                gvEmb.setAdapter(embArrayAdapter);
                ((SenaNeoArrayAdapterSupportedDevice)gvEmb.getAdapter()).notifyDataSetChanged();
                gvEmb.setExpanded(true);
                gvEmb.setEnabled(false);

                // Each group's header layout and grid are toggled together from the size of that
                // group's own list, so an empty group leaves no bare header; the four checks touch
                // disjoint views, so their order does not matter.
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

                // The content text and the no-devices text exclude each other: the content text
                // shows if at least one of the four lists has entries. For example, waList 0,
                // wscList 0, wdsList 2 and embList 0 shows only the WDS group plus tvContent.
                if(data.waList.size() != 0 || data.wdsList.size() != 0 || data.wscList.size() != 0 || data.embList.size() != 0) {
                    tvNoDevices.setVisibility(View.GONE);
                    tvContent.setVisibility(View.VISIBLE);
                } else {
                    tvNoDevices.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.GONE);
                }
            } break;
            // manager supported devices
            case 40: {
                // Mirrors the OTA case with managerList and a type-5 adapter; gvManager and tvInfo
                // swap in the same way when the list is empty.
                llWa.setVisibility(View.GONE);
                gvOta.setVisibility(View.GONE);

                if(managerArrayAdapter == null)
                    managerArrayAdapter = new SenaNeoArrayAdapterSupportedDevice(getActivity(),
                            R.layout.grid_supported_devices, 5);

                gvManager.setAdapter(managerArrayAdapter);
                ((SenaNeoArrayAdapterSupportedDevice)gvManager.getAdapter()).notifyDataSetChanged();
                gvManager.setExpanded(true);
                gvManager.setEnabled(false);

                if(data.managerList.size() > 0) {
                    gvManager.setVisibility(View.VISIBLE);
                    tvInfo.setVisibility(View.GONE);
                } else {
                    gvManager.setVisibility(View.GONE);
                    tvInfo.setVisibility(View.VISIBLE);
                }
            } break;
        }
        // Returned even when popupMode matched no case, so the popup still gets a view with its
        // close controls wired.
        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the adapters here lets onCreateView rebuild them against the next activity;
        // without it, a reattached fragment would keep adapters built with the old one.
        waArrayAdapter = null;
        wscArrayAdapter = null;
        wdsArrayAdapter = null;
        embArrayAdapter = null;
        otaArrayAdapter = null;
        managerArrayAdapter = null;
    }
}
