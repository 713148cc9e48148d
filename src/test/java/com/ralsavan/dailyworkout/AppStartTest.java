/*
 * A single Robolectric test of a launcher start with no config server running. It starts
 * ActivitySplash from a launcher intent and lets SplashConfigTest.playSplash run it through. It
 * then expects the next started activity to be ActivityHome, and Home built from that same intent
 * to list nine categories in recHome.
 */
package com.ralsavan.dailyworkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Stopping the server here ensures the splash runs without one even if another test left a
        // server running.
        ConfigServer.stop();
    }

    @Test
    public void launcherStartWithNoConfigServerOpensHomeWithNineCategories() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(ActivitySplash.class, launcher).setup();
        SplashConfigTest.playSplash();

        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());

        // Home is built from the exact intent the splash sent, so any extras that intent carries
        // are part of what is checked.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().get();
        RecyclerView recHome = home.findViewById(R.id.recHome);
        assertEquals(9, recHome.getAdapter().getItemCount());
    }
}
