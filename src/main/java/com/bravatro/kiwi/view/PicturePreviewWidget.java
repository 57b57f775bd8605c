/*
 * Fills a ViewPager with one full-screen image per album entry of the AppRuntime param, building
 * each page on demand and loading it through one shared ImageLoader. onCreateContent inflates the
 * layout before onAfterCreate looks up the pager. urls is filled once in onAfterCreate and then
 * read by the adapter. A tap on any page calls onItemClick, which finishes the widget.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;
import com.app.runtime.AppRuntime;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photos to swipe through, from the AppRuntime the page was opened with (its album,
 * starting at its position). A tap closes the preview.
 */
public class PicturePreviewWidget extends BaseWidget {
    /**
     * File URLs in album order; a page's index in the pager is its index in this list.
     */
    private final List<String> urls = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public PicturePreviewWidget(Context context) {
        super(context);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_picture_preview);
    }

    @Override
    protected void onAfterCreate() {
        // Stays 0 (the first page) when the param is not an AppRuntime.
        int position = 0;
        if (getParam() instanceof AppRuntime) {
            AppRuntime runtime = (AppRuntime) getParam();
            // A null album list leaves urls empty, so the pager has no pages.
            if (runtime.getAlbums() != null) {
                for (Album album : runtime.getAlbums()) {
                    urls.add(album.getFile_url());
                }
            }
            position = runtime.getPosition();
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                // Each page is a new ImageView that is also returned as the page key, which is why
                // isViewFromObject compares by identity and destroyItem can cast the key back to a
                // View.
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLoader.display(urls.get(index), imageView);
                imageView.setOnClickListener(v -> onItemClick());
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Position 0 is already the first page. An out-of-range position, for example 5 with three
        // photos, is ignored and the preview opens on the first photo. Passing false jumps to the
        // page without the swipe animation.
        if (position > 0 && position < urls.size()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public void onItemClick() {
        finish();
    }
}
