/*
 * Presenter for the real-name page. It holds the view and the badge provider service, fetches the
 * stored ID card status, copies its auth state and text onto the current user, and then passes the
 * result to the view. It also reports whether the client config's main menus contain a live tab.
 * Server error replies become toasts on the view.
 */
package kiwi.aliverify;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

public class AliRealNamePresenterKiwi extends  BasePresenter2 {
    protected AliRealNameViewKiwi view;

    /**
     * Service from ServiceProvider.getBadgeProvider(), used for both requests below.
     */
    protected ApiService cardController;
    public AliRealNamePresenterKiwi(AliRealNameViewKiwi view) {
        this.view = view;
        this.cardController = ServiceProvider.getBadgeProvider();
    }

    public void loadIdCard() {
        cardController.fetchUploadIdCardStatus(new RequestDataCallback<UploadIdCard>() {
            @Override
            public void dataCallback(UploadIdCard object) {
                handleIdCard(object);
            }

            public void handleIdCard(UploadIdCard object) {
                // When checkCallbackData rejects the reply, nothing is updated and no toast is
                // shown here.
                if (checkCallbackData(object, true)) {
                    // Error 0 counts as success: the user's card status and text are updated
                    // before the view gets the result, so the view sees the new values.
                    if (object.getError() == 0) {
                        getCurrentUser()
                                .setId_card_status(object.getAuth());
                        getCurrentUser()
                                .setId_card_status_text(
                                        object.getAuth_text());
                        view.onIdCardResult(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }


    public void submitVerifyCode(String notice_code) {
        cardController.fetchNoticeDetail(notice_code,
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol object) {
                        handleProtocol(object);
                    }

                    public void handleProtocol(BaseProtocol object) {

                    }
                });
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Returns false when the config or its menu list is null. For example, menus with codes home
     * and live give true, and home alone gives false.
     */
    public boolean hasLiveMenu() {
        ClientConfigP clientConfigP = getClientConfig();
        if (clientConfigP == null || clientConfigP.getMain_menus() == null) {
            return false;
        }
        for (TabMenu tabMenu : clientConfigP.getMain_menus()) {
            if (TextUtils.equals(tabMenu.getCode(), "live")) {
                return true;
            }
        }
        return false;
    }
}
