/*
 * Binds a custom workout's exercises to rows and keeps the stored order in step with drags. Each
 * bind opens the shared DataManager for two lookups: the exercise detail by the entry's
 * exercise_id, for the name, and the rest row found by the id at the same index in idList together
 * with workoutId. The menu icon reports the row's ids, a tap on the row reports its position, and
 * the handle starts a drag that SimpleItemTouchHelperCallback turns into calls to onItemMove.
 */
package com.ralsavan.dailyworkout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.dailyworkout.R;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.draghelper.OnStartDragListener;
import com.ralsavan.dailyworkout.model.ModelDailyExerciseRest;
import com.ralsavan.dailyworkout.model.ModelExercise;
import com.ralsavan.dailyworkout.model.ModelExerciseDetail;

import java.util.Collections;
import java.util.List;

/**
 * Rows of one custom workout: name, duration and the exercise's rest in this workout. The two
 * lists are the caller's own and stay index for index in step: a move swaps both and saves the
 * id order.
 */
public class AdapterSelectedReclist extends RecyclerView.Adapter<AdapterSelectedReclist.ViewHolder> {

    /**
     * getItemCount uses this list, so idList must have at least as many entries, in the same
     * order.
     */
    List<ModelExercise> exerciseList;
    /**
     * Holds ids, not positions: each entry is passed to getRestByExercise, and the whole list to
     * swipeExerciseData.
     */
    List<Integer> idList;
    int workoutId;
    Context context;
    OnStartDragListener dragListener;
    clickInterface listener;
    /**
     * Taken once from DataManager.getInstance, and opened and closed around each group of calls.
     */
    DataManager manager;

    public AdapterSelectedReclist(List<ModelExercise> exerciseList, List<Integer> idList, int workoutId, Context context, OnStartDragListener dragListener) {
        this.exerciseList = exerciseList;
        this.idList = idList;
        this.workoutId = workoutId;
        this.context = context;
        this.dragListener = dragListener;
        manager = DataManager.getInstance(context);
    }

    public interface clickInterface {
        // exerciseId is the tbl_exercise id kept in the workout's list, restRowId the id of its
        // daily_exercise_duration row.
        void onRecItemClick(View view, int exerciseId, int restRowId);

        void onDialogShow(View view, int pos);
    }

    public void setListeners(clickInterface listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_selected_workout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Read into a final local so the click listener below reports the id bound to this row.
        final int exerciseId = idList.get(position);

        manager.open();
        ModelExerciseDetail detail = manager.getExerciseDetail(exerciseList.get(position).exercise_id);
        // The rest is looked up by the exercise id and this workout's id together.
        final ModelDailyExerciseRest rest = manager.getRestByExercise(exerciseId, workoutId);
        manager.close();

        holder.tv_name.setText(detail.exercise_name);
        holder.tv_duration.setText(exerciseList.get(position).duration);
        // rest.duration fills the custom_rest_seconds string resource.
        holder.tv_rest.setText(context.getString(R.string.custom_rest_seconds, rest.duration));

        holder.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the ids captured at bind time; notifyItemMoved moves the holder together
                // with its row, so after a drag they still belong to the exercise shown.
                listener.onRecItemClick(view, exerciseId, rest.id);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, after any drags.
                listener.onDialogShow(view, holder.getAdapterPosition());
            }
        });

        holder.img_drag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the first touch-down starts the drag; returning false lets the handle's own
                // touch handling run as well.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return exerciseList.size();
    }

    /**
     * Called for each step of a drag, so from and to are neighbours.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        // Both lists are swapped at the same indices so that entry i of idList still belongs to
        // entry i of exerciseList; for example, from 0 to 1 on ids [5, 9, 2] gives [9, 5, 2].
        Collections.swap(exerciseList, fromPosition, toPosition);
        Collections.swap(idList, fromPosition, toPosition);
        manager.open();
        // The full id order is written on every step, so the stored order matches the screen after
        // each neighbouring swap, not only when the row is dropped.
        manager.swipeExerciseData(workoutId, idList);
        manager.close();
        // The row is moved on screen without a rebind, after the write.
        notifyItemMoved(fromPosition, toPosition);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_duration, tv_rest;
        ImageView img_drag, img_menu;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            tv_rest = itemView.findViewById(R.id.tv_rest);
            img_drag = itemView.findViewById(R.id.img_drag);
            img_menu = itemView.findViewById(R.id.img_menu);
        }
    }
}
