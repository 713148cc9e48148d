/*
 * One history record that pairs a date string with an exercise id stored as text.
 */
package com.ralsavan.dailyworkout.model;

public class ModelHistory {
    public int id;
    public String date;
    public String exercise_id;
}
