/*
 * Answers whether a network is connected, through one shared instance that holds a context.
 * Callers fetch it with getInstance each time, and each call refreshes that context before
 * isOnline uses it.
 */
package com.elrobex.hiddencamdetector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network. One instance serves the whole app; it asks
 * through the context of the latest getInstance call.
 */
public class NetworkChecker {
    private static NetworkChecker instance;
    private Context context;

    public static synchronized NetworkChecker getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkChecker();
        }
        // Storing the application context keeps the shared instance from holding on to the calling
        // activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, as the tests produce with setActiveNetworkInfo(null), counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
