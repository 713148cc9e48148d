package com.ralsavan.dailyworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.model.ModelDailyExercise;
import com.ralsavan.dailyworkout.model.ModelExercise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWorkoutTest {

    Context app;
    DataManager dm;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        dm = DataManager.getInstance(app);
    }

    @Test
    public void addedWorkoutGetsPickedExercisesWithItsRest() {
        ActivityDailyWorkouts list = Robolectric.buildActivity(ActivityDailyWorkouts.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.actionAdd);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.edt_title)).setText("Morning");
        ((EditText) add.findViewById(R.id.edt_rest)).setText("30");
        ((EditText) add.findViewById(R.id.edt_desc)).setText("Short set");
        click(add, DialogInterface.BUTTON_POSITIVE);

        View workoutRow = row(list.findViewById(R.id.rec_daily_workouts), 0);
        assertEquals("Morning", text(workoutRow, R.id.tv_title));
        workoutRow.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivitySelectedWorkoutList.class.getName(), open.getComponent().getClassName());
        int id = open.getIntExtra(Utils.SELECT_EDT_ID, 0);

        ActivitySelectedWorkoutList workout = Robolectric.buildActivity(ActivitySelectedWorkoutList.class, open).setup().get();
        shadowOf(workout).clickMenuItem(R.id.actionAdd);
        Intent pickIntent = shadowOf(workout).getNextStartedActivity();
        ActivitySelectExercise pick = Robolectric.buildActivity(ActivitySelectExercise.class, pickIntent).setup().get();
        ListView exercises = pick.findViewById(R.id.list_exercises);
        exercises.performItemClick(null, 0, 0);
        exercises.performItemClick(null, 1, 1);
        pick.findViewById(R.id.btn_add).performClick();
        Intent back = shadowOf(pick).getNextStartedActivity();
        assertEquals(id, back.getIntExtra(Utils.SELECT_EDT_ID, 0));

        workout = Robolectric.buildActivity(ActivitySelectedWorkoutList.class, back).setup().get();
        RecyclerView rec = workout.findViewById(R.id.rec_workouts_list);
        List<ModelExercise> picked = pickedExercises(id);
        assertEquals(2, rec.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(name(picked.get(i)), text(row(rec, i), R.id.tv_name));
            assertEquals(app.getString(R.string.custom_rest_seconds, "30"), text(row(rec, i), R.id.tv_rest));
        }
    }

    @Test
    public void dragMovesAnExerciseUpAndTheOrderStays() {
        int id = workoutWith("Legs", 1, 2);
        ActivitySelectedWorkoutList workout = open(id);
        RecyclerView rec = workout.findViewById(R.id.rec_workouts_list);
        View second = row(rec, 1);
        View handle = second.findViewById(R.id.img_drag);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            rec.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y - step * second.getHeight() / 8f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        rec.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - second.getHeight() * 1.25f, 0));
        shadowOf(Looper.getMainLooper()).idle();

        dm.open();
        assertEquals("[2,1]", dm.getDailyExerciseById(id).exercise);
        dm.close();
        rec = open(id).findViewById(R.id.rec_workouts_list);
        assertEquals(name(exercise(2)), text(row(rec, 0), R.id.tv_name));
        assertEquals(name(exercise(1)), text(row(rec, 1), R.id.tv_name));
    }

    @Test
    public void rowMenuEditsRestRefusesZeroAndDeletesTheExercise() {
        int id = workoutWith("Arms", 1, 2);
        ActivitySelectedWorkoutList workout = open(id);
        rowMenu(workout, 0, R.id.iv_edit);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.edt_rest)).setText("45");
        click(edit, DialogInterface.BUTTON_POSITIVE);
        RecyclerView rec = open(id).findViewById(R.id.rec_workouts_list);
        assertEquals(app.getString(R.string.custom_rest_seconds, "45"), text(row(rec, 0), R.id.tv_rest));

        workout = open(id);
        rowMenu(workout, 1, R.id.iv_edit);
        edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) edit.findViewById(R.id.edt_rest)).setText("0");
        click(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.valid_time), ShadowToast.getTextOfLatestToast());
        dm.open();
        assertEquals("20", dm.getRestByExercise(2, id).duration);
        dm.close();

        rowMenu(open(id), 0, R.id.iv_delete);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        dm.open();
        assertEquals("[2]", dm.getDailyExerciseById(id).exercise);
        assertNull(dm.getRestByExercise(1, id).duration);
        dm.close();
        assertEquals(1, ((RecyclerView) open(id).findViewById(R.id.rec_workouts_list)).getAdapter().getItemCount());
    }

    @Test
    public void startWithNoExerciseSaysSo() {
        dm.open();
        int id = (int) dm.addDailyWorkoutData("Empty", "");
        dm.close();
        ActivitySelectedWorkoutList workout = open(id);
        workout.findViewById(R.id.btn_start).performClick();
        assertEquals(app.getString(R.string.no_exercise), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(workout).getNextStartedActivity());
    }

    @Test
    public void renamingAndDeletingAWorkoutLeaveTheOtherWorkoutsRest() {
        // B holds tbl_exercise id 1, which equals A's id: the old delete took B's rest row.
        int a = workoutWith("A", 2);
        int b = workoutWith("B", a);
        ActivityDailyWorkouts list = Robolectric.buildActivity(ActivityDailyWorkouts.class).setup().get();
        RecyclerView rec = list.findViewById(R.id.rec_daily_workouts);

        row(rec, 1).findViewById(R.id.img_menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.edt_title)).setText("B2");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        assertEquals("B2", text(row(rec, 1), R.id.tv_title));

        row(rec, 0).findViewById(R.id.img_menu).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        dm.open();
        List<ModelDailyExercise> left = dm.getAllDailyWorkouts();
        assertEquals(1, left.size());
        assertEquals(b, left.get(0).id);
        assertEquals("20", dm.getRestByExercise(a, b).duration);
        assertNull(dm.getRestByExercise(2, a).duration);
        dm.close();
        assertEquals(1, rec.getAdapter().getItemCount());
    }

    // A workout holding the given tbl_exercise ids, each with a 20 s rest row
    private int workoutWith(String title, Integer... ids) {
        dm.open();
        int id = (int) dm.addDailyWorkoutData(title, "");
        for (int exerciseId : ids) {
            dm.addRestData(exerciseId, 20, id);
        }
        dm.addSelectedExerciseById(id, new Gson().toJson(Arrays.asList(ids)));
        dm.close();
        return id;
    }

    private ActivitySelectedWorkoutList open(int id) {
        Intent intent = new Intent(app, ActivitySelectedWorkoutList.class).putExtra(Utils.SELECT_EDT_ID, id);
        return Robolectric.buildActivity(ActivitySelectedWorkoutList.class, intent).setup().get();
    }

    private void rowMenu(ActivitySelectedWorkoutList workout, int pos, int itemId) {
        row(workout.findViewById(R.id.rec_workouts_list), pos).findViewById(R.id.img_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private List<ModelExercise> pickedExercises(int id) {
        dm.open();
        List<Integer> ids = new Gson().fromJson(dm.getDailyExerciseById(id).exercise, new com.google.gson.reflect.TypeToken<List<Integer>>() {
        }.getType());
        dm.close();
        return Arrays.asList(exercise(ids.get(0)), exercise(ids.get(1)));
    }

    private ModelExercise exercise(int id) {
        dm.open();
        ModelExercise exercise = dm.getExerciseByIds(id);
        dm.close();
        return exercise;
    }

    private String name(ModelExercise exercise) {
        dm.open();
        String name = dm.getExerciseDetail(exercise.exercise_id).exercise_name;
        dm.close();
        return name;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView rv, int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
