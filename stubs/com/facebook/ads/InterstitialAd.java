// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the members the app calls.
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * loadAd makes the ad loaded; show() uses it up and opens a dialog: a tap on the ad reports
 * onAdClicked, closing the dialog reports onInterstitialDismissed.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Reports onAdLoaded at once, inside this call, and never onError; the real SDK loads over the
     * network and reports later.
     */
    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void show() {
        loaded = false;
        TextView ad = new TextView(context);
        ad.setText("Interstitial ad " + placementId);
        ad.setTextSize(24);
        ad.setPadding(48, 96, 48, 96);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(InterstitialAd.this);
                }
            }
        });
        // A dialog in the given context stands in for the real SDK's full-screen ad.
        new AlertDialog.Builder(context).setView(ad).setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onInterstitialDismissed(InterstitialAd.this);
                        }
                    }
                }).show();
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
    }
}
