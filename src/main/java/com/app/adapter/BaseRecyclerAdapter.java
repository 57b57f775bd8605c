package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter base: a row's layout comes from getLayoutId(viewType) (by default the adapter's one
 * layout, or the view type itself when view types are layout ids) and each row is bound through
 * bindItem. The other hook names below are the same hooks under the names some adapters use;
 * each one hands on to the next, so an adapter overrides whichever it likes.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /** The list's context, known once the first row is made (adapters built with one set it). */
    protected Context context;

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        VH holder = (VH) new BaseViewHolder(view);
        onViewHolderCreated(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        bindItem(holder, getRealPosition(position));
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
        onRecycled(holder);
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    protected int getLayoutId(int viewType) {
        int layoutId = getLayoutId();
        return layoutId != 0 ? layoutId : viewType;
    }

    protected int getLayoutId() {
        return getItemLayout();
    }

    protected int getItemLayout() {
        return getItemLayoutId();
    }

    protected int getItemLayoutId() {
        return getDefaultLayoutId();
    }

    protected int getDefaultLayoutId() {
        return 0;
    }

    protected int getHeaderCount() {
        return 0;
    }

    /** The data position of an adapter position (adapters with header rows shift it). */
    protected int getRealPosition(int position) {
        return position - getHeaderCount();
    }

    protected void bindItem(BaseViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    protected void onBindItem(BaseViewHolder holder, int position) {
        bindData(holder, position);
    }

    protected void bindData(BaseViewHolder holder, int position) {
        onBind(holder, position);
    }

    protected void onBind(BaseViewHolder holder, int position) {
        onBindData(holder, position);
    }

    protected void onBindData(BaseViewHolder holder, int position) {
        onBindView(holder, position);
    }

    protected void onBindView(BaseViewHolder holder, int position) {
        convert(holder, position);
    }

    protected void convert(BaseViewHolder holder, int position) {
    }

    /** A row was just created. */
    public void onViewHolderCreated(BaseViewHolder holder) {
        onHolderCreated(holder);
    }

    public void onHolderCreated(BaseViewHolder holder) {
    }

    /** A row left the screen and will be reused. */
    public void onRecycled(BaseViewHolder holder) {
    }
}
