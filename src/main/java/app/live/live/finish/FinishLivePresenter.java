/*
 * Holds the state of the finish-live screen and fetches that room's details. The caller sets the
 * room id with setRoomId and then calls loadRoom. The fetched Room is shown through the view, and
 * its contribute ranking is appended to the users list, which FinishLiveAdapter reads directly
 * through getUsers. Contributor taps come from the adapter and are passed to the view, which looks
 * the user up in the same list by position.
 */
package app.live.live.finish;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.LiveRoomApi;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FinishLivePresenter extends BasePresenter2 {

    /**
     * The screen's callbacks; it is also returned from getView for the base presenter.
     */
    private FinishLiveView view;
    private LiveRoomP liveRoom;
    private List<Room> rooms;

    /**
     * Contributors shown in the grid. The field is set only in the constructor and is added to, so
     * the adapter and the view always index the same list object.
     */
    private List<User> users;

    private Room room;

    private LiveRoomApi roomController;
    private ApiService userController;


    private String roomId;

    /**
     * Construction method
     * @param view
     */
    public FinishLivePresenter(FinishLiveView view) {
        this.view = view;
        liveRoom = new LiveRoomP();
        rooms = new ArrayList<>();
        users = new ArrayList<>();
        roomController = ServiceProvider.getGroupProvider();
        userController = ServiceProvider.getBadgeProvider();
    }

    /**
     * Query room information
     */
    public void loadRoom() {
        // A null or empty id sends no request, so setRoomId has to be called before loadRoom.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        roomController.fetchRoomInfo(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room object) {
                handleRoom(object);
            }

            public void handleRoom(Room data) {
                // A response is handled only if it passes the base class check. An error-free one
                // is stored and shown, and any other shows its error reason as a toast.
                if (checkResponse(data, false)) {
                    if (data.isErrorNone()) {
                        room = data;
                        view.showRoom(room);
                        // A null ranking leaves the list as it is, but the title is still updated,
                        // so an empty list hides the contributor title.
                        if (data.getContribute_rank() != null) {
                            users.addAll(data.getContribute_rank());
                        }
                        // The view also refreshes the contributor adapter here, which makes the
                        // appended users visible.
                        view.updateContributeTitle(users.isEmpty());
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Get user list
     * @return
     */
    public List<User> getUsers() {
        // Returns the live list itself, so the adapter sees later additions without a new
        // reference.
        return users;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request callback
     */
    private RequestDataCallback<LiveRoomP> liveRoomCallback = new RequestDataCallback<LiveRoomP>(false, true, this) {
        @Override
        public void dataCallback(LiveRoomP p) {
            handleLiveRoom(p);
        }

        public void handleLiveRoom(LiveRoomP roomP) {
            view.requestDataFinish();
            if (checkResponse(roomP,false)){
                if (roomP.getError() == roomP.ERROR_NONE){
                    if (liveRoom.getRooms() == null)
                    {
                        rooms.clear();
                    }
                    liveRoom = roomP;
                    if (null!=roomP.getRooms())
                    {
                        rooms.addAll(roomP.getRooms());
                    }
                }else{
                    view.showToast(roomP.getError_reason());
                }
            }
        }
    };

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Stores the id that loadRoom sends.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Forwards the tapped position so the view can resolve it against getUsers.
     */
    public void onContributorClick(int position) {
        view.onContributorClick(position);
    }
}
