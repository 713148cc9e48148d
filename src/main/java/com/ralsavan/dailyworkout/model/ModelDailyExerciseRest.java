/*
 * Links a workout id to an exercise id, with a duration string.
 */
package com.ralsavan.dailyworkout.model;

public class ModelDailyExerciseRest {
    public int id;
    public int workout_id;
    public int exercise_id;
    public String duration;
}
