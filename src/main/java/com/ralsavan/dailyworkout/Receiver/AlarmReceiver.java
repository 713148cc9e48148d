/*
 * Handles an alarm broadcast by loading every stored reminder through DataManager and, for each
 * reminder switched on, showing the app notification through NotificationScheduler when today's
 * weekday is in its repeat list and its saved time equals the current minute.
 */
package com.ralsavan.dailyworkout.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ralsavan.dailyworkout.Utils;
import com.ralsavan.dailyworkout.data.DataManager;
import com.ralsavan.dailyworkout.model.ReminderModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {
    DataManager manager;
    List<ReminderModel> reminderModels = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The database is opened only long enough to copy the reminder list, and it is closed
        // before any matching work.
        manager=DataManager.getInstance(context);
        manager.open();
        reminderModels= manager.getReminderData();
        manager.close();

        // Notify for every enabled reminder whose repeat days include today and whose time is now
        for(int i=0;i<reminderModels.size();i++){
            if(reminderModels.get(i).ison.equals("1")){

                Calendar calendar= Calendar.getInstance();
                // English three-letter weekday names such as "Mon" are produced whatever the
                // device locale is, so stored repeat entries must use the same spelling to match.
                SimpleDateFormat simpledateformat = new SimpleDateFormat("EE", Locale.ENGLISH);
                String dayName=simpledateformat.format(calendar.getTime());

                Gson gson = new Gson();
                // repeat holds a JSON array of day-name strings, which Gson turns into a list that
                // is compared element by element with dayName.
                ArrayList<String> daysList = gson.fromJson(reminderModels.get(i).repeat, ArrayList.class);

                for(int j=0;j<daysList.size();j++){
                    String currentTime = Utils.simpleDateFormat.format(calendar.getTime());

                    // Both checks must hold, so a reminder fires only if the receiver runs during
                    // the stored minute, in the 12-hour form of Utils.simpleDateFormat.
                    if(daysList.get(j).equals(dayName) && reminderModels.get(i).time.equals(currentTime)){
                        NotificationScheduler.showNotification(context);
                    }
                }

            }
        }
    }
}
