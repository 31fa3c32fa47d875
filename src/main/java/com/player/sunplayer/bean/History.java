/*
 * A VideoInfo subtype used for play-history entries; it adds nothing.
 */
package com.player.sunplayer.bean;

/** A played video, as the play history keeps it. */
public class History extends VideoInfo {
    public History(String path, String name) {
        super(path, name);
    }
}
