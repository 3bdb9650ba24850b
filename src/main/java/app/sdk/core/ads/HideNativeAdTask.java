/*
 * Runs on the UI thread to remove a shown native ad, then requests the next one. It finds the view
 * by the manager tag in the activity's decor view, removes it from its parent, and reports END
 * only if an impression was recorded. The new ad request is made even when no view is found.
 */
package app.sdk.core.ads;

import android.view.View;
import android.view.ViewGroup;

import com.dortatra.appssysdk.topon.SyAdManager;

/**
 * 在 UI 线程移除原生广告；adView 此时已置空，按 tag 在页面中找到它
 */
public class HideNativeAdTask implements Runnable {
    private final NativeAdManager manager;

    public HideNativeAdTask(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // findViewWithTag matches by equals, and render tags adView with the manager itself.
        View view = manager.activity.getWindow().getDecorView().findViewWithTag(manager);
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            // END is sent only if onAdImpressed stored the info. Clearing it keeps a second run
            // from reporting again.
            if (manager.shownAdInfo != null) {
                SyAdManager.reportVideoEvent("END", SyAdManager.AD_NATIVE, manager.shownAdInfo.getEcpm(), manager.shownAdInfo, "");
                manager.shownAdInfo = null;
            }
        }
        // 加载下一个
        manager.atNative.makeAdRequest();
    }
}
