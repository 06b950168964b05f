/*
 * Drives the I Ching divination screen without a real surface. Frames swaps in its own DrawThread,
 * draws one frame per call onto a bitmap, and feeds touches through the activity to throw coins.
 * The tests check calcHex and split against the 64-row hexagram table. They check that six throws
 * lead to the interpretation screen with the thrown and changed hexagrams. They check the
 * interpretation text in English and German, and the trial count, which leads to the premium
 * screen and survives a restart of the application object. tearDown undoes the two statics the
 * tests change.
 */
package com.melnerex.horoscope;

import static com.melnerex.horoscope.HexagramsTest.id;
import static com.melnerex.horoscope.HexagramsTest.openIChing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerex.horoscope.activity.DivinationActivity;
import com.melnerex.horoscope.activity.IChingActivity;
import com.melnerex.horoscope.activity.InterpretationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Locale;

import app.divination.ContentManager;
import app.divination.HexagramDatabase;
import app.divination.HexagramDatabaseHelper;
import y4.PremiumActivity;

@RunWith(RobolectricTestRunner.class)
public class DivinationTest {

    /**
     * The default locale is captured when the test is constructed. The German test changes the
     * JVM-wide default, and tearDown puts it back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Frames sets this static to -1, which affects every DivinationActivity after it. Here it
        // is set back to 22.
        DivinationActivity.FRAME_INTERVAL_MS = 22;
    }

    /**
     * Robolectric's surface gives no canvas, so the draw thread runs on a bitmap: each call of its
     * loop draws one frame, which ends the loop, on the test's thread (the start command's coins step too).
     */
    public static final class Frames extends ShadowSurfaceView.FakeSurfaceHolder {
        public final DivinationActivity activity;
        /**
         * This thread is created by the test and stored into the view's drawThread field. From
         * then on, frames run only when frame() calls run().
         */
        final DivinationActivity.DrawThread thread;
        public final Bitmap bitmap;

        public Frames(DivinationActivity activity) {
            this.activity = activity;
            FrameLayout container = activity.findViewById(R.id.divination_container);
            // The bitmap matches the container's size, so throwCoins' centre and radius fall
            // inside the drawing area. The container must already be laid out, because
            // createBitmap rejects a zero width or height.
            bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
            // DrawThread is an inner class, so it is created through the activity instance.
            thread = activity.new DrawThread(activity, this, activity.getResources());
            ((DivinationActivity.DivinationView) container.getChildAt(0)).drawThread = thread;
            DivinationActivity.FRAME_INTERVAL_MS = -1;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Clearing running after each posted canvas makes the draw loop stop after exactly one
            // frame.
            thread.running = false;
        }

        void frame() {
            // Setting running first and calling run() directly draws one frame synchronously on
            // the test thread.
            thread.running = true;
            thread.run();
        }

