/*
 * Opens workout.db at schema version 1. onCreate runs only when the database file does not yet
 * exist: it builds eight tables and seeds four of them, leaving tbl_daily_workout,
 * daily_exercise_duration, tbl_history and tbl_reminder empty. Editing the seed therefore changes
 * nothing on a device that already has the file. onUpgrade has no steps, so raising DB_VERSION
 * would leave existing tables and rows as they are.
 */
package com.ralsavan.dailyworkout.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's tables on first open and fills the fixed seed: the seven categories, their
 * exercises and the daily list. tbl_exercise.exercise_id refers to tbl_exercise_detail.exercise_id.
 */
public class DataHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "workout.db";
    /**
     * SQLiteOpenHelper stores this in the file and compares it on each open to choose between
     * onCreate and onUpgrade.
     */
    private static final int DB_VERSION = 1;

    public DataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_main_cat (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE tbl_exercise_detail (exercise_id INTEGER PRIMARY KEY, exercise_name TEXT, exercise_detail TEXT, exercise_img TEXT)");
        // Each row links a category (main_cat_id to tbl_main_cat.id) to an exercise detail with a
        // duration of its own; one exercise can sit in several categories, such as exercise 10 in
        // categories 3, 4 and 7.
        db.execSQL("CREATE TABLE tbl_exercise (id INTEGER PRIMARY KEY AUTOINCREMENT, exercise_id INTEGER, main_cat_id INTEGER, duration TEXT)");
        // The daily list has no category column, only an exercise id and a duration.
        db.execSQL("CREATE TABLE tbl_workout_list (id INTEGER PRIMARY KEY AUTOINCREMENT, exercise_id INTEGER, duration TEXT)");
        // Starts empty; onCreate seeds neither this table nor the three after it.
        db.execSQL("CREATE TABLE tbl_daily_workout (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT, exercise TEXT, duration TEXT)");
        // Each row pairs an exercise_id with a workout_id and a duration; no unique constraint
        // stops two rows for the same pair.
        db.execSQL("CREATE TABLE daily_exercise_duration (id INTEGER PRIMARY KEY AUTOINCREMENT, exercise_id INTEGER, workout_id INTEGER, duration TEXT)");
        // exercise_id is TEXT here, unlike the INTEGER exercise_id columns of the other tables.
        db.execSQL("CREATE TABLE tbl_history (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, exercise_id TEXT)");
        db.execSQL("CREATE TABLE tbl_reminder (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, repeat TEXT, ison TEXT)");

        // The ids are given explicitly so that the main_cat_id values 1 to 7 inserted below match
        // them.
        db.execSQL("INSERT INTO tbl_main_cat (id, name) VALUES (1, 'Abs'), (2, 'Arm'), (3, 'Butt'), (4, 'Leg'), (5, 'Back'), (6, 'Chest'), (7, 'Full Body')");

        // Explicit ids 1 to 22 are the exercise_id values used by the two inserts below, and
        // exercise_img is an empty string in every row. No text contains a single quote; one would
        // have to be written as two quotes to stay inside the SQL literal.
        db.execSQL("INSERT INTO tbl_exercise_detail (exercise_id, exercise_name, exercise_detail, exercise_img) VALUES "
                + "(1, 'Jumping Jacks', 'Jump to spread your feet and raise your arms over your head, then jump back to the start.', ''), "
                + "(2, 'Crunches', 'Lie on your back with knees bent, lift your shoulders off the floor and lower them slowly.', ''), "
                + "(3, 'Plank', 'Hold your body straight on your forearms and toes, keeping your belly tight.', ''), "
                + "(4, 'Mountain Climbers', 'From a push-up position, drive your knees to your chest one after the other.', ''), "
                + "(5, 'Leg Raises', 'Lie on your back, keep your legs straight and raise them to ninety degrees, then lower them slowly.', ''), "
                + "(6, 'Push-ups', 'Lower your chest to the floor with a straight body and push back up.', ''), "
                + "(7, 'Tricep Dips', 'With your hands on a chair behind you, bend your elbows to lower your body and push back up.', ''), "
                + "(8, 'Arm Circles', 'Hold your arms out to the sides and draw small circles forward.', ''), "
                + "(9, 'Diamond Push-ups', 'Do a push-up with your hands close together under your chest.', ''), "
                + "(10, 'Squats', 'Stand with feet shoulder-width apart, bend your knees and hips as if sitting down, then stand up.', ''), "
                + "(11, 'Glute Bridge', 'Lie on your back with knees bent, lift your hips until your body is straight, then lower them.', ''), "
                + "(12, 'Donkey Kicks', 'On hands and knees, kick one leg back and up, keeping the knee bent.', ''), "
                + "(13, 'Lunges', 'Step forward and lower your back knee towards the floor, then step back.', ''), "
                + "(14, 'Wall Sit', 'Lean your back against a wall and hold with your knees bent at ninety degrees.', ''), "
                + "(15, 'Calf Raises', 'Stand tall, rise onto your toes and lower your heels slowly.', ''), "
                + "(16, 'Superman', 'Lie on your belly and lift your arms and legs off the floor at the same time.', ''), "
                + "(17, 'Bird Dog', 'On hands and knees, stretch one arm forward and the opposite leg back, then switch.', ''), "
                + "(18, 'Cobra Stretch', 'Lie on your belly and push your chest up with your arms, keeping your hips down.', ''), "
                + "(19, 'Wide Push-ups', 'Do a push-up with your hands wider than your shoulders.', ''), "
                + "(20, 'Incline Push-ups', 'Do a push-up with your hands on a bench or step.', ''), "
                + "(21, 'Burpees', 'Squat, jump your feet back to a plank, jump them forward again and jump up.', ''), "
                + "(22, 'High Knees', 'Run in place, lifting your knees as high as you can.', '')");

        // id is left to AUTOINCREMENT, so the 26 rows get ids 1 to 26 in this order, with 4, 4, 3,
        // 4, 3, 4 and 4 rows for categories 1 to 7. Durations are text in forms such as '0:20',
        // 'x16' and '30', and nothing here parses them.
        db.execSQL("INSERT INTO tbl_exercise (exercise_id, main_cat_id, duration) VALUES "
                + "(1, 1, '0:20'), (2, 1, 'x16'), (3, 1, '30'), (5, 1, 'x12'), "
                + "(8, 2, '0:30'), (6, 2, 'x10'), (7, 2, 'x12'), (9, 2, 'x8'), "
                + "(11, 3, 'x15'), (12, 3, 'x12'), (10, 3, '0:30'), "
                + "(10, 4, 'x15'), (14, 4, '0:30'), (13, 4, 'x12'), (15, 4, 'x20'), "
                + "(16, 5, '0:20'), (17, 5, 'x10'), (18, 5, '30'), "
                + "(19, 6, 'x10'), (1, 6, '0:30'), (20, 6, 'x12'), (6, 6, 'x10'), "
                + "(22, 7, '0:30'), (21, 7, 'x10'), (4, 7, '0:20'), (10, 7, 'x15')");

        // Gets ids 1 to 5 in this order. Exercise 1 has '0:30' here but '0:20' in category 1,
        // because each table row carries its own duration.
        db.execSQL("INSERT INTO tbl_workout_list (exercise_id, duration) VALUES "
                + "(1, '0:30'), (10, 'x15'), (6, 'x10'), (3, '30'), (13, 'x12')");
    }

    /**
     * Has no steps, so an upgrade keeps every table and row unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
