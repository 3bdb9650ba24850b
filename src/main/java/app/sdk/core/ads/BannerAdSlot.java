/*
 * Wraps one banner view for a placement and starts loading it as soon as it is constructed. The
 * loaded and loading flags are set by the listener callbacks and guard load, so only one request
 * runs at a time and a loaded banner is not requested again. Slots are kept in the static map by
 * type, which BannerAdManager reads.
 */
package app.sdk.core.ads;

import android.app.Activity;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.AdError;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个横幅广告位，创建时即加载
 */
public class BannerAdSlot {
    public static Map<String, BannerAdSlot> slots = new ConcurrentHashMap<>();

    public final ATBannerView bannerView;
    public volatile boolean loaded = false;
    public volatile boolean loading = false;

    public BannerAdSlot(String placementId, Activity activity) {
        bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(placementId);
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                loading = false;
                // Nothing in this class resets loaded, so once true the slot stays eligible for
                // showing.
                loaded = true;
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // Clears loading but leaves loaded false, so the next load call requests again.
                loading = false;
                SyAdManager.logError("BannerAdSlot", "onBannerFailed: " + adError + " " + placementId);
            }
        });
        load();
    }

    public void load() {
        if (loaded || loading) {
            return;
        }
        loading = true;
        bannerView.loadAd();
    }
}
