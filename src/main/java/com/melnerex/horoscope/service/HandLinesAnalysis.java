/*
 * Runs a background service that loads a photographed hand, crops and rotates it, scales it to
 * 500x500 and uses OpenCV to find up to three palm lines, then opens a result screen or an error
 * screen. analyzeHandImage turns the image to grey and smooths it, inverts it, applies a top-hat
 * filter and a threshold, removes small blobs, widens and then thins what remains, and draws
 * probabilistic Hough segments in a marker colour. traceSide, traceUp and traceDown then walk
 * through those marked pixels in that order, and each one reads the image after the earlier paths
 * have been painted out. Path lengths and end-to-end angles become keys into AppInitializer
 * tables, which build a prediction string. Each intermediate image is saved to public Pictures
 * storage, and onStartCommand must create fileManager before onHandleIntent runs.
 */
package com.melnerex.horoscope.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import events.PredictionEvent;

import com.melnerex.horoscope.Horoscope;
import com.melnerex.horoscope.activity.HandErrorActivity;
import com.melnerex.horoscope.activity.HandResultsActivity;

import app.divination.AppInitializer;
import storage.ImageFileManager;
import imaging.Pixel;
import bitmaps.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Each request runs on the IntentService worker thread. The instance fields hold the current
 * request's extras and are overwritten by every intent.
 */
