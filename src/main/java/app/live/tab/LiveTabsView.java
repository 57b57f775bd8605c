package app.live.tab;

import com.app.iview.BaseView;
import com.app.model.protocol.LiveRoomP;

public interface LiveTabsView extends BaseView {
    /**
     * liveRoomP may be null, and the fragment then shows its fallback tab.
     */
    void onRoomLoaded(LiveRoomP liveRoomP);
}
