/*
 * Acts as the static entry point of an Android ad SDK: init stores a weak Context and the game and
 * channel, starts helper libraries and posts an asynchronous config request. The response, or the
 * cached config if it fails, reaches initData, which applies the sdk_config section, starts the
 * ad, risk and analytics libraries and ends in initDataAfter. initDataAfter sets isGetConfig and
 * calls the private loadAdResoures, which builds the ad slots only after the host has also called
 * the public loadAdResoures and both tokens are present. The two calls can arrive in any order,
 * because each side retries the shared gate. The remaining methods forward show, hide, lifecycle
 * and risk-status calls to the managers, and all of them need init to have run first, because
 * getContext throws otherwise.
 */
package com.dortatra.appssysdk;

import app.adreport.AdEventReporter;
import app.adreport.DataUploader;
import app.sdk.core.adreport.UserStateTracker;
import app.sdk.core.ads.BannerAdManager;
import app.sdk.core.ads.BannerAdSlot;
import app.sdk.core.ads.FullVideoAdSlot;
import app.sdk.core.ads.HideNativeAdTask;
import app.sdk.core.ads.NativeAdManager;
import app.ads.RewardVideoManager;
import app.sdk.core.config.AdConfigStore;
import app.sdk.core.ids.IdsCallback;
import app.sdk.core.utils.net.HttpClientHolder;
import app.sdk.core.risk.InitCallback;
import app.sdk.core.risk.LoginCallback;
import app.sdk.core.risk.RiskControl;
import app.sdk.core.utils.ConfigCache;
import app.sdk.core.utils.JsonUtils;
import app.sdk.core.utils.TaskExecutor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.netease.mobsec.WatchMan;
import com.netease.mobsec.WatchManConf;
import com.dortatra.appssysdk.topon.SyAdManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * All members are static, so the class works as a process-wide singleton, and the config and
 * slot-loading paths lock on DortatraSdk.class so they don't interleave.
 */
@SuppressWarnings("all")
public class DortatraSdk {
    private static final String TAG = "DortatraSdk";
    /**
     * Returned unchanged by getVeisionName.
     */
    private static final String VERSION_NAME = "sysdk_1.1.0.0";
    // 开启/关闭调试模式，默认关闭
    private volatile static boolean debug = false;
    /**
     * A weak reference doesn't keep the Context alive; if an Activity is passed and later
     * collected, getContext throws, whereas an Application context stays reachable for the whole
     * process.
     */
    private static WeakReference<Context> weakReferenceContext;

    /**
     * Returns before the config arrives, because getSdkConfig only enqueues the request. The
     * JLibrary call sits in its own try so a failure there doesn't stop the rest of init. The
     * context and gameId must be stored before the following lines, because Stetho and Fresco use
     * getContext and the config request body reads AdConfigStore.gameId.
     */
    public static void init(Context context, String gameId, String channel){
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        weakReferenceContext = new WeakReference<>(context);
        AdConfigStore.gameId = gameId;
        AdConfigStore.channel = channel;
        Stetho.initializeWithDefaults(getContext());
        Fresco.initialize(getContext());
        getSdkConfig();
    }
    /**
     * The listener is stored before init starts the request so the network callback can see it.
     * Every path that calls success or fail sets it back to null, so each registration hears one
     * outcome.
     */
    public static void init(Context context,String gameId, String channel, SyConfigInitListener syConfigInitListener){
        configInitListener = syConfigInitListener;
        init(context,gameId,channel);
    }
    /**
     * Stored in the public static iUploadAdStartData field; null is accepted here.
     */
    public static void setUploadAdStartData(IUploadAdStartData iUploadAdStartData){
        DortatraSdk.iUploadAdStartData = iUploadAdStartData;
    }
    /**
     * A null callback is rejected with a log and leaves any existing callback in place; clearing
     * it requires unRegisterAllAdShowStartWithEndCallback.
     */
    public static void registerAllAdShowStartWithEndCallback(ShowWithEndListener callback){
        if (callback == null){
            Log.e(TAG, "registerAllAdShowStartWithEndCallback: ShowWithEndListener为空");
            return;
        }
        SyAdManager.showWithEndListener = callback;
    }
    public static void unRegisterAllAdShowStartWithEndCallback(){
        SyAdManager.showWithEndListener = null;
    }
    /**
     * Posts {"os":0,"config_game":gameId}, kept in insertion order by the LinkedHashMap and passed
     * through JsonUtils.encode, to BASE_URL + "config". Both callbacks run on OkHttp's background
     * thread and lock DortatraSdk.class, so applying the config can't overlap a concurrent
     * loadAdResoures.
     */
    private static void getSdkConfig() {
        String url = HttpClientHolder.BASE_URL + "config";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("os", 0);
        params.put("config_game", AdConfigStore.gameId);
        Log.d("TAG", "build: " + true);
        String json = JsonUtils.encode(new JSONObject(params).toString());
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(url).post(formBody).build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                synchronized (DortatraSdk.class) {
                    initConfigFromStorage();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    synchronized (DortatraSdk.class) {
                        String value_str = response.body().string();
                        Map<String, Object> syconfig = JsonUtils.parse(value_str);
                        // Any code other than 0 uses the cache instead. If "code" is absent, get
                        // returns null and equals throws, which the outer catch also routes to the
                        // cache.
                        if (!syconfig.get("code").equals(0)) {
                            SyAdManager.log(TAG, "onResponse: not code");
                            initConfigFromStorage();
                            return;
                        }
                        try {
                            // The raw body is stored under system_sdk_config before it is applied,
                            // and a storage failure is swallowed so the fresh config is still
                            // used.
                            SyAdManager.setParam(getContext(),"system_sdk_config",value_str);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // initData later casts data.timestemp to long, so a response without that
                        // key throws partway through initData and lands in the catch below.
                        initData((Map<String, Object>) syconfig.get("data"));
                        SyAdManager.log(TAG, "onResponse: success");
                    }

                } catch (Exception e) {
                    // Covers body reading, parsing and initData failures alike: each one retries
                    // with the cached config.
                    initConfigFromStorage();
                    e.printStackTrace();
                }
            }
        };

