/*
 * A MenuItem for dialog rows; each constructor passes its arguments straight to the MenuItem
 * constructor of the same shape and adds no state.
 */
package com.app.menu;

public class DialogItem extends MenuItem {
    public DialogItem(String name, int color) {
        super(name, color);
    }

    public DialogItem(String name, String action, int color) {
        super(name, action, color);
    }

    public DialogItem(String name, int color, int iconResId) {
        super(name, color, iconResId);
    }

    public DialogItem(String name, int color, String tip) {
        super(name, color, tip);
    }
}
