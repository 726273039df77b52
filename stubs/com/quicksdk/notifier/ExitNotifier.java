// Stand-in for the QuickSDK channel SDK's notifier of the exit result.
package com.quicksdk.notifier;

public interface ExitNotifier {

    void onSuccess();

    void onFailed(String msg, String trace);
}
