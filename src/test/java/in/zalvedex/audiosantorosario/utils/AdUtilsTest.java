/*
 * Exercises AdUtils's counter of user actions: on a free user's third counted action an "Anuncio"
 * dialog is shown in place of the navigation, and the held action runs once the dialog is closed.
 * Premium users never see it. Each test resets the static count first and closes ads through the
 * dialog's positive button, whose dismissal tells the ad listener the ad is closed.
 */
package in.zalvedex.audiosantorosario.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import in.zalvedex.audiosantorosario.HomeScreen;
import in.zalvedex.audiosantorosario.JoyTextActivity;
import in.zalvedex.audiosantorosario.PrayerCompletionActivity;
import in.zalvedex.audiosantorosario.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 9: the ads shown between counted actions, and never to a premium user. */
@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void countFromZero() {
        // adCount is static and outlives each test, so without this reset one test's clicks would
        // move the ad in the next.
        AdUtils.adCount = 0;
    }

    private static void closeAd(AlertDialog ad) {
        // Clicking the positive button dismisses the dialog, and the dismiss listener reports the
        // ad closed; idle then runs the work that posts.
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeUserSeesTheAdBeforeTheThirdScreenOpens() {
        HomeScreen home = new HomeScreen();
        assertEquals(JoyTextActivity.class.getName(), home.click(1, R.id.btnTextPrayer).getComponent().getClassName());
        assertEquals(JoyTextActivity.class.getName(), home.click(1, R.id.btnTextPrayer).getComponent().getClassName());
        // The third counted click returns no intent: the ad is shown first, and the screen opens
        // only after it is closed.
        assertNull(home.click(1, R.id.btnTextPrayer));
        AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Anuncio", shadowOf(ad).getTitle().toString());

        closeAd(ad);
        assertEquals(JoyTextActivity.class.getName(),
                shadowOf(home.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumUserSeesNoAd() {
        Funcs.setSPrefIsInappPurchased(app, true);
        HomeScreen home = new HomeScreen();
        // Four clicks, one past the point where a free user would get the ad.
        for (int i = 0; i < 4; i++) {
            assertEquals(JoyTextActivity.class.getName(), home.click(1, R.id.btnTextPrayer).getComponent().getClassName());
        }
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void countedActionsBringTheAdToAFinishAndTheCountStartsAgain() {
        PrayerCompletionActivity activity = Robolectric.buildActivity(PrayerCompletionActivity.class).setup().get();
        // Two counted actions, so finishing below is the third and brings the ad.
        AdUtils.incrementAdCountOnUserAction();
        AdUtils.incrementAdCountOnUserAction();
        AdUtils.finishActivityWithAd(activity);
        // The finish waits for the ad to be closed.
        assertFalse(activity.isFinishing());

        closeAd((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
        // The count started again after the ad, so this opens at once with no dialog.
        AdUtils.openActivityWithAd(activity, new Intent(activity, JoyTextActivity.class));
        assertEquals(JoyTextActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
