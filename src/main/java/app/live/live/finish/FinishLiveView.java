/*
 * Callbacks the finish-live presenter drives: room details, the contributor title by emptiness,
 * and contributor taps.
 */
package app.live.live.finish;

import com.app.model.protocol.bean.Room;
import com.app.view.BaseView;

public interface FinishLiveView extends BaseView {

    /**
     * Display room information
     * @param room
     */
    void showRoom(Room room);

    void updateContributeTitle(boolean empty);

    void onContributorClick(int position);
}
