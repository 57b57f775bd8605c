package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.model.net.RequestDataCallback;
import com.app.presenter.ImageLoader;

/**
 * An icon loaded from a URL that keeps its laid-out height and takes the width the picture's aspect ratio asks for
 * (list tags and badges of differing widths).
 */
public class AutoSizeImgeView extends AppCompatImageView {

    public AutoSizeImgeView(Context context) {
        super(context);
    }

    public AutoSizeImgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        new ImageLoader().loadImage(url, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap == null || bitmap.getHeight() == 0 || !url.equals(getTag())) {
                    return;
                }
                ViewGroup.LayoutParams params = getLayoutParams();
                int height = params != null && params.height > 0 ? params.height : getHeight();
                if (params != null && height > 0) {
                    params.width = height * bitmap.getWidth() / bitmap.getHeight();
                    setLayoutParams(params);
                }
                setImageBitmap(bitmap);
            }
        });
        setTag(url);
    }
}
