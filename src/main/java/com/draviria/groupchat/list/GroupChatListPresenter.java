package com.draviria.groupchat.list;

import com.app.iview.BaseView;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/** Pages through the user's group chats ("mine"). */
public class GroupChatListPresenter extends BasePresenter2 {
    private final BaseView view;
    private final List<GroupChat> groups = new ArrayList<>();
    private GroupChatListP page;

    public GroupChatListPresenter(BaseView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<GroupChat> getGroups() {
        return groups;
    }

    /** next: the page after the last one loaded, else the first page. Returns false on the last page. */
    public boolean load(final boolean next, final Runnable onLoaded) {
        if (next && page != null && page.getCurrent_page() >= page.getTotal_page()) {
            view.requestDataFinish();
            return false;
        }
        ServiceProvider.getListenerProvider().loadGroupChats(next ? page : null, "mine", new RequestDataCallback<GroupChatListP>(this) {
            @Override
            public void dataCallback(GroupChatListP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                    return;
                }
                page = result;
                if (!next) {
                    groups.clear();
                }
                if (result.getGroups() != null) {
                    groups.addAll(result.getGroups());
                }
                onLoaded.run();
            }
        });
        return true;
    }
}
