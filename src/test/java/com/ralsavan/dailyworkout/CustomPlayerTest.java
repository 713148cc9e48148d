/*
 * One Robolectric test of a user-built workout played by ActivitySelectExerciseDetail. It stores a
 * workout of Leg Raises then Jumping Jacks, with a 7 second rest after the first and 30 after the
 * second, while the global REST_TIME is 50. The test checks that the player follows the saved
 * order and uses the stored 7 rather than 50. It also checks that ActivityResult starts once with
 * a size of 2 and that back returns to ActivitySelectedWorkoutList for the same workout.
 */
package com.ralsavan.dailyworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavan.dailyworkout.data.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomPlayerTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void playerPlaysTheSavedOrderWithEachRestAndEndsOnResult() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE).edit().putInt(Utils.REST_TIME, 50).commit();
        DataManager manager = DataManager.getInstance(context);
        manager.open();
        // The new row id is cast to int so it can key the exercise list, the rest entries and the
        // intent extra.
        int id = (int) manager.addDailyWorkoutData("Morning", "Short one");
        // tbl_exercise rows 4 (Leg Raises, x12) and 1 (Jumping Jacks, 0:20), in that order.
        manager.addSelectedExerciseById(id, "[4,1]");
        // Each rest entry is keyed by exercise id and workout id. The 30 second rest after the
        // last exercise never plays, because the workout ends first.
        manager.addRestData(4, 7, id);
        manager.addRestData(1, 30, id);
        manager.close();

        Intent intent = new Intent(context, ActivitySelectExerciseDetail.class).putExtra(Utils.SELECT_EDT_ID, id);
        ActivitySelectExerciseDetail player = Robolectric.buildActivity(ActivitySelectExerciseDetail.class, intent).setup().get();
        assertEquals("Leg Raises", text(player, R.id.tv_ready_exercise));
        // Skipping ready and pressing Done finishes the rep exercise at once, so the rest before
        // exercise 2 of 2 appears with the stored 7 as its maximum.
        player.findViewById(R.id.btn_ready_skip).performClick();
        player.findViewById(R.id.btn_done).performClick();
        assertEquals("2/2 Jumping Jacks", text(player, R.id.tv_skip_name));
        assertEquals(7, ((ProgressBar) player.findViewById(R.id.progressBar)).getMax());

        // Eight steps pass the 7 second rest, and 21 more pass the 20 seconds of Jumping Jacks,
        // ending the workout with no rest after it.
        TestSupport.idle(8);
        assertEquals("Jumping Jacks", text(player, R.id.tv_horizontal_exercise_name));
        TestSupport.idle(21);
        Intent result = shadowOf(player).getNextStartedActivity();
        assertEquals(ActivityResult.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("size", 0));
        // The default of true means this passes only if the extra is present and set to false.
        assertEquals(false, result.getBooleanExtra(Utils.FROM_MULTI, true));
        assertNull(shadowOf(player).getNextStartedActivity());

        // Back after the result starts the saved workout's list with the same workout id.
        player.onBackPressed();
        Intent back = shadowOf(player).getNextStartedActivity();
        assertEquals(ActivitySelectedWorkoutList.class.getName(), back.getComponent().getClassName());
        assertEquals(id, back.getIntExtra(Utils.SELECT_EDT_ID, 0));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
