/*
 * Reads the intent extras once in onCreate and formats the time as minutes and seconds. It keeps
 * fromMulti and sendPos for the exit route. The finish button and back both take that route and
 * finish this screen.
 */
package com.ralsavan.dailyworkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a finished workout's time (extra duration, in ms) and exercise count (extra size).
 * Leaving goes back to the category list when fromMulti is set, else home.
 */
public class ActivityResult extends AppCompatActivity {

    boolean fromMulti;
    int sendPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        Intent intent = getIntent();
        // Missing extras fall back to 0 and false, so a start with no extras shows zero time and
        // an exercise count of 0, then goes home.
        long duration = intent.getLongExtra("duration", 0);
        int size = intent.getIntExtra("size", 0);
        fromMulti = intent.getBooleanExtra(Utils.FROM_MULTI, false);
        sendPos = intent.getIntExtra(Utils.SEND_POS, 0);

        // Milliseconds are truncated to whole seconds: 125400 ms gives 125 s, shown as 2 and 5.
        // Minutes are not capped, so 3725 s shows as 62 and 5.
        int seconds = (int) (duration / 1000);
        TextView tv_duration = findViewById(R.id.tv_duration);
        TextView tv_exercise_count = findViewById(R.id.tv_exercise_count);
        tv_duration.setText(ActivityMultiWorkoutDetail.placeZeroIfNeed(seconds / 60) + ":" + ActivityMultiWorkoutDetail.placeZeroIfNeed(seconds % 60));
        tv_exercise_count.setText(String.valueOf(size));

        Button btn_finish = findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        if (fromMulti) {
            intent = new Intent(getApplicationContext(), ActivityMultiWorkoutList.class);
            // The category list gets back the position it was opened with.
            intent.putExtra(Utils.SEND_POS, sendPos);
        } else {
            intent = new Intent(getApplicationContext(), ActivityHome.class);
        }
        startActivity(intent);
        // finish removes this screen, so back from the next screen does not come here again.
        finish();
    }
}
