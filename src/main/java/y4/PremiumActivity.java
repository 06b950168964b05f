/*
 * Shows the premium screen in the app's theme and passes each button click to the application-wide
 * BillingHelper. That helper ignores the click while the store is disconnected or premium is
 * owned.
 */
package y4;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melnerex.horoscope.Horoscope;
import com.melnerex.horoscope.R;

import g5.ThemeHelper;

/**
 * Offers the premium purchase.
 */
public class PremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_premium);

        findViewById(R.id.premium_button).setOnClickListener(
                v -> ((Horoscope) getApplicationContext()).getBillingHelper().startPurchase(this));
    }
}
