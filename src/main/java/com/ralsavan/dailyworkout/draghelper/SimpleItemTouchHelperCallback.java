/*
 * An ItemTouchHelper callback that turns each vertical drag step into a call to
 * AdapterSelectedReclist.onItemMove, which reorders both of the adapter's lists and writes the new
 * order. With long press off, the helper starts a drag only on an explicit startDrag call.
 */
package com.ralsavan.dailyworkout.draghelper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.dailyworkout.adapter.AdapterSelectedReclist;

/**
 * Up and down moves for a custom workout's rows. Drags start only from a row's handle, and rows
 * are not swiped away.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final AdapterSelectedReclist adapter;

    public SimpleItemTouchHelperCallback(AdapterSelectedReclist adapter) {
        this.adapter = adapter;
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
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Every row may be dragged up or down; the swipe flags are 0.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // The positions are read from the holders at this moment, and returning true tells
        // ItemTouchHelper the move is made, so dragging row 0 down past two rows calls
        // onItemMove(0, 1) and then onItemMove(1, 2).
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Left empty because the swipe flags are 0, so no swipe is reported.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
