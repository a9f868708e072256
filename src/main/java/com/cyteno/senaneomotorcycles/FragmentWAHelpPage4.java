/*
 * Shows the help page of the FragmentWAHelp flow that carries a settings button. The layout has a
 * title, a text, a looping Lottie animation and a button whose click is passed to the parent's
 * buttonClick. As with the third help page, one instance is held statically and reused, and
 * newInstance only replaces its parent.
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

public class FragmentWAHelpPage4 extends Fragment implements InterfaceForFragment {
    private static FragmentWAHelpPage4 fragment;
    public static FragmentWAHelpPage4 getFragment() { return fragment; }
    public static FragmentWAHelpPage4 newInstance(FragmentWAHelp fragmentWAHelp) {
        if (fragment == null)
            fragment = new FragmentWAHelpPage4();
        // This is overwritten on every call, including for the reused instance, so the button
        // reaches whichever FragmentWAHelp asked last.
        fragment.parent = fragmentWAHelp;
        return fragment;
    }

    LinearLayout linearLayout;
    LottieAnimationView ivContent;

    TextView tvTitle;
    TextView tvContent;

    TextView tvButton;

    public FragmentWAHelp parent;

    public void updateFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_wa_help_page4, container, false);

        ivContent = linearLayout.findViewById(R.id.iv_wa_help_content);
        tvTitle = linearLayout.findViewById(R.id.tv_wa_help_title);
        tvContent = linearLayout.findViewById(R.id.tv_wa_help_content);
        tvButton = linearLayout.findViewById(R.id.tv_wa_help_settings_button);
        // The listener reads parent when the button is tapped, not when the listener is set, so
        // parent must be assigned before any tap.
        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.buttonClick();
            }
        });

        // image
        ivContent.setAnimation(R.raw.ic_update_wifi_help_aos);

        // The animation loops until the view goes away, instead of playing once.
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

        // Only the root reference is cleared here; the child view fields keep their old views
        // until the next onCreateView replaces them.
        linearLayout = null;
    }
}
