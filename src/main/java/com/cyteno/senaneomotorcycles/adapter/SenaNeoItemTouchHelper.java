package com.cyteno.senaneomotorcycles.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-only callback: vertical drags, no swipe. Because long-press drag is off, drags must be
 * started through ItemTouchHelper.startDrag.
 */
public class SenaNeoItemTouchHelper extends ItemTouchHelper.Callback {

    public interface OnItemMoveListener {
        boolean onItemMove(int oldPosition, int newPosition);

        void onItemMoved();
    }

    private final OnItemMoveListener listener;

    /**
     * Set on each move step and cleared when the drag goes idle, so onItemMoved fires once per
     * drag that changed the order.
     */
    private boolean mOrderChanged;

    public SenaNeoItemTouchHelper(OnItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Notify the adapter of the move
        mOrderChanged = true;
        // The listener's return value tells ItemTouchHelper whether the move was applied.
        return listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Disable default drag & drop behavior
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Tell the view to return back to its normal state ...
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setPressed(false);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && mOrderChanged) {
            // ... except when there's an order change. In that case we
            // notify the listener.
            listener.onItemMoved();
            mOrderChanged = false;
        }
        // Tell the view to enter its pressed state ...
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setPressed(true);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
