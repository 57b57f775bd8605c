/*
 * Product record of a string id, a name, a price text and an int diamond amount, plus a nested
 * GuideInfo type.
 */
package com.app.model.protocol.bean;

public class Product {

    private String id;
    private String name;
    private String price_text;
    private int diamond;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    /**
     * The superclass name is fully qualified because inside Product the simple name GuideInfo
     * means this nested class, which cannot extend itself.
     */
    public static class GuideInfo extends com.app.model.protocol.bean.GuideInfo {
    }
}
