// Stand-in for the TopOn ad SDK (ad service, not served anywhere): only the members this SDK calls; ads load and show at once.
package com.anythink.banner.api;

import com.anythink.core.api.AdError;

public interface ATBannerListener {
    void onBannerLoaded();

    void onBannerFailed(AdError adError);
}
