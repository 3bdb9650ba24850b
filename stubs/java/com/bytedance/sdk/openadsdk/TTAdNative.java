// Stand-in for the Pangle ad SDK (ad service, not served anywhere): only the members this SDK calls; the splash ad loads at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdNative {
    private Context context;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public TTAdNative createAdNative(Context context) {
        this.context = context;
        return this;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (TTAdSdk.config == null) {
            listener.onError(4000, "sdk not initialized");
        } else if (slot.codeId == null || slot.codeId.isEmpty()) {
            listener.onError(40006, "code id is empty");
        } else {
            listener.onSplashAdLoad(new StandInSplashAd(context, TTAdSdk.config.data));
        }
    }
}
