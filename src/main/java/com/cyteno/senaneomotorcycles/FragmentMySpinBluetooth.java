/*
 * Shows a list of up to three paired Bluetooth intercom devices plus a back button, lets the user
 * move a focus among them, and acts on the focused entry. Device, switch and connection state are
 * all read from the shared SenaNeoData singleton on each call. newInstance reuses one static
 * fragment and seeds idxFocused from that state. getIdxAvailable and getNextIdxFocused decide
 * where focus may land, and doOk turns the focused slot into an intercom command through
 * clickBluetoothIntercom or clickBluetoothIntercom2. updateFragment redraws every view from
 * current data in day or dark resources and may move idxFocused off a slot that turns out empty or
 * unusable; the view fields it uses are only set between onCreateView and onDestroyView.
 */
package com.cyteno.senaneomotorcycles;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForMySpinActivity;
import com.cyteno.neo.ui.InterfaceForMySpinFragment;

/**
 * The interface methods moveUp, moveDown, moveNext, movePrevious, doOk and updateFragment are the
 * entry points for navigation input, and every one of them that changes focus or acts ends in a
 * call to updateFragment so the screen matches idxFocused.
 */
public class FragmentMySpinBluetooth extends Fragment implements InterfaceForMySpinFragment {
    /**
     * Single shared instance, created on the first newInstance call and reused afterward;
     * getFragment returns null until newInstance has run once.
     */
    private static FragmentMySpinBluetooth fragment;
    public static FragmentMySpinBluetooth getFragment() {
        return fragment;
    }
    
    /**
     * Focus positions: 0 is the back button and 1 to 3 are the slots showing device index 0 to 2.
     * getNextIdxFocused walks them as a plain integer range with ++ and --, so the values must
     * stay consecutive with BACK lowest.
     */
    public static final int INDEX_FOCUS_BACK = 0;
    public static final int INDEX_FOCUS_1 = 1;
    public static final int INDEX_FOCUS_2 = 2;
    public static final int INDEX_FOCUS_3 = 3;
    
    /**
     * Current focus position, one of the INDEX_FOCUS_ values. It is written from the static
     * newInstance, from the move methods, and from updateFragment when the focused slot proves
     * empty or unusable.
     */
    public int idxFocused = INDEX_FOCUS_BACK;
    
