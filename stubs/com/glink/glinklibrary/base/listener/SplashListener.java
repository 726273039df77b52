// Stand-in for the glink ad SDK's splash ad events.
package com.glink.glinklibrary.base.listener;

public interface SplashListener {

    void onTimeOut();

    void onFail(String code, String msg);

    void onClicked();

    void onShow();

    void onClose();

    void onReady();
}
