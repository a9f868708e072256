/*
 * Feeds the home menu grid from data.mySpinHomeMenu, a list of menu IDs. For each ID, getTitle
 * gives a string and getDrawableID gives a selector drawable, whose day or dark set depends on
 * data.isDarkModeDay(). getView inflates a new cell on every call and selects the cell whose
 * position equals the static FragmentMySpinHome.idxFocused. It then sizes and pads the cell from
 * the current size of gridView, by how many items there are. gridView must already be laid out for
 * these sizes to be nonzero.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.FragmentMySpinHome;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterMySpinHome extends ArrayAdapter<Integer>
{

	public int totalWidth;
	public int totalHeight;
	public int GRID_ROW_COUNT = 2;
	public int GRID_COLUMN_COUNT = 3;

	private ViewHolder viewHolder = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	private GridView gridView;

	public SenaNeoArrayAdapterMySpinHome(Context context, int textViewResourceId, GridView gridView)
	{
		super(context, textViewResourceId);
		SenaNeoData.getData();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.GRID_COLUMN_COUNT = 3;
		this.GRID_ROW_COUNT = 10;

		this.gridView = gridView;
	}

	public String getTitle(int menuID)
	{
		String title;

		// IDs 1 to 6 have titles; any other ID, including the -1 from getItem, gets an empty
		// string.
		switch (menuID)
		{
		case 1:
			title = this.context.getResources().getString(R.string.hm_intercom_title_mesh);
			break;
		case 2:
			title = this.context.getResources().getString(R.string.myspin_bluetooth_intercom);
			break;
		case 3:
			title = this.context.getResources().getString(R.string.hm_phone);
			break;
		case 4:
			title = this.context.getResources().getString(R.string.hm_audio_music);
			break;
		case 5:
			title = this.context.getResources().getString(R.string.myspin_radio);
			break;
		case 6:
			title = this.context.getResources().getString(R.string.myspin_setting);
			break;
		default:
			title = "";
			break;
		}

		return title;
	}

	public int getDrawableID(int menuID)
	{
		SenaNeoData data = SenaNeoData.getData();

		int resID;

		if (data.isDarkModeDay())
		{
			// Set before the switch, so an ID outside 1 to 6 falls back to the mesh drawable. The
			// dark branch below does the same with its own set.
			resID = R.drawable.myspin_selector_home_mesh;
			switch (menuID)
			{
			case 1:
				resID = R.drawable.myspin_selector_home_mesh;
				break;
			case 2:
				resID = R.drawable.myspin_selector_home_bluetooth;
				break;
			case 3:
				resID = R.drawable.myspin_selector_home_phone;
				break;
			case 4:
				resID = R.drawable.myspin_selector_home_music;
				break;
			case 5:
				resID = R.drawable.myspin_selector_home_radio;
				break;
			case 6:
				resID = R.drawable.myspin_selector_home_setting;
				break;
			}
		}
		else
		{
			resID = R.drawable.myspin_dm_selector_home_mesh;
			switch (menuID)
			{
			case 1:
				resID = R.drawable.myspin_dm_selector_home_mesh;
				break;
			case 2:
				resID = R.drawable.myspin_dm_selector_home_bluetooth;
				break;
			case 3:
				resID = R.drawable.myspin_dm_selector_home_phone;
				break;
			case 4:
				resID = R.drawable.myspin_dm_selector_home_music;
				break;
			case 5:
				resID = R.drawable.myspin_dm_selector_home_radio;
				break;
			case 6:
				resID = R.drawable.myspin_dm_selector_home_setting;
				break;
			}
		}

		return resID;
	}

	@Override
	public int getCount()
	{
		// Any exception while reading the menu list, such as a null list, gives a count of 0.
		try
		{
			SenaNeoData data = SenaNeoData.getData();
			return data.mySpinHomeMenu.size();
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	@Override
	public Integer getItem(int position)
	{
		SenaNeoData data = SenaNeoData.getData();
		// Positions past the end of the list give -1, which maps to an empty title and the default
		// drawable.
		if (position < data.mySpinHomeMenu.size())
			return data.mySpinHomeMenu.get(position);
		else
			return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		convertView = inflater.inflate(R.layout.grid_myspin_home, null);

		SenaNeoData data = SenaNeoData.getData();

		viewHolder = new ViewHolder();

		viewHolder.flMenu = (FrameLayout) convertView.findViewById(R.id.fl_grid_myspin_home);
		viewHolder.ivMenu = (ImageView) convertView.findViewById(R.id.iv_grid_myspin_home);
		viewHolder.tvMenuTitle = (TextView) convertView.findViewById(R.id.tv_grid_myspin_home_title);

		// A negative focus index is reset to 0, so the first cell is selected when nothing else
		// is.
		if (FragmentMySpinHome.idxFocused < 0)
			FragmentMySpinHome.idxFocused = 0;

		if (FragmentMySpinHome.idxFocused == position)
		{
			viewHolder.flMenu.setSelected(true);
			viewHolder.ivMenu.setSelected(true);
			viewHolder.tvMenuTitle.setSelected(true);
		}
		else
		{
			viewHolder.flMenu.setSelected(false);
			viewHolder.ivMenu.setSelected(false);
			viewHolder.tvMenuTitle.setSelected(false);
		}

		int textColorID = data.isDarkModeDay() ? R.color.myspin_selector_text_home : R.color.myspin_dm_selector_text_home;

		// The equality test for 4 must come before the test for more than 3. With 4 items, each
		// cell is half the grid wide, since 1/3 + 1/6 = 1/2, and half as tall. For a grid 900 wide
		// and 600 high, that gives 440 x 290 after the 10-pixel margin. A side padding of 150
		// pushes the content inward on alternate sides.
		if (getCount() == 4)
		{
			int itemHeight = (this.gridView.getHeight() / 2);
			int itemWidth = (this.gridView.getWidth() / 3) + (this.gridView.getWidth() / 6);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth - 10, itemHeight - 10);
			convertView.setLayoutParams(params);
			if (position % 2 == 0)
			{
				viewHolder.flMenu.setPadding((this.gridView.getWidth() / 6), 0, 0, 0);
			}
			else
			{
				viewHolder.flMenu.setPadding(0, 0, (this.gridView.getWidth() / 6), 0);
			}
		}
		else if (getCount() > 3)
		{
			int itemHeight = (this.gridView.getHeight() / 2);
			int itemWidth = (this.gridView.getWidth() / 3);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth - 10, itemHeight - 10);
			convertView.setLayoutParams(params);
			viewHolder.flMenu.setPadding(0, 0, 0, 0);
		}
		else if (getCount() == 3)
		{
			// Three items form one row three quarters of the grid high, with a top padding of a
			// quarter of the height.
			int itemHeight = (this.gridView.getHeight() / 2) + (this.gridView.getHeight() / 4);
			int itemWidth = (this.gridView.getWidth() / 3);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth - 10, itemHeight - 10);
			convertView.setLayoutParams(params);
			viewHolder.flMenu.setPadding(0, (this.gridView.getHeight() / 4), 0, 0);
		}
		else
		{
			// With two or fewer items, cells are half the width and three quarters of the height.
			// They take both the top padding and alternating side padding. This branch is also
			// taken when the count is 0.
			int itemHeight = (this.gridView.getHeight() / 2) + (this.gridView.getHeight() / 4);
			int itemWidth = (this.gridView.getWidth() / 3) + (this.gridView.getWidth() / 6);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth - 10, itemHeight - 10);
			convertView.setLayoutParams(params);
			if (position % 2 == 0)
			{
				viewHolder.flMenu.setPadding((this.gridView.getWidth() / 6), (this.gridView.getHeight() / 4), 0, 0);
			}
			else
			{
				viewHolder.flMenu.setPadding(0, (this.gridView.getHeight() / 4), (this.gridView.getWidth() / 6), 0);
			}
		}

		// The item's menu ID chooses both the drawable and the title. The drawable is loaded with
		// a null theme.
		viewHolder.ivMenu.setImageDrawable(this.context.getResources().getDrawable(getDrawableID(getItem(position)), null));
		viewHolder.tvMenuTitle.setText(getTitle(getItem(position)));
		// The color state list lets the title change color when the cell is selected.
		viewHolder.tvMenuTitle.setTextColor(this.context.getResources().getColorStateList(textColorID, null));

		return convertView;
	}

	class ViewHolder
	{
		FrameLayout flMenu;
		ImageView ivMenu;
		TextView tvMenuTitle;
	}

    @Override
    protected void finalize() throws Throwable {
        // Clears the holder, inflater and context references before the object is collected.
        free();
        super.finalize();
    }
    private void free(){

        this.viewHolder = null;
        this.inflater = null;
        this.context = null;
    }
}
