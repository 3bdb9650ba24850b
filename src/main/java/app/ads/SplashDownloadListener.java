/*
 * Halts the countdown on the given splash activity when an advertised app's download first makes
 * progress, and again on failure, pause, finish or install. onIdle does nothing.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.dortatra.appssysdk.topon.SplashActivity;

public class SplashDownloadListener implements TTAppDownloadListener {

    /**
     * Makes only the first progress callback stop the countdown; nothing in this class resets it.
     */
    public boolean activated;
    public final SplashActivity activity;

    public SplashDownloadListener(SplashActivity activity) {
        this.activity = activity;
        activated = false;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        //只在第一次下载进度回调时处理
        if (!activated) {
            activity.stopCountdown();
            activated = true;
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        activity.stopCountdown();
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

        activity.stopCountdown();
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        activity.stopCountdown();
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        activity.stopCountdown();
    }
}
