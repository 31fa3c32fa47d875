package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the Google ad SDK's banner view; the app uses only its type. */
public class AdView extends View {
    /**
     * A plain View here; the library's AdView is a ViewGroup that loads ads.
     */
    public AdView(Context context) {
        super(context);
    }
}
