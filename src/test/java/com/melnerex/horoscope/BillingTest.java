/*
 * Checks the paid and unpaid paths. For an unpaid user, an ad dialog shows both when I Ching is
 * opened from the drawer and from the home pager. The premium screen's button changes nothing, and
 * the fifth divination call leads to the premium screen. A purchase recorded through the static
 * billing manager makes the user premium, and then no ad shows on either path. A cancelled sign-in
 * leaves the trial counters, in memory and in the PREFS_IAP preferences, untouched.
 */
package com.melnerex.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.horoscope.activity.DivinationActivity;
import com.melnerex.horoscope.activity.IChingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import y4.PremiumActivity;
import y4.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The application is cast to Horoscope so the tests can read isPremium, callCount and
     * functionOk directly.
     */
    private final Horoscope app = (Horoscope) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Granting CAMERA keeps main from starting the permissions screen. That screen would
        // otherwise be the intent next(main) reads in place of I Ching.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Unlike a failing helper, this returns null when nothing was started. Each call consumes the
     * intent it reads.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens I Ching from the drawer, then from the home pager's I Ching page; true when each showed the ad. */
    private boolean[] openIChing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ads[0] records the drawer path and ads[1] the pager path.
        boolean[] ads = new boolean[2];
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_iching));
        // getLatestDialog returns the most recent dialog of any kind, so an unpaid user's ad, if
        // shown, is this one. It may be null when no dialog was ever created.
        Dialog ad = ShadowDialog.getLatestDialog();
        ads[0] = ad != null && ad.isShowing();
        assertEquals(IChingActivity.class.getName(), next(main));
        // The first dialog is dismissed so it cannot be taken for the second path's ad.
        if (ad != null) {
            ad.dismiss();
        }

        ViewPager pager = main.findViewById(R.id.myViewpager);
        pager.setCurrentItem(2);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point make a tap, not a swipe. Idling one second of looper time
        // lets any work posted by the tap run.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog second = ShadowDialog.getLatestDialog();
        // If the tap raised no new dialog, getLatestDialog still returns the dismissed first one.
        // The identity check keeps that from counting as a second ad.
        ads[1] = second != null && second != ad && second.isShowing();
        assertEquals(IChingActivity.class.getName(), next(main));
        return ads;
    }

    @Test
    public void unpaidUserSeesTheAdAndReachesPremiumAfterTheTrial() {
        assertFalse(app.isPremium());
        boolean[] ads = openIChing();
        assertTrue(ads[0]);
        assertTrue(ads[1]);

        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        premium.findViewById(R.id.premium_button).performClick();
        assertNull(next(premium));
        assertFalse(app.isPremium());

        IChingActivity iching = Robolectric.buildActivity(IChingActivity.class).setup().get();
        // openIChing made no divination call, so four clicks stay in the trial. The fifth click is
        // redirected to the premium screen.
        for (int i = 1; i <= 4; i++) {
            iching.findViewById(R.id.button_divination).performClick();
            assertEquals(DivinationActivity.class.getName(), next(iching));
        }
        iching.findViewById(R.id.button_divination).performClick();
        assertEquals(PremiumActivity.class.getName(), next(iching));
    }

    @Test
    public void aPurchaseRecordedByTheTestMakesPremiumWithoutAds() {
        // The purchase is recorded straight into the static billing manager with the premium SKU,
        // with no purchase flow.
        Horoscope.billingManager.recordPurchase(Horoscope.premiumSku);
        assertTrue(app.isPremium());
        boolean[] ads = openIChing();
        assertFalse(ads[0]);
        assertFalse(ads[1]);
    }

    @Test
    public void signInWithoutGoogleServicesLeavesTheTrialAlone() {
        // The counters are captured before sign-in so they can be compared afterwards.
        int count = app.callCount;
        boolean ok = app.functionOk;
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.sign_in_button).performClick();
        // The sign-in button starts an activity for a result. The test answers that request with
        // RESULT_CANCELED and no data, as a failed sign-in returns.
        Intent request = shadowOf(signIn).getNextStartedActivityForResult().intent;
        shadowOf(signIn).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(signIn.getString(R.string.sign_in_failed), ((TextView) signIn.findViewById(R.id.sign_in_status)).getText().toString());
        assertEquals(count, app.callCount);
        assertEquals(ok, app.functionOk);
        // Neither trial key was written to the PREFS_IAP file, so the failed sign-in persisted
        // nothing.
        assertFalse(app.getSharedPreferences("PREFS_IAP", Context.MODE_PRIVATE).contains("nb_limited_call"));
        assertFalse(app.getSharedPreferences("PREFS_IAP", Context.MODE_PRIVATE).contains("function_ok"));
    }
}
