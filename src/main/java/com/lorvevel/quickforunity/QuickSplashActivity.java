/*
 * Shows a full-screen splash ad in its own activity and closes itself when the ad ends. onCreate
 * inflates a layout looked up by name through QuickAdCommon's shared context and reads the ad ID
 * from the "SplashID" intent extra. It then either requests runtime permissions first or starts
 * the ad at once. Every end of the ad (close, failure or timeout) goes through next(), which works
 * with onResume and onPause so that finish() runs only while the activity is in front. Each end
 * and each click is reported to QuickAdCommon as a "SPLASH" event.
 */
package com.lorvevel.quickforunity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.glink.glinklibrary.ads.SplashAD;
import com.glink.glinklibrary.base.listener.SplashListener;
import com.glink.glinklibrary.entity.ADInfo;

import java.util.ArrayList;
import java.util.List;

public class QuickSplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    /**
     * Matched in onRequestPermissionsResult; results for any other request code are ignored.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    private SplashAD mSplashAd;
    public FrameLayout mSplashParentLayout = null;
    public String mSplashID;

    /**
     * Gate for next(): true while the activity is resumed, or once an ad end has been recorded
     * while it was not.
     */
    private boolean mCanJump = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Resources are found by name, so activity_splash and splash_container must exist in the
        // package of QuickAdCommon's context; getIdentifier returns 0 for an unknown name.
        Resources resources = QuickAdCommon.instance().mContext.getResources();
        int layoutSplashId = resources.getIdentifier("activity_splash", "layout", QuickAdCommon.instance().mContext.getPackageName());
        int splashContainerId = resources.getIdentifier("splash_container", "id", QuickAdCommon.instance().mContext.getPackageName());
        setContentView(layoutSplashId);

        mSplashParentLayout = findViewById(splashContainerId);
        mSplashID = getIntent().getStringExtra("SplashID");

        // 如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用初始化
        // 6.0以上的机器，需要在运行时申请权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();
        } else {
            initSplash();
        }
    }

    // 初始化开屏广告
    private void initSplash() {
        QuickAdCommon.instance().logSA("QuickSplashActivity initSplash");

        // An ad that already exists is not requested again; the call only advances the gate in
        // next().
        if (mSplashAd != null && mSplashParentLayout != null) {
            next();
        } else {
            ADInfo adInfo = new ADInfo();
            adInfo.setAdView(mSplashParentLayout);

            mSplashAd = new SplashAD(QuickSplashActivity.this, mSplashID);
            mSplashAd.getSplashAD(QuickSplashActivity.this, adInfo, new SplashListener() {

                @Override
                public void onTimeOut() {
                    QuickAdCommon.instance().logSA("QuickSplashActivity onTimeOut");
                    next();
                    // Reported after next(), so the activity may already be finishing when the
                    // caller receives "close".
                    QuickAdCommon.instance().onAdCallBack("SPLASH", "close");
                }

                @Override
                public void onFail(String code, String msg) {
                    QuickAdCommon.instance().logSA("QuickSplashActivity onFail code:" + code + " msg:" + msg);
                    // A failed load, like a timeout, is reported to the caller as "close", the same
                    // as a normal close, so the game continues either way.
                    next();
                    QuickAdCommon.instance().onAdCallBack("SPLASH", "close");
                }

                @Override
                public void onClicked() {
                    QuickAdCommon.instance().logSA("QuickSplashActivity onClicked");
                    // A click only reports the event; the activity stays until the ad's close or
                    // timeout calls next().
                    QuickAdCommon.instance().onAdCallBack("SPLASH", "click");
                }

                @Override
                public void onShow() {
                    QuickAdCommon.instance().logSA("QuickSplashActivity onShow");
                }

                @Override
                public void onClose() {
                    QuickAdCommon.instance().logSA("QuickSplashActivity onClose");
                    next();
                    QuickAdCommon.instance().onAdCallBack("SPLASH", "close");
                }

                @Override
                public void onReady() {
                    QuickAdCommon.instance().logSA("QuickSplashActivity onReady");
                }
            });
        }
    }

    /**
     * Finishes only when the gate is already open, and otherwise just opens it. Example: the user
     * clicks the ad, so onPause sets the gate to false; onClose then calls next(), which only sets
     * it to true; on return, onResume sees true and calls next() again, which finishes. If the ad
     * ends while the activity is in front, onResume has already opened the gate, so next()
     * finishes at once.
     */
    private void next() {
        if (mCanJump) {
            this.finish();
        } else {
            mCanJump = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes here when an ad end arrived while the activity was paused or before its first
        // resume.
        if (mCanJump) {
            next();
        }
        mCanJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ad ends that arrive while paused, for example after a click opens another screen, are
        // deferred to onResume.
        mCanJump = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events instead of passing them to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * All three granted starts the ad at once; otherwise one request covers the missing ones and
     * the ad waits for onRequestPermissionsResult.
     */
    private void checkAndRequestPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (mNeedRequestPMSList.size() == 0) {
            initSplash();
        } else {
            ActivityCompat.requestPermissions(this, mNeedRequestPMSList.toArray(new String[0]), REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // Only READ_PHONE_STATE decides the outcome, so the splash still runs when storage or
            // location was denied.
            if (hasNecessaryPMSGranted()) {
                initSplash();
            } else {
                // Without that permission the user is sent to this app's system settings page, and
                // the splash ends with no ad shown and no "SPLASH" callback.
                Toast.makeText(QuickSplashActivity.this, "应用缺少SDK运行必须的READ_PHONE_STATE权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                QuickSplashActivity.this.startActivity(intent);
                QuickSplashActivity.this.finish();
            }
        }
    }

    /**
     * Reads the current permission state rather than grantResults, so a grant made earlier also
     * counts.
     */
    private boolean hasNecessaryPMSGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

}
