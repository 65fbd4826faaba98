/*
 * Covers SensitivityActivity's seek bar and its stored value, plus the menu behavior shared by
 * SensitivityActivity and ContentActivity: the about item keeps the screen open, and the up arrow
 * closes it through MenuHandler.
 */
package com.elrobex.hiddencamdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.medmobilelab.hidden_cam_detector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensitivityActivityTest {

    @Test
    public void theBarShowsAndStoresTheSensitivityAndShowsItAgainWhenReopened() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_sensitivity, 0);
        SensitivityActivity sensitivity = (SensitivityActivity) Screens.openNext();
        // A fresh install shows 65% before any change.
        assertEquals("65%", ((TextView) sensitivity.findViewById(R.id.sentivityText)).getText().toString());

        ((SeekBar) sensitivity.findViewById(R.id.seekBar)).setProgress(80);
        assertEquals("80%", ((TextView) sensitivity.findViewById(R.id.sentivityText)).getText().toString());
        assertEquals(50, sensitivity.getSharedPreferences("HCDETECTOR", 0).getInt("Sensitivity", 0));

        // A second instance shows 80 on both the bar and the label, so the value outlives the
        // first screen.
        SensitivityActivity reopened = Robolectric.setupActivity(SensitivityActivity.class);
        assertEquals(80, ((SeekBar) reopened.findViewById(R.id.seekBar)).getProgress());
        assertEquals("80%", ((TextView) reopened.findViewById(R.id.sentivityText)).getText().toString());
    }

    @Test
    public void aboutShowsNoErrorAndTheUpArrowClosesTheScreen() {
        // ContentActivity is given a CHOICE extra, as StartActivity would send it.
        Intent tips = new Intent().putExtra("CHOICE", "Bedroom");
        Activity[] screens = {Robolectric.setupActivity(SensitivityActivity.class),
                Robolectric.buildActivity(ContentActivity.class, tips).setup().get()};
        for (Activity screen : screens) {
            assertTrue(shadowOf(screen).clickMenuItem(R.id.about));
            // Idling runs any work the about item posted before the screen's state is checked.
            Screens.idle();
            assertFalse(screen.isFinishing());
            // clickMenuItem returns true only when the screen reports that the item was handled.
            assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
            assertTrue(screen.isFinishing());
        }
    }
}
