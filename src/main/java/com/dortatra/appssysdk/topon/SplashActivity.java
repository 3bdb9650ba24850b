/*
 * Shows a splash screen. It sets the layout passed in the intent, starts a 5 s countdown and loads
 * a TTAdSdk splash ad with the same 5 s timeout. A loaded ad is placed over the content view, with
 * interaction and, for download ads, download listeners that get this activity. A load error, a
 * load timeout or the end of the countdown each lead to goToMain. The finished flag lets goToMain
 * act once, so the first of these closes the activity and cancels the timer. stopCountdown is
 * public, and cancelling the timer keeps onFinish from firing.
 */
package com.dortatra.appssysdk.topon;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dortatra.appssysdk.DortatraSdk;

import app.ads.SplashDownloadListener;
import app.ads.SplashInteractionListener;
import app.sdk.core.config.AdConfigStore;

/**
 * 开屏页：宿主的布局、倒计时和穿山甲开屏广告
 */
public class SplashActivity extends Activity {
    public static final String EXTRA_LAYOUT = "splash_layout";
    public static final String EXTRA_LISTENER = "splash_listener";
    /**
     * Used both as the countdown length and as the load timeout handed to loadSplashAd.
     */
    private static final int COUNTDOWN_MS = 5000;

    private CountDownTimer countDownTimer;
    private DortatraSdk.SplashAdShowListener listener;
    /**
     * Set by the first goToMain call; any later call from the timer, an error or a timeout returns
     * at once.
     */
    private boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIntent().getIntExtra(EXTRA_LAYOUT, 0));
        // The listener may be null when no listener extra was passed, so both uses below check it.
        listener = (DortatraSdk.SplashAdShowListener) getIntent().getSerializableExtra(EXTRA_LISTENER);
        // Ticks each second only for debug logging; after 5000 ms onFinish calls goToMain unless
        // stopCountdown cancelled the timer first.
        countDownTimer = new CountDownTimer(COUNTDOWN_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division: 4999 ms left logs 4.
                SyAdManager.log("SplashActivity", "countdown: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                goToMain();
            }
        }.start();
        TTAdSdk.init(this, new TTAdConfig(AdConfigStore.splashUserData));
        // The slot id comes from AdConfigStore.splashKey, and the trailing COUNTDOWN_MS is the
        // timeout after which onTimeout fires.
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(new AdSlot(AdConfigStore.splashKey), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                showError(code + " " + message);
            }

            @Override
            public void onTimeout() {
                showError("timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (listener != null) {
                    listener.onSplashAdLoaded();
                }
                ad.setSplashInteractionListener(new SplashInteractionListener(SplashActivity.this));
                // Only download-type ads get a download listener.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new SplashDownloadListener(SplashActivity.this));
                }
                ((ViewGroup) findViewById(android.R.id.content)).addView(ad.getSplashView());
            }
        }, COUNTDOWN_MS);
    }

    /**
     * Logs through logError, which ignores debug mode, then tells the host and closes the splash;
     * for example, code 40001 with message "x" reaches the host as "40001 x".
     */
    private void showError(String message) {
        SyAdManager.logError("SplashActivity", "splash: " + message);
        if (listener != null) {
            listener.onShowError(message);
        }
        goToMain();
    }

    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // 结束开屏，回到宿主页面（只执行一次）
    public void goToMain() {
        if (finished) {
            return;
        }
        finished = true;
        // The timer is cancelled here as well, so it stops ticking once the activity finishes.
        stopCountdown();
        finish();
    }
}