        // The shared client is created lazily on first use with a 15-second connect timeout, and
        // later requests reuse it.
        HttpClientHolder httpClientHolder = HttpClientHolder.instance;
        if (httpClientHolder.client == null) {
            httpClientHolder.client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        httpClientHolder.client.newCall(request).enqueue(callback);
    }

    /**
     * Runs inside the DortatraSdk.class lock taken by the callers. An empty cache, an empty parsed
     * map or any exception (for example, a missing "data" entry) reports fail and clears the
     * listener; otherwise the cached data goes through the same initData path as a live response.
     */
    private static void initConfigFromStorage() {
        try {
            if (!TextUtils.isEmpty(ConfigCache.read())) {//有缓存数据且不为空
                Map<String, Object> syconfig = JsonUtils.parse(ConfigCache.read());
                if (syconfig == null || syconfig.isEmpty()) {
                    if (configInitListener != null) {
                        configInitListener.fail();
                        configInitListener = null;
                    }
                    return;
                }
                ((Map<String, Object>) syconfig.get("data")).put("timestemp", System.currentTimeMillis());
                initData((Map<String, Object>) syconfig.get("data"));
            } else if (configInitListener != null) {
                configInitListener.fail();
                configInitListener = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "SySDK初始化失败");
            if (configInitListener != null) {
                configInitListener.fail();
                configInitListener = null;
            }
        }
    }

