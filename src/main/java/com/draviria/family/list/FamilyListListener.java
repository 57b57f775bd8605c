package com.draviria.family.list;

/**
 * Told by a family list tab each time a page of families has arrived.
 */
public interface FamilyListListener {
    void onDataLoaded();
}
