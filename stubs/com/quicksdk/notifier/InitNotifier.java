// Stand-in for the QuickSDK channel SDK's notifier of the init result.
package com.quicksdk.notifier;

public interface InitNotifier {

    void onSuccess();

    void onFailed(String msg, String trace);
}
