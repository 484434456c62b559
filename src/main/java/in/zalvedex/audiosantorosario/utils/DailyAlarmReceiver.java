/*
 * Runs on each alarm broadcast. It maps today's weekday to its ReminderFuncs day key and returns
 * unless that day's stored flag is on. Otherwise it makes sure the channel exists and posts a
 * high-priority notification that opens SplashActivity and clears itself when tapped.
 */
package in.zalvedex.audiosantorosario.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import in.zalvedex.audiosantorosario.R;
import in.zalvedex.audiosantorosario.SplashActivity;

import java.util.Calendar;

/**
 * Receives the daily alarm (request code 88). The alarm repeats every day, so the reminder is
 * posted only when today's day flag is set.
 */
public class DailyAlarmReceiver extends BroadcastReceiver {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, Sunday first.
     */
    private static final String[] DAYS = {ReminderFuncs.STR_SUN, ReminderFuncs.STR_MON, ReminderFuncs.STR_TUE,
            ReminderFuncs.STR_WED, ReminderFuncs.STR_THU, ReminderFuncs.STR_FRI, ReminderFuncs.STR_SAT};

    @Override
    public void onReceive(Context context, Intent intent) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); for Tuesday, 3 - 1 = 2 picks STR_TUE.
        String today = DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        if (!ReminderFuncs.getSPReminderDay(context, today)) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        ReminderFuncs.createNotificationChannel(notificationManager);

        // The notification id doubles as the pending intent's request code, and
        // FLAG_UPDATE_CURRENT reuses one pending intent across days.
        PendingIntent contentIntent = PendingIntent.getActivity(context, ReminderFuncs.NOTIFICATION_ID,
                new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ReminderFuncs.PRIMARY_CHANNEL_ID)
                .setSmallIcon(R.drawable.banner_drawer)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Es hora de rezar el Santo Rosario")
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // The fixed id replaces a reminder that is still showing instead of stacking a new one.
        notificationManager.notify(ReminderFuncs.NOTIFICATION_ID, builder.build());
    }
}
