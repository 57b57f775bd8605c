package widget.medal.fragment;

import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.Medals;
import com.app.view.BaseView;

/**
 * View contract shared by the medal wall widget and the medal list fragment.
 */
public interface MedalListView extends BaseView {

    /**
     * 显示勋章列表数据
     * @param medalsList 勋章列表数据对象
     */
    void showMedalList(MedalsListP medalsList);

    /**
     * 显示获取勋章弹窗
     * @param medal 勋章数据对象
     */
    void showMedalDialog(Medals medal);
}
