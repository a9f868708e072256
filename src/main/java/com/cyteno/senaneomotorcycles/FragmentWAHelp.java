/*
 * Shows a four-page help ViewPager with one indicator per page, a close button and a settings
 * button. subMode holds the current page index 0 to 3 and is the shared state: buttonClick
 * advances it, the pager's scroll listener overwrites it, and updateFragment moves the pager to it
 * and lights the matching indicator. On the last page buttonClick shows the progress bar and asks
 * the parent to start Wi-Fi setting. Like the page fragments it creates, the class keeps one
 * static instance whose parent is rebound on each newInstance call.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

import java.util.ArrayList;

public class FragmentWAHelp extends Fragment implements InterfaceForFragment {
    /**
     * Page indices that match the pager positions 0 to 3 and the adapter's count of 4.
     */
    public static final int WA_HELP_SUB_MODE_PAGE_1 = 0;
    public static final int WA_HELP_SUB_MODE_PAGE_2 = 1;
    public static final int WA_HELP_SUB_MODE_PAGE_3 = 2;
    public static final int WA_HELP_SUB_MODE_PAGE_4 = 3;
    /**
     * Static, so the page reached survives view recreation and is restored by updateFragment on
     * resume.
     */
    public static int subMode = WA_HELP_SUB_MODE_PAGE_1;
    /**
     * Decides what close does: 0 switches the activity to MODE_DEVICE_SETTINGS_FW_HOME, and any
     * other value, including the default 1, returns to the parent's first AP mode screen.
     */
    public static int modePrev = 1;

    private static FragmentWAHelp fragment;

    public FragmentMainWifiAccessory parent;

    LinearLayout linearLayout;

    ViewPager vpHelp;
    WAHelpViewPagerAdapter waHelpViewPagerAdapter;

    TextView tvButton;

    ImageView ivClose;
    ImageView ivSettings;

    ImageView ivIndicator1;
    ImageView ivIndicator2;
    ImageView ivIndicator3;
    ImageView ivIndicator4;

    public static FragmentWAHelp getFragment() {
        return fragment;
    }

    /**
     * Creates the shared instance once; each call rebinds parent to the given
     * FragmentMainWifiAccessory.
     */
    public static FragmentWAHelp newInstance(FragmentMainWifiAccessory parent) {
        if(fragment == null) {
            fragment = new FragmentWAHelp();
        }
        fragment.parent = parent;
        return fragment;
    }

    /**
     * Advances one page per call. On PAGE_4 subMode stays the same, so after the progress bar and
     * parent.startWifiSetting, setPage and updateFragment still run on page 4. Example: subMode 1
     * becomes 2, the pager moves to position 2 and the third indicator is enabled.
     */
    public void buttonClick() {
        switch (subMode) {
            case WA_HELP_SUB_MODE_PAGE_1:
                subMode = WA_HELP_SUB_MODE_PAGE_2;
                break;
            case WA_HELP_SUB_MODE_PAGE_2:
                subMode = WA_HELP_SUB_MODE_PAGE_3;
                break;
            case WA_HELP_SUB_MODE_PAGE_3:
                subMode = WA_HELP_SUB_MODE_PAGE_4;
                break;
            case WA_HELP_SUB_MODE_PAGE_4:
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                parent.startWifiSetting();
                break;
        }
        setPage(subMode);
        updateFragment();

    }
    /**
     * bMode is used directly as the pager item index.
     */
    public void setPage(int bMode) {
        vpHelp.setCurrentItem(bMode);
    }

    /**
     * Calls the parent's refresh, moves the pager to subMode only when they differ, then enables
     * exactly one indicator. Exceptions, e.g. from vpHelp still null before onCreateView or after
     * onDestroyView, are caught and logged.
     */
    public void updateFragment() {
        try {
            parent.updateFragment();

            if(vpHelp.getCurrentItem() != subMode) {
                setPage(subMode);
            }
            Log.e("zo", "updateFragment");
            switch (subMode) {
                case WA_HELP_SUB_MODE_PAGE_1:
                    ivIndicator1.setEnabled(true);
                    ivIndicator2.setEnabled(false);
                    ivIndicator3.setEnabled(false);
                    ivIndicator4.setEnabled(false);
                    break;
                case WA_HELP_SUB_MODE_PAGE_2:
                    ivIndicator1.setEnabled(false);
                    ivIndicator2.setEnabled(true);
                    ivIndicator3.setEnabled(false);
                    ivIndicator4.setEnabled(false);
                    break;
                case WA_HELP_SUB_MODE_PAGE_3:
                    ivIndicator1.setEnabled(false);
                    ivIndicator2.setEnabled(false);
                    ivIndicator3.setEnabled(true);
                    ivIndicator4.setEnabled(false);
                    break;
                case WA_HELP_SUB_MODE_PAGE_4:
                    ivIndicator1.setEnabled(false);
                    ivIndicator2.setEnabled(false);
                    ivIndicator3.setEnabled(false);
                    ivIndicator4.setEnabled(true);
                    break;
            }

        } catch (Exception ex) {

            Log.e("zo", "Exeption : " + ex.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_wa_help, container, false);

        vpHelp = linearLayout.findViewById(R.id.vp_wa_help);
        // onPageScrolled reports the leftmost visible page during a drag, so subMode can hold
        // intermediate values; the indicators are only refreshed once scrolling settles in
        // SCROLL_STATE_IDLE.
        vpHelp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                subMode = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    updateFragment();
                }
            }
        });
        // Uses the child fragment manager, so the page fragments are nested in this one.
        waHelpViewPagerAdapter = new WAHelpViewPagerAdapter(getChildFragmentManager());
        vpHelp.setAdapter(waHelpViewPagerAdapter);

        ivClose = linearLayout.findViewById(R.id.iv_wa_help_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(modePrev == 0) {
                    ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_FW_HOME);
                } else {
                    parent.moveToApModeFirst(true);
                }
            }
        });

        ivSettings = linearLayout.findViewById(R.id.iv_wa_help_setting);
        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.moveToWAStartSettings();
            }
        });

        ivIndicator1 = linearLayout.findViewById(R.id.iv_wa_help_indicator_1);
        ivIndicator2 = linearLayout.findViewById(R.id.iv_wa_help_indicator_2);
        ivIndicator3 = linearLayout.findViewById(R.id.iv_wa_help_indicator_3);
        ivIndicator4 = linearLayout.findViewById(R.id.iv_wa_help_indicator_4);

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
        // Releases every view reference, so updateFragment falls into its catch until the view is
        // created again.
        linearLayout = null;
        vpHelp = null;
        waHelpViewPagerAdapter = null;
        tvButton = null;
        ivClose = null;
        ivSettings = null;
        ivIndicator1 = null;
        ivIndicator2 = null;
        ivIndicator3 = null;
        ivIndicator4 = null;
    }

    /**
     * Supplies the four page fragments; each one is a singleton from its own newInstance and gets
     * the shared FragmentWAHelp from getFragment() as parent.
     */
    private class WAHelpViewPagerAdapter extends FragmentPagerAdapter {
        public WAHelpViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FragmentWAHelpPage1.newInstance(getFragment());
                case 1:
                    return FragmentWAHelpPage2.newInstance(getFragment());
                case 2:
                    return FragmentWAHelpPage3.newInstance(getFragment());
                // Position 3 and any higher value get the fourth page.
                default:
                    return FragmentWAHelpPage4.newInstance(getFragment());
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
         * the pages are destroyed and instantiated again.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * A null object at a valid position is skipped instead of being passed to
         * super.destroyItem; any other item is handled by FragmentPagerAdapter as usual.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(position < getCount()) {
                if((Fragment)object == null) {
                    return;
                }
            }
            super.destroyItem(container, position, object);

        }

        public void notifyDataSetChanged(ArrayList<Fragment> fragmentArrayList) {
            notifyDataSetChanged();
        }
    }
}
