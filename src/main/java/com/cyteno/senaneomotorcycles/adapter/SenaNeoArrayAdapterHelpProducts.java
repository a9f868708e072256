/*
 * Feeds a product grid with the visible products of the series selected in SenaNeoData and opens a
 * product's guide when it is tapped. getCount and getItem both read the shared data: the count
 * uses indexSenaSeries, and each grid position is an index among visible products that is mapped
 * to a product. Row views are reused through a ViewHolder kept in the view tag. A tap converts the
 * visible index back to a full product index, stores it in indexSenaProductFromSeries, and
 * requests a mode switch chosen by that product's guide value.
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
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterHelpProducts extends ArrayAdapter<SenaNeoSenaProduct> {

    public static final int GRID_ROW_COUNT = 5;

    /* ViewHolder */
    private ViewHolder viewHolder = null;

    /* LayoutInflater */
    private LayoutInflater inflater = null;

    /* Context */
    private Context context = null;

    public SenaNeoArrayAdapterHelpProducts(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        // 레이아웃 인플레이터 초기화
        inflater = LayoutInflater.from(context);

        this.context = context;
    }

    @Override
    public int getCount() {
        /* 해당 시리즈에서 표시되는 제품의 개수 반환 */
        return SenaNeoData.getData().getCountVisibleProducts(SenaNeoData.getData().indexSenaSeries);
    }

    @Override
    public SenaNeoSenaProduct getItem(int position) {
        // position is an index among visible products, not an index into the full product list.
        return SenaNeoData.getData().getSenaNeoProductFromIndexVisibleProduct(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /* ViewHolder와 getTag() 메소드를 활용하여 getView() 메소드 최적화 */
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.grid_series_product, null);
            viewHolder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_series_product_content);
            viewHolder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_series_product);
            viewHolder.llName = (LinearLayout) convertView.findViewById(R.id.ll_series_product_name);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_series_product_name);

            convertView.setTag(viewHolder);
        } else {
            /* 컨트롤의 재사용 */
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /* 표시할 항목 구성 */
        SenaNeoSenaProduct senaNeoSenaProduct = getItem(position);

        // Position tags let the one shared listener tell which product was tapped.
        viewHolder.llContent.setTag(position);
        viewHolder.llContent.setOnClickListener(buttonClickListener);

        viewHolder.ivProduct.setTag(position);
        viewHolder.ivProduct.setImageDrawable(senaNeoSenaProduct.productImage);

        viewHolder.tvName.setTag(position);
        viewHolder.tvName.setText(senaNeoSenaProduct.productNameGuide);

        return convertView;
    }

    @Override
    protected void finalize() throws Throwable {
        /* 클래스 소멸자 */

        /* 클래스 초기화 */
        free();

        super.finalize();
    }

    private void free() {
        /* 클래스 초기화 */

        this.viewHolder = null;
        this.inflater = null;
        this.context = null;
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            /* 객체 선언 및 초기화 */
            SenaNeoData data = SenaNeoData.getData();

            /* int 범위 체크 */
            int intNumber = Integer.parseInt(view.getTag().toString());

            if ((intNumber > -1) && (intNumber < getCount())) {
                // The visible index is converted to an index into senaProducts and stored in the
                // shared data, so it is set before the mode-switch request is sent.
                data.indexSenaProductFromSeries = data.getIndexProductsFromIndexVisibleProducts(intNumber);

                /* 제품의 가이드 종류에 따라 매뉴얼 표시 요청 */
                if (data.senaProducts.get(data.indexSenaProductFromSeries).guide == 1) {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "20");
                } else if (data.senaProducts.get(data.indexSenaProductFromSeries).guide == 2) {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "21");
                } else if (data.senaProducts.get(data.indexSenaProductFromSeries).guide == 3) {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "23");
                }
            }
        }
    };

    class ViewHolder {
        LinearLayout llContent;
        ImageView ivProduct;
        LinearLayout llName;
        TextView tvName;
    }
}
