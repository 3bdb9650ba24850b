/*
 * Wraps one rewarded-video ad unit: each instance loads an ad, forwards the ad library's callbacks
 * to an optional listener, and keeps persisted per-device counters that cap how often ads load.
 * Completed views are counted per platform type, while clicks are counted per pair of platform
 * types (A with D, B with E, C with F), so a click on one type also counts toward its partner's
 * click limit. Each load checks both counters first. After every close the ad reloads itself, and
 * once a cap is reached it sends one-time analytics events guarded by persisted flags.
 */
package app.ads;

import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sdk.core.config.AdConfigStore;

public class RewardVideoManager {

    public String platformType="A";//广告位类型
    public String adUnitId = null;//广告id
    public boolean loading = false;//是否正在加载广告
    public boolean ready = false;//是否准备好奖励广告
    /**
     * Compared against the persisted completed-view count for this platform type, while clickLimit
     * is compared against the click count shared by its platform group.
     */
    public int showLimit = 30;//播放上限
    public int clickLimit = 40;//点击上限

    /**
     * Set by onReward and read when the ad closes; only a rewarded close counts as a completed
     * view, and the flag is cleared before the reload.
     */
    public Boolean rewarded = false;

    /**
     * The constructor sets this to "0" for types D, E and F and leaves "1" for the rest.
     */
    public String flag ="1";
    /**
     * Updated after each successful load from the top ad's status; falls back to 0 if reading it
     * throws.
     */
    public double ecpm = 0;

    public ATRewardVideoAd rewardVideoAd;
    /**
     * Ensures a given loaded ad adds at most one click to the group counter; loadAd resets it for
     * each new ad.
     */
    public boolean clicked = false;

    public static Map<String, RewardVideoManager> instances = new HashMap<>();

    public static boolean enabled = false;

    public static final List<String> platforms = new ArrayList<>(6);


    /**
     * May be null; every forwarding callback checks it first.
     */
    public DortatraSdk.RewardVideoListener listener;

    /**
     * The platform must be non-null, because the equals calls below dereference it; construction
     * starts a load at once, so adUnitId must already be valid.
     */
    public RewardVideoManager(String platform, String unitId, int shows, int clicks) {

        platformType = platform;
        adUnitId = unitId;
        showLimit = shows;

        clickLimit=clicks;
        if(platformType.equals("D") || platformType.equals("E") || platformType.equals("F") ){
            flag ="0";
        }

        loadAd();
    }



