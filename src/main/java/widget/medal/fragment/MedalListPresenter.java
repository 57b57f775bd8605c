/*
 * Loads a user's medals page by page and fetches details for a single medal, keeping the merged
 * list that the adapters render. The medals field gathers items across pages, while medalsList
 * holds the latest response and is passed into each list request. refresh marks a restart by
 * nulling medalsList's medals, and the shared callback clears the gathered list when it sees that
 * mark. Results and errors go to the MedalListView, which redraws, shows a toast or opens a
 * dialog.
 */
package widget.medal.fragment;

import android.os.Handler;

import com.app.controller.ServiceProvider;
import com.app.controller.ApiService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Medals;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.module.medal.R;

import java.util.ArrayList;
import java.util.List;

public class MedalListPresenter extends BasePresenter2 {
    private MedalListView view;
    private ApiService controller;
    private List<Medals> medals;
    private MedalsListP medalsList;
    private String url = "normal";
    private String userId;

    private RequestDataCallback<MedalsListP> listCallback = new RequestDataCallback(false, true, this) {

        @Override
        public void dataCallback(Object object) {
            handleMedalsList((MedalsListP) object);
        }

        public void handleMedalsList(MedalsListP medalsListP) {
            // The view leaves its loading state before the response is checked, so failed or
            // rejected responses also end it.
            view.requestDataFinish();
            if (MedalListPresenter.this.checkCallbackData(medalsListP, true)) {
                if (medalsListP.isSuccess()) {
                    // A null medals field here means refresh ran, so old pages are dropped. After
                    // a load-more the field is non-null and the new page is appended. For example,
                    // 9 items plus a 9-item page gives 18, and a refresh then returning 9 leaves
                    // 9.
                    if (medalsList.getMedals() == null) {
                        medals.clear();
                    }
                    medalsList = medalsListP;
                    if (medalsList.getMedals() != null) {
                        medals.addAll(medalsListP.getMedals());
                    }
                    view.showMedalList(medalsListP);
                } else {
                    view.showToast(medalsListP.getError_reason());
                }
            }
        }
    };

    @Override
    public BaseView getIView() {
        return view;
    }

    public MedalListPresenter(MedalListView view) {
        super();
        this.view = view;
        controller = ServiceProvider.getBadgeProvider();
        medals = new ArrayList<>();
        medalsList = new MedalsListP();
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Nulling medals is the restart mark that the callback reads, and this same object is
        // passed to the request.
        medalsList.setMedals(null);
        view.showProgress();
        controller.fetchMedalsByName(url, medalsList, listCallback);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // On the last page no request is sent, but requestDataFinish still arrives 200 ms later so
        // the view leaves its load-more state.
        if (medalsList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            controller.fetchMedalsByName(url, medalsList, listCallback);
        }
    }

    /**
     * 加载勋章，加载完弹窗
     *
     * @param medalId 勋章id
     */
    public void loadMedal(int medalId) {
        view.showProgress(R.string.loading, false, true);
        controller.fetchMedals(userId, String.valueOf(medalId), new RequestDataCallback(false, true, this) {
            @Override
            public void dataCallback(Object object) {
                handleMedal((Medals) object);
            }

            public void handleMedal(Medals medal) {
                view.requestDataFinish();
                if (MedalListPresenter.this.checkCallbackData(medal, true)) {
                    if (medal.isSuccess()) {
                        // userId must be a decimal integer string here, otherwise Integer.parseInt
                        // throws NumberFormatException.
                        medal.setUserid(Integer.parseInt(userId));
                        view.showMedalDialog(medal);
                    } else {
                        view.showToast(medal.getError_reason());
                    }
                }
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
        // Each URL change resets userId from the URL's user_id query value, so setUserId only
        // takes effect when called after setUrl.
        userId = new ClientUrl(this.url).getQuery("user_id");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public MedalsListP getMedalsList() {
        return medalsList;
    }

    public List<Medals> getMedals() {
        return medals;
    }

    public Medals getMedal(int position) {
        // Returns null when the list is empty. A position at or past the size still throws from
        // List.get.
        if (medals != null && medals.size() > 0) {
            return medals.get(position);
        }
        return null;
    }

    /**
     * 延迟结束加载状态
     */
    public void finishRefreshDelayed() {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }
}
