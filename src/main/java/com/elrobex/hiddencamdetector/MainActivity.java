/*
 * Builds the home screen: a toolbar, a navigation drawer with menu entries, a footer, a banner ad
 * and four buttons. Three of the buttons open HomeActivity, ScanInfraredActivity or StartActivity.
 * When NetworkChecker reports the device online, the target opens through startActivityAfterAd,
 * which waits for a fresh interstitial to close or fail to load; offline, it opens at once. One
 * interstitialAd field is shared by onCreate, the drawer callback, the navigation listener and the
 * options menu, and setupInterstitialAd and startActivityAfterAd each replace it with a new
 * instance. onCreate must call setupToolbar before setupDrawer because the drawer toggle is bound
 * to the toolbar field.
 */
package com.elrobex.hiddencamdetector;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.medmobilelab.hidden_cam_detector.R;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {

    /**
     * The drawer's "other" group, filled in setupNavigationMenu after the five top-level items.
     */
    private SubMenu otherSubMenu;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Toggle bound to the toolbar; besides opening and closing the drawer, it swaps in a new
     * interstitial each time the drawer opens.
     */
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private TextView appTitle;
    /**
     * The navigation view's menu, whose items are all added in code by setupNavigationMenu.
     */
    public Menu menu;
    /**
     * Shared interstitial. Whichever method last replaced it owns the listener that reacts to its
     * loads and closes, and loadInterstitialAd always acts on the current instance.
     */
    private InterstitialAd interstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // setupDrawer reads the toolbar field when it builds the toggle, so this call has to come
        // first to set it.
        setupToolbar();
        setupDrawer();
        setupNavigationMenu();

        TextView textViewFooter = (TextView) findViewById(R.id.textViewFooter);
        // The footer's contact line is built from the email string resource, the same address that
        // the contact-us drawer entry uses.
        textViewFooter.setText("For help contact "+getResources().getString(R.string.email));

        RelativeLayout parent = (RelativeLayout)findViewById(R.id.parent);
        ActivityHelper.styleLayout(this, parent);
        setTitle("Hidden Camera Detector");



        final Button ic = (Button) findViewById(R.id.ic);
        final Button tt = (Button) findViewById(R.id.tt);
        Button adsfree = (Button) findViewById(R.id.adsfree);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner ad is requested once here and is not refreshed by this class.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Button rm = (Button) findViewById(R.id.rm);
        rm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online, the target screen opens only after the interstitial is closed or fails
                // to load; offline, it opens immediately without an ad.
                NetworkChecker networkChecker = NetworkChecker.getInstance(getApplicationContext());
                if (networkChecker.isOnline()) {

                    startActivityAfterAd(HomeActivity.class);
                } else {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, HomeActivity.class));
                }
            }
        });
        // Same online/offline choice as the button above, leading to the infrared scan screen.
        ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkChecker networkChecker = NetworkChecker.getInstance(getApplicationContext());
                if (networkChecker.isOnline()) {
                    startActivityAfterAd(ScanInfraredActivity.class);
                } else {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, ScanInfraredActivity.class));
                }
            }
        });
        // Same online/offline choice, leading to StartActivity.
        tt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkChecker networkChecker = NetworkChecker.getInstance(getApplicationContext());
                if (networkChecker.isOnline()) {

                    startActivityAfterAd(StartActivity.class);
                } else {
                    MainActivity.this.startActivity(new Intent(MainActivity.this, StartActivity.class));
                }
            }
        });
        adsfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens this app's own store page, built from the package name;
                // FLAG_ACTIVITY_NEW_TASK starts the store in its own task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    // With no store app installed, only this toast appears. The thank-you toast
                    // below is shown in both cases.
                    Toast.makeText(getBaseContext(), "Google play store not found", Toast.LENGTH_LONG).show();
                }
                Toast.makeText(getBaseContext(), "Your donation will helps us adding new features!!", Toast.LENGTH_LONG).show();

            }
        });

        // Initializes the mobile ads library with the app id before the interstitial below is
        // created and requested.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_app_unit_id));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_ad_unit_id));
        // Requests a new ad after each close, so the next show has one ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });

        // First request for the onCreate instance. Later calls to setupInterstitialAd or
        // startActivityAfterAd replace this instance.
        loadInterstitialAd();

    }

    /**
     * Runs each time the drawer opens. It replaces the shared ad with a new instance and requests
     * it. Its listener shows the ad as soon as it loads and, after a close, requests another one,
     * which the same listener shows when that one loads.
     */
    public void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_id));
        loadInterstitialAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
    }
    /**
     * Replaces the shared ad with a new instance, requests it and shows it on arrival.
     * activityClass is started either when that ad is closed or when loading fails, so navigation
     * always waits for the ad request to finish one way or the other.
     */
    public void startActivityAfterAd(final Class activityClass){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad_unit_id));
        loadInterstitialAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                // The user reaches the chosen screen only after dismissing the ad.
                MainActivity.this.startActivity(new Intent(MainActivity.this, activityClass));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load still leads to the chosen screen, so the button is never left
                // without a result.
                MainActivity.this.startActivity(new Intent(MainActivity.this, activityClass));

            }
        });
    }

    /**
     * Turns off the action bar's built-in title and shows app_name in the custom app_title view,
     * styled by ActivityHelper.
     */
    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        appTitle= (TextView)findViewById(R.id.app_title);
        appTitle.setText(getResources().getString(R.string.app_name));
        ActivityHelper.styleTextView(this, appTitle);
    }

    /**
     * Sets up the drawer toggle; its drawer callback loads a new
     * interstitialAd and shows it once it is loaded
     */
    public void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Besides its normal behaviour, opening the drawer triggers a new interstitial and
        // rebuilds the options menu.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                setupInterstitialAd();
                invalidateOptionsMenu();
            }

        };

        // Registers the toggle for drawer events. syncState then matches the toolbar icon to the
        // drawer's current open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Here is, we build a navigation drawer with NavigationView
     */
    public void setupNavigationMenu() {
        // Every item is added with order 0, so the items keep the order in which they are added.
        // Their ids are what the selection listener below switches on.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        menu = navigationView.getMenu();
        menu.add(0, R.id.nav_scan_infrared, 0, getString(R.string.scan_infrared_camera)).setIcon(R.drawable.palm_scan);
        menu.add(0, R.id.nav_sensitivity, 0,getString(R.string.adjust_radiation_sensitivity)).setIcon(R.drawable.tune);
        menu.add(0, R.id.nav_share_us, 0, getString(R.string.share_us)).setIcon(R.drawable.share);
        menu.add(0, R.id.nav_rate_us, 0, getString(R.string.rate_us)).setIcon(R.drawable.like);
        menu.add(0, R.id.nav_more_apps, 0, getString(R.string.more_apps)).setIcon(R.drawable.market);
        // The submenu is placed after the five top-level items and holds the support, info
        // and uninstall entries.
        otherSubMenu = menu.addSubMenu(getString(R.string.other));
        otherSubMenu.add(0, R.id.nav_contact_us, 0,getString(R.string.any_issue)).setIcon(R.drawable.answers);
        otherSubMenu.add(0, R.id.nav_how_to_use, 0, getString(R.string.how_to_use)).setIcon(R.drawable.about);
        otherSubMenu.add(0, R.id.nav_privacy_policy, 0, getString(R.string.privacy_policy)).setIcon(R.drawable.privacy);
        otherSubMenu.add(0, R.id.nav_uninstall, 0, getString(R.string.uninstall)).setIcon(R.drawable.uninstall);
        // Sets the icon tint and background colour explicitly, so the drawer does not take them
        // from the theme.
        navigationView.setItemIconTintList(ColorStateList.valueOf(Color.parseColor("#273238")));
        navigationView.setBackgroundColor(Color.parseColor("#ffffff"));
        navigationView.invalidate();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {


            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Returning true marks the item as handled and selected. Ids not matched by a case
                // leave isItemCheck false.
                int menuItemClicked = menuItem.getItemId();
                boolean isItemCheck = false;
                switch (menuItemClicked) {
                    case R.id.nav_share_us:
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The shared text ends with this app's store address, built from the
                        // package name.
                        String shareText= "Detect hidden cameras in hotels, malls and changing rooms using this Hidden camera detector app."+
                                "Try now - https://play.google.com/store/apps/details?id=" +getPackageName();
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Stay secure and safe with Hidden camera detector app");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The chooser lets the user pick any app that accepts plain-text
                        // ACTION_SEND.
                        startActivity(Intent.createChooser(sendIntent, "Share via"));
                        isItemCheck = true;
                        break;

                    case R.id.nav_rate_us:

                        // Same store-page intent and fallback toast as the ads-free button in
                        // onCreate.
                        Intent rateUsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        rateUsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(rateUsIntent);

                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "Google play store not found", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(MainActivity.this, "Thanks for rating this app!!", Toast.LENGTH_LONG).show();
                        isItemCheck = true;
                        break;

                    case R.id.nav_more_apps:

                        // Opens the developer's store listing, keyed by the market_name resource.
                        Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.market_name)));
                        moreAppsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(moreAppsIntent);

                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "Google play store not found", Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(MainActivity.this, "Thanks for rating this app!!", Toast.LENGTH_LONG).show();
                        isItemCheck = true;
                        break;

                    case R.id.nav_how_to_use:
                        // Requests a new ad, shows the current one only if it has already loaded,
                        // and then opens the screen whatever the ad's state.
                        loadInterstitialAd();
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        startActivity(new Intent(MainActivity.this, HowToUSeActivity.class));
                        isItemCheck = true;
                        break;

                    case R.id.nav_privacy_policy:
                        // The privacy page address comes from the privacy_url resource and opens
                        // in whatever app handles ACTION_VIEW for it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_url))));
                        isItemCheck = true;
                        break;

                    case R.id.nav_scan_infrared:
                        loadInterstitialAd();
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        startActivity(new Intent(MainActivity.this, ScanInfraredActivity.class));
                        isItemCheck = true;
                        break;

                    case R.id.nav_sensitivity:
                        loadInterstitialAd();
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }

                        startActivity(new Intent(MainActivity.this, SensitivityActivity.class));
                        isItemCheck = true;
                        break;

                    case R.id.nav_contact_us:
                        Intent contactUsIntent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type narrows the chooser to email apps. EXTRA_EMAIL
                        // takes an array of addresses, here just one.
                        contactUsIntent.setType("message/rfc822");
                        contactUsIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
                        contactUsIntent.putExtra(Intent.EXTRA_SUBJECT, "I have query for hidden camera detector app");
                        String query="Hi Alex Miller Dev, \nI have issue with hidden camera detector app- <write your query> \nRegards, \nHidden Camera detector user \n";
                        contactUsIntent.putExtra(Intent.EXTRA_TEXT,query);
                        try {
                            startActivity(Intent.createChooser(contactUsIntent, "Choose Gmail or Mail"));
                        } catch (ActivityNotFoundException ex) {
                            // When no app can handle the chooser intent, this toast is shown
                            // instead.
                            Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                        isItemCheck = true;
                        break;
                    case R.id.nav_uninstall:
                        loadInterstitialAd();
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        // Same ad handling as the other entries, then asks the system to uninstall
                        // this app itself.
                        uninstallPackage(MainActivity.this,getPackageName());
                        isItemCheck = true;
                        break;

                }
                return isItemCheck;
            }
        });
    }

    /**
     * On Lollipop and later, creates a PackageInstaller session and uses its id as the request
     * code of a broadcast PendingIntent. It then passes that PendingIntent to
     * PackageInstaller.uninstall for packageName. It returns true once the request is handed over,
     * and false if the session can't be created or the SDK is older.
     */
    public boolean uninstallPackage(Context context, String packageName) {
        boolean isSuccess = true;
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final PackageInstaller packageInstaller = packageManager.getPackageInstaller();
            PackageInstaller.SessionParams sessionParams =
                    new PackageInstaller.SessionParams(
                            PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            sessionParams.setAppPackageName(packageName);
            int sessionId;
            try {
                sessionId = packageInstaller.createSession(sessionParams);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            packageInstaller.uninstall(packageName,
                    PendingIntent.getBroadcast(
                            context,
                            sessionId,
                            new Intent(Intent.ACTION_MAIN),
                            0).getIntentSender());

        } else {
            isSuccess = false;
            System.err.println("old sdk");
        }

        return isSuccess;
    }


    /**
     * Requests a fresh ad into whichever instance the interstitialAd field holds at that moment.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requests an ad for every options item. The about item shows the current ad if it has loaded,
     * and every other id goes to MenuHandler.
     */
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        loadInterstitialAd();
        int itemId = menuItem.getItemId();
        boolean isItemCheck = false;


        switch (itemId) {

            case R.id.about:

                try {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    isItemCheck = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isItemCheck = super.onOptionsItemSelected(menuItem);
                }
                break;
            default:
                isItemCheck = new MenuHandler().handleMenuItem(itemId, this);
                break;
        }
        return isItemCheck;
    }

    @Override
    public void onBackPressed() {
        // an open drawer is closed before leaving the activity
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

}
