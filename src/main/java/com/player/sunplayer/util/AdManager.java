/*
 * Decides when an interstitial ad may be shown and shows it through the Appodeal SDK, then passes
 * the ad's close event on to one registered listener. Callers first ask shouldShow whether this
 * turn gets an ad, then call showInterstitial with the current Activity. When the SDK reports the
 * ad closed, notifyAdClosed forwards that to the listener given to setListener. The counter and
 * the listener belong to the eagerly created singleton, so every caller shares them.
 */
package com.player.sunplayer.util;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

public class AdManager {

    private static AdManager instance = new AdManager();

    /**
     * Static count of shouldShow calls that used up a slot in the rotation; a turn skipped because
     * no ad was loaded is taken back, so it does not use a slot.
     */
    private static int adShowCount = 0;
    /**
     * Holds a single listener: setListener replaces any earlier one, and while it is null close
     * events are dropped.
     */
    private AdClosedListener listener;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void notifyAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public void setListener(AdClosedListener listener) {
        this.listener = listener;
    }

    public boolean shouldShow() {
        //每隔三次进行一次广告展示
        Logger.log("times" + adShowCount);
        adShowCount++;
        // With a loaded ad, calls 1, 4, 7 and so on return true. If the ad is not loaded at count
        // 1, the count goes back to 0, so the next call lands on 1 again and retries.
        if (adShowCount % 3 == 1) {
            if (!Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                adShowCount--;
                return false;
            }
            return true;
        }
        return false;
    }

    public void showInterstitial(Activity activity) {
        // The callbacks are set anew on every call, before the show, so a close always reaches
        // notifyAdClosed.
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                Logger.log("onInterstitialLoaded");
            }

            @Override
            public void onInterstitialFailedToLoad() {
                Logger.log("onInterstitialFailedToLoad");
            }

            @Override
            public void onInterstitialShown() {
            }

            @Override
            public void onInterstitialClicked() {
            }

            @Override
            public void onInterstitialClosed() {
                notifyAdClosed();
            }

            @Override
            public void onInterstitialExpired() {
            }
        });
        // Checked again here because the ad may no longer be loaded; when it is not, nothing is
        // shown and no close event follows.
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(activity, Appodeal.INTERSTITIAL);
        }
    }

    public interface AdClosedListener {
        void onAdClosed();
    }
}
