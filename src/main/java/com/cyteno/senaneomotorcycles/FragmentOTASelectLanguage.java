/*
 * Shows the voice-prompt language choices for the current product and device version in a
 * ListView. The languages are sorted so that entries with no package come first, then the unit's
 * current language. The layout also holds a RecyclerView, which is shown only until updateFragment
 * swaps in the ListView. Scroll listeners on both lists keep recyclerViewState current, and
 * updateFragment restores it after reattaching the adapter. The back button returns to the mode
 * stored in modePrev.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoOtaLanguage;
import com.cyteno.neo.data.SenaNeoOtaLanguages;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterOTASelectLanguage;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterOTASelectLanguage;

import java.util.Collections;
import java.util.Comparator;

public class FragmentOTASelectLanguage extends Fragment implements InterfaceForFragment {
    private static FragmentOTASelectLanguage fragment;
    public static FragmentOTASelectLanguage getFragment() { return fragment; }
    public static FragmentOTASelectLanguage newInstance() {
        if(fragment==null) fragment = new FragmentOTASelectLanguage();
        return fragment;
    }

    /**
     * Target mode for the back button. It is static, so other code can set it before this page is
     * shown; it stays 48 unless changed.
     */
    public static int modePrev = 48;
    /**
     * Lets callers check whether the singleton exists without creating it, unlike newInstance.
     */
    public static boolean isNull() { return fragment == null; }

    /**
     * The last scroll state saved by either list's listener, reapplied to the ListView in
     * updateFragment.
     */
    Parcelable recyclerViewState;

    SenaNeoListAdapterOTASelectLanguage listAdapterOTASelectLanguage;
    SenaNeoArrayAdapterOTASelectLanguage arrayAdapterOTASelectLanguage;

    LinearLayout linearLayout;

    ImageView ivBack;
    ImageView ivClose;
    TextView tvTitle;

    RecyclerView rvContent;
    ListView lvContent;

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
        // Only NullPointerException is caught here, such as views not yet created. Any other
        // exception from the lookup or the sort propagates to the caller.
        try {
            ivClose.setVisibility(View.INVISIBLE);
            tvTitle.setText(getContext().getResources().getString(R.string.wa_setting_voice_prompt));
            SenaNeoOtaLanguages otaLanguages = data.senaProducts.get(data.indexSenaProduct).getOTALanguages(data.bluetoothDeviceVersion);
            // With no languages the method returns before the list swap, so the RecyclerView set
            // up in onCreateView stays visible.
            if(otaLanguages == null || otaLanguages.otaLanguages.size()<=0) return;
            // Languages without a package go first, then the unit's current language
            Collections.sort(otaLanguages.otaLanguages, new Comparator<SenaNeoOtaLanguage>() {
                @Override
                public int compare(SenaNeoOtaLanguage senaNeoOtaLanguage, SenaNeoOtaLanguage t1) {
                    SenaNeoData data = SenaNeoData.getData();
                    // Worked example: with unitLanguageType 3 and packageIdx values 5, 3, -1, 7,
                    // the result is -1, 3, 5, 7. Collections.sort is stable, so 5 and 7 keep their
                    // original order. The list returned by getOTALanguages is reordered in place.
                    if(senaNeoOtaLanguage.packageIdx==-1 && t1.packageIdx!=-1) return -1;
                    else if(senaNeoOtaLanguage.packageIdx!=-1 && t1.packageIdx==-1) return 1;
                    if(senaNeoOtaLanguage.packageIdx == data.unitLanguageType ) {
                        if(t1.packageIdx != data.unitLanguageType) return -1;
                    } else {
                        if(t1.packageIdx == data.unitLanguageType) return 1;
                    }
                    return 0;
                }
            });
            lvContent.setVisibility(View.VISIBLE);
            rvContent.setVisibility(View.GONE);
            // The adapter is created once and reused; notifyDataSetChanged makes it redraw from
            // its data on each refresh.
            if (listAdapterOTASelectLanguage == null)
                listAdapterOTASelectLanguage = new SenaNeoListAdapterOTASelectLanguage(getActivity());
            lvContent.setAdapter(listAdapterOTASelectLanguage);
            listAdapterOTASelectLanguage.notifyDataSetChanged();
            // Restores the saved scroll position after the adapter is set, so a refresh keeps the
            // user's place in the list.
            lvContent.onRestoreInstanceState(recyclerViewState);
        } catch (NullPointerException ignored) {}
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_device_setting_radio_button, container, false);

        ivBack = (ImageView) linearLayout.findViewById(R.id.iv_device_setting_radio_button_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { ((InterfaceForActivity) getActivity()).switchMode(modePrev); }
        });
        ivClose = (ImageView) linearLayout.findViewById(R.id.iv_device_setting_radio_button_close);
        tvTitle = (TextView) linearLayout.findViewById(R.id.tv_device_setting_radio_button_title);

        rvContent = (RecyclerView) linearLayout.findViewById(R.id.rv_device_setting_radio_button_content);
        // Each scroll-state change of the RecyclerView saves its layout manager's state into
        // recyclerViewState.
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                recyclerViewState = rvContent.getLayoutManager().onSaveInstanceState();
            }
        });

        lvContent = (ListView) linearLayout.findViewById(R.id.lv_device_setting_radio_button_content);
        // Every ListView scroll saves its state, overwriting whatever the RecyclerView saved.
        lvContent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                recyclerViewState = lvContent.onSaveInstanceState();
            }
        });

        // The initial state shows the RecyclerView; updateFragment swaps to the ListView only when
        // languages exist.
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
    public void onDestroyView() { super.onDestroyView(); linearLayout = null; ivBack = null; }

}
