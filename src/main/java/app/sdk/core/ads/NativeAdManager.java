/*
 * One instance per native placement. It requests an ad on construction and keeps the latest loaded
 * NativeAd. show picks the first of A, B, C that has an ad, claims the static instance field, then
 * posts render to the UI thread. render takes the ad, builds a view tagged with the manager and
 * adds it at the bottom of the content. HideNativeAdTask later finds that view by tag, removes it
 * and requests the next ad.
 */
package app.sdk.core.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个原生广告位，创建时即加载；展示中的广告位为 instance
 */
public class NativeAdManager {
    public static Map<String, NativeAdManager> slots = new ConcurrentHashMap<>();
    /**
     * While non-null, show finds no eligible slot and only logs an error, so only one native ad is
     * shown at a time.
     */
    public static volatile NativeAdManager instance;

    /**
     * render replaces it with the activity passed to show. HideNativeAdTask searches this
     * activity's window for the view.
     */
    public Activity activity;
    public ATNativeAdView adView;
    public final ATNative atNative;
    public volatile NativeAd nativeAd;
    public ATAdInfo shownAdInfo;

    public NativeAdManager(Activity activity, String placementId) {
        this.activity = activity;
        atNative = new ATNative(activity, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // Overwrites any loaded ad that has not yet been shown with the newest one.
                nativeAd = atNative.getNativeAd();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                SyAdManager.logError("NativeAdManager", "onNativeAdLoadFail: " + adError + " " + placementId);
            }
        });
        atNative.makeAdRequest();
    }

    // 在页面底部展示 A-C 中第一个已加载的原生广告
    public static void show(Activity activity, DortatraSdk.NativeEventListener listener) {
        for (String type : new String[]{"A", "B", "C"}) {
            NativeAdManager manager = slots.get(type);
            if (manager != null && manager.nativeAd != null && instance == null) {
                // Claimed before render is posted, so a second show call made during rendering
                // already sees it set.
                instance = manager;
                activity.runOnUiThread(() -> manager.render(activity, listener));
                return;
            }
        }
        SyAdManager.logError("NativeAdManager", "show: 没有已加载的原生广告");
    }

    private void render(Activity activity, DortatraSdk.NativeEventListener listener) {
        NativeAd ad = nativeAd;
        // Cleared so the same ad is not rendered twice. The slot stays empty until the next
        // request completes.
        nativeAd = null;
        this.activity = activity;
        adView = new ATNativeAdView(activity);
        // The tag is how HideNativeAdTask finds this view.
        adView.setTag(this);
        ad.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo) {
                // Kept for HideNativeAdTask, which reports END with it.
                shownAdInfo = adInfo;
                SyAdManager.reportVideoEvent("START", SyAdManager.AD_NATIVE, adInfo.getEcpm(), adInfo, "");
                if (listener != null) {
                    listener.onAdImpressed(view, adInfo);
                }
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onAdClicked(view, adInfo);
                }
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ad.renderAdContainer(adView, null);
    }
}
