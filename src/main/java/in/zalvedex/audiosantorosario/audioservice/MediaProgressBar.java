/*
 * Keeps a CircularProgressBar in step with one MediaControllerCompat. setMediaController moves the
 * callback onto the new controller and replays its metadata and state. Metadata sets the bar's
 * maximum, and each state restarts a main-thread tick every 200 ms. The tick extrapolates the
 * position from the state's timestamp while playing and stops rescheduling in any other state.
 * disconnectController removes both the callback and any pending tick.
 */
package in.zalvedex.audiosantorosario.audioservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

/**
 * Shows the current track's progress on a CircularProgressBar: its max is the track's duration,
 * and it runs while the controller's session plays and holds while paused or stopped.
 */
public class MediaProgressBar {

    private static final long TICK_MS = 200;

    private final CircularProgressBar mProgressBar;
    private final ControllerCallback mControllerCallback = new ControllerCallback();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaControllerCompat mMediaController;
    /**
     * Last state heard; its position and update time are the base the tick extrapolates from.
     */
    private PlaybackStateCompat mState;

    /**
     * Shows the position of the last state, moved on by the time since it while playing, and runs
     * again while playing.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            float position = 0;
            if (mState != null) {
                position = mState.getPosition();
                if (mState.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    // Example: position 10000 ms stamped at 5000, now 5600, speed 1 gives 10600;
                    // the session stamps states with elapsedRealtime, the clock read here.
                    position += (SystemClock.elapsedRealtime() - mState.getLastPositionUpdateTime()) * mState.getPlaybackSpeed();
                    mHandler.postDelayed(this, TICK_MS);
                }
            }
            // Clamped so the extrapolation cannot run past the duration between state updates.
            mProgressBar.setProgress(Math.min(position, mProgressBar.getProgressMax()));
        }
    };

    public MediaProgressBar(Context context, CircularProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setMediaController(MediaControllerCompat mediaController) {
        // Detaches any earlier controller and cancels its tick first, so only one controller feeds
        // the bar; a null argument leaves it detached.
        disconnectController();
        if (mediaController != null) {
            mMediaController = mediaController;
            mediaController.registerCallback(mControllerCallback);
            mControllerCallback.onMetadataChanged(mediaController.getMetadata());
            mControllerCallback.onPlaybackStateChanged(mediaController.getPlaybackState());
        }
    }

    public void disconnectController() {
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mControllerCallback);
            mMediaController = null;
        }
        mHandler.removeCallbacks(mTick);
    }

    private class ControllerCallback extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            mState = state;
            // Removing the pending tick before running keeps a single chain of posts alive,
            // however often states arrive.
            mHandler.removeCallbacks(mTick);
            mTick.run();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            long duration = metadata != null ? metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0;
            // Missing metadata or a zero duration falls back to 100, so the bar keeps a positive
            // maximum.
            mProgressBar.setProgressMax(duration > 0 ? duration : 100f);
        }
    }
}
