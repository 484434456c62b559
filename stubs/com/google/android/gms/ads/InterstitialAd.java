/*
 * Stand-in for the ad service's interstitial ad, which is not served here and is not rebuilt: in
 * place of an ad it shows a plain "Anuncio" placeholder with a close button, and reports the ad
 * closed to its listener when the user closes it. Only the members AdUtils calls.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("Anuncio")
                .setMessage("Espacio publicitario")
                .setCancelable(false)
                .setPositiveButton("Cerrar", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                })
                .show();
    }
}
