package in.zalvedex.audiosantorosario.audioservice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.animation.LinearInterpolator;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

/**
 * Shows the current track's progress on a CircularProgressBar: its max is the track's duration,
 * and it runs while the controller's session plays and holds while paused or stopped.
 */
public class MediaProgressBar {

    private final CircularProgressBar mProgressBar;
    private final ControllerCallback mControllerCallback = new ControllerCallback();
    private MediaControllerCompat mMediaController;
    private ValueAnimator mProgressAnimator;

    public MediaProgressBar(Context context, CircularProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setMediaController(MediaControllerCompat mediaController) {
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
        stopAnimator();
    }

    private void stopAnimator() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
    }

    private class ControllerCallback extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            stopAnimator();
            float progress = state != null ? state.getPosition() : 0;
            mProgressBar.setProgress(progress);
            float max = mProgressBar.getProgressMax();
            if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING && progress < max) {
                float speed = state.getPlaybackSpeed() > 0 ? state.getPlaybackSpeed() : 1f;
                mProgressAnimator = ValueAnimator.ofFloat(progress, max).setDuration((long) ((max - progress) / speed));
                mProgressAnimator.setInterpolator(new LinearInterpolator());
                mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mProgressBar.setProgress((float) animation.getAnimatedValue());
                    }
                });
                mProgressAnimator.start();
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            long duration = metadata != null ? metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) : 0;
            mProgressBar.setProgressMax(duration > 0 ? duration : 100f);
            mProgressBar.setProgress(0);
        }
    }
}
