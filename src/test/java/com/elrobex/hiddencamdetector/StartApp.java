/*
 * Walks the app from its launcher screen through every screen it starts by itself, reporting each
 * one. Any permission request is granted and answered as all granted, the looper is advanced, and
 * each started explicit intent is then opened in turn. report prints the visible texts found by a
 * depth-first walk of the view tree and writes a PNG drawn from the decor view.
 */
package com.elrobex.hiddencamdetector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * Starts the app as Android does (README): the manifest's launcher activity, the permission request
 * answered as a user tapping Allow, then 2 s. Prints each screen's visible texts and saves a
 * screenshot of it under target/. Not part of the test run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launcher intent that the manifest declares for this
        // package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Screens.open(launch);
        report(screen);

        PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        if (request != null) {
            // Granting in the shadow application makes later permission checks pass, while the
            // callback below tells the screen the result.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Two seconds of main-looper time let delayed starts, such as the splash screen's, happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next;
        // Stops at the first intent without a component, such as a store or share link, because it
        // has no screen to open.
        while ((next = shadowOf(app).getNextStartedActivity()) != null && next.getComponent() != null) {
            screen = Screens.open(next);
            report(screen);
        }
    }

    private static void report(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + screen.getClass().getSimpleName() + ":" + texts);
        // Uses the decor view's laid-out size; the drawing relies on the native graphics mode set
        // on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screen-" + screen.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + file);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
