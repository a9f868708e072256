/*
 * Inflates the firmware manager screen, whose only interactive view is a back control that
 * switches the host activity to the mode in static modePrev. updateFragment is empty, so nothing
 * refreshes on resume. One instance is cached in a static field and reused by newInstance.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentSettingsFWManager extends Fragment implements InterfaceForFragment {
    private static FragmentSettingsFWManager fragment;
    /**
     * Read when back is tapped, so its value at that moment decides the target. It is 0 until
     * something assigns it.
     */
    public static int modePrev;
    public static FragmentSettingsFWManager getFragment() {
        return fragment;
    }

    LinearLayout linearLayout;
    ImageView ivBack;

    public static FragmentSettingsFWManager newInstance() {
        // Creates the instance on the first call only; later calls return the cached object.
        return fragment==null?(fragment=new FragmentSettingsFWManager()):fragment;
    }
    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view is dropped; the statically cached Fragment inflates a new one next time.
        linearLayout = null;
    }
    public static boolean isNull() {
        // True only until newInstance first runs.
        return fragment == null;
    }
    @Override
    public void updateFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_settings_update_manager, container,false);

        //set content
        ivBack = linearLayout.findViewById(R.id.iv_firmware_notice_help_title_left); ivBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity) getActivity()).switchMode(modePrev);
            }
        });

        return linearLayout;
    }
}
