/*
 * Shows the choices of one device setting as radio rows, or the FM radio region choices instead.
 * FM mode is chosen when data.indexItemDeviceSettingsView equals 1001. Otherwise the rows are the
 * reference values of the item at the current category and item indexes in the shared SenaNeoData.
 * bind adds a description header or spacers around the list, picks a plain or two-line row for
 * each value, and marks the row matching the current value as selected. A tap sends the row
 * position back to SenaNeoData, as a region index in FM mode or as the chosen value's intValue
 * otherwise.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoDeviceSettingItem;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterDeviceSettingRadioButton extends RecyclerView.Adapter<SenaNeoArrayAdapterDeviceSettingRadioButton.DeviceSettingViewHolder>
{
	/* Attributes
	 ****************************************************************************/
	private LayoutInflater inflater;
	private Context context;

	private SenaNeoData data;

	private int submenuItemIndex;
	public int preVisibilityViewPosition;

	/* Constructor
	 ****************************************************************************/
	/**
	 * Normal Radio Button Constructor
	 */
	public SenaNeoArrayAdapterDeviceSettingRadioButton(Context context)
	{
		data = SenaNeoData.getData();

		// Initialize
		inflater = LayoutInflater.from(context);

		this.submenuItemIndex = -1;
		this.preVisibilityViewPosition = -1;

		this.context = context;
	}

	@Override
	public DeviceSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = inflater.inflate(R.layout.row_device_settings_radio, parent, false);
		return new DeviceSettingViewHolder(view);
	}

	@Override
	public void onBindViewHolder(DeviceSettingViewHolder holder, int position)
	{
		holder.bind(position);
	}

	@Override
	public int getItemCount()
	{
		data = SenaNeoData.getData();

		// FM region mode takes its row count from SenaNeoData rather than from a setting item.
		if(data.indexItemDeviceSettingsView == 1001)
		{
			return data.getFMRadioRegionReferenceValuesCount();
		}
		else if(data.deviceSettingCategories.size() > 0)
		{
			// A category index of -1 with categories loaded means none has been chosen yet.
			// Counting then selects category 0, resets the submenu and item view indexes to -1 and
			// reports no rows for this pass, so getItemCount changes shared state.
			if(data.indexDeviceSettingCategory == -1)
			{
				//몸체 초기 설정값
				data.indexDeviceSettingCategory = 0;
				data.indexDeviceSettingCategoryOld = data.indexDeviceSettingCategory;
				data.indexSubMenuDeviceSettingsView = -1;
				data.indexItemDeviceSettingsView = -1;

				return 0;
			}

			// The row count is the number of reference values of the current item;
			// indexDeviceSettingItem must be valid for that category.
			return data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem).referenceValues.size();
		}
		else
			return 0;
	}

	/* Private method
	 ****************************************************************************/
	@Override protected void finalize() throws Throwable
	{
		free();
		super.finalize();
	}

	/**
	 * True only when a category is chosen and the item has a non-empty description; null and ""
	 * both give false.
	 */
	private boolean isDescriptionAvailable(SenaNeoDeviceSettingItem deviceSettingItem)
	{
		if(data.indexDeviceSettingCategory == -1)
			return false;

		if(deviceSettingItem.description != null && deviceSettingItem.description.length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Any exception while reading the value, such as a position past the end of referenceValues,
	 * is treated as no description, so this returns false instead of throwing.
	 */
	private boolean isValuesDescriptionAvailable(SenaNeoDeviceSettingItem deviceSettingItem, int position)
	{
		try
		{
			if(data.indexDeviceSettingCategory == -1)
				return false;

			if(deviceSettingItem.referenceValues.get(position).description != null && deviceSettingItem.referenceValues.get(position).description.length() > 0)
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Reads the item at the given position within the current category, not at
	 * indexDeviceSettingItem, and returns 0 both for an unset key of -1 and for an unchosen
	 * category.
	 */
	private int getItemSubmenuUserPSKey(int position)
	{
		SenaNeoData data = SenaNeoData.getData();

		if(data.indexDeviceSettingCategory == -1)
			return 0;

		int userPSKey = 0;
		SenaNeoDeviceSettingItem devItem = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(position);
		if(devItem.userPSKey != -1)
			userPSKey = devItem.userPSKey;

		return userPSKey;
	}

	private void free()
	{
		inflater = null;
		context = null;
	}

	/* RadioButton Click Listener
	 ****************************************************************************/
	private View.OnClickListener radioButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			SenaNeoData data = SenaNeoData.getData();

			if(!data.getActionEnabled())
				return;

			// The tag is the row position set in bind; the same index serves both the FM region
			// list and referenceValues.
			int selectedItemIndex = Integer.parseInt(arg0.getTag().toString());
			// In FM mode the index itself is passed on; otherwise it is turned into the reference
			// value's intValue before being applied.
			if(data.indexItemDeviceSettingsView == 1001)
				data.performFMRadioRegion(selectedItemIndex);
			else
				data.performRadioButton(data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem).referenceValues.get(selectedItemIndex).intValue);
		}
	};

	/* RecyclerView Holder
	 ****************************************************************************/
	public class DeviceSettingViewHolder extends RecyclerView.ViewHolder
	{
		SenaNeoData data = SenaNeoData.getData();

		/* UI
		 ****************************************************************************/
		// Layout
		LinearLayout llDivider;
		LinearLayout llTitleTopDivider;
		LinearLayout llTitleBottomDivider;

		LinearLayout llDescription;
		TextView tvDescription;

		LinearLayout llRadio;
		ImageView ivRadioButton;
		TextView tvRadioTitle;
		LinearLayout llRadioDownload;

		LinearLayout llRadioSubTitle;
		ImageView ivRadioSubTitleButton;
		LinearLayout llRadioSubTitleTitle;
		TextView tvRadioSubTitleTitle;
		TextView tvRadioSubTitleSubTitle;

		TextView tvTopSpace;
		TextView tvBottomSpace;

		/* Constructor
		 ****************************************************************************/
		public DeviceSettingViewHolder(View itemView)
		{
			super(itemView);

			// Layout
			llDivider = (LinearLayout)itemView.findViewById(R.id.ll_row_device_setting_divider);
			llTitleTopDivider = (LinearLayout) itemView.findViewById(R.id.ll_row_device_setting_title_top_divider);
			llTitleBottomDivider = (LinearLayout) itemView.findViewById(R.id.ll_row_device_setting_title_bottom_divider);

			llDescription = (LinearLayout)itemView.findViewById(R.id.ll_row_device_setting_description);
			tvDescription = (TextView)itemView.findViewById(R.id.tv_row_device_setting_description);

			llRadio = (LinearLayout)itemView.findViewById(R.id.ll_row_device_setting_radio);
			ivRadioButton = (ImageView)itemView.findViewById(R.id.iv_row_device_setting_radio_button);
			tvRadioTitle = (TextView)itemView.findViewById(R.id.tv_row_device_setting_radio_title);

			llRadioSubTitle = (LinearLayout)itemView.findViewById(R.id.ll_row_device_setting_radio_sub_title);
			ivRadioSubTitleButton = (ImageView)itemView.findViewById(R.id.iv_row_device_setting_radio_sub_title_button);
			llRadioSubTitleTitle = (LinearLayout)itemView.findViewById(R.id.ll_row_device_setting_radio_sub_title_title);
			tvRadioSubTitleTitle = (TextView)itemView.findViewById(R.id.tv_row_device_setting_radio_sub_title_title);
			tvRadioSubTitleSubTitle = (TextView)itemView.findViewById(R.id.tv_row_device_setting_radio_sub_title_sub_title);

			tvTopSpace = (TextView)itemView.findViewById(R.id.tv_row_device_setting_top_space);
			tvBottomSpace = (TextView)itemView.findViewById(R.id.tv_row_device_setting_bottom_space);
		}

		public void bind(int position)
		{
			// Fetched even in FM mode, so the category and item indexes must point at an existing
			// item whichever list is shown.
			SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem);

			// Spacer
			if(position == 0)
			{
				// Only the first row can show the description header, and when it does, it takes
				// the top spacer's place; FM mode never shows it.
				tvBottomSpace.setVisibility(View.GONE);
				if(data.indexItemDeviceSettingsView == 1001)
				{
					llDescription.setVisibility(View.GONE);
					tvTopSpace.setVisibility(View.VISIBLE);
				}
				else if(isDescriptionAvailable(item))
				{
					llDescription.setVisibility(View.VISIBLE);
					tvDescription.setText(item.getDescriptionWithReplaceSlash(item.description));
					tvTopSpace.setVisibility(View.GONE);
				}
				else
				{
					llDescription.setVisibility(View.GONE);
					tvTopSpace.setVisibility(View.VISIBLE);
				}
			}
			else if(position == getItemCount()-1)
			{
				// With a single row this branch is never reached, so that row gets no bottom
				// spacer.
				llDescription.setVisibility(View.GONE);
				tvTopSpace.setVisibility(View.GONE);
				tvBottomSpace.setVisibility(View.VISIBLE);
			}
			else
			{
				// Middle rows hide every extra, since a recycled holder may still show them from a
				// first or last position.
				llDescription.setVisibility(View.GONE);
				tvTopSpace.setVisibility(View.GONE);
				tvBottomSpace.setVisibility(View.GONE);
			}

			// Values with their own description use the two-line row, FM regions always use the
			// plain row, and only one of the two layouts is visible at a time.
			if(data.indexItemDeviceSettingsView != 1001 && isValuesDescriptionAvailable(item, position))
			{
				llRadio.setVisibility(View.GONE);
				llRadioSubTitle.setVisibility(View.VISIBLE);
				llRadioSubTitle.setTag(position);
				tvRadioSubTitleTitle.setText(item.referenceValues.get(position).name);
				tvRadioSubTitleSubTitle.setText(item.referenceValues.get(position).description);

				// 선택상태 업데이트
				llRadioSubTitle.setSelected((item.intCurrentValue == item.referenceValues.get(position).intValue)?true:false);

				llRadioSubTitle.setOnClickListener(radioButtonClickListener);

				if(position != 0)
					llDivider.setVisibility(View.VISIBLE);
				else
					llDivider.setVisibility(View.GONE);
			}
			else
			{
				llRadioSubTitle.setVisibility(View.GONE);
				llRadio.setVisibility(View.VISIBLE);
				llRadio.setTag(position);
				llRadio.setOnClickListener(radioButtonClickListener);

				if(data.indexItemDeviceSettingsView == 1001)
				{
					tvRadioTitle.setText(data.getFMRadioRegionValueString(position));
					// FM selection compares the current region value with the reference value at
					// this position, not with the item's current value.
					llRadio.setSelected((data.getFMRadioRegionValue() == data.getFMRadioRegionReferenceValue(position))?true:false);
				}
				else
				{
					tvRadioTitle.setText(item.referenceValues.get(position).name);
					// Selected when the item's current value equals this value's intValue; e.g. a
					// current value of 2 selects the row whose intValue is 2.
					llRadio.setSelected((item.intCurrentValue == item.referenceValues.get(position).intValue)?true:false);
				}

				if(position != 0)
					llDivider.setVisibility(View.VISIBLE);
				else
					llDivider.setVisibility(View.GONE);
			}
		}
	}
}
