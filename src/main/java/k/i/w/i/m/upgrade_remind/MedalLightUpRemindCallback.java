/*
 * Declares a request callback for GeneralResultP that adds nothing to its base and can only be
 * constructed within its package.
 */
package k.i.w.i.m.upgrade_remind;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

public final class MedalLightUpRemindCallback extends RequestDataCallback<GeneralResultP> {

    MedalLightUpRemindCallback() {
    }
}
