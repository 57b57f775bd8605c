/*
 * Pager adapter that keeps its own copy of the album list and builds one centre-cropped ImageView
 * per page. Taps are reported by page position to an optional listener. getItemPosition returns
 * POSITION_NONE, so the pager rebuilds every page after each notifyDataSetChanged, and new photos
 * from setData show even at positions that did not change.
 */
package k.i.w.i.m.userdetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.app.model.protocol.bean.Album;
import com.app.presenter.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The album photos at the top of a profile, one page each; a tap reports the photo's position.
 */
public class BannerAdapter extends PagerAdapter {

    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }

    private final Activity activity;
    /**
     * The caller's elements are copied into this list, so later changes to the caller's list show
     * only after another setData.
     */
    private final List<Album> albums = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private OnAlbumClickListener listener;

    public BannerAdapter(Activity activity, List<Album> albums) {
        this.activity = activity;
        // A null list at construction leaves the pager empty.
        if (albums != null) {
            this.albums.addAll(albums);
        }
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list given here must not be null, unlike the one given to the constructor.
     */
    public void setData(List<Album> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is its ImageView itself, so identity is the test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.display(albums.get(position).getFile_url(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the one captured when the page was built. Every page is rebuilt
                    // on change, so it still matches the current list.
                    listener.onAlbumClick(position);
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
