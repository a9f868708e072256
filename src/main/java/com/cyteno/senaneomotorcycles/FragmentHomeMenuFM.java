/*
 * Builds the FM radio home screen and keeps it in step with the shared SenaNeoData state, which it
 * reads on every refresh instead of caching. updateFragment first decides whether the music/FM tab
 * strip is shown, then setContent picks one of three layouts: an off panel while the Bluetooth
 * auto connect is not complete, a standalone preset grid when remote control is unsupported, or
 * the remote-control screen, whose radio-on view switches between a home panel and a preset grid
 * according to the static subMode. Click handlers send commands to SenaNeoData and do not redraw,
 * except the preset toggle, which flips subMode and refreshes at once. One instance is kept in a
 * static field, so subMode and the views it drives are shared by every caller of newInstance.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterFM;

public class FragmentHomeMenuFM extends Fragment implements InterfaceForFragment {
    /**
     * Single shared instance; it stays null until newInstance is first called, which is what
     * isNull reports.
     */
    private static FragmentHomeMenuFM fragment;
    SenaNeoArrayAdapterFM arrayAdapterFM;

    public final static int SUB_MODE_FM_HOME = 0;
    public final static int SUB_MODE_FM_PRESET = 1;
    /**
     * Starts in the home sub-mode, so the first display with the radio on shows the home panel.
     * A disconnect, radio-off or preset-button click assigns it again later.
     */
    public static int subMode = SUB_MODE_FM_HOME;

    public static int fmRadioCommand = 0;
    public static final int SEEK_UP = 0;
    public static final int SEEK_DOWN = 1;

    LinearLayout llNSPreset;
    TextView tvNSDeleteAll;
    TextView tvNSTab;
    GridView gvNSPresetContent;

    LinearLayout llTab;
    LinearLayout llTabMusic;
    LinearLayout llTabRadio;
    TextView tvTabShadow;
    TextView tvTabEmptyOnTabSpaceBottom;
    TextView tvTabEmptyOffTabSpaceBottom;

    LinearLayout llContent;
    ImageView ivPrev;
    RelativeLayout rlChannel;
    ImageView ivChannel;
    TextView tvChannel;
    ImageView ivNext;
    ImageView ivOnContentFMSharing;
    ImageView ivOnContentPreset;
    TextView tvOnContentPreset;
    LinearLayout llPresetContent;

    LinearLayout llOffContent;
    LinearLayout llBottom;
    LinearLayout llBottomContent;
    GridView gvPresetContent;
    ImageView ivScan;
    TextView tvScan;
    LinearLayout llScan;
    ImageView ivPower;
    LinearLayout llPreset;
    ImageView ivPreset;
    TextView tvPreset;
    TextView tvEdit;
    RelativeLayout relativeLayout;
    public static FragmentHomeMenuFM getFragment() {
        return fragment;
    }

    /**
     * Creates the fragment only on the first call and hands back that same object on every later
     * call.
     */
    public static FragmentHomeMenuFM newInstance() {
        if (fragment == null) {
            fragment = new FragmentHomeMenuFM();
        }
        return fragment;
    }

    public static boolean isNull() {
        if (fragment == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set only by setAudioTabVisibility. It ends true only when remote control is supported, the
     * music type for the product index is non-zero, and FM radio is supported.
     */
    boolean audioTabStatus = false;
    /**
     * Shows the tab strip and the matching bottom spacer when audioTabStatus is true, and hides
     * both otherwise, swapping to the other spacer. The views must already be bound by
     * onCreateView.
     */
    public void setAudioTabVisibility() {
        SenaNeoData data = SenaNeoData.getData();

        if (data.isSupportedRemoteControl()) {
            audioTabStatus = true;

            if (audioTabStatus) {
                if (data.getTypeURLSizeMusicForIndexSenaProduct().type == 0) {
                    audioTabStatus = false;
                } else {
                    audioTabStatus = data.isFMRadioSupported();
                }

            }

        } else {
            audioTabStatus = false;
        }

        if (audioTabStatus) {
            tvTabEmptyOnTabSpaceBottom.setVisibility(View.VISIBLE);
            tvTabEmptyOffTabSpaceBottom.setVisibility(View.GONE);
            llTab.setVisibility(View.VISIBLE);
            tvNSTab.setVisibility(View.VISIBLE);
        } else {
            tvTabEmptyOnTabSpaceBottom.setVisibility(View.GONE);
            tvTabEmptyOffTabSpaceBottom.setVisibility(View.VISIBLE);
            llTab.setVisibility(View.GONE);
            tvNSTab.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds visibility, enabled and selected states from the current SenaNeoData snapshot. It
     * relies on the views bound in onCreateView, so it is reached through updateFragment from
     * onResume or from a click.
     */
    public void setContent() {
        SenaNeoData data = SenaNeoData.getData();
        // 16: auto connect completed
        if (data.bluetoothAutoConnectStatus != 16) {
            llPresetContent.setVisibility(View.GONE);
            llContent.setVisibility(View.GONE);
            // Without a completed connection only the off panel and the bottom bar stay visible.
            // Scan and preset keep their space as INVISIBLE rather than GONE, so the bar layout
            // does not shift.
            llOffContent.setVisibility(View.VISIBLE);

            ivPower.setEnabled(false);

            llScan.setVisibility(View.INVISIBLE);
            llPreset.setVisibility(View.INVISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            // Resets to the home sub-mode and drops the adapter, so the next connection starts on
            // the home panel.
            subMode = SUB_MODE_FM_HOME;
            arrayAdapterFM = null;
        }else {
            if (!data.isSupportedRemoteControl()) {
                llPresetContent.setVisibility(View.GONE);
                llContent.setVisibility(View.GONE);
                llOffContent.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                // Without remote control, the standalone preset grid replaces the on, off and
                // bottom areas entirely.
                llNSPreset.setVisibility(View.VISIBLE);
                arrayAdapterFM = new SenaNeoArrayAdapterFM(getActivity(), R.layout.grid_preset, gvNSPresetContent);
                // Mode 1 is the same adapter mode the edit screen uses, while the remote-control
                // preset grid below uses mode 0.
                arrayAdapterFM.mode = 1;
                gvNSPresetContent.setAdapter(arrayAdapterFM);
                arrayAdapterFM.notifyDataSetChanged();
            } else {
                // The preset grid is not kept while a scan runs. Scanning forces the home
                // sub-mode, where the scan state and disabled seek buttons are shown.
                if (subMode == SUB_MODE_FM_PRESET && data.isFMRadioScanning()) {
                    subMode = SUB_MODE_FM_HOME;
                }

                llBottom.setVisibility(View.VISIBLE);
                llNSPreset.setVisibility(View.GONE);

                // The power, scan and preset buttons mirror the device state through their
                // selected flag and its availability through their enabled flag.
                ivPower.setSelected(data.isFMRadioOn());
                ivPower.setEnabled(data.getFMRadioSwitchAvailable());

                llScan.setSelected(data.isFMRadioScanning());
                llScan.setEnabled(data.getFMRadioScanAvailable());

                llPreset.setSelected(subMode == SUB_MODE_FM_PRESET);

                if (data.isFMRadioOn()) {
                    switch (subMode) {
                        case SUB_MODE_FM_HOME:
                            llPresetContent.setVisibility(View.GONE);
                            llContent.setVisibility(View.VISIBLE);
                            llOffContent.setVisibility(View.GONE);
                            llScan.setVisibility(View.VISIBLE);
                            llPreset.setVisibility(View.VISIBLE);

                            if (data.isFMRadioScanning()) {
                                // While a scan runs, seeking and opening presets are blocked
                                // regardless of seek availability.
                                llPreset.setEnabled(false);
                                ivPrev.setEnabled(false);
                                ivNext.setEnabled(false);
                            } else {
                                llPreset.setEnabled(data.getFMRadioSeekAvailable());
                                ivPrev.setEnabled(data.getFMRadioSeekAvailable());
                                ivNext.setEnabled(data.getFMRadioSeekAvailable());
                            }

                            // The add/remove preset button is usable when there is something to
                            // do: the current frequency is already stored (remove) or a free slot
                            // exists (add). This matches the branches in its click handler.
                            if (data.getFMRadioEmptyPresetIndex() > -1 || data.getFMRadioCurrentFrequencyPresetIndex() > -1) {
                                ivOnContentPreset.setEnabled(true);
                            } else {
                                ivOnContentPreset.setEnabled(false);
                            }

                            rlChannel.setEnabled(data.getFMRadioCurrentFrequencySettingAvailable());

                            if (data.isSupportedFMRadioSharing()) {
                                ivOnContentFMSharing.setVisibility(View.VISIBLE);
                                ivOnContentFMSharing.setEnabled(data.getFMRadioSharingPossible());
                                ivOnContentFMSharing.setSelected(data.getFMRadioSharingStatus());
                            } else {
                                ivOnContentFMSharing.setVisibility(View.INVISIBLE);
                            }

                            // When setting a channel is unavailable or no frequency is tuned
                            // (value 0 or less), the preset marker is cleared and the
                            // empty-frequency text is shown.
                            if (data.getFMRadioChannelSetAvailable()) {
                                if(data.getFMRadioCurrentFrequency() > 0) {
                                    if(data.getFMRadioCurrentFrequencyPresetIndex() > -1) {
                                        rlChannel.setSelected(true);
                                        ivOnContentPreset.setSelected(true);
                                        // Preset indexes are zero-based, so index 0 is labelled
                                        // "1".
                                        tvOnContentPreset.setText("" + (data.getFMRadioCurrentFrequencyPresetIndex() + 1));
                                    } else {
                                        rlChannel.setSelected(false);
                                        ivOnContentPreset.setSelected(false);
                                        tvOnContentPreset.setText("");
                                    }
                                    // The stored frequency is scaled by 0.01 before formatting, so
                                    // 10150 becomes 101.5.
                                    tvChannel.setText(String.format(getContext().getResources().getString(R.string.format_fmradio_station), data.getFMRadioCurrentFrequency() * 0.01f));
                                } else {
                                    rlChannel.setSelected(false);
                                    tvOnContentPreset.setText("");
                                    ivOnContentPreset.setSelected(false);
                                    tvChannel.setText(getContext().getResources().getString(R.string.home_menu_fm_empty_hz));
                                }
                            } else {
                                rlChannel.setSelected(false);
                                tvOnContentPreset.setText("");
                                ivOnContentPreset.setSelected(false);
                                tvChannel.setText(getContext().getResources().getString(R.string.home_menu_fm_empty_hz));
                            }
                            break;
                        case SUB_MODE_FM_PRESET:
                            llPresetContent.setVisibility(View.VISIBLE);
                            llContent.setVisibility(View.GONE);
                            llOffContent.setVisibility(View.GONE);

                            gvPresetContent.setVisibility(View.VISIBLE);
                            llScan.setVisibility(View.VISIBLE);

                            llPreset.setVisibility(View.VISIBLE);
                            llPreset.setEnabled(data.getFMRadioChannelSetAvailable());

                            // A fresh adapter is built on each refresh in the preset sub-mode, so
                            // the grid always reflects the latest preset list.
                            arrayAdapterFM = new SenaNeoArrayAdapterFM(getActivity(), R.layout.grid_preset, gvPresetContent);
                            arrayAdapterFM.mode = 0;
                            gvPresetContent.setAdapter(arrayAdapterFM);
                            arrayAdapterFM.notifyDataSetChanged();

                            break;
                    }
                } else {
                    // With the radio off, the off panel is shown and the sub-mode resets to home,
                    // as in the disconnected branch.
                    llPresetContent.setVisibility(View.GONE);
                    llContent.setVisibility(View.GONE);
                    llOffContent.setVisibility(View.VISIBLE);
                    llScan.setVisibility(View.INVISIBLE);
                    llPreset.setVisibility(View.INVISIBLE);
                    subMode = SUB_MODE_FM_HOME;
                }

                // This runs after the branches above, so a disabled action state overrides any
                // enabled flags set there. llPreset is not in the list, so the sub-mode toggle
                // still works.
                if (!data.getActionEnabled()) {
                    tvNSDeleteAll.setEnabled(false);

                    ivPrev.setEnabled(false);
                    rlChannel.setEnabled(false);
                    ivNext.setEnabled(false);
                    ivOnContentFMSharing.setEnabled(false);
                    ivOnContentPreset.setEnabled(false);
                    llScan.setEnabled(false);
                    ivPower.setEnabled(false);
                } else {
                    tvNSDeleteAll.setEnabled(true);
                }
            }
        }
    }

    /**
     * Tab visibility is settled before the content, and both read the same global data object.
     */
    @Override
    public void updateFragment() {
        setAudioTabVisibility();
        setContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds every view field that setContent and setAudioTabVisibility
        // use. Each command listener below first returns without effect when getActionEnabled is
        // false.
        relativeLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_home_menu_fm, container, false);

        llTab = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_tab);
        llTabMusic = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_tab_music);
        llTabMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 64: music mode
                FragmentMainHomeMenu.getFragment().updateMode(64);
            }
        });

        llTabRadio = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_tab_fm);
        // Clicks on the FM tab are consumed with no action.
        llTabRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvTabEmptyOnTabSpaceBottom = (TextView) relativeLayout.findViewById(R.id.tv_hm_fm_bottom_empty_space_on_tab);
        tvTabEmptyOffTabSpaceBottom = (TextView) relativeLayout.findViewById(R.id.tv_hm_fm_bottom_empty_space_off_tab);

        llContent = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_on_content);
        llPresetContent = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_on_content_preset);
        llOffContent = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_off_content);

        llBottom = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_bottom);

        llNSPreset = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_ns_preset);
        tvNSTab = (TextView) relativeLayout.findViewById(R.id.tv_hm_fm_ns_tab);
        gvNSPresetContent = (GridView) relativeLayout.findViewById(R.id.gv_hm_fm_ns_content);

        gvPresetContent = (GridView) relativeLayout.findViewById(R.id.gv_hm_fm_on_content_preset);

        tvNSDeleteAll = (TextView) relativeLayout.findViewById(R.id.tv_hm_fm_ns_delete_all);
        tvNSDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                data.deleteAllFMRadioPreset();
            }
        });

        ivPrev = (ImageView) relativeLayout.findViewById(R.id.iv_hm_fm_on_content_prev);
        // The previous arrow maps to a downward seek and the next arrow (below) to an upward seek.
        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                data.seekDownFMRadio();
            }
        });

        rlChannel = (RelativeLayout) relativeLayout.findViewById(R.id.rl_hm_fm_on_content_channel);
        rlChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                // 11: frequency input popup
                data.showPopup(11, "" + data.getFMRadioCurrentFrequency());
            }
        });
        ivChannel = (ImageView) relativeLayout.findViewById(R.id.iv_hm_fm_on_content_channel);
        tvChannel = (TextView) relativeLayout.findViewById(R.id.tv_hm_fm_on_content_channel);

        ivNext = (ImageView) relativeLayout.findViewById(R.id.iv_hm_fm_on_content_next);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                data.seekUpFMRadio();
            }
        });

        ivOnContentFMSharing = (ImageView) relativeLayout.findViewById(R.id.iv_hm_fm_on_content_fm_sharing);
        ivOnContentFMSharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                data.changeFMRadioSharingStatus();
            }
        });

        ivOnContentPreset = (ImageView) relativeLayout.findViewById(R.id.iv_hm_fm_on_content_preset);
        ivOnContentPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }

                // If the current frequency already occupies a slot, writing 0 to that slot clears
                // it. Otherwise the frequency is stored in the reported empty slot. With neither
                // index at 0 or above, nothing happens.
                if (data.getFMRadioCurrentFrequencyPresetIndex() > -1) {
                    data.setFMRadioPresetFrequency(data.getFMRadioCurrentFrequencyPresetIndex(), 0);
                } else if (data.getFMRadioEmptyPresetIndex() > -1) {
                    data.setFMRadioPresetFrequency(data.getFMRadioEmptyPresetIndex(), data.getFMRadioCurrentFrequency());
                }
            }
        });
        tvOnContentPreset = (TextView) relativeLayout.findViewById(R.id.tv_hm_fm_on_content_preset);

        llScan = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_scan);
        llScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                data.changeFMRadioScanStatus();
            }
        });

        llBottomContent = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_bottom_content);
        ivScan = (ImageView) relativeLayout.findViewById(R.id.iv_hm_fm_scan);

        tvScan = (TextView) relativeLayout.findViewById(R.id.tv_hm_fm_scan);

        ivPower = (ImageView) relativeLayout.findViewById(R.id.iv_hm_fm_power);
        ivPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                data.changeFMRadioStatus();
            }
        });

        llPreset = (LinearLayout) relativeLayout.findViewById(R.id.ll_hm_fm_preset);
        // Toggles between home and preset sub-modes and refreshes immediately. This is the one
        // listener here that changes local state and does not check getActionEnabled.
        llPreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subMode == SUB_MODE_FM_PRESET) {
                    subMode = SUB_MODE_FM_HOME;
                } else {
                    subMode = SUB_MODE_FM_PRESET;
                }
                updateFragment();
            }
        });
        ivPreset = (ImageView) relativeLayout.findViewById(R.id.iv_hm_fm_preset);
        tvPreset = (TextView) relativeLayout.findViewById(R.id.tv_hm_fm_preset);

        tvEdit = (TextView) relativeLayout.findViewById(R.id.tv_hm_fm_on_content_preset_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 80: FM preset edit mode
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_AUDIO_FM_EDIT);
            }
        });

        return relativeLayout;
    }

    @Override
    public void onResume() {
        // The screen is refreshed from current data before the framework resume completes,
        // covering changes made while the fragment was not visible.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
