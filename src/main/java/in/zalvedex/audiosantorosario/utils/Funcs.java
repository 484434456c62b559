/*
 * Groups static helpers. The mystery set lives in a static field, so it goes back to 1 when the
 * process restarts and is shared by every screen and MusicService in that process. The two flags
 * live in default shared preferences. They are written with commit, so the value is stored when
 * the call returns, and they read as false until first written. The remaining methods build
 * dialogs and intents that lead to the store, a share chooser or a mail chooser.
 */
package in.zalvedex.audiosantorosario.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import in.zalvedex.audiosantorosario.BuildConfig;
import in.zalvedex.audiosantorosario.R;
import in.zalvedex.audiosantorosario.audioservice.MediaBrowserHelper;

/**
 * Shared helpers: the stored purchase and audio completion flags, the set of mysteries being
 * played, the app's dialogs and the store, share and feedback intents.
 */
public class Funcs {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * The set the audio screens play (1 joy, 2 sorrow, 3 glory, 4 luminous); MusicService reads it.
     */
    private static int audioMysteryPos = 1;

    /**
     * No range check: values other than 2, 3 or 4 make MusicService use the joyful library.
     */
    public static void setAudioMysteryPos(int pos) {
        audioMysteryPos = pos;
    }

    public static int getAudioMysteryPos() {
        return audioMysteryPos;
    }

    /**
     * MusicService sets this to true when the last track of a queue ends.
     */
    public static void setSPIsCompletedAudio(Boolean isCompleted, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isCompletedAudio", isCompleted).commit();
    }

    public static Boolean getSPIsCompletedAudio(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isCompletedAudio", false);
    }

    public static void setSPrefIsInappPurchased(Context context, Boolean isPurchased) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isInappPurchased", isPurchased).commit();
    }

    /**
     * False until setSPrefIsInappPurchased stores true; AdUtils and MainActivity read it on each
     * use, so a purchase takes effect without a restart.
     */
    public static Boolean getSPrefIsInappPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isInappPurchased", false);
    }

    /**
     * OK closes the dialog and leaves the purchase screen.
     */
    public static void showUserPurchasedDialog(final Activity activity, String message) {
        // Not cancelable, so OK, which finishes the activity, is the only way to dismiss it.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    public static void showMessageDialog(Activity activity, String message) {
        // OK with a null listener only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Yes stops the playback and leaves the screen through AdUtils; no keeps the screen, paused.
     */
    public static void showQuitAudioDialogWithAds(final Activity activity, final MediaBrowserHelper mediaBrowserHelper) {
        new AlertDialog.Builder(activity)
                .setMessage("¿Quieres dejar la oración?")
                .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stop clears the service's queue before the screen leaves;
                        // getTransportControls throws if the helper is not connected.
                        mediaBrowserHelper.getTransportControls().stop();
                        AdUtils.finishActivityWithAd(activity);
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public static void rateApp(Activity activity) {
        // The market scheme opens a store app; when none is installed, the
        // ActivityNotFoundException falls back to the web page for the same package.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(STORE_URL + activity.getPackageName())));
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The link is built from this app's own package name, so each build shares its own store
        // page.
        intent.putExtra(Intent.EXTRA_TEXT, "Reza el Santo Rosario con " + activity.getString(R.string.app_name)
                + ": " + STORE_URL + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Compartir"));
    }

    public static void feedback(Activity activity) {
        // A mailto URI with no address limits the chooser to mail apps and leaves the recipient to
        // the user; the subject carries the version name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name)
                + " " + BuildConfig.VERSION_NAME + " - Comentarios");
        activity.startActivity(Intent.createChooser(intent, "Enviar comentarios"));
    }
}
