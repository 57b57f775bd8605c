/*
 * Reuses the nickname editing screen for the tags field, with its own title, a 50-character limit
 * and the stored tags as the starting text.
 */
package k.i.w.i.m.assemble.activity;

import com.app.model.RuntimeData;

/** Edits the user's own tags (user field "tags"). */
public class KiwiTagActivity extends KiwiNickNameActivity {

    @Override
    protected String getFieldKey() {
        return "tags";
    }

    @Override
    protected String getPageTitle() {
        return "我的标签";
    }

    @Override
    protected int getMaxLength() {
        return 50;
    }

    @Override
    protected String getInitialValue() {
        // The result is null when no user is held in RuntimeData, so the field then starts empty.
        return RuntimeData.getInstance().getUser() == null ? null
                : RuntimeData.getInstance().getUser().getTags();
    }
}
