/*
 * Fragment that shows a user's profile details and opens that user's medal wall. The user may
 * arrive before or after the views exist. bind stores the user and fills the views only if
 * rootView exists, while addViewAction fills them if a user was bound earlier, so whichever runs
 * second does the display.
 */
package k.i.w.i.m.userdata;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.activity.BaseFragment;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.bravatro.kiwi.R;

/**
 * The data tab of a profile: self-introduction, age, city and the medal count, whose row opens
 * the user's medal wall.
 */
public class UserDataFragmentKiwi extends BaseFragment {
    private final BasePresenter presenter = new BasePresenter();
    private User user;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_data);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.rl_medal).setOnClickListener(v -> {
            // A tap before bind does nothing, since user is still null.
            if (user != null) {
                // The form takes the id and avatar with an empty third argument, and the nickname
                // is set on it separately.
                UserForm form = new UserForm(user.getId(), user.getAvatar_url(), "");
                form.nickName = user.getNickname();
                presenter.getRouter().openMedalDetail(form);
            }
        });
        if (user != null) {
            show();
        }
    }

    public void bind(User user, UserForm userForm) {
        this.user = user;
        if (rootView != null) {
            show();
        }
    }

    /**
     * Needs a non-null user and built views. An empty description falls back to the placeholder
     * string, and the city row hides when no city name is set.
     */
    private void show() {
        setText(R.id.tv_monologue, TextUtils.isEmpty(user.getDescription()) ? getString(R.string.monologue_empty)
                : user.getDescription());
        setText(R.id.tv_age, user.getAge());
        setText(R.id.tv_city, user.getCity_name());
        setVisibility(R.id.ll_city, TextUtils.isEmpty(user.getCity_name()) ? View.GONE : View.VISIBLE);
        setText(R.id.tv_medal_num, String.valueOf(user.getMedal_num()));
    }
}
