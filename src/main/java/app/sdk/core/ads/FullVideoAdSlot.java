/*
 * Wraps one full-screen interstitial placement that loads on construction and reloads after each
 * close. show records the caller's listener and displays the ad only when the SDK reports it
 * ready. Each ad callback is forwarded to that listener when it is set, while START and END are
 * reported on show and close regardless. Instances are kept in the static slots map.
 */
package app.sdk.core.ads;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个全屏视频广告位，创建时即加载，关闭后加载下一个
 */
public class FullVideoAdSlot {
    public static Map<String, FullVideoAdSlot> slots = new ConcurrentHashMap<>();

    public final ATInterstitial interstitial;
    /**
     * Replaced on each successful show and kept after close, so later callbacks reach the most
     * recent caller.
     */
    public volatile DortatraSdk.FullVideoListener listener;

    public FullVideoAdSlot(String placementId, Activity activity) {
        interstitial = new ATInterstitial(activity, placementId);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                SyAdManager.log("FullVideoAdSlot", "loaded: " + placementId);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // No retry here. In this class, loads start only in the constructor and after a
                // close.
                SyAdManager.logError("FullVideoAdSlot", "onInterstitialAdLoadFail: " + adError + " " + placementId);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo adInfo) {
                SyAdManager.reportVideoEvent("START", SyAdManager.AD_FULL_VIDEO, adInfo.getEcpm(), adInfo, "");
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
                SyAdManager.reportVideoEvent("END", SyAdManager.AD_FULL_VIDEO, adInfo.getEcpm(), adInfo, "");
                if (listener != null) {
                    listener.onInterstitialAdClose(adInfo);
                }
                // Reloads after the END report and the listener call, so the slot is ready for the
                // next show.
                interstitial.load();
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
        interstitial.load();
    }

    // 未加载好时返回 false
    public boolean show(Activity activity, DortatraSdk.FullVideoListener listener) {
        // Returns before touching listener, so a refused show keeps the previous listener.
        if (!interstitial.isAdReady()) {
            return false;
        }
        // Set before show so that onInterstitialAdShow already reaches this caller.
        this.listener = listener;
        interstitial.show(activity);
        return true;
    }
}
