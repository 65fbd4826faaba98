/*
 * Keeps a private preferences file that counts openings and, once the count reaches the stored
 * threshold, shows a three-button rating dialog. The buttons write back the state that the next
 * call reads: either a stop flag or a moved threshold.
 */
package com.elrobex.hiddencamdetector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once the magnetometer screen has been opened often enough.
 */
public class AppRater {
    /**
     * Default threshold, and also the step by which Later moves it; with 3 the dialog first shows
     * on the third opening.
     */
    private static final int OPENINGS_UNTIL_PROMPT = 3;

    /**
     * Counts this opening. From the prompt's threshold on, asks to rate: rate opens the store page
     * and later moves the threshold on; rate and no thanks both end the asking.
     */
    public static void rateAppIfNeeded(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        // The count is written before the threshold check, so openings that show no dialog still
        // count.
        final long openings = prefs.getLong("openings", 0) + 1;
        prefs.edit().putLong("openings", openings).commit();
        // A stored promptat replaces the default once Later has been pressed.
        if (openings < prefs.getLong("promptat", OPENINGS_UNTIL_PROMPT)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Rate this app");
        builder.setMessage("If you find this app useful, please take a moment to rate it. Thanks for your support!");
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("dontshowagain", true).commit();
                String packageName = activity.getPackageName();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    // When no app handles market links, the same details page is opened through
                    // its web address instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: pressed on opening 3, this stores 6, so openings 4 and 5 return early
                // and opening 6 shows the dialog again.
                prefs.edit().putLong("promptat", openings + OPENINGS_UNTIL_PROMPT).commit();
            }
        });
        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("dontshowagain", true).commit();
            }
        });
        builder.create().show();
    }
}
