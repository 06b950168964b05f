package com.melnerex.horoscope;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import sites.SiteServer;

/** What a device gives the app before it starts, which Robolectric leaves out, and the sites' stand-in. */
public final class Device {

    /**
     * Static helpers only; never instantiated.
     */
    private Device() {
    }

    public static void setUp() throws Exception {
        // The framework knows CAMERA as a dangerous permission.
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(camera);
        // The system creates the manifest's providers when the app starts; raw audio plays, as
        // tracks of ten minutes: Robolectric's looping player schedules each new loop twice.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melnerex.horoscope.com.squareup.picasso");
        // 600_000 ms is the ten minutes; the second argument, 0, is the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        SiteServer.start();
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after ten seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is on the wall clock, because idleFor only moves the looper's clock. A true
        // condition at the start returns at once without idling.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            // The real sleep gives background threads time to run. Each round then advances the
            // looper by 100 ms, about 500 rounds at most.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
