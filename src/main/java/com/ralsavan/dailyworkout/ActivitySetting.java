/*
 * Settings screen that reads and writes the rest and countdown durations in SharedPreferences and
 * links to purchase, sound, privacy, sharing, rating and feedback. onCreate binds the views, hides
 * the pro row after a purchase and shows the rest row only after one, then installs the row
 * listeners and prints the stored durations. Both duration rows open showRestDialog, which steps a
 * value between given bounds in the shared pos field and writes it back when the user confirms.
 * shareApp and sendFeedback are static and take an Activity, so any screen can call them.
 */
package com.ralsavan.dailyworkout;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActivitySetting extends AppCompatActivity {

    Toolbar toolbar;
    LinearLayout layout_rest, layout_count_down, layout_pro, layout_sound, layout_share_app, layout_rate, layout_feedback, layout_privacy;
    String level;
    TextView tv_rest_time, tv_count_down_time;

    SharedPreferences.Editor editor;
    SharedPreferences preferences;

    /**
     * Value shown in the duration dialog; it is reloaded from preferences each time the dialog
     * opens and changed by its buttons.
     */
    int pos = 10;
    AlertDialog dialog_type;

    public static void shareApp(Activity activity) {
        // Builds a store listing URL from this app's package name to share as plain text.
        String packageName = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, packageName);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        activity.startActivity(Intent.createChooser(i, activity.getResources().getString(R.string.share_to)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        preferences = getSharedPreferences(Utils.MY_PREF, MODE_PRIVATE);
        editor = preferences.edit();

        init();

        // Purchased users get no upgrade row; others see it and can open the subscription screen.
        if (Utils.getIsPurchased(getApplicationContext())) {
            layout_pro.setVisibility(View.GONE);
        } else {
            layout_pro.setVisibility(View.VISIBLE);
        }

        clickListeners();
        // These defaults, DEF_REST_TIME and 15, match the ones in showRestDialog, so the label and
        // the dialog start from the same value when nothing is stored.
        tv_rest_time.setText(String.format("%d secs", preferences.getInt(Utils.REST_TIME, Utils.DEF_REST_TIME)));
        tv_count_down_time.setText(String.format("%d secs", preferences.getInt(Utils.COUNT_DOWN_TIME, 15)));

        // The rest duration row is offered only to purchased users.
        if (Utils.getIsPurchased(getApplicationContext())) {
            layout_rest.setVisibility(View.VISIBLE);
        } else {
            layout_rest.setVisibility(View.GONE);
        }

    }

    private void init() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.action_settings));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layout_rest = findViewById(R.id.layout_rest);
        layout_count_down = findViewById(R.id.layout_count_down);
        layout_pro = findViewById(R.id.layout_pro);
        layout_sound = findViewById(R.id.layout_sound);
        layout_share_app = findViewById(R.id.layout_share_app);
        layout_rate = findViewById(R.id.layout_rate);
        layout_feedback = findViewById(R.id.layout_feedback);
        layout_privacy = findViewById(R.id.layout_privacy);


        tv_rest_time = findViewById(R.id.tv_rest_time);
        tv_count_down_time = findViewById(R.id.tv_count_down_time);
    }

    @Override
    public void onBackPressed() {
        // Goes to the home screen instead of calling super, so this activity is not finished by
        // the back press itself.
        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
        startActivity(intent);
    }

    /**
     * Starts a fresh copy of this screen without a transition; the current instance is not
     * finished here.
     */
    public void recreateActivity() {
        Intent intent = new Intent(getApplicationContext(), ActivitySetting.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void clickListeners() {
        layout_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActivitySubscription.class);
                startActivity(intent);

            }
        });

        layout_privacy.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_url)))));

        // Rest time may be set from 10 to 180 seconds, the countdown from 10 to 15.
        layout_rest.setOnClickListener(view -> showRestDialog(true, 180, 10));

        layout_count_down.setOnClickListener(view -> showRestDialog(false, 15, 10));

        layout_share_app.setOnClickListener(v -> shareApp(ActivitySetting.this));

        layout_rate.setOnClickListener(view -> {
            String appPackageName = getApplicationContext().getPackageName();
            try {
                // Tries the store app's market URI first and falls back to the web listing when no
                // app handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        layout_feedback.setOnClickListener(view -> sendFeedback(ActivitySetting.this));

        layout_sound.setOnClickListener(view -> ActivityWorkoutDetail.showVoiceDialog(ActivitySetting.this));

    }

    public void showRestDialog(boolean isRest, int max, int min) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        // The title shows the allowed range, for example 10 ~ 180 for the rest dialog.
        builder.setTitle(getResources().getString(R.string.set_duration) + " (" + min + " ~ " + max + getResources().getString(R.string.sec) + " )");
        View v1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_select_time, null);
        builder.setView(v1);

        ImageView btn_next = v1.findViewById(R.id.btn_next);
        ImageView btn_prev = v1.findViewById(R.id.btn_prev);
        final TextView tv_time = v1.findViewById(R.id.tv_time);

        // Starts from the stored value; one stored outside the range is shown as is, and the
        // buttons move it one step at a time, so a stored 5 with min 10 can only go up to 6.
        if (isRest)
            pos = preferences.getInt(Utils.REST_TIME, Utils.DEF_REST_TIME);
        else
            pos = preferences.getInt(Utils.COUNT_DOWN_TIME, 15);

        tv_time.setText(pos + "");

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press changes the value by one second and stops at the bounds passed in.
                if (pos > min) {
                    pos--;
                    tv_time.setText(pos + "");
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pos < max) {
                    pos++;
                    tv_time.setText(pos + "");
                }
            }
        });

        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The text only ever holds numbers written by this dialog, so parsing it reads
                // back pos.
                int time = Integer.parseInt(tv_time.getText().toString());
                SharedPreferences.Editor editor = preferences.edit();
                // The preference and its label on the settings screen are updated together, so the
                // screen matches without reloading.
                if (isRest) {
                    editor.putInt(Utils.REST_TIME, time);
                    tv_rest_time.setText(String.format("%d secs", time));
                } else {
                    tv_count_down_time.setText(String.format("%d secs", time));
                    editor.putInt(Utils.COUNT_DOWN_TIME, time);
                }
                // apply saves in the background and does not report failure.
                editor.apply();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    public static void sendFeedback(Activity activity) {
        try {
            // The version name goes into the mail body; if the package lookup fails the stack
            // trace is printed and no mail intent is sent.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = packageInfo.versionName;

            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // The mail MIME type makes the chooser list apps that handle email.
            emailIntent.setType("message/rfc822");

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getResources().getString(R.string.mail_feedback_email)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + activity.getResources().getString(R.string.app_name));

            // The body starts with blank lines for the user's text, followed by device and app
            // details.
            String emailBody = "\n\n----------------------------------" +
                    "\n Device OS: Android " +
                    "\n Device OS version: " + Build.VERSION.RELEASE +
                    "\n App Version: " + version +
                    "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL +
                    "\n Device Manufacturer: " + Build.MANUFACTURER +
                    "\nfeedback : " + activity.getResources().getString(R.string.feedback_msg);
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

            try {
                // When no app can handle the intent a toast is shown instead.
                activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
