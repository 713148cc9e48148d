/*
 * Launches the app the way a launcher does and shows where it lands. Behind it are Robolectric's
 * native graphics and, unless -Dconfig=off is given, the config server. Control runs in a fixed
 * order. First the splash plays in real time through SplashConfigTest.playSplash and the server is
 * stopped. Then the activity the splash started is built by hand from its recorded intent. That
 * screen is laid out on a 1080 by 1920 frame, walked for its visible texts and drawn into a PNG.
 * The static reset at the start matters because this test shares the JVM's statics with any test
 * run before it.
 */
package com.ralsavan.dailyworkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import configserver.ConfigServer;

/**
 * Starts the app as Android does, from its launcher activity, with Robolectric as the device and
 * the config stand-in serving (-Dconfig=off leaves it unreachable). Plays the 5 s splash, prints
 * the screen that opened and its visible texts, and writes target/start-screen.png. Not part of
 * the test suite: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        // Any value other than "off", including no property at all, starts the server.
        if (!"off".equals(System.getProperty("config"))) {
            ConfigServer.start(ConfigServer.DOCUMENTS.toAbsolutePath());
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(ActivitySplash.class, launcher).setup();
        SplashConfigTest.playSplash();
        // No @After method runs here, so the server is stopped by hand once the splash has played.
        ConfigServer.stop();

        Application app = RuntimeEnvironment.getApplication();
        // The splash's intent is only recorded, not opened, so the next screen has to be built
        // from it. If the splash started nothing, next is null and the following line throws.
        Intent next = shadowOf(app).getNextStartedActivity();
        // asSubclass throws ClassCastException if the started component is not an Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // One second of looper time runs work the new screen posted while starting.
        TestSupport.idle(1);

        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080 by 1920 px, so the printed tree and the
        // bitmap below share one frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Opened: " + screen.getSimpleName());
        printTexts(root);

        // With GraphicsMode NATIVE on the class, draw renders real pixels into this bitmap rather
        // than recording calls.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; if target does not exist
        // there, FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument is ignored by Android for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk over the view tree. An INVISIBLE or GONE view cuts off its whole subtree,
     * and empty texts are skipped. A visible view hidden behind another is still printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