        void touch(int action, double x, double y) {
            // Down time and event time are the same instant for every event this helper sends.
            long t = SystemClock.uptimeMillis();
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (float) x, (float) y, 0));
        }

        /** Gathers the coins, swirls them under the finger, lets go and waits for the line (the sixth moves on). */
        public void throwCoins() {
            // The current throw count is kept so the loop below can tell when this throw has been
            // recorded.
            int count = activity.state.throwCount;
            // Frames run until the state reaches stage 2; the swirl touches are sent only after
            // that. The loop gives up after 2000 frames.
            for (int i = 0; activity.state.stage != 2; i++) {
                assertTrue("coins never gathered", i < 2000);
                frame();
            }
            // The finger circles the bitmap's centre at a quarter of its width. For a
            // 320-pixel-wide bitmap, r is 80.
            double cx = bitmap.getWidth() / 2.0, cy = bitmap.getHeight() / 2.0, r = bitmap.getWidth() / 4.0;
            touch(MotionEvent.ACTION_DOWN, cx + r, cy);
            // Each step adds π/6, or 30 degrees, so 24 steps make two full turns. The finger ends
            // at angle 4π, back at (cx + r, cy), where the UP event is sent. One frame runs after
            // each move.
            for (int i = 1; i <= 24; i++) {
                touch(MotionEvent.ACTION_MOVE, cx + r * Math.cos(i * Math.PI / 6), cy + r * Math.sin(i * Math.PI / 6));
                frame();
            }
            touch(MotionEvent.ACTION_UP, cx + r, cy);
            for (int i = 1; activity.state.throwCount == count; i++) {
                assertTrue("coins never settled", i < 5000);
                frame();
                // A coin left standing on its edge waits for a tap beside it that knocks it over.
                for (DivinationActivity.Coin coin : thread.coins) {
                    // Only on every 100th frame, and only in stage 3, the first unsettled coin
                    // gets one tap 20 pixels right of and 30 below its position. The break keeps
                    // it to one tap per such frame.
                    if (i % 100 == 0 && activity.state.stage == 3 && !coin.settled) {
                        touch(MotionEvent.ACTION_DOWN, coin.x + 20, coin.y + 30);
                        touch(MotionEvent.ACTION_UP, coin.x + 20, coin.y + 30);
                        break;
                    }
                }
            }
            // This loop runs only after the sixth throw. It keeps drawing until the activity
            // finishes, for at most 100 frames.
            for (int i = 0; activity.state.throwCount == 6 && !activity.isFinishing(); i++) {
                assertTrue("never moved on", i < 100);
                frame();
            }
        }
    }

    private static Intent started(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The hexagram whose lines (from the top, "1" yang) the table of the first launch holds. */
    private static int hexagramOf(String lines) {
        // The query reads the table the helper's database holds. lines is written top line first,
        // as the callers build it.
        try (Cursor cursor = new HexagramDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT number FROM hexagram WHERE lines = ?", new String[] {lines})) {
            assertTrue(lines, cursor.moveToFirst());
            return cursor.getInt(0);
        }
    }

    @Test
    public void calcHexAndSplitFollowTheLines() throws Exception {
        // openIChing runs the loading screen, which fills the table. That must happen before the
        // helper can return 64 rows.
        openIChing();
        // The Frames instance is built only for its thread; its constructor installs the thread in
        // the view.
        DivinationActivity.DrawThread thread = new Frames(Robolectric.buildActivity(DivinationActivity.class)
                .setup().get()).thread;
        try (Cursor rows = new HexagramDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT number, lines FROM hexagram", null)) {
            assertEquals(64, rows.getCount());
            while (rows.moveToNext()) {
                int[] lines = new int[6];
                for (int i = 0; i < 6; i++) {
                    // The table's string lists lines from the top, but array index 0 is the bottom
                    // line, hence charAt(5 - i). A '1' becomes 7 and anything else 8. For
                    // "100000", i = 5 reads charAt(0) = '1', so lines[5] = 7 and all other lines
                    // are 8.
                    lines[i] = rows.getString(1).charAt(5 - i) == '1' ? 7 : 8;
                }
                assertEquals(rows.getInt(0), thread.calcHex(lines));
            }
        }
        int[] n1 = new int[6], n2 = new int[6];
        // split turns each 6 into 8 in n1 and into 7 in n2, and each 9 into 7 in n1 and into 8 in
        // n2; 7 and 8 are copied unchanged. So {6,7,9,8,8,7} gives n1 = {8,7,7,8,8,7} and n2 =
        // {7,7,8,8,8,7}.
        thread.split(new int[] {6, 7, 9, 8, 8, 7}, n1, n2);
        assertArrayEquals(new int[] {8, 7, 7, 8, 8, 7}, n1);
        assertArrayEquals(new int[] {7, 7, 8, 8, 8, 7}, n2);
        // With no 6 or 9 in the input, both outputs equal the input.
        int[] still = {7, 7, 8, 8, 7, 8};
        thread.split(still, n1, n2);
        assertArrayEquals(still, n1);
        assertArrayEquals(still, n2);
        // Given lines still holding a 6 or 9, calcHex returns 0.
        assertEquals(0, thread.calcHex(new int[] {6, 7, 9, 8, 8, 7}));
    }

    @Test
    public void sixThrowsLeadToTheInterpretationOfTheirHexagrams() throws Exception {
        IChingActivity iching = openIChing();
        iching.findViewById(R.id.button_divination).performClick();
        DivinationActivity divination = Robolectric.buildActivity(DivinationActivity.class,
                started(iching, DivinationActivity.class)).setup().get();
        // Frames is created after setup(), when the container already has its size.
        Frames frames = new Frames(divination);
        for (int t = 1; t <= 6; t++) {
            frames.throwCoins();
            assertEquals(t, divination.state.throwCount);
        }
        assertTrue(divination.isFinishing());
        StringBuilder first = new StringBuilder(), changed = new StringBuilder();
        for (int i = 5; i >= 0; i--) {
            // Array index 5 is the top line, so walking i downward builds strings top-first, as
            // hexagramOf expects. In the first hexagram 7 and 9 are yang; in the changed one 7 and
            // 6 are. A 9, for example, gives '1' in first and '0' in changed.
            int line = frames.thread.hexagram.lines[i];
            assertTrue("line " + line, line >= 6 && line <= 9);
            first.append(line == 7 || line == 9 ? '1' : '0');
            changed.append(line == 7 || line == 6 ? '1' : '0');
        }
        Intent intent = started(divination, InterpretationActivity.class);
        // hex2 carries the hexagram as thrown, and hex1 the changed one.
        assertEquals(hexagramOf(first.toString()), intent.getIntExtra("hex2", 0));
        assertEquals(hexagramOf(changed.toString()), intent.getIntExtra("hex1", 0));
        // Building the interpretation screen with this intent checks only that it sets up without
        // throwing.
        Robolectric.buildActivity(InterpretationActivity.class, intent).setup();
    }

    private static String interpretation(int hex1, int hex2) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterpretationActivity.class)
                .putExtra("hex1", hex1).putExtra("hex2", hex2);
        InterpretationActivity activity = Robolectric.buildActivity(InterpretationActivity.class, intent).setup().get();
        // The text view fills later than setup, so the helper waits until it is non-empty. Both
        // pictures must come from the hex<number> drawables, and both names must end with ")".
        Device.await("interpretation", () -> ((TextView) activity.findViewById(R.id.interp_text)).length() > 0);
        int[] images = {R.id.interp_hex1, R.id.interp_hex2};
        int[] names = {R.id.interp_def1, R.id.interp_def2};
        int[] numbers = {hex1, hex2};
        for (int i = 0; i < 2; i++) {
            ImageView image = activity.findViewById(images[i]);
            assertEquals(id("drawable", "hex" + numbers[i]), shadowOf(image.getDrawable()).getCreatedFromResId());
            assertTrue(((TextView) activity.findViewById(names[i])).getText().toString().endsWith(")"));
        }
        return ((TextView) activity.findViewById(R.id.interp_text)).getText().toString();
    }

    @Test
    public void interpretationShowsTheFirstTextThenTheChangeOnlyWhenTheHexagramsDiffer() throws Exception {
        openIChing();
        String change = RuntimeEnvironment.getApplication().getString(R.string.hex_change);
        // getText takes the number minus one: index 4 is hexagram 5 and index 2 is hexagram 3.
        String five = HexagramDatabase.database.getText(4), three = HexagramDatabase.database.getText(2);
        // With hex1 = 3 and hex2 = 5, the text is hex2's, a blank line, the change label with a
        // colon, then hex1's. With equal hexagrams only hex2's text appears.
        assertEquals(five + "\n\n" + change + ":\n\n" + three, interpretation(3, 5));
        assertEquals(five, interpretation(5, 5));

        Locale.setDefault(Locale.GERMAN);
        // Re-initialising after the locale change and idling the looper picks up German. The texts
        // then come with a "[de] " prefix, while the change label stays as the resource string.
        ContentManager.initialize();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[de] " + five + "\n\n" + change + ":\n\n[de] " + three, interpretation(3, 5));
        assertEquals("[de] " + five, interpretation(5, 5));
    }

    @Test
    public void theFifthCallWithoutTheFunctionLeadsToPremiumAndTheCountIsRestored() throws Exception {
        Horoscope app = (Horoscope) RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("PREFS_IAP", Context.MODE_PRIVATE);
        IChingActivity iching = openIChing();
        for (int call = 1; call <= 5; call++) {
            iching.findViewById(R.id.button_divination).performClick();
            started(iching, call < 5 ? DivinationActivity.class : PremiumActivity.class);
        }
        // The stored count is 5: the click that led to the premium screen was counted too.
        assertEquals(5, preferences.getInt("nb_limited_call", 0));

        // Running onCreate again reloads callCount from the preferences as 5, so the next click
        // still starts the premium screen.
        app.onCreate();
        assertEquals(5, app.callCount);
        iching.findViewById(R.id.button_divination).performClick();
        started(iching, PremiumActivity.class);
    }
}
