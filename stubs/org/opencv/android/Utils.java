// Stand-in for OpenCV's Android layer (org.opencv.android.Utils), which exists only in OpenCV's
// Android build. It converts pixels between Bitmaps and Mats of OpenCV's desktop Java API.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /**
     * Fills mat with the bitmap's pixels as an RGBA Mat (CV_8UC4) of the bitmap's size.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] colors = new int[width * height];
        bmp.getPixels(colors, 0, width, 0, 0, width, height);
        byte[] data = new byte[colors.length * 4];
        for (int i = 0; i < colors.length; i++) {
            data[4 * i] = (byte) (colors[i] >> 16);
            data[4 * i + 1] = (byte) (colors[i] >> 8);
            data[4 * i + 2] = (byte) colors[i];
            data[4 * i + 3] = (byte) (colors[i] >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /**
     * Writes a gray (CV_8UC1), RGB (CV_8UC3) or RGBA (CV_8UC4) Mat into a mutable bitmap of the
     * same size. A bitmap without alpha (a decoded photo) stays opaque, as a device's screen shows it.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        // There is no size check here; OpenCV's version rejects a bitmap of another size.
        int width = mat.cols();
        int height = mat.rows();
        int channels = mat.channels();
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] colors = new int[width * height];
        for (int i = 0; i < colors.length; i++) {
            int red = data[i * channels] & 0xff;
            int green = channels == 1 ? red : data[i * channels + 1] & 0xff;
            int blue = channels == 1 ? red : data[i * channels + 2] & 0xff;
            int alpha = channels == 4 && bmp.hasAlpha() ? data[i * channels + 3] & 0xff : 255;
            colors[i] = alpha << 24 | red << 16 | green << 8 | blue;
        }
        bmp.setPixels(colors, 0, width, 0, 0, width, height);
    }
}
