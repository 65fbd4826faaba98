/*
 * Shows four place buttons under the toolbar and, on a tap, starts ContentActivity with the tapped
 * button's label in the CHOICE extra. The up arrow is handled by MenuHandler, which closes the
 * screen.
 */
package com.elrobex.hiddencamdetector;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.medmobilelab.hidden_cam_detector.R;

/**
 * Lets the user pick a place and opens ContentActivity with its tips. Each button's text is the
 * CHOICE that ContentActivity knows.
 */
public class StartActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // setupToolbar looks up the toolbar view, so it has to run after setContentView.
        setupToolbar();

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.parent);
        ActivityHelper.styleLayout(this, relativeLayout);
        setTitle("Where are you?");

        View.OnClickListener openTips = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartActivity.this, ContentActivity.class);
                // The label is read from the tapped button at click time, so renaming a button in
                // the layout changes the CHOICE value that ContentActivity receives.
                intent.putExtra("CHOICE", ((Button) view).getText().toString());
                startActivity(intent);
            }
        };
        for (int id : new int[]{R.id.bedroom, R.id.bathroom, R.id.changing_room, R.id.outside}) {
            findViewById(id).setOnClickListener(openTips);
        }
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return new MenuHandler().handleMenuItem(menuItem.getItemId(), this) || super.onOptionsItemSelected(menuItem);
    }
}
