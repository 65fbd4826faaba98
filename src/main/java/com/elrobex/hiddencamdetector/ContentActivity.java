/*
 * Shows advice about hidden cameras for one place chosen on an earlier screen, in two modes: a
 * first page of where to look, and a precautions page reached by relaunching this same activity
 * with the SUSPECT extra set to "T". onCreate picks a heading and HTML body from the CHOICE extra,
 * wires the bottom button and schedules an interstitial ad. On the precautions page the button
 * opens a share dialog whose location field is filled on a worker thread, first by an internet
 * probe (isInternetAvailable) and then by reverse geocoding (geocode). The interstitial is
 * re-requested after each close, on menu taps and by the timed runnable, which onDestroy cancels.
 */
package com.elrobex.hiddencamdetector;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.medmobilelab.hidden_cam_detector.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends AppCompatActivity {

    boolean initialized = false;
    /**
     * Set only from the SUSPECT extra in onCreate; true selects the precautions text and turns the
     * button into the share action instead of a relaunch.
     */
    boolean isSuspect = false;
    /**
     * Built in onCreate before the first loadAd call; loadAd, the timed runnable and the menu
     * handler all use it, so it must exist before any of them run.
     */
    private InterstitialAd interstitialAd;
    /**
     * Created on the main thread in onCreate, so the delayed ad runnable also runs there;
     * onDestroy clears everything posted to it.
     */
    private Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.parent);
        ActivityHelper.styleLayout(this, rl);
        // The ads SDK is initialised before the interstitial below is built and first asked to
        // load.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_unit_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit_id));
        // Requesting a new ad whenever one is closed keeps a request in flight for the next show
        // call.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        loadAd();
        // With no extras, choice stays empty, the switch matches no case, the heading is blank and
        // the body holds only the closing sentence. Callers that do pass extras must include
        // CHOICE, because a null string in the switch throws.
        String choice = "";
        Bundle b = getIntent().getExtras();
        if (b != null) {
            choice = b.getString("CHOICE");
            String suspectString = b.getString("SUSPECT");
            // Any value other than exactly "T", including a missing one, keeps the first-visit
            // mode.
            if ("T".equals(suspectString)) isSuspect = true;
        }

        setTitle(choice);
        // A final copy so the click listener can pass the same place name into the relaunch
        // intent.
        final String where = choice;
        String content = "";
        String heading = "";
        ((ImageView) findViewById(R.id.imageView)).setVisibility(View.GONE);
        // Cases match exact, case-sensitive names; any other name matches nothing and leaves
        // heading and content empty.
        switch (choice) {
            case "Bedroom":
                // The percentage is fixed text for each place, not computed from anything.
                heading = "POSSIBILITY OF CAM IN " + choice.toUpperCase() + " IS 15%";
                if (!isSuspect)
                    content = "Camera can be detected from its lens.Any aperture that has reflection can be a lens.<br> <br> Check for lens inside following equipments<br>1. Smoke Detector <br><br> 2. Air Conditioner <br><br> 3. Television <br><br> 4. Night lamp <br><br> 5. Flower pot <br><br> 6. Coffee maker<br><br> <p> This is not it! Also check for camera lens near by paintings, cupboard and drawers.<p><br><br>Click below to find remedy";
                else {
                    // The body is HTML because it is rendered through Html.fromHtml below; its
                    // link only responds to taps because of the LinkMovementMethod set on the
                    // view.
                    content = "Scan for below devices (For manual scan, scan for lens looking part over below devices)<br><br>1. Smoke Detector - Precaution : Apply sticker/sellotape over the viewable part of the detector <br><hr><br> 2. Air Conditioner - Precaution : If possible use fans and turn off the AC. Turn rotating blades OFF.  <br><hr><br> 3. Television - Precaution : Turn off main supply. Keep objects front of the lens looking pat of the TV. <br><hr><br> 4. Night lamp - Precaution : Keep it off or change its direction <br><hr><br> 5. Flower pot - Change position to least viewable area. <br><hr><br> 6. Coffee maker - Precaution : Unplug it and put it inside cupboard<br> <p> Finally do not forget to turn lights off.<p><br><a href=\"https://www.facebook.com/notes/sample-author/how-to-detect-pin-hole-camera-and-two-way-mirror-to-stay-safe-from-hidden-camera/100000000000001\">More info</a>";

                }
                break;
            case "Bathroom":
                heading = "POSSIBILITY OF CAM IN " + choice.toUpperCase() + " IS 12%";
                if (!isSuspect)
                    content = "Camera can be detected from its lens.Any aperture that has reflection can be a lens.<br> <br>Possible suspicious devices inside bathroom are <br>1. Water heater <br><br> 2. Mirror <br><br> 3. Ceiling / Smoke detector <br><br> 4. Lamps or bulbs <br><br> 5. Hair dryer <br><br> 6. Fancy electronic that need power supply or battery<br><br> <p> Check for the lens inside these devices. Do not forget to have a look around ceiling, abnormal structures and useless objects that normally not kept inside bathrooms</p><br><br>Click below to find remedy";
                else {
                    content = "Scan for below devices (For manual scan, scan for lens looking part over below devices)<br><br>1. Water heater - Precaution :  Turn off heater and then bath <br><hr><br> 2. Mirror -Precaution : Touch the mirror. Do you feel any gap between your finger and its reflection? If NO,there could be camera behind the mirror glass <br><hr><br> 3. Ceiling / Smoke detector -Precaution :  Apply sticker/sellotape over the viewable part of the detector  <br><hr><br> 4. Lamps or bulbs -Precaution : Can't do much. Use curtains whenever possible<br><br> <p>If you find anything even if suspicious, complaint to the authority.</p><br><a href=\"https://www.facebook.com/notes/sample-author/how-to-detect-pin-hole-camera-and-two-way-mirror-to-stay-safe-from-hidden-camera/100000000000001\">More info</a>";
                }
                break;
            case "Changing room":
                heading = "POSSIBILITY OF CAM IN " + choice.toUpperCase() + " IS 19%";
                if (!isSuspect)
                    content = "Camera can be detected from its lens.Any aperture that has reflection can be a lens.<br> <br>Possible suspicious devices inside Changing rooms are <br>1. Mirror <br><br> 2. Hanger <br><br> 3. Ceiling / Smoke detector <br><br><br><br> <p> Do not forget to have a look around ceiling, abnormal structures and useless objects around</p><br><br>Click below to find remedy";
                else {
                    content = "Scan for below devices (For manual scan, scan for lens looking part over below devices)<br><br>1. Mirror -Touch the mirror. Do you feel any gap between your finger and its reflection? If NO, there could be camera behind the mirror glass.Report immediately or change the room. <br><hr><br> 2. Hanger - Check for lens looking aperture for hanger especially screw looking objects. Put cloths covering all the screws  <br><hr><br> 3. Ceiling / Smoke detector -  Apply sticker/sellotape over the viewable part of the detector. <br><br><br><br> <p>If you find anything suspicious, leave immediately and complaint to the authority.</p><br><a href=\"https://www.facebook.com/notes/sample-author/how-to-detect-pin-hole-camera-and-two-way-mirror-to-stay-safe-from-hidden-camera/100000000000001\">More info</a>";
                }
                break;
             case "Outside":
                heading = "OUTSIDE YOU MIGHT BE UNDER CCTV ";
                if (!isSuspect)
                    content = "In outside world, you are more prone to be under CCTV surveillance. Be cautious for CCTV inside elevator, ATM room, waiting areas, airport, railway station, office premises etc.";
                else {
                    content = "In outside world, you are not supposed to hide your identity in official places so just be cautious and behave accordingly.<br><a href=\"https://www.facebook.com/notes/sample-author/how-to-detect-pin-hole-camera-and-two-way-mirror-to-stay-safe-from-hidden-camera/100000000000001\">More info</a>";

                }
        }
        // Appended after the switch so every case, including no match, ends with the same
        // sentence.
        content = content + "<br><br>"+ "Some easy steps can save you from uneasy situations";
        TextView headTv =  ((TextView) findViewById(R.id.where));
        headTv.setText(heading);
        TextView tv =  ((TextView) findViewById(R.id.textView2));
        // Without this movement method the anchor tags in the precautions texts would render but
        // not react to taps.
        tv.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        tv.setText(Html.fromHtml(content));
        final ScrollView sv = ((ScrollView) findViewById(R.id.scrollView));

        // Starts the view at its top so a long text is read from its first line.
        sv.scrollTo(0,0);


        Button reportBtn = (Button) findViewById(R.id.button);
        if (isSuspect)
        {
            reportBtn.setText("Share test results");
        }
        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSuspect is read at click time but never changes after onCreate, so each page
                // always takes the same branch.
                if (isSuspect)
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ContentActivity.this);
                    // Either last-known fix may be null if that provider has no fix; the worker
                    // below prefers GPS, then network, and with neither the field falls back to
                    // manual entry.
                    Location locationGps = null;
                    Location locationNetwork = null;
                    LocationManager locationManager;
                    LinearLayout ll;
                    locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                    // Either fine or coarse permission is enough.
                    // Without either, the click does nothing and no dialog appears.
                    if (ContextCompat.checkSelfPermission(ContentActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(ContentActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        ll = new LinearLayout(ContentActivity.this);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        ll.setPadding(10, 10, 10, 10);
                        final EditText et = new EditText(ContentActivity.this);
                        // Final copies so the worker's Runnable can capture the two fixes.
                        final Location lastGps = locationGps, lastNetwork = locationNetwork;
                        // The probe and the geocoding request block, so they run on their own
                        // thread; the dialog shows at once and the field is filled when they end.
                        new Thread(new Runnable() {
                            public void run() {
                                List<Address> addresses = null;
                                try {
                                    // When the probe fails, addresses stays null, so after the
                                    // toast the get below throws and the catch shows the
                                    // manual-entry hint.
                                    if (!isInternetAvailable(ContentActivity.this))
                                    {
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(ContentActivity.this,"No internet connection",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                    else if (lastGps != null) {
                                        // A GPS fix wins over a network fix when both exist; only
                                        // the first address line of the first result fills the
                                        // field.
                                        addresses = geocode(lastGps.getLatitude(), lastGps.getLongitude(), 1);
                                    } else if (lastNetwork != null)
                                    {
                                        addresses = geocode(lastNetwork.getLatitude(), lastNetwork.getLongitude(), 1);
                                    }
                                    // A missing or empty result falls through to the catch block and asks for manual input
                                    final String address = addresses.get(0).getAddressLine(0);
                                    // View changes from this worker go through runOnUiThread
                                    // because views may only be touched on the main thread.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            et.setText(address);
                                        }
                                    });
                                } catch (Exception e) {
                                    // Any failure, including the expected null or empty result,
                                    // leaves the field blank with a grey hint so the user can type
                                    // the place.
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            et.setText("");
                                            et.setHint("Enter location");
                                            et.setHintTextColor(Color.GRAY);
                                        }
                                    });
                                }
                            }
                        }).start();

                        // Checked by default, so the shared text reports a found camera unless the
                        // user unticks the box.
                        final CheckBox foundCameraBox = new CheckBox(ContentActivity.this);
                        foundCameraBox.setChecked(true);
                        foundCameraBox.setText("Found camera at this location");
                        ll.addView(et);
                        ll.addView(foundCameraBox);
                        // The label follows the box state so it always names the message that
                        // Share will send.
                        foundCameraBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked)
                                    foundCameraBox.setText("Found camera at this location");
                                else
                                    foundCameraBox.setText("This place is safe");
                            }
                        });

                        alertDialog.setTitle("Help others sharing your test results");
                        alertDialog.setView(ll);
                        alertDialog.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String shareText = "";
                                // The field is read when Share is pressed, so typed edits and a
                                // late geocode result both count. With "Hotel X", checked gives
                                // "Found Hidden Camera at Hotel X" and unchecked gives "Hotel X
                                // seems to be safe from hidden camera".
                                if (foundCameraBox.isChecked())
                                {
                                    shareText = "Found Hidden Camera at "+et.getText().toString();
                                }
                                else
                                {
                                    shareText = et.getText().toString() + " seems to be safe from hidden camera";
                                }
                                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                share.setType("text/plain");
                                // Html.fromHtml(...).toString() strips the tags and turns the br
                                // into line breaks, so subject and body are plain text that
                                // matches the text/plain type.
                                share.putExtra(android.content.Intent.EXTRA_SUBJECT, Html.fromHtml("<b>Your friend has shared you test results using HCD</b><br>").toString());
                                // The store link is built from this app's own package name, so it
                                // points to whichever package is running.
                                share.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(shareText + " <br><br>Get app from Google play - " + "https://play.google.com/store/apps/details?id=" + getPackageName()).toString());

                                // The chooser lets the user pick the sharing app each time instead
                                // of using a default.
                                startActivity(Intent.createChooser(share, "Share via"));
                            }
                        });
                        alertDialog.setNegativeButton("Not interested",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        alertDialog.show();
                    }

                }
                else
                {
                    // Relaunches this same activity for the same place with SUSPECT "T", putting
                    // the precautions page on top of the current one.
                    Intent precautionsIntent = new Intent(getBaseContext(), ContentActivity.class);
                    precautionsIntent.putExtra("CHOICE", where);
                    precautionsIntent.putExtra("SUSPECT", "T");
                    startActivity(precautionsIntent);
                }

            }
        });
        // After 3 s a new ad is requested and shown only if one is already loaded. That is
        // normally the request made earlier in onCreate, which has had those 3 s to finish.
        // Leaving the screen before then cancels it (onDestroy).
        handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                loadAd();
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
            }
        };
        handler.postDelayed(r, 3000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, so the delayed runnable cannot
        // show an ad after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each call starts a fresh request with default targeting; isLoaded() turns true only once a
     * request completes, which is why callers load well before they show.
     */
    private void loadAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public static List<Address> geocode(double latitude, double longitude, int resultFlag) throws JSONException {
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale; 48.8584,
        // 2.2945 becomes latlng=48.858400,2.294500 since %f gives six decimals. The base URL can
        // be replaced through the geocode.url system property.
        String url = String.format(Locale.ENGLISH,
                System.getProperty("geocode.url", "https://maps.googleapis.com/maps/api/geocode/json") + "?latlng=%1$f,%2$f&sensor=true&language="+ Locale.getDefault().getCountry(),
                latitude, longitude);
        HttpGet httpGet = new HttpGet(url);
        HttpResponse response;
        StringBuilder stringBuilder = new StringBuilder();

        List<Address> retList = null;
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 4000;
        // Connecting and each wait for data are bounded, to 4000 ms.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);



        try {
            response = new DefaultHttpClient(httpParameters).execute(httpGet);
            HttpEntity entity = response.getEntity();
            // The service answers in UTF-8, so accented letters in an address come out whole.
            Reader stream = new InputStreamReader(entity.getContent(), "UTF-8");
            int b;
            // Reads one char at a time until -1 marks the end of the stream, so the whole body is
            // buffered before parsing.
            while ((b = stream.read()) != -1) {
                stringBuilder.append((char) b);
            }
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());

            // Created only after the body parsed as JSON, so a malformed body returns null; a
            // missing field past this point returns the list built so far.
            retList = new ArrayList<Address>();

            // Any status other than OK (compared case-insensitively), such as no results, leaves
            // the list empty.
            if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                JSONArray results = jsonObject.getJSONArray("results");
                for (int i = 0;i < results.length(); i++) {
                    JSONObject result = results.getJSONObject(i);
                    String formattedAddress = result.getString("formatted_address");
                    Address addr = new Address(Locale.ITALY);
                    addr.setAddressLine(0, formattedAddress);
                    retList.add(addr);
                }
            }

        } catch (ClientProtocolException e) {
            Log.e(ContentActivity.class.getName(), "Error calling Google geocode webservice.", e);
        } catch (IOException e) {
            Log.e(ContentActivity.class.getName(), "Error calling Google geocode webservice.", e);
        } catch (JSONException e) {
            Log.e(ContentActivity.class.getName(), "Error parsing Google geocode webservice response.", e);
        }

        return retList;
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_content, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new ad request starts on every menu tap, before the chosen item is handled.
        loadAd();
        int id = item.getItemId();
        boolean retVal = true;
        // The about item shows an interstitial only if one is ready and otherwise does nothing,
        // still reporting the tap as handled; only an exception from show falls back to the
        // default handling. Other ids go to MenuHandler, whose result is returned.
        if (id == R.id.about) {
            try {
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
            } catch (Exception ex) {
                ex.printStackTrace();
                retVal = super.onOptionsItemSelected(item);
            }
        } else {
            retVal = new MenuHandler().handleMenuItem(id, this);
        }
        return retVal;
    }

    /**
     * Only checks that some network is active, not that it reaches the internet; the probe in
     * isInternetAvailable adds that check.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }


    /**
     * Blocking, so it must run off the main thread. It returns true only when a network is active
     * and a GET to the probe URL answers 200; any other code or any I/O error, timeouts included,
     * gives false. The probe URL can be replaced through the internet.probe.url system property.
     */
    public boolean isInternetAvailable(Context context) {
        if (!isNetworkAvailable()) {
            return false;
        } else {
            try {
                URL url = new URL(System.getProperty("internet.probe.url", "http://www.google.com"));
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty("User-Agent", "Test");
                // Asks the server to close the connection after the probe, so it is not kept open
                // for reuse.
                urlc.setRequestProperty("Connection", "close");
                // This bounds the connect phase and each read of the probe, to 1.5 s.
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                // Reading the response code waits for the server's reply, within the read timeout
                // set above.
                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {


                    return true;
                } else {
                    return false;
                }
            } catch (MalformedURLException e1) {
                return false;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
