package k.i.w.i.m.recommend;

import com.app.iview.BaseView;

/** 视频推荐视图层 */
public interface RecommendUserView extends BaseView {

    /**
     * 空列表提示
     *
     * @param show 是否展示
     */
    void showEmptyState(boolean show);

    /** 打开用户详情 */
    void openUserDetail(int pos);

}
