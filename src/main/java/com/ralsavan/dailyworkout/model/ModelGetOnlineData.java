/*
 * Gson maps one JSON object onto this class. The object has three keys: a list of ads, an in-app
 * purchase block and an in-app text block. The nested types follow the JSON nesting, and
 * @SerializedName ties each field to its JSON key, so Java names can differ from the keys. @Expose
 * only matters when the Gson instance excludes fields that lack it, and every field here carries
 * it.
 */
package com.ralsavan.dailyworkout.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelGetOnlineData {

    /**
     * Stays null when the JSON has no "ads" key, so check for null before iterating.
     */
    @SerializedName("ads")
    @Expose
    public List<Ad> ads = null;
    @SerializedName("in_app_purchase")
    @Expose
    public InAppPurchase inAppPurchase;
    @SerializedName("in_app_text")
    @Expose
    public InAppText inAppText;


    public class Ad {
        @SerializedName("app_id")
        @Expose
        public String appId;
        @SerializedName("banner")
        @Expose
        public String banner;
        @SerializedName("insertial")
        @Expose
        public String insertial;
        @SerializedName("reward_video")
        @Expose
        public String rewardVideo;
        @SerializedName("app_open")
        @Expose
        public String appOpen;
        @SerializedName("active")
        @Expose
        public String active;
        @SerializedName("type")
        @Expose
        public String type;
    }
    public class InAppPurchase {

        @SerializedName("to_time")
        @Expose
        public String toTime;
        @SerializedName("from_time")
        @Expose
        public String fromTime;
        /**
         * Like ads, this stays null when "plan_list" is absent from the JSON.
         */
        @SerializedName("plan_list")
        @Expose
        public List<Plan> planList = null;
    }

    public class InAppText {

        @SerializedName("title")
        @Expose
        public String title;

    }

    public class Plan {

        @SerializedName("plan_id")
        @Expose
        public String planId;
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("sub_title")
        @Expose
        public String subTitle;
        @SerializedName("other_text")
        @Expose
        public String  otherText;
        /**
         * The boxed Integer and Boolean leave missing values as null, not 0 or false.
         */
        @SerializedName("visibility_mode")
        @Expose
        public Integer  visibilityMode;
        @SerializedName("active")
        @Expose
        public Boolean  active;

    }

}
