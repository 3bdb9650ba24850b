// Stand-in for the Pangle ad SDK (ad service, not served anywhere): only the members this SDK calls; the splash ad loads at once.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String data;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
