/*
 * Holds process-wide static settings. Some fields are identifiers and account values written by
 * other classes; the ad unit ids and keys are copied from the backend's sdk_config map by
 * applySdkConfig. The lazy getters fill the user channel and the WeChat unionId from SyAdManager
 * params when the field is empty. Reporting classes read these fields directly when building
 * request parameters.
 */
package app.sdk.core.config;

import android.text.TextUtils;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.util.Map;

/**
 * SDK settings: what init and the host give, and the units and keys of the backend's sdk_config.
 */
public class AdConfigStore {
    public static String gameId;
    public static String channel;
    public static String androidId;
    public static String oaid;
    // 广告账户与微信用户
    public static String accountId;
    public static String accountToken;
    public static String wxUnionId;
    public static String wxOpenId;
    public static String userChannel;
    public static String userId;
    public static String userCustomData;
    public static String sessionId;
    public static String splashUserData;

    // sdk_config
    public static String appTag;
    public static String sdkTag;
    public static String topOnAppId;
    public static String topOnAppKey;
    public static String umengAppKey;
    public static String riskProductNumber;
    public static String splashKey;
    public static String interstitialUnit;
    public static String bannerUnitA, bannerUnitB, bannerUnitC;
    public static String fullVideoUnitA, fullVideoUnitB, fullVideoUnitC;
    public static String nativeUnitA, nativeUnitB, nativeUnitC;
    public static String rewardUnitA, rewardUnitB, rewardUnitC, rewardUnitD, rewardUnitE, rewardUnitF;
    /**
     * Stays 0 by default, and is also 0 when the config value is missing or not an integer.
     */
    public static int activateLogin = 0;

    /**
     * Starts at -1 until setUserStatus is called. It is volatile so a write on one thread is seen
     * by readers on others.
     */
    private static volatile int userStatus = -1;

    public static void applySdkConfig(Map<String, Object> config) {
        // Each key goes through str, so absent keys become "" instead of null. Each call
        // overwrites every sdk_config field.
        appTag = str(config, "app_tag");
        sdkTag = str(config, "sdk_tag");
        topOnAppId = str(config, "topon_app_id");
        topOnAppKey = str(config, "topon_app_key");
        umengAppKey = str(config, "umeng_app_key");
        riskProductNumber = str(config, "risk_product_number");
        splashKey = str(config, "splash_unit");
        interstitialUnit = str(config, "interstitial_unit");
        bannerUnitA = str(config, "a_banner_unit");
        bannerUnitB = str(config, "b_banner_unit");
        bannerUnitC = str(config, "c_banner_unit");
        fullVideoUnitA = str(config, "a_full_video_unit");
        fullVideoUnitB = str(config, "b_full_video_unit");
        fullVideoUnitC = str(config, "c_full_video_unit");
        nativeUnitA = str(config, "a_native_unit");
        nativeUnitB = str(config, "b_native_unit");
        nativeUnitC = str(config, "c_native_unit");
        rewardUnitA = str(config, "a_video_unit");
        rewardUnitB = str(config, "b_video_unit");
        rewardUnitC = str(config, "c_video_unit");
        rewardUnitD = str(config, "d_video_unit");
        rewardUnitE = str(config, "e_video_unit");
        rewardUnitF = str(config, "f_video_unit");
        try {
            // A missing key gives "", which throws and falls back to 0. For example, "1" gives 1,
            // while "1.0" gives 0.
            activateLogin = Integer.parseInt(str(config, "activate_login"));
        } catch (NumberFormatException e) {
            activateLogin = 0;
        }
    }

    private static String str(Map<String, Object> config, String key) {
        Object value = config.get(key);
        // Non-string values are converted with toString. For example, Integer 5 becomes "5".
        return value == null ? "" : value.toString();
    }

    public static String getUserChannel() {
        // Empty or null reloads from storage (default "") on every call until a non-empty value is
        // found.
        if (TextUtils.isEmpty(userChannel)) {
            userChannel = (String) SyAdManager.getParam(DortatraSdk.getContext(), "user_channel", "");
        }
        return userChannel;
    }

    // 登录令牌：微信 unionId
    public static String getLoginToken() {
        // The login token is the unionId field itself, so loading it here also fills the unionId
        // that baseParams sends.
        if (TextUtils.isEmpty(wxUnionId)) {
            wxUnionId = (String) SyAdManager.getParam(DortatraSdk.getContext(), "wx_unionid", "");
        }
        return wxUnionId;
    }

    public static String getAdToken() {
        return accountToken;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static int getUserStatus() {
        return userStatus;
    }

    public static void setUserStatus(int status) {
        userStatus = status;
    }
}
