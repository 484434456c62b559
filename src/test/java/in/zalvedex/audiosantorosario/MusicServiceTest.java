/*
 * Exercises MusicService directly through a MediaControllerCompat on its session, with
 * MediaSessionSystem as the system side and one-second sound files. play stores the set index,
 * queues a library's items and presses play; the tests then advance the looper so that tracks end.
 * One test runs a set to its end. The other stops midway, then plays a different set to show that
 * the queue starts afresh. Completion is read through Funcs.getSPIsCompletedAudio, and the
 * service's self-stop through its shadow.
 */
package in.zalvedex.audiosantorosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import in.zalvedex.audiosantorosario.audioservice.MusicLibraryLuminous;
import in.zalvedex.audiosantorosario.audioservice.MusicLibrarySorrowful;
import in.zalvedex.audiosantorosario.audioservice.MusicService;
import in.zalvedex.audiosantorosario.utils.Funcs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** The player service's rules: a track's end, the last track's end, and stop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionSystem.ShadowSessionManager.class, MediaSessionSystem.RealMediaController.class})
public class MusicServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicService service;
    private MediaControllerCompat controller;

    @Before
    public void setUp() {
        service = MediaSessionSystem.startMusicService();
        controller = new MediaControllerCompat(app, service.getSessionToken());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Queues a set as its audio screen does, and plays it. */
    private void play(int set, List<MediaBrowserCompat.MediaItem> items) {
        // The set index is stored before the queue is filled and play is pressed. 2 is sorrowful
        // and 4 luminous, matching HomeFeedModel's mysteryIndex.
        Funcs.setAudioMysteryPos(set);
        for (MediaBrowserCompat.MediaItem item : items) {
            // Each item's description is added to the session queue in library order, so the first
            // item plays first.
            controller.addQueueItem(item.getDescription());
        }
        controller.getTransportControls().play();
        idle(0);
    }

    private String title() {
        return controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    @Test
    public void trackEndPlaysNextAndLastEndStoresCompletionAndStops() {
        // The library is filled from the app's resources before getMediaItems is read.
        MusicLibrarySorrowful.initPlaylist(app);
        play(2, MusicLibrarySorrowful.getMediaItems());
        assertEquals(app.getString(R.string.aud_title_intro_sorrowful), title());

        // 1.1 s is just past the first one-second track. Its end moves playback to the decade
        // track, the state stays PLAYING, and completion is not yet stored.
        idle(1100);
        assertEquals(app.getString(R.string.aud_title_decade), title());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        assertFalse(Funcs.getSPIsCompletedAudio(app));

        // Ten more seconds let the remaining tracks play out. After the last track ends, the state
        // is STOPPED, completion is stored, the queue is cleared to null, and the service stops
        // itself.
        idle(10 * 1000);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
        assertTrue(Funcs.getSPIsCompletedAudio(app));
        assertNull(controller.getQueue());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopClearsTheQueueSoTheNextSetPlaysItsOwn() {
        MusicLibrarySorrowful.initPlaylist(app);
        play(2, MusicLibrarySorrowful.getMediaItems());
        // A stop midway also clears the queue and stops the service, but it does not mark the
        // audio as completed.
        controller.getTransportControls().stop();
        idle(0);
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.getPlaybackState().getState());
        assertNull(controller.getQueue());
        assertFalse(Funcs.getSPIsCompletedAudio(app));
        assertTrue(shadowOf(service).isStoppedBySelf());

        MusicLibraryLuminous.initPlaylist(app);
        // The luminous set then plays its own eleven items from its intro, with the luminous album
        // and drawable. None of the sorrowful queue is left over.
        play(4, MusicLibraryLuminous.getMediaItems());
        assertEquals(app.getString(R.string.aud_title_intro_luminous), title());
        assertEquals(11, controller.getQueue().size());
        assertEquals("Luminous", controller.getMetadata().getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
        assertEquals("android.resource://" + app.getPackageName() + "/drawable/luminous",
                controller.getQueue().get(0).getDescription().getIconUri().toString());
    }
}
