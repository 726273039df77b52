// Stand-in for the QuickSDK channel SDK's notifier of the logout result.
package com.quicksdk.notifier;

public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String msg, String trace);
}
