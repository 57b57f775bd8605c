package k.i.w.i.m.recommend;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

/** 视频推荐视图层 */
public interface RecommendTabView extends BaseView {

    /**
     * 空列表提示
     *
     * @param show 是否展示
     */
    void showEmptyState(boolean show);

    /** 显示用户标签 */
    void showTabs(List<TabMenu> tabs);

    /** 推荐铃声请求成功 */
    void onRingSent(boolean isSent, int position);

    /** 展示推荐用户 */
    void showRecommendUser(User user);

}
