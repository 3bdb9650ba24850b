/*
 * Receives the WatchMan initialization result and only logs its code and message.
 */
package app.sdk.core.risk;

import com.dortatra.appssysdk.topon.SyAdManager;
import com.netease.mobsec.WatchMan;

/**
 * 易盾初始化结果
 */
public class InitCallback implements WatchMan.InitListener {
    private final RiskControl riskControl;

    public InitCallback(RiskControl riskControl) {
        this.riskControl = riskControl;
    }

    @Override
    public void onResult(int code, String msg) {
        SyAdManager.log("RiskControl", "WatchMan init: " + code + " " + msg);
    }
}
