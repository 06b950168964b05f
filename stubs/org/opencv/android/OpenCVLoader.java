// Stand-in for OpenCV's Android layer (org.opencv.android.OpenCVLoader), which exists only in
// OpenCV's Android build. The native library opencv_java4 must be on java.library.path.
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {

    /**
     * Loads the bundled native library and tells whether that worked.
     */
    public static boolean initDebug() {
        try {
            System.loadLibrary("opencv_java4");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /**
     * Loading through a separate manager app is not available here, so the callback is told at
     * once that the load failed.
     */
    public static boolean initAsync(String version, Context appContext,
                                    LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED);
        return false;
    }
}
