/*
 * Builds one flat list from every category, in getAllMainExercise order, and shows it as a
 * multiple-choice ListView whose row positions match exerciseList indexes. On Add, it reads the
 * workout row and decodes its stored JSON id array. It appends each checked exercise's id in list
 * order and adds a rest row for each one. It then writes the array back and reopens the workout
 * screen. The database is opened once for the whole build and once for the whole save.
 */
package com.ralsavan.dailyworkout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.model.ModelDailyExercise;
import com.ralsavan.dailyworkout.model.ModelExercise;
import com.ralsavan.dailyworkout.model.ModelMainTbl;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks exercises for the custom workout given by Utils.SELECT_EDT_ID. The picked tbl_exercise
 * ids are appended to the workout's list, each with a rest row holding the workout's rest.
 */
public class ActivitySelectExercise extends AppCompatActivity {

    Toolbar toolbar;
    ListView list_exercises;
    Button btn_add;
    DataManager manager;
    List<ModelExercise> exerciseList;
    /**
     * The workout id from the intent, or 0 when the extra is absent.
     */
    int getId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exercise);

        getId = getIntent().getIntExtra(Utils.SELECT_EDT_ID, 0);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        list_exercises = findViewById(R.id.list_exercises);
        btn_add = findViewById(R.id.btn_add);

        // Every category's exercises, category by category, each shown as "name (duration)".
        manager = DataManager.getInstance(getApplicationContext());
        exerciseList = new ArrayList<>();
        List<String> names = new ArrayList<>();
        manager.open();
        List<ModelMainTbl> categories = manager.getAllMainExercise();
        for (int i = 0; i < categories.size(); i++) {
            // This order sets the list positions, and addSelected relies on position i being
            // exerciseList.get(i).
            exerciseList.addAll(manager.getAllExerciseByMainCat(categories.get(i).id));
        }
        for (int i = 0; i < exerciseList.size(); i++) {
            // Each name comes from the detail table through exercise_id, one lookup per exercise,
            // while the manager is still open.
            names.add(getResources().getString(R.string.custom_exercise_row,
                    manager.getExerciseDetail(exerciseList.get(i).exercise_id).exercise_name, exerciseList.get(i).duration));
        }
        manager.close();

        list_exercises.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list_exercises.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addSelected();
            }
        });

        setTitle(getResources().getString(R.string.custom_select_exercise));
    }

    private void addSelected() {
        manager.open();
        ModelDailyExercise workout = manager.getDailyExerciseById(getId);
        // Decodes the existing ids so new picks go after earlier ones. An exercise picked again is
        // added a second time.
        List<Integer> ids = new Gson().fromJson(workout.exercise, new TypeToken<List<Integer>>() {
        }.getType());
        // Gson returns null for null or empty text, which is the case for a workout with no
        // exercises yet.
        if (ids == null) {
            ids = new ArrayList<>();
        }
        // An empty duration uses Utils.DEF_REST_TIME. Otherwise text such as "45" gives 45 for
        // every exercise picked in this pass.
        int rest = TextUtils.isEmpty(workout.duration) ? Utils.DEF_REST_TIME : Integer.parseInt(workout.duration);

        // Maps positions to checked state; positions never touched read false.
        SparseBooleanArray checked = list_exercises.getCheckedItemPositions();
        for (int i = 0; i < exerciseList.size(); i++) {
            if (checked.get(i)) {
                // The stored id is the exercise row's id, not exercise_id. The rest row is keyed
                // by that same id together with the workout id.
                ids.add(exerciseList.get(i).id);
                manager.addRestData(exerciseList.get(i).id, rest, getId);
            }
        }
        // Writes the whole array back in place of the stored text.
        manager.addSelectedExerciseById(getId, new Gson().toJson(ids));
        manager.close();

        // CLEAR_TOP finishes the workout screen below and opens it afresh with the new list.
        Intent intent = new Intent(getApplicationContext(), ActivitySelectedWorkoutList.class);
        intent.putExtra(Utils.SELECT_EDT_ID, getId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
