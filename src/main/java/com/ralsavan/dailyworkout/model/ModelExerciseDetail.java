/*
 * Holds one exercise's id, plus its name, detail text and image reference as strings.
 */
package com.ralsavan.dailyworkout.model;

public class ModelExerciseDetail {
    public int exercise_id;
    public String exercise_name;
    public String exercise_detail;
    public String exercise_img;
}
