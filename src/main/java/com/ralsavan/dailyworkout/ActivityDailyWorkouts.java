/*
 * Keeps a copy of the daily workout rows in workoutList and renders it through the inner
 * WorkoutAdapter. Each add, rename or delete writes through DataManager and then calls
 * loadWorkouts, which replaces the list and notifies the adapter. The screen rereads from the
 * database instead of patching single rows. The adapter reads the outer field at bind time, so
 * replacing the list object is enough. Back and the toolbar arrow both hand off to
 * Utils.sendIntentDatas with ActivityHome.
 */
package com.ralsavan.dailyworkout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavan.dailyworkout.ads.AdFile;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.model.ModelDailyExercise;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own workouts (tbl_daily_workout). The add menu creates one, each row's menu renames
 * or deletes it, and a tap opens it in ActivitySelectedWorkoutList.
 */
public class ActivityDailyWorkouts extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView rec_daily_workouts;
    RelativeLayout ad_view;
    DataManager manager;
    /**
     * Replaced as a whole by loadWorkouts. The adapter always reads whatever list this field holds
     * at that moment.
     */
    List<ModelDailyExercise> workoutList;
    WorkoutAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_workouts);

        manager = DataManager.getInstance(getApplicationContext());
        // Starts empty so the adapter can report a size of 0 before the first load.
        workoutList = new ArrayList<>();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rec_daily_workouts = findViewById(R.id.rec_daily_workouts);
        adapter = new WorkoutAdapter();
        rec_daily_workouts.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rec_daily_workouts.setAdapter(adapter);
        // Must come after the adapter is created, because loadWorkouts calls
        // adapter.notifyDataSetChanged.
        loadWorkouts();

        setTitle(getResources().getString(R.string.custom_workout));

        ad_view = findViewById(R.id.ad_view);
        AdFile.addBanner(this, ad_view);
    }

    /**
     * Reads all rows in one open/close pair, then refreshes the whole list instead of single
     * items.
     */
    private void loadWorkouts() {
        manager.open();
        workoutList = manager.getAllDailyWorkouts();
        manager.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionAdd) {
            showAddDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous activity on the stack; it goes to ActivityHome. The
        // toolbar arrow also lands here through onBackPressed.
        Utils.sendIntentDatas(this, ActivityHome.class);
    }

    /**
     * A title is required. An empty rest field leaves the workout's rest unset, so the exercises
     * added later get Utils.DEF_REST_TIME; a rest of zero or below is refused.
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v1 = LayoutInflater.from(this).inflate(R.layout.dialog_add_workout, null);
        builder.setView(v1);

        final EditText edt_title = v1.findViewById(R.id.edt_title);
        final EditText edt_rest = v1.findViewById(R.id.edt_rest);
        final EditText edt_desc = v1.findViewById(R.id.edt_desc);

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String title = edt_title.getText().toString().trim();
                String rest = edt_rest.getText().toString().trim();
                // A validation failure returns after a toast. The dialog has already closed on the
                // button press, so the user must open it again.
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(ActivityDailyWorkouts.this, getResources().getString(R.string.custom_enter_title), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Short-circuit: parseInt runs only when rest text is present. For example "0" or
                // "-5" is refused and "30" passes.
                if (!TextUtils.isEmpty(rest) && Integer.parseInt(rest) <= 0) {
                    Toast.makeText(ActivityDailyWorkouts.this, getResources().getString(R.string.valid_time), Toast.LENGTH_SHORT).show();
                    return;
                }
                manager.open();
                // The returned row id is narrowed to int and used to address the new workout in
                // updateRestTime. Both writes share one open/close pair.
                int id = (int) manager.addDailyWorkoutData(title, edt_desc.getText().toString().trim());
                if (!TextUtils.isEmpty(rest)) {
                    manager.updateRestTime(id, Integer.parseInt(rest));
                }
                manager.close();
                // Reloads so the new workout appears as a row.
                loadWorkouts();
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

    // Row menu: rename or delete the workout
    private void showWorkoutMenu(final ModelDailyExercise workout) {
        // Item order matters: index 0 renames and any other index deletes.
        String[] items = {getResources().getString(R.string.custom_rename), getResources().getString(R.string.delete)};
        new AlertDialog.Builder(this)
                .setTitle(workout.title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            showRenameDialog(workout);
                        } else {
                            manager.open();
                            // deleteSelectedWorkout is keyed by the workout id only. loadWorkouts
                            // then drops the row from the list.
                            manager.deleteSelectedWorkout(workout.id);
                            manager.close();
                            loadWorkouts();
                        }
                    }
                })
                .show();
    }

    // Reuses the add dialog with only its title field shown
    private void showRenameDialog(final ModelDailyExercise workout) {
        View v1 = LayoutInflater.from(this).inflate(R.layout.dialog_add_workout, null);
        // Hides the rest field and layout_3. Only the title is read back, so rest and description
        // keep their stored values.
        v1.findViewById(R.id.edt_rest).setVisibility(View.GONE);
        v1.findViewById(R.id.layout_3).setVisibility(View.GONE);
        final EditText edt_title = v1.findViewById(R.id.edt_title);
        edt_title.setText(workout.title);
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.custom_rename))
                .setView(v1)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String title = edt_title.getText().toString().trim();
                        // A blank title is dropped without a message: nothing is written and the
                        // list is not reloaded.
                        if (!TextUtils.isEmpty(title)) {
                            manager.open();
                            manager.updateTitle(workout.id, title);
                            manager.close();
                            loadWorkouts();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    /**
     * Binds rows straight from the outer workoutList and keeps no list of its own.
     */
    class WorkoutAdapter extends RecyclerView.Adapter<WorkoutAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_daily_workout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Captured as final for each bind, so this row's click and menu listeners act on the
            // workout bound at that time.
            final ModelDailyExercise workout = workoutList.get(position);
            holder.tv_title.setText(workout.title);
            holder.tv_desc.setText(workout.description);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ActivitySelectedWorkoutList.class);
                    // The workout id travels under SELECT_EDT_ID, the same key the exercise picker
                    // and the custom player read.
                    intent.putExtra(Utils.SELECT_EDT_ID, workout.id);
                    startActivity(intent);
                }
            });
            holder.img_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showWorkoutMenu(workout);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the current outer list, so the count matches after each reload.
            return workoutList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_title, tv_desc;
            ImageView img_menu;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_desc = itemView.findViewById(R.id.tv_desc);
                img_menu = itemView.findViewById(R.id.img_menu);
            }
        }
    }
}
