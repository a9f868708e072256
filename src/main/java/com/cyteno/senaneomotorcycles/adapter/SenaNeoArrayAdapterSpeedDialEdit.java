/*
 * Backs a reorderable RecyclerView over the speed-dial slots in data.smaiData.speedDials, with as
 * many rows as getPhoneCount reports. Each row shows either an empty layout with an add button or
 * a filled layout with number, alias name, phone number, edit and delete. The drag handle appears
 * only under the SMAI protocol. Pressing the handle passes the holder to OnStartDragListener,
 * onItemMove swaps the contents of two slots, and onItemMoved pushes the slot set through
 * setSpeedDialDataSet. Add and edit open popups keyed by the row position, and delete writes empty
 * strings into the slot.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoSpeedDial;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterSpeedDialEdit extends RecyclerView.Adapter<SenaNeoArrayAdapterSpeedDialEdit.SpeedDialListViewHolder>
					implements SenaNeoItemTouchHelper.OnItemMoveListener
{
	private LayoutInflater inflater															= null;
	private Context context																	= null;
	private SenaNeoData data																= null;
	/**
	 * Gets the holder when its handle is pressed, so the owner can begin the drag.
	 */
	private OnStartDragListener onStartDragListener											= null;

	public SenaNeoArrayAdapterSpeedDialEdit(Context context, OnStartDragListener onStartDragListener)
	{
		data																				= SenaNeoData.getData();
		inflater																			= LayoutInflater.from(context);
		this.context																		= context;
		this.onStartDragListener															= onStartDragListener;
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) 
	{
		// copyWith overwrites a slot in place, so the swap goes through a temporary. For a move
		// from 1 to 2: temp takes slot 1, slot 1 takes slot 2, then slot 2 takes temp.
		SenaNeoSpeedDial item																= new SenaNeoSpeedDial();


		item.copyWith(data.smaiData.speedDials[fromPosition]);
		data.smaiData.speedDials[fromPosition].copyWith(data.smaiData.speedDials[toPosition]);
		data.smaiData.speedDials[toPosition].copyWith(item);

		// Only the moved pair is redrawn here; the slot set is pushed once, in onItemMoved.
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	@Override
	public void onItemMoved() 
	{
		// Runs after reordering and sends the swapped slots on through the data layer.
		data.setSpeedDialDataSet();
	}

	@Override
	public SpeedDialListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View v = inflater.inflate(R.layout.row_speed_dial_edit, parent, false);
		return new SpeedDialListViewHolder(v);
	}

	@Override
	public void onBindViewHolder(SpeedDialListViewHolder holder, int position) 
	{
		holder.bind(position);
		// The three listeners are shared by all rows and find their slot through the position tags
		// set in bind.
		holder.ivEmptyContentAdd.setOnClickListener(addButtonClickListener);
		holder.ivOnContentDelete.setOnClickListener(deleteButtonClickListener);
		holder.ivOnContentEdit.setOnClickListener(editButtonClickListener);
		// Each bind adds a new touch listener that captures this holder; returning true consumes
		// every event on the handle.
		holder.ivOnContentScrollBar.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event) 
						{
							if (event.getAction() == MotionEvent.ACTION_DOWN) 
							{
								onStartDragListener.onStartDrag(holder);
							}
							return true;
						}
					});
	}

	@Override
	public int getItemCount() 
	{
		data																		= SenaNeoData.getData();
		// The row count comes from getPhoneCount, and onItemMove indexes speedDials directly by
		// position, so each row position must be a valid index there.
		return data.getPhoneCount();
	}

	public interface OnStartDragListener 
	{
		void onStartDrag(SpeedDialListViewHolder holder);
	}

	public class SpeedDialListViewHolder extends RecyclerView.ViewHolder
	{
		SenaNeoData data														= SenaNeoData.getData();

		LinearLayout llOnContent;
		ImageView ivOnContentDelete;
		LinearLayout llOnContentContent;
		TextView tvOnContentNumber;
		TextView tvOnContentDeviceName;
		TextView tvOnContentPhoneNumber;
		ImageView ivOnContentEdit;
		ImageView ivOnContentScrollBar;
		TextView tvEmptyContent;
		ImageView ivEmptyContentAdd;

		public SpeedDialListViewHolder(View itemView) 
		{
			super(itemView);
			llOnContent																			= (LinearLayout)itemView.findViewById(R.id.ll_row_speed_dial_edit);
			ivOnContentDelete																	= (ImageView)itemView.findViewById(R.id.iv_row_speed_dial_edit_delete);
			llOnContentContent																	= (LinearLayout)itemView.findViewById(R.id.ll_row_speed_dial_edit_on_content);			
			tvOnContentNumber																	= (TextView)itemView.findViewById(R.id.tv_row_speed_dial_edit_on_content_number);
			tvOnContentDeviceName																= (TextView)itemView.findViewById(R.id.tv_row_speed_dial_edit_on_content_phone_name);
			tvOnContentPhoneNumber																= (TextView)itemView.findViewById(R.id.tv_row_speed_dial__edit_on_content_phone_number);
			ivOnContentEdit																		= (ImageView)itemView.findViewById(R.id.iv_row_speed_dial_edit_edit_name);
			ivOnContentScrollBar																= (ImageView)itemView.findViewById(R.id.iv_row_speed_dial_edit_on_content_scroll_bar);
			tvEmptyContent																		= (TextView)itemView.findViewById(R.id.tv_row_speed_dial_edit_empty_content);
			ivEmptyContentAdd																	= (ImageView)itemView.findViewById(R.id.iv_row_speed_dial_edit_empty_content_add);
		}

		public void bind(int position) 
		{
			// The shown number counts from one: position 0 shows "1".
			int number																		= position + 1;
			int iType																		= data.getTypeURLSizeProtocolForIndexSenaProduct().type;

			// An empty slot hides the filled layout and shows the add controls.
			if(data.isSpeedDialEmpty(position))
			{
				ivOnContentEdit.setVisibility(View.GONE);
				llOnContentContent.setVisibility(View.GONE);
				ivEmptyContentAdd.setVisibility(View.VISIBLE);
				tvEmptyContent.setVisibility(View.VISIBLE);
				
				tvOnContentNumber.setText(number + "");
				// An empty slot still shows its number, but the number and delete are disabled.
				tvOnContentNumber.setEnabled(false);
				ivOnContentDelete.setEnabled(false);
				// Even for an empty slot the handle follows getActionEnabled, so an empty slot can
				// still be dragged.
				ivOnContentScrollBar.setEnabled(data.getActionEnabled());
				
				
				//========== SMAI Protocol인 경우만 scroll bar를 보여준다. 
				if(data.isSMAIProtocol())
				{
					ivOnContentScrollBar.setVisibility(View.VISIBLE);
				}
				else
				{
					ivOnContentScrollBar.setVisibility(View.GONE);
				}
				//========== SMAI Protocol인 경우만 scroll bar를 보여준다. 끝.

				ivEmptyContentAdd.setTag(position);
			}
			else
			{
				ivOnContentEdit.setVisibility(View.VISIBLE);
				llOnContentContent.setVisibility(View.VISIBLE);
				ivEmptyContentAdd.setVisibility(View.GONE);
				tvEmptyContent.setVisibility(View.GONE);
				
				ivOnContentDelete.setEnabled(data.getActionEnabled());
				ivOnContentScrollBar.setEnabled(data.getActionEnabled());
				tvOnContentNumber.setText(number + "");
				tvOnContentNumber.setEnabled(data.getActionEnabled());
				// The name is looked up from the slot's phone number through the alias table.
				tvOnContentDeviceName.setText(data.getSpeedDialNameWithAlias(data.getSpeedDialPhoneNumber(position)));
				tvOnContentPhoneNumber.setText(data.getSpeedDialPhoneNumber(position));
				
				//========== SMAI Protocol인 경우만 scroll bar를 보여준다. 
				if(data.isSMAIProtocol())
				{
					ivOnContentScrollBar.setVisibility(View.VISIBLE);
				}
				else
				{
					ivOnContentScrollBar.setVisibility(View.GONE);
				}
				//========== SMAI Protocol인 경우만 scroll bar를 보여준다. 끝.
				
				ivOnContentDelete.setTag(position);
				// These tags point the shared listeners at this slot; the add button gets its tag
				// only in the empty branch.
				ivOnContentEdit.setTag(position);
				ivOnContentScrollBar.setTag(position);
			}
		}
	}
	
	private void free()
	{
		inflater																			= null;
		context																				= null;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		free();
		super.finalize();
	}
	
	private View.OnClickListener deleteButtonClickListener								= new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			SenaNeoData data														= SenaNeoData.getData();
			
			// Taps are ignored while actions are disabled.
			if(data.getActionEnabled() == false)
			{
				return;
			}

			String position															= v.getTag().toString();
			int iPosition															= Integer.parseInt(position);

			// A position tag left over from before the count changed fails this check and the tap
			// is ignored.
			if(iPosition > -1 && iPosition < getItemCount())
			{
				// Writes empty strings into the slot's two values.
				data.setSpeedDialPhoneNumber(iPosition, "", "");
			}
		}
	};
	
	private View.OnClickListener editButtonClickListener									= new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			SenaNeoData data														= SenaNeoData.getData();
			
			if(data.getActionEnabled() == false)
			{
				return;
			}

			String position															= v.getTag().toString();
			int iPosition															= Integer.parseInt(position);

			if(iPosition > -1 && iPosition < getItemCount())
			{
				// Opens popup 10, passing the row position as text.
				data.showPopup(10, position + "");
			}
		}
	};
	
	private View.OnClickListener addButtonClickListener									= new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			SenaNeoData data														= SenaNeoData.getData();
			
			if(data.getActionEnabled() == false)
			{
				return;
			}

			String position															= v.getTag().toString();
			int iPosition															= Integer.parseInt(position);

			if(iPosition > -1 && iPosition < getItemCount())
			{
				// Opens popup 9 for the empty slot, passing the row position as text.
				data.showPopup(9, position + "");
			}
		}
	};

	

}
