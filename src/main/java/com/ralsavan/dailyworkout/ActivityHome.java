/*
 * Home screen of the app: it lists workout categories in a vertical RecyclerView inside a
 * navigation drawer and sends each tap to a screen chosen by the row position. Positions 2 and up
 * open ActivityMultiWorkoutList with the position as the SEND_POS extra, and that screen sends the
 * same extra back here, so onCreate can scroll to the category last opened. onCreate also
 * registers purchase callbacks, starts the static TextToSpeech engine (onInit sets its language),
 * schedules the repeating reminder alarm and loads a banner ad. The first drawer item is shown
 * only while ads are available and nothing has been bought.
 */
package com.ralsavan.dailyworkout;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.ralsavan.dailyworkout.Receiver.AlarmReceiver;
import com.ralsavan.dailyworkout.adapter.AdapterHome;
import com.ralsavan.dailyworkout.ads.AdFile;
import com.ralsavan.dailyworkout.inapppurchase.BillingConstants;
import com.ralsavan.dailyworkout.inapppurchase.SingleTon;
import com.ralsavan.dailyworkout.model.ModelMultiListData;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ActivityHome extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, TextToSpeech.OnInitListener, AdapterHome.clickInterfaces {

    DrawerLayout drawer;
    ActionBarDrawerToggle mDrawerToggle;
    Toolbar toolbar;
    NavigationView navigationView;

    //  initialize parent recycler view
    RecyclerView recHome;
    AdapterHome adapterHome;
    /**
     * Category position from the SEND_POS extra; 0 when the intent has no extra, which scrolls the
     * list to the top.
     */
    int posGet = 0;
    List<ModelMultiListData> modelMultiListData;

    MaxInterstitialAd interstitialAd;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // get pos of last selected item
        posGet = getIntent().getIntExtra(Utils.SEND_POS, 0);

        // get purchase status
        try {
            // Wrapped in try so a billing failure while fetching purchases cannot stop the home
            // screen from being built.
            SingleTon.getInstance().getPurchasedItems();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Of these callbacks only purchaseHistory acts: it passes the purchases and the
        // application context to BillingConstants.checkHistoryStatus.
        SingleTon.getInstance().setPurchaseListenes(new SingleTon.PurchaseHelperListener() {
            @Override
            public void skuResponse(HashMap<String, ProductDetails> skuDetailsResponse) {

            }

            @Override
            public void purchaseHistory(List<Purchase> purchases) {
                BillingConstants.checkHistoryStatus(purchases, getApplicationContext());

            }

            @Override
            public void purchaseComplete(Purchase purchase) {

            }

            @Override
            public void purchaseCancel() {

            }

            @Override
            public void itemNotAvailable(String msg) {
            }
        });
        // Registered right after the first listener, with the same history handling plus log
        // output for every callback.
        SingleTon.getInstance().setPurchaseListenes(new SingleTon.PurchaseHelperListener() {
            @Override
            public void skuResponse(HashMap<String, ProductDetails> skuDetailsResponse) {
                // products
                Log.e("skures1===", "--response" + skuDetailsResponse.size());

            }

            @Override
            public void purchaseHistory(List<Purchase> purchases) {
                // product history
                BillingConstants.checkHistoryStatus(purchases, getApplicationContext());
                Log.e("skures===", "--history" + purchases.size());
            }

            @Override
            public void purchaseComplete(Purchase purchase) {
                Log.e("skures===", "--complete" + purchase.getSkus().size());
            }

            @Override
            public void purchaseCancel() {
                Log.e("skures===", "--cancel");
            }

            @Override
            public void itemNotAvailable(String msg) {
                Log.e("skures===", "--not available" + msg);

            }
        });

        // Initializing views
        init();

        // list of home categories
        // Its positions are the ones onRecItemClick branches on.
        modelMultiListData = Utils.getAllHomeList(this);

        //initialize text to speech, releasing the engine of an earlier home screen
        if (tts != null) {
            tts.shutdown();
        }
        // The activity is both the context and the OnInitListener, so onInit runs once the engine
        // is ready and sets the language there.
        tts = new TextToSpeech(ActivityHome.this, ActivityHome.this);

        // toolbar and drawer toggle
        setSupportActionBar(toolbar);
        // Both accessibility descriptions use app_name; adding the toggle as a drawer listener
        // keeps the toolbar icon in step with the drawer's open state.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.app_name,
                R.string.app_name);

        drawer.addDrawerListener(mDrawerToggle);

        @SuppressLint("RestrictedApi")
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_format_list_bulleted_black_24dp);
        navigationView.setNavigationItemSelectedListener(this);

        // set adapter to parent recycler
        adapterHome = new AdapterHome(modelMultiListData, this);
        recHome.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        recHome.setAdapter(adapterHome);
        // Routes row taps from the adapter to onRecItemClick.
        adapterHome.setListeners(this);

        // when coming back from a workout list, scroll to the last selected workout
        recHome.smoothScrollToPosition(posGet);

        // trigger notifications
        setNotification();

        // set Home title
        setTitle("");

        // load banner ad
        loadBanner();
        // Null removes the drawer's tint, so menu icons keep their own colours.
        navigationView.setItemIconTintList(null);
        setTextColorForMenuItem(navigationView.getMenu().getItem(0), R.color.red_color);

        // show first menu item only when ads are available and nothing is purchased
        if (ActivitySplash.isAdServiceAvailable && !Utils.getIsPurchased(getApplicationContext())) {
            navigationView.getMenu().getItem(0).setVisible(true);
        } else {
            navigationView.getMenu().getItem(0).setVisible(false);
        }

    }

    /**
     * The span covers the whole title, from 0 to its length; color is a colour resource id
     * resolved through ContextCompat, not an ARGB value.
     */
    private void setTextColorForMenuItem(MenuItem menuItem, int color) {
        SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, color)), 0, spanString.length(), 0);
        menuItem.setTitle(spanString);
    }

    // load banner ads
    void loadBanner() {
        //initialize ad file and load ad
        RelativeLayout relAd = findViewById(R.id.relAd);
        // AdFile places the banner inside the relAd container from the layout.
        AdFile.addBanner(this, relAd);
    }

    // schedule repeating alarm for the reminder receiver
    public void setNotification() {

        Intent alarmIntent = new Intent(ActivityHome.this, AlarmReceiver.class);
        // Request code 0 with the same explicit intent always yields the same PendingIntent;
        // FLAG_IMMUTABLE stops the receiver's intent from being changed by whoever fires it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ActivityHome.this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now and the interval is one minute, as AlarmReceiver matches
        // reminder times to the minute. RTC_WAKEUP wakes the device, and repeating alarms have
        // been inexact since API 19.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), 60 * 1000, pendingIntent);

        // Enables the AlarmReceiver component so the broadcasts are delivered; DONT_KILL_APP keeps
        // the process running while the state changes.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, AlarmReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }

    // send next activity with position of selected category
    private void sendIntentWithPos(int pos) {
        Log.e("send_pos==", "--" + pos);
        // ActivityMultiWorkoutList turns the SEND_POS value into its category through
        // Utils.getListByPos and returns it when going back.
        Intent intentGetDatas = new Intent(getApplicationContext(), ActivityMultiWorkoutList.class);
        intentGetDatas.putExtra(Utils.SEND_POS, pos);
        startActivity(intentGetDatas);
    }

    // Initialising views
    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        recHome = findViewById(R.id.recHome);

    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Every branch opens a screen or an outside view; an id with no branch does nothing, but
        // the drawer below still closes and true marks the item as handled.
        int id = item.getItemId();

        if (id == R.id.nav_calendar) {
            Utils.sendIntentDatas(this, ActivityCalender.class);
        } else if (id == R.id.nav_reminder) {
            Utils.sendIntentDatas(this, ActivityReminder.class);
        } else if (id == R.id.nav_rate) {
            final String appPackageName = getApplicationContext().getPackageName();
            try {
                // Opens the store app page for this package; if no app handles the market scheme,
                // the ActivityNotFoundException falls back to the web store page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (id == R.id.nav_feedback) {
            ActivitySetting.sendFeedback(this);
        } else if (id == R.id.nav_subscribe) {
            Intent intent = new Intent(getApplicationContext(), ActivitySubscription.class);
            startActivity(intent);

        } else if (id == R.id.nav_setting) {
            Utils.sendIntentDatas(this, ActivitySetting.class);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when it is closed does the exit confirmation
        // appear.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            //exit from current activity
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.exit_app))
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // finishAffinity finishes this activity and those below it in the task
                            // with the same affinity, closing the whole stack of app screens.
                            finishAffinity();

                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Public and static so other screens can speak through the same engine; onCreate shuts down
     * the previous engine before replacing it.
     */
    public static TextToSpeech tts;

    @Override
    public void onInit(int status) {
        Log.e("'=i=", status + "");
        // On success the language is set to US English whatever the device locale is; the default
        // locale is only logged.
        if (status == TextToSpeech.SUCCESS) {

            Locale locale = Locale.getDefault();
            Log.e("get tts==", locale + "");
            tts.setLanguage(Locale.US);

        } else {
            Toast.makeText(this, "TTS initilization Failed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRecItemClick(int pos, ModelMultiListData modelHomeList) {

        // Position 0 opens ActivityDailyWorkouts and 1 opens ActivityWorkoutList; any other, e.g.
        // 3, opens ActivityMultiWorkoutList with SEND_POS 3.
        if (pos == 0)
            Utils.sendIntentDatas(this, ActivityDailyWorkouts.class);
        else if (pos == 1)
            Utils.sendIntentDatas(this, ActivityWorkoutList.class);
        else
            sendIntentWithPos(pos);

    }
}
