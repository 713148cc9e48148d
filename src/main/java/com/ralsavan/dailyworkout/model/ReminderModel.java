/*
 * Holds one reminder: an integer id, with time, on-state and repeat kept as strings.
 */
package com.ralsavan.dailyworkout.model;

public class ReminderModel {
    public int id;
    public String time;
    public String ison;
    public String repeat;
}
