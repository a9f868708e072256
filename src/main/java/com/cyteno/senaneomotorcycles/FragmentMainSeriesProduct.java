/*
 * Shows the products of the selected series for the guide type in FragmentMainSeries.subMode,
 * using the series index stored in SenaNeoData. Each resume runs updateFragment, which first
 * checks whether that series has exactly one visible product. If it does, it stores that product's
 * index, clears showThisPage and asks the handler for a guide mode chosen by subMode. Otherwise it
 * sets showThisPage, fills the grid through an adapter built once per view, and titles the page
 * with the series name.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterProducts;

public class FragmentMainSeriesProduct extends Fragment implements InterfaceForFragment {

    public static int modePrevious = 58;
    /**
     * Starts true and records whether the last updateFragment showed the grid (true) or skipped it
     * for a single product (false).
     */
    public static boolean showThisPage = true;

    private static FragmentMainSeriesProduct fragment;
    public static FragmentMainSeriesProduct getFragment() { return fragment; }
    public static FragmentMainSeriesProduct newInstance() {
        if(fragment == null) {
            fragment = new FragmentMainSeriesProduct();
        }
        return fragment;
    }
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
    GridView gvSeriesProduct;
    SenaNeoArrayAdapterProducts arrayAdapterProducts;

    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        MainActivity activity = (MainActivity) getActivity();

        // Both branches set the same visibilities. The single-series branch differs only in
        // copying FragmentMainSeries.modePrevious into this class's modePrevious.
        if(senaNeoData.getCountVisibleSerieses(FragmentMainSeries.subMode) == 1) {
            // if visible series is only one, go to product select directly
            modePrevious = FragmentMainSeries.modePrevious;   // for skip serieses move
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);
        } else {
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);
        }

        // For example, subMode 3 with one visible product stores the index and sends "23". With a
        // subMode outside 1 to 3, the index is still stored and the method returns without a
        // switch or grid update.
        if(senaNeoData.getCountVisibleProducts(SenaNeoData.getData().indexSenaSeries, FragmentMainSeries.subMode) == 1) {
            // if visible product from series is only one, go to product detail directly
            showThisPage = false;
            senaNeoData.indexSenaProductFromSeries = senaNeoData.getIndexProductsFromIndexVisibleProducts(0, FragmentMainSeries.subMode);
            if(FragmentMainSeries.subMode == 1) {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "20");
            } else if(FragmentMainSeries.subMode == 2) {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "21");
            } else if(FragmentMainSeries.subMode == 3) {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "23");
            }
            return;
        } else {
            showThisPage = true;
        }

        // The adapter gets subMode only when created, so a new subMode takes effect only after
        // onDestroyView clears it.
        if (arrayAdapterProducts == null) {
            arrayAdapterProducts = new SenaNeoArrayAdapterProducts(activity, R.layout.grid_series, FragmentMainSeries.subMode);
        }
        gvSeriesProduct.setAdapter(arrayAdapterProducts);
        ((SenaNeoArrayAdapterProducts) gvSeriesProduct.getAdapter()).notifyDataSetChanged();

        // indexSenaSeries must be a valid index into senaSerieses. This updateFragment has no
        // catch, so an exception here propagates to onResume.
        tvTitle.setText(senaNeoData.senaSerieses.get(senaNeoData.indexSenaSeries).name + " " + getContext().getResources().getString(R.string.main_series_name_series));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_series_product, container, false);

        tvTitle = (TextView) linearLayout.findViewById(R.id.tv_main_series_product_title);

        ivTitleRight = (ImageView) linearLayout.findViewById(R.id.iv_main_series_product_title_right);
        // The right button switches straight to FragmentMainSeries.modePrevious, while the left
        // one goes through the activity's back handling. updateFragment keeps the right one
        // invisible.
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity)getActivity()).switchMode(FragmentMainSeries.modePrevious);
            }
        });
        ivTitleLeft = (ImageView) linearLayout.findViewById(R.id.iv_main_series_product_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        gvSeriesProduct = (GridView) linearLayout.findViewById(R.id.gv_main_series_product);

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
        arrayAdapterProducts = null;
        tvTitle = null;
    }
}
