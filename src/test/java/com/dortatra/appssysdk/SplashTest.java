/*
 * Drives the splash flow end to end. showSplash makes the SDK's splash request and turns the
 * started intent into a SplashActivity controller, and each test picks how far to run its
 * lifecycle. ad() reaches the Pangle stub's splash ad through the view tag the stub sets on
 * itself, so a test can fire its callbacks by hand. The shared calls list collects listener
 * callback names in order for the assertions.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.StandInSplashAd;
import com.dortatra.appssysdk.topon.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.sdk.core.config.AdConfigStore;

public class SplashTest extends SdkTestCase {
    private final List<String> calls = new ArrayList<>();

    private ActivityController<SplashActivity> showSplash() {
        initSdk("1001");
        DortatraSdk.showSplashAd(app, android.R.layout.activity_list_item, recorder(DortatraSdk.SplashAdShowListener.class, calls));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
        // activity, so the SDK must set it on this intent.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The controller is returned uncreated so each test can choose. create() alone leaves the
        // view unattached, so the ad never shows by itself. setup() attaches the view, so the stub
        // fires onAdShow and schedules the time-over.
        return Robolectric.buildActivity(SplashActivity.class, intent);
    }

    private static StandInSplashAd ad(SplashActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the splash view being the last child of the content frame, since the stub tags
        // that view with its own ad object.
        return (StandInSplashAd) content.getChildAt(content.getChildCount() - 1).getTag();
    }

    private static void wait(int seconds) {
        // Advances the main looper's clock without real waiting, running every delayed post that
        // falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void splashLoadsTheAdWithTheUserDataAndSkipEndsIt() {
        DortatraSdk.absentSplashInitUserData("splash-user-data");
        // setup() attaches the view, so the stub fires onAdShow and posts a 3 s time-over. The
        // looper is never advanced here, so only skip() can finish the activity.
        SplashActivity activity = showSplash().setup().get();
        assertEquals(List.of("onSplashAdLoaded"), calls);
        StandInSplashAd ad = ad(activity);
        assertEquals("splash-user-data", ad.userData);
        assertFalse(activity.isFinishing());
        ad.skip();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noConfigOrLoadErrorReachesOnShowErrorAndEndsTheSplash() {
        AdConfigStore.splashKey = "k";
        DortatraSdk.showSplashAd(app, 0, recorder(DortatraSdk.SplashAdShowListener.class, calls));
        // No initSdk has run, so the request fails even though a key is set. await lets that
        // asynchronous error arrive.
        await(() -> calls.contains("onShowError"));
        calls.clear();
        ActivityController<SplashActivity> controller = showSplash();
        // The key is emptied after the intent is taken but before create(), so only the load
        // started by create() sees it. The Pangle stub answers an empty code id with an error.
        AdConfigStore.splashKey = "";
        SplashActivity activity = controller.create().get();
        assertEquals(List.of("onShowError"), calls);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showOrDownloadStopsTheCountdownAndTimeOverOrCountdownEndEndsIt() {
        ActivityController<SplashActivity> controller = showSplash();
        Intent intent = controller.getIntent();
        SplashActivity shown = controller.create().get();
        // Three activities share one intent and stop at create(). No view is attached, so none
        // gets the stub's automatic show or time-over, and each is driven by hand.
        SplashActivity downloading = Robolectric.buildActivity(SplashActivity.class, intent).create().get();
        SplashActivity idle = Robolectric.buildActivity(SplashActivity.class, intent).create().get();
        ad(shown).interactionListener.onAdShow(null, 4);
        ad(downloading).downloadListener.onDownloadActive(100, 1, "a.apk", "A");
        // Ten seconds let the idle activity's countdown run out, while the shown and downloading
        // ones must stay open.
        wait(10);
        assertTrue(idle.isFinishing());
        assertFalse(shown.isFinishing() || downloading.isFinishing());
        ad(shown).interactionListener.onAdTimeOver();
        assertTrue(shown.isFinishing());
    }
}
