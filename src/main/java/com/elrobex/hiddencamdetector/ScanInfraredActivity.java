/*
 * Shows a live camera preview on a SurfaceView with a blinking overlay image, and keeps an
 * interstitial ad that is shown on back press. The surface callback drives the camera:
 * surfaceCreated opens and configures it, surfaceChanged starts the preview, and surfaceDestroyed
 * stops and releases it. The camera sits in a static field, so every instance of this activity
 * shares it, and each release sets it back to null.
 */
package com.elrobex.hiddencamdetector;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.medmobilelab.hidden_cam_detector.R;

import java.io.IOException;

public class ScanInfraredActivity extends BaseActivity {

    /**
     * Null whenever no camera is held; surfaceDestroyed and every failure path in the callback
     * reset it.
     */
    private static Camera camera;
    private InterstitialAd interstitialAd;
    SurfaceHolder.Callback surfaceCallback = null;
    private SurfaceView surfaceView;
    SurfaceHolder.Callback holderCallback = null;
    SurfaceHolder surfaceHolder = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_infrared);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.parent);
        ActivityHelper.styleLayout(this, relativeLayout);

        ImageView imageView = (ImageView) findViewById(R.id.imageView5);
        // Fades from opaque to transparent over 500 ms and then back, repeating forever, so the
        // image blinks once per second.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);

        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        imageView.startAnimation(animation);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        if (surfaceHolder == null) {
            surfaceHolder = surfaceView.getHolder();

        }
        surfaceCallback = createCameraCallback();
        // From here on, the surface's lifecycle controls when the camera is opened, previewed and
        // released.
        surfaceHolder.addCallback(surfaceCallback);

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_unit_id));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit_id));
        // Requests a new ad after each close, so back press has one ready next time.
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

    private SurfaceHolder.Callback createCameraCallback() {

        return new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                    camera = null;

                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // With no argument, Camera.open opens the first back-facing camera and returns
                    // null if there is none. The NullPointerException from the next line then
                    // lands in the outer catch.
                    camera = Camera.open();
                    Camera.Parameters parameters = camera.getParameters();
                    // Each setting has its own try block, so an unsupported flash or white-balance
                    // mode is skipped without stopping the rest of the setup.
                    try {
                        parameters.setFlashMode("auto");
                        camera.setParameters(parameters);
                    } catch (Exception e) {
                    }
                    try {
                        parameters.setWhiteBalance("fluorescent");
                        camera.setParameters(parameters);
                    } catch (Exception e) {
                    }

                    // Rotates the preview 90 degrees for a portrait screen.
                    camera.setDisplayOrientation(90);
                    try {
                        camera.setPreviewDisplay(holder);
                    } catch (IOException e) {
                        // If the preview can't be attached to the surface, the camera is released
                        // and left null.
                        if (camera != null) {
                            camera.release();
                            camera = null;

                        }
                    }
                } catch (Exception e) {
                    // Every setup failure is reported to the user as the camera being busy.
                    Toast.makeText(getBaseContext(), "Close other apps that are using camera", Toast.LENGTH_LONG).show();
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                }
            }


            @Override
            public void surfaceChanged(SurfaceHolder holder, final int format, int width, int height) {
                try {
                    // Called after surfaceCreated and on each later size or format change. If the
                    // camera is null because setup failed, the resulting exception shows the same
                    // busy toast.
                    camera.startPreview();
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Close other apps that are using camera", Toast.LENGTH_LONG).show();
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                }

            }
        };
    }

    @Override
    public void onBackPressed() {
        // Shows the ad if it has loaded and then goes back as usual. Any exception is ignored, and
        // in that case the back press has no effect.
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            super.onBackPressed();
        } catch (Exception e) {

        }
    }
}
