/*
 * Shows a swipeable settings screen of firmware information pages, with up to three dot indicators
 * under them. The pages are an OTA page, an optional WA page and a manager page. onCreateView
 * inflates the layout and styles the ViewPager2 so that side pages peek in. It then builds the
 * page list and hands it to a nested adapter, and the page callback keeps viewMode and the dots in
 * step as the user swipes. onResume re-applies viewMode through updateFragment, so a page reached
 * earlier is shown again on return. A static field holds one shared instance, set by newInstance
 * and cleared in onDestroy.
 */
package com.cyteno.senaneomotorcycles;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

import java.util.ArrayList;

public class FragmentSettingsFWMoreInfo extends Fragment implements InterfaceForFragment {

    /**
     * Shared instance read by the static accessors; newInstance hands out only this one.
     */
    private static FragmentSettingsFWMoreInfo fragment;
    public static FragmentSettingsFWMoreInfo getFragment() {
        return fragment;
    }
    /**
     * Returns the shared instance, creating one when none is held. getFragment returns null, and
     * isNull returns true, until the first call here and again after the held instance is destroyed.
     */
    public static FragmentSettingsFWMoreInfo newInstance(){
        if(fragment == null){
            fragment = new FragmentSettingsFWMoreInfo();
        }
        return fragment;
    }


    /**
     * Reports whether no shared instance is held right now, the same test as getFragment() ==
     * null.
     */
    public static boolean isNull() {
        if(fragment == null) {
            return true;
        } else {
            return false;
        }
    }

    LinearLayout linearLayout;

    public static int modePrev;
    ImageView ivBack, ivIndi1, ivIndi2, ivIndi3;
    ViewPager2 vpContent;
    ContentViewPagerAdapter contentViewPagerAdapter;
    /**
     * Index of the page last reported by the pager. It is kept across view recreation on the same
     * instance, so onResume can return to it.
     */
    int viewMode = 0;
    CompositePageTransformer transformer;
    Parcelable viewState = null;
    Activity activity;
    /**
     * Pages in display order: OTA first, WA second only when supported, manager last. It holds two
     * or three entries and feeds both the adapter and the indicator loop.
     */
    ArrayList<Fragment> fragmentList;

    /**
     * Page instances built in onCreateView; remoteWA is assigned only when WA support is reported.
     */
    public FragmentSettingsFWMoreInfoOTA remoteOTA;
    public FragmentSettingsFWMoreInfoWA remoteWA;
    public FragmentSettingsFWMoreInfoManager remoteManager;

