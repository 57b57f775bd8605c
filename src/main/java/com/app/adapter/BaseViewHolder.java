/*
 * Wraps one list row and caches its child views in a SparseArray keyed by id, so findViewById runs
 * once per found id per holder. Every setter goes through getView and skips ids the row does not
 * contain. Many setters are alternate names that forward to one implementation, such as setText,
 * displayImage and setOnClickListener. Images load through one ImageLoader, made the first time
 * this holder needs it. The click helpers store either the row position or the holder in the
 * view's tag, so one shared listener can tell rows apart.
 */
package com.app.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.presenter.ImageLoader;
import com.app.views.LevelView;
import com.braletia.shape.AnsenTextView;

/**
 * A list row: finds its views once and offers the setters the adapters use. A click listener
 * set with a position finds that position in the view's tag under the view's own id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * A missing id is stored as null, and SparseArray.get returns null for it, so it is looked up
     * again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private ImageLoader imageLoader;
    /**
     * Public row position for adapters to fill. Nothing in this class reads or writes it.
     */
    public int itemPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked, so asking for a TextView at an ImageView's id fails with
     * ClassCastException only at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T findView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public LevelView getLevelView(int id) {
        return getView(id);
    }

    /**
     * Created on the first image load and reused on every later bind of this holder, including
     * after it is recycled.
     */
    public ImageLoader getImagePresenter() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return imageLoader;
    }

    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTextContent(int id, CharSequence text) {
        setText(id, text);
    }

    public void showText(int id, CharSequence text) {
        setText(id, text);
    }

    /**
     * Null and empty both count as missing, so setTextWithDefault(id, "", "-") shows "-".
     */
    public void setTextWithDefault(int id, String text, String defaultText) {
        setText(id, TextUtils.isEmpty(text) ? defaultText : text);
    }

    /** Shows the text, or hides the view when there is none. */
    public void setVisibleText(int id, String text) {
        setText(id, text);
        // The text is set even when it is empty, so a hidden view keeps no stale text from a
        // recycled row.
        setVisible(id, !TextUtils.isEmpty(text));
    }

    public void setHtmlText(int id, String html) {
        // Null html becomes an empty string instead of being parsed.
        setText(id, html == null ? "" : Html.fromHtml(html));
    }

    public void setAgeText(int id, String age) {
        setText(id, age);
    }

    /** Age text on a background that is selected for a man. */
    public void setAgeGender(int id, int age, boolean isMan) {
        // The age is shown as its decimal number, so 25 shows as "25". The selection state is what
        // switches the background.
        setText(id, String.valueOf(age));
        setSelected(id, isMan);
    }

    public void setTextColor(int id, int color) {
        TextView view = getView(id);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public void setSolidColor(int id, int color) {
        // The view at id must be an AnsenTextView. Any other type fails the cast at this
        // assignment.
        AnsenTextView view = getView(id);
        if (view != null) {
            view.setSolidColor(color);
        }
    }

    public void setVisibility(int id, int visibility) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setViewVisibility(int id, int visibility) {
        setVisibility(id, visibility);
    }

    public void setVisible(int id, boolean visible) {
        // false means GONE, not INVISIBLE, so the view gives up its space in the row.
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setSelected(int id, boolean selected) {
        View view = getView(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    public void setBackgroundResource(int id, int resId) {
        View view = getView(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public void setImageResource(int id, int resId) {
        ImageView view = getView(id);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public void loadImageResource(int id, int resId) {
        setImageResource(id, resId);
    }

    public void displayImage(int id, String url, int defaultResId) {
        ImageView view = getView(id);
        if (view != null) {
            getImagePresenter().displayImage(url, view, defaultResId);
        }
    }

    public void displayImage(int id, String url) {
        displayImage(id, url, -1);
    }

    /**
     * Takes the view directly, so it works for a view outside this row. It does no null check on
     * the view.
     */
    public void displayImage(ImageView view, String url, int defaultResId) {
        getImagePresenter().displayImage(url, view, defaultResId);
    }

    /**
     * loadImage, setImage and setImageUrl make the same call as displayImage, with -1 as
     * defaultResId.
     */
    public void loadImage(int id, String url) {
        displayImage(id, url, -1);
    }

    public void loadImage(int id, String url, int defaultResId) {
        displayImage(id, url, defaultResId);
    }

    public void loadImageWithPlaceholder(int id, String url, int defaultResId) {
        displayImage(id, url, defaultResId);
    }

    public void setImage(int id, String url) {
        displayImage(id, url, -1);
    }

    public void setImageUrl(int id, String url) {
        displayImage(id, url, -1);
    }

    /**
     * A view with an id keeps the position under that id. For example, view R.id.x with position 3
     * gets setTag(R.id.x, 3), and a listener reads 3 back with getTag(v.getId()).
     */
    private static void tagPosition(View view, int position) {
        if (view.getId() == View.NO_ID) {
            // also under its (no-)id, for listeners that read getTag(v.getId())
            view.setTag(position);
            view.setTag(View.NO_ID, position);
        } else {
            view.setTag(view.getId(), position);
        }
    }

    /** The whole row is clickable; the listener finds the row's position in its tag. */
    public void setItemClickListener(View.OnClickListener listener, int position) {
        // Call this on every bind. The tag is overwritten each time, so a recycled row reports its
        // new position. An itemView without an id also gets the position as its plain tag.
        tagPosition(itemView, position);
        itemView.setOnClickListener(listener);
    }

    public void setClickListener(View.OnClickListener listener, int position) {
        setItemClickListener(listener, position);
    }

    public void setOnClickListener(int id, View.OnClickListener listener, int position) {
        View view = getView(id);
        if (view != null) {
            tagPosition(view, position);
            view.setOnClickListener(listener);
        }
    }

    public void setOnClick(int id, View.OnClickListener listener, int position) {
        setOnClickListener(id, listener, position);
    }

    public void setClickListener(int id, View.OnClickListener listener, int position) {
        setOnClickListener(id, listener, position);
    }

    /**
     * Leaves any earlier position tag on the view untouched.
     */
    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        setOnClickListener(id, listener);
    }

    /** The view carries the holder as its tag under its own id; the listener finds the row through it. */
    public void setClickListener(int id, View.OnClickListener listener, BaseViewHolder holder) {
        View view = getView(id);
        if (view != null) {
            // The holder is stored instead of a number, so the listener can ask the holder for its
            // position at click time rather than use one fixed at bind.
            view.setTag(id, holder);
            view.setOnClickListener(listener);
        }
    }
}
