/*
 * Covers the I Ching grid and the screen that shows one hexagram. openIChing, also used by the
 * divination tests, runs the loading screen and waits until the database holds 64 texts. tap
 * clicks a grid cell and builds the display screen from the intent it started. assertShows polls
 * until the fragment tagged "currentState" shows the picture, name and every section text and
 * title that SiteServer gives for that number and language. The tests cover grid order, a repeated
 * database init, flings with toasts at both ends, a reload after a failed fetch, a second opening
 * during a slow fetch, and German field-by-field translation.
 */
package com.melnerex.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melnerex.horoscope.activity.HexagramsDisplayActivity;
import com.melnerex.horoscope.activity.IChingActivity;
import com.melnerex.horoscope.activity.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;

import app.divination.ContentManager;
import app.divination.HexagramDatabase;
import app.divination.HexagramDatabaseHelper;
import app.horoscope.model.Hexagram;
import sites.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class HexagramsTest {

    /**
     * Each name is both a text view id and, with "title_" in front, its title's id. Its index is
     * the section number passed to SiteServer. lineAll is checked only for hexagrams 1 and 2.
     */
    private static final String[] SECTIONS = {"description", "judgment", "image", "line1", "line2", "line3",
            "line4", "line5", "line6", "lineAll"};
    /**
     * Captured at construction so tearDown can restore the JVM-wide default after the German test.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * getIdentifier returns 0 for a missing name, so a missing drawable would surface as a
     * comparison against 0.
     */
    static int id(String type, String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, "com.melnerex.horoscope");
    }

    /** The first launch: the loading screen fills the hexagram table, then the I Ching screen. */
    static IChingActivity openIChing() throws InterruptedException {
        // setup() only starts the loading work. The await then runs the main looper until the
        // database reports 64 texts.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Device.await("hexagram database", () -> HexagramDatabase.database.getTexts().size() == 64);
        return Robolectric.buildActivity(IChingActivity.class).setup().get();
    }

    private static HexagramsDisplayActivity tap(IChingActivity iching, int position) {
        GridView grid = iching.findViewById(R.id.hexagramsDisplay);
        // Grid positions are zero-based: position 1 opens hexagram 2 and position 63 opens
        // hexagram 64.
        grid.performItemClick(null, position, 0);
        Intent intent = shadowOf(iching).getNextStartedActivity();
        assertEquals(HexagramsDisplayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HexagramsDisplayActivity.class, intent).setup().get();
    }

    private static View page(HexagramsDisplayActivity display) {
        // The fragment tagged "currentState" is the page on screen. Its view can be null before it
        // is created, which assertShows allows for.
        Fragment fragment = display.getSupportFragmentManager().findFragmentByTag("currentState");
        return fragment.getView();
    }

    private static int shown(HexagramsDisplayActivity display) {
        Fragment fragment = display.getSupportFragmentManager().findFragmentByTag("currentState");
        // The number comes from the fragment's "hex" argument rather than from what its views
        // show.
        return ((Hexagram) fragment.getArguments().getParcelable("hex")).getNumber();
    }

    private static String text(View page, String name) {
        return ((TextView) page.findViewById(id("id", name))).getText().toString();
    }

    /** Waits for the page of hexagram number and checks its picture, name and sections. */
    private static void assertShows(HexagramsDisplayActivity display, int number, String prefix, String lang)
            throws InterruptedException {
        // The prefix is "" for English texts and "[de] " for translated ones.
        Device.await("texts of hexagram " + number, () -> page(display) != null
                && text(page(display), "description").equals(prefix + SiteServer.yijingText(number, lang, 0)));
        View page = page(display);
        int image = shadowOf(((ImageView) page.findViewById(R.id.image_source)).getDrawable()).getCreatedFromResId();
        assertEquals(id("drawable", "hex" + number), image);
        String name = text(page, "definition");
        assertTrue(name, name.endsWith(")") && name.length() > 4);
        // Hexagrams 1 and 2 have ten sections, including lineAll; all others have nine. Each
        // section's text and title are awaited together.
        for (int i = 0; i < (number <= 2 ? 10 : 9); i++) {
            // k is an effectively final copy of i, which the lambda requires.
            int k = i;
            String section = SECTIONS[k];
            Device.await(section, () -> text(page(display), section).equals(prefix + SiteServer.yijingText(number, lang, k))
                    && text(page(display), "title_" + section).equals(prefix + SiteServer.yijingTitle(number, lang, k)));
        }
    }

    /** A fling as the finger makes it, through the activity's own touch dispatch. */
    private static void fling(HexagramsDisplayActivity display, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        display.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        for (int i = 1; i <= 4; i++) {
            // For i = 1 to 4, x covers a quarter more of the distance each time. From 100 to 500
            // that gives 200, 300, 400 and 500, 10 ms apart, and the last event is the UP. The
            // final idle runs the page change the gesture posted.
            float x = fromX + (toX - fromX) * i / 4;
            display.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i < 4 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, x, 400, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridHoldsTheHexagramsInNumberOrderAndASecondLaunchAddsNone() throws Exception {
        IChingActivity iching = openIChing();
        GridView grid = iching.findViewById(R.id.hexagramsDisplay);
        assertEquals(64, grid.getAdapter().getCount());
        for (int k = 0; k < 64; k++) {
            ImageView cell = (ImageView) grid.getAdapter().getView(k, null, grid);
            assertEquals(id("drawable", "hex" + (k + 1)), shadowOf(cell.getDrawable()).getCreatedFromResId());
        }

        HexagramDatabase.init(RuntimeEnvironment.getApplication());
        Device.await("second launch", () -> HexagramDatabase.database.getTexts().size() == 64);
        java.util.List<Hexagram> rows = new HexagramDatabaseHelper(iching).getHexagramDao().getAll();
        assertEquals(64, rows.size());
        assertEquals(64, rows.get(63).getNumber());
    }

    @Test
    public void tappingOpensTheHexagramAndSwipesStepUntilTheEnds() throws Exception {
        IChingActivity iching = openIChing();
        HexagramsDisplayActivity display = tap(iching, 1);
        assertShows(display, 2, "", "en");

        // A rightward fling steps back: from hexagram 2 to 1. Another one at hexagram 1 only shows
        // the first_hex toast and stays on 1.
        fling(display, 100, 500);
        assertShows(display, 1, "", "en");
        fling(display, 100, 500);
        assertEquals(iching.getString(R.string.first_hex), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shown(display));
        // A leftward fling steps forward again, here to hexagram 2.
        fling(display, 500, 100);
        assertShows(display, 2, "", "en");

        display = tap(iching, 63);
        assertShows(display, 64, "", "en");
        // Toasts are reset so the last_hex check reads this fling's toast, not the earlier
        // first_hex one.
        ShadowToast.reset();
        fling(display, 500, 100);
        assertEquals(iching.getString(R.string.last_hex), ShadowToast.getTextOfLatestToast());
        fling(display, 100, 500);
        assertShows(display, 63, "", "en");
    }

    @Test
    public void aPageThatCouldNotLoadIsFetchedWhenOpenedAgain() throws Exception {
        IChingActivity iching = openIChing();
        String site = System.getProperty("yijing.site");
        System.setProperty("yijing.site", site + "/unreachable"); // the site answers 404
        try {
            tap(iching, 1);
            // The sleep lets the failed fetch finish before the site property is restored. The
            // second tap must then fetch again instead of keeping the failure.
            Thread.sleep(1000);
        } finally {
            System.setProperty("yijing.site", site);
        }
        assertShows(tap(iching, 1), 2, "", "en");
    }

    @Test
    public void theSameHexagramOpenedAgainWhileItLoadsGetsItsTexts() throws Exception {
        IChingActivity iching = openIChing();
        String site = System.getProperty("yijing.site");
        // Port 0 picks any free port. The socket accepts the connection, but nothing answers until
        // the test calls accept() and writes a reply.
        try (ServerSocket slowSite = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("yijing.site", "http://127.0.0.1:" + slowSite.getLocalPort());
            tap(iching, 1);
            HexagramsDisplayActivity again = tap(iching, 1); // back and the same hexagram, before it has loaded
            try (Socket load = slowSite.accept()) { // the first load's page comes only now
                // The request line looks like "GET <path> HTTP/1.1", so the second space-separated
                // token is the path. Its page is fetched from the real site and relayed with a
                // status line and headers.
                String path = new BufferedReader(new InputStreamReader(load.getInputStream())).readLine().split(" ")[1];
                byte[] page = new URL(site + path).openStream().readAllBytes();
                load.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nContent-Length: "
                        + page.length + "\r\nConnection: close\r\n\r\n").getBytes());
                load.getOutputStream().write(page);
            }
            // The screen opened while the first fetch was pending must still end up with the
            // texts.
            assertShows(again, 2, "", "en");
        } finally {
            System.setProperty("yijing.site", site);
        }
    }

    @Test
    public void aThirdLanguageIsTranslatedFieldByField() throws Exception {
        // The locale is set before openIChing so the loading screen picks "de". Tapping position 4
        // opens hexagram 5, whose expected texts are the English ones with "[de] " in front.
        Locale.setDefault(Locale.GERMAN);
        IChingActivity iching = openIChing();
        assertEquals("de", ContentManager.language);
        assertShows(tap(iching, 4), 5, "[de] ", "en");
    }
}
