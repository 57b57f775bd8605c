package k.i.w.i.m.dynamiclist;

import com.app.iview.BaseView;

/** A screen listing dynamics through DynamicListPresenter. */
public interface DynamicListView extends BaseView {

    /** The list changed; lastPage tells whether more can be loaded. */
    void onDataChanged(boolean lastPage);
}
