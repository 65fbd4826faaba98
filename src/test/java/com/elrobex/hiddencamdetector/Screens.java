/*
 * Helpers shared by the tests: read the intents the app started, launch the activity an intent
 * names through a full Robolectric lifecycle, tap or press and then drain the main looper, read
 * private fields, and cut the network.
 */
package com.elrobex.hiddencamdetector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: moves between screens as the app starts them. */
final class Screens {

    /** The intent of the next activity that the app started, or null. */
    static Intent nextStarted() {
        // Each call removes the intent it returns, so consecutive calls walk through the started
        // activities in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity of the next started intent, as Android would. */
    static Activity openNext() throws ClassNotFoundException {
        return open(nextStarted());
    }

    /** Starts the activity that the intent names, as Android would. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; implicit intents such as store links cannot be opened
        // this way.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent keeps its extras, such as CHOICE, available to the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a view and lets the main looper run what it posted (the ad stand-in's failed load). */
    static void tap(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** The value of a screen's private field; instance is null for a static one. */
    static Object field(Class<?> screen, String name, Object instance) throws ReflectiveOperationException {
        Field field = screen.getDeclaredField(name);
        // Needed because the fields are private; getDeclaredField also means that inherited fields
        // are not found.
        field.setAccessible(true);
        return field.get(instance);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void offline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkChecker.isOnline return false.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }

    static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }
}
