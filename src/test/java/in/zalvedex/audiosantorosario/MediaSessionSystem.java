/*
 * Under MediaSessionManager, the shadow constructor swaps the manager's service for a proxy over
 * SessionManager, whose createSession wraps a new Session in an ISession proxy. Each Session keeps
 * whatever its owner sets and hands out one Controller proxy. Controller transport calls go
 * straight to the session's ISessionCallback on the calling thread. The setters push each change
 * to every registered ISessionControllerCallback. createDelegatingProxy forwards an interface call
 * to the delegate's method with the same name and parameters, so the public methods here follow
 * the binder interfaces' signatures.
 */
package in.zalvedex.audiosantorosario;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.createDelegatingProxy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.ParcelableListBinder;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.ResultReceiver;

import androidx.media.MediaBrowserServiceCompat;

import in.zalvedex.audiosantorosario.audioservice.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Test side, not app code: does the system's part of media sessions, which Robolectric's media
 * session service leaves inert. A session's controller passes prepare, play, pause, stop, next,
 * previous and commands to the session's callback, holds its flags, metadata, state and queue, and
 * tells the registered controller callbacks of their changes. Tests that use it name
 * ShadowSessionManager and RealMediaController in their @Config shadows.
 */
public final class MediaSessionSystem {

    /** Lets the real MediaController run in place of ShadowMediaController. */
    @Implements(MediaController.class)
    public static class RealMediaController {
    }

    /** Makes every MediaSessionManager hand its sessions to a SessionManager of this file. */
    @Implements(MediaSessionManager.class)
    public static class ShadowSessionManager {
        /**
         * The manager under construction, whose private fields are filled in directly.
         */
        @RealObject
        private MediaSessionManager realManager;

        @Implementation
        protected void __constructor__(Context context) {
            // The real constructor does not run, so mContext and mService are set here. Each
            // manager gets its own SessionManager, and with it its own sessions.
            ReflectionHelpers.setField(realManager, "mContext", context);
            ReflectionHelpers.setField(realManager, "mService",
                    createDelegatingProxy(ISessionManager.class, new SessionManager()));
        }
    }

