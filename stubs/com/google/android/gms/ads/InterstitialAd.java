// Stand-in for AdMob's InterstitialAd (an ad service, not rebuilt here): a load reports success
// to its listener; show() shows nothing and only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final AdLoader loader = new AdLoader();
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
        loader.load();
    }

    public void setAdListener(AdListener listener) {
        loader.setListener(listener);
    }

    public void show() {
        Log.i("InterstitialAd", "show " + adUnitId);
    }
}
