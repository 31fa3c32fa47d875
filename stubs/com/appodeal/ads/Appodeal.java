package com.appodeal.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the Appodeal ad SDK, not rebuilt here. The types given to initialize are loaded; an
 * interstitial, having no screen, reports shown, then closed; show makes the banner view visible.
 */
public class Appodeal {
    public static final int INTERSTITIAL = 1;
    /** The stand-in has one banner, the view: BANNER and BANNER_VIEW name it alike. */
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = BANNER;

    private static int loaded;
    private static BannerView bannerView;
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes) {
        // Ignores the activity and key and marks the types loaded at once; the SDK loads ads over
        // the network and reports later.
        loaded = adTypes;
    }

    public static boolean isLoaded(int adTypes) {
        return (loaded & adTypes) == adTypes;
    }

    public static BannerView getBannerView(Activity activity) {
        bannerView = new BannerView(activity);
        return bannerView;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
        if (isLoaded(BANNER)) {
            callbacks.onBannerLoaded(50, false);
        }
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void show(Activity activity, int adTypes) {
        if (!isLoaded(adTypes)) {
            return;
        }
        if ((adTypes & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialShown();
            // Closed follows shown immediately here; the SDK waits for the user to close the ad.
            interstitialCallbacks.onInterstitialClosed();
        }
        if ((adTypes & BANNER_VIEW) != 0 && bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
            bannerCallbacks.onBannerShown();
        }
    }

    public static void onResume(Activity activity, int adTypes) {
        if (bannerView != null && bannerView.getVisibility() == View.VISIBLE) {
            show(activity, adTypes);
        }
    }
}
