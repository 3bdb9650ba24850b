/*
 * Builds the parameter map shared by all reports and posts device, user, channel, session length
 * and ad display data through HttpClientHolder.post. The single instance holds the session start
 * string and a queue of ad events. addAdEvent appends to the queue under a lock, and uploadAds
 * sends a snapshot that is removed only after the backend accepts it. Several reports persist a
 * marker only when the callback gets a non-null result, so a failed post is sent again on a later
 * call.
 */
package app.adreport;

import android.content.Context;
import android.text.TextUtils;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.sdk.core.config.AdConfigStore;
import app.sdk.core.utils.JsonUtils;
import app.sdk.core.utils.net.HttpClientHolder;

/**
 * 上报设备、用户、会话时长和广告展示数据
 */
public class DataUploader {
    private static final DataUploader instance = new DataUploader();

    /**
     * Must use the formatTime pattern, because reportSessionDuration parses it with the same
     * pattern. While it is null, no session length is reported.
     */
    public volatile String startTime;
    // 待上报的广告事件
    private final List<Map<String, Object>> adEvents = new ArrayList<>();

    public static DataUploader getInstance() {
        return instance;
    }

    /**
     * A new formatter is created on each call because SimpleDateFormat is not thread-safe.
     */
    public String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    // 各上报共用的参数
    Map<String, Object> baseParams() {
        // A fresh HashMap each time lets callers add their own keys without touching other
        // reports. Static fields not yet set go in as null values.
        Map<String, Object> params = new HashMap<>();
        params.put("game", AdConfigStore.gameId);
        params.put("channel", AdConfigStore.channel);
        params.put("android_id", AdConfigStore.androidId);
        params.put("oaid", AdConfigStore.oaid);
        params.put("union_id", AdConfigStore.wxUnionId);
        return params;
    }

    public void uploadDeviceEvent(String event) {
        Map<String, Object> params = baseParams();
        params.put("event", event);
        HttpClientHolder.post("device", params, result -> {
            // Only a "FIRST" event with a non-null result marks the "initDevice" preference.
            // commit writes it synchronously on the callback thread.
            if (result != null && "FIRST".equals(event)) {
                // 后台接收后才记为已上传
                DortatraSdk.getContext().getSharedPreferences("initDevice", 0).edit().putInt("isuploaddevice", 1).commit();
            }
        });
    }

    /**
     * 上传微信用户信息，同一用户只上传一次，信息变化时重新上传
     */
    public void uploadUserInfoIfNeeded() {
        Context context = DortatraSdk.getContext();
        // Nothing is uploaded until a login token exists. getLoginToken also loads wxUnionId from
        // storage, so the info string below sees it.
        if (TextUtils.isEmpty(AdConfigStore.getLoginToken())) {
            return;
        }
        if (TextUtils.isEmpty(AdConfigStore.wxOpenId)) {
            AdConfigStore.wxOpenId = (String) SyAdManager.getParam(context, "wx_openid", "");
        }
        // unionId, openId, oaid and androidId are joined with "|". The stored copy is written only
        // after a successful reply, so a change in any part, or an earlier failure, causes a new
        // upload.
        String info = AdConfigStore.wxUnionId + "|" + AdConfigStore.wxOpenId + "|" + AdConfigStore.oaid + "|" + AdConfigStore.androidId;
        if (info.equals(SyAdManager.getParam(context, "user_info", ""))) {
            // Same identity as last time, so user id and custom data are restored from storage
            // instead of posting.
            AdConfigStore.userId = (String) SyAdManager.getParam(context, "user_id", "");
            AdConfigStore.userCustomData = (String) SyAdManager.getParam(context, "user_custom_data", "");
            return;
        }
        Map<String, Object> params = baseParams();
        params.put("open_id", AdConfigStore.wxOpenId);
        HttpClientHolder.post("user", params, result -> {
            if (result == null) {
                return;
            }
            try {
                Map<String, Object> data = JsonUtils.parse(result);
                // String.valueOf turns a missing key into the text "null", which is then stored as
                // is.
                AdConfigStore.userId = String.valueOf(data.get("user_id"));
                AdConfigStore.userCustomData = String.valueOf(data.get("custom_data"));
                SyAdManager.setParam(context, "user_id", AdConfigStore.userId);
                SyAdManager.setParam(context, "user_custom_data", AdConfigStore.userCustomData);
                SyAdManager.setParam(context, "user_info", info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 获取用户渠道，失败时回调空字符串
    public void requestChannel(DortatraSdk.CallBack callBack) {
        HttpClientHolder.post("channel", baseParams(), result -> {
            // Stays "" on a failed post, a non-zero code or a parse error. The callback runs
            // exactly once either way, and a missing "channel" key yields "null".
            String channel = "";
            try {
                if (result != null) {
                    channel = String.valueOf(JsonUtils.parse(result).get("channel"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callBack.func(channel);
        });
    }

    // 上报本次会话时长（秒）
    public void reportSessionDuration() {
        if (startTime == null) {
            return;
        }
        try {
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime).getTime();
            Map<String, Object> params = baseParams();
            // Integer division gives whole seconds. For example, a start 90 500 ms ago reports 90.
            params.put("duration", (System.currentTimeMillis() - start) / 1000);
            HttpClientHolder.post("session", params, result -> SyAdManager.log("DataUploader", "session: " + result));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry stays queued until an uploadAds call gets a non-null reply.
     */
    public void addAdEvent(String event, int time, double ecpm, String adName, String unitId, String platformType) {
        Map<String, Object> adEvent = new HashMap<>();
        adEvent.put("event", event);
        adEvent.put("time", time);
        adEvent.put("ecpm", ecpm);
        adEvent.put("ad_name", adName);
        adEvent.put("unit_id", unitId);
        adEvent.put("platform", platformType);
        synchronized (adEvents) {
            adEvents.add(adEvent);
        }
    }

    // 上报队列中的广告事件，后台接收后移出队列
    public void uploadAds() {
        List<Map<String, Object>> events;
        synchronized (adEvents) {
            if (adEvents.isEmpty()) {
                return;
            }
            // The copy is taken under the lock so the post runs outside it. Events added meanwhile
            // stay queued for the next upload.
            events = new ArrayList<>(adEvents);
        }
        Map<String, Object> params = baseParams();
        params.put("events", events);
        HttpClientHolder.post("ads", params, result -> {
            if (result != null) {
                synchronized (adEvents) {
                    // removeAll matches by map equality, so a later entry with the same six values
                    // as one in the snapshot is removed as well.
                    adEvents.removeAll(events);
                }
            }
        });
    }
}
