/*
 * Lists stored reminders and adds new ones through a time picker followed by a day picker. The
 * picked hour and minute are formatted into a string. The checked day names are serialized with
 * Gson before insertReminder stores the reminder switched on. Each row decodes that JSON to show
 * the days. Its switch writes "1" or "0" through updateIsON without reloading, while delete writes
 * and then reloads the whole list. DataManager is opened and closed around each call.
 */
package com.ralsavan.dailyworkout;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.model.ReminderModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reminders in tbl_reminder: a time in Utils.simpleDateFormat and the days as a JSON list of
 * English short names, the form AlarmReceiver matches. Each row switches on or off, or is deleted.
 */
public class ActivityReminder extends AppCompatActivity {

    /**
     * Request code of the notification's PendingIntent and the notification's own id.
     */
    public static int DAILY_REMINDER_REQUEST_CODE = 100;

    /**
     * Monday first. This order is both the checkbox order in the dialog and the order of the saved
     * JSON array.
     */
    static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    Toolbar toolbar;
    RecyclerView rec_reminder;
    DataManager manager;
    /**
     * Replaced as a whole by loadReminders, and read by the adapter at bind time.
     */
    List<ReminderModel> reminderList;
    ReminderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        manager = DataManager.getInstance(getApplicationContext());
        reminderList = new ArrayList<>();
        rec_reminder = findViewById(R.id.rec_reminder);
        adapter = new ReminderAdapter();
        rec_reminder.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rec_reminder.setAdapter(adapter);
        // Runs after the adapter exists, since loadReminders notifies it.
        loadReminders();

        setTitle(getResources().getString(R.string.reminder));
    }

    private void loadReminders() {
        manager.open();
        reminderList = manager.getReminderData();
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
            showTimeDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    // Adding is two steps: the time, then the days
    private void showTimeDialog() {
        // The picker opens at the current time, in 12- or 24-hour style to match the device
        // setting.
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Only hour and minute are set on a fresh Calendar. Every other field keeps the
                // current moment's value, so only what the shared format prints matters.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                showDaysDialog(Utils.simpleDateFormat.format(calendar.getTime()));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(this)).show();
    }

    private void showDaysDialog(final String time) {
        // All days start unchecked. This array is the dialog's live state and the listener below
        // keeps it current.
        final boolean[] checked = new boolean[DAYS.length];
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.custom_repeat_days))
                .setMultiChoiceItems(DAYS, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Days are collected in DAYS order, not click order. For example, ticking
                        // Fri and then Mon saves ["Mon","Fri"].
                        List<String> days = new ArrayList<>();
                        for (int d = 0; d < DAYS.length; d++) {
                            if (checked[d]) {
                                days.add(DAYS[d]);
                            }
                        }
                        manager.open();
                        // The reminder is saved even with no day ticked; its days are then "[]".
                        // New reminders start switched on.
                        manager.insertReminder(time, new Gson().toJson(days), true);
                        manager.close();
                        loadReminders();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reminder, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final ReminderModel reminder = reminderList.get(position);
            // Gson rebuilds the List<String> from the stored text. The TypeToken is needed because
            // generic types are erased at runtime.
            List<String> days = new Gson().fromJson(reminder.repeat, new TypeToken<List<String>>() {
            }.getType());
            holder.tv_time.setText(reminder.time);
            // ["Mon","Fri"] is shown as "Mon, Fri".
            holder.tv_days.setText(TextUtils.join(", ", days));

            // The listener is cleared first so that setting the stored state writes nothing.
            holder.switch_on.setOnCheckedChangeListener(null);
            // ison is text; only "1" shows the switch on, and any other value shows it off.
            holder.switch_on.setChecked("1".equals(reminder.ison));
            holder.switch_on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The model is updated in place as well, so a later rebind of this row shows
                    // the new state without reloading the list.
                    reminder.ison = isChecked ? "1" : "0";
                    manager.open();
                    manager.updateIsON(reminder.id, reminder.ison);
                    manager.close();
                }
            });

            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    manager.open();
                    manager.deleteReminder(reminder.id);
                    manager.close();
                    // A full reload after delete lines the adapter's positions up with the table
                    // again.
                    loadReminders();
                }
            });
        }

        @Override
        public int getItemCount() {
            return reminderList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_time, tv_days;
            Switch switch_on;
            ImageView img_delete;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_days = itemView.findViewById(R.id.tv_days);
                switch_on = itemView.findViewById(R.id.switch_on);
                img_delete = itemView.findViewById(R.id.img_delete);
            }
        }
    }
}
