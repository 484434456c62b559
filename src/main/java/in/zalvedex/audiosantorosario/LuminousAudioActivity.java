/*
 * Plays an audio prayer sequence from MusicService and shows its title, artist, album art and
 * circular progress, with previous, play/pause and next buttons. onCreate sets the mystery
 * position to 4, clears the stored completion flag, builds the playlist and creates a
 * MediaBrowserConnection, which connects in onStart and disconnects in onStop. Once connected,
 * MediaBrowserConnection hands the controller to the progress view, fills the session queue if it
 * is empty, and prepares playback. MediaBrowserListener keeps mIsPlaying, the play icon and the
 * text in step with the session. A STOPPED state, or an empty queue after the playlist was already
 * queued, opens PrayerCompletionActivity if the stored completion flag is set.
 */
package in.zalvedex.audiosantorosario;

import android.content.Context;
import android.content.Intent;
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
import in.zalvedex.audiosantorosario.audioservice.MusicLibraryLuminous;
import in.zalvedex.audiosantorosario.audioservice.MusicService;
import in.zalvedex.audiosantorosario.utils.AdUtils;
import in.zalvedex.audiosantorosario.utils.Funcs;

import java.util.List;

public class LuminousAudioActivity extends AppCompatActivity {

    private MediaBrowserHelper mMediaBrowserHelper;
    /**
     * Written only by onPlaybackStateChanged; the play button and onBackPressed read it to choose
     * between pause and play.
     */
    private boolean mIsPlaying;
    private TextView mTitleTextView;
    private TextView mArtistTextView;
    private ImageView mAlbumArt;
    MediaProgressBar mProgressCircle;
    ImageButton btnPlay;
    /**
     * Reset to false in onCreate; while it is true, a STOPPED state does not lead to the
     * completion screen.
     */
    Boolean isBackNavigate = false;
    /**
     * isPlaylistInitialized becomes true the first time the queue is filled, so a later empty
     * queue can mean the sequence ended instead of a fresh start.
     */
    Boolean isAudioCompletedOnce = false,isPlaylistInitialized = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joy_audio);
        isBackNavigate = false;
        mTitleTextView = findViewById(R.id.song_title);
        mArtistTextView = findViewById(R.id.song_artist);
        mAlbumArt = findViewById(R.id.album_art);
       btnPlay = findViewById(R.id.btnPlay);

        // The progress wrapper must exist before onConnected, which runs only after onStart,
        // passes it the controller.
        setCircleProgress();

        ClickListener clickListener = new ClickListener();
        findViewById(R.id.btnPrevious).setOnClickListener(clickListener);
        btnPlay.setOnClickListener(clickListener);
        findViewById(R.id.btnNext).setOnClickListener(clickListener);

        // The stored completion flag is cleared before the playlist is built, so a value left from
        // an earlier run cannot send the user straight to PrayerCompletionActivity.
        Funcs.setAudioMysteryPos(4);
        Funcs.setSPIsCompletedAudio(false,getApplicationContext());
        MusicLibraryLuminous.initPlaylist(this);
        Log.d("========", "==========MusicLibrary.initPlaylist");
        // Connect a media browser just to get the media session token.
        mMediaBrowserHelper = new MediaBrowserConnection(this);
        // Without this callback the play icon, mIsPlaying and the title, artist and art would
        // never update.
        mMediaBrowserHelper.registerCallback(new MediaBrowserListener());

        getSupportActionBar().setTitle(R.string.title_light2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setCircleProgress(){

        CircularProgressBar progressBar = findViewById(R.id.circularProgressBar);
        progressBar.setProgressBarColor(getResources().getColor(R.color.colorPrimary));
        progressBar.setBackgroundProgressBarColor(getResources().getColor(R.color.white));
        progressBar.setProgressBarWidth(5f); // in DP
        progressBar.setBackgroundProgressBarWidth(10f); // in DP
        progressBar.setRoundBorder(true);

        progressBar.setStartAngle(0f);
        progressBar.setProgressDirection(CircularProgressBar.ProgressDirection.TO_RIGHT);
        // MediaProgressBar wraps the view; it receives a controller in onConnected and drops it in
        // onStop.
        mProgressCircle = new MediaProgressBar(this, progressBar);
    };


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow goes through onBackPressed, so it also pauses and shows the quit
        // dialog.
        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        Log.d("======", "==========onStart");
        super.onStart();
        // Connecting here and disconnecting in onStop ties the browser connection to the visible
        // lifetime of the screen.
        mMediaBrowserHelper.onStart();
    }

    @Override
    public void onStop() {
        Log.d("======", "==========onStop");
        super.onStop();
        // The progress view lets go of the controller before the helper closes the connection that
        // controller belongs to.
        mProgressCircle.disconnectController();
        mMediaBrowserHelper.onStop();
    }

    @Override
    public void onBackPressed() {
        Log.d("======", "==========isBackNavigate");
        // Audio is paused before the dialog appears; super.onBackPressed is never called, so the
        // activity does not finish here.
        if(mIsPlaying){
            mMediaBrowserHelper.getTransportControls().pause();
        }
        Funcs.showQuitAudioDialogWithAds(this,mMediaBrowserHelper);

    }

    /////////////////////////////////////////////////////
    private class MediaBrowserConnection extends MediaBrowserHelper {
        private MediaBrowserConnection(Context context) {
            // Binds the helper to MusicService as the media browser service.
            super(context, MusicService.class);
        }

        @Override
        protected void onConnected(MediaControllerCompat mediaController) {
            mProgressCircle.setMediaController(mediaController);
        }

        @Override
        protected void onChildrenLoaded(String parentId,
                                        List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);

            try {
                final MediaControllerCompat mediaController = getMediaController();
                // A null queue means nothing is queued. On the first load isPlaylistInitialized is
                // false, so every child is added and the flag is set. On a later load with the
                // flag true and the stored completion flag true, the completion screen opens and
                // this activity finishes. With the stored flag false, the children are queued
                // again.
                if(mediaController.getQueue()==null){
                    if(isPlaylistInitialized && Funcs.getSPIsCompletedAudio(LuminousAudioActivity.this)){
                        startActivity(new Intent(LuminousAudioActivity.this, PrayerCompletionActivity.class));
                        finish();
                    }else{
                        isPlaylistInitialized = true;
                        Log.d("=======", "=========>>onChildrenLoadedQueue up all media items for this simple sample");
                        for (MediaBrowserCompat.MediaItem mediaItem : children) {
                            mediaController.addQueueItem(mediaItem.getDescription());
                        }
                    }
                }
                // Call prepare now so pressing play just works.
                mediaController.getTransportControls().prepare();
            }catch (Exception e){
                // Any failure, such as a missing controller, is only printed, so the queue may
                // stay empty and unprepared.
                e.printStackTrace();
            }
        }
    }

    private class MediaBrowserListener extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
            // A null state counts as not playing, which shows the play icon.
            mIsPlaying = playbackState != null &&
                    playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
            if(mIsPlaying){
                btnPlay.setImageResource(R.drawable.ic_pause_circle);
            }else{
                btnPlay.setImageResource(R.drawable.ic_play_circle);
            }
            if(playbackState!=null){
                Log.d("=====", "=========onPlaybackStateChanged>> state:"+playbackState.getState());
                // On STOPPED, as long as the activity is not finishing and not navigating back,
                // isAudioCompletedOnce is set. The completion screen opens only when the stored
                // completion flag reads true.
                if(playbackState.getState()==PlaybackStateCompat.STATE_STOPPED){
                    if(!isFinishing() && !isBackNavigate){
                        Log.d("======", "==========isAudioCompletedOnce");
                        isAudioCompletedOnce = true;
                        if(Funcs.getSPIsCompletedAudio(LuminousAudioActivity.this)){
                            startActivity(new Intent(LuminousAudioActivity.this, PrayerCompletionActivity.class));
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
            // The font size comes from the default preferences key "fontSize", defaulting to 20.
            // Title and artist both use it plus 2, so 22sp by default.
            int fontSize = PreferenceManager.getDefaultSharedPreferences(LuminousAudioActivity.this).getInt("fontSize",20);
            mTitleTextView.setText(
                    mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize+2);
            mArtistTextView.setText(
                    mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            mArtistTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize+2);
            Bitmap bitmap=null;
            if(Funcs.getAudioMysteryPos()==1){
                bitmap = MusicLibraryLuminous.getAlbumBitmap(LuminousAudioActivity.this,mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            }else{
                bitmap = MusicLibraryLuminous.getAlbumBitmap(LuminousAudioActivity.this,mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            }
            // The bitmap is looked up in MusicLibraryLuminous by the metadata media id.
            mAlbumArt.setImageBitmap(bitmap);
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

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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
                    // Only Next counts as a user action for AdUtils; Previous and play/pause do
                    // not.
                    AdUtils.incrementAdCountOnUserAction();
                    break;
            }
        }
    }
}
