/*
 * Robolectric tests of the built-in workout flow: the list screen's progress for today, the detail
 * dialog opened from a row, and the player that records finished exercises in today's history.
 * Setup stores a 10 s countdown and a 5 s rest in preferences, which sets the timer lengths the
 * player test idles through. `doneToday` reads back today's history rows using the same day format
 * that the history is keyed by.
 */
package com.ralsavan.dailyworkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.dailyworkout.data.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DailyWorkoutTest {

    Context context;
    DataManager manager;
    /**
     * The date is formatted as dd/MM/yyyy, the same string the tests pass to `insertHistory` and
     * `getAllHistoryExercise`, so rows inserted here are found as today's.
     */
    String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        // `commit` writes the preferences synchronously, so they are in place before any activity
        // reads them.
        context.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE).edit()
                .putInt(Utils.COUNT_DOWN_TIME, 10).putInt(Utils.REST_TIME, 5).commit();
        manager = DataManager.getInstance(context);
    }

    List<String> doneToday() {
        manager.open();
        List<String> done = manager.getAllHistoryExercise(today);
        manager.close();
        return done;
    }

    @Test
    public void listShowsTodaysShareAndStartsAtTheNextExercise() {
        // Two history rows are seeded for today. With five exercises listed, 2 of 5 gives the
        // expected "40 %" and a progress value of 40.
        manager.open();
        manager.insertHistory(today, "1");
        manager.insertHistory(today, "10");
        manager.close();
        ActivityWorkoutList activity = Robolectric.buildActivity(ActivityWorkoutList.class).setup().get();
        assertEquals("40 %", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.progressComplete)).getProgress());

        activity.findViewById(R.id.btnStart).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWorkoutDetail.class.getName(), started.getComponent().getClassName());
        // With two rows done today, the start button is expected to open the player at position 2.
        assertEquals(2, started.getIntExtra("pos", -1));
    }

    @Test
    public void rowOpensTheDialogThatPagesWithinBounds() {
        ActivityWorkoutList activity = Robolectric.buildActivity(ActivityWorkoutList.class).setup().get();
        TestSupport.idle(1);
        RecyclerView rv = activity.findViewById(R.id.recWorkoutList);
        // The built-in list has five rows. Row 3 is expected to be Plank.
        assertEquals(5, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Plank", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Starting from row index 3, shown as 4 of 5, one next reaches 5. The other two presses
        // must leave it at 5.
        for (int i = 0; i < 3; i++) dialog.findViewById(R.id.btn_next).performClick();
        assertEquals("5", ((TextView) dialog.findViewById(R.id.tv_current)).getText().toString());
        assertEquals("/5", ((TextView) dialog.findViewById(R.id.tv_total)).getText().toString());
        // Six presses of previous from 5 overshoot the first item, so the dialog must stop at 1,
        // showing Jumping Jacks.
        for (int i = 0; i < 6; i++) dialog.findViewById(R.id.btn_prev).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_current)).getText().toString());
        assertEquals("Jumping Jacks", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void playerRecordsEachFinishedExerciseOnceADayAndEndsOnResult() {
        Intent intent = new Intent(context, ActivityWorkoutDetail.class).putExtra("pos", 3);
        ActivityWorkoutDetail player = Robolectric.buildActivity(ActivityWorkoutDetail.class, intent).setup().get();
        assertEquals("Plank", ((TextView) player.findViewById(R.id.tv_ready_exercise)).getText().toString());
        // Skipping the ready countdown starts Plank at once. Idling 31 s then outlasts its 30 s
        // timer, which records the first row.
        player.findViewById(R.id.btn_ready_skip).performClick();
        TestSupport.idle(31); // "30" ends
        assertEquals(1, doneToday().size());
        // Six seconds covers the 5 s rest from setup, after which the next exercise, Lunges, is on
        // screen.
        TestSupport.idle(6);
        assertEquals("Lunges", ((TextView) player.findViewById(R.id.tv_exercise)).getText().toString());
        // Pressing done on the last exercise records a second row and goes to the result screen.
        // That screen gets a false FROM_MULTI extra and the list size of 5.
        player.findViewById(R.id.btn_done).performClick();
        assertEquals(2, doneToday().size());

        Intent result = shadowOf(player).getNextStartedActivity();
        assertEquals(ActivityResult.class.getName(), result.getComponent().getClassName());
        assertEquals(false, result.getBooleanExtra(Utils.FROM_MULTI, true));
        assertEquals(5, result.getIntExtra("size", 0));

        // The same exercise done again today adds no row.
        ActivityWorkoutDetail again = Robolectric.buildActivity(ActivityWorkoutDetail.class, intent).setup().get();
        again.findViewById(R.id.btn_ready_skip).performClick();
        // Skipping through the same exercise again must not add a history row, so the count stays
        // at 2.
        again.findViewById(R.id.img_skip_horizontal).performClick();
        assertEquals(2, doneToday().size());
        again.onBackPressed();
        assertEquals(ActivityWorkoutList.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
