/*
 * Reschedules the daily reminder after the device restarts, and serves as the shared routine that
 * either arms or cancels that reminder. On boot, onReceive calls setAlarmOnBoot with true. That
 * call schedules an inexact daily wake-up broadcast to DailyAlarmReceiver at the hour and minute
 * stored through ReminderFuncs. Passing false instead clears all notifications and cancels that
 * broadcast. Both paths end by creating the notification channel.
 */
package in.zalvedex.audiosantorosario.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class MyBootReceiver extends BroadcastReceiver
{
	
	public final long INTERVAL_ONE_DAY = AlarmManager.INTERVAL_DAY;  // 24 hrs in milliseconds
	
	private NotificationManager mNotificationManager;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Only the boot broadcast triggers rescheduling; any other action delivered here is
		// ignored.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			setAlarmOnBoot(context, true);
		}
	}

	public void setAlarmOnBoot(Context context, Boolean IsAlarmSet) 
	{
		mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Setting and cancelling both build this PendingIntent with the same request code and
		// target, so cancel matches the alarm that was set earlier.
		int alarmRequestCode = 88;
		Intent myIntent = new Intent(context, DailyAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmRequestCode, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		if (IsAlarmSet) 
		{
			Log.d("=======", "=====[START] - setAlarmOnBoot()");
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, ReminderFuncs.getSPReminderHourOfDay(context));
			calendar.set(Calendar.MINUTE, ReminderFuncs.getSPReminderMinute(context));
			calendar.set(Calendar.SECOND, 0);

			// Moves a time already past today to tomorrow; for example, with the default 20:00 and
			// a current time of 21:15, the first trigger is 20:00 the next day.
			if (calendar.before(Calendar.getInstance())) 
			{
				//if its in the past increment
				calendar.add(Calendar.HOUR_OF_DAY,24);
			}

			if (alarmmanager != null) 
			{
				// Repeats every day from that first trigger; because it is inexact, the system may
				// deliver it somewhat later than the set minute.
				alarmmanager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), INTERVAL_ONE_DAY, pendingIntent);
			}

		}
		else 
		{
			// Clears every notification this app has posted, not only the reminder, before the
			// alarm itself is cancelled.
			mNotificationManager.cancelAll();

			if (alarmmanager != null) 
			{
				alarmmanager.cancel(pendingIntent);
			}

		}
			
		//Create the notification channel
		ReminderFuncs.createNotificationChannel(mNotificationManager);
		
	}

}
