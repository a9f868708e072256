/*
 * Shows the help series grid, or skips it when only one series is visible. One instance is kept in
 * a static field and handed out by newInstance. The views are built in onCreateView, where a
 * one-shot layout listener creates the adapter, passes it the grid's measured height and then
 * calls updateFragment. onResume calls updateFragment as well. With exactly one visible series,
 * updateFragment selects that series and asks SenaNeoHandler to switch mode instead of filling the
 * grid.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterHelpSerieses;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterSerieses;

public class FragmentMainHelpSeries extends Fragment implements InterfaceForFragment {

    /**
     * Default of 58. FragmentMainHelpSeriesProduct's right title button switches to this value,
     * and that fragment copies it into its own modePrevious when only one series is visible.
     */
    public static int modePrevious = 58;
    public static int subMode = -1;

    /**
     * Created once by newInstance and never cleared here, so getFragment and isNull see the same
     * instance across view re-creations.
     */
    private static FragmentMainHelpSeries fragment;

    TextView tvTitle;
    ImageView ivTitleLeft;
    ImageView ivTitleRight;

    LinearLayout linearLayout;
    GridView gvSeries;

    SenaNeoArrayAdapterHelpSerieses arrayAdapterSerieses;
    int totalHeight = 0;

    public static FragmentMainHelpSeries getFragment() {
        return fragment;
    }

    public static FragmentMainHelpSeries newInstance() {
        if (fragment == null) {
            fragment = new FragmentMainHelpSeries();
        }
        return fragment;
    }

    public static boolean isNull() {
        return fragment == null;
    }

    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        // Exceptions are caught and ignored, so a call made while the views are still null does
        // nothing.
        try {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (senaNeoData.getCountVisibleSerieses() == 1) {
                // Index 0 among the visible series is mapped to its position in the full series
                // list, which becomes the selected series the product page reads.
                senaNeoData.indexSenaSeries = senaNeoData.getIndexSeriesFromIndexVisibleSeries(0);
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "44");
            } else {
                // The adapter is created lazily and shared with the layout listener, which may
                // already have built it. The title is set only when the adapter is first created.
                if (arrayAdapterSerieses == null) {
                    tvTitle.setText(getContext().getResources().getString(R.string.quick_start_guide));
                    arrayAdapterSerieses = new SenaNeoArrayAdapterHelpSerieses(mainActivity, R.layout.grid_series);
                }
                // The adapter is re-set on every update and then refreshed so it reflects the
                // current data.
                gvSeries.setAdapter(arrayAdapterSerieses);
                ((SenaNeoArrayAdapterSerieses) gvSeries.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception ignore) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SenaNeoData senaNeoData = SenaNeoData.getData();

        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_series, container, false);
        tvTitle = (TextView) linearLayout.findViewById(R.id.tv_main_series_title);
        ivTitleLeft = (ImageView) linearLayout.findViewById(R.id.iv_main_series_title_left);
        ivTitleLeft.setVisibility(View.INVISIBLE);
        ivTitleRight = (ImageView) linearLayout.findViewById(R.id.iv_main_series_title_right);
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        gvSeries = (GridView) linearLayout.findViewById(R.id.gv_main_series);

        // Global layout callbacks run after layout passes, which is the first point where gvSeries
        // has a real height.
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Hand the measured grid height to the adapter, then refresh once
                            int height = gvSeries.getHeight();
                            if (arrayAdapterSerieses == null) {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                tvTitle.setText(getContext().getResources().getString(R.string.quick_start_guide));
                                arrayAdapterSerieses = new SenaNeoArrayAdapterHelpSerieses(mainActivity, R.layout.grid_series);
                                gvSeries.setAdapter(arrayAdapterSerieses);
                            }
                            // The height is stored, the grid refreshed and the listener removed
                            // only when the height differs from the adapter's stored value. If a
                            // pass reports the same value, the listener stays for a later pass.
                            if (((SenaNeoArrayAdapterHelpSerieses) gvSeries.getAdapter()).totalHeight != height) {
                                ((SenaNeoArrayAdapterHelpSerieses) gvSeries.getAdapter()).totalHeight = height;
                                updateFragment();
                                // After removal, later size changes are no longer passed to the
                                // adapter.
                                linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        } catch (Exception e) {
                        }
                    }

                });
        return linearLayout;
    }

    @Override
    public void onResume() {
        // updateFragment runs before super.onResume. If the listener has not yet built the
        // adapter, this call creates it.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references and the adapter are dropped so the next onCreateView rebuilds them. The
        // static instance survives.
        linearLayout = null;
        arrayAdapterSerieses = null;
        tvTitle = null;
        ivTitleLeft = null;
        ivTitleRight = null;
        gvSeries = null;
    }
}
