/*
 * Shows one page of a family list, either members or visitors, with pull-to-refresh and load-more,
 * and turns member taps into a role-based action menu. setFamilyData is called right after
 * construction and stores the family and list type in the presenter. It creates that presenter
 * early, so the adapter built in onCreateContent shares it. First load, becoming visible, refresh
 * and load-more all go to the presenter, which reports back through refreshItems. Menu and
 * confirm-dialog choices act on selectedPosition, which showMemberMenu records before any dialog
 * opens.
 */
package com.draviria.family.members.list;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.dialog.CommonDialog;
import com.app.dialog.MenuDialog;
import com.app.menu.MenuItem;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.draviria.family.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：FamilyMemberListFragment 家族成员列表
 */
public class FamilyMemberListFragment extends BaseFragment implements FamilyMemberListView {

    private FamilyMemberListPresenter presenter;
    private FamilyMemberListAdapter adapter;
    protected GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private CommonDialog confirmDialog;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_family_member_list);
        // setContentView comes before the super call, so the layout is already set when the base
        // setup runs.
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        // smartRefreshLayout is a field of the base fragment; it is assigned here so the listener
        // set in addViewAction has a target.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged on a single row redraws it without a change
        // animation.
        recyclerView.setItemAnimator(null);
        // A one-column grid lays out as a plain vertical list.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // presenter must already exist here; setFamilyData or getPresenter creates it before this
        // point.
        adapter = new FamilyMemberListAdapter(presenter);
        recyclerView.setAdapter(adapter);


    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        // The first time the page is shown, it loads the list with a progress indicator.
        presenter.refresh();
    }


    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Reloads only when the presenter asks for it and the page has just become visible. The
        // list jumps to the top first, so it does not stay scrolled deep into a list that is about
        // to be replaced.
        if (presenter != null && presenter.needRefreshOnVisible() && isVisibleToUser) {
            if (recyclerView != null && adapter != null && presenter.getMembers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.refresh();
        }
    }

    /**
     * Position of the member that the open menu or confirm dialog acts on; it is -1 until a menu
     * is first opened.
     */
    private int selectedPosition = -1;

    @Override
    public void showMemberMenu(int position) {
        // Recorded before the checks, so a later dialog result uses the row that was tapped last.
        selectedPosition = position;
        User user = presenter.getMember(position);
        if (user == null) {
            return;
        }
        Family familyInfo = presenter.getFamily();
        if (familyInfo == null) {
            return;
        }

        // Tapping yourself only opens your own profile; so does any tap by a user who is not a
        // manager.
        if (presenter.getCurrentUser().getId() == user.getId()) {
            presenter.getRouter().openUserProfile(presenter.getMember(position).getId());
            return;

        }

        if (!familyInfo.isManager()) {
            presenter.getRouter().openUserProfile(user.getId());
            return;

        }


        // A patriarch in transfer mode gets a confirm dialog to hand over the patriarch role
        // instead of the menu.
        if (familyInfo.isPatriarch() && !TextUtils.isEmpty(familyInfo.getAction()) && TextUtils.equals("transfer", familyInfo.getAction())) {
            showConfirmDialog("确定转让族长？", "确认将新族长身份让给\"" + user.getNickname() + "\"？确定后你将失去族长身份", "transfer");
        } else {
            // The menu grows with the viewer's rights. Everyone gets find_data and cancel. The
            // patriarch also gets add or revoke elder. The patriarch, or an elder acting on a
            // non-patriarch, also gets mute or unmute and kick. For example, an elder tapping the
            // patriarch sees only find_data and cancel.
            List<MenuItem> itemList = new ArrayList<>();
            itemList.add(new MenuItem(getString(R.string.find_data)));
            if (familyInfo.isPatriarch()) {
                if (!user.isElder()) {
                    itemList.add(new MenuItem(getString(R.string.add_manger)));
                } else {
                    itemList.add(new MenuItem(getString(R.string.permit_manger)));
                }
            }
            if ((familyInfo.isPatriarch()) || (familyInfo.isElder() && !user.isPatriarch())) {
                if (user.isForbidden()) {
                    itemList.add(new MenuItem(getString(R.string.cancel_forbidden)));
                } else {
                    itemList.add(new MenuItem(getString(R.string.forbidden)));
                }
                itemList.add(new MenuItem(getString(R.string.family_kickout)));
            }
            itemList.add(new MenuItem(getString(R.string.cancel)));
            MenuDialog dialog = new MenuDialog(activity, itemList);
            dialog.setOnItemClickListener(menuListener);
            dialog.show();
        }
    }

    private MenuDialog.OnItemClickListener menuListener = new MenuDialog.OnItemClickListener() {
        @Override
        public void itemClick(int pos, MenuItem menuItem) {
            // Items are matched by text against the same string resources used to build the menu,
            // so both places must use the same strings. The cancel item matches no branch and does
            // nothing.
            if (selectedPosition == -1 || presenter.getMember(selectedPosition) == null) {
                return;
            }
            if (TextUtils.equals(menuItem.getText(), getString(R.string.forbidden))) {
                presenter.forbidMember(selectedPosition);
            } else if (TextUtils.equals(menuItem.getText(), getString(R.string.cancel_forbidden))) {
                presenter.cancelForbidden(selectedPosition);
            } else if (TextUtils.equals(menuItem.getText(), getString(R.string.family_kickout))) {
                // Kicking asks for confirmation first; the dialog reports type "0", which
                // dialogListener turns into kickMember.
                showConfirmDialog("", "您确定将<font color='#A722FF'>" + presenter.getMember(selectedPosition).getNickname() +
                        "</font>踢出家族吗？", "0");
            } else if (TextUtils.equals(menuItem.getText(), getString(R.string.permit_manger))) {
                // 0：恢复成员身份
                presenter.changeRole(selectedPosition, 0);
            } else if (TextUtils.equals(menuItem.getText(), getString(R.string.add_manger))) {
                // 1：升级为长老
                presenter.changeRole(selectedPosition, 1);
            } else if (TextUtils.equals(menuItem.getText(), getString(R.string.find_data))) {
                presenter.getRouter().openUserProfile(presenter.getMember(selectedPosition).getId());

            }
        }
    };

    private CommonDialog.CommonDialogListener dialogListener = new CommonDialog.CommonDialogListener() {
        @Override
        public void onDialogResult(String type, String result) {
            // type is the nextWhat string given to showConfirmDialog, so that string alone picks
            // the action once the user confirms.
            if (TextUtils.equals(type, "1")) {
                presenter.forbidMember(selectedPosition);
            } else if (TextUtils.equals(type, "0")) {
                presenter.kickMember(selectedPosition);
            } else if (TextUtils.equals(type, "transfer")) {
                presenter.transferFamily(selectedPosition);
            }
        }
    };

    /**
     * Uses the constructor without a title when title is empty. Either way it sets the content
     * again and a fixed cancel text before showing the dialog.
     */
    private void showConfirmDialog(String title, String content, String nextWhat) {
        if (TextUtils.isEmpty(title)) {
            confirmDialog = new CommonDialog(activity, content, nextWhat, dialogListener);
        } else {
            confirmDialog = new CommonDialog(activity, title, content, nextWhat, dialogListener);
        }
        confirmDialog.setContent(content);
        confirmDialog.setCancelText("再想想");
        confirmDialog.show();
    }

    /**
     * After the handover, the family's role is set to 3, the same value changeRole writes together
     * with the member text. The host activity is then closed, with any failure ignored, and the
     * integer 49 is posted on the default EventBus.
     */
    @Override
    public void onTransferSuccess() {
        presenter.getFamily().setRole(3);
        try {
            getCurrentActivity().finish();
        } catch (Exception e) {

        }
        EventBus.getDefault().post(49);
    }

    @Override
    public void refreshItems(int pos, boolean isEmpty) {
        // Passes the presenter's last-page flag to requestDataFinish, so the list can tell whether
        // more pages remain.
        requestDataFinish(presenter.getPageResult().isLastPaged());
        if (adapter != null) {
            // A pos of -1 means the whole list changed, as after a page load or a kick; any other
            // value redraws only that row, as after a role change.
            if (pos != -1) {
                adapter.notifyItemChanged(pos);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        setVisibility(R.id.tv_empty, isEmpty);
    }

    public void setFamilyData(int type, Family familyInfo) {
        // Creates the presenter if needed, so the values can be stored before the fragment's views
        // exist.
        getPresenter();
        presenter.setFamilyAndType(type, familyInfo);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyMemberListPresenter(this);
        }
        return presenter;
    }
}
