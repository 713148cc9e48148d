/*
 * Binds a category's exercise list to rows, looking up each exercise's name in the database at
 * bind time and showing the duration text as stored. The list is held by reference, so onItemMove
 * reorders the very list the caller passed or later set, and getMultiList returns that same
 * reordered list. Both the handle's visibility here and the drag flags in
 * SimpleItemTouchHelperMultiCallback read the static ActivityMultiWorkoutList.isShuffle, so a
 * change of that flag reaches a row's handle only when the row is next bound.
 */
package com.ralsavan.dailyworkout.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.dailyworkout.ActivityMultiWorkoutList;
import com.ralsavan.dailyworkout.R;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.draghelper.OnStartDragListener;
import com.ralsavan.dailyworkout.model.ModelExercise;
import com.ralsavan.dailyworkout.model.ModelExerciseDetail;

import java.util.Collections;
import java.util.List;

/**
 * Rows of one category's exercises. In shuffle mode each row shows a handle that starts a drag,
 * and moves reorder this adapter's list, which Save then writes.
 */
public class AdapterMultiWorkoutList extends RecyclerView.Adapter<AdapterMultiWorkoutList.ViewHolder> {

    /**
     * The position handed on is the holder's adapter position at tap time, not the position it was
     * bound at.
     */
    public interface clickInterface {
        void onRecItemClick(View view, int position);
    }

    private final Activity activity;
    /**
     * Not final because setMultiList replaces it, and that call notifies nothing, so rows keep
     * showing the old list until the caller notifies the adapter.
     */
    private List<ModelExercise> multiList;
    private final OnStartDragListener dragListener;
    private clickInterface listener;

    /**
     * The list is kept, not copied, so moves made here show in the caller's list too.
     */
    public AdapterMultiWorkoutList(Activity activity, List<ModelExercise> multiList, OnStartDragListener dragListener, int mainCatId) {
        this.activity = activity;
        this.multiList = multiList;
        this.dragListener = dragListener;
    }

    public void setListeners(clickInterface listener) {
        this.listener = listener;
    }

    public List<ModelExercise> getMultiList() {
        return multiList;
    }

    public void setMultiList(List<ModelExercise> multiList) {
        this.multiList = multiList;
    }

    /**
     * Called for each drag step: Collections.swap exchanges the two entries in place, so from 1 to
     * 2 on [A, B, C] gives [A, C, B], and notifyItemMoved moves the row without rebinding it.
     * Nothing is written to the database here.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(multiList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_workout_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ModelExercise exercise = multiList.get(position);
        // Each bind opens the shared DataManager, runs one detail query keyed by the entry's
        // exercise_id and closes it again.
        DataManager dataManager = DataManager.getInstance(activity.getApplicationContext());
        dataManager.open();
        ModelExerciseDetail detail = dataManager.getExerciseDetail(exercise.exercise_id);
        dataManager.close();
        holder.tv_name.setText(detail.exercise_name);
        holder.tv_duration.setText(exercise.duration);
        // Set on every bind so a recycled row matches the flag as it is now.
        holder.img_drag.setVisibility(ActivityMultiWorkoutList.isShuffle ? View.VISIBLE : View.GONE);
        holder.img_drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch-down starts the drag; returning false lets the handle's own
                // touch handling run as well.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when tapped, so a row moved by a drag reports its current index.
                listener.onRecItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return multiList.size();
    }

    /**
     * Finds the row's views once per inflated layout so that binds only set their contents.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_duration;
        ImageView img_drag;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            img_drag = itemView.findViewById(R.id.img_drag);
        }
    }
}
