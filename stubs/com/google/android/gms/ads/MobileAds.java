// Stand-in for the ads SDK's MobileAds (not the real SDK): the ad service is not rebuilt here, so
// there is nothing to initialize.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Ignores both arguments, where the SDK starts its setup.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
