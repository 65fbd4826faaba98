/*
 * Reads the magnetometer and reduces each reading to one field magnitude. It plots that magnitude
 * on a live graph, shows it as a number with a device-type label, and beeps when the value falls
 * in a camera-like band. onCreate sets up the ads, a one-time disclaimer, the graph and the sensor
 * listener, and onSensorChanged then updates the display for each reading. onResume and onPause
 * stop and restart the listener and the media players. The muted flag is stored in the
 * "HCDETECTOR" preferences, which mute, onCreate and onResume share, so the mute state lasts
 * across restarts.
 */
package com.elrobex.hiddencamdetector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jjoe64.graphview.GraphView;
import com.medmobilelab.hidden_cam_detector.R;

public class HomeActivity extends BaseActivity implements SensorEventListener {

    private Sensor magneticSensor;
    private SensorManager sensorManager;
    private TextView valueText,deviceText;
    private ImageView indicatorImage;
    /**
     * Plays the beep at volume 0.2 while unmuted; onResume replaces it with a new player each
     * time.
     */
    private MediaPlayer beepPlayer;
    /**
     * Loads the same clip as beepPlayer and differs only in its louder unmuted volume of 0.5.
     */
    private MediaPlayer alarmPlayer;
    private boolean initialized = false;
    private InterstitialAd interstitialAd;
    boolean active = false;
    /**
     * X coordinate of the next graph point, raised by one per reading so appended points stay in
     * ascending x order.
     */
    private long sampleIndex = 0;
    /**
     * Cleared in onCreate when no magnetometer is found and read by showNoSensorToast.
     */
    private boolean hasMagneticSensor = true;
    /**
     * Saved under the "mute" key by mute() and read back in onResume.
     */
    private boolean muted=false;
    /**
     * Loaded from the "Sensitivity" key, with 65 as the default, in onCreate and onResume.
     */
    private int sensitivity=65;

