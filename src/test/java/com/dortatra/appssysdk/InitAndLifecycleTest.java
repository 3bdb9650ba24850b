package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.sdk.core.config.AdConfigStore;
import app.sdk.core.utils.ConfigCache;

public class InitAndLifecycleTest extends SdkTestCase {

    @Test
    public void initAppliesConfigAndReportsDeviceAndActivationOnce() {
        initSdk("1001");
        assertEquals("b5f000000401", AdConfigStore.rewardUnitA);
        assertTrue(ConfigCache.read().contains("b5f000000401"));
        assertEquals("1001", DortatraSdk.getGame());
        assertEquals(androidId, DortatraSdk.getAndroidId());
        await(() -> app.getSharedPreferences("initDevice", 0).getInt("isuploaddevice", 0) == 1);
        await(() -> records("activate", androidId).size() == 1);
        assertTrue(records("activate", androidId).get(0).contains(AdConfigStore.oaid));
        assertEquals(1, records("device", androidId).size());
    }
}
