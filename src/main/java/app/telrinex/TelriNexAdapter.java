/*
 * Feeds a horizontal avatar wall that looks endless: a short list of users is repeated many times,
 * and each cell gets a random size, a corner placement and a looping vertical float.
 * onCreateViewHolder inflates one avatar cell, and onBindViewHolder maps the adapter position back
 * onto the user list before styling the cell. Sizes and animation values are drawn from one shared
 * Random, so a rebound cell looks different each time.
 */
package app.telrinex;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;

import java.util.List;
import java.util.Random;

public class TelriNexAdapter extends RecyclerView.Adapter {

    private ImageLoader imageLoader;
    private Random random = new Random();
    private List<User> users;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAvatarHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AvatarViewHolder avatarViewHolder = (AvatarViewHolder) holder;
        bindAvatar(avatarViewHolder, position);
    }

    // The users are repeated so the list keeps scrolling
    @Override public int getItemCount() {
        // Three users give 1500 positions; a null or empty list gives none.
        return users != null && users.size() > 0 ? users.size() * 500 : 0;
    }

    public TelriNexAdapter(Context context, List<User> users) {
        this.users = users;
        this.imageLoader = new ImageLoader(-1);
    }

    public AvatarViewHolder createAvatarHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_flash_kiw, parent, false);
        return new AvatarViewHolder(view);
    }

    public void bindAvatar(AvatarViewHolder holder, int position) {
        // Wraps the position onto the real list, so position 1000 with 3 users shows users.get(1).
        User user = users.get(position % users.size());
        imageLoader.displayAvatar(user.getAvatar_url(), holder.avatarView,
                R.mipmap.icon_default_avatar_woman);

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) holder.avatarView.getLayoutParams();
        params.gravity = getGravityForPosition(position);
        // The side length ranges from 27 to 44 dp.
        int size = DisplayHelper.dp2px(random.nextInt(18) + 27);
        params.width = size;
        params.height = size;
        holder.avatarView.setLayoutParams(params);

        // Larger avatars float with a smaller amplitude and a shorter period
        int duration = (random.nextInt(10) + 20) * 100;
        // Smaller avatars float 20 to 29 pixels over 2000 to 2900 ms; above 36 dp this becomes 7
        // to 11 pixels over 1000 to 1900 ms.
        int fromYDelta = random.nextInt(10) + 20;
        if (size > DisplayHelper.dp2px(36)) {
            fromYDelta = random.nextInt(5) + 7;
            duration = (random.nextInt(10) + 10) * 100;
        }
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, 0);
        animation.setDuration(duration);
        animation.setRepeatCount(TranslateAnimation.INFINITE);
        // Reverse repeating makes the avatar bob between its offset and its resting place without
        // stopping.
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        holder.avatarView.startAnimation(animation);
    }

    private int getGravityForPosition(int position) {
        // Placement cycles in blocks of eight positions, so position 5 gives TOP|RIGHT and
        // position 10 gives BOTTOM|LEFT.
        switch (position % 8) {
            case 0:
            case 2:
                return Gravity.BOTTOM | Gravity.LEFT;
            case 1:
            case 3:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case 4:
            case 6:
                return Gravity.TOP | Gravity.LEFT;
            case 5:
            case 7:
                return Gravity.TOP | Gravity.RIGHT;
            default:
                return Gravity.BOTTOM | Gravity.LEFT;
        }
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }
}
