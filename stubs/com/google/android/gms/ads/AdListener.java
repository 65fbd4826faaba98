// Stand-in for the ads SDK's AdListener (not the real SDK): the callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdOpened and onAdClicked callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
