package k.i.w.i.m.album;

/** View types of the album grid: the fixed "add photo" tile and the photos. */
public final class AlbumItemType {
    public static final int ALBUM = 0;
    public static final int PHOTO = 1;

    private AlbumItemType() {
    }
}
