/*
 * A MenuItem for option rows; each constructor forwards unchanged to the matching MenuItem
 * constructor, so it keeps all of MenuItem's defaults and aliases.
 */
package com.app.menu;

public class OptionItem extends MenuItem {
    public OptionItem(String name, int color) {
        super(name, color);
    }

    public OptionItem(String name, String action) {
        super(name, action);
    }

    public OptionItem(String name, String action, int color) {
        super(name, action, color);
    }

    public OptionItem(String name, String action, int color, String tip) {
        super(name, action, color, tip);
    }
}
