/*
 * Shows the second help page, built the same way as the first: the looping Lottie animation
 * R.raw.ic_update_wifi_help_2 with title and content text views. The single static instance is
 * handed out by newInstance with its FragmentWAHelp parent replaced, and updateFragment, run on
 * each resume, is empty.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentWAHelpPage2 extends Fragment implements InterfaceForFragment {

    private static FragmentWAHelpPage2 fragment;

    public FragmentWAHelp parent;

    LinearLayout linearLayout;

    LottieAnimationView ivContent;

    TextView tvTitle;
    TextView tvContent;

    public static FragmentWAHelpPage2 getFragment() {
        return fragment;
    }

    /**
     * Creates the instance only when none exists; every call sets parent to the given
     * FragmentWAHelp.
     */
    public static FragmentWAHelpPage2 newInstance(FragmentWAHelp parent) {
        if(fragment == null) {
            fragment = new FragmentWAHelpPage2();
        }
        fragment.parent = parent;
        return fragment;
    }

    public void updateFragment() {
        try {

        } catch (Exception ex) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_wa_help_page2, container, false);

        ivContent = linearLayout.findViewById(R.id.iv_wa_help_content);

        tvTitle = linearLayout.findViewById(R.id.tv_wa_help_title);
        tvContent = linearLayout.findViewById(R.id.tv_wa_help_content);

        ivContent.setAnimation(R.raw.ic_update_wifi_help_2);
        // -1 means infinite repeat in Lottie, so playAnimation starts a loop that runs for as long
        // as the view exists.
        ivContent.setRepeatCount(-1);
        ivContent.playAnimation();

        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linearLayout = null;
    }
}
