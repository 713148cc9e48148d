/*
 * Binds the daily list's entries to rows in the order they are given; the name comes from the
 * exercise detail table and the duration text is shown as stored. The list is held by reference
 * and never replaced, so changes to it appear only after the caller notifies the adapter. Taps go
 * to the listener from setListeners, which must be set before the first tap.
 */
package com.ralsavan.dailyworkout.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.dailyworkout.R;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.model.ModelExerciseDetail;
import com.ralsavan.dailyworkout.model.ModelWorkoutList;

import java.util.List;

/**
 * Rows of the daily list: the exercise's name and its duration.
 */
public class AdapterWorkoutList extends RecyclerView.Adapter<AdapterWorkoutList.ViewHolder> {

    public interface clickInterface {
        void onRecItemClick(View view, int position);
    }

    private final Activity activity;
    /**
     * Each entry's exercise_id is the key used for the name lookup.
     */
    private final List<ModelWorkoutList> workoutList;
    private clickInterface listener;

    public AdapterWorkoutList(Activity activity, List<ModelWorkoutList> workoutList) {
        this.activity = activity;
        this.workoutList = workoutList;
    }

    public void setListeners(clickInterface listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_workout_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ModelWorkoutList workout = workoutList.get(position);
        // Each bind opens the shared DataManager, runs one detail query and closes it again.
        DataManager dataManager = DataManager.getInstance(activity.getApplicationContext());
        dataManager.open();
        ModelExerciseDetail detail = dataManager.getExerciseDetail(workout.exercise_id);
        dataManager.close();
        holder.tv_name.setText(detail.exercise_name);
        holder.tv_duration.setText(workout.duration);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it is the row's current index.
                listener.onRecItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return workoutList.size();
    }

    /**
     * Finds the two text views once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_duration;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_duration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
