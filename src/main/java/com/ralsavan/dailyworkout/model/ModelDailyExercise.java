/*
 * Plain holder for one daily exercise: id, title, description, duration and exercise text.
 */
package com.ralsavan.dailyworkout.model;

public class ModelDailyExercise {
    public int id;
    public String title;
    public String description;
    public String duration;
    public String exercise;
}
