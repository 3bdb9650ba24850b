/*
 * Returns the cached sdk_config text stored under "system_sdk_config", read with "" as the
 * default.
 */
package app.sdk.core.utils;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

public class ConfigCache {

    // 最近一次成功获取的配置
    public static String read() {
        return (String) SyAdManager.getParam(DortatraSdk.getContext(), "system_sdk_config", "");
    }
}
