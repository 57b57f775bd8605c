/*
 * Serializable level record: an int level, two description strings, two int counters named
 * fraction and molecule, and a click URL.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Level implements Serializable {

    /**
     * level is public and has no accessor, so code reads and writes it directly. Unlike the
     * private fields, it has no setter where a check could be added.
     */
    public int level;
    private String descriptions;
    private int fraction;
    private int molecule;
    private String describe;

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * click_url is declared after the other accessors but is an ordinary private field with a
     * plain getter and setter.
     */
    private String click_url;

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
