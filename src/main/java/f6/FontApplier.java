package f6;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Gives a text view the app's main font, fonts/font1.ttf from the assets.
 */
public class FontApplier {

    public static void apply(TextView view) {
        // Reads the asset again on every call, and a missing file makes createFromAsset throw.
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "fonts/font1.ttf"));
    }
}
