/*
 * Robolectric tests that walk the app's screens and its share flow while GeocodeServer answers on
 * 127.0.0.1. Before each test the server starts on a free port with places.csv, and the
 * geocode.url and internet.probe.url system properties are set to its address; after each test it
 * is stopped and both properties cleared. The navigation test goes from MainActivity through
 * StartActivity to one ContentActivity per place, then on to its precautions screen. The share
 * tests seed a last known GPS fix, open the dialog through shareDialogAt, wait for the lookup,
 * then read the sent text through share.
 */
package com.elrobex.hiddencamdetector;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.medmobilelab.hidden_cam_detector.R;
import com.sun.net.httpserver.HttpServer;

import geocode.GeocodeServer;

import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    /**
     * Must equal, character for character, the place GeocodeServer returns near 48.8590, 2.2950,
     * because the share test compares the field and the message text with it whole.
     */
    private static final String EIFFEL_TOWER = "Champ de Mars, 5 Avenue Anatole France, 75007 Paris, France";
    private HttpServer server;

    @Before
    public void startTheGeocodingStandIn() throws Exception {
        // Port 0 lets the system pick a free port, and the relative path means the tests must run
        // from the directory that holds stubs/.
        server = GeocodeServer.start(0, Paths.get("stubs/geocode/places.csv"));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both URLs lead to the same server: the geocode context answers lookups, and the probe
        // URL reaches the "/" context, which always answers 200 OK.
        System.setProperty("geocode.url", base + "/maps/api/geocode/json");
        System.setProperty("internet.probe.url", base + "/");
    }

    @After
    public void stopTheGeocodingStandIn() {
        server.stop(0);
        // Clearing the properties keeps a stopped server's port out of later tests that run in the
        // same JVM.
        System.clearProperty("geocode.url");
        System.clearProperty("internet.probe.url");
    }

    @Test
    public void eachPlaceFromTheMainScreenShowsItsTipsAndLeadsToThePrecautions() throws Exception {
        Screens.offline();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Screens.tap(main, R.id.tt);
        StartActivity start = (StartActivity) Screens.openNext();
        // buttons[i] and headings[i] go together; the outside heading keeps its trailing space
        // because the text is compared exactly.
        int[] buttons = {R.id.bedroom, R.id.bathroom, R.id.changing_room, R.id.outside};
        String[] headings = {"POSSIBILITY OF CAM IN BEDROOM IS 15%", "POSSIBILITY OF CAM IN BATHROOM IS 12%",
                "POSSIBILITY OF CAM IN CHANGING ROOM IS 19%", "OUTSIDE YOU MIGHT BE UNDER CCTV "};
        for (int i = 0; i < buttons.length; i++) {
            Screens.tap(start, buttons[i]);
            ContentActivity tips = (ContentActivity) Screens.openNext();
            assertEquals(headings[i], ((TextView) tips.findViewById(R.id.where)).getText().toString());

            Screens.tap(tips, R.id.button);
            // The intent is checked before Screens.open builds the activity, so a missing SUSPECT
            // extra fails here and not on a later assertion.
            Intent precautionsIntent = Screens.nextStarted();
            assertEquals("T", precautionsIntent.getStringExtra("SUSPECT"));
            ContentActivity precautions = (ContentActivity) Screens.open(precautionsIntent);
            // The heading carries over from the tips screen, and the same button id now reads
            // Share test results.
            assertEquals(headings[i], ((TextView) precautions.findViewById(R.id.where)).getText().toString());
            assertTrue(((TextView) precautions.findViewById(R.id.textView2)).getText().toString().contains("More info"));
            assertEquals("Share test results", ((Button) precautions.findViewById(R.id.button)).getText().toString());
        }
    }

    /**
     * Opens the share dialog of the precautions screen with the last known GPS location there. The
     * dialog shows with the field still untouched; it is filled once the network answer is back.
     */
    private static AlertDialog shareDialogAt(double latitude, double longitude) throws InterruptedException {
        // The permission and the last GPS fix are put in place before the activity is built, so
        // both exist when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Extras as the precautions screen gets them: the chosen place plus SUSPECT "T".
        Intent intent = new Intent().putExtra("CHOICE", "Bathroom").putExtra("SUSPECT", "T");
        ContentActivity precautions = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        precautions.findViewById(R.id.button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a LinearLayout: child 0 is the location field, and child 1 is the
        // checkbox the share test clears.
        EditText field = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        // Checked right after the click: an empty field with no hint shows the lookup has not
        // answered synchronously.
        assertEquals("", field.getText().toString());
        assertNull(field.getHint());
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper each round.
        // It stops once the field has text (an address was found) or a hint (the lookup found
        // nothing).
        for (int i = 0; i < 100 && field.length() == 0 && field.getHint() == null; i++) {
            Thread.sleep(50);
            Screens.idle();
        }
        return dialog;
    }

    /** Presses Share; returns the text of the chooser's ACTION_SEND. */
    private static String share(AlertDialog dialog) {
        // The Share button starts a chooser, and the chooser's EXTRA_INTENT carries the
        // ACTION_SEND whose text is returned.
        Screens.press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent send = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareTestResultsFillsTheLocationFromTheGeocoderAndSharesIt() throws Exception {
        // 48.8590, 2.2950 must lie within GeocodeServer's 5 km of the place saved as EIFFEL_TOWER.
        AlertDialog dialog = shareDialogAt(48.8590, 2.2950);
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        EditText location = (EditText) fields.getChildAt(0);
        assertEquals(EIFFEL_TOWER, location.getText().toString());
        assertTrue(share(dialog).startsWith("Found Hidden Camera at " + EIFFEL_TOWER));

        ((CheckBox) fields.getChildAt(1)).setChecked(false);
        // With the checkbox cleared, the message switches from the found-camera wording to the
        // safe wording, with the address moved to the front.
        assertTrue(share(dialog).startsWith(EIFFEL_TOWER + " seems to be safe from hidden camera"));
    }

    @Test
    public void farFromEveryPlaceTheLocationIsTypedByHand() throws Exception {
        // No place is expected within 5 km of 0, 0, so the server gives ZERO_RESULTS: the field
        // stays empty and only its hint is set.
        AlertDialog dialog = shareDialogAt(0, 0);
        EditText location = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals("", location.getText().toString());
        assertEquals("Enter location", location.getHint().toString());
        // Text typed by hand goes into the shared message the same way a geocoded address does.
        location.setText("Hotel Example, room 12");
        assertTrue(share(dialog).startsWith("Found Hidden Camera at Hotel Example, room 12"));
    }

    @Test
    public void geocodeReadsTheServiceAnswer() throws Exception {
        List<Address> found = ContentActivity.geocode(51.5010, -0.1250, 1);
        assertEquals(1, found.size());
        assertEquals("Westminster, London SW1A 0AA, UK", found.get(0).getAddressLine(0));
        // 10, 10 has no place within 5 km, so an empty list, not null, is expected.
        assertTrue(ContentActivity.geocode(10, 10, 1).isEmpty());
        // The umlaut checks that UTF-8 text survives both the server's reply and the app's
        // parsing.
        assertEquals("Bahnhofplatz, 8001 Z\u00fcrich, Switzerland", ContentActivity.geocode(47.3779, 8.5403, 1).get(0).getAddressLine(0));
    }
}
