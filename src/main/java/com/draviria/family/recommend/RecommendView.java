/*
 * Adds to BaseView a callback telling the screen whether the list is empty.
 */
package com.draviria.family.recommend;

import com.app.iview.BaseView;

public interface RecommendView extends BaseView {

    void showEmpty(boolean empty);
}
