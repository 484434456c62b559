/*
 * Lets a screen drive a MediaBrowserServiceCompat. onStart builds the browser and connects. On
 * connection the callback makes the controller and replays the session's current metadata and
 * state to every registered callback. It then calls the onConnected hook and subscribes to the
 * root, so onChildrenLoaded receives the root's items. onStop drops the controller and
 * disconnects, after which getMediaController throws until the next connect. Registered callbacks
 * live in one list that outlives connections: a callback added before onStart hears the state on
 * connect, and one added later hears it at once.
 */
package in.zalvedex.audiosantorosario.audioservice;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects a MediaBrowserCompat to a MediaBrowserServiceCompat between onStart and onStop, makes
 * the MediaControllerCompat of its session, hands the callbacks given to registerCallback on to it
 * and loads the children of the service's root. Subclasses hear of both through onConnected and
 * onChildrenLoaded.
 */
public class MediaBrowserHelper {

    private final Context mContext;
    private final Class<? extends MediaBrowserServiceCompat> mMediaBrowserServiceClass;

    /**
     * Never cleared or shrunk, so it survives onStop and a reconnect reaches the same callbacks; a
     * callback added twice is called twice per event.
     */
    private final List<MediaControllerCompat.Callback> mCallbackList = new ArrayList<>();

    private final MediaBrowserConnectionCallback mMediaBrowserConnectionCallback = new MediaBrowserConnectionCallback();
    private final MediaControllerCallback mMediaControllerCallback = new MediaControllerCallback();
    private final MediaBrowserSubscriptionCallback mMediaBrowserSubscriptionCallback = new MediaBrowserSubscriptionCallback();

    /**
     * Null before onStart and after onStop; onStart builds one only when it is null, so a second
     * onStart without onStop does nothing.
     */
    private MediaBrowserCompat mMediaBrowser;
    private MediaControllerCompat mMediaController;

    public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        mContext = context;
        mMediaBrowserServiceClass = serviceClass;
    }

    public void onStart() {
        if (mMediaBrowser == null) {
            mMediaBrowser = new MediaBrowserCompat(mContext,
                    new ComponentName(mContext, mMediaBrowserServiceClass),
                    mMediaBrowserConnectionCallback, null);
            mMediaBrowser.connect();
        }
    }

    public void onStop() {
        // Unregistered before being dropped, so the old session's changes stop reaching the
        // callback list.
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mMediaControllerCallback);
            mMediaController = null;
        }
        // The field is cleared whether or not the browser had connected, so the next onStart
        // always builds a new browser.
        if (mMediaBrowser != null && mMediaBrowser.isConnected()) {
            mMediaBrowser.disconnect();
        }
        mMediaBrowser = null;
    }

    /**
     * Called once the controller is made, on every connect.
     */
    protected void onConnected(@NonNull MediaControllerCompat mediaController) {
    }

    /**
     * Called with the children of the service's root.
     */
    protected void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
    }

    /**
     * Throws IllegalStateException while not connected.
     */
    protected final MediaControllerCompat getMediaController() {
        if (mMediaController == null) {
            throw new IllegalStateException("MediaController is null!");
        }
        return mMediaController;
    }

    public MediaControllerCompat.TransportControls getTransportControls() {
        return getMediaController().getTransportControls();
    }

    /**
     * A callback registered while connected hears the current metadata and state at once.
     */
    public void registerCallback(MediaControllerCompat.Callback callback) {
        // A null callback is ignored; one added before connection waits for the replay in the
        // connection callback.
        if (callback != null) {
            mCallbackList.add(callback);
            if (mMediaController != null) {
                callback.onMetadataChanged(mMediaController.getMetadata());
                callback.onPlaybackStateChanged(mMediaController.getPlaybackState());
            }
        }
    }

    private class MediaBrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {

        @Override
        public void onConnected() {
            // The session token is only available once connected, which is why the controller is
            // made here and not in onStart.
            mMediaController = new MediaControllerCompat(mContext, mMediaBrowser.getSessionToken());
            mMediaController.registerCallback(mMediaControllerCallback);

            // The registered callbacks hear the session's current state.
            mMediaControllerCallback.onMetadataChanged(mMediaController.getMetadata());
            mMediaControllerCallback.onPlaybackStateChanged(mMediaController.getPlaybackState());

            // The hook runs after the replay, so registered callbacks are already up to date; the
            // subscribe call comes last, so children arrive after onConnected.
            MediaBrowserHelper.this.onConnected(mMediaController);
            mMediaBrowser.subscribe(mMediaBrowser.getRoot(), mMediaBrowserSubscriptionCallback);
        }
    }

    private class MediaBrowserSubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {

        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            // The root is the only id subscribed, so parentId here is the root's id.
            MediaBrowserHelper.this.onChildrenLoaded(parentId, children);
        }
    }

    /**
     * Passes the session's changes on to every registered callback.
     */
    private class MediaControllerCallback extends MediaControllerCompat.Callback {

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                callback.onMetadataChanged(metadata);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                callback.onPlaybackStateChanged(state);
            }
        }

        @Override
        public void onSessionDestroyed() {
            for (MediaControllerCompat.Callback callback : mCallbackList) {
                callback.onSessionDestroyed();
            }
        }
    }
}
