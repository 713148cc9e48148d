/*
 * Shows the splash screen while starting the ad SDKs and fetching remote JSON configuration, then
 * after a fixed delay opens either the subscription screen or the home screen. A first GET decides
 * whether ads are enabled. Only when its adsShow field is "YES" does a second GET load ad units
 * and purchase plans into the shared lists on MyApplication and set the static infoText. Plans are
 * kept or dropped depending on whether the current hour falls inside a configured window. The
 * delayed runnable reads isAdServiceAvailable and those lists, and it fires on its own timer
 * whether or not the requests have returned, so the screen chosen and the plans offered depend on
 * which finishes first.
 */
package com.ralsavan.dailyworkout;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.ralsavan.dailyworkout.ads.AdFile;
import com.ralsavan.dailyworkout.inapppurchase.SingleTon;
import com.ralsavan.dailyworkout.model.ModelGetOnlineData;
import com.ralsavan.dailyworkout.model.ModelShowAds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ActivitySplash extends AppCompatActivity {

    ImageView imgLogo;
    Animation animation;
    /**
     * Delay in milliseconds (5000 = 5 s) before the runnable at the end of onCreate picks the next
     * screen; the network callbacks are not awaited.
     */
    private static int SPLASH_TIME_OUT = 5000;
    /**
     * Filled from the second response's inAppText.title and rendered as HTML by
     * ActivitySubscription; stays empty if that request has not completed.
     */
    public static String infoText = "";
    /**
     * Set to true only when the first response has adsShow "YES". The delayed runnable needs it
     * true, with no recorded purchase, to route to the subscription screen. Being static, it keeps
     * its value for the life of the process.
     */
    public static boolean isAdServiceAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Starts the Google Mobile Ads SDK, then the AppLovin SDK; the AppLovin init callback is
        // empty, so nothing below waits for it.
        MobileAds.initialize(this);
        AppLovinSdk.getInstance(getApplicationContext());
        AppLovinSdk.initializeSdk(getApplicationContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {}
        });
        // First request, the ad switch. The second request is only issued from inside this success
        // listener, so the two run one after the other. Errors from either request reach empty
        // listeners and leave every shared value unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://ads-config.example/fitapp/ads.json", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response!=null && !response.isEmpty()){
                    Log.e("getres[[[[","--"+response);
                    // The check below is case-sensitive, so "yes" or "Yes" leaves ads off and the
                    // second request is never made.
                    ModelShowAds model = new Gson().fromJson(response, new TypeToken<ModelShowAds>() {}.getType());
                    if (model.adsShow.equals("YES")){
                        isAdServiceAvailable=true;
                        // Second request: ad units, purchase plans and the info text.
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://iap-config.example/ads_control/in_app_purchase_text2.json", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response != null && !response.isEmpty()) {
                                    ModelGetOnlineData model = new Gson().fromJson(response, new TypeToken<ModelGetOnlineData>() {
                                    }.getType());
                                    Log.e("getres==", "--" + response);
                                    // Each ad entry is appended to MyApplication.adsList in
                                    // response order. When several entries have active "1",
                                    // AD_UNIT_ID ends up holding the last one's appOpen value,
                                    // because later entries overwrite earlier ones.
                                    if (model.ads != null && model.ads.size() > 0) {
                                        for (int i = 0; i < model.ads.size(); i++) {

                                            ModelGetOnlineData.Ad add = model.ads.get(i);
                                            if (add.active.equals("1")) {
                                                AdFile.AD_UNIT_ID = add.appOpen;
                                            }
                                            // For entries whose type differs from
                                            // MyApplication.applovin, the package's manifest
                                            // meta-data bundle is read and its ads application ID
                                            // key is replaced in that bundle with the entry's
                                            // appId; the before and after values are logged. A
                                            // missing package or a null bundle is caught and
                                            // logged, and the entry is still added below.
                                            if (!add.type.equals(MyApplication.applovin)) {

                                                try {
                                                    ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
                                                            PackageManager.GET_META_DATA);
                                                    Bundle bundle = ai.metaData;
                                                    String myApiKey = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
                                                    Log.d("TAG", "Name Found: " + myApiKey);

                                                    ai.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", add.appId);

                                                    myApiKey = bundle.getString("com.google.android.gms.ads.APPLICATION_ID");
                                                    Log.d("TAG", "ReNamed Found: " + myApiKey);
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    Log.e("TAG", "Failed to load meta-data, NameNotFound: " + e.getMessage());
                                                } catch (NullPointerException e) {
                                                    Log.e("TAG", "Failed to load meta-data, NullPointer: " + e.getMessage());
                                                }
                                            }
                                            MyApplication.adsList.add(add);
                                        }
                                    }

                                    // Plan filtering runs only when inAppPurchase is present and
                                    // has at least one plan.
                                    if (model.inAppPurchase!=null && model.inAppPurchase.planList.size()>0){
                                        // Uppercased so a value like "10:30 pm" matches the
                                        // English AM/PM markers of the "hh:mm a" pattern.
                                        String fromTime = model.inAppPurchase.fromTime.toUpperCase();
                                        String toTime = model.inAppPurchase.toTime.toUpperCase();

                                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                                        Calendar calNow = Calendar.getInstance();
                                        Calendar calMatchSet = Calendar.getInstance();
                                        Calendar calMatchEnd = Calendar.getInstance();
                                        // Stays false if either time fails to parse. That hides
                                        // VISIBILITY_BETWEEN plans and shows VISIBILITY_OUTSIDE
                                        // plans.
                                        boolean isMatched = false;
                                        try {
                                            calMatchSet.setTime(sdf.parse(fromTime));
                                            calMatchEnd.setTime(sdf.parse(toTime));
                                            // Only the 24-hour hour fields are compared and
                                            // minutes are ignored. Both ends are inclusive: from
                                            // "09:00 AM" to "05:00 PM" gives 9 and 17, so hours 9
                                            // through 17 match.
                                            int hourNow = calNow.get(Calendar.HOUR_OF_DAY);
                                            int hourSet = calMatchSet.get(Calendar.HOUR_OF_DAY);
                                            int hourEnd = calMatchEnd.get(Calendar.HOUR_OF_DAY);
                                            Log.e("gethours===", "--"+hourNow+"--"+hourSet+"--"+hourEnd);
                                            Log.e("gethoursmatch===", "--"+(hourNow >= hourSet && hourNow <= hourEnd));
                                            // the hour window may wrap past midnight when the start hour is after the end hour
                                            if (hourSet>hourEnd){
                                                // Wrapped window, for example 10 PM to 6 AM (22 and
                                                // 6): the hour counts as outside only when it lies
                                                // strictly between 6 and 22, so 23, 0 and 6 match
                                                // while 12 does not.
                                                if (hourNow < hourSet && hourEnd < hourNow){

                                                }else {
                                                    isMatched=true;
                                                }
                                            }else {
                                                // Plain window: outside when before the start hour
                                                // or after the end hour. Equal ends, such as both
                                                // 14, match only hour 14.
                                                if (hourNow < hourSet || hourEnd < hourNow){

                                                }else {
                                                    isMatched=true;
                                                }
                                            }
                                        }catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        // Each kept plan is added to skuList, allSkuList and
                                        // iapList together, so the three lists share one order.
                                        // ActivitySubscription relies on this when it indexes
                                        // allSkuList with an iapList adapter position. Plans with
                                        // any other visibilityMode are skipped entirely.
                                        for (int i = 0; i < model.inAppPurchase.planList.size(); i++) {
                                            ModelGetOnlineData.Plan iap = model.inAppPurchase.planList.get(i);
                                            if (iap.visibilityMode==Utils.VISIBILITY_ALL_TIME){
                                                MyApplication.skuList.add(iap.planId);
                                                MyApplication.allSkuList.add(iap.planId);
                                                MyApplication.iapList.add(iap);
                                            }else if(iap.visibilityMode==Utils.VISIBILITY_BETWEEN){
                                                if (isMatched){
                                                    MyApplication.skuList.add(iap.planId);
                                                    MyApplication.allSkuList.add(iap.planId);
                                                    MyApplication.iapList.add(iap);
                                                }
                                            }else if(iap.visibilityMode==Utils.VISIBILITY_OUTSIDE){
                                                if(!isMatched){
                                                    MyApplication.skuList.add(iap.planId);
                                                    MyApplication.allSkuList.add(iap.planId);
                                                    MyApplication.iapList.add(iap);
                                                }
                                            }

                                            Log.e("getvalsget===", "--"+iap.planId);
                                        }
                                    }
                                    // Becomes the heading text on the subscription screen.
                                    infoText = model.inAppText.title;
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                        // Each request builds its own Volley queue on the application context.
                        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                        requestQueue.add(stringRequest);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);


        // The Handler is created on the UI thread in onCreate, so run executes there once
        // SPLASH_TIME_OUT has elapsed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The billing singleton is initialised with whatever skuList holds at this moment.
                // The subscription screen opens only when no purchase is recorded and ads are
                // enabled. The "sendFromSplash" extra makes that screen's Back button try an ad
                // before going home.
                SingleTon.initSingleTonInstance(getApplicationContext(), MyApplication.skuList, MyApplication.inAppList);
                if (!Utils.getIsPurchased(getApplicationContext()) && isAdServiceAvailable) {
                    Intent intent = new Intent(ActivitySplash.this.getApplicationContext(), ActivitySubscription.class);
                    intent.putExtra("sendFromSplash", true);
                    startActivity(intent);
                    finish();
                } else {
                    Log.e("inadload===", "---sendhome");
                    sendToHome();
                }

            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Returns true only when compareTo yields -1, that is, when startDate's instant is earlier
     * than endDate's. Equal or later gives false; the logged flag shows the opposite case, result
     * > 0.
     */
    public boolean isAfterTime(Calendar startDate, Calendar endDate) {
        int result = startDate.getTime().compareTo(endDate.getTime());
        Log.e("chkdata--", "=="+result+"=="+(result>0));
        return result==-1;
    }

    /**
     * Finishing the splash keeps Back on the home screen from returning to it.
     */
    void sendToHome() {
        startActivity(new Intent(this, ActivityHome.class));
        finish();
    }
}
