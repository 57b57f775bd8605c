/*
 * Callbacks the presenter uses to push room lists, banners and tab menus to the screen showing
 * them.
 */
package app.live.livelist;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TabMenu;
import com.app.iview.BaseView;

import java.util.List;

public interface LiveListView extends BaseView {

    void showRooms(List<Room> rooms);

    void showBanners(List<Banner> banners);

    void showTabs(List<TabMenu> tabs);


}
