/*
 * Reward listener: YFAdListener's events plus the reward grant, which carries a map, and video
 * completion.
 */
package com.zenriria.listener;

import java.util.Map;

public interface YFRewardAdListener extends YFAdListener {
    void onReward(Map<String, Object> map);

    void onVideoComplete();
}
