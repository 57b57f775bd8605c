/*
 * Shows the family's black-listed members as one text row each and lets a tap on a row take that
 * member off the list. The family id is read from the page parameter when the content is built.
 * Every resume refetches the "black" member list and rebuilds the rows. Each row's click sends its
 * own update request and drops that row once the server reports no error.
 */
package k.i.w.i.m.familyblack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import k.i.w.i.m.assemble.R;

/**
 * The family's black list; a tap on a user removes them from it.
 */
public class FamilyBlackWidget extends BaseWidget {
    private int familyId;
    private LinearLayout listLayout;

    public FamilyBlackWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_black);
        // The page parameter must be a numeric string; any other value makes parseInt throw
        // NumberFormatException while the content is built.
        familyId = Integer.parseInt(getParamStr());
        listLayout = (LinearLayout) findViewById(R.id.ll_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, so coming back to the screen refetches the list.
        ServiceProvider.getDbProvider().loadMembers(familyId, "black", new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                if (result == null || !result.isErrorNone()) {
                    showToast(result == null ? "网络异常，请稍后重试" : result.getError_reason());
                    return;
                }
                // Old rows are cleared before new ones are added; without this, each resume would
                // append a second copy of the list.
                listLayout.removeAllViews();
                setVisibility(R.id.tv_empty, result.getUsers() == null || result.getUsers().isEmpty());
                for (int i = 0; result.getUsers() != null && i < result.getUsers().size(); i++) {
                    addRow(result.getUsers().get(i));
                }
            }
        });
    }

    private void addRow(final User user) {
        final TextView row = new TextView(getContext());
        row.setText(user.getNickname() + "  (点击移出黑名单)");
        row.setPadding(30, 30, 30, 30);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the family id, the tapped user's id and 0. The row captured above is the
                // one removed when the server reports no error.
                ServiceProvider.getDbProvider().updateData(familyId, user.getId(), 0, new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (result != null && result.isErrorNone()) {
                            listLayout.removeView(row);
                        }
                        // Any non-null answer is toasted with its reason text, on success as well
                        // as on failure. A null answer gives no feedback.
                        if (result != null) {
                            showToast(result.getError_reason());
                        }
                    }
                });
            }
        });
        listLayout.addView(row);
    }
}
