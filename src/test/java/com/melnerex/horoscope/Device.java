package com.melnerex.horoscope;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PermissionInfo;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import sites.SiteServer;

/** What a device gives the app before it starts, which Robolectric leaves out, and the sites' stand-in. */
public final class Device {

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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        SiteServer.start();
    }
}
