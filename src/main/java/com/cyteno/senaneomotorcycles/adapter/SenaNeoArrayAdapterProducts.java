/*
 * Fills a product grid from the shared SenaNeoData instead of the ArrayAdapter's own list. The
 * count and items come from the visible products of the current series under
 * FragmentMainSeries.subMode. getView reuses recycled cells through a ViewHolder kept in the
 * view's tag, and it tags each cell with its position. A tap maps that visible position to an
 * index in the full product list and stores it in indexSenaProductFromSeries. It then sends a
 * mode-switch message whose argument depends on the guide value given to the constructor.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoSenaProduct;
import com.cyteno.senaneomotorcycles.FragmentMainSeries;
import com.cyteno.senaneomotorcycles.R;

/**
 * SenaNeoArrayAdapterProducts
 *
 * @file SenaNeoArrayAdapterProducts.java
 */
public class SenaNeoArrayAdapterProducts extends ArrayAdapter<SenaNeoSenaProduct> {

    public static final int GRID_ROW_COUNT = 5;

    /**
     * Holds whichever holder was bound last; each getView call sets it again before using it.
     */
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater = null;
    private Context context = null;

    /**
     * Chooses the mode-switch argument sent on a tap; 1, 2 and 3 each map to their own string, and
     * any other value only stores the product index.
     */
    int guide;

    public SenaNeoArrayAdapterProducts(Context context, int resource, int guide) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.guide = guide;
    }

    @Override
    public int getCount() {
        // The count comes from shared data, so the ArrayAdapter's own list, created empty by
        // super(context, resource), is not used for sizing.
        return SenaNeoData.getData().getCountVisibleProducts(SenaNeoData.getData().indexSenaSeries, FragmentMainSeries.subMode);
    }

    @Override
    public SenaNeoSenaProduct getItem(int position) {
        return SenaNeoData.getData().getSenaNeoProductFromIndexVisibleProduct(position, FragmentMainSeries.subMode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            viewHolder = new ViewHolder();
            // With a null root, the layout_ attributes on the cell's root element are not applied
            // by the inflater.
            view = inflater.inflate(R.layout.grid_series_product, null);
            viewHolder.llContent = (LinearLayout) view.findViewById(R.id.ll_series_product_content);
            viewHolder.ivProduct = (ImageView) view.findViewById(R.id.iv_series_product);
            viewHolder.llName = (LinearLayout) view.findViewById(R.id.ll_series_product_name);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_series_product_name);
            view.setTag(viewHolder);
        } else {
            // A recycled cell carries the holder stored in its tag when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SenaNeoSenaProduct senaProduct = getItem(position);

        // Positions stored as tags let the shared click listener find out which cell was tapped.
        viewHolder.llContent.setTag(position);
        viewHolder.llContent.setOnClickListener(buttonClickListener);

        viewHolder.ivProduct.setTag(position);
        viewHolder.ivProduct.setImageDrawable(senaProduct.productImage);

        viewHolder.tvName.setTag(position);
        viewHolder.tvName.setText(senaProduct.productNameGuide);

        return view;
    }

    class ViewHolder {
        LinearLayout llContent;
        ImageView ivProduct;
        LinearLayout llName;
        TextView tvName;
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            final int position = Integer.parseInt(v.getTag().toString());
            // Checks the position against the current visible count, which can change between
            // binding and the tap.
            if (position > -1 && position < getCount()) {
                // Converts the visible grid position into the product's index among all products,
                // using the same subMode filter as getCount.
                data.indexSenaProductFromSeries = data.getIndexProductsFromIndexVisibleProducts(position, FragmentMainSeries.subMode);
                if (guide == 1) {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "20");
                } else if (guide == 2) {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "21");
                } else if (guide == 3) {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "23");
                }
            }
        }
    };

    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    /**
     * Clears the cached holder, inflater and context references.
     */
    private void free() {
        viewHolder = null;
        inflater = null;
        context = null;
    }

}
