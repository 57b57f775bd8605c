/*
 * Loads the personal centre user, whose menus and top menus feed the menu adapters, and keeps it
 * for later reads. Before the first successful load, the menu getters return empty lists or null,
 * and getUser2 falls back to the runtime user. Dot state is read from per-user preference keys
 * that the menu adapter's click handler writes.
 */
package app.person;

import com.app.controller.ApiService;
import com.app.controller.ServiceProvider;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.iview.BaseView;
import com.app.util.SPManager;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PersonalPresenter extends BasePresenter2 {

	private PersonalView view;

	private ApiService dataController;// 基础_数据控制器

	/**
	 * Set only by a successful personal centre response; null until then.
	 */
	private User user;// 用户信息

	public PersonalPresenter(PersonalView view) {
		super();
		this.view = view;
		dataController = ServiceProvider.getBadgeProvider();
	}

	/** 拉取个人中心信息 */
	public void loadPersonalCenter() {
		// Requests the personal_center pair with an empty first value; the response is handled as
		// a User.
		dataController.fetchUserByPair("", "personal_center",
				new RequestDataCallback() {
					@Override
					public void dataCallback(Object object) {
						// 获取用户信息
						handleUserResponse((User) object);
					}

					public void handleUserResponse(User user) {
						if (isValidResponse(user, false)) {// 验证请求成功
							if (user.isSuccess()) {// 请求成功
								PersonalPresenter.this.user = user;
								view.onUserLoaded(user);
							} else {// 请求失败
								view.showToast(user.getError_reason());
							}
						}
						// Runs after every response, valid or not, so the view is told the load
						// ended.
						view.requestDataFinish();
					}
				});
	}

	public User getUser2() {
		return user == null ? BaseRuntimeData.getInstance().getUser() : user;
	}

	/** The loaded personal centre, which carries the page background; null before the first load. */
	public User getBackgroundInfo() {
		return user;
	}

	/** Opens a menu row's target. */
	public void handleMenuClick(String url) {
		getRouter().openUrl(url);
	}

	public List<AppMenu> getMenus() {
		return user != null && user.getMenus() != null ? user.getMenus()
				: new ArrayList<AppMenu>();
	}

	/**
	 * The position must be within getMenus().size().
	 */
	public AppMenu getMenu(int position) {
		return user != null && user.getMenus() != null ? user.getMenus().get(
				position) : null;
	}

	public List<AppMenu> getTopMenus() {
		return user != null && user.getTop_menus() != null ? user
				.getTop_menus() : new ArrayList<AppMenu>();
	}

	/**
	 * The position must be within getTopMenus().size().
	 */
	public AppMenu getTopMenu(int position) {
		return user != null && user.getTop_menus() != null ? user.getTop_menus().get(
				position) : null;
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * 是否点击过我的账单
	 */
	public boolean hasClickedBills() {
		return SPManager.getInstance().getBoolean("m_products_bills_hasclick"+getLoginUser().getId(), false);
	}
	
	public boolean hasClickedInvitation(){
		return SPManager.getInstance().getBoolean("m_invitation"+getLoginUser().getId(), false);
	}

	/**
	 * 判断当天是否显示过红包引导弹窗
	 */
	public boolean hasShownRedPacketGuideToday() {
		long timestamp = SPManager.getInstance().getLong("last_show_redpacket_guide_time"+getLoginUser().getId());
		// A stored 0 counts as never shown; otherwise the result is true only when the stored
		// milliseconds fall on today according to Util.isToday.
		if (timestamp != 0 && Util.isToday(timestamp)) {
			return true;
		} else {
			return false;
		}
	}
}
