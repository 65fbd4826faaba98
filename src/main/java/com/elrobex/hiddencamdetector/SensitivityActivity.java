/*
 * Lets the user set a sensitivity level with a SeekBar and saves it to the HCDETECTOR shared
 * preferences on every move. The bar and its percentage label show 130 minus the stored value. The
 * activity keeps an interstitial loaded and shows it from the about options item; other items go
 * to MenuHandler.
 */
package com.elrobex.hiddencamdetector;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.medmobilelab.hidden_cam_detector.R;

public class SensitivityActivity extends BaseActivity {
    /**
     * The default of 65 appears as 65% because 130 - 65 = 65.
     */
    private int sensitivity = 65;
    private InterstitialAd interstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitivity);
        setupToolbar();

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.parent);
        ActivityHelper.styleLayout(this, relativeLayout);

        final SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
        final TextView sensitivityText = (TextView) findViewById(R.id.sentivityText);
        // The "Sensitivity" key is stored in the "HCDETECTOR" preferences file.
        final SharedPreferences preferences = getBaseContext().getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE);
        // Falls back to 65 when nothing has been saved yet.
        sensitivity = preferences.getInt("Sensitivity", 65);
        // the stored value runs opposite to the shown percentage: shown = 130 - stored
        seekBar.setProgress(130 - sensitivity);
        sensitivityText.setText(String.valueOf(130 - sensitivity) + "%");
        // The listener is attached after the initial setProgress call, so showing the saved value
        // does not write it back.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverts the bar. For example, progress 35 stores 30 + (100 - 35) = 95, and on
                // the next visit 130 - 95 gives 35 again.
                SensitivityActivity.this.sensitivity = 30 + (100 - progress);
                sensitivityText.setText(String.valueOf(progress) + "%");
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("Sensitivity", SensitivityActivity.this.sensitivity);
                // commit writes synchronously, once for each progress step while dragging.
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_unit_id));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();

    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sensitivity, menu);
        return true;
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // finish() does not end this method, so the home id still goes through the switch and
        // reaches MenuHandler.
        if (itemId == android.R.id.home) {
            finish();
        }
        boolean isItemCheck = false;

        switch (itemId) {
            case R.id.about:
                try {
                    // Shows the ad only if one has already loaded, and reports the item as handled
                    // either way.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    isItemCheck=true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isItemCheck = super.onOptionsItemSelected(menuItem);
                }
                break;
            default:
                // Every id other than about, including home, gets its result from MenuHandler.
                isItemCheck = new MenuHandler().handleMenuItem(itemId, this);
                break;
        }
        return isItemCheck;
    }
}
