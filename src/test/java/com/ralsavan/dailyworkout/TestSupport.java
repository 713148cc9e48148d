package com.ralsavan.dailyworkout;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsavan.dailyworkout.data.DataManager;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Puts the app's static state back as a fresh process has it: Robolectric makes a new
 * application for each test, while statics live on.
 */
public class TestSupport {

    public static void reset() {
        setStatic(DataManager.class, "managerObj", null);
        clearSelfInstances("com.ralsavan.dailyworkout.inapppurchase.SingleTon");
        com.android.billingclient.api.BillingClient.setNextFlowPurchase(null);
        MyApplication.adsList.clear();
        MyApplication.skuList.clear();
        MyApplication.allSkuList.clear();
        MyApplication.inAppList.clear();
        MyApplication.iapList.clear();
        ActivitySplash.infoText = "";
        ActivitySplash.isAdServiceAvailable = false;
        ActivityMultiWorkoutList.isShuffle = false;
        ActivityHome.tts = null;
        // The host's part: MediaPlayer.create finds the app's raw sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Plays the main looper's clock forward. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Clears the static fields of a singleton class that hold its own instance. */
    static void clearSelfInstances(String className) {
        try {
            Class<?> type = Class.forName(className);
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
