/*
 * Paged answer whose paging state comes from ListProtocol. It holds two lists, dynamics and
 * notifies, plus a total, and either list may be null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import java.util.List;

/** A page of dynamics, or of dynamic notifications (likes and comments on mine). */
public class DynamicListP extends ListProtocol {
    private List<Dynamic> dynamics;
    private List<DynamicComment> notifies;
    /**
     * The total is set on its own and is not derived from the size of either list.
     */
    private int total;

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public void setDynamics(List<Dynamic> dynamics) {
        this.dynamics = dynamics;
    }

    public List<DynamicComment> getNotifies() {
        return notifies;
    }

    public void setNotifies(List<DynamicComment> notifies) {
        this.notifies = notifies;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
