/*
 * Serves one set's tracks to a media browser and plays them. Funcs.getAudioMysteryPos() chooses
 * which library supplies items, metadata and asset file names, and it is reread at every lookup.
 * Changing it while a queue plays therefore changes which library names the next track. Clients
 * add queue items and then play. onPrepare opens the current item's asset in a fresh MediaPlayer
 * only when the media id changes. Each transport command ends in setState, which publishes the
 * position and time that progress displays use. The service starts itself on the first play and
 * stops itself on stop, which also empties the queue.
 */
package in.zalvedex.audiosantorosario.audioservice;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import in.zalvedex.audiosantorosario.utils.Funcs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the queue of the set in Funcs.getAudioMysteryPos() (1 joyful, 2 sorrowful, 3 glorious,
 * 4 luminous) from the asset files its MusicLibrary names, through a MediaSessionCompat. When a
 * track ends the next one plays; when the last one ends the completion flag is stored, the queue
 * is cleared and STOPPED is reported.
 */
public class MusicService extends MediaBrowserServiceCompat {

    private MediaSessionCompat mSession;
    private final MediaSessionCallback mCallback = new MediaSessionCallback();
    /**
     * Queue in add order; each item's queue id is its index at the time it was added. Only onStop
     * empties it.
     */
    private final List<MediaSessionCompat.QueueItem> mPlaylist = new ArrayList<>();
    /**
     * Stays -1 while the queue is empty; the first add sets it to 0 and onStop puts it back to -1.
     */
    private int mQueueIndex = -1;
    private MediaPlayer mMediaPlayer;
    /**
     * The media id the player holds, or null when there is no player.
     */
    private String mPlayerMediaId;
    /**
     * Makes startService run once per play session; onStop resets it after stopSelf.
     */
    private boolean mServiceStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new MediaSessionCompat(this, "MusicService");
        mSession.setCallback(mCallback);
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        setSessionToken(mSession.getSessionToken());
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        mSession.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // The root id comes from the joyful library whatever set is chosen; onLoadChildren ignores
        // parentId and returns the current set's items.
        return new BrowserRoot(MusicLibraryJoyful.getRoot(), null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(getMediaItems());
    }

    private static List<MediaBrowserCompat.MediaItem> getMediaItems() {
        // Any value other than 2, 3 or 4, the default 1 included, falls to the joyful library; the
        // two lookups below repeat this mapping.
        switch (Funcs.getAudioMysteryPos()) {
            case 2:
                return MusicLibrarySorrowful.getMediaItems();
            case 3:
                return MusicLibraryGlorious.getMediaItems();
            case 4:
                return MusicLibraryLuminous.getMediaItems();
            default:
                return MusicLibraryJoyful.getMediaItems();
        }
    }

    private MediaMetadataCompat getMetadata(String mediaId) {
        switch (Funcs.getAudioMysteryPos()) {
            case 2:
                return MusicLibrarySorrowful.getMetadata(this, mediaId);
            case 3:
                return MusicLibraryGlorious.getMetadata(this, mediaId);
            case 4:
                return MusicLibraryLuminous.getMetadata(this, mediaId);
            default:
                return MusicLibraryJoyful.getMetadata(this, mediaId);
        }
    }

    private static String getMusicFilename(String mediaId) {
        switch (Funcs.getAudioMysteryPos()) {
            case 2:
                return MusicLibrarySorrowful.getMusicFilename(mediaId);
            case 3:
                return MusicLibraryGlorious.getMusicFilename(mediaId);
            case 4:
                return MusicLibraryLuminous.getMusicFilename(mediaId);
            default:
                return MusicLibraryJoyful.getMusicFilename(mediaId);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPlayerMediaId = null;
        }
    }