    /**
     * Creates the shared fragment only once but recomputes idxFocused on every call, so calling it
     * again resets focus. When the protocol type is neither 1 nor 2, neither branch runs and
     * idxFocused keeps whatever value the reused instance already had.
     */
    public static FragmentMySpinBluetooth newInstance()
    {
        if(fragment == null) {
            fragment = new FragmentMySpinBluetooth();
        }

        // Pick the initial focus from the paired devices.
        SenaNeoData senaNeoData = SenaNeoData.getData();
        
        // The protocol type picks the rule: 2 uses the global intercom switch and the per-slot
        // connected flags, and 1 uses the pairing list only, gated by the SF music condition.
        int typeOfProtocol = senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type;
        
        if (typeOfProtocol == 2) {
            // With the global intercom switch on, every slot is eligible; with it off, a slot is
            // eligible only when its own connected flag equals 1, as the three flags below encode.
            boolean isThisIntercomSwitchOn = (senaNeoData.smaiData.controlCommandSwitchBluetoothIntercom == 1);
            boolean isThisBluetoothPaired = (senaNeoData.isEmptyBTParingDevices() == false);

            // The second device list is used only when the product reports type 1 for it, it has
            // at least one entry and it is not wholly empty; otherwise the first list decides
            // everything below.
            boolean isThisBluetoothIntercom2PairedEnabled = (senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1) && senaNeoData.getBluetoothIntercomDevices2Count() > 0 && !senaNeoData.isEmptyBTParingDevices2();
            boolean isThisBluetoothIntercom2SwitchOn = ((isThisIntercomSwitchOn == true) || (senaNeoData.smaiData.bluetoothIntercomConnected0 == 1));
            boolean isThisBluetoothIntercom2Switch1On = ((isThisIntercomSwitchOn == true) || (senaNeoData.smaiData.bluetoothIntercomConnected1 == 1));
            boolean isThisBluetoothIntercom2Switch2On = ((isThisIntercomSwitchOn == true) || (senaNeoData.smaiData.bluetoothIntercomConnected2 == 1));

            // Picks whose emptiness sends focus to BACK: the second list when it is in use, else
            // the first. Because the in-use flag already needs isEmptyBTParingDevices2() to be
            // false, the true arm yields false unless the data changed between the two calls.
            if (isThisBluetoothIntercom2PairedEnabled ? senaNeoData.isEmptyBTParingDevices2() : !isThisBluetoothPaired) {
                fragment.idxFocused = INDEX_FOCUS_BACK;
            } else {
                if(isThisBluetoothIntercom2PairedEnabled) {
                    // Focus starts on the first slot, in order 1 to 3, that has a paired device
                    // and is switched on; if none qualifies it falls back to BACK. A slot past the
                    // end of the list counts as empty.
                    if(!senaNeoData.isEmptyBTParingDevice2(0) && (isThisBluetoothIntercom2SwitchOn == true)) {
                        fragment.idxFocused = INDEX_FOCUS_1;
                    } else if(!senaNeoData.isEmptyBTParingDevice2(1) && (isThisBluetoothIntercom2Switch1On == true)) {
                        fragment.idxFocused = INDEX_FOCUS_2;
                    } else if(!senaNeoData.isEmptyBTParingDevice2(2) && (isThisBluetoothIntercom2Switch2On == true)) {
                        fragment.idxFocused = INDEX_FOCUS_3;
                    } else {
                        fragment.idxFocused = INDEX_FOCUS_BACK;
                    }
                } else {
                    // Same first-eligible-slot rule as the branch above, but read from the first
                    // pairing list. Example: device 0 empty, device 1 present with connected1
                    // equal to 1 and the global switch off gives INDEX_FOCUS_2.
                    if(!senaNeoData.isEmptyBTParingDevice(0) && (isThisBluetoothIntercom2SwitchOn == true)) {
                        fragment.idxFocused = INDEX_FOCUS_1;
                    } else if(!senaNeoData.isEmptyBTParingDevice(1) && (isThisBluetoothIntercom2Switch1On == true)) {
                        fragment.idxFocused = INDEX_FOCUS_2;
                    } else if(!senaNeoData.isEmptyBTParingDevice(2) && (isThisBluetoothIntercom2Switch2On == true)) {
                        fragment.idxFocused = INDEX_FOCUS_3;
                    } else {
                        fragment.idxFocused = INDEX_FOCUS_BACK;
                    }
                }
            }
        } else if (typeOfProtocol == 1) {
            boolean isThisBluetoothPaired = (senaNeoData.isEmptyBTParingDevices() == false);
            // Starts true so that, outside the SF music case, only the pairing list decides the
            // focus.
            boolean isThisBluetoothSwitchOn = true;

            // On SF series, playing music without audio multitasking blocks intercom selection.
            if (senaNeoData.isThisSFs() && !senaNeoData.atData.isAudioMultitaskingOn() && senaNeoData.getMusicPlayStatus()
                    && !senaNeoData.atData.isAudioMultitaskingSettingOn() && senaNeoData.atData.getAudioSourcePriority() == 1) {
                isThisBluetoothSwitchOn = false;
            }

            // Blocked or nothing paired sends focus to BACK. Otherwise the first non-empty entry
            // among devices 0 to 2 wins with no per-slot switch check, e.g. device 0 empty and
            // device 1 present gives INDEX_FOCUS_2.
            if (!isThisBluetoothSwitchOn) {
                fragment.idxFocused = INDEX_FOCUS_BACK;
            } else if (!isThisBluetoothPaired) {
                fragment.idxFocused = INDEX_FOCUS_BACK;
            } else {
                if (senaNeoData.isEmptyBTParingDevice(0) == false) {
                    fragment.idxFocused = INDEX_FOCUS_1;
                } else if (senaNeoData.isEmptyBTParingDevice(1) == false) {
                    fragment.idxFocused = INDEX_FOCUS_2;
                } else if (senaNeoData.isEmptyBTParingDevice(2) == false) {
                    fragment.idxFocused = INDEX_FOCUS_3;
                } else {
                    fragment.idxFocused = INDEX_FOCUS_BACK;
                }
            }
        }
        
        // The same shared instance is returned on every call, now carrying the recomputed focus.
        return fragment;
    }
    // 다음에 갈수 있는 포커스의 인덱스를 리턴함. 리스트 맨 끝이면 맨앞으로 돌아가야 함.
    public int getNextIdxFocused(boolean isArrowDown)
    {
        // Downward search starts one past the current position and climbs to INDEX_FOCUS_3; upward
        // search starts one below and descends to INDEX_FOCUS_BACK. Either returns the first
        // position getIdxAvailable accepts.
        int idxTargetFocus = idxFocused;
        if(isArrowDown) {
            idxTargetFocus = idxTargetFocus + 1;
            // Example: from focus 1 with slot 2 unavailable and slot 3 available, this returns 3.
            // From focus 3 the start is 4, the loop never runs, and the fallback below wraps focus
            // to BACK.
            for (int i = idxTargetFocus; i <= INDEX_FOCUS_3; i++) {
                if (getIdxAvailable(i)) {
                    return i;
                }
            }
        } else {
            // Moving up from BACK wraps to the bottom: the start becomes 4 so that the decrement
            // below makes the search begin at slot 3.
            if(idxTargetFocus == INDEX_FOCUS_BACK) {
                idxTargetFocus = INDEX_FOCUS_3 + 1;
            }
            idxTargetFocus = idxTargetFocus - 1;
            // The loop includes BACK itself. getIdxAvailable(0) is true except in the blocked SF
            // case, so an upward move normally ends on BACK when no slot above it qualifies.
            for(int i=idxTargetFocus;i>=INDEX_FOCUS_BACK;i--) {
                if(getIdxAvailable(i)) {
                    return i;
                }
            }
        }
        
        // Reached when nothing in the searched range is available, which includes every downward
        // move from slot 3 and an upward search in the blocked SF case.
        return INDEX_FOCUS_BACK;
    }
    /**
     * Tells whether focus may land on targetIdx, reading SenaNeoData afresh on every call. The
     * flag starts true, so BACK and any index outside 1 to 3 count as available unless a branch
     * clears it; only the blocked type-1 case clears it for BACK.
     */
    public boolean getIdxAvailable(int targetIdx)
    {
        boolean isItemAvailable = true;
        
        SenaNeoData senaNeoData = SenaNeoData.getData();
        
        int typeOfProtocol = senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type;
        // The remote-control SMAI check chooses this branch; the protocol type 1 branch below is
        // reached only when that check is false.
        if (senaNeoData.isSMAIProtocolWithRemoteControl()) {
            boolean isThisIntercomSwitchOn = (senaNeoData.smaiData.controlCommandSwitchBluetoothIntercom == 1);
            // Each slot is switched on when the global intercom switch is on or that slot's own
            // connected flag equals 1.
            boolean isThisBluetoothIntercom0SwitchOn = ((isThisIntercomSwitchOn == true) || (senaNeoData.smaiData.bluetoothIntercomConnected0 == 1));
            boolean isThisBluetoothIntercom1SwitchOn = ((isThisIntercomSwitchOn == true) || (senaNeoData.smaiData.bluetoothIntercomConnected1 == 1));
            boolean isThisBluetoothIntercom2SwitchOn = ((isThisIntercomSwitchOn == true) || (senaNeoData.smaiData.bluetoothIntercomConnected2 == 1));
            if (targetIdx == INDEX_FOCUS_1) {
                // When the second list is in use and has an entry for this slot, the slot is
                // available unless its name entry is empty; switch state is not consulted on this
                // path.
                if ((senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1) && senaNeoData.getBluetoothIntercomDevices2Count() > 0 && !senaNeoData.isEmptyBTParingDevices2()) {
                    // The length test guards the array read; an array shorter than the slot skips
                    // the emptiness test and the slot counts as available.
                    if (senaNeoData.smaiData.bluetoothIntercom2PairedDevices.length >= 1 && senaNeoData.smaiData.bluetoothIntercom2PairedDevices[0].isEmpty()) {
                        isItemAvailable = false;
                    } else {
                        isItemAvailable = true;
                    }
                } else {
                    // First list: an empty name entry blocks the slot, otherwise availability
                    // follows this slot's switch flag. An array shorter than the slot skips the
                    // emptiness test, so only the switch flag decides.
                    if (senaNeoData.smaiData.bluetoothIntercomPairedDevices.length >= 1 && senaNeoData.smaiData.bluetoothIntercomPairedDevices[0].isEmpty()) {
                        isItemAvailable = false;
                    } else
                        isItemAvailable = isThisBluetoothIntercom0SwitchOn;
                }
            } else if (targetIdx == INDEX_FOCUS_2) {
                // Same rules as slot 1, with the second list needing more than one entry and index
                // 1 read.
                if ((senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1) && senaNeoData.getBluetoothIntercomDevices2Count() > 1 && !senaNeoData.isEmptyBTParingDevices2()) {
                    if (senaNeoData.smaiData.bluetoothIntercom2PairedDevices.length >= 2 && senaNeoData.smaiData.bluetoothIntercom2PairedDevices[1].isEmpty()) {
                        isItemAvailable = false;
                    } else {
                        isItemAvailable = true;
                    }
                } else {
                    if (senaNeoData.smaiData.bluetoothIntercomPairedDevices.length >= 2 && senaNeoData.smaiData.bluetoothIntercomPairedDevices[1].isEmpty()) {
                        isItemAvailable = false;
                    } else {
                        isItemAvailable = isThisBluetoothIntercom1SwitchOn;
                    }
                }
            } else if (targetIdx == INDEX_FOCUS_3) {
                // Slot 3 needs more than two entries in the second list and reads index 2.
                if ((senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1) && senaNeoData.getBluetoothIntercomDevices2Count() > 2 && !senaNeoData.isEmptyBTParingDevices2()) {
                    if (senaNeoData.smaiData.bluetoothIntercom2PairedDevices.length >= 3 && senaNeoData.smaiData.bluetoothIntercom2PairedDevices[2].isEmpty()) {
                        isItemAvailable = false;
                    } else {
                        isItemAvailable = true;
                    }
                } else {
                    if (senaNeoData.smaiData.bluetoothIntercomPairedDevices.length >= 3 && senaNeoData.smaiData.bluetoothIntercomPairedDevices[2].isEmpty()) {
                        isItemAvailable = false;
                    } else {
                        isItemAvailable = isThisBluetoothIntercom2SwitchOn;
                    }
                }
            }
        } else if (typeOfProtocol == 1) {
            boolean isThisBluetoothSwitchOn = true;

            // On SF series, playing music without audio multitasking blocks intercom selection.
            if (senaNeoData.isThisSFs() && !senaNeoData.atData.isAudioMultitaskingOn() && senaNeoData.getMusicPlayStatus()
                    && !senaNeoData.atData.isAudioMultitaskingSettingOn() && senaNeoData.atData.getAudioSourcePriority() == 1) {
                isThisBluetoothSwitchOn = false;
            }

            // In the SF music case every position, BACK included, is unavailable.
            if (!isThisBluetoothSwitchOn) {
                isItemAvailable = false;
            } else if(targetIdx == INDEX_FOCUS_1) {
                // A slot needs the device count to reach its number and a non-empty entry; e.g. a
                // count of 2 makes slot 3 unavailable whatever its entry holds.
                if(senaNeoData.getBluetoothIntercomDevicesCount() < 1 || senaNeoData.isEmptyBTParingDevice(0)) {
                    isItemAvailable = false;
                }
            } else if(targetIdx == INDEX_FOCUS_2) {
                if(senaNeoData.getBluetoothIntercomDevicesCount() < 2 || senaNeoData.isEmptyBTParingDevice(1)) {
                    isItemAvailable = false;
                }
            } else if(targetIdx == INDEX_FOCUS_3) {
                if(senaNeoData.getBluetoothIntercomDevicesCount() < 3 || senaNeoData.isEmptyBTParingDevice(2)) {
                    isItemAvailable = false;
                }
            }
        }

        return isItemAvailable;
    }
    /**
     * Acts on device index 0 to 2 of the first list and does nothing while actions are disabled.
     * Under SMAI it sends the intercom command if the global switch is on, or, with the switch
     * off, a group intercom request when this slot is connected and a group intercom is active.
     * Protocol type 1 sends the command directly.
     */
    public static void clickBluetoothIntercom(int index) {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if (!senaNeoData.getActionEnabled()) {
            return;
        }

        int typeOfProtocol = senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type;
        if (senaNeoData.isSMAIProtocolWithRemoteControl()) {
            boolean isThisBluetoothIntercomConnected = (
                    senaNeoData.smaiData.bluetoothIntercomConnected0 == 1 ||
                            senaNeoData.smaiData.bluetoothIntercomConnected1 == 1 ||
                            senaNeoData.smaiData.bluetoothIntercomConnected2 == 1 ||
                            senaNeoData.smaiData.bluetoothIntercomConnectedUnknown0 == 1 ||
                            senaNeoData.smaiData.bluetoothIntercomConnectedUnknown1 == 1);

            // Holds the connected flag of the chosen slot; an index other than 0 to 2 leaves it
            // false.
            boolean isThisBluetoothIntercomPaired = false;
            if (index == 0) {
                isThisBluetoothIntercomPaired = (senaNeoData.smaiData.bluetoothIntercomConnected0 == 1);
            } else if (index == 1) {
                isThisBluetoothIntercomPaired = (senaNeoData.smaiData.bluetoothIntercomConnected1 == 1);
            } else if (index == 2) {
                isThisBluetoothIntercomPaired = (senaNeoData.smaiData.bluetoothIntercomConnected2 == 1);
            }

            // A slot with no paired device name ends the call here, before any command is sent.
            if (senaNeoData.smaiData.bluetoothIntercomPairedDevices[index].isEmpty()) {
                return;
            }

            boolean isThisIntercomSwitchOn = (senaNeoData.smaiData.controlCommandSwitchBluetoothIntercom == 1);
            // With the global switch on, the plain intercom command goes out and the group path is
            // skipped.
            if (isThisIntercomSwitchOn) {
                senaNeoData.doBluetoothIntercom(index);
            } else {
                if (isThisBluetoothIntercomPaired) {
                    // Group intercom counts as connected when this device is either master or
                    // slave.
                    boolean isThisBluetoothGroupIntercomConnected = (
                            senaNeoData.smaiData.bluetoothIntercomConnectedGroupIntercomMaster == 1 ||
                                    senaNeoData.smaiData.bluetoothIntercomConnectedGroupIntercomSlave == 1);

                    if (isThisBluetoothGroupIntercomConnected) {
                        boolean isThisGroupIntercomSwitchOn = (senaNeoData.smaiData.controlCommandSwitchGroupIntercom == 1);
                        if (isThisGroupIntercomSwitchOn) {
                            // Connected device is in a group: send the group intercom command.
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                            // The progress bar is triggered and the input stream check started
                            // before the request is written, and dataReceiveType is set to the
                            // same code that writeData sends.
                            senaNeoData.smaiData.startThreadInputStreamCheck();
                            senaNeoData.smaiData.dataReceiveType = 214;
                            senaNeoData.smaiData.writeData(214);
                        }
                    }
                }
            }
        } else if (typeOfProtocol == 1) {
            // Protocol type 1 sends the command with no switch, pairing or connection check here.
            senaNeoData.doBluetoothIntercom(index);
        }
    }
    /**
     * Acts on the second list: only under SMAI with the global intercom switch on does it call
     * doBluetoothIntercom(index), the same call the first list uses; otherwise it returns with no
     * effect.
     */
    public static void clickBluetoothIntercom2(int index) {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        if (!senaNeoData.getActionEnabled()) {
            return;
        }

        if (senaNeoData.isSMAIProtocolWithRemoteControl()) {
            boolean isThisIntercomSwitchOn = (senaNeoData.smaiData.controlCommandSwitchBluetoothIntercom == 1);
            if (isThisIntercomSwitchOn) {
                senaNeoData.doBluetoothIntercom(index);
            }
        }
    }
    
    
    /**
     * Root view returned by onCreateView; every view field below is found inside it and set back
     * to null in onDestroyView.
     */
    LinearLayout linearLayout;
    
