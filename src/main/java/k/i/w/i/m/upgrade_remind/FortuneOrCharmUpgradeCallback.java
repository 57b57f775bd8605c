/*
 * Request callback for the fortune or charm dialog's dismiss report; it adds nothing to
 * RequestDataCallback and only this package can create it.
 */
package k.i.w.i.m.upgrade_remind;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

public final class FortuneOrCharmUpgradeCallback extends RequestDataCallback<GeneralResultP> {

    FortuneOrCharmUpgradeCallback() {
    }
}
