/*
 * Holds a bitmap with its grid column and row, size and scale.
 */
package com.bravatro.kiwi.image;

import android.graphics.Bitmap;

public class ImageItem {
    public Bitmap bitmap;

    public int colIndex;
    public int rowIndex;

    public int width;
    public int height;

    public float scale;
}
