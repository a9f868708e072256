/*
 * Builds and refreshes the home screen shown while a device is connected. onCreateView inflates
 * the layout, keeps every view in a public field and wires the click and page listeners.
 * updateFragment, run from onResume, then fills those views from the shared object returned by
 * SenaNeoData.getData(). Depending on isSupportedRemoteControl, the screen shows either two
 * ViewPagers, whose pages are child fragments held in intercomFragmentList and audioFragmentList,
 * or a fixed panel with three pairing slots, three speed dials and three radio presets. The view
 * fields are null until onCreateView has run, so updateFragment and the set* methods must not be
 * called before it.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.data.SenaNeoSPMRecord;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

import java.util.ArrayList;

/**
 * Implements InterfaceForFragment through updateFragment, so the host can ask for a full redraw
 * from the current SenaNeoData state. Most taps either open a popup through SenaNeoData.showPopup
 * or cast getActivity() to InterfaceForActivity and call switchMode. That cast throws if the host
 * does not implement the interface.
 */
public class FragmentMainHome extends Fragment implements InterfaceForFragment {

    /**
     * Holds the single shared instance. newInstance sets it, and onDestroy clears it only while it
     * still points at the instance being destroyed.
     */
    static public FragmentMainHome fragment = null;

    /**
     * Never creates an instance, so it returns null before the first newInstance call and again
     * after onDestroy has cleared the field.
     */
    static public FragmentMainHome getFragment() {
        return fragment;
    }

    /**
     * Creates the instance once and returns that same instance on every later call. The static
     * field is cleared in onDestroy(), so the next call after that creates a fresh instance.
     */
    static public FragmentMainHome newInstance() {
        if(fragment == null) {
            fragment = new FragmentMainHome();
        }

        return fragment;
    }

    /**
     * Root of the inflated layout; every other view field below is looked up inside it. onDestroy
     * clears only this field and llConnectedHome, so the remaining view fields keep their
     * references until onCreateView runs again.
     */
    public LinearLayout linearLayout = null;
    /**
     * Made visible by updateFragment only when the connection status equals exactly 16.
     */
    public LinearLayout llConnectedHome = null;
    public TextView tvDeviceName = null;
    public ImageView ivBatteryStatus = null;
    public TextView tvBatteryStatus = null;
    public TextView tvBatteryStatusEmptySpace = null;
    public LinearLayout llBatteryStatus = null;
    public TextView tvFWVersion = null;
    public ImageView ivFWVersionNew = null;
    public TextView tvFWVersionNewEmptySpace = null;
    public LinearLayout llRemoteControl = null;
    public LinearLayout llRemoteControlIntercom = null;
    public LinearLayout llRemoteControlAudio = null;
    /**
     * The four remote-control pages are created lazily by setRemoteControlMenu the first time it
     * finds its page list empty. Each is also added to one of the two page lists below.
     */
    public FragmentHomeRemoteMeshIntercom remoteMeshIntercom = null;
    public FragmentHomeRemoteBluetoothIntercom remoteBluetoothIntercom = null;
    public FragmentHomeRemoteRadio remoteRadio = null;
    public FragmentHomeRemoteMusic remoteMusic = null;
    /**
     * Backs the intercom pager. The mesh page is added first and the Bluetooth page second, each
     * only if the product reports that feature. Because data.intercomMode is used directly as a
     * page index, this order decides which page a given mode value selects.
     */
    ArrayList<Fragment> intercomFragmentList;
    /**
     * Backs the audio pager. The music page is added first and the radio page second, each only if
     * supported. data.audioMode is used directly as an index into this list.
     */
    ArrayList<Fragment> audioFragmentList;
    /**
     * Both adapters read their lists through the outer fields on every call. Replacing a list
     * object without notifying the adapter leaves the pager showing stale pages.
     */
    public IntercomViewPagerAdapter intercomViewPagerAdapter;
    public AudioViewPagerAdapter audioViewPagerAdapter;
    /**
     * The listeners on these pagers write the scrolled position back into data.intercomMode and
     * data.audioMode. Scrolling therefore changes which screen clickIntercom and clickAudio try
     * first.
     */
    public ViewPager vpRemoteControlIntercom = null;
    public ViewPager vpRemoteControlAudio = null;
    public LinearLayout llBottomMenuHome = null;
    public LinearLayout llBottomMenuIntercom = null;
    public TextView tvBottomMenuIntercom = null;
    public ImageView ivBottomMenuIntercom = null;
    public LinearLayout llBottomMenuAudio = null;
    public TextView tvBottomMenuAudio = null;
    public ImageView ivBottomMenuAudio = null;
    public LinearLayout llBottomMenuPhone = null;
    public LinearLayout llBottomMenuLED = null;
    public LinearLayout llNSRemoteControl = null;
    public LinearLayout llNSRemoteControlBluetoothIntercom = null;
    public TextView tvNSRemoteControlBluetoothIntercomNotAvailableSpace = null;
    public LinearLayout llNSRemoteControlBluetoothIntercomList1 = null;
    public LinearLayout llNSRemoteControlBluetoothIntercomList2 = null;
    public LinearLayout llNSRemoteControlBluetoothIntercomList3 = null;
    public TextView tvNSRemoteControlBluetoothIntercomList1Num = null;
    public TextView tvNSRemoteControlBluetoothIntercomList2Num = null;
    public TextView tvNSRemoteControlBluetoothIntercomList3Num = null;
    public LinearLayout llNSRemoteControlBluetoothIntercomList1Name = null;
    public LinearLayout llNSRemoteControlBluetoothIntercomList2Name = null;
    public LinearLayout llNSRemoteControlBluetoothIntercomList3Name = null;
    public TextView tvNSRemoteControlBluetoothIntercomList1Name = null;
    public TextView tvNSRemoteControlBluetoothIntercomList2Name = null;
    public TextView tvNSRemoteControlBluetoothIntercomList3Name = null;
    public LinearLayout llNSRemoteControlBluetoothIntercomList1Empty = null;
    public LinearLayout llNSRemoteControlBluetoothIntercomList2Empty = null;
    public LinearLayout llNSRemoteControlBluetoothIntercomList3Empty = null;
    public LinearLayout llNSRemoteControlSpeedDial = null;
    public TextView tvNSRemoteControlSpeedDialNotAvailableSpace = null;
    public LinearLayout llNSRemoteControlSpeedDialList1 = null;
    public LinearLayout llNSRemoteControlSpeedDialList2 = null;
    public LinearLayout llNSRemoteControlSpeedDialList3 = null;
    public TextView tvNSRemoteControlSpeedDialList1Num = null;
    public TextView tvNSRemoteControlSpeedDialList2Num = null;
    public TextView tvNSRemoteControlSpeedDialList3Num = null;
    public LinearLayout llNSRemoteControlSpeedDialList1Name = null;
    public LinearLayout llNSRemoteControlSpeedDialList2Name = null;
    public LinearLayout llNSRemoteControlSpeedDialList3Name = null;
    public TextView tvNSRemoteControlSpeedDialList1Name = null;
    public TextView tvNSRemoteControlSpeedDialList2Name = null;
    public TextView tvNSRemoteControlSpeedDialList3Name = null;
    public LinearLayout llNSRemoteControlSpeedDialList1Empty = null;
    public LinearLayout llNSRemoteControlSpeedDialList2Empty = null;
    public LinearLayout llNSRemoteControlSpeedDialList3Empty = null;
    public LinearLayout llNSRemoteControlRadio = null;
    public TextView tvNSRemoteControlRadioNotAvailableSpace = null;
    public LinearLayout llNSRemoteControlRadioList1 = null;
    public LinearLayout llNSRemoteControlRadioList2 = null;
    public LinearLayout llNSRemoteControlRadioList3 = null;
    public TextView tvNSRemoteControlRadioList1Num = null;
    public TextView tvNSRemoteControlRadioList2Num = null;
    public TextView tvNSRemoteControlRadioList3Num = null;
    public TextView tvNSRemoteControlRadioList1Ch = null;
    public TextView tvNSRemoteControlRadioList2Ch = null;
    public TextView tvNSRemoteControlRadioList3Ch = null;
    public LinearLayout llNSRemoteControlRadioList1Empty = null;
    public LinearLayout llNSRemoteControlRadioList2Empty = null;
    public LinearLayout llNSRemoteControlRadioList3Empty = null;
    public LinearLayout llNSRemoteControlDashboard = null;
    public TextView tvVolumeSpace = null;
    public TextView tvVolumeEmptySpace = null;
    public ImageView ivVolume = null;
    public TextView tvSipSpace = null;
    public TextView tvSipEmptySpace = null;
    public ImageView ivSip = null;
    public TextView tvSettingSpace = null;
    public TextView tvSettingEmptySpace = null;
    public ImageView ivSetting = null;
    /**
     * Snapshots from each pager's onSaveInstanceState, taken by the page-change listeners every
     * time the scroll state changes.
     */
    public Parcelable intercomViewState;
    public Parcelable audioViewState;
    /**
     * Shows the product image set by setDeviceInfo. A tap on it opens the device settings mode.
     */
    public ImageView ivDevice = null;


