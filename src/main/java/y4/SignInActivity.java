/*
 * Lets the user sign in with a Google account using default sign-in options. The button starts the
 * sign-in intent under SIGN_IN_REQUEST. onActivityResult reads the account from the returned
 * intent and writes either a greeting with the display name or a failure message into the status
 * view.
 */
package y4;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.melnerex.horoscope.R;

import g5.ThemeHelper;

/**
 * Signs the user in with a Google account and shows the outcome.
 */
public class SignInActivity extends AppCompatActivity {

    /**
     * Marks results that belong to the sign-in intent; other request codes are passed to the
     * superclass only.
     */
    private static final int SIGN_IN_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_sign_in);

        // A new sign-in client is created on every click, and its intent is started for a result.
        findViewById(R.id.sign_in_button).setOnClickListener(v -> startActivityForResult(
                GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent(), SIGN_IN_REQUEST));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code leave the status text untouched.
        if (requestCode == SIGN_IN_REQUEST) {
            TextView status = findViewById(R.id.sign_in_status);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, so only a
                // real account reaches the next line.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                status.setText(getString(R.string.sign_in_done, account.getDisplayName()));
            } catch (ApiException e) {
                // Every ApiException gets the same message, whatever its status code.
                status.setText(R.string.sign_in_failed);
            }
        }
    }
}