    private com.jjoe64.graphview.series.LineGraphSeries<com.jjoe64.graphview.series.DataPoint> graphSeries;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setupToolbar();
        RelativeLayout parent = (RelativeLayout)findViewById(R.id.parent);
        ActivityHelper.styleLayout(this, parent);
        AppRater.rateAppIfNeeded(this);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.admob_app_unit_id));
        this.setTitle("Detect cam using magnetometer");
        initialized = true;
        beepPlayer = MediaPlayer.create(this, R.raw.beep);
        alarmPlayer = MediaPlayer.create(this, R.raw.beep);

        beepPlayer.setVolume(0.2f, 0.2f);
        alarmPlayer.setVolume(0.5f, 0.5f);
        // Private preferences file shared with mute() and onResume.
        SharedPreferences prefs = getBaseContext().getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE);
        sensitivity = prefs.getInt("Sensitivity", 65);
        // The flag is written right after show(), so the dialog appears only on the first launch,
        // even if it is dismissed with back or an outside tap (it is cancelable), until app data
        // is cleared.
        if (!prefs.getBoolean("DesclaimerShown", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Detecting camera using radiation/magnetism provides you magnetic activity from nearby device. Results may not be accurate. User intervention is required in that case. Results are also subject to device sensor capability.");
            builder.setTitle("Disclaimer");
            builder.setCancelable(true);
            builder.setPositiveButton("I agree", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            SharedPreferences.Editor editor = prefs.edit();

            AlertDialog disclaimer = builder.create();
            disclaimer.show();
            editor.putBoolean("DesclaimerShown", true);
            // commit() writes synchronously, so the flag is stored before onCreate continues.
            editor.commit();
        }
        deviceText=(TextView)findViewById(R.id.displaydevice);


        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_FASTEST);

        valueText = (TextView) findViewById(R.id.textView3);
        valueText.setTypeface(valueText.getTypeface(), Typeface.BOLD);
        indicatorImage = (ImageView)findViewById(R.id.imageView4);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // This second lookup only checks for a missing magnetometer; in that case the value text
        // shows a message instead of a number.
        if (sensor == null) {
            hasMagneticSensor = false;
            valueText.setText("No magnetic sensor");
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId((getResources().getString(R.string.admob_interstitial_ad_unit_id)));

        // Closing an ad requests a new one, so a later back press can find one loaded; a failed
        // load only calls the default handler.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }


            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

        });

        loadInterstitialAd();

        // The Handler is bound to the main thread running onCreate; three seconds later it shows
        // the toast, and only if no sensor was found.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNoSensorToast();
            }
        }, 3000);

        GraphView graphView = (GraphView) findViewById(R.id.graph);
        graphSeries = new com.jjoe64.graphview.series.LineGraphSeries<>();
        graphView.addSeries(graphSeries);
        com.jjoe64.graphview.Viewport viewport = graphView.getViewport();
        // The Y axis is fixed at 0 to 150, the same ceiling onSensorChanged clamps to, so strong
        // readings pin to the top edge instead of rescaling the axis.
        viewport.setXAxisBoundsManual(true);
        viewport.setYAxisBoundsManual(true);
        viewport.setMinY(0.0);
        viewport.setMaxY(150.0);
        viewport.setScrollable(true);
        viewport.scrollToEnd();
        graphSeries.setColor(Color.GREEN);
        graphSeries.setBackgroundColor(Color.WHITE);
        graphSeries.setDataPointsRadius(10.0f);
        graphSeries.setDrawDataPoints(true);
        // Color.alpha(0) gives 0, a fully transparent colour, which hides the grid; with the
        // labels hidden too, only the line and its points are drawn.
        graphView.getGridLabelRenderer().setGridColor(Color.alpha(0));
        graphView.getGridLabelRenderer().setHorizontalLabelsVisible(false);
        graphView.getGridLabelRenderer().setVerticalLabelsVisible(false);
        graphSeries.setThickness(5);
    }
    /**
     * Toggles muted. Unmuting restores the 0.2 and 0.5 volumes set in onCreate; muting sets both
     * to zero instead of stopping playback, so a clip already playing keeps running silently. The
     * view must be an ImageView because it is cast to one.
     */
    public void mute(View view) {

        if(muted)
        {

            muted=false;

            beepPlayer.setVolume(0.2f, 0.2f);
            alarmPlayer.setVolume(0.5f, 0.5f);
            ((ImageView) view).setImageResource(R.drawable.unmute);
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else
        {

            muted=true;

            beepPlayer.setVolume(0f, 0f);
            alarmPlayer.setVolume(0f, 0f);
            ((ImageView)view).setImageResource(R.drawable.mute);
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);


        }
        // Stores the new state so onResume can restore it.
        Context context = getBaseContext();
        SharedPreferences prefs = context.getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mute", muted);
        editor.commit();
    }
    private void showNoSensorToast() {
        if (!hasMagneticSensor) {

            Toast.makeText(getBaseContext(), "Sorry,Your device has no magnetic sensor to use this feature", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Requests a new interstitial ad.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The home item is the action bar's up button: it finishes the activity and still passes the
     * item to super, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not used
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                //get magneticFieldValues
                final double xr = Math.round(event.values[0]);
                final double yr = Math.round(event.values[1]);
                final double zr = Math.round(event.values[2]);
                double value = Math.sqrt(xr*xr +
                        yr*yr +
                        zr*zr);
                boolean alert=false;
                if (graphSeries != null) {
                    // The plotted value is clamped to 150 while the text shows the raw value, so
                    // 200 is plotted as 150 but displayed as "200". At most 500 points are kept,
                    // older ones dropping off, and the view is not scrolled to the end.
                    graphSeries.appendData(new com.jjoe64.graphview.series.DataPoint(sampleIndex++, value > 150.f ? 150.f : value), false, 500, false);
                }
                // The views are assigned in onCreate; a reading that arrives before then updates
                // only the graph.
                if (valueText != null && deviceText!=null) {
                    valueText.setText(String.valueOf((int)value));

                    // classify the field strength
                    if(value>45.f && value<60.f)
                    {
                        graphSeries.setColor(Color.GREEN);
                        deviceText.setText("Computer / TV / Mobile detected");

                    }
                    else if(value>80 && value<120.f)
                    {
                        graphSeries.setColor(Color.RED);
                        deviceText.setText("Potential camera / small speaker detected");
                    }

                    else if(value>120.f && value<140.f)
                    {
                        graphSeries.setColor(Color.DKGRAY);
                        deviceText.setText("Potential camera detected");
                    }
                    else if(value>120.f && value<140.f)
                    {
                        deviceText.setText("Potential camera / Refrigerator detected");
                        graphSeries.setColor(Color.BLACK);
                        alert=true;
                    }
                    else if(value>140.f)
                    {
                        // Above 140 only the label changes; the line keeps whatever colour it
                        // already had.
                        deviceText.setText("Detected high radiation");
                    }
                    else if(value<45.f)
                    {
                        graphSeries.setColor(Color.GREEN);
                        deviceText.setText("No potential camera detected");

                    }


                    // beep when a potential camera was found
                    if((value>80.f && value<120.f) || (value>120.f && value<140.f)) {

                        indicatorImage.setAlpha(.5f);
                        try {
                            // Checking isPlaying stops the clip from restarting mid-play, so a
                            // steady reading in the band beeps once per clip length.
                            if (!beepPlayer.isPlaying()) {
                                beepPlayer.start();
                            }
                        } catch (Exception e) {
                        }
                    }else if(alert) {
                        indicatorImage.setAlpha(1f);
                        try {
                            if (!alarmPlayer.isPlaying()) {
                                alarmPlayer.start();
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Outside the beep bands the indicator image is fully hidden.
                        indicatorImage.setAlpha(0f);
                    }
                }
                break;



            default:

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the listener again, since onPause removes it.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_FASTEST);

        // Fresh players are created because onPause may have released the previous ones; the
        // previous ones are released first, playing or idle. Their volume is then set by mute() below.
        if (beepPlayer != null) beepPlayer.release();
        if (alarmPlayer != null) alarmPlayer.release();
        beepPlayer = MediaPlayer.create(this, R.raw.beep);
        alarmPlayer = MediaPlayer.create(this, R.raw.beep);


        Context context = getBaseContext();
        SharedPreferences prefs = context.getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE);
        sensitivity = prefs.getInt("Sensitivity", 65);

        // Reads the stored mute state and applies it to the new players and the button image.
        ImageView muteButton=(ImageView)findViewById(R.id.mute);
        muted=prefs.getBoolean("mute",false);
        // mute() toggles, so invert first to apply the stored state
        muted=!muted;
        mute(muteButton);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // A player is released here only if it is playing at this moment. An idle one is left as
        // it is, and onResume releases and replaces it.
        try {
            if (beepPlayer != null && beepPlayer.isPlaying()) {
                beepPlayer.stop();
                beepPlayer.reset();
                beepPlayer.release();
            }
            if (alarmPlayer != null && alarmPlayer.isPlaying()) {
                alarmPlayer.stop();
                alarmPlayer.reset();
                alarmPlayer.release();
            }
        }catch (Exception e)
        {

        }
        // Removes the listener so no readings are processed while the activity is paused.
        sensorManager.unregisterListener(this);
    }

    /**
     * Calls super first, which finishes the activity. It then releases any player that is playing,
     * as onPause does, and shows the interstitial if one is loaded. The listener is removed here
     * only when the ad is shown; each step ignores its exceptions.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        try {
            if (beepPlayer != null && beepPlayer.isPlaying()) {
                beepPlayer.stop();
                beepPlayer.reset();
                beepPlayer.release();
            }
            if (alarmPlayer != null && alarmPlayer.isPlaying()) {
                alarmPlayer.stop();
                alarmPlayer.reset();
                alarmPlayer.release();
            }
        }catch (Exception e)
        {

        }
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                sensorManager.unregisterListener(this);
            }
        }
        catch (Exception e)
        {

        }
    }
}
