/*
 * Loads live room data for a LiveTabsView. loadRooms shows progress and requests the room from the
 * list provider; in the callback it first ends the view's loading state and then passes the result
 * to onRoomLoaded.
 */
package app.live.tab;

import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.presenter.BasePresenter2;

public class LiveTabsPresenter extends BasePresenter2 {
    private LiveTabsView view;

    public LiveTabsPresenter(LiveTabsView view) {
        this.view = view;
    }

    public void loadRooms() {
        this.view.showProgress();
        ServiceProvider.getListProvider().getLiveRoom(new RequestDataCallback<LiveRoomP>(false, true, this) {
            @Override
            public void dataCallback(LiveRoomP liveRoomP) {
                super.dataCallback(liveRoomP);
                LiveTabsPresenter.this.view.requestDataFinish();
                LiveTabsPresenter.this.view.onRoomLoaded(liveRoomP);
            }
        });
    }

    @Override
    public BaseView getView() {
        return this.view;
    }
}
