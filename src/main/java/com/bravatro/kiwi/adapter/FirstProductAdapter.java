/*
 * Lays out product guide entries side by side so that together they fill a 270dp strip. setGuides
 * swaps the list and refreshes the view. bindItem sizes each row, hides the tag and product
 * images, shows each one only when its URL is non-empty, and then sets the title.
 */
package com.bravatro.kiwi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Product;
import com.app.util.DisplayHelper;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * 商品适配器
 */
public class FirstProductAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private Context context;
    private List<Product.GuideInfo> guides;

    public FirstProductAdapter(Context context, List<Product.GuideInfo> guides) {
        this.context = context;
        this.guides = guides;
    }

    public void setGuides(List<Product.GuideInfo> guides) {
        this.guides = guides;
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_first_product;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        if (guides == null) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The width splits 270dp evenly and subtracts the 10dp of side margins set below. With 3
        // guides each row is 90dp − 10dp = 80dp, plus 5dp on each side, which adds back up to
        // 90dp. With an empty list there are no rows, so the division is never reached with zero.
        params.width = (DisplayHelper.dp2px(270) / guides.size()) - DisplayHelper.dp2px(10);
        params.setMargins(DisplayHelper.dp2px(5),0,DisplayHelper.dp2px(5),0);
        holder.itemView.setLayoutParams(params);
        Product.GuideInfo product = guides.get(position);
        // Both images are hidden first so a recycled row does not keep the previous product's
        // images when the new URLs are empty.
        holder.setVisibility(R.id.iv_tag, View.INVISIBLE);
        holder.setVisibility(R.id.iv_product, View.INVISIBLE);
        if (!TextUtils.isEmpty(product.getImage_url())) {
            holder.displayImage(R.id.iv_product, product.getImage_url());
            holder.setVisibility(R.id.iv_product, View.VISIBLE);
        }
        if (!TextUtils.isEmpty(product.getTag_url())) {
            holder.displayImage(R.id.iv_tag, product.getTag_url());
            holder.setVisibility(R.id.iv_tag, View.VISIBLE);
        }
        holder.setText(R.id.tv_title, product.getName());
    }


    @Override
    public int getItemCount() {
        if (guides == null){
            return 0;
        }else {
            return guides.size();
        }
    }
}
