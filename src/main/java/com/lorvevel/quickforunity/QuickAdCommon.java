/*
 * Keeps the ad module's one shared state. initAd stores the context and the log flag that every
 * later call reads, so it must run before showSplash. showSplash launches QuickSplashActivity from
 * that context and passes the splash ID as an extra. Ad results come back through onAdCallBack,
 * which hands the ad type and event straight to QuickActivity.sendMessage. The lifecycle and
 * permission hooks only log.
 */
package com.lorvevel.quickforunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The ad module. QuickActivity hands it its context and lifecycle; the splash and the reward video
 * use that context and report their results to Unity through onAdCallBack.
 */
public class QuickAdCommon {

    private static final String TAG = "SA_Quick";

    private static QuickAdCommon m_instance = null;

    /**
     * Null until initAd runs, and showSplash builds its intent from it.
     */
    public Context mContext;
    // Turns logSA's output on.
    private boolean mLogEnabled = false;

    public static QuickAdCommon instance() {
        if (m_instance == null) {
            m_instance = new QuickAdCommon();
        }
        return m_instance;
    }

    public static void initAd(Context context, boolean logEnabled) {
        instance().mContext = context;
        instance().mLogEnabled = logEnabled;
        instance().logSA("QuickAdCommon initAd");
    }

    /** Called from Unity: shows a splash ad in QuickSplashActivity. */
    public static void showSplash(String splashID) {
        Intent intent = new Intent(instance().mContext, QuickSplashActivity.class);
        // The splash reads the ID back under this key. QuickAdTest shows that an intent without it
        // makes the splash report close and finish as soon as permission is allowed.
        intent.putExtra("SplashID", splashID);
        instance().mContext.startActivity(intent);
    }

    public void logSA(String msg) {
        if (mLogEnabled) {
            Log.d(TAG, msg);
        }
    }

    /**
     * adType names the ad, for example "SPLASH" or "REWARD_VIDEO" in the tests, and callback names
     * the event, such as "click", "close" or "complete".
     */
    public void onAdCallBack(String adType, String callback) {
        QuickActivity.sendMessage(adType, callback);
    }

    public void onPause(Activity activity) {
        logSA("QuickAdCommon onPause");
    }

    public void onResume(Activity activity) {
        logSA("QuickAdCommon onResume");
    }

    public void onDestroy(Activity activity) {
        logSA("QuickAdCommon onDestroy");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        logSA("QuickAdCommon onRequestPermissionsResult " + requestCode);
    }
}
