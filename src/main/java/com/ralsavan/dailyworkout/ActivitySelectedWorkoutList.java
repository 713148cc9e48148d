/*
 * Shows one stored daily workout and lets the user reorder, edit and remove its exercises.
 * onCreate reads the workout whose id arrives in the intent, parses its JSON list of exercise ids
 * with Gson, and loads each exercise through DataManager, opening and closing the database around
 * every query. The list feeds a RecyclerView adapter with drag support through an ItemTouchHelper.
 * Tapping an item opens a popup whose edit and delete actions write through DataManager and then
 * call recreate() so onCreate reloads everything. The fields id and exercise_id carry the tapped
 * item from onRecItemClick to those actions, and pos is shared between the exercise detail dialog
 * and its paging buttons.
 */
package com.ralsavan.dailyworkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsavan.dailyworkout.adapter.AdapterSelectedReclist;
import com.ralsavan.dailyworkout.ads.AdFile;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.draghelper.OnStartDragListener;
import com.ralsavan.dailyworkout.draghelper.SimpleItemTouchHelperCallback;
import com.ralsavan.dailyworkout.model.ModelDailyExercise;
import com.ralsavan.dailyworkout.model.ModelDailyExerciseRest;
import com.ralsavan.dailyworkout.model.ModelExercise;
import com.ralsavan.dailyworkout.model.ModelExerciseDetail;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's click callback, the popup menu listener and the drag starter, so every
 * item interaction is routed back into this activity.
 */
public class ActivitySelectedWorkoutList extends AppCompatActivity implements AdapterSelectedReclist.clickInterface, PopupMenu.OnMenuItemClickListener, OnStartDragListener {

