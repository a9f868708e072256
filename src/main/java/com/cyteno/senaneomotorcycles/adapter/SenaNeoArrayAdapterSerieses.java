/*
 * Supplies the cells of a series grid, taking the count and each item from the visible-series
 * queries of the object returned by SenaNeoData.getData(), filtered by guide, rather than from the
 * ArrayAdapter's own list. getView reuses cells through a ViewHolder kept in each view's tag,
 * sizes the name area from totalHeight, and shows or hides bottom divider segments so the lines
 * match a grid of pairs. A tap maps the visible index back to a full series index, stores it in
 * data.indexSenaSeries, and sends HANDLER_SWITCH_MODE to SenaNeoHandler.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoSenaSeries;
import com.cyteno.senaneomotorcycles.R;

/**
 * @brief GridView에서 Series를 출력하는 GridView Adapter
 * @details Series 출력
 */
public class SenaNeoArrayAdapterSerieses extends ArrayAdapter <SenaNeoSenaSeries> {
	/**
	 * Rows per screen; getView divides totalHeight by it.
	 */
	static public final int GRID_ROW_COUNT = 5;
	
	private ViewHolder viewHolder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Set from outside; while it is 0 the name area keeps its layout height.
	 */
	public int totalHeight;
	/**
	 * Filter passed to every visible-series query.
	 */
	private int guide;
	
	public SenaNeoArrayAdapterSerieses(Context context, int textViewResourceId, int guide) {
		super(context, textViewResourceId);
		inflater = LayoutInflater.from(context);
		this.context = context;
		totalHeight = 0;
		this.guide = guide;
	}
	
	public int getCount() {
		return SenaNeoData.getData().getCountVisibleSerieses(guide);
	}
	
	public SenaNeoSenaSeries getItem(int position) {
		return SenaNeoData.getData().getSenaNeoSeriesFromIndexVisibleSeries(position, guide);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		this.getCount();
		
		// A new cell gets its views looked up once and cached as its tag; a recycled cell reuses
		// that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_series, null);
			viewHolder.llContent = (LinearLayout)convertView.findViewById(R.id.ll_series_content);
			viewHolder.llName = (LinearLayout)convertView.findViewById(R.id.ll_series_name);
			viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_series_name);
			viewHolder.tvDividerRight = (TextView)convertView.findViewById(R.id.tv_series_divider_right);
			viewHolder.tvDividerBottomLeft = (TextView)convertView.findViewById(R.id.tv_series_divider_bottom_left_space);
			viewHolder.tvDividerBottomName = (TextView)convertView.findViewById(R.id.tv_series_divider_bottom_name);
			viewHolder.tvDividerBottomRight = (TextView)convertView.findViewById(R.id.tv_series_divider_bottom_right_space);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		SenaNeoSenaSeries sns = getItem(position);
		
		// Example: totalHeight 1000 gives (1000 / 5) - 1 = 199 pixels per name area.
		if (totalHeight > 0) {
			int height = (totalHeight / GRID_ROW_COUNT) - 1;
			// Any exception, such as params of another type, is swallowed and the height stays
			// unchanged.
			try {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)viewHolder.llName.getLayoutParams();
				lp.height = height;
				viewHolder.llName.setLayoutParams(lp);
			} catch (Exception e) {
			}
		}
		
		// All three segments are reset to visible first because recycled cells keep their last
		// state.
		viewHolder.tvDividerBottomLeft.setVisibility(View.VISIBLE);
		viewHolder.tvDividerBottomName.setVisibility(View.VISIBLE);
		viewHolder.tvDividerBottomRight.setVisibility(View.VISIBLE);
		// Even indexes hide the left segment and odd indexes hide the right one.
		if (position % 2 == 0) {
			viewHolder.tvDividerBottomLeft.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.tvDividerBottomRight.setVisibility(View.INVISIBLE);
		}
		
		// The last row draws no bottom divider: with 6 items positions 4 and 5 hide all segments,
		// and with 7 only position 6 does.
		if (getCount() % 2 == 0) {
			if (position >= getCount() - 2) {
				viewHolder.tvDividerBottomLeft.setVisibility(View.INVISIBLE);
				viewHolder.tvDividerBottomName.setVisibility(View.INVISIBLE);
				viewHolder.tvDividerBottomRight.setVisibility(View.INVISIBLE);
			}
		} else {
			if (position >= getCount() - 1) {
				viewHolder.tvDividerBottomLeft.setVisibility(View.INVISIBLE);
				viewHolder.tvDividerBottomName.setVisibility(View.INVISIBLE);
				viewHolder.tvDividerBottomRight.setVisibility(View.INVISIBLE);
			}
		}
		
		// The position in the tag is what the click listener parses.
		viewHolder.llContent.setTag(position);
		viewHolder.llContent.setOnClickListener(buttonClickListener);
		viewHolder.tvName.setTag(position);
		viewHolder.tvName.setText(sns.name);
		
		return convertView;
	}
	
	/**
	 * @brief SenaNeoArrayAdapterSerieses deallocation
	 * @details viewHolder, inflater, context 값 해제
	 */
	private void free() {
		// Drops the cached holder, inflater and context; called from finalize.
		viewHolder = null;
		inflater = null;
		context = null;
	}

	@Override
	protected void finalize() throws Throwable {
		free();
		super.finalize();
	}
	
	/**
	 * 아이템의 View를 넣어두는 클래스
	 */
	class ViewHolder {
		LinearLayout llContent;
		LinearLayout llName;
		TextView tvName;
		TextView tvDividerRight;
		TextView tvDividerBottomLeft;
		TextView tvDividerBottomName;
		TextView tvDividerBottomRight;
	}
	
	/**
	 * @brief Series를 클릭했을 때 실행되는 이벤트 리스너
	 * @details Tag를 활용하여 현재 시리즈를 저장하고 SenaNeoHandler에 메시지를 보낸다.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			SenaNeoData data = SenaNeoData.getData();
			int position = Integer.parseInt(v.getTag().toString());
			// Out-of-range tags are ignored, with bounds taken from the visible count.
			if (position <= -1 || position >= getCount()) return;
			// Converts the visible index into the index within all series before storing it.
			data.indexSenaSeries = data.getIndexSeriesFromIndexVisibleSeries(position, guide);
			SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "45");
		}
	};
}
