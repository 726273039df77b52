// Stand-in for the glink ad SDK's splash ad (the ad network is not rebuilt): shows one plain
// placeholder in the container, reports its clicks, and closes a few seconds later. Without a
// network it has nothing to show and times out after the same wait.
package com.glink.glinklibrary.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.glink.glinklibrary.base.listener.SplashListener;
import com.glink.glinklibrary.entity.ADInfo;

public class SplashAD {

    private static final long SHOW_MILLIS = 3000;

    private final String adID;

    public SplashAD(Activity activity, String adID) {
        this.adID = adID;
    }

    public void getSplashAD(Activity activity, ADInfo adInfo, final SplashListener listener) {
        if (TextUtils.isEmpty(adID)) {
            listener.onFail("-1", "no splash ad id");
            return;
        }
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            new Handler(Looper.getMainLooper()).postDelayed(listener::onTimeOut, SHOW_MILLIS);
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("AD");
        ad.setTextSize(48);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x8A));
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> listener.onClicked());
        adInfo.getAdView().addView(ad);
        listener.onReady();
        listener.onShow();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onClose, SHOW_MILLIS);
    }
}
