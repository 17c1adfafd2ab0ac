/*
 * Configures ItemTouchHelper for vertical drag reordering: the movement flags allow up and down
 * drags only, onMove passes each step's adapter positions to the listener, and the selection and
 * clear callbacks tell holders implementing ItemTouchHelperViewHolder when a drag starts and ends.
 */
package com.gallavia.yage.ui.draglist;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.gallavia.yage.ui.adapter.SongSheetManagerRecyclerAdapter;

/**
 * Up/down drag sorting for a list. Drags start only from the holder's handle (through
 * ItemTouchHelper.startDrag), never from a long press; swipes are off. Each move is handed to the
 * listener, which reorders the data.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final SongSheetManagerRecyclerAdapter.OnItemSortListener listener;

    public ItemTouchHelperCallback(SongSheetManagerRecyclerAdapter.OnItemSortListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false tells the helper that nothing moved, so a row cannot pass one of another
        // view type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (listener != null) {
            // ItemTouchHelper calls onMove each time the dragged row passes a neighbour, so if the
            // listener moves the item and notifies the adapter, dragging row 3 up two rows gives
            // onItemMove(3, 2) and then onItemMove(2, 1).
            listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // With swipes off, a non-idle state here means a drag has picked the holder up, and the
        // end of the drag is reported through clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
