package com.braletia.chatinput.menu;

/**
 * One entry of the chat input's "more" grid: the type reported on a tap ("image", "camera",
 * "gift", "dice" ...), its title and icon.
 */
public class KeyboardMenuItem {
    private String type;
    private String title;
    private int iconResId;

    public KeyboardMenuItem(String type, String title, int iconResId) {
        this.type = type;
        this.title = title;
        this.iconResId = iconResId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }
}
