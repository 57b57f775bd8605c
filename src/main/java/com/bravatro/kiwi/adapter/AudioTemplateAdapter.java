/*
 * Lists audio template strings in a RecyclerView. Both the row text and the row count come from
 * the shared AudioTemplateProvider rather than from a copy held here, so the provider alone
 * decides what is shown.
 */
package com.bravatro.kiwi.adapter;

import android.content.Context;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.bravatro.kiwi.R;
import com.bravatro.presenter.AudioTemplateProvider;

public class AudioTemplateAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private Context context;
    private AudioTemplateProvider templates;

    public AudioTemplateAdapter(Context context, AudioTemplateProvider templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_audio_template;
    }


    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        String template = templates.getTemplate(position);
        holder.setText(R.id.tv_tmplate, template);
    }


    @Override
    public int getItemCount() {
        // The count is the size of the provider's full list, so getTemplate must accept every
        // index below that size.
        return templates.getTemplates().size();
    }
}
