/*
 * The same drag callback for AdapterMultiWorkoutList, whose onItemMove only reorders its list in
 * memory and writes nothing. The drag flags are worked out on each call from the static
 * ActivityMultiWorkoutList.isShuffle, so turning shuffle off stops new drags without rebuilding
 * the helper.
 */
package com.ralsavan.dailyworkout.draghelper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.dailyworkout.ActivityMultiWorkoutList;
import com.ralsavan.dailyworkout.adapter.AdapterMultiWorkoutList;

/**
 * Lets a category's rows move up and down, only in shuffle mode. Drags start from the row's
 * handle, so long press and swipe are off.
 */
public class SimpleItemTouchHelperMultiCallback extends ItemTouchHelper.Callback {

    private final AdapterMultiWorkoutList adapter;

    public SimpleItemTouchHelperMultiCallback(AdapterMultiWorkoutList adapter) {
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
        // With shuffle off the flags are 0, and ItemTouchHelper refuses to start a drag even when
        // startDrag is called.
        int dragFlags = ActivityMultiWorkoutList.isShuffle ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Each step is a swap of neighbours, so a drag of three places calls this three times.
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
