package com.elrobex.hiddencamdetector;

/**
 * Fixed strings of the app.
 */
public class StringHolder {

    /** The app's own package name, the only one under which SplashActivity lets the app run. */
    public static final String label = "com.medmobilelab.hidden_cam_detector";
}
