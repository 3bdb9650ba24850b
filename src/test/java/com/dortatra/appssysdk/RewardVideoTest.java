/*
 * Robolectric tests of the rewarded video flow. Login through uploadWxData creates the managers,
 * and the highest-ecpm ready ad in a group is shown, counted and reloaded. A per-platform show
 * limit stops loading. Clicks are counted once per ad and shared across a group, up to a click
 * limit that sets a flag. Counters and flags live in SyAdManager params, which survive restart(),
 * so they can be seeded before init.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.dortatra.appssysdk.topon.SyAdManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.RewardVideoManager;
import app.sdk.core.adreport.UserStateTracker;
import app.sdk.core.config.AdConfigStore;

public class RewardVideoTest extends SdkTestCase {

    /**
     * Waits until uploadWxData reports a channel and returns it; the open id is built from the
     * same union id.
     */
    private String uploadWxData(String unionId) {
        AtomicReference<String> channel = new AtomicReference<>();
        DortatraSdk.uploadWxData(unionId, "open-" + unionId, channel::set);
        await(() -> channel.get() != null);
        return channel.get();
    }

    @Test
    public void loginLoadsAdsAndARewardedViewIsCountedThenReloaded() throws Exception {
        // yesterday's counters are reset on a new day
        SyAdManager.setParam(app, "save_time", System.currentTimeMillis() - 24 * 3600 * 1000L);
        // video_D starts at 7, so a count of 0 after init shows the new-day reset.
        SyAdManager.setParam(app, "video_D", 7);
        initSdk("1001");
        Activity activity = Robolectric.setupActivity(Activity.class);
        DortatraSdk.loadAdResoures(activity, "acc-1", "ad-token");
        String unionId = "wx-" + System.nanoTime();
        assertEquals("ch_official", uploadWxData(unionId));
        // Login leads to three managers being created.
        await(() -> RewardVideoManager.instances.size() == 3);
        assertEquals(0, RewardVideoManager.getVideoCount("D"));
        assertEquals(1, RewardVideoManager.getLoginDay());
        await(() -> records("action", unionId).size() == 1 && AdConfigStore.userId != null);
        // userCustomData ends with the userId set after the action record.
        assertTrue(AdConfigStore.userCustomData.endsWith(AdConfigStore.userId));

        RewardVideoManager a = RewardVideoManager.instances.get("A"), d = RewardVideoManager.instances.get("D");
        // Expected winner: the manager with the higher ecpm, as showRewardVideo picks.
        RewardVideoManager best = a.ecpm > d.ecpm ? a : d;
        List<String> calls = new ArrayList<>();
        // "A_and_D" must equal the platform group of both A and D for either to be chosen.
        DortatraSdk.showRewardVideoAd(activity, "A_and_D", recorder(DortatraSdk.RewardVideoListener.class, calls));
        assertEquals(List.of("onRewardedVideoAdPlayStart", "onReward", "onRewardedVideoAdPlayEnd", "onRewardedVideoAdClosed"), calls);
        assertEquals(1, RewardVideoManager.getVideoCount(best.platformType));
        assertEquals(1, UserStateTracker.getTodayCount());
        // ready is true again after close, so the ad was loaded again.
        assertTrue(best.ready);

        // a restart keeps the channel: no second request
        restart();
        initSdk("1001");
        assertEquals("ch_official", DortatraSdk.getUserChannel());
        assertEquals("ch_official", uploadWxData(unionId));
        assertEquals(1, records("channel", unionId).size());
        // The product is 1 only if the user and action records are each exactly one across both
        // logins.
        assertEquals(1, records("user", unionId).size() * records("action", unionId).size());
    }

    @Test
    public void showLimitStopsLoadingAtExactlyShowLimitAndFlagsTheEventOnce() {
        initSdk("1001");
        Activity activity = Robolectric.setupActivity(Activity.class);
        RewardVideoManager manager = new RewardVideoManager("B", "unit-b", 2, 40);
        RewardVideoManager.instances.put("B", manager);
        // After the first show the manager has reloaded and is ready again.
        DortatraSdk.showRewardVideoAd(activity, "B_and_E");
        assertTrue(manager.ready);
        DortatraSdk.showRewardVideoAd(activity, "B_and_E");
        assertEquals(2, RewardVideoManager.getVideoCount("B"));
        // The second show reaches this manager's limit of 2, so no reload happens, the
        // um_video_play_max_B flag is set once, and a manual loadAd afterwards is also refused.
        assertFalse(manager.rewardVideoAd.checkAdStatus().isReady());
        assertEquals(1, (int) SyAdManager.getParam(app, "um_video_play_max_B", 0));
        manager.loadAd();
        assertFalse(manager.rewardVideoAd.checkAdStatus().isReady());
    }

    @Test
    public void clicksCountOncePerAdAndPerGroupAndAnUnrewardedCloseIsNotCounted() {
        initSdk("1001");
        List<String> ends = Collections.synchronizedList(new ArrayList<>());
        DortatraSdk.registerAllAdShowStartWithEndCallback(recorder(DortatraSdk.ShowWithEndListener.class, ends));
        RewardVideoManager manager = new RewardVideoManager("A", "unit-a", 30, 2);
        ATRewardVideoListener ad = manager.rewardVideoAd.listener;
        ATAdInfo info = new ATAdInfo("unit-a");
        // Two clicks on the same ad count once.
        ad.onRewardedVideoAdPlayClicked(info);
        ad.onRewardedVideoAdPlayClicked(info);
        // The click on platform A shows up under D too, since both share one group.
        assertEquals(1, RewardVideoManager.getGroupClickCount("D"));
        // Closing without a reward adds no view count and fires no end hook.
        ad.onRewardedVideoAdClosed(info);
        assertEquals(0, RewardVideoManager.getVideoCount("A"));
        assertEquals(List.of(), ends);
        // the next ad's click reaches the group's click limit
        manager.rewardVideoAd.listener.onRewardedVideoAdPlayClicked(info);
        // The group count now reaches 2, the manager's click limit; the close then raises
        // um_video_click_max_A once.
        assertEquals(2, RewardVideoManager.getGroupClickCount("A"));
        manager.rewardVideoAd.listener.onRewardedVideoAdClosed(info);
        assertEquals(1, (int) SyAdManager.getParam(app, "um_video_click_max_A", 0));
    }
}
