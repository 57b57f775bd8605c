/*
 * Shows a live level-up reminder with a background image, an optional text colour, the level
 * number with start and end colours, and an animation. The close button is the only way to dismiss
 * it. initView binds whatever setUpgradeInfo stored before it ran. Each call to dismiss first
 * reports a "popup"/"upgrade" event through the activity helper, with the same arguments
 * FortuneOrCharmUpgradeDialog sends, and then closes.
 */
package k.i.w.i.m.upgrade_remind;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseCommonDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class LiveUpgradeRemindDialog extends BaseCommonDialog {

    private TextView contentText;
    private ImageView bgImage;
    private AnsenTextView levelText;
    /**
     * Set only through setUpgradeInfo, which accepts null; a null value leaves initView binding
     * nothing but the animation.
     */
    private LevelUpgradeInfo upgradeInfo;
    private ImageLoader presenter;
    /**
     * Created once in the constructor and reused for every dismiss report.
     */
    private final RequestDataCallback<GeneralResultP> callback;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_upgrade_remind;
    }

    @Override
    public void dismiss() {
        // Sent before super.dismiss on every call, including the one from the close button, so
        // each dismissal produces one report.
        ServiceProvider.getActivityHelper().submitGeneralData("", "popup", "upgrade", 0, this.callback);
        super.dismiss();
    }

    /**
     * Instantiates a new live upgrade remind dialog.
     *
     * @param context the context
     */
    public LiveUpgradeRemindDialog(Context context) {
        super(context, 0, 0, 0, 0, 30, null);
        // With both cancel paths off, the close button wired in initListener is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.presenter = new ImageLoader();
        this.callback = new LiveUpgradeRemindCallback();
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
        View findViewById = findViewById(R.id.tv_content);
        // Lookups are checked before each cast, so a layout without one of these ids fails here
        // with a message naming it.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.tv_content)");
        this.contentText = (TextView) findViewById;

        View findViewById2 = findViewById(R.id.iv_bg);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.iv_bg)");
        this.bgImage = (ImageView) findViewById2;

        View findViewById3 = findViewById(R.id.tv_level);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.tv_level)");
        this.levelText = (AnsenTextView) findViewById3;
        // upgradeInfo must be set through setUpgradeInfo before the first show; without it the
        // views keep the layout's defaults.
        LevelUpgradeInfo levelUpgradeInfo = this.upgradeInfo;
        if (levelUpgradeInfo != null) {

            CharSequence charSequence = levelUpgradeInfo.getBg_url();
            boolean valid = false;
            // The background URL is used only if it is non-null, is not "null" in any letter case
            // once trimmed, and is non-empty once trimmed. For example, " null " and "   " are
            // skipped.
            if (charSequence != null && (kotlin.text.StringsKt.equals(kotlin.text.StringsKt.trim(charSequence).toString(), "null", true) ^ true)) {
                charSequence = kotlin.text.StringsKt.trim(charSequence).toString();
                if (charSequence.length() > 0) {
                    valid = true;
                }
                if (valid) {
                    ImageLoader imageLoader = this.presenter;
                    String bg_url = levelUpgradeInfo.getBg_url();
                    ImageView imageView = this.bgImage;
                    if (imageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("ivBg");
                    }
                    // Passes the original untrimmed URL rather than the trimmed copy that was
                    // tested.
                    imageLoader.displayImage(bg_url, imageView);
                }
            }

            charSequence = levelUpgradeInfo.getFonts_color();
            valid = false;
            if (charSequence != null && (kotlin.text.StringsKt.equals(kotlin.text.StringsKt.trim(charSequence).toString(), "null", true) ^ true)) {
                charSequence = kotlin.text.StringsKt.trim(charSequence).toString();
                if (charSequence.length() > 0) {
                    valid = true;
                }
                if (valid) {
                    TextView textView2 = this.contentText;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvContent");
                    }
                    // Color.parseColor gets the untrimmed value and throws
                    // IllegalArgumentException for any string it cannot parse as a colour.
                    textView2.setTextColor(Color.parseColor(levelUpgradeInfo.getFonts_color()));
                }

            }
            // Requires at least two colour strings: index 0 sets the start colour and index 1 the
            // end colour, and any further entries are ignored.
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
            Level level = levelUpgradeInfo.getLevel_info();
            // Shows only the number, with no "LV" prefix, so level 7 gives "7"; with no
            // level_info, String.valueOf renders the null Integer as "null".
            levelText.setText((CharSequence) String.valueOf(level != null ? Integer.valueOf(level.level) : null));
        }
        // Runs whether or not upgrade info is set, using a different animation resource from the
        // fortune dialog.
        this.presenter.displayAnimation(R.mipmap.anim_bulingbuling_wa_wa, (ImageView) findViewById(R.id.iv_bulingbuling));
    }

    public final void setUpgradeInfo(LevelUpgradeInfo levelUpgradeInfo) {
        // Only stores the value; it takes effect when initView next runs.
        this.upgradeInfo = levelUpgradeInfo;
    }
}
