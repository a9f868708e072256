package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.ui.InterfaceForFragment;

/**
 * FragmentMainSipHelp.java
 * - Activity에서 호출하여 출력되는 Fragment 로 SIP 도움말 화면을 보여준다.
 */
public class FragmentMainSipHelp extends Fragment implements InterfaceForFragment {

    /**
     * Public and static, and the shared instance reused by newInstance. Unlike the other SIP
     * pages, this class has no isNull check.
     */
    public static FragmentMainSipHelp fragment;

    public LinearLayout linearLayout;
    public ImageView ivTitleLeft; // 뒤로가기 버튼

    public FragmentMainSipHelp() {
    }

    // 선언된 FragmentMainSipHelp 를 반환
    public static FragmentMainSipHelp getFragment() {
        return fragment;
    }

    // activity 에서 FragmentMainSipHelp 를 사용할 수 있도록 선언
    public static FragmentMainSipHelp newInstance() {
        if (fragment == null)
            fragment = new FragmentMainSipHelp();
        return fragment;
    }

    /**
     * The page shows a static layout. The only handler is the back button, and no data is read.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get linear layout.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_sip_help, container, false);
        // Get components from linear layout.
        // Left title image view.
        ivTitleLeft = linearLayout.findViewById(R.id.iv_sip_help_title_left);
        // 뒤로가기 버튼
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Return linear layout.
        return linearLayout;
    }

    /**
     * Nothing to refresh here. It is kept because InterfaceForFragment declares it and onResume
     * calls it.
     */
    @Override
    public void updateFragment() {
    }


    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
