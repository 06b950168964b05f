// Stand-in for OpenCV's Android layer (org.opencv.android.BaseLoaderCallback), which exists only
// in OpenCV's Android build.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

/**
 * Loader callback that only logs a failed load; subclasses handle SUCCESS themselves.
 */
public class BaseLoaderCallback implements LoaderCallbackInterface {

    /**
     * The context is ignored here; OpenCV's class keeps it.
     */
    public BaseLoaderCallback(Context appContext) {
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCV", "OpenCV library could not be loaded, status " + status);
        }
    }
}
