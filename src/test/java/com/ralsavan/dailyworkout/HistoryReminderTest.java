/*
 * Robolectric tests of exercise history on the calendar screen, the reminder list, and the alarm
 * receiver that turns a due reminder into a notification. History and reminders are seeded or read
 * through the shared DataManager, opened and closed around each query. The receiver is checked
 * twice: once by calling `onReceive` directly, and once through the repeating alarm that the home
 * screen schedules. The second path depends on the billing singleton being initialised before home
 * is built, as HomeTest also does.
 */
package com.ralsavan.dailyworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralsavan.dailyworkout.Receiver.AlarmReceiver;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.inapppurchase.SingleTon;
import com.ralsavan.dailyworkout.model.ModelExerciseDetail;
import com.ralsavan.dailyworkout.model.ReminderModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistoryReminderTest {

    Context app;
    DataManager dm;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        dm = DataManager.getInstance(app);
    }

    @Test
    public void pickedDayListsOnlyItsExercisesAndClearingEmptiesIt() {
        dm.open();
        // The first two exercise details supply ids and names. Each is stored as history on a
        // different day.
        List<ModelExerciseDetail> details = dm.getAllExerciseDetail(0);
        dm.insertHistory("03/02/2026", String.valueOf(details.get(0).exercise_id));
        dm.insertHistory("04/02/2026", String.valueOf(details.get(1).exercise_id));
        dm.close();

        ActivityCalender calender = Robolectric.buildActivity(ActivityCalender.class).setup().get();
        TextView history = calender.findViewById(R.id.tv_history);
        // The calendar callback is called directly. Month constants in `Calendar` count from zero,
        // so FEBRUARY matches the month in the seeded day strings.
        calender.onSelectedDayChange((CalendarView) calender.findViewById(R.id.calendarView), 2026, Calendar.FEBRUARY, 3);
        assertTrue(history.getText().toString().contains(details.get(0).exercise_name));
        assertFalse(history.getText().toString().contains(details.get(1).exercise_name));

        shadowOf(calender).clickMenuItem(R.id.actionClearHistory);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming the clear dialog shows the empty-history text. The row on the other,
        // unselected day is checked too, to show that the clear removed it as well.
        assertEquals(app.getString(R.string.custom_no_history), history.getText().toString());
        dm.open();
        assertEquals(0, dm.getAllHistory("04/02/2026").size());
        dm.close();
    }

    @Test
    public void addSwitchOffAndDeleteAReminder() {
        ActivityReminder screen = Robolectric.buildActivity(ActivityReminder.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.actionAdd);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker is set to 7:30 and confirmed, which then opens the repeat-days dialog.
        time.updateTime(7, 30);
        click(time, DialogInterface.BUTTON_POSITIVE);
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // Items 0 and 2 are ticked. The saved repeat is expected as the JSON array of "Mon" and
        // "Wed", with `ison` "1".
        days.getListView().performItemClick(null, 0, 0);
        days.getListView().performItemClick(null, 2, 2);
        click(days, DialogInterface.BUTTON_POSITIVE);

        ReminderModel saved = reminders().get(0);
        assertEquals("07:30 AM", saved.time);
        assertEquals("[\"Mon\",\"Wed\"]", saved.repeat);
        assertEquals("1", saved.ison);
        RecyclerView rec = screen.findViewById(R.id.rec_reminder);
        View row = CustomWorkoutTest.row(rec, 0);
        assertEquals("07:30 AM", CustomWorkoutTest.text(row, R.id.tv_time));
        // The row joins the stored days with ", " for display.
        assertEquals("Mon, Wed", CustomWorkoutTest.text(row, R.id.tv_days));

        // A click on the switch flips the stored `ison` to "0". A click on the delete icon removes
        // both the database row and the adapter item.
        row.findViewById(R.id.switch_on).performClick();
        assertEquals("0", reminders().get(0).ison);

        row.findViewById(R.id.img_delete).performClick();
        assertEquals(0, reminders().size());
        assertEquals(0, rec.getAdapter().getItemCount());
    }

    @Test
    public void receiverNotifiesOnlyForAnEnabledReminderDueNow() throws InterruptedException {
        // Keep the whole test inside one minute, as the receiver matches times to the minute
        while (Calendar.getInstance().get(Calendar.SECOND) > 55) {
            Thread.sleep(500);
        }
        Date now = new Date();
        // The time string uses `Utils.simpleDateFormat`, the same formatter the stored reminder
        // time is matched against. The day is the English three-letter name for today.
        String time = Utils.simpleDateFormat.format(now);
        String today = new SimpleDateFormat("EE", Locale.ENGLISH).format(now);
        // `otherDay` is any day other than today, so the second reminder is never due now.
        String otherDay = today.equals("Mon") ? "Tue" : "Mon";
        dm.open();
        // The third argument sets whether a reminder is enabled. The first reminder is due today
        // but off, and the second is on but for another day, so the direct call must post nothing.
        dm.insertReminder(time, new Gson().toJson(Collections.singletonList(today)), false);
        dm.insertReminder(time, new Gson().toJson(Collections.singletonList(otherDay)), true);
        dm.close();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertEquals(0, shadowOf(manager).size());

        dm.open();
        dm.insertReminder(time, new Gson().toJson(Collections.singletonList(today)), true);
        dm.close();
        // this time through the repeating alarm that home sets and the manifest's receiver
        SingleTon.initSingleTonInstance(app, MyApplication.skuList, MyApplication.inAppList);
        Robolectric.buildActivity(ActivityHome.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // once a minute, as the receiver matches to the minute
        assertEquals(60 * 1000, shadowOf(alarms).peekNextScheduledAlarm().interval);
        try {
            // Sending the alarm's pending intent broadcasts to the receiver declared in the
            // manifest. Idling the main looper then delivers it.
            shadowOf(alarms).getNextScheduledAlarm().operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only the newly inserted enabled reminder for today is due, so exactly one notification
        // is expected. It carries the app name and `notify_des`.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notify_des), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private List<ReminderModel> reminders() {
        dm.open();
        List<ReminderModel> list = dm.getReminderData();
        dm.close();
        return list;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click lets the dialog's handler and the UI updates it posts finish
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
