/*
 * Drives the launch chain under Robolectric. The splash is set up and the main looper's clock is
 * advanced so its delayed work runs. The activity it starts for a result is then built from that
 * very captured intent. Leaving that home screen with back must set result 4, and handing that
 * result back to the splash must finish it, which covers both ends of the request-7 exchange.
 */
package in.zalvedex.audiosantorosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Job 1: the splash animates, opens the home screen for request 7, and finishes on result 4. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeAndFinishesWhenHomeIsLeft() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        ShadowActivity.IntentForResult next = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(7, next.requestCode);

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next.intent).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerHome);
        assertEquals(6, list.getAdapter().getItemCount());

        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(4, shadowOf(home).getResultCode());
        // receiveResult looks up the request code recorded for next.intent, so the splash's result
        // handler sees request 7 with result code 4, as after a real back press.
        shadowOf(splash.get()).receiveResult(next.intent, 4, new Intent());
        assertTrue(splash.get().isFinishing());
    }
}
