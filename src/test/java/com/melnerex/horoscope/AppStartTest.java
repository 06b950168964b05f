/*
 * Runs the app's start path under Robolectric. The loading screen's next button finishes it and
 * starts the main screen, and each drawer entry of main starts its own screen, which must build
 * without finishing. Whether main starts anything by itself depends on the CAMERA grant: with it,
 * nothing; without it, the permissions screen. Device.setUp runs before each test.
 */
package com.melnerex.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.horoscope.activity.AboutActivity;
import com.melnerex.horoscope.activity.ChiroActivity;
import com.melnerex.horoscope.activity.IChingActivity;
import com.melnerex.horoscope.activity.LoadingActivity;
import com.melnerex.horoscope.activity.PermissionsActivity;
import com.melnerex.horoscope.activity.PolicyActivity;
import com.melnerex.horoscope.activity.SettingActivity;
import com.melnerex.horoscope.activity.ZodiacActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls check started
     * screens in the order they were started. The intent is returned so the caller can build the
     * expected screen with the same extras.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup() takes the loading screen through create, start and resume. Main is then built from
     * the intent the loading screen started, so main receives whatever that intent carries.
     */
    private static MainActivity openMain() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        loading.findViewById(R.id.next).performClick();
        assertTrue(loading.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, started(loading, MainActivity.class)).setup().get();
    }

    @Test
    public void loadingLeadsToMainWhoseDrawerOpensEachScreen() {
        // The grant must come before main resumes. Otherwise main starts the permissions screen,
        // and the assertNull below would fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        MainActivity main = openMain();
        assertNotNull(main.getSupportActionBar());
        assertEquals(99, ((ViewPager) main.findViewById(R.id.myViewpager)).getAdapter().getCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        // items and screens are parallel arrays, paired by index. A new drawer entry needs a
        // matching entry in both.
        int[] items = {R.id.nav_zodiac, R.id.nav_chiro, R.id.nav_iching, R.id.nav_setting, R.id.nav_about, R.id.nav_privacy};
        Class<?>[] screens = {ZodiacActivity.class, ChiroActivity.class, IChingActivity.class, SettingActivity.class,
                AboutActivity.class, PolicyActivity.class};
        NavigationView navigation = main.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            // The listener is called directly instead of tapping the drawer. An item that starts
            // nothing fails inside started().
            main.onNavigationItemSelected(navigation.getMenu().findItem(items[i]));
            Intent intent = started(main, screens[i]);
            // asSubclass turns Class<?> into the Activity type buildActivity needs. A screen still
            // building but already finishing fails with its simple name as the message.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            assertFalse(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void withoutCameraResumingMainOpensPermissions() {
        // No CAMERA grant here. Device.setUp registers CAMERA as dangerous, so resuming main finds
        // it missing and starts the permissions screen.
        MainActivity main = openMain();
        started(main, PermissionsActivity.class);
    }
}
