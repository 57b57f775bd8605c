/*
 * Pauses video playback when a call dialog arrives, by listening for "dialog" push events for as
 * long as the presenter is attached.
 */
package app.brisaria;

import com.app.event.PushEventListener;
import com.app.event.EventRegistry;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.List;

public class BrisaRiaPresenter extends BasePresenter2 implements PushEventListener {

    private BrisaRiaView view;

    public BrisaRiaPresenter(BrisaRiaView view) {
        this.view = view;

        // Registration happens in the constructor and is undone only in onDetach, keyed by this
        // class.
        EventRegistry.getInstance().register(this.getClass(), "dialog", false, this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventRegistry.getInstance().unregister(getClass());
    }

    @Override
    public void onDataEvent(String event, List data) {
        // Null data is ignored; otherwise the first element is cast to AgoraDialog, so a "dialog"
        // event must carry that type first.
        if (data == null) {
            return;
        }

        // an incoming call dialog pauses the video
        if (("dialog".equals(event)) && (data.size() > 0) && (((AgoraDialog)data.get(0)).isCall())) {
            view.pausePlayback();
        }
    }

    @Override
    public void onPageState(int lifecycle) {

    }
}
