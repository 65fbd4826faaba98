/*
 * Tests SplashActivity's two paths. With location and camera permissions already granted, it opens
 * MainActivity after two seconds and finishes. Otherwise it requests them, shows a toast and an
 * Allow button on denial, and goes on only once every permission is granted.
 */
package com.elrobex.hiddencamdetector;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.medmobilelab.hidden_cam_detector.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The permissions in the order the screen requests them; assertArrayEquals checks the order
     * too.
     */
    private static final String[] PERMISSIONS = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, CAMERA};

    @Test
    public void grantedPermissionsOpenTheMainScreenAfterTwoSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        // 1900 ms show nothing, and 100 ms more reach the 2000 ms mark at which MainActivity
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(Screens.nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), Screens.className(Screens.nextStarted()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionsShowTheToastAndAnAllowButtonThatAsksAgain() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Robolectric queues the permission request as a started activity, so it is drained here
        // before the later null checks.
        Screens.nextStarted(); // the system's permission dialog

        splash.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        View allow = splash.findViewById(R.id.allow_permite);
        // After denial the Allow button becomes visible and nothing is started.
        assertEquals(View.VISIBLE, allow.getVisibility());
        assertNull(Screens.nextStarted());

        allow.performClick();
        PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        // A new request object shows that the button asked again rather than reusing the first
        // request.
        assertNotSame(request, again);
        splash.onRequestPermissionsResult(again.requestCode, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED});
        // Two of three granted is not enough: nothing starts until all three are granted, and then
        // MainActivity starts without any looper time passing.
        assertNull(Screens.nextStarted());
        splash.onRequestPermissionsResult(again.requestCode, PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), Screens.className(Screens.nextStarted()));
    }
}
