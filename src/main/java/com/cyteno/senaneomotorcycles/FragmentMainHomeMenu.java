/*
 * Runs the connected-device home screen: a title bar with settings, SIP and volume icons, a bottom
 * tab bar, and a child frame that holds one feature screen at a time. A numeric mode stored in
 * SenaNeoData picks that screen. updateMode writes the mode, swaps the matching child fragment
 * into flHomeMenu, highlights its tab and sets the title. clickIntercom and clickAudio choose
 * between two modes from the product's feature types, and updateFragment refreshes the active
 * child, the tabs and the icons from the same data. One shared instance lives in a static field,
 * and its view fields are valid only between onCreateView and onDestroyView.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMainHomeMenu extends Fragment implements InterfaceForFragment {
    /**
     * Single shared instance: newInstance creates it, and getFragment returns it, or null if
     * newInstance has not been called yet.
     */
    public static FragmentMainHomeMenu fragment;

    public static FragmentMainHomeMenu getFragment() {
        return fragment;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares one fragment and its field state.
     */
    public static FragmentMainHomeMenu newInstance() {
        if (fragment == null)
            fragment = new FragmentMainHomeMenu();

        return fragment;
    }

    public LinearLayout linearLayout;

    FrameLayout flHomeMenu;
    TextView tvHomeMenuTitle, tvSettingEmptySpace, tvSettingSpace;
    ImageView ivSetting;
    TextView tvSipEmptySpace, tvSipSpace;
    ImageView ivSip;
    TextView tvVolumeEmptySpace, tvVolumeSpace;
    ImageView ivVolume;

    /**
     * Bottom tab containers; their selected state is both the visual highlight and the guard that
     * makes each click listener ignore a tap on the current tab.
     */
    public LinearLayout llBottomMenuHome;
    public LinearLayout llBottomMenuIntercom;
    public TextView tvBottomMenuIntercom;
    public ImageView ivBottomMenuIntercom;
    public LinearLayout llBottomMenuAudio;
    public TextView tvBottomMenuAudio;
    public ImageView ivBottomMenuAudio;
    public LinearLayout llBottomMenuPhone;
    public LinearLayout llBottomMenuLED;

    /**
     * Opens an intercom screen by first keeping the saved intercom kind if the product still
     * supports it (type not 0), then falling back to mesh (60), then Bluetooth (62). For example,
     * with intercomMode Bluetooth, a Bluetooth type of 0 and a mesh type of 1, both early returns
     * are skipped and the fallback opens mode 60. If both types are 0, nothing changes.
     */
    public void clickIntercom() {
        SenaNeoData senaNeoData = SenaNeoData.getData();

        // An exception from these preference checks skips to the fixed fallback order below.
        try {
            if (senaNeoData.intercomMode == SenaNeoData.INTERCOM_MODE_MESH && senaNeoData.getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0) {
                updateMode(60);
                return;
            }
            if (senaNeoData.intercomMode == SenaNeoData.INTERCOM_MODE_BLUETOOTH && senaNeoData.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0) {
                updateMode(62);
                return;
            }
        } catch (Exception e) {
        }

        if (senaNeoData.getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0)
            updateMode(60);
        else if (senaNeoData.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0)
            updateMode(62);
    }

    /**
     * Same pattern for audio: keeps FM (63) or music (64) if the saved audio mode is still
     * supported, otherwise prefers music, then FM; with neither supported, no screen changes.
     */
    public void clickAudio() {
        SenaNeoData senaNeoData = SenaNeoData.getData();

        try {
            if (senaNeoData.audioMode == SenaNeoData.AUDIO_MODE_FM && senaNeoData.isFMRadioSupported()) {
                // FragmentHomeMenuFM.subMode is reset to 0 before every switch to FM, in this
                // branch and in the fallback branch.
                FragmentHomeMenuFM.subMode = 0;
                updateMode(63);
                return;
            }
            if (senaNeoData.audioMode == SenaNeoData.AUDIO_MODE_MUSIC && senaNeoData.getTypeURLSizeMusicForIndexSenaProduct().type != 0) {
                updateMode(64);
                return;
            }
        } catch (Exception e) {
        }

        if (senaNeoData.getTypeURLSizeMusicForIndexSenaProduct().type != 0)
            updateMode(64);
        else if (senaNeoData.isFMRadioSupported()) {
            FragmentHomeMenuFM.subMode = 0;
            updateMode(63);
        }
    }

    /**
     * Stores the mode in SenaNeoData first, so it is kept even when the mode is unknown and the
     * switch returns at default. Each case records the intercom or audio sub-mode, picks the child
     * fragment's shared instance, highlights its tab and sets the title. The title is the general
     * one when the sibling feature (mesh or Bluetooth, music or FM) is also supported, and the
     * specific one otherwise. It writes tvHomeMenuTitle and the tabs, so it must only run while
     * the view from onCreateView exists.
     */
    public void updateMode(int mode) {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        senaNeoData.setMode(mode);

        Fragment fragment = null;

        switch (mode) {
            case 60: {
                senaNeoData.intercomMode = SenaNeoData.INTERCOM_MODE_MESH;
                fragment = FragmentHomeMenuMeshIntercom.newInstance();
                setSelectedBottomMenu(llBottomMenuIntercom);
                tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_intercom_title));
                if (senaNeoData.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0)
                    tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_intercom_title));
                else
                    tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_intercom_title_mesh));
            }
            break;

            case 61: {
                senaNeoData.intercomMode = SenaNeoData.INTERCOM_MODE_MESH_STATION;
                fragment = FragmentHomeMenuMeshStation.newInstance();
                setSelectedBottomMenu(llBottomMenuIntercom);
                tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_intercom_title_mesh));
            }
            break;

            case 62: {
                senaNeoData.intercomMode = SenaNeoData.INTERCOM_MODE_BLUETOOTH;
                fragment = FragmentHomeMenuBluetoothIntercom.newInstance();
                setSelectedBottomMenu(llBottomMenuIntercom);
                tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_intercom_title));
                if (senaNeoData.getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0)
                    tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_intercom_title));
                else
                    tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_intercom_title_bluetooth));
            }
            break;

            // The audio cases also tell the host activity to switch to the matching main mode
            // before the child screen is placed.
            case 63: {
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_AUDIO_FM);
                senaNeoData.audioMode = SenaNeoData.AUDIO_MODE_FM;
                fragment = FragmentHomeMenuFM.newInstance();
                setSelectedBottomMenu(llBottomMenuAudio);
                if (senaNeoData.getTypeURLSizeMusicForIndexSenaProduct().type != 0)
                    tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_audio_title));
                else
                    tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_audio_radio));
            }
            break;

            case 64: {
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_AUDIO_MUSIC);
                senaNeoData.audioMode = SenaNeoData.AUDIO_MODE_MUSIC;
                fragment = FragmentHomeMenuMusic.newInstance();
                setSelectedBottomMenu(llBottomMenuAudio);
                if (senaNeoData.isFMRadioSupported())
                    tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_audio_title));
                else
                    tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_audio_music));
            }
            break;

            case 77: {
                fragment = FragmentHomeMenuPhone.newInstance();
                setSelectedBottomMenu(llBottomMenuPhone);
                tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_phone));
            }
            break;

            case 65: {
                fragment = FragmentHomeMenuLED.newInstance();
                setSelectedBottomMenu(llBottomMenuLED);
                tvHomeMenuTitle.setText(getContext().getResources().getString(R.string.hm_led));
            }
            break;

            // An unrecognised mode leaves the child frame, the tabs and the title as they were.
            default:
                return;
        }

        try {
            // commitAllowingStateLoss lets the swap proceed even after the activity has saved its
            // state, where commit would throw; any other failure is only logged.
            getChildFragmentManager().beginTransaction().replace(flHomeMenu.getId(), fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the given tab selected and clears the other four, so exactly one tab is selected;
     * selected must be non-null.
     */
    public void setSelectedBottomMenu(LinearLayout selected) {
        selected.setSelected(true);

        if (llBottomMenuHome != selected) llBottomMenuHome.setSelected(false);
        if (llBottomMenuIntercom != selected) llBottomMenuIntercom.setSelected(false);
        if (llBottomMenuAudio != selected) llBottomMenuAudio.setSelected(false);
        if (llBottomMenuPhone != selected) llBottomMenuPhone.setSelected(false);
        if (llBottomMenuLED != selected) llBottomMenuLED.setSelected(false);
    }

    /**
     * Shows a tab only when the product supports its feature: intercom needs a non-zero mesh or
     * Bluetooth type, audio needs a non-zero music type or FM support, and phone and LED need
     * their own non-zero types. Visible intercom and audio tabs also reload their label and icon
     * from SenaNeoData on every call.
     */
    public void setBottomMenuVisibility() {
        SenaNeoData senaNeoData = SenaNeoData.getData();

        if (senaNeoData.getTypeURLSizeMeshIntercomForIndexSenaProduct().type == 0 && senaNeoData.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type == 0)
            llBottomMenuIntercom.setVisibility(View.GONE);
        else {
            llBottomMenuIntercom.setVisibility(View.VISIBLE);
            tvBottomMenuIntercom.setText(senaNeoData.getIntercomMenuString());
            ivBottomMenuIntercom.setImageDrawable(senaNeoData.getIntercomMenuDrawable());
        }

        if (senaNeoData.getTypeURLSizeMusicForIndexSenaProduct().type == 0 && !senaNeoData.isFMRadioSupported())
            llBottomMenuAudio.setVisibility(View.GONE);
        else {
            llBottomMenuAudio.setVisibility(View.VISIBLE);
            tvBottomMenuAudio.setText(senaNeoData.getAudioMenuString());
            ivBottomMenuAudio.setImageDrawable(senaNeoData.getAudioMenuDrawable());
        }

        if (senaNeoData.getTypeURLSizePhoneForIndexSenaProduct().type == 0)
            llBottomMenuPhone.setVisibility(View.GONE);
        else
            llBottomMenuPhone.setVisibility(View.VISIBLE);

        if (senaNeoData.getTypeURLSizeLEDForIndexSenaProduct().type == 0)
            llBottomMenuLED.setVisibility(View.GONE);
        else
            llBottomMenuLED.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();

        int mode = senaNeoData.getMode();

        // Any auto-connect status other than 16 shows the device-disconnected popup, and the tab
        // bar below is rebuilt only when the status is 16.
        if (SenaNeoData.getData().bluetoothAutoConnectStatus != 16)
            senaNeoData.showPopup(19, getContext().getResources().getString(R.string.popup_device_disconnected_content));

        Fragment currentFragment = null;

        switch (mode) {
            case 60:
                currentFragment = FragmentHomeMenuMeshIntercom.getFragment();
                break;
            case 61:
                currentFragment = FragmentHomeMenuMeshStation.getFragment();
                break;
            case 62:
                currentFragment = FragmentHomeMenuBluetoothIntercom.getFragment();
                break;

            case 63:
                currentFragment = FragmentHomeMenuFM.getFragment();
                break;
            case 64:
                currentFragment = FragmentHomeMenuMusic.getFragment();
                break;

            case 77:
                currentFragment = FragmentHomeMenuPhone.getFragment();
                break;

            case 65:
                currentFragment = FragmentHomeMenuLED.getFragment();
                break;

            default:
                return;
        }

        // getFragment returns null for a child that was never created, and in that case the
        // refresh is skipped.
        if (currentFragment != null)
            ((InterfaceForFragment)currentFragment).updateFragment();

        if (senaNeoData.bluetoothAutoConnectStatus == 16)
            setBottomMenuVisibility();

        // The SIP and volume icons each trade places with a spacer: a hidden icon has its
        // empty-space view shown and its space view hidden, and a visible icon has the reverse.
        if (senaNeoData.getTypeURLSizeSIPForIndexSenaProduct().type != 0) {
            ivSip.setVisibility(View.VISIBLE);
            tvSipEmptySpace.setVisibility(View.GONE);
            tvSipSpace.setVisibility(View.VISIBLE);
        } else {
            ivSip.setVisibility(View.GONE);
            tvSipEmptySpace.setVisibility(View.VISIBLE);
            tvSipSpace.setVisibility(View.GONE);
        }

        if (senaNeoData.getTypeURLSizeVolumeForIndexSenaProduct().type != 0) {
            ivVolume.setVisibility(View.VISIBLE);
            tvVolumeEmptySpace.setVisibility(View.GONE);
            tvVolumeSpace.setVisibility(View.VISIBLE);
        } else {
            ivVolume.setVisibility(View.GONE);
            tvVolumeEmptySpace.setVisibility(View.VISIBLE);
            tvVolumeSpace.setVisibility(View.GONE);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SenaNeoData senaNeoData = SenaNeoData.getData();

        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_main_home_menu, container, false);

        flHomeMenu = linearLayout.findViewById(R.id.fl_main_home_menu);
        tvHomeMenuTitle = linearLayout.findViewById(R.id.tv_home_menu_title);
        tvSettingEmptySpace = linearLayout.findViewById(R.id.tv_home_menu_title_setting_empty_space);
        tvSettingSpace = linearLayout.findViewById(R.id.tv_home_menu_title_setting_space);
        ivSetting = linearLayout.findViewById(R.id.iv_home_menu_title_setting);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            }
        });
        tvSipEmptySpace = linearLayout.findViewById(R.id.tv_home_menu_title_sip_empty_space);
        tvSipSpace = linearLayout.findViewById(R.id.tv_home_menu_title_sip_space);
        ivSip = linearLayout.findViewById(R.id.iv_home_menu_title_sip);
        ivSip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // subMode is reset before the permission check, and if
                // doPermissionChechOnSipLocation returns true, the switch to the SIP screen is
                // skipped.
                FragmentMainSip.subMode = 0;

                if (((MainActivity)getActivity()).doPermissionChechOnSipLocation())
                    return;

                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_SIP);
            }
        });
        tvVolumeEmptySpace = linearLayout.findViewById(R.id.tv_home_menu_title_volume_empty_space);
        tvVolumeSpace = linearLayout.findViewById(R.id.tv_home_menu_title_volume_space);
        ivVolume = linearLayout.findViewById(R.id.iv_home_menu_title_volume);
        ivVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                // The volume popup opens only while getActionEnabled returns true.
                if (!senaNeoData.getActionEnabled())    return;
                senaNeoData.showPopup(13, null);
            }
        });

        llBottomMenuHome = linearLayout.findViewById(R.id.ll_home_menu_bottom_menu_home);
        llBottomMenuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                // Like the other tabs, Home ignores taps while already selected; otherwise it
                // hands control to the activity's not-connected home mode.
                if (llBottomMenuHome.isSelected())  return;
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
            }
        });
        tvBottomMenuIntercom = linearLayout.findViewById(R.id.tv_home_menu_bottom_menu_intercom);
        ivBottomMenuIntercom = linearLayout.findViewById(R.id.iv_home_menu_bottom_menu_intercom);
        llBottomMenuIntercom = linearLayout.findViewById(R.id.ll_home_menu_bottom_menu_intercom);
        llBottomMenuIntercom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (llBottomMenuIntercom.isSelected())  return;
                clickIntercom();
            }
        });
        tvBottomMenuAudio = linearLayout.findViewById(R.id.tv_home_menu_bottom_menu_audio);
        ivBottomMenuAudio = linearLayout.findViewById(R.id.iv_home_menu_bottom_menu_audio);
        llBottomMenuAudio = linearLayout.findViewById(R.id.ll_home_menu_bottom_menu_audio);
        llBottomMenuAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (llBottomMenuAudio.isSelected())  return;
                clickAudio();
            }
        });
        llBottomMenuPhone = linearLayout.findViewById(R.id.ll_home_menu_bottom_menu_phone);
        llBottomMenuPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (llBottomMenuPhone.isSelected())  return;
                updateMode(77);
            }
        });
        llBottomMenuLED = linearLayout.findViewById(R.id.ll_home_menu_bottom_menu_led);
        llBottomMenuLED.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (llBottomMenuLED.isSelected())  return;
                // An LED type of 2 shows popup 21 through the activity instead of opening the LED
                // screen; any other type goes through the agreement check below.
                if (senaNeoData.getTypeURLSizeLEDForIndexSenaProduct().type == 2) {
                    ((InterfaceForActivity)getActivity()).showPopup(21, null);
                } else {
                    // The law notice is shown unless the connected device's address has already agreed
                    boolean isLaw = true;

                    // Case-insensitive linear search over the agreed addresses; with an empty
                    // list, isLaw stays true and popup 20 is shown instead of mode 65.
                    for (int i = 0; i < senaNeoData.lawAgreedDeviceBDAddresses.size(); i++) {
                        if(senaNeoData.lawAgreedDeviceBDAddresses.get(i).equalsIgnoreCase(senaNeoData.bluetoothDevice.deviceBDAddress)) {
                            isLaw = false;
                            break;
                        }
                    }

                    if (isLaw)
                        senaNeoData.showPopup(20, null);
                    else
                        updateMode(65);
                }
            }
        });

        updateMode(senaNeoData.getMode());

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

        // Drops the view references, since the static instance outlives its view.
        linearLayout = null;

        flHomeMenu = null;
        tvHomeMenuTitle = null;
        tvSettingEmptySpace = null;
        tvSettingSpace = null;
        ivSetting = null;
        tvSipEmptySpace = null;
        tvSipSpace = null;
        ivSip = null;
        tvVolumeEmptySpace = null;
        tvVolumeSpace = null;
        ivVolume = null;

        llBottomMenuHome = null;
        llBottomMenuIntercom = null;
        tvBottomMenuIntercom = null;
        ivBottomMenuIntercom = null;
        llBottomMenuAudio = null;
        tvBottomMenuAudio = null;
        ivBottomMenuAudio = null;
        llBottomMenuPhone = null;
        llBottomMenuLED = null;
    }
}
