/*
 * Tests whether a string is a web URL using Android's built-in pattern.
 */
package com.player.sunplayer.util;

import android.util.Patterns;

public class UrlUtils {
    public static boolean isValidUrl(String url) {
        // matches() requires the entire string to fit, so surrounding text fails.
        return Patterns.WEB_URL.matcher(url).matches();
    }
}
