package app.jaldevel;

import com.app.iview.BaseView;

// 主页正能量页面接口
public interface JaldeVelView extends BaseView {

    // 数据加载完成
    void onDataLoaded(boolean bannerEmpty);

}
