/*
 * Loads, pages and holds the main live-room list and a separate followed-room list, and opens a
 * room when one is picked. Room pages arrive in roomsCallback, which clears the list on a
 * first-page load, drops a repeated page and otherwise appends. It then schedules an automatic
 * reload from the server's expiry time through refreshHandler. The follow list is fetched whole
 * and prefixed with a title placeholder. Picking a room packs the list and index into a new
 * LiveRoomP under the same lock that guards page updates.
 */
package app.live.livelist;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.LiveRoomApi;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.MLog;
import com.app.util.MReentrantLock;

import java.util.ArrayList;
import java.util.List;

public class LiveListPresenter extends BasePresenter2 {

    private LiveListView view;
    private List<Room> rooms;
    /**
     * Holds the last accepted page. A null room list here marks the next reply as a first page,
     * and its current page and last-page flag drive the duplicate check and loadMore.
     */
    private LiveRoomP roomData;
    private LiveRoomP followData;
    private LiveRoomApi liveController;
    private ApiService userController;
    private MReentrantLock lock;
    /**
     * An empty value selects the default room request, and any other value is sent as the list
     * name. A value containing "follow" also triggers a follow-list load after each page reply.
     */
    private String requestType = "";

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            loadRooms();
        }
    };

    public LiveListPresenter(LiveListView view) {
        this.view = view;
        lock = new MReentrantLock(true);
        roomData = new LiveRoomP();
        followData = new LiveRoomP();
        rooms = new ArrayList();
        followRooms = new ArrayList();
        liveController = ServiceProvider.getGroupProvider();
        userController = ServiceProvider.getBadgeProvider();

    }

    public void refreshData(  LiveRoomP liveRoomP) {
        if (liveRoomP==null) return;
        // Expiry is read as seconds since the epoch; an empty value stores 0, which turns
        // automatic refresh off.
        setExpiredAt(TextUtils.isEmpty(liveRoomP.getExpired_at()) ? 0 : Long.parseLong(liveRoomP.getExpired_at()));
        // A null room list in the previous data means loadRooms started over, so old rows are
        // dropped before the new ones are appended.
        if (roomData.getRooms()==null) {
            rooms.clear();
        }
        roomData = liveRoomP;
        view.showBanners(liveRoomP.getBanners());
         if(liveRoomP.getRooms()!=null)
        rooms.addAll(liveRoomP.getRooms());
        view.showRooms(rooms);
        scheduleRefresh();
    }

 //房间列表请求回调
    private RequestDataCallback<LiveRoomP> roomsCallback = new RequestDataCallback<LiveRoomP>(false, true, this) {
        @Override
        public void dataCallback(LiveRoomP liveRoomP) {
           onRoomsLoaded(liveRoomP);
        }

        public void onRoomsLoaded( LiveRoomP liveRoomP) {
            view.requestDataFinish();
            // Every outcome of this check still reaches the follow-list load at the end, except a
            // repeated page, which returns early.
            if (checkCallbackData(liveRoomP, false)) {
                if (liveRoomP.getError() == 0) {
                   lock.lock();
                    // Only the first page after loadRooms resets the list, the expiry timer and
                    // the banners.
                    if (roomData.getRooms() == null) {
                        rooms.clear();
                        setExpiredAt(TextUtils.isEmpty(liveRoomP.getExpired_at()) ? 0 : Long.parseLong(liveRoomP.getExpired_at()));
                        scheduleRefresh();
                        view.showBanners(liveRoomP.getBanners());
                    }
                    //更新数据
                    if (roomData.getRooms()!=null && roomData.getCurrent_page() == liveRoomP.getCurrent_page()) {
                        MLog.i("live", "get data callback");
                        lock.unlock();
                        return;
                    }
                    roomData = liveRoomP;
                    if (liveRoomP.getRooms()!=null)
                    rooms.addAll(liveRoomP.getRooms());
                    lock.unlock();
                    view.showTabs(liveRoomP.getTabs());
                    view.showRooms(rooms);
                } else {
                    view.showToast(liveRoomP.getError_reason());
                }

            }

            if (!TextUtils.isEmpty(requestType) && requestType.contains("follow")) {
                loadFollowRooms();
            }
        }
    };

    public void selectRoom(int index) {
        if (getRoom(index) == null || rooms == null ||rooms.size()==0) {
            return;
        }

        lock.lock();
        LiveRoomP roomP = new LiveRoomP();
        roomP.setSelectIndex(index);
        roomP.setRooms(rooms);
        // Serialising to JSON and parsing back yields a new LiveRoomP whose rooms are built from
        // the text rather than from the presenter's own list.
        roomP = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(roomP),LiveRoomP.class);
        lock.unlock();
        getRoomPresenter().openLiveRoom(roomP);
    }

    public void finishLoadingDelayed() {
        // A Handler created here binds to the calling thread's looper, so this must run on a
        // looper thread; 200 ms later the view's loading state ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public List<Room> getRooms() {
        return rooms;
    }
    public Room getRoom(int index) {
        if (rooms != null && rooms.size() > index && index>=0) {
            return  rooms.get(index);
        }
        return null;
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    public void loadFollowRooms() {
        liveController.fetchLiveRoom(followCallback);
    }

    private RequestDataCallback<LiveRoomP> followCallback = new RequestDataCallback<LiveRoomP>(this) {
        @Override
        public void dataCallback(LiveRoomP followRoomP) {
            onFollowRoomsLoaded(followRoomP);
        }

        public void onFollowRoomsLoaded( LiveRoomP liveRoomP) {
            view.requestDataFinish();
            if (checkCallbackData(liveRoomP, false)) {
                if (liveRoomP.isSuccess()) {
                   // The list is cleared and refilled only on success, so a failed load keeps the
                   // previous follow list.
                   followRooms.clear();
                    followData = liveRoomP;
                    if(liveRoomP.getRooms()!=null)
                      followRooms.addAll(liveRoomP.getRooms());
                    // The title placeholder is added only when at least one room follows it, so
                    // three followed rooms become [title, r1, r2, r3].
                    if (followRooms.size()>0) {
                        Room room = new Room();
                        room.setIsTitle(true);
                        followRooms.add(0, room);
                    }
                    view.showRooms(rooms);
                } else {
                    view.showToast(liveRoomP.getError_reason());
                }
            }
        }
    };
    private List<Room> followRooms;

    public List<Room> getFollowRooms() {
        return followRooms;
    }
    public Room getFollowRoom(int index) {
        if (followRooms != null && followRooms.size() > index && index>=0) {
            return  followRooms.get(index);
        }
        return null;
    }

    public void loadMore() {
        // On the last page nothing is requested, but the loading indicator is still ended after
        // the short delay.
        if (roomData.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            if (TextUtils.isEmpty(requestType)) {
                liveController.updateLiveRoom(roomData, roomsCallback);
            } else {
                ServiceProvider.getGroupProvider().updateLiveRoomByName(requestType, roomData, roomsCallback);
            }
        }
    }

    public void loadRooms() {
        // Nulling the rooms here is what makes onRoomsLoaded treat the reply as a first page and
        // clear the list.
        roomData.setRooms(null);
        if (TextUtils.isEmpty(requestType)) {
            liveController.updateLiveRoom(roomData, roomsCallback);
        } else {
            ServiceProvider.getGroupProvider().updateLiveRoomByName(requestType, roomData, roomsCallback);
        }
    }

    public void scheduleRefresh() {
        long expiredAt = getExpiredAt();
        // The server expiry is in seconds, so it is scaled to milliseconds before the current time
        // is subtracted.
        long expired_time = expiredAt * 1000 - System.currentTimeMillis();
        if (expiredAt == 0) {
            return;
        }
        // The delay is at least 10 s, and nothing is scheduled past one hour. An expiry 5 s away
        // waits 10000 ms, one 30 minutes away waits 1800000 ms, and one 2 hours away schedules
        // nothing.
        long delayTime = expired_time >= 10000 ? expired_time : 10000;
        long maxTime = 60 * 60 * 1000;
        if (delayTime > maxTime) {
            return;
        }
        // Removing pending messages first keeps at most one queued reload.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, delayTime);
    }

    public void cancelRefresh() {
        refreshHandler.removeMessages(0);
    }

    public void selectFollowRoom(int index) {
        Room room = getFollowRoom(index);
        // The sub-list skips the title placeholder at index 0, and index-1 maps the adapter
        // position onto it; tapping position 2 selects the room at index 1 of the sub-list.
        List<Room> followRooms = this.followRooms.subList(1, this.followRooms.size());
        if (room==null) return;;
        lock.lock();
        LiveRoomP roomP = new LiveRoomP();
        roomP.setSelectIndex(index-1);
        roomP.setRooms(followRooms);
        roomP = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(roomP),LiveRoomP.class);
        lock.unlock();
        getRoomPresenter().openLiveRoom(roomP);
    }
}
