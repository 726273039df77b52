// Stand-in for the glink ad SDK's reward video (the ad network is not rebuilt): a loaded ad is
// ready, and showing it plays as a video watched to its end.
package com.glink.glinklibrary.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.glink.glinklibrary.base.listener.RewardVideoListener;

public class RewardRewardVideoAD {

    private final String adID;
    private RewardVideoListener listener;
    private boolean ready = false;

    public RewardRewardVideoAD(Activity activity, String adID) {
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
        listener.onShow();
        listener.onReward();
        listener.onClose();
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
