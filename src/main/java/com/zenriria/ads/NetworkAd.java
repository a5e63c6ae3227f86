/*
 * Wraps one ad of one network for the adapters. request stores the unit and listener and asks
 * AdNetwork to load, recording the returned price in eCpm before telling the LoadCallback. A
 * loaded ad is shown either into a container with showIn or full screen with play, and both
 * forward AdNetwork's events to listener. reportWin and reportLoss pass bidding results on, keyed
 * by the network name and unitId. The expected order is load, then show or report; showing before
 * a successful load uses eCpm 0 and the unitId of the last request.
 */
package com.zenriria.ads;

import android.view.ViewGroup;

import com.zenriria.listener.AdError;
import com.zenriria.listener.YFAdListener;
import com.zenriria.listener.YFRewardAdListener;

import java.util.HashMap;
import java.util.Map;

import adnetwork.AdNetwork;

/**
 * What the per-network adapters share: one ad of one network, requested for a placement, shown
 * into a container or full screen, with the network's events passed on to the SDK listener.
 */
public abstract class NetworkAd {
    /**
     * Fixed per adapter; its name() is the network key for every AdNetwork call.
     */
    protected final AdType adType;
    protected String unitId;
    /**
     * Set by request only when non-null, or by a subclass right before showing; showIn and play
     * call it directly, so it must be set first.
     */
    protected YFAdListener listener;
    /**
     * Price from the last successful load; 0 until then.
     */
    protected int eCpm;
    /** Passed to onReward: the user id and extra data of a rewarded video. */
    private final Map<String, Object> rewardInfo = new HashMap<>();

    protected NetworkAd(AdType adType) {
        this.adType = adType;
    }

    protected void request(String unitId, YFAdListener listener, LoadCallback callback) {
        this.unitId = unitId;
        // A null listener keeps the one already set, so adapters that pass null can set it later
        // at show time.
        if (listener != null) {
            this.listener = listener;
        }
        AdNetwork.load(adType.name(), unitId, new AdNetwork.LoadListener() {
            @Override
            public void onAdLoaded(int price) {
                // Stored before the callback runs, so a caller reacting to loadSuccess already
                // finds it in eCpm.
                eCpm = price;
                callback.loadSuccess(price);
            }

            @Override
            public void onNoAd(int code, String msg) {
                callback.loadFailed(new AdError(code, msg));
            }
        });
    }

    /**
     * Merges into the map rather than replacing it, so keys from an earlier call stay; userId is
     * put last and wins over a userId key in extra. Example: extra {level=3} and userId u1 give
     * {level=3, userId=u1}.
     */
    protected void keepRewardInfo(Map<String, String> extra, String userId) {
        if (extra != null) {
            rewardInfo.putAll(extra);
        }
        rewardInfo.put("userId", userId);
    }

    /** Puts the ad's view into the container: an exposure, and a click on it is a click. */
    protected void showIn(ViewGroup container) {
        // The click lambda reads listener when the click happens, so a listener set later gets the
        // click; exposure is reported right after AdNetwork.show returns.
        AdNetwork.show(container, adType.name(), view -> listener.onClick());
        listener.onExposure();
    }

    /** Plays a full-screen ad; a rewarded video also reports its end and the reward. */
    protected void play() {
        AdNetwork.play(adType.name(), unitId, new AdNetwork.PlayListener() {
            @Override
            public void onAdShow() {
                listener.onExposure();
            }

            @Override
            public void onVideoComplete() {
                // Only a reward listener hears of video end and reward; interstitial listeners get
                // just exposure and close.
                if (listener instanceof YFRewardAdListener) {
                    ((YFRewardAdListener) listener).onVideoComplete();
                }
            }

            @Override
            public void onReward() {
                if (listener instanceof YFRewardAdListener) {
                    ((YFRewardAdListener) listener).onReward(rewardInfo);
                }
            }

            @Override
            public void onAdClose() {
                listener.onClose();
            }
        });
    }

    /** Shows the ad and tells CSJ-style callers its price. */
    protected void showIn(ViewGroup container, ShowCallback callback) {
        // The price is reported after the ad is shown, and it is the eCpm of the last load.
        showIn(container);
        callback.showSuccess(eCpm);
    }

    /**
     * Tells the network the price it won with: callers pass either the runner-up price or, for TX,
     * the ad's own eCpm.
     */
    protected void reportWin(int secondPrice) {
        AdNetwork.notifyWin(adType.name(), unitId, secondPrice);
    }

    /**
     * winner may be null, as the TX and MS adapters pass none.
     */
    protected void reportLoss(int winPrice, String winner) {
        AdNetwork.notifyLoss(adType.name(), unitId, winPrice, winner);
    }
}
