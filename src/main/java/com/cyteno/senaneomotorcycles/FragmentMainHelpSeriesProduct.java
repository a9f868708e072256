/*
 * Shows the products of the selected series (indexSenaSeries) in a grid titled with the series
 * name. When that series has exactly one visible product, the grid is skipped: showThisPage is set
 * false, that product is selected, and its guide value picks the mode sent to SenaNeoHandler. One
 * instance is kept statically, as in FragmentMainHelpSeries. Views are built in onCreateView, and
 * onResume then calls updateFragment, which needs those views.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoArrayAdapterHelpProducts;

public class FragmentMainHelpSeriesProduct extends Fragment implements InterfaceForFragment {

    /**
     * Overwritten from FragmentMainHelpSeries.modePrevious whenever only one series is visible.
     */
    public static int modePrevious = 58;
    /**
     * Set false when this page is skipped for a single visible product and true when the grid is
     * shown.
     */
    public static boolean showThisPage = true;

    private static FragmentMainHelpSeriesProduct fragment;

    TextView tvTitle;
    ImageView ivTitleRight;
    ImageView ivTitleLeft;

    LinearLayout linearLayout;
    GridView gvSeriesProduct;

    SenaNeoArrayAdapterHelpProducts arrayAdapterProducts;

    public static FragmentMainHelpSeriesProduct getFragment() {
        return fragment;
    }

    public static FragmentMainHelpSeriesProduct newInstance() {
        if (fragment == null) {
            fragment = new FragmentMainHelpSeriesProduct();
        }
        return fragment;
    }

    public static boolean isNull() {
        return fragment == null;
    }

    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        MainActivity mainActivity = (MainActivity) getActivity();
        // Both branches show the left button and hide the right one. Only the single-series branch
        // also copies modePrevious.
        if (senaNeoData.getCountVisibleSerieses() == 1) {
            modePrevious = FragmentMainHelpSeries.modePrevious;
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);
        } else {
            ivTitleLeft.setVisibility(View.VISIBLE);
            ivTitleRight.setVisibility(View.INVISIBLE);
        }

        // Reads indexSenaSeries, which FragmentMainHelpSeries sets itself when only one series is
        // visible.
        if (senaNeoData.getCountVisibleProducts(SenaNeoData.getData().indexSenaSeries) == 1) {
            FragmentMainHelpSeriesProduct.showThisPage = false;
            // Visible position 0 is mapped to an index into senaProducts, and that index is used
            // for the guide lookup below.
            senaNeoData.indexSenaProductFromSeries = senaNeoData.getIndexProductsFromIndexVisibleProducts(0);
            // Guide 1, 2 and 3 send modes "20", "21" and "23". Any other guide value switches
            // nothing and leaves the grid without an adapter.
            if (senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).guide == 1) {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "20");
            } else if (senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).guide == 2) {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "21");
            } else if (senaNeoData.senaProducts.get(senaNeoData.indexSenaProductFromSeries).guide == 3) {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "23");
            }
        } else {
            FragmentMainHelpSeriesProduct.showThisPage = true;
            // The adapter is built once per view lifetime and reused on later resumes.
            if (arrayAdapterProducts == null) {
                arrayAdapterProducts = new SenaNeoArrayAdapterHelpProducts(mainActivity, R.layout.grid_series);
            }
            gvSeriesProduct.setAdapter(arrayAdapterProducts);
            ((SenaNeoArrayAdapterHelpProducts) gvSeriesProduct.getAdapter()).notifyDataSetChanged();
            // The title is the series name, a space, then a localized suffix. For example, a
            // series named "A" shows "A " followed by that string.
            tvTitle.setText(senaNeoData.senaSerieses.get(senaNeoData.indexSenaSeries).name
                    + " " + getContext().getResources().getString(R.string.main_series_name_series));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_series_product, container, false);
        tvTitle = (TextView) linearLayout.findViewById(R.id.tv_main_series_product_title);
        ivTitleRight = (ImageView) linearLayout.findViewById(R.id.iv_main_series_product_title_right);
        // The right button asks the activity, which must implement InterfaceForActivity, to switch
        // to FragmentMainHelpSeries.modePrevious.
        ivTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                ((InterfaceForActivity) getActivity()).switchMode(FragmentMainHelpSeries.modePrevious);
            }
        });

        ivTitleLeft = (ImageView) linearLayout.findViewById(R.id.iv_main_series_product_title_left);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                // The left button goes back through the activity's back handling.
                getActivity().onBackPressed();
            }
        });

        gvSeriesProduct = (GridView) linearLayout.findViewById(R.id.gv_main_series_product);

        return linearLayout;
    }

    @Override
    public void onResume() {
        // updateFragment is called before super.onResume. It is only safe once onCreateView has
        // set the views, because this method has no try/catch.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is nulled so the next updateFragment builds a new one for the new grid.
        linearLayout = null;
        arrayAdapterProducts = null;
        tvTitle = null;
    }
}
