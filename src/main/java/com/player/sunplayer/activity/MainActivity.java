/*
 * Entry screen: starts the ad SDK, places one WebFragment in the content area on a fresh start,
 * and passes every later intent to that fragment's handleNewIntent.
 */
package com.player.sunplayer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.appodeal.ads.Appodeal;
import com.player.sunplayer.web.WebFragment;

public class MainActivity extends Activity {

    /** The publisher's Appodeal app key, given at release; the stand-in ad SDK needs none. */
    private static final String APPODEAL_APP_KEY = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the fragment is added, so the interstitial and banner types are already
        // requested when the fragment sets up its ads.
        Appodeal.initialize(this, APPODEAL_APP_KEY, Appodeal.INTERSTITIAL | Appodeal.BANNER);
        // On recreation the framework restores the fragment itself, so adding another here would
        // stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new WebFragment()).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The cast below expects the fragment added in onCreate to still fill the content area.
        super.onNewIntent(intent);
        ((WebFragment) getFragmentManager().findFragmentById(android.R.id.content)).handleNewIntent(intent);
    }
}
