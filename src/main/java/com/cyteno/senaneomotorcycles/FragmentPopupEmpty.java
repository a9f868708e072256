/*
 * An empty popup page that only inflates its layout, with no listeners and an empty
 * updateFragment. One instance is shared through a static field created lazily by newInstance.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentPopupEmpty extends Fragment implements InterfaceForFragment {
    public static FragmentPopupEmpty fragment = null;

    public LinearLayout linearLayout;

    public static FragmentPopupEmpty getFragment() {
        return fragment;
    }

    /**
     * Repeated calls return the same object, so every caller shares this fragment.
     */
    public static FragmentPopupEmpty newInstance() {
        if (fragment == null) {
            fragment = new FragmentPopupEmpty();
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_popup_mode_empty, container, false);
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
