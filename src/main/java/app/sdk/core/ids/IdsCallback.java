/*
 * Listener for the MSA identifier SDK. It stores the OAID when the device supports it, logs the
 * result, then counts one call toward AdEventReporter's activation report.
 */
package app.sdk.core.ids;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.dortatra.appssysdk.topon.SyAdManager;

import app.adreport.AdEventReporter;
import app.sdk.core.config.AdConfigStore;

/**
 * MSA 设备标识回调：保存 OAID 后计入激活上报
 */
public class IdsCallback implements IIdentifierListener {

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (isSupport && supplier != null) {
            AdConfigStore.oaid = supplier.getOAID();
        }
        SyAdManager.log("IdsCallback", "OnSupport: " + isSupport + " oaid: " + AdConfigStore.oaid);
        // Also runs when identifiers are unsupported, so activation still counts with oaid left as
        // it was.
        AdEventReporter.countSecondEvent();
    }
}
