/*
 * Robolectric tests of the settings-related screens, run on a fresh setup before each test. A
 * theme chosen in the settings fragment reaches screens built afterwards, and MainActivity
 * rebuilds itself on resume to match. The music switch decides whether ZodiacActivity,
 * ChiroActivity and IChingActivity leave a MediaPlayer in MusicManager. The policy and about
 * screens are checked for their content. MainActivity keeps launching PermissionsActivity until
 * CAMERA is granted. Preference changes pass between screens only through stored values, so each
 * test builds its activities after setting what it needs.
 */
package com.melnerex.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.horoscope.activity.AboutActivity;
import com.melnerex.horoscope.activity.ChiroActivity;
import com.melnerex.horoscope.activity.IChingActivity;
import com.melnerex.horoscope.activity.PermissionsActivity;
import com.melnerex.horoscope.activity.PolicyActivity;
import com.melnerex.horoscope.activity.SettingActivity;
import com.melnerex.horoscope.activity.ZodiacActivity;

import g5.MusicManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Application context used to resolve theme colours and to reach the default shared
     * preferences that the switches write to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    /**
     * The cast assumes every theme paints the window with a plain colour; any other drawable would
     * throw ClassCastException here.
     */
    private int background(Activity activity) {
        return ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
    }

    @Test
    public void changedThemeReachesTheNextScreenAndMainOnResume() {
        // Granted first because, as the last test shows, MainActivity otherwise starts
        // PermissionsActivity instead of settling on its own screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int night = ContextCompat.getColor(app, R.color.theme_night_background);
        int ocean = ContextCompat.getColor(app, R.color.theme_ocean_background);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With no theme stored yet, the night colours are the default.
        assertEquals(night, background(main.get()));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.preferences);
        // Music is on by default, which the music test below relies on for its first loop.
        assertTrue(((SwitchPreference) fragment.findPreference("music")).isChecked());
        ((ListPreference) fragment.findPreference("theme")).setValue("ocean");

        // A screen created after the change already shows the ocean colour, so the theme is read
        // when a screen is built.
        assertEquals(ocean, background(Robolectric.buildActivity(AboutActivity.class).setup().get()));
        MainActivity before = main.get();
        // Pausing and resuming the screen that was open before the change makes it rebuild; idling
        // the main looper lets pending work run before the instance is compared.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, main.get());
        assertEquals(ocean, background(main.get()));
        NavigationView navigation = main.get().findViewById(R.id.nav_view);
        // The navigation drawer is recoloured too, not only the window.
        assertEquals(ocean, ((ColorDrawable) navigation.getBackground()).getColor());
    }

    @Test
    public void musicSwitchStartsAndStopsThePlayer() {
        Class<?>[] screens = {ZodiacActivity.class, ChiroActivity.class, IChingActivity.class};
        for (Class<?> screen : screens) {
            // Each screen is set up with music on and must start the shared player; destroying it
            // must move that player to END, the state after release.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
            // Read by reflection from MusicManager's static field, since the test has no other
            // handle on the player.
            MediaPlayer player = ReflectionHelpers.getStaticField(MusicManager.class, "player");
            assertNotNull(screen.getSimpleName(), player);
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
            controller.destroy();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        // commit writes synchronously, so the screens built next already see music off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("music", false).commit();
        for (Class<?> screen : screens) {
            Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup();
            // With the switch off, setting up any of the three screens leaves the static player
            // field null.
            assertNull(screen.getSimpleName(), ReflectionHelpers.getStaticField(MusicManager.class, "player"));
        }
    }

    @Test
    public void policyShowsTheAssetAndGoesUp_aboutShowsTheVersion() {
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        WebView webView = policy.findViewById(R.id.privacyPolicy);
        // The policy page is loaded from the app's bundled assets rather than from the network.
        assertEquals("file:///android_asset/privacy-policy.html", shadowOf(webView).getLastLoadedUrl());
        // The up arrow goes to the manifest's parent (the navigation itself is the system's).
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(policy).getComponent().getClassName());
        // True means the home (up) menu item was handled by the screen.
        assertTrue(shadowOf(policy).clickMenuItem(android.R.id.home));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void permissionsAreAskedForUntilGranted() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The CAMERA permission has not been granted, so the first thing MainActivity starts is
        // the permissions screen.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), intent.getComponent().getClassName());
        // Built with the same intent MainActivity sent, so it receives whatever extras the launch
        // carried.
        ActivityController<PermissionsActivity> permissions = Robolectric.buildActivity(PermissionsActivity.class, intent).setup();
        // The screen lists the missing permission and immediately asks the system for it.
        assertEquals(Manifest.permission.CAMERA, ((TextView) permissions.get().findViewById(R.id.permissions_list)).getText().toString());
        assertEquals(Manifest.permission.CAMERA, shadowOf(permissions.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(permissions.get()).getNextStartedActivity();
        // Resuming while the permission is still denied keeps the screen open.
        permissions.pause().resume();
        assertFalse(permissions.get().isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once granted, the next resume closes the screen by itself.
        permissions.pause().resume();
        assertTrue(permissions.get().isFinishing());
        MainActivity before = main.get();
        main.pause().resume();
        // Unlike a theme change, returning with the permission granted keeps the same MainActivity
        // instance and starts no further screen.
        assertSame(before, main.get());
        assertFalse(main.get().isFinishing());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
