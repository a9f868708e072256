/*
 * A popup that shows an animated connection guide and has two close controls. Both close controls
 * only call SenaNeoData.hidePopup. The animation is loaded from a raw resource and started each
 * time the view is created. One instance is shared through a static field and newInstance.
 */
package com.cyteno.senaneomotorcycles;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentPopupApHelp extends Fragment implements InterfaceForFragment {
    public static FragmentPopupApHelp fragment = null;
    public LinearLayout linearLayout;
    ImageView ivClose;
    TextView tvClose;
    LottieAnimationView ivGuide;

    public static FragmentPopupApHelp getFragment() {
        return fragment;
    }

    public static FragmentPopupApHelp newInstance() {
        if (fragment == null) {
            fragment = new FragmentPopupApHelp();
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_popup_mode_ap_help_guide, container, false);
        tvClose = linearLayout.findViewById(R.id.tv_popup_mode_ap_help_guide_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData.getData().hidePopup();
            }
        });
        ivClose = linearLayout.findViewById(R.id.iv_popup_mode_ap_help_guide_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData.getData().hidePopup();
            }
        });
        // The animation is set, given an unlimited repeat count and started in this order, so it
        // loops as soon as the view is built.
        ivGuide  = (LottieAnimationView)linearLayout.findViewById(R.id.lav_ap_help_3);
        ivGuide.setAnimation(R.raw.img_connect_guide_popup);
        ivGuide.setRepeatCount(ValueAnimator.INFINITE);
        ivGuide.playAnimation();

        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void updateFragment() {

    }
}
