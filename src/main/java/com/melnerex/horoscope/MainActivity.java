/*
 * Main screen that shows a toolbar and side navigation drawer and sends users to the other feature
 * screens. onCreate applies the theme, builds the drawer and starts a purchase through the
 * Horoscope application object. Each onResume sends the user to the permissions screen while any
 * permission is missing. Picking a drawer item opens its activity in a new task and closes the
 * drawer. onDestroy closes the shared hexagram database if it was opened.
 */
package com.melnerex.horoscope;

import app.divination.HexagramDatabase;
import app.divination.Session;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.horoscope.activity.AboutActivity;
import com.melnerex.horoscope.activity.ChiroActivity;
import com.melnerex.horoscope.activity.IChingActivity;
import com.melnerex.horoscope.activity.PermissionsActivity;
import com.melnerex.horoscope.activity.PolicyActivity;
import com.melnerex.horoscope.activity.SettingActivity;
import com.melnerex.horoscope.activity.ZodiacActivity;

import g5.PermissionChecker;
import g5.ThemeHelper;

import java.util.Objects;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public void showInterstitialAd() {
        ((Horoscope) getApplicationContext()).getBillingHelper().showInterstitialAd(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView so the layout inflates with the chosen theme.
        ThemeHelper.applyTheme(this);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Throws at once if the toolbar did not become the action bar, rather than failing later
        // at the title call.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ThemeHelper.styleNavigationView(navigationView);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Makes the toolbar's drawer icon match whether the drawer is open or closed.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        Horoscope horoscope = (Horoscope) getApplicationContext();

        // Runs on each creation of this activity, including recreation after a configuration
        // change.
        horoscope.startPurchase(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked each time the activity comes back to the front. While any permission is missing
        // the permissions screen opens, and the theme is refreshed only once none are missing.
        if (PermissionChecker.getMissingPermissions(this).size() > 0) {
            startActivity(new Intent(this, PermissionsActivity.class));
        } else {
            ThemeHelper.refresh(this);
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Intent intent;

        int id = item.getItemId();

        // An id that matches no branch starts nothing, but the drawer still closes and the method
        // still returns true.
        if (id == R.id.nav_zodiac) {
            intent = new Intent(this, ZodiacActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_chiro) {
            intent = new Intent(this, ChiroActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_iching) {
            // Only the I Ching entry shows an interstitial before its activity starts.
            showInterstitialAd();
            intent = new Intent(this, IChingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_setting) {
            intent = new Intent(this, SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_about) {
            intent = new Intent(this, AboutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.nav_privacy) {
            intent = new Intent(this, PolicyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the tapped item as selected.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null means the database was never opened, so there is nothing to close.
        Session database = HexagramDatabase.database;
        if (database != null) {
            database.close();
        }
    }
}