    LinearLayout llTitle;
    ImageView ivTitle;
    TextView tvTitle;
    
    ImageView ivBack;
    
    /**
     * Panel shown when the list in use has no device; llSome holds the three slot entries.
     * updateFragment hides both and then shows exactly one.
     */
    LinearLayout llNone;
    TextView tvNoneTitle;
    TextView tvNoneContent;
    
    LinearLayout llSome;
    /**
     * Each slot has a frame that carries the selected state, a main icon, a number badge, a
     * connection badge and a name, with suffix 1 to 3 matching device index 0 to 2.
     */
    FrameLayout flBluetooth1;
    ImageView ivBluetooth1;
    ImageView ivBluetooth1Number;
    ImageView ivBluetooth1Connection;
    TextView tvBluetooth1Name;
    FrameLayout flBluetooth2;
    ImageView ivBluetooth2;
    ImageView ivBluetooth2Number;
    ImageView ivBluetooth2Connection;
    TextView tvBluetooth2Name;
    FrameLayout flBluetooth3;
    ImageView ivBluetooth3;
    ImageView ivBluetooth3Number;
    ImageView ivBluetooth3Connection;
    TextView tvBluetooth3Name;
    
    /**
     * Up and down map onto previous and next, so the list is traversed vertically, wrapping
     * through BACK.
     */
    @Override
    public void moveUp() {
        movePrevious();
    }
    
