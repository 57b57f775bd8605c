/*
 * Mutable bean with only getters and setters. Nothing here loads, checks or links the fields, so
 * the caller sets whichever fields suit a link or an image share.
 */
package com.app.model;

import android.graphics.Bitmap;

/**
 * Content to share: a link (title, content, url, icon) or an image, to a chat or to moments
 * (mements). compress_bitmap is the icon once loaded.
 */
public class ShareB {
    private boolean mements;
    /**
     * This flag is independent of the link fields. Setting it does not clear title, content or
     * url.
     */
    private boolean shareImg;
    private String title;
    private String content;
    private String url;
    private String icon;
    /**
     * Set separately from icon. Nothing here keeps the bitmap in step with the icon text, so
     * changing icon leaves any bitmap already stored in place.
     */
    private Bitmap compress_bitmap;

    public boolean isMements() {
        return mements;
    }

    public void setMements(boolean mements) {
        this.mements = mements;
    }

    public boolean isShareImg() {
        return shareImg;
    }

    public void setShareImg(boolean shareImg) {
        this.shareImg = shareImg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Bitmap getCompress_bitmap() {
        return compress_bitmap;
    }

    public void setCompress_bitmap(Bitmap compress_bitmap) {
        this.compress_bitmap = compress_bitmap;
    }
}
