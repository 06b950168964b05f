package g5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.horoscope.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads the settings of the preference screen (the theme choice and the music switch) and applies
 * the colours of the chosen theme.
 */
public class ThemeHelper {

    // The settings the preference screen writes; opened by every theme lookup.
    private static SharedPreferences settings;
    // The theme each activity was given by applyTheme(Activity), so refresh can tell a change in
    // the settings since then.
    private static final Map<Activity, String> appliedThemes = new WeakHashMap<>();

    private static String theme(Context context) {
        // Sets the shared settings field on every lookup, and isMusicEnabled depends on that.
        settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // "night" is the default, and any value other than "ocean" gives the night colours.
        return settings.getString("theme", "night");
    }

    private static int background(Context context) {
        return ContextCompat.getColor(context, "ocean".equals(theme(context)) ? R.color.theme_ocean_background : R.color.theme_night_background);
    }

    private static int text(Context context) {
        return ContextCompat.getColor(context, "ocean".equals(theme(context)) ? R.color.theme_ocean_text : R.color.theme_night_text);
    }

    public static void applyTheme(Activity activity) {
        // Records the theme for each activity, and the weak map lets a finished activity be
        // collected.
        appliedThemes.put(activity, theme(activity));
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(background(activity)));
    }

    public static void applyTheme(View view) {
        view.setBackgroundColor(background(view.getContext()));
    }

    public static void styleNavigationView(NavigationView navigationView) {
        Context context = navigationView.getContext();
        navigationView.setBackgroundColor(background(context));
        // Text and icons share one colour in every state.
        navigationView.setItemTextColor(ColorStateList.valueOf(text(context)));
        navigationView.setItemIconTintList(ColorStateList.valueOf(text(context)));
    }

    /**
     * Rebuilds the activity when the theme was changed in the settings since it was applied.
     */
    public static void refresh(Activity activity) {
        // An activity never passed to applyTheme has no entry, so it is always recreated.
        if (!theme(activity).equals(appliedThemes.get(activity))) {
            activity.recreate();
        }
    }

    /**
     * The music switch; reads the settings a previous applyTheme call opened.
     */
    public static boolean isMusicEnabled() {
        return settings.getBoolean("music", true);
    }
}
