package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Names the image files of the palm reading. New files go to the app's cache directory (the
 * temporary directory without a context); published copies go to Pictures/horoscope.
 */
public class ImageFileManager {
    private final File directory;

    public ImageFileManager() {
        directory = new File(System.getProperty("java.io.tmpdir"));
    }

    public ImageFileManager(Context context) {
        directory = context.getCacheDir();
    }

    /**
     * Names have one-second resolution, so two files made in the same second with the same number
     * get the same name.
     */
    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    // A PNG file named after the time and the given number
    public File createFile(int number) {
        return new File(directory, "HAND_" + timeStamp() + "_" + number + ".png");
    }

    // A JPEG file for a photo, named after the time and the given number
    public File createMediaFile(int number) {
        return new File(directory, "IMG_" + timeStamp() + "_" + number + ".jpg");
    }

    /**
     * Copies the file into Pictures/horoscope and returns the copy. If copying fails, the error is
     * logged and the file itself is returned.
     */
    public File publishFile(File file) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "horoscope");
        // The result of mkdirs is not checked; if the directory can't be made, opening the copy
        // throws and the source file is returned.
        dir.mkdirs();
        // The copy keeps the source's name, so publishing the same file again overwrites the
        // earlier copy.
        File published = new File(dir, file.getName());
        // Both streams close when the block ends, whether the copy succeeds or fails.
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(published)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        }
        return published;
    }
}
