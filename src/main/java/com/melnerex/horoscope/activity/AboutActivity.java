/*
 * Screen that applies the chosen theme colours and shows the installed version name in a formatted
 * string.
 */
package com.melnerex.horoscope.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melnerex.horoscope.R;

import g5.ThemeHelper;

/**
 * Shows the app name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also records the applied theme for this activity in ThemeHelper.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_about);

        TextView version = findViewById(R.id.about_version);
        try {
            // On failure the text view keeps whatever the layout set.
            version.setText(getString(R.string.about_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
    }
}
