// Stand-in for the QuickSDK channel SDK's core (the channel service is not rebuilt): init and exit
// answer their notifiers; the lifecycle calls are only logged.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {

    private static final String TAG = "QuickSDK";
    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d(TAG, "init " + productCode + " " + productKey);
        QuickSDK.getInstance().initNotifier.onSuccess();
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    /**
     * Only logged here, whereas the real SDK passes lifecycle calls on to the channel.
     */
    public void onCreate(Activity activity) { Log.d(TAG, "onCreate"); }

    public void onStart(Activity activity) { Log.d(TAG, "onStart"); }

    public void onRestart(Activity activity) { Log.d(TAG, "onRestart"); }

    public void onPause(Activity activity) { Log.d(TAG, "onPause"); }

    public void onResume(Activity activity) { Log.d(TAG, "onResume"); }

    public void onStop(Activity activity) { Log.d(TAG, "onStop"); }

    public void onDestroy(Activity activity) { Log.d(TAG, "onDestroy"); }

    public void onNewIntent(Intent intent) { Log.d(TAG, "onNewIntent"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }
}
