/*
 * Exercises palm reading end to end and its image helpers. photo draws dark quadratic curves into
 * the guide box of an upright palm picture, then rotates it to the sensor's landscape orientation
 * as a JPEG. readPalm goes from the palm screen through the camera screen to the HandLinesAnalysis
 * service. It keeps the waiting screen in awaiting, polls for the screen the analysis opens, then
 * stops the service and waits for its worker thread to end. The tests check the predictions
 * against AppInitializer's lists, the tab order, French text, the trial limit, the error path for
 * a blank photo, and the tracing, thinning, filling and path-length rules.
 */
package com.melnerex.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melnerex.horoscope.activity.ChiroActivity;
import com.melnerex.horoscope.activity.HandActivity;
import com.melnerex.horoscope.activity.HandAwaitingActivity;
import com.melnerex.horoscope.activity.HandErrorActivity;
import com.melnerex.horoscope.activity.HandResultsActivity;
import com.melnerex.horoscope.service.HandLinesAnalysis;

import app.divination.AppInitializer;
import app.divination.ContentManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import y4.SignInActivity;

/**
 * Native graphics mode makes Canvas drawing, bitmap rotation and JPEG compression produce real
 * pixels for the analysis to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PalmReadingTest {

    private Context app;
    /**
     * Set by readPalm and read afterwards by the first test to check which steps were shown.
     */
    private HandAwaitingActivity awaiting;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        ContentManager.initialize(); // as LoadingActivity does at start
    }

    /**
     * A camera JPEG (landscape sensor, 800x600) of an evenly lit palm whose upright guide box holds the
     * given dark lines (quadratic curves in the 500x500 frame the analysis works on).
     */
    private static byte[] photo(float[]... lines) {
        // The picture is drawn upright, 600 wide and 800 high, on an even skin colour.
        Bitmap upright = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(upright);
        canvas.drawColor(Color.rgb(230, 190, 170));
        // Robolectric's 320x470 screen: the guide box is the 300x272 area at (150,264) of the upright photo.
        canvas.translate(150, 264);
        // These factors map the analysis' 500x500 frame onto the 300x272 box: 500 × 0.6 = 300 and
        // 500 × 0.544 = 272.
        canvas.scale(0.6f, 0.544f);
        Paint ink = new Paint();
        ink.setStyle(Paint.Style.STROKE);
        // The stroke is 10 in frame units, so after scaling it is about 6 pixels wide horizontally
        // and 5.4 vertically.
        ink.setStrokeWidth(10);
        ink.setColor(Color.rgb(90, 50, 40));
        for (float[] l : lines) {
            Path path = new Path();
            path.moveTo(l[0], l[1]);
            // Each array holds a start point, a control point and an end point, in that order, as
            // x and y pairs.
            path.quadTo(l[2], l[3], l[4], l[5]);
            canvas.drawPath(path, ink);
        }
        Matrix sensor = new Matrix();
        // Rotating by -90 degrees turns the 600x800 upright picture into the 800x600 landscape
        // frame the camera delivers. JPEG quality is 95.
        sensor.postRotate(-90);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(upright, 0, 0, 600, 800, sensor, true).compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }

    /** From the palm screen's button to the screen the analysis opens, with the camera delivering the JPEG. */
    private Intent readPalm(byte[] jpeg) throws Exception {
        ChiroActivity chiro = Robolectric.buildActivity(ChiroActivity.class).setup().get();
        chiro.findViewById(R.id.goToScan).performClick();
        Intent toHand = shadowOf(chiro).getNextStartedActivity();
        assertEquals(HandActivity.class.getName(), toHand.getComponent().getClassName());
        HandActivity hand = Robolectric.buildActivity(HandActivity.class, toHand).setup().get();
        SurfaceView preview = hand.findViewById(R.id.CameraView);
        // Robolectric never creates the surface, so the test calls each registered callback itself
        // with the view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder()); // the system creates the surface
        }
        View capture = hand.findViewById(R.id.button_capture);
        capture.setEnabled(false); // as the tap does; Robolectric's camera hands over no picture of its own
        // The JPEG is handed straight to the picture callback, with a null camera.
        hand.onPictureTaken(jpeg, null);
        assertTrue("another photo can be taken", capture.isEnabled());
        // The capture starts both the analysis service and the waiting screen; each is read from
        // hand's shadow.
        Intent analysis = shadowOf(hand).getNextStartedService();
        assertEquals(HandLinesAnalysis.class.getName(), analysis.getComponent().getClassName());
        awaiting = Robolectric.buildActivity(HandAwaitingActivity.class, shadowOf(hand).getNextStartedActivity())
                .setup().get();
        // The service is created and given one start command. The wait below is for a thread named
        // IntentService[HandLinesAnalysis] to end.
        ServiceController<HandLinesAnalysis> service = Robolectric.buildService(HandLinesAnalysis.class, analysis)
                .create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 180_000;
        Intent next = null;
        // The loop polls for up to 180 seconds. It idles the main looper so work posted from the
        // analysis runs, and reads the started screen from the application's shadow.
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the analysis opened no screen", next);
        shadowOf(Looper.getMainLooper()).idle();
        // The service is destroyed and its thread awaited so no analysis keeps running into the
        // next test.
        service.destroy();
        Device.await("the analysis thread to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("IntentService[HandLinesAnalysis]")));
        return next;
    }

    /**
     * A part passes only if it equals some name at index 1 to 499 plus a space plus some angle at
     * index 0 to 90. Index 0 of the names is never tried, and shorter lists throw
     * IndexOutOfBoundsException.
     */
    private static void assertPrediction(String part, List<String> names, List<String> angles) {
        for (int length = 1; length < 500; length++) {
            for (int angle = 0; angle <= 90; angle++) {
                if (part.equals(names.get(length) + " " + angles.get(angle))) {
                    return;
                }
            }
        }
        throw new AssertionError("not from chiro.db: " + part);
    }

    private static String[] tabTexts(HandResultsActivity results) {
        TabLayout tabs = results.findViewById(R.id.tabLayoutResults);
        // The fragments' views exist because setup() has attached them. Only the first and third
        // tab titles are checked by name.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) results.findViewById(R.id.viewPagerResults)).getAdapter();
        String[] texts = new String[3];
        for (int i = 0; i < 3; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
            texts[i] = ((TextView) pages.getItem(i).getView().findViewById(R.id.prediction_text)).getText().toString();
        }
        assertEquals(results.getString(R.string.heart), tabs.getTabAt(0).getText().toString());
        assertEquals(results.getString(R.string.life), tabs.getTabAt(2).getText().toString());
        return texts;
    }

    @Test
    public void handPhotoShowsEachStepThenThreeLinePredictionsFromChiroDb() throws Exception {
        byte[] hand = photo(new float[] {70, 110, 280, 70, 480, 115},
                new float[] {55, 150, 180, 180, 330, 330}, new float[] {120, 260, 260, 300, 230, 480});
        // Files.write needs the target directory to exist under the working directory.
        java.nio.file.Files.write(java.nio.file.Paths.get("target", "hand.jpg"), hand); // for the README's palm run
        Intent next = readPalm(hand);

        // The waiting screen followed the posted steps up to the last one.
        assertEquals(app.getString(R.string.step_14), ((TextView) awaiting.findViewById(R.id.analyze_opencv)).getText().toString());
        assertNotNull(((ImageView) awaiting.findViewById(R.id.imageProcessing)).getDrawable());
        File steps = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "horoscope");
        // One PNG per analysis step is expected, 14 in all, matching the last step label shown.
        assertEquals(14, steps.list((dir, name) -> name.endsWith(".png")).length);

        // Head (traced down), life (traced from the side) and heart (traced up) lines, from chiro.db.
        assertEquals(HandResultsActivity.class.getName(), next.getComponent().getClassName());
        // The extra holds three parts separated by '|': head, life and heart, in that order.
        String[] parts = next.getStringExtra("Prediction").split("\\|");
        assertEquals(3, parts.length);
        assertPrediction(parts[0], AppInitializer.blueNames, AppInitializer.blueAngles);
        assertPrediction(parts[1], AppInitializer.greenNames, AppInitializer.greenAngles);
        assertPrediction(parts[2], AppInitializer.redNames, AppInitializer.redAngles);
        assertTrue(parts[0], parts[0].startsWith("Your head line"));
        assertTrue(parts[1], parts[1].startsWith("Your life line"));
        assertTrue(parts[2], parts[2].startsWith("Your heart line"));

        HandResultsActivity results = Robolectric.buildActivity(HandResultsActivity.class, next).setup().get();
        assertNotNull(((ImageView) results.findViewById(R.id.imageView)).getDrawable());
        String[] texts = tabTexts(results);
        // The tabs reorder the parts: heart first, head second, life third.
        assertEquals(parts[2], texts[0]);
        assertEquals(parts[0], texts[1]);
        assertEquals(parts[1], texts[2]);

        Locale english = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRENCH);
            ContentManager.initialize();
            shadowOf(Looper.getMainLooper()).idle();
            // After French is loaded, a rebuilt results screen shows every part with a "[fr] "
            // prefix.
            results = Robolectric.buildActivity(HandResultsActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            texts = tabTexts(results);
            assertEquals("[fr] " + parts[2], texts[0]);
            assertEquals("[fr] " + parts[0], texts[1]);
            assertEquals("[fr] " + parts[1], texts[2]);
        } finally {
            Locale.setDefault(english);
            // The finally block restores the locale and reloads the content, so later tests see
            // English texts.
            ContentManager.initialize();
        }

        // Calls two to four stay in the trial; once it is used up, the button leads to sign-in instead.
        ChiroActivity chiro = Robolectric.buildActivity(ChiroActivity.class).setup().get();
        // readPalm used the first call, so the count continues at 2. Calls 2 to 4 start the camera
        // screen and call 5 starts sign-in.
        for (int call = 2; call <= 5; call++) {
            chiro.findViewById(R.id.goToScan).performClick();
            assertEquals((call < 5 ? HandActivity.class : SignInActivity.class).getName(),
                    shadowOf(chiro).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void blankPhotoLeadsToErrorWhoseButtonRetries() throws Exception {
        // Without lines the photo is plain skin colour, which ends on the error screen.
        Intent next = readPalm(photo());
        assertEquals(HandErrorActivity.class.getName(), next.getComponent().getClassName());
        HandErrorActivity error = Robolectric.buildActivity(HandErrorActivity.class, next).setup().get();
        assertNotNull(((ImageView) error.findViewById(R.id.errorImageProcessing)).getDrawable());
        error.findViewById(R.id.btn).performClick();
        assertEquals(HandActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
    }

    private static Mat line(Mat image, int x1, int y1, int x2, int y2) {
        // The mask records which pixels the segment covers. The same segment, colour and width 2
        // are drawn onto the shared image.
        Mat mask = new Mat(200, 200, CvType.CV_8UC3, new Scalar(0));
        Imgproc.line(mask, new Point(x1, y1), new Point(x2, y2), new Scalar(255, 255, 204), 2);
        Imgproc.line(image, new Point(x1, y1), new Point(x2, y2), new Scalar(255, 255, 204), 2);
        return mask;
    }

    /** Whether every pixel of the line shows the given blue value in the image (204 drawn, 0 blacked out). */
    private static boolean shows(Mat image, Mat line, int blue) {
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Only pixels whose mask third channel is 204 are checked. The line passes if
                // every one of them has the given value in that channel of the image.
                if (line.get(y, x)[2] == 204 && image.get(y, x)[2] != blue) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Object field(Object pair, String name) throws Exception {
        java.lang.reflect.Field field = pair.getClass().getField(name); // the service's own private Pair
        field.setAccessible(true);
        return field.get(pair);
    }

    @Test
    public void tracingThinningAndFillingRules() throws Exception {
        // Like the service: the side tracer takes the line rising from the bottom middle, the up tracer
        // the upper line from its right end, the down tracer the line starting at the upper left; each
        // blacks out what it followed on the image the next one reads.
        Mat image = new Mat(200, 200, CvType.CV_8UC3, new Scalar(0));
        // Heart runs near the top from the right; head starts at the upper left; life rises
        // vertically at x = 90 from the bottom.
        Mat heart = line(image, 185, 30, 60, 40);
        Mat head = line(image, 55, 70, 150, 110);
        Mat life = line(image, 90, 190, 90, 120);
        // Each tracer gets a pixel array freshly taken from the image, so it sees what the
        // previous tracer blacked out.
        HandLinesAnalysis.traceSide(HandLinesAnalysis.toPixelArray(image), image, 200, 200);
        // After the side tracer, only life is blacked out; heart and head still show 204.
        assertTrue(shows(image, life, 0) && shows(image, heart, 204) && shows(image, head, 204));
        HandLinesAnalysis.traceUp(HandLinesAnalysis.toPixelArray(image), image, 200, 200);
        assertTrue(shows(image, heart, 0) && shows(image, head, 204));
        HandLinesAnalysis.traceDown(HandLinesAnalysis.toPixelArray(image), image, 200, 200);
        assertTrue(shows(image, head, 0));

        // Thinning a bar three pixels thick leaves one line of 255 along its middle row.
        double[][] bar = new double[12][12];
        // The bar covers rows 5 to 7 and columns 2 to 9: three pixels thick and eight long.
        for (int i = 5; i <= 7; i++) {
            for (int j = 2; j <= 9; j++) {
                bar[i][j] = 255;
            }
        }
        double[][] thin = HandLinesAnalysis.thinLines(bar, 12, 12);
        for (int j = 0; j < 12; j++) {
            int set = 0;
            for (int i = 0; i < 12; i++) {
                assertTrue(thin[i][j] == 0 || thin[i][j] == 255);
                set += thin[i][j] == 255 ? 1 : 0;
            }
            // Every column may keep at most one 255 pixel, and every value must be 0 or 255. Row
            // 6, the bar's middle, must keep column 5.
            assertTrue(set <= 1);
        }
        assertEquals(255, thin[6][5], 0);

        // A bright pixel paints a box of 2*space around it, clamped at the border.
        double[][] dots = new double[20][20];
        // Both pixels count as bright, at values 200 and 255. With space 4, the pixel at (10,10)
        // paints rows and columns 6 to 13, that is from 10 - 4 up to before 10 + 4. The one at
        // (2,2) near the border gives rows and columns 1 to 5.
        dots[10][10] = 200;
        dots[2][2] = 255;
        Object measured = HandLinesAnalysis.fillAndMeasure(dots, 20, 20, 4);
        double[][] filled = (double[][]) field(measured, "first");
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 20; j++) {
                boolean inBox = (i >= 6 && i < 14 && j >= 6 && j < 14) || (i >= 1 && i < 6 && j >= 1 && j < 6);
                assertEquals(i + "," + j, inBox ? 255 : 0, filled[i][j], 0);
            }
        }
        // The pair's second value is 0 for this input.
        assertEquals(0, field(measured, "second"));

        // A path is as long as the distances between its points: 5 and 5 here.
        java.lang.reflect.Method pathLength = HandLinesAnalysis.class.getDeclaredMethod("pathLength", java.util.ArrayList.class);
        pathLength.setAccessible(true);
        // (0,0) to (3,4) is √(9 + 16) = 5, and (3,4) to (6,0) is √(9 + 16) = 5, so the total is
        // 10.
        java.util.ArrayList<Point> path = new java.util.ArrayList<>(List.of(new Point(0, 0), new Point(3, 4), new Point(6, 0)));
        assertEquals(10, (double) pathLength.invoke(null, path), 1e-9);
    }
}
