/*
 * Drives the alarm receiver through Robolectric. It sends the schedule action as a broadcast,
 * reads the repeating alarm from the shadow AlarmManager, then fires that alarm and reads the
 * notifications it posts. Test rows go straight into Program.db's SQLite handle, and a task's due
 * date is stored in BagEntry.qty as an eight-digit year-month-day number. Every broadcast and
 * every fired alarm is followed by idling the main looper, because receivers run there and nothing
 * is posted until the queue is drained.
 */
package com.talvenor.smartpack.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.talvenor.smartpack.ui.Program;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.model.BagEntry;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the application's AlarmManager: getScheduledAlarms lists what the receiver set,
	 * and fireAlarm delivers that alarm's PendingIntent.
	 */
	private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

	private int insert(String table, String name, int category) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// A category of zero or less leaves category_id unset, so a Category or Bag row gets only
		// its name.
		if (category > 0) values.put("category_id", category);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, narrowed here to int.
		return (int) Program.db.db.insert(table, null, values);
	}

	private void task(int bag, int category, String name, int days, boolean done) {
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_YEAR, days);
		BagEntry e = new BagEntry();
		e.bagId = bag;
		e.itemId = insert("Item", name, category);
		// The due date is today plus days, packed into qty as yyyyMMdd digits; days of -2 gives
		// the date two days back.
		e.qty = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(due.getTime()));
		e.checked = done;
		Program.db.saveBagItem(e);
	}

	private void scheduleAlarms() {
		app.sendBroadcast(new Intent("com.talvenor.smartpack.action.SCHEDULE_ALARMS").setPackage(app.getPackageName()));
		// sendBroadcast only queues the intent, so the looper is idled to run the receiver before
		// any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startAndTwoRequestsScheduleOneDailyReminderAtNine() {
		scheduleAlarms();
		// The request is sent twice and must still leave exactly one alarm, so a repeated request
		// replaces the alarm rather than adding one.
		scheduleAlarms();
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(scheduled.get(0).getTriggerAtMs());
		// Only the hour is checked; the day of the first trigger is left open.
		assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void reminderNamesOnlyDueTasksAndNeedsTheLicence() throws Exception {
		int tasks = insert("Category", "Tasks", 0);
		Program.prefs.edit().putInt("taskCatId", tasks).commit();
		int bag = insert("Bag", "Trip", 0);
		// Of these three tasks, only Book hotel counts as due: Buy tickets falls due tomorrow, and
		// Renew passport is already checked.
		task(bag, tasks, "Book hotel", -2, false);
		task(bag, tasks, "Buy tickets", 1, false);
		task(bag, tasks, "Renew passport", -1, true);
		NotificationManager notifications = app.getSystemService(NotificationManager.class);

		// No schedule broadcast is sent in this test, so the alarm fired below is one already set
		// once the main looper has run its queued work.
		shadowOf(Looper.getMainLooper()).idle();
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		// Before e_2.y is called, the alarm posts nothing, even though Book hotel is overdue.
		assertEquals(0, shadowOf(notifications).size());

		com.bumptech.glide.e_2.y(app, true);
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadowOf(notifications).size());
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Trip", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		// Only the first line is compared here; the length check that follows rules out any
		// further lines.
		assertArrayEquals(new String[]{"Book hotel"}, new String[]{lines[0].toString()});
		assertEquals(1, lines.length);

		// A second bag with a task due today must give a separate notification, titled Alps.
		task(insert("Bag", "Alps", 0), tasks, "Wax skis", 0, false);
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(notifications).size());
		// each notification opens its own list: the next one's intent does not cancel it
		for (Notification each : shadowOf(notifications).getAllNotifications()) {
			// getNextStartedActivity hands out started activities in order, so each send is paired
			// with the activity it started.
			each.contentIntent.send();
			int opened = shadowOf(app).getNextStartedActivity().getIntExtra("listId", 0);
			assertEquals(each.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), Program.db.getBag(opened).name);
		}
	}
}
