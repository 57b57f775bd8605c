/*
 * Callbacks the home presenter uses to push loaded data and confirm prompts to the home screen.
 */
package k.i.w.i.m.yuanfen;

import com.app.iview.BaseView;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/** 首页视图层 */
public interface YuanFenView extends BaseView {

    /** 首页用户列表（带子tab），失败时为null */
    void onUserListLoaded(UserListP p);

    /** 按tab重建子页面 */
    void reInitFragments(List<TabMenu> tabs);

    /** 顶部菜单（速配等） */
    void showTopMenus(List<TabMenu> menus);

    /**
     * Receives null when the banner request returned an error.
     */
    void showBanners(List<Banner> banners);

    /** 电视新闻已加载 */
    void startTvNewsScroll();

    /** 切换速配类型：旧类型已关闭，开始新类型 */
    void onFastTypeSelected(String type);

    /** newTab：确认时的标记，currentTab：提示内容 */
    void showConfirmDialog(String newTab, String currentTab);

    void clearTaskGuide();
}
