/*
 * Shows a fixed intro layout with no dynamic content; updateFragment is empty, so the call from
 * onResume has no effect. One instance is created lazily and kept in a static field, and the
 * inflated frame is held only while the view exists.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMainMySpinIntro extends Fragment implements InterfaceForFragment {
    private static FragmentMainMySpinIntro fragment;

    public static FragmentMainMySpinIntro getFragment() {
        return fragment;
    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static FragmentMainMySpinIntro newInstance() {
        if (fragment == null)
            fragment = new FragmentMainMySpinIntro();

        return fragment;
    }

    FrameLayout frameLayout;

    @Override
    public void updateFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frameLayout = (FrameLayout)inflater.inflate(R.layout.fragment_main_myspin_intro, container, false);
        return frameLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        frameLayout = null;
    }
}
