/*
 * Shows a level-up reminder for either the fortune level or the charm level, with the wording
 * chosen by a flag taken from InterAction. It shows an avatar, a background, optionally tinted
 * text, a level label with start and end colours, and an animation. setInterAction must run before
 * initView, which reads the stored flag and info once to fill the views. Each call to dismiss,
 * including the one from the close button, first reports a "popup"/"upgrade" event through the
 * activity helper and only then closes the dialog.
 */
package k.i.w.i.m.upgrade_remind;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseCommonDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;
import com.app.views.LevelView;

import kotlin.jvm.internal.Intrinsics;

public final class FortuneOrCharmUpgradeDialog extends BaseCommonDialog {

    private AnsenImageView avatarImage;
    private TextView contentText;
    private AnsenTextView levelText;
    private ImageView bgImage;
    private LevelView levelView;
    private LevelUpgradeInfo upgradeInfo;
    /**
     * True selects the fortune wording and false the charm wording; the constructor sets it to
     * true and setInterAction overwrites it.
     */
    private boolean fortunePopup;
    /**
     * Loads the avatar and background from their URLs and plays the animation resource into an
     * image view.
     */
    private ImageLoader presenter;
    /**
     * Created once in the constructor and passed with every dismiss report.
     */
    private final RequestDataCallback<GeneralResultP> callback;

    public final void setInterAction(InterAction interAction) {
        Intrinsics.checkNotNullParameter(interAction, "info");
        // The flag and the info both come from the same InterAction; if it holds no upgrade info,
        // upgradeInfo becomes null and initView skips data binding.
        this.fortunePopup = interAction.isFortuneUpgradePopup();
        this.upgradeInfo = interAction.getUpgrade_info();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fortune_upgrade_remind;
    }

    @Override
    public void dismiss() {
        // The report goes out before super.dismiss on every call, always with an empty first
        // argument, "popup", "upgrade" and 0.
        ServiceProvider.getActivityHelper().submitGeneralData("", "popup", "upgrade", 0, this.callback);
        super.dismiss();
    }

    /**
     * Instantiates a new fortune or charm upgrade dialog.
     *
     * @param context the context
     */
    public FortuneOrCharmUpgradeDialog(Context context) {
        super(context, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 6, null);
        // Fortune wording is the default until setInterAction supplies the real flag.
        this.fortunePopup = true;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.presenter = new ImageLoader();
        this.callback = new FortuneOrCharmUpgradeCallback();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setClickListener(findViewById(R.id.iv_close), new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Kotlin runtime check: a null view throws before dismiss is reached.
                Intrinsics.checkNotNullParameter(view, "view");
                dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        View findViewById = findViewById(R.id.iv_avatar);
        // Lookups are checked before each cast, so a missing id fails here with a message naming
        // it.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.iv_avatar)");
        this.avatarImage = (AnsenImageView) findViewById;

        View findViewById2 = findViewById(R.id.tv_level);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.tv_level)");
        this.levelText = (AnsenTextView) findViewById2;

        View findViewById3 = findViewById(R.id.lv_fortune_charm);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.lv_fortune_charm)");
        this.levelView = (LevelView) findViewById3;

