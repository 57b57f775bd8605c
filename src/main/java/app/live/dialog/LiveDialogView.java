package app.live.dialog;

import com.app.model.protocol.bean.Room;
import com.app.mvp.BaseView;

public interface LiveDialogView extends BaseView {

    void showNotice(Room room);

    /**
     * The room has loaded: the view goes on from here (the prepare dialog asks for its permissions).
     */
    default void showFaceAttributes(String faceAttributes) {
        onRoomLoaded(faceAttributes);
    }

    void onRoomLoaded(String roomId);

    void onRequestError();

    void onRoomUpdated(Room room);

    void onRoomFailed(Room room);

    /**
     * Receives the reason for error code -301 from loadRoom; other errors go to showToast.
     */
    void showErrorReason(String error_reason);
}
