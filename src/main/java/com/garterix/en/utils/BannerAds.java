/*
 * Loads a bottom banner and an interstitial from the Facebook Audience Network SDK and turns their
 * click and dismissal callbacks into flags in AppPreferences. All state is static and shared:
 * loadBanner sets prefs, which the interstitial callbacks read, and loadInterstitial sets
 * interstitialAd, which showInterstitial needs, so both loads must run first. After an
 * interstitial is dismissed, the ad reloads and Home_Activity's countdown restarts.
 */
package com.garterix.en.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.garterix.en.Home_Activity;
import com.garterix.en.R;
import com.garterix.en.Splash_Screen;

public class BannerAds {
    static Context context;
    public static AdView bannerAd;
    public static InterstitialAd interstitialAd;
    static View rootView;
    /**
     * Set true after a dismissal while chk_is_on is "Yes" and no interstitial click has been
     * recorded; nothing in this class clears it.
     */
    public static boolean interstitialPending;
    protected static AppPreferences prefs;

    /**
     * Expects the view to contain a RelativeLayout with id baner_btm; the view and context are
     * kept in static fields.
     */
    public static void showBanner(Context c, View v) {
        rootView = v;
        context = c;
        RelativeLayout relativeLayout = v.findViewById(R.id.baner_btm);
        loadBanner(context, relativeLayout);
    }


    public static void loadBanner(final Context context, RelativeLayout relativeLayout) {
        // Each call builds a fresh AdView and adds another view to the layout; the placement id
        // comes from getBannerFb, which is empty until stored.
        prefs = new AppPreferences(context);
        bannerAd = new AdView(context, prefs.getBannerFb(), AdSize.BANNER_HEIGHT_50);
        relativeLayout.addView(bannerAd);
        bannerAd.loadAd();
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FBADMOB", "ONLOAD_fb:");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FBADMOB", "onAdFailedToLoad:" + adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click counts only while ReadyForClick is "yes"; resetting it to "no" makes
                // later clicks no-ops until it is set to "yes" again.
                if (prefs.getReadyForClick().matches("yes")) {
                    prefs.setBannerClick("true");
                    prefs.setReadyForClick("no");
                }
                Log.e("FBADMOB", "CLIK_fb:");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

    }


    public static void loadInterstitial(Context context) {
        // Replaces any earlier instance with a new one built from Splash_Screen.fbInterstitialKey,
        // then starts loading it.
        interstitialAd = new InterstitialAd(context, Splash_Screen.fbInterstitialKey);
        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Returns true when a loaded ad is shown, or false after starting a load for next time; throws
     * NullPointerException if loadInterstitial never ran.
     */
    public static boolean showInterstitial() {
        // The listener is attached before either branch, so a shown ad's dismissal is heard too.
        interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("adds_fb", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    {
                        // Loading the next ad here lets the following showInterstitial call find
                        // it ready.
                        interstitialAd.loadAd();
                        Home_Activity.timerFinished = false;
                        Home_Activity.startCountdown(Home_Activity.timerDuration).start();
                        // Interstitial dismissed callback

                        Log.e("adds_fb", "Interstitial ad dismissed_fb.");
                        // The try swallows any failure here, including a null prefs when
                        // loadBanner has not run.
                        try {
                            if (BannerAds.prefs.getChkIsOn().matches("Yes")) {
                                if (!BannerAds.prefs.isAdClicked()) {
                                    interstitialPending = true;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("adds_fb", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.e("adds_fb", "Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.e("adds_fb", "Interstitial ad clicked!");
                    // A click arrives while the ad is on screen, before its dismissal, so flipping
                    // chk_is_on to "no" and setting chk_inter keep the dismissal handler from
                    // marking an ad as pending.
                    if (prefs.getChkIsOn().matches("Yes")) {
                        prefs.setChkIsOn("no");
                        prefs.setAdClicked(true);
                        prefs.setInterClick("true");
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback

                    Log.e("adds", "Interstitial ad impression logged!");
                }
            });
        if (!interstitialAd.isAdLoaded()) {
            Log.e("adds_fb", "not loaad");
            // Load errors are ignored, and the call still returns false.
            try {
                interstitialAd.loadAd();
            } catch (Exception e) {
            }
            return false;
        }
        else {
            interstitialAd.show();
            return true;
        }

    }


}
