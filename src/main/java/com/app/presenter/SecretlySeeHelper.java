package com.app.presenter;

import com.app.model.protocol.bean.TipPopup;
import com.bravatro.kiwi.navigation.BaseNavigator;

/**
 * The secretly-see offer: the server's tip popup for it, shown through the app's navigator.
 */
public class SecretlySeeHelper {
    public void show(TipPopup tipPopup) {
        BaseNavigator.getInstance().showTipPopup(tipPopup);
    }
}
