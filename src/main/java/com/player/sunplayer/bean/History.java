package com.player.sunplayer.bean;

public class History {
    private final String path;
    private final String name;

    public History(String path, String name) {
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
