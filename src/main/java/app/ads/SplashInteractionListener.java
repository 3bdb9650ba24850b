/*
 * Stops the splash activity's countdown on every ad interaction; on skip and time-over it also
 * calls goToMain, always after stopping the countdown.
 */
package app.ads;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dortatra.appssysdk.topon.SplashActivity;

public class SplashInteractionListener implements TTSplashAd.AdInteractionListener {

    public final SplashActivity activity;

    public SplashInteractionListener(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAdClicked(View view, int type) {
        activity.stopCountdown();
    }

    @Override
    public void onAdShow(View view, int type) {
        activity.stopCountdown();

    }

    @Override
    public void onAdSkip() {
        activity.stopCountdown();

        activity.goToMain();
    }

    @Override
    public void onAdTimeOver() {
        activity.stopCountdown();
        activity.goToMain();
    }
}