    /**
     * Dots in layout order. It is filled in onCreateView and emptied in onDestroyView, so a
     * rebuilt view does not append a second set.
     */
    ArrayList<ImageView> indicator = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is stored only when the context is an Activity; any other context leaves the
        // field as it was.
        if (context instanceof Activity){
            activity = (Activity)context;
        }
    }

    /**
     * Hides all three dots, shows one per page and enables only the one at position, so with two
     * pages the third dot stays gone. It needs fragmentList to hold no more entries than
     * indicator, and onCreateView keeps both at three at most.
     */
    public void setIndicator(int position) {
        ivIndi1.setVisibility(View.GONE);
        ivIndi2.setVisibility(View.GONE);
        ivIndi3.setVisibility(View.GONE);
        for(int i = 0; i < fragmentList.size(); i++) {
            indicator.get(i).setVisibility(View.VISIBLE);
            if(i == position) {
                indicator.get(i).setEnabled(true);
            } else {
                indicator.get(i).setEnabled(false);
            }
        }
    }
    @Override
    public void updateFragment() {
        try {
            SenaNeoData.getData();
            // The page count can be two when WA is unsupported, so a viewMode of 2 would be out of
            // range. In that case restoring is skipped and the pager keeps its own page.
            if(viewMode < fragmentList.size()) {
                vpContent.setCurrentItem(viewMode);
                setIndicator(viewMode);
            }
        } catch (Exception e) {
            // Any exception is logged under the tag "zo" and swallowed, so onResume still reaches
            // super.onResume().
            Log.e("zo",e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_settings_update_about, container, false);

        ivBack = linearLayout.findViewById(R.id.iv_firmware_notice_help_title_left);
        // The back arrow returns the host to the firmware home mode. The host must implement
        // InterfaceForActivity or the cast throws.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_FW_HOME);
            }
        });

        ivIndi1 = linearLayout.findViewById(R.id.iv_about_indicator_1);
        ivIndi2 = linearLayout.findViewById(R.id.iv_about_indicator_2);
        ivIndi3 = linearLayout.findViewById(R.id.iv_about_indicator_3);
        indicator.add(ivIndi1);
        indicator.add(ivIndi2);
        indicator.add(ivIndi3);

        vpContent = linearLayout.findViewById(R.id.vp_content);
        // Only onPageScrolled is used, and its position is the leftmost visible page. Dragging
        // from page 1 back toward page 0 reports 0 at once, while dragging from 0 to 1 reports 0
        // until page 1 settles.
        vpContent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                viewMode = position;
                setIndicator(viewMode);
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With clipping off and side padding set, neighbouring pages can draw into the padding, so
        // their edges show beside the current page.
        vpContent.setClipChildren(false);
        vpContent.setClipToPadding(false);
        float displayDensity = getContext().getResources().getDisplayMetrics().density;
        // This is 24dp in pixels. At a density of 2.0 it is 48px, which gives 72px of side padding
        // and a 24px gap between pages.
        int rightPadding = (int) (displayDensity * 24);
        vpContent.setPadding(rightPadding*3/2, 0, rightPadding*3/2, 0);
        // Keeps up to three pages on each side attached, which covers every page in a list of at
        // most three, so neighbours are ready to show in the padding.
        vpContent.setOffscreenPageLimit(3);
        transformer = new CompositePageTransformer();
        transformer.addTransformer(new MarginPageTransformer(rightPadding/2));
        // Shrink neighbouring pages vertically down to 80% of full height
        transformer.addTransformer((page, position) -> {
            // Scale falls linearly with distance from the centre: position 0 gives 1.0 and
            // position 0.5 gives 0.9.
            page.setScaleY(0.8f + (1 - Math.abs(position)) * 0.2f);
        });
        SenaNeoData.getData();
        vpContent.setPageTransformer(transformer);

        // The list is rebuilt on each view creation, so the WA check below is read again every
        // time the view is made.
        fragmentList = new ArrayList<>();

        remoteOTA = new FragmentSettingsFWMoreInfoOTA();
        fragmentList.add(remoteOTA);

        // This check decides whether the pager has two or three pages.
        if(SenaNeoData.getData().isSupportedWa()) {
            remoteWA = new FragmentSettingsFWMoreInfoWA();
            fragmentList.add(remoteWA);
        }

        remoteManager = new FragmentSettingsFWMoreInfoManager();
        fragmentList.add(remoteManager);

        // Pages are hosted through this fragment's child manager, tied to the view lifecycle.
        contentViewPagerAdapter = new ContentViewPagerAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());

        vpContent.setAdapter(contentViewPagerAdapter);

        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    /**
     * Serves the prebuilt page instances from fragmentList instead of creating new ones, so the
     * page count and order match that list.
     */
    private class ContentViewPagerAdapter extends FragmentStateAdapter {

        public ContentViewPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }
        public ContentViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }
        @Override
        public Fragment createFragment(int position) {
            return fragmentList.get(position);
        }
        @Override
        public int getItemCount() {
            return fragmentList.size();
        }
        /**
         * Both overrides delegate to the base class, so item ids stay the default position-based
         * ids.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
        @Override
        public boolean containsItem(long itemId) {
            return super.containsItem(itemId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references and empties both lists, so the next onCreateView starts from
        // empty lists and fresh pages while the instance itself lives on.
        vpContent = null;
        contentViewPagerAdapter = null;
        fragmentList.clear();
        indicator.clear();
        linearLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared field only when it points at this instance, so destroying a different
        // instance leaves the held one in place.
        if (fragment == this) {
            fragment = null;
        }
    }
}
