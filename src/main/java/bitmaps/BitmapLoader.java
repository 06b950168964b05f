package bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melnerex.horoscope.activity.HandActivity;

/**
 * Decodes a saved photo no larger than needed for the preview size.
 */
public class BitmapLoader {

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Reads only the image size from the file and returns options whose sample size keeps the
     * decoded image just above width x height. A null config lets the decoder choose.
     */
    public static BitmapFactory.Options getSampleOptions(String path, int width, int height,
                                                         Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is computed from the bounds just read, so it must come after the first
        // decode.
        options.inSampleSize = HandActivity.calculateInSampleSize(options, width, height);
        // Cleared so that decodeFile with these options returns real pixels.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return options;
    }
}
