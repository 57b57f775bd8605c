/*
 * Shows a bottom grid menu of live-room actions, four per row, whose items depend on the menu type
 * passed to setupMenu or showMenu. A tapped item is matched by its key name. The banned and
 * manager keys open an MABDialogKiwi for the stored target, and the others call the
 * MenuActionListener; each matched item then dismisses this dialog. When the adapter reports the
 * PK entry's view, a guide overlay is moved onto that item. Taps on the overlay or the root view
 * either hide the guide or close the dialog.
 */
package app.live.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Menu;
import com.app.ui.OnNormalClickListener;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.guideview.GuideView2;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.managerandbannder.MABDialogKiwi;

/**
 * 直播间更多菜单弹窗
 */
public class MoreMenuDialogKiwi extends BaseDialog {

    public MoreMenuDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_more_menu_kiwi);

        // The window fills the screen without dimming. Taps on the root view go to
        // guideClickListener, which dismisses the dialog.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0;
        dialogWindow.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        menuList = findViewById(R.id.rv_menu);
        guideContainer = findViewById(R.id.cl_guide_container);
        rootView = findViewById(R.id.root_view);
        setClickListener(guideContainer, guideClickListener);
        setClickListener(rootView, guideClickListener);
        menuList.setLayoutManager(new GridLayoutManager(context, 4));
        // menuListener is set by a field initializer, so it is assigned before this line even
        // though it is declared below.
        adapter = new MenuAdapter(context, menuListener);
        menuList.setAdapter(adapter);
    }

    private RecyclerView menuList;
    private MenuAdapter adapter;
    private List<Menu> menus = new ArrayList<>();
    private ViewGroup guideContainer;
    private ViewGroup rootView;

    MenuAdapter.OnMenuClickListener menuListener = new MenuAdapter.OnMenuClickListener() {
        @Override
        public void onMenuClick(int pos, String name) {
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            if (menus == null) {
                return;
            }

            // Keys are compared with the names that setupMenu puts in each Menu, so a new item
            // needs the same key in both places. An unknown key does nothing and leaves the dialog
            // open.
            if (TextUtils.equals("banded", name)) { //禁言用户列表
                // Each list dialog is created once, on first use, and then reused, with fresh data
                // set before every show.
                if (null == bannedDialog) {
                    bannedDialog = new MABDialogKiwi(activity);
                }
                bannedDialog.setData(targetId, "banned", menuType);
                bannedDialog.show();
                dismiss();
            } else if (TextUtils.equals("manger", name)) {//场控列表
                if (null == managerDialog) {
                    managerDialog = new MABDialogKiwi(activity);
                }
                managerDialog.setData(targetId, "manger", menuType);
                managerDialog.show();
                dismiss();
            } else if (TextUtils.equals("report", name)) {//举报
                if (listener != null) {
                    listener.onReportClick();
                }
                dismiss();
            } else if (TextUtils.equals("beauty", name)) {//美颜
                if (listener != null) {
                    listener.onBeautyClick();
                }
                dismiss();
            } else if (TextUtils.equals("pk_record", name)) {
                if (listener != null) {
                    listener.onRecordClick();
                }
                dismiss();
            } else if (TextUtils.equals("pk_entrance", name)) {
                if (listener != null) {
                    // The flag reports the current state: it is true while pkMode is 1, which is
                    // when setupMenu gives this item the close-PK icon.
                    listener.onPkToggle(pkMode == 1);
                }
                dismiss();
            }

        }

        @Override
        public void onPkEntranceBound(View child) {
            showGuide(child);
        }
    };

    private OnNormalClickListener guideClickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }

            // A tap on the guide overlay only hides the overlay, unless it was already hidden, in
            // which case the dialog closes as well.
            if (id == R.id.cl_guide_container) {
                if (guideContainer.getVisibility() == View.GONE || guideContainer.getVisibility() == View.INVISIBLE) {
                    dismiss();
                }
                guideContainer.setVisibility(View.GONE);
            } else if (id == R.id.root_view) {
                dismiss();
            }
        }
    };


    @Override
    public synchronized void show() {
        super.show();
    }

    @Override
    public synchronized void dismiss() {
        // Any guide view is hidden and released before the dialog itself goes away.
        if (null != guideView) {
            guideView.hide();
            guideView = null;
        }

        super.dismiss();
    }

    /**
     * The stored flag reads as true until this stores false for the key. So isGuideShown returning
     * true means the guide has not yet been shown.
     */
    public void saveGuideShown(String key) {
        SPManager.getInstance().putUserIdBoolean(key, false);
    }

    public boolean isGuideShown(String key) {
        return SPManager.getInstance().getUserIdBoolean(key, true);
    }

    /**
     * showMenu always passes pkMode 1.
     */
    public void showMenu(String targetId, int type) {
        setupMenu(targetId, type, 1);
    }

    private int menuType;
    private int pkMode;
    private String targetId;
    private MABDialogKiwi bannedDialog, managerDialog;

    /**
     * The list is rebuilt on each call. Type 0 gets the optional beauty item, then the PK toggle,
     * PK record, manger and banded, so it has four items when beauty is disabled. Type 1 gets
     * report and banded, and any other type gets report alone.
     */
    public void setupMenu(String targetId, int menuType, int pkMode) {
        this.targetId = targetId;
        this.menuType = menuType;
        this.pkMode = pkMode;
        if (menus == null) {
            menus = new ArrayList<>();
        }
        if (!menus.isEmpty()) {
            menus.clear();
        }
        if (menuType == 0) {
            if (ServiceProvider.getChatProvider().isBeautyEnabled()) {
                menus.add(new Menu("beauty", "美颜", R.mipmap.icon_beauty));
            }
            menus.add(new Menu("pk_entrance", pkMode == 1 ? "关闭PK" : "开启PK",
                    pkMode == 1 ? R.mipmap.icon_room_close_pk : R.mipmap.icon_room_open_pk));
            menus.add(new Menu("pk_record", "PK战绩", R.mipmap.icon_room_pk_record));
            menus.add(new Menu("manger", "场控列表", R.mipmap.icon_manger)); //管理列表
            menus.add(new Menu("banded", "禁言列表", R.mipmap.icon_banded)); //禁言列表
        } else if (menuType == 1) {
            menus.add(new Menu("report", "举报", R.mipmap.icon_report));
            menus.add(new Menu("banded", "禁言列表", R.mipmap.icon_banded)); //禁言列表
        } else {
            menus.add(new Menu("report", "举报", R.mipmap.icon_report));
        }
        adapter.setMenus(menus);
    }

    private MenuActionListener listener;

    public void setMenuListener(MenuActionListener listener) {
        this.listener = listener;
    }

    GuideView2 guideView;

    /**
     * 显示新手引导(一个)
     */
    private void showGuide(final View child) {
        // Once saveGuideShown has stored false for this key, later calls return here. The flag is
        // stored before the overlay is positioned.
        if (!isGuideShown("LIVE_CLOSE_PK")) {
            return;
        }

        if (child == null) {
            return;
        }
        if (child.getVisibility() == View.GONE) {
            return;
        }

        guideContainer.setVisibility(View.VISIBLE);
        saveGuideShown("LIVE_CLOSE_PK");
        final View pointView = findViewById(R.id.iv_point);
        // Posting to the child defers the position lookup until after layout, when positions in
        // the window are valid.
        child.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                child.getLocationInWindow(location);
                int[] pointerLocation = new int[2];
                pointView.getLocationInWindow(pointerLocation);

                // The tip, finger and pointer all move by the offset from the pointer to the
                // child. For example, a child at (300, 900) and a pointer at (100, 400) give dx
                // 200 and dy 500, which moves the pointer's top-left corner onto the child's.
                float dx = location[0] - pointerLocation[0];
                float dy = location[1] - pointerLocation[1];

                findViewById(R.id.iv_tip).setTranslationX(dx);
                findViewById(R.id.iv_tip).setTranslationY(dy);

                findViewById(R.id.iv_finger).setTranslationX(dx);
                findViewById(R.id.iv_finger).setTranslationY(dy);

                pointView.setTranslationX(dx);
                pointView.setTranslationY(dy);
            }
        });
    }

    /**
     * Each method does nothing by default, so a listener implements only the actions it handles.
     */
    public interface MenuActionListener {
        default void onReportClick() {

        }

        default void onBeautyClick() {

        }

        default void onPkToggle(boolean isOpen) {

        }

        default void onRecordClick() {

        }
    }
}
