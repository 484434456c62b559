/*
 * Plays the joyful mysteries audio by connecting to MusicService through a media browser, with
 * play/pause, previous and next buttons. onCreate records mystery position 1, resets the stored
 * completed flag, builds the joyful playlist and creates the connection; onStart connects it and
 * onStop disconnects it. After the browser delivers its children, a controller with no queue gets
 * them all, and the player is prepared. Controller callbacks keep the play icon, the title and
 * artist text and the album art current. A stopped state, or a reload after queueing, opens
 * PrayerCompletionActivity when the stored completed flag is true.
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

import androidx.appcompat.app.AppCompatActivity;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import in.zalvedex.audiosantorosario.audioservice.MediaBrowserHelper;
import in.zalvedex.audiosantorosario.audioservice.MediaProgressBar;
import in.zalvedex.audiosantorosario.audioservice.MusicLibraryJoyful;
import in.zalvedex.audiosantorosario.audioservice.MusicService;
import in.zalvedex.audiosantorosario.utils.AdUtils;
import in.zalvedex.audiosantorosario.utils.Funcs;

import java.util.List;

public class JoyAudioActivity extends AppCompatActivity {

    private TextView mTitleTextView;
    private TextView mArtistTextView;
    private ImageView mAlbumArt;
    ImageButton btnPlay;
    MediaProgressBar mProgressCircle;
    /**
     * Playing state as last reported to the callback. It starts false, so the first button press
     * sends play.
     */
    private boolean mIsPlaying;
    /**
     * isPlaylistInitialized is set the first time this activity fills the queue. A later load that
     * finds no queue while it is true is handled as a return after playback.
     */
    Boolean isBackNavigate = false, isAudioCompletedOnce = false, isPlaylistInitialized = false;

    private MediaBrowserHelper mMediaBrowserHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joy_audio);
        isBackNavigate = false;

        mTitleTextView = findViewById(R.id.song_title);
        mArtistTextView = findViewById(R.id.song_artist);
        mAlbumArt = findViewById(R.id.album_art);
        btnPlay = findViewById(R.id.btnPlay);

        setCircleProgress();

        ClickListener clickListener = new ClickListener();
        findViewById(R.id.btnPrevious).setOnClickListener(clickListener);
        btnPlay.setOnClickListener(clickListener);
        findViewById(R.id.btnNext).setOnClickListener(clickListener);

        // Position 1 identifies the joyful set. Clearing the stored completed flag means
        // completion cannot trigger until the flag is set true again.
        Funcs.setAudioMysteryPos(1);
        Funcs.setSPIsCompletedAudio(false, getApplicationContext());

        // The joyful playlist is built before the connection exists. The helper only connects
        // later, in onStart.
        MusicLibraryJoyful.initPlaylist(JoyAudioActivity.this);
        Log.d("========", "==========MusicLibrary.initPlaylist");
        mMediaBrowserHelper = new MediaBrowserConnection(JoyAudioActivity.this);
        // The callback is attached before onStart, so it is already registered when the session
        // connects.
        mMediaBrowserHelper.registerCallback(new MediaBrowserListener());

        getSupportActionBar().setTitle(R.string.title_joy2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Configures a 5 dp progress stroke over a 10 dp white ring, with rounded ends, starting at
     * angle 0 and advancing clockwise. It then hands the view to MediaProgressBar, which is given
     * a controller in onConnected.
     */
    private void setCircleProgress() {

        CircularProgressBar progressBar = findViewById(R.id.circularProgressBar);
        progressBar.setProgressBarColor(getResources().getColor(R.color.colorPrimary));
        progressBar.setBackgroundProgressBarColor(getResources().getColor(R.color.white));
        progressBar.setProgressBarWidth(5f); // in DP
        progressBar.setBackgroundProgressBarWidth(10f); // in DP
        progressBar.setRoundBorder(true);
        progressBar.setStartAngle(0f);
        progressBar.setProgressDirection(CircularProgressBar.ProgressDirection.TO_RIGHT);
        mProgressCircle = new MediaProgressBar(JoyAudioActivity.this, progressBar);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar Up arrow reuses the Back handling. Returning true reports the navigation
        // as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        Log.d("======", "==========onStart");
        super.onStart();
        mMediaBrowserHelper.onStart();
    }

    @Override
    public void onStop() {
        Log.d("======", "==========onStop");
        super.onStop();
        // The progress bar's controller is detached first, then the helper stops, in reverse of
        // the connect order.
        mProgressCircle.disconnectController();
        mMediaBrowserHelper.onStop();
    }

    @Override
    public void onBackPressed() {
        Log.d("======", "==========isBackNavigate");

        // Back pauses any running audio and opens the quit dialog with the helper.
        // super.onBackPressed is not called, so the activity stays open unless the dialog closes
        // it.
        if (mIsPlaying)
            mMediaBrowserHelper.getTransportControls().pause();

        Funcs.showQuitAudioDialogWithAds(this, mMediaBrowserHelper);
    }

    private class MediaBrowserListener extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            // Only STATE_PLAYING counts as playing. A null state or any other state shows the play
            // icon.
            mIsPlaying = playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
            if (mIsPlaying) {
                btnPlay.setImageResource(R.drawable.ic_pause_circle);
            } else {
                btnPlay.setImageResource(R.drawable.ic_play_circle);
            }
            if (playbackState != null) {
                Log.d("=====", "=========onPlaybackStateChanged>> state:" + playbackState.getState());
                // On STATE_STOPPED, isAudioCompletedOnce is set while the activity is not
                // finishing. The completion screen opens only if the stored flag is already true;
                // otherwise the user stays here.
                if (playbackState.getState() == PlaybackStateCompat.STATE_STOPPED) {
                    if (!isFinishing() && !isBackNavigate) {
                        Log.d("======", "==========isAudioCompletedOnce");
                        isAudioCompletedOnce = true;

                        if (Funcs.getSPIsCompletedAudio(JoyAudioActivity.this)) {
                            startActivity(new Intent(JoyAudioActivity.this, PrayerCompletionActivity.class));
                            finish();
                        }
                    }
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
            if (mediaMetadata == null) {
                return;
            }
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(JoyAudioActivity.this);
            // Title and artist share one size: the "fontSize" preference plus 2 sp. For example,
            // the default 20 becomes 22 sp.
            int fontSize = sp.getInt("fontSize", 20);

            mTitleTextView.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 2);
            mArtistTextView.setText(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            mArtistTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 2);

            // Album art comes from MusicLibraryJoyful, keyed by the metadata's media id.
            Bitmap albumBitmap;
            if (Funcs.getAudioMysteryPos() == 1)
                albumBitmap = MusicLibraryJoyful.getAlbumBitmap(
                        JoyAudioActivity.this,
                        mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            else
                albumBitmap = MusicLibraryJoyful.getAlbumBitmap(
                        JoyAudioActivity.this,
                        mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));

            mAlbumArt.setImageBitmap(albumBitmap);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            Log.d("======", "==========onSessionDestroyed");
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
        }
    }

    private class MediaBrowserConnection extends MediaBrowserHelper {

        private MediaBrowserConnection(Context context) {
            super(context, MusicService.class);
        }

        @Override
        protected void onConnected(MediaControllerCompat mediaController) {
            // Connecting hands the controller to the progress circle; onStop takes it back.
            mProgressCircle.setMediaController(mediaController);
        }

        @Override
        protected void onChildrenLoaded(String parentId,
                                        List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);

            // Exceptions thrown here are printed and ignored, so if queueing throws, prepare is
            // not reached.
            try {
                final MediaControllerCompat mediaController = getMediaController();
                // Queue up all media items for this simple sample.

                if (mediaController.getQueue() == null) {
                    // The second time a null queue is seen after this activity filled it, a true
                    // completed flag sends the user to the completion screen and ends this
                    // activity instead of queueing again.
                    if (isPlaylistInitialized && Funcs.getSPIsCompletedAudio(JoyAudioActivity.this)) {
                        startActivity(new Intent(JoyAudioActivity.this, PrayerCompletionActivity.class));
                        finish();
                    } else {
                        isPlaylistInitialized = true;

                        Log.d("=======", "=========>>onChildrenLoadedQueue up all media items for this simple sample");

                        // Every child's description is queued in the order the browser delivered
                        // the children.
                        for (final MediaBrowserCompat.MediaItem mediaItem : children) {

                            mediaController.addQueueItem(mediaItem.getDescription());
                        }
                    }
                }

                // Prepare the player before the first play request.
                mediaController.getTransportControls().prepare();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Play sends pause or play depending on mIsPlaying. Only Next bumps the ad counter.
            switch (view.getId()) {
                case R.id.btnPlay: {
                    if (mIsPlaying)
                        mMediaBrowserHelper.getTransportControls().pause();
                    else
                        mMediaBrowserHelper.getTransportControls().play();
                    break;
                }
                case R.id.btnPrevious: {
                    mMediaBrowserHelper.getTransportControls().skipToPrevious();
                    break;
                }
                case R.id.btnNext: {
                    mMediaBrowserHelper.getTransportControls().skipToNext();
                    AdUtils.incrementAdCountOnUserAction();
                    break;
                }
            }
        }
    }
}
