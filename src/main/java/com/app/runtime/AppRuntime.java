package com.app.runtime;

import com.app.model.protocol.bean.Album;

import java.util.List;

/** What a picture preview shows: whose albums, where it was opened from and which picture first. */
public class AppRuntime {
    private final int userId;
    private final String from;
    private final int position;
    private final List<Album> albums;

    public AppRuntime(int userId, String from, int position, List<Album> albums) {
        this.userId = userId;
        this.from = from;
        this.position = position;
        this.albums = albums;
    }

    public int getUserId() {
        return userId;
    }

    public String getFrom() {
        return from;
    }

    public int getPosition() {
        return position;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
