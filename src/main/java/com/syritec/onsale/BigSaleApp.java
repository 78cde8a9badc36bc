/*
 * Sets up the image loader once per process and offers static tracking calls that any screen can
 * use without a reference to the application.
 */
package com.syritec.onsale;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syritec.common.log.Log;

/**
 * The application. The analytics service is not rebuilt: each hit is only written to the log.
 */
public class BigSaleApp extends Application {

    private static final String TAG = "BigSaleApp";

    @Override
    public void onCreate() {
        super.onCreate();
        // Default settings are used, and this must run before any displayImage call, such as
        // RemoteImageView.load, because the loader is a singleton.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static void trackPage(String page) {
        Log.d(TAG, "page " + page);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.d(TAG, "event " + category + "/" + action + "/" + label);
    }

    /**
     * The fatal flag only changes the logged text.
     */
    public static void exception(String description, boolean fatal) {
        Log.d(TAG, "exception " + description + " fatal=" + fatal);
    }
}
