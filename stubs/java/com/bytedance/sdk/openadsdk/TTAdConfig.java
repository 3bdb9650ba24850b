// Stand-in for the Pangle ad SDK (ad service, not served anywhere): only the members this SDK calls; the splash ad loads at once.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String data;

    public TTAdConfig(String data) {
        this.data = data;
    }
}
