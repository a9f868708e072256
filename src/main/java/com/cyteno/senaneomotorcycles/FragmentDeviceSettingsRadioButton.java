/*
 * Shows a titled single-choice list for the device setting currently selected through the indices
 * in the shared SenaNeoData. updateFragment runs on each resume: it leaves for the settings mode
 * when bluetoothStatus is not 1, and otherwise sets the title and binds the ListView to one of two
 * adapters. A headset-language item lists its OTA languages when the product has any, and every
 * other case uses the radio-button adapter. The RecyclerView in the layout starts out visible, but
 * updateFragment hides it whenever it binds the list. Scroll listeners save the position into
 * recyclerViewState, which is restored after each rebind.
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
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoOtaLanguage;
import com.cyteno.neo.data.SenaNeoOtaLanguages;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterDeviceSettingOTASelectLanguage;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterDeviceSettingRadioButton;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterDeviceSettingRadioButton;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterOTASelectLanguageOnDeviceSetting;

import java.util.Collections;
import java.util.Comparator;

public class FragmentDeviceSettingsRadioButton extends Fragment implements InterfaceForFragment
{
    /**
     * Assigned only in newInstance and cleared nowhere here, so one fragment is shared by all
     * callers of newInstance.
     */
    private static FragmentDeviceSettingsRadioButton fragment;
    LinearLayout linearLayout;
    TextView tvTitle;
    RecyclerView rvContent;
    ListView lvContent;
    ImageView ivBack, ivClose;
    /**
     * Public and never assigned in this class, so back uses whatever mode other code stored; until
     * then it is 0.
     */
    public static int modePrev;
    SenaNeoListAdapterDeviceSettingRadioButton listAdapterDeviceSettingRadioButton;
    SenaNeoListAdapterOTASelectLanguageOnDeviceSetting listAdapterOTASelectLanguage;
    SenaNeoArrayAdapterDeviceSettingRadioButton arrayAdapterDeviceSettingRadioButton;
    SenaNeoArrayAdapterDeviceSettingOTASelectLanguage arrayAdapterDeviceSettingOTASelectLanguage;
    /**
     * Written by both scroll listeners, so it holds the state of whichever view scrolled last; it
     * is null until the first scroll.
     */
    Parcelable recyclerViewState;

    public static FragmentDeviceSettingsRadioButton getFragment()
    {
        return fragment;
    }

    public static FragmentDeviceSettingsRadioButton newInstance()
    {
        if (fragment == null)
        {
            fragment = new FragmentDeviceSettingsRadioButton();
        }

        return fragment;
    }

    public static boolean isNull()
    {
        return fragment == null;
    }

    public void setContent() {
        SenaNeoData.getData();
    }

    @Override
    public void updateFragment() {
        setContent();
        SenaNeoData senaNeoData = SenaNeoData.getData();
        // A NullPointerException or IndexOutOfBoundsException anywhere below, such as from views
        // not yet created or missing data, ends the refresh silently at that point.
        try {
            if (senaNeoData.bluetoothStatus != 1) {
                // Navigates through the data object's own switchMode, not through the activity
                // interface that the icons use.
                senaNeoData.switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            } else {
                // When the item index is 1001 the title comes from getFMRadioRegionTitleValue; any
                // other index is looked up as category, then item, in deviceSettingCategories.
                if (senaNeoData.indexItemDeviceSettingsView == 1001)
                    tvTitle.setText(senaNeoData.getFMRadioRegionTitleValue());
                else
                    tvTitle.setText(senaNeoData.deviceSettingCategories.get(senaNeoData.indexDeviceSettingCategory).items.get(senaNeoData.indexDeviceSettingItem).name);

                if (senaNeoData.isItemHeadsetLanguage()) {
                    // The language list depends on both the selected product and the firmware
                    // version reported by the connected device.
                    SenaNeoOtaLanguages otaLanguages = senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct).getOTALanguages(senaNeoData.bluetoothDeviceVersion);
                    if (otaLanguages != null && otaLanguages.otaLanguages.size() > 0) {
                        // Sorts the returned list in place. Collections.sort is stable, so entries
                        // that compare equal keep their previous order. Example with
                        // unitLanguageType 5 and packageIdx values 2, -1, 5: the -1 entry comes
                        // first, then 5, then 2.
                        Collections.sort(otaLanguages.otaLanguages, new Comparator<SenaNeoOtaLanguage>() {
                            // languages without a package come first, then the unit's current language
                            public int compare(SenaNeoOtaLanguage left, SenaNeoOtaLanguage right) {
                                SenaNeoData senaNeoData = SenaNeoData.getData();
                                if (left.packageIdx == -1 && right.packageIdx != -1)
                                    return -1;
                                else if (left.packageIdx != -1 && right.packageIdx == -1)
                                    return 1;
                                else if (left.packageIdx == senaNeoData.unitLanguageType && right.packageIdx != senaNeoData.unitLanguageType)
                                    return -1;
                                else if (left.packageIdx != senaNeoData.unitLanguageType && right.packageIdx == senaNeoData.unitLanguageType)
                                    return 1;
                                else
                                    return 0;
                            }
                        });

                        lvContent.setVisibility(View.VISIBLE);
                        rvContent.setVisibility(View.GONE);
                        // Adapters are created lazily and reused across refreshes; onDestroyView
                        // nulls them, so each new view gets new adapters for the current activity.
                        if (listAdapterOTASelectLanguage == null)
                            listAdapterOTASelectLanguage = new SenaNeoListAdapterOTASelectLanguageOnDeviceSetting(getActivity());
                        lvContent.setAdapter(listAdapterOTASelectLanguage);
                        listAdapterOTASelectLanguage.notifyDataSetChanged();
                        // setAdapter moves the list back to the top, so the saved state is
                        // restored only after rebinding to keep the user's scroll position.
                        lvContent.onRestoreInstanceState(recyclerViewState);
                    } else {
                        // A language item whose product has no OTA languages falls back to the
                        // radio-button list. If no categories are loaded, nothing is bound and the
                        // views keep their previous visibility.
                        if (senaNeoData.deviceSettingCategories.size() > 0) {
                            if (listAdapterDeviceSettingRadioButton == null)
                                listAdapterDeviceSettingRadioButton = new SenaNeoListAdapterDeviceSettingRadioButton(getActivity());
                            // Reset to -1 on every rebind, before notifyDataSetChanged, so the
                            // value from the previous refresh does not carry over.
                            listAdapterDeviceSettingRadioButton.preVisibilityViewPosition = -1;
                            lvContent.setVisibility(View.VISIBLE);
                            rvContent.setVisibility(View.GONE);
                            lvContent.setAdapter(listAdapterDeviceSettingRadioButton);
                            listAdapterDeviceSettingRadioButton.notifyDataSetChanged();
                            lvContent.onRestoreInstanceState(recyclerViewState);
                        }
                    }
                } else {
                    // Non-language items always use the radio-button adapter and are bound the
                    // same way as the fallback above.
                    if (senaNeoData.deviceSettingCategories.size() > 0) {
                        if (listAdapterDeviceSettingRadioButton == null)
                            listAdapterDeviceSettingRadioButton = new SenaNeoListAdapterDeviceSettingRadioButton(getActivity());
                        listAdapterDeviceSettingRadioButton.preVisibilityViewPosition = -1;
                        lvContent.setVisibility(View.VISIBLE);
                        rvContent.setVisibility(View.GONE);
                        lvContent.setAdapter(listAdapterDeviceSettingRadioButton);
                        listAdapterDeviceSettingRadioButton.notifyDataSetChanged();
                        lvContent.onRestoreInstanceState(recyclerViewState);
                    }
                }
            }
        } catch (NullPointerException | IndexOutOfBoundsException npe) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_device_setting_radio_button, viewGroup, false);
        ivBack = (ImageView) linearLayout.findViewById(R.id.iv_device_setting_radio_button_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceForActivity act = (InterfaceForActivity) getActivity();
                act.switchMode(modePrev);
            }
        });

        ivClose = (ImageView) linearLayout.findViewById(R.id.iv_device_setting_radio_button_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterfaceForActivity act = (InterfaceForActivity) getActivity();
                act.switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            }
        });

        tvTitle = (TextView) linearLayout.findViewById(R.id.tv_device_setting_radio_button_title);

        // set up the RecyclerView
        rvContent = (RecyclerView) linearLayout.findViewById(R.id.rv_device_setting_radio_button_content);
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on every scroll-state change, including when scrolling settles, so the
                // saved state reflects where the list stopped.
                recyclerViewState = rvContent.getLayoutManager().onSaveInstanceState();
            }
        });

        lvContent = (ListView) linearLayout.findViewById(R.id.lv_device_setting_radio_button_content);
        lvContent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Saved on every change in scroll offset, so the next updateFragment can restore
                // the latest position.
                recyclerViewState = lvContent.onSaveInstanceState();
            }
        });
        // Only the starting visibility; the first successful bind in updateFragment swaps it.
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
        // Only the view references and adapters are dropped; the fragment itself stays reachable
        // through the static field.
        listAdapterDeviceSettingRadioButton = null;
        listAdapterOTASelectLanguage = null;
    }
}
