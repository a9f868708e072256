package com.cyteno.senaneomotorcycles;

import android.app.Activity;
import android.content.Context;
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
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;

/**
 * FragmentMainSipAddCompleted.java
 * - Activity에서 호출하여 출력되는 Fragment 로 SPM 추가 완료 페이지를 구성하며, 사용자에게 Scan 한 장치 정보를 보여주고
 *   잠시 후 SPM 관련 화면으로 돌아간다.
 */
public class FragmentMainSipAddCompleted extends Fragment implements InterfaceForFragment {

    /**
     * One shared instance, reused by newInstance for as long as this field is set.
     */
    private static FragmentMainSipAddCompleted fragment;

    Activity activity;
    LinearLayout linearLayout;
    TextView tvDeviceName;
    ImageView ivDevice;
    Handler handler;

    public FragmentMainSipAddCompleted() {
    }

    // 선언된 FragmentMainSipAddCompleted 를 반환
    public static FragmentMainSipAddCompleted getFragment() { return fragment; }

    // activity 에서 FragmentMainSipAddCompleted 를 사용할 수 있도록 선언
    public static FragmentMainSipAddCompleted newInstance() {
        if (fragment == null)
            fragment = new FragmentMainSipAddCompleted();
        return fragment;
    }


    public static boolean isNull() {
        if (fragment == null)
            return true;
        else
            return false;
    }

    // Fragment 생성되면서 출력되는 layout 각 부분을 update 하는 함수
    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        // Scan 한 장치 정보를 화면에 보여준다.
        if(data.spmDeviceScanned != null){
            ivDevice.setImageDrawable(SenaNeoDataUtility.getSenaProductDrawableWithName(data.getContext(), data.spmDeviceScanned));
            tvDeviceName.setText(data.getBluetoothDeviceName(data.spmDeviceScanned));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept from onAttach, and only when the context is an Activity. The delayed task below
        // uses this field instead of getActivity().
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get linear layout.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_sip_add_complete, container, false);
        // Get components from linear layout.
        ivDevice = linearLayout.findViewById(R.id.iv_main_sip_add_complete_device);
        tvDeviceName = linearLayout.findViewById(R.id.tv_main_sip_add_complete_device_name);

        // Every onCreateView posts one task that leaves this page after 1000 ms. onDestroyView
        // removes it.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // subMode 3 is left as is, and any other value becomes 2 before switchMode(SenaNeoData.MODE_MAIN_SIP).
                if (FragmentMainSip.subMode != 3) { // subMode 가 3 이 아닌 경우 Scan 페이지로 돌아가도록 설정
                    FragmentMainSip.subMode = 2;
                }
                ((InterfaceForActivity) activity).switchMode(SenaNeoData.MODE_MAIN_SIP); // SPM 관련 화면으로 이동
            }
        }, 1000);
        // Return linear layout.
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
        handler.removeCallbacksAndMessages(null);
        linearLayout = null;
    }
}
