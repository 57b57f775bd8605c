package app.live.tab;

import com.app.iview.BaseView;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface LiveTabsView extends BaseView {
    /**
     * liveRoomP may be null, and the fragment then shows its fallback tab.
     */
    void onRoomLoaded(LiveRoomP liveRoomP);

    /** Rebuilds the tab pages from a non-empty tab menu. */
    void reInitFragments(List<TabMenu> tabMenuList);
}
