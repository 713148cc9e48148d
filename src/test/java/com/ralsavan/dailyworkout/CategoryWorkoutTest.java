/*
 * Robolectric tests of a category's workout list and its exercise player, each opened on the abs
 * card through SEND_POS. setUp stores a 10 second ready countdown and a 5 second rest, and the
 * idle counts in the player tests are built on those values. storedOrder reads category 1's order
 * from the database and shownOrder reads it from the adapter, so the tests can compare what is
 * saved with what is shown. dragFirstRowDown reorders rows with touch events, and text and rowName
 * read the labels on screen.
 */
package com.ralsavan.dailyworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.ralsavan.dailyworkout.adapter.AdapterMultiWorkoutList;
import com.ralsavan.dailyworkout.data.DataHelper;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.model.ModelExercise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryWorkoutTest {

    static final int ABS = 3; // home position of the abs card, main_cat_id 1

    Context context;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        // commit writes the preferences synchronously, so the activities built afterwards already
        // read the 10 and 5 values.
        context.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE).edit()
                .putInt(Utils.COUNT_DOWN_TIME, 10).putInt(Utils.REST_TIME, 5).commit();
    }

    /**
     * Every screen here is opened at the abs position, so it shows the same exercises that
     * storedOrder reads for main category 1.
     */
    static Intent open(Class<?> cls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra(Utils.SEND_POS, ABS);
        return intent;
    }

    List<Integer> storedOrder() {
        // The manager is opened for this read only and closed again before returning.
        DataManager manager = DataManager.getInstance(context);
        manager.open();
        List<Integer> ids = new ArrayList<>();
        for (ModelExercise e : manager.getAllExerciseByMainCat(1)) ids.add(e.exercise_id);
        manager.close();
        return ids;
    }

    static List<Integer> shownOrder(RecyclerView rv) {
        List<Integer> ids = new ArrayList<>();
        // Reads the adapter's list rather than its views, so it reflects the order after a drag
        // even for rows that are not laid out.
        for (ModelExercise e : ((AdapterMultiWorkoutList) rv.getAdapter()).getMultiList()) ids.add(e.exercise_id);
        return ids;
    }

    static String rowName(RecyclerView rv, int pos) {
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /** Drags row 0 by its handle one row down, as a finger would. */
    static void dragFirstRowDown(RecyclerView rv) {
        // Touch points are made relative to the list, because events dispatched to the list use
        // its own coordinates, and the press starts on the centre of the handle.
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        View handle = row.findViewById(R.id.img_drag);
        int[] rvAt = new int[2];
        int[] at = new int[2];
        rv.getLocationOnScreen(rvAt);
        handle.getLocationOnScreen(at);
        float x = at[0] - rvAt[0] + handle.getWidth() / 2f;
        float y = at[1] - rvAt[1] + handle.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of 0.4 row height each reach 1.6 rows below the start, past the middle of the
        // second row. An idle after each move lets the list react before the next one, and the up
        // event ends at the same 1.6 rows.
        for (int i = 1; i <= 4; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() * 0.4f, 0));
            TestSupport.idle(1);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.6f, 0));
        TestSupport.idle(1);
    }

    @Test
    public void listShowsSeedAndShuffleSavesOrRestoresTheOrder() {
        ActivityMultiWorkoutList activity = Robolectric.buildActivity(ActivityMultiWorkoutList.class, open(ActivityMultiWorkoutList.class)).setup().get();
        TestSupport.idle(1);
        RecyclerView rv = activity.findViewById(R.id.recWorkoutList);
        // The seeded abs category holds four exercises, with Jumping Jacks first and Crunches
        // second.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("Jumping Jacks", rowName(rv, 0));
        assertEquals("Crunches", rowName(rv, 1));
        List<Integer> seed = storedOrder();

        // Shuffle, drag the first row below the second, and leave shuffle unsaved: the order comes back.
        shadowOf(activity).clickMenuItem(R.id.menuSwap);
        TestSupport.idle(1);
        // Entering shuffle mode shows the Save button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSave).getVisibility());
        dragFirstRowDown(rv);
        // After the drag, the adapter holds the first two seed ids swapped.
        assertEquals(seed.get(1), shownOrder(rv).get(0));
        assertEquals(seed.get(0), shownOrder(rv).get(1));
        // Tapping menuSwap again without Save leaves shuffle, puts the seed order back on screen
        // and leaves the database untouched.
        shadowOf(activity).clickMenuItem(R.id.menuSwap);
        assertEquals(seed, shownOrder(rv));
        assertEquals(seed, storedOrder());

        // Shuffle, drag and Save: the new order is stored.
        shadowOf(activity).clickMenuItem(R.id.menuSwap);
        TestSupport.idle(1);
        dragFirstRowDown(rv);
        activity.findViewById(R.id.btnSave).performClick();
        List<Integer> saved = storedOrder();
        // After Save only the first two positions are swapped; the last two keep their seed ids,
        // and btnStart is shown again.
        assertEquals(seed.get(1), saved.get(0));
        assertEquals(seed.get(0), saved.get(1));
        assertEquals(seed.subList(2, 4), saved.subList(2, 4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStart).getVisibility());
    }

    @Test
    public void shuffleAndSaveInACategoryWithNoExercises() {
        // Deletes every abs exercise directly in the database before the list opens, so shuffle
        // and Save run on an empty list.
        SQLiteDatabase db = new DataHelper(context).getWritableDatabase();
        db.delete(Utils.TBL_EXERCISE, "main_cat_id=?", new String[]{"1"});
        db.close();
        ActivityMultiWorkoutList activity = Robolectric.buildActivity(ActivityMultiWorkoutList.class, open(ActivityMultiWorkoutList.class)).setup().get();

        // Three taps toggle shuffle on, off and on again, so Save is pressed while shuffle mode is
        // active.
        shadowOf(activity).clickMenuItem(R.id.menuSwap);
        shadowOf(activity).clickMenuItem(R.id.menuSwap);
        shadowOf(activity).clickMenuItem(R.id.menuSwap);
        activity.findViewById(R.id.btnSave).performClick();
        // Save on an empty list must still swap the buttons back, with btnStart visible and
        // btnSave gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnStart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void playerGoesThroughTimedRestAndRepToOneResult() {
        ActivityMultiWorkoutDetail player = Robolectric.buildActivity(ActivityMultiWorkoutDetail.class, open(ActivityMultiWorkoutDetail.class)).setup().get();
        // The ready screen names the first exercise before any time passes.
        assertEquals("Jumping Jacks", text(player, R.id.tv_ready_exercise));

        TestSupport.idle(11); // ready countdown
        assertEquals(View.GONE, player.findViewById(R.id.layout_ready).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_horizontal_progress).getVisibility());
        assertEquals("Jumping Jacks", text(player, R.id.tv_horizontal_exercise_name));

        TestSupport.idle(21); // "0:20" ends, the rest comes
        // The rest screen names exercise 2 of 4, and its progress maximum is the 5 second
        // REST_TIME from setUp.
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_skip).getVisibility());
        assertEquals("2/4 Crunches", text(player, R.id.tv_skip_name));
        assertEquals(5, ((ProgressBar) player.findViewById(R.id.progressBar)).getMax());

        // Six steps pass the 5 second rest. Crunches is counted in reps, shown as x16, so the
        // bottom panel with a Done button replaces the timer.
        TestSupport.idle(6); // rest ends on the rep exercise
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_bottom_exercise).getVisibility());
        assertEquals("Crunches", text(player, R.id.tv_exercise));
        assertEquals("Perform x16", text(player, R.id.tv_type));

        // Done starts another rest, after which Plank runs timed. Skipping Plank and waiting out
        // the next rest reaches Leg Raises, the last exercise, which also takes reps.
        player.findViewById(R.id.btn_done).performClick();
        TestSupport.idle(6);
        assertEquals("Plank", text(player, R.id.tv_horizontal_exercise_name));
        player.findViewById(R.id.img_skip_horizontal).performClick();
        TestSupport.idle(6);
        assertEquals("Leg Raises", text(player, R.id.tv_exercise));
        // No result screen starts until Done finishes the fourth exercise.
        assertNull(shadowOf(player).getNextStartedActivity());
        player.findViewById(R.id.btn_done).performClick();

        Intent result = shadowOf(player).getNextStartedActivity();
        assertEquals(ActivityResult.class.getName(), result.getComponent().getClassName());
        assertEquals(4, result.getIntExtra("size", 0));
        assertEquals(true, result.getBooleanExtra(Utils.FROM_MULTI, false));
        // Five more steps start nothing further, so finishing does not launch the result screen
        // twice.
        TestSupport.idle(5);
        assertNull(shadowOf(player).getNextStartedActivity());

        long duration = result.getLongExtra("duration", 0);
        ActivityResult screen = Robolectric.buildActivity(ActivityResult.class, result).setup().get();
        // The duration extra is in milliseconds; for example 95000 gives 95 seconds, shown as
        // 01:35.
        long seconds = duration / 1000;
        assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60), text(screen, R.id.tv_duration));
        assertEquals("4", text(screen, R.id.tv_exercise_count));
        // Finish goes back to the list for the same abs position.
        screen.findViewById(R.id.btn_finish).performClick();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityMultiWorkoutList.class.getName(), back.getComponent().getClassName());
        assertEquals(ABS, back.getIntExtra(Utils.SEND_POS, 0));
    }

    @Test
    public void pauseStopsTheTimedExerciseAndPlayResumesFromTheSecondsLeft() {
        ActivityMultiWorkoutDetail player = Robolectric.buildActivity(ActivityMultiWorkoutDetail.class, open(ActivityMultiWorkoutDetail.class)).setup().get();
        // Skipping the ready screen starts Jumping Jacks at once, and it is paused after 5 of its
        // 20 seconds.
        player.findViewById(R.id.btn_ready_skip).performClick();
        TestSupport.idle(5);
        player.findViewById(R.id.img_pause_horizontal).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_play).getVisibility());
        String shown = text(player, R.id.tv_horizontal_progress);

        // Thirty steps while paused change neither the shown time nor the Play button.
        TestSupport.idle(30);
        assertEquals(shown, text(player, R.id.tv_horizontal_progress));
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_play).getVisibility());

        // Play resumes from the seconds left. Thirteen steps keep the rest away, and three more,
        // sixteen in all, pass the remaining time and bring the rest before Crunches.
        player.findViewById(R.id.btn_play).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_main).getVisibility());
        TestSupport.idle(13); // 15 s were left
        assertEquals(View.GONE, player.findViewById(R.id.layout_skip).getVisibility());
        TestSupport.idle(3);
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_skip).getVisibility());
        assertEquals("2/4 Crunches", text(player, R.id.tv_skip_name));
    }

    @Test
    public void aResumeKeepsTheReadySecondsLeftAndBringsNoSkippedCountdownBack() {
        // paused 3 s into the 10 s ready countdown: the seconds it showed are left after the resume
        ActivityController<ActivityMultiWorkoutDetail> controller = Robolectric.buildActivity(ActivityMultiWorkoutDetail.class, open(ActivityMultiWorkoutDetail.class)).setup();
        ActivityMultiWorkoutDetail player = controller.get();
        // After 3 steps the screen is paused and resumed. Four more steps, 7 in all, still show
        // the ready layout, and three more, 10 in all, end the countdown.
        TestSupport.idle(3);
        controller.pause().resume();
        TestSupport.idle(4);
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_ready).getVisibility());
        TestSupport.idle(3);
        assertEquals(View.GONE, player.findViewById(R.id.layout_ready).getVisibility());
        assertEquals("Jumping Jacks", text(player, R.id.tv_horizontal_exercise_name));

        // ready skipped, then paused and resumed: the paused exercise waits for Play
        controller = Robolectric.buildActivity(ActivityMultiWorkoutDetail.class, open(ActivityMultiWorkoutDetail.class)).setup();
        player = controller.get();
        player.findViewById(R.id.btn_ready_skip).performClick();
        TestSupport.idle(5);
        // Resume leaves the skipped-ready exercise paused: 12 steps later Play and layout_skip are
        // still shown.
        controller.pause().resume();
        TestSupport.idle(12);
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_skip).getVisibility());
    }

    @Test
    public void closingTheExerciseDialogKeepsOneWorkoutClock() {
        ActivityMultiWorkoutDetail player = Robolectric.buildActivity(ActivityMultiWorkoutDetail.class, open(ActivityMultiWorkoutDetail.class)).setup().get();
        player.findViewById(R.id.btn_ready_skip).performClick();
        player.findViewById(R.id.img_pause_horizontal).performClick();
        // Opens the exercise dialog from the paused screen and closes it again.
        player.findViewById(R.id.tv_skip_name).performClick();
        player.findViewById(R.id.btn_dialog_close).performClick();

        long before = ActivityMultiWorkoutDetail.activity_time;
        TestSupport.idle(10);
        // Ten steps must add exactly 10000 to activity_time. The clock keeps counting while
        // paused, and a second clock would double the gain.
        assertEquals(before + 10000, ActivityMultiWorkoutDetail.activity_time);
    }

    /**
     * Casts the found view to TextView, so the id passed must name one.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
