/*
 * Manages the user's own album in a three-column grid whose first cell is always the add tile, so
 * adapter positions are album indexes plus one. load fetches the "mine" list and replaces the
 * local list. Adding a photo goes picker, then upload on a new thread, then an "album_add" submit.
 * Dragging a photo reorders the local list and submits "album_sort" with every id in order. Each
 * submit ends by loading again, so after every change the grid shows the album as the server
 * returns it.
 */
package k.i.w.i.m.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Album;
import com.app.preview.AppRuntime;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.util.PictureSelectUtil;
import com.bravatro.kiwi.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.drag.DragCallback;
import app.drag.OnItemMoveListener;

/**
 * The user's own photos in a grid, the "add" tile first. A picked photo is uploaded and added; a
 * long press drags a photo to a new place and the new order is saved; a tap previews it.
 */
public class MyAlbumWidgetKiwi extends BaseWidget {
    /**
     * Shared by the picker call on the add tile and the check in onActivityResult.
     */
    private static final int REQUEST_PICK = 30;
    private final BasePresenter presenter = new BasePresenter();
    /**
     * Holds photos only; the add tile is not in this list.
     */
    private final List<Album> albums = new ArrayList<>();
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private ItemTouchHelper touchHelper;
    private AlbumAdapter adapter;

    public MyAlbumWidgetKiwi(Context context) {
        super(context);
    }

    public MyAlbumWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAlbumWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_my_album);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter = new AlbumAdapter());
        // Drags start from the long-press handler in onBindViewHolder, which calls startDrag on
        // this helper.
        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onAfterCreate() {
        load();
    }

    private void load() {
        ServiceProvider.getBadgeProvider().fetchAlbumList("mine", new RequestDataCallback<AlbumListP>() {
            @Override
            public void dataCallback(AlbumListP result) {
                // A null reply or an error leaves the current list as it is and shows a toast.
                if (result == null || !result.isErrorNone()) {
                    showToast(result == null ? "网络异常，请稍后重试" : result.getError_reason());
                    return;
                }
                albums.clear();
                // A reply without albums empties the list, leaving only the add tile.
                if (result.getAlbums() != null) {
                    albums.addAll(result.getAlbums());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Sends an album change (add a photo, or the new order) and shows the album that results. */
    private void submit(Map<String, String> params) {
        ServiceProvider.getBadgeProvider().submitParams(params, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                // Ends the progress that onActivityResult shows for an upload.
                hideProgress();
                if (result != null && !result.isErrorNone()) {
                    showToast(result.getError_reason());
                }
                // Reloads whether or not the change was accepted, so a rejected sort puts the grid
                // back in the server's order.
                load();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the first picked item is uploaded.
        List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
        if (result == null || result.isEmpty()) {
            return;
        }
        final String path = result.get(0).getPath();
        showProgress();
        // getWebAddress does the upload, so it runs on a new thread. post brings the result back
        // to this view's thread before the UI is touched.
        new Thread(() -> {
            String url = ServiceProvider.getUserProvider().getWebAddress(path, "album");
            post(() -> {
                // An empty address means the upload gave nothing. The progress is closed here
                // because submit, which would close it, is never reached.
                if (TextUtils.isEmpty(url)) {
                    hideProgress();
                    showToast("照片上传失败，请重试");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("action", "album_add");
                params.put("file_url", url);
                submit(params);
            });
        }).start();
    }

    private class AlbumAdapter extends RecyclerView.Adapter<BaseViewHolder> implements OnItemMoveListener {

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the add tile; every other position is a photo.
            return position == 0 ? AlbumItemType.ALBUM : AlbumItemType.PHOTO;
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_album, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
            ImageView imageView = holder.getView(R.id.iv_photo);
            // The add tile opens the picker and gets no long-press handler, so it cannot be
            // dragged. The handler is cleared explicitly because holders are reused.
            if (position == 0) {
                imageView.setImageResource(R.drawable.ph_icon);
                holder.itemView.setOnClickListener(v -> PictureSelectUtil.selectImage(1, false, true, true, REQUEST_PICK));
                holder.itemView.setOnLongClickListener(null);
                return;
            }
            // Position minus one maps the cell to its album index, so position 1 shows albums[0].
            imageLoader.display(albums.get(position - 1).getFile_url(), imageView);
            // The index is read from the holder at tap time, not from position. A drag moves rows
            // with notifyItemMoved without binding them again, so position can be out of date.
            holder.itemView.setOnClickListener(v -> presenter.getRouter().openPicturePreview(new AppRuntime(
                    presenter.getCurrentUser().getId(), "from_album", holder.getAdapterPosition() - 1, albums)));
            holder.itemView.setOnLongClickListener(v -> {
                touchHelper.startDrag(holder);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            // One more than the photo count, for the add tile, so an empty album still shows one
            // cell.
            return albums.size() + 1;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Positions shift by one to become list indexes. Moving from 1 to 3 removes albums[0]
            // and inserts it at index 2.
            albums.add(toPosition - 1, albums.remove(fromPosition - 1));
            notifyItemMoved(fromPosition, toPosition);
            // Builds all ids in the new order, separated by commas with no leading comma: ids 5, 8
            // and 2 give "5,8,2".
            StringBuilder ids = new StringBuilder();
            for (Album album : albums) {
                ids.append(ids.length() == 0 ? "" : ",").append(album.getId());
            }
            Map<String, String> params = new HashMap<>();
            params.put("action", "album_sort");
            params.put("ids", ids.toString());
            // Each call sends the full order right away.
            submit(params);
        }
    }
}
