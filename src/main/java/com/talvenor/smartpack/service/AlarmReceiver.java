/*
 * Handles broadcasts for daily packing reminders. On the boot or schedule action it registers,
 * once, a repeating wake-up alarm at 9:00 that sends the show-reminder action back to this
 * receiver. On the show-reminder action it checks the licensed flag and reminders setting, then
 * walks each list returned by queryBags. For each list it gathers entries in the task category
 * whose due date is today or earlier. Every list with at least one such entry gets its own
 * inbox-style notification that opens MainActivity on that list.
 */
package com.talvenor.smartpack.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Boot and schedule actions fall to the else branch; any action other than these three is
        // ignored.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(action) && !"com.talvenor.smartpack.action.SCHEDULE_ALARMS".equals(action)) {
            if ("com.talvenor.smartpack.action.SHOW_REMINDER".equals(action)) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                // Both flags must be true: the licensed flag defaults to false, so nothing shows
                // until it is set, while reminders default to on.
                boolean licensed = preferences.getBoolean("lflag", false);
                boolean reminders = preferences.getBoolean("enableReminders", true);
                if (!licensed || !reminders) {
                    return;
                }

                DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                Date today = new Date();
                // Only entries whose category_id equals this stored id are treated as tasks; the
                // default is 0.
                int categoryId = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt("taskCatId", 0);
                Cursor listsCursor = Program.db.queryBags(0);

                while (listsCursor.moveToNext()) {
                    int listId = listsCursor.getInt(listsCursor.getColumnIndexOrThrow("_id"));
                    String listName = listsCursor.getString(listsCursor.getColumnIndexOrThrow("name"));
                    ArrayList<String> taskNames = new ArrayList<>();
                    Cursor entriesCursor = Program.db.queryBagItems(listId, 0, true, true, null);

                    while (entriesCursor.moveToNext()) {
                        int col = entriesCursor.getInt(entriesCursor.getColumnIndexOrThrow("category_id"));
                        if (col == categoryId) {
                            try {
                                // Task due dates are stored as yyyyMMdd numbers in the qty column
                                Date dueDate = format.parse(Integer.toString(entriesCursor.getInt(entriesCursor.getColumnIndexOrThrow("qty"))));
                                // A null parse result leaves dateCompare at 0, which the test
                                // below counts as due.
                                int dateCompare = 0;
                                if (dueDate != null) {
                                    Calendar dueCal = Calendar.getInstance();
                                    dueCal.setTime(dueDate);
                                    // Both calendars are cut to midnight, so only the calendar day
                                    // is compared: compareTo gives 0 for a task due today, a
                                    // positive value when overdue and a negative one for a future
                                    // date.
                                    dueCal.set(Calendar.HOUR_OF_DAY, 0);
                                    dueCal.set(Calendar.MINUTE, 0);
                                    dueCal.set(Calendar.SECOND, 0);
                                    dueCal.set(Calendar.MILLISECOND, 0);
                                    Calendar todayCal = Calendar.getInstance();
                                    todayCal.setTime(today);
                                    todayCal.set(Calendar.HOUR_OF_DAY, 0);
                                    todayCal.set(Calendar.MINUTE, 0);
                                    todayCal.set(Calendar.SECOND, 0);
                                    todayCal.set(Calendar.MILLISECOND, 0);
                                    dateCompare = todayCal.compareTo(dueCal);
                                }

                                if (dateCompare >= 0) {
                                    taskNames.add(entriesCursor.getString(entriesCursor.getColumnIndexOrThrow("name")));
                                }
                            } catch (Exception ex) {
                                // A qty value that fails to parse is logged and that entry
                                // skipped; the remaining entries are still checked.
                                ex.printStackTrace();
                            }
                        }
                    }

                    entriesCursor.close();
                    if (taskNames.size() > 0) {
                        String channelId = "channel1";
                        // The channel is created for every list that has tasks; creating a channel
                        // with an id that already exists does not add a second channel.
                        NotificationChannel channel = new NotificationChannel(channelId, "Reminders", NotificationManager.IMPORTANCE_DEFAULT);
                        NotificationManager manager = context.getSystemService(NotificationManager.class);
                        manager.createNotificationChannel(channel);

                        Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.setAction(Intent.ACTION_VIEW);
                        mainIntent.putExtra("listId", listId);
                        int piFlags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

                        // listId is the request code, so each list gets its own PendingIntent, and
                        // FLAG_CANCEL_CURRENT replaces an earlier one so the listId extra is
                        // current.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, listId, mainIntent, piFlags);
                        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

                        for (String task : taskNames) {
                            // Null task names are skipped, and addLine cuts each line to the
                            // length limit.
                            if (task != null) {
                                style.addLine(task);
                            }
                        }

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                        builder.setSmallIcon(2131230847);
                        builder.setContentTitle(listName);
                        builder.setContentIntent(pendingIntent);
                        builder.setAutoCancel(true);
                        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), 2131689472);
                        builder.setLargeIcon(largeIcon);
                        builder.setStyle(style);
                        // The badge number counts every due entry, including null names that were
                        // left out of the inbox lines. The notification id is 55453 plus listId,
                        // so a new notice for a list replaces its previous one.
                        builder.setNumber(taskNames.size());

                        // One notification per list
                        manager.notify(55453 + listId, builder.build());
                    }
                }

                listsCursor.close();
            }
        } else {

            Intent reminderIntent = new Intent(context, AlarmReceiver.class);
            reminderIntent.setAction("com.talvenor.smartpack.action.SHOW_REMINDER");
            int noCreateFlags = PendingIntent.FLAG_NO_CREATE;
            // With FLAG_NO_CREATE, getBroadcast returns null instead of creating when no matching
            // PendingIntent exists; matching uses this component, action and request code 0.
            int flags = PendingIntent.FLAG_IMMUTABLE | noCreateFlags;

            // Only schedule the daily reminder if it is not already scheduled
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, reminderIntent, flags);
            if(pendingIntent == null) {
                int piFlags = PendingIntent.FLAG_IMMUTABLE;
                // Same intent and request code as the lookup above, so later boot or schedule
                // broadcasts find this PendingIntent and skip rescheduling.
                pendingIntent = PendingIntent.getBroadcast(context, 0, reminderIntent, piFlags);
                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 9);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // If 9:00 today has already passed, the first trigger moves to 9:00 tomorrow; at
                // 10:30, for example, the first alarm fires the next morning.
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }

                // RTC_WAKEUP uses wall-clock time and wakes the device, and the alarm then repeats
                // every INTERVAL_DAY from that first trigger.
                manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }
    }
}
