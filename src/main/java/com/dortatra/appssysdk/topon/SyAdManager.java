/*
 * Static helpers that show rewarded video, interstitial, banner, full-screen video and splash ads,
 * either through their manager classes or through a TopOn ATInterstitial. reportVideoEvent, which
 * the interstitial listener here calls on show and close, fans each START or END out in a fixed
 * order. It goes to the shared static hook showWithEndListener, then
 * DortatraSdk.iUploadAdStartData, then UserStateTracker, then DataUploader. The class also stores
 * typed params in one private SharedPreferences file, does debug-gated logging and local
 * calendar-day arithmetic, and looks up A/B/C placements from AdConfigStore.
 */
package com.dortatra.appssysdk.topon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.dortatra.appssysdk.DortatraSdk;

import java.util.Date;
import java.util.TimeZone;

import app.adreport.DataUploader;
import app.ads.RewardVideoManager;
import app.sdk.core.adreport.UserStateTracker;
import app.sdk.core.ads.BannerAdManager;
import app.sdk.core.ads.FullVideoAdSlot;
import app.sdk.core.config.AdConfigStore;

/**
 * TopOn ad calls, the ad show hooks and the SDK's parameter store.
 */
public class SyAdManager {
    /**
     * Name of the prefs file behind setParam and getParam; SdkTestCase.restart clears only static
     * fields, so these params outlive it.
     */
    private static final String PARAMS = "sy_sdk_params";
    // reportVideoEvent 的广告类型
    public static final int AD_REWARD = 1, AD_INTERSTITIAL = 2, AD_BANNER = 3, AD_FULL_VIDEO = 4, AD_NATIVE = 5;
    /**
     * Indexed by adType in reportVideoEvent, so AD_INTERSTITIAL (2) reports "interstitial"; index
     * 0 holds an empty name so the constants 1 to 5 index directly.
     */
    private static final String[] AD_NAMES = {"", "reward_video", "interstitial", "banner", "full_video", "native"};

    /**
     * One global hook for the start and end of each show reported through reportVideoEvent; null
     * means no hook.
     */
    public static DortatraSdk.ShowWithEndListener showWithEndListener;

    /**
     * Adds nothing to DortatraSdk.CallBack; it only makes that type reachable under this class.
     */
    public interface CallBack extends DortatraSdk.CallBack {
    }

