/*
 * Reuses the nickname editor for the "description" field, with a 200-character cap, its own title,
 * and a String param as the starting text.
 */
package k.i.w.i.m.assemble.activity;

/** Edits the user's own monologue (user field "description"). */
public class KiwiMonologueActivity extends KiwiNickNameActivity {

    @Override
    protected String getFieldKey() {
        return "description";
    }

    @Override
    protected String getPageTitle() {
        return "内心独白";
    }

    @Override
    protected int getMaxLength() {
        return 200;
    }

    @Override
    protected String getInitialValue() {
        Object param = getParam();
        // Any param that is not a String opens the page empty.
        return param instanceof String ? (String) param : null;
    }
}
