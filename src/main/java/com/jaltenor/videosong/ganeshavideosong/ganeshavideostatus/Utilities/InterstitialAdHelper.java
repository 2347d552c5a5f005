/*
 * Shows a full-screen interstitial ad on every fourth call to showInterstitialIfNeeded, starting
 * with the first. A static counter shared by all callers decides when, and each shown ad is a
 * fresh InterstitialAd that displays itself once loading finishes.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.R;

public class InterstitialAdHelper {

    public static int showCounter = 0;
    static String logTag = "InterestialAds";
    static int interstitialCount = 0;

    /**
     * Loads a new ad on each call and shows it from onAdLoaded; if loading fails, nothing is
     * shown.
     */
    public static void showInterstitialAd(final Context context) {
        Log.e(logTag, "showInterstitialAds : " + showCounter);
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.INTRESTITIAL_AD_PUB_ID));

        Log.e(logTag, "showInterstitialAds >> " + interstitialCount + " >> " + interstitialAd.getAdUnitId());

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    public static void showInterstitialIfNeeded(Context context) {
//        first time should be fired
        Log.d(logTag, "showInterstitialIfNeed : " + showCounter);
        // With the counter at 0 an ad shows, at 1 to 3 it is skipped, at 4 it shows again, and so
        // on.
        if (showCounter % 4 == 0) {
            showInterstitialAd(context);
        }
        showCounter++;
    }
}
