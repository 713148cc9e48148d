/*
 * Holds one workout list entry: row id, exercise id and duration text.
 */
package com.ralsavan.dailyworkout.model;

public class ModelWorkoutList {
    public int id;
    public int exercise_id;
    public String duration;
}