    /**
     * First tries the intercom screen that matches data.intercomMode, provided the product
     * supports that kind. Otherwise it falls back to mesh, then Bluetooth. If neither is
     * supported, nothing happens.
     */
    public void clickIntercom() {
        SenaNeoData data = SenaNeoData.getData();

        // Any exception thrown while checking the current mode is swallowed, and control continues
        // to the fallback checks below instead of leaving the method.
        try {
            // Example: intercomMode is INTERCOM_MODE_BLUETOOTH but the Bluetooth intercom type is
            // 0. Neither branch returns, and the fallback below opens the mesh screen if its type
            // is non-zero.
            if (data.intercomMode == SenaNeoData.INTERCOM_MODE_MESH && data.getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_INTERCOM_MESH);
                return;
            } else if (data.intercomMode == SenaNeoData.INTERCOM_MODE_BLUETOOTH && data.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_INTERCOM_BLUETOOTH);
                return;
            }
        } catch (Exception exception) { }

        // The fallback prefers mesh over Bluetooth, the same order in which setRemoteControlMenu
        // adds the intercom pages.
        if (data.getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0) {
            ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_INTERCOM_MESH);
        } else if (data.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0) {
            ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_INTERCOM_BLUETOOTH);
        }

    }

    /**
     * Mirrors clickIntercom for audio: it honours data.audioMode when that feature is supported,
     * and otherwise falls back to music first, then FM.
     */
    public void clickAudio() {
        SenaNeoData data = SenaNeoData.getData();

        try {
            // FM is opened only when the product reports FM radio support. The sub mode of the FM
            // menu is reset to 0 on this path so the screen starts from its first sub mode.
            if (data.audioMode == SenaNeoData.AUDIO_MODE_FM && data.isFMRadioSupported()) {
                FragmentHomeMenuFM.subMode = 0;
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_AUDIO_FM);
                return;
            } else if (data.audioMode == SenaNeoData.AUDIO_MODE_MUSIC && data.getTypeURLSizeMusicForIndexSenaProduct().type != 0) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_AUDIO_MUSIC);
                return;
            }
        } catch (Exception exception) { }

        // Example: audioMode is AUDIO_MODE_FM but FM is not supported, while the music type is
        // non-zero. The block above does not return, so this line opens the music screen.
        if (data.getTypeURLSizeMusicForIndexSenaProduct().type != 0) {
            ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_AUDIO_MUSIC);
        } else if (data.isFMRadioSupported()) {
            // subMode must be reset before switchMode(SenaNeoData.MODE_MAIN_AUDIO_FM), the same as in the mode-matched path
            // above.
            FragmentHomeMenuFM.subMode = 0;
            ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_AUDIO_FM);
        }
    }

    /**
     * Pager adapter that hands out the fragments in intercomFragmentList by index. It is built on
     * the child fragment manager, so the pages live as nested fragments of this one.
     */
    private class IntercomViewPagerAdapter extends FragmentPagerAdapter {
        public IntercomViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // The pager only asks for indices below getCount(), so i stays within the list.
            return  intercomFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return intercomFragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips the base removal when the position is still inside the current count and the
            // page object is null. Every other case is passed on to
            // FragmentPagerAdapter.destroyItem.
            if( position < getCount() && (Fragment) object == null ) {
                return;
            }
            super.destroyItem(container, position, object);
        }

        /**
         * Ignores its argument and just calls the base notifyDataSetChanged. The adapter keeps
         * reading the field intercomFragmentList, so the list must already hold the new pages when
         * this is called.
         */
        public void notifyDataSetChanged(ArrayList<Fragment> list) {
            super.notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes ViewPager treat every current page as gone on each
         * notifyDataSetChanged. All pages are then reattached from the list, so changes to the
         * list show up even when positions are unchanged.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Same contract as IntercomViewPagerAdapter, backed by audioFragmentList, with the music page
     * before the radio page.
     */
    private class AudioViewPagerAdapter extends FragmentPagerAdapter {
        public AudioViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return  audioFragmentList.get(i);
        }

        @Override
        public int getCount() {
            return audioFragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Same rule as the intercom adapter: a null page inside the current count is not
            // handed to the base class.
            if( position < getCount() && (Fragment) object == null ) {
                return;
            }
            super.destroyItem(container, position, object);
        }

        public void notifyDataSetChanged(ArrayList<Fragment> list) {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Forces every audio page to be rebuilt on each notify, the same as in the intercom
            // pager.
            return POSITION_NONE;
        }
    }

    /**
     * Shows or hides the SIP and volume icons in the title bar. Each one that is absent is swapped
     * for its empty-space view, and its spacer view is hidden. The settings icon is not touched
     * here and stays as the layout defines it.
     */
    public void setTitleMenu() {
        SenaNeoData data =  SenaNeoData.getData();

        // A non-zero type from the per-product lookup is the test for whether a feature is
        // present. The same test is used throughout this class.
        if (data.getTypeURLSizeSIPForIndexSenaProduct().type != 0) {
            ivSip.setVisibility(View.VISIBLE);
            tvSipEmptySpace.setVisibility(View.GONE);
            tvSipSpace.setVisibility(View.VISIBLE);
        } else {
            ivSip.setVisibility(View.GONE);
            tvSipEmptySpace.setVisibility(View.VISIBLE);
            tvSipSpace.setVisibility(View.GONE);
        }

        if (data.getTypeURLSizeVolumeForIndexSenaProduct().type != 0) {
            ivVolume.setVisibility(View.VISIBLE);
            tvVolumeEmptySpace.setVisibility(View.GONE);
            tvVolumeSpace.setVisibility(View.VISIBLE);
        } else {
            ivVolume.setVisibility(View.GONE);
            tvVolumeEmptySpace.setVisibility(View.VISIBLE);
            tvVolumeSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the device name, the firmware text and badge, the product image and the battery
     * indicator. It requires data.bluetoothDevice and data.bluetoothDeviceVersion to be non-null,
     * and indexSenaProduct to be a valid index into data.senaProducts.
     */
    public void setDeviceInfo() {
        SenaNeoData data =  SenaNeoData.getData();

        tvDeviceName.setText(data.bluetoothDevice.deviceName);
        // Prefixes the version with "v"; the exact form of the rest comes from
        // getVersionString(false).
        tvFWVersion.setText("v" + data.bluetoothDeviceVersion.getVersionString(false));
        ivDevice.setImageDrawable(data.senaProducts.get(data.indexSenaProduct).productImage);

        // There are three firmware states. If the connected version compares lower than the
        // product's latestVersion, the text is enabled and unselected and the new badge is shown.
        // Otherwise, a non-empty otaLanguages list leaves the text enabled and selected. Otherwise
        // the text is disabled; a disabled view does not fire the click listener set in
        // onCreateView, so the firmware screen cannot be opened from here.
        if (data.bluetoothDeviceVersion.compare(data.senaProducts.get(data.indexSenaProduct).latestVersion, true) < 0) {
            tvFWVersion.setSelected(false);
            tvFWVersion.setEnabled(true);
            ivFWVersionNew.setVisibility(View.VISIBLE);
            tvFWVersionNewEmptySpace.setVisibility(View.GONE);
        } else if (data.senaProducts.get(data.indexSenaProduct).otaLanguages.size() > 0){
            tvFWVersion.setSelected(true);
            tvFWVersion.setEnabled(true);
            ivFWVersionNew.setVisibility(View.GONE);
            tvFWVersionNewEmptySpace.setVisibility(View.VISIBLE);
        } else {
            tvFWVersion.setSelected(true);
            tvFWVersion.setEnabled(false);
            ivFWVersionNew.setVisibility(View.GONE);
            tvFWVersionNewEmptySpace.setVisibility(View.VISIBLE);
        }

        // The battery indicator appears only when the battery type is non-zero and the protocol
        // type is exactly 2. In both other cases the indicator is hidden and its empty-space view
        // is shown.
        if(data.getTypeURLSizeBatteryForIndexSenaProduct().type != 0) {
            llBatteryStatus.setVisibility(View.VISIBLE);
            tvBatteryStatusEmptySpace.setVisibility(View.GONE);

            if (data.getTypeURLSizeProtocolForIndexSenaProduct().type == 2) {
                // The level is bucketed with strict greater-than tests. For example, 95 gives
                // ic_battery_6, exactly 90 gives ic_battery_5, 31 gives ic_battery_3, and 10 or
                // less, including negative values, gives ic_battery_1. Values above 100 still get
                // ic_battery_6, and the text shows the raw number followed by "%".
                int batteryLevel = data.smaiData.batteryLevel;

                tvBatteryStatus.setText(batteryLevel + "%");
                if(batteryLevel > 90) {
                    // getContext() returns null when the fragment is not attached, so this method
                    // must only run while the fragment is attached.
                    ivBatteryStatus.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_battery_6, null));
                } else if(batteryLevel > 70) {
                    ivBatteryStatus.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_battery_5, null));
                } else if(batteryLevel > 50) {
                    ivBatteryStatus.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_battery_4, null));
                } else if(batteryLevel > 30) {
                    ivBatteryStatus.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_battery_3, null));
                } else if(batteryLevel > 10) {
                    ivBatteryStatus.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_battery_2, null));
                } else {
                    ivBatteryStatus.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.ic_battery_1, null));
                }
            } else {
                llBatteryStatus.setVisibility(View.GONE);
                tvBatteryStatusEmptySpace.setVisibility(View.VISIBLE);
            }
        } else {
            llBatteryStatus.setVisibility(View.GONE);
            tvBatteryStatusEmptySpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses between two layouts. The pager layout with child-fragment pages is used when
     * isSupportedRemoteControl is true; otherwise the fixed panel of three-slot lists is used.
     * Only one of llRemoteControl and llNSRemoteControl is visible after the call.
     */
    public void setRemoteControlMenu() {
        SenaNeoData data =  SenaNeoData.getData();

        if (data.isSupportedRemoteControl()) {
            llNSRemoteControl.setVisibility(View.GONE);
            llRemoteControl.setVisibility(View.VISIBLE);

            // Both pager sections are hidden first and each is reshown only if supported, so a
            // section left visible by an earlier call cannot remain on screen.
            llRemoteControlIntercom.setVisibility(View.GONE);
            llRemoteControlAudio.setVisibility(View.GONE);

            if (data.getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0 || data.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0) {
                llRemoteControlIntercom.setVisibility(View.VISIBLE);

                // Pages are created only while the list is empty, which means once per
                // onCreateView. Later calls reuse the same page fragments, even if the product's
                // feature types differ by then.
                if (intercomFragmentList.isEmpty()) {
                    if (data.getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0) {
                        remoteMeshIntercom = FragmentHomeRemoteMeshIntercom.newInstance();
                        intercomFragmentList.add(remoteMeshIntercom);
                    }

                    if (data.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0) {
                        remoteBluetoothIntercom = FragmentHomeRemoteBluetoothIntercom.newInstance();
                        intercomFragmentList.add(remoteBluetoothIntercom);
                    }
                }
                // With POSITION_NONE in the adapter, this reattaches every page from
                // intercomFragmentList.
                intercomViewPagerAdapter.notifyDataSetChanged(intercomFragmentList);

                // data.intercomMode is used directly as a page index, and the guard keeps it below
                // the page count. Example: only Bluetooth intercom is supported, so there is one
                // page at index 0. An intercomMode of 1 then leaves the pager where it was.
                if (data.intercomMode < intercomFragmentList.size()) {
                    vpRemoteControlIntercom.setCurrentItem(data.intercomMode);
                }
            }

            // The audio section is shown if either music or FM radio is available, matching the
            // condition for the audio item in the bottom menu.
            if (data.getTypeURLSizeMusicForIndexSenaProduct().type != 0 || data.isFMRadioSupported()) {
                llRemoteControlAudio.setVisibility(View.VISIBLE);

                if (audioFragmentList.isEmpty()) {
                    if (data.getTypeURLSizeMusicForIndexSenaProduct().type != 0) {
                        remoteMusic = FragmentHomeRemoteMusic.newInstance();
                        audioFragmentList.add(remoteMusic);
                    }

                    if (data.isFMRadioSupported()) {
                        remoteRadio = FragmentHomeRemoteRadio.newInstance();
                        audioFragmentList.add(remoteRadio);
                    }
                }
                // The adapter reattaches all audio pages from audioFragmentList.
                audioViewPagerAdapter.notifyDataSetChanged(audioFragmentList);

                // Same guard as for intercom. Example: music and radio give two pages, so an
                // audioMode of 1 selects the radio page, while an audioMode of 2 or more leaves
                // the selection unchanged.
                if (data.audioMode < audioFragmentList.size()) {
                    vpRemoteControlAudio.setCurrentItem(data.audioMode);
                }
            }
        } else {
            llNSRemoteControl.setVisibility(View.VISIBLE);
            llRemoteControl.setVisibility(View.GONE);

            // All three panel sections are first set to GONE, which shows their not-available
            // spacers. Each is then reshown below only if the product supports it.
            setVisibilityNSRemoteControlBluetoothIntercom(View.GONE);
            setVisibilityNSRemoteControlSpeedDial(View.GONE);
            setVisibilityNSRemoteControlRadio(View.GONE);

            // The dashboard row is shown when at least one of Bluetooth intercom, phone or FM
            // radio is present. These are the same three features the sections below check.
            if(data.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0
                || data.getTypeURLSizePhoneForIndexSenaProduct().type != 0
                || data.isFMRadioSupported()) {
                llNSRemoteControlDashboard.setVisibility(View.VISIBLE);
            } else {
                llNSRemoteControlDashboard.setVisibility(View.GONE);
            }

            // Bluetooth Intercom
            if (data.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0) {
                setVisibilityNSRemoteControlBluetoothIntercom(View.VISIBLE);
                // Fills the three pairing rows only after the section is visible. The rows'
                // enabled state set there is later adjusted by updateFragment.
                setEnabledNSRemoteControlBluetoothIntercomPairingList();
            }

            // Phone
            if(data.getTypeURLSizePhoneForIndexSenaProduct().type != 0) {
                setVisibilityNSRemoteControlSpeedDial(View.VISIBLE);
                // Fills the speed-dial rows. Their selected state is what the row click listeners
                // read to choose between calling and opening a popup.
                setEnabledNSRemoteControlSpeedDialList();
            }

            // Radio
            if(data.isFMRadioSupported()) {
                setVisibilityNSRemoteControlRadio(View.VISIBLE);
                // Fills the radio preset rows from the stored FM frequencies.
                setEnabledNSRemoteControlRadioChannelList();
            }
        }
    }

    /**
     * Only View.VISIBLE and View.GONE are handled; any other value, such as View.INVISIBLE, leaves
     * both views unchanged. For the two handled values, exactly one of the section and its
     * not-available spacer ends up visible.
     */
    public void setVisibilityNSRemoteControlBluetoothIntercom(int visibility) {
        if(visibility == View.VISIBLE) {
            llNSRemoteControlBluetoothIntercom.setVisibility(View.VISIBLE);
            tvNSRemoteControlBluetoothIntercomNotAvailableSpace.setVisibility(View.GONE);
        } else if(visibility == View.GONE) {
            llNSRemoteControlBluetoothIntercom.setVisibility(View.GONE);
            tvNSRemoteControlBluetoothIntercomNotAvailableSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the first three slots of the pairing list stored for the connected device. A filled
     * slot shows its name and is selected but disabled. An empty slot is enabled and shows its
     * empty placeholder. If no record exists for the device, all three rows are shown as empty and
     * enabled.
     */
    public void setEnabledNSRemoteControlBluetoothIntercomPairingList() {
        SenaNeoData data =  SenaNeoData.getData();
        SenaNeoSPMRecord spmRecord = null;
        int count = 0;
        int spmRecordIndex = -1;

        // A result of -1 means no record matches the connected device, and it selects the else
        // branch below.
        spmRecordIndex = data.getSPMRecordIndexForBluetoothDevice();

        // The size check only guards an empty list. Any index other than -1 is expected to be
        // within data.spmRecords, or get() throws.
        if(spmRecordIndex != -1 && data.spmRecords.size() > 0) {
            spmRecord = data.spmRecords.get(spmRecordIndex);

            // These five arrays are parallel, indexed by slot 0 to 2, so the loop can address
            // every view of row i by the same index.
            LinearLayout layoutList[] = new LinearLayout[]{llNSRemoteControlBluetoothIntercomList1, llNSRemoteControlBluetoothIntercomList2, llNSRemoteControlBluetoothIntercomList3};
            TextView textViewName[] = new TextView[]{tvNSRemoteControlBluetoothIntercomList1Name, tvNSRemoteControlBluetoothIntercomList2Name, tvNSRemoteControlBluetoothIntercomList3Name};
            TextView textViewNum[] = new TextView[]{tvNSRemoteControlBluetoothIntercomList1Num, tvNSRemoteControlBluetoothIntercomList2Num, tvNSRemoteControlBluetoothIntercomList3Num};
            LinearLayout layoutListName[] = new LinearLayout[]{llNSRemoteControlBluetoothIntercomList1Name, llNSRemoteControlBluetoothIntercomList2Name, llNSRemoteControlBluetoothIntercomList3Name};
            LinearLayout layoutListEmpty[] = new LinearLayout[]{llNSRemoteControlBluetoothIntercomList1Empty, llNSRemoteControlBluetoothIntercomList2Empty, llNSRemoteControlBluetoothIntercomList3Empty};

            // Every row is reset to disabled, unselected and blank before the loop. Rows beyond
            // the pairing list's size keep this state. Example: a two-entry list leaves the third
            // row disabled, with its number and placeholder invisible and its name gone.
            llNSRemoteControlBluetoothIntercomList1.setSelected(false);
            llNSRemoteControlBluetoothIntercomList1.setEnabled(false);
            tvNSRemoteControlBluetoothIntercomList1Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            tvNSRemoteControlBluetoothIntercomList1Num.setVisibility(View.INVISIBLE);
            llNSRemoteControlBluetoothIntercomList1Name.setVisibility(View.GONE);
            llNSRemoteControlBluetoothIntercomList1Empty.setVisibility(View.INVISIBLE);
            llNSRemoteControlBluetoothIntercomList2.setSelected(false);
            llNSRemoteControlBluetoothIntercomList2.setEnabled(false);
            tvNSRemoteControlBluetoothIntercomList2Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            tvNSRemoteControlBluetoothIntercomList2Num.setVisibility(View.INVISIBLE);
            llNSRemoteControlBluetoothIntercomList2Name.setVisibility(View.GONE);
            llNSRemoteControlBluetoothIntercomList2Empty.setVisibility(View.INVISIBLE);
            llNSRemoteControlBluetoothIntercomList3.setSelected(false);
            llNSRemoteControlBluetoothIntercomList3.setEnabled(false);
            tvNSRemoteControlBluetoothIntercomList3Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            tvNSRemoteControlBluetoothIntercomList3Num.setVisibility(View.INVISIBLE);
            llNSRemoteControlBluetoothIntercomList3Name.setVisibility(View.GONE);
            llNSRemoteControlBluetoothIntercomList3Empty.setVisibility(View.INVISIBLE);

            // Only the first three pairing slots have rows on screen
            count = spmRecord.pairingList.size() > 3 ? 3 : spmRecord.pairingList.size();

            for(int i = 0; i < count; i++) {
                // Each slot's state is decided only by whether its stored entry is empty.
                if(!spmRecord.pairingList.get(i).isEmpty()) {
                    layoutList[i].setSelected(true);
                    layoutList[i].setEnabled(false);

                    // The name source depends on the protocol. With SMAI, the name is looked up by
                    // slot index. Otherwise it is resolved from the stored pairing entry itself.
                    if(data.isSMAIProtocol()) {
                        textViewName[i].setText(data.getBTParingDevicesName(i));
                    } else {
                        textViewName[i].setText(data.getBluetoothDeviceName(spmRecord.pairingList.get(i)));
                    }
                    // Filled slots switch their number to the text_point color, while empty slots
                    // keep text_sub. The same two colors mark filled and empty rows in the
                    // speed-dial and radio lists.
                    textViewNum[i].setTextColor(this.getContext().getResources().getColor(R.color.text_point, null));
                    textViewNum[i].setVisibility(View.VISIBLE);
                    layoutListName[i].setVisibility(View.VISIBLE);
                    layoutListEmpty[i].setVisibility(View.GONE);
                } else {
                    layoutList[i].setSelected(false);
                    layoutList[i].setEnabled(true);
                    textViewNum[i].setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
                    textViewNum[i].setVisibility(View.VISIBLE);
                    layoutListName[i].setVisibility(View.GONE);
                    layoutListEmpty[i].setVisibility(View.VISIBLE);
                }
            }

        } else {
            // With no stored record, all three rows are shown numbered, empty and enabled. This
            // differs from the record path, where only empty slots within the list are enabled.
            llNSRemoteControlBluetoothIntercomList1.setSelected(false);
            llNSRemoteControlBluetoothIntercomList1.setEnabled(true);
            tvNSRemoteControlBluetoothIntercomList1Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            tvNSRemoteControlBluetoothIntercomList1Num.setVisibility(View.VISIBLE);
            llNSRemoteControlBluetoothIntercomList1Name.setVisibility(View.GONE);
            llNSRemoteControlBluetoothIntercomList1Empty.setVisibility(View.VISIBLE);
            llNSRemoteControlBluetoothIntercomList2.setSelected(false);
            llNSRemoteControlBluetoothIntercomList2.setEnabled(true);
            tvNSRemoteControlBluetoothIntercomList2Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            tvNSRemoteControlBluetoothIntercomList2Num.setVisibility(View.VISIBLE);
            llNSRemoteControlBluetoothIntercomList2Name.setVisibility(View.GONE);
            llNSRemoteControlBluetoothIntercomList2Empty.setVisibility(View.VISIBLE);
            llNSRemoteControlBluetoothIntercomList3.setSelected(false);
            llNSRemoteControlBluetoothIntercomList3.setEnabled(true);
            tvNSRemoteControlBluetoothIntercomList3Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            tvNSRemoteControlBluetoothIntercomList3Num.setVisibility(View.VISIBLE);
            llNSRemoteControlBluetoothIntercomList3Name.setVisibility(View.GONE);
            llNSRemoteControlBluetoothIntercomList3Empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as the Bluetooth intercom version: only VISIBLE and GONE are acted on, and the
     * section and its spacer are always shown one at a time.
     */
    public void setVisibilityNSRemoteControlSpeedDial(int visibility) {
        if(visibility == View.VISIBLE) {
            llNSRemoteControlSpeedDial.setVisibility(View.VISIBLE);
            tvNSRemoteControlSpeedDialNotAvailableSpace.setVisibility(View.GONE);
        } else if(visibility == View.GONE) {
            llNSRemoteControlSpeedDial.setVisibility(View.GONE);
            tvNSRemoteControlSpeedDialNotAvailableSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slots 0 to 2 map to rows 1 to 3. A non-empty slot is marked selected and shows its name; an
     * empty slot is unselected and shows its placeholder. This method never changes enabled state;
     * updateFragment sets that afterwards.
     */
    public void setEnabledNSRemoteControlSpeedDialList() {
        SenaNeoData data =  SenaNeoData.getData();

        if(!data.isSpeedDialEmpty(0)) {
            llNSRemoteControlSpeedDialList1.setSelected(true);
            tvNSRemoteControlSpeedDialList1Num.setTextColor(this.getContext().getResources().getColor(R.color.text_point, null));
            llNSRemoteControlSpeedDialList1Name.setVisibility(View.VISIBLE);
            // The shown text is whatever getSpeedDialNameForEmpty returns for the slot's phone
            // number, not the raw number.
            tvNSRemoteControlSpeedDialList1Name.setText(data.getSpeedDialNameForEmpty(data.getSpeedDialPhoneNumber(0)));
            llNSRemoteControlSpeedDialList1Empty.setVisibility(View.GONE);
        } else {
            llNSRemoteControlSpeedDialList1.setSelected(false);
            tvNSRemoteControlSpeedDialList1Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            llNSRemoteControlSpeedDialList1Name.setVisibility(View.GONE);
            llNSRemoteControlSpeedDialList1Empty.setVisibility(View.VISIBLE);
        }

        if(!data.isSpeedDialEmpty(1)) {
            llNSRemoteControlSpeedDialList2.setSelected(true);
            tvNSRemoteControlSpeedDialList2Num.setTextColor(this.getContext().getResources().getColor(R.color.text_point, null));
            llNSRemoteControlSpeedDialList2Name.setVisibility(View.VISIBLE);
            tvNSRemoteControlSpeedDialList2Name.setText(data.getSpeedDialNameForEmpty(data.getSpeedDialPhoneNumber(1)));
            llNSRemoteControlSpeedDialList2Empty.setVisibility(View.GONE);
        } else {
            llNSRemoteControlSpeedDialList2.setSelected(false);
            tvNSRemoteControlSpeedDialList2Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            llNSRemoteControlSpeedDialList2Name.setVisibility(View.GONE);
            llNSRemoteControlSpeedDialList2Empty.setVisibility(View.VISIBLE);
        }

        if(!data.isSpeedDialEmpty(2)) {
            llNSRemoteControlSpeedDialList3.setSelected(true);
            tvNSRemoteControlSpeedDialList3Num.setTextColor(this.getContext().getResources().getColor(R.color.text_point, null));
            llNSRemoteControlSpeedDialList3Name.setVisibility(View.VISIBLE);
            tvNSRemoteControlSpeedDialList3Name.setText(data.getSpeedDialNameForEmpty(data.getSpeedDialPhoneNumber(2)));
            llNSRemoteControlSpeedDialList3Empty.setVisibility(View.GONE);
        } else {
            llNSRemoteControlSpeedDialList3.setSelected(false);
            tvNSRemoteControlSpeedDialList3Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            llNSRemoteControlSpeedDialList3Name.setVisibility(View.GONE);
            llNSRemoteControlSpeedDialList3Empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same VISIBLE and GONE rule as the other two section toggles.
     */
    public void setVisibilityNSRemoteControlRadio(int visibility) {
        if(visibility == View.VISIBLE) {
            llNSRemoteControlRadio.setVisibility(View.VISIBLE);
            tvNSRemoteControlRadioNotAvailableSpace.setVisibility(View.GONE);
        } else if(visibility == View.GONE) {
            llNSRemoteControlRadio.setVisibility(View.GONE);
            tvNSRemoteControlRadioNotAvailableSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A preset counts as stored only when its frequency is greater than zero. Zero or a negative
     * value shows the empty placeholder and hides the channel text. Example:
     * getFMRadioFrequency(1) returning 0 leaves row 2 unselected, with its number in the text_sub
     * color.
     */
    public void setEnabledNSRemoteControlRadioChannelList() {
        SenaNeoData data =  SenaNeoData.getData();

        if(data.getFMRadioFrequency(0) > 0) {
            llNSRemoteControlRadioList1.setSelected(true);
            tvNSRemoteControlRadioList1Num.setTextColor(this.getContext().getResources().getColor(R.color.text_point, null));
            tvNSRemoteControlRadioList1Ch.setVisibility(View.VISIBLE);
            // The channel label comes from getFMRadioFrequencyString, not from the raw number
            // tested above.
            tvNSRemoteControlRadioList1Ch.setText(data.getFMRadioFrequencyString(0));
            llNSRemoteControlRadioList1Empty.setVisibility(View.GONE);
        } else {
            llNSRemoteControlRadioList1.setSelected(false);
            tvNSRemoteControlRadioList1Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            tvNSRemoteControlRadioList1Ch.setVisibility(View.GONE);
            llNSRemoteControlRadioList1Empty.setVisibility(View.VISIBLE);
        }

        if(data.getFMRadioFrequency(1) > 0) {
            llNSRemoteControlRadioList2.setSelected(true);
            tvNSRemoteControlRadioList2Num.setTextColor(this.getContext().getResources().getColor(R.color.text_point, null));
            tvNSRemoteControlRadioList2Ch.setVisibility(View.VISIBLE);
            tvNSRemoteControlRadioList2Ch.setText(data.getFMRadioFrequencyString(1));
            llNSRemoteControlRadioList2Empty.setVisibility(View.GONE);
        } else {
            llNSRemoteControlRadioList2.setSelected(false);
            tvNSRemoteControlRadioList2Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            tvNSRemoteControlRadioList2Ch.setVisibility(View.GONE);
            llNSRemoteControlRadioList2Empty.setVisibility(View.VISIBLE);
        }

        if(data.getFMRadioFrequency(2) > 0) {
            llNSRemoteControlRadioList3.setSelected(true);
            tvNSRemoteControlRadioList3Num.setTextColor(this.getContext().getResources().getColor(R.color.text_point, null));
            tvNSRemoteControlRadioList3Ch.setVisibility(View.VISIBLE);
            tvNSRemoteControlRadioList3Ch.setText(data.getFMRadioFrequencyString(2));
            llNSRemoteControlRadioList3Empty.setVisibility(View.GONE);
        } else {
            llNSRemoteControlRadioList3.setSelected(false);
            tvNSRemoteControlRadioList3Num.setTextColor(this.getContext().getResources().getColor(R.color.text_sub, null));
            tvNSRemoteControlRadioList3Ch.setVisibility(View.GONE);
            llNSRemoteControlRadioList3Empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows each bottom-menu item only when its feature exists. Intercom needs mesh or Bluetooth,
     * and audio needs music or FM; both also take their label and icon from SenaNeoData. Phone and
     * LED each need their own non-zero type. The home item is not touched here.
     */
    public void setBottomMenuVisibility() {
        SenaNeoData data =  SenaNeoData.getData();

        if(data.getTypeURLSizeMeshIntercomForIndexSenaProduct().type == 0 && data.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type == 0) {
            llBottomMenuIntercom.setVisibility(View.GONE);
        } else {
            llBottomMenuIntercom.setVisibility(View.VISIBLE);
            tvBottomMenuIntercom.setText(data.getIntercomMenuString());
            ivBottomMenuIntercom.setImageDrawable(data.getIntercomMenuDrawable());
        }

        if(data.getTypeURLSizeMusicForIndexSenaProduct().type == 0 && !data.isFMRadioSupported()) {
            llBottomMenuAudio.setVisibility(View.GONE);
        } else {
            llBottomMenuAudio.setVisibility(View.VISIBLE);
            tvBottomMenuAudio.setText(data.getAudioMenuString());
            ivBottomMenuAudio.setImageDrawable(data.getAudioMenuDrawable());
        }

        if(data.getTypeURLSizePhoneForIndexSenaProduct().type == 0) {
            llBottomMenuPhone.setVisibility(View.GONE);
        } else {
            llBottomMenuPhone.setVisibility(View.VISIBLE);
        }

        if(data.getTypeURLSizeLEDForIndexSenaProduct().type == 0) {
            llBottomMenuLED.setVisibility(View.GONE);
        } else {
            llBottomMenuLED.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has three outcomes based on bluetoothAutoConnectStatus. A value of exactly 16 runs the full
     * redraw. Otherwise, if either of the two low bits is set, the progress bar is shown.
     * Otherwise the progress bar is hidden and the activity switches to the not-connected home
     * mode. Example: 17 is not 16 and 17 & 3 is 1, so it shows progress; 4 gives 4 & 3 = 0, so it
     * leaves this screen.
     */
    @Override
    public void updateFragment() {
        SenaNeoData data =  SenaNeoData.getData();

        if(data.bluetoothAutoConnectStatus == 16) {
            llConnectedHome.setVisibility(View.VISIBLE);
            // The four set* calls run in this order, and setRemoteControlMenu must come before the
            // enable block below, because that block overrides the enabled state the fill methods
            // gave the panel rows.
            setTitleMenu();
            setDeviceInfo();
            setRemoteControlMenu();
            setBottomMenuVisibility();

            // When actions are disabled, all nine panel rows are disabled. When actions are
            // enabled, only the speed-dial and radio rows are re-enabled. The pairing rows keep
            // the state the pairing-list fill gave them, so filled pairing slots stay disabled.
            if (data.getActionEnabled() == false) {
                llNSRemoteControlBluetoothIntercomList1.setEnabled(false);
                llNSRemoteControlBluetoothIntercomList2.setEnabled(false);
                llNSRemoteControlBluetoothIntercomList3.setEnabled(false);
                llNSRemoteControlSpeedDialList1.setEnabled(false);
                llNSRemoteControlSpeedDialList2.setEnabled(false);
                llNSRemoteControlSpeedDialList3.setEnabled(false);
                llNSRemoteControlRadioList1.setEnabled(false);
                llNSRemoteControlRadioList2.setEnabled(false);
                llNSRemoteControlRadioList3.setEnabled(false);
            } else {
                llNSRemoteControlSpeedDialList1.setEnabled(true);
                llNSRemoteControlSpeedDialList2.setEnabled(true);
                llNSRemoteControlSpeedDialList3.setEnabled(true);
                llNSRemoteControlRadioList1.setEnabled(true);
                llNSRemoteControlRadioList2.setEnabled(true);
                llNSRemoteControlRadioList3.setEnabled(true);
            }
        } else if((data.bluetoothAutoConnectStatus & 3) != 0) {
            // Only the progress bar is triggered in this case. The views keep whatever state the
            // last redraw gave them.
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        } else {
            // The progress bar is hidden first, so it does not stay up after the switch to the
            // not-connected home mode.
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
            ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
        }
    }

    @Override
    public void onResume() {
        // The redraw runs before super.onResume(), so the views are filled from current data each
        // time the fragment resumes, including the first time after onCreateView.
        updateFragment();

        super.onResume();
    }

    @Override
    public void onDestroy() {
        linearLayout = null;
        llConnectedHome = null;
        // Clears the static field only if it still refers to this instance, so destroying an older
        // instance cannot drop a newer one that newInstance has already handed out.
        if (fragment == this) {
            fragment = null;
        }

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container. The cast requires the layout's root element to be a LinearLayout.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_home, container, false);
        tvVolumeSpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_title_volume_space);
        tvVolumeEmptySpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_title_volume_empty_space);
        ivVolume = (ImageView) linearLayout.findViewById(R.id.iv_connected_home_title_volume);
        // Opens popup 13 only while getActionEnabled() is true; otherwise the tap is ignored.
        ivVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                data.showPopup(13, null);
            }
        });
        tvSipSpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_title_sip_space);
        tvSipEmptySpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_title_sip_empty_space);
        ivSip = (ImageView) linearLayout.findViewById(R.id.iv_connected_home_title_sip);
        // Resets the SIP screen's sub mode to 0, then asks the host, cast to MainActivity, to run
        // its check. The mode is switched here only when that check returns false; on true nothing
        // more happens in this listener.
        ivSip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentMainSip.subMode = 0;
                boolean retValue;
                retValue = ((MainActivity) getActivity()).doPermissionChechOnSipLocation();
                if(!retValue) {
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SIP);
                }
            }
        });
        tvSettingSpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_title_setting_space);
        tvSettingEmptySpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_title_setting_empty_space);
        ivSetting = (ImageView) linearLayout.findViewById(R.id.iv_connected_home_title_setting);
        // Opens the settings mode without checking getActionEnabled(), unlike the volume and
        // device-name taps.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            }
        });

        llConnectedHome = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home);

        tvDeviceName = (TextView) linearLayout.findViewById(R.id.tv_connected_home_device_name);
        // Opens popup 18 only while actions are enabled.
        tvDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                data.showPopup(18, null);
            }
        });
        llBatteryStatus = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_battery_status);
        tvFWVersion = (TextView) linearLayout.findViewById(R.id.tv_connected_home_device_fw_version);
        // Fires only while the view is enabled. setDeviceInfo disables it when the connected
        // firmware is current and the product lists no otaLanguages.
        tvFWVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_FW_HOME);
            }
        });
        ivFWVersionNew = (ImageView) linearLayout.findViewById(R.id.iv_connected_home_device_fw_version_new);
        ivBatteryStatus = (ImageView) linearLayout.findViewById(R.id.iv_connected_home_battery_status);
        tvBatteryStatus = (TextView) linearLayout.findViewById(R.id.tv_connected_home_battery_status);
        tvBatteryStatusEmptySpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_battery_status_empty_space);
        tvFWVersionNewEmptySpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_device_fw_version_new_empty_space);

        ivDevice = (ImageView) linearLayout.findViewById(R.id.iv_connected_home_device);
        // Opens the device settings mode with no action-enabled check.
        ivDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_DEVICE_SETTINGS);
            }
        });

        llRemoteControlIntercom = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_remote_control_intercom);
        llRemoteControlAudio = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_remote_control_audio);
        llRemoteControl = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_remote_control);

        // Fresh empty lists are made on every view creation, so the next setRemoteControlMenu call
        // creates new page fragments for the new pagers.
        intercomFragmentList = new ArrayList<>();
        audioFragmentList = new ArrayList<>();

        vpRemoteControlIntercom = (ViewPager) linearLayout.findViewById(R.id.vp_connected_home_remote_control_intercom);
        // onPageScrolled reports the index of the leftmost page being displayed and fires
        // repeatedly during a drag. data.intercomMode therefore follows the page being scrolled
        // from, and it settles on the final page once scrolling stops.
        vpRemoteControlIntercom.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SenaNeoData data =  SenaNeoData.getData();
                data.intercomMode = position;
            }

            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A new state snapshot is taken on every scroll-state change: dragging, settling
                // and idle.
                intercomViewState = vpRemoteControlIntercom.onSaveInstanceState();
            }
        });
        // With clipToPadding off, the side padding below leaves room in which the neighbouring
        // pages show at the edges.
        vpRemoteControlIntercom.setClipToPadding(false);

        // Converts 16 dp to whole pixels. At density 2.0 this gives 32 px, so each side gets 48 px
        // of padding and the page margin is 16 px. At density 1.5 it gives 24 px, 36 px and 12 px,
        // and integer division drops any fraction.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        vpRemoteControlIntercom.setPadding(padding * 3 / 2, 0, padding * 3 / 2, 0);
        vpRemoteControlIntercom.setPageMargin(padding / 2);

        // Uses the child fragment manager because the pages are fragments nested inside this
        // fragment.
        intercomViewPagerAdapter = new IntercomViewPagerAdapter(getChildFragmentManager());
        vpRemoteControlIntercom.setAdapter(intercomViewPagerAdapter);

        vpRemoteControlAudio = (ViewPager) linearLayout.findViewById(R.id.vp_connected_home_remote_control_audio);
        // Same listener pattern as the intercom pager, writing the scrolled position into
        // data.audioMode.
        vpRemoteControlAudio.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SenaNeoData data =  SenaNeoData.getData();
                data.audioMode = position;
            }

            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrollStateChanged(int state) {
                audioViewState = vpRemoteControlAudio.onSaveInstanceState();
            }
        });
        vpRemoteControlAudio.setClipToPadding(false);

        // Reuses the padding value computed for the intercom pager, so both pagers share the same
        // side padding and page gap.
        vpRemoteControlAudio.setPadding(padding * 3 / 2, 0, padding * 3 / 2, 0);
        vpRemoteControlAudio.setPageMargin(padding / 2);

        audioViewPagerAdapter = new AudioViewPagerAdapter(getChildFragmentManager());
        vpRemoteControlAudio.setAdapter(audioViewPagerAdapter);

        llBottomMenuHome = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_bottom_menu_home);
        // The home item's click handler is empty, and it is marked selected because this screen is
        // home.
        llBottomMenuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { }
        });
        llBottomMenuHome.setSelected(true);
        tvBottomMenuIntercom = (TextView) linearLayout.findViewById(R.id.tv_connected_home_bottom_menu_intercom);
        ivBottomMenuIntercom = (ImageView) linearLayout.findViewById(R.id.iv_connected_home_bottom_menu_intercom);
        llBottomMenuIntercom = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_bottom_menu_intercom);
        llBottomMenuIntercom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickIntercom();
            }
        });
        tvBottomMenuAudio = (TextView) linearLayout.findViewById(R.id.tv_connected_home_bottom_menu_audio);
        ivBottomMenuAudio = (ImageView) linearLayout.findViewById(R.id.iv_connected_home_bottom_menu_audio);
        llBottomMenuAudio = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_bottom_menu_audio);
        llBottomMenuAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAudio();
            }
        });
        llBottomMenuPhone = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_bottom_menu_phone);
        llBottomMenuPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_PHONE);
            }
        });
        llBottomMenuLED = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_bottom_menu_led);
        llBottomMenuLED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                // A product whose LED type is exactly 2 goes straight to the activity's popup 21.
                // Any other LED type first requires the connected device's address to appear in
                // lawAgreedDeviceBDAddresses.
                if(data.getTypeURLSizeLEDForIndexSenaProduct().type == 2) {
                    ((InterfaceForActivity) getActivity()).showPopup(21, null);
                } else {
                    boolean is_unauthorize = true;
                    // A linear, case-insensitive scan that stops at the first match. An empty list
                    // leaves is_unauthorize true, so popup 20 is shown instead of the LED mode.
                    for(int i=0; i<data.lawAgreedDeviceBDAddresses.size(); i++) {
                        if(data.lawAgreedDeviceBDAddresses.get(i).equalsIgnoreCase(data.bluetoothDevice.deviceBDAddress)) {
                            is_unauthorize = false;
                            break;
                        }
                    }

                    if(is_unauthorize) {
                        data.showPopup(20, null);
                    } else {
                        ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_LED);
                    }
                }
            }
        });

        llNSRemoteControl = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control);

        llNSRemoteControlDashboard = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_dashboard);

        llNSRemoteControlBluetoothIntercom = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_bluetooth_intercom);
        llNSRemoteControlBluetoothIntercomList1 = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_bluetooth_intercom_list_1);
        // All three pairing rows open the same popup 27, and the slot index is not passed on. The
        // rows respond only while enabled and while actions are enabled.
        llNSRemoteControlBluetoothIntercomList1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                data.showPopup(27, null);
            }
        });
        llNSRemoteControlBluetoothIntercomList2 = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_bluetooth_intercom_list_2);
        llNSRemoteControlBluetoothIntercomList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                data.showPopup(27, null);
            }
        });
        llNSRemoteControlBluetoothIntercomList3 = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_bluetooth_intercom_list_3);
        llNSRemoteControlBluetoothIntercomList3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                data.showPopup(27, null);
            }
        });
        tvNSRemoteControlBluetoothIntercomList1Num = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_bluetooth_intercom_list_1_num);
        tvNSRemoteControlBluetoothIntercomList2Num = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_bluetooth_intercom_list_2_num);
        tvNSRemoteControlBluetoothIntercomList3Num = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_bluetooth_intercom_list_3_num);
        llNSRemoteControlBluetoothIntercomList1Name = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_bluetooth_intercom_list_1_name);
        llNSRemoteControlBluetoothIntercomList2Name = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_bluetooth_intercom_list_2_name);
        llNSRemoteControlBluetoothIntercomList3Name = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_bluetooth_intercom_list_3_name);
        tvNSRemoteControlBluetoothIntercomList1Name = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_bluetooth_intercom_list_1_name);
        tvNSRemoteControlBluetoothIntercomList2Name = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_bluetooth_intercom_list_2_name);
        tvNSRemoteControlBluetoothIntercomList3Name = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_bluetooth_intercom_list_3_name);
        llNSRemoteControlBluetoothIntercomList1Empty = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_bluetooth_intercom_list_1_empty);
        llNSRemoteControlBluetoothIntercomList2Empty = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_bluetooth_intercom_list_2_empty);
        llNSRemoteControlBluetoothIntercomList3Empty = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_bluetooth_intercom_list_3_empty);
        tvNSRemoteControlBluetoothIntercomNotAvailableSpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_bluetooth_intercom_not_available_space);

        llNSRemoteControlSpeedDial = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_speed_dial);
        llNSRemoteControlSpeedDialList1 = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_speed_dial_list_1);
        // A selected row, one with a stored number, calls that slot directly. An unselected row
        // opens popup 9 with the slot index as a string, here "0".
        llNSRemoteControlSpeedDialList1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                if(llNSRemoteControlSpeedDialList1.isSelected()) {
                    data.callSpeedDial(0);
                } else {
                    data.showPopup(9, "0");
                }
            }
        });
        llNSRemoteControlSpeedDialList2 = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_speed_dial_list_2);
        // Same as row 1, for slot 1.
        llNSRemoteControlSpeedDialList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                if(llNSRemoteControlSpeedDialList2.isSelected()) {
                    data.callSpeedDial(1);
                } else {
                    data.showPopup(9, "1");
                }
            }
        });
        llNSRemoteControlSpeedDialList3 = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_speed_dial_list_3);
        // Same as row 1, for slot 2.
        llNSRemoteControlSpeedDialList3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                if(llNSRemoteControlSpeedDialList3.isSelected()) {
                    data.callSpeedDial(2);
                } else {
                    data.showPopup(9, "2");
                }
            }
        });
        tvNSRemoteControlSpeedDialList1Num = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_speed_dial_list_1_num);
        tvNSRemoteControlSpeedDialList2Num = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_speed_dial_list_2_num);
        tvNSRemoteControlSpeedDialList3Num = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_speed_dial_list_3_num);
        llNSRemoteControlSpeedDialList1Name = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_speed_dial_list_1_name);
        llNSRemoteControlSpeedDialList2Name = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_speed_dial_list_2_name);
        llNSRemoteControlSpeedDialList3Name = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_speed_dial_list_3_name);
        tvNSRemoteControlSpeedDialList1Name = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_speed_dial_list_1_name);
        tvNSRemoteControlSpeedDialList2Name = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_speed_dial_list_2_name);
        tvNSRemoteControlSpeedDialList3Name = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_speed_dial_list_3_name);
        llNSRemoteControlSpeedDialList1Empty = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_speed_dial_list_1_empty);
        llNSRemoteControlSpeedDialList2Empty = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_speed_dial_list_2_empty);
        llNSRemoteControlSpeedDialList3Empty = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_speed_dial_list_3_empty);
        tvNSRemoteControlSpeedDialNotAvailableSpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_speed_dial_not_available_space);

        llNSRemoteControlRadio = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_radio);
        llNSRemoteControlRadioList1 = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_radio_list_1);
        // Opens popup 12 with the slot index and the slot's current frequency, both as strings.
        // Example: for slot 0 with no preset, and a stored frequency of 0, the arguments are "0"
        // and "0".
        llNSRemoteControlRadioList1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                data.showPopup(12, "0", "" + data.getFMRadioFrequency(0));
            }
        });
        llNSRemoteControlRadioList2 = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_radio_list_2);
        // Same as radio row 1, for slot 1.
        llNSRemoteControlRadioList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                data.showPopup(12, "1", "" + data.getFMRadioFrequency(1));
            }
        });
        llNSRemoteControlRadioList3 = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_radio_list_3);
        // Same as radio row 1, for slot 2.
        llNSRemoteControlRadioList3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data =  SenaNeoData.getData();

                if (data.getActionEnabled() == false) {
                    return;
                }

                data.showPopup(12, "2", "" + data.getFMRadioFrequency(2));
            }
        });
        tvNSRemoteControlRadioList1Num = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_radio_list_1_num);
        tvNSRemoteControlRadioList2Num = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_radio_list_2_num);
        tvNSRemoteControlRadioList3Num = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_radio_list_3_num);
        tvNSRemoteControlRadioList1Ch = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_radio_list_1_ch);
        tvNSRemoteControlRadioList2Ch = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_radio_list_2_ch);
        tvNSRemoteControlRadioList3Ch = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_radio_list_3_ch);
        llNSRemoteControlRadioList1Empty = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_radio_list_1_empty);
        llNSRemoteControlRadioList2Empty = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_radio_list_2_empty);
        llNSRemoteControlRadioList3Empty = (LinearLayout) linearLayout.findViewById(R.id.ll_connected_home_ns_remote_control_radio_list_3_empty);
        tvNSRemoteControlRadioNotAvailableSpace = (TextView) linearLayout.findViewById(R.id.tv_connected_home_ns_remote_control_radio_not_available_space);

        // All view fields are set at this point, so updateFragment, which onResume calls next, can
        // use them.
        return linearLayout;
    }
}
