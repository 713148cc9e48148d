/*
 * Holds static helpers and constants shared across the app. Preference helpers keep purchase
 * state, an open-ad flag and a per-day workout count in one private preferences file. Other
 * helpers convert body measures between metric and imperial, build the fixed home-screen category
 * list, share the app, start activities and send AppsFlyer events. Each getter must read the same
 * key its setter writes, and the day-keyed count needs today's date formatted the same way on both
 * sides.
 */
package com.ralsavan.dailyworkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ralsavan.dailyworkout.model.ModelMultiListData;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {
    /**
     * AlarmReceiver compares reminder times with this 12-hour pattern, so saved times must be
     * written in exactly this form and match only within that minute. It has no explicit locale,
     * so the AM/PM marker follows the device default.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
    /**
     * This is the name of the one private SharedPreferences file that every preference helper here
     * reads and writes.
     */
    static String MY_PREF = "my_prefs";
    static String SEND_POS = "sendPos";
    static String FROM_MULTI = "fromMulti";

    static String isMute = "isMute";
    static String isSound = "isSound";
    static String COUNT_DOWN_TIME = "countDownTime";
    static String REST_TIME = "restTime";
    static int DEF_REST_TIME = 20;
    static String KG = "KG";
    static String METER = "METER";
    static String BMI = "bmi";
    static String LEVEL_TYPE = "level_type";
    static String ISKG = "inKg";
    static String ISIN = "inIn";
    static int DEFAULT_KG = 50;
    /**
     * 1.524 m passes through meterToInchAndFeet as 5 ft 0 in, so the default height shows a round
     * value.
     */
    static float DEFAULT_METER = 1.524f;
    static String SELECT_EDT_ID = "selected_id";
    static String DATE_FORMAT = "dd/MM/yyyy";
    static String isPurchased="isPurchased";
    static String afDevKey = "YOUR_APPSFLYER_DEV_KEY";
    static String keyTotalWorkout="noOfWorkouts";
    static String keyShowOpenAD="showOpenAd";
    /**
     * Gives the date part of the per-day workout key. It uses the default locale and a
     * month/day/year order.
     */
    static DateFormat dateFormatKey = new SimpleDateFormat("MM/dd/yyyy");
    public static String ASSET_GIF_PATH = "file:///android_asset/gifs/";
    public static String EXTENSION=".gif";

    public static String TBL_EXERCISE="tbl_exercise";
    public static String TBL_MAIN_CAT="tbl_main_cat";
    public static int VISIBILITY_BETWEEN=1;
    public static int VISIBILITY_OUTSIDE=2;
    public static int VISIBILITY_ALL_TIME=3;

    public static void setIsPurchased(Context context, boolean isPurchased){

        SharedPreferences sharedPreferences = context.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(Utils.isPurchased, isPurchased);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after already sees the new value.
        editor.apply();
    }

    // Workout count is stored per day, keyed by today's date
    public static void setTotalWorkouts(Context context,int total){
        // Because the date is part of the key, a new calendar day starts with no entry, and
        // getTotalWorkout reads 0 until this runs again.
        String key = dateFormatKey.format(Calendar.getInstance().getTime());
        SharedPreferences sharedPreferences = context.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the given total as-is and replaces the day's earlier value, so callers pass the
        // full count, not an increment.
        editor.putInt(keyTotalWorkout+"_"+key, total);
        editor.apply();

    }
    public static void setShowOpenAd(Context context,boolean isShow){
        SharedPreferences sharedPreferences = context.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyShowOpenAD, isShow);
        editor.apply();

    }
    public static boolean getIsPurchased(Context context){
        SharedPreferences sp = context.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE);
        // Reads false until setIsPurchased has stored a value.
        return sp.getBoolean(isPurchased,false);

    }

    public static boolean getIsShowOpenAd(Context context){
        SharedPreferences sp = context.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE);
        // Defaults to true, so the open ad is allowed until setShowOpenAd(false) is stored.
        return sp.getBoolean(keyShowOpenAD,true);

    }

    public static int getTotalWorkout(Context context){
        // This must build the key exactly as setTotalWorkouts does. Otherwise the stored count is
        // never found and 0 comes back.
        String key = dateFormatKey.format(Calendar.getInstance().getTime());
        SharedPreferences sp = context.getSharedPreferences(Utils.MY_PREF, Context.MODE_PRIVATE);
        return sp.getInt(keyTotalWorkout+"_"+key,0);

    }
    static void meterToInchAndFeet(float d, EditText edtFeet, EditText edtInch, boolean isSet) {
        // Meters become inches (×39.37) and then feet (÷12). For example, 1.8 m gives 70.866 in,
        // which is 5.9055 ft, so feets is 5.
        float feet = ((float) (39.37 * d)) / 12;
        int feets = (int) feet;

        // The fractional foot scaled back to inches lies in 0 to 12. In the 1.8 m example, 0.9055
        // × 12 gives 10.87 in.
        float inches = (feet - feets) * 12;
        // Inches that round to 12 carry into the feet, so 59.9999 in shows 5 ft 0 in.
        if (inches >= 11.5f) {
            feets++;
            inches = 0;
        }

        // With isSet false the values are computed, but neither field is changed.
        if(isSet){
            edtFeet.setText(String.format("%d", feets));
            // The pattern "##" prints inches as a whole number (10.87 shows as 11), and English
            // symbols keep the digits ASCII.
            DecimalFormat df = new DecimalFormat("##",
                    new DecimalFormatSymbols(Locale.ENGLISH));
            edtInch.setText(String.format("%s", df.format(inches)));

        }


    }
    static void  sendLogEvent(Context context,String action,Map<String, Object> mapEvent) {
        Log.e("sendmain===","--"+action);
        Log.e("send===","--"+mapEvent);
        // The event is sent asynchronously. The listener only logs success or the error text, so a
        // failed send is not retried or reported to the caller.
        AppsFlyerLib.getInstance().logEvent(context,action,mapEvent , new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.e("send===true","success=");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("send===","err="+s);

            }
        });

    }

    static void sendIntentDatas(Activity context, Class cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    static void shareApp(Activity activity) {
        // The store link is built from the running package name, so it follows whatever
        // application id the build uses.
        String SHARE_URL = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string.share_1) + "\n" + Uri.parse(SHARE_URL));
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(SHARE_URL));
        // FLAG_ACTIVITY_NEW_TASK is set on the share intent before it is wrapped in a chooser
        // titled with share_to.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(share, activity.getResources().getString(R.string.share_to)));
    }

    static int getPercent(int curr, int total) {
        // Integer math truncates: curr 3 of total 8 gives 300 / 8 = 37. A total of 0 throws
        // ArithmeticException.
        return ((curr * 100) / total);
    }

    /**
     * Builds a new list on each call in fixed order: custom, daily, full body, abs, arm, leg,
     * butt, back, chest. Custom and daily both carry main_cat_id 0, so only their position tells
     * them apart. The three gradient and colour sets cycle in turn.
     */
    static List<ModelMultiListData> getAllHomeList(Activity context) {
        List<ModelMultiListData> list = new ArrayList<>();
        ModelMultiListData modelCategory = new ModelMultiListData();
        modelCategory.bgImage = R.drawable.gradient1;
        modelCategory.btnBgImage = R.drawable.gradient1_corner;
        modelCategory.subImage = R.drawable.custom;
        modelCategory.main_cat_id = 0;
        modelCategory.color1 = "#007BB7";
        modelCategory.color2 = "#00C8AE";
        modelCategory.title = context.getResources().getString(R.string.custom);
        list.add(modelCategory);

        modelCategory = new ModelMultiListData();
        modelCategory.bgImage = R.drawable.gradient2;
        modelCategory.btnBgImage = R.drawable.gradient2_corner;
        modelCategory.subImage = R.drawable.daily_workout;
        modelCategory.main_cat_id = 0;
        modelCategory.color1 = "#F75C30";
        modelCategory.color2 = "#FF9D14";
        modelCategory.title = context.getResources().getString(R.string.daily);
        list.add(modelCategory);

        modelCategory = new ModelMultiListData();
        modelCategory.bgImage = R.drawable.gradient3;
        modelCategory.btnBgImage = R.drawable.gradient3_corner;
        modelCategory.subImage = R.drawable.full_body;
        modelCategory.main_cat_id = 7;
        modelCategory.color1 = "#754196";
        modelCategory.color2 = "#FC3494";
        modelCategory.title = context.getResources().getString(R.string.full_body);
        list.add(modelCategory);

        modelCategory = new ModelMultiListData();
        modelCategory.bgImage = R.drawable.gradient1;
        modelCategory.btnBgImage = R.drawable.gradient1_corner;
        modelCategory.subImage = R.drawable.abs_workout;
        modelCategory.main_cat_id = 1;
        modelCategory.color1 = "#007BB7";
        modelCategory.color2 = "#00C8AE";
        modelCategory.title = context.getResources().getString(R.string.abs);
        list.add(modelCategory);

        //arm
        modelCategory = new ModelMultiListData();
        modelCategory.bgImage = R.drawable.gradient2;
        modelCategory.btnBgImage = R.drawable.gradient2_corner;
        modelCategory.subImage = R.drawable.arm_workout;
        modelCategory.main_cat_id = 2;
        modelCategory.color1 = "#F75C30";
        modelCategory.color2 = "#FF9D14";
        modelCategory.title = context.getResources().getString(R.string.arm);
        list.add(modelCategory);

        modelCategory = new ModelMultiListData();
        modelCategory.bgImage = R.drawable.gradient3;
        modelCategory.btnBgImage = R.drawable.gradient3_corner;
        modelCategory.subImage = R.drawable.leg;
        modelCategory.title = context.getResources().getString(R.string.leg);
        modelCategory.color1 = "#754196";
        modelCategory.color2 = "#FC3494";
        modelCategory.main_cat_id = 4;
        list.add(modelCategory);

        //butt
        modelCategory = new ModelMultiListData();
        modelCategory.bgImage = R.drawable.gradient1;
        modelCategory.btnBgImage = R.drawable.gradient1_corner;
        modelCategory.subImage = R.drawable.butt;
        modelCategory.title = context.getResources().getString(R.string.butt);
        modelCategory.color1 = "#007BB7";
        modelCategory.color2 = "#00C8AE";
        modelCategory.main_cat_id = 3;
        list.add(modelCategory);

        modelCategory = new ModelMultiListData();
        modelCategory.bgImage = R.drawable.gradient2;
        modelCategory.btnBgImage = R.drawable.gradient2_corner;
        modelCategory.subImage = R.drawable.orange;
        modelCategory.title = context.getResources().getString(R.string.back);
        modelCategory.color1 = "#F75C30";
        modelCategory.color2 = "#FF9D14";
        modelCategory.main_cat_id = 5;
        list.add(modelCategory);

        //chest
        modelCategory = new ModelMultiListData();
        modelCategory.bgImage = R.drawable.gradient3;
        modelCategory.btnBgImage = R.drawable.gradient3_corner;
        modelCategory.subImage = R.drawable.chest;
        modelCategory.title = context.getResources().getString(R.string.chest);
        modelCategory.color1 = "#754196";
        modelCategory.color2 = "#FC3494";
        modelCategory.main_cat_id = 6;
        list.add(modelCategory);

        return list;
    }

    /**
     * position indexes the fixed order of getAllHomeList, so only 0 to 8 are valid, and any other
     * value throws IndexOutOfBoundsException. The whole list is rebuilt on each call.
     */
    public static ModelMultiListData getListByPos(int position, Activity context) {
        Log.e("open_pos===", "---" + position);
        return getAllHomeList(context).get(position);

    }

    static float feetAndInchToMeter(int feet, int inch) {
        // Example: 5 ft 0 in gives 5 / 3.281 + 0 / 39.37 ≈ 1.524 m, which matches DEFAULT_METER.
        // Dividing an int by these double literals keeps the fractional part.
        return (float) (feet / 3.281) + (float) (inch / 39.37);
    }

    static float poundToKg(float pound) {
        // Example: 110 lb / 2.205 ≈ 49.89 kg.
        return (float) (pound / 2.205);
    }

    static float kgToPound(float kg) {
        // Example: DEFAULT_KG 50 × 2.205 gives 110.25 lb. Converting back with poundToKg returns
        // 50.
        return (float) (kg * 2.205);
    }

    static float cmToMeter(float cm) {
        // Example: 152.4 cm / 100 gives 1.524 m, and meterToCm multiplies by 100 to reverse it.
        return cm / 100;
    }

    static float meterToCm(float m) {
        return m * 100;
    }

}
