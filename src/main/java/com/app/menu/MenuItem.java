/*
 * Plain holder of one menu row's values. The constructors chain into each other, so colour and
 * icon stay -1 and action, tip and price stay null unless an argument sets them. Several getters
 * are aliases that read the same few fields.
 */
package com.app.menu;

/**
 * One row of a menu, action list or option dialog: its title, the action (value) it stands for,
 * its text colour (-1 for the dialog default), an icon (-1 for none), a small tip and a price text.
 */
public class MenuItem {
    private String name;
    private String action;
    private int color = -1;
    private int iconResId = -1;
    private String tip;
    private String priceText;

    public MenuItem(String name) {
        this.name = name;
    }

    public MenuItem(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public MenuItem(String name, String action) {
        this.name = name;
        this.action = action;
    }

    public MenuItem(String name, String action, int color) {
        this(name, action);
        this.color = color;
    }

    public MenuItem(String name, String action, int color, String tip) {
        this(name, action, color);
        this.tip = tip;
    }

    public MenuItem(String name, int color, int iconResId) {
        this(name, color);
        this.iconResId = iconResId;
    }

    /**
     * Chains through (name, color), so this row has no action and no icon.
     */
    public MenuItem(String name, int color, String tip) {
        this(name, color);
        this.tip = tip;
    }

    public String getName() {
        return name;
    }

    /**
     * getName, getTitle and getText all return name. A subclass or caller may use any of them and
     * get the same text.
     */
    public String getTitle() {
        return name;
    }

    public String getText() {
        return name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Same field as getAction. Rows built without an action return null here.
     */
    public String getValue() {
        return action;
    }

    public int getColor() {
        return color;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTip() {
        return tip;
    }

    /**
     * Writes the tip field, so getTip returns this subtitle. A tip given to a constructor is
     * overwritten.
     */
    public void setSubTitle(String subTitle) {
        this.tip = subTitle;
    }

    /**
     * Alias of getIconResId. Like getTextColorRes for color, it returns the raw -1 default when
     * nothing was set.
     */
    public int getIconRes() {
        return iconResId;
    }

    public int getTextColorRes() {
        return color;
    }

    /**
     * No constructor fills priceText. It stays null until setPriceText is called.
     */
    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }
}
