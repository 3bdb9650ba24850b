/*
 * Plays a host game's side of the SDK under Robolectric, with one plain activity standing in for
 * the game. It initialises the SDK, loads resources, shows each kind of ad, runs the splash
 * activity to its end and queries user status. Every listener callback is printed through a
 * dynamic proxy. Real-time pauses keep draining the main looper so asynchronous results can arrive
 * between steps.
 */
package com.dortatra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/** The example (not a test): the host game's part, under Robolectric, printing what each call brings back. */
@RunWith(RobolectricTestRunner.class)
public class HostGameExample {

    /**
     * Builds a proxy for any listener interface that prints the label, the method name and the
     * arguments, then returns null. A method with a primitive return type would throw
     * NullPointerException on that null, so this suits only callbacks that return void or an
     * object.
     */
    private static <T> T printing(Class<T> type, String call) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println(call + " -> " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        }));
    }

    private static void pause(long millis) throws InterruptedException {
        // Waits in wall-clock time and idles the main looper before each 20 ms sleep, so work
        // posted from other threads gets to run. For example, 1500 ms gives about 75 rounds.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void hostGame() throws Exception {
        Activity game = Robolectric.setupActivity(Activity.class);
        DortatraSdk.init(game, "1001", "ch_official", printing(DortatraSdk.SyConfigInitListener.class, "init"));
        DortatraSdk.loadAdResoures(game, "acc-demo", "ad-token-demo");
        DortatraSdk.uploadWxData("wx_union_demo", "wx_open_demo", channel -> System.out.println("uploadWxData -> channel " + channel));
        // Lets init, resource loading and uploadWxData report back before any ad is requested.
        pause(1500);
        DortatraSdk.showRewardVideoAd(game, "A_and_D", printing(DortatraSdk.RewardVideoListener.class, "showRewardVideoAd"));
        DortatraSdk.showInterstitialAd(game, printing(DortatraSdk.InterstitialListener.class, "showInterstitialAd"));
        DortatraSdk.showFullVideoAd(game, printing(DortatraSdk.FullVideoListener.class, "showFullVideoAd"));
        DortatraSdk.showBannerAd(game, printing(DortatraSdk.BannerAdListener.class, "showBannerAd"));
        DortatraSdk.hideBannerAd(game);
        DortatraSdk.showNativeAd(game, printing(DortatraSdk.NativeEventListener.class, "showNativeAd"));
        DortatraSdk.hideNativeAd();
        DortatraSdk.showSplashAd(game, android.R.layout.activity_list_item, printing(DortatraSdk.SplashAdShowListener.class, "showSplashAd"));
        // setup() attaches the splash view, so the stub fires onAdShow and posts its time-over 3 s
        // later.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Four simulated seconds go past that 3000 ms post, so onAdTimeOver fires and the splash
        // should be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        System.out.println("splash ended after its time-over: " + splash.isFinishing());
        DortatraSdk.checkUserStaus(printing(DortatraSdk.StatusCallback.class, "checkUserStaus"));
        pause(1000);
        DortatraSdk.checkUserVideo(printing(DortatraSdk.StatusCallback.class, "checkUserVideo"));
        DortatraSdk.checkUserCash(printing(DortatraSdk.StatusCallback.class, "checkUserCash"));
        DortatraSdk.onPause();
        pause(1000);
        System.out.println("getUserChannel " + DortatraSdk.getUserChannel() + ", getGame " + DortatraSdk.getGame()
                + ", getVeisionName " + DortatraSdk.getVeisionName() + ", getAndroidId " + DortatraSdk.getAndroidId());
    }
}
