/*
 * Maps the JSON key "ads_show" onto one string field through Gson.
 */
package com.ralsavan.dailyworkout.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelShowAds {

    @SerializedName("ads_show")
    @Expose
    public String adsShow;

}
