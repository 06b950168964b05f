/*
 * Runs the palm capture screen: a camera preview surface with a transparent overlay surface above
 * it, which shows a guide square, a help image and instruction text. Both surfaces report to this
 * activity. surfaceCreated draws the overlay, opens the first back-facing camera and picks picture
 * and preview sizes against the view size, and surfaceDestroyed releases the camera. A capture
 * shrinks the photo, saves it as a JPEG, publishes it, starts the HandLinesAnalysis service with
 * the path, sizes and scale factors, and opens the waiting screen.
 */
package com.melnerex.horoscope.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.melnerex.horoscope.R;
import com.melnerex.horoscope.service.HandLinesAnalysis;

import storage.ImageFileManager;

import d5.AnalysisReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class HandActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        Camera.PictureCallback, AnalysisReceiver.Listener, OnScanCompletedListener {
    Camera camera;
    Button captureButton;
    AnalysisReceiver resultReceiver;
    Size previewSize;
    Size pictureSize;
    File photoFile;
    String imagePath;
    SurfaceView cameraView;
    SurfaceHolder cameraHolder;
    SurfaceView overlayView;
    SurfaceHolder overlayHolder;
    ImageFileManager fileManager = new ImageFileManager();
    /**
     * The camera view's size in pixels, read in surfaceCreated. The overlay layout and the size
     * choice both depend on it.
     */
    double deviceWidth;
    double deviceHeight;
    /**
     * Picture pixels per view pixel on each screen axis, set in surfaceCreated and passed to the
     * analysis service.
     */
    double scaledX;
    double scaledY;
    Drawable helpDrawable;
    int textSize;

    /**
     * Returns the largest power of two for which both halved dimensions still exceed the requested
     * ones, and never less than 1. For a 2448 x 3264 photo and a request of 480 x 640: with 2, 816
     * and 612 still exceed; with 4, 408 no longer exceeds 640. So 4 is returned and the decode
     * comes out at 612 x 816.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Makes two passes over the same bytes. The first, with inJustDecodeBounds, only fills
     * outWidth and outHeight; the second decodes at the sample size computed from them.
     */
    public static Bitmap decodeSampledBitmap(byte[] data, int reqWidth,
            int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    // Draws the hand guide box, help image and instruction text over the preview
    private void drawOverlay() {
        // lockCanvas gives null while the surface is not ready; then nothing is drawn and nothing
        // needs unlocking.
        Canvas canvas = overlayHolder.lockCanvas(null);
        if (canvas != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLEAR sets every pixel to fully transparent, so the preview shows through everywhere
            // except the shapes drawn next.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.argb(255, 255, 255, 204));
            paint.setStrokeWidth(5f);
            // Draws a centred square whose side is half the view width. On a 1080 x 1920 view it
            // spans x 270 to 810 and y 690 to 1230.
            canvas.drawRect(new Rect((int) (deviceWidth / 4),
                    (int) (deviceHeight / 2 - deviceWidth / 4),
                    (int) (deviceWidth - deviceWidth / 4),
                    (int) (deviceHeight / 2 + deviceWidth / 4)), paint);
            // The help image is a square a third of the width wide, centred horizontally, with its
            // top at one fourteenth of the height.
            helpDrawable.setBounds((int) (deviceWidth / 3),
                    (int) (deviceHeight / 14), (int) (deviceWidth - deviceWidth / 3),
                    (int) (deviceHeight / 14 + deviceWidth / 3));
            helpDrawable.draw(canvas);
            paint.setTextSize(textSize);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(255, 255, 255, 204));
            Rect bounds = new Rect();
            Context context = getApplicationContext();
            String displayText = context
                    .getString(R.string.insert_hand_box);
            paint.getTextBounds(displayText, 0, displayText.length(), bounds);
            // The left edge sits half the text width left of centre, so the string is centred; 50
            // is the baseline y in pixels.
            canvas.drawText(displayText, (canvas.getWidth() / 2)
                    - (bounds.width() / 2), 50, paint);
            overlayHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void capturePicture(View view) {
        // The button stays disabled until onPictureTaken re-enables it, so a second takePicture
        // cannot start while one is pending.
        captureButton.setEnabled(false);
        camera.takePicture(null, null, this);
    }

    /**
     * Must run after onPictureTaken has set imagePath. The preview_width and preview_height extras
     * are filled from pictureSize, and the receiver passed under receiverTag has this activity as
     * its listener.
     */
    private void startAnalysis() {
        Intent intent = new Intent(this,
                HandLinesAnalysis.class);
        intent.putExtra("receiverTag", resultReceiver);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("btn_height", captureButton.getHeight());
        intent.putExtra("preview_width", pictureSize.width);
        intent.putExtra("preview_height", pictureSize.height);
        intent.putExtra("device_width", deviceWidth);
        intent.putExtra("deviceheight", deviceHeight);
        intent.putExtra("scaledx", scaledX);
        intent.putExtra("scaledy", scaledY);
        this.startService(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        cameraView = this.findViewById(R.id.CameraView);
        cameraHolder = cameraView.getHolder();
        // This activity is the callback for both surfaces, so surfaceCreated, surfaceChanged and
        // surfaceDestroyed each run once per surface.
        cameraHolder.addCallback(this);
        // setSecure keeps the camera surface's content out of screenshots and non-secure displays.
        cameraView.setSecure(true);
        overlayView = this.findViewById(R.id.TransparentView);
        overlayHolder = overlayView.getHolder();
        overlayHolder.addCallback(this);
        overlayHolder.setFormat(PixelFormat.TRANSPARENT);
        // Places the overlay surface above the camera surface so that its drawing shows over the
        // preview.
        overlayView.setZOrderMediaOverlay(true);
        helpDrawable = new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.help));

        captureButton = this.findViewById(R.id.button_capture);
        captureButton.setOnClickListener(view -> capturePicture(view));

        // new Handler() binds to the looper of the thread running onCreate, the main thread, and
        // is handed to the receiver.
        resultReceiver = new AnalysisReceiver(new Handler());
        resultReceiver.setListener(this);

        textSize = getResources().getDimensionPixelSize(R.dimen.myFont1Size);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera arg1) {
        // The torch lit for the preview is switched off after the shot, but only if the camera
        // reports a flash mode at all.
        Parameters parameters = camera.getParameters();
        if (parameters.getFlashMode() != null) {
            parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        // takePicture stopped the preview: it starts again, so another photo can be taken
        restartPreview();
        captureButton.setEnabled(true);
        // Shrinks the photo by a power of two toward 480 x 640 before it is saved.
        Bitmap image = decodeSampledBitmap(data, 480, 640);
        photoFile = fileManager.createMediaFile(1);
        try {
            // On a write failure the method returns before publishing, analysis or the waiting
            // screen. The capture screen stays, with its button already re-enabled.
            FileOutputStream fos = new FileOutputStream(photoFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // imagePath holds the published file's path, which startAnalysis hands to the service.
        File deviceMediaFile = fileManager.publishFile(photoFile);
        String photoPath = deviceMediaFile.getPath();
        imagePath = photoPath;
        // Makes the file visible to media apps; the onScanCompleted callback here does nothing.
        MediaScannerConnection.scanFile(this,
                new String[] {
                        photoPath
                }, null, this);
        startAnalysis();
        Intent intent = new Intent(this,
                HandAwaitingActivity.class);
        // NO_HISTORY keeps the waiting screen off the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

    public void openCamera() {
        // surfaceCreated runs once per surface, so a camera may already be open here. It is
        // stopped and released before being opened again.
        if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
            camera.release();
            camera = null;
        }
        CameraInfo cameraInfo = new CameraInfo();
        int id = 0;
        // The loop stops at the first back-facing camera. If none is found, id ends at the camera
        // count, Camera.open throws, and camera stays null, which surfaceCreated checks.
        for (; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (Exception ex) {
        }
    }

    public void restartPreview() {
        // Without a camera or a surface there is nothing to attach the preview to.
        if (camera == null || cameraHolder.getSurface() == null) {
            return;
        }
		// A failing stopPreview is logged in its own try block, so the reattach and restart below
		// still run.
		try {
			camera.stopPreview();
		} catch (Exception ex) {
            ex.printStackTrace();
        }
		try {
			camera.setPreviewDisplay(cameraHolder);
			camera.startPreview();
		} catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // Any size or format change on either surface reattaches the preview and starts it again.
        restartPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The sizes always come from the camera view, even when the callback is for the overlay.
        deviceWidth = cameraView.getWidth();
        deviceHeight = cameraView.getHeight();
        try {
            synchronized (cameraHolder) {
                drawOverlay();
            }
            openCamera();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        // No camera could be opened: there is nothing to preview or to take a picture with
        if (camera == null) {
            captureButton.setEnabled(false);
            return;
        }
        // The preview is rotated 90 degrees for portrait. That is why, below, picture and preview
        // widths are checked against the view height and their heights against the view width.
        camera.setDisplayOrientation(90);
        Parameters parameters = camera.getParameters();
        // A camera that has no torch would refuse all the parameters below
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
        }
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters
                    .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Pick the picture size whose aspect ratio is closest to the screen's
        List<Size> pictureSizeList = camera.getParameters()
                .getSupportedPictureSizes();
        // This is the view's height over its width; each picture size is compared by its own width
        // over height. On a 1080 x 1920 view the ratio is 1.78, which a 1920 x 1080 size matches
        // exactly and a 4032 x 3024 size misses by 0.44.
        double deviceRatio = deviceHeight / deviceWidth;
        // The last listed size is kept when no size passes the filter below.
        pictureSize = pictureSizeList.get(pictureSizeList.size() - 1);
        // 100 stands for no match yet, so the first size that passes the filter is taken. Because
        // the test is <=, a later size with an equal gap replaces an earlier one.
        double bestPictureRatioDiff = 100;
        for (Size size : pictureSizeList) {
            double cameraSizeRatio = (double) size.width / size.height;
            // Skips sizes smaller than the view across (height below the view width) or along
            // (width below the mean of view height and width). For a 1080 x 1920 view a size needs
            // a height of at least 1080 and a width of at least 1500.
            if (size.height < deviceWidth || size.width < (deviceHeight / 2)
                    + (deviceWidth / 2)) {
                continue;
            }
            double diff = deviceRatio - cameraSizeRatio;
            if (Math.abs(diff) <= bestPictureRatioDiff) {
                bestPictureRatioDiff = Math.abs(diff);
                pictureSize = size;
            }
        }
        // With a 4032 x 3024 picture on a 1080 x 1920 view, scaledX = 3024/1080 = 2.8 and scaledY
        // = 4032/1920 = 2.1.
        scaledX = (pictureSize.height / deviceWidth);
        scaledY = (pictureSize.width / deviceHeight);
        // This ratio is height over width, and the preview loop computes its own the same way, so
        // the two stay comparable.
        double displayRatio = (float) pictureSize.height / pictureSize.width;
        // Pick the preview size whose aspect ratio is closest to the picture's
        List<Size> previewSizeList = camera.getParameters()
                .getSupportedPreviewSizes();
        previewSize = previewSizeList.get(previewSizeList.size() - 1);
        double bestPreviewRatioDiff = 100;
        for (Size size : previewSizeList) {
            double sizeRatio = (float) size.height / size.width;
            if (size.height < deviceWidth || size.width < (deviceHeight / 2)
                    + (deviceWidth / 2)) {
                continue;
            }
            double diff = displayRatio - sizeRatio;
            if (Math.abs(diff) <= bestPreviewRatioDiff) {
                bestPreviewRatioDiff = Math.abs(diff);
                previewSize = size;
                // An exact ratio match cannot be beaten, so the search stops here.
                if (bestPreviewRatioDiff == 0) {
                    break;
                }
            }
        }
        // The sizes are set on the parameters read before the size lists. If setParameters throws,
        // the failure is logged and the preview is still started.
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        try {
            camera.setParameters(parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            camera.setPreviewDisplay(cameraHolder);
            camera.startPreview();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropped once released, so that the surfaces' return opens the camera anew
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

}
