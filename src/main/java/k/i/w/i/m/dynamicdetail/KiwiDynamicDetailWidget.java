/*
 * Shows one dynamic with its comments and lets the user add a comment. The screen parameter must
 * be a UserForm carrying the dynamic id. onAfterCreate stores that id, then load fetches the
 * dynamic and fills the header and a comment list built by hand in a LinearLayout. sendComment
 * posts a comment for the same id and, on success, calls load again so the counts and list include
 * it.
 */
package k.i.w.i.m.dynamicdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.controller.ApiService;
import com.app.controller.ServiceProvider;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.presenter.ImageLoader;
import com.bravatro.kiwi.R;

/** One dynamic with its comments; a comment can be written below. */
public class KiwiDynamicDetailWidget extends BaseWidget {
    /**
     * One shared client serves both the detail fetch and the comment post.
     */
    private final ApiService api = ServiceProvider.getBadgeProvider();
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    /**
     * Set once in onAfterCreate; load and sendComment both read it, so neither can run usefully
     * before that.
     */
    private String dynamicId;

    public KiwiDynamicDetailWidget(Context context) {
        super(context);
    }

    public KiwiDynamicDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiDynamicDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_dynamic_detail);
        setViewOnClick(R.id.iv_back, v -> finish());
        setViewOnClick(R.id.tv_send, v -> sendComment());
    }

    @Override
    protected void onAfterCreate() {
        // Any other parameter, null included, closes the page before dynamicId is set or anything
        // is requested.
        if (!(getParam() instanceof UserForm)) {
            finish();
            return;
        }
        UserForm form = (UserForm) getParam();
        dynamicId = form.dynamicId;
        // When the page is opened to comment, the input gets focus at once.
        if (form.toComment) {
            findViewById(R.id.et_comment).requestFocus();
        }
        load();
    }

    private void load() {
        api.fetchDynamicDetail(dynamicId, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic dynamic) {
                if (dynamic == null || !dynamic.isErrorNone()) {
                    showToast(dynamic == null ? "网络异常，请稍后重试" : dynamic.getError_reason());
                    return;
                }
                imageLoader.displayAvatar(dynamic.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
                setText(R.id.tv_nickname, dynamic.getNickname());
                setText(R.id.tv_time, dynamic.getTime_text());
                setText(R.id.tv_content, dynamic.getContent());
                setText(R.id.tv_like_num, String.valueOf(dynamic.getLike_num()));
                setText(R.id.tv_comment_num, String.valueOf(dynamic.getComment_num()));
                LinearLayout commentsLayout = findViewById(R.id.ll_comments);
                // Rows are cleared before rebuilding, so a reload after sending replaces the list
                // instead of adding the old comments a second time.
                commentsLayout.removeAllViews();
                if (dynamic.getComments() != null) {
                    for (DynamicComment comment : dynamic.getComments()) {
                        // Each comment reuses the user row layout: avatar, nickname, and the
                        // comment text in its description field.
                        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_relation_user, commentsLayout, false);
                        imageLoader.displayAvatar(comment.getAvatar_url(), (ImageView) row.findViewById(R.id.iv_avatar));
                        ((TextView) row.findViewById(R.id.tv_nickname)).setText(comment.getNickname());
                        ((TextView) row.findViewById(R.id.tv_description)).setText(comment.getContent());
                        commentsLayout.addView(row);
                    }
                }
            }
        });
    }

    private void sendComment() {
        final EditText commentEdit = findViewById(R.id.et_comment);
        String content = commentEdit.getText().toString().trim();
        // A blank or all-space comment is ignored with no message.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        api.fetchDynamicCommentByFields(dynamicId, content, "", "", "", new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment result) {
                if (result == null || !result.isErrorNone()) {
                    showToast(result == null ? "网络异常，请稍后重试" : result.getError_reason());
                    return;
                }
                // The input is cleared only after the server accepts the comment, so a failed post
                // keeps the text for another try.
                commentEdit.setText("");
                load();
            }
        });
    }
}
