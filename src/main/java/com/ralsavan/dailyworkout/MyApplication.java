package com.ralsavan.dailyworkout;

import android.app.Application;

import com.ralsavan.dailyworkout.model.ModelGetOnlineData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what ActivitySplash reads from the remote config for the rest of the app: the ads
 * entries and the subscription plans that are shown.
 */
public class MyApplication extends Application {

    /**
     * The ad type name of AppLovin entries; every other type is served by Google ads.
     */
    public static String applovin = "applovin";
    public static List<ModelGetOnlineData.Ad> adsList = new ArrayList<>();
    public static List<String> skuList = new ArrayList<>();
    public static List<String> allSkuList = new ArrayList<>();
    public static List<String> inAppList = new ArrayList<>();
    public static List<ModelGetOnlineData.Plan> iapList = new ArrayList<>();
}
