// Stand-in for PictureSelector (com.luck.picture.lib.entity.LocalMedia): one picked picture or video.
package com.luck.picture.lib.entity;

/**
 * Unlike PictureSelector's LocalMedia, which implements Parcelable and carries many more fields,
 * this stub holds only these six values and cannot be put into an Intent or a Bundle.
 */
public class LocalMedia {
    private String path;
    private String cutPath;
    private String compressPath;
    private String mimeType;
    private int width;
    private int height;

    public LocalMedia() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The cropped file, when the picture was cropped; otherwise null. */
    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
