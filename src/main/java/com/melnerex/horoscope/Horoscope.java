/*
 * Application entry point that sets up billing, the trial-call counter and OpenCV once per
 * process, and exposes them to activities through static fields and getters. In onCreate, billing
 * is created and initialized, then the purchase flag and call count are read from the "PREFS_IAP"
 * preferences, then OpenCV is loaded, then app setup runs. canCallFunction later changes the count
 * and writes it back to the same preferences. onTerminate releases the billing helper.
 */
package com.melnerex.horoscope;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;

import app.divination.AppInitializer;

import java.util.Arrays;

import android.app.Application;

import org.opencv.android.OpenCVLoader;

import org.greenrobot.eventbus.EventBus;

import x4.BillingHelper;
import x4.BillingManager;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;

public class Horoscope extends Application {
    public static EventBus eventBus = new EventBus();
    @SuppressLint("StaticFieldLeak")
    public static BillingManager billingManager;
    public static String premiumSku = "horoscope_premium";
    public static String functionSku = "horoscope_function";
    private BillingHelper mBillingHelper;

    /**
     * Mirrors the "nb_limited_call" preference, which is loaded in onCreate and written back by
     * canCallFunction.
     */
    public int callCount;

    /**
     * Read from "function_ok" in onCreate; this class never writes that key.
     */
    public boolean functionOk;

    public BillingHelper getBillingHelper() {
        return mBillingHelper;
    }

    /**
     * Every call raises and stores the count, even when the function is bought. From a stored 0
     * the first call makes it 1 and returns true; the fifth makes it 5 and returns false unless
     * functionOk is set.
     */
    public boolean canCallFunction() {
        SharedPreferences preferences = getSharedPreferences("PREFS_IAP", MODE_PRIVATE);
        callCount++;
        preferences.edit().putInt("nb_limited_call", callCount).apply();

        return functionOk || callCount < 5;
    }

    public void startPurchase(Activity activity) {
        mBillingHelper.startPurchase(activity);
    }

    @Override

    public void onCreate() {
        super.onCreate();

        Arrays.asList(premiumSku, functionSku);

        billingManager = new BillingManager();
        mBillingHelper = new BillingHelper(this);
        // Runs before any activity can call isPremium or startPurchase, which use this helper.
        mBillingHelper.initialize();

        SharedPreferences preferences = getSharedPreferences("PREFS_IAP", MODE_PRIVATE);
        // When the key was never stored, the function is not bought and the trial limit holds.
        functionOk = preferences.getBoolean("function_ok", false);
        callCount = preferences.getInt("nb_limited_call", 0);

        // If the bundled library loads, the callback is called directly with SUCCESS, so both
        // paths end in the same loadLibrary step.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("4.0.1", this, openCvLoaderCallback);
        } else {
            openCvLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

        new AppInitializer(getApplicationContext());

    }

    /**
     * Set when the instance is built, so it already exists when onCreate passes it to
     * OpenCVLoader.
     */
    private final BaseLoaderCallback openCvLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            // Only on SUCCESS is the native library loaded. Every other status goes to the parent
            // handler.
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    System.loadLibrary("opencv_java4");
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    public boolean isPremium() {
        return mBillingHelper.isPremium();
    }

    public boolean isFunctionOk() {
        return functionOk;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mBillingHelper.release();
    }
}
