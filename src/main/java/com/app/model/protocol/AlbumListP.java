package com.app.model.protocol;

import com.app.model.protocol.bean.Album;

import java.util.List;

/** The current user's album photos, in their order. */
public class AlbumListP extends BaseProtocol {
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }
}
