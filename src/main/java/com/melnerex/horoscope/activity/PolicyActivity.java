/*
 * Shows the bundled privacy-policy page in a WebView under a toolbar used as the action bar, with
 * an up arrow that returns to the parent screen.
 */
package com.melnerex.horoscope.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.melnerex.horoscope.R;

import g5.ThemeHelper;

public class PolicyActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // apply the theme
        ThemeHelper.applyTheme(this);

        setContentView(R.layout.activity_policy);

        Toolbar settingsToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(settingsToolbar);
        settingsToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        webView = findViewById(R.id.privacyPolicy);
        webView.loadUrl("file:///android_asset/privacy-policy.html");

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

                // The toolbar's up arrow arrives as android.R.id.home. navigateUpFromSameTask goes
                // to the parent activity declared for this one in the manifest.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
