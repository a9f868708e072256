/*
 * Shows one screen with three controls, each passing a mode value to the hosting activity's
 * switchMode: back goes to modePrev, close goes to the main home mode, and the button goes to the
 * things-to-try mode. One instance is kept in a static field and reused. On each resume,
 * updateFragment reads the shared SenaNeoData. With auto-connect status exactly 16 it shows either
 * close or back depending on the current mode, with neither low status bit set it leaves via
 * modePrev, and any other status changes nothing.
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

public class FragmentAlexaGetStarted extends Fragment implements InterfaceForFragment
{
    /**
     * Only newInstance assigns this and nothing here clears it, so getFragment returns null until
     * the first newInstance call and the same object after it.
     */
    private static FragmentAlexaGetStarted fragment;
    LinearLayout linearLayout;
    ImageView ivBack, ivClose;
    TextView tvButton;
    /**
     * Public and non-final, so whatever other code stores here is where back and the status check
     * lead; 59 is only the starting value.
     */
    public static int modePrev = 59;

    public static FragmentAlexaGetStarted getFragment()
    {
        return fragment;
    }

    public static FragmentAlexaGetStarted newInstance()
    {
        if (fragment == null)
        {
            fragment = new FragmentAlexaGetStarted();
        }

        return fragment;
    }

    public static boolean isNull()
    {
        return fragment == null;
    }

    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        // Tested before the bit check because 16 & 3 is 0; in the other order, status 16 would
        // also leave the screen.
        if (senaNeoData.bluetoothAutoConnectStatus == 16) {
            if (senaNeoData.getMode() == SenaNeoData.MODE_ALEXA_START_INTRO) {
                ivClose.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.INVISIBLE);
            } else {
                ivClose.setVisibility(View.INVISIBLE);
                ivBack.setVisibility(View.VISIBLE);
            }
        }
        else if ((senaNeoData.bluetoothAutoConnectStatus & 3) == 0) {
            InterfaceForActivity act = (InterfaceForActivity) getActivity();
            act.switchMode(modePrev);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_alexa, viewGroup, false);
        ivBack = (ImageView) linearLayout.findViewById(R.id.iv_alexa_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceForActivity act = (InterfaceForActivity) getActivity();
                act.switchMode(modePrev);
            }
        });
        ivClose = (ImageView) linearLayout.findViewById(R.id.iv_alexa_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceForActivity act = (InterfaceForActivity) getActivity();
                act.switchMode(SenaNeoData.MODE_MAIN_HOME);
            }
        });

        tvButton = (TextView)linearLayout.findViewById(R.id.tv_firmware_notice_button);
        tvButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                InterfaceForActivity act = (InterfaceForActivity) getActivity();
                act.switchMode(SenaNeoData.MODE_ALEXA_THINGS_TO_TRY);
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Runs before the superclass call, so the icons are set from the current data each time
        // the screen resumes.
        updateFragment();

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        linearLayout = null;
        tvButton = null;
    }
}
