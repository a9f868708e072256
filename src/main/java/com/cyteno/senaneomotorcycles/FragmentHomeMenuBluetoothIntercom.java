/*
 * Drives the home-menu Bluetooth intercom page: a two-tab header, a pairing-list area (three fixed
 * slots, a scrollable list, or an empty-state panel), a group-list area, and a bottom bar with
 * music-sharing, grouping and FM-sharing toggles. All state is read from the SenaNeoData
 * singleton. updateFragment first runs setIntercomTabVisibility and then setContent, which show,
 * hide, enable and fill the views bound in onCreateView. Because of this, onCreateView must run
 * before any refresh, and onResume triggers one. Click handlers check getActionEnabled, then
 * forward to SenaNeoData, the hosting activity's switchMode, or a static intercom-click helper.
 * The static mode field chooses between the pairing and group lists and is shared by every
 * instance.
 */
package com.cyteno.senaneomotorcycles;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterGroupList;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterPairingList;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterPairingList2;

/**
 * Single-instance fragment; callers obtain it through newInstance or getFragment, and other
 * screens refresh it through the InterfaceForFragment updateFragment call.
 */
public class FragmentHomeMenuBluetoothIntercom extends Fragment implements InterfaceForFragment {
    /**
     * The one instance handed out by newInstance. It stays null until newInstance is first called,
     * and nothing in this class resets it.
     */
    private static FragmentHomeMenuBluetoothIntercom fragment = null;

    /**
     * Returns the shared instance, or null if newInstance has not run yet; callers must check
     * isNull or handle null.
     */
    public static FragmentHomeMenuBluetoothIntercom getFragment() {
        return fragment;
    }

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards. Its
     * view fields are therefore rebound each time the framework calls onCreateView on it again.
     */
    public static FragmentHomeMenuBluetoothIntercom newInstance() {
        if (fragment == null) {
            fragment = new FragmentHomeMenuBluetoothIntercom();
        }
        return fragment;
    }

    /**
     * True only while newInstance has never been called.
     */
    public static boolean isNull() {
        if (fragment == null)
            return true;
        else
            return false;
    }

    // Root layout
    LinearLayout linearLayout;

    // Content Layout
    LinearLayout llContent;

    // Tab Layout
    LinearLayout llTab;

    // Tab - Mesh Intercom
    public static int MODE_PAIRING_LIST = 0;
    /**
     * The left tab's views serve two purposes. When intercomTabStatus is true they show the mesh
     * intercom tab; otherwise they show the pairing-list tab.
     */
    LinearLayout llTabMesh;
    TextView tvTabMesh;
    TextView tvTabMeshLine;

    // Tab - Bluetooth Intercom
    public static int MODE_GROUP_LIST = 1;
    /**
     * The right tab's views show the Bluetooth intercom tab when intercomTabStatus is true, and
     * the group-list tab otherwise.
     */
    LinearLayout llTabBluetooth;
    TextView tvTabBluetooth;
    TextView tvTabBluetoothLine;

    /**
     * Static and shared by every instance, so the selected list survives view recreation. It
     * starts at 0, which equals MODE_PAIRING_LIST, and it is compared only against the two MODE_
     * constants.
     */
    public static int mode;

    // Shown when no tab is visible
    View emptySpace;

    /**
     * Recomputed by setIntercomTabVisibility on every refresh, and read by the tab click listeners
     * to decide what a tap means.
     */
    boolean intercomTabStatus;

    /**
     * Chooses one of three header layouts. If remote control is supported and both the mesh and
     * Bluetooth intercom types are nonzero, it shows the mesh/Bluetooth tabs. Otherwise, if the
     * intercom-settings type is nonzero, it shows the pairing/group tabs. Otherwise it hides the
     * header and shows emptySpace. Example: remote control supported, mesh type 1, Bluetooth type
     * 0 gives intercomTabStatus false; with intercom-settings type 2 the pairing/group tabs
     * appear.
     */
    public void setIntercomTabVisibility() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if (senaNeoData.isSupportedRemoteControl()) {
            // Both types must be nonzero; if either is 0, the header falls back to the
            // pairing/group tabs below.
            intercomTabStatus = (senaNeoData.getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0 &&
                    senaNeoData.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0);
        } else {
            intercomTabStatus = false;
        }

        // Hidden first so that only the no-tab branch at the end makes it visible again; every
        // other path leaves it gone.
        emptySpace.setVisibility(View.GONE);

