/*
 * Holds the dynamics of one user and a list of love stories for a dynamic list screen, and tells
 * its view to redraw through onDataChanged. setUserId must come before refresh or loadMore, since
 * each request sends that id. refresh requests the first page and replaces the list; loadMore
 * sends the last page reply back as the request so the server returns the next page, which is
 * appended. Liking updates the bound Dynamic in place.
 */
package k.i.w.i.m.dynamiclist;

import com.app.controller.ApiService;
import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.LoveStory;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the dynamics of one user, and the love stories shown above a dynamic list; likes a
 * dynamic.
 */
public class DynamicListPresenter extends BasePresenter2 {
    private final DynamicListView view;
    private final ApiService api = ServiceProvider.getBadgeProvider();
    private final List<Dynamic> dynamics = new ArrayList<>();
    private final List<LoveStory> stories = new ArrayList<>();
    /**
     * The last page reply; it starts empty so getTotal and the last-page check work before any
     * load returns.
     */
    private DynamicListP page = new DynamicListP();
    private int userId;

    public DynamicListPresenter(DynamicListView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void refresh() {
        load(null);
    }

    public void loadMore() {
        // At the end no request is sent, but the view is still told the list is complete so it can
        // stop its loading state.
        if (page.isLastPaged()) {
            view.onDataChanged(true);
            return;
        }
        load(page);
    }

    private void load(final DynamicListP request) {
        api.fetchDynamicListFor(request, String.valueOf(userId), new RequestDataCallback<DynamicListP>(this) {
            @Override
            public void dataCallback(DynamicListP result) {
                if (!checkResponse(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                    return;
                }
                // A null request marks a refresh: the old rows go only when the new first page
                // arrives, so the list stays filled while it loads.
                if (request == null) {
                    dynamics.clear();
                }
                if (result.getDynamics() != null) {
                    dynamics.addAll(result.getDynamics());
                }
                // Kept as the cursor for the next loadMore and as the source of the total.
                page = result;
                view.onDataChanged(result.isLastPaged());
            }
        });
    }

    /** How many dynamics the user has in all. */
    public int getTotal() {
        return page.getTotal();
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public Dynamic getDynamic(int position) {
        return dynamics.get(position);
    }

    public void like(final Dynamic dynamic) {
        api.fetchLikeByPair("dynamic", String.valueOf(dynamic.getId()), new RequestDataCallback<Like>(this) {
            @Override
            public void dataCallback(Like result) {
                if (!checkResponse(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    // The server's count replaces the local one instead of adding one, e.g. a
                    // reply of "12" shows 12 even if others liked it meanwhile.
                    dynamic.setIs_like(true);
                    dynamic.setLike_num(Integer.parseInt(result.getLike_num()));
                    view.onDataChanged(page.isLastPaged());
                } else {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    public void loadStories() {
        ServiceProvider.getUserProvider().getLoveStories("dynamic", new RequestDataCallback<LoveStoryListP>(this) {
            @Override
            public void dataCallback(LoveStoryListP result) {
                // Any failed or empty reply keeps the stories already shown.
                if (checkResponse(result, false) && result.isErrorNone() && result.getStories() != null) {
                    stories.clear();
                    stories.addAll(result.getStories());
                    view.onDataChanged(page.isLastPaged());
                }
            }
        });
    }

    public int getStoryCount() {
        return stories.size();
    }

    public LoveStory getStory(int position) {
        return stories.get(position);
    }

    public void openUrl(String url) {
        getRouter().openUrl(url);
    }
}
