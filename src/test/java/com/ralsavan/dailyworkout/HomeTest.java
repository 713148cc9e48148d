/*
 * Robolectric tests of the home screen's category cards, the navigation drawer, the exit dialog,
 * and the settings screen with its pickers and links. Setup resets shared state, initialises the
 * billing singleton with the application's product lists and idles once before any home screen is
 * built. Starts are read from the application's shadow through `next`, so an intent started by any
 * activity is seen in the order it was started. Some tests set the purchase flag or
 * `ActivitySplash.isAdServiceAvailable` first, because those values change what the screens show.
 */
package com.ralsavan.dailyworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.navigation.NavigationView;
import com.ralsavan.dailyworkout.inapppurchase.SingleTon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Home categories, the drawer, exit and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        SingleTon.initSingleTonInstance(app, MyApplication.skuList, MyApplication.inAppList);
        TestSupport.idle(1);
    }

    private ActivityHome startHome() {
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    /**
     * Each call pops the oldest started intent still queued on the application. Calls must
     * therefore follow the order of the clicks.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void categoryCardsOpenTheirScreens() {
        ActivityHome home = startHome();
        RecyclerView recHome = home.findViewById(R.id.recHome);
        // The list is laid out 4000 px tall so that card position 3 gets a view holder.
        // `findViewHolderForAdapterPosition` would return null for a card that is not laid out.
        recHome.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recHome.layout(0, 0, 1080, 4000);

        recHome.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ActivityDailyWorkouts.class.getName(), next().getComponent().getClassName());
        recHome.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(ActivityWorkoutList.class.getName(), next().getComponent().getClassName());
        recHome.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent category = next();
        assertEquals(ActivityMultiWorkoutList.class.getName(), category.getComponent().getClassName());
        // The clicked card position is passed to the multi-workout list as `SEND_POS`, so card 3
        // sends 3.
        assertEquals(3, category.getIntExtra(Utils.SEND_POS, 0));
    }

    @Test
    public void aNewHomeScreenShutsDownTheSpeechEngineOfTheLastOne() {
        startHome();
        // The speech engine lives in the static `ActivityHome.tts`. Building a second home must
        // shut down the engine held before it and leave the new one running.
        TextToSpeech first = ActivityHome.tts;
        startHome();
        assertTrue(shadowOf(first).isShutdown());
        assertFalse(shadowOf(ActivityHome.tts).isShutdown());
    }

    @Test
    public void drawerEntriesStartTheirScreensAndIntents() {
        // With ad service available and nothing purchased, the subscribe entry is expected to be
        // visible.
        ActivitySplash.isAdServiceAvailable = true;
        ActivityHome home = startHome();
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_subscribe).isVisible());

        // The two arrays pair each drawer id with the screen it must start, index by index, so
        // they must keep the same length and order.
        int[] screens = {R.id.nav_subscribe, R.id.nav_calendar, R.id.nav_reminder, R.id.nav_setting};
        Class<?>[] classes = {ActivitySubscription.class, ActivityCalender.class, ActivityReminder.class, ActivitySetting.class};
        for (int i = 0; i < screens.length; i++) {
            nav.getMenu().performIdentifierAction(screens[i], 0);
            assertEquals(classes[i].getName(), next().getComponent().getClassName());
        }
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback is wrapped in a chooser whose inner intent is typed for email.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAStoreApp() {
        ActivityHome home = startHome();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store address is given an activity to resolve to. `checkActivities(true)`
        // makes a start of any intent that nothing resolves throw, so the rate action can only
        // succeed through the web address.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(app).checkActivities(true);

        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(web.getDataString(), next().getDataString());
    }

    @Test
    public void subscribeIsHiddenWhenPurchased() {
        ActivitySplash.isAdServiceAvailable = true;
        // With the purchase flag set before home is built, the subscribe entry must be hidden even
        // though ads are available.
        Utils.setIsPurchased(app, true);
        NavigationView nav = startHome().findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_subscribe).isVisible());
    }

    @Test
    public void backAsksBeforeLeaving() {
        ActivityHome home = startHome();
        // Back must not finish straight away. It shows a confirm dialog, and only its positive
        // button finishes the activity.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(1);
        assertTrue(home.isFinishing());
    }

    @Test
    public void countdownPickerKeepsItsBoundsAndSaves() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // Without a purchase the rest row is gone from settings.
        assertEquals(View.GONE, setting.findViewById(R.id.layout_rest).getVisibility());
        setting.findViewById(R.id.layout_count_down).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        TextView time = dialog.findViewById(R.id.tv_time);
        // The picker opens at 15, and next must not go above it. Eight presses of previous from 15
        // stop at 10, so 10 is the floor whatever the step.
        assertEquals("15", time.getText().toString());
        dialog.findViewById(R.id.btn_next).performClick();
        assertEquals("15", time.getText().toString());
        for (int i = 0; i < 8; i++) {
            dialog.findViewById(R.id.btn_prev).performClick();
        }
        assertEquals("10", time.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(1);

        SharedPreferences prefs = app.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE);
        // Confirming stores 10 under `COUNT_DOWN_TIME`, and the settings row shows "10 secs".
        assertEquals(10, prefs.getInt(Utils.COUNT_DOWN_TIME, 0));
        assertEquals("10 secs", ((TextView) setting.findViewById(R.id.tv_count_down_time)).getText().toString());
    }

    @Test
    public void restRowShowsOnlyWhenPurchased() {
        Utils.setIsPurchased(app, true);
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.layout_rest).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.layout_pro).getVisibility());
    }

    @Test
    public void soundDialogOkSavesBothSwitches() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.layout_sound).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The local names are kept as written: `speech` is `switch_mute` and `sound` is
        // `switch_tts`.
        Switch speech = dialog.findViewById(R.id.switch_mute);
        Switch sound = dialog.findViewById(R.id.switch_tts);
        speech.setChecked(false);
        sound.setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(1);

        SharedPreferences prefs = app.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE);
        // The getBoolean defaults are true, so reading false proves that OK wrote both keys.
        assertFalse(prefs.getBoolean(Utils.isMute, true));
        assertFalse(prefs.getBoolean(Utils.isSound, true));
    }

    @Test
    public void settingRowsStartTheirIntents() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.layout_pro).performClick();
        assertEquals(ActivitySubscription.class.getName(), next().getComponent().getClassName());
        setting.findViewById(R.id.layout_share_app).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        setting.findViewById(R.id.layout_rate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        setting.findViewById(R.id.layout_feedback).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        setting.findViewById(R.id.layout_privacy).performClick();
        // The privacy row opens the address held in the `privacy_url` string resource.
        assertEquals(app.getString(R.string.privacy_url), next().getDataString());
    }
}
