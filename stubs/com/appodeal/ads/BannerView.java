package com.appodeal.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view: a plain dark grey strip marked "AD", hidden until shown.
 */
public class BannerView extends TextView {
    public BannerView(Context context) {
        super(context);
        // Shows only this fixed text, while the SDK's view displays a loaded ad.
        setText("AD");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setVisibility(View.GONE);
    }
}
