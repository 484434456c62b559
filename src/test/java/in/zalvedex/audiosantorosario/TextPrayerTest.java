/*
 * Checks the four text-prayer sets end to end: which set each home-screen button opens, including
 * the day-of-week choice, and how a set's pager, tabs and list pages line up. Pages are found in
 * the window by their "view" + position tag and read through their ListView adapters. Each page is
 * read only once the pager has created it, so every page check comes after an idle or a page
 * change. One test also rotates the activity to see that rebuilt pages keep their content and the
 * stored font size.
 */
package in.zalvedex.audiosantorosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import in.zalvedex.audiosantorosario.utils.Funcs;
import in.zalvedex.audiosantorosario.utils.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** Job 3: the text prayer of each set, its pages and tabs. */
@RunWith(RobolectricTestRunner.class)
public class TextPrayerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only pages the ViewPager has created are in the view tree, by default the current page and
     * the pages next to it, so a far page gives null here until the pager is moved to it.
     */
    private static ListAdapter page(SorrowTextActivity activity, int position) {
        View page = activity.getWindow().getDecorView().findViewWithTag("view" + position);
        return ((ListView) page.findViewById(R.id.listMystery)).getAdapter();
    }

    /**
     * Inflates a fresh row (no view to reuse, no parent) and reads the given TextView; a row
     * without that id makes findViewById return null and the call fail.
     */
    private static String text(ListAdapter rows, int position, int id) {
        return ((TextView) rows.getView(position, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void eachTextButtonOpensItsSet() {
        // Otherwise a counted click can return null while an ad dialog is shown, as AdUtilsTest
        // expects.
        Funcs.setSPrefIsInappPurchased(app, true); // no ads in the way
        HomeScreen home = new HomeScreen();
        Class<?>[] sets = {JoyTextActivity.class, SorrowTextActivity.class, GloryTextActivity.class, LuminousTextActivity.class};
        // Home positions 1 to 4 map in order to joy, sorrow, glory and luminous; position 0 is the
        // set of the day.
        for (int i = 0; i < sets.length; i++) {
            assertEquals(sets[i].getName(), home.click(i + 1, R.id.btnTextPrayer).getComponent().getClassName());
        }
        // Sunday to Saturday: glory, joy, sorrow, glory, luminous, sorrow, joy.
        Class<?>[] byDay = {GloryTextActivity.class, JoyTextActivity.class, SorrowTextActivity.class,
                GloryTextActivity.class, LuminousTextActivity.class, SorrowTextActivity.class, JoyTextActivity.class};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one indexes byDay; on a
        // Wednesday (4) it picks byDay[3], the glory set.
        assertEquals(byDay[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1].getName(),
                home.click(0, R.id.btnTextPrayer).getComponent().getClassName());
    }

    @Test
    public void gloriousPagesFollowTabsInTheStoredFontSize() {
        // commit writes at once, so the activity built next already reads 25.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("fontSize", 25).commit();
        ActivityController<GloryTextActivity> controller = Robolectric.buildActivity(GloryTextActivity.class).setup();
        GloryTextActivity activity = controller.get();
        idle();
        assertEquals(app.getString(R.string.title_glori2), activity.getTitle().toString());
        ViewPager pager = activity.findViewById(R.id.pager);
        SlidingTabLayout tabs = activity.findViewById(R.id.indicator);
        // Seven tabs: the opening prayers at 0, the five mysteries at 1 to 5, the litany at 6.
        assertEquals(7, tabs.getTabCount());
        assertEquals(app.getString(R.string.mystery_3), tabs.getTabAt(3).getText().toString());

        pager.setCurrentItem(3);
        idle();
        assertEquals(3, tabs.getSelectedTabPosition());
        ListAdapter rows = page(activity, 3);
        assertEquals(app.getString(R.string.glory3_title), text(rows, 0, R.id.txtTitle));
        // Row 1 of a mystery page is its picture, between the title and the description.
        assertNotNull(((ImageView) rows.getView(1, null, null).findViewById(R.id.img)).getDrawable());
        TextView description = rows.getView(2, null, null).findViewById(R.id.txtDescription);
        assertEquals(app.getString(R.string.glory3_desc), description.getText().toString());
        // getTextSize gives pixels, so the stored 25 is scaled like sp; with a scaledDensity of
        // 1.5 it would be 37.5.
        assertEquals(25 * app.getResources().getDisplayMetrics().scaledDensity, description.getTextSize(), 0.01);

        // Rotation rebuilds the pages through their empty constructor; each keeps its mystery.
        activity = controller.recreate().get();
        idle();
        assertEquals(app.getString(R.string.glory3_title), text(page(activity, 3), 0, R.id.txtTitle));
        // The old views belong to the destroyed activity, so pager and tabs are looked up again on
        // the rebuilt one.
        pager = activity.findViewById(R.id.pager);
        tabs = activity.findViewById(R.id.indicator);

        // Selecting a tab must move the pager, the reverse of the earlier check.
        tabs.getTabAt(6).select();
        idle();
        assertEquals(6, pager.getCurrentItem());
        assertEquals(app.getString(R.string.litany_title), text(page(activity, 6), 0, R.id.txtTitle));
    }

    @Test
    public void pageRulesOfIntroMysteryAndLitany() {
        SorrowTextActivity activity = Robolectric.buildActivity(SorrowTextActivity.class).setup().get();
        idle();
        assertEquals(app.getString(R.string.title_sorrow2), activity.getTitle().toString());
        ListAdapter intro = page(activity, 0);
        // The opening page has 14 rows, from the first prayer title to the last prayer text at row
        // 13.
        assertEquals(14, intro.getCount());
        assertEquals(app.getString(R.string.title1_prayer), text(intro, 0, R.id.txtTitle));
        assertEquals(app.getString(R.string.desc7_prayer), text(intro, 13, R.id.txtDescription));

        ListAdapter mystery = page(activity, 1);
        // A mystery page has 11 rows: title, picture and description at 0 to 2, then the prayers,
        // with their titles at rows 3 and 5 and their texts at rows 6 and 10.
        assertEquals(11, mystery.getCount());
        assertEquals(app.getString(R.string.sorrow1_title), text(mystery, 0, R.id.txtTitle));
        assertEquals(app.getString(R.string.sorrow1_desc), text(mystery, 2, R.id.txtDescription));
        assertEquals(app.getString(R.string.title3_prayer), text(mystery, 3, R.id.txtTitle));
        assertEquals(app.getString(R.string.title41_prayer), text(mystery, 5, R.id.txtTitle));
        assertEquals(app.getString(R.string.desc4_prayer), text(mystery, 6, R.id.txtDescription));
        assertEquals(app.getString(R.string.desc6_prayer), text(mystery, 10, R.id.txtDescription));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(6);
        idle();
        ListAdapter litany = page(activity, 6);
        // The litany page holds only a title row and its text.
        assertEquals(2, litany.getCount());
        assertEquals(app.getString(R.string.litany_desc), text(litany, 1, R.id.txtDescription));
    }
}
