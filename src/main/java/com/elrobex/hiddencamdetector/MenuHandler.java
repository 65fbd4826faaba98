/*
 * Stateless helper that screens call from onOptionsItemSelected, so the up arrow behaves the same
 * on every screen.
 */
package com.elrobex.hiddencamdetector;

import android.app.Activity;

/**
 * Handles the menu and action bar items that the screens do not handle themselves.
 */
public class MenuHandler {

    /**
     * The up arrow (android.R.id.home) closes the screen. Any other id returns false, so the
     * framework handles it.
     */
    public boolean handleMenuItem(int itemId, Activity activity) {
        if (itemId == android.R.id.home) {
            activity.finish();
            return true;
        }
        // Callers then fall back to the superclass handler, as StartActivity does with its ||
        // expression.
        return false;
    }
}
