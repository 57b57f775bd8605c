/*
 * Holds a fight record and a PkState for a live PK, exposing them through getters and a setter.
 * isPkActive reports true when the state value is ACTIVE or FINISHED. The two change callbacks do
 * nothing here.
 */
package app.live.fight;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.LiveFight;
import com.app.presenter.BasePresenter2;

public class LiveFightPresenter extends BasePresenter2 {
    protected PkState pkState = new PkState();
    protected LiveFight fight;

    public PkState getPkState() {
        return pkState;
    }

    public LiveFight getFight() {
        return fight;
    }

    public void setFight(LiveFight fight) {
        this.fight = fight;
    }

    public boolean isPkActive() {
        return (pkState.getValue() == PkState.STATE_ACTIVE) || (pkState.getValue() == PkState.STATE_FINISHED);
    }

    public void onFightChanged(LiveFight fight) {
    }

    public void onFightStateChanged(int state) {
    }

    @Override
    public BaseView getView() {
        return null;
    }
}