    private void setState(int state) {
        // With no player, as after onStop, the reported position is 0.
        long position = mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
        // Every state offers the same six actions; the elapsedRealtime stamp and speed 1 let
        // clients extrapolate the position between updates.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, position, 1.0f, SystemClock.elapsedRealtime())
                .build());
    }

    private class MediaSessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // The queue id is the list size before adding, so ids run 0, 1, 2 in add order.
            mPlaylist.add(new MediaSessionCompat.QueueItem(description, mPlaylist.size()));
            // Only the first add moves the index; later adds leave the current track where it is.
            if (mQueueIndex == -1) {
                mQueueIndex = 0;
            }
            mSession.setQueue(mPlaylist);
        }

        /**
         * Loads the current track's metadata and a player on its asset file, unless the player
         * already holds it.
         */
        @Override
        public void onPrepare() {
            // With nothing queued there is nothing to load, and the player is left as it was.
            if (mQueueIndex < 0 || mPlaylist.isEmpty()) {
                return;
            }
            String mediaId = mPlaylist.get(mQueueIndex).getDescription().getMediaId();
            // The same track is already loaded, as when resuming from pause, so the player keeps
            // its position.
            if (mediaId.equals(mPlayerMediaId)) {
                return;
            }
            // The old player is released before the new track's metadata is published.
            releasePlayer();
            mSession.setMetadata(getMetadata(mediaId));
            if (!mSession.isActive()) {
                mSession.setActive(true);
            }
            String filename = getMusicFilename(mediaId);
            try {
                AssetFileDescriptor afd = getAssets().openFd(filename);
                mMediaPlayer = new MediaPlayer();
                // The offset and length select the asset's range inside the descriptor's file,
                // which can hold other assets too.
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // In a three-item queue, index 2 is the last: its completion stores the
                        // flag and stops, while earlier indexes move to the next track.
                        if (mQueueIndex < mPlaylist.size() - 1) {
                            onSkipToNext();
                        } else {
                            Funcs.setSPIsCompletedAudio(true, MusicService.this);
                            onStop();
                        }
                    }
                });
                mMediaPlayer.prepare();
                // Recorded only after prepare succeeds, so a track whose load failed is never
                // taken as loaded.
                mPlayerMediaId = mediaId;
            } catch (IOException e) {
                // A missing or unreadable asset becomes an unchecked exception thrown out of the
                // session callback.
                throw new IllegalStateException("Cannot play " + filename, e);
            }
        }

        @Override
        public void onPlay() {
            // An empty queue makes play do nothing; otherwise the index is at least 0, so
            // onPrepare leaves a player for the current item.
            if (mPlaylist.isEmpty()) {
                return;
            }
            onPrepare();
            mMediaPlayer.start();
            if (!mServiceStarted) {
                // Keeps the service running while it plays, after the activity unbinds.
                startService(new Intent(MusicService.this, MusicService.class));
                mServiceStarted = true;
            }
            setState(PlaybackStateCompat.STATE_PLAYING);
        }

        @Override
        public void onPause() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            setState(PlaybackStateCompat.STATE_PAUSED);
        }

        /**
         * Clears the queue, so the next set starts from its own, and stops the service.
         */
        @Override
        public void onStop() {
            // Releasing first means the STOPPED state below reports position 0.
            releasePlayer();
            mPlaylist.clear();
            mQueueIndex = -1;
            mSession.setQueue(null);
            setState(PlaybackStateCompat.STATE_STOPPED);
            mSession.setActive(false);
            // stopSelf ends the started state; the service can still live on while clients stay
            // bound.
            stopSelf();
            mServiceStarted = false;
        }

        @Override
        public void onSkipToNext() {
            if (mPlaylist.isEmpty()) {
                return;
            }
            // Wraps around: from index 4 of five items, (4 + 1) % 5 = 0 returns to the first
            // track.
            mQueueIndex = (mQueueIndex + 1) % mPlaylist.size();
            onPlay();
        }

        @Override
        public void onSkipToPrevious() {
            if (mPlaylist.isEmpty()) {
                return;
            }
            // Wraps the other way: from index 0 it goes to the last item.
            mQueueIndex = mQueueIndex > 0 ? mQueueIndex - 1 : mPlaylist.size() - 1;
            onPlay();
        }
    }
}
