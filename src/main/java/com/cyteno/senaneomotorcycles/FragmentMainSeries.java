/*
 * Shows a grid of product series for one guide type, set by the static subMode and by the current
 * SenaNeoData mode. updateFragment either jumps ahead when only one series is visible, or builds
 * the adapter once per view and refreshes the grid. A global layout listener copies the grid's
 * measured height into the adapter and reruns updateFragment whenever that height changes. The
 * static modePrevious and subMode fields are also read by FragmentMainSeriesProduct.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSerieses;

public class FragmentMainSeries extends Fragment implements InterfaceForFragment {

    /**
     * Starts at 58 and is never written in this class. FragmentMainSeriesProduct reads it for its
     * right title button and copies it in its single-series branch.
     */
    public static int modePrevious = 58;
    public static int subMode = -1;   // -1 : default, 1 : quick, 2 : user guide, 3 : video guide

    private static FragmentMainSeries fragment;
    public static FragmentMainSeries getFragment() { return fragment; }
    public static FragmentMainSeries newInstance() {
        if(fragment == null) {
            fragment = new FragmentMainSeries();
        }
        return fragment;
    }
    /**
     * True until newInstance first creates the singleton. Nothing in this class clears the field,
     * so after that it stays false.
     */
    public static boolean isNull() {
        if(fragment == null) {
            return true;
        }
        return false;
    }
    LinearLayout linearLayout;
    ImageView ivTitleLeft;
    TextView tvTitle;
    ImageView ivTitleRight;
    GridView gvSeries;
    SenaNeoArrayAdapterSerieses arrayAdapterSerieses;

    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        try {
            ivTitleRight.setVisibility(View.INVISIBLE);
            MainActivity activity = (MainActivity) getActivity();
            // With exactly one visible series for subMode, the series index is stored in
            // SenaNeoData before the handler is asked for mode "45", so the next screen can read
            // it. The grid is left unfilled and the method returns.
            if(senaNeoData.getCountVisibleSerieses(subMode) == 1) {
                // if visible series is only one, go to product select directly
                senaNeoData.indexSenaSeries = senaNeoData.getIndexSeriesFromIndexVisibleSeries(0, subMode);
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "45");
                return;
            }
            // Built once per view with guide type 1, 2 or 3 for QG, UG or VG mode. In any other
            // mode the adapter stays null and the title is left unchanged.
            if (arrayAdapterSerieses == null) {
                if (senaNeoData.getMode() == SenaNeoData.MODE_MAIN_SERIES_QG) {
                    tvTitle.setText(getContext().getResources().getString(R.string.quick_start_guide));
                    arrayAdapterSerieses = new SenaNeoArrayAdapterSerieses(activity, R.layout.grid_series, 1);
                } else if (senaNeoData.getMode() == SenaNeoData.MODE_MAIN_SERIES_UG) {
                    tvTitle.setText(getContext().getResources().getString(R.string.user_guide));
                    arrayAdapterSerieses = new SenaNeoArrayAdapterSerieses(activity, R.layout.grid_series, 2);
                } else if (senaNeoData.getMode() == SenaNeoData.MODE_MAIN_SERIES_VG) {
                    tvTitle.setText(getContext().getResources().getString(R.string.video_guide));
                    arrayAdapterSerieses = new SenaNeoArrayAdapterSerieses(activity, R.layout.grid_series, 3);
                }
            }
            // Reattached and notified on every call, so changed visible-series data or a new
            // totalHeight shows up in the grid.
            gvSeries.setAdapter(arrayAdapterSerieses);
            ((SenaNeoArrayAdapterSerieses) gvSeries.getAdapter()).notifyDataSetChanged();
        } catch(Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("zo", "FragmentMainViewer onCreateView");
        SenaNeoData.getData();

        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_series, container, false);
        
        tvTitle = (TextView) linearLayout.findViewById(R.id.tv_main_series_title);

        ivTitleLeft = (ImageView) linearLayout.findViewById(R.id.iv_main_series_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ivTitleRight = (ImageView) linearLayout.findViewById(R.id.iv_main_series_title_right);
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        gvSeries = (GridView) linearLayout.findViewById(R.id.gv_main_series);

        // Fires after each layout pass. Comparing the height first means updateFragment runs only
        // on a change, not on every pass it causes itself. Before an adapter is set, the access
        // throws and is ignored.
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    int totalHeight = gvSeries.getHeight();
                    if (((SenaNeoArrayAdapterSerieses) gvSeries.getAdapter()).totalHeight != totalHeight) {
                        ((SenaNeoArrayAdapterSerieses) gvSeries.getAdapter()).totalHeight = totalHeight;
                        updateFragment();
                    }
                } catch(Exception e) {
                }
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

        linearLayout = null;
        // Clearing the adapter makes the next view build a new one for whichever guide mode is
        // current then.
        arrayAdapterSerieses = null;
        tvTitle = null;
    }
}
