package app.telrinex;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TelriNex;

/**
 * Callbacks from TelriNexPresenter to the screen that shows a dating.
 */
public interface TelriNexView extends BaseView {

    void showDating(TelriNex telriNex);

    void closeDating();
}
