/*
 * Shows a firmware notice screen whose content is decided from the shared SenaNeoData each time
 * the fragment resumes. One instance is kept in a static field and created lazily by newInstance.
 * updateFragment keeps the screen only while bluetoothAutoConnectStatus is 16. In that case it
 * picks the mesh notice or the general firmware notice and shows or hides the Wi-Fi and device
 * manager rows. For any other status it asks the host activity, through InterfaceForActivity, to
 * switch to modePrev. The click handlers wired in onCreateView move to other modes in the same
 * way, and the close icon uses modePrev as its usual destination.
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

public class FragmentFirmwareNotice extends Fragment implements InterfaceForFragment {

    /**
     * The single shared instance; getFragment returns null until newInstance has run once.
     */
    private static FragmentFirmwareNotice fragment=null;
    /**
     * Mode the screen returns to when it closes or when the status no longer matches; it starts at
     * 58.
     */
    public static int modePrev = 58;

    LinearLayout linearLayout;

    ImageView ivClose;
    TextView tvTitle, tvContent;
    LinearLayout llWifiDevice, llDeviceManager, llDivider;
    TextView tvButton;

    public static FragmentFirmwareNotice getFragment() {
        return fragment;
    }

    public static FragmentFirmwareNotice newInstance() {
        // Lazy creation, so repeated calls return the same object and its view fields are
        // reassigned each time onCreateView runs.
        if(fragment==null) fragment = new FragmentFirmwareNotice();
        return fragment;
    }

    public static boolean isNull () {
        return (fragment == null);
    }

    @Override
    public void updateFragment() {
        final SenaNeoData data = SenaNeoData.getData();

        // Any exception, such as a NullPointerException when the views are not inflated yet or
        // getContext() returns null, makes the whole update be skipped silently.
        try {
            // Only status 16 keeps this screen; any other value sends the activity back to
            // modePrev.
            if (data.bluetoothAutoConnectStatus == 16) {
                // A device that is not mesh 2.0 or later and has a nonzero mesh intercom type gets
                // the mesh10 notice text, has no close icon and shows the button to the mesh 2.0
                // screen.
                if (!data.isMesh20OrLater() &&
                        SenaNeoData.getData().getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0) {
                    ivClose.setVisibility(View.INVISIBLE);
                    tvContent.setText(getContext().getResources().getString(R.string.mesh10_notice_content));
                    tvButton.setVisibility(View.VISIBLE);
                } else  {
                    ivClose.setVisibility(View.VISIBLE);
                    tvContent.setText(getContext().getResources().getString(R.string.firmware_notice_content));
                    tvButton.setVisibility(View.GONE);
                }

                // A row is visible only when its type is exactly 1; any other type hides it.
                int wa = data.getTypeURLSizeWAForIndexSenaProduct().type == 1 ? View.VISIBLE : View.GONE;
                int manager = data.getTypeURLSizeManagerForIndexSenaProduct().type == 1 ? View.VISIBLE : View.GONE;

                int visibility = View.VISIBLE;
                // The divider is shown only when both rows are visible. For example, with the
                // Wi-Fi row visible and the manager row gone, the divider is gone too.
                if (wa == View.GONE || manager == View.GONE) {
                    visibility = View.GONE;
                }

                llDivider.setVisibility(visibility);

                if (wa == View.VISIBLE) {
                    llWifiDevice.setVisibility(View.VISIBLE);
                } else {
                    llWifiDevice.setVisibility(View.GONE);
                }

                if (manager == View.VISIBLE) {
                    llDeviceManager.setVisibility(View.VISIBLE);
                } else {
                    llDeviceManager.setVisibility(View.GONE);
                }
            } else {
                ((InterfaceForActivity) getActivity()).switchMode(modePrev);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_firmware_notice, container, false);

        ivClose = (ImageView) linearLayout.findViewById(R.id.iv_firmware_notice_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                // When an OTA has just started, closing goes to the device-name-finished mode
                // instead of modePrev.
                if (data.getMode() == SenaNeoData.MODE_OTA_START) {
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SET_DEVICE_NAME_FINISHED);
                } else if (60 <= FragmentFirmwareNotice.modePrev && FragmentFirmwareNotice.modePrev <= 65) {
                    if (data.bluetoothDevice.deviceBDAddress.equals(data.preConnectedDeviceBDAddress)) {
                        ((InterfaceForActivity) getActivity()).switchMode(FragmentFirmwareNotice.modePrev);
                    } else {
                        ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
                    }
                } else {
                    ((InterfaceForActivity) getActivity()).switchMode(FragmentFirmwareNotice.modePrev);
                }
            }
        });

        tvTitle = (TextView) linearLayout.findViewById(R.id.tv_firmware_notice_title);
        tvContent = (TextView) linearLayout.findViewById(R.id.tv_firmware_notice_content);

        llWifiDevice = (LinearLayout) linearLayout.findViewById(R.id.ll_firmware_notice_wifi_device);
        llWifiDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_FW_UPDATE_NOTICE_HELP);
            }
        });

        llDivider = (LinearLayout) linearLayout.findViewById(R.id.ll_firmware_notice_content_divider);
        llDeviceManager = (LinearLayout) linearLayout.findViewById(R.id.ll_firmware_notice_device_manager);
        llDeviceManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_VIEWER_DEVICE_MANAGER);
            }
        });

        tvButton = (TextView) linearLayout.findViewById(R.id.tv_firmware_notice_button);
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_VIEWER_ABOUT_MESH20);
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // The redirect or content choice is made before super.onResume, so a status other than 16
        // leaves at once.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root and button references are cleared here; the other view fields keep the old
        // views until the next onCreateView reassigns them.
        linearLayout = null;
        tvButton = null;
    }

}
