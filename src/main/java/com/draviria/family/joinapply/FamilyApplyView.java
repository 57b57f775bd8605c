/*
 * Callbacks the presenter uses to redraw the applicant list and reset selection.
 */
package com.draviria.family.joinapply;

import com.app.iview.BaseView;

public interface FamilyApplyView extends BaseView {
    void updateList(boolean isEmpty);

    void clearSelection();
}
