/*
 * Base class for the Robolectric tests. Before each test it wipes the SDK's static state to mimic
 * a new process and gives the device a fresh ANDROID_ID. It offers helpers to make the backend
 * unreachable, to run init until success, and to poll a condition while draining the main looper.
 * It also records interface calls by method name and reads the backend's request log.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;


import com.dortatra.appssysdk.topon.SyAdManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.adreport.AdEventReporter;
import app.ads.RewardVideoManager;
import app.sdk.core.ads.BannerAdManager;
import app.sdk.core.ads.BannerAdSlot;
import app.sdk.core.ads.FullVideoAdSlot;
import app.sdk.core.ads.NativeAdManager;
import app.sdk.core.config.AdConfigStore;
import app.sdk.core.utils.net.HttpClientHolder;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected Application app;
    protected String androidId;

    @Before
    public void newProcess() throws Exception {
        // restart runs first, so no static state leaks in from a previous test.
        restart();
        app = RuntimeEnvironment.getApplication();
        // A nanoTime-based ANDROID_ID lets records() pick out this test's backend entries.
        androidId = "aid-" + System.nanoTime();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    // a process restart: static state goes, params stay
    protected static void restart() throws Exception {
        // Only the listed classes are reset; statics in other classes keep their values.
        for (Class<?> c : new Class<?>[]{DortatraSdk.class, AdConfigStore.class, SyAdManager.class, AdEventReporter.class,
                RewardVideoManager.class, BannerAdSlot.class, BannerAdManager.class, FullVideoAdSlot.class, NativeAdManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(null);
                // Maps and collections are cleared in place, which also reaches final fields that
                // cannot be reassigned.
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    // Other non-final fields are set to false, 0 or null by type; final fields
                    // that are not collections stay as they are.
                    f.set(null, f.getType() == boolean.class ? false : f.getType() == int.class ? 0 : null);
                }
            }
        }
        // The user status is reset through its setter to -1.
        AdConfigStore.setUserStatus(-1);
        // Clears any client set by backendDown.
        HttpClientHolder.instance.client = null;
    }

    protected static void backendDown() {
        // Every DNS lookup throws UnknownHostException, so each request fails before connecting.
        HttpClientHolder.instance.client = new OkHttpClient.Builder().dns(host -> {
            throw new UnknownHostException(host);
        }).build();
    }

    protected void initSdk(String gameId) {
        AtomicBoolean done = new AtomicBoolean();
        // fail throws an AssertionError from inside the callback; success lets the await below
        // return.
        DortatraSdk.init(app, gameId, "ch_test", new DortatraSdk.SyConfigInitListener() {
            public void success() {
                done.set(true);
            }

            public void fail() {
                throw new AssertionError("init failed");
            }
        });
        await(done::get);
    }

    protected static void await(BooleanSupplier condition) {
        // Up to 500 tries 20 ms apart, about 10 seconds, idling the main looper before each check
        // so posted UI work runs.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static <T> T recorder(Class<T> type, List<String> calls) {
        // A dynamic proxy for any listener interface: each call appends the method name and
        // returns null, which suits methods returning void or an object but not a primitive.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        }));
    }

    // what stubs/backend.py recorded
    protected static List<String> records(String path, String marker) {
        try {
            // A line matches only if it starts with the exact JSON prefix {"path": "<path>" and
            // contains the marker; any read error gives an empty list.
            return Files.readAllLines(Paths.get("target/backend-records.jsonl")).stream()
                    .filter(l -> l.startsWith("{\"path\": \"" + path + "\"") && l.contains(marker)).collect(Collectors.toList());
        } catch (Exception e) {
            return List.of();
        }
    }
}
