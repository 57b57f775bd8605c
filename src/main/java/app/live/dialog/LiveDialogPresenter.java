/*
 * Drives the anchor's pre-live dialog through the group and call providers. loadRoom fetches the
 * current room, keeps it and tells the view to show its notice and carry on, or reports the
 * server's error. Later calls use that kept room: updateRoom and updateNotice send its fields, and
 * setRoom replaces it and opens the live page. closeRoom sets the live status to close and, on
 * success, runs loadRoom again. Failed requests reach this presenter as the error listener and end
 * in the view's onRequestError.
 */
package app.live.dialog;

import android.text.TextUtils;

import com.app.Callbacks;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Room;
import com.app.mvp.BaseView;
import com.app.mvp.LiveModel;
import com.app.presenter.BasePresenter2;

public class LiveDialogPresenter extends BasePresenter2 implements Callbacks.ErrorListener {

    private LiveDialogView view;
    private LiveModel model;
    private Room room;
    /** Where the -301 reason dialog's action leads. */
    private String errorUrl;

    /**
     * Because the presenter registers itself as error listener, onError and handleError handle
     * failed requests.
     */
    public LiveDialogPresenter(LiveDialogView view) {
        this.view = view;
        model = ServiceProvider.getChatProvider().getLiveModel();
        setErrorListener(this);
    }

    public LiveModel getModel() {
        return model;
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public void loadRoom() {
        RequestDataCallback callback = new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room room) {
                // Only error 0 stores the room. With any other error, the room kept earlier stays
                // in place.
                if (LiveDialogPresenter.this.checkCallbackData(room, true)) {
                    if (room.getError() == 0) {
                        LiveDialogPresenter.this.room = room;
                        // The notice is shown only when it is non-empty. showFaceAttributes runs
                        // for every successful load, and the view's default forwards it to
                        // onRoomLoaded.
                        if (!TextUtils.isEmpty(room.getLive_notice())) {
                            view.showNotice(room);
                        }
                        view.showFaceAttributes(room.getFace_attributes());
                    } else {
                        // Code -301 keeps the server's URL so onErrorDialogAction can open it
                        // later. Every other error code only produces a toast.
                        if (room.getError_code() == -301) {
                            errorUrl = room.getError_url();
                            view.showErrorReason(room.getError_reason());
                        } else {
                            view.showToast(room.getError_reason());
                        }
                    }
                }
            }
        };
        ServiceProvider.getGroupProvider().fetchCurrentRoom(callback);
    }

    public void updateRoom() {
        // Before any successful loadRoom or setRoom, both fields are sent as empty strings.
        String faceAttributes = "", posterUrl = "";
        if (room != null) {
            faceAttributes = room.getFace_attributes();
            posterUrl = room.getPoster_url();
        }
        RequestDataCallback callback = new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room room) {
                if (checkCallbackData(room, true)) {
                    if (room.getError() == 0) {
                        view.onRoomUpdated(room);
                    } else {
                        // A failed update both shows the reason as a toast and passes the response
                        // to onRoomFailed.
                        view.showToast(room.getError_reason());
                        view.onRoomFailed(room);
                    }
                }
            }
        };
        ServiceProvider.getGroupProvider().fetchRoomByPair(faceAttributes, posterUrl, callback);
    }

    /** The -301 reason dialog's action: opens the page the server named for it. */
    public void onErrorDialogAction() {
        if (!TextUtils.isEmpty(errorUrl)) {
            getRouter().openUrl(errorUrl);
        }
    }

    /** The presenter keeps the anchor's room; the prepare dialog reaches it under this name. */
    public LiveDialogPresenter getRoomManager() {
        return this;
    }

    /** The room is ready to go live: it is kept and the anchor's live page opens on it. */
    public void setRoom(Room room) {
        this.room = room;
        getRouter().openStartLive(room);
    }

    /** The anchor's edit of the room notice. */
    public void updateNotice(String notice) {
        // Without a kept room, the notice is sent with an empty id. Only a response that is not a
        // success reaches the view, as a toast.
        ServiceProvider.getGroupProvider().submitRoomAction(room == null ? "" : room.getId(), notice, new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true) && !result.isSuccess()) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void fetchRoomInfo() {
        ServiceProvider.getGroupProvider().fetchRoomInfo("", null);
    }

    @Override
    public void onError(Object error) {
        view.onRequestError();
    }

    @Override
    public boolean handleError(Object error) {
        view.onRequestError();
        return false;
    }

    public void closeRoom() {
        ServiceProvider.getCallProvider().updateLiveStatus("close", new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol data) {
                // The progress indicator is hidden for every response, before the data is checked.
                view.hideProgress();
                if (LiveDialogPresenter.this.checkCallbackData(data, false)) {
                    if (data.isErrorNone()) {
                        loadRoom();
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

}
