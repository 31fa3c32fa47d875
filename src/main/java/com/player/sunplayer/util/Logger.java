/*
 * Writes debug messages under the single tag SunPlayer, which the tests filter on.
 */
package com.player.sunplayer.util;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("SunPlayer", msg);
    }
}
