/*
 * Keeps the play history in a private preferences file, one string entry per path.
 */
package com.player.sunplayer.bean;

import android.content.Context;
import android.content.SharedPreferences;

/** Each path maps to its name. */
public class PlayHistory {
    private final SharedPreferences preferences;

    public PlayHistory(Context context) {
        preferences = context.getSharedPreferences("play_history", Context.MODE_PRIVATE);
    }

    public void save(History history) {
        // A repeated path overwrites the earlier name; apply writes in the background.
        preferences.edit().putString(history.getPath(), history.getName()).apply();
    }
}
