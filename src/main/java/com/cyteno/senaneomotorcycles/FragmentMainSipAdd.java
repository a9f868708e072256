package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;

/**
 * FragmentMainSipAdd.java
 * - Activity에서 호출하여 출력되는 Fragment 로 SPM 을 추가할 수 있도록 Scan 한 기기명과 MAC Address 를 보여주고,
 *   저장 시 해당 기기를 SPM Pairing 리스트에 추가한다.
 */
public class FragmentMainSipAdd extends Fragment implements InterfaceForFragment {

    /**
     * One instance is shared for the whole process. newInstance only creates it while this field
     * is null, and nothing shown here clears it.
     */
    private static FragmentMainSipAdd fragment;

    LinearLayout linearLayout;
    TextView tvTitle, tvHelpContent, tvDeviceName, tvDeviceBDAddress, tvCancel, tvSave;
    ImageView ivDevice;

    public FragmentMainSipAdd() {
    }

    // 선언된 FragmentMainSipAdd 를 반환
    public static FragmentMainSipAdd getFragment() { return fragment; }

    // activity 에서 FragmentMainSipAdd 를 사용할 수 있도록 선언
    public static FragmentMainSipAdd newInstance() {
        // Repeated calls return the same object, so field values left from an earlier use stay
        // until onCreateView or updateFragment overwrites them.
        if (fragment == null)
            fragment = new FragmentMainSipAdd();
        return fragment;
    }


    /**
     * Once newInstance has run, this stays false, because no code shown sets the field back to
     * null.
     */
    public static boolean isNull() {
        if (fragment == null)
            return true;
        else
            return false;
    }

    // Fragment 생성되면서 출력되는 layout 각 부분을 update 하는 함수
    @Override
    public void updateFragment() {
        // Runs from onResume after onCreateView, so the view fields are already set here.
        SenaNeoData data = SenaNeoData.getData();

        // 현재 BT intercom 기기와 pairing 중인 경우 SIP 메인 화면으로 돌아간다.
        if (data.isBTIntercomPaired()) {
            FragmentMainSip.subMode = 1; // SIP 화면 중 메인 화면 지정
            ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SIP); // SPM 관련 화면 중 SIP 메인 화면으로 이동
            // Leaving here skips the device display and the save-button state below.
            return;
        }

        // With no scanned device, the image, name and address keep whatever they showed before,
        // since nothing here clears them.
        if(data.spmDeviceScanned != null)
        {
            // Scan 한 장치 정보를 화면에 보여준다.
            ivDevice.setImageDrawable(SenaNeoDataUtility.getSenaProductDrawableWithName(data.getContext(), data.spmDeviceScanned));
            tvDeviceName.setText(data.getBluetoothDeviceName(data.spmDeviceScanned));
            tvDeviceBDAddress.setText(data.spmDeviceScanned.getLast4DigitsFromBDAddress());
        }

        // 해당 action 이 수행될 수 없는 경우 저장 버튼을 비활성화
        if(!data.getActionEnabled()) {
            tvSave.setEnabled(false);
        }
        else
            tvSave.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get linear layout.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_sip_add, container, false);
        // Get components from linear layout.
        tvTitle = linearLayout.findViewById(R.id.tv_main_sip_add_title);
        ivDevice = linearLayout.findViewById(R.id.iv_main_sip_add_device);
        tvDeviceName = linearLayout.findViewById(R.id.tv_main_sip_add_device_name);
        tvDeviceBDAddress = linearLayout.findViewById(R.id.tv_main_sip_add_device_address);
        tvHelpContent = linearLayout.findViewById(R.id.tv_main_sip_add_help_content);
        tvCancel = linearLayout.findViewById(R.id.tv_main_sip_add_cancel);
        // 취소 시 Scan 화면의 일시정지를 해제하고 SPM Pairing Scan 화면 중 Scan 페이지 화면으로 돌아감
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause flag is cleared before switching, so the scan page starts up unpaused.
                SenaNeoData.getData().spmAddScanBarcodeViewPause = false;
                FragmentMainSip.subMode = 2; // SPM Pairing Scan 화면 중 Scan 페이지 선택
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SIP); // SPM 관련 화면 중 Scan 페이지 출력
            }
        });
        tvSave = linearLayout.findViewById(R.id.tv_main_sip_add_save);
        // Scan 된 기기 정보를 SPM Pairing 리스트에 추가하고 저장
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                // Cast to MainActivity because startBluetoothLeScanner is called on it below.
                MainActivity activity = (MainActivity) getActivity();

                // 해당 action 이 수행될 수 없는 경우 아무것도 수행되지 않도록 처리
                if(!data.getActionEnabled())
                    return;

                // 해당 기기를 SPM Pairing 리스트에 등록
                data.spmRecords.get(data.spmRecordIndex).addPairingList(data.spmDeviceScanned);

                // Net effect of the checks below: showProgress ends true only when
                // spmDeviceScanned.ble and data.ble are both set and the status was not 16.
                // savedOnly is not read after this block.
                boolean showProgress = false;
                boolean savedOnly;

                // 자동 연결 상태에 따라 동기화 또는 저장만 수행
                if (data.bluetoothAutoConnectStatus == 16) {
                    data.syncSPMRecordsAndPairingList(true);
                    savedOnly = false;
                }
                else {
                    data.saveSPMRecords();
                    savedOnly = true;
                }

                // 기기와 앱 모두 BLE 를 지원하고 저장만 수행된 경우에만 진행 상태를 표시
                if (data.spmDeviceScanned.ble || data.ble) {
                    if (!data.ble)
                        savedOnly = false;
                    if (data.spmDeviceScanned.ble)
                        showProgress = savedOnly;
                }

                // Only when both have BLE is the LE scanner started. The page changes after a
                // delay: 2000 ms with progress, otherwise 4000 ms. For example, status 16 with
                // both BLE set gives no progress and a 4000 ms wait.
                if (data.spmDeviceScanned.ble && data.ble) {
                    // The 1001 here is paired with the 1003 in the delayed task, and both run only
                    // when showProgress is true.
                    if (showProgress)
                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                    activity.startBluetoothLeScanner();
                    if (showProgress) {
                        // A Handler created with no arguments posts to this click thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                // subMode 3 is kept and every other value becomes 1. The same rule
                                // is used in all three paths before switchMode(SenaNeoData.MODE_SIP_ADD_COMPLETED).
                                if (FragmentMainSip.subMode == 3) {
                                    FragmentMainSip.subMode = 3;
                                } else {
                                    FragmentMainSip.subMode = 1;
                                }
                                if (getActivity() != null)
                                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_SIP_ADD_COMPLETED);
                            }
                        }, 2000L);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (FragmentMainSip.subMode == 3) {
                                    FragmentMainSip.subMode = 3;
                                } else {
                                    FragmentMainSip.subMode = 1;
                                }
                                if (getActivity() != null)
                                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_SIP_ADD_COMPLETED);
                            }
                        }, 4000L);
                    }
                } else {
                    if (FragmentMainSip.subMode == 3) {
                        FragmentMainSip.subMode = 3;
                    } else {
                        FragmentMainSip.subMode = 1;
                    }

                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_SIP_ADD_COMPLETED); // SPM 관련 화면 중 SPM Pairing 완료 페이지 출력
                }
            }
        });
        // Return linear layout.
        return linearLayout;
    }

    @Override
    public void onResume() {
        // The views are refreshed before super.onResume.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is dropped. The other view fields keep the old views until the next
        // onCreateView replaces them.
        linearLayout = null;
    }
}
