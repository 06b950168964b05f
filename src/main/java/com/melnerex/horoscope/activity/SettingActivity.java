/*
 * Shows the app's settings: the toolbar serves as the action bar with an up arrow, and the nested
 * SettingsFragment fills the preferences container with entries inflated from R.xml.preferences.
 */
package com.melnerex.horoscope.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.melnerex.horoscope.R;

import g5.ThemeHelper;

public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // apply the theme
        ThemeHelper.applyTheme(this);

        setContentView(R.layout.activity_settings);

        Toolbar settingsToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(settingsToolbar);
        settingsToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        // SettingsFragment is a platform PreferenceFragment, so it goes through getFragmentManager
        // rather than the support manager used in the other activities.
        getFragmentManager().beginTransaction().replace(R.id.preferences, new SettingsFragment()).commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                // The up arrow arrives as android.R.id.home and leads to the parent activity
                // declared in the manifest.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Builds the preference screen in onCreate, before the fragment's view is created.
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
