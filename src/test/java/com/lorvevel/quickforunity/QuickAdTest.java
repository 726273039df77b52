/*
 * Checks the splash and reward video flows under Robolectric. Each test starts the game activity,
 * then drives QuickSplashActivity or QuickVideo and reads from the log what reaches Unity. The
 * splash closes on a timer, so the tests advance the main looper by five seconds to reach close.
 * Network loss is simulated by clearing the active network, which makes ad loads fail or time out.
 */
package com.lorvevel.quickforunity;

import static com.lorvevel.quickforunity.TestSupport.allow;
import static com.lorvevel.quickforunity.TestSupport.answer;
import static com.lorvevel.quickforunity.TestSupport.logs;
import static com.lorvevel.quickforunity.TestSupport.sent;
import static com.lorvevel.quickforunity.TestSupport.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickAdTest {

    private QuickActivity game;

    @Before
    public void startTheGame() {
        game = Robolectric.setupActivity(QuickActivity.class);
        // QuickVideo is a singleton that outlives each test, so any reward ad left over from an
        // earlier test is dropped here.
        QuickVideo.instance().mRewardVideoAd = null;
    }

    @Test
    public void showSplashShowsTheAdFullScreenAndReportsClickAndClose() {
        QuickAdCommon.showSplash("splash-1");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(QuickSplashActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the exact intent that showSplash started, so the splash sees the SplashID
        // extra.
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class, intent).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The ad view is added only after the permission is allowed, so the container starts
        // empty.
        assertEquals(0, splash.mSplashParentLayout.getChildCount());

        allow(splash);
        // The click is reported at once but does not end the splash.
        splash.mSplashParentLayout.getChildAt(0).performClick();
        assertEquals(List.of(sent("SPLASH", "click")), unity());
        assertFalse(splash.isFinishing());

        // Five seconds covers the ad's display time, after which close is reported and the
        // activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(sent("SPLASH", "click"), sent("SPLASH", "close")), unity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutAnIdClosesAndFinishes() {
        // There is no SplashID extra here, so the splash closes as soon as permission is allowed,
        // without waiting on the timer.
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class,
                new Intent(game, QuickSplashActivity.class)).setup().get();
        allow(splash);
        assertEquals(List.of(sent("SPLASH", "close")), unity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashThatTimesOutClosesAndFinishes() {
        QuickAdCommon.showSplash("splash-1");
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Cleared before allow, so the ad load that follows finds no network and times out.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        allow(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of(sent("SPLASH", "close")), unity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutPhoneStateSendsTheUserToSettings() {
        QuickAdCommon.showSplash("splash-1");
        QuickSplashActivity splash = Robolectric.buildActivity(QuickSplashActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Denying the permission sends the user to the app's settings page and finishes the splash
        // without showing or reporting anything.
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
        assertEquals(0, splash.mSplashParentLayout.getChildCount());
        assertTrue(unity().isEmpty());
    }

    @Test
    public void rewardVideoWatchedToItsEndCompletesOnce() {
        QuickVideo.instance().initVideo("video-1");
        assertTrue(QuickVideo.instance().isVideoAvailable());
        QuickVideo.instance().showVideo();
        // Showing plays through at once, and Unity gets complete exactly once per showing.
        assertEquals(List.of(sent("REWARD_VIDEO", "complete")), unity());

        // The next ad, preloaded during this showing, fails to load before the showing closes.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Completion is still reported despite the failed reload, and afterwards no ad is ready.
        QuickVideo.instance().showVideo();
        assertEquals(List.of(sent("REWARD_VIDEO", "complete"), sent("REWARD_VIDEO", "complete")), unity());
        assertFalse(QuickVideo.instance().isVideoAvailable());
    }

    @Test
    public void rewardVideoWithoutAnAdSaysSoAndSendsNothing() {
        // An empty ID loads no ad, so showVideo only logs that none exists.
        QuickVideo.instance().initVideo("");
        assertFalse(QuickVideo.instance().isVideoAvailable());
        QuickVideo.instance().showVideo();
        assertTrue(logs("SA_Quick").contains("QuickVideo showVideo mRewardVideoAd == null"));
        assertTrue(unity().isEmpty());
    }
}
