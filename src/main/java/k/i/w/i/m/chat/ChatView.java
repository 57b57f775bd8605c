package k.i.w.i.m.chat;

import android.view.View;

import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * The 1v1 message list's screen, as ChatAdapter asks it.
 */
public interface ChatView extends BaseView {

    List<ChatMsgDM> getChatMsgList();

    ChatMsgDM getChatMsg(int position);

    /** The time shows above a message sent more than 5 minutes after the one before it. */
    boolean isShowTime(int position);

    User getSelfUser();

    /** The partner's row of the conversation list (null before the first message). */
    ChatListDM getOtherUser();

    /** The chat partner as the opener passed them. */
    User getTargetUser();

    int getOtherUserId();

    /** The last own message the partner has read (-1 when none). */
    int getReadPosition();

    boolean isReportHidden();

    boolean isReportDisabled();

    void showGiftPanel();

    void onMenuClick(String id, ChatMsgDM msg);

    void updateChatMsg(int position);

    void resendMessage(int position);

    void onAvatarClick(int position);

    void onItemClick(View view, int position);

    void openDynamic(String url);

    void onTipClick();

    void openUrl(String url);
}
