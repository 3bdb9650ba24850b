/*
 * Tests the three user risk checks against the backend: each answers the StatusCallback once, and
 * the answer depends on AdConfigStore.wxUnionId. Once checkUserStaus has fetched a status, it
 * answers from that status with the backend down, while the video and cash checks then answer ban.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sdk.core.config.AdConfigStore;

public class RiskTest extends SdkTestCase {
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * The recorder logs callback method names, so the list holds answers such as normal, observe
     * or ban.
     */
    private final DortatraSdk.StatusCallback callback = recorder(DortatraSdk.StatusCallback.class, calls);

    @Test
    public void loginVideoAndCashChecksAnswerFromTheBackend() {
        initSdk("1001");
        AdConfigStore.wxUnionId = "wx_union_risk";
        DortatraSdk.checkUserStaus(callback);
        // Each check is awaited before the next one starts, so the answers land in call order.
        await(() -> calls.size() == 1);
        DortatraSdk.checkUserVideo(callback);
        await(() -> calls.size() == 2);
        DortatraSdk.checkUserCash(callback);
        await(() -> calls.size() == 3);
        assertEquals(List.of("normal", "observe", "ban"), calls);
    }

    @Test
    public void cachedStatusAnswersAtOnceAndChecksWithTheBackendDownBan() {
        initSdk("1001");
        AdConfigStore.wxUnionId = "wx_union_observe";
        DortatraSdk.checkUserStaus(callback);
        await(() -> calls.size() == 1);
        backendDown();
        DortatraSdk.checkUserStaus(callback);
        DortatraSdk.checkUserVideo(callback);
        DortatraSdk.checkUserCash(callback);
        await(() -> calls.size() == 4);
        assertEquals(List.of("observe", "observe", "ban", "ban"), calls);
    }
}