public class HandLinesAnalysis extends IntentService
        implements MediaScannerConnection.OnScanCompletedListener {

    /**
     * The name passed to super is the name of the IntentService worker thread.
     */
    public HandLinesAnalysis() {
        super("HandLinesAnalysis");
    }

    private String imagePath;
    private int previewWidth;
    private int previewHeight;
    private int buttonHeight;
    private Bitmap bitmap;
    private double deviceWidth;
    private double deviceHeight;
    /**
     * Created in onStartCommand and stays null until then. onHandleIntent needs it to create the
     * temporary PNG.
     */
    private ImageFileManager fileManager;
    private File tempFile;
    private double scaledX;
    private double scaledY;
    /**
     * Volatile because onDestroy writes it on the main thread while onHandleIntent reads it on the
     * worker thread.
     */
    private volatile boolean destroyed = false;

    /**
     * Works in place and returns the same array. The loops visit every cell but write only the
     * outer frame, so for height 500 and width 500 it zeroes rows 0 and 499 and columns 0 and 499.
     */
    public static double[][] clearBorder(final double[][] matrix, final int height, final int width) {
        for (int i = 0; i <= height - 1; i++) {
            for (int j = 0; j <= width - 1; j++) {
                if (i == 0 || j == 0 || i == height - 1 || j == width - 1) {
                    matrix[i][j] = 0;
                }
            }
        }
        return matrix;
    }

    public static Mat toMat(final double[][] matrix, final int height, final int width) {
        Mat mat = new Mat(height, width, CvType.CV_8UC1, new Scalar(0));
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                mat.put(j, i, matrix[i][j]);
            }
        }
        return mat;
    }

    /**
     * Returns a widened copy of a 0/255 image together with a coverage figure. Each interior cell
     * of at least 150 becomes a filled box of 255 about 2*space on a side. The box corners are
     * clamped near the edges to index 1 and to height-2 or width-2.
     */
    public static Pair<double[][], Integer> fillAndMeasure(final double[][] matrix, final int height,
                                                           final int width, final int space) {
        // Reads always come from matrix and writes always go to block, so a freshly filled box
        // never triggers more filling. The outer frame of block keeps its default 0 because only
        // interior cells are copied.
        double[][] block = new double[height][width];
        for (int i = 1; i < height - 1; i++) {
            for (int j = 1; j < width - 1; j++) {
                block[i][j] = matrix[i][j];
            }
        }
        int lineLength = 0;
        for (int i = 1; i < height - 1; i++) {
            for (int j = 1; j < width - 1; j++) {
                if (matrix[i][j] >= 150) {
                    Point pointA = new Point();
                    Point pointB = new Point();
                    // Example with space 4 and a hit at (10, 20): pointA becomes (6, 16) and
                    // pointB becomes (14, 24), and fillRegion fills the half-open box of 8x8 = 64
                    // cells.
                    if ((i - space) < 0) {
                        pointA.x = 1;
                    } else {
                        pointA.x = i - space;
                    }
                    if ((i + space) > height) {
                        pointB.x = height - 2;
                    } else {
                        pointB.x = i + space;
                    }
                    if ((j - space) < 0) {
                        pointA.y = 1;
                    } else {
                        pointA.y = j - space;
                    }
                    if ((j + space) > width - 1) {
                        pointB.y = width - 2;
                    } else {
                        pointB.y = j + space;
                    }
                    fillRegion(block, pointA, pointB);
                    // Sums the box areas, so overlapping boxes are counted more than once.
                    lineLength += (pointB.x - pointA.x) * (pointB.y - pointA.y);
                }
            }
        }
        // The total is divided by the image area in integer arithmetic before it is scaled by 100.
        lineLength = lineLength / (height * width);
        return new Pair<>(block, lineLength * 100);
    }

    /**
     * Sums the Euclidean distances between consecutive points, and gives 0 for an empty or
     * one-point list. For example (0,0), (3,4), (3,10) gives 5 + 6 = 11.
     */
    private static double pathLength(ArrayList<Point> list) {
        double length = 0;
        for (int i = 0; i < list.size() - 1; i++) {
            length += Math.sqrt(Math.pow(list.get(i).x - list.get(i + 1).x, 2) +
                    Math.pow(list.get(i).y - list.get(i + 1).y, 2));
        }
        return length;
    }

    // Follows a marked line downwards, starting from the upper left part of the image
    public static Pair<ArrayList<Point>, Mat> traceDown(final Pixel[][] pixels, Mat image,
                                                          final int width, final int height) {
        // pixels comes from toPixelArray, so its first index is the image x. Point(i, j) is
        // therefore an (x, y) point for the OpenCV drawing calls.
        ArrayList<Point> path = new ArrayList<>();
        int i = 0;
        int j = 0;
        // Scans first index 50 upward and second index below 45% of width, looking for the marker
        // colour (255,255,204) in which the Hough segments were drawn. Pure white pixels it passes
        // are set to black. The break leaves only the inner loop, and the outer loop stops once i
        // and j are both non-zero. If no marker is found, the path starts at (0, 0).
        for (int row = 50; row < height - 1; row++) {
            for (int col = 0; col < width * 0.45; col++) {
                if ((int) pixels[row][col].first() == 255 && (int) pixels[row][col].second() == 255 &&
                        (int) pixels[row][col].third() == 204) {
                    i = row;
                    j = col;
                    break;
                } else if ((int) pixels[row][col].first() == 255 && (int) pixels[row][col].second() == 255 &&
                        (int) pixels[row][col].third() == 255) {
                    pixels[row][col].setFirst(0);
                    pixels[row][col].setSecond(0);
                    pixels[row][col].setThird(0);
                }
            }
            if (i != 0 && j != 0) {
                break;
            }
        }
        path.add(new Point(i, j));
        pixels[i][j].setFirst(0);
        pixels[i][j].setThird(0);
        pixels[i][j].setSecond(0);
        // A line of thickness 30 from a point to itself paints a black disc on the Mat. A later
        // toPixelArray of the same Mat no longer sees this part of the line, and the caller relies
        // on that for its retries and for the next tracer.
        Imgproc.line(image, new Point(i, j), new Point(i, j), new Scalar(0, 0, 0), 30);
        boolean stop = false;
        while (stop != true && i < height) {
            boolean flag = false;
            // Each step searches first index i+1 to i+5, and within each one the second index from
            // j+5 down to j-3. The first match wins, so the path always moves to a higher first
            // index and prefers the nearest one. From (100, 200) it tries (101, 205) first.
            for (int k = i + 1; k <= i + 5; k++) {
                for (int m = j + 5; m > j - 4; m--) {
                    // The bounds tests come before any array access and keep k and m inside the
                    // array. The walk stops at the first step with no match or when it comes near
                    // an edge.
                    if (i < height - 5 && j < height - 5 && j >= 5 &&
                            (((int) pixels[k][m].first() > 0 && (int) pixels[k][m].second() > 0 &&
                                    (int) pixels[k][m].third() > 0) ||
                            ((int) pixels[k][m].first() > 0 && (int) pixels[k][m].second() == 0
                                    && (int) pixels[k][m].third() == 0))) {
                        Imgproc.line(image, new Point(k, m), new Point(k, m), new Scalar(0, 0, 0), 30);
                        path.add(new Point(k, m));
                        i = k;
                        j = m;
                        flag = true;
                        break;
                    }
                }
                if (flag == true) {
                    break;
                }
            }
            if (flag == false) {
                stop = true;
            }
        }
        return new Pair<>(path, image);
    }

    // Follows a marked line upwards, starting from the lower left part of the image
    public static Pair<ArrayList<Point>, Mat> traceUp(final Pixel[][] pixels, Mat image,
                                                        final int width, final int height) {
        ArrayList<Point> path = new ArrayList<>();
        int i = 0;
        int j = 0;
        // The start search runs the first index from height-10 down to 0, and only over the lower
        // half of the second index. It uses the same marker test and white-to-black clearing as
        // traceDown.
        for (int row = height - 10; row >= 0; row--) {
            for (int col = 0; col < width / 2; col++) {
                if ((int) pixels[row][col].first() == 255 && (int) pixels[row][col].second() == 255 &&
                        (int) pixels[row][col].third() == 204) {
                    i = row;
                    j = col;
                    break;
                } else if ((int) pixels[row][col].first() == 255 && (int) pixels[row][col].second() == 255 &&
                        (int) pixels[row][col].third() == 255) {
                    pixels[row][col].setFirst(0);
                    pixels[row][col].setSecond(0);
                    pixels[row][col].setThird(0);
                }
            }
            if (i != 0 && j != 0) {
                break;
            }
        }
        path.add(new Point(i, j));
        pixels[i][j].setFirst(0);
        pixels[i][j].setThird(0);
        pixels[i][j].setSecond(0);
        Imgproc.line(image, new Point(i, j), new Point(i, j), new Scalar(0, 0, 0), 30);
        boolean stop = false;
        while (stop != true && j > 0) {
            boolean flag = false;
            // The window is 4x4, with k from i-2 to i+1 and m from j-2 to j+1, so a path can move
            // either way along both axes.
            for (int k = i - 2; k < i + 2; k++) {
                for (int m = j - 2; m < j + 2; m++) {
                    // Only marker or pure white pixels are accepted. Each accepted pixel is zeroed
                    // in pixels, which stops the walk from stepping back onto a pixel it has
                    // already taken, because the window includes earlier positions.
                    if (i >= 2 && i < height - 2 && j >= 2 && j < height - 2 &&
                            (((int) pixels[k][m].first() == 255 && (int) pixels[k][m].second() == 255 &&
                                    (int) pixels[k][m].third() == 204) ||
                            ((int) pixels[k][m].first() == 255 && (int) pixels[k][m].second() == 255
                                    && (int) pixels[k][m].third() == 255))) {
                        pixels[k][m].setFirst(0);
                        pixels[k][m].setSecond(0);
                        pixels[k][m].setThird(0);
                        Imgproc.line(image, new Point(k, m), new Point(k, m), new Scalar(0, 0, 0), 30);
                        path.add(new Point(k, m));
                        i = k;
                        j = m;
                        flag = true;
                        break;
                    }
                }
                if (flag == true) {
                    break;
                }
            }
            if (flag == false) {
                stop = true;
            }
        }
        return new Pair<>(path, image);
    }

    // Follows a marked line from the right side of the image towards the left
    public static Pair<ArrayList<Point>, Mat> traceSide(final Pixel[][] pixels, Mat image,
                                                          final int width, final int height) {
        ArrayList<Point> path = new ArrayList<>();
        int i = 0;
        int j = 0;
        boolean flag = false;
        // The start search first tries the first-index band from 50% down to 40% of height, taking
        // the second index from width-1 down to 40% of width. For a 500-pixel image that is first
        // index 250 to 200 and second index 499 to 200. flag records whether this band found a
        // start.
        for (int col = width - 1; col >= (int) (width * 0.4); col--) {
            for (int row = (int) (height * 0.5); row >= (int) (height * 0.4); row--) {
                if ((int) pixels[row][col].first() == 255 && (int) pixels[row][col].second() == 255 &&
                        (int) pixels[row][col].third() == 204) {
                    i = row;
                    j = col;
                    break;
                } else if ((int) pixels[row][col].first() == 255 && (int) pixels[row][col].second() == 255 &&
                        (int) pixels[row][col].third() == 255) {
                    pixels[row][col].setFirst(0);
                    pixels[row][col].setSecond(0);
                    pixels[row][col].setThird(0);
                }
            }
            if (i != 0 && j != 0) {
                flag = true;
                break;
            }
        }
        // Runs only when the first band found nothing, and searches the band from 60% down to 50%
        // of height in the same way.
        if (!flag) {
            for (int col = width - 1; col >= (int) (width * 0.4); col--) {
                for (int row = (int) (height * 0.6); row >= (int) (height * 0.5); row--) {
                    if ((int) pixels[row][col].first() == 255 && (int) pixels[row][col].second() == 255 &&
                            (int) pixels[row][col].third() == 204) {
                        i = row;
                        j = col;
                        break;
                    } else if ((int) pixels[row][col].first() == 255 && (int) pixels[row][col].second() == 255 &&
                            (int) pixels[row][col].third() == 255) {
                        pixels[row][col].setFirst(0);
                        pixels[row][col].setSecond(0);
                        pixels[row][col].setThird(0);
                    }
                }
                if (i != 0 && j != 0) {
                    break;
                }
            }
        }
        path.add(new Point(i, j));
        pixels[i][j].setFirst(0);
        pixels[i][j].setThird(0);
        pixels[i][j].setSecond(0);
        Imgproc.line(image, new Point(i, j), new Point(i, j), new Scalar(0, 0, 0), 30);
        boolean stop = false;
        while (stop != true && j > 0) {
            boolean end = false;
            // The window spans k from i-2 to i+2 and m from j-10 to j+1, so each step can jump up
            // to 10 pixels toward a lower second index. This lets the walk cross small gaps in
            // that direction.
            for (int k = i - 2; k < i + 3; k++) {
                for (int m = j - 10; m < j + 2; m++) {
                    // j >= 10 keeps m non-negative, and the bounds on i keep k inside the array.
                    // Accepted pixels are zeroed and painted out as in traceUp.
                    if (i >= 2 && i < height - 3 && m < height - 2 && j >= 10 &&
                            (((int) pixels[k][m].first() == 255 && (int) pixels[k][m].second() == 255 &&
                                    (int) pixels[k][m].third() == 204) ||
                            ((int) pixels[k][m].first() == 255 && (int) pixels[k][m].second() == 255
                                    && (int) pixels[k][m].third() == 255))) {
                        pixels[k][m].setFirst(0);
                        pixels[k][m].setSecond(0);
                        pixels[k][m].setThird(0);
                        Imgproc.line(image, new Point(k, m), new Point(k, m), new Scalar(0, 0, 0), 30);
                        path.add(new Point(k, m));
                        i = k;
                        j = m;
                        end = true;
                        break;
                    }
                }
                if (end == true) {
                    break;
                }
            }
            if (end == false) {
                stop = true;
            }
        }
        return new Pair<>(path, image);
    }

    /**
     * Copies channel 0 of the Mat into a height-by-width array. It returns null for a null Mat or
     * when image.empty() is true.
     */
    public static double[][] toDoubleArray(final Mat image) {
        if (image != null && !image.empty()) {
            double[][] matrix = new double[image.width()][image.height()];
            for (int i = 0; i < image.width(); i++) {
                for (int j = 0; j < image.height(); j++) {
                    matrix[i][j] = image.get(j, i)[0];
                }
            }
            return matrix;
        }
        return null;
    }

    public static Pixel[][] toPixelArray(final Mat image) {
        if (image != null && !image.empty()) {
            Pixel[][] pixels = new Pixel[image.width()][image.height()];
            for (int i = 0; i < image.width(); i++) {
                for (int j = 0; j < image.height(); j++) {
                    double[] data = image.get(j, i);
                    pixels[i][j] = new Pixel(data[0], data[1], data[2]);
                }
            }
            return pixels;
        }
        return null;
    }

    /**
     * A mutable holder that lets the static helpers return two results together.
     */
    private static class Pair<T, S> {
        public T first;
        public S second;

        Pair(T first, S second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Takes the 500x500 crop, runs the full line-finding pipeline and returns the annotated image
     * with a prediction string. The input bitmap is overwritten by every matToBitmap call that
     * saves a debug step. finalBitmap is used as the background for the final overlay and is the
     * image that gets returned.
     */
    public static Pair<Bitmap, String> analyzeHandImage(Bitmap bitmap, Context ctx) {
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap);
        Mat image = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
        Mat out = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC1);
        Mat white = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC1, new Scalar(255));
        Mat inverted = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC1);
        Mat topHat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC1);
        Mat equalized = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC1);
        Mat thresholdBinary = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC1);
        Mat labels = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC1);
        Mat final_image = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
        //Getting image in mat container and converting it
        Utils.bitmapToMat(bitmap, image);
        Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2GRAY);
        Imgproc.equalizeHist(image, image);
        Utils.matToBitmap(image, bitmap);
        saveDebugImage(bitmap, "step1");
        // The bilateral filter smooths skin texture while keeping strong edges. The box blur and
        // median blur that follow remove the remaining speckle before the inversion.
        Imgproc.bilateralFilter(image, out, 26, 52, 13);
        Utils.matToBitmap(out, bitmap);
        saveDebugImage(bitmap, "step2");
        Imgproc.blur(out, out, new Size(9, 9));
        Utils.matToBitmap(out, bitmap);
        saveDebugImage(bitmap, "step3");
        Imgproc.medianBlur(out, out, 11);
        Utils.matToBitmap(out, bitmap);
        saveDebugImage(bitmap, "step4");
        // Subtracting from an all-255 image inverts it, so dark creases become bright ridges.
        Core.subtract(white, out, inverted);
        Utils.matToBitmap(inverted, bitmap);
        saveDebugImage(bitmap, "step5");
        // A top-hat with a 15x15 ellipse keeps only the bright details narrower than the element.
        // These are the inverted creases, and broad changes in brightness are removed.
        Imgproc.morphologyEx(inverted, topHat, Imgproc.MORPH_TOPHAT,
                Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(15, 15), new Point(-1, -1)));
        Utils.matToBitmap(topHat, bitmap);
        saveDebugImage(bitmap, "step6");
        Imgproc.equalizeHist(topHat, equalized);
        Utils.matToBitmap(equalized, bitmap);
        saveDebugImage(bitmap, "step7");
        // Values above 150 become 255 and all others become 0, which gives the binary image that
        // the component filtering works on.
        Imgproc.threshold(equalized, thresholdBinary, 150, 255, Imgproc.THRESH_BINARY);
        Utils.matToBitmap(thresholdBinary, bitmap);
        saveDebugImage(bitmap, "step8");
        //Now remove objects smaller than 300px
        Mat stats = new Mat();
        Mat centroids = new Mat();
        Imgproc.connectedComponentsWithStats(thresholdBinary, labels, stats, centroids);
        int[] areas = new int[stats.rows()];
        for (int i = 0; i < stats.rows(); i++) {
            areas[i] = (int) stats.get(i, Imgproc.CC_STAT_AREA)[0];
        }
        // Each pixel's component label indexes areas, so every component with an area below 300
        // is erased from the binary image. The second pass uses 180 after thinning, because thinned
        // lines are only one pixel wide.
        for (int i = 0; i < labels.rows(); i++) {
            for (int j = 0; j < labels.cols(); j++) {
                if (areas[(int) labels.get(i, j)[0]] < 300) {
                    thresholdBinary.put(i, j, 0);
                }
            }
        }
        Utils.matToBitmap(thresholdBinary, bitmap);
        saveDebugImage(bitmap, "step9");
        // With space 4, each surviving pixel grows into an 8x8 block, which joins nearby fragments
        // before thinning. The coverage figure in pair.second is not read here.
        double[][] binaryPixels = toDoubleArray(thresholdBinary);
        Pair<double[][], Integer> pair = fillAndMeasure(binaryPixels, bitmap.getHeight(),
                bitmap.getWidth(), 4);
        binaryPixels = pair.first;
        thresholdBinary = toMat(binaryPixels, bitmap.getHeight(), bitmap.getWidth());
        Utils.matToBitmap(thresholdBinary, bitmap);
        saveDebugImage(bitmap, "step10");
        // thinLines needs 0/255 input and returns a one-pixel skeleton. clearBorder then zeroes
        // the frame that thinning never examines.
        binaryPixels = thinLines(binaryPixels, bitmap.getHeight(), bitmap.getWidth());
        binaryPixels = clearBorder(binaryPixels, bitmap.getHeight(), bitmap.getWidth());
        thresholdBinary = toMat(binaryPixels, bitmap.getHeight(), bitmap.getWidth());
        // Reuses labels, stats and centroids. stats is read again to rebuild areas, because the
        // labels now refer to the thinned image.
        Imgproc.connectedComponentsWithStats(thresholdBinary, labels, stats, centroids);
        areas = new int[stats.rows()];
        for (int i = 0; i < stats.rows(); i++) {
            areas[i] = (int) stats.get(i, Imgproc.CC_STAT_AREA)[0];
        }
        for (int i = 0; i < labels.rows(); i++) {
            for (int j = 0; j < labels.cols(); j++) {
                if (areas[(int) labels.get(i, j)[0]] < 180) {
                    thresholdBinary.put(i, j, 0);
                }
            }
        }
        Utils.matToBitmap(thresholdBinary, bitmap);
        saveDebugImage(bitmap, "step11");
        Mat lines = new Mat();
        // Each row of lines holds one segment as x1, y1, x2, y2. The arguments give a distance
        // step of 2 pixels, at least 15 votes, a minimum length of 20 and a maximum gap of 20.
        Imgproc.HoughLinesP(thresholdBinary, lines, 2, 0.017453292519943295, 15, 20, 20);
        Imgproc.cvtColor(thresholdBinary, final_image, Imgproc.COLOR_GRAY2RGB);
        // Draw the detected line segments
        for (int i = 0; i < lines.rows(); i++) {
            double[] val = lines.get(i, 0);
            // After GRAY2RGB the skeleton is pure white. Segments are drawn over it in
            // (255,255,204) with thickness 6, and the tracers use that colour to find their start
            // points.
            Imgproc.line(final_image, new Point(val[0], val[1]), new Point(val[2], val[3]), new Scalar(255, 255, 204), 6);
        }
        Utils.matToBitmap(final_image, bitmap);
        saveDebugImage(bitmap, "step12");
        Pixel[][] pixels = toPixelArray(final_image);
        // Every tracer is given final_image and returns that same Mat, so each run paints out its
        // path on the one shared image. A retry or a later tracer therefore starts from what
        // earlier paths left behind.
        Pair<ArrayList<Point>, Mat> pair1 = traceSide(pixels, final_image, final_image.width(),
                final_image.height());
        ArrayList<Point> path1 = pair1.first;
        // A path shorter than 170 gets a second attempt on the painted-out image, and the longer
        // of the two paths is kept. pair1 is always replaced, so the next stage reads the image
        // after both runs.
        if (pathLength(path1) < 170) {
            pixels = toPixelArray(pair1.second);
            pair1 = traceSide(pixels, final_image, final_image.width(), final_image.height());
            if (pathLength(path1) < pathLength(pair1.first)) {
                path1 = pair1.first;
            }
        }
        pixels = toPixelArray(pair1.second);
        Pair<ArrayList<Point>, Mat> pair2 = traceUp(pixels, final_image, final_image.width(),
                final_image.height());
        ArrayList<Point> path2 = pair2.first;
        if (pathLength(path2) < 170) {
            pixels = toPixelArray(pair2.second);
            pair2 = traceUp(pixels, final_image, final_image.width(), final_image.height());
            if (pathLength(path2) < pathLength(pair2.first)) {
                path2 = pair2.first;
            }
        }
        pixels = toPixelArray(pair2.second);
        Pair<ArrayList<Point>, Mat> pair3 = traceDown(pixels, final_image, final_image.width(),
                final_image.height());
        ArrayList<Point> path3 = pair3.first;
        if (pathLength(path3) < 170) {
            pixels = toPixelArray(pair3.second);
            pair3 = traceDown(pixels, final_image, final_image.width(), final_image.height());
            if (pathLength(path3) < pathLength(pair3.first)) {
                path3 = pair3.first;
            }
        }
        // A one-point path has length 0, so "NoResult" is returned only when all three tracers
        // found no second point.
        if (pathLength(path2) != 0 || pathLength(path3) != 0 || pathLength(path1) != 0) {
            Utils.matToBitmap(pair3.second, bitmap);
            saveDebugImage(bitmap, "step13");
            // bitmapToMat fills the Mat in RGBA order. path2 from traceUp is drawn dark red, path3
            // from traceDown dark blue and path1 from traceSide dark green, matching the red, blue
            // and green tables below.
            Mat overlay = new Mat(finalBitmap.getHeight(), finalBitmap.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(finalBitmap, overlay);
            for (int i = 0; i < path2.size() - 1; i++) {
                Point p = path2.get(i);
                Imgproc.line(overlay, p, path2.get(i + 1), new Scalar(100, 0, 0),
                        8);
            }
            for (int i = 0; i < path3.size() - 1; i++) {
                Point p = path3.get(i);
                Imgproc.line(overlay, p, path3.get(i + 1), new Scalar(0, 0, 100),
                        8);
            }
            for (int i = 0; i < path1.size() - 1; i++) {
                Point p = path1.get(i);
                Imgproc.line(overlay, p, path1.get(i + 1), new Scalar(0, 100, 0),
                        8);
            }
            //DRAW LINES ON the IMAGE
            Utils.matToBitmap(overlay, finalBitmap);
            saveDebugImage(finalBitmap, "step14");
            // The lengths are truncated to int and capped at 499 so they can be used as keys, so a
            // length of 612.7 gives 499.
            int a = (int) pathLength(path2);
            if (a >= 500) a = 499;
            int b = (int) pathLength(path3);
            if (b >= 500) b = 499;
            int c = (int) pathLength(path1);
            if (c >= 500) c = 499;
            //To avoid overflow
            String prediction = "";
            if (b <= 0) prediction = "No_Result|";
            else {
                // lineAngle is called only when the path length is positive. That means the path
                // has at least two points, so its first and last entries exist.
                prediction += AppInitializer.blueNames.get(b) + " " +
                        AppInitializer.blueAngles.get(Math.abs(lineAngle(path3))) + "|";
            }
            if (c <= 0) prediction += "No_Result|";
            else {
                prediction += AppInitializer.greenNames.get(c) + " " +
                        AppInitializer.greenAngles.get(Math.abs(lineAngle(path1))) + "|";
            }
            if (a <= 0) prediction += "No_Result";
            else {
                prediction += AppInitializer.redNames.get(a) + " " +
                        AppInitializer.redAngles.get(Math.abs(lineAngle(path2)));
            }
            return new Pair<>(finalBitmap, prediction);
        } else {
            return new Pair<>(finalBitmap, "NoResult");
        }
    }

    /**
     * Rotates about the origin with filtering. createBitmap returns the bounding box of the
     * result, so a 90-degree turn swaps width and height.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * Writes a PNG to Pictures/horoscope with a name made from a timestamp and a random number
     * from 0 to 99999. It then posts the file name and the step label on the event bus, so
     * "step12" is sent as "step_12".
     */
    private static void saveDebugImage(Bitmap bm, String step) {
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/horoscope");
        myDir.mkdirs();
        Random generator = new Random();
        int n = generator.nextInt(100000);
        String fname = "Image-" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + n + ".png";
        File file = new File(myDir, fname);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Horoscope.eventBus.post(new PredictionEvent(fname, step.replace("step", "step_")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures the angle from the first point to the last and ignores the points between them. For
     * (100,200) to (200,300), dy/dx = 1, which gives 45.
     */
    private static int lineAngle(ArrayList<Point> list) {
        int angle;
        // A vertical case (dx == 0) is fixed at 90. Otherwise atan keeps the result within -90 to
        // 90 degrees and the cast truncates it, so % 180 leaves it unchanged. Callers take the
        // absolute value.
        if (list.get(list.size() - 1).x - list.get(0).x == 0) angle = 90;
        else
            angle = (int) Math.toDegrees(Math.atan(
                    (list.get(list.size() - 1).y - list.get(0).y) /
                            (list.get(list.size() - 1).x - list.get(0).x)));
        angle = angle % 180;
        return angle;
    }

    /**
     * Consumes its argument: the matrix is divided by 255 in place and passed through thinPass,
     * which edits and returns that same array, and it is finally scaled back by 255. The input
     * must hold only 0 and 255 for the exact 0/1 tests in thinPass to work.
     */
    public static double[][] thinLines(final double[][] matrix, final int height, final int width) {
        double[][] marked = matrix;
        double[][][] changes = new double[2][height][width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                matrix[i][j] /= 255;
                changes[1][i][j] = 0;
            }
        }
        // Each round runs both sub-iterations, select 0 then select 1, and then compares the
        // result cell by cell with the previous round's copy kept in changes[1]. The loop ends on
        // the first round with no changed cell. Because changes[1] starts at all zero, the first
        // round counts every foreground pixel as changed.
        while (true) {
            for (int select = 0; select <= 1; select++) {
                marked = thinPass(matrix, height, width, select);
            }
            int changed = 0;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    changes[0][i][j] = Math.abs(marked[i][j]) - Math.abs(changes[1][i][j]);
                    if (changes[0][i][j] != 0) {
                        changed++;
                    }
                    changes[1][i][j] = marked[i][j];
                }
            }
            if (changed <= 0) {
                break;
            }
        }
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                marked[i][j] *= 255;
            }
        }
        return marked;
    }

    // One sub-iteration of the Zhang-Suen thinning, done in place on the 0/1 matrix
    public static double[][] thinPass(final double[][] matrix, final int height,
                                      final int width, final int select) {
        // n is a keep mask. Every deletion decision reads the unmodified matrix, so all deletions
        // in one sub-iteration happen at the same time.
        double[][] n = new double[height][width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                n[i][j] = 1;
            }
        }
        for (int i = 1; i < height - 1; i++) {
            for (int j = 1; j < width - 1; j++) {
                if (matrix[i][j] != 0) {
                    // p2 to p9 are the eight neighbours taken clockwise, starting with the one at
                    // first index i-1. s is the number of foreground neighbours and n1 is the
                    // number of 0-to-1 steps around the ring.
                    double p2 = matrix[i - 1][j];
                    double p3 = matrix[i - 1][j + 1];
                    double p4 = matrix[i][j + 1];
                    double p5 = matrix[i + 1][j + 1];
                    double p6 = matrix[i + 1][j];
                    double p7 = matrix[i + 1][j - 1];
                    double p8 = matrix[i][j - 1];
                    double p9 = matrix[i - 1][j - 1];
                    double s = p2 + p3 + p4 + p5 + p6 + p7 + p8 + p9;
                    int n1 = 0;
                    double n2 = 0;
                    if (p2 == 0 && p3 == 1) {
                        n1++;
                    }
                    if (p3 == 0 && p4 == 1) {
                        n1++;
                    }
                    if (p4 == 0 && p5 == 1) {
                        n1++;
                    }
                    if (p5 == 0 && p6 == 1) {
                        n1++;
                    }
                    if (p6 == 0 && p7 == 1) {
                        n1++;
                    }
                    if (p7 == 0 && p8 == 1) {
                        n1++;
                    }
                    if (p8 == 0 && p9 == 1) {
                        n1++;
                    }
                    if (p9 == 0 && p2 == 1) {
                        n1++;
                    }
                    // A one-pixel spur with a single neighbour has s = 1 and is kept, so line ends
                    // are not worn away. A pixel is removed only if n1 == 1, s is between 2 and 6,
                    // and both of the pass's neighbour products are 0.
                    if (n1 == 1 && s >= 2 && s <= 6) {
                        n2 = (select == 0) ? p2 * p4 * p6 : p2 * p4 * p8;
                        if (n2 == 0) {
                            n2 = (select == 0) ? p4 * p6 * p8 : p2 * p6 * p8;
                            if (n2 == 0) {
                                n[i][j] = 0;
                            }
                        }
                    }
                }
            }
        }
        // Keeps a cell only if it equals exactly 1 and was not marked, so any other value becomes
        // 0. The frame is never examined and keeps its 1s.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (matrix[i][j] == 1 && n[i][j] == 1) {
                    matrix[i][j] = 1;
                } else {
                    matrix[i][j] = 0;
                }
            }
        }
        return matrix;
    }

    /**
     * Fills the half-open box from pointA up to pointB on both indices with 255, starting from the
     * truncated pointA values. It does no bounds checks of its own, so callers must clamp the
     * corners.
     */
    public static void fillRegion(double[][] matrix, Point pointA, Point pointB) {
        for (int i = (int) pointA.x; i < pointB.x; i++) {
            for (int j = (int) pointA.y; j < pointB.y; j++) {
                matrix[i][j] = 255;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Sets a flag, then lets the worker thread end. onHandleIntent checks the flag after the
        // long analysis and stops without starting a result screen if the service was destroyed
        // in the meantime.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onHandleIntent(Intent intent) {
        // Because onStartCommand returns START_STICKY, the system may restart the service with a
        // null intent, and then there is nothing to analyse.
        if (null == intent) {
            return;
        }

        // Gets data from the incoming Intent
        ResultReceiver resultReceiver = intent.getParcelableExtra("receiverTag");
        previewWidth = intent.getIntExtra("preview_width", 0);
        previewHeight = intent.getIntExtra("preview_height", 0);
        buttonHeight = intent.getIntExtra("btn_height", 0);
        deviceWidth = intent.getDoubleExtra("device_width", 0.0);
        deviceHeight = intent.getDoubleExtra("deviceheight", 0.0);
        imagePath = intent.getStringExtra("imagePath");
        scaledX = intent.getDoubleExtra("scaledx", 0.0);
        scaledY = intent.getDoubleExtra("scaledy", 0.0);
        // creating sample bitmap to reduce sample size
        bitmap = BitmapLoader.decodeFile(imagePath,
                BitmapLoader.getSampleOptions(imagePath, previewWidth, previewHeight,
                        null));
        if (bitmap == null) {
            if (resultReceiver != null) {
                resultReceiver.send(0, new Bundle());
            }
            return;
        }

        // rotating image matrix to the right
        bitmap = rotateBitmap(bitmap, 90f);
        Bitmap cropped;
        // A landscape bitmap is cropped with integer arithmetic. For width 2000, height 1000 and
        // buttonHeight 200, the box has x = 250, y = 1050 - 250 = 800, width 1000 and height 450 -
        // 100 = 350.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            cropped = Bitmap.createBitmap(bitmap, (bitmap.getHeight() / 4),
                    (bitmap.getWidth() + buttonHeight / 2) / 2 - bitmap.getHeight() / 4,
                    (bitmap.getWidth() / 2),
                    (bitmap.getHeight() - buttonHeight / 2) / 2 - buttonHeight / 2);
        } else {
            // A portrait bitmap gets a square of side deviceWidth/2, centred horizontally and
            // placed a quarter width above mid-height, then scaled. For 1080x1920 at scale 1 this
            // gives x 270, y 690 and side 540.
            try {
                cropped = Bitmap.createBitmap(bitmap,
                        (int) (deviceWidth / 4 * scaledX),
                        (int) ((deviceHeight / 2 - deviceWidth / 4) * scaledY),
                        (int) (deviceWidth / 2 * scaledX),
                        (int) (deviceWidth / 2 * scaledY));
            } catch (Exception e) {
                // If the scaled rectangle fails, for example because it runs outside the bitmap,
                // the crop is retried without scaling. The fields are overwritten for this
                // request, and a second failure is not caught.
                scaledX = 1;
                scaledY = 1;
                cropped = Bitmap.createBitmap(bitmap,
                        (int) (deviceWidth / 4 * scaledX),
                        (int) ((deviceHeight / 2 - deviceWidth / 4) * scaledY),
                        (int) (deviceWidth / 2 * scaledX),
                        (int) (deviceWidth / 2 * scaledY));
            }
        }
        // Scaled without filtering to a fixed 500x500. Later code passes the height and width
        // interchangeably, so it depends on this square size.
        Bitmap image = Bitmap.createScaledBitmap(cropped, 500, 500, false);
        // The PNG is written to a file from fileManager. If the write fails, the error is printed
        // and the analysis still runs on the in-memory image.
        tempFile = fileManager.createFile(1);
        try {
            FileOutputStream out = new FileOutputStream(tempFile);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // bitmap start analysis now
        Pair<Bitmap, String> result = analyzeHandImage(image, HandLinesAnalysis.this);
        if (destroyed) {
            stopSelf();
            return;
        }
        // Only the whole-string sentinel "NoResult" leads to the error screen. A string that
        // contains "No_Result" parts still goes to the results screen.
        if (result.second.equals("NoResult")) {
            Bitmap bm = result.first;
            Intent toResults = new Intent(HandLinesAnalysis.this, HandErrorActivity.class);
            toResults.putExtra("Bitmap", bm);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service
            // context and not from an Activity.
            toResults.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toResults);
        } else {
            Bitmap bm = result.first;
            String palmResult = result.second;
            Intent toResults = new Intent(HandLinesAnalysis.this, HandResultsActivity.class);
            toResults.putExtra("Bitmap", bm);
            toResults.putExtra("Prediction", palmResult);
            toResults.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toResults);
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before super.onStartCommand queues the intent for the worker thread, so fileManager
        // is set before onHandleIntent uses it. It is replaced on every start command.
        fileManager = new ImageFileManager(getApplicationContext());
        super.onStartCommand(intent, flags, startId);
        // Returns START_STICKY in place of the value from super, which is why onHandleIntent has
        // to handle a null intent.
        return START_STICKY;
    }
}
