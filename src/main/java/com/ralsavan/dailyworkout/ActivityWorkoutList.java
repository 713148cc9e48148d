/*
 * Shows the day's workout list with a completion percentage, lets the user page through each
 * exercise in a dialog, and starts the workout at the next undone exercise. onCreate reads all
 * workout entries and the history entries for today's date from DataManager, closing it right
 * after. The two counts set both the progress bar and the start index passed to
 * ActivityWorkoutDetail. A row tap comes back through clickInterface to showExerciseDialog, whose
 * arrows move the shared pos field and reload the dialog through setDialogData, which reopens the
 * database for each exercise. Back and the toolbar arrow both lead to ActivityHome.
 */
package com.ralsavan.dailyworkout;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralsavan.dailyworkout.adapter.AdapterWorkoutList;
import com.ralsavan.dailyworkout.ads.AdFile;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.draghelper.OnStartDragListener;
import com.ralsavan.dailyworkout.model.ModelExerciseDetail;
import com.ralsavan.dailyworkout.model.ModelWorkoutList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class ActivityWorkoutList extends AppCompatActivity implements AdapterWorkoutList.clickInterface, OnStartDragListener {

    DataManager dataManager;
    List<ModelWorkoutList> workoutLists;
    AdapterWorkoutList adapterWorkoutList;
    RecyclerView recWorkoutList;
    ImageView imgWorkoutCover, btn_close, btn_prev, btn_next, img_exercise;
    RelativeLayout ad_view;
    LinearLayout dialogBottomBg;
    TextView tv_title, tv_des, tv_current, tv_total, tvProgress;
    Button btnStart;
    ProgressBar progressComplete;
    Toolbar toolbar;
    List<String> stringList;
    /**
     * Index of the exercise shown in the dialog. Each showExerciseDialog call resets it, and the
     * dialog's arrows keep it from 0 to size minus 1.
     */
    int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_list);

        init();

        dataManager = DataManager.getInstance(getApplicationContext());
        // Opened only for the two reads below and closed again. setDialogData reopens it for each
        // lookup.
        dataManager.open();

        Calendar c = Calendar.getInstance();
        // The history lookup is keyed on this day string in day/month/year form.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());

        workoutLists = dataManager.getAllWorkoutList();
        stringList = dataManager.getAllHistoryExercise(formattedDate);
        dataManager.close();

        // The adapter is only set up when there are entries, so an empty list leaves the
        // RecyclerView without an adapter.
        if (workoutLists != null && workoutLists.size() > 0) {
            // With no history for today, the percentage views keep their layout defaults.
            // Otherwise the done count and the total go to Utils.getPercent, and the result sets
            // both the label and the bar.
            if (stringList != null && stringList.size() > 0) {
                Log.e("size==", "--" + stringList.size() + "--" + workoutLists.size());
                int percent = Utils.getPercent(stringList.size(), workoutLists.size());
                tvProgress.setText(percent + " %");
                progressComplete.setProgress(percent);
            }
            adapterWorkoutList = new AdapterWorkoutList(ActivityWorkoutList.this, workoutLists);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            recWorkoutList.setLayoutManager(linearLayoutManager);
            recWorkoutList.setAdapter(adapterWorkoutList);
            // Row clicks come back to onRecItemClick with this activity as the listener.
            adapterWorkoutList.setListeners(this);
        }


        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts at the number of exercises done today. With 4 of 10 done it opens index
                // 4, the fifth exercise.
                int sendPos = 0;
                if (stringList != null && stringList.size() > 0)
                    sendPos = stringList.size();

                // All exercises done today: start again from the first one
                if (sendPos == workoutLists.size()) {
                    sendPos = 0;
                }

                Log.e("sendpos==", "--" + workoutLists.size() + "---" + sendPos);


                Intent in = new Intent(getApplicationContext(), ActivityWorkoutDetail.class);
                in.putExtra("pos", sendPos);
                startActivity(in);
                // This screen is finished, so going back from the detail screen does not return
                // here.
                finish();
            }
        });

        setTitle(getResources().getString(R.string.daily_workout));
        showBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the feedback item is handled here. Every item, including the home arrow, still goes
        // on to the superclass.
        if (id == R.id.menuFeedback) {
            ActivitySetting.sendFeedback(ActivityWorkoutList.this);
        }
        return super.onOptionsItemSelected(item);
    }

    private void showBanner() {
        ad_view = findViewById(R.id.ad_view);
        AdFile.addBanner(this, ad_view);
    }


    private void init() {
        progressComplete = findViewById(R.id.progressComplete);
        toolbar = findViewById(R.id.toolbar);
        tvProgress = findViewById(R.id.tvProgress);
        setSupportActionBar(toolbar);
        ActionBar upArrow = getSupportActionBar();
        // Throws a NullPointerException if no action bar exists after setSupportActionBar.
        Objects.requireNonNull(upArrow).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        imgWorkoutCover = findViewById(R.id.imgWorkoutCover);
        recWorkoutList = findViewById(R.id.recWorkoutList);
        btnStart = findViewById(R.id.btnStart);
    }

    private void back() {
        // Back and the toolbar arrow both come here and open ActivityHome through Utils instead of
        // just finishing.
        Utils.sendIntentDatas(this, ActivityHome.class);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onRecItemClick(View view, int position) {
        showExerciseDialog(position);
    }

    public void showExerciseDialog(int position) {
        // Each row tap builds a new dialog and writes its views into the activity fields that
        // setDialogData uses, so the most recently built dialog is the one that gets updated.
        final Dialog dialog = new Dialog(this, R.style.AlertDialogCustom);
        pos = position;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exercise);
        dialog.setCanceledOnTouchOutside(true);
        btn_close = dialog.findViewById(R.id.btn_close);
        img_exercise = dialog.findViewById(R.id.img_exercise);
        btn_prev = dialog.findViewById(R.id.btn_prev);
        dialogBottomBg = dialog.findViewById(R.id.dialogBottomBg);
        btn_next = dialog.findViewById(R.id.btn_next);
        tv_title = dialog.findViewById(R.id.tv_title);
        tv_des = dialog.findViewById(R.id.tv_des);
        tv_current = dialog.findViewById(R.id.tv_current);
        tv_total = dialog.findViewById(R.id.tv_total);

        dialogBottomBg.setBackgroundResource(R.drawable.gradient2);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Loaded before the arrows are wired, so the dialog opens on the tapped row.
        setDialogData(pos);
        tv_des.setMovementMethod(new ScrollingMovementMethod());
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last item instead of wrapping: with 10 items, next does nothing at
                // index 9.
                if (pos < workoutLists.size() - 1) {
                    pos = pos + 1;
                    setDialogData(pos);
                }
            }
        });
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at index 0 the same way.
                if (pos > 0) {
                    pos = pos - 1;
                    setDialogData(pos);
                }
            }
        });
        dialog.show();
    }

    /**
     * Loads the exercise at position by its exercise_id. With no image name, a fixed bundled GIF is
     * shown instead. Otherwise the asset path is ASSET_GIF_PATH + name + EXTENSION.
     */
    public void setDialogData(int position) {
        ModelExerciseDetail exerciseDetail;
        dataManager.open();
        // Only exercise_id comes from the list entry; the name, text and image all come from the
        // detail lookup.
        exerciseDetail = dataManager.getExerciseDetail(workoutLists.get(position).exercise_id);
        dataManager.close();
        tv_title.setText(exerciseDetail.exercise_name);
        // The detail text is parsed as HTML into styled text. The scrolling movement method set by
        // showExerciseDialog lets long text scroll.
        tv_des.setText(Html.fromHtml(exerciseDetail.exercise_detail));
        if (!TextUtils.isEmpty(exerciseDetail.exercise_img)) {
            Glide.with(getApplicationContext()).asGif().load(Utils.ASSET_GIF_PATH + exerciseDetail.exercise_img + Utils.EXTENSION).into(img_exercise);
        } else {
            Glide.with(getApplicationContext()).asGif().load(R.drawable.bench_dips1).into(img_exercise);
        }
        // Shown 1-based: index 2 of 10 items reads 3 and /10.
        tv_current.setText(String.format("%d", position + 1));
        tv_total.setText(String.format("/%d", workoutLists.size()));
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
    }
}
