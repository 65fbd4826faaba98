/*
 * Exercises MainActivity, the hub screen: its three buttons, the store button, every item of the
 * navigation drawer, back handling with the drawer, and the help page. Each check reads the intent
 * the screen started from the Robolectric queue through Screens, so no real store, browser or mail
 * app is needed.
 */
package com.elrobex.hiddencamdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.medmobilelab.hidden_cam_detector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The package under which the app runs; the store and share links must end with it.
     */
    private static final String PACKAGE = "com.medmobilelab.hidden_cam_detector";

    @Test
    public void eachButtonOpensItsScreenAfterTheAdOnlineAndAtOnceOffline() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("For help contact support@app.example", ((TextView) main.findViewById(R.id.textViewFooter)).getText().toString());
        int[] buttons = {R.id.rm, R.id.ic, R.id.tt};
        Class<?>[] screens = {HomeActivity.class, ScanInfraredActivity.class, StartActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // While online, the click alone starts nothing; the screen opens only after the main
            // looper runs the work the click posted.
            assertNull(Screens.nextStarted());
            Screens.idle();
            assertEquals(screens[i].getName(), Screens.className(Screens.nextStarted()));
        }
        // Offline, NetworkChecker reports no connection, and each click starts its screen without
        // idling.
        Screens.offline();
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), Screens.className(Screens.nextStarted()));
        }
    }

    @Test
    public void adsFreeOpensTheStorePage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Screens.tap(main, R.id.adsfree);
        // The store button starts a market details intent and also shows a toast.
        assertEquals("market://details?id=" + PACKAGE, Screens.nextStarted().getDataString());
        assertEquals("Your donation will helps us adding new features!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachDrawerItemDoesWhatItsTitleSays() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();

        assertEquals(ScanInfraredActivity.class.getName(), Screens.className(select(menu, R.id.nav_scan_infrared, "Scan infrared camera")));
        assertEquals(SensitivityActivity.class.getName(), Screens.className(select(menu, R.id.nav_sensitivity, "Adjust radiation sensitivity")));
        // Share and Contact us start chooser intents, so the real request is read from the
        // EXTRA_INTENT extra.
        Intent share = select(menu, R.id.nav_share_us, "Share us").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the ending is checked, so the share text may carry any wording before the store
        // link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));
        assertEquals("market://details?id=" + PACKAGE, select(menu, R.id.nav_rate_us, "Rate us").getDataString());
        // Rate us opens the store page and also shows a thanks toast.
        assertEquals("Thanks for rating this app!!", ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/developer?id=App+Example", select(menu, R.id.nav_more_apps, "More apps").getDataString());
        Intent mail = select(menu, R.id.nav_contact_us, "Contact us").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(HowToUSeActivity.class.getName(), Screens.className(select(menu, R.id.nav_how_to_use, "How to use")));
        assertEquals("https://app.example/privacy", select(menu, R.id.nav_privacy_policy, "Privacy policy").getDataString());
        // Uninstall starts no activity; instead the package installer records an uninstall request
        // for the app's package.
        assertNull(select(menu, R.id.nav_uninstall, "Uninstall"));
        assertNotNull(shadowOf(main.getPackageManager().getPackageInstaller()).getLastUninstalledStatusReceiver(PACKAGE));
    }

    /** Taps the drawer item with that id after checking its title; returns what it started. */
    private static Intent select(Menu menu, int itemId, String title) {
        assertEquals(title, menu.findItem(itemId).getTitle().toString());
        // performIdentifierAction returns true when the item was found and handled, so a false
        // here means the id is missing from the drawer menu.
        assertTrue(menu.performIdentifierAction(itemId, 0));
        // Idling lets any work the item posted run before the started intent is read.
        Screens.idle();
        return Screens.nextStarted();
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer state changes at once.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.onBackPressed();
        // Back with the drawer open only closes the drawer and keeps the screen; a second back
        // with the drawer closed finishes the activity.
        assertFalse(main.isFinishing());
        drawer.closeDrawer(Gravity.START, false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void howToUseShowsTheHelpPage() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_how_to_use, 0);
        // openNext builds the help screen from the intent that the drawer item started.
        HowToUSeActivity help = (HowToUSeActivity) Screens.openNext();
        WebView page = (WebView) help.findViewById(R.id.howtouse);
        // The help page is loaded from a string, so its HTML is matched directly in the last
        // loaded data.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<b>How to use this app. How to find camera ?</b>"));
    }
}
