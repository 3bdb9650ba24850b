/*
 * Keeps today's and the total counts of finished reward videos in memory. refresh loads them from
 * SyAdManager params, and addFinishedView persists both after each finished view. Setting
 * dailyFlag to false makes getTodayCount report 0 until the next finished view sets it back to
 * true.
 */
package app.sdk.core.adreport;

import com.dortatra.appssysdk.DortatraSdk;
import com.dortatra.appssysdk.topon.SyAdManager;

/**
 * 用户完成的激励视频次数：今日与累计
 */
public class UserStateTracker {
    private static final UserStateTracker instance = new UserStateTracker();

    // false 时今日次数按 0 计
    public volatile boolean dailyFlag = true;
    private int todayCount;
    private int totalCount;

    public static UserStateTracker getInstance() {
        return instance;
    }

    public synchronized void refresh() {
        todayCount = (int) SyAdManager.getParam(DortatraSdk.getContext(), "user_video_today", 0);
        totalCount = (int) SyAdManager.getParam(DortatraSdk.getContext(), "user_video_total", 0);
    }

    public synchronized void addFinishedView() {
        // Reads through getTodayCount, so a cleared dailyFlag restarts today's count at 1 instead
        // of continuing from the stored value.
        todayCount = getTodayCount() + 1;
        totalCount++;
        dailyFlag = true;
        SyAdManager.setParam(DortatraSdk.getContext(), "user_video_today", todayCount);
        SyAdManager.setParam(DortatraSdk.getContext(), "user_video_total", totalCount);
    }

    public static int getTodayCount() {
        return instance.dailyFlag ? instance.todayCount : 0;
    }

    public static int getTotalCount() {
        return instance.totalCount;
    }
}
