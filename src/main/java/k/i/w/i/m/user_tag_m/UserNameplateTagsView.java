/*
 * A horizontal strip of nameplate tag images that hides itself when given no tags. The
 * constructors inflate the strip's layout into this view, find its RecyclerView and attach a
 * horizontal layout manager and a NameplateTagsAdapter. setTags then either hides the view, or
 * shows it and passes the list to the adapter.
 */
package k.i.w.i.m.user_tag_m;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.helper.ViewHelper;

import java.util.List;

public final class UserNameplateTagsView extends RelativeLayout {

    private final View rootView;
    private final RecyclerView tagsRecyclerView;
    private final NameplateTagsAdapter adapter;

    public UserNameplateTagsView(Context context) {
        this(context, null, 0);
    }

    public UserNameplateTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserNameplateTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new NameplateTagsAdapter();
        // Inflating with attachToRoot true makes the layout a child of this view, and the returned
        // root is this view itself.
        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_nameplate_tags_view, (ViewGroup) this, true);
        this.rootView = layoutView;
        View tagsView = this.rootView.findViewById(R.id.rv_tags);
        RecyclerView rv_tags = (RecyclerView) tagsView;
        this.tagsRecyclerView = rv_tags;
        // Orientation 0 is HORIZONTAL and the layout is not reversed, so tags run in normal layout
        // order.
        rv_tags.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.tagsRecyclerView.setAdapter(adapter);
    }

    public final void setTags(List<String> list) {
        boolean isEmpty;
        if (list == null || list.isEmpty()) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        // On null or empty input the adapter keeps its previous list, which no longer shows
        // because the whole view is gone.
        if (isEmpty) {
            ViewHelper.setGone(this);
        } else {
            ViewHelper.setVisible(this);
            this.adapter.setTags(list);
        }
    }
}