    /**
     * Writes under a key built from the group, not the type, so for example types "A" and "D" both
     * write "click_video_A_and_D"; save failures are only printed.
     */
    public static void setGroupClickCount(String platformType, int count)
    {
        try {
            SyAdManager.saveParam(DortatraSdk.getContext(), "click_video_" + getPlatformGroup(platformType), count);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 when the stored value is null or when reading or casting it throws, so a missing
     * or unreadable counter never blocks loading.
     */
    public static int getGroupClickCount(String platformType) {
        String pt = getPlatformGroup(platformType);
        try {
            Object obj = SyAdManager.getParam(DortatraSdk.getContext(), "click_video_" + pt, 0);
            obj = (obj == null ? 0 : obj);
            return (int)obj;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Any type other than A to F maps to the empty group, so all such types share the key
     * "click_video_".
     */
    public static String getPlatformGroup(String platformType) {
        String group = "";
        switch (platformType) {
            case "A":
            case "D":
                group = "A_and_D";
                break;
            case "B":
            case "E":
                group = "B_and_E";
                break;
            case "C":
            case "F":
                group = "C_and_F";
                break;
        }

        return group;
    }

    public void loadAd() {
        //观看视频最大值控制
        int showCount = getVideoCount(platformType);
        //点击控制
        int clickCount = getGroupClickCount(platformType);

        // Counts are read once at the top. With showLimit 30, a load goes ahead only while fewer
        // than 30 rewarded views are stored, and likewise the click count must stay below
        // clickLimit.
        if (showLimit > showCount && clickLimit > clickCount) {

            // Checked after the limits, so a capped type still goes through the analytics branch
            // even while a load is running.
            if (loading) {
                return;
            }

            loading = true;
            // Clearing ready means a failed load leaves the manager not ready, because the failure
            // callback does not set it again.
            ready = false;
            clicked = false;//reset to false after loadAd

            // Each load replaces the previous ad object, and the callbacks below always read the
            // current rewardVideoAd.
            rewardVideoAd = new ATRewardVideoAd(DortatraSdk.getContext(), adUnitId);
            rewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    loading = false;

                    try {
                        // If a call here throws, ecpm falls back to 0, but ready keeps any value
                        // already assigned before the throw.
                        ATAdStatusInfo statusInfo = rewardVideoAd.checkAdStatus();
                        ready = statusInfo.isReady();
                        ecpm = statusInfo.getATTopAdInfo().getEcpm();
                    } catch (Exception e) {
                        ecpm = 0;
                    }
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    // Clears loading so a later loadAd call can try again; no retry is started
                    // here.
                    loading = false;
                    SyAdManager.log("RewardVideoAd::", "error:"+adError+" id："+platformType);
                }


                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {

                    if (null != listener) {
                        listener.onRewardedVideoAdPlayStart(adInfo);
                    }
                    // Reported after the listener has been notified, using the playing ad's own
                    // eCPM rather than the field.
                    SyAdManager.reportVideoEvent("START", SyAdManager.AD_REWARD, adInfo.getEcpm(), adInfo, platformType);//播放开始统计

                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {

                    if (null != listener) {
                        listener.onRewardedVideoAdPlayEnd(adInfo);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo adInfo) {

                    if (null != listener) {
                        listener.onRewardedVideoAdPlayFailed(adError, adInfo);
                    }
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo adInfo) {

                    if (null != listener) {
                        listener.onRewardedVideoAdClosed(adInfo);
                    }

                        // This local shadows the ecpm field, so the END report uses the closing
                        // ad's value.
                        Double ecpm = adInfo.getEcpm();

                        // Example: with showLimit 30 and 29 stored views, a rewarded close stores
                        // 30, and the loadAd call below then takes the limit branch instead of
                        // loading.
                        if (rewarded) {
                            SyAdManager.reportVideoEvent("END", SyAdManager.AD_REWARD, ecpm, adInfo, platformType);//观看成功统计
                            int c = getVideoCount(platformType);
                            //数量加1
                            setVideoCount(platformType, c + 1);

                        }

                    // Cleared before reloading so the next ad starts unrewarded, and the reload
                    // happens whether or not a reward was given.
                    rewarded = false;
                    //重新预加载广告
                    loadAd();
                }

                @Override
                public void onReward(ATAdInfo adInfo) {
                    if (null != listener) {
                        listener.onReward(adInfo);
                    }
                    rewarded = true;
                }



                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {

                    if(null != listener){
                        listener.onRewardedVideoAdPlayClicked(adInfo);
                    }

                    //是否已经触发了点击，触发了就直接返回
                    if(clicked){
                        return;
                    }

                    //点击次数加1
                    int count = getGroupClickCount(platformType);
                    // Example: with clickLimit 40 and 39 stored group clicks, this stores 40, so
                    // the next loadAd for either type in the group is blocked.
                    setGroupClickCount(platformType, count + 1);
                    clicked = true;
                }

            });

            // Empty user id or custom data is only logged; the values are still put in the map as
            // they are.
            Map<String, Object> localExtra = new HashMap<>();
            if(TextUtils.isEmpty(AdConfigStore.userId)){
                SyAdManager.logError("RewardVideoAd::", "loadAd: 激励视频的用户标识为空");
            }
            if(TextUtils.isEmpty(AdConfigStore.userCustomData)){
                SyAdManager.logError("RewardVideoAd::", "loadAd: 激励视频的透传为空");
            }
            localExtra.put("user_id", AdConfigStore.userId);
            localExtra.put("user_custom_data", AdConfigStore.userCustomData);
            rewardVideoAd.setLocalExtra(localExtra);
            rewardVideoAd.load();
        }else{

            //展示的统计上限
            if(showLimit <= showCount) {
                //播放触发上限 UMKey "video_hy_zhanshi_xianzhi"
                //只触发一次
                String pt = platformType;
                // A persisted flag per platform type makes the show-limit events fire only while
                // it reads 0; a read failure counts as 0.
                int max;
                try {
                    Object o = SyAdManager.getParam(DortatraSdk.getContext(), "um_video_play_max_" + pt, 0);
                    o = (o == null ? 0 : o);
                    max = (int) o;
                } catch (Exception e) {
                    e.printStackTrace();
                    max = 0;
                }
                if (max == 0) {
                    // The flag is stored before the events are sent, so repeated loadAd calls
                    // after the cap send them at most once while it stays non-zero.
                    saveShowMax(pt, 1);

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("video_hy_zhanshi_xianzhi", pt);
                    MobclickAgent.onEventObject(DortatraSdk.getContext(), "video_hy_zhanshi_xianzhi", map);


                    //新用户当天触发上限
                    if (1 == getLoginDay()) {
                        // This second event is sent only when the stored login-day value is
                        // exactly 1.
                        HashMap<String, Object> map2 = new HashMap<>();
                        map2.put("video_xz_zhanshi_xianzhi", pt);
                        MobclickAgent.onEventObject(DortatraSdk.getContext(), "video_xz_zhanshi_xianzhi", map2);
                    }
                }

            }



            //点击的统计上限
            if(clickLimit <= clickCount) {
                //点击触发上限 UMKey "video_hy_dianji_xianzhi"
                //只触发一次
                String pt = platformType;
                // Starts at 0 so that a read failure also lets the click-limit events fire; both
                // limit blocks can run in the same call.
                int max = 0;
                try {
                    Object o = SyAdManager.getParam(DortatraSdk.getContext(), "um_video_click_max_" + pt, 0);
                    o = (o == null ? 0 : o);
                    max = (int) o;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (max == 0) {
                    // Stored before reporting, as with the show flag, so later capped calls skip
                    // these events while the flag stays non-zero.
                    setClickMax(pt, 1);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("video_hy_dianji_xianzhi", pt);
                    MobclickAgent.onEventObject(DortatraSdk.getContext(), "video_hy_dianji_xianzhi", map);
                    //新用户当天触发上限
                    if (1 == getLoginDay()) {

                        HashMap<String, Object> map2 = new HashMap<>();
                        map2.put("video_xz_dianji_xianzhi", pt);
                        MobclickAgent.onEventObject(DortatraSdk.getContext(), "video_xz_dianji_xianzhi", map2);

                        SyAdManager.log("RewardVideoAd.class", "触发点击上限统计且是新增 platformType： " + pt);

                    }else {
                        SyAdManager.log("RewardVideoAd.class", "触发点击上限统计 platformType： " + pt);
                    }
                }

            }

        }

    }

    /**
     * Keyed per platform type, not per group, unlike the click counter.
     */
    public static void saveShowMax(String pt, int max) {
        try {
            SyAdManager.saveParam(DortatraSdk.getContext(), "um_video_play_max_" + pt, max);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Read-only here and compared against 1; returns 0 if the value is missing or unreadable.
     */
    public static int getLoginDay() {
        try {
            Object o = SyAdManager.getParam(DortatraSdk.getContext(), "video_login_day", 0);
            o = (o == null ? 0 : o);
            return (int) o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Stores the one-time click-limit flag for a single platform type; save failures are only
     * printed.
     */
    public static void setClickMax(String pt, int max) {
        try {
            SyAdManager.saveParam(DortatraSdk.getContext(), "um_video_click_max_" + pt, max);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shares the "video_" prefix with getVideoCount; the counter is per platform type.
     */
    public static void setVideoCount(String pt, int count){
        try {
            SyAdManager.saveParam(DortatraSdk.getContext(), "video_" + pt, count);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The stored value must unbox as an int; anything else throws, and the method then returns 0.
     */
    public static int getVideoCount(String pt) {
        try {
            Object o = SyAdManager.getParam(DortatraSdk.getContext(), "video_" + pt, 0);
            o = (o == null ? 0 : o);
            return (int) o;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

}
