// Stand-in for the PromptView popup-menu library (com.fe.promptview.widget.TipMenuItem): one entry of a long-press
// tip menu, an action id and the text shown for it.
package com.fe.promptview.widget;

public class TipMenuItem {
    private final String id;
    private final String title;

    public TipMenuItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
