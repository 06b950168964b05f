package com.melnerex.horoscope.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.melnerex.horoscope.R;

import g5.PermissionChecker;
import g5.ThemeHelper;

import java.util.List;

/**
 * Lists the permissions the app still misses, asks for them and closes once all are granted.
 */
public class PermissionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_permissions);

        // The button asks again after the user has denied a request.
        findViewById(R.id.permissions_button).setOnClickListener(v -> askPermissions());
        // Asks at once when the screen opens.
        askPermissions();
    }

    /**
     * Runs again after the permission dialog, and after a grant in the system settings.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<String> missing = PermissionChecker.getMissingPermissions(this);
        // Closes when nothing is left to ask; otherwise it lists the permissions still missing,
        // one per line.
        if (missing.isEmpty()) {
            finish();
        } else {
            ((TextView) findViewById(R.id.permissions_list)).setText(TextUtils.join("\n", missing));
        }
    }

    private void askPermissions() {
        List<String> missing = PermissionChecker.getMissingPermissions(this);
        if (!missing.isEmpty()) {
            // Request code 1 is never checked, because onResume reads again what is still missing.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }
}
