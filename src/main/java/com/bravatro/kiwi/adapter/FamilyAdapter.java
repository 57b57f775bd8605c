/*
 * Shows families as rows with an avatar and a name. The constructor turns a null list into an
 * empty one so getItemCount and onBindViewHolder never see null. onCreateViewHolder inflates
 * item_join_family_limit into a FamilyViewHolder, which caches the two views, and onBindViewHolder
 * fills them from the Family at that position.
 */
package com.bravatro.kiwi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Family;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公会列表适配器
 */
public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.FamilyViewHolder> {
    private Context context;
    private List<Family> families;
    private ImageLoader imageLoader;

    public FamilyAdapter(Context context, List<Family> families) {
        this.context = context;
        this.families = families;
        if (this.families == null) {
            this.families = new ArrayList<>();
        }
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    public FamilyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with a null parent, so the XML root's layout params are not
        // applied and RecyclerView supplies default ones.
        View root = LayoutInflater.from(context).inflate(R.layout.item_join_family_limit, null);
        return new FamilyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(FamilyViewHolder holder, int position) {
        Family family = families.get(position);
        // A null entry returns early, so a recycled row keeps whatever avatar and name its
        // previous bind set.
        if (family == null) {
            return;
        }
        imageLoader.displayImage(family.getAvatar_url(), holder.avatar);
        holder.name.setText(family.getName());
    }

    @Override
    public int getItemCount() {
        return families.size();
    }

    /**
     * Looks up the avatar and name views once per row so each bind reuses them.
     */
    public class FamilyViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView name;

        public FamilyViewHolder(View root) {
            super(root);
            avatar = root.findViewById(R.id.iv_avatar);
            name = root.findViewById(R.id.tv_name);
        }
    }
}
