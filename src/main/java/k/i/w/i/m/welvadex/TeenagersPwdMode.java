package k.i.w.i.m.welvadex;

import com.app.model.form.Form;

/**
 * What the teenager password page is opened for: turn the mode on (set a password), turn it off
 * (check the password) or change the password.
 */
public class TeenagersPwdMode extends Form {
    public static final int MODE_OPEN = 0;
    public static final int MODE_CLOSE = 1;
    public static final int MODE_EDIT = 2;

    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
