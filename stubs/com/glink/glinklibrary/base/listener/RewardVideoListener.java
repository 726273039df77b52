// Stand-in for the glink ad SDK's reward video events.
package com.glink.glinklibrary.base.listener;

public interface RewardVideoListener {

    void onReward();

    void onFail(String code, String msg);

    void onClicked();

    void onShow();

    void onClose();

    void onReady();
}
