package k.i.w.i.m.userdetail;

import com.app.iview.BaseView;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.User;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The profile page as its presenter sees it; the page also takes its own pull-to-refresh.
 */
public interface UserDetailView extends BaseView, OnRefreshLoadMoreListener {

    void showUser(User user);

    void updateFollowState(User user);

    void showAccost(String message);

    void showLikeAnimation(String likeNum);

    /** The call choices the server offers for this user; null or empty shows nothing. */
    void showDialogs(AbilitiesP abilities);

    void onRemarkSaved(User user);

    void onOpenGuard();

    void onGiftPanelClosed();

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
    }
}
