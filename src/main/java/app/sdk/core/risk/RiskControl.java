/*
 * Calls the backend's risk endpoints through HttpClientHolder.post. login sends the login type,
 * login token and WatchMan token, stores the returned session id and calls back with the status
 * string. requestStatus sends a type and a session id and maps the returned status to one of three
 * callbacks. Each request ends in exactly one callback: failures become "-1" for login and the ban
 * branch for status.
 */
package app.sdk.core.risk;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.util.HashMap;
import java.util.Map;

import app.sdk.core.config.AdConfigStore;
import app.sdk.core.utils.JsonUtils;
import app.sdk.core.utils.net.HttpClientHolder;

/**
 * 风控：登录检查和行为（active/cash）检查
 */
public class RiskControl {
    private static final RiskControl instance = new RiskControl();

    public static RiskControl getInstance() {
        return instance;
    }

    // 登录检查：回调状态，保存会话 id；失败时回调 -1
    public void login(String type, String loginToken, String watchManToken, DortatraSdk.CallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("login_token", loginToken);
        params.put("token", watchManToken);
        HttpClientHolder.post("risk/login", params, result -> {
            String status = "-1";
            try {
                if (result != null) {
                    Map<String, Object> data = JsonUtils.parse(result);
                    // Stored before status is read. A missing session_id becomes the text "null",
                    // and a parse failure leaves the previous value unchanged.
                    AdConfigStore.sessionId = String.valueOf(data.get("session_id"));
                    status = String.valueOf(data.get("status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callBack.func(status);
        });
    }

    // 状态：0 正常，10 观察，其他为封禁；请求失败按封禁处理
    public void requestStatus(String type, String sessionId, DortatraSdk.StatusCallback callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("session_id", sessionId);
        HttpClientHolder.post("risk/status", params, result -> {
            int status = -1;
            try {
                if (result != null) {
                    // For example, 10 leads to observe. A missing key becomes "null", which fails
                    // parseInt, keeps -1 and leads to ban.
                    status = Integer.parseInt(String.valueOf(JsonUtils.parse(result).get("status")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SyAdManager.log("RiskControl", type + " status: " + status);
            if (status == 0) {
                callBack.normal();
            } else if (status == 10) {
                callBack.observe();
            } else {
                callBack.ban();
            }
        });
    }
}
