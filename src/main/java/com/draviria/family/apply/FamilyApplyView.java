/*
 * View contract that adds no methods of its own to BaseView.
 */
package com.draviria.family.apply;

import com.app.iview.BaseView;

public interface FamilyApplyView extends BaseView {
}
