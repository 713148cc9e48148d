/*
 * Wraps one SQLite database for the workout app behind a process-wide singleton: getInstance
 * builds it once around a DataHelper, open fetches the writable handle, and every query or write
 * then runs on that handle until close. Reads all follow one pattern: a raw SELECT whose cursor
 * rows are copied into model objects, with the cursor closed before returning. Writes use
 * ContentValues updates and inserts, or raw DELETE and UPDATE strings. Daily workouts in
 * tbl_daily_workout link to rest rows in daily_exercise_duration through workout_id, history rows
 * are grouped by date, and the swipe methods reorder rows by rewriting their contents while each
 * row keeps its id.
 */
package com.ralsavan.dailyworkout.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsavan.dailyworkout.Utils;
import com.ralsavan.dailyworkout.model.ModelDailyExercise;
import com.ralsavan.dailyworkout.model.ModelDailyExerciseRest;
import com.ralsavan.dailyworkout.model.ModelExercise;
import com.ralsavan.dailyworkout.model.ModelExerciseDetail;
import com.ralsavan.dailyworkout.model.ModelHistory;
import com.ralsavan.dailyworkout.model.ModelMainTbl;
import com.ralsavan.dailyworkout.model.ModelWorkoutList;
import com.ralsavan.dailyworkout.model.ReminderModel;

import java.util.ArrayList;
import java.util.List;

public class DataManager {

    /**
     * Null until open() runs, so any query or write called before open() fails with a
     * NullPointerException. After close() the field still points at the closed handle, so open()
     * must be called again before further use.
     */
    private SQLiteDatabase database;
    private SQLiteOpenHelper helper;
    /**
     * Shared by every caller in the process. It is created on the first getInstance call and never
     * replaced.
     */
    private static DataManager managerObj;

    private DataManager(Context context) {
        helper = new DataHelper(context);
    }

    /**
     * Only the context from the first call is used to build the helper. Later calls return the
     * same object and ignore their argument.
     */
    public static DataManager getInstance(Context context) {
        if (managerObj == null) {
            managerObj = new DataManager(context);
        }
        return managerObj;
    }

