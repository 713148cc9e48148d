/*
 * Turns the daily list rows into ModelExercise objects for the inherited player and starts
 * playback at the intent's position. Each call to onExerciseFinished adds one history row dated
 * today. Leaving returns to the daily list screen.
 */
package com.ralsavan.dailyworkout;

import android.content.Intent;

import com.ralsavan.dailyworkout.model.ModelExercise;
import com.ralsavan.dailyworkout.model.ModelWorkoutList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The player for the daily list (tbl_workout_list), started at extra "pos". Each finished
 * exercise is recorded in today's history.
 */
public class ActivityWorkoutDetail extends ActivityMultiWorkoutDetail {

    @Override
    protected void loadExerciseList() {
        // The daily card's look.
        getPos = 1;
        modelMultiListData = Utils.getListByPos(getPos, this);
        // Start index into exerciseList, or 0 when the extra is absent.
        pos = getIntent().getIntExtra("pos", 0);
        exerciseList = new ArrayList<>();
        for (ModelWorkoutList workout : dataManager.getAllWorkoutList()) {
            ModelExercise exercise = new ModelExercise();
            // Only id, exercise_id and duration are copied; every other ModelExercise field keeps
            // its default.
            exercise.id = workout.id;
            exercise.exercise_id = workout.exercise_id;
            exercise.duration = workout.duration;
            exerciseList.add(exercise);
        }
    }

    @Override
    protected void onExerciseFinished(int pos) {
        // Uses the same Utils.DATE_FORMAT as the calendar screen, so these rows appear there under
        // today's date.
        String today = new SimpleDateFormat(Utils.DATE_FORMAT).format(new Date());
        dataManager.open();
        // exercise_id is stored as text, and the calendar parses it back to an int.
        dataManager.insertHistory(today, String.valueOf(exerciseList.get(pos).exercise_id));
        dataManager.close();
    }

    @Override
    protected Intent getBackIntent() {
        return new Intent(getApplicationContext(), ActivityWorkoutList.class);
    }

    @Override
    protected boolean isFromMulti() {
        return false;
    }
}
