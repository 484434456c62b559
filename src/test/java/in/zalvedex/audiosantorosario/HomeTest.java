/*
 * Checks the home list and the settings screen through HomeScreen. The first test counts the rows,
 * reads today's card, the luminous card and the banner row, then opens the reminder screen from
 * the menu. The second moves the font-size seek bar and checks two things after back: the size is
 * stored in the default shared preferences, and the home cards apply it.
 */
package in.zalvedex.audiosantorosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import in.zalvedex.audiosantorosario.utils.Funcs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Jobs 2 and 6: the home list, its banner and menu, and the font-size settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsTodayAndTheFourSetsWithBannerAndMenu() {
        HomeScreen home = new HomeScreen();
        // Six rows: today's card, the four sets, and the ad banner at position 5. PurchaseTest
        // expects five rows once the purchase is stored.
        assertEquals(6, home.list().getAdapter().getItemCount());
        String[] days = {"Domingo", "Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado"};
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one
        // indexes the names in that order. On a Wednesday, 4 − 1 = 3 picks "Miércoles".
        String today = days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        assertEquals(app.getString(R.string.today_mysteries) + " (" + today + ")", text(home.row(0), R.id.txtTitle));
        assertEquals(app.getString(R.string.title_light2), text(home.row(4), R.id.txtTitle));
        assertEquals(app.getString(R.string.pray) + " : Audio", text(home.row(4), R.id.btnAudioPrayer));

        // viewId 0 makes HomeScreen click the banner row itself rather than a view inside it.
        assertEquals(PurchaseActivity.class.getName(), home.click(5, 0).getComponent().getClassName());
        Funcs.setSPrefIsInappPurchased(app, true); // no ad in the way of the menu
        shadowOf(home.activity).clickMenuItem(R.id.action_reminder);
        assertEquals(SetReminderActivity.class.getName(),
                shadowOf(home.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsStoreTheFontSizeThatTheHomeCardsUse() {
        HomeScreen home = new HomeScreen();
        shadowOf(home.activity).clickMenuItem(R.id.action_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.settings), home.activity.getTitle().toString());
        assertEquals("Audio Santo Rosario\nVersion 1.0.8", text(home.activity.getWindow().getDecorView(), R.id.app_version));
        SeekBar seekBar = home.activity.findViewById(R.id.fontSizeSeekBar);
        // With no stored size, the seek bar starts at 50.
        assertEquals(50, seekBar.getProgress());

        // Progress 100 gives a 25 sp sample. getTextSize returns pixels, so the expected value is
        // 25 times scaledDensity; at scaledDensity 2.0 that is 50 px.
        seekBar.setProgress(100);
        float sp = app.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(25 * sp, ((TextView) home.activity.findViewById(R.id.txtFontSizeSample)).getTextSize(), 0.01);

        // Settings open inside MainActivity: after back, the same activity's title is the app name
        // again, the list is visible, and the activity is not finishing.
        home.activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // What is stored is the sp size, 25, not the seek bar's progress of 100. The home cards
        // then read it back.
        assertEquals(25, PreferenceManager.getDefaultSharedPreferences(app).getInt("fontSize", 0));
        assertEquals(app.getString(R.string.app_name), home.activity.getTitle().toString());
        assertEquals(View.VISIBLE, home.list().getVisibility());
        assertEquals(25 * sp, ((TextView) home.row(1).findViewById(R.id.txtTitle)).getTextSize(), 0.01);
        assertFalse(home.activity.isFinishing());
    }
}
