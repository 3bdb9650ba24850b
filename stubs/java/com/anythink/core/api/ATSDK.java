// Stand-in for the TopOn ad SDK (ad service, not served anywhere): only the members this SDK calls; ads load and show at once.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static String appId;

    public static void init(Context context, String id, String appKey) {
        appId = id;
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.i("anythink", "network log: " + debug);
    }

    public static void integrationChecking(Context context) {
        Log.i("anythink", "integration: appId=" + appId);
    }
}
