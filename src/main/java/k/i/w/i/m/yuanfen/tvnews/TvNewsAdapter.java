/*
 * Binds one row per television held by the home presenter, reading the presenter's list live for
 * both the count and the content.
 */
package k.i.w.i.m.yuanfen.tvnews;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Televisions;

import k.i.w.i.m.yuanfen.R;
import k.i.w.i.m.yuanfen.YuanFenPresenter;

/** 电视新闻条目：svga背景、锁定倒计时，最后一条倒计时结束后由首页换成"go"。 */
public class TvNewsAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final YuanFenPresenter presenter;

    public TvNewsAdapter(YuanFenPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_tv_news_kiwi;
    }

    @Override
    public void onBindItem(BaseViewHolder holder, int position) {
        // A position past the current list returns null, and the row is left unbound.
        Televisions tv = presenter.getTelevision(position);
        if (tv == null) {
            return;
        }
        // Recycled rows may still show "go", so every bind restores the lock view; a television
        // with 5 seconds shows "5s".
        holder.setVisibility(R.id.ll_lock, View.VISIBLE);
        holder.setVisibility(R.id.tv_go_tv, View.GONE);
        holder.setText(R.id.tv_lock, tv.getSeconds() + "s");
    }

    @Override
    public int getItemCount() {
        return presenter.getTelevisions().size();
    }
}
