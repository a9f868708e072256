/*
 * Lists the quick-guide entries for the Wi-Fi accessory section and opens the one the user taps.
 * Each of the five rows is shown only when its matching URL in SenaNeoData is non-empty, a check
 * made on every resume after the parent FragmentMainWifiAccessory is refreshed. Each row's click
 * calls the matching moveToViewer method on the parent. Both title icons set the parent to the
 * mode stored in the static modePrev and then ask it to replace its sub-fragment, so they act as
 * back buttons. One instance is kept statically and reused, and newInstance updates only its
 * parent.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentWAQuickguideProduct extends Fragment implements InterfaceForFragment {
    private static FragmentWAQuickguideProduct fragment;
    public static FragmentWAQuickguideProduct getFragment() { return fragment; }
    public static FragmentWAQuickguideProduct newInstance(FragmentMainWifiAccessory fragmentMainWifiAccessory) {
        if (fragment == null)
            fragment = new FragmentWAQuickguideProduct();
        fragment.parent = fragmentMainWifiAccessory;
        return fragment;
    }

    /**
     * This is the mode both title icons go back to. It starts at 4 and, being public and static,
     * can be changed from outside before the page is used.
     */
    public static int modePrev = 4;

    LinearLayout linearLayout;

    ImageView ivTitleLeft;

    ImageView ivTitleRight;

    LinearLayout llWds;
    LinearLayout llWsc;
    LinearLayout llWa;
    LinearLayout llWim;
    LinearLayout llWst;

    public FragmentMainWifiAccessory parent;

    /**
     * Runs on every onResume. A null URL or a row view not yet inflated throws into the empty
     * catch, and any rows after that point keep their old visibility.
     */
    public void updateFragment() {
        try {
            parent.updateFragment();

            SenaNeoData senaNeoData = SenaNeoData.getData();

            // Rows and URLs pair as follows: llWds with wdsUrl, llWa with waUrl, llWsc with wcUrl,
            // llWim with wimUrl and llWst with wstUrl.
            if (senaNeoData.wdsUrl.isEmpty())
                llWds.setVisibility(View.GONE);
            else
                llWds.setVisibility(View.VISIBLE);

            if (senaNeoData.waUrl.isEmpty())
                llWa.setVisibility(View.GONE);
            else
                llWa.setVisibility(View.VISIBLE);

            if (senaNeoData.wcUrl.isEmpty())
                llWsc.setVisibility(View.GONE);
            else
                llWsc.setVisibility(View.VISIBLE);

            if (senaNeoData.wimUrl.isEmpty())
                llWim.setVisibility(View.GONE);
            else
                llWim.setVisibility(View.VISIBLE);

            if (senaNeoData.wstUrl.isEmpty())
                llWst.setVisibility(View.GONE);
            else
                llWst.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_wa_quickguide_product, container, false);

        // top-left back button
        ivTitleLeft = linearLayout.findViewById(R.id.iv_wa_quickguide_title_left);
        // The mode is set first and the sub-fragment is replaced second. The right-hand icon
        // repeats the same two calls.
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.setWAMode(modePrev);
                parent.replaceSubFragment();
            }
        });

        // top-right back button
        ivTitleRight = linearLayout.findViewById(R.id.iv_wa_quickguide_title_right);
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.setWAMode(modePrev);
                parent.replaceSubFragment();
            }
        });

        // Each row's listener reads parent at click time, so it follows the latest newInstance
        // call.
        llWds = (LinearLayout)linearLayout.findViewById(R.id.ll_wa_quickguide_wds);
        llWds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToViewerWds();
            }
        });

        llWsc = (LinearLayout)linearLayout.findViewById(R.id.ll_wa_quickguide_wsc);
        llWsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToViewerWsc();
            }
        });

        llWa = (LinearLayout)linearLayout.findViewById(R.id.ll_wa_quickguide_wa);
        llWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToViewerWa();
            }
        });

        llWim = (LinearLayout)linearLayout.findViewById(R.id.ll_wa_quickguide_wim);
        llWim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToViewerWim();
            }
        });

        llWst = (LinearLayout)linearLayout.findViewById(R.id.ll_wa_quickguide_wst);
        llWst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToViewerWst();
            }
        });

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

        // Only the root reference is dropped; the row and icon fields keep their old views until
        // the next onCreateView.
        linearLayout = null;
    }
}
