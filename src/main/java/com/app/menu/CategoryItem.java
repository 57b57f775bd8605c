/*
 * A MenuItem subtype; each of its three constructors passes its arguments unchanged to the
 * matching MenuItem constructor.
 */
package com.app.menu;

public class CategoryItem extends MenuItem {
    public CategoryItem(String name) {
        super(name);
    }

    public CategoryItem(String name, int color, int iconResId) {
        super(name, color, iconResId);
    }

    public CategoryItem(String name, int color, String tip) {
        super(name, color, tip);
    }
}
