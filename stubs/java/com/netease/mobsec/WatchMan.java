// Stand-in for NetEase WatchMan (anti-fraud sign-in service, not served anywhere): only the members this SDK calls.
package com.netease.mobsec;

import android.content.Context;

import java.util.UUID;

/**
 * Init keeps a non-empty product number; getToken answers 202 until then, and afterwards that
 * number plus a random UUID.
 */
public class WatchMan {
    public interface InitListener {
        void onResult(int code, String msg);
    }

    public interface TokenListener {
        void onResult(int code, String msg, String token);
    }

    private static String productNumber;
    private static boolean seniorCollect;

    public static void init(Context context, String product, WatchManConf conf, InitListener listener) {
        if (product == null || product.isEmpty()) {
            listener.onResult(201, "product number is empty");
            return;
        }
        productNumber = product;
        listener.onResult(200, "init ok");
    }

    public static void setSeniorCollectStatus(boolean status) {
        seniorCollect = status;
    }

    public static void getToken(TokenListener listener) {
        if (productNumber == null) {
            listener.onResult(202, "not initialized", null);
            return;
        }
        listener.onResult(200, "ok", productNumber + "-" + UUID.randomUUID());
    }
}
