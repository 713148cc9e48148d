/*
 * Runs a workout session: the exercises loaded through loadExerciseList play one at a time after a
 * ready countdown, with a rest timer between them, and at the end a rewarded ad may show before
 * the result screen opens with the elapsed time. Control moves through CountDownTimer callbacks
 * and clicks. The ready countdown, or its skip button, calls setExerciseData; a timed exercise's
 * timer, or a Done click, calls setNextData, which either starts the rest through setSkip or ends
 * the workout. The index pos, the timer flags and the remaining-seconds counters are shared state
 * that pauseData, resumeData and cancelTimer read to stop and restart the right timer across
 * lifecycle changes. The protected hooks let a subclass change the list, the rest times, the Back
 * target and the result flags.
 */
package com.ralsavan.dailyworkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedInterstitialAd;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ralsavan.dailyworkout.adapter.AdapterStepProgress;
import com.ralsavan.dailyworkout.ads.AdFile;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.model.ModelExercise;
import com.ralsavan.dailyworkout.model.ModelExerciseDetail;
import com.ralsavan.dailyworkout.model.ModelGetOnlineData;
import com.ralsavan.dailyworkout.model.ModelMultiListData;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class ActivityMultiWorkoutDetail extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recStepCount;
    /**
     * Opened and closed around each batch of reads in onCreate; no other method here touches it.
     */
    DataManager dataManager;
    ConnectionDetector cd;

    LinearLayout layout_skip_dialog, dialogBottomLayout,
            layout_dialog, layout_bottom_exercise, layout_progress, layout_horizontal_progress,
            layout_skip, layout_ready, layout_ready_img, layout_main;
    RelativeLayout layout_tv_count;
    TextView tv_horizontal_progress, tv_dialog_title, tv_dialog_des, tv_exercise, tv_skip_time, tv_skip_name, tv_take_rest, tv_type, tv_ready_timer, tvTitles, tv_horizontal_exercise_name, tv_ready_count_down, tv_ready_exercise, btn_ready_skip, btn_skip_timer;
    /**
     * skipTimer counts the rest between exercises; progress_timer counts a timed exercise.
     */
    CountDownTimer skipTimer, progress_timer;
    ImageView img_pause_horizontal, img_skip_horizontal, img_ready, img_dialog_main, btn_back, btn_detail, btn_speak, btn_dialog_close, img_exercise, btn_play, img_skip, btn_done, btn_next;
    ProgressBar progressBar, horizontal_progress;
    SharedPreferences preferences;

    /**
     * Seconds of the ready countdown before the first exercise, read from the settings in
     * onCreate.
     */
    int count_down_val = 0;
    /**
     * Seconds of the current rest: setSkip sets it to the full rest time, resumeData to what is
     * left.
     */
    int rest_val = 0;
    /**
     * Workout time in milliseconds, grown by the clock in resumeData and sent to the result
     * screen. Being static, one value is shared by every instance of this class and outlives the
     * activity until the ready countdown's onFinish sets it back to zero.
     */
    public static long activity_time;
    /**
     * True once the ready countdown has ticked and until it finishes or is skipped; resumeData
     * restarts that countdown while it is set.
     */
    boolean isCountDown = false;
    Format format;
    String date;
    /**
     * Ticks the current rest timer has run. It drives progressBar, and subtracted from the rest
     * time it gives the length resumeData restarts with.
     */
    int skip = 0;
    int pause = 0;
    String startTime, getLevel;
    List<ModelExercise> exerciseList;
    List<ModelExerciseDetail> modelExerciseDetail;
    AdapterStepProgress adapterStepProgress;
    Calendar calendar;
    /**
     * Index, in both exerciseList and modelExerciseDetail, of the exercise showing or coming next;
     * in this class only setNextData moves it on.
     */
    int pos = 0;
    /**
     * mm is the full length in seconds of the current timed exercise; pause_length is the seconds
     * left at progress_timer's last tick, the length btn_play restarts it with.
     */
    int mm = 0, pause_length = 0;
    /**
     * isSkipTimer is true while a rest runs and isHorizontalTimer while an exercise timer runs.
     * pauseData and cancelTimer do not clear them, so resumeData still sees a rest that was
     * running.
     */
    boolean isSkipTimer = false;
    boolean isHorizontalTimer = false;
    int resumeSkip = 0;
    Animation animation_slide_up, animation_slide_down;
    CountDownTimer countDownTimer;
    /**
     * Seconds left on the ready countdown at its last tick, the length resumeData restarts it
     * with.
     */
    int countDownTime = 0;
    Handler handler;
    MediaPlayer mediaPlayer;
    RelativeLayout ad_view;
    /**
     * The loaded Google Mobile Ads rewarded interstitial, or null when none loaded, the load
     * failed, the ad was shown or onPause dropped it.
     */
    RewardedInterstitialAd mInterstitialAd;
    DataManager manager;
    /**
     * Look of the chosen card: background image, two gradient colours, title and main category.
     */
    ModelMultiListData modelMultiListData;
    /**
     * Position of the chosen card, from the SEND_POS extra; it is passed on to the Back intent,
     * the result screen and the step adapter.
     */
    int getPos = 0;
    MaxRewardedInterstitialAd maxInterstitialAd;
    /**
     * Set in onPause and cleared in onResume. While it is set, the end of the workout in
     * setNextData neither shows an ad nor opens the result screen.
     */
    boolean interstitialCanceled;

    /**
     * Shows two switches loaded from the settings, both on by default. OK saves both, and Cancel
     * keeps the stored values. switch_mute is stored under Utils.isMute, which gates speak, and
     * switch_tts under Utils.isSound, which gates playMediaPlayer.
     */
    public static void showVoiceDialog(Activity activity) {
        try {
            SharedPreferences preference = activity.getSharedPreferences(Utils.MY_PREF, MODE_PRIVATE);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
            dialogBuilder.setTitle(activity.getResources().getString(R.string.sound_opt));
            LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
            final View view = inflater.inflate(R.layout.dialog_sound_option, null);
            dialogBuilder.setView(view);
            TextView tv_text = view.findViewById(R.id.tv_tts);
            TextView tv_mute = view.findViewById(R.id.tv_sound);
            tv_text.setText(activity.getResources().getString(R.string.tts));
            tv_mute.setText(activity.getResources().getString(R.string.sound));

            final Switch switch_mute = view.findViewById(R.id.switch_mute);
            final Switch switch_tts = view.findViewById(R.id.switch_tts);
            switch_mute.setChecked(preference.getBoolean(Utils.isMute, true));
            switch_tts.setChecked(preference.getBoolean(Utils.isSound, true));

            dialogBuilder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    SharedPreferences preference = activity.getSharedPreferences(Utils.MY_PREF, MODE_PRIVATE);
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putBoolean(Utils.isMute, switch_mute.isChecked());
                    editor.putBoolean(Utils.isSound, switch_tts.isChecked());
                    editor.apply();
                    dialog.dismiss();
                }
            });
            dialogBuilder.setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while building the dialog is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Pads to two digits for the ready timer: 7 gives "07", 12 stays "12".
     */
    public static String placeZeroIfNeed(int number) {
        return (number >= 10) ? Integer.toString(number) : String.format("0%s", Integer.toString(number));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_detail);
        Intent intent = getIntent();
        // Selects the card; 0 when the extra is missing.
        getPos = intent.getIntExtra(Utils.SEND_POS, 0);
        dataManager = DataManager.getInstance(getApplicationContext());
        mediaPlayer = new MediaPlayer();
        preferences = getSharedPreferences(Utils.MY_PREF, MODE_PRIVATE);
        manager = DataManager.getInstance(getApplicationContext());
        // The database is open only for the reads: once for the list and again below for each
        // exercise's details.
        dataManager.open();
        loadExerciseList();
        dataManager.close();
        calendar = Calendar.getInstance();
        format = new SimpleDateFormat("dd/MM/yyyy");
        date = format.format(calendar.getTime());
        modelExerciseDetail = new ArrayList<>();
        init();
        // init must run first, because it binds the views that these calls and clickListeners use.
        dialogBottomLayout.setBackgroundResource(modelMultiListData.bgImage);
        layout_skip.setBackgroundResource(modelMultiListData.bgImage);
        clickListeners();
        startTime = new SimpleDateFormat("h:mm a").format(new Date());
        Log.e("time1==", "" + startTime);
        // The ready countdown defaults to 15 seconds when the setting is absent.
        count_down_val = preferences.getInt(Utils.COUNT_DOWN_TIME, 15);
        dataManager.open();
        // modelExerciseDetail is filled in exerciseList order, so index i of both lists is the
        // same exercise; later code indexes both with pos.
        if (exerciseList != null && exerciseList.size() > 0) {
            for (int j = 0; j < exerciseList.size(); j++) {
                modelExerciseDetail.add(dataManager.getExerciseDetail(exerciseList.get(j).exercise_id));
            }
        }
        dataManager.close();
        setImageData(img_ready);
        // Spoken after a one-second delay. This and the next lines read index pos, so the list
        // must hold at least pos+1 exercises.
        speak(getResources().getString(R.string.readytogo) + modelExerciseDetail.get(pos).exercise_name, true);
        tv_ready_exercise.setText(modelExerciseDetail.get(pos).exercise_name);
        // Starts the ready countdown; its onFinish, or btn_ready_skip, starts the exercise at pos.
        setCountDownTimer(count_down_val);
        setStepDatas(pos);
        setThemeColorData();
        tvTitles.setText(modelMultiListData.title + " " + getResources().getString(R.string.workout));

        setSupportActionBar(toolbar);
        showBanner();
    }

    /**
     * Sets the card look (modelMultiListData from getPos) and the exercises to play, while the
     * database is open. The daily and custom players override it; they may also set getPos, and
     * pos, the first exercise to play.
     */
    protected void loadExerciseList() {
        modelMultiListData = Utils.getListByPos(getPos, ActivityMultiWorkoutDetail.this);
        exerciseList = dataManager.getAllExerciseByMainCat(modelMultiListData.main_cat_id);
    }

    /**
     * Seconds of rest after the exercise at pos. Here the one rest time of the settings.
     */
    protected int getRestTime(int pos) {
        return preferences.getInt(Utils.REST_TIME, Utils.DEF_REST_TIME);
    }

    /**
     * Called when the exercise at pos is done or skipped, before the next one comes.
     */
    protected void onExerciseFinished(int pos) {
    }

    /**
     * Where Back leads: the category's list.
     */
    protected Intent getBackIntent() {
        Intent intent1 = new Intent(getApplicationContext(), ActivityMultiWorkoutList.class);
        intent1.putExtra(Utils.SEND_POS, getPos);
        return intent1;
    }

    /**
     * True when the result screen leads back to the category's list rather than home.
     */
    protected boolean isFromMulti() {
        return true;
    }

    /**
     * Adds the two banners and hides btn_skip_timer and btn_detail, so the rest can't be cut short
     * from that button, and the detail panel opens from tv_skip_name.
     */
    private void showBanner() {
        ad_view = findViewById(R.id.ad_view);
        AdFile.addBanner(this, ad_view);
        RelativeLayout ad_view_skip = findViewById(R.id.ad_view_skip);
        AdFile.addMediumBanner(this, ad_view_skip);
        btn_skip_timer.setVisibility(View.GONE);
        btn_detail.setVisibility(View.GONE);
    }

    /**
     * Paints the screen from the card. A top-to-bottom oval gradient from color1 to color2 goes
     * behind the count bubble, Done and the skip button, and a white circle goes behind a play
     * icon tinted color1. Color.parseColor throws IllegalArgumentException for a string it can't
     * read, so both colours must be valid colour strings.
     */
    private void setThemeColorData() {
        toolbar.setBackgroundResource(modelMultiListData.bgImage);
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(modelMultiListData.color1), Color.parseColor(modelMultiListData.color2)});
        gradient.setShape(GradientDrawable.OVAL);
        layout_tv_count.setBackground(gradient);
        btn_done.setBackground(gradient);
        img_skip_horizontal.setBackground(gradient);

        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        Drawable play = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_play_arrow_black_24dp);
        play.setColorFilter(Color.parseColor(modelMultiListData.color1), PorterDuff.Mode.SRC_IN);
        btn_play.setBackground(circle);
        btn_play.setImageDrawable(play);
        btn_ready_skip.setTextColor(Color.parseColor(modelMultiListData.color1));

        // setProgressTintList needs API 21; older devices keep the bar's default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            horizontal_progress.setProgressTintList(ColorStateList.valueOf(Color.parseColor(modelMultiListData.color2)));
        }
    }

    /**
     * Loads the GIF for the exercise at the field pos, not at any index a caller works with; every
     * caller here shows pos. With a null or empty image name, a built-in GIF is shown instead.
     */
    private void setImageData(ImageView imageView) {
        if (!TextUtils.isEmpty(modelExerciseDetail.get(pos).exercise_img)) {
            Glide.with(this).asGif().load(Utils.ASSET_GIF_PATH + modelExerciseDetail.get(pos).exercise_img + Utils.EXTENSION).into(imageView);
        } else {
            Glide.with(this).asGif().load(R.drawable.bench_dips1).into(imageView);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // cancelTimer in onStop released the previous player, so a fresh one is needed. The one
        // from onCreate is released here.
        mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Binds every view field and loads the slide animations; nothing that touches those fields may
     * run before it.
     */
    private void init() {
        animation_slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animation_slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        toolbar = findViewById(R.id.toolbar);
        dialogBottomLayout = findViewById(R.id.dialogBottomLayout);
        layout_ready = findViewById(R.id.layout_ready);
        tvTitles = findViewById(R.id.tvTitles);
        layout_ready_img = findViewById(R.id.layout_ready_img);
        layout_skip = findViewById(R.id.layout_skip);
        layout_progress = findViewById(R.id.layout_progress);
        layout_main = findViewById(R.id.layout_main);
        layout_dialog = findViewById(R.id.layout_dialog);
        layout_skip_dialog = findViewById(R.id.layout_skip_dialog);
        layout_horizontal_progress = findViewById(R.id.layout_horizontal_progress);
        tv_ready_timer = findViewById(R.id.tv_ready_timer);
        recStepCount = findViewById(R.id.recStepCount);
        tv_ready_count_down = findViewById(R.id.tv_ready_count_down);
        layout_tv_count = findViewById(R.id.layout_tv_count);
        tv_ready_exercise = findViewById(R.id.tv_ready_exercise);
        tv_take_rest = findViewById(R.id.tv_take_rest);
        tv_skip_name = findViewById(R.id.tv_skip_name);
        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        tv_dialog_des = findViewById(R.id.tv_dialog_des);
        tv_skip_time = findViewById(R.id.tv_skip_time);
        tv_horizontal_progress = findViewById(R.id.tv_horizontal_progress);
        tv_horizontal_exercise_name = findViewById(R.id.tv_horizontal_exercise_name);
        img_ready = findViewById(R.id.img_ready);
        img_dialog_main = findViewById(R.id.img_dialog_main);
        img_pause_horizontal = findViewById(R.id.img_pause_horizontal);
        img_skip_horizontal = findViewById(R.id.img_skip_horizontal);
        btn_back = findViewById(R.id.btn_back);
        btn_detail = findViewById(R.id.btn_detail);
        btn_speak = findViewById(R.id.btn_speak);
        btn_dialog_close = findViewById(R.id.btn_dialog_close);
        img_exercise = findViewById(R.id.img_exercise);
        btn_play = findViewById(R.id.btn_play);
        img_skip = findViewById(R.id.img_skip);
        tv_type = findViewById(R.id.tv_type);
        btn_ready_skip = findViewById(R.id.btn_ready_skip);
        btn_skip_timer = findViewById(R.id.skip_timer);
        progressBar = findViewById(R.id.progressBar);
        horizontal_progress = findViewById(R.id.horizontal_progress);
        layout_bottom_exercise = findViewById(R.id.layout_bottom_exercise);
        tv_exercise = findViewById(R.id.tv_exercise);
        btn_done = findViewById(R.id.btn_done);
        btn_next = findViewById(R.id.btn_next);
    }

    /**
     * 1 plays the done sound and 2 the whistle; any other value plays nothing new. A player that
     * is still playing is stopped and replaced first, so a new sound cuts off the old one.
     * Playback starts only when the Utils.isSound setting, default true, is on.
     */
    public void playMediaPlayer(int i) {
        try {

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                Log.e("inSound0==", "true");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
            if (i == 1) {
                Log.e("inSound1==", "true");
                // The old player is released before MediaPlayer.create replaces it, which frees
                // its native resources.
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.done);
            } else if (i == 2) {
                Log.e("inSound2==", "true");
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.whistle);
            }
            if (preferences.getBoolean(Utils.isSound, true)) {
                Log.e("inSound3==", "true");
                mediaPlayer.start();
            }

            Log.e("inSound==", "" + mediaPlayer.isPlaying());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses every timer through pauseData, then slides up the detail panel for the exercise at
     * pos; btn_dialog_close later calls resumeData. A running exercise timer is not restarted on
     * close: pauseData turned it into the paused view, whose play button resumes it.
     */
    public void showDetailDialog() {
        pauseData();
        try {
            layout_dialog.setVisibility(View.VISIBLE);
            layout_dialog.startAnimation(animation_slide_up);
            tv_dialog_title.setText("" + modelExerciseDetail.get(pos).exercise_name);
            // The detail text is HTML, rendered with Html.fromHtml.
            tv_dialog_des.setText(Html.fromHtml(modelExerciseDetail.get(pos).exercise_detail));
            setImageData(img_dialog_main);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts a timed exercise of time seconds, one tick per second. Each tick shows left/total, so
     * 45 s left with mm at 90 gives "00:45/01:30". It keeps the seconds left in pause_length for a
     * later resume and speaks the last three seconds.
     */
    public void setProgressTimer(final int time) {
        progress_timer = new CountDownTimer(time * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                final String s = onTicks(millisUntilFinished);
                tv_horizontal_progress.setText(s + "/" + onTicks(mm * 1000));
                pause++;
                Log.e("progress==", "" + time);

                // Progress rises by one per tick from wherever it stood, so a timer resumed from
                // pause_length carries the bar on instead of restarting it.
                horizontal_progress.setProgress(horizontal_progress.getProgress() + 1);

                pause_length = (int) (millisUntilFinished / 1000);

                if (pause_length <= 3) {
                    speak(String.valueOf(pause_length), false);
                }
                isHorizontalTimer = true;
                isSkipTimer = false;

            }


            public void onFinish() {
                // The bar is set full whatever number of ticks ran, and then setNextData moves on
                // to the rest or the end.
                horizontal_progress.setProgress(mm);
                setNextData(false);
                progress_timer.cancel();
                isHorizontalTimer = false;
            }
        };
        progress_timer.start();
    }

    /**
     * Formats a length in milliseconds as mm:ss by treating it as a time after the epoch in GMT,
     * so no local offset is added: 90000 gives "01:30". Hours are not shown, so 3600000 and above
     * wrap round; 3660000 gives "01:00".
     */
    public String onTicks(long millisUntilFinished) {
        SimpleDateFormat f = new SimpleDateFormat("mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millisUntilFinished));
    }

    /**
     * Restarts the paused timers and the clock, clears the pause flag and loads a fresh rewarded
     * ad, since onPause dropped the old one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeData();
        interstitialCanceled = false;

        CallNewInsertial();

    }

    /**
     * Brings back what pauseData stopped: a fresh media player, the ready countdown from
     * countDownTime, and the rest timer from what is left of it. It also runs when the detail
     * panel closes.
     */
    private void resumeData() {
        try {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();

            if (isCountDown) {
                setCountDownTimer(countDownTime);
            }

            if (isSkipTimer) {
                Log.e("restSkip==", "" + resumeSkip);
                // The rest belongs to the exercise just done, pos-1. With a 30-second rest and
                // skip at 12 ticks, the timer restarts at 18. skip is not reset, so progressBar
                // goes on from 12.
                rest_val = getRestTime(pos - 1) - skip;
                Log.e("restTime==", "" + rest_val);
                Log.e("restTime1==", "" + skip);
                setSkipTimer(rest_val);
            }
            // While resumed, activity_time grows by 1000 ms per second. cancelTimer removes these
            // callbacks, and so does a resume that comes again, so only one clock runs.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity_time = activity_time + 1000;
                    handler.postDelayed(this, 1000);
                }
            }, 1000);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }


    }

    /**
     * Swaps the exercise view for the skip view. With true it is the paused view of a timed
     * exercise: play button shown, rest countdown hidden. With false it is the rest before the
     * exercise at pos, which setNextData has already advanced, so the rest time is taken for
     * pos-1, the exercise just done.
     */
    public void setSkip(boolean isRest) {
        layout_main.setVisibility(View.GONE);
        layout_skip.setVisibility(View.VISIBLE);
        if (isRest) {
            layout_progress.setVisibility(View.GONE);
            btn_play.setVisibility(View.VISIBLE);
            tv_take_rest.setVisibility(View.GONE);
        } else {
            speak("take to rest", true);
            btn_play.setVisibility(View.GONE);
            tv_take_rest.setVisibility(View.VISIBLE);
            layout_progress.setVisibility(View.VISIBLE);
            rest_val = getRestTime(pos - 1);
            Log.e("restTime==", "" + rest_val);
            // The rest counter starts at zero, so progressBar fills from empty up to rest_val.
            skip = 0;
            progressBar.setMax(rest_val);
            setSkipTimer(rest_val);
            speak("Next " + modelExerciseDetail.get(pos).exercise_name, true);
            // The label counts from one: with pos 1 of 8 exercises it reads "2/8 " followed by the
            // name.
            tv_skip_name.setText((pos + 1) + "/" + exerciseList.size() + " " + modelExerciseDetail.get(pos).exercise_name);
            setImageData(img_skip);
        }
    }


    /**
     * Reports the current exercise through onExerciseFinished, then either moves pos on and starts
     * the rest, or, after the last exercise, ends the workout. With true the next exercise would
     * open in the paused view; every call here passes false.
     */
    public void setNextData(boolean isRest) {
        try {
            onExerciseFinished(pos);
            if (pos < exerciseList.size() - 1) {
                pos++;
                setSkip(isRest);
                setStepDatas(pos);
            } else {
                // pos+1, one past the last index, is passed, while pos itself stays on the last
                // exercise.
                setStepDatas(pos + 1);
                Date currentDate = new Date();
                String dt = new SimpleDateFormat("dd/MM/yyyy").format(currentDate);
                Log.e("currentDate==", "" + dt);
                Log.e("activityTime==", "" + activity_time);
                Log.e("startTime==", "" + startTime);
                Log.e("level==", "" + getLevel);
                // An ad is tried in order: the loaded mInterstitialAd, then a ready AppLovin MAX
                // one. With neither, or for a purchased user, the result screen opens at once.
                if (!interstitialCanceled) {
                    if (!Utils.getIsPurchased(getApplicationContext())) {
                        if (mInterstitialAd != null) {
                            // Dismissing this ad calls onBackPressed, which opens getBackIntent's
                            // screen; only the reward callback below opens the result screen.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("TAG", "The ad was dismissed.");
                                    Log.e("inreward===", "--closed");
                                    onBackPressed();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d("TAG", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Cleared once shown, so the same ad object is not shown
                                    // again.
                                    mInterstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });


                            mInterstitialAd.show(this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    Log.e("inreward===", "--" + rewardItem);
                                    ContinueIntent();
                                }
                            });
                        } else {
                            if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                                // Only onUserRewarded acts. The other callbacks are empty, so this
                                // listener does nothing when the ad closes without a reward.
                                maxInterstitialAd.setListener(new MaxRewardedAdListener() {
                                    @Override
                                    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {

                                        ContinueIntent();
                                    }

                                    @Override
                                    public void onAdLoaded(final MaxAd maxAd) {

                                    }

                                    @Override
                                    public void onAdDisplayed(final MaxAd maxAd) {}

                                    @Override
                                    public void onAdHidden(final MaxAd maxAd) {}

                                    @Override
                                    public void onAdClicked(final MaxAd maxAd) {}

                                    @Override
                                    public void onAdLoadFailed(final String adUnitId, final MaxError error) {}

                                    @Override
                                    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) { }

                                    @Override
                                    public void onRewardedVideoStarted(final MaxAd maxAd) {}

                                    @Override
                                    public void onRewardedVideoCompleted(final MaxAd maxAd) {}
                                });
                                maxInterstitialAd.showAd();
                            } else {
                                ContinueIntent();
                            }
                        }
                    } else {
                        ContinueIntent();
                    }
                }


            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops every timer, the media player and the clock before leaving. A running exercise timer
     * is also switched to the paused view, so coming back shows the play button instead of a
     * frozen bar.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        if (isHorizontalTimer) {
            progress_timer.cancel();
            setSkip(true);
        }
        mediaPlayer.release();
        // handler is the clock made in resumeData. The delayed speak posts use their own Handler
        // and are not removed here.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * An open detail dialog is closed first. Otherwise getBackIntent's list is started.
     * super is never called, so this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        if (layout_dialog.getVisibility() == View.VISIBLE) {
            btn_dialog_close.performClick();
        } else {
            cancelTimer();
            startActivity(getBackIntent());
        }

    }

    @Override
    protected void onStop() {
        cancelTimer();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Builds a new step adapter on each call, with the exercise count, the step passed in and
     * getPos.
     */
    private void setStepDatas(int pos) {
        adapterStepProgress = new AdapterStepProgress(modelExerciseDetail.size(), ActivityMultiWorkoutDetail.this, pos, getPos);
        recStepCount.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recStepCount.setAdapter(adapterStepProgress);
        // Scrolls to the field pos, not the argument, so the pos+1 passed after the last exercise
        // never scrolls past the end.
        recStepCount.smoothScrollToPosition(ActivityMultiWorkoutDetail.this.pos);
        adapterStepProgress.notifyDataSetChanged();
    }

    /**
     * Wires the fixed buttons once, from onCreate; a timed exercise's pause and skip buttons are
     * wired in setExerciseData instead.
     */
    private void clickListeners() {
        btn_ready_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the ready countdown early and starts the exercise at pos.
                hideReadyView();
                setExerciseData(pos);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Done plays the done sound, then moves on the same way as btn_next.
                    playMediaPlayer(1);
                    setNextData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btn_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the panel restarts the timers that pauseData stopped.
                resumeData();
                layout_dialog.startAnimation(animation_slide_down);
                layout_dialog.setVisibility(View.GONE);
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextData(false);
            }
        });

        btn_skip_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cuts the rest short: the whistle sounds and the next exercise starts at once.
                skipTimer.cancel();

                playMediaPlayer(2);

                Log.e("mp2==", "" + mediaPlayer.isPlaying());
                setExerciseData(pos);
            }
        });

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes a paused timed exercise from the seconds it had left.
                layout_skip.setVisibility(View.GONE);
                layout_main.setVisibility(View.VISIBLE);
                Log.e("pauseLength===", "" + pause_length);
                setProgressTimer(pause_length);
            }
        });

        btn_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailDialog();
            }
        });

        btn_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceDialog(ActivityMultiWorkoutDetail.this);
            }
        });

        tv_skip_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail panel only when it isn't already showing, so pauseData does not
                // run a second time.
                if (layout_dialog.getVisibility() != View.VISIBLE) {
                    showDetailDialog();
                }
            }
        });
    }

    /**
     * The ready countdown before the first exercise. Each tick shows minutes and seconds, so 75000
     * ms left gives minutes 1 and seconds 15, shown as "01:15". It stores the whole seconds left
     * in countDownTime for resumeData. From three seconds down it speaks the number and shows it
     * in the count bubble.
     */
    public void setCountDownTimer(final int rest) {
        countDownTimer = new CountDownTimer(rest * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("time==", "" + millisUntilFinished);
                countDownTime = (int) (millisUntilFinished / 1000);
                isCountDown = true;
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                int seconds = (int) (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(minutes));
                String minutesString = placeZeroIfNeed(minutes);
                String secondsString = placeZeroIfNeed(seconds);
                String format = minutesString + ":" + secondsString;
                tv_ready_timer.setText(format);
                int a = (int) (millisUntilFinished / 1000);
                if (a <= 3) {
                    String s = String.valueOf(a);
                    speak(s, false);
                    layout_tv_count.setVisibility(View.VISIBLE);
                    tv_ready_count_down.setText(s);
                }
            }

            public void onFinish() {
                Log.e("inFinish==", "true");
                // activity_time is zeroed here, so the workout clock counts from the first
                // exercise. Then the ready view hides and the exercise at pos starts.
                countDownTime = 0;
                isCountDown = false;
                activity_time = 0;
                hideReadyView();
                setExerciseData(pos);
            }
        };
        countDownTimer.start();
    }

    /**
     * Runs a rest of rest_val seconds. Any earlier rest timer is cancelled first, so only one
     * counts. Each tick adds one to skip, which becomes progressBar's progress, and shows the
     * seconds left. When the rest ends, the whistle sounds and the exercise at pos starts.
     */
    public void setSkipTimer(int rest_val) {
        try {
            if (skipTimer != null) {
                skipTimer.cancel();
            }
            skipTimer = new CountDownTimer(rest_val * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    skip++;
                    int a = (int) (millisUntilFinished / 1000);
                    Log.e("skip1==", "" + a);
                    Log.e("skip==", "" + a);
                    Log.e("mp1==", "" + mediaPlayer.isPlaying());
                    tv_skip_time.setText("" + a);
                    progressBar.setProgress(skip);
                    isSkipTimer = true;
                    isHorizontalTimer = false;
                    resumeSkip = a;
                }

                public void onFinish() {
                    isSkipTimer = false;
                    playMediaPlayer(2);
                    setExerciseData(pos);
                }
            };
            skipTimer.start();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops whichever timer is running without clearing its flag, so resumeData can tell what to
     * restart.
     */
    public void pauseData() {
        try {
            if (skipTimer != null) {
                Log.e("isSkip==", "true");
                skipTimer.cancel();
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (isHorizontalTimer) {
                // isHorizontalTimer is only set by progress_timer, which starts after
                // setExerciseData's timed branch has wired this button, so the click reaches its
                // pause listener.
                img_pause_horizontal.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropping mInterstitialAd makes onResume load a fresh one; the flag blocks the ending in
     * setNextData while the activity is away.
     */
    @Override
    protected void onPause() {
        pauseData();
        mInterstitialAd = null;
        interstitialCanceled = true;
        super.onPause();
    }

    /**
     * Loads a rewarded ad when the device is online and the ad list is not empty. The first entry
     * whose active is "1" supplies the rewardVideo unit. Its type picks AppLovin MAX when it
     * equals MyApplication.applovin, and Google Mobile Ads otherwise. With no active entry the id
     * stays empty and nothing is loaded.
     */
    private void CallNewInsertial() {
        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet() && MyApplication.adsList != null && MyApplication.adsList.size() > 0) {
            boolean iswhichad = false;
            String adsId = "";
            for (int i = 0; i < MyApplication.adsList.size(); i++) {

                ModelGetOnlineData.Ad myAd = MyApplication.adsList.get(i);
                if (myAd.active.equals("1")) {
                    adsId = myAd.rewardVideo;
                    if (myAd.type.equals(MyApplication.applovin)) {
                        iswhichad = true;
                    }
                    break;
                }
            }
            if (!adsId.isEmpty()) {

                if (iswhichad){
                    maxInterstitialAd = new MaxRewardedInterstitialAd(adsId,this);
                    maxInterstitialAd.loadAd();
                }else {
                    RewardedInterstitialAd.load(ActivityMultiWorkoutDetail.this, adsId,
                            new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(RewardedInterstitialAd ad) {
                                    // Stored for setNextData to show. A failed load leaves it
                                    // null, so the MAX ad or the result screen is used instead.
                                    mInterstitialAd = ad;
                                    super.onAdLoaded(ad);
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    mInterstitialAd = null;
                                    super.onAdFailedToLoad(adError);
                                }
                            });
                }

            }
        }
    }

    /**
     * Stops the timers and opens the result screen with the workout time in ms, the exercise
     * count, isFromMulti and getPos. It then posts a notification that opens the same intent.
     */
    private void ContinueIntent() {
        cancelTimer();
        Intent intent = new Intent(getApplicationContext(), ActivityResult.class);
        intent.putExtra("duration", activity_time);
        intent.putExtra("size", exerciseList.size());
        intent.putExtra(Utils.FROM_MULTI, isFromMulti());
        intent.putExtra(Utils.SEND_POS, getPos);
        startActivity(intent);
        showNotification(getApplicationContext(), intent);
    }

    /**
     * countDownTimer is created in onCreate before any click, so it is non-null here. The ready
     * countdown is over, so resumeData does not start it again.
     */
    public void hideReadyView() {
        countDownTimer.cancel();
        isCountDown = false;
        layout_ready.setVisibility(View.GONE);
        layout_ready_img.setVisibility(View.GONE);
        tv_ready_timer.setVisibility(View.GONE);
        img_exercise.setVisibility(View.VISIBLE);
    }

    /**
     * Posts a "workout done" notification on channel "channel-01", which is created on Android 8
     * and later, where channels are required. It always uses id 1, so a later post replaces it. A
     * tap opens intent1 through a TaskStackBuilder back stack and closes the notification.
     */
    public void showNotification(Context context, Intent intent1) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // importance stays 0 below Android 7, but it is only read when a channel is created, on
        // Android 8 and later.
        int importance = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.congrats))
                .setContentText(getResources().getString(R.string.done_workout))
                .setAutoCancel(true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent1);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);

        mNotificationManager.notify(1, builder.build());
    }

    /**
     * Shows exercise i. A duration containing "x" is a repetition count: the Done panel shows, and
     * "12x" makes it say to perform 12 steps. Any other duration is a time, either "m:ss" or plain
     * seconds; it starts progress_timer and wires the pause and skip buttons for it.
     */
    public void setExerciseData(int i) {
        layout_skip.setVisibility(View.GONE);
        layout_main.setVisibility(View.VISIBLE);
        speak(modelExerciseDetail.get(i).exercise_name, false);
        if (exerciseList.get(i).duration.contains("x")) {
            String s = exerciseList.get(i).duration.replace("x", "");
            String s1 = getResources().getString(R.string.perform) + " " + s + getResources().getString(R.string.steps);
            // Both speak calls use QUEUE_FLUSH, so the count spoken a second later cuts the name
            // off if it is still being spoken.
            speak(s1, true);

            layout_horizontal_progress.setVisibility(View.GONE);
            layout_bottom_exercise.setVisibility(View.VISIBLE);
            setImageData(img_exercise);
            tv_exercise.setText("" + modelExerciseDetail.get(i).exercise_name);
            tv_type.setText(getResources().getString(R.string.perform) + " " + exerciseList.get(i).duration);
        } else {
            tv_horizontal_exercise_name.setText(modelExerciseDetail.get(i).exercise_name);

            setImageData(img_exercise);
            layout_bottom_exercise.setVisibility(View.GONE);
            layout_horizontal_progress.setVisibility(View.VISIBLE);
            String time = exerciseList.get(i).duration;

            if (time.contains(":")) {
                String[] timeSplit = time.split(":");
                int min = Integer.parseInt(timeSplit[0]);
                int sec = Integer.parseInt(timeSplit[1]);
                // "1:30" gives 1*60+30 = 90 seconds, and "45" below gives 45. Each part must be a
                // plain integer, or Integer.parseInt throws NumberFormatException.
                mm = min * 60 + sec;

            } else {
                mm = Integer.parseInt(time);
            }

            horizontal_progress.setMax(mm);
            horizontal_progress.setProgress(0);
            Log.e("time==", "" + time + "====" + mm);
            Log.e("rest==", "true");
            setProgressTimer(mm);
            speak(mm + " " + getResources().getString(R.string.txt_second), true);

            // Pause cancels the timer and shows the paused view; pause_length keeps the seconds
            // left for btn_play.
            img_pause_horizontal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (progress_timer != null) {
                        progress_timer.cancel();
                    }
                    setSkip(true);
                }
            });

            img_skip_horizontal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skip fills the bar and moves on at once. The timer is cancelled right after
                    // setNextData, so its own onFinish does not run as well.
                    horizontal_progress.setProgress(mm);
                    setNextData(false);
                    if (progress_timer != null) {
                        progress_timer.cancel();
                    }
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The feedback item sends feedback through ActivitySetting; every item is also passed to
        // super.
        if (item.getItemId() == R.id.menuFeedback) {
            ActivitySetting.sendFeedback(ActivityMultiWorkoutDetail.this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Speaks text through the shared ActivityHome.tts when the Utils.isMute setting, default true,
     * is on; with no engine it stays silent. With isDelay it speaks one second later on a new
     * Handler. QUEUE_FLUSH drops anything still queued, so each utterance cuts off the one before
     * it.
     */
    public void speak(final String text, boolean isDelay) {
        try {
            Log.e("speak==", "" + text);
            if (preferences.getBoolean(Utils.isMute, true)) {
                Log.e("speak1==", "" + text);
                if (ActivityHome.tts != null) {
                    if (isDelay) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityHome.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }, 1000);
                    } else {
                        ActivityHome.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        } catch (NullPointerException | OutOfMemoryError e) {
            // A NullPointerException or OutOfMemoryError here is only logged.
            e.printStackTrace();
        }
    }
}
