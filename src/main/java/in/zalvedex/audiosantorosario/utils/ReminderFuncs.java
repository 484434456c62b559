/*
 * Stores the reminder settings in the default SharedPreferences and sets up the notification
 * channel the reminder uses. The getters and setters pair up on fixed keys: "doRemind" for the
 * on/off switch, "hour" and "minute" for the time, and one boolean per day named by the STR_
 * constants. MyBootReceiver reads the hour and minute to schedule its alarm and calls
 * createNotificationChannel after each schedule or cancel.
 */
package in.zalvedex.audiosantorosario.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;

public class ReminderFuncs 
{
	/**
	 * These strings are used directly as preference keys by setSPReminderDay and getSPReminderDay,
	 * so changing one makes the value saved under the old key unreachable.
	 */
	public static final String STR_MON = "mon";
	public static final String STR_TUE = "tue";
	public static final String STR_WED  = "wed";
	public static final String STR_THU = "thu";
	public static final String STR_FRI  = "fri";
	public static final String STR_SAT = "sat";
	public static final String STR_SUN  = "sun";
	
	/**
	 * Notifications must post to this same ID to land in the channel created below.
	 */
	public static final String PRIMARY_CHANNEL_ID =  "prayer_notification_channel";
	public static final int NOTIFICATION_ID = 88;

	public static void setSPIsReminderSet(Context context,Boolean IsReminderSet) 
	{
		// commit() writes synchronously and returns a success flag, which is discarded here.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("doRemind", IsReminderSet).commit();
	}

	public static Boolean getSPIsReminderSet(Context context) 
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("doRemind", false);
	}
	
	public static void setSPReminderDay(Context context, String day,Boolean IsReminderSet) 
	{
		// The day argument is the preference key itself; a day never set reads back as false.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(day, IsReminderSet).commit();
	}
	

	public static Boolean getSPReminderDay(Context context, String day) 
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(day, false);
	}

	public static void setSPReminderHourOfDay(Context context,int hourOfDay) 
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("hour", hourOfDay).commit();
	}
	
	public static int getSPReminderHourOfDay(Context context) 
	{
		// With no stored hour, reminders default to 20, and to minute 0 below, giving 20:00.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("hour", 20);
	}

	public static void setSPReminderMinute(Context context,int minute) 
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("minute", minute).commit();
	}
	
	public static int getSPReminderMinute(Context context) 
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("minute", 0);
	}

	/**
	 * Runs only on API 26 and above, where channels exist; on older versions it does nothing.
	 * Repeat calls with the same ID reuse the existing channel rather than adding a new one.
	 */
	public static void createNotificationChannel(NotificationManager mNotificationManager) 
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
		{			
			NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL_ID, "Stand up notification", 
					NotificationManager.IMPORTANCE_HIGH);
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			// VISIBILITY_SECRET keeps these notifications off the lock screen entirely.
			channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
			channel.enableVibration(true);
			channel.setDescription("Notifies every 15 minutes to stand up and walk");
			mNotificationManager.createNotificationChannel(channel);
			
		}
	}

}
