// Stand-in for OpenCV's Android layer (org.opencv.android.LoaderCallbackInterface), which exists
// only in OpenCV's Android build.
package org.opencv.android;

/**
 * Told by OpenCVLoader whether the native library could be loaded.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 255;

    void onManagerConnected(int status);
}
