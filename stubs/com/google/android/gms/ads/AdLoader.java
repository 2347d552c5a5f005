// Part of the AdMob stand-in (an ad service, not rebuilt here): every load succeeds, reported
// later on the main thread as the real service does.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoader {
    private AdListener listener;

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }
}
