/*
 * Keeps one rewarded video ad as a lazily created singleton and turns its events into
 * "REWARD_VIDEO" callbacks to QuickAdCommon. initVideo builds and preloads the ad, showVideo plays
 * it when it is ready, and isVideoAvailable lets the caller check first. The flag mVideoAdComplete
 * is cleared by showVideo and set on reward, and onClose reads it to choose between "complete" and
 * "skip".
 */
package com.lorvevel.quickforunity;

import android.app.Activity;

import com.glink.glinklibrary.ads.RewardRewardVideoAD;
import com.glink.glinklibrary.base.listener.RewardVideoListener;

public class QuickVideo {

    private static QuickVideo m_instance = null;

    public String mVideoID;

    public RewardRewardVideoAD mRewardVideoAd = null;
    public boolean mVideoAdComplete = false;

    public static QuickVideo instance() {
        if (m_instance == null) {
            m_instance = new QuickVideo();
        }
        return m_instance;
    }

    public void initVideo(String videoID) {
        QuickAdCommon.instance().logSA("QuickVideo initVideo " + videoID);
        mVideoID = videoID;

        if (mRewardVideoAd == null) {
            // The shared context is cast to Activity, so QuickAdCommon's mContext must be an
            // Activity here or the cast throws.
            mRewardVideoAd = new RewardRewardVideoAD((Activity) QuickAdCommon.instance().mContext, mVideoID);
            mRewardVideoAd.init();
            mRewardVideoAd.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onReward() {
                    QuickAdCommon.instance().logSA("QuickVideo onReward");
                    // The next ad starts loading as soon as a reward is earned, before this one
                    // closes.
                    mRewardVideoAd.load();

                    // Marks this showing as rewarded; onClose then reports "complete" once.
                    mVideoAdComplete = true;
                }

                @Override
                public void onFail(String code, String msg) {
                    QuickAdCommon.instance().logSA("QuickVideo onFail code:" + code +" msg:" + msg);
                    // After a failure isVideoAvailable returns false and the next initVideo builds
                    // a fresh ad; the caller gets no callback.
                    mRewardVideoAd.destroy();
                    mRewardVideoAd = null;
                }

                @Override
                public void onClicked() {
                    QuickAdCommon.instance().logSA("QuickVideo onClicked");
                    QuickAdCommon.instance().onAdCallBack("REWARD_VIDEO", "click");
                }

                @Override
                public void onShow() {
                    QuickAdCommon.instance().logSA("QuickVideo onShow");

                }

                @Override
                public void onClose() {
                    QuickAdCommon.instance().logSA("QuickVideo onClose");
                    // Null when the preload started in onReward has already failed.
                    if (mRewardVideoAd != null) {
                        mRewardVideoAd.load();
                    }

                    if (mVideoAdComplete) {
                        QuickAdCommon.instance().onAdCallBack("REWARD_VIDEO", "complete");
                    } else {
                        QuickAdCommon.instance().onAdCallBack("REWARD_VIDEO", "skip");
                    }
                }

                @Override
                public void onReady() {
                    QuickAdCommon.instance().logSA("QuickVideo onReady");

                }
            });
            mRewardVideoAd.load();
        } else {
            // A ready ad is kept as it is; an ad that is not ready is destroyed and rebuilt by the
            // recursive call, which takes the null branch with the stored ID.
            if (!mRewardVideoAd.isReady()) {
                mRewardVideoAd.destroy();
                mRewardVideoAd = null;
                initVideo(mVideoID);
            }
        }
    }

    public void showVideo() {
        QuickAdCommon.instance().logSA("QuickVideo showVideo");
        // Cleared before every show, so a reward from an earlier showing cannot make a skipped one
        // report "complete".
        mVideoAdComplete = false;

        if (mRewardVideoAd != null) {
            if (mRewardVideoAd.isReady()) {
                mRewardVideoAd.show();
            } else {
                // Only a log line is written here; the caller receives no callback.
                QuickAdCommon.instance().logSA("QuickVideo showVideo 请先加载广告");
            }
        } else {
            QuickAdCommon.instance().logSA("QuickVideo showVideo mRewardVideoAd == null");
        }
    }

    /**
     * True only when an ad exists and reports ready; this check never starts a load.
     */
    public boolean isVideoAvailable() {
        if (mRewardVideoAd != null) {
            if (mRewardVideoAd.isReady()) {
                QuickAdCommon.instance().logSA("QuickVideo isVideoAvailable YES");
                return true;
            } else {
                QuickAdCommon.instance().logSA("QuickVideo isVideoAvailable NO");
                return false;
            }
        } else {
            QuickAdCommon.instance().logSA("QuickVideo isVideoAvailable mRewardVideoAd == null");
        }
        return false;
    }

}
