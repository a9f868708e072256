/*
 * Supplies the grid cells for the list of visible series, reading the count and each item from the
 * shared SenaNeoData singleton on every call rather than from the ArrayAdapter's own list. getView
 * builds a cell, or reuses one through a ViewHolder kept in the view's tag. It sets the name
 * area's height from totalHeight, which the caller sets, and shows or hides divider lines as for a
 * grid of two columns. A tap on a cell turns its visible position back into a series index, stores
 * it in data.indexSenaSeries and fires the handler's switch-mode message.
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

public class SenaNeoArrayAdapterHelpSerieses extends ArrayAdapter<SenaNeoSenaSeries>
{
	public static final int GRID_ROW_COUNT = 5;
	/**
	 * Height in pixels of the whole grid, set from outside; while it stays 0, cells keep their
	 * inflated height.
	 */
	public int totalHeight;

	/**
	 * Holds only the holder of the most recently bound cell; each cell's own holder lives in its
	 * tag.
	 */
	private ViewHolder viewHolder = null;
	private LayoutInflater inflater = null;
    private Context context = null;

	public SenaNeoArrayAdapterHelpSerieses(Context context, int textViewResourceId)
    {
		super(context, textViewResourceId);
		this.inflater = LayoutInflater.from(context);
        this.context = context;
		this.totalHeight = 0;
	}

	@Override
	public int getCount()
    {
		SenaNeoData data = SenaNeoData.getData();
		return data.getCountVisibleSerieses();
	}

	@Override
	public SenaNeoSenaSeries getItem(int position)
    {
		SenaNeoData data = SenaNeoData.getData();
		return data.getSenaNeoSeriesFromIndexVisibleSeries(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
		// Taken once so the last-row check below uses the count as it was at the start of this
		// bind.
		int count = getCount();
		if (convertView == null)
		{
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
		}
		else
		{
			// A recycled cell carries the holder created for it, so findViewById runs only once
			// per cell.
			viewHolder = (ViewHolder)convertView.getTag();
		}

		SenaNeoSenaSeries device = getItem(position);

		if (this.totalHeight > 0)
        {
			// Integer division over five rows, less one pixel; for example, a totalHeight of 1000
			// gives 1000 / 5 - 1 = 199.
			int deviceHeight = (this.totalHeight / GRID_ROW_COUNT) - 1;

			try
            {
				// The cast holds only if the name area sits in a LinearLayout; if the cast or the
				// update throws, the cell keeps its current height.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.llName.getLayoutParams();
				params.height = deviceHeight;
				viewHolder.llName.setLayoutParams(params);
			}
			catch (Exception e)
            {
				// do nothing
			}
		}

		// All dividers are made visible again first, because a recycled cell may still have some
		// hidden from the position it showed before.
		viewHolder.tvDividerRight.setVisibility(View.VISIBLE);
		viewHolder.tvDividerBottomLeft.setVisibility(View.VISIBLE);
		viewHolder.tvDividerBottomName.setVisibility(View.VISIBLE);
		viewHolder.tvDividerBottomRight.setVisibility(View.VISIBLE);

		// Even positions form the left column, so their bottom divider loses its left gap. Odd
		// positions form the right column and lose the right divider and the right gap.
		if (position % 2 == 0)
        {
			viewHolder.tvDividerBottomLeft.setVisibility(View.INVISIBLE);
		}
		else
        {
			viewHolder.tvDividerBottomRight.setVisibility(View.INVISIBLE);
			viewHolder.tvDividerRight.setVisibility(View.INVISIBLE);
		}

		// Hides the bottom dividers on the last row. With 6 items, positions 4 and 5 qualify (6 -
		// 2 = 4). With 7 items, only position 6 qualifies.
		if (count % 2 == 0)
        {
			if (position >= getCount() - 2)
            {
				viewHolder.tvDividerBottomLeft.setVisibility(View.INVISIBLE);
				viewHolder.tvDividerBottomName.setVisibility(View.INVISIBLE);
				viewHolder.tvDividerBottomRight.setVisibility(View.INVISIBLE);
			}
		}
		else
        {
			if (position >= getCount() - 1)
            {
				viewHolder.tvDividerBottomLeft.setVisibility(View.INVISIBLE);
				viewHolder.tvDividerBottomName.setVisibility(View.INVISIBLE);
				viewHolder.tvDividerBottomRight.setVisibility(View.INVISIBLE);
			}
		}

		// The click listener reads the position back from this tag.
		viewHolder.llContent.setTag(position);
		viewHolder.llContent.setOnClickListener(buttonClickListener);

		viewHolder.tvName.setTag(position);
		viewHolder.tvName.setText(device.name);
		return convertView;
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
        {
			SenaNeoData data = SenaNeoData.getData();
			// The tag holds a boxed Integer, so toString followed by parseInt recovers the
			// position. The range check drops taps whose tag no longer fits the current visible
			// count.
			int rowIndex = Integer.parseInt(v.getTag().toString());
			if ((rowIndex > -1) && (rowIndex < getCount()))
            {
                // Converts the visible position to the series' index in the full list before it is
                // stored.
                data.indexSenaSeries = data.getIndexSeriesFromIndexVisibleSeries(rowIndex);
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE, "44");
            }
        }
	};

	class ViewHolder
	{
		public LinearLayout llContent;
		public LinearLayout llName;
		public TextView tvName;
		public TextView tvDividerRight;
		public TextView tvDividerBottomLeft;
		public TextView tvDividerBottomName;
		public TextView tvDividerBottomRight;
	}

    @Override
    protected void finalize() throws Throwable {
        // Drops the references to the inflater, context and holder before the object is collected.
        free();
        super.finalize();
    }
    private void free(){

        this.viewHolder = null;
        this.inflater = null;
        this.context = null;
    }
}
