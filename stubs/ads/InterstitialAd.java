// Stands in for the ad SDK's interstitial ad, which is not available here: a placeholder dialog
// takes the place of the full-screen ad and the user closes it.
package ads;

import android.app.Activity;
import android.app.AlertDialog;

public class InterstitialAd {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Advertisement")
                .setPositiveButton("Close", null)
                .show();
    }
}
