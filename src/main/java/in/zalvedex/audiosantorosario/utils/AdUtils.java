package in.zalvedex.audiosantorosario.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Counts the user's actions. When the count reaches AD_THRESHOLD it starts again, and a user who
 * has not bought the premium version first sees an interstitial; the action runs when it closes.
 */
public class AdUtils {
    static final int AD_THRESHOLD = 3;
    static int adCount = 0;

    public static void incrementAdCountOnUserAction() {
        adCount++;
    }

    public static void openActivityWithAd(final Context context, final Intent intent) {
        runWithAd(context, new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
    }

    public static void finishActivityWithAd(final Activity activity) {
        runWithAd(activity, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    private static void runWithAd(Context context, final Runnable action) {
        incrementAdCountOnUserAction();
        if (adCount >= AD_THRESHOLD) {
            adCount = 0;
            if (!Funcs.getSPrefIsInappPurchased(context)) {
                InterstitialAd interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        action.run();
                    }
                });
                interstitialAd.show();
                return;
            }
        }
        action.run();
    }
}
