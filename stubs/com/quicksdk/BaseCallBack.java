// Stand-in for the QuickSDK channel SDK's result callback of its extension functions.
package com.quicksdk;

public interface BaseCallBack {

    void onSuccess(Object... args);

    void onFailed(Object... args);
}
