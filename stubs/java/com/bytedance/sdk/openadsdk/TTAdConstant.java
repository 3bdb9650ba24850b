// Stand-in for the Pangle ad SDK (ad service, not served anywhere): only the members this SDK calls; the splash ad loads at once.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
