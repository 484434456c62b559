/*
 * Lets the user pick a daily reminder time and switch a repeating alarm on or off. The hour,
 * minute, on/off flag and each day checkbox are kept through ReminderFuncs storage. onCreate first
 * restores the stored state into the views and only then attaches listeners, so restoring does not
 * reschedule anything. The switch listener is the hub. Turning it on schedules an inexact daily
 * RTC_WAKEUP alarm to DailyAlarmReceiver and enables MyBootReceiver, and turning it off cancels
 * both. The day boxes and the time picker drive the switch, while the switch checks or clears
 * every day box, so these listeners fire into each other.
 */
package in.zalvedex.audiosantorosario;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.leondzn.simpleanalogclock.SimpleAnalogClock;

import in.zalvedex.audiosantorosario.utils.DailyAlarmReceiver;
import in.zalvedex.audiosantorosario.utils.MyBootReceiver;
import in.zalvedex.audiosantorosario.utils.ReminderFuncs;

import java.util.Calendar;

public class SetReminderActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    SwitchMaterial alarmToggle;
    TextView txtTime;
    CheckBox chkSun, chkMon, chkTue, chkWed, chkThu, chkFri, chkSat;
    private NotificationManager mNotificationManager;
    /**
     * Broadcast to DailyAlarmReceiver with request code 88. The same instance is passed to
     * setInexactRepeating and to cancel, so cancelling matches the alarm that was scheduled.
     */
    PendingIntent notifyPendingIntent;
    AlarmManager alarmManager;
    /**
     * Alias of AlarmManager.INTERVAL_DAY, 24 hours in milliseconds, used as the repeat period in
     * turnAlarmOn.
     */
    public final long INTERVAL_ONE_DAY = AlarmManager.INTERVAL_DAY;
    SimpleAnalogClock clock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_reminder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Recordatorio diario");
        clock = findViewById(R.id.clock);
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Must run before setDefaultValues and the listener setup, since both use the views found
        // here.
        initComponents();
        Intent notifyIntent = new Intent(this, DailyAlarmReceiver.class);
        // Restores the switch and day boxes before any listener is attached, so these setChecked
        // calls neither schedule alarms nor write preferences. It also runs before
        // notifyPendingIntent is assigned, which works only because nothing reacts yet.
        setDefaultValues();
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with code 88 and replaces its
        // extras, so each visit refers to the same system alarm.
        notifyPendingIntent = PendingIntent.getBroadcast
                (this, 88, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        setClickListeners();
        // Scheduling is reached only through this listener. It runs setAlarmToggle before saving
        // the flag, and it fires only when the checked state actually changes.
        alarmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAlarmToggle(isChecked);
                ReminderFuncs.setSPIsReminderSet(SetReminderActivity.this, isChecked);
            }
        });
        ReminderFuncs.createNotificationChannel(this.mNotificationManager);
        setCheckChangeListeners();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void setClickListeners() {
        MaterialButton btnSelectTime = findViewById(R.id.btnSelectTime);
        btnSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimePickerDialog();
            }
        });
        txtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimePickerDialog();
            }
        });
        clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimePickerDialog();
            }
        });
    }

    /**
     * Opens the picker at the stored time in 12-hour mode. The chosen time arrives in onTimeSet
     * because this activity is the listener.
     */
    private void openTimePickerDialog() {
        int h = ReminderFuncs.getSPReminderHourOfDay(SetReminderActivity.this);
        int m = ReminderFuncs.getSPReminderMinute(SetReminderActivity.this);
        TimePickerDialog timePickerDialog = new TimePickerDialog(SetReminderActivity.this,
                SetReminderActivity.this, h, m, false);
        timePickerDialog.show();
    }

    /**
     * Binds the views and puts the stored time on the analog clock. The text shows that time only
     * when the reminder flag is set; otherwise it shows the off label.
     */
    private void initComponents() {
        txtTime = findViewById(R.id.txtTime);
        alarmToggle = findViewById(R.id.switchReminder);
        chkSun = findViewById(R.id.chkSun);
        chkMon = findViewById(R.id.chkMon);
        chkTue = findViewById(R.id.chkTue);
        chkWed = findViewById(R.id.chkWed);
        chkThu = findViewById(R.id.chkThu);
        chkFri = findViewById(R.id.chkFri);
        chkSat = findViewById(R.id.chkSat);

        int h = ReminderFuncs.getSPReminderHourOfDay(SetReminderActivity.this);
        int m = ReminderFuncs.getSPReminderMinute(SetReminderActivity.this);
        this.clock.setTime(h, m, 0);
        if (!ReminderFuncs.getSPIsReminderSet(SetReminderActivity.this)) {
            txtTime.setText("Recordatorio: APAGADO");
        } else {
            setTimeText(h, m);
        }
    }

    /**
     * Day boxes are only ever set to true here, never cleared, and only when the reminder is on.
     * With it off, every box keeps its layout default.
     */
    private void setDefaultValues() {
        if (!ReminderFuncs.getSPIsReminderSet(SetReminderActivity.this)) {
            alarmToggle.setChecked(false);
        } else {
            alarmToggle.setChecked(true);
            if (ReminderFuncs.getSPReminderDay(SetReminderActivity.this, "sun")) {
                chkSun.setChecked(true);
            }
            if (ReminderFuncs.getSPReminderDay(SetReminderActivity.this, "mon")) {
                chkMon.setChecked(true);
            }
            if (ReminderFuncs.getSPReminderDay(SetReminderActivity.this, "tue")) {
                chkTue.setChecked(true);
            }
            if (ReminderFuncs.getSPReminderDay(SetReminderActivity.this, "wed")) {
                chkWed.setChecked(true);
            }
            if (ReminderFuncs.getSPReminderDay(SetReminderActivity.this, "thu")) {
                chkThu.setChecked(true);
            }
            if (ReminderFuncs.getSPReminderDay(SetReminderActivity.this, "fri")) {
                chkFri.setChecked(true);
            }
            if (ReminderFuncs.getSPReminderDay(SetReminderActivity.this, "sat")) {
                chkSat.setChecked(true);
            }
        }
    }

    /**
     * Keeps the switch consistent with the day boxes. Checking any box while the switch is off
     * turns it on, and its listener then schedules the alarm and checks all seven boxes.
     * Unchecking leaves the switch alone until no box remains checked, then turns it off, which
     * cancels the alarm. Example: with only Monday checked, unchecking Monday switches the
     * reminder off.
     */
    private void setToggleReminderOn(Boolean isChecked) {
        if (isChecked && !alarmToggle.isChecked()) {
            alarmToggle.setChecked(true);
        } else if (!chkSun.isChecked() && !chkMon.isChecked() && !chkTue.isChecked() &&
                !chkWed.isChecked() && !chkThu.isChecked() && !chkFri.isChecked() && !chkSat.isChecked()) {
            alarmToggle.setChecked(false);
        }
    }

    /**
     * Each listener updates the switch first and then stores that day under its three-letter key.
     * They also fire for the checkAll calls, so those changes are persisted as well.
     */
    private void setCheckChangeListeners() {
        chkSun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleReminderOn(isChecked);
                ReminderFuncs.setSPReminderDay(SetReminderActivity.this, "sun", isChecked);
            }
        });
        chkMon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleReminderOn(isChecked);
                ReminderFuncs.setSPReminderDay(SetReminderActivity.this, "mon", isChecked);
            }
        });
        chkTue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleReminderOn(isChecked);
                ReminderFuncs.setSPReminderDay(SetReminderActivity.this, "tue", isChecked);
            }
        });
        chkWed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleReminderOn(isChecked);
                ReminderFuncs.setSPReminderDay(SetReminderActivity.this, "wed", isChecked);
            }
        });
        chkThu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleReminderOn(isChecked);
                ReminderFuncs.setSPReminderDay(SetReminderActivity.this, "thu", isChecked);
            }
        });
        chkFri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleReminderOn(isChecked);
                ReminderFuncs.setSPReminderDay(SetReminderActivity.this, "fri", isChecked);
            }
        });
        chkSat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setToggleReminderOn(isChecked);
                ReminderFuncs.setSPReminderDay(SetReminderActivity.this, "sat", isChecked);
            }
        });
    }

    /**
     * Applies a switch change. On schedules the alarm and shows the stored time; off cancels it,
     * clears the day boxes and shows the off label. In both cases a toast shows the text returned
     * by the helper.
     */
    private void setAlarmToggle(Boolean isCheckked) {
        String msg;
        if (isCheckked) {
            msg = turnAlarmOn();
            int h = ReminderFuncs.getSPReminderHourOfDay(SetReminderActivity.this);
            int m = ReminderFuncs.getSPReminderMinute(SetReminderActivity.this);
            setTimeText(h, m);
        } else {
            msg = turnAlarmOff();
            // Clearing the boxes fires their listeners with false. The switch is already off, so
            // their setChecked(false) does not notify it again.
            checkAll(false);
            txtTime.setText("Recordatorio: APAGADO");
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private String turnAlarmOff() {
        // Removes every notification this app has posted, not only reminders.
        mNotificationManager.cancelAll();
        if (this.alarmManager != null) {
            alarmManager.cancel(notifyPendingIntent);
        }
        ComponentName receiver = new ComponentName(SetReminderActivity.this, MyBootReceiver.class);
        PackageManager pm = getPackageManager();
        // The MyBootReceiver component stays disabled until turnAlarmOn enables it again.
        // DONT_KILL_APP keeps the process running during the change.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        return "Recordatorio: APAGADO";
    }

    private String turnAlarmOn() {
        // Builds the first trigger: today at the stored hour and minute with seconds zeroed, moved
        // a day ahead if that moment has passed. Example: at 21:30 with 07:15 stored, today's
        // 07:15 is earlier, so the first alarm is tomorrow at 07:15. With 22:00 stored, it fires
        // tonight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, ReminderFuncs.getSPReminderHourOfDay(SetReminderActivity.this));
        calendar.set(Calendar.MINUTE, ReminderFuncs.getSPReminderMinute(SetReminderActivity.this));
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.HOUR_OF_DAY, 24);
        }
        if (this.alarmManager != null) {
            // Inexact repeating lets the system shift delivery, and RTC_WAKEUP wakes the device at
            // wall-clock time. The repeat is every day; the stored day boxes are not consulted
            // here.
            this.alarmManager.setInexactRepeating
                    (AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(),
                            INTERVAL_ONE_DAY,
                            notifyPendingIntent);
        }
        ComponentName receiver = new ComponentName(SetReminderActivity.this, MyBootReceiver.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        // The switch is already on when these boxes fire their listeners, so the listeners only
        // store each day as true. Turning on therefore always selects all seven days.
        checkAll(true);
        return "Alarma activada";
    }

    private void checkAll(Boolean isChecked) {
        chkSun.setChecked(isChecked);
        chkMon.setChecked(isChecked);
        chkTue.setChecked(isChecked);
        chkWed.setChecked(isChecked);
        chkThu.setChecked(isChecked);
        chkFri.setChecked(isChecked);
        chkSat.setChecked(isChecked);
    }

    /**
     * Saves the new time and reschedules. turnAlarmOff is called directly, so the old alarm is
     * cancelled without clearing the boxes or changing the text. If the switch is off,
     * setChecked(true) triggers its listener, which schedules and saves the flag. If it is already
     * on, setChecked would not notify, so setAlarmToggle(true) is called directly.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        clock.setTime(hourOfDay, minute, 0);
        ReminderFuncs.setSPReminderHourOfDay(this, hourOfDay);
        ReminderFuncs.setSPReminderMinute(this, minute);
        turnAlarmOff();
        if (!this.alarmToggle.isChecked()) {
            this.alarmToggle.setChecked(true);
        } else {
            setAlarmToggle(true);
        }
        setTimeText(hourOfDay, minute);
    }

    /**
     * Formats a 24-hour value as 12-hour text with a two-digit hour and minute. Examples: 0:05
     * gives 12:05 AM, 9:30 gives 09:30 AM, 12:00 gives 12:00 PM, and 15:07 gives 03:07 PM (15 % 12
     * = 3).
     */
    private void setTimeText(int hourOfDay, int minute) {
        if (hourOfDay < 12) {
            if (hourOfDay == 0) {
                txtTime.setText("12" + ":" + String.format("%02d", minute) + " AM");
            } else {
                txtTime.setText(
                        String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + " AM");
            }
        } else {
            if (hourOfDay == 12) {
                txtTime.setText("12" + ":" + String.format("%02d", minute) + " PM");
            } else {
                txtTime.setText(
                        String.format("%02d", hourOfDay % 12) + ":" + String.format("%02d", minute) + " PM");
            }
        }
    }
}
