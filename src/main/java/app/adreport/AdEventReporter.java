/*
 * Sends two kinds of one-shot reports to the backend through HttpClientHolder.post, both built on
 * DataUploader's shared base parameters. Activation is sent on exactly the second call to
 * countSecondEvent. Each conversion action is skipped once a stored flag shows the backend
 * accepted it.
 */
package app.adreport;

import android.content.Context;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.util.Map;

import app.sdk.core.config.AdConfigStore;
import app.sdk.core.utils.net.HttpClientHolder;

/**
 * 激活与转化行为上报
 */
public class AdEventReporter {
    /**
     * Counted under the class lock. Only the value 2 triggers the activation post, so a first,
     * third or later call sends nothing.
     */
    private static int eventCount = 0;

    // 设备标识和配置都到齐（第二次调用）时上报激活
    public static synchronized void countSecondEvent() {
        eventCount++;
        if (eventCount != 2) {
            return;
        }
        Map<String, Object> params = DataUploader.getInstance().baseParams();
        params.put("splash_data", AdConfigStore.splashUserData);
        // The callback only logs, so a failed activation (null result) is not sent again.
        HttpClientHolder.post("activate", params, result -> SyAdManager.log("AdEventReporter", "activate: " + result));
    }

    // 上报转化行为（1：激活登录），后台接收后不再上报
    public static void runAdAction(int action) {
        Context context = DortatraSdk.getContext();
        // The flag "ad_action_<n>" defaults to 0 and is set to 1 only in the callback after a
        // non-null result. A failed post is therefore retried on the next call, and two calls made
        // before the first reply both post.
        if ((int) SyAdManager.getParam(context, "ad_action_" + action, 0) == 1) {
            return;
        }
        Map<String, Object> params = DataUploader.getInstance().baseParams();
        params.put("action", action);
        params.put("account_id", AdConfigStore.accountId);
        params.put("account_token", AdConfigStore.accountToken);
        HttpClientHolder.post("action", params, result -> {
            if (result != null) {
                SyAdManager.setParam(context, "ad_action_" + action, 1);
            }
        });
    }
}
