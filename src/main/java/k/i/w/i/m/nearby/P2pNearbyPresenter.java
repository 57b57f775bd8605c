/*
 * Reuses the nearby-people paging and hands grid taps to a view that opens the tapped user.
 */
package k.i.w.i.m.nearby;

import com.app.util.SPManager;

/** 视频交友宫格：与附近的人相同的分页，点击交给界面打开用户的click_url。 */
public class P2pNearbyPresenter extends NearbyPresenter {
    private final P2pNearbyView view;

    public P2pNearbyPresenter(P2pNearbyView view) {
        super(view);
        this.view = view;
    }

    public void onItemClick(int position) {
        // Positions for which getUser gives null are dropped, so the view only sees taps on real
        // users.
        if (getUser(position) != null) {
            view.onUserClick(position);
        }
    }

    /** 本地持久的键值 */
    public SPManager getSharedData() {
        return SPManager.getInstance();
    }
}
