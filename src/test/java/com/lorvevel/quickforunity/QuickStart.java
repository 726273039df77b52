/*
 * Makes every plugin call once, in the order a game session would. It answers permissions with
 * allow and advances the main looper where the splash timer and the exit dialog need it. At the
 * end it prints the collected log lines whose tags are in SHOWN. It asserts nothing, and its
 * output is read by eye.
 */
package com.lorvevel.quickforunity;

import static com.lorvevel.quickforunity.TestSupport.allow;
import static com.lorvevel.quickforunity.TestSupport.callEveryPlainExtension;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Unity's part under Robolectric, calling the plugin as the game's C# does, and
 * prints what Unity receives and what the stand-ins log. Not part of the default test run:
 * mvn -q test -Dtest=QuickStart
 */
@RunWith(RobolectricTestRunner.class)
public class QuickStart {

    /**
     * Only lines with these tags are printed. "Start" is the tag of this method's own notes.
     */
    private static final List<String> SHOWN = Arrays.asList("Unity", "QuickSDK", "SA_Quick", "json", "Start");

    @Test
    public void run() {
        Activity game = Robolectric.setupActivity(QuickActivity.class);
        // Answers the start's permission request so that init runs before login and the calls
        // after it.
        allow(game);
        Log.i("Start", "getChannel: " + QuickActivity.getChannel());
        QuickActivity.login();
        QuickActivity.roleInfoCreate("1");
        QuickActivity.roleInfoLogin("1");
        QuickActivity.roleInfoLevelUp("2");
        QuickActivity.pay("order-1", "60 gems", "60 gems for 6", "gems60", 6);
        callEveryPlainExtension();
        QuickActivity.callVerifyRealName();

        QuickAdCommon.showSplash("splash-1");
        Intent splashIntent = shadowOf(game).getNextStartedActivity();
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class, splashIntent).setup().get();
        allow(splash);
        // Clicks the ad in the splash container, then advances five seconds so that the splash
        // reports close and finishes.
        splash.mSplashParentLayout.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Log.i("Start", "splash finished: " + splash.isFinishing());

        QuickVideo.instance().initVideo("video-1");
        Log.i("Start", "isVideoAvailable: " + QuickVideo.instance().isVideoAvailable());
        QuickVideo.instance().showVideo();

        QuickActivity.logout();
        QuickActivity.exit();
        // Confirms the exit dialog, and idling runs what the click posts so that the exit message
        // is logged before printing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // ShadowLog keeps every log call of the run in order, so the output reads as one timeline.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (SHOWN.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
