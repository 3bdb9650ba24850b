// Stand-in for the TopOn ad SDK (ad service, not served anywhere): only the members this SDK calls; ads load and show at once.
package com.anythink.nativead.api;

import android.graphics.Color;
import android.view.View;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private final ATAdInfo adInfo;
    private ATNativeEventListener listener;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    // puts the ad's content into the container and counts the impression
    public void renderAdContainer(ATNativeAdView view, View selfRenderView) {
        View content = selfRenderView != null ? selfRenderView : new View(view.getContext());
        content.setBackgroundColor(Color.LTGRAY);
        content.setMinimumHeight(300);
        content.setOnClickListener(v -> listener.onAdClicked(view, adInfo));
        view.addView(content);
        if (listener != null) {
            listener.onAdImpressed(view, adInfo);
        }
    }
}
