/*
 * Drives QuickActivity under Robolectric and checks what reaches the channel SDK and Unity,
 * reading both back from the log. The QuickSDK tag records each call into the channel, and the
 * Unity tag records each message sent to Unity, built for comparison by sent(). Each test starts a
 * fresh activity. Permission requests are answered through TestSupport's allow and answer, and
 * work posted to the main looper is run by idling it. Stored values such as CreateTime are put
 * into SPUtils before the activity is set up, because the assertions depend on what it finds there
 * at start.
 */
package com.lorvevel.quickforunity;

import static com.lorvevel.quickforunity.TestSupport.allow;
import static com.lorvevel.quickforunity.TestSupport.callEveryPlainExtension;
import static com.lorvevel.quickforunity.TestSupport.answer;
import static com.lorvevel.quickforunity.TestSupport.logs;
import static com.lorvevel.quickforunity.TestSupport.sent;
import static com.lorvevel.quickforunity.TestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickActivityTest {

    /**
     * Granting these two up front lets start skip the permission request and init at once.
     */
    private static final String[] SDK_PERMISSIONS =
            {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startReadsTheManifestAndInitsOnceThePermissionsAreAllowed() {
        QuickActivity activity = Robolectric.setupActivity(QuickActivity.class);
        assertEquals("00000000", QuickActivity.m_QuickCode);
        assertEquals("00000000", QuickActivity.m_QuickKey);
        assertEquals("channel", QuickActivity.getChannel());
        // Nothing reaches Unity until the permission request has been answered.
        assertTrue(unity().isEmpty());

        allow(activity);
        assertEquals(List.of(sent("init", "success")), unity());
        // The permission result is passed on to the ad module, which logs it with request code 1.
        assertTrue(logs("SA_Quick").contains("QuickAdCommon onRequestPermissionsResult 1"));
    }

    @Test
    public void startWithThePermissionsInitsAtOnceAndKeepsTheFirstCreateTime() {
        shadowOf(app).grantPermissions(SDK_PERMISSIONS);
        // Seeding CreateTime first checks that start keeps an existing value instead of
        // overwriting it.
        SPUtils.put(app, "CreateTime", "1");
        Robolectric.setupActivity(QuickActivity.class);
        assertEquals(List.of(sent("init", "success")), unity());
        assertEquals("1", SPUtils.get(app, "CreateTime", ""));
    }

    @Test
    public void permissionDeniedWithARationaleAsksAgainInsteadOfInit() {
        QuickActivity activity = Robolectric.setupActivity(QuickActivity.class);
        // Set after setup, so it only affects how the denial below is handled.
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(unity().isEmpty());
        // A new request object means the activity asked again, with the same request code 1,
        // instead of sending init.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void anInterruptedPermissionRequestStillInits() {
        // Empty arrays are what Android passes when the permission dialog is interrupted. The
        // activity treats that as finished and inits anyway.
        Robolectric.setupActivity(QuickActivity.class).onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(List.of(sent("init", "success")), unity());
    }

    @Test
    public void withoutANetworkInitWaitsForOne() throws InterruptedException {
        shadowOf(app).grantPermissions(SDK_PERMISSIONS);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so that the same network can be restored below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.setupActivity(QuickActivity.class);
        assertTrue(unity().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Polls Unity's log every 100 ms for up to 5 seconds, because init follows the network's
        // return after a delay rather than at once.
        long end = System.currentTimeMillis() + 5000;
        while (unity().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(List.of(sent("init", "success")), unity());
    }

    @Test
    public void lifecycleReachesTheSdkAndTheAdModule() {
        ActivityController<QuickActivity> controller = Robolectric.buildActivity(QuickActivity.class).setup();
        // Takes the activity through pause, stop, restart, resume and a new intent, and then ends
        // it, so each lifecycle callback fires once or twice.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        controller.get().onActivityResult(7, 0, null);
        controller.pause().stop().destroy();
        // Every callback is forwarded to the channel SDK in order, and onActivityResult carries
        // its request code, here 7.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onStart", "onResume", "onNewIntent", "onActivityResult 7", "onPause", "onStop", "onDestroy"),
                logs("QuickSDK"));
        // Only pause, resume and destroy reach the ad module, so just those log lines are kept.
        // The first onResume comes from setup.
        List<String> ads = logs("SA_Quick").stream()
                .filter(msg -> msg.matches("QuickAdCommon on(Pause|Resume|Destroy)")).collect(Collectors.toList());
        assertEquals(Arrays.asList("QuickAdCommon onResume", "QuickAdCommon onPause", "QuickAdCommon onResume",
                "QuickAdCommon onPause", "QuickAdCommon onDestroy"), ads);
    }

    @Test
    public void loginAndLogoutReachUnity() {
        Robolectric.setupActivity(QuickActivity.class);
        QuickActivity.login();
        QuickActivity.logout();
        assertEquals(List.of(sent("login", "success"), sent("logout", "success")), unity());
    }

    @Test
    public void roleReportsCarryTheLevelCreateTimeAndCreateFlag() {
        SPUtils.put(app, "CreateTime", "1");
        Robolectric.setupActivity(QuickActivity.class);
        QuickActivity.roleInfoCreate("3");
        QuickActivity.roleInfoLogin("4");
        QuickActivity.roleInfoLevelUp("5");
        // Only roleInfoCreate sets isCreate to true, and all three reports carry the seeded
        // CreateTime "1".
        assertEquals(Arrays.asList("setGameRoleInfo level:3 createTime:1 isCreate:true",
                "setGameRoleInfo level:4 createTime:1 isCreate:false",
                "setGameRoleInfo level:5 createTime:1 isCreate:false"), sdkCalls("setGameRoleInfo"));
    }

    @Test
    public void payReportsTheLastStoredLevelAndFailsUnpaid() {
        SPUtils.put(app, "CreateTime", "1");
        Robolectric.setupActivity(QuickActivity.class);
        // With no level stored yet, pay reports level 1. After roleInfoLevelUp("5") it reports 5.
        // The int amount 6 arrives as 6.0.
        QuickActivity.pay("o1", "gems", "6", "g1", 6);
        QuickActivity.roleInfoLevelUp("5");
        QuickActivity.pay("o2", "gems", "6", "g1", 6);
        assertEquals(Arrays.asList("pay order:o1 amount:6.0 level:1 createTime:1",
                "pay order:o2 amount:6.0 level:5 createTime:1"), sdkCalls("pay"));
        // The channel answers both orders as unpaid, and each answer reaches Unity as pay failed.
        assertEquals(List.of(sent("pay", "failed"), sent("pay", "failed")), unity());
    }

    @Test
    public void exitOnlyOnTheDialogsOk() throws InterruptedException {
        Robolectric.setupActivity(QuickActivity.class);
        // exit is called from another thread, as Unity would call it. The thread is joined and the
        // main looper idled so that the dialog exists before the click.
        Thread unity = new Thread(QuickActivity::exit);
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling leaves the game running, so nothing is sent.
        clickOnLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(unity().isEmpty());

        // This time exit is called on the test thread, and the dialog is clicked without idling
        // first.
        QuickActivity.exit();
        clickOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(sent("exit", "success")), unity());
    }

    @Test
    public void extensionCallsReachTheChannelAndSwitchAccountReachesUnity() {
        Robolectric.setupActivity(QuickActivity.class);
        callEveryPlainExtension();
        // Each plain extension maps to one function number. 105 is absent because
        // callVerifyRealName uses the callback form.
        assertEquals(Arrays.asList("callFunction 101", "callFunction 102", "callFunction 103", "callFunction 104",
                "callFunction 106", "callFunction 107", "callFunction 108", "callFunction 109", "callFunction 120",
                "callFunction 304"), sdkCalls("callFunction"));
        // Of all these calls, only the switch account call leads to a message for Unity.
        assertEquals(List.of(sent("switch_account", "success")), unity());
    }

    @Test
    public void verifyRealNameHandsTheChannelsAnswerToItsCallback() {
        Robolectric.setupActivity(QuickActivity.class);
        QuickActivity.callVerifyRealName();
        // The channel's answer is handled on the main looper, and the activity logs the JSON it
        // received under the tag json.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("callFunctionWithParamsCallBack 105"), sdkCalls("callFunctionWithParamsCallBack"));
        List<String> answers = logs("json");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).contains("\"uid\":\"guest\""));
    }

    @Test
    public void nothingReachesUnityWithoutItsFunction() {
        Robolectric.setupActivity(QuickActivity.class);
        // An empty function name must block the message just as a missing one does, while the
        // event is still logged under SA_Quick.
        QuickActivity.m_callbackFun = "";
        QuickActivity.login();
        assertTrue(logs("SA_Quick").contains("onLoginSuccess"));
        // As read from a manifest without unity_fun.
        QuickActivity.m_callbackFun = null;
        QuickActivity.logout();
        assertTrue(logs("SA_Quick").contains("onLogoutSuccess"));
        assertTrue(unity().isEmpty());
    }

    private static List<String> sdkCalls(String prefix) {
        // Matches the prefix plus a space, so "callFunction" leaves out
        // "callFunctionWithParamsCallBack 105".
        return logs("QuickSDK").stream().filter(msg -> msg.startsWith(prefix + " ")).collect(Collectors.toList());
    }

    private static void clickOnLatestDialog(int button) {
        // Idles afterwards so that anything the click posts to the main looper runs before the
        // assertions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