    @Override
    public void moveDown() {
        moveNext();
    }
    
    @Override
    public void moveNext() {
        // The redraw that follows may move focus again if the new slot turns out empty or
        // unusable.
        idxFocused = getNextIdxFocused(true);
        updateFragment();
    }
    
    @Override
    public void movePrevious() {
        idxFocused = getNextIdxFocused(false);
        updateFragment();
    }
    
    @Override
    public void doOk() {
        // Runs the action for the focused position; the list is chosen per slot from the data read
        // here.
        SenaNeoData senaNeoData = SenaNeoData.getData();
        
        switch(idxFocused) {
            case INDEX_FOCUS_1:
                // Slot 1 uses the second list when that list is of type 1, has at least one entry
                // and its entry 0 is non-empty; otherwise it falls back to the first list. Slots 2
                // and 3 need more than one and more than two entries.
                if ((senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1) && senaNeoData.getBluetoothIntercomDevices2Count() > 0 && !senaNeoData.isEmptyBTParingDevice2(0)) {
                    clickBluetoothIntercom2(0);
                } else {
                    clickBluetoothIntercom(0);
                }
                break;
            case INDEX_FOCUS_2:
                if ((senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1) && senaNeoData.getBluetoothIntercomDevices2Count() > 1 && !senaNeoData.isEmptyBTParingDevice2(1)) {
                    clickBluetoothIntercom2(1);
                } else {
                    clickBluetoothIntercom(1);
                }
                break;
            case INDEX_FOCUS_3:
                if ((senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1) && senaNeoData.getBluetoothIntercomDevices2Count() > 2 && !senaNeoData.isEmptyBTParingDevice2(2)) {
                    clickBluetoothIntercom2(2);
                } else {
                    clickBluetoothIntercom(2);
                }
                break;
            case INDEX_FOCUS_BACK: default:
                // BACK and any unexpected value hand control to the host activity's doBack; the
                // cast expects the host to implement InterfaceForMySpinActivity.
                InterfaceForMySpinActivity interfaceActivity = (InterfaceForMySpinActivity) getActivity();
                interfaceActivity.doBack();
                break;
        }
        
        // The redraw runs after every case, BACK included.
        updateFragment();
    }
    
