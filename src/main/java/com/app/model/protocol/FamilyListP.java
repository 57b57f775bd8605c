/*
 * Paged answer of families, with paging state from ListProtocol, a staleness time and a flag for
 * showing a rank.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Family;
import java.util.List;

/**
 * One page of families. expired_at is the time (ms) after which the list is stale.
 */
public class FamilyListP extends ListProtocol {
    private List<Family> families;
    /**
     * Held as a long because a millisecond time exceeds the int range: values around 1.7e12 are
     * far above 2^31−1, about 2.1e9.
     */
    private long expired_at;
    /**
     * Reads false until it is set.
     */
    private boolean is_show_rank;

    public List<Family> getFamilies() {
        return families;
    }

    public void setFamilies(List<Family> families) {
        this.families = families;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public boolean isIs_show_rank() {
        return is_show_rank;
    }

    public void setIs_show_rank(boolean is_show_rank) {
        this.is_show_rank = is_show_rank;
    }
}