    // 初始化数据，和维护参数
    private static void initData(Map<String, Object> syConfig) {
        // Applied first because the later steps read AdConfigStore fields set from it (ad app id
        // and key, risk product number, analytics key).
        AdConfigStore.applySdkConfig((Map<String, Object>) syConfig.get("sdk_config"));
        // On API 28 and above, device IDs are fetched on the executor and delivered to
        // IdsCallback. Below 28, countSecondEvent runs here as well as after the device upload
        // below, so older devices record it twice per initData.
        if (Build.VERSION.SDK_INT >= 28) {
            TaskExecutor.getInstance().executor.execute(() -> {
                IdsCallback idsCallback = new IdsCallback();
                int nRet = MdidSdkHelper.InitSdk(getContext().getApplicationContext(), true, idsCallback);
                // MSA SDK 初始化错误码
                switch (nRet) {
                    case 1008610:
                    case 1008611:
                    case 1008612:
                    case 1008613:
                    case 1008614:
                    case 1008615:
                        SyAdManager.log("testSdk", "getDeviceIds: " + nRet);
                        break;
                    default:
                        SyAdManager.log("testSdk", "default: " + nRet);
                        break;
                }
            });
        } else {
            AdEventReporter.countSecondEvent();
        }
        // Cached so getAndroidId can return it without a Context.
        AdConfigStore.androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        ATSDK.init(getContext(), AdConfigStore.topOnAppId, AdConfigStore.topOnAppKey);
        ATSDK.setNetworkLogDebug(false);
        RiskControl riskControl = RiskControl.getInstance();
        Context context = getContext();
        WatchManConf conf = new WatchManConf();
        conf.setCollectApk(true);
        conf.setCollectSensor(false);
        // InitCallback receives the RiskControl singleton; checkUserStaus later uses the same
        // instance for login tokens.
        WatchMan.init(context, AdConfigStore.riskProductNumber, conf, new InitCallback(riskControl));
        DataUploader dataUploader = DataUploader.getInstance();
        // Marks the session start; onPause and onDestroy report the duration measured from this
        // value, and onResume resets it.
        dataUploader.startTime = dataUploader.formatTime(new Date());
        // Uploads FIRST only while isuploaddevice in the initDevice preferences reads 0, which is
        // also the default when the key is absent.
        if (getContext().getSharedPreferences("initDevice", 0).getInt("isuploaddevice", 0) == 0) {//判断是否上传过FIRST
            dataUploader.uploadDeviceEvent("FIRST");
        }
        AdEventReporter.countSecondEvent();//激活日志
        UserStateTracker.getInstance().refresh();
        UserStateTracker userStateTracker = UserStateTracker.getInstance();
        // A missing timestemp throws here; the live and cached paths both reach this point, and
        // the cached path always sets the value first.
        long timestemp = (long) syConfig.get("timestemp");
        long saveTime = 0L;
        try {
            saveTime = (long) SyAdManager.getParam(getContext(), "ecmp_count_today_time", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Log.d("RewardVideoAd:", "getSaveTime :" + saveTime);
            if (saveTime != 0) {
                // The stored time is written only when it is still 0, so the window counts from
                // the first recorded start. Example: saved 1,000,000 ms and now 87,400,000 ms
                // gives exactly 24.0 hours, so the flag is true; one millisecond later it is
                // false.
                userStateTracker.dailyFlag = (timestemp - saveTime) / 1000f / 60 / 60 <= 24;
            } else {
                try {
                    SyAdManager.setParam(getContext(), "ecmp_count_today_time", timestemp);
                }catch (Exception e){
                    e.printStackTrace();
                }
                userStateTracker.dailyFlag = true;
            }
        } catch (Exception ignored) {
            // 计时失败时保持原状态
        }
        // A failure inside umInit is logged and swallowed, so initDataAfter still runs.
        umInit();
        initDataAfter();
    }

    /**
     * isGetConfig must be set before loadAdResoures, which returns immediately while it is false;
     * success is reported after slot loading has been attempted.
     */
    private static void initDataAfter() {

        SyAdManager.log(TAG, "initDataAfter: " + AdConfigStore.appTag + " " + AdConfigStore.sdkTag);
        isGetConfig = true;
        loadAdResoures();
        if (configInitListener != null) {
            configInitListener.success();
            configInitListener = null;
        }
    }

    /**
     * 0 means the host hasn't called the public loadAdResoures yet, 1 means the activity and
     * tokens are stored and loading is waiting, and 2 means slot setup has been queued. The value
     * only moves forward, so the setup runs at most once.
     */
    private static int loadAdResouresCode = 0;
    //加载广告资源，并检测配置信息是否正确
    public static void loadAdResoures(@NonNull Activity activity,@NonNull String channel_ad_id,@NonNull String adToken){
        synchronized (DortatraSdk.class) {
            if (loadAdResouresCode == 0){
                activityWeakReference = new WeakReference<>(activity);
                AdConfigStore.accountId = channel_ad_id;
                AdConfigStore.accountToken = adToken;
                loadAdResouresCode = 1;
                loadAdResoures();
            }
        }
    }
    /**
     * Proceeds only when the config is loaded, the host arguments are stored (state 1) and both
     * the login and ad tokens are non-empty; any failed gate returns silently so a later caller
     * can retry.
     */
    private static void loadAdResoures(){
        SyAdManager.log(TAG, "loadAdResoures: 0");
        synchronized (DortatraSdk.class) {
            SyAdManager.log(TAG, "loadAdResoures: 1");
            if (!isGetConfig){
                return;
            }
            if (loadAdResouresCode != 1){
                return;
            }
            if (TextUtils.isEmpty(AdConfigStore.getLoginToken()) || TextUtils.isEmpty(AdConfigStore.getAdToken())) {
                return;
            }
            SyAdManager.log(TAG, "loadAdResoures: 2");
            // Slot construction runs on the executor, not the caller's thread. Each slot map gets
            // an entry only for the letters whose unit id is configured.
            TaskExecutor.getInstance().executor.execute( () -> {
                        // Read once here; the reference is cleared at the end of the task, so the
                        // Activity isn't retained after setup.
                        Activity context = activityWeakReference.get();
                        // TopOn初始化检查
                        ATSDK.integrationChecking(context);
                        // 横幅广告初始化：直接向 Map 添加所有可用的广告单元

                        // A 平台横幅广告单元
                        if (!TextUtils.isEmpty(AdConfigStore.bannerUnitA)) {
                            BannerAdSlot.slots.put("A",
                                    new BannerAdSlot(SyAdManager.getBannerPlacement("A"), context));
                        }

                        // B 平台横幅广告单元
                        if (!TextUtils.isEmpty(AdConfigStore.bannerUnitB)) {
                            BannerAdSlot.slots.put("B",
                                    new BannerAdSlot(SyAdManager.getBannerPlacement("B"), context));
                        }

                        // C 平台横幅广告单元
                        if (!TextUtils.isEmpty(AdConfigStore.bannerUnitC)) {
                            BannerAdSlot.slots.put("C",
                                    new BannerAdSlot(SyAdManager.getBannerPlacement("C"), context));
                        }
                        if (!TextUtils.isEmpty(AdConfigStore.fullVideoUnitA)) {
                            FullVideoAdSlot.slots.put("A",
                                    new FullVideoAdSlot(SyAdManager.getFullVideoPlacement("A"), context));
                        }
                        if (!TextUtils.isEmpty(AdConfigStore.fullVideoUnitB)) {
                            FullVideoAdSlot.slots.put("B",
                                    new FullVideoAdSlot(SyAdManager.getFullVideoPlacement("B"), context));
                        }
                        if (!TextUtils.isEmpty(AdConfigStore.fullVideoUnitC)) {
                            FullVideoAdSlot.slots.put("C",
                                    new FullVideoAdSlot(SyAdManager.getFullVideoPlacement("C"), context));
                        }
                        //视频广告数据加载
                        try {
                            // The enabled flag guards the reward setup within the process,
                            // separately from loadAdResouresCode.
                            if (!RewardVideoManager.enabled) {
                                RewardVideoManager.enabled = true;
                                if (!TextUtils.isEmpty(AdConfigStore.rewardUnitA)) {
                                    RewardVideoManager.platforms.add("A");
                                }
                                if (!TextUtils.isEmpty(AdConfigStore.rewardUnitB)) {
                                    RewardVideoManager.platforms.add("B");
                                }
                                if (!TextUtils.isEmpty(AdConfigStore.rewardUnitC)) {
                                    RewardVideoManager.platforms.add("C");
                                }
                                if (!TextUtils.isEmpty(AdConfigStore.rewardUnitD)) {
                                    RewardVideoManager.platforms.add("D");
                                }
                                if (!TextUtils.isEmpty(AdConfigStore.rewardUnitE)) {
                                    RewardVideoManager.platforms.add("E");
                                }
                                if (!TextUtils.isEmpty(AdConfigStore.rewardUnitF)) {
                                    RewardVideoManager.platforms.add("F");
                                }
                                //api配置
                                Map<String, Object> syConfig = JsonUtils.parse(ConfigCache.read());
                                long saveTime = 0L;
                                try {
                                    saveTime = (long) SyAdManager.getParam(getContext(), "save_time", 0L);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Date saveDate = SyAdManager.toDate(saveTime);
                                    Date now = SyAdManager.toDate((long) ((Map<String, Object>) syConfig.get("data")).get("timestemp"));
                                    // Compares the last saved day with the config timestamp. days
                                    // == 0 keeps today's counters. Any other value stores the new
                                    // timestamp, increments video_login_day and zeroes each
                                    // platform's video, click, show-max and click-max counters in
                                    // the loop below.
                                    int days = SyAdManager.daysBetween(saveDate, now);
                                    boolean isSameDay = days == 0;
                                    if (!isSameDay) {
                                        long timestemp = (long) ((Map<String, Object>) syConfig.get("data")).get("timestemp");
                                        try {
                                            SyAdManager.setParam(getContext(), "save_time", timestemp);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        int loginDay = RewardVideoManager.getLoginDay() + 1;
                                        try {
                                            SyAdManager.setParam(getContext(), "video_login_day", loginDay);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Map<String, Object> sdkConfig = (Map<String, Object>) ((Map<String, Object>) syConfig.get("data")).get("sdk_config");

                                    for (String s : RewardVideoManager.platforms) {
                                        if (!isSameDay) {
                                            RewardVideoManager.setVideoCount(s, 0);
                                            RewardVideoManager.setGroupClickCount(s, 0);
                                            RewardVideoManager.saveShowMax(s, 0);
                                            RewardVideoManager.setClickMax(s, 0);
                                        }
                                        // Defaults of 30 videos and 40 clicks are overridden by
                                        // sdk_config keys such as "a_video_limit" and
                                        // "a_click_video_limit". The value is parsed from
                                        // toString, so 25 or "25" both work, but a value that
                                        // prints as "25.0" throws and ends the whole loop in the
                                        // catch.
                                        int videoLimit = 30;
                                        int clickLimit = 40;
                                        //视频上限
                                        String videoKey = s.toLowerCase() + "_video_limit";
                                        //点击上限
                                        String clickKey = s.toLowerCase() + "_click_video_limit";
                                        if (sdkConfig != null && sdkConfig.get(videoKey) != null) {
                                            videoLimit = Integer.parseInt(sdkConfig.get(videoKey).toString());
                                        }
                                        if (sdkConfig != null && sdkConfig.get(clickKey) != null) {
                                            clickLimit = Integer.parseInt(sdkConfig.get(clickKey).toString());
                                        }
                                        String unitId = null;
                                        switch (s) {
                                            case "A":
                                                unitId = AdConfigStore.rewardUnitA;
                                                break;
                                            case "B":
                                                unitId = AdConfigStore.rewardUnitB;
                                                break;
                                            case "C":
                                                unitId = AdConfigStore.rewardUnitC;
                                                break;
                                            case "D":
                                                unitId = AdConfigStore.rewardUnitD;
                                                break;
                                            case "E":
                                                unitId = AdConfigStore.rewardUnitE;
                                                break;
                                            case "F":
                                                unitId = AdConfigStore.rewardUnitF;
                                                break;
                                            default:
                                                unitId = AdConfigStore.rewardUnitA;
                                                break;
                                        }
                                        // One manager per platform letter, keyed the same way as
                                        // platforms.
                                        RewardVideoManager.instances.put(s,
                                                new RewardVideoManager(
                                                        s,
                                                        unitId,
                                                        videoLimit,
                                                        clickLimit
                                                ));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Native广告初始化
                        // 直接向 Map 添加所有可用的广告单元
                        // A 平台原生广告
                        if (!TextUtils.isEmpty(AdConfigStore.nativeUnitA)) {
                            NativeAdManager.slots.put("A",
                                    new NativeAdManager(context, SyAdManager.getNativePlacement("A")));
                        }

                        // B 平台原生广告
                        if (!TextUtils.isEmpty(AdConfigStore.nativeUnitB)) {
                            NativeAdManager.slots.put("B",
                                    new NativeAdManager(context, SyAdManager.getNativePlacement("B")));
                        }

                        // C 平台原生广告
                        if (!TextUtils.isEmpty(AdConfigStore.nativeUnitC)) {
                            NativeAdManager.slots.put("C",
                                    new NativeAdManager(context, SyAdManager.getNativePlacement("C")));
                        }
                        // The banner is shown and loaded only after the slot maps are filled,
                        // since both use the same context.
                        BannerAdManager bannerAdManager = BannerAdManager.getInstance();
                        bannerAdManager.showBanner(context, false);
                        bannerAdManager.loadBanner(context, false);
                        activityWeakReference.clear();
                        activityWeakReference = null;
                    });
            // Set inside the lock immediately after queueing, so a concurrent retry can't queue a
            // second setup before the task runs.
            loadAdResouresCode = 2;
        }
    }

    /**
     * 保存微信用户信息并获取用户渠道
     */
    public static void uploadWxData(@NonNull String unionId, @NonNull String openId, CallBack callback) {
        if (!TextUtils.isEmpty(unionId)) {
            AdConfigStore.wxUnionId = unionId;
            try {
                SyAdManager.setParam(getContext(), "wx_unionid", unionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(openId)) {
            AdConfigStore.wxOpenId = openId;
            try {
                SyAdManager.setParam(getContext(), "wx_openid", openId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        DataUploader.getInstance().uploadUserInfoIfNeeded();

        // The activation-login event fires only when the config enables it and both the today and
        // total counts are zero, which is the state of a user with no recorded activity.
        if (AdConfigStore.activateLogin == 1) {
            if (UserStateTracker.getTodayCount() == 0 && UserStateTracker.getTotalCount() == 0) {
                //上报激活登录事件
                try {
                    SyAdManager.putParam(getContext(), "activate_login", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdEventReporter.runAdAction(1);
            }
        }

        // A known channel is returned straight away; otherwise it is requested and stored when the
        // answer is non-empty.
        if (TextUtils.isEmpty(AdConfigStore.getUserChannel())) {
            CallBack callBack = new CallBack() {
                @Override
                public void func(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        AdConfigStore.userChannel = result;
                        try {
                            SyAdManager.setParam(getContext(), "user_channel", result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Retries slot loading once the round trip ends; it still returns early unless
                    // the config is loaded and both tokens are set. The caller's callback then
                    // gets the result even when it is empty.
                    loadAdResoures();
                    callback.func(result);
                }
            };
            DataUploader.getInstance().requestChannel(callBack);
        } else {
            callback.func(AdConfigStore.getUserChannel());
        }
    }
    /**
     * Uses the umengAppKey and channel set earlier, so it must run after applySdkConfig and init.
     */
    private static void umInit(){
        try {
            UMConfigure.init(getContext(), AdConfigStore.umengAppKey,
                      AdConfigStore.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            UMConfigure.setProcessEvent(true);//支持多进程打点
            UMConfigure.setLogEnabled(false);//设置是否开启日志
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "umInit: 初始化友盟失败");
        }

    }
    public static void setDebugMode(boolean debugMode){
        DortatraSdk.debug = debugMode;
    }
    public static boolean isDebug() {
        return debug;
    }

    /**
     * Reports the session length since the last start stamp and flushes the ad data; onPause does
     * the same.
     */
    public static void onDestroy() {
        DataUploader.getInstance().reportSessionDuration();
        DataUploader.getInstance().uploadAds();
    }

    /**
     * Paired with onResume: the analytics agent gets matching pause and resume calls, and the
     * session time is reported here and restarted there.
     */
    public static void onPause() {
        MobclickAgent.onPause(getContext());
        DataUploader.getInstance().reportSessionDuration();
        DataUploader.getInstance().uploadAds();
    }

    public static void onResume() {
        MobclickAgent.onResume(getContext());
        DataUploader dataUploader = DataUploader.getInstance();
        dataUploader.startTime = dataUploader.formatTime(new Date());
    }

    private static boolean checkConfigTime() {
        try {
            long saveTime = 0L;

            try {
                saveTime = (long) SyAdManager.getParam(getContext(), "system_config_time", 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("RewardVideoAd:", "getSaveTime :" + saveTime);

            int days = SyAdManager.daysBetween(SyAdManager.toDate(saveTime), SyAdManager.toDate(System.currentTimeMillis()));
            if (days >= 1) {
                try {
                    SyAdManager.setParam(getContext(), "system_config_time", System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return days <= 1;

        } catch (Exception e) {

            return false;
        }
    }

    /**
     * volatile because it is written on the network thread and polled by the splash worker tasks
     * without the lock.
     */
    private static volatile boolean isGetConfig = false;
    /**
     * Written by init and the network callback, and cleared after one success or fail call.
     */
    private static volatile SyConfigInitListener configInitListener = null;

    public interface SyConfigInitListener {
        void success();

        void fail();
    }


    //run just one time
    private static WeakReference<Activity> activityWeakReference;

    /**
     * 展示激励视频广告
     */
    public static void showRewardVideoAd(Activity activity, String groupName) {
        SyAdManager.showRewardVideo(activity, groupName, null);
    }

    /**
     * The overloads without a listener pass null to the same SyAdManager entry point.
     */
    public static void showRewardVideoAd(Activity activity, String groupName, RewardVideoListener callback) {
        SyAdManager.showRewardVideo(activity, groupName, callback);
    }

    /**
     * 展示插屏广告
     */
    public static void showInterstitialAd(Activity activity) {
        SyAdManager.showInterstitial(activity, null);
    }

    public static void showInterstitialAd(Activity activity, InterstitialListener callback) {
        SyAdManager.showInterstitial(activity, callback);
    }

    /**
     * 展示横幅广告
     */
    public static void showBannerAd(Activity activity) {
        SyAdManager.log("showBannerAd", "1");
        SyAdManager.showBanner(activity, null);
    }
    /**
     * 展示横幅广告
     */
    public static void showBannerAd(Activity activity, BannerAdListener callback) {
        SyAdManager.log("showBannerAd", "1");
        SyAdManager.showBanner(activity, callback);
    }

    /**
     * 隐藏横幅广告
     */
    public static void hideBannerAd(Activity activity) {
        SyAdManager.log("hideBannerAd", "1");
        BannerAdManager.hideBanner(activity);
    }

    /**
     * 展示全屏视频广告
     */
    public static void showFullVideoAd(Activity activity, FullVideoListener callback) {
        SyAdManager.showFullVideo(activity, callback);
    }

    /**
     * 展示全屏视频广告
     */
    public static void showFullVideoAd(Activity activity) {
        SyAdManager.showFullVideo(activity, null);
    }


    /**
     * Shows immediately when the config is loaded or neither splash field is set. Otherwise it
     * polls six times at 200 ms, about 1.2 seconds in all, on the executor. It then either shows
     * the splash from that worker thread or reports "config not ready" to a non-null listener.
     */
    public static void showSplashAd(Context context, @LayoutRes Integer adLayout, SplashAdShowListener listener) {
        if (isGetConfig || (TextUtils.isEmpty(AdConfigStore.splashUserData) && TextUtils.isEmpty(AdConfigStore.splashKey))) {
            SyAdManager.showSplash(context, adLayout, listener);
        } else {
            TaskExecutor.getInstance().executor.execute(() -> {
                int i = 0;
                // 最多等待约1.2秒
                while (!isGetConfig && i < 6 ) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i += 1;
                }
                if (isGetConfig) {
                    SyAdManager.showSplash(context, adLayout, listener);
                } else if (listener != null) {
                    listener.onShowError("config not ready");
                }
            });
        }
    }

    /**
     * Stores only non-empty data, so an empty or null argument keeps any earlier value. The queued
     * task has no timeout: it polls every 100 ms until isGetConfig turns true and then logs the
     * activation event.
     */
    public static void absentSplashInitUserData(@Nullable String initData) {
        if (! TextUtils.isEmpty(initData)) {
            AdConfigStore.splashUserData = initData;
        }
        TaskExecutor.getInstance().executor.execute(() -> {
            while (!isGetConfig) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            AdEventReporter.countSecondEvent();
        });
    }


    /**
     * 原生广告展示
     */
    public static void showNativeAd(Activity activity) {
        NativeAdManager.show(activity, null);
    }

    public static void showNativeAd(Activity activity, NativeEventListener listener) {
        NativeAdManager.show(activity, listener);
    }

    /**
     * 隐藏原生广告
     */
    public static void hideNativeAd() {
        // Drops the view reference, posts the hide to the Activity's UI thread and clears the
        // static instance, so a second call does nothing. The stored activity must still be
        // non-null.
        NativeAdManager instance = NativeAdManager.instance;
        if (instance != null) {
            instance.adView = null;
            instance.activity.runOnUiThread(new HideNativeAdTask(instance));
            NativeAdManager.instance = null;
        }
    }


    /**
     * A null callback throws before any work starts. A status of 10 maps to observe, 0 maps to
     * normal, and any other number maps to ban. A cached status other than -1 is answered
     * synchronously; otherwise a WatchMan token is fetched and LoginCallback queries the login
     * status. An exception raised here, including a non-numeric cached status, reports ban.
     */
    public static void checkUserStaus(StatusCallback callBack) {
        if (callBack == null) {
            throw new NullPointerException("callBack为空");
        }
        try {
            RiskControl riskControl = RiskControl.getInstance();
            String loginToken = AdConfigStore.getLoginToken();
            CallBack statusCallBack = new CallBack() {
                @Override
                public void func(String result) {
                    int status = Integer.parseInt(result);
                    AdConfigStore.setUserStatus(status);
                    SyAdManager.log("testSdk", "_status: " + status);
                    switch (status) {
                        case 10:
                            callBack.observe();
                            break;
                        case 0:
                            callBack.normal();
                            break;
                        default:
                            callBack.ban();
                    }
                }
            };
            // 有缓存的状态时直接回调，否则通过易盾获取令牌后查询
            int cachedStatus = AdConfigStore.getUserStatus();
            if (-1 != cachedStatus) {
                statusCallBack.func(String.valueOf(cachedStatus));
            } else {
                // Senior collection is switched on only around the token request and switched off
                // again as soon as getToken returns.
                WatchMan.setSeniorCollectStatus(true);
                WatchMan.getToken(new LoginCallback(riskControl, "login", loginToken, statusCallBack));
                WatchMan.setSeniorCollectStatus(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callBack.ban();
        }
    }

    public static void checkUserVideo(StatusCallback callBack) {
        SyAdManager.log(TAG, "checkUserVideo: 00");
        // Queries the "active" scene for the current session id; checkUserCash does the same with
        // "cash". RiskControl passes the answer to the callback.
        RiskControl.getInstance().requestStatus("active", AdConfigStore.getSessionId(), callBack);
    }

    public static void checkUserCash(StatusCallback callBack) {
        RiskControl.getInstance().requestStatus("cash", AdConfigStore.getSessionId(), callBack);
    }


    public static String getAndroidId(){
        return AdConfigStore.androidId;
    }

    /**
     * Throws when init hasn't stored a context or the referenced Context has been collected;
     * callers such as onPause and uploadWxData don't catch this.
     */
    public static Context getContext(){
        if (weakReferenceContext == null){
            throw new NullPointerException("context未初始化或被回收");
        }
        if (weakReferenceContext.get() == null){
            throw new NullPointerException("context未初始化或被回收");
        }
        return weakReferenceContext.get();
    }
    public static String getUserChannel(){
        return AdConfigStore.getUserChannel();
    }

    public static String getVeisionName(){
        return VERSION_NAME;
    }

    public static String getGame(){
        return AdConfigStore.gameId;
    }

    /**
     * checkUserStaus calls exactly one of these per check, chosen by the numeric status described
     * there.
     */
    public interface StatusCallback {
        void normal(); // 正常用户


        void observe(); // 观察用户

        void ban(); // 禁止用户
    }

    /**
     * Serializable, so a listener can be placed in a Bundle or Intent extra.
     */
    public interface SplashAdShowListener extends Serializable {
        void onSplashAdLoaded();
        void onShowError(String error);
    }

    public interface RewardVideoListener {
        void onReward(ATAdInfo entity);

        //视频开始播放
        void onRewardedVideoAdPlayStart(ATAdInfo entity);

        //视频播放结束
        void onRewardedVideoAdPlayEnd(ATAdInfo entity);

        //点击
        void onRewardedVideoAdPlayClicked(ATAdInfo entity);

        //播放错误
        void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity);

        //关闭
        void onRewardedVideoAdClosed(ATAdInfo entity);

    }

    public interface InterstitialListener {
        //展示
        void onInterstitialAdShow(ATAdInfo entity);

        //点击
        void onInterstitialAdClicked(ATAdInfo entity);

        //关闭
        void onInterstitialAdClose(ATAdInfo entity);

        void onInterstitialAdVideoStart(ATAdInfo entity);

        void onInterstitialAdVideoEnd(ATAdInfo entity);

        void onInterstitialAdVideoError(AdError adError);
    }

    public interface FullVideoListener {
        //展示
        void onInterstitialAdShow(ATAdInfo entity);

        //点击
        void onInterstitialAdClicked(ATAdInfo entity);

        //关闭
        void onInterstitialAdClose(ATAdInfo entity);

        void onInterstitialAdVideoStart(ATAdInfo entity);

        void onInterstitialAdVideoEnd(ATAdInfo entity);

        void onInterstitialAdVideoError(AdError adError);
    }
    public interface BannerAdListener {
        void onBannerShowSuccess(ATAdInfo entity);
        void onBannerShowFailed();
        void onBannerClose();
    }

    public interface ShowWithEndListener {
        void start(ATAdInfo entity);
        void end(ATAdInfo entity);
    }

    public interface CallBack {
        void func(String value);
    }

    /**
     * Set through setUploadAdStartData; its s and e methods each take a time, an ecpm value, an ad
     * name and a unit id.
     */
    public static IUploadAdStartData iUploadAdStartData;

    public interface IUploadAdStartData {

        void s(int time, Double ecpm, String adName, String unitId);

        void e(int time, Double ecpm, String adName, String unitId);

    }

    /**
     * Public aliases so host apps can implement SDK listener types without referring to
     * SyAdManager or the ad library's interfaces directly.
     */
    public interface PlayCompleteListener extends SyAdManager.CallBack{

    }

    public interface NativeEventListener extends ATNativeEventListener {}

    public interface NativeNetworkListener extends ATNativeNetworkListener {}

}
