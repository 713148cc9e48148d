/*
 * Fills the inherited player's exerciseList by decoding the workout's JSON id array and fetching
 * each exercise by id, which keeps the saved order and any repeats. The rest after each exercise
 * is read from the database by that exercise's id and the workout id. Leaving returns to this
 * custom workout's list screen.
 */
package com.ralsavan.dailyworkout;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsavan.dailyworkout.model.ModelDailyExerciseRest;

import java.util.ArrayList;
import java.util.List;

/**
 * The player for one custom workout (extra SELECT_EDT_ID): its exercises in their saved order,
 * each followed by its own rest from daily_exercise_duration.
 */
public class ActivitySelectExerciseDetail extends ActivityMultiWorkoutDetail {

    int workoutId;

    @Override
    protected void loadExerciseList() {
        workoutId = getIntent().getIntExtra(Utils.SELECT_EDT_ID, 0);
        // getPos stays 0, the custom card.
        modelMultiListData = Utils.getListByPos(getPos, this);
        // A workout with no saved exercises decodes to null, which leaves exerciseList empty.
        List<Integer> ids = new Gson().fromJson(dataManager.getDailyExerciseById(workoutId).exercise,
                new TypeToken<List<Integer>>() {
                }.getType());
        exerciseList = new ArrayList<>();
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                exerciseList.add(dataManager.getExerciseByIds(ids.get(i)));
            }
        }
    }

    @Override
    protected int getRestTime(int pos) {
        dataManager.open();
        // Looked up on each call with the same two keys addRestData wrote: the exercise row id and
        // the workout id.
        ModelDailyExerciseRest rest = dataManager.getRestByExercise(exerciseList.get(pos).id, workoutId);
        dataManager.close();
        // The stored text, for example "30", becomes 30.
        return Integer.parseInt(rest.duration);
    }

    @Override
    protected Intent getBackIntent() {
        Intent intent = new Intent(getApplicationContext(), ActivitySelectedWorkoutList.class);
        intent.putExtra(Utils.SELECT_EDT_ID, workoutId);
        return intent;
    }

    @Override
    protected boolean isFromMulti() {
        return false;
    }
}