    public static void log(String tag, String msg) {
        // Logs only when DortatraSdk.isDebug() is true, while logError below logs in every case.
        if (DortatraSdk.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    // 参数按值的类型保存
    public static void setParam(Context context, String key, Object value) {
        // Each call opens the same private prefs file and writes one key.
        SharedPreferences.Editor editor = context.getSharedPreferences(PARAMS, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as String or Double, is stored as its toString() text; a null
            // value stores a null string, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously, so the value is on disk when setParam returns.
        editor.commit();
    }

    /**
     * saveParam and putParam below both hand their arguments unchanged to setParam.
     */
    public static void saveParam(Context context, String key, Object value) {
        setParam(context, key, value);
    }

    public static void putParam(Context context, String key, Object value) {
        setParam(context, key, value);
    }

    // 返回值的类型与默认值相同
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PARAMS, Context.MODE_PRIVATE);
        // The getter is chosen by the default's type, not by what was stored: a default of 0 reads
        // an int and 0L reads a long. A stored value of another type under that key makes
        // SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default reaches this branch and gives null when the key is absent.
        return sp.getString(key, (String) defaultValue);
    }

    public static Date toDate(long time) {
        return new Date(time);
    }

    // 两个日期相隔的自然天数
    public static int daysBetween(Date from, Date to) {
        // Counts calendar-day boundaries in the default time zone, not 24-hour spans: 23:59 to
        // 00:01 the next day gives 1, while 00:01 to 23:59 the same day gives 0. A negative result
        // means that to is earlier than from.
        return (int) (localDay(to) - localDay(from));
    }

    private static long localDay(Date date) {
        long time = date.getTime();
        // Adds the zone's offset at that instant, daylight saving included, to the UTC millis,
        // then divides by 86,400,000 ms to get a local day number. floorDiv keeps negative times
        // on the correct day, where plain division would round toward zero.
        return Math.floorDiv(time + TimeZone.getDefault().getOffset(time), 24 * 60 * 60 * 1000L);
    }

    public static String getBannerPlacement(String type) {
        // Only exactly "A" or "B" selects those units; any other value, null included, falls to
        // unit C. The same rule holds in the two lookups below.
        return "A".equals(type) ? AdConfigStore.bannerUnitA : "B".equals(type) ? AdConfigStore.bannerUnitB : AdConfigStore.bannerUnitC;
    }

    public static String getFullVideoPlacement(String type) {
        return "A".equals(type) ? AdConfigStore.fullVideoUnitA : "B".equals(type) ? AdConfigStore.fullVideoUnitB : AdConfigStore.fullVideoUnitC;
    }

    public static String getNativePlacement(String type) {
        return "A".equals(type) ? AdConfigStore.nativeUnitA : "B".equals(type) ? AdConfigStore.nativeUnitB : AdConfigStore.nativeUnitC;
    }

    /**
     * 广告开始(START)/结束(END)展示：回调宿主的监听，并记入待上报的广告事件
     */
    public static void reportVideoEvent(String event, int adType, double ecpm, ATAdInfo adInfo, String platformType) {
        // Only the exact string "START" counts as a start; any other event, "END" included, takes
        // the end paths.
        boolean start = "START".equals(event);
        // adType indexes AD_NAMES directly, so a value outside 0..5 throws
        // ArrayIndexOutOfBoundsException before anything is reported.
        String adName = AD_NAMES[adType];
        // A null adInfo is reported with an empty unit id, but it is still passed as null to the
        // hook.
        String unitId = adInfo == null ? "" : adInfo.getTopOnPlacementId();
        // Seconds since the epoch, cast to int; the same value goes to iUploadAdStartData and to
        // DataUploader.
        int time = (int) (System.currentTimeMillis() / 1000);
        // Exceptions from the host's hook or upload callback are printed and swallowed, so the
        // tracker and DataUploader steps below still run.
        try {
            if (showWithEndListener != null) {
                if (start) {
                    showWithEndListener.start(adInfo);
                } else {
                    showWithEndListener.end(adInfo);
                }
            }
            if (DortatraSdk.iUploadAdStartData != null) {
                if (start) {
                    DortatraSdk.iUploadAdStartData.s(time, ecpm, adName, unitId);
                } else {
                    DortatraSdk.iUploadAdStartData.e(time, ecpm, adName, unitId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only an END for AD_REWARD adds to UserStateTracker's finished-view count.
        if (!start && adType == AD_REWARD) {
            UserStateTracker.getInstance().addFinishedView();
        }
        // Queued whether or not the host callbacks exist or threw.
        DataUploader.getInstance().addAdEvent(event, time, ecpm, adName, unitId, platformType);
    }

    /**
     * 展示分组内已就绪且 ecpm 最高的激励视频；都未就绪时重新加载
     */
    public static void showRewardVideo(Activity activity, String groupName, DortatraSdk.RewardVideoListener listener) {
        // Keeps, among managers that are ready and whose platform group equals groupName, the one
        // with strictly highest ecpm; on a tie the first one met in the iteration of instances
        // stays.
        RewardVideoManager best = null;
        for (RewardVideoManager manager : RewardVideoManager.instances.values()) {
            if (RewardVideoManager.getPlatformGroup(manager.platformType).equals(groupName) && manager.ready
                    && (best == null || manager.ecpm > best.ecpm)) {
                best = manager;
            }
        }
        // With no ready ad, each manager in the group is asked to load and nothing is shown; the
        // listener gets no callback here.
        if (best == null) {
            log("SyAdManager", "showRewardVideo: 没有已就绪的广告 " + groupName);
            for (RewardVideoManager manager : RewardVideoManager.instances.values()) {
                if (RewardVideoManager.getPlatformGroup(manager.platformType).equals(groupName)) {
                    manager.loadAd();
                }
            }
            return;
        }
        // The listener is attached to the chosen manager before show, so that ad's callbacks reach
        // this caller.
        best.listener = listener;
        // ready is cleared before show, so a second call cannot pick the same ad while it plays.
        best.ready = false;
        best.rewardVideoAd.show(activity);
    }

    public static void showInterstitial(Activity activity, DortatraSdk.InterstitialListener listener) {
        // A new ATInterstitial is built per call, so each show does its own load, and the ad is
        // shown from onInterstitialAdLoaded.
        ATInterstitial interstitial = new ATInterstitial(activity, AdConfigStore.interstitialUnit);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                interstitial.show(activity);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // A failed load reaches the host as onInterstitialAdVideoError.
                logError("SyAdManager", "showInterstitial: " + adError);
                if (listener != null) {
                    listener.onInterstitialAdVideoError(adError);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo adInfo) {
                // START is reported before the host hears onInterstitialAdShow, so the global hook
                // and upload callback fire first; platformType is empty for interstitials.
                reportVideoEvent("START", AD_INTERSTITIAL, adInfo.getEcpm(), adInfo, "");
                if (listener != null) {
                    listener.onInterstitialAdShow(adInfo);
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onInterstitialAdClicked(adInfo);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo adInfo) {
                // END mirrors the START reported on show and likewise comes before the host's
                // close callback.
                reportVideoEvent("END", AD_INTERSTITIAL, adInfo.getEcpm(), adInfo, "");
                if (listener != null) {
                    listener.onInterstitialAdClose(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onInterstitialAdVideoStart(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onInterstitialAdVideoEnd(adInfo);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                if (listener != null) {
                    listener.onInterstitialAdVideoError(adError);
                }
            }
        });
        // Loading starts only after the listener is set, so no load callback is missed.
        interstitial.load();
    }

    public static void showBanner(Activity activity, DortatraSdk.BannerAdListener listener) {
        // Stored statically on BannerAdManager, this replaces any earlier listener, and later
        // banner callbacks go to this one.
        BannerAdManager.listener = listener;
        // A false result from showBanner means nothing was shown; the host then gets
        // onBannerShowFailed here.
        if (!BannerAdManager.getInstance().showBanner(activity, true) && listener != null) {
            listener.onBannerShowFailed();
        }
    }

    // 展示 A-C 中第一个已加载的全屏视频
    public static void showFullVideo(Activity activity, DortatraSdk.FullVideoListener listener) {
        for (String type : new String[]{"A", "B", "C"}) {
            FullVideoAdSlot slot = FullVideoAdSlot.slots.get(type);
            // slot.show returning true ends the search; a missing slot or a false result moves on
            // to the next type.
            if (slot != null && slot.show(activity, listener)) {
                return;
            }
        }
        logError("SyAdManager", "showFullVideo: 没有已加载的全屏视频");
        if (listener != null) {
            // If none of A, B or C showed, the host gets exactly one onInterstitialAdVideoError.
            listener.onInterstitialAdVideoError(new AdError("4001", "no full video ad loaded"));
        }
    }

    public static void showSplash(Context context, Integer layoutRes, DortatraSdk.SplashAdShowListener listener) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(SplashActivity.EXTRA_LAYOUT, layoutRes);
        intent.putExtra(SplashActivity.EXTRA_LISTENER, listener);
        // Starting an activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
