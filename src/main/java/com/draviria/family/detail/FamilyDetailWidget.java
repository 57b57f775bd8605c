/*
 * Shows one family's detail page and turns taps into presenter or router calls. onCreateContent
 * binds views and passes the family id from getParamStr to the presenter, onAfterCreate attaches
 * the member strip adapter, and each onResume or pull-to-refresh asks the presenter to load the
 * family. The presenter then calls back into showFamily, onDailyBonusSigned, onMemberGroupChanged,
 * onRoomClosed or onFamilyExited, which update views or leave the screen. Most handlers read the
 * presenter's cached family and return early while it is still null.
 */
package com.draviria.family.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.helper.ImageCacheHelper;
import com.app.activity.BaseWidget;
import com.app.dialog.CommonDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GuideInfo;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TagInfo;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.ui.OnConfirmListener;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.PictureSelectUtil;
import com.app.views.LevelView;
import com.draviria.family.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FamilyDetailWidget extends BaseWidget
    implements FamilyDetailView {
  // 标题栏
  private View titleBar;

  private NestedScrollView scrollView;
  // 家族的成员
  private RecyclerView membersList;
  private FamilyMemberAdapter memberAdapter;
  // 每日签到
  private TextView dailyBonusButton;


  // 家族封面
  private ImageView familyCover;
  // 家族等级
  private LevelView levelView;
  // 徽章控件
  private SVGAImageView tagView;
  // 族长贵族图标
  private ImageView patriarchNobleIcon;
  // 族长年龄
  private AnsenTextView patriarchAge;
  // 族长头像
  private ImageView patriarchAvatar;

  private ProgressBar levelProgress;

  // 返回按钮
  private ImageView backButton;
  // 更多按钮
  private ImageView moreButton;

  /**
   * Scroll distance in pixels over which the title bar fades from transparent to opaque white; the
   * bar stays hidden for the first half of it.
   */
  private int titleThreshold = DisplayHelper.dp2px(240);
  private int reservedRequestCode = 20;
  private int announcementRequestCode = 21;

  /**
   * When a result with this request code comes back as RESULT_OK, onActivityResult closes this
   * screen.
   */
  private int closeRequestCode = 22;

  private ImageLoader imageLoader;

  /**
   * True only until the first onResume has run, so loadFamily receives true exactly once; later
   * resumes and pull-to-refresh pass false.
   */
  private boolean firstResume = true;

  /**
   * Created lazily in getPresenter, so it is null until the base class asks for the presenter.
   */
  private FamilyDetailPresenter presenter;

  public FamilyDetailWidget(Context context) {
    super(context);
  }

  public FamilyDetailWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FamilyDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onCreateContent() {
    // presenter is dereferenced on the next lines, so getPresenter must already have run by the
    // time this method is called.
    loadLayout(R.layout.widget_family_detail);
    // The screen parameter is the family id as a string; the chat handler later parses it as an
    // int.
    String id = getParamStr();
    presenter.setFamilyId(id);

    titleBar = findViewById(R.id.rl_title);
    scrollView = findViewById(R.id.scrollview);
    membersList = findViewById(R.id.recyclerview_members);
    dailyBonusButton = findViewById(R.id.tv_daily_bonus);
    familyCover = findViewById(R.id.iv_family_cover);
    levelView = findViewById(R.id.iv_family_level);
    tagView = findViewById(R.id.svga_tag);
    patriarchNobleIcon = findViewById(R.id.iv_patriarch_noble);
    patriarchAge = findViewById(R.id.tv_patriarch_age);
    patriarchAvatar = findViewById(R.id.iv_patriarch_avatar);
    moreButton = findViewById(R.id.iv_more);
        levelProgress=findViewById(R.id.pb_level);
    backButton = findViewById(R.id.iv_back);
    smartRefreshLayout = findViewById(R.id.refreshLayout);
    // Only pull-down refresh is enabled; the page has no paged content to load more of.
    smartRefreshLayout.setEnableRefresh(true);
    smartRefreshLayout.setEnableLoadMore(false);
    ImageCacheHelper.getInstance().bind(mActivity, backButton);
    ImageCacheHelper.getInstance().bind(mActivity, moreButton);
  }


  @Override
  protected void onAfterCreate() {
    super.onAfterCreate();
    // 操作家族成员的adapter
    membersList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
        false));
    // The adapter keeps no list of its own and reads every member from the presenter, so
    // showFamily only needs to notify it after a load.
    memberAdapter = new FamilyMemberAdapter(presenter);
    membersList.setAdapter(memberAdapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on every resume, not only the first, so the page picks up changes made on screens
    // opened from here.
    presenter.loadFamily(firstResume);
    firstResume = false;
  }

  private void setBottomButton(Family family) {
    // Members get the bottom action bar and non-members get the apply button; exactly one of the
    // two is visible.
    if (family.isInFamily()) {
      setVisibility(R.id.ll_bottom, View.VISIBLE);
      setVisibility(R.id.tv_apply, View.GONE);
    } else {
      setVisibility(R.id.ll_bottom, View.GONE);
      setVisibility(R.id.tv_apply, View.VISIBLE);
    }
  }

  @Override
  protected void addViewAction() {
    // Drives the title bar's visibility and background alpha from the scroll offset.
    scrollView.setOnScrollChangeListener(scrollListener);

    setViewOnClick(R.id.iv_back, clickListener);
    setViewOnClick(R.id.iv_more, clickListener);
    setViewOnClick(R.id.iv_members_right, clickListener);
    setViewOnClick(R.id.rl_members_container, clickListener);
    setViewOnClick(R.id.ll_announcement, clickListener);
    setViewOnClick(R.id.tv_chat, clickListener);
    setViewOnClick(R.id.rl_patriarch, clickListener);
    setViewOnClick(R.id.tv_daily_bonus, clickListener);
    setViewOnClick(R.id.tv_apply, clickListener);
    setViewOnClick(R.id.tv_share, clickListener);
    setViewOnClick(R.id.iv_family_doubt, clickListener);
    setViewOnClick(R.id.iv_voice_room_guide, clickListener);
    setViewOnClick(R.id.all_tourist, clickListener);
    setViewOnClick(R.id.rl_voice_room, clickListener);

    // Registers this widget itself as the refresh listener, so a pull lands in onRefresh below.
    smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
  }

  /**
   * Dispatches every registered click by view id. The more button is matched by a separate if, so
   * after opening the more page it still runs through the else-if chain without matching anything
   * else.
   */
  private OnNormalClickListener clickListener = new OnNormalClickListener() {
    @Override
    public void onNormalClick(View view) {
      if (view.getId() == R.id.iv_more) {
        openFamilyMore();
      }
      // Opens the voice room only when a family with a voice room is loaded and its redirect URL
      // is non-empty; otherwise the tap does nothing.
      if (view.getId() == R.id.rl_voice_room) {
        if (presenter.getFamily() == null
            || presenter.getFamily().getVoice_room() == null) {
          return;
        }
        FamilyVoiceRoomP voiceRoomP = presenter.getFamily().getVoice_room();

        if (!TextUtils.isEmpty(voiceRoomP.getRedirect_url())) {
          presenter.getRouter().handleUrl(voiceRoomP.getRedirect_url());
        }


      } else if (view.getId() == R.id.iv_voice_room_guide) {
        GuideInfo guideInfo = presenter.getFamily().getGuide_info();
        if (guideInfo == null || TextUtils.isEmpty(guideInfo.getRedirect_url())) {
          return;
        }
        presenter.handleGuideUrl(guideInfo.getRedirect_url());


      } else if (view.getId() == R.id.iv_back) {
        finish();
      } else if (view.getId() == R.id.iv_members_right || view.getId() == R.id.rl_members_container) {
        if (presenter.getFamily() == null) {
          return;
        }
        if (presenter.getFamily().isTourist()) {
          return;
        }
        presenter.getRouter().openFamilyMembers(presenter.getFamily());
      } else if (view.getId() == R.id.tv_chat) {
        // Chat still opens before the family has loaded by building a Family carrying only the id;
        // Integer.parseInt throws NumberFormatException if the id string is not numeric.
        Family family=null;
        if(presenter.getFamily()==null){
          family=new Family();
          family.setId(Integer.parseInt(presenter.getFamilyId()));

        }else{
          family=presenter.getFamily();
        }
        presenter.getRouter().openFamilyChat(family);

      } else if (view.getId() == R.id.ll_announcement) {
        editAnnouncement();
      } else if (view.getId() == R.id.rl_patriarch) {
        showPatriarchInfo();
      } else if (view.getId() == R.id.tv_daily_bonus) {
        //每日签到
        if (presenter.getFamily().isInFamily()) {
          // Signing in is only attempted for members; for anyone else the tap does nothing.
          presenter.signIn();
        }
      } else if (view.getId() == R.id.tv_apply) {
        presenter.applyJoin();
      } else if (view.getId() == R.id.tv_share) {
        // Shares by family id with the type "family", so the share target needs no loaded family
        // data.
        ShareParam param = new ShareParam();
        param.setId(presenter.getFamilyId());
        param.setType("family");
        presenter.getRouter().share(param);

      } else if (view.getId() == R.id.iv_family_doubt) {
        presenter.getRouter().openWebView("url://m/product_channels/family_member_explain", true);
      } else if (view.getId() == R.id.all_tourist) {
        presenter.handleTourist();
      }
    }
  };


  //滚动事件
  private NestedScrollView.OnScrollChangeListener scrollListener =
      new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
            int oldScrollY) {
          // Example: if titleThreshold were 720 px, a scroll of 300 keeps the bar hidden (300 ≤
          // 360), 540 shows it with alpha 540/720×255 = 191, and anything above 720 paints it
          // fully opaque white.
          int absY = Math.abs(scrollY);
          if (absY <= titleThreshold / 2) {
            titleBar.setVisibility(View.GONE);
          } else {
            titleBar.setVisibility(View.VISIBLE);
          }
          if (absY <= titleThreshold) {
            int alpha = (int) ((float) absY / (float) titleThreshold * 255);
            titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
          } else {
            titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
          }
        }
      };

  /**
   * Opens the patriarch's user page using the id from the loaded family's patriarch info.
   */
  private void showPatriarchInfo() {
    if (presenter.getFamily() == null) {
      return;
    }
    //打开族长主页
    presenter.getRouter()
        .openUserDetail(presenter.getFamily().getPatriarch_info().getId());
  }

  private void editAnnouncement() {
    if (presenter.getFamily() == null) {
      return;
    }
    // Only the patriarch may edit. The update_type field is set on the shared cached family before
    // it is handed to the editor with the announcement request code.
    if (presenter.getFamily().isPatriarch()) {
      presenter.getFamily().setUpdate_type("update_desc");
      presenter.getRouter().openFamilyEdit(presenter.getFamily(), announcementRequestCode);
    }
  }


  // 更多按钮的点击事件效果
  private void openFamilyMore() {
    if (presenter.getFamily() == null) {
      return;
    }
    // Tourists cannot open the more page; showFamily also hides its button for them when the
    // tourist entry is shown.
    if (presenter.getFamily().isTourist()) {
      return;
    }

    presenter.getRouter().openFamilyMore(presenter.getFamily());
  }




  @Override
  public void showFamily(Family family) {
   
    // A dissolved family only gets the dialog: the root view is never made visible and none of the
    // fields are filled.
    if (family.isFamilyDissolution()) {
      showDissolutionDialog(family.getStatus_text());
      return;
    }
    // The root view becomes visible here on the first successful load.
    setVisibility(R.id.root_view, View.VISIBLE);
    imageLoader.displayImage(family.getAvatar_url(),
        familyCover);
    setText(R.id.tv_family_name, family.getName());
    setText(R.id.tv_family_id, "ID:" + family.getId());
    setText(R.id.tv_week_rank, String.valueOf(family.getWeek_rank()));
    setText(R.id.tv_rank, String.valueOf(family.getRank()));
    setText(R.id.tv_active, family.getActive_score_text());

    setText(R.id.tv_patriarch_name, family.getPatriarch_info().getNickname());
    setText(R.id.tv_patriarch_age, family.getPatriarch_info().getAge());
    setText(R.id.tv_announcement, family.getPatriarch_info().getDescription());
    setText(patriarchAge, family.getPatriarch_info().getAge());
    patriarchAge.setSelected(family.getPatriarch_info().isMan(), true);
    setVisibility(R.id.tv_patriarch_age, View.VISIBLE);

    // The member count label uses user_num rather than the size of the members list; the list only
    // needs to be non-null for the label to be set.
    if (family.getMembers() != null) {
      setText(R.id.tv_family_members, String.format("家族成员(%d)", family.getUser_num()));
    }

    //家族贵族图标
    if (family.getPatriarch_info().isNoble()) {
      // The animated SVGA icon URL is preferred; the static icon URL is used only when the SVGA
      // one is empty. For a non-noble patriarch the icon view is left as it was.
      String noble_icon_url = TextUtils.isEmpty(family.getPatriarch_info().getNoble_icon_svga_url()) ?
          family.getPatriarch_info().getNoble_icon_url() :
              family.getPatriarch_info().getNoble_icon_svga_url();

              
      imageLoader.displayImage(noble_icon_url, patriarchNobleIcon);
    }

    //设置等级
    levelView.setLevel(family.getLevel_info());

    //族长信息
    imageLoader.displayImage(family.getPatriarch_info().getAvatar_url(),
        patriarchAvatar);

    //成员
    setVisibility(R.id.rl_members_container, presenter.getMembers().size() > 0);
    // The member strip re-reads presenter.getMembers(), which is capped at five items by the
    // adapter.
    memberAdapter.notifyDataSetChanged();
    //每日签到
    setVisibility(dailyBonusButton,
        family.isInFamily());
    // The button label and background follow the sign-in flag even when the button is hidden for
    // non-members.
    setDailyBonus(family.isSign_in());

    //是否显示公告
    if (TextUtils.isEmpty(family.getDescriptions()) && !family.isPatriarch()) {
      // The announcement block is hidden only when there is no text and the viewer is not the
      // patriarch; a patriarch always sees it so it can be edited.
      setVisibility(R.id.ll_announcement, View.GONE);
      setVisibility(R.id.tv_announcement_title, View.GONE);
    } else {

      // This overwrites the text set from the patriarch's description above; an empty announcement
      // shows the placeholder "未设置".
      setText(R.id.tv_announcement, TextUtils.isEmpty(family.getDescriptions()) ? "未设置" : family.getDescriptions());
   
      // The edit arrow appears only for the patriarch, matching the check in editAnnouncement.
      setVisibility(R.id.iv_announcement_right, presenter.getFamily().isPatriarch());
      setVisibility(R.id.ll_announcement, View.VISIBLE);
      setVisibility(R.id.tv_announcement_title, View.VISIBLE);

    }

    setBottomButton(family);
    updateLevelProgress(family.getLevel_info());

    // The tourist entry replaces the more button and the members arrow only when the family
    // reports tourist mode and the presenter allows it; otherwise the entry is hidden and both
    // controls are shown.
    if (family.isTourist()&&presenter.canShowTourist()) {
      setVisibility(R.id.all_tourist, View.VISIBLE);
      setVisibility(R.id.iv_more, View.GONE);
      setVisibility(R.id.iv_members_right, View.GONE);
    } else {
      setVisibility(R.id.all_tourist, View.GONE);
      setVisibility(R.id.iv_more, View.VISIBLE);
      setVisibility(R.id.iv_members_right, View.VISIBLE);
    }

    //语音房
    FamilyVoiceRoomP voiceRoomP = family.getVoice_room();
    // A null voice room or a room id of 0 both count as having no room, and the card is hidden.
    if (voiceRoomP == null || voiceRoomP.getId() == 0) {
      setVisibility(R.id.rl_voice_room, View.GONE);
    } else {
      setVisibility(R.id.rl_voice_room, View.VISIBLE);
      // The tv_is_private label's visibility follows the room's is_open flag.
      setVisibility(R.id.tv_is_private, voiceRoomP.isIs_open());
      imageLoader.displayImage(voiceRoomP.getAvatar_url(),
          findViewById(R.id.iv_voice_room_avatar));
      setText(R.id.tv_voice_room_name, voiceRoomP.getTheme());
      setText(R.id.tv_voice_room_content, voiceRoomP.getDescription());
    }



    GuideInfo guideInfo = family.getGuide_info();
    if (guideInfo == null || TextUtils.isEmpty(guideInfo.getImage_url())) {
      setVisibility(R.id.iv_voice_room_guide, View.GONE);
    } else {
      setVisibility(R.id.iv_voice_room_guide, View.VISIBLE);

      imageLoader.displayImage(guideInfo.getImage_url(),
          findViewById(R.id.iv_voice_room_guide));
    }

    TagInfo tag = family.getTag();
    // The tag view is reset to INVISIBLE first, so a family without a tag still keeps the tag's
    // layout space.
    setVisibility(R.id.svga_tag, View.INVISIBLE);
    if (tag != null) {
      setVisibility(R.id.svga_tag, View.VISIBLE);
      if (tag.isSvga()) {
        tagView.kn0(tag.getTag_url());
      } else {
        // Non-SVGA tags are sized from dimensions read out of the URL, taken as dp and converted
        // to pixels. If no size can be read, the current layout params are left unchanged.
        Size size = BaseUtil.getImageSizeByUrl(tag.getTag_url());
        if (size != null) {
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
          layoutParams.width = DisplayHelper.dp2px(size.getWidth());
          layoutParams.height = DisplayHelper.dp2px(size.getHeight());
          tagView.setLayoutParams(layoutParams);
        }
        displayImageWithCacheable(R.id.svga_tag, tag.getTag_url(), -1);
      }
    }




  }

  /**
   * 解散对话框
   */
  private void showDissolutionDialog(String content) {
    // Used both when a loaded family is dissolved and when a disband event arrives. Confirming
    // sends the user to the main screen.
    CommonDialog dialog = new CommonDialog(getContext(), content);
    dialog.setConfirmText(getString(R.string.got_it));
    dialog.setOnConfirmListener(dialogListener);
    dialog.show();

  }

  /**
   * openMain is called with an empty string, so confirming always returns to the main screen
   * without a specific target.
   */
  private OnConfirmListener dialogListener = new OnConfirmListener() {
    @Override
    public void confirm(Dialog dialog) {
      presenter.getRouter().openMain("");
    }
  };


  private void updateLevelProgress(Level level) {
    // A null level or a zero fraction sets the bar to 0 without dividing and leaves the
    // tv_pb_level text as it was.
    if (level == null || level.getFraction() == 0) {
      levelProgress.setProgress(0);
      return;
    }
    setText(R.id.tv_pb_level, level.getDescriptions());
    // The progress is molecule/fraction rounded up to a whole percent. Example: molecule 3 and
    // fraction 8 give 0.375, then 37.5, then ceil gives 38.
    float progress = (float) level.getMolecule() / level.getFraction();
    levelProgress.setProgress((int) Math.ceil(progress * 100.0F));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored for every request code.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    // For request code 15 the picked media is shown immediately as the cover and uploaded. Each
    // selected item is processed in turn, so with several picks the last one is the one left on
    // screen.
    if (requestCode == 15) {
      List<LocalMedia> list = PictureSelectUtil.getSelectResult(data);
      for (LocalMedia m : list) {
        // When m.getCutPath() is non-empty it replaces m.getPath() as the local path.
        String url = m.getPath();
        if (!TextUtils.isEmpty(m.getCutPath())) {
          url = m.getCutPath();
        }
        // The local file is shown before the upload finishes, so the new cover appears without
        // waiting for the server.
        imageLoader.displayLocal(url, familyCover);
        presenter.uploadCover(url);
      }
    } else if (requestCode == closeRequestCode) {
      // The close request code only ends this screen; it does not reload the family.
      finish();
    }
  }

  //更新数据
  @Override
  public void onDailyBonusSigned(Family family) {
    // Refreshes only the fields a sign-in changes (sign-in state, level progress, ranks, activity
    // score) instead of redrawing the whole page.
    setDailyBonus(true);
    updateLevelProgress(family.getLevel_info());
    setText(R.id.tv_week_rank, String.valueOf(family.getWeek_rank()));
    setText(R.id.tv_rank, String.valueOf(family.getRank()));
    setText(R.id.tv_active, family.getActive_score_text());

    // Posts the integer 19 on the default EventBus so subscribers outside this screen can react to
    // the sign-in.
    EventBus.getDefault().post(19);
  }

  /**
   * Public so the label and background can be switched between the signed and unsigned states;
   * showFamily and onDailyBonusSigned both go through it.
   */
  public void setDailyBonus(boolean signedIn) {
    if (signedIn) {
      dailyBonusButton.setText("已签到");
      dailyBonusButton.setBackgroundResource(R.mipmap.icon_family_daily_bonus_true);
    } else {
      dailyBonusButton.setText("签到");
      dailyBonusButton.setBackgroundResource(R.mipmap.icon_family_daily_bonus_false);
    }
  }

  @Override
  public void onRoomClosed() {
    // Posts the integer 41 on the default EventBus; this widget changes none of its own views.
    EventBus.getDefault().post(41);
  }

  // 退出家族之后操作
  @Override
  public void onFamilyExited(Family family) {
    //延迟200
    refreshDelayed(200);

  }

  @Override
  public void onMemberGroupChanged(MemberGroup memberGroup) {
    // A kick reloads the family, a disband shows the dissolution dialog, and a rename updates both
    // the cached family and the title. Any other event is ignored.
    if (memberGroup.isKick()) { //被移除
      presenter.loadFamily(false);
    } else if (memberGroup.isDisband()) { //已解散
      showDissolutionDialog(memberGroup.getContent());
    } else if (memberGroup.isUpdateName()) {//已经更名
      // The cached family may not have loaded yet; the title text is still updated in that case.
      if (presenter.getFamily() != null) {
        presenter.getFamily().setName(memberGroup.getContent());
      }
      setText(R.id.tv_family_name, memberGroup.getContent());
    }
  }

  /**
   * After the given delay in milliseconds, opens the main screen instead of reloading this page;
   * onFamilyExited calls it with 200.
   */
  public void refreshDelayed(long delayed) {
    postDelayed(new Runnable() {
      @Override
      public void run() {
        presenter.getRouter().openMain("");
      }
    }, delayed);
  }

  /**
   * Ends the refresh spinner whenever a request completes. The null check covers calls made before
   * onCreateContent has assigned the layout.
   */
  @Override
  public void requestDataFinish() {
    super.requestDataFinish();
    if (smartRefreshLayout != null) {
      smartRefreshLayout.finishRefresh();
    }
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    // After the first resume firstResume is false, so a pull-to-refresh loads the same way as a
    // later resume.
    presenter.loadFamily(firstResume);
  }

  @Override
  public BasePresenter getPresenter() {
    // The presenter is created once and reused on later calls.
    if (presenter == null) {
      presenter = new FamilyDetailPresenter(this);
    }
    // A new ImageLoader is created on every call, and the field is only non-null after the
    // presenter has been requested.
    imageLoader = new ImageLoader(-1);
    return presenter;
  }
}
