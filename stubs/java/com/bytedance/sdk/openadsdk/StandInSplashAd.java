// Stand-in for the Pangle ad SDK (ad service, not served anywhere): only the members this SDK calls; the splash ad loads at once.
// An app-download ad: show once on screen, time-over 3 s later; click() and skip() act as a user.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class StandInSplashAd implements TTSplashAd {
    public final String userData;
    private final View view;
    public AdInteractionListener interactionListener;
    public TTAppDownloadListener downloadListener;

    StandInSplashAd(Context context, String userData) {
        this.userData = userData;
        this.view = createView(context);
    }

    @Override
    public View getSplashView() {
        return view;
    }

    private View createView(Context context) {
        TextView text = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                interactionListener.onAdShow(this, getInteractionType());
                postDelayed(() -> interactionListener.onAdTimeOver(), 3000);
            }
        };
        text.setText("AD");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0, 90, 160));
        text.setOnClickListener(v -> click());
        text.setTag(this);
        return text;
    }

    @Override
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void click() {
        interactionListener.onAdClicked(view, getInteractionType());
        if (downloadListener != null) {
            downloadListener.onDownloadActive(1000, 100, "ad.apk", "AdApp");
        }
    }

    public void skip() {
        interactionListener.onAdSkip();
    }
}
