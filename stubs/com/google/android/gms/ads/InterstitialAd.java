// Stand-in for the ads SDK's InterstitialAd (not the real SDK). It never has an ad to show: each
// loadAd reports a failed load to the listener later, posted on the main looper (never inside
// loadAd, so a listener set right after loadAd still hears it), and isLoaded() stays false.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /** The ads SDK's error code for a request that got no ad. */
    private static final int ERROR_CODE_NO_FILL = 3;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * Drops the id, which the SDK keeps for loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing, where the SDK shows a loaded ad full screen.
     */
    public void show() {
    }
}
