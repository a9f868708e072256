/*
 * Shows up to three Bluetooth intercom pairing slots on a remote-control home screen and keeps one
 * lazily created instance in a static field. onCreateView binds three parallel sets of slot views
 * and gives each slot a click listener. A listener forwards the slot index to
 * FragmentHomeMenuBluetoothIntercom, or shows popup 27 when that slot is empty. onResume and
 * updateFragment both run setEnabledRemoteControlBluetoothIntercomPairingList. It first sets each
 * slot from the pairing data and then applies three extra rules in order, and each rule can only
 * disable slots.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentHomeRemoteBluetoothIntercom extends Fragment implements InterfaceForFragment {

    /**
     * Public and static, so other code can reach it directly. Once newInstance has created it,
     * that same instance is returned every time.
     */
    public static FragmentHomeRemoteBluetoothIntercom fragment;
    public LinearLayout linearLayout;
    public TextView tvRemoteList1Num, tvRemoteList2Num, tvRemoteList3Num;
    public LinearLayout llRemoteList1, llRemoteList2, llRemoteList3;
    public LinearLayout llRemoteList1Name, llRemoteList2Name, llRemoteList3Name;
    public TextView tvRemoteList1Name, tvRemoteList2Name, tvRemoteList3Name;
    public LinearLayout llRemoteList1Empty, llRemoteList2Empty, llRemoteList3Empty;
    public RelativeLayout rlRemoteList1Empty, rlRemoteList2Empty, rlRemoteList3Empty;

    public static FragmentHomeRemoteBluetoothIntercom getFragment() {
        return fragment;
    }

    public static FragmentHomeRemoteBluetoothIntercom newInstance() {
        if (fragment == null)
            fragment = new FragmentHomeRemoteBluetoothIntercom();
        return fragment;
    }

    /**
     * Packs the three sets of per-slot fields into arrays indexed 0 to 2 so one loop body can
     * handle any slot. This needs onCreateView to have bound the fields and needs the fragment to
     * be attached, because getContext() supplies every drawable and colour.
     */
    public void setEnabledRemoteControlBluetoothIntercomPairingList() {
        SenaNeoData neoData = SenaNeoData.getData();
        int typeProtocol = neoData.getTypeURLSizeProtocolForIndexSenaProduct().type;
        int i = 0;

        LinearLayout[] llRemoteList = new LinearLayout[3];
        llRemoteList[0] = llRemoteList1;
        llRemoteList[1] = llRemoteList2;
        llRemoteList[2] = llRemoteList3;

        // All slots are hidden first, so a slot past the current count stays hidden even if a
        // previous call showed it. With a count of 2, only slots 0 and 1 become visible again.
        llRemoteList1.setVisibility(View.INVISIBLE);
        llRemoteList2.setVisibility(View.INVISIBLE);
        llRemoteList3.setVisibility(View.INVISIBLE);

        TextView[] tvRemoteListNum = new TextView[3];
        tvRemoteListNum[0] = tvRemoteList1Num;
        tvRemoteListNum[1] = tvRemoteList2Num;
        tvRemoteListNum[2] = tvRemoteList3Num;

        TextView[] tvRemoteListName = new TextView[3];
        tvRemoteListName[0] = tvRemoteList1Name;
        tvRemoteListName[1] = tvRemoteList2Name;
        tvRemoteListName[2] = tvRemoteList3Name;

        LinearLayout[] llRemoteListName = new LinearLayout[3];
        llRemoteListName[0] = llRemoteList1Name;
        llRemoteListName[1] = llRemoteList2Name;
        llRemoteListName[2] = llRemoteList3Name;

        LinearLayout[] llRemoteListEmpty = new LinearLayout[3];
        llRemoteListEmpty[0] = llRemoteList1Empty;
        llRemoteListEmpty[1] = llRemoteList2Empty;
        llRemoteListEmpty[2] = llRemoteList3Empty;

        RelativeLayout[] rlRemoteListEmpty = new RelativeLayout[3];
        rlRemoteListEmpty[0] = rlRemoteList1Empty;
        rlRemoteListEmpty[1] = rlRemoteList2Empty;
        rlRemoteListEmpty[2] = rlRemoteList3Empty;

        // The second pairing list fills the slots only when this product type is 1, that list has
        // a count above zero, and isEmptyBTParingDevices2 is false. In every other case the first
        // list (getBTParingDevicesName, isEmptyBTParingDevice) is used.
        if (neoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1) {

            //2대 되는 장비
            if (neoData.getBluetoothIntercomDevices2Count() > 0 && !neoData.isEmptyBTParingDevices2()) {
                // Limits the count to the three available slots. A count of 5 shows three slots, a
                // count of 2 shows two.
                if (neoData.getBluetoothIntercomDevices2Count() <= 3) {
                    i = neoData.getBluetoothIntercomDevices2Count();
                } else {
                    i = 3;
                }

                for (int j = 0; j < i; j++) {
                    llRemoteList[j].setVisibility(View.VISIBLE);
                    // For a filled slot, selection comes from isBTIntercomPaired(j) under the SMAI
                    // protocol. Otherwise the slot is selected when either of the two connected
                    // entries in atData has indexPairingList equal to j.
                    if (neoData.isEmptyBTParingDevice2(j) == false) {
                        llRemoteList[j].setBackground(getContext().getResources().getDrawable(R.drawable.selector_bluetooth_intercom_content_all_rounded, null));
                        llRemoteList[j].setEnabled(true);
                        if (neoData.isSMAIProtocolWithRemoteControl()) {
                            llRemoteList[j].setSelected(neoData.isBTIntercomPaired(j));
                        } else {
                            llRemoteList[j].setSelected(neoData.atData.bluetoothIntercomConnected[0].indexPairingList == j ||
                                    neoData.atData.bluetoothIntercomConnected[1].indexPairingList == j);
                        }
                        // Reads back the selection that was just set, so the number colour always
                        // matches the selected state.
                        if (llRemoteList[j].isSelected()) {
                            tvRemoteListNum[j].setTextColor(getContext().getResources().getColor(R.color.text_rmt_bt_sel_num, null));
                        } else {
                            tvRemoteListNum[j].setTextColor(getContext().getResources().getColor(R.color.text_point, null));
                        }
                        llRemoteListName[j].setVisibility(View.VISIBLE);
                        tvRemoteListName[j].setText(neoData.getBTParingDevices2Name(j));
                        llRemoteListEmpty[j].setVisibility(View.GONE);
                        rlRemoteListEmpty[j].setVisibility(View.GONE);
                    } else {
                        llRemoteList[j].setBackground(getContext().getResources().getDrawable(R.drawable.selector_bluetooth_intercom_empty_content_all_rounded, null));
                        // An empty slot can be tapped only while no intercom is paired. Its click
                        // listener then shows popup 27.
                        llRemoteList[j].setEnabled(neoData.isBTIntercomPaired() != true);
                        llRemoteList[j].setSelected(false);
                        tvRemoteListNum[j].setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                        llRemoteListName[j].setVisibility(View.GONE);
                        tvRemoteListName[j].setText("");
                        llRemoteListEmpty[j].setVisibility(View.VISIBLE);
                        rlRemoteListEmpty[j].setVisibility(View.VISIBLE);
                    }

                }

            } else {//빈 장비
                // This fallback uses the first list's count and entries. It applies the same
                // per-slot rules as the second-list branch above.
                if (neoData.getBluetoothIntercomDevicesCount() <= 3) {
                    i = neoData.getBluetoothIntercomDevicesCount();
                } else {
                    i = 3;
                }
                for (int j = 0; j < i; j++) {
                    llRemoteList[j].setVisibility(View.VISIBLE);
                    if (neoData.isEmptyBTParingDevice(j) == false) {
                        llRemoteList[j].setBackground(getContext().getResources().getDrawable(R.drawable.selector_bluetooth_intercom_content_all_rounded, null));
                        llRemoteList[j].setEnabled(true);
                        if (neoData.isSMAIProtocolWithRemoteControl()) {
                            llRemoteList[j].setSelected(neoData.isBTIntercomPaired(j));
                        } else {
                            llRemoteList[j].setSelected(neoData.atData.bluetoothIntercomConnected[0].indexPairingList == j ||
                                    neoData.atData.bluetoothIntercomConnected[1].indexPairingList == j);
                        }
                        if (llRemoteList[j].isSelected()) {
                            tvRemoteListNum[j].setTextColor(getContext().getResources().getColor(R.color.text_rmt_bt_sel_num, null));
                        } else {
                            tvRemoteListNum[j].setTextColor(getContext().getResources().getColor(R.color.text_point, null));
                        }
                        llRemoteListName[j].setVisibility(View.VISIBLE);
                        tvRemoteListName[j].setText(neoData.getBTParingDevicesName(j));
                        llRemoteListEmpty[j].setVisibility(View.GONE);
                        rlRemoteListEmpty[j].setVisibility(View.GONE);
                    } else {
                        llRemoteList[j].setBackground(getContext().getResources().getDrawable(R.drawable.selector_bluetooth_intercom_empty_content_all_rounded, null));
                        llRemoteList[j].setEnabled(neoData.isBTIntercomPaired() != true);
                        llRemoteList[j].setSelected(false);
                        tvRemoteListNum[j].setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                        llRemoteListName[j].setVisibility(View.GONE);
                        tvRemoteListName[j].setText("");
                        llRemoteListEmpty[j].setVisibility(View.VISIBLE);
                        rlRemoteListEmpty[j].setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // For products without the second-list type, the slots always come from the first
            // pairing list, using the same filled and empty rules.
            if (neoData.getBluetoothIntercomDevicesCount() <= 3) {
                i = neoData.getBluetoothIntercomDevicesCount();
            } else {
                i = 3;
            }
            for (int j = 0; j < i; j++) {
                llRemoteList[j].setVisibility(View.VISIBLE);
                if (neoData.isEmptyBTParingDevice(j) == false) {//empty가 아닌경우
                    llRemoteList[j].setBackground(getContext().getResources().getDrawable(R.drawable.selector_bluetooth_intercom_content_all_rounded, null));
                    llRemoteList[j].setEnabled(true);
                    if (neoData.isSMAIProtocolWithRemoteControl()) {
                        llRemoteList[j].setSelected(neoData.isBTIntercomPaired(j));
                    } else {
                        llRemoteList[j].setSelected(neoData.atData.bluetoothIntercomConnected[0].indexPairingList == j ||
                                neoData.atData.bluetoothIntercomConnected[1].indexPairingList == j);
                    }
                    if (llRemoteList[j].isSelected()) {//선택된 리스트
                        tvRemoteListNum[j].setTextColor(getContext().getResources().getColor(R.color.text_rmt_bt_sel_num, null));
                    } else {//안선택된 리스트
                        tvRemoteListNum[j].setTextColor(getContext().getResources().getColor(R.color.text_point, null));
                    }
                    llRemoteListName[j].setVisibility(View.VISIBLE);
                    tvRemoteListName[j].setText(neoData.getBTParingDevicesName(j));
                    llRemoteListEmpty[j].setVisibility(View.GONE);
                    rlRemoteListEmpty[j].setVisibility(View.GONE);
                } else {
                    llRemoteList[j].setBackground(getContext().getResources().getDrawable(R.drawable.selector_bluetooth_intercom_empty_content_all_rounded, null));
                    llRemoteList[j].setEnabled(neoData.isBTIntercomPaired() != true);
                    llRemoteList[j].setSelected(false);
                    tvRemoteListNum[j].setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                    llRemoteListName[j].setVisibility(View.GONE);
                    tvRemoteListName[j].setText("");
                    llRemoteListEmpty[j].setVisibility(View.VISIBLE);
                    rlRemoteListEmpty[j].setVisibility(View.VISIBLE);
                }
            }
        }
        // When every listed condition holds, each slot that is filled in the first pairing list is
        // disabled and its number greyed. Its selection is left as it is. The first list is
        // checked here even if the slots were filled from the second list.
        if (typeProtocol == 1) { // music play
            if (neoData.isThisSFs() && neoData.atData.isAudioMultitaskingOn() == false && neoData.getMusicPlayStatus() &&
                    neoData.atData.isAudioMultitaskingSettingOn() == false &&
                    neoData.atData.getAudioSourcePriority() == 1) {

                if (neoData.isEmptyBTParingDevice(0) == false) {
                    llRemoteList1.setEnabled(false);
                    tvRemoteList1Num.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                }
                if (neoData.isEmptyBTParingDevice(1) == false) {
                    llRemoteList2.setEnabled(false);
                    tvRemoteList2Num.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                }
                if (neoData.isEmptyBTParingDevice(2) == false) {
                    llRemoteList3.setEnabled(false);
                    tvRemoteList3Num.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                }
            }
        }

        //블루투스 인터콤 장치 유동적인 제품이 블루투스 인터콤 연결 중
        if (neoData.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type == 2 && neoData.isBTIntercomPaired() == true) {
            // Enabled now follows selected. Only slots that are currently connected stay tappable,
            // and that includes empty slots enabled above. If only slot 1 is selected, only
            // llRemoteList2 remains enabled.
            llRemoteList1.setEnabled(llRemoteList1.isSelected());
            llRemoteList2.setEnabled(llRemoteList2.isSelected());
            llRemoteList3.setEnabled(llRemoteList3.isSelected());
        }

        // Runs last, so a global actions-off state overrides every earlier rule and leaves all
        // three slots disabled.
        if (neoData.getActionEnabled() == false) {
            llRemoteList1.setEnabled(false);
            llRemoteList2.setEnabled(false);
            llRemoteList3.setEnabled(false);
        }
    }

    @Override
    public void updateFragment() {
        setEnabledRemoteControlBluetoothIntercomPairingList();
    }

    /**
     * The three listeners share one pattern. The second-list condition checks a count above the
     * slot index, which makes sure that slot exists in the second list before its emptiness is
     * read.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_remote_bluetooth_intercom, container, false);

        llRemoteList1 = linearLayout.findViewById(R.id.ll_home_remote_bluetooth_intercom_list_1);
        llRemoteList2 = linearLayout.findViewById(R.id.ll_home_remote_bluetooth_intercom_list_2);
        llRemoteList3 = linearLayout.findViewById(R.id.ll_home_remote_bluetooth_intercom_list_3);

        tvRemoteList1Num = linearLayout.findViewById(R.id.tv_home_remote_bluetooth_intercom_list_num_1);
        tvRemoteList2Num = linearLayout.findViewById(R.id.tv_home_remote_bluetooth_intercom_list_num_2);
        tvRemoteList3Num = linearLayout.findViewById(R.id.tv_home_remote_bluetooth_intercom_list_num_3);

        llRemoteList1Name = linearLayout.findViewById(R.id.ll_home_remote_bluetooth_intercom_list_name_1);
        llRemoteList2Name = linearLayout.findViewById(R.id.ll_home_remote_bluetooth_intercom_list_name_2);
        llRemoteList3Name = linearLayout.findViewById(R.id.ll_home_remote_bluetooth_intercom_list_name_3);

        tvRemoteList1Name = linearLayout.findViewById(R.id.tv_home_remote_bluetooth_intercom_list_name_1);
        tvRemoteList2Name = linearLayout.findViewById(R.id.tv_home_remote_bluetooth_intercom_list_name_2);
        tvRemoteList3Name = linearLayout.findViewById(R.id.tv_home_remote_bluetooth_intercom_list_name_3);

        llRemoteList1Empty = linearLayout.findViewById(R.id.ll_home_remote_bluetooth_intercom_list_empty_1);
        llRemoteList2Empty = linearLayout.findViewById(R.id.ll_home_remote_bluetooth_intercom_list_empty_2);
        llRemoteList3Empty = linearLayout.findViewById(R.id.ll_home_remote_bluetooth_intercom_list_empty_3);

        rlRemoteList1Empty = linearLayout.findViewById(R.id.rl_home_remote_bluetooth_intercom_list_empty_1);
        rlRemoteList2Empty = linearLayout.findViewById(R.id.rl_home_remote_bluetooth_intercom_list_empty_2);
        rlRemoteList3Empty = linearLayout.findViewById(R.id.rl_home_remote_bluetooth_intercom_list_empty_3);


        llRemoteList1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                // This check repeats the disable done in the refresh method, so a click that
                // arrives before the next refresh still does nothing while actions are off.
                if (senaNeoData.getActionEnabled() == false)
                    return;

                // Slot 0 goes through clickBluetoothIntercom2 only when the product type is 1, the
                // second list has at least one entry, and entry 0 there is filled. Otherwise the
                // first list decides between clickBluetoothIntercom(0) and popup 27.
                if (senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1 && senaNeoData.getBluetoothIntercomDevices2Count() > 0 && !senaNeoData.isEmptyBTParingDevice2(0)) {
                    FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom2(0);
                } else {
                    if (senaNeoData.isEmptyBTParingDevice(0) == false) {
                        FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom(0);
                    } else {
                        int typeProtocol = senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type;
                        senaNeoData.showPopup(27, null);
                    }
                }
            }
        });


        llRemoteList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (senaNeoData.getActionEnabled() == false)
                    return;

                // Slot 1 needs a second-list count of at least 2 before entry 1 of that list is
                // checked.
                if (senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1 && senaNeoData.getBluetoothIntercomDevices2Count() > 1 && !senaNeoData.isEmptyBTParingDevice2(1)) {
                    FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom2(1);
                } else {
                    if (senaNeoData.isEmptyBTParingDevice(1) == false) {
                        FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom(1);
                    } else {
                        int typeProtocol = senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type;
                        senaNeoData.showPopup(27, null);
                    }
                }
            }
        });

        llRemoteList3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if (senaNeoData.getActionEnabled() == false)
                    return;

                // Slot 2 needs a second-list count of at least 3 before entry 2 of that list is
                // checked.
                if (senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1 && senaNeoData.getBluetoothIntercomDevices2Count() > 2 && !senaNeoData.isEmptyBTParingDevice2(2)) {
                    FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom2(2);
                } else {
                    if (senaNeoData.isEmptyBTParingDevice(2) == false) {
                        FragmentHomeMenuBluetoothIntercom.clickBluetoothIntercom(2);
                    } else {
                        int typeProtocol = senaNeoData.getTypeURLSizeProtocolForIndexSenaProduct().type;
                        senaNeoData.showPopup(27, null);
                    }
                }
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // The slots are rebuilt from the current shared data each time the fragment resumes,
        // before super.onResume is called.
        updateFragment();
        super.onResume();
    }
}
