/*
 * Covers the daily reminder: the reminder screen opened from the home menu, the repeating alarm it
 * sets through AlarmManager, DailyAlarmReceiver posting the notification, and MyBootReceiver
 * arming the alarm again after boot. The receivers read preferences written through ReminderFuncs.
 * The tests read back the alarms, the notifications and the boot receiver's enabled state from
 * Robolectric's shadows.
 */
package in.zalvedex.audiosantorosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import in.zalvedex.audiosantorosario.utils.DailyAlarmReceiver;
import in.zalvedex.audiosantorosario.utils.Funcs;
import in.zalvedex.audiosantorosario.utils.MyBootReceiver;
import in.zalvedex.audiosantorosario.utils.ReminderFuncs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Job 7: the daily reminder, its alarm, notification and boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * DAY_BOXES and DAY_CODES both run Sunday to Saturday, so index DAY_OF_WEEK − 1 picks the same
     * day from either.
     */
    private static final int[] DAY_BOXES = {R.id.chkSun, R.id.chkMon, R.id.chkTue, R.id.chkWed, R.id.chkThu, R.id.chkFri, R.id.chkSat};
    private static final String[] DAY_CODES = {ReminderFuncs.STR_SUN, ReminderFuncs.STR_MON, ReminderFuncs.STR_TUE,
            ReminderFuncs.STR_WED, ReminderFuncs.STR_THU, ReminderFuncs.STR_FRI, ReminderFuncs.STR_SAT};

    /**
     * Returns the next time at hour:minute: today if it is still ahead, otherwise 24 hours later.
     * At 08:00, a 7:30 time falls to tomorrow. Milliseconds are left as they are, so callers
     * compare whole seconds.
     */
    private static long next(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        if (at.before(Calendar.getInstance())) {
            at.add(Calendar.HOUR_OF_DAY, 24);
        }
        return at.getTimeInMillis();
    }

    /**
     * The boot receiver's enabled setting, which the reminder screen turns on and off.
     */
    private int bootReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, MyBootReceiver.class));
    }

    @Test
    public void choosingATimeArmsTheDailyAlarmAndUntickingAllDaysTurnsItOff() {
        Funcs.setSPrefIsInappPurchased(app, true); // no ad in the way
        HomeScreen home = new HomeScreen();
        shadowOf(home.activity).clickMenuItem(R.id.action_reminder);
        SetReminderActivity screen = Robolectric.buildActivity(SetReminderActivity.class,
                shadowOf(home.activity).getNextStartedActivity()).setup().get();
        TextView time = screen.findViewById(R.id.txtTime);
        // Before any time is chosen, the label shows the reminder as off.
        assertEquals("Recordatorio: APAGADO", time.getText().toString());

        screen.findViewById(R.id.btnSelectTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 7:30. The positive button passes it to the screen's listener, and idle
        // runs the work that listener posts.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing a time shows it in 12-hour form, turns the switch on, ticks all seven days and
        // enables the boot receiver. It also sets exactly one RTC_WAKEUP alarm that repeats daily,
        // starting at the next 7:30.
        assertEquals("07:30 AM", time.getText().toString());
        SwitchMaterial toggle = screen.findViewById(R.id.switchReminder);
        assertTrue(toggle.isChecked());
        for (int box : DAY_BOXES) {
            assertTrue(((CheckBox) screen.findViewById(box)).isChecked());
        }
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Compared in whole seconds, since next and the screen read the clock at slightly
        // different moments.
        assertEquals(next(7, 30) / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());

        // Once every day is unticked, the switch turns off, the alarm is removed, the off label
        // returns and the boot receiver is disabled.
        for (int box : DAY_BOXES) {
            ((CheckBox) screen.findViewById(box)).setChecked(false);
        }
        assertFalse(toggle.isChecked());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals("Recordatorio: APAGADO", time.getText().toString());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }

    @Test
    public void alarmPostsTheReminderOnlyOnATickedDay() {
        // Today's day code, indexed the same way as DAY_CODES.
        String today = DAY_CODES[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        ReminderFuncs.setSPReminderDay(app, today, false);
        // The receiver is called directly. With today unticked, it posts nothing.
        new DailyAlarmReceiver().onReceive(app, new Intent(app, DailyAlarmReceiver.class));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        ReminderFuncs.setSPReminderDay(app, today, true);
        new DailyAlarmReceiver().onReceive(app, new Intent(app, DailyAlarmReceiver.class));
        // With today ticked, exactly one notification is posted under NOTIFICATION_ID on
        // PRIMARY_CHANNEL_ID.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(ReminderFuncs.PRIMARY_CHANNEL_ID,
                shadowOf(notifications).getNotification(ReminderFuncs.NOTIFICATION_ID).getChannelId());
    }

    @Test
    public void bootArmsTheAlarmAgain() {
        // Boot reads the stored hour and minute, so the alarm is armed again for the next 21:15
        // and repeats daily.
        ReminderFuncs.setSPReminderHourOfDay(app, 21);
        ReminderFuncs.setSPReminderMinute(app, 15);
        new MyBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(next(21, 15) / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }
}
