// Stand-in for the glink ad SDK's reward video (the ad network is not rebuilt): a loaded ad is
// ready, and showing it plays as a video watched to its end. Loading fails without a network.
package com.glink.glinklibrary.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.glink.glinklibrary.base.listener.RewardVideoListener;

public class RewardRewardVideoAD {

    private final Activity activity;
    private final String adID;
    private RewardVideoListener listener;
    private boolean ready = false;

    public RewardRewardVideoAD(Activity activity, String adID) {
        this.activity = activity;
        this.adID = adID;
    }

    public void init() {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (TextUtils.isEmpty(adID)) {
            listener.onFail("-1", "no reward video id");
            return;
        }
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onFail("-2", "no network");
            return;
        }
        ready = true;
        listener.onReady();
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        // The showing plays to its end even if the ad is destroyed meanwhile.
        RewardVideoListener showing = listener;
        showing.onShow();
        showing.onReward();
        showing.onClose();
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
