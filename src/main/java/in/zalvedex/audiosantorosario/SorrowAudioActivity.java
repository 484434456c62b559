/*
 * Plays the sorrowful mysteries audio through MusicService and shows the title, artist, album art,
 * progress and a play/pause button. onCreate sets mystery position 2, clears the stored completion
 * flag and builds the MusicLibrarySorrowful playlist before the media browser connects in onStart.
 * Once connected, the loaded children are queued into the session and prepared. The controller
 * callback then keeps mIsPlaying, the button icon and the metadata views in step. When playback
 * stops with the completion flag set, the activity opens PrayerCompletionActivity and finishes.
 * Back and up go through a quit dialog instead of closing directly.
 */
package in.zalvedex.audiosantorosario;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import in.zalvedex.audiosantorosario.audioservice.MediaBrowserHelper;
import in.zalvedex.audiosantorosario.audioservice.MediaProgressBar;
import in.zalvedex.audiosantorosario.audioservice.MusicLibrarySorrowful;
import in.zalvedex.audiosantorosario.audioservice.MusicService;
import in.zalvedex.audiosantorosario.utils.AdUtils;
import in.zalvedex.audiosantorosario.utils.Funcs;

import java.util.List;

public class SorrowAudioActivity extends AppCompatActivity {
    MediaProgressBar mProgressCircle;
    ImageButton btnPlay;
    private MediaBrowserHelper mMediaBrowserHelper;
    /**
     * Set only from playback state callbacks. The play button and back handling read it to choose
     * between pause and play.
     */
    private boolean mIsPlaying;
    Boolean isAudioCompletedOnce = false;
    /**
     * Becomes true the first time the queue is filled. A later empty queue together with the
     * completion flag is then taken to mean the playlist has been played through.
     */
    Boolean isPlaylistInitialized = false;
    Boolean isBackNavigate = false;
    private TextView mTitleTextView;
    private TextView mArtistTextView;

