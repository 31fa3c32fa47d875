/*
 * An immutable path and name pair, Serializable so it can travel to the player as an intent extra.
 */
package com.player.sunplayer.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private final String path;
    private final String name;

    public VideoInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
