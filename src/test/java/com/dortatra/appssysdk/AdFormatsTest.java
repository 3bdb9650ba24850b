/*
 * Robolectric tests of the banner, full-screen video and native ad paths, driven through
 * DortatraSdk's show and hide calls. Each test records host listener calls and global start/end
 * hook calls by method name, then checks their order. loadAds brings the SDK to the state these
 * tests need: init, hook registration, ad resource loading and a login through uploadWxData. It
 * then waits until one native slot exists and banner A's view is attached.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sdk.core.ads.BannerAdSlot;
import app.sdk.core.ads.FullVideoAdSlot;
import app.sdk.core.ads.NativeAdManager;

public class AdFormatsTest extends SdkTestCase {
    /**
     * Synchronized, so entries added from other threads are not lost while the test reads them.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<String> hooks = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;

    private void loadAds() {
        initSdk("1001");
        DortatraSdk.registerAllAdShowStartWithEndCallback(recorder(DortatraSdk.ShowWithEndListener.class, hooks));
        activity = Robolectric.setupActivity(Activity.class);
        DortatraSdk.loadAdResoures(activity, "acc-1", "ad-token");
        // A nanoTime suffix makes the union id unique per run; the channel result is not needed
        // here.
        DortatraSdk.uploadWxData("wx-" + System.nanoTime(), "open", channel -> { });
        // Waits for one native slot and for banner A's view to have a parent before any test shows
        // ads.
        await(() -> NativeAdManager.slots.size() == 1 && BannerAdSlot.slots.get("A").bannerView.getParent() != null);
    }

    @Test
    public void nothingLoadedGivesTheFailureCallbacks() {
        // Without loadAds no slot exists, so both show calls fail before the assertion runs.
        initSdk("1001");
        activity = Robolectric.setupActivity(Activity.class);
        DortatraSdk.showBannerAd(activity, recorder(DortatraSdk.BannerAdListener.class, calls));
        DortatraSdk.showFullVideoAd(activity, recorder(DortatraSdk.FullVideoListener.class, calls));
        assertEquals(List.of("onBannerShowFailed", "onInterstitialAdVideoError"), calls);
    }

    @Test
    public void bannerIsPlacedHiddenThenShownAndHidden() {
        loadAds();
        View banner = BannerAdSlot.slots.get("A").bannerView;
        // Banner A is attached as GONE after loading and becomes VISIBLE only through
        // showBannerAd.
        assertEquals(View.GONE, banner.getVisibility());
        DortatraSdk.showBannerAd(activity, recorder(DortatraSdk.BannerAdListener.class, calls));
        await(() -> banner.getVisibility() == View.VISIBLE);
        DortatraSdk.hideBannerAd(activity);
        await(() -> banner.getVisibility() == View.GONE);
        assertEquals(List.of("onBannerShowSuccess", "onBannerClose"), calls);
        // Show and hide each fire the global hook once, start then end.
        assertEquals(List.of("start", "end"), hooks);
    }

    @Test
    public void fullVideoReachesTheHostAndReloadsAfterClose() {
        loadAds();
        DortatraSdk.showFullVideoAd(activity, recorder(DortatraSdk.FullVideoListener.class, calls));
        // The whole play-through is recorded by the time showFullVideoAd returns, with no await
        // needed.
        assertEquals(List.of("onInterstitialAdShow", "onInterstitialAdVideoStart", "onInterstitialAdVideoEnd", "onInterstitialAdClose"), calls);
        assertEquals(List.of("start", "end"), hooks);
        // After close, slot A has loaded again and is ready.
        assertTrue(FullVideoAdSlot.slots.get("A").interstitial.isAdReady());
    }

    @Test
    public void nativeIsShownThenRemovedOnTheUiThread() throws Exception {
        loadAds();
        DortatraSdk.showNativeAd(activity, recorder(DortatraSdk.NativeEventListener.class, calls));
        NativeAdManager slot = NativeAdManager.slots.get("A");
        View decor = activity.getWindow().getDecorView();
        // The native view is looked up by a tag equal to its NativeAdManager slot.
        await(() -> decor.findViewWithTag(slot) != null);
        // hideNativeAd is called from a non-main thread; the await then idles the main looper
        // until the view is gone.
        Thread host = new Thread(DortatraSdk::hideNativeAd);
        host.start();
        host.join();
        await(() -> decor.findViewWithTag(slot) == null);
        // Hiding also clears NativeAdManager.instance.
        assertNull(NativeAdManager.instance);
        assertEquals(List.of("onAdImpressed"), calls);
        assertEquals(List.of("start", "end"), hooks);
    }
}
