/*
 * View callbacks a nearby-people presenter drives: a loaded page, with a flag for asking for
 * location, plus optional accost animation and tab menus.
 */
package k.i.w.i.m.nearby;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/** 附近的人视图层 */
public interface NearbyView extends BaseView {

    /** 一页数据已加载；needRequestLocation：没有定位且没有数据 */
    void onDataLoaded(boolean needRequestLocation);

    /** 搭讪成功后在该行播放动画 */
    default void playAccostAnimation(boolean accost, int position) {
    }

    default void onTabMenusLoaded(List<TabMenu> tabMenu) {
    }
}
