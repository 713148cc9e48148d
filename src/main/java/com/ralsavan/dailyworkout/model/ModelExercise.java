/*
 * Holds one exercise entry: its row id, exercise id, duration text and main category id.
 */
package com.ralsavan.dailyworkout.model;

public class ModelExercise {
    public int id;
    public int exercise_id;
    public String duration;
    public int main_cat_id;
}
