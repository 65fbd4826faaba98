/*
 * Drives HomeActivity, the magnetometer screen, through Robolectric with a fake magnetic sensor
 * registered in the shadow SensorManager. Readings go either straight to onSensorChanged or
 * through the manager's listeners. The tests check the magnitude text, band label and indicator
 * alpha, the disclaimer and mute state, the release of the media players, the missing-sensor
 * toast, and the rate prompt driven by AppRater.
 */
package com.elrobex.hiddencamdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.medmobilelab.hidden_cam_detector.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Sensor magneticSensor;

    @Before
    public void deviceWithSoundAndMagneticSensor() {
        // Registers a 100 ms beep clip with no preparation delay, so ShadowMediaPlayer can prepare
        // the raw beep resource when the screen builds its player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.beep),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // The sensor only becomes visible to the app once addSensor runs, so the missing-sensor
        // test simply skips that call.
        magneticSensor = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    }

    private void addSensor() {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(magneticSensor);
    }

    /**
     * Calls the listener method directly, bypassing registration, with the three field components
     * of one reading.
     */
    private void read(HomeActivity home, float x, float y, float z) {
        home.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magneticSensor).setValues(new float[]{x, y, z}).build());
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void readingsFromTheMainScreenShowMagnitudeAndBand() throws Exception {
        addSensor();
        // While offline, MainActivity starts the next screen directly on the tap, as
        // MainActivityTest checks.
        Screens.offline();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Screens.tap(main, R.id.rm);
        HomeActivity home = (HomeActivity) Screens.openNext();
        SensorManager sensorManager = home.getSystemService(SensorManager.class);
        // Confirms that the screen registered itself for the sensor before readings are sent
        // through the manager.
        assertTrue(shadowOf(sensorManager).hasListener(home, magneticSensor));

        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magneticSensor).setValues(new float[]{60, 60, 0}).build());
        // The magnitude of (60, 60, 0) is the square root of 7200, about 84.85, which is shown
        // truncated as 84.
        assertEquals("84", text(home, R.id.textView3));
        assertEquals("Potential camera / small speaker detected", text(home, R.id.displaydevice));
        // Alpha 0.5 marks the two camera bands; the other bands leave the indicator at 0.
        assertEquals(0.5f, home.findViewById(R.id.imageView4).getAlpha(), 0);
    }

    @Test
    public void eachBandHasItsLabel() {
        addSensor();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // One reading per band, all on the z axis, so each magnitude equals the value itself.
        float[] magnitudes = {30, 50, 100, 130, 145};
        String[] labels = {"No potential camera detected", "Computer / TV / Mobile detected", "Potential camera / small speaker detected",
                "Potential camera detected", "Detected high radiation"};
        float[] indicator = {0, 0, 0.5f, 0.5f, 0};
        for (int i = 0; i < magnitudes.length; i++) {
            read(home, 0, 0, magnitudes[i]);
            assertEquals(String.valueOf((int) magnitudes[i]), text(home, R.id.textView3));
            assertEquals(labels[i], text(home, R.id.displaydevice));
            assertEquals(indicator[i], home.findViewById(R.id.imageView4).getAlpha(), 0);
        }
    }

    @Test
    public void disclaimerShowsOnceMuteIsRememberedAndIdlePlayersAreReleased() throws Exception {
        addSensor();
        // setup() runs the full lifecycle, so the disclaimer dialog is already showing on the
        // first launch.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("Disclaimer", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ImageView mute = (ImageView) controller.get().findViewById(R.id.mute);
        assertEquals(R.drawable.unmute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        mute.performClick();
        assertEquals(R.drawable.mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
        MediaPlayer beep = (MediaPlayer) Screens.field(HomeActivity.class, "beepPlayer", controller.get());
        MediaPlayer alarm = (MediaPlayer) Screens.field(HomeActivity.class, "alarmPlayer", controller.get());
        // After pause and resume, the captured players are in END state, that is released, and the
        // mute icon is kept.
        controller.pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(beep).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
        assertEquals(R.drawable.mute, shadowOf(mute.getDrawable()).getCreatedFromResId());

        // Clearing the recorded dialogs lets the next check see only the second launch: no
        // disclaimer, and mute restored from stored state.
        ShadowDialog.reset();
        HomeActivity again = Robolectric.setupActivity(HomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        ImageView muteAgain = (ImageView) again.findViewById(R.id.mute);
        assertEquals(R.drawable.mute, shadowOf(muteAgain.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutSensorTheTextAndAToastAfterThreeSeconds() {
        // addSensor is not called, so the SensorManager has no magnetic sensor for this screen.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        assertEquals("No magnetic sensor", text(home, R.id.textView3));
        // The toast is delayed: there is none right after setup, and the expected text appears
        // once the main looper has advanced three seconds.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Sorry,Your device has no magnetic sensor to use this feature", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the magnetometer screen; returns the rate prompt it showed, or null. */
    private static AlertDialog openAndGetRatePrompt() {
        // Reset so that a prompt from an earlier opening is not found again.
        ShadowDialog.reset();
        Robolectric.setupActivity(HomeActivity.class);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if ("Rate this app".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void ratePromptAtItsThresholdLaterAsksAgainNoThanksNever() {
        // Robolectric gives each test fresh preferences. Openings 1 and 2 are silent; opening 3
        // prompts and Later moves the threshold to 6, so 4 and 5 are silent and 6 prompts; after
        // No thanks it never shows again.
        assertNull(openAndGetRatePrompt());
        assertNull(openAndGetRatePrompt());
        Screens.press(openAndGetRatePrompt(), AlertDialog.BUTTON_NEUTRAL);
        assertNull(openAndGetRatePrompt());
        assertNull(openAndGetRatePrompt());
        Screens.press(openAndGetRatePrompt(), AlertDialog.BUTTON_NEGATIVE);
        for (int i = 0; i < 4; i++) {
            assertNull(openAndGetRatePrompt());
        }
    }

    @Test
    public void rateOpensTheStorePage() {
        openAndGetRatePrompt();
        openAndGetRatePrompt();
        // Rate starts the market details intent for the app's package and sets the stop flag, so
        // the fourth opening shows nothing.
        Screens.press(openAndGetRatePrompt(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.medmobilelab.hidden_cam_detector", Screens.nextStarted().getDataString());
        assertNull(openAndGetRatePrompt());
    }
}
