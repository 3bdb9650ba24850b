/*
 * Shows a loaded banner at the bottom of the activity's content view and toggles its visibility.
 * Slots come from BannerAdSlot.slots, tried in the order A, B, C. The chosen slot is kept in shown
 * so that hideBanner can hide it and report END. View changes run on the UI thread, while
 * showBanner's return value is decided before that.
 */
package app.sdk.core.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

/**
 * 横幅广告放在页面底部
 */
public class BannerAdManager {
    private static final BannerAdManager instance = new BannerAdManager();
    /**
     * Static and shared by all calls. When null, show and close produce no callbacks.
     */
    public static volatile DortatraSdk.BannerAdListener listener;
    // 当前放在页面上的横幅
    private static volatile BannerAdSlot shown;

    public static BannerAdManager getInstance() {
        return instance;
    }

    private static BannerAdSlot loadedSlot() {
        // Returns the first loaded slot in the fixed A, B, C order. Slots under any other key are
        // never shown.
        for (String type : new String[]{"A", "B", "C"}) {
            BannerAdSlot slot = BannerAdSlot.slots.get(type);
            if (slot != null && slot.loaded) {
                return slot;
            }
        }
        return null;
    }

    // 没有已加载的横幅时返回 false
    public boolean showBanner(Activity activity, boolean visible) {
        BannerAdSlot slot = loadedSlot();
        if (slot == null) {
            return false;
        }
        activity.runOnUiThread(() -> {
            View view = slot.bannerView;
            // The view is added to android.R.id.content only once. Later calls only change its
            // visibility.
            if (view.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Recorded even when visible is false, so hideBanner acts on this slot.
            shown = slot;
            if (visible) {
                // The START event and the listener fire only when the banner is made visible.
                ATAdInfo adInfo = slot.bannerView.checkAdStatus().getATTopAdInfo();
                SyAdManager.reportVideoEvent("START", SyAdManager.AD_BANNER, adInfo.getEcpm(), adInfo, "");
                if (listener != null) {
                    listener.onBannerShowSuccess(adInfo);
                }
            }
        });
        return true;
    }

    // 加载还没有广告的横幅位，show 为 true 时加载后展示
    public void loadBanner(Activity activity, boolean show) {
        for (BannerAdSlot slot : BannerAdSlot.slots.values()) {
            // BannerAdSlot.load returns at once for slots that are loaded or loading, so this
            // starts only the missing requests.
            slot.load();
        }
        if (show) {
            // Loads finish asynchronously, so this can show only a slot that was already loaded
            // before the call. The false result is ignored.
            showBanner(activity, true);
        }
    }

    public static void hideBanner(Activity activity) {
        BannerAdSlot slot = shown;
        if (slot == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // An already hidden banner reports no END, so repeated hides report once.
            if (slot.bannerView.getVisibility() != View.VISIBLE) {
                return;
            }
            slot.bannerView.setVisibility(View.GONE);
            ATAdInfo adInfo = slot.bannerView.checkAdStatus().getATTopAdInfo();
            SyAdManager.reportVideoEvent("END", SyAdManager.AD_BANNER, adInfo.getEcpm(), adInfo, "");
            if (listener != null) {
                listener.onBannerClose();
            }
        });
    }
}
