/*
 * Shows the sub-entries of one device setting as a list, using one of two adapters depending on a
 * parent item. onCreateView picks parentItem as the entry just after indexSubmenuItem in the
 * current category. updateFragment then shows either the plain adapter or, when the parent marks a
 * voice-command list, a list read through data.readDeviceSettingItems. onResume empties items
 * first, so each resume in that case reads the list again via parser. The list's scroll state is
 * saved on every scroll and restored after each adapter change, and one static instance is reused.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoDeviceSettingItem;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterDeviceSettingSubmenu;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterDeviceSettingSubmenuWithReadXML;

import java.util.ArrayList;

public class FragmentDeviceSettingsSubmenu extends Fragment implements InterfaceForFragment {
    LinearLayout linearLayout;
    ImageView ivBack;
    ImageView ivClose;
    TextView tvTitle;
    ListView lvContent;
    SenaNeoListAdapterDeviceSettingSubmenu arrayAdapterDeviceSettingSubmenu;
    SenaNeoDeviceSettingItem parentItem;
    SenaNeoListAdapterDeviceSettingSubmenuWithReadXML arrayAdapterDeviceSettingSubmenuWithReadXML;
    ArrayList<SenaNeoDeviceSettingItem> items;
    Parcelable recyclerViewState;
    public static int modePrev;
    /**
     * Position of the entry whose name becomes the title; the parent item is the entry one place
     * after it.
     */
    public static int indexSubmenuItem = 0;

    private static FragmentDeviceSettingsSubmenu fragment;

    public static FragmentDeviceSettingsSubmenu getFragment() {
        return fragment;
    }

    public static FragmentDeviceSettingsSubmenu newInstance() {
        if (fragment == null) {
            fragment = new FragmentDeviceSettingsSubmenu();
        }
        return fragment;
    }

    public static boolean isNull() {
        return fragment == null;
    }

    public FragmentDeviceSettingsSubmenu() {
    }

    /**
     * Only fetches the shared data; nothing in the view is set here.
     */
    public void setContent() {
        SenaNeoData.getData();
    }

    /**
     * Reads items from the location named by parentItem's first reference value, then posts
     * HANDLER_UPDATE_FRAGMENT; parentItem must be non-null with at least one reference value.
     */
    public void parser() {
        SenaNeoData data = SenaNeoData.getData();

        Log.e("zo", "Parser URL : " + parentItem.referenceValues.get(0).name);
        items = data.readDeviceSettingItems(parentItem.referenceValues.get(0).name);
        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
    }

    @Override
    public void updateFragment() {
        setContent();
        SenaNeoData data = SenaNeoData.getData();

        try {
            if (data.bluetoothStatus != 1) {
                data.switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            } else {
                if (data.deviceSettingCategories.size() > 0) {
                    // The title uses indexSubmenuItem itself, while the list content is driven by
                    // the parent at the next index.
                    tvTitle.setText(data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(indexSubmenuItem).name);
                    if (parentItem != null && parentItem.isSubmenuForVoiceCommandList(indexSubmenuItem)) {
                        // A missing or empty list means nothing has been read yet, so parser runs.
                        // If the posted update comes back here with items filled, the progress bar
                        // is hidden and the read list is shown.
                        if (items != null && items.size() != 0) {
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                            // A new adapter is made on every pass because items may have been read
                            // again.
                            arrayAdapterDeviceSettingSubmenuWithReadXML = new SenaNeoListAdapterDeviceSettingSubmenuWithReadXML(getActivity(), items);
                            arrayAdapterDeviceSettingSubmenuWithReadXML.preVisibilityViewPosition = -1;
                            lvContent.setAdapter(arrayAdapterDeviceSettingSubmenuWithReadXML);
                            arrayAdapterDeviceSettingSubmenuWithReadXML.notifyDataSetChanged();

                            // Restoring after setAdapter keeps the scroll position from before
                            // this refresh.
                            lvContent.onRestoreInstanceState(recyclerViewState);
                        } else {
                            parser();
                        }
                    } else {
                        // Made once per view and then reused; onDestroyView clears it, so a new
                        // view gets a fresh one.
                        if (arrayAdapterDeviceSettingSubmenu == null) {
                            arrayAdapterDeviceSettingSubmenu = new SenaNeoListAdapterDeviceSettingSubmenu(getActivity());
                        }
                        arrayAdapterDeviceSettingSubmenu.preVisibilityViewPosition = -1;
                        lvContent.setAdapter(arrayAdapterDeviceSettingSubmenu);
                        arrayAdapterDeviceSettingSubmenu.notifyDataSetChanged();

                        lvContent.onRestoreInstanceState(recyclerViewState);
                    }
                }
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SenaNeoData data = SenaNeoData.getData();

        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_device_setting_submenu, container, false);
        ivBack = linearLayout.findViewById(R.id.iv_device_setting_submenu_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity)getActivity()).switchMode(modePrev);
            }
        });
        ivClose = linearLayout.findViewById(R.id.iv_device_setting_submenu_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            }
        });

        tvTitle = linearLayout.findViewById(R.id.tv_device_setting_submenu_title);
        lvContent = linearLayout.findViewById(R.id.lv_device_setting_submenu_content);
        lvContent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                // Each scroll change stores the list state so the next updateFragment can restore
                // it.
                recyclerViewState = lvContent.onSaveInstanceState();
            }
        });

        // The parent needs an entry at indexSubmenuItem + 1. With index 0 the category must hold
        // at least two items; otherwise parentItem is null and the plain adapter is used.
        if (data.deviceSettingCategories.size() > 0
                && data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size() > indexSubmenuItem + 1) {
            parentItem = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(indexSubmenuItem + 1);
            parentItem.getReferenceValueString(0);
        } else {
            parentItem = null;
        }

        return linearLayout;
    }

    @Override
    public void onResume() {
        // A fresh empty list makes updateFragment take the parser path on every resume in the
        // voice-command case.
        items = new ArrayList<SenaNeoDeviceSettingItem>();
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        linearLayout = null;
        arrayAdapterDeviceSettingSubmenu = null;
        arrayAdapterDeviceSettingSubmenuWithReadXML = null;
        ivBack = null;
        ivClose = null;
        tvTitle = null;
        lvContent = null;
    }
}
