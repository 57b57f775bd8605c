/*
 * Edits two join rules of a family passed in as the page parameter: whether applicants need
 * review, and the lowest level they must have. The checkbox and the text field start from the
 * Family object, and isChanged compares them back against it. save sends only those two fields. On
 * success it writes them into the same Family, so isChanged turns false again.
 */
package k.i.w.i.m.familyjoincondition;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;

import k.i.w.i.m.assemble.R;

/**
 * The family's join conditions: whether joining needs review and the lowest fortune level.
 * isChanged tells the host whether leaving would drop edits.
 */
public class FamilyJoinConditionWidget extends BaseWidget {
    private Family family;
    private CheckBox reviewView;
    private EditText levelView;

    public FamilyJoinConditionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_family_join_condition);
        // The page parameter must be a Family. Its values seed both inputs and are the baseline
        // that isChanged compares against.
        family = (Family) getParam();
        reviewView = (CheckBox) findViewById(R.id.cb_need_review);
        levelView = (EditText) findViewById(R.id.et_level);
        reviewView.setChecked(family.isJoin_need_review());
        levelView.setText(String.valueOf(family.getJoin_level()));
        setViewOnClick(R.id.tv_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private int level() {
        String text = levelView.getText().toString().trim();
        // An empty field counts as 0. Text that is not a whole number makes parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    public boolean isChanged() {
        // Example: the family has review off and level 5. Ticking the box with the field still at
        // "5" returns true. Clearing the field compares 0 against 5 and also returns true.
        return reviewView.isChecked() != family.isJoin_need_review() || level() != family.getJoin_level();
    }

    private void save() {
        // A fresh Family carries only the two edited values, so no other field is set in the edit
        // request.
        final Family change = new Family();
        change.setJoin_need_review(reviewView.isChecked());
        change.setJoin_level(level());
        ServiceProvider.getDbProvider().editFamilyInfo(family.getId(), change, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family result) {
                if (result == null) {
                    showToast("网络异常，请稍后重试");
                    return;
                }
                if (result.isErrorNone()) {
                    family.setJoin_need_review(change.isJoin_need_review());
                    family.setJoin_level(change.getJoin_level());
                }
                showToast(result.getError_reason());
            }
        });
    }
}
