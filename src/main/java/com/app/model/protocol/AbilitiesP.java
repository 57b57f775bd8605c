package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.TipPopup;
import java.util.List;

/**
 * What the current user may do with another user: the call buttons of the dialog, and the
 * popup to show when a paid ability (secretly_see) is not open yet (null when it is).
 */
public class AbilitiesP extends BaseProtocol {
    private List<DialogButton> dialog;
    private TipPopup secretly_see;

    public List<DialogButton> getDialog() {
        return dialog;
    }

    public void setDialog(List<DialogButton> dialog) {
        this.dialog = dialog;
    }

    public TipPopup getSecretly_see() {
        return secretly_see;
    }

    public void setSecretly_see(TipPopup secretly_see) {
        this.secretly_see = secretly_see;
    }
}
