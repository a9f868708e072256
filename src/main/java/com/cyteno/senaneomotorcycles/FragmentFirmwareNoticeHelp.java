/*
 * Shows a help screen reached from the firmware notice, kept as a lazily created static single
 * instance. It stays open only while bluetoothAutoConnectStatus is 16. On every resume with
 * another status, and whenever its close icon is tapped, it asks the host activity to switch back
 * to MODE_FW_UPDATE_NOTICE.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentFirmwareNoticeHelp extends Fragment implements InterfaceForFragment {
    /**
     * The shared instance; getFragment returns null until newInstance creates it.
     */
    private static FragmentFirmwareNoticeHelp fragment=null;

    LinearLayout linearLayout;

    ImageView ivClose;

    public static FragmentFirmwareNoticeHelp getFragment() {
        return fragment;
    }

    public static FragmentFirmwareNoticeHelp newInstance() {
        if(fragment==null) fragment = new FragmentFirmwareNoticeHelp();
        return fragment;
    }

    public static boolean isNull () {
        return (fragment == null);
    }

    @Override
    public void updateFragment() {
        final SenaNeoData data = SenaNeoData.getData();

        try {
            // Any status other than 16 sends the user back to the notice screen. Exceptions such
            // as a null activity are swallowed, so the check then simply does nothing.
            if (data.bluetoothAutoConnectStatus != 16) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_FW_UPDATE_NOTICE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_firmware_notice_help, container, false);

        ivClose = linearLayout.findViewById(R.id.iv_firmware_notice_help_title_left);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_FW_UPDATE_NOTICE);
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // The status check runs before super.onResume, so a stale help screen is left as soon as
        // it resumes.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linearLayout = null;
    }
}
