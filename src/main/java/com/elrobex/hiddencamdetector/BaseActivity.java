/*
 * Base activity that turns the toolbar in a screen's own layout into its action bar.
 */
package com.elrobex.hiddencamdetector;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.medmobilelab.hidden_cam_detector.R;

/**
 * Base of the screens whose layout holds its own toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Sets the layout's toolbar as the action bar, with the up arrow. The arrow arrives as
     * android.R.id.home in onOptionsItemSelected, which the subclasses handle.
     */
    public void setupToolbar() {
        // The layout passed to setContentView must hold a Toolbar with id toolbar, so subclasses
        // call this only after setContentView.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
