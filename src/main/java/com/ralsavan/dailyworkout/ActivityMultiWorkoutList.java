/*
 * Shows the exercises of one category, chosen by the SEND_POS position through Utils.getListByPos,
 * with the rows loaded from DataManager by the category's main_cat_id. The menu's swap item
 * toggles the static isShuffle mode, in which rows can be dragged and Save writes the adapter's
 * order back to the database; leaving the mode without saving reloads the stored order. Tapping a
 * row opens a dialog that pages through the exercises, loading each detail from the database.
 * Start opens ActivityMultiWorkoutDetail and back opens ActivityHome, each with the same position.
 * Each database access is wrapped in its own open and close pair.
 */
package com.ralsavan.dailyworkout;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralsavan.dailyworkout.adapter.AdapterMultiWorkoutList;
import com.ralsavan.dailyworkout.ads.AdFile;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.draghelper.OnStartDragListener;
import com.ralsavan.dailyworkout.draghelper.SimpleItemTouchHelperMultiCallback;
import com.ralsavan.dailyworkout.model.ModelExercise;
import com.ralsavan.dailyworkout.model.ModelExerciseDetail;
import com.ralsavan.dailyworkout.model.ModelMultiListData;

import java.util.List;
import java.util.Objects;

public class ActivityMultiWorkoutList extends AppCompatActivity implements
        AdapterMultiWorkoutList.clickInterface, OnStartDragListener {

    /**
     * Index of the exercise shown in the dialog; the next and previous listeners keep it between 0
     * and workoutLists.size() - 1.
     */
    int pos = 0;

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        // Called by the adapter through OnStartDragListener to begin a drag with the
        // ItemTouchHelper attached in onCreate.
        itemTouchHelper.startDrag(holder);
    }

    TextView tvTotalExercise, tvWorkoutTitle;

    ImageView imgWorkoutCover, btn_close, btn_prev, btn_next, img_exercise;
    RecyclerView recWorkoutList;
    LinearLayout latoutBg, dialogBottomBg;

    ModelMultiListData modelMultiListData;
    AdapterMultiWorkoutList adapterWorkoutList;

    Toolbar toolbar;
    Button btnStart, btnSave;
    TextView tv_title, tv_des, tv_current, tv_total;

    /**
     * Category position from the intent, 0 if absent; it is passed on to the detail screen and
     * back to the home screen.
     */
    int getpos = 0;

    /**
     * Static, so the mode survives across instances. Back, the toolbar's up button and Save reset
     * it to false.
     */
    public static boolean isShuffle = false;
    /**
     * The dialog looks exercises up by index in this list, and leaving shuffle without saving
     * replaces it with the stored order.
     */
    List<ModelExercise> workoutLists;
    @SuppressLint("StaticFieldLeak")
    private ItemTouchHelper itemTouchHelper;
    DataManager dataManager;

    @SuppressLint({"NewApi", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_workout_list);

        getpos = getIntent().getIntExtra(Utils.SEND_POS, 0);

        init();
        dataManager = DataManager.getInstance(getApplicationContext());
        dataManager.open();
        // The category model supplies main_cat_id for the queries and the background, cover and
        // button images.
        modelMultiListData = Utils.getListByPos(getpos, this);

        workoutLists = dataManager.getAllExerciseByMainCat(modelMultiListData.main_cat_id);
        dataManager.close();
        latoutBg.setBackgroundResource(modelMultiListData.bgImage);

        imgWorkoutCover.setImageResource(modelMultiListData.subImage);

        // With a null or empty list the adapter and touch helper are never made, leaving
        // adapterWorkoutList null, which Save and notifyAdapters check for.
        if (workoutLists != null && workoutLists.size() > 0) {
            tvTotalExercise.setText(String.valueOf(workoutLists.size()));
            adapterWorkoutList = new AdapterMultiWorkoutList(this, workoutLists, this, modelMultiListData.main_cat_id);
            recWorkoutList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
            recWorkoutList.setAdapter(adapterWorkoutList);
            adapterWorkoutList.setListeners(this);
            // The callback wraps the adapter, so dragged rows are moved in the adapter's own list,
            // which Save later reads with getMultiList.
            ItemTouchHelper.Callback callback =
                    new SimpleItemTouchHelperMultiCallback(adapterWorkoutList);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recWorkoutList);

        }

        btnStart.setBackgroundResource(modelMultiListData.btnBgImage);
        btnSave.setBackgroundResource(modelMultiListData.btnBgImage);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the workout for the same category position this screen was opened with.
                Intent intent = new Intent(getApplicationContext(), ActivityMultiWorkoutDetail.class);
                intent.putExtra(Utils.SEND_POS, getpos);
                startActivity(intent);

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves shuffle mode, writes the adapter's current order for this category to the
                // database, swaps the buttons back and redraws the rows.
                isShuffle = false;
                dataManager.open();
                if (adapterWorkoutList != null)
                    dataManager.swipeMultiWorkoutData(adapterWorkoutList.getMultiList()
                            , modelMultiListData.main_cat_id);
                dataManager.close();
                btnStart.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                notifyAdapters();

            }
        });

        // The title follows isShuffle, which, being static, may still hold a value set by an
        // earlier instance.
        setToolbarTitles();
        showBanner();
    }

    /**
     * Shuffle mode shows the swipe_exercise string; otherwise the category title is followed by a
     * space and the workout string.
     */
    private void setToolbarTitles() {
        if (isShuffle) {
            setTitle(getResources().getString(R.string.swipe_exercise));
        } else {
            setTitle(modelMultiListData.title + " " + getResources().getString(R.string.workout));
        }
    }

    private void notifyAdapters() {
        // A full rebind, so every row is redrawn after a mode change or a save.
        if (adapterWorkoutList != null)
            adapterWorkoutList.notifyDataSetChanged();

    }

    RelativeLayout ad_view;

    private void showBanner() {
        ad_view = findViewById(R.id.ad_view);
        AdFile.addBanner(this, ad_view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_feedback, menu);
        MenuItem swap = menu.findItem(R.id.menuSwap);
        swap.setVisible(true);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menuFeedback) {
            ActivitySetting.sendFeedback(this);
        } else if (item.getItemId() == R.id.menuSwap) {
            // Turning shuffle off reloads the stored order and gives it to the adapter, dropping
            // unsaved moves; turning it on shows Save in place of Start.
            if (isShuffle) {
                isShuffle = false;
                dataManager.open();
                workoutLists = dataManager.getAllExerciseByMainCat(modelMultiListData.main_cat_id);
                dataManager.close();
                if (adapterWorkoutList != null)
                    adapterWorkoutList.setMultiList(workoutLists);
                btnSave.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);

            } else {
                isShuffle = true;
                btnSave.setVisibility(View.VISIBLE);
                btnStart.setVisibility(View.GONE);
            }
            notifyAdapters();
            setToolbarTitles();

        }
        // Every item, including feedback and swap, still goes through the superclass handler.
        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("NewApi")
    private void init() {
        tvTotalExercise = findViewById(R.id.tvTotalExercise);
        latoutBg = findViewById(R.id.latoutBg);
        btnSave = findViewById(R.id.btnSave);
        tvWorkoutTitle = findViewById(R.id.tvWorkoutTitle);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //set back button
        @SuppressLint("RestrictedApi") ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Toolbar navigation leaves shuffle as Back does, and goes through back() so home receives
        // getpos.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShuffle = false;
                back();
            }
        });

        imgWorkoutCover = findViewById(R.id.imgWorkoutCover);
        recWorkoutList = findViewById(R.id.recWorkoutList);
        btnStart = findViewById(R.id.btnStart);

    }

    private void back() {
        // Opens a new home screen carrying getpos so it scrolls to this category; nothing shown
        // here finishes this activity.
        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
        intent.putExtra(Utils.SEND_POS, getpos);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        isShuffle = false;
        back();
    }

    @Override
    public void onRecItemClick(View v, int pos) {
        showExerciseDialog(pos);
    }

    @SuppressLint("SetTextI18n")
    public void showExerciseDialog(int pos) {
        // Stored so that next and previous continue from the tapped row.
        this.pos = pos;
        // custom dialog
        final Dialog dialog = new Dialog(ActivityMultiWorkoutList.this, R.style.AlertDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exercise);
        dialog.setCanceledOnTouchOutside(true);
        btn_close = dialog.findViewById(R.id.btn_close);
        img_exercise = dialog.findViewById(R.id.img_exercise);
        dialogBottomBg = dialog.findViewById(R.id.dialogBottomBg);
        btn_prev = dialog.findViewById(R.id.btn_prev);
        btn_next = dialog.findViewById(R.id.btn_next);

        tv_title = dialog.findViewById(R.id.tv_title);
        tv_des = dialog.findViewById(R.id.tv_des);
        tv_current = dialog.findViewById(R.id.tv_current);
        tv_total = dialog.findViewById(R.id.tv_total);
        // The dialog's bottom area uses the same category background as the screen.
        dialogBottomBg.setBackgroundResource(modelMultiListData.bgImage);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Fills the views before the dialog is shown.
        setDialogData(this.pos);

        // Lets long descriptions scroll inside their TextView.
        tv_des.setMovementMethod(new ScrollingMovementMethod());
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops at the last index: with 10 exercises and pos 9, next does nothing.
                if (ActivityMultiWorkoutList.this.pos < workoutLists.size() - 1) {
                    ActivityMultiWorkoutList.this.pos++;
                    setDialogData(ActivityMultiWorkoutList.this.pos);
                }
            }
        });


        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first index, so pos never goes below 0.
                if (ActivityMultiWorkoutList.this.pos > 0) {
                    ActivityMultiWorkoutList.this.pos--;
                    setDialogData(ActivityMultiWorkoutList.this.pos);

                }
            }
        });
        // show dialog
        dialog.show();

    }

    /**
     * Loads the detail for the exercise id at position, renders its description as HTML and plays
     * its GIF from the asset path (the name plus Utils.EXTENSION), falling back to a bundled
     * drawable GIF when the image name is empty.
     */
    public void setDialogData(int position) {
        //exercise detail data

        dataManager.open();
        ModelExerciseDetail exerciseDetail = dataManager.getExerciseDetail(workoutLists.get(position).exercise_id);
        dataManager.close();
        tv_title.setText(exerciseDetail.exercise_name);
        tv_des.setText(Html.fromHtml(exerciseDetail.exercise_detail));
        if (!TextUtils.isEmpty(exerciseDetail.exercise_img)) {
            Glide.with(getApplicationContext())
                    .asGif()
                    .load(Utils.ASSET_GIF_PATH + exerciseDetail.exercise_img + Utils.EXTENSION)
                    .into(img_exercise);
        } else {
            Glide.with(getApplicationContext())
                    .asGif()
                    .load(R.drawable.bench_dips1)
                    .into(img_exercise);
        }

        // Shown counting from one: position 2 of 10 shows "3" and "/10".
        tv_current.setText(String.format("%d", position + 1));
        tv_total.setText(String.format("/%d", workoutLists.size()));

    }

}