    /**
     * Must precede every other method here, since none of them opens the database on its own.
     */
    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }


    /**
     * Returns one model per row, in the order the query yields them. An empty table gives an empty
     * list, never null. The duration column is read as a string whatever type it was stored with.
     */
    public List<ModelDailyExercise> getAllDailyWorkouts() {
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_daily_workout", null);
        List<ModelDailyExercise> list = new ArrayList<>();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                ModelDailyExercise exerciseModel = new ModelDailyExercise();
                exerciseModel.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                exerciseModel.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                exerciseModel.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                exerciseModel.exercise = cursor.getString(cursor.getColumnIndexOrThrow("exercise"));
                exerciseModel.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));


                list.add(exerciseModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return list;
    }

    /**
     * Writes into the duration column of tbl_daily_workout itself, not into the per-exercise rest
     * table. The int is stored as given, and getAllDailyWorkouts later reads it back as text.
     */
    public void updateRestTime(int id, int duration) {
        String strFilter = "id=" + id;
        ContentValues args = new ContentValues();
        args.put("duration", duration);
        database.update("tbl_daily_workout", args, strFilter, null);
    }

    /**
     * An id with no matching row updates nothing and raises no error.
     */
    public void updateTitle(int id, String title) {
        String strFilter = "id=" + id;
        ContentValues args = new ContentValues();
        args.put("title", title);
        database.update("tbl_daily_workout", args, strFilter, null);
    }

    /**
     * Removes the workout, then the rest rows whose workout_id equals this workout's id. A
     * SQLException is swallowed, so a failure in the first delete skips the second. Without a
     * transaction, the first delete stays if the second fails.
     */
    public void deleteSelectedWorkout(int id) {
        try {
            String query = "DELETE FROM tbl_daily_workout WHERE id=" + id;
            database.execSQL(query);
            String qry = "DELETE FROM daily_exercise_duration WHERE workout_id=" + id;
            database.execSQL(qry);
        } catch (SQLException e) {

        }
    }

    /**
     * Empties tbl_history for every date. A SQLException is caught and dropped, so the caller gets
     * no sign of failure.
     */
    public void deleteHistory() {
        try {
            String query = "DELETE FROM tbl_history";
            database.execSQL(query);
        } catch (SQLException e) {
        }
    }


    /**
     * Because the loop overwrites one object for each row, the last matching row wins. With no
     * match, the caller receives a fresh model whose fields are still at their initial values
     * rather than null, so checking the id is the way to spot a miss.
     */
    public ModelDailyExercise getDailyExerciseById(int id) {
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_daily_workout WHERE id=" + id, null);
        ModelDailyExercise exercise = new ModelDailyExercise();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                exercise.exercise = cursor.getString(cursor.getColumnIndexOrThrow("exercise"));
                exercise.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                exercise.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                exercise.description = cursor.getString(cursor.getColumnIndexOrThrow("description"));
                exercise.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return exercise;
    }

    /**
     * The table name comes from Utils.TBL_MAIN_CAT. Each row supplies only its id and name.
     */
    public List<ModelMainTbl> getAllMainExercise() {
        Cursor cursor = database.rawQuery("SELECT * FROM " + Utils.TBL_MAIN_CAT, null);
        List<ModelMainTbl> modalMainExerciseList = new ArrayList<>();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                ModelMainTbl mainExerciseModel = new ModelMainTbl();
                mainExerciseModel.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                mainExerciseModel.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

                modalMainExerciseList.add(mainExerciseModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return modalMainExerciseList;
    }

    /**
     * Replaces the whole exercise column of the workout with the given string. Nothing is appended
     * to what was there before.
     */
    public void addSelectedExerciseById(int id, String exercise) {

        String strFilter = "id=" + id;
        ContentValues args = new ContentValues();
        args.put("exercise", exercise);
        database.update("tbl_daily_workout", args, strFilter, null);
    }

    /**
     * Inserts a new rest row on every call, without checking for an existing exercise_id and
     * workout_id pair. Repeated calls therefore leave several rows, and getRestByExercise returns
     * the last of them.
     */
    public void addRestData(int exerciseId, int duration, int workout_id) {
        ContentValues args = new ContentValues();
        args.put("exercise_id", exerciseId);
        args.put("duration", duration);
        args.put("workout_id", workout_id);
        database.insert("daily_exercise_duration", null, args);
    }

    /**
     * Matches on both exercise_id and workout_id, so the same exercise keeps separate rest
     * durations in different workouts. Every row with that pair is changed.
     */
    public void updateWorkoutRestData(int duration, int exercise_id, int workout_id) {

        String strFilter = "exercise_id=" + exercise_id + " AND workout_id=" + workout_id;
        ContentValues args = new ContentValues();
        args.put("duration", duration);
        database.update("daily_exercise_duration", args, strFilter, null);
    }

    /**
     * Looks up by the table's own id column, not by exercise_id. As with the other single-row
     * getters, the last matching row wins, and a miss returns an unfilled model.
     */
    public ModelExercise getExerciseByIds(int id) {

        Cursor cursor = database.rawQuery("SELECT * FROM " + Utils.TBL_EXERCISE + " WHERE id=" + id, null);
        ModelExercise modalExercise = new ModelExercise();

        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                modalExercise.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                modalExercise.main_cat_id = cursor.getInt(cursor.getColumnIndexOrThrow("main_cat_id"));
                modalExercise.exercise_id = cursor.getInt(cursor.getColumnIndexOrThrow("exercise_id"));
                modalExercise.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return modalExercise;
    }

    /**
     * Targets one rest row by its own id, unlike updateWorkoutRestData, which matches by exercise
     * and workout.
     */
    public void updateRestData(int id, int duration) {
        ContentValues args = new ContentValues();
        String strFilter = "id=" + id;
        args.put("duration", duration);
        database.update("daily_exercise_duration", args, strFilter, null);
    }

    /**
     * Unlike deleteSelectedWorkout, a SQLException here is not caught and reaches the caller.
     */
    public void deleteRestDataById(int id) {
        String query = "DELETE FROM daily_exercise_duration WHERE id=" + id;
        database.execSQL(query);
    }

    /**
     * If duplicate rest rows exist for the pair, the last one read overwrites the earlier ones.
     * With no row, the returned model's id stays at its initial value.
     */
    public ModelDailyExerciseRest getRestByExercise(int exerciseId, int workout_id) {
        Cursor cursor = database.rawQuery("SELECT * FROM daily_exercise_duration WHERE exercise_id=" + exerciseId + " AND workout_id=" + workout_id, null);
        ModelDailyExerciseRest exerciseRest = new ModelDailyExerciseRest();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                exerciseRest.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                exerciseRest.exercise_id = cursor.getInt(cursor.getColumnIndexOrThrow("exercise_id"));
                exerciseRest.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                exerciseRest.workout_id = cursor.getInt(cursor.getColumnIndexOrThrow("workout_id"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return exerciseRest;
    }


    /**
     * Same mapping as getRestByExercise, but keyed on the rest row's own id.
     */
    public ModelDailyExerciseRest getRestByRestIds(int id) {
        Cursor cursor = database.rawQuery("SELECT * FROM daily_exercise_duration WHERE id=" + id, null);
        ModelDailyExerciseRest exerciseRest = new ModelDailyExerciseRest();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                exerciseRest.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                exerciseRest.exercise_id = cursor.getInt(cursor.getColumnIndexOrThrow("exercise_id"));
                exerciseRest.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                exerciseRest.workout_id = cursor.getInt(cursor.getColumnIndexOrThrow("workout_id"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return exerciseRest;
    }

    /**
     * Removes the rest rows for this exercise in every workout, not just one.
     */
    public void deleteRestDataByExercise(int exercise_id) {
        String query = "DELETE FROM daily_exercise_duration WHERE exercise_id=" + exercise_id;
        database.execSQL(query);
    }

    /**
     * Returns the exercises of one main category, in the order the query yields them.
     * swipeMultiWorkoutData relies on that same order when it rewrites these rows by position.
     */
    public List<ModelExercise> getAllExerciseByMainCat(int catId) {
        Cursor cursor = database.rawQuery("SELECT * FROM " + Utils.TBL_EXERCISE + " WHERE main_cat_id=" + catId, null);
        List<ModelExercise> modalExerciseList = new ArrayList<>();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                ModelExercise modalExercise = new ModelExercise();
                modalExercise.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                modalExercise.exercise_id = cursor.getInt(cursor.getColumnIndexOrThrow("exercise_id"));
                modalExercise.main_cat_id = cursor.getInt(cursor.getColumnIndexOrThrow("main_cat_id"));
                modalExercise.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));

                modalExerciseList.add(modalExercise);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return modalExerciseList;
    }

    /**
     * The date is bound as a parameter, so it is compared as text and needs no quoting. A null
     * date becomes the string "null" through String.valueOf, which matches only rows stored with
     * that text.
     */
    public List<ModelHistory> getAllHistory(String date) {
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_history WHERE date=?", new String[]{String.valueOf(date)});
        List<ModelHistory> historyList = new ArrayList<>();

        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                ModelHistory history = new ModelHistory();
                history.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                history.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                history.exercise_id = cursor.getString(cursor.getColumnIndexOrThrow("exercise_id"));

                historyList.add(history);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return historyList;
    }

    /**
     * Returns only the exercise_id strings for the date, as stored in tbl_history. Duplicates are
     * absent only when every row was written through insertHistory.
     */
    public List<String> getAllHistoryExercise(String date) {
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_history WHERE date=?", new String[]{String.valueOf(date)});
        List<String> historyList = new ArrayList<>();

        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                historyList.add(cursor.getString(cursor.getColumnIndexOrThrow("exercise_id")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return historyList;
    }

    /**
     * Returns the new row id from insert, or -1 if the insert failed, widened from long to double.
     * The exercise and duration columns are left for later updates such as addSelectedExerciseById
     * and updateRestTime.
     */
    public double addDailyWorkoutData(String title, String description) {

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", description);
        return database.insert("tbl_daily_workout", null, values);
    }

    /**
     * Reads tbl_workout_list in full. Each row supplies its id, its duration as text and its
     * exercise_id.
     */
    public List<ModelWorkoutList> getAllWorkoutList() {
        List<ModelWorkoutList> workoutList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_workout_list", null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                ModelWorkoutList modelWorkoutList = new ModelWorkoutList();
                modelWorkoutList.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                modelWorkoutList.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                modelWorkoutList.exercise_id = cursor.getInt(cursor.getColumnIndexOrThrow("exercise_id"));

                workoutList.add(modelWorkoutList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return workoutList;
    }

    /**
     * Last matching row wins. An unknown id yields a model that was never filled, and
     * swipeWorkoutData would then copy those empty fields into the other row.
     */
    public ModelWorkoutList getWorkoutById(int id) {
        ModelWorkoutList modelWorkoutList = new ModelWorkoutList();

        Cursor cursor = database.rawQuery("SELECT * FROM tbl_workout_list WHERE id=" + id, null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                modelWorkoutList.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                modelWorkoutList.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                modelWorkoutList.exercise_id = cursor.getInt(cursor.getColumnIndexOrThrow("exercise_id"));

            } while (cursor.moveToNext());
        }

        cursor.close();
        return modelWorkoutList;
    }

    /**
     * The table name is spliced into the query as given. Any table passed in must have id,
     * duration and exercise_id columns, or getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public List<ModelWorkoutList> getAllMultiWorkoutList(String tablename) {
        List<ModelWorkoutList> workoutList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM " + tablename, null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                ModelWorkoutList modelWorkoutList = new ModelWorkoutList();
                modelWorkoutList.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                modelWorkoutList.duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                modelWorkoutList.exercise_id = cursor.getInt(cursor.getColumnIndexOrThrow("exercise_id"));

                workoutList.add(modelWorkoutList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return workoutList;
    }

    /**
     * Filters on exercise_id, not on a row id. So the argument is the exercise's key as stored in
     * the exercise tables, and the last matching row is returned.
     */
    public ModelExerciseDetail getExerciseDetail(int id) {
        ModelExerciseDetail exerciseDetail = new ModelExerciseDetail();
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_exercise_detail WHERE exercise_id=" + id, null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                exerciseDetail.exercise_id = cursor.getInt(cursor.getColumnIndexOrThrow("exercise_id"));
                exerciseDetail.exercise_name = cursor.getString(cursor.getColumnIndexOrThrow("exercise_name"));
                exerciseDetail.exercise_detail = cursor.getString(cursor.getColumnIndexOrThrow("exercise_detail"));
                exerciseDetail.exercise_img = cursor.getString(cursor.getColumnIndexOrThrow("exercise_img"));

            } while (cursor.moveToNext());
        }

        cursor.close();
        return exerciseDetail;
    }

    /**
     * Reads every row of tbl_exercise_detail. The argument plays no part in the query.
     */
    public List<ModelExerciseDetail> getAllExerciseDetail(int id) {
        List<ModelExerciseDetail> exerciseDetailList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_exercise_detail ", null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                ModelExerciseDetail exerciseDetail = new ModelExerciseDetail();
                exerciseDetail.exercise_id = cursor.getInt(cursor.getColumnIndexOrThrow("exercise_id"));
                exerciseDetail.exercise_name = cursor.getString(cursor.getColumnIndexOrThrow("exercise_name"));
                exerciseDetail.exercise_detail = cursor.getString(cursor.getColumnIndexOrThrow("exercise_detail"));
                exerciseDetail.exercise_img = cursor.getString(cursor.getColumnIndexOrThrow("exercise_img"));

                exerciseDetailList.add(exerciseDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return exerciseDetailList;
    }


    /**
     * The ison column is read back as a string, whatever form insertReminder or updateIsON stored
     * it in.
     */
    public List<ReminderModel> getReminderData() {
        Cursor cursor = database.rawQuery("SELECT * FROM tbl_reminder", null);
        List<ReminderModel> remindList = new ArrayList<>();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                ReminderModel remindData = new ReminderModel();
                remindData.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                remindData.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                remindData.repeat = cursor.getString(cursor.getColumnIndexOrThrow("repeat"));
                remindData.ison = cursor.getString(cursor.getColumnIndexOrThrow("ison"));
                remindList.add(remindData);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return remindList;
    }

    /**
     * Skips the insert when the pair is already present, so each date and exercise_id pair is
     * stored at most once. For example, if a date already holds exercise "5", a second call with
     * that date and "5" returns early, while "6" on the same date is inserted. The date check in
     * the loop repeats what the query already filtered on.
     */
    public void insertHistory(String date, String exerciseId) {
        Log.e("is==", "" + exerciseId);
        List<ModelHistory> historyList = getAllHistory(date);
        for (int i = 0; i < historyList.size(); i++) {

            Log.e("date====", "==" + date + "--" + historyList.get(i).date + ".." + exerciseId + "==" + historyList.get(i).exercise_id);
            if (date.equals(historyList.get(i).date) && exerciseId.equals(historyList.get(i).exercise_id))
                return;
        }
        ContentValues args = new ContentValues();
        args.put("date", date);
        args.put("exercise_id", exerciseId);
        database.insert("tbl_history", null, args);
    }

    /**
     * Every call adds a new reminder row, even if an identical time and repeat already exist.
     */
    public void insertReminder(String time, String repeat, boolean ison) {
        ContentValues args = new ContentValues();
        args.put("time", time);
        args.put("repeat", repeat);
        args.put("ison", ison);
        database.insert("tbl_reminder", null, args);
    }

    /**
     * The ison text is placed into the statement unquoted, so it must be a SQL literal such as 1
     * or 0. A SQLException is logged and swallowed.
     */
    public void updateIsON(int id, String ison) {
        try {
            String query = "UPDATE tbl_reminder SET ison=" + ison + " WHERE id=" + id;
            database.execSQL(query);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("db_err==", "" + e.getMessage());
        }
    }


    /**
     * A missing id deletes nothing. Errors are logged, not thrown.
     */
    public void deleteReminder(int remindId) {
        try {
            String query = "DELETE FROM tbl_reminder WHERE id=" + remindId;
            database.execSQL(query);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("db_err==", "" + e.getMessage());
        }
    }

    /**
     * Stores the list as a Gson JSON array in the exercise column, so the list [4, 2, 9] becomes
     * the text "[4,2,9]". This replaces the old order in one update.
     */
    public void swipeExerciseData(int id, List<Integer> exerciseData) {
        ContentValues args = new ContentValues();
        String strFilter = "id=" + id;
        args.put("exercise", new Gson().toJson(exerciseData));
        database.update("tbl_daily_workout", args, strFilter, null);
    }

    /**
     * Swaps the duration and exercise_id of two tbl_workout_list rows while each row keeps its id.
     * Both rows are read before either is written; without that snapshot, the second update would
     * copy back the value the first one had just written.
     */
    public void swipeWorkoutData(int from_id, int to_id) {

        try {

            ModelWorkoutList fromWorkoutData = getWorkoutById(from_id);
            ModelWorkoutList toWorkoutData = getWorkoutById(to_id);

            // Pairs by index: row from_id receives the to row's data and row to_id receives the
            // from row's data. For ids 3 and 7 holding A and B, listFrom is [3, 7] and listTo is
            // [B, A], so row 3 becomes B and row 7 becomes A.
            List<Integer> listFrom = new ArrayList<>();
            listFrom.add(from_id);
            listFrom.add(to_id);

            List<ModelWorkoutList> listTo = new ArrayList<>();
            listTo.add(toWorkoutData);
            listTo.add(fromWorkoutData);

            for (int i = 0; i < listTo.size(); i++) {
                ContentValues args = new ContentValues();
                ModelWorkoutList workout = listTo.get(i);

                args.put("duration", workout.duration);
                args.put("exercise_id", workout.exercise_id);

                String strFilter = "id=" + listFrom.get(i);
                database.update("tbl_workout_list", args, strFilter, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the rows of the category by position: the i-th row returned by
     * getAllExerciseByMainCat takes the main_cat_id, exercise_id and duration of modelDatas at
     * index i, while keeping its own id. modelDatas must hold at least as many entries as the
     * category has rows, or get(i) throws IndexOutOfBoundsException. Any extra entries are
     * ignored.
     */
    public void swipeMultiWorkoutData(List<ModelExercise> modelDatas, int catid) {

        List<ModelExercise> modelList = getAllExerciseByMainCat(catid);


        for (int i = 0; i < modelList.size(); i++) {
            ContentValues args = new ContentValues();
            ModelExercise exercise = modelDatas.get(i);

            Log.e("modeldatas===", "--" + exercise.id);

            args.put("main_cat_id", exercise.main_cat_id);
            args.put("exercise_id", exercise.exercise_id);
            args.put("duration", exercise.duration);

            String strFilter = "id=" + modelList.get(i).id;
            database.update(Utils.TBL_EXERCISE, args, strFilter, null);
        }


    }
}
