/*
 * Reuses the nickname editing screen for the occupation field, with its own title, a 20-character
 * limit and the stored occupation as the starting text.
 */
package k.i.w.i.m.assemble.activity;

import com.app.model.RuntimeData;

/** Edits the user's own occupation (user field "occupation"). */
public class KiwiOccupationActivity extends KiwiNickNameActivity {

    @Override
    protected String getFieldKey() {
        return "occupation";
    }

    @Override
    protected String getPageTitle() {
        return "职业";
    }

    @Override
    protected int getMaxLength() {
        return 20;
    }

    @Override
    protected String getInitialValue() {
        // This is null when RuntimeData holds no user, so the editor then opens empty.
        return RuntimeData.getInstance().getUser() == null ? null
                : RuntimeData.getInstance().getUser().getOccupation();
    }
}
