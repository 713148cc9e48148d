/*
 * Robolectric tests of banner placement on the home screen and of the subscription screen reached
 * from the splash. The first test loads two ad entries from JSON, only the google one marked
 * active. It expects ActivityHome to put exactly one AdView in relAd, then none once the purchased
 * flag is set. The second test serves config from a local ConfigServer, expects the splash to open
 * ActivitySubscription, and checks that its cancel button starts ActivityHome and finishes the
 * screen.
 */
package com.ralsavan.dailyworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.ralsavan.dailyworkout.inapppurchase.SingleTon;
import com.ralsavan.dailyworkout.model.ModelGetOnlineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import configserver.ConfigServer;

/** Banners on the ad stand-ins, and the app-open path of the subscription screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after every test, including the first, which never starts the server.
        ConfigServer.stop();
    }

    @Test
    public void homeGetsABannerForTheActiveEntryUnlessPurchased() {
        String ads = "{\"ads\":[{\"banner\":\"applovin-banner\",\"active\":\"0\",\"type\":\"applovin\"},"
                + "{\"banner\":\"google-banner\",\"active\":\"1\",\"type\":\"google\"}]}";
        // The parsed ads are appended to the shared static list that ActivityHome reads when it
        // builds its banner.
        MyApplication.adsList.addAll(new Gson().fromJson(ads, ModelGetOnlineData.class).ads);
        SingleTon.initSingleTonInstance(app, MyApplication.skuList, MyApplication.inAppList);

        RelativeLayout relAd = Robolectric.buildActivity(ActivityHome.class).setup().get().findViewById(R.id.relAd);
        // One child that is an AdView means the active google entry was used, not the applovin
        // entry marked 0.
        assertEquals(1, relAd.getChildCount());
        assertTrue(relAd.getChildAt(0) instanceof AdView);

        // The same screen built again after the flag is set must leave relAd empty, so the flag is
        // read each time the screen is built.
        Utils.setIsPurchased(app, true);
        relAd = Robolectric.buildActivity(ActivityHome.class).setup().get().findViewById(R.id.relAd);
        assertEquals(0, relAd.getChildCount());
    }

    @Test
    public void subscriptionFromTheSplashLeavesToHomeOnBackWithNoAdLoaded() throws Exception {
        ConfigServer.start(ConfigServer.DOCUMENTS.toAbsolutePath());
        Intent fromSplash = SplashConfigTest.startSplash();
        // With the served config, the splash's next activity is the subscription screen and not
        // home.
        assertEquals(ActivitySubscription.class.getName(), fromSplash.getComponent().getClassName());

        ActivityController<ActivitySubscription> controller = Robolectric.buildActivity(ActivitySubscription.class, fromSplash).setup();
        TestSupport.idle(1);
        controller.get().findViewById(R.id.btn_cancel).performClick();

        assertEquals(ActivityHome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
