/*
 * Plain holder for a popup's title, content, icons and style, three lists of buttons, families and
 * product guide entries, and two string constants that name button variants. It has accessors
 * only, and nothing here compares style with the constants.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class TipPopup {

    /**
     * The lists are null until set, and each getter returns the stored reference, so callers can
     * receive null as well as an empty list.
     */
    private List<Button> buttons;
    private String content;
    private String icon;
    private String icon1;
    private String style;
    private String title;
    private List<Family> families;
    private List<Product.GuideInfo> products;

    public List<Family> getFamilies() {
        return families;
    }

    public void setFamilies(List<Family> families) {
        this.families = families;
    }

    public List<Product.GuideInfo> getProducts() {
        return products;
    }

    public void setProducts(List<Product.GuideInfo> products) {
        this.products = products;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Public literals for other code to compare against a button variant; this class never reads
     * them itself.
     */
    public static final String BUTTON_BACKGROUND = "background";
    public static final String BUTTON_NO_BACKGROUND = "no_background";
}
