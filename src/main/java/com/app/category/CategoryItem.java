/*
 * Exposes com.app.menu.CategoryItem in this package; each constructor hands its arguments
 * unchanged to the matching parent constructor.
 */
package com.app.category;

public class CategoryItem extends com.app.menu.CategoryItem {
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
