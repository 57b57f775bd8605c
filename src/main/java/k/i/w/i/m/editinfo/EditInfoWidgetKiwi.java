/*
 * Shows profile data and, on the user's own profile, routes each row to the page that edits it.
 * onAfterCreate picks the user: another user passed as the parameter is shown as given, while the
 * own profile is drawn at once from the cached current user and then reloaded from the server.
 * Each RESULT_OK from an edit page reloads the profile and sets changed, which decides on leaving
 * whether the opener gets a result or the page just closes.
 */
package k.i.w.i.m.editinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.bravatro.kiwi.R;

/**
 * The profile editor. For the user's own profile each row opens the page editing that field
 * (nickname, monologue, occupation, tags, voice tag, album, cover video), and the rows show the
 * saved values on return. Given another user, it only shows that user's data.
 */
public class EditInfoWidgetKiwi extends BaseWidget {
    private final BasePresenter presenter = new BasePresenter();
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    /**
     * The user being drawn; on the own profile it is replaced whenever the server returns a fresh
     * copy.
     */
    private User user;
    /**
     * Stays true once any edit page returns OK.
     */
    private boolean changed;

    public EditInfoWidgetKiwi(Context context) {
        super(context);
    }

    public EditInfoWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditInfoWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The other user whose data is shown, or null on the user's own profile. */
    public User getOtherUser() {
        Object param = getParam();
        return param instanceof User ? (User) param : null;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_edit_info);
    }

    @Override
    protected void addViewAction() {
        // Another user's rows get no click handlers, so nothing there can be edited.
        if (getOtherUser() != null) {
            return;
        }
        setViewOnClick(R.id.rl_nickname, clickListener);
        setViewOnClick(R.id.rl_monologue, clickListener);
        setViewOnClick(R.id.rl_occupation, clickListener);
        setViewOnClick(R.id.rl_tags, clickListener);
        setViewOnClick(R.id.rl_audio_tag, clickListener);
        setViewOnClick(R.id.rl_album, clickListener);
        setViewOnClick(R.id.rl_cover_video, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        user = getOtherUser();
        if (user != null) {
            showUser();
            return;
        }
        user = presenter.getCurrentUser();
        // The cached copy may be missing; the server fetch below fills the rows either way.
        if (user != null) {
            showUser();
        }
        loadSelf();
    }

    private void loadSelf() {
        ServiceProvider.getBadgeProvider().fetchCurrentUser(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                if (result != null && result.isErrorNone()) {
                    // A fresh copy also updates the cached user, so other screens see the edits.
                    RuntimeData.getInstance().setUser(result);
                    user = result;
                    showUser();
                }
            }
        });
    }

    private void showUser() {
        imageLoader.displayAvatar(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));
        setText(R.id.tv_nickname, user.getNickname());
        setText(R.id.tv_monologue, user.getDescription());
        setText(R.id.tv_occupation, user.getOccupation());
        setText(R.id.tv_tags, user.getTags());
        // Shows whether a voice tag exists; a null or empty audio address counts as not recorded.
        setText(R.id.tv_audio_tag, user.getAudio_url() == null || user.getAudio_url().isEmpty() ? "未录制" : "已录制");
        // A null album list counts as zero photos.
        setText(R.id.tv_album, user.getAlbums() == null ? "0" : String.valueOf(user.getAlbums().size()));
    }

    private final OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_nickname) {
                presenter.getRouter().openNickNameEdit(null, user.getNickname());
            } else if (id == R.id.rl_monologue) {
                presenter.getRouter().openMonologueEdit(user.getDescription());
            } else if (id == R.id.rl_occupation) {
                presenter.getRouter().openOccupationPage();
            } else if (id == R.id.rl_tags) {
                presenter.getRouter().openTagPage();
            } else if (id == R.id.rl_audio_tag) {
                presenter.getRouter().openAudioTagPage();
            } else if (id == R.id.rl_album) {
                presenter.getRouter().openMyAlbum();
            } else if (id == R.id.rl_cover_video) {
                presenter.getRouter().openCoverVideo();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any page that returns OK counts as a change.
        if (resultCode == Activity.RESULT_OK) {
            changed = true;
            loadSelf();
        }
    }

    /** The fields are saved by their own pages; leaving tells the opener whether anything changed. */
    public void save() {
        // Only the own profile with a change reports a result; another user's page or an unchanged
        // profile just closes.
        if (changed && getOtherUser() == null) {
            getActivity().setResult();
        } else {
            finish();
        }
    }

    @Override
    public void goBack() {
        save();
    }
}
