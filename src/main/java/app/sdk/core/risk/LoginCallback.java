/*
 * Receives a WatchMan token. On code 200 it passes the token, with the login type and login token,
 * to RiskControl.login, which makes the final callback. Any other code calls back "-1" without
 * contacting the backend.
 */
package app.sdk.core.risk;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;
import com.netease.mobsec.WatchMan;

/**
 * 取得易盾令牌后向后台做登录检查
 */
public class LoginCallback implements WatchMan.TokenListener {
    private final RiskControl riskControl;
    private final String type;
    private final String loginToken;
    private final DortatraSdk.CallBack callBack;

    public LoginCallback(RiskControl riskControl, String type, String loginToken, DortatraSdk.CallBack callBack) {
        this.riskControl = riskControl;
        this.type = type;
        this.loginToken = loginToken;
        this.callBack = callBack;
    }

    @Override
    public void onResult(int code, String msg, String token) {
        if (code != 200) {
            SyAdManager.logError("LoginCallback", "WatchMan token: " + code + " " + msg);
            // "-1" matches the failure value RiskControl.login uses, so callers see one failure
            // value.
            callBack.func("-1");
            return;
        }
        riskControl.login(type, loginToken, token, callBack);
    }
}