    @Override
    public void updateFragment() {
        // The whole refresh sits in a try whose catch is empty, so an exception, such as a host
        // that is not MySpinMainActivity or views already nulled by onDestroyView, ends the
        // refresh at that point with no other effect.
        try {
            ((MySpinMainActivity)getActivity()).updateActivity();
            
            // These defaults equal the day values; the isDarkModeDay branch below overwrites every
            // one of them either way.
            int backgroundColorRes = R.color.myspin_background_activity;
            int backgroundTitleColorRes = R.color.myspin_background_activity_title;
            int tvTitleColorRes = R.color.myspin_text_activity_title;
            @DrawableRes int ivTitleImageRes = R.drawable.my_li_ic_indi_bt;
            @DrawableRes int ivBackImageRes = R.drawable.myspin_selector_back;
    
            int tvNoneTitleColorRes = R.color.myspin_text_dialog_title;
            int tvNoneContentColorRes = R.color.myspin_text_dialog_content;
            
            @DrawableRes int ivBluetoothOnImageRes = R.drawable.myspin_selector_bluetooth_on;
            @DrawableRes int ivBluetoothOffImageRes = R.drawable.myspin_selector_bluetooth_off;
            @DrawableRes int ivBluetoothAddImageRes = R.drawable.my_li_btn_add_nor;
            @DrawableRes int ivBluetoothNumber1OffImageRes = R.drawable.myspin_selector_number_1_off;
            @DrawableRes int ivBluetoothNumber1OnImageRes = R.drawable.myspin_selector_number_1_on;
            @DrawableRes int ivBluetoothNumber2OffImageRes = R.drawable.myspin_selector_number_2_off;
            @DrawableRes int ivBluetoothNumber2OnImageRes = R.drawable.myspin_selector_number_2_on;
            @DrawableRes int ivBluetoothNumber3OffImageRes = R.drawable.myspin_selector_number_3_off;
            @DrawableRes int ivBluetoothNumber3OnImageRes = R.drawable.myspin_selector_number_3_on;
            @DrawableRes int ivBluetoothConnectionImageRes = R.drawable.myspin_selector_bluetooth_connected;
            
            int tvBluetoothOffColorRes = R.color.myspin_selector_text_bluetooth_off;
            int tvBluetoothOnColorRes = R.color.myspin_selector_text_bluetooth_on;
            
            SenaNeoData senaNeoData = SenaNeoData.getData();
    
            boolean isThisIntercomSwitchOn = (senaNeoData.smaiData.controlCommandSwitchBluetoothIntercom == 1);
            boolean isThisBluetoothPaired = (senaNeoData.isEmptyBTParingDevices() == false);
            // Same in-use rule for the second list as in newInstance; it decides both which panel
            // shows and which list fills the slots.
            boolean isThisBluetoothIntercom2PairedEnabled = (senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1) && senaNeoData.getBluetoothIntercomDevices2Count() > 0 && !senaNeoData.isEmptyBTParingDevices2();

            // Decide which intercom slots can be used.
            int typeOfProtocol = senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type;
            // All three start usable, so a protocol matching neither branch leaves every slot
            // enabled.
            boolean isPossible1 = true, isPossible2 = true, isPossible3 = true;

            if (senaNeoData.isSMAIProtocolWithRemoteControl()) {
                // Under SMAI a slot is usable when the global switch is on or its own connected
                // flag equals 1.
                isPossible1 = ((isThisIntercomSwitchOn == true) || (senaNeoData.smaiData.bluetoothIntercomConnected0 == 1));
                isPossible2 = ((isThisIntercomSwitchOn == true) || (senaNeoData.smaiData.bluetoothIntercomConnected1 == 1));
                isPossible3 = ((isThisIntercomSwitchOn == true) || (senaNeoData.smaiData.bluetoothIntercomConnected2 == 1));
            } else if (typeOfProtocol == 1){
                if (senaNeoData.isThisSFs() && !senaNeoData.atData.isAudioMultitaskingOn() && senaNeoData.getMusicPlayStatus()
                        && !senaNeoData.atData.isAudioMultitaskingSettingOn() && senaNeoData.atData.getAudioSourcePriority() == 1) {
                    // The SF music case disables all three slots at once.
                    isPossible1 = isPossible2 = isPossible3 = false;
                }
            }

            // isDarkModeDay true picks the plain resources and false picks the dm variants.
            if(senaNeoData.isDarkModeDay()) {
                backgroundColorRes = R.color.myspin_background_activity;
                backgroundTitleColorRes = R.color.myspin_background_activity_title;
                tvTitleColorRes = R.color.myspin_text_activity_title;
                ivTitleImageRes = R.drawable.my_li_ic_indi_bt;
                ivBackImageRes = R.drawable.myspin_selector_back;

                tvNoneTitleColorRes = R.color.myspin_text_dialog_title;
                tvNoneContentColorRes = R.color.myspin_text_dialog_content;

                ivBluetoothOnImageRes = R.drawable.myspin_selector_bluetooth_on;
                ivBluetoothOffImageRes = R.drawable.myspin_selector_bluetooth_off;
                ivBluetoothAddImageRes = R.drawable.my_li_btn_add_nor;
                ivBluetoothNumber1OffImageRes = R.drawable.myspin_selector_number_1_off;
                ivBluetoothNumber1OnImageRes = R.drawable.myspin_selector_number_1_on;
                ivBluetoothNumber2OffImageRes = R.drawable.myspin_selector_number_2_off;
                ivBluetoothNumber2OnImageRes = R.drawable.myspin_selector_number_2_on;
                ivBluetoothNumber3OffImageRes = R.drawable.myspin_selector_number_3_off;
                ivBluetoothNumber3OnImageRes = R.drawable.myspin_selector_number_3_on;
                ivBluetoothConnectionImageRes = R.drawable.myspin_selector_bluetooth_connected;
                
                tvBluetoothOffColorRes = R.color.myspin_selector_text_bluetooth_off;
                tvBluetoothOnColorRes = R.color.myspin_selector_text_bluetooth_on;
            } else {
                backgroundColorRes = R.color.myspin_dm_background_activity;
                backgroundTitleColorRes = R.color.myspin_dm_background_activity_title;
                tvTitleColorRes = R.color.myspin_dm_text_activity_title;
                ivTitleImageRes = R.drawable.my_dk_ic_indi_bt;
                ivBackImageRes = R.drawable.myspin_dm_selector_back;

                tvNoneTitleColorRes = R.color.myspin_dm_text_dialog_title;
                tvNoneContentColorRes = R.color.myspin_dm_text_dialog_content;

                ivBluetoothOnImageRes = R.drawable.myspin_dm_selector_bluetooth_on;
                ivBluetoothOffImageRes = R.drawable.myspin_dm_selector_bluetooth_off;
                ivBluetoothAddImageRes = R.drawable.my_dk_btn_add_nor;
                ivBluetoothNumber1OffImageRes = R.drawable.myspin_dm_selector_number_1_off;
                ivBluetoothNumber1OnImageRes = R.drawable.myspin_dm_selector_number_1_on;
                ivBluetoothNumber2OffImageRes = R.drawable.myspin_dm_selector_number_2_off;
                ivBluetoothNumber2OnImageRes = R.drawable.myspin_dm_selector_number_2_on;
                ivBluetoothNumber3OffImageRes = R.drawable.myspin_dm_selector_number_3_off;
                ivBluetoothNumber3OnImageRes = R.drawable.myspin_dm_selector_number_3_on;
                ivBluetoothConnectionImageRes = R.drawable.myspin_dm_selector_bluetooth_connected;

                tvBluetoothOffColorRes = R.color.myspin_dm_selector_text_bluetooth_off;
                tvBluetoothOnColorRes = R.color.myspin_dm_selector_text_bluetooth_on;
            }

            linearLayout.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), backgroundColorRes, null));

            llTitle.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), backgroundTitleColorRes, null));
            ivTitle.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivTitleImageRes, null));
            tvTitle.setTextColor(ResourcesCompat.getColor(getContext().getResources(), tvTitleColorRes, null));
    
            ivBack.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBackImageRes, null));

            // Both panels are hidden first, so only the one chosen below is visible afterward.
            llNone.setVisibility(View.GONE);
            llSome.setVisibility(View.GONE);

            // Shows the none panel and forces focus to BACK when the list in use has no device.
            // Since the in-use flag already needs isEmptyBTParingDevices2() false, with unchanged
            // data this arm is taken only when the second list is not in use and the first has
            // nothing paired.
            if (isThisBluetoothIntercom2PairedEnabled ? senaNeoData.isEmptyBTParingDevices2() : !isThisBluetoothPaired) {
                tvNoneTitle.setTextColor(ResourcesCompat.getColor(getContext().getResources(), tvNoneTitleColorRes, null));
                tvNoneContent.setTextColor(ResourcesCompat.getColor(getContext().getResources(), tvNoneContentColorRes, null));
                
                idxFocused = INDEX_FOCUS_BACK;
                llNone.setVisibility(View.VISIBLE);
            } else {
                // Parallel arrays indexed 0 to 2 for slots 1 to 3 let the loops below treat each
                // slot alike.
                FrameLayout[] flArrayEntry = new FrameLayout[] {flBluetooth1, flBluetooth2, flBluetooth3};

                // INVISIBLE rather than GONE keeps the space of slots past the device count, so
                // the drawn frames keep their positions.
                flBluetooth1.setVisibility(View.INVISIBLE);
                flBluetooth2.setVisibility(View.INVISIBLE);
                flBluetooth3.setVisibility(View.INVISIBLE);
                
                TextView[] tvArrayBluetoothName = new TextView[] {tvBluetooth1Name, tvBluetooth2Name, tvBluetooth3Name};
                ImageView[] ivArrayBluetoothNumber = new ImageView[] {ivBluetooth1Number, ivBluetooth2Number, ivBluetooth3Number};
                ImageView[] ivArrayBluetoothConnection = new ImageView[] {ivBluetooth1Connection, ivBluetooth2Connection, ivBluetooth3Connection};
                ImageView[] ivArrayBluetooth = new ImageView[] {ivBluetooth1, ivBluetooth2, ivBluetooth3};
                int[] ivArrayBluetoothNumberOn = new int[] {ivBluetoothNumber1OnImageRes, ivBluetoothNumber2OnImageRes, ivBluetoothNumber3OnImageRes};
                int[] ivArrayBluetoothNumberOff = new int[] {ivBluetoothNumber1OffImageRes, ivBluetoothNumber2OffImageRes, ivBluetoothNumber3OffImageRes};
                boolean[] ivArrayBluetoothPossible = new boolean[] {isPossible1, isPossible2, isPossible3};

                if (isThisBluetoothIntercom2PairedEnabled) {
                    // At most three slots are drawn; e.g. a count of 5 draws 3, and a count of 2
                    // leaves slot 3 invisible.
                    int bluetoothIntercomCount = (senaNeoData.getBluetoothIntercomDevices2Count() > 3) ? 3 : senaNeoData.getBluetoothIntercomDevices2Count();
                    
                    for(int i=0;i<bluetoothIntercomCount;i++) {
                        flArrayEntry[i].setVisibility(View.VISIBLE);

                        // Empty entry: focus on this slot moves forward, and the slot shows the
                        // add icon with its number badge off and no connection badge or name.
                        if(senaNeoData.isEmptyBTParingDevice2(i)) {
                            // Focus position is slot index plus one, so each case checks its own
                            // slot. getNextIdxFocused(true) judges through getIdxAvailable, so it
                            // lands on the next accepted slot or wraps to BACK.
                            switch (i) {
                                case 0: {
                                    if (idxFocused == INDEX_FOCUS_1) {
                                        idxFocused = getNextIdxFocused(true);
                                    }
                                    break;
                                }
                                case 1: {
                                    if (idxFocused == INDEX_FOCUS_2) {
                                        idxFocused = getNextIdxFocused(true);
                                    }
                                    break;
                                }
                                case 2: {
                                    if (idxFocused == INDEX_FOCUS_3) {
                                        idxFocused = getNextIdxFocused(true);
                                    }
                                    break;
                                }
                            }
                            ivArrayBluetooth[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBluetoothAddImageRes, null));
                            ivArrayBluetoothNumber[i].setVisibility(View.VISIBLE);
                            ivArrayBluetoothNumber[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivArrayBluetoothNumberOff[i], null));

                            ivArrayBluetoothConnection[i].setVisibility(View.INVISIBLE);
                            tvArrayBluetoothName[i].setVisibility(View.INVISIBLE);
                        } else {
                            // A paired device gets the on icon, lit number and visible connection
                            // badge; otherwise the off icon and unlit number with the badge
                            // hidden.
                            if(senaNeoData.isBTIntercomPaired(i)) {
                                ivArrayBluetooth[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBluetoothOnImageRes, null));
                                ivArrayBluetoothNumber[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivArrayBluetoothNumberOn[i], null));
                                
                                ivArrayBluetoothConnection[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBluetoothConnectionImageRes, null));
                                ivArrayBluetoothConnection[i].setVisibility(View.VISIBLE);
                                
                                tvArrayBluetoothName[i].setTextColor(getContext().getResources().getColorStateList(tvBluetoothOnColorRes, null));
                            } else {
                                ivArrayBluetooth[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBluetoothOffImageRes, null));
                                ivArrayBluetoothNumber[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivArrayBluetoothNumberOff[i], null));
                                
                                ivArrayBluetoothConnection[i].setVisibility(View.INVISIBLE);
                                
                                tvArrayBluetoothName[i].setTextColor(getContext().getResources().getColorStateList(tvBluetoothOffColorRes, null));
                            }
                            
                            // Usable slots are enabled; an unusable slot loses focus forward like
                            // an empty one, takes the add icon and is disabled along with its
                            // number and name.
                            if (ivArrayBluetoothPossible[i]) {
                                ivArrayBluetooth[i].setEnabled(true);
                                ivArrayBluetoothNumber[i].setEnabled(true);
                                tvArrayBluetoothName[i].setEnabled(true);
                            } else {
                                switch (i) {
                                    case 0: {
                                        if (idxFocused == INDEX_FOCUS_1) {
                                            idxFocused = getNextIdxFocused(true);
                                        }
                                        break;
                                    }
                                    case 1: {
                                        if (idxFocused == INDEX_FOCUS_2) {
                                            idxFocused = getNextIdxFocused(true);
                                        }
                                        break;
                                    }
                                    case 2: {
                                        if (idxFocused == INDEX_FOCUS_3) {
                                            idxFocused = getNextIdxFocused(true);
                                        }
                                        break;
                                    }
                                }
                                ivArrayBluetooth[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBluetoothAddImageRes, null));
                                ivArrayBluetooth[i].setEnabled(false);
                                ivArrayBluetoothNumber[i].setEnabled(false);
                                tvArrayBluetoothName[i].setEnabled(false);
                            }
                            
                            // The name comes from the second list, and the number and name are
                            // made visible even for an unusable slot.
                            String mytext = senaNeoData.getBTParingDevices2Name(i);
                            tvArrayBluetoothName[i].setText(mytext);

                            ivArrayBluetoothNumber[i].setVisibility(View.VISIBLE);
                            tvArrayBluetoothName[i].setVisibility(View.VISIBLE);
                        }
                    }
                    
                } else {
                    // First list: same three-slot cap and per-slot drawing, reading
                    // isEmptyBTParingDevice and getBTParingDevicesName instead of the second-list
                    // calls.
                    int bluetoothIntercomCount = (senaNeoData.getBluetoothIntercomDevicesCount() > 3) ? 3 : senaNeoData.getBluetoothIntercomDevicesCount();
                    
                    for(int i=0;i<bluetoothIntercomCount;i++) {
                        flArrayEntry[i].setVisibility(View.VISIBLE);

                        if(senaNeoData.isEmptyBTParingDevice(i)) {
                            switch (i) {
                                case 0: {
                                    if (idxFocused == INDEX_FOCUS_1) {
                                        idxFocused = getNextIdxFocused(true);
                                    }
                                    break;
                                }
                                case 1: {
                                    if (idxFocused == INDEX_FOCUS_2) {
                                        idxFocused = getNextIdxFocused(true);
                                    }
                                    break;
                                }
                                case 2: {
                                    if (idxFocused == INDEX_FOCUS_3) {
                                        idxFocused = getNextIdxFocused(true);
                                    }
                                    break;
                                }
                            }
                            ivArrayBluetooth[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBluetoothAddImageRes, null));
                            ivArrayBluetoothNumber[i].setVisibility(View.VISIBLE);
                            ivArrayBluetoothNumber[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivArrayBluetoothNumberOff[i], null));

                            ivArrayBluetoothConnection[i].setVisibility(View.INVISIBLE);
                            tvArrayBluetoothName[i].setVisibility(View.INVISIBLE);
                        } else {
                            if(senaNeoData.isBTIntercomPaired(i)) {
                                ivArrayBluetooth[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBluetoothOnImageRes, null));
                                ivArrayBluetoothNumber[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivArrayBluetoothNumberOn[i], null));
                                
                                ivArrayBluetoothConnection[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBluetoothConnectionImageRes, null));
                                ivArrayBluetoothConnection[i].setVisibility(View.VISIBLE);
                                
                                tvArrayBluetoothName[i].setTextColor(getContext().getResources().getColorStateList(tvBluetoothOnColorRes, null));
                            } else {
                                ivArrayBluetooth[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBluetoothOffImageRes, null));
                                ivArrayBluetoothNumber[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivArrayBluetoothNumberOff[i], null));
                                
                                ivArrayBluetoothConnection[i].setVisibility(View.INVISIBLE);
                                
                                tvArrayBluetoothName[i].setTextColor(getContext().getResources().getColorStateList(tvBluetoothOffColorRes, null));
                            }
                            
                            if (ivArrayBluetoothPossible[i]) {
                                ivArrayBluetooth[i].setEnabled(true);
                                ivArrayBluetoothNumber[i].setEnabled(true);
                                tvArrayBluetoothName[i].setEnabled(true);
                            } else {
                                switch (i) {
                                    case 0: {
                                        if (idxFocused == INDEX_FOCUS_1) {
                                            idxFocused = getNextIdxFocused(true);
                                        }
                                        break;
                                    }
                                    case 1: {
                                        if (idxFocused == INDEX_FOCUS_2) {
                                            idxFocused = getNextIdxFocused(true);
                                        }
                                        break;
                                    }
                                    case 2: {
                                        if (idxFocused == INDEX_FOCUS_3) {
                                            idxFocused = getNextIdxFocused(true);
                                        }
                                        break;
                                    }
                                }
                                ivArrayBluetooth[i].setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), ivBluetoothAddImageRes, null));
                                ivArrayBluetooth[i].setEnabled(false);
                                ivArrayBluetoothNumber[i].setEnabled(false);
                                tvArrayBluetoothName[i].setEnabled(false);
                            }
                            
                            // Name read from the first list.
                            String mytext = senaNeoData.getBTParingDevicesName(i);
                            tvArrayBluetoothName[i].setText(mytext);

                            ivArrayBluetoothNumber[i].setVisibility(View.VISIBLE);
                            tvArrayBluetoothName[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
                
                llSome.setVisibility(View.VISIBLE);
            }
            
            // Selection is cleared on every target first, then set on the one matching idxFocused,
            // which by now includes any moves made above; the focused slot's name is bold and the
            // others normal.
            ivBack.setSelected(false);
            flBluetooth1.setSelected(false);
            flBluetooth2.setSelected(false);
            flBluetooth3.setSelected(false);
            switch(idxFocused) {
                case INDEX_FOCUS_1:
                    flBluetooth1.setSelected(true);
                    tvBluetooth1Name.setTypeface(null, Typeface.BOLD);
                    tvBluetooth2Name.setTypeface(null, Typeface.NORMAL);
                    tvBluetooth3Name.setTypeface(null, Typeface.NORMAL);
                    break;
                case INDEX_FOCUS_2:
                    flBluetooth2.setSelected(true);
                    tvBluetooth1Name.setTypeface(null, Typeface.NORMAL);
                    tvBluetooth2Name.setTypeface(null, Typeface.BOLD);
                    tvBluetooth3Name.setTypeface(null, Typeface.NORMAL);
                    break;
                case INDEX_FOCUS_3:
                    tvBluetooth1Name.setTypeface(null, Typeface.NORMAL);
                    tvBluetooth2Name.setTypeface(null, Typeface.NORMAL);
                    tvBluetooth3Name.setTypeface(null, Typeface.BOLD);
                    flBluetooth3.setSelected(true);
                    break;
                // BACK and any out-of-range value select the back button and leave all names
                // normal.
                case INDEX_FOCUS_BACK: default:
                    ivBack.setSelected(true);
                    tvBluetooth1Name.setTypeface(null, Typeface.NORMAL);
                    tvBluetooth2Name.setTypeface(null, Typeface.NORMAL);
                    tvBluetooth3Name.setTypeface(null, Typeface.NORMAL);
                    break;
            }
        } catch (Exception ex) {
        
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.fragment_myspin_bluetooth, viewGroup, false);
    
        // View references are looked up once per view creation, and updateFragment reuses them on
        // every refresh.
        llTitle = linearLayout.findViewById(R.id.myspin_ll_bluetooth_title);
        ivTitle = linearLayout.findViewById(R.id.myspin_iv_bluetooth_title);
        tvTitle = linearLayout.findViewById(R.id.myspin_tv_bluetooth_title);
    
        ivBack = linearLayout.findViewById(R.id.myspin_iv_bluetooth_back);
    
        llNone = linearLayout.findViewById(R.id.myspin_ll_bluetooth_none);
        tvNoneTitle = linearLayout.findViewById(R.id.myspin_tv_bluetooth_none_title);
        tvNoneContent = linearLayout.findViewById(R.id.myspin_tv_bluetooth_none_content);
    
        llSome = linearLayout.findViewById(R.id.myspin_ll_bluetooth_some);
        flBluetooth1 = linearLayout.findViewById(R.id.myspin_fl_bluetooth_1);
        ivBluetooth1 = linearLayout.findViewById(R.id.myspin_iv_bluetooth_1);
        ivBluetooth1Number = linearLayout.findViewById(R.id.myspin_iv_bluetooth_1_number);
        ivBluetooth1Connection = linearLayout.findViewById(R.id.myspin_iv_bluetooth_1_connection);
        tvBluetooth1Name = linearLayout.findViewById(R.id.myspin_tv_bluetooth_1_name);
        flBluetooth2 = linearLayout.findViewById(R.id.myspin_fl_bluetooth_2);
        ivBluetooth2 = linearLayout.findViewById(R.id.myspin_iv_bluetooth_2);
        ivBluetooth2Number = linearLayout.findViewById(R.id.myspin_iv_bluetooth_2_number);
        ivBluetooth2Connection = linearLayout.findViewById(R.id.myspin_iv_bluetooth_2_connection);
        tvBluetooth2Name = linearLayout.findViewById(R.id.myspin_tv_bluetooth_2_name);
        flBluetooth3 = linearLayout.findViewById(R.id.myspin_fl_bluetooth_3);
        ivBluetooth3 = linearLayout.findViewById(R.id.myspin_iv_bluetooth_3);
        ivBluetooth3Number = linearLayout.findViewById(R.id.myspin_iv_bluetooth_3_number);
        ivBluetooth3Connection = linearLayout.findViewById(R.id.myspin_iv_bluetooth_3_connection);
        tvBluetooth3Name = linearLayout.findViewById(R.id.myspin_tv_bluetooth_3_name);

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Refreshes before super.onResume, so the views already reflect current data as the
        // fragment resumes.
        updateFragment();
        super.onResume();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    
        // Clearing the references lets the destroyed view hierarchy be released while the static
        // shared instance lives on; an updateFragment call before the next onCreateView ends in
        // the empty catch.
        linearLayout = null;
    
        llTitle = null;
        ivTitle = null;
        tvTitle = null;
    
        ivBack = null;
    
        llNone = null;
        tvNoneTitle = null;
        tvNoneContent = null;
    
        llSome = null;
        flBluetooth1 = null;
        ivBluetooth1 = null;
        ivBluetooth1Number = null;
        ivBluetooth1Connection = null;
        tvBluetooth1Name = null;
        flBluetooth2 = null;
        ivBluetooth2 = null;
        ivBluetooth2Number = null;
        ivBluetooth2Connection = null;
        tvBluetooth2Name = null;
        flBluetooth3 = null;
        ivBluetooth3 = null;
        ivBluetooth3Number = null;
        ivBluetooth3Connection = null;
        tvBluetooth3Name = null;
    }
}
