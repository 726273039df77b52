/*
 * Helpers shared by the tests and QuickStart. sent builds the exact message Unity should log, and
 * logs and unity read messages back from ShadowLog by tag. allow and answer play the system's
 * reply to a permission request. Both replay the activity's last recorded request, so they need a
 * request the activity has actually made.
 */
package com.lorvevel.quickforunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** What the tests and the start share: Unity's side of the plugin, read from the stand-ins' logs. */
final class TestSupport {

    /** The message that Unity receives for one result, with the manifest's unity_object and unity_fun. */
    static String sent(String sdkType, String callback) {
        // For example, sent("init", "success") gives SDKManager.OnSDKCallBack
        // {"sdk_type":"init","callback":"success"}. Tests compare whole strings, so the key order
        // and spacing must match exactly.
        return "SDKManager.OnSDKCallBack {\"sdk_type\":\"" + sdkType + "\",\"callback\":\"" + callback + "\"}";
    }

    static List<String> logs(String tag) {
        // Keeps only the message text, in the order logged, so tests can compare whole sequences.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static List<String> unity() {
        return logs("Unity");
    }

    /** Unity's calls of each channel extension function that takes no result callback (all but 105). */
    static void callEveryPlainExtension() {
        QuickActivity.callEnterBBS();
        QuickActivity.callEnterPlatform();
        QuickActivity.callShowToolbar();
        QuickActivity.callHideToolbar();
        QuickActivity.callAntiAddictionQuery();
        QuickActivity.callSwitchAccount();
        QuickActivity.callShare();
        QuickActivity.callCustom();
        QuickActivity.callSplash();
        QuickActivity.callJumpLeisureSubject();
    }

    /** Answers the activity's last permission request as a user who allows it. */
    static void allow(Activity activity) {
        // Grants first, so that later permission checks agree with the granted results that answer
        // passes in.
        shadowOf(activity.getApplication()).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(activity, PackageManager.PERMISSION_GRANTED);
    }

    /** Answers the activity's last permission request with one result for each permission, as the system does. */
    static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, all with the same value, because the system's
        // result array lines up with the permission array.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // The system ends the pending request before it answers, so that the activity may ask again.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
