/*
 * Sends the magnet string as a VIEW intent; startActivity throws if no installed app handles it.
 */
package com.player.sunplayer.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a magnet link to an installed torrent app.
 */
public class MagnetHandler {
    public static void handle(String magnet, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(magnet)));
    }
}
