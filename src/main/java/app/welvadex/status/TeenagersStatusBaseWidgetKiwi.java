/*
 * Shows whether teen mode is on for the current user and sends taps to the password screen in
 * open, close or edit mode. Teen mode counts as on exactly when SPManager holds a non-empty
 * password under a key made from the user id and a fixed suffix. onCreateContent inflates the
 * layout and finds the four views, onAfterCreate reads the stored password and fills them, and
 * addViewAction attaches one shared click listener. onAfterCreate and the click handler both use
 * presenter directly, so getPresenter must have created it before either runs.
 */
package app.welvadex.status;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.iview.BaseView;
import com.app.ui.OnNormalClickListener;
import com.app.util.SPManager;

import k.i.w.i.m.welvadex.R;
import k.i.w.i.m.welvadex.TeenagersPwdMode;

public class TeenagersStatusBaseWidgetKiwi extends BaseWidget implements TeenagersStatusContract {

    /**
     * Null until getPresenter first runs; from then on the same instance is kept.
     */
    protected TeenagersStatusPresenter presenter;
    /**
     * Holds whatever setWidgetView received, cast to TeenagersStatusView; a view of another type
     * makes that cast throw ClassCastException.
     */
    private TeenagersStatusView widgetView = null;

    private ImageView statusIcon;//青少年模式开启状态icon
    private TextView statusText;//青少年模式状态
    private TextView switchButton;//开启关闭按钮
    private TextView editPwdButton;//修改密码按钮

    public TeenagersStatusBaseWidgetKiwi(Context context) {
        super(context);
    }

    public TeenagersStatusBaseWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersStatusBaseWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // The layout must be loaded first, because the lookups below search only inside it.
        loadLayout(R.layout.teenagers_status_widget_kiwi);
        statusIcon = (ImageView) findViewById(R.id.iv_teenagers_status);
        statusText = (TextView) findViewById(R.id.tv_teenagers_status);
        switchButton = (TextView) findViewById(R.id.tv_teenagers_status_switch);
        editPwdButton = (TextView) findViewById(R.id.tv_edit_pwd);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Precondition: presenter is already set through getPresenter, or this dereference fails.
        // The key is the user id followed by a fixed suffix, e.g. id 1024 gives
        // "1024welvadex_pwd_key".
        String pwdkey = presenter.getUser().getId() + "welvadex_pwd_key";
        // Whether the lookup gives null or an empty string, TextUtils.isEmpty treats it as no
        // password, so teen mode shows as off.
        String pwd = SPManager.getInstance().getString(pwdkey);
        if(TextUtils.isEmpty(pwd)) {//密码为空，未开启
            statusIcon.setImageResource(R.mipmap.icon_teenagers_status_no_kiwi);
            statusText.setText(R.string.teenagers_status_no);
            switchButton.setText(R.string.teenagers_status_open);
            // INVISIBLE rather than GONE keeps the space the edit button takes in the layout.
            editPwdButton.setVisibility(View.INVISIBLE);
            // The selected state follows teen mode: false here, true in the branch below.
            switchButton.setSelected(false);
        }else{//密码不空，开启了青少年模式
            statusIcon.setImageResource(R.mipmap.icon_teenagers_status_yes_kiwi);
            statusText.setText(R.string.teenagers_status_yes);
            switchButton.setText(R.string.teenagers_status_close);
            editPwdButton.setVisibility(View.VISIBLE);
            switchButton.setSelected(true);
        }
    }

    @Override
    public void setWidgetView(BaseView widgetView) {
        super.setWidgetView(widgetView);
        this.widgetView = (TeenagersStatusView) widgetView;
    }

    @Override
    public TeenagersStatusPresenter getPresenter() {
        // Lazy creation hands this widget to the presenter as its contract view; later calls
        // return the same presenter.
        if (presenter == null) {
            presenter = new TeenagersStatusPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        switchButton.setOnClickListener(clickListener);
        editPwdButton.setOnClickListener(clickListener);
    }

    protected View.OnClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The password is read again at tap time rather than taken from the state
            // onAfterCreate showed, so the mode always matches what is stored now.
            final int viewId = v.getId();
            if (viewId == R.id.tv_teenagers_status_switch) {
                TeenagersPwdMode teenagersPwdMode = new TeenagersPwdMode();
                // Must build the same key as onAfterCreate, or the state on screen and the mode
                // chosen here can disagree.
                String key = presenter.getUser().getId() + "welvadex_pwd_key";
                String pwd = SPManager.getInstance().getString(key);
                if (TextUtils.isEmpty(pwd)) {
                    teenagersPwdMode.setMode(TeenagersPwdMode.MODE_OPEN);
                }else{
                    teenagersPwdMode.setMode(TeenagersPwdMode.MODE_CLOSE);
                }
                presenter.getRouteController().openTeenagersPwd(teenagersPwdMode);
            } else if (viewId == R.id.tv_edit_pwd) {
                TeenagersPwdMode teenagersPwdMode = new TeenagersPwdMode();
                // Only reachable while a password is stored, because onAfterCreate hides this
                // button otherwise and an invisible view gets no taps.
                teenagersPwdMode.setMode(TeenagersPwdMode.MODE_EDIT);
                presenter.getRouteController().openTeenagersPwd(teenagersPwdMode);
            }
        }
    };
}
