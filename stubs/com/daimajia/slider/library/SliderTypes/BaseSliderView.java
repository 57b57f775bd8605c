// Stand-in for AndroidImageSlider (com.daimajia.slider.library.SliderTypes.BaseSliderView), as in the fork the app
// was built with: setScaleType takes an ImageView.ScaleType, and each slide carries its position and redirect url.
// The served 1.1.5 needs the pre-androidx support library, so it can't be used.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseSliderView {
    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected Context mContext;
    protected OnSliderClickListener mOnSliderClickListener;
    private String mUrl;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    private int position;
    private String redirectUrl;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public BaseSliderView setScaleType(ImageView.ScaleType type) {
        mScaleType = type;
        return this;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public Context getContext() {
        return mContext;
    }

    /** Makes v report clicks to the listener and loads the slide's image into target on a worker thread. */
    protected void bindEventAndShow(View v, final ImageView target) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        target.setScaleType(mScaleType);
        final String url = mUrl;
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            target.post(new Runnable() {
                                @Override
                                public void run() {
                                    target.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception ignored) {
                    // The slide stays empty, as the library leaves it when a load fails.
                }
            }
        }).start();
    }

    public abstract View getView();
}
