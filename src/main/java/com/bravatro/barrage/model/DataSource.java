package com.bravatro.barrage.model;

/**
 * An item shown as a barrage; its type picks the item layout.
 */
public interface DataSource {
    int getType();
}
