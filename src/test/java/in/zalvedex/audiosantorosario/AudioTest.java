/*
 * Drives the audio prayer screens end to end under Robolectric. Each test opens the glorious
 * player by clicking the audio button of home row 3, presses the player's buttons, and advances
 * the main looper's clock so that the service's media player and the progress updates move.
 * MusicService and the MediaSessionSystem session carry play, pause, skip and stop between the
 * screen and the player. State is read back through a MediaControllerCompat on the service's
 * session token, and through reflection on the service's media player field. Every sound file
 * reports one second here, so a whole set plays out within seconds of looper time.
 */
package in.zalvedex.audiosantorosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import in.zalvedex.audiosantorosario.audioservice.MusicService;
import in.zalvedex.audiosantorosario.utils.Funcs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Jobs 4 and 5: the audio prayer from its home card, and the completion screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionSystem.ShadowSessionManager.class, MediaSessionSystem.RealMediaController.class})
public class AudioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicService service;

    @Before
    public void setUp() {
        // Stored before any screen is built in the test, so every screen the test opens starts
        // with the purchased state.
        Funcs.setSPrefIsInappPurchased(app, true); // no ads in the way
        // Each test gets a fresh service. Its binder is registered for binding, so the player's
        // media browser connects to this same instance.
        service = MediaSessionSystem.startMusicService();
    }

    // idleFor moves the main looper's clock forward and runs every task due in that span. idle(0)
    // runs only what is already due, such as work posted by a click.
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the glorious player from its home card, as the user does. */
    private GloryAudioActivity openGloriousPlayer() {
        // Row 3 is the glorious card, matching mysteryIndex 3 in HomeFeedModel. The player is
        // built from the intent that the home activity started, so it gets the same extras the app
        // would pass.
        Intent intent = new HomeScreen().click(3, R.id.btnAudioPrayer);
        assertEquals(GloryAudioActivity.class.getName(), intent.getComponent().getClassName());
        GloryAudioActivity player = Robolectric.buildActivity(GloryAudioActivity.class, intent).setup().get();
        // Lets the browser connection and the session callbacks posted during setup run before the
        // test starts clicking.
        idle(0);
        return player;
    }

    @Test
    public void gloriousPlayerPlaysSkipsAndShowsProgress() {
        GloryAudioActivity player = openGloriousPlayer();
        player.findViewById(R.id.btnPlay).performClick();
        idle(0);
        // After play, the first queue item is the glorious intro: its title is shown as the song
        // title and its description as the artist.
        assertEquals(app.getString(R.string.aud_title_intro_glorious), text(player, R.id.song_title));
        assertEquals(app.getString(R.string.aud_desc_intro_glorious), text(player, R.id.song_artist));
        assertTrue(((ImageView) player.findViewById(R.id.album_art)).getDrawable() instanceof BitmapDrawable);
        MediaControllerCompat controller = new MediaControllerCompat(app, service.getSessionToken());
        // The session metadata's genre holds the set's name. The first queue item's icon URI
        // points at the set's drawable resource in this package.
        assertEquals("Glorious", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_GENRE));
        assertEquals("android.resource://" + app.getPackageName() + "/drawable/glorious",
                controller.getQueue().get(0).getDescription().getIconUri().toString());
        // The service's private media player is read by reflection so that its shadow state can be
        // checked.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(service, "mMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer).getState());

        CircularProgressBar progress = player.findViewById(R.id.circularProgressBar);
        assertEquals(122000f, progress.getProgressMax(), 0);
        // Half a second of looper time must move the bar above zero, so its progress updates have
        // to be posted on the main looper.
        idle(500);
        assertTrue(progress.getProgress() > 0);

        // Next moves one track forward to the decade, and previous comes back to the intro: one
        // step each way.
        player.findViewById(R.id.btnNext).performClick();
        idle(0);
        assertEquals(app.getString(R.string.aud_title_decade), text(player, R.id.song_title));
        player.findViewById(R.id.btnPrevious).performClick();
        idle(0);
        assertEquals(app.getString(R.string.aud_title_intro_glorious), text(player, R.id.song_title));
    }

    @Test
    public void backPausesAndAsksAndYesLeaves() {
        GloryAudioActivity player = openGloriousPlayer();
        player.findViewById(R.id.btnPlay).performClick();
        idle(0);
        // Back both pauses the player and shows a confirmation dialog. The pause is checked before
        // the dialog is answered.
        player.onBackPressed();
        idle(0);
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(service, "mMediaPlayer");
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mediaPlayer).getState());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Confirming finishes the player and leaves the service's media player field null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(player.isFinishing());
        assertNull(ReflectionHelpers.getField(service, "mMediaPlayer"));
    }

    @Test
    public void lastTrackEndOpensCompletionWhoseButtonsWork() {
        GloryAudioActivity player = openGloriousPlayer();
        player.findViewById(R.id.btnPlay).performClick();
        // Eleven and a half seconds of looper time lets the queue play through when each file
        // lasts one second. The last track's end finishes the player and starts the completion
        // screen.
        idle(11 * 1000 + 500);
        assertTrue(player.isFinishing());
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(PrayerCompletionActivity.class.getName(), intent.getComponent().getClassName());

        // The completion screen is built from the very intent the player started.
        PrayerCompletionActivity end = Robolectric.buildActivity(PrayerCompletionActivity.class, intent).setup().get();
        end.findViewById(R.id.btnRate).performClick();
        // Rate opens a market details URI for the app's own package name.
        Intent rate = shadowOf(end).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

        end.findViewById(R.id.btnShare).performClick();
        // The started intent carries the real send intent under EXTRA_INTENT, as a chooser does.
        // The shared text must include the package name.
        Intent share = shadowOf(end).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));

        end.findViewById(R.id.btnFeedback).performClick();
        Intent mail = shadowOf(end).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Feedback sends to an empty mailto: address, and the subject carries the build's version
        // name.
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(BuildConfig.VERSION_NAME));

        end.findViewById(R.id.btnFinish).performClick();
        assertTrue(end.isFinishing());
    }
}
