// Stand-in for AdMob's AdListener (an ad service, not rebuilt here): the callbacks the app uses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
