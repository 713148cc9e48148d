/*
 * Robolectric tests that start ActivitySplash against a local ConfigServer and check what the
 * splash left behind: the activity it started, and the static lists and fields of MyApplication,
 * AdFile and ActivitySplash. Each test first clears the statics. It then serves either the stock
 * documents or a copy with one JSON file overwritten, and only then plays the splash. The server
 * must already be running with its final root when startSplash is called. StartApp reuses the
 * static playSplash.
 */
package com.ralsavan.dailyworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ralsavan.dailyworkout.ads.AdFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import configserver.ConfigServer;

/** The splash reads the served config into the app and routes on it. */
@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest {

    /**
     * JUnit gives each test a fresh temporary folder and deletes it afterwards; copyDocuments
     * makes each edited served root inside it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Without this, the lists asserted below would still hold entries from an earlier test in
        // the same JVM.
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when an assertion failed, so a server started by one test does not
        // outlive it.
        ConfigServer.stop();
    }

    /** Plays the 5 s splash in real time, so the config requests are answered as on a device. */
    static void playSplash() {
        // Fifty-five steps of 100 ms give 5.5 s of both wall time and looper time, half a second
        // past the splash. The sleep lets threads that serve or read the config run in real time.
        // idleFor then runs main-looper work due within that step.
        for (int i = 0; i < 55; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Wrapped unchecked so that callers need not declare InterruptedException.
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The splash that startSplash played last. */
    static ActivitySplash splash;

    static Intent startSplash() {
        // setup() drives the activity through create, start and resume; the instance is kept so a
        // test can check isFinishing afterwards.
        splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        playSplash();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started intents instead of opening them; this takes the earliest one
        // not yet taken, or null if the splash started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void servedConfigFillsTheAppAndOpensSubscription() throws Exception {
        ConfigServer.start(ConfigServer.DOCUMENTS.toAbsolutePath());
        Intent next = startSplash();

        assertEquals(ActivitySubscription.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("sendFromSplash", false));
        assertTrue(splash.isFinishing());
        assertEquals(2, MyApplication.adsList.size());
        assertEquals("google-app-open-1", AdFile.AD_UNIT_ID);
        // weekly1 shows at all times, monthly1 inside the all-day window, yearly1 only outside it
        assertEquals(Arrays.asList("weekly1", "monthly1"), MyApplication.skuList);
        assertEquals(MyApplication.skuList, MyApplication.allSkuList);
        assertEquals("Weekly", MyApplication.iapList.get(0).title);
        assertTrue(ActivitySplash.infoText.contains("<b>Pro</b>"));
    }

    @Test
    public void adsSwitchNotYesOpensHomeAndKeepsNoPlans() throws Exception {
        Path root = copyDocuments();
        // Only the copy is changed, so the other tests still see the stock ads.json; any ads_show
        // value other than the stock one takes the splash's no-ads route here.
        Files.write(root.resolve("ads-config.example/fitapp/ads.json"), "{\"ads_show\":\"NO\"}".getBytes());
        ConfigServer.start(root);
        Intent next = startSplash();

        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        assertTrue(MyApplication.iapList.isEmpty());
        assertTrue(MyApplication.adsList.isEmpty());
    }

    @Test
    public void planWindowKeepsModeOneInsideAndModeTwoOutside() throws Exception {
        // Read from the JVM default time zone, so the served window is built around the same clock
        // the test runs on.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // a window around this hour
        servePlans(hour + 23, hour + 1);
        startSplash();
        assertEquals(Arrays.asList("always", "between"), MyApplication.skuList);

        // a window that leaves this hour out (it wraps past midnight unless this hour is 0 or 23)
        TestSupport.reset();
        // At hour 10 this serves 11:30 am to 09:30 am, which leaves out 10:00 to 11:29. At hour 0
        // it is 01:30 am to 11:30 pm, which still leaves out 00:00 to 01:29.
        servePlans(hour + 1, hour + 23);
        startSplash();
        assertEquals(Arrays.asList("always", "outside"), MyApplication.skuList);
    }

    private void servePlans(int fromHour, int toHour) throws Exception {
        Path root = copyDocuments();
        // Replaces the whole file, so the served config holds only these three plans: modes 3, 1
        // and 2 in that order, with an empty other_text. Locale.ENGLISH keeps the digits ASCII on
        // any default locale.
        String plans = String.format(Locale.ENGLISH, "{\"in_app_purchase\":{\"from_time\":\"%s\",\"to_time\":\"%s\",\"plan_list\":["
                        + "{\"plan_id\":\"always\",\"other_text\":\"\",\"visibility_mode\":3},"
                        + "{\"plan_id\":\"between\",\"other_text\":\"\",\"visibility_mode\":1},"
                        + "{\"plan_id\":\"outside\",\"other_text\":\"\",\"visibility_mode\":2}]},"
                        + "\"in_app_text\":{\"title\":\"info\"}}",
                time(fromHour), time(toHour));
        // The path is relative to the served root, mirroring the layout under
        // ConfigServer.DOCUMENTS.
        Files.write(root.resolve("iap-config.example/ads_control/in_app_purchase_text2.json"), plans.getBytes());
        ConfigServer.start(root);
    }

    private static String time(int hour) {
        // Folds the +1 and +23 offsets back into 0 to 23; the callers only pass non-negative
        // hours.
        hour = hour % 24;
        // Gives a 12-hour clock with a fixed half past: 0 gives "12:30 am", 12 gives "12:30 pm",
        // 13 gives "01:30 pm".
        return String.format(Locale.ENGLISH, "%02d:30 %s", hour % 12 == 0 ? 12 : hour % 12, hour < 12 ? "am" : "pm");
    }

    private Path copyDocuments() throws Exception {
        // Each call makes a new subfolder, so two copies in one test do not collide.
        Path root = folder.newFolder().toPath();
        Path from = ConfigServer.DOCUMENTS.toAbsolutePath();
        // Files.walk lists a directory before its contents, so each target directory exists before
        // files are copied into it. try-with-resources closes the walk's open directory handles.
        try (java.util.stream.Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Each source path keeps its place relative to the documents root.
                Path to = root.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        return root;
    }
}