        View findViewById4 = findViewById(R.id.tv_content);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.tv_content)");
        this.contentText = (TextView) findViewById4;

        View findViewById5 = findViewById(R.id.iv_bg);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.iv_bg)");
        this.bgImage = (ImageView) findViewById5;

        // Without upgrade info, only the animation at the end is set up.
        LevelUpgradeInfo levelUpgradeInfo = this.upgradeInfo;
        if (levelUpgradeInfo != null) {
            LevelView levelView = this.levelView;
            if (levelView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lvLevel");
            }
            Level level = levelUpgradeInfo.getLevel_info();
            levelView.setLevel(level);

            CharSequence charSequence = levelUpgradeInfo.getAvatar_url();
            boolean valid = false;
            // A string counts as usable only if it is non-null, is not "null" in any letter case
            // once trimmed, and is non-empty once trimmed; the ^ true negates the case-insensitive
            // match. For example, " NULL " and "   " are rejected, while " a.png " is accepted.
            if (charSequence != null && (kotlin.text.StringsKt.equals(kotlin.text.StringsKt.trim(charSequence).toString(), "null", true) ^ true)) {
                charSequence = kotlin.text.StringsKt.trim(charSequence).toString();
                if (charSequence.length() > 0) {
                    valid = true;
                }
                if (valid) {
                    ImageLoader imageLoader = this.presenter;
                    String avatar_url = levelUpgradeInfo.getAvatar_url();
                    AnsenImageView ansenImageView = this.avatarImage;
                    if (ansenImageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ivAvatar");
                    }
                    // Passes the original avatar URL, not the trimmed copy tested above, so "
                    // a.png " is loaded as " a.png ".
                    imageLoader.displayImage(avatar_url, (ImageView) ansenImageView);
                }
            }

            charSequence = levelUpgradeInfo.getBg_url();
            valid = false;
            // The same usability test, applied to the background URL.
            if (charSequence != null && (kotlin.text.StringsKt.equals(kotlin.text.StringsKt.trim(charSequence).toString(), "null", true) ^ true)) {
                charSequence = kotlin.text.StringsKt.trim(charSequence).toString();
                if (charSequence.length() > 0) {
                    valid = true;
                }
                if (valid) {
                    ImageLoader imageLoader2 = this.presenter;
                    String bg_url = levelUpgradeInfo.getBg_url();
                    ImageView imageView = this.bgImage;
                    if (imageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ivBg");
                    }
                    imageLoader2.displayImage(bg_url, imageView);
                }
            }

            charSequence = levelUpgradeInfo.getFonts_color();
            valid = false;
            // The same usability test, applied to the font colour.
            if (charSequence != null && (kotlin.text.StringsKt.equals(kotlin.text.StringsKt.trim(charSequence).toString(), "null", true) ^ true)) {
                charSequence = kotlin.text.StringsKt.trim(charSequence).toString();
                if (charSequence.length() > 0) {
                    valid = true;
                }
                if (valid) {
                    TextView textView3 = this.contentText;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                    }
                    // Color.parseColor gets the untrimmed value; it accepts forms such as
                    // "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for anything it
                    // cannot parse.
                    textView3.setTextColor(Color.parseColor(levelUpgradeInfo.getFonts_color()));
                }
            }

            TextView textView4 = this.contentText;
            if (textView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvContent");
            }
            // Reads 财富等级已升到 (fortune level raised to) when fortunePopup is true and 魅力等级已升到 (charm
            // level raised to) otherwise.
            textView4.setText(this.fortunePopup ? (CharSequence) "财富等级已升到" : (CharSequence) "魅力等级已升到");
            // Colours are applied only when the list has at least two entries: index 0 is the
            // start colour and index 1 the end colour. Later entries are ignored, and with fewer
            // than two the label keeps its current colours.
            if (levelUpgradeInfo.getLevel_color().size() >= 2) {
                AnsenTextView levelText = this.levelText;
                if (levelText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvLevel");
                }
                levelText.setStartColor(Color.parseColor((String) levelUpgradeInfo.getLevel_color().get(0)));
                AnsenTextView levelText2 = this.levelText;
                if (levelText2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvLevel");
                }
                levelText2.setEndColor(Color.parseColor((String) levelUpgradeInfo.getLevel_color().get(1)));
            }
            AnsenTextView levelText = this.levelText;
            if (levelText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvLevel");
            }
            // The label is "LV" followed by the level number, so level 7 gives "LV7"; with no
            // level_info, StringBuilder appends null as "null", giving "LVnull".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("LV");
            Level level2 = levelUpgradeInfo.getLevel_info();
            stringBuilder.append(level2 != null ? Integer.valueOf(level2.level) : null);
            levelText.setText((CharSequence) stringBuilder.toString());
        }
        // Runs whether or not upgrade info is set.
        this.presenter.displayAnimation(R.mipmap.anim_bulingbuling, (ImageView) findViewById(R.id.iv_bulingbuling));
    }

}
