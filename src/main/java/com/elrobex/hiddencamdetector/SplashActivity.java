/*
 * Launch screen that checks for coarse location, fine location and camera permissions, then opens
 * MainActivity and shows a preloaded interstitial. If all three are already held, it waits 2000 ms
 * before moving on. Otherwise it requests them and continues only from onRequestPermissionsResult,
 * showing allowButton so the user can ask again after a denial. When the package name differs from
 * StringHolder.label, it opens that package's store page instead.
 */
package com.elrobex.hiddencamdetector;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.medmobilelab.hidden_cam_detector.R;

public class SplashActivity extends Activity {
    private InterstitialAd interstitialAd;
    /**
     * The order here fixes the indices of grantResults checked in onRequestPermissionsResult.
     */
    String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA};

    /**
     * Must match the case 1 label in onRequestPermissionsResult.
     */
    int permissionRequestCode = 1;
    private Button allowButton;
    /**
     * Created along with the activity, so posted runnables run on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        allowButton = (Button) findViewById(R.id.allow_permite);
        // Requested at startup so it has the whole splash delay to load before it is shown.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // On Lollipop and later, colours the status bar for this screen.
            window.setStatusBarColor(0xffd03057);
        }
        // runs only under the expected package name, otherwise opens its store page
        if (getPackageName().equals(StringHolder.label)) {
            if (hasPermissions(SplashActivity.this, permissions)) {

                allowButton.setVisibility(View.GONE);

                // With permissions already granted, the main screen opens after 2000 ms, unless the
                // screen is closed first (onDestroy). The ad is shown after finish(), if it loaded by then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this.getApplicationContext(), MainActivity.class));
                        finish();
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }, 2000);

            } else {
                // Missing permissions are requested at once; the answer arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(SplashActivity.this, permissions, permissionRequestCode);
            }

            // The button sends the same request again, for use after a denial.
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(SplashActivity.this, permissions, permissionRequestCode);
                }
            });

        } else {
            openPlayStore(StringHolder.label);
        }
    }


    /**
     * Tries the store app's market scheme first and falls back to the web store page when no app
     * handles it.
     */
    public void openPlayStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Returns true below Android M, because permissions there are granted at install time. It also
     * returns true when context or permissions is null. Otherwise it returns false at the first
     * permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Given the array order, the first result is ACCESS_COARSE_LOCATION and the last the
                // camera; both must be granted. Precise location may be declined.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                } else {
                    // Stays on this screen and shows the button so the request can be repeated.
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                    allowButton.setVisibility(View.VISIBLE);

                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed start, so MainActivity does not open after the splash has been
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
