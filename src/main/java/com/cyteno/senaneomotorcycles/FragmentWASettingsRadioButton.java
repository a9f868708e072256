/*
 * Shows the voice prompt language choice for the Wi-Fi accessory as a radio list in a
 * RecyclerView, and goes back to the previous mode on back. A static shared instance is reused by
 * newInstance, which rebinds parent. onCreateView hides the layout's ListView and uses the
 * RecyclerView, whose scroll listener keeps the layout manager state in recyclerViewState.
 * updateFragment runs from onResume, rebinds the adapter and restores that state, so the list
 * keeps its position across refreshes.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterWASettingRadioButton;

public class FragmentWASettingsRadioButton extends Fragment implements InterfaceForFragment {
    private static FragmentWASettingsRadioButton fragment = null;
    /**
     * Mode restored by the back button. It starts at 4 and, being public and static, can be set by
     * other code before this screen opens.
     */
    public static int modePrev = 4;

    public static FragmentWASettingsRadioButton getFragment() {
        return fragment;
    }

    public static FragmentWASettingsRadioButton newInstance(FragmentMainWifiAccessory activity) {
        if (fragment == null)
            fragment = new FragmentWASettingsRadioButton();
        fragment.parent = activity;

        return fragment;
    }

    /**
     * True only while no shared instance exists, which is the case before the first newInstance
     * call.
     */
    public static boolean isNull() {
        if(fragment == null)
            return true;
        return false;
    }


    public FragmentMainWifiAccessory parent;

    LinearLayout linearLayout;
    ListView lvContent;
    Parcelable recyclerViewState;

    ImageView ivBack;
    ImageView ivClose;
    TextView tvTitle;
    RecyclerView rvContent;
    SenaNeoArrayAdapterWASettingRadioButton arrayAdapterWASettingRadioButton;


    public FragmentWASettingsRadioButton() {
    }


    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        // Only a NullPointerException is swallowed, for example from a view that is not created
        // yet; any other exception still propagates.
        try {
            // INVISIBLE rather than GONE hides the close icon but keeps its space in the layout.
            ivClose.setVisibility(View.INVISIBLE);

            tvTitle.setText(getContext().getResources().getString(R.string.wa_setting_voice_prompt));

            // With a null or empty language code array the list is left unbound, and only the
            // title is set.
            if (data.waLanguageCode != null && data.waLanguageCode.length > 0) {

                if(arrayAdapterWASettingRadioButton == null) {
                    arrayAdapterWASettingRadioButton = new SenaNeoArrayAdapterWASettingRadioButton(getActivity());
                }

                rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
                rvContent.setAdapter(arrayAdapterWASettingRadioButton);
                arrayAdapterWASettingRadioButton.notifyDataSetChanged();

                // Restore the scroll position saved by the scroll listener
                rvContent.getLayoutManager().onRestoreInstanceState(recyclerViewState);
            }
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_device_setting_radio_button, container, false);

        ivBack = linearLayout.findViewById(R.id.iv_device_setting_radio_button_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back switches the parent to modePrev and swaps in that mode's sub fragment.
                parent.setWAMode(FragmentWASettingsRadioButton.modePrev);
                parent.replaceSubFragment();
            }
        });
        ivClose = linearLayout.findViewById(R.id.iv_device_setting_radio_button_close);
        tvTitle = linearLayout.findViewById(R.id.tv_device_setting_radio_button_title);
        rvContent = linearLayout.findViewById(R.id.rv_device_setting_radio_button_content);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Saved on every scroll state change, not only when scrolling stops, so
                // updateFragment restores the last state reached.
                recyclerViewState = rvContent.getLayoutManager().onSaveInstanceState();
            }
        });

        lvContent = linearLayout.findViewById(R.id.lv_device_setting_radio_button_content);
        // The layout holds both a ListView and a RecyclerView, and only the RecyclerView is shown.
        lvContent.setVisibility(View.GONE);
        rvContent.setVisibility(View.VISIBLE);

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
        ivBack = null;
    }
}