    private ImageView mAlbumArt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is activity_joy_audio; every view ID below comes from it.
        setContentView(R.layout.activity_joy_audio);
        isBackNavigate = false;
        mTitleTextView = findViewById(R.id.song_title);
        mArtistTextView = findViewById(R.id.song_artist);
        mAlbumArt = findViewById(R.id.album_art);
        btnPlay = findViewById(R.id.btnPlay);
        setCircleProgress();
        ClickListener listener = new ClickListener();
        findViewById(R.id.btnPrevious).setOnClickListener(listener);
        btnPlay.setOnClickListener(listener);
        findViewById(R.id.btnNext).setOnClickListener(listener);
        // Sets position 2 and clears the stored completion flag before building the playlist, so a
        // completion left over from an earlier session cannot open the completion screen here.
        Funcs.setAudioMysteryPos(2);
        Funcs.setSPIsCompletedAudio(false, this.getApplicationContext());
        MusicLibrarySorrowful.initPlaylist(this);
        Log.d("========","==========MusicLibrary.initPlaylist");
        // Only created here. The connection itself opens in onStart and closes in onStop.
        mMediaBrowserHelper = new MediaBrowserConnection(this);
        mMediaBrowserHelper.registerCallback(new MediaBrowserListener());
        getSupportActionBar().setTitle(R.string.title_sorrow2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setCircleProgress() {
        CircularProgressBar circularProgressBar = findViewById(R.id.circularProgressBar);
        circularProgressBar.setProgressBarColor(getResources().getColor(R.color.colorPrimary));

        circularProgressBar.setBackgroundProgressBarColor(getResources().getColor(R.color.white));

        // Use this, if you want to set width progress bar
         circularProgressBar.setProgressBarWidth(5f); // in DP

        // Use this to set width background progress bar
        circularProgressBar.setBackgroundProgressBarWidth(10f); // in DP

        // Use this to set rule round border or not

        circularProgressBar.setRoundBorder(true);

        // Use this to set start angle

        circularProgressBar.setStartAngle(0f); // in Angle

        // Use this to set progress direction

        circularProgressBar.setProgressDirection(CircularProgressBar.ProgressDirection.TO_RIGHT);

        // Wraps the bar so it can follow a media controller. It receives one in onConnected and is
        // detached in onStop.
        mProgressCircle = new MediaProgressBar(this, circularProgressBar);
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        Log.d("======","==========onStart");
        super.onStart();
        mMediaBrowserHelper.onStart();
    }

    @Override
    public void onStop() {
        Log.d("======","==========onStop");
        super.onStop();
        // The progress bar is detached before the browser disconnects, so it stops following a
        // controller that is going away.
        mProgressCircle.disconnectController();
        mMediaBrowserHelper.onStop();
    }

    /**
     * Pauses playback if it is running and leaves the decision to the quit dialog. super is not
     * called, so back alone never closes this screen. Up navigation also routes here.
     */
    @Override
    public void onBackPressed() {
        Log.d("======","==========isBackNavigate");
        if (mIsPlaying) {
            mMediaBrowserHelper.getTransportControls().pause();
        }
        Funcs.showQuitAudioDialogWithAds(this, mMediaBrowserHelper);
    }

    private class MediaBrowserConnection extends MediaBrowserHelper {
        private MediaBrowserConnection(Context context) {
            super(context, MusicService.class);
        }

        @Override
        protected void onConnected(@NonNull MediaControllerCompat mediaController) {
            mProgressCircle.setMediaController(mediaController);
        }

        /**
         * Runs after the browser loads the media children. A null queue means either a first load
         * or a consumed playlist. If the queue was filled before and the completion flag is set,
         * the completion screen opens; otherwise every child is queued. prepare runs in every
         * case, so a later play starts at once.
         */
        @Override
        protected void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);

            try {
                MediaControllerCompat mediaController = getMediaController();

                // Queue up all media items for this simple sample.
                if(mediaController.getQueue()==null) {
                    if (isPlaylistInitialized && Funcs.getSPIsCompletedAudio(SorrowAudioActivity.this)) {
                        startActivity(new Intent(SorrowAudioActivity.this, PrayerCompletionActivity.class));
                        finish();
                    } else {
                        isPlaylistInitialized = true;
                        Log.d("=======","=========>>onChildrenLoadedQueue up all media items for this simple sample");
                        for (final MediaBrowserCompat.MediaItem mediaItem : children) {
                            mediaController.addQueueItem(mediaItem.getDescription());
                        }
                    }
                }
                mediaController.getTransportControls().prepare();
                // Call prepare now so pressing play just works.
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class MediaBrowserListener extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            // A null state counts as not playing.
            mIsPlaying = playbackState != null &&
                    playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
            if (mIsPlaying) {
                btnPlay.setImageResource(R.drawable.ic_pause_circle);
            } else {
                btnPlay.setImageResource(R.drawable.ic_play_circle);
            }
            if (playbackState != null) {
                Log.d("=====","=========onPlaybackStateChanged>> state:"+playbackState.getState());
                // A stop while the activity is not finishing is treated as the end of the audio.
                // Only when the stored completion flag is also true does it move to the completion
                // screen; a plain stop without completion stays here.
                if (playbackState.getState() == PlaybackStateCompat.STATE_STOPPED
                        && !isFinishing() && !isBackNavigate ) {
                        Log.d("======","==========isAudioCompletedOnce");
                        isAudioCompletedOnce = true;
                        if (Funcs.getSPIsCompletedAudio(SorrowAudioActivity.this)) {
                            startActivity(new Intent(SorrowAudioActivity.this, PrayerCompletionActivity.class));
                            finish();
                        }
                }
            }
        }
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (metadata == null) {
                return;
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SorrowAudioActivity.this);
            int fontSize = sharedPreferences.getInt("fontSize", 20);
            mTitleTextView.setText(
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            // The stored fontSize (default 20) is shown two points larger, 22sp by default.
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 2);

            // The artist line uses the same enlarged size as the title.
            mArtistTextView.setText(
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            mArtistTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 2);

            // Album art is looked up by media ID in MusicLibrarySorrowful. A null bitmap leaves
            // the image empty.
            Bitmap bitmap = null;
            if (Funcs.getAudioMysteryPos() == 1) {
                bitmap = MusicLibrarySorrowful.getAlbumBitmap(SorrowAudioActivity.this,
                        metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            } else {
                bitmap = MusicLibrarySorrowful.getAlbumBitmap(SorrowAudioActivity.this,
                        metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            }
            mAlbumArt.setImageBitmap(bitmap);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Log.d("======","==========onSessionDestroyed");
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
        }
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Dispatches by view ID. Only skipping forward counts toward the ad counter; previous
            // and play/pause do not.
            switch (view.getId()) {
                case R.id.btnPrevious:
                    mMediaBrowserHelper.getTransportControls().skipToPrevious();
                    break;
                case R.id.btnPlay:
                    if (mIsPlaying) {
                        mMediaBrowserHelper.getTransportControls().pause();
                    } else {
                        mMediaBrowserHelper.getTransportControls().play();
                    }
                    break;
                case R.id.btnNext:
                    mMediaBrowserHelper.getTransportControls().skipToNext();
                    AdUtils.incrementAdCountOnUserAction();
                    break;
            }
        }
    }

}
