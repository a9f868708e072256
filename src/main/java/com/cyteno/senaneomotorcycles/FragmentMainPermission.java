/*
 * Shows the permission explanation page, reused as a static singleton, and hides the progress bar
 * on every resume. Its only button asks the hosting MainActivity to run its permission check and
 * then move to the next initialization page with argument 1.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMainPermission extends Fragment implements InterfaceForFragment {

    public static FragmentMainPermission fragment;
    public static FragmentMainPermission getFragment() { return fragment; }
    public static FragmentMainPermission newInstance() {
        if(fragment == null) {
            fragment = new FragmentMainPermission();
        }
        return fragment;
    }
    public LinearLayout linearLayout;
    public TextView tvOk;

    @Override
    public void updateFragment() {
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_permission, container, false);

        tvOk = (TextView) linearLayout.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                // Both calls go to the same activity in this order: the permission check first,
                // then the page move.
                activity.doPermissionCheck();
                activity.moveNextInitializationPage(1);
            }
        });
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

        // Cleared after super.onDestroyView so the reused singleton does not keep the released
        // layout.
        linearLayout = null;
        tvOk = null;
    }
}
