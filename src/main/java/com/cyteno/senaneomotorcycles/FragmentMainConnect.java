/*
 * Shows the connect screen's layout, with its button wired to an empty listener and disabled right
 * after inflation. updateFragment does nothing, so onResume changes no view state. One instance is
 * kept in the private static field and created by newInstance, and isNull reports whether that has
 * happened yet.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMainConnect extends Fragment implements InterfaceForFragment {
    private static FragmentMainConnect fragment;

    public static FragmentMainConnect getFragment() {
        return fragment;
    }

    public static FragmentMainConnect newInstance() {
        if (fragment == null) {
            fragment = new FragmentMainConnect();
        }

        return fragment;
    }

    public static boolean isNull() {
        if(fragment == null) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void onResume() {
        updateFragment();

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the view references lets the destroyed view tree be collected even though the
        // static instance outlives it. onCreateView assigns them again.
        linearLayout = null;
        tvButton = null;
    }

    LinearLayout linearLayout;
    TextView tvButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_main_connect, container, false);

        tvButton = (TextView)linearLayout.findViewById(R.id.tv_main_connect_button);

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The button starts disabled on every view creation, and nothing in this class enables it.
        tvButton.setEnabled(false);

        return linearLayout;
    }

    @Override
    public void updateFragment() {

    }
}
