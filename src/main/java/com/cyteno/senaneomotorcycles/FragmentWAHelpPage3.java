/*
 * Shows one page of the help flow hosted by FragmentWAHelp: a layout with a title, a text and a
 * Lottie animation that loops for as long as the view exists. One instance is kept in a static
 * field, so the first newInstance call creates it and later calls hand back the same object with
 * only its parent replaced.
 */
package com.cyteno.senaneomotorcycles;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentWAHelpPage3 extends Fragment implements InterfaceForFragment {
    /**
     * Shared instance, created on the first newInstance call and reused after that, so its fields
     * outlive a single call.
     */
    private static FragmentWAHelpPage3 fragment;
    public static FragmentWAHelpPage3 getFragment() { return fragment; }
    public static FragmentWAHelpPage3 newInstance(FragmentWAHelp fragmentWAHelp) {
        if (fragment == null)
            fragment = new FragmentWAHelpPage3();
        // The parent is overwritten on every call, even for a reused instance, so it always points
        // at the most recent caller.
        fragment.parent = fragmentWAHelp;
        return fragment;
    }

    LinearLayout linearLayout;
    LottieAnimationView ivContent;

    TextView tvTitle;
    TextView tvContent;

    public FragmentWAHelp parent;

    /**
     * Empty body, but onResume still calls it before the superclass.
     */
    public void updateFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_wa_help_page3, container, false);

        ivContent = linearLayout.findViewById(R.id.iv_wa_help_content);
        tvTitle = linearLayout.findViewById(R.id.tv_wa_help_title);
        tvContent = linearLayout.findViewById(R.id.tv_wa_help_content);

        // image
        ivContent.setAnimation(R.raw.ic_update_wifi_help_3);
        // INFINITE makes the animation loop rather than play once and stop.
        ivContent.setRepeatCount(ValueAnimator.INFINITE);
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
