/*
 * Hosts the FamilyJoinConditionWidget for changing a family's join conditions and guards against
 * leaving with unsaved edits. Both the title-bar back icon and the system back press go through
 * exitWithConfirm, which asks the widget whether anything changed. If so, a confirm dialog is
 * shown and only its confirm finishes the activity; otherwise the activity finishes at once.
 */
package k.i.w.i.m.assemble.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.dialog.ConfirmDialog;
import com.app.ui.CallEventListener;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.familyjoincondition.FamilyJoinConditionWidget;

/**
 * 描述：更改家族加入条件
 */
public class KiwiFamilyJoinConditionActivity extends BaseActivity {

    private FamilyJoinConditionWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_family_join_condition);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (FamilyJoinConditionWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "FamilyJoinConditionActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("更改家族条件");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                exitWithConfirm();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call the base onBackPressed, so back never closes the page without passing the
        // change check.
        exitWithConfirm();
    }

    /**
     * 有修改时先弹框确认，否则直接退出
     */
    private void exitWithConfirm() {
        // Relies on widget having been assigned in onCreateWidget.
        if (widget.isChanged()) {
            ConfirmDialog mDialog = new ConfirmDialog(getActivity(),
                    "退出更改家族加入条件", "确认放弃对家族加入条件的修改吗？");
            mDialog.setCancelText(R.string.cancel);
            mDialog.setConfirmText(getString(R.string.confirm));
            mDialog.setCallEventListener(exitDialogListener);
            mDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Only confirm is overridden here, and it finishes the activity.
     */
    private CallEventListener exitDialogListener = new CallEventListener() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };
}
