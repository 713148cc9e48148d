/*
 * Turns a chosen calendar day into a date string, reads that day's history rows and prints one
 * exercise name per line in tv_history. onCreate sets selectedDate to today before the first
 * showHistory, and onSelectedDayChange replaces it on every tap before showing that day. The
 * clear-history dialog calls showHistory again, so the text matches the emptied table. Every
 * database read or write here sits between open and close on the shared DataManager instance.
 */
package com.ralsavan.dailyworkout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.model.ModelHistory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Workout history by day: the picked day (today at first) lists the names of the exercises done
 * on it. The menu clears all history.
 */
public class ActivityCalender extends AppCompatActivity implements CalendarView.OnDateChangeListener {

    Toolbar toolbar;
    CalendarView calendarView;
    TextView tv_history;
    DataManager manager;
    /**
     * In Utils.DATE_FORMAT, the pattern the players write tbl_history dates in.
     */
    String selectedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        calendarView = findViewById(R.id.calendarView);
        tv_history = findViewById(R.id.tv_history);
        calendarView.setOnDateChangeListener(this);

        manager = DataManager.getInstance(getApplicationContext());
        // Today is formatted with the same pattern as a picked day, so the first view lists
        // today's rows.
        selectedDate = new SimpleDateFormat(Utils.DATE_FORMAT).format(Calendar.getInstance().getTime());
        showHistory();

        setTitle(getResources().getString(R.string.calendar));
    }

    @Override
    public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
        // Calendar.set changes only year, month and day and keeps the current time of day.
        // CalendarView's month is zero-based like Calendar's own, so 2 means March.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        selectedDate = new SimpleDateFormat(Utils.DATE_FORMAT).format(calendar.getTime());
        showHistory();
    }

    // History rows hold tbl_exercise_detail exercise ids as text
    private void showHistory() {
        manager.open();
        List<ModelHistory> historyList = manager.getAllHistory(selectedDate);
        StringBuilder names = new StringBuilder();
        // A newline goes only before the second and later names, so three rows give "A\nB\nC" with
        // no trailing break.
        for (int i = 0; i < historyList.size(); i++) {
            if (i > 0) {
                names.append("\n");
            }
            // The stored text id is parsed back to an int for the detail lookup. Each name costs
            // one lookup, done while the manager is still open.
            names.append(manager.getExerciseDetail(Integer.parseInt(historyList.get(i).exercise_id)).exercise_name);
        }
        manager.close();

        // A day with no rows shows the no-history string instead of a blank view.
        if (historyList.size() > 0) {
            tv_history.setText(names.toString());
        } else {
            tv_history.setText(getResources().getString(R.string.custom_no_history));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calender, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionClearHistory) {
            new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.custom_clear_history_ask))
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // deleteHistory gets no date, so it empties history for every day, not
                            // just the shown one. showHistory then falls back to the no-history
                            // message.
                            manager.open();
                            manager.deleteHistory();
                            manager.close();
                            showHistory();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), null)
                    .show();
        }
        // Every other item id falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