    ImageView img_exercise, btn_close, btn_next, btn_prev;
    TextView tv_title, tv_des, tv_current, tv_total;
    LinearLayout dialogBottomBg;
    TextView tv_title_workout, tv_desc;
    Button btn_start;
    Toolbar toolbar;
    RecyclerView rec_workouts_list;
    AdapterSelectedReclist selectedReclist;
    /**
     * Exercise ids in stored order; the adapter receives this same list, and the delete handler
     * changes it before saving it back as JSON.
     */
    List<Integer> integerList;
    /**
     * Exercises in the same order as integerList, one lookup per id, so index pos here matches the
     * id at the same index.
     */
    List<ModelExercise> dailyExerciseList;
    /**
     * getId is the workout id from the intent; id and exercise_id are set by onRecItemClick for
     * the item whose popup is open.
     */
    int getId, id, exercise_id;
    String list_ids;
    ModelDailyExercise exercise;
    DataManager manager;
    /**
     * Index of the exercise shown in the detail dialog; the next and previous buttons keep it
     * within 0 to size - 1.
     */
    int pos = 0;
    RelativeLayout ad_view;

    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selected_workout_list);

        dailyExerciseList = new ArrayList<>();

        // A missing extra gives 0, which is then looked up like any other id.
        getId = getIntent().getIntExtra(Utils.SELECT_EDT_ID, 0);

        manager = DataManager.getInstance(getApplicationContext());
        manager.open();
        exercise = manager.getDailyExerciseById(getId);
        // The workout's exercise field holds the id list as JSON text, for example "[3,7]".
        list_ids = exercise.exercise;
        manager.close();

        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        // Gson returns null for null input, which is why the loop below checks for null as well as
        // for an empty list.
        integerList = new Gson().fromJson(list_ids, type);

        // Load every exercise of the workout
        if (integerList != null && integerList.size() > 0) {
            for (int i = 0; i < integerList.size(); i++) {
                // The database is opened and closed once per id rather than once for the whole
                // loop.
                manager.open();
                ModelExercise exercise1 = manager.getExerciseByIds(integerList.get(i));
                manager.close();
                dailyExerciseList.add(exercise1);
            }
        }

        // Views are bound in init, so the title, description and list cannot be filled before this
        // call.
        init();

        tv_title_workout.setText(getResources().getString(R.string.workout) + " : " + exercise.title);

        tv_desc.setText(String.valueOf(exercise.description));

        // The adapter receives both lists and the workout id, and this activity as its click
        // callback.
        selectedReclist = new AdapterSelectedReclist(dailyExerciseList, integerList, getId, getApplicationContext(), this);
        rec_workouts_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rec_workouts_list.setAdapter(selectedReclist);
        selectedReclist.setListeners(this);

        // The callback wraps the adapter; the helper it builds is also the one onStartDrag uses to
        // start drags by hand.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(selectedReclist);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rec_workouts_list);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting is allowed only when the workout has at least one exercise id;
                // otherwise a toast is shown.
                if (integerList != null && integerList.size() > 0) {
                    Intent intent = new Intent(getApplicationContext(), ActivitySelectExerciseDetail.class);
                    intent.putExtra(Utils.SELECT_EDT_ID, getId);
                    startActivity(intent);
                } else {
                    Toast.makeText(ActivitySelectedWorkoutList.this, getResources().getString(R.string.no_exercise), Toast.LENGTH_SHORT).show();
                }

            }
        });

        setTitle(getResources().getString(R.string.custom_workout));

        showBanner();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }



    private void showBanner() {
        ad_view = findViewById(R.id.ad_view);
        AdFile.addBanner(this, ad_view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionAdd) {
            // Opens the exercise picker for this same workout id.
            Intent intent = new Intent(getApplicationContext(), ActivitySelectExercise.class);
            intent.putExtra(Utils.SELECT_EDT_ID, getId);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {

        tv_title_workout = findViewById(R.id.tv_title_workout);
        tv_desc = findViewById(R.id.tv_desc);
        btn_start = findViewById(R.id.btn_start);
        rec_workouts_list = findViewById(R.id.rec_workouts_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was called on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ActivityDailyWorkouts.class);
        startActivity(intent);
    }

    @Override
    public void onRecItemClick(View view, int exercise_id, int id) {
        this.id = id;
        this.exercise_id = exercise_id;
        showPopUp(view);
    }

    @Override
    public void onDialogShow(View view, int pos) {
        showExerciseDialog(pos);
    }

    /**
     * The dialog's views are stored in fields so setDialogData can refill them when the user pages
     * with next or previous.
     */
    public void showExerciseDialog(int pos) {
        this.pos = pos;
        final Dialog dialog = new Dialog(ActivitySelectedWorkoutList.this, R.style.AlertDialogCustom);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exercise);
        dialog.setCanceledOnTouchOutside(true);

        btn_close = dialog.findViewById(R.id.btn_close);
        img_exercise = dialog.findViewById(R.id.img_exercise);
        btn_prev = dialog.findViewById(R.id.btn_prev);
        btn_next = dialog.findViewById(R.id.btn_next);
        tv_title = dialog.findViewById(R.id.tv_title);
        tv_des = dialog.findViewById(R.id.tv_des);
        tv_current = dialog.findViewById(R.id.tv_current);
        dialogBottomBg = dialog.findViewById(R.id.dialogBottomBg);
        tv_total = dialog.findViewById(R.id.tv_total);
        dialogBottomBg.setBackgroundResource(R.drawable.gradient1);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Fills the dialog for the tapped position before the paging listeners are attached.
        setDialogData(this.pos);
        tv_des.setMovementMethod(new ScrollingMovementMethod());

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 3 exercises pos stops at 2, so get(pos) in setDialogData stays in range.
                if (ActivitySelectedWorkoutList.this.pos < dailyExerciseList.size() - 1) {
                    ActivitySelectedWorkoutList.this.pos++;
                    setDialogData(ActivitySelectedWorkoutList.this.pos);
                }
            }
        });

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ActivitySelectedWorkoutList.this.pos > 0) {
                    ActivitySelectedWorkoutList.this.pos--;
                    setDialogData(ActivitySelectedWorkoutList.this.pos);

                }
            }
        });
        dialog.show();

    }

    public void setDialogData(int pos) {

        manager.open();
        // Details are looked up by the exercise_id of the list entry at pos, not by the position
        // itself.
        ModelExerciseDetail exercise1 = manager.getExerciseDetail(dailyExerciseList.get(pos).exercise_id);
        manager.close();

        tv_title.setText(exercise1.exercise_name);
        tv_des.setText(Html.fromHtml(exercise1.exercise_detail));

        // A null or empty image name falls back to a bundled drawable; otherwise the GIF path is
        // built from the asset prefix, the name and the extension.
        if (!TextUtils.isEmpty(exercise1.exercise_img)) {
            Glide.with(getApplicationContext()).asGif().load(Utils.ASSET_GIF_PATH + exercise1.exercise_img + Utils.EXTENSION).into(img_exercise);
        } else
            Glide.with(getApplicationContext()).asGif().load(R.drawable.bench_dips1).into(img_exercise);


        // The counter is 1-based: pos 0 in a list of 3 shows "1" and "/3".
        tv_current.setText(String.format("%d", (pos + 1)));
        tv_total.setText(String.format("/%d", dailyExerciseList.size()));
    }

    // Option menu for a workout item
    private void showPopUp(View v1) {

        PopupMenu popup = new PopupMenu(ActivitySelectedWorkoutList.this, v1);
        popup.inflate(R.menu.menu_selected_workout);
        popup.setOnMenuItemClickListener(this);

        // The rest entry is hidden, so only edit and delete are offered for exercise rows.
        popup.getMenu().findItem(R.id.iv_rest).setVisible(false);
        popup.show();

    }

    // Edit the rest duration
    public void showEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Reuses the add-workout layout; the session and total sections are hidden below so only
        // the rest field remains.
        View v1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_add_workout, null);
        builder.setView(v1);

        final LinearLayout layout_session = v1.findViewById(R.id.layout_1);
        final LinearLayout layout_total = v1.findViewById(R.id.layout_3);
        final EditText edt_rest = v1.findViewById(R.id.edt_rest);

        layout_session.setVisibility(View.GONE);
        layout_total.setVisibility(View.GONE);


        manager.open();
        // The rest row is looked up by the id saved in onRecItemClick; its stored duration
        // prefills the field when not empty.
        ModelDailyExerciseRest restData = manager.getRestByRestIds(id);
        manager.close();

        edt_rest.setHint(getResources().getString(R.string.txt_second));

        if (!TextUtils.isEmpty(restData.duration)) {
            edt_rest.setText(restData.duration);
        }

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                // Empty input saves nothing and the dialog simply closes; zero or less shows a
                // toast; only a positive number is written.
                if (!TextUtils.isEmpty(edt_rest.getText().toString())) {
                        if (Integer.parseInt(edt_rest.getText().toString()) > 0) {
                        manager.open();
                            Log.e("id==", id + "");
                            manager.updateRestData(id, Integer.parseInt(edt_rest.getText().toString()));
                            manager.close();
                        dialogInterface.dismiss();

                        // Recreating reruns onCreate so the list shows the new rest value read
                        // from the database.
                        recreate();

                    } else {
                        Toast.makeText(ActivitySelectedWorkoutList.this, getResources().getString(R.string.valid_time), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();

    }

    // Delete confirmation dialog
    public void showDeleteDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getString(R.string.delete_workout));
        builder.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // exercise_id is boxed for indexOf, and the int result selects remove(int), so the
                // first occurrence of that id is removed: [3,7,3] deleting 3 gives [7,3].
                integerList.remove(integerList.indexOf(exercise_id));

                String list_ids = new Gson().toJson(integerList);

                manager.open();

                // The rest row of the tapped item is deleted, then the shortened id list is stored
                // for this workout.
                manager.deleteRestDataById(id);

                manager.addSelectedExerciseById(getId, list_ids);

                manager.close();

                // Recreating reloads both lists from the database so the adapter no longer shows
                // the removed exercise.
                recreate();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.iv_edit:
                showEditDialog();
                break;
            case R.id.iv_delete:
                showDeleteDialog();
                break;
        }
        // Returning false leaves the menu item click reported as unhandled.
        return false;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Lets the adapter start a drag on demand through the helper attached in onCreate.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