    /**
     * Gives every sound file a second of play, starts MusicService and binds it for the media
     * browsers. The test keeps the service, as the system does: its binder holds it only weakly.
     */
    public static MusicService startMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate.
        MusicService service = Robolectric.setupService(MusicService.class);
        // Binding with MediaBrowserServiceCompat.SERVICE_INTERFACE returns the browser binder that
        // MediaBrowserCompat clients expect.
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        // Registered under MusicService's component name, so any bindService to it in the app
        // receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        // MediaInfo takes a duration and a preparation delay: every data source reports 1000 ms
        // and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return service;
    }

    /**
     * Only createSession is given. The session keeps the package name and callback; tag, info and
     * userId are ignored.
     */
    public static class SessionManager {
        public ISession createSession(String packageName, ISessionCallback callback, String tag, Bundle info, int userId) {
            return createDelegatingProxy(ISession.class, new Session(packageName, callback));
        }
    }

    public static class Session {
        private final String packageName;
        private final ISessionCallback callback;
        /**
         * Built once per session, so every controller obtained for the session reads and drives
         * the same state.
         */
        private final ISessionController controller = createDelegatingProxy(ISessionController.class, new Controller());
        /**
         * Callbacks are kept in registration order. A callback registered twice is told twice, and
         * one remove takes out a single entry.
         */
        private final List<ISessionControllerCallback> controllerCallbacks = new ArrayList<>();
        /**
         * Identity of the session, returned by both the session's and its controller's asBinder.
         */
        private final IBinder binder = new Binder();
        private long flags;
        private MediaMetadata metadata;
        private PlaybackState state;
        private List<MediaSession.QueueItem> queue;

        Session(String packageName, ISessionCallback callback) {
            this.packageName = packageName;
            this.callback = callback;
        }

        private interface ControllerCall {
            void on(ISessionControllerCallback callback) throws RemoteException;
        }

        /**
         * Loops over a copy, so a callback may unregister itself or others while it is being told.
         * The first RemoteException stops the loop and reaches the caller.
         */
        private void tellControllers(ControllerCall call) throws RemoteException {
            for (ISessionControllerCallback c : new ArrayList<>(controllerCallbacks)) {
                call.on(c);
            }
        }

        public IBinder asBinder() {
            return binder;
        }

        public ISessionController getController() {
            return controller;
        }

        /**
         * Only stored: no callback hears of a flag change.
         */
        public void setFlags(int flags) {
            this.flags = flags;
        }

        /**
         * duration and description are ignored. The metadata object is stored and passed on
         * unchanged.
         */
        public void setMetadata(MediaMetadata metadata, long duration, String description) throws RemoteException {
            this.metadata = metadata;
            tellControllers(c -> c.onMetadataChanged(metadata));
        }

        public void setPlaybackState(PlaybackState state) throws RemoteException {
            this.state = state;
            tellControllers(c -> c.onPlaybackStateChanged(state));
        }

        /**
         * Clearing sets the queue to null, and controllers are told null rather than an empty
         * list.
         */
        public void resetQueue() throws RemoteException {
            setQueue(null);
        }

        /**
         * The session sends its queue through a ParcelableListBinder, which hands the assembled
         * list to setQueue. The lambda cannot throw a checked RemoteException, so the exception is
         * rethrown unchecked.
         */
        public IBinder getBinderForSetQueue() {
            return new ParcelableListBinder<>(MediaSession.QueueItem.class, list -> {
                try {
                    setQueue(list);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        private void setQueue(List<MediaSession.QueueItem> queue) throws RemoteException {
            this.queue = queue;
            // Each callback gets its own ParceledListSlice over the same list. null stays null,
            // which MusicServiceTest reads as a cleared queue after stop.
            tellControllers(c -> c.onQueueChanged(queue == null ? null : new ParceledListSlice<>(queue)));
        }

        /**
         * Only tells the callbacks. The stored state and the callback list stay as they are.
         */
        public void destroySession() throws RemoteException {
            tellControllers(ISessionControllerCallback::onSessionDestroyed);
        }

        public class Controller {
            /**
             * Taken once when the controller is created, and passed as the caller's identity in
             * every forwarded call.
             */
            private final int pid = Process.myPid();
            private final int uid = Process.myUid();

            public IBinder asBinder() {
                return binder;
            }

            public String getPackageName() {
                return packageName;
            }

            public String getTag() {
                return "session";
            }

            public long getFlags() {
                return flags;
            }

            public MediaMetadata getMetadata() {
                return metadata;
            }

            public PlaybackState getPlaybackState() {
                return state;
            }

            /**
             * Returns a new slice over the stored list on each call, or null when no queue is set.
             */
            public ParceledListSlice<MediaSession.QueueItem> getQueue() {
                return queue == null ? null : new ParceledListSlice<>(queue);
            }

            public void registerCallback(String pkg, ISessionControllerCallback c) {
                controllerCallbacks.add(c);
            }

            public void unregisterCallback(ISessionControllerCallback c) {
                controllerCallbacks.remove(c);
            }

            /**
             * Each transport call is forwarded synchronously to the owner's callback with the
             * caller's pkg; the session's own package name is not used here.
             */
            public void sendCommand(String pkg, String command, Bundle args, ResultReceiver cb) throws RemoteException {
                callback.onCommand(pkg, pid, uid, command, args, cb);
            }

            public void prepare(String pkg) throws RemoteException {
                callback.onPrepare(pkg, pid, uid);
            }

            public void play(String pkg) throws RemoteException {
                callback.onPlay(pkg, pid, uid);
            }

            public void pause(String pkg) throws RemoteException {
                callback.onPause(pkg, pid, uid);
            }

            public void stop(String pkg) throws RemoteException {
                callback.onStop(pkg, pid, uid);
            }

            public void next(String pkg) throws RemoteException {
                callback.onNext(pkg, pid, uid);
            }

            public void previous(String pkg) throws RemoteException {
                callback.onPrevious(pkg, pid, uid);
            }
        }
    }
}
