/*
 * Sends every backend request. post turns params into JSON, escapes non-ASCII characters and
 * enqueues an asynchronous POST to BASE_URL plus the path on a lazily built OkHttp client. The
 * response envelope is unwrapped, so callers get only the data field as text, or null on any
 * network, parse or code failure. Callbacks run on OkHttp's worker threads, not the UI thread.
 */
package app.sdk.core.utils.net;

import androidx.annotation.NonNull;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.sdk.core.utils.JsonUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientHolder {
    public static final HttpClientHolder instance = new HttpClientHolder();
    public static final String BASE_URL = "http://sdk-host.example:81/api/sdk/";

    public volatile OkHttpClient client;

    /**
     * POST 到后台，code 为 0 时回调 data，失败或其他 code 时回调 null
     */
    public static void post(String path, Map<String, Object> params, DortatraSdk.CallBack callBack) {
        if (instance.client == null) {
            // Only the 15-second connect timeout is set. Other timeouts keep OkHttp's defaults.
            instance.client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build();
        }
        String json = JsonUtils.encode(new JSONObject(params).toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(BASE_URL + path).post(body).build();
        instance.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                SyAdManager.logError("HttpClientHolder", path + ": " + e);
                callBack.func(null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String data = null;
                try {
                    Map<String, Object> result = JsonUtils.parse(response.body().string());
                    // Only an Integer 0 passes. "code":0 parses as Integer and matches, while
                    // "code":"0" or 0.0 counts as failure.
                    if (Integer.valueOf(0).equals(result.get("code"))) {
                        Object value = result.get("data");
                        // A missing or null data field gives "", which callers treat as success.
                        // An object becomes JSON text, and anything else uses toString, so 5
                        // becomes "5".
                        data = value == null ? "" : value instanceof Map ? new JSONObject((Map) value).toString() : value.toString();
                    } else {
                        SyAdManager.logError("HttpClientHolder", path + ": " + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs exactly once per response, including after a parse exception, in which case
                // data is null.
                callBack.func(data);
            }
        });
    }
}