        if (intercomTabStatus) {
            llTab.setVisibility(View.VISIBLE);

            // Tab - Mesh Intercom
            tvTabMesh.setText(getContext().getResources().getText(R.string.hm_intercom_mesh));
            // In mesh/Bluetooth mode this page is always the Bluetooth one, so only the Bluetooth
            // tab is underlined and bold. The mesh tab's click is handed to FragmentMainHomeMenu
            // instead.
            tvTabMeshLine.setVisibility(View.INVISIBLE);

            // Tab - Bluetooth Intercom
            tvTabBluetooth.setText(getContext().getResources().getText(R.string.hm_intercom_bluetooth));
            tvTabBluetoothLine.setVisibility(View.VISIBLE);

            // The bold look comes from two things: the font choice and the FAKE_BOLD paint flag.
            // The flag is cleared with AND NOT and set with OR, so repeated refreshes do not stack
            // or lose other paint flags.
            tvTabMesh.setTypeface(ResourcesCompat.getFont(senaNeoData.getContext(), R.font.helveticaltstd_roman));
            tvTabMesh.setPaintFlags(tvTabMesh.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
            tvTabBluetooth.setTypeface(ResourcesCompat.getFont(senaNeoData.getContext(), R.font.helveticaltstd_bold));
            tvTabBluetooth.setPaintFlags(tvTabBluetooth.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        } else {
            // Pairing list / group list tabs
            if (senaNeoData.getTypeURLSizeIntercomSettingsForIndexSenaProduct().type != 0) {
                // Same views, relabelled as pairing-list and group-list tabs. The underline and
                // bold state then follow the static mode.
                llTab.setVisibility(View.VISIBLE);

                tvTabMesh.setText(getContext().getResources().getText(R.string.hm_bt_intercom_pairing_title));
                tvTabBluetooth.setText(getContext().getResources().getText(R.string.hm_bt_intercom_group_title));
                // Pairing list selected: the left tab is underlined and uses the bold font, and
                // the right tab is switched to roman with the fake-bold flag cleared.
                if (mode == MODE_PAIRING_LIST) {
                    tvTabMeshLine.setVisibility(View.VISIBLE);
                    tvTabBluetoothLine.setVisibility(View.INVISIBLE);
                    tvTabMesh.setTypeface(ResourcesCompat.getFont(senaNeoData.getContext(), R.font.helveticaltstd_bold));
                    tvTabBluetooth.setTypeface(ResourcesCompat.getFont(senaNeoData.getContext(), R.font.helveticaltstd_roman));
                    tvTabBluetooth.setPaintFlags(tvTabBluetooth.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
                } else {
                    // Group list selected: the styling is mirrored, so the right tab gets the
                    // underline, the bold font and the fake-bold flag.
                    tvTabMeshLine.setVisibility(View.INVISIBLE);
                    tvTabBluetoothLine.setVisibility(View.VISIBLE);
                    tvTabMesh.setTypeface(ResourcesCompat.getFont(senaNeoData.getContext(), R.font.helveticaltstd_roman));
                    tvTabMesh.setPaintFlags(tvTabMesh.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
                    tvTabBluetooth.setTypeface(ResourcesCompat.getFont(senaNeoData.getContext(), R.font.helveticaltstd_bold));
                    tvTabBluetooth.setPaintFlags(tvTabBluetooth.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                }
            } else {
                // Neither tab set applies, so the header is removed and the spacer view takes its
                // place.
                llTab.setVisibility(View.GONE);
                emptySpace.setVisibility(View.VISIBLE);
            }
        }
    }

    // Pairing List Off Content Layout
    LinearLayout llNoPairingListContent;
    /**
     * Add button and recent-list icon on the empty-state panel. They are enabled and disabled only
     * by the getActionEnabled block at the end of setContent.
     */
    TextView tvNoPairingListAdd;
    ImageView ivNoPairingListRecentPairingList;

    // Pairing List On Content Layout
    LinearLayout llPairingListContent;
    /**
     * First of three fixed pairing slots, each made of a row, a number label, a name label and an
     * icon. setContent uses these only when exactly three intercom devices are reported and remote
     * control is supported.
     */
    LinearLayout llList1;
    TextView tvList1Num;
    TextView tvList1;
    ImageView ivList1;
    LinearLayout llList2;
    TextView tvList2Num;
    TextView tvList2;
    ImageView ivList2;
    LinearLayout llList3;
    TextView tvList3Num;
    TextView tvList3;
    ImageView ivList3;
    /**
     * Add, recent-list and edit controls on the fixed-slot panel. setContent enables them when a
     * device is present and disables them while an intercom is paired.
     */
    TextView tvAdd;
    ImageView ivRecentPairingList;
    TextView tvBottomSpace;
    TextView tvEdit;

    /**
     * Alternative scrollable panel, used when the device count is not exactly three or when the
     * second pairing list is in use.
     */
    LinearLayout llPairingListOverThree;
    TextView tvListEdit;
    ListView lvList;
    /**
     * Adapters are created lazily in setContent, reused across refreshes, and set back to null
     * when no Bluetooth device is present. A later refresh then builds fresh ones.
     */
    SenaNeoListAdapterPairingList listAdapterPairingList;
    SenaNeoListAdapterPairingList2 listAdapterPairingList2;

    /**
     * Asks SenaNeoData to show popup id 27 with no argument; this method performs no check of its
     * own.
     */
    public void clickAddPairingList() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        senaNeoData.showPopup(27, null);
    }

    /**
     * Switches the host to the recent-pairing-list mode. The host activity must implement
     * InterfaceForActivity, or the cast throws ClassCastException.
     */
    public void moveToRecentPairingList() {
        InterfaceForActivity activity = (InterfaceForActivity) getActivity();
        activity.switchMode(SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST);
    }

    /**
     * Handles a tap on fixed pairing slot index (0 to 2). It is static, so it depends only on
     * SenaNeoData state. Protocol types 2 and 4 follow the connection-aware path below, type 1
     * calls doBluetoothIntercom directly, and any other type does nothing.
     */
    public static void clickBluetoothIntercom(int index) {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if (!senaNeoData.getActionEnabled()) {
            return;
        }

        if (senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type == 2 ||
                senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type == 4) {
            // True if any of the three slot flags or either of the two unknown-connection flags
            // equals 1.
            boolean isAnySMAIBluetoothIntercomPairingDeviceConnected = senaNeoData.smaiData.bluetoothIntercomConnected0 == 1 ||
                    senaNeoData.smaiData.bluetoothIntercomConnected1 == 1 ||
                    senaNeoData.smaiData.bluetoothIntercomConnected2 == 1 ||
                    senaNeoData.smaiData.bluetoothIntercomConnectedUnknown0 == 1 ||
                    senaNeoData.smaiData.bluetoothIntercomConnectedUnknown1 == 1;
            // Connection state of the tapped slot only. For an index outside 0 to 2 it stays
            // false.
            boolean bluetoothIntercomPairingDeviceConnected = false;
            if (index == 0)
                bluetoothIntercomPairingDeviceConnected = senaNeoData.smaiData.bluetoothIntercomConnected0 == 1 ? true : false;
            else if (index == 1)
                bluetoothIntercomPairingDeviceConnected = senaNeoData.smaiData.bluetoothIntercomConnected1 == 1 ? true : false;
            else if (index == 2)
                bluetoothIntercomPairingDeviceConnected = senaNeoData.smaiData.bluetoothIntercomConnected2 == 1 ? true : false;

            {
                // Indexes the paired-device array directly, so index must lie within that array.
                // For an empty slot, a command is sent only when something is connected, the
                // connection is flagged unknown, and the disconnect-all command is supported;
                // otherwise the method just returns.
                if (senaNeoData.smaiData.bluetoothIntercomPairedDevices[index].isEmpty()) {
                    if (isAnySMAIBluetoothIntercomPairingDeviceConnected) {
                        boolean bluetoothIntercomConnectedByUnknownPE = senaNeoData.smaiData.bluetoothIntercomConnectedUnknown0 == 1 || senaNeoData.smaiData.bluetoothIntercomConnectedUnknown1 == 1 ? true : false;
                        boolean controlCommandDisconnectAllBluetoothIntercom = senaNeoData.smaiData.controlCommandDisconnectAllBluetoothIntercom == 1 ? true : false;
                        if (bluetoothIntercomConnectedByUnknownPE && controlCommandDisconnectAllBluetoothIntercom) {
                            // Shows the progress bar and starts the input-stream check before
                            // writing. The value 213 is stored in dataReceiveType and the same
                            // field is passed to writeData.
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                            senaNeoData.smaiData.startThreadInputStreamCheck();
                            senaNeoData.smaiData.dataReceiveType = 213;
                            senaNeoData.smaiData.writeData(senaNeoData.smaiData.dataReceiveType);
                        }
                        // This return also covers the case where a connection exists but no
                        // command was sent.
                        return;
                    }
                } else {
                    // For a filled slot, switch-command support takes priority:
                    // doBluetoothIntercom is called whether or not this slot is connected.
                    boolean intercomSwitchSupport = senaNeoData.smaiData.controlCommandSwitchBluetoothIntercom == 1 ? true : false;
                    if (intercomSwitchSupport) {
                        senaNeoData.doBluetoothIntercom(index);
                        return;
                    } else if (bluetoothIntercomPairingDeviceConnected) {
                        boolean fmIntercomMasterDeviceConnected = senaNeoData.smaiData.bluetoothIntercomConnectedGroupIntercomMaster == 1 || senaNeoData.smaiData.bluetoothIntercomConnectedGroupIntercomSlave == 1 ? true : false;
                        boolean controlCommandSwitchGroupIntercom = senaNeoData.smaiData.controlCommandSwitchGroupIntercom == 1 ? true : false;
                        if (fmIntercomMasterDeviceConnected && controlCommandSwitchGroupIntercom) {
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                            senaNeoData.smaiData.startThreadInputStreamCheck();
                            senaNeoData.smaiData.dataReceiveType = 214;
                            senaNeoData.smaiData.writeData(senaNeoData.smaiData.dataReceiveType);
                        }
                        return;
                    }
                }
            }
        } else if (senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type == 1) {
            // Protocol type 1 skips all connection checks and delegates straight to SenaNeoData.
            senaNeoData.doBluetoothIntercom(index);
        }
    }

    /**
     * Simpler tap handler. It acts only when isSMAIProtocolWithRemoteControl is true and the
     * switch command is supported, and performs no index or empty-slot check before calling
     * doBluetoothIntercom.
     */
    public static void clickBluetoothIntercom2(int index) {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if (!senaNeoData.getActionEnabled()) {
            return;
        }

        if (senaNeoData.isSMAIProtocolWithRemoteControl()) {
            boolean intercomSwitchSupport = senaNeoData.smaiData.controlCommandSwitchBluetoothIntercom == 1 ? true : false;
            if (intercomSwitchSupport) {
                senaNeoData.doBluetoothIntercom(index);
            }

            return;
        }
    }

    // Group List Content Layout
    LinearLayout llGroupList;
    /**
     * Group-list widgets: a select-all checkbox, the list, an edit button and a connect/save
     * button. listUpdate refreshes their state.
     */
    CheckBox cbGroupListCheckBox;
    ListView lvGroupList;
    TextView tvGroupListEdit;
    TextView tvGroupListConnect;
    /**
     * Created lazily in listUpdate and set back to null by setContent when no Bluetooth device is
     * present.
     */
    SenaNeoListAdapterGroupList listAdapterGroupList;

    /**
     * Rebuilds the body for the current SenaNeoData state. With no Bluetooth device it shows a
     * disabled empty panel. Otherwise it may force mode, sets the bottom toggles, then fills
     * either the pairing area (second list, empty panel, three fixed slots or scrollable list) or
     * the group list. A final pass applies getActionEnabled over everything.
     */
    public void setContent() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        // A 0/1 flag, derived only from whether senaNeoData.bluetoothDevice is empty.
        int isPairing = senaNeoData.bluetoothDevice.isEmpty() ? 0 : 1;

        if (isPairing == 0) {
            // Pairing List - Pairing List On Content
            llPairingListContent.setVisibility(View.GONE);

            // Pairing List - Pairing List Off Content
            llNoPairingListContent.setVisibility(View.VISIBLE);
            // No device: every content panel except the empty-state one is hidden. The
            // music-sharing and grouping rows stay visible but disabled.
            llPairingListOverThree.setVisibility(View.GONE);
            llGroupList.setVisibility(View.GONE);
            llNoGroupList.setVisibility(View.GONE);

            llMusicSharing.setVisibility(View.VISIBLE);
            llMusicSharing.setEnabled(false);
            llGrouping.setVisibility(View.VISIBLE);
            llGrouping.setEnabled(false);
            tvAdd.setEnabled(false);
            ivRecentPairingList.setEnabled(false);
            tvEdit.setEnabled(false);
            llFMSharing.setVisibility(View.GONE);
            tvFMSharingSpace.setVisibility(View.GONE);
            tvFMSharingSpace2.setVisibility(View.GONE);
            // Slots are reset to a disabled placeholder state so that stale names from an earlier
            // refresh do not stay on screen.
            llList1.setEnabled(false);
            tvList1Num.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
            tvList1.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
            llList2.setEnabled(false);
            tvList2Num.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
            tvList2.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
            llList3.setEnabled(false);
            tvList3Num.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
            tvList3.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));

            // Dropped so that the next refresh with a device creates new adapters.
            listAdapterPairingList = null;
            listAdapterPairingList2 = null;
            listAdapterGroupList = null;
        } else {
            int protocolType = senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type;
            // The group list can stay selected only when the protocol type is 0 and the
            // intercom-settings type is nonzero; in every other case mode is forced back to the
            // pairing list. Example: protocol 1 with settings type 3 forces the pairing list, even
            // if the user had tapped the group tab.
            if (protocolType != 0 || senaNeoData.getTypeURLSizeIntercomSettingsForIndexSenaProduct().type == 0) {
                mode = MODE_PAIRING_LIST;
            }

            // Enabled here as defaults; later branches narrow them, for example while an intercom
            // is paired.
            tvAdd.setEnabled(true);
            ivRecentPairingList.setEnabled(true);
            tvEdit.setEnabled(true);

            // Selected and enabled state come from SenaNeoData, but the row and its spacer are
            // shown only when Bluetooth group intercom is supported. The enabled state can be
            // overridden later by music sharing and by the getActionEnabled pass.
            llGrouping.setSelected(senaNeoData.isBTGroupIntercomOn());
            llGrouping.setEnabled(senaNeoData.isBTGroupIntercomEnabled());
            if (senaNeoData.isSupportedBluetoothGroupIntercom()) {
                llGrouping.setVisibility(View.VISIBLE);
                tvSpace.setVisibility(View.VISIBLE);
            } else {
                llGrouping.setVisibility(View.GONE);
                tvSpace.setVisibility(View.GONE);
            }

            // FM sharing follows the same pattern, and both spacer views follow the row's
            // visibility.
            llFMSharing.setSelected(senaNeoData.getFMRadioSharingStatus());
            llFMSharing.setEnabled(senaNeoData.getFMRadioSharingPossible());
            if (senaNeoData.isSupportedFMRadioSharing()) {
                llFMSharing.setVisibility(View.VISIBLE);
                tvFMSharingSpace.setVisibility(View.VISIBLE);
                tvFMSharingSpace2.setVisibility(View.VISIBLE);
            } else {
                llFMSharing.setVisibility(View.GONE);
                tvFMSharingSpace.setVisibility(View.GONE);
                tvFMSharingSpace2.setVisibility(View.GONE);
            }

            // Pairing-list body; the group-list body is the else branch further down.
            if (mode == MODE_PAIRING_LIST) {
                // The second pairing list takes precedence when its type is 1, its count is above
                // zero and it is not empty. It then uses the scrollable panel with the second
                // adapter, and the bottom menu and spacer are hidden.
                if (senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1 && senaNeoData.getBluetoothIntercomDevices2Count() > 0 && !senaNeoData.isEmptyBTParingDevices2()) {
                    llPairingListOverThree.setVisibility(View.VISIBLE);
                    llPairingListContent.setVisibility(View.GONE);
                    llNoPairingListContent.setVisibility(View.GONE);
                    llMusicSharing.setVisibility(View.VISIBLE);

                    llGroupList.setVisibility(View.GONE);
                    llNoGroupList.setVisibility(View.GONE);

                    // Editing is allowed only while no intercom is paired.
                    tvListEdit.setEnabled(!senaNeoData.isBTIntercomPaired());

                    llBottomMenuContent.setVisibility(View.GONE);
                    tvBottomMenuContent.setVisibility(View.GONE);
                    tvBottomSpace.setVisibility(View.GONE);
                    // Reuses the adapter across refreshes; notifyDataSetChanged re-reads the
                    // current data each time.
                    if (listAdapterPairingList2 == null) {
                        listAdapterPairingList2 = new SenaNeoListAdapterPairingList2(getActivity());
                    }
                    lvList.setAdapter(listAdapterPairingList2);
                    listAdapterPairingList2.notifyDataSetChanged();
                } else {
                    // No paired intercom devices: the empty-state panel is shown and music sharing
                    // is disabled here. The music-sharing block after this if/else can then
                    // re-enable it.
                    if (senaNeoData.isEmptyBTParingDevices()) {
                        llPairingListContent.setVisibility(View.GONE);
                        llPairingListOverThree.setVisibility(View.GONE);

                        llNoPairingListContent.setVisibility(View.VISIBLE);
                        llGroupList.setVisibility(View.GONE);
                        llNoGroupList.setVisibility(View.GONE);
                        llMusicSharing.setVisibility(View.VISIBLE);
                        llMusicSharing.setEnabled(false);

                        tvEdit.setEnabled(!senaNeoData.isBTIntercomPaired());

                        // With remote control the bottom menu is shown; without it, only the
                        // bottom spacer is shown.
                        if (senaNeoData.isSupportedRemoteControl()) {
                            llBottomMenuContent.setVisibility(View.VISIBLE);
                            tvBottomMenuContent.setVisibility(View.VISIBLE);
                            tvBottomSpace.setVisibility(View.GONE);
                        } else {
                            llBottomMenuContent.setVisibility(View.GONE);
                            tvBottomMenuContent.setVisibility(View.GONE);
                            tvBottomSpace.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The fixed three-slot panel is used only when the count is exactly 3 and
                        // remote control is supported. Every other count goes to the scrollable
                        // list below. Example: 5 devices, or 3 devices without remote control,
                        // both use the list.
                        if (senaNeoData.getBluetoothIntercomDevicesCount() == 3 && senaNeoData.isSupportedRemoteControl()) {
                            llPairingListContent.setVisibility(View.VISIBLE);
                            llPairingListOverThree.setVisibility(View.GONE);
                            llNoPairingListContent.setVisibility(View.GONE);

                            llGroupList.setVisibility(View.GONE);
                            llNoGroupList.setVisibility(View.GONE);
                            llMusicSharing.setVisibility(View.VISIBLE);

                            tvEdit.setEnabled(true);

                            llBottomMenuContent.setVisibility(View.VISIBLE);
                            tvBottomMenuContent.setVisibility(View.VISIBLE);
                            tvBottomSpace.setVisibility(View.GONE);

                            // Slots are filled from device data only for protocol 1 with more than
                            // two pairing-list entries, or for the SMAI protocol. Otherwise all
                            // three are shown as empty placeholders.
                            if ((protocolType == 1 && senaNeoData.atData.pairingListIntercomDevices.size() > 2) ||
                                    senaNeoData.isSMAIProtocol()) {
                                // A filled slot is marked selected if it is connected. The SMAI
                                // protocol reads its per-slot flag; otherwise the slot is selected
                                // when either of the two atData connection records points at
                                // pairing-list index 0. Example: records with indexes 2 and 0
                                // select slots 3 and 1.
                                if (!senaNeoData.isEmptyBTParingDevice(0)) {
                                    if (senaNeoData.isSMAIProtocol()) {
                                        llList1.setSelected(senaNeoData.smaiData.bluetoothIntercomConnected0 == 1 ? true : false);
                                    } else {
                                        llList1.setSelected(senaNeoData.atData.bluetoothIntercomConnected[0].indexPairingList == 0 ||
                                                senaNeoData.atData.bluetoothIntercomConnected[1].indexPairingList == 0);
                                    }

                                    if (!senaNeoData.isSupportedRemoteControl()) {
                                        llList1.setEnabled(false);
                                        llList1.setSelected(false);
                                        tvList1.setEnabled(false);
                                        ivList1.setVisibility(View.GONE);
                                    } else {
                                        llList1.setEnabled(true);
                                        tvList1.setEnabled(true);
                                        ivList1.setVisibility(View.VISIBLE);
                                    }

                                    // The number label turns white while the slot is selected, and
                                    // uses the point colour otherwise.
                                    if (llList1.isSelected()) {
                                        tvList1Num.setTextColor(getContext().getResources().getColor(R.color.normal_white, null));
                                    } else {
                                        tvList1Num.setTextColor(getContext().getResources().getColor(R.color.text_point, null));
                                    }
                                    tvList1.setText(senaNeoData.getBTParingDevicesName(0));
                                    tvList1.setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                                } else {
                                    llList1.setEnabled(false);
                                    llList1.setSelected(false);
                                    tvList1.setEnabled(false);
                                    tvList1.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                                    tvList1.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                    tvList1Num.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                    ivList1.setVisibility(View.INVISIBLE);
                                }

                                // Slot 2 repeats the slot 1 logic with index 1.
                                if (!senaNeoData.isEmptyBTParingDevice(1)) {
                                    if (senaNeoData.isSMAIProtocol()) {
                                        llList2.setSelected(senaNeoData.smaiData.bluetoothIntercomConnected1 == 1 ? true : false);
                                    } else {
                                        llList2.setSelected(senaNeoData.atData.bluetoothIntercomConnected[0].indexPairingList == 1 ||
                                                senaNeoData.atData.bluetoothIntercomConnected[1].indexPairingList == 1);
                                    }

                                    if (!senaNeoData.isSupportedRemoteControl()) {
                                        llList2.setEnabled(false);
                                        llList2.setSelected(false);
                                        tvList2.setEnabled(false);
                                        ivList2.setVisibility(View.GONE);
                                    } else {
                                        llList2.setEnabled(true);
                                        tvList2.setEnabled(true);
                                        ivList2.setVisibility(View.VISIBLE);
                                    }

                                    if (llList2.isSelected()) {
                                        tvList2Num.setTextColor(getContext().getResources().getColor(R.color.normal_white, null));
                                    } else {
                                        tvList2Num.setTextColor(getContext().getResources().getColor(R.color.text_point, null));
                                    }
                                    tvList2.setText(senaNeoData.getBTParingDevicesName(1));
                                    tvList2.setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                                } else {
                                    llList2.setEnabled(false);
                                    llList2.setSelected(false);
                                    tvList2.setEnabled(false);
                                    tvList2.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                                    tvList2.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                    tvList2Num.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                    ivList2.setVisibility(View.INVISIBLE);
                                }

                                // Slot 3 repeats the same logic with index 2.
                                if (!senaNeoData.isEmptyBTParingDevice(2)) {
                                    if (senaNeoData.isSMAIProtocol()) {
                                        llList3.setSelected(senaNeoData.smaiData.bluetoothIntercomConnected2 == 1 ? true : false);
                                    } else {
                                        llList3.setSelected(senaNeoData.atData.bluetoothIntercomConnected[0].indexPairingList == 2 ||
                                                senaNeoData.atData.bluetoothIntercomConnected[1].indexPairingList == 2);
                                    }

                                    if (!senaNeoData.isSupportedRemoteControl()) {
                                        llList3.setEnabled(false);
                                        llList3.setSelected(false);
                                        tvList3.setEnabled(false);
                                        ivList3.setVisibility(View.GONE);
                                    } else {
                                        llList3.setEnabled(true);
                                        tvList3.setEnabled(true);
                                        ivList3.setVisibility(View.VISIBLE);
                                    }

                                    if (llList3.isSelected()) {
                                        tvList3Num.setTextColor(getContext().getResources().getColor(R.color.normal_white, null));
                                    } else {
                                        tvList3Num.setTextColor(getContext().getResources().getColor(R.color.text_point, null));
                                    }
                                    tvList3.setText(senaNeoData.getBTParingDevicesName(2));
                                    tvList3.setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                                } else {
                                    llList3.setEnabled(false);
                                    llList3.setSelected(false);
                                    tvList3.setEnabled(false);
                                    tvList3.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                                    tvList3.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                    tvList3Num.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                    ivList3.setVisibility(View.INVISIBLE);
                                }

                                // While an intercom is paired, the edit, add and recent-list
                                // controls are disabled together.
                                tvEdit.setEnabled(!senaNeoData.isBTIntercomPaired());
                                tvAdd.setEnabled(!senaNeoData.isBTIntercomPaired());
                                ivRecentPairingList.setEnabled(!senaNeoData.isBTIntercomPaired());

                                if (!senaNeoData.isSupportedRemoteControl()) {
                                    llBottomMenuContent.setVisibility(View.GONE);
                                    tvBottomMenuContent.setVisibility(View.GONE);
                                    tvBottomSpace.setVisibility(View.VISIBLE);
                                }

                                // For Bluetooth intercom type 2 with an active pairing, each slot
                                // stays enabled only if it is selected. Only the connected slot
                                // can then be tapped.
                                if (senaNeoData.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type == 2 &&
                                        senaNeoData.isBTIntercomPaired()) {
                                    llList1.setEnabled(llList1.isSelected());
                                    tvList1.setEnabled(llList1.isSelected());
                                    llList2.setEnabled(llList2.isSelected());
                                    tvList2.setEnabled(llList2.isSelected());
                                    llList3.setEnabled(llList3.isSelected());
                                    tvList3.setEnabled(llList3.isSelected());
                                }
                            } else {
                                if (!senaNeoData.isSupportedRemoteControl()) {
                                    // Not supported Remote control
                                    llList1.setEnabled(false);
                                    llList1.setSelected(false);
                                    tvList1.setEnabled(false);
                                    ivList1.setVisibility(View.INVISIBLE);

                                    if (!senaNeoData.isEmptyBTParingDevice(0)) {
                                        tvList1.setText(senaNeoData.getBTParingDevicesName(0));
                                        tvList1.setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                                        tvList1Num.setTextColor(getContext().getResources().getColor(R.color.text_point, null));
                                    } else {
                                        tvList1.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                                        tvList1.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                        tvList1Num .setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                    }

                                    llList2.setEnabled(false);
                                    llList2.setSelected(false);
                                    tvList2.setEnabled(false);
                                    ivList2.setVisibility(View.INVISIBLE);

                                    if (!senaNeoData.isEmptyBTParingDevice(1)) {
                                        tvList2.setText(senaNeoData.getBTParingDevicesName(1));
                                        tvList2.setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                                        tvList2Num.setTextColor(getContext().getResources().getColor(R.color.text_point, null));
                                    } else {
                                        tvList2.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                                        tvList2.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                        tvList2Num .setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                    }

                                    llList3.setEnabled(false);
                                    llList3.setSelected(false);
                                    tvList3.setEnabled(false);
                                    ivList3.setVisibility(View.INVISIBLE);

                                    if (!senaNeoData.isEmptyBTParingDevice(2)) {
                                        tvList3.setText(senaNeoData.getBTParingDevicesName(2));
                                        tvList3.setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                                        tvList3Num.setTextColor(getContext().getResources().getColor(R.color.text_point, null));
                                    } else {
                                        tvList3.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                                        tvList3.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                        tvList3Num .setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                                    }

                                    llBottomMenuContent.setVisibility(View.GONE);
                                    tvBottomMenuContent.setVisibility(View.GONE);
                                    tvBottomSpace.setVisibility(View.VISIBLE);
                                } else {
                                    // Fallback when slot data is not available: all three slots
                                    // are cleared to disabled placeholders, and their label
                                    // colours are left as they were.
                                    llList1.setSelected(false);
                                    llList1.setEnabled(false);
                                    tvList1.setEnabled(false);
                                    tvList1.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                                    ivList1.setVisibility(View.INVISIBLE);

                                    llList2.setSelected(false);
                                    llList2.setEnabled(false);
                                    tvList2.setEnabled(false);
                                    tvList2.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                                    ivList2.setVisibility(View.INVISIBLE);

                                    llList3.setSelected(false);
                                    llList3.setEnabled(false);
                                    tvList3.setEnabled(false);
                                    tvList3.setText(getContext().getResources().getString(R.string.hm_bt_intercom_pairing_empty_content));
                                    ivList3.setVisibility(View.INVISIBLE);
                                }
                            }
                        } else {
                            // Scrollable-list panel for counts other than 3, or when remote
                            // control is missing. The edit button is enabled here without the
                            // paired check.
                            llPairingListOverThree.setVisibility(View.VISIBLE);
                            llPairingListContent.setVisibility(View.GONE);
                            llNoPairingListContent.setVisibility(View.GONE);
                            llMusicSharing.setVisibility(View.VISIBLE);

                            llGroupList.setVisibility(View.GONE);
                            llNoGroupList.setVisibility(View.GONE);

                            tvListEdit.setEnabled(true);

                            // The bottom menu follows remote-control support; both branches hide
                            // the bottom spacer.
                            if (!senaNeoData.isSupportedRemoteControl()) {
                                llBottomMenuContent.setVisibility(View.GONE);
                                tvBottomMenuContent.setVisibility(View.GONE);
                                tvBottomSpace.setVisibility(View.GONE);
                            } else {
                                llBottomMenuContent.setVisibility(View.VISIBLE);
                                tvBottomMenuContent.setVisibility(View.VISIBLE);
                                tvBottomSpace.setVisibility(View.GONE);
                            }
                            // The adapter is created once and reused, and its data is refreshed on
                            // every call.
                            if (listAdapterPairingList == null) {
                                listAdapterPairingList = new SenaNeoListAdapterPairingList(getActivity());
                            }
                            lvList.setAdapter(listAdapterPairingList);
                            listAdapterPairingList.notifyDataSetChanged();
                        }
                    }

                    // Music Sharing
                    llMusicSharing.setSelected(senaNeoData.getMusicSharingStatus());
                    // This runs after the grouping setup above, so active music sharing overrides
                    // llGrouping's enabled state. Example: grouping enabled and sharing on leaves
                    // grouping disabled.
                    llMusicSharing.setEnabled(senaNeoData.getBluetoothMusicSharingEnabled());
                    if (senaNeoData.getMusicSharingStatus()) {
                        llGrouping.setEnabled(false);
                    }
                }

                // For protocol 1 on a device where isThisSFs is true, slot taps are blocked when
                // audio multitasking is off, music is playing, the multitasking setting is off and
                // the audio source priority is 1. Only filled slots are disabled and have their
                // icons hidden.
                if (protocolType == 1 && senaNeoData.isThisSFs()) {
                    if (!senaNeoData.atData.isAudioMultitaskingOn() && senaNeoData.getMusicPlayStatus()) {
                        if (!senaNeoData.atData.isAudioMultitaskingSettingOn() && senaNeoData.atData.getAudioSourcePriority() == 1) {
                            if (!senaNeoData.isEmptyBTParingDevice(0)) {
                                llList1.setEnabled(false);
                                ivList1.setVisibility(View.INVISIBLE);
                            }
                            if (!senaNeoData.isEmptyBTParingDevice(1)) {
                                llList2.setEnabled(false);
                                ivList2.setVisibility(View.INVISIBLE);
                            }
                            if (!senaNeoData.isEmptyBTParingDevice(2)) {
                                llList3.setEnabled(false);
                                ivList3.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            } else {
                // Group-list body: every pairing-list panel and the bottom menu are hidden first,
                // and one of the two group panels is then shown.
                llPairingListOverThree.setVisibility(View.GONE);
                llPairingListContent.setVisibility(View.GONE);
                llNoPairingListContent.setVisibility(View.GONE);
                llBottomMenuContent.setVisibility(View.GONE);
                tvBottomMenuContent.setVisibility(View.GONE);
                tvBottomSpace.setVisibility(View.GONE);
                llNoPairingListContent.setVisibility(View.GONE);
                llGroupList.setVisibility(View.GONE);
                llNoGroupList.setVisibility(View.GONE);
                if (senaNeoData.isEmptyGroupList() && !senaNeoData.atData.intercomSetting.isModified())
                    llNoGroupList.setVisibility(View.VISIBLE);
                else {
                    // listUpdate re-evaluates the same empty/modified condition and fills the
                    // group list adapter and buttons.
                    llGroupList.setVisibility(View.VISIBLE);
                    listUpdate();
                }
            }
        }

        // Runs last, so while actions are disabled it overrides every enabled state set above.
        // Re-enabling covers only the controls listed in the else branch; the rest keep the state
        // computed earlier.
        if (!senaNeoData.getActionEnabled()) {
            tvNoPairingListAdd.setEnabled(false);
            ivNoPairingListRecentPairingList.setEnabled(false);
            llList1.setEnabled(false);
            llList2.setEnabled(false);
            llList3.setEnabled(false);
            tvAdd.setEnabled(false);
            ivRecentPairingList.setEnabled(false);
            tvEdit.setEnabled(false);

            tvListEdit.setEnabled(false);

            tvGroupListEdit.setEnabled(false);
            tvGroupListConnect.setEnabled(false);
            cbGroupListCheckBox.setEnabled(false);
            tvNoGroupListAdd.setEnabled(false);

            llMusicSharing.setEnabled(false);
            llGrouping.setEnabled(false);
            llFMSharing.setEnabled(false);
        } else {
            tvNoPairingListAdd.setEnabled(true);
            ivNoPairingListRecentPairingList.setEnabled(true);
            tvGroupListEdit.setEnabled(true);
            cbGroupListCheckBox.setEnabled(true);
            tvNoGroupListAdd.setEnabled(true);
        }
    }

    // Bottom Menu Layout
    LinearLayout llBottomMenuContent;
    /**
     * Bottom-bar views: a content row and label, three toggle rows and their spacer views.
     * setContent shows or hides them by capability.
     */
    TextView tvBottomMenuContent;
    LinearLayout llMusicSharing;
    TextView tvSpace;
    LinearLayout llGrouping;
    LinearLayout llFMSharing;
    TextView tvFMSharingSpace;
    TextView tvFMSharingSpace2;

    /**
     * Empty-state panel for the group list, with its add button.
     */
    LinearLayout llNoGroupList;
    TextView tvNoGroupListAdd;

    /**
     * Refreshes the group list: it syncs the select-all checkbox, chooses the empty or filled
     * panel, and sets the connect button's role. The button reads Save while intercomSetting is
     * modified, and Connect otherwise, enabled only when at least one group exists.
     */
    public void listUpdate() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        // The checkbox mirrors the boolean returned by intercomSetting.setSelectedGroupButton().
        cbGroupListCheckBox.setChecked(senaNeoData.atData.intercomSetting.setSelectedGroupButton());

        llGroupList.setVisibility(View.GONE);
        llNoGroupList.setVisibility(View.GONE);

        // The empty panel appears only when the group list is empty and there are no unsaved
        // modifications, so a list emptied by unsaved edits still shows the list and its Save
        // button.
        if (senaNeoData.isEmptyGroupList() && !senaNeoData.atData.intercomSetting.isModified()) {
            llNoGroupList.setVisibility(View.VISIBLE);
        } else {
            llGroupList.setVisibility(View.VISIBLE);
            if (listAdapterGroupList == null) {
                listAdapterGroupList = new SenaNeoListAdapterGroupList(getActivity());
            }
            lvGroupList.setAdapter(listAdapterGroupList);
            // The list itself is made non-clickable.
            lvGroupList.setClickable(false);
            listAdapterGroupList.notifyDataSetChanged();
        }

        // Unsaved changes turn the button into a red Save button, enabled regardless of the group
        // count.
        if (senaNeoData.atData.intercomSetting.isModified()) {
            tvGroupListConnect.setText(getContext().getResources().getText(R.string.btn_save).toString());
            tvGroupListConnect.setTextColor(getContext().getResources().getColor(R.color.main_red, null));
            tvGroupListConnect.setBackground(getContext().getResources().getDrawable(R.drawable.selector_btn_version_all_rounded_red_green, null));
            tvGroupListConnect.setEnabled(true);
        } else {
            tvGroupListConnect.setText(getContext().getResources().getText(R.string.btn_connect).toString());
            tvGroupListConnect.setBackground(getContext().getResources().getDrawable(R.drawable.selector_btn_group_connect, null));
            // Connect is enabled only with at least one group. Example: a count of 0 greys the
            // text and disables the button.
            if (senaNeoData.atData.intercomSetting.getCountGroup() > 0) {
                tvGroupListConnect.setTextColor(getContext().getResources().getColor(R.color.myspin_text_bluetooth_on, null));
                tvGroupListConnect.setEnabled(true);
            } else {
                tvGroupListConnect.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                tvGroupListConnect.setEnabled(false);
            }
        }

        // The null check is needed because the empty-panel branch may run before any adapter has
        // been created.
        if (listAdapterGroupList != null)
            listAdapterGroupList.notifyDataSetChanged();
    }

    /**
     * Refresh entry point used by onResume and the tab listeners. The header runs first so that
     * intercomTabStatus is current before the body is built.
     */
    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();

        setIntercomTabVisibility();
        setContent();
    }

    /**
     * Inflates the layout and binds every view field and click listener. setContent and listUpdate
     * dereference these fields, so updateFragment must not run before this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_bluetooth, container, false);

        // Content Layout
        llContent = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_content);

        // Tab Layout
        llTab = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_tab);

        // Tab - Mesh Intercom Pairing List
        llTabMesh = (LinearLayout)  linearLayout.findViewById(R.id.ll_hm_bluetooth_tab_mesh);
        // When intercomTabStatus is true, a tap hands control to
        // FragmentMainHomeMenu.updateMode(60). Otherwise it switches to the pairing list and
        // refreshes only if that list is not already shown.
        llTabMesh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (intercomTabStatus) {
                    FragmentMainHomeMenu fragment = FragmentMainHomeMenu.getFragment();
                    fragment.updateMode(60);
                } else {
                    if (mode != MODE_PAIRING_LIST) {
                        mode = MODE_PAIRING_LIST;
                        updateFragment();
                    }
                }
            }
        });
        tvTabMesh = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_tab_mesh);
        tvTabMeshLine = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_tab_bar_mesh);

        // Tab - Bluetooth Intercom Group List
        llTabBluetooth = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_tab_bluetooth);
        // Acts only in pairing/group header mode; in mesh/Bluetooth mode this tab is already the
        // current page, so the tap is ignored.
        llTabBluetooth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (!intercomTabStatus) {
                    if (mode != MODE_GROUP_LIST) {
                        mode = MODE_GROUP_LIST;
                        updateFragment();
                    }
                }
            }
        });

        // Tab
        emptySpace = linearLayout.findViewById(R.id.empty_space_when_none_tab);

        tvTabBluetooth = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_tab_bluetooth);
        tvTabBluetoothLine = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_tab_bar_bluetooth);

        // Pairing List - No Pairing List Content
        llNoPairingListContent = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_no_pairing_list_content_tab);
        tvNoPairingListAdd = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_no_pairing_list_add);
        // Like every handler here, this one checks getActionEnabled again on click, because the
        // flag can change after setContent last set the enabled states.
        tvNoPairingListAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                clickAddPairingList();
            }
        });
        ivNoPairingListRecentPairingList = (ImageView) linearLayout.findViewById(R.id.iv_hm_bluetooth_no_pairing_list_recent_pairing_list);
        ivNoPairingListRecentPairingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                moveToRecentPairingList();
            }
        });

        // Pairing List - Pairing List Content
        llPairingListContent = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_on_content);
        llList1 = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_list_1);
        tvList1Num = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_list_1_num);
        tvList1 = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_list_1);
        ivList1 = (ImageView) linearLayout.findViewById(R.id.iv_hm_bluetooth_list_1);
        // The fixed slots pass their zero-based index to the static clickBluetoothIntercom, which
        // also checks getActionEnabled.
        llList1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                clickBluetoothIntercom(0);
            }
        });
        llList2 = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_list_2);
        tvList2Num = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_list_2_num);
        tvList2 = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_list_2);
        ivList2 = (ImageView) linearLayout.findViewById(R.id.iv_hm_bluetooth_list_2);
        llList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                clickBluetoothIntercom(1);
            }
        });
        llList3 = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_list_3);
        tvList3Num = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_list_3_num);
        tvList3 = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_list_3);
        ivList3 = (ImageView) linearLayout.findViewById(R.id.iv_hm_bluetooth_list_3);
        llList3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                clickBluetoothIntercom(2);
            }
        });
        tvAdd = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_add);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                clickAddPairingList();
            }
        });
        ivRecentPairingList = (ImageView) linearLayout.findViewById(R.id.iv_hm_bluetooth_recent_pairing_list);
        ivRecentPairingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                moveToRecentPairingList();
            }
        });
        tvBottomSpace = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_bottom_space);
        tvEdit = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                // Puts atData into pairing-list editing before the host switches to the edit
                // screen.
                senaNeoData.atData.setPairingListIntercomDevicesEditing();

                InterfaceForActivity activity = (InterfaceForActivity) getActivity();
                activity.switchMode(SenaNeoData.MODE_INTERCOM_BLUETOOTH_EDIT);
            }
        });
        llPairingListOverThree = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_list_over_three);
        tvListEdit = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_list_over_three_edit);
        tvListEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                // Same flow as the fixed-slot edit button, used from the scrollable-list panel.
                senaNeoData.atData.setPairingListIntercomDevicesEditing();

                InterfaceForActivity activity = (InterfaceForActivity) getActivity();
                activity.switchMode(SenaNeoData.MODE_INTERCOM_BLUETOOTH_EDIT);
            }
        });
        lvList = (ListView) linearLayout.findViewById(R.id.lv_hm_bluetooth_pairing_list);

        // Group List Content Layout
        llGroupList = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_group_list);

        tvGroupListEdit = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_group_edit);
        tvGroupListEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                InterfaceForActivity activity = (InterfaceForActivity) getActivity();
                activity.switchMode(SenaNeoData.MODE_INTERCOM_BLUETOOTH_GROUP_EDIT);
            }
        });
        tvGroupListConnect = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_group_connect);
        tvGroupListConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                // The button saves while there are unsaved group edits and connects otherwise;
                // listUpdate then refreshes its label, colour and enabled state.
                if (senaNeoData.atData.intercomSetting.isModified())
                    senaNeoData.saveGroupList();
                else
                    senaNeoData.connectGroupList();

                listUpdate();
            }
        });
        cbGroupListCheckBox = (CheckBox) linearLayout.findViewById(R.id.cb_hm_bluetooth_group_check_all);
        cbGroupListCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                // Inverts the current select-all state: status 1 when nothing is selected,
                // otherwise 0. Example: an unchecked box sends 1, which selects every group entry.
                int status = !senaNeoData.atData.intercomSetting.setSelectedGroupButton() ? 1 : 0;
                senaNeoData.atData.intercomSetting.setGroupAllIntercomDevicesEditing(status);
                listUpdate();
            }
        });
        lvGroupList = (ListView) linearLayout.findViewById(R.id.lv_hm_bluetooth_group_list);

        llNoGroupList = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_no_group_list);
        tvNoGroupListAdd = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_no_group_list_add);
        tvNoGroupListAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                // Resets the editing index to 0 and starts a group scan only when no devices have
                // been scanned yet, then switches mode through SenaNeoData rather than the
                // activity.
                senaNeoData.atData.selectedIntercomDevicesEditingIndex = 0;

                if (senaNeoData.atData.scannedDevices.size() == 0) {
                    senaNeoData.startGroupScan();
                }

                senaNeoData.switchMode(SenaNeoData.MODE_INTERCOM_BLUETOOTH_GROUP_ADD);
            }
        });

        // Bottom Menu Bar Layout
        llBottomMenuContent = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_bottom_menu_content);
        tvBottomMenuContent = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_bottom_menu_content);
        llMusicSharing = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_music_sharing);
        llMusicSharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                // Toggles music sharing based on the current status; the row's selected state
                // catches up on the next setContent.
                if (senaNeoData.getMusicSharingStatus()) {
                    senaNeoData.stopMusicSharing();
                } else {
                    senaNeoData.startBluetoothMusicSharing();
                }
            }
        });
        tvSpace = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_space);
        llGrouping = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_grouping);
        llGrouping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                // Starts Bluetooth group intercom with no check of its own, relying on setContent
                // having disabled the row when that is not allowed.
                senaNeoData.startBTGroupIntercom();
            }
        });
        llFMSharing = (LinearLayout) linearLayout.findViewById(R.id.ll_hm_bluetooth_fm_share);
        llFMSharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (!senaNeoData.getActionEnabled()) {
                    return;
                }

                // Flips FM radio sharing; the selected state is redrawn on the next refresh.
                senaNeoData.changeFMRadioSharingStatus();
            }
        });
        tvFMSharingSpace = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_fm_share_space);
        tvFMSharingSpace2 = (TextView) linearLayout.findViewById(R.id.tv_hm_bluetooth_fm_share_space2);

        return linearLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on every resume so the page reflects state that changed while it was hidden.
        updateFragment();
    }

    /**
     * Only calls the superclass; the view fields are rebound on the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
