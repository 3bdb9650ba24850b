/*
 * Robolectric tests of SDK init and config fallback, of the global show hooks and upload
 * callbacks, and of session and ad uploads. They also cover debug log gating, JSON number typing
 * and escaping, and SyAdManager's typed params and day count. Backend effects are checked through
 * records(), filtered by request path and by the per-test androidId.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.dortatra.appssysdk.topon.SyAdManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.sdk.core.config.AdConfigStore;
import app.sdk.core.utils.ConfigCache;
import app.sdk.core.utils.JsonUtils;

public class InitAndLifecycleTest extends SdkTestCase {

    @Test
    public void initAppliesConfigAndReportsDeviceAndActivationOnce() {
        initSdk("1001");
        // After init, reward unit A and the cached config both hold the id from the fetched
        // config.
        assertEquals("b5f000000401", AdConfigStore.rewardUnitA);
        assertTrue(ConfigCache.read().contains("b5f000000401"));
        assertEquals("1001", DortatraSdk.getGame());
        assertEquals(androidId, DortatraSdk.getAndroidId());
        // The device upload marks itself done by setting isuploaddevice to 1 in the initDevice
        // prefs.
        await(() -> app.getSharedPreferences("initDevice", 0).getInt("isuploaddevice", 0) == 1);
        // activate and device are each recorded exactly once for this androidId, and the
        // activation carries AdConfigStore.oaid.
        await(() -> records("activate", androidId).size() == 1);
        assertTrue(records("activate", androidId).get(0).contains(AdConfigStore.oaid));
        assertEquals(1, records("device", androidId).size());
    }

    @Test
    public void unknownGameOrBackendDownFallsBackToTheCachedConfigOrFails() throws Exception {
        // The steps run in order. With the backend down and no cache, init fails. A good init then
        // writes the cache. An unknown game and a later backend-down init both fall back to that
        // cache, so reward unit A keeps its value.
        backendDown();
        List<String> calls = new ArrayList<>();
        DortatraSdk.init(app, "1001", "ch_test", recorder(DortatraSdk.SyConfigInitListener.class, calls));
        // The failing init reaches the listener's fail method, which the recorder logs as "fail".
        await(() -> calls.contains("fail"));
        restart();
        initSdk("1001");
        restart();
        initSdk("no-such-game");
        assertEquals("b5f000000401", AdConfigStore.rewardUnitA);
        restart();
        backendDown();
        initSdk("1001");
        assertEquals("b5f000000401", AdConfigStore.rewardUnitA);
    }

    @Test
    public void showHooksGetStartAndEndAndLifecycleUploadsThem() throws Exception {
        initSdk("1001");
        List<String> calls = new ArrayList<>();
        DortatraSdk.registerAllAdShowStartWithEndCallback(recorder(DortatraSdk.ShowWithEndListener.class, calls));
        // Both upload callbacks record their arguments; s also checks that the time, in seconds,
        // is within 5 of now.
        DortatraSdk.setUploadAdStartData(new DortatraSdk.IUploadAdStartData() {
            public void s(int time, Double ecpm, String adName, String unitId) {
                calls.add("s " + adName + " " + unitId + " " + (Math.abs(time - new Date().getTime() / 1000) < 5));
            }

            public void e(int time, Double ecpm, String adName, String unitId) {
                calls.add("e " + adName + " " + ecpm);
            }
        });
        Activity activity = Robolectric.setupActivity(Activity.class);
        // onResume starts the session whose duration onPause uploads below.
        DortatraSdk.onResume();
        DortatraSdk.showInterstitialAd(activity, recorder(DortatraSdk.InterstitialListener.class, calls));
        // Video start and end callbacks are removed, so the comparison covers only show, close and
        // the hook and upload entries.
        calls.removeIf(call -> call.startsWith("onInterstitialAdVideo"));
        ATAdInfo info = new ATAdInfo("b5f000000001");
        // For both show and close the order is hook, then upload callback, then host listener.
        assertEquals(List.of("start", "s interstitial b5f000000001 true", "onInterstitialAdShow", "end",
                "e interstitial " + info.getEcpm(), "onInterstitialAdClose"), calls);
        // After unregistering, a show without listener adds only the s and e upload entries, so
        // the list grows from 6 to 8.
        DortatraSdk.unRegisterAllAdShowStartWithEndCallback();
        DortatraSdk.showInterstitialAd(activity);
        assertEquals(8, calls.size());
        DortatraSdk.onPause();
        await(() -> records("session", androidId).size() == 1 && records("ads", androidId).size() == 1);
        // The session lasted under two seconds, so its duration field is 0 or 1.
        assertTrue(records("session", androidId).get(0).matches(".*\"duration\": [01],.*"));
        // Splitting on the unit id gives one more piece than there are matches; the four matches
        // are START and END of both shows.
        assertEquals(4, records("ads", androidId).get(0).split("b5f000000001").length - 1);
        DortatraSdk.onDestroy();
        await(() -> records("session", androidId).size() == 2);
        // onDestroy uploads a second session, but the ads record stays at one.
        assertEquals(1, records("ads", androidId).size());
    }

    @Test
    public void debugModeGatesTheLog() {
        DortatraSdk.setDebugMode(false);
        SyAdManager.log("GateTest", "hidden");
        DortatraSdk.setDebugMode(true);
        SyAdManager.log("GateTest", "shown");
        // Only the log written after debug mode is turned on reaches ShadowLog, so the tag has one
        // entry.
        assertEquals(1, ShadowLog.getLogsForTag("GateTest").size());
        assertTrue(DortatraSdk.isDebug());
    }

    @Test
    public void jsonKeepsNumberTypesAndEncodesNonAscii() throws Exception {
        Map<String, Object> parsed = JsonUtils.parse("{\"code\":0,\"data\":{\"timestemp\":1797553196732}}");
        // Small numbers parse as Integer, and ones past the int range as Long: 1797553196732 is
        // above 2147483647.
        assertEquals(Integer.valueOf(0), parsed.get("code"));
        assertEquals(1797553196732L, ((Map<?, ?>) parsed.get("data")).get("timestemp"));
        assertEquals("{\"a\":\"\\u4e2d\"}", JsonUtils.encode("{\"a\":\"中\"}"));
    }

    @Test
    public void paramsKeepTheirTypesAndDaysCountAcrossMidnight() {
        SyAdManager.setParam(app, "i", 3);
        SyAdManager.setParam(app, "l", 1797553196732L);
        SyAdManager.setParam(app, "s", "v");
        // Each value is read back with a default of the same type, and a missing key returns that
        // default.
        assertEquals(3, (int) SyAdManager.getParam(app, "i", 0));
        assertEquals(1797553196732L, (long) SyAdManager.getParam(app, "l", 0L));
        assertEquals("v", SyAdManager.getParam(app, "s", ""));
        assertEquals(7L, SyAdManager.getParam(app, "missing", 7L));
        Date lateEvening = new Date(2026 - 1900, 11, 17, 23, 59);
        // Times just before and just after midnight differ by one day, and two times on the same
        // day differ by zero.
        assertEquals(1, SyAdManager.daysBetween(lateEvening, new Date(2026 - 1900, 11, 18, 0, 1)));
        assertEquals(0, SyAdManager.daysBetween(new Date(2026 - 1900, 11, 17, 0, 1), lateEvening));
    }
}
