/*
 * Checks that ScanInfraredActivity, reached from the main screen's button, starts the camera
 * preview on its surface view once the surface callbacks fire, as they would when a real surface
 * appears.
 */
package com.elrobex.hiddencamdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.medmobilelab.hidden_cam_detector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class ScanInfraredActivityTest {

    @Test
    public void theCameraPreviewStartsWhenTheSurfaceComesUp() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera at index 0, so the screen has hardware to open.
        ShadowCamera.addCameraInfo(0, back);
        Screens.offline();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Screens.tap(main, R.id.ic);
        ScanInfraredActivity scan = (ScanInfraredActivity) Screens.openNext();

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        // The fake holder does not call the callbacks itself, so every callback the screen
        // registered is driven by hand with a 480 by 640 surface.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        // The camera is held in a static field, hence the null instance.
        Camera camera = (Camera) Screens.field(ScanInfraredActivity.class, "camera", null);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
    }
}
