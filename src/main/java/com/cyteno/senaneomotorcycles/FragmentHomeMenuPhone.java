/*
 * Shows the phone speed-dial home screen. `updateFragment` runs from `onResume` and reads the
 * shared `SenaNeoData` object. It returns early for some auto-connect status values; otherwise it
 * shows either the empty-state panel or a list bound to a speed-dial adapter. The edit link passes
 * control to `SenaNeoData.switchMode`, and the add link passes it to `showPopup`. One static
 * instance is handed out by `newInstance`, so its view fields are rebound each time a view is
 * created.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterSpeedDial;

public class FragmentHomeMenuPhone extends Fragment implements InterfaceForFragment {
    /**
     * Shared instance, created lazily by `newInstance` and never cleared in this class, so it
     * outlives each of its views.
     */
    private static FragmentHomeMenuPhone fragment;
    LinearLayout linearLayout;
    LinearLayout llContent, llNoContent;

    TextView tvTitle; // 제목
    TextView tvEdit;

    TextView tvNoContentAdd;

    ListView lvContent;
    SenaNeoListAdapterSpeedDial listAdapterSpeedDial;

    public FragmentHomeMenuPhone() {
    }

    /**
     * @return current instance
     */
    public static FragmentHomeMenuPhone getFragment() {
        // Returns null until `newInstance` has run at least once.
        return fragment;
    }

    public static FragmentHomeMenuPhone newInstance() {
        if(fragment == null)
            fragment = new FragmentHomeMenuPhone();
        return fragment;
    }

    public static boolean isNull() {
        return (fragment == null);
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        try {
            // Leaves the views untouched when the status is zero or either of its two low bits is
            // set. For example, 4 (binary 100) passes because 4 & 3 = 0, while 5 is rejected
            // because 5 & 3 = 1.
            if (data.bluetoothAutoConnectStatus == 0 || ((data.bluetoothAutoConnectStatus & 0x03) > 0)) {
                Log.e("zo", "FragmentHomeMenuPhone Exception : "+data.bluetoothStatus);
                return;
            }

            // Both panels are hidden first so that exactly one is made visible below, whatever the
            // previous state was.
            llContent.setVisibility(View.GONE);
            llNoContent.setVisibility(View.GONE);

            if(data.isSpeedDialAllEmpty()) {
                llNoContent.setVisibility(View.VISIBLE);
            } else {
                llContent.setVisibility(View.VISIBLE);

                // The adapter is built once per view lifetime; `onDestroyView` nulls it so a
                // recreated view gets a new one for the current activity.
                if (listAdapterSpeedDial == null)
                    listAdapterSpeedDial = new SenaNeoListAdapterSpeedDial(getActivity());

                // The adapter is set again on every refresh so that a ListView from a recreated
                // view is bound too.
                lvContent.setAdapter(listAdapterSpeedDial);
                listAdapterSpeedDial.notifyDataSetChanged();
            }

            // 액션 가능 여부에 따라 추가 버튼 활성화 처리
            if(!data.getActionEnabled()) {
                // Mirrors `getActionEnabled`; the click handler checks the same flag again.
                tvNoContentAdd.setEnabled(false);
            } else {
                tvNoContentAdd.setEnabled(true);
            }
        } catch (Exception exception) {
            // Any exception, including a NullPointerException when this runs before `onCreateView`
            // has set the view fields, is only logged, and the screen keeps its previous state.
            Log.e("zo", "FragmentHomeMenuPhone Exception : "+exception.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_phone, container, false); // hm : home menu

        llContent = linearLayout.findViewById(R.id.ll_hm_menu_phone_on_content);
        tvTitle = linearLayout.findViewById(R.id.tv_hm_menu_phone_on_content_title);

        tvEdit = linearLayout.findViewById(R.id.tv_hm_menu_phone_on_content_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                data.switchMode(SenaNeoData.MODE_PHONE_EDIT);
            }
        });

        lvContent = linearLayout.findViewById(R.id.lv_hm_menu_phone_on_content);
        // Clears any long-click listener so rows don't react to long presses on this screen.
        lvContent.setOnItemLongClickListener(null);

        llNoContent = linearLayout.findViewById(R.id.ll_hm_menu_phone_no_content);

        tvNoContentAdd = linearLayout.findViewById(R.id.tv_hm_menu_phone_no_content_add);
        tvNoContentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();

                // Checked again here because the enabled state set in `updateFragment` can be
                // stale if the flag changed after the last refresh.
                if(!data.getActionEnabled())
                    return;

                data.showPopup(9, "-1");
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // The views are refreshed before `super.onResume`, so each return to the foreground shows
        // current data.
        updateFragment();

        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The static fragment survives its views, so dropping the adapter makes the next
        // `updateFragment` build one for the new ListView.
        listAdapterSpeedDial = null;
        super.onDestroyView();
    }
}
