/*
 * Opens a local file path as a VIEW intent typed for torrent apps.
 */
package com.player.sunplayer.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a .torrent file to an installed torrent app.
 */
public class TorrentLauncher {
    public static void launch(Activity activity, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Data and type must be set in one call, because setData alone clears the type and setType
        // alone clears the data.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/x-bittorrent");
        activity.startActivity(intent);
    }
}
