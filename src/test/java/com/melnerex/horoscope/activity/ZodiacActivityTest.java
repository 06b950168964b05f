/*
 * Robolectric tests of ZodiacActivity's pager of HomePageFragment pages, filled from SiteServer's
 * texts. The launch helper stores a sign in PREFS_ZODIAC, initializes ContentManager, builds the
 * activity and idles the main looper. The page, texts and daily helpers then compare what each
 * page shows with what SiteServer serves for a sign and a day. Checks that depend on fetched
 * content go through Device.await with a condition. The tests cover the stored sign's pages, a
 * drawer choice being stored and restored, French texts, and an unreachable site. Pager positions
 * 1, 2 and 3 are today, tomorrow and the week.
 */
package com.melnerex.horoscope.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.melnerex.horoscope.Device;
import com.melnerex.horoscope.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.divination.ContentManager;
import app.horoscope.homepage.HomePageFragment;
import sites.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class ZodiacActivityTest {

    /**
     * Captured before any test runs, so tearDown can undo the French test's change to the default
     * locale.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        ContentManager.initialize();
    }

    /** Starts the screen as the app does after LoadingActivity, the sign zodiacValue stored (0: none). */
    private static ZodiacActivity launch(int zodiacValue) {
        // Zero or a negative value writes nothing, so the screen falls back to its default sign,
        // aries in the drawer test.
        if (zodiacValue > 0) {
            RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_ZODIAC", Context.MODE_PRIVATE)
                    .edit().putInt("zodiac_value", zodiacValue).commit();
        }
        ContentManager.initialize();
        ZodiacActivity activity = Robolectric.buildActivity(ZodiacActivity.class).setup().get();
        // Runs the work that setup posted to the main looper before the caller reads any page.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ViewPager pager(ZodiacActivity activity) {
        // requireView throws if the fragment has no view yet, so this is only called after launch
        // has idled.
        return activity.zodiacFragment.requireView().findViewById(R.id.viewpager);
    }

    private static HomePageFragment page(ZodiacActivity activity, int position) {
        // The cast assumes every pager item is a HomePageFragment; the position selects the day as
        // described above.
        return (HomePageFragment) ((FragmentStatePagerAdapter) pager(activity).getAdapter()).getItem(position);
    }

    private static List<String> texts(HomePageFragment page) {
        List<String> texts = new ArrayList<>();
        // Only rows currently attached as children of the RecyclerView are read, and each must
        // contain under_main_title_text.
        for (int i = 0; i < page.recyclerView.getChildCount(); i++) {
            texts.add(((TextView) page.recyclerView.getChildAt(i).findViewById(R.id.under_main_title_text)).getText().toString());
        }
        return texts;
    }

    /**
     * Expected rows in the order love, career, wellness; prefix is empty for English and "[fr] "
     * for French. For example, daily("", "taurus", "today") yields the three daily texts
     * SiteServer serves for taurus today.
     */
    private static List<String> daily(String prefix, String sign, String day) {
        return List.of(prefix + SiteServer.dailyText(sign, day, "love"), prefix + SiteServer.dailyText(sign, day, "career"),
                prefix + SiteServer.dailyText(sign, day, "wellness"));
    }

    private static NavigationView pick(ZodiacActivity activity, int item) {
        NavigationView navigation = activity.findViewById(R.id.navigation);
        // Runs the drawer item's action as a tap would; idling lets the sign change reach the
        // pages.
        navigation.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return navigation;
    }

    @Test
    public void storedSignsPagesShowItsTextsTilesAndWeeklyText() throws Exception {
        // A stored value of 2 shows taurus, as the expected texts confirm.
        ZodiacActivity activity = launch(2);
        HomePageFragment today = page(activity, 1);
        Device.await("today's texts", () -> texts(today).equals(daily("", "taurus", "today")));
        String recap = today.recapText.getText().toString();
        // The recap begins with the upper-case sign and a newline, and contains the current year.
        assertTrue(recap, recap.startsWith("TAURUS\n") && recap.contains("" + Calendar.getInstance().get(Calendar.YEAR)));

        View root = today.requireView();
        int[] images = {R.id.meteo_img1, R.id.meteo_img2, R.id.meteo_img4};
        for (int image : images) {
            Device.await("tile image", () -> ((ImageView) root.findViewById(image)).getDrawable() != null);
        }
        // Tapping the fourth tile scrolls the page; one second of idle lets the scroll run.
        root.findViewById(R.id.meteo_layout4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        today.scrollView.computeScroll(); // the frame that draws the scroll
        // Nothing draws frames in the test, so the scroll is advanced by hand before its position
        // is read.
        assertTrue(today.scrollView.getScrollY() > 0);

        pager(activity).setCurrentItem(3);
        HomePageFragment weekly = page(activity, 3);
        Device.await("the weekly text", () -> texts(weekly).equals(List.of(SiteServer.weeklyText("taurus"))));
        // The weekly page hides the first tile and labels its recap with the week.
        assertEquals(View.GONE, weekly.requireView().findViewById(R.id.meteo_layout1).getVisibility());
        assertTrue(weekly.recapText.getText().toString().startsWith("TAURUS\nWeek from "));
    }

    @Test
    public void drawerChoiceIsStoredFetchedAndRestored() throws Exception {
        ZodiacActivity activity = launch(0);
        HomePageFragment today = page(activity, 1);
        Device.await("aries' texts", () -> texts(today).equals(daily("", "aries", "today")));
        NavigationView navigation = activity.findViewById(R.id.navigation);
        // Each drawer item's action view shows the sign's date range; gemini spans May and June.
        String dates = ((TextView) navigation.getMenu().findItem(R.id.nav_gemini).getActionView()).getText().toString();
        assertTrue(dates, dates.contains("May") && dates.contains("Jun"));
        // Capricorn's range ends in the next year, too long with both years: the short form is shown.
        assertEquals("Dec 22 - Jan 19", ((TextView) navigation.getMenu().findItem(R.id.nav_capricorn).getActionView()).getText().toString());

        pick(activity, R.id.nav_gemini);
        // Choosing gemini stores 3, the same value launch(3) would write.
        assertEquals(3, activity.getSharedPreferences("PREFS_ZODIAC", Context.MODE_PRIVATE).getInt("zodiac_value", 0));
        assertTrue(navigation.getMenu().findItem(R.id.nav_gemini).isChecked());
        assertFalse(navigation.getMenu().findItem(R.id.nav_aries).isChecked());
        assertTrue(today.recapText.getText().toString().startsWith("GEMINI\n"));
        HomePageFragment tomorrow = page(activity, 2);
        Device.await("gemini's texts on the pages", () -> texts(today).equals(daily("", "gemini", "today"))
                && texts(tomorrow).equals(daily("", "gemini", "tomorrow")));

        // Built without launch, so nothing is written to PREFS_ZODIAC and gemini comes back only
        // from the stored choice.
        ZodiacActivity again = Robolectric.buildActivity(ZodiacActivity.class).setup().get();
        NavigationView restored = again.findViewById(R.id.navigation);
        assertTrue(restored.getMenu().findItem(R.id.nav_gemini).isChecked());
        Device.await("gemini's texts after a relaunch", () -> texts(page(again, 1)).equals(daily("", "gemini", "today")));
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchTextsAreTranslatedAndRefreshed() throws Exception {
        // The qualifier switches resources to French, while the default locale is set separately
        // for code that reads Locale.getDefault.
        Locale.setDefault(Locale.FRENCH);
        ZodiacActivity activity = launch(2);
        HomePageFragment today = page(activity, 1);
        Device.await("translated texts", () -> texts(today).equals(daily("[fr] ", "taurus", "today")));
        pick(activity, R.id.nav_leo);
        Device.await("leo's translated texts", () -> texts(today).equals(daily("[fr] ", "leo", "today")));
    }

    @Test
    public void unreachableSiteLeavesThePagesAsTheyWere() throws Exception {
        String site = System.getProperty("horoscope.site");
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // every request to the site fails.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("horoscope.site", "http://127.0.0.1:" + socket.getLocalPort());
        // Snapshot of the running threads, so the fetch threads started by launch can be told
        // apart afterwards.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        try {
            ZodiacActivity activity = launch(2);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Unnamed Java threads are named "Thread-N"; each new one gets up to 10 seconds to
                // finish its failed fetch before the pages are checked.
                if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
                    thread.join(10000);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            HomePageFragment today = page(activity, 1);
            // With nothing fetched, the three rows stay empty, the recap is still drawn, and the
            // activity does not close.
            assertEquals(List.of("", "", ""), texts(today));
            assertTrue(today.recapText.getText().toString().startsWith("TAURUS\n"));
            assertFalse(activity.isFinishing());
        } finally {
            // Restores the site used by the other tests.
            System.setProperty("horoscope.site", site);
        }
    }
}
