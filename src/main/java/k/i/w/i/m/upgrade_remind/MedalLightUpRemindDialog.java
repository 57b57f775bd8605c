/*
 * Shows a popup announcing a medal level upgrade that cannot be cancelled, styled from a
 * LevelUpgradeInfo. The caller passes in the info with setUpgradeInfo. initView then reads it to
 * recolor the content and level texts, load the medal image and set the level name, and it starts
 * the sparkle star image in every case. Closing goes through dismiss, which first submits a
 * general "popup"/"upgrade" record through the activity helper with the callback from this
 * package, then closes the dialog.
 */
package k.i.w.i.m.upgrade_remind;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.controller.ServiceProvider;
import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.presenter.ImageLoader;
import com.app.ui.OnNormalClickListener;

import kotlin.text.StringsKt;

public final class MedalLightUpRemindDialog extends BaseDialog {

    /**
     * Read only in initView, so changing it after initView has run does not update the views
     * already filled.
     */
    private LevelUpgradeInfo upgradeInfo;

    private ImageLoader presenter;

    private final RequestDataCallback<GeneralResultP> requestCallback;

    public MedalLightUpRemindDialog(Context context) {
        super(context);
        // Back presses and outside touches cannot close the dialog, which leaves the close button,
        // and its call to dismiss, as the way shown here to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        presenter = new ImageLoader();
        requestCallback = new MedalLightUpRemindCallback();
    }

    public final void setUpgradeInfo(LevelUpgradeInfo mUpgradeInfo) {
        upgradeInfo = mUpgradeInfo;
    }

    @Override
    public void dismiss() {
        // Submitting before the base dismiss means every close through this method, including the
        // close button's, sends the "popup"/"upgrade" record first.
        ServiceProvider.getActivityHelper().submitGeneralData("", "popup", "upgrade", 0, requestCallback);
        super.dismiss();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setClickListener(findViewById(R.id.iv_close), (View.OnClickListener) new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                MedalLightUpRemindDialog.this.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        View contentView = findViewById(R.id.tv_content);
        contentText = (TextView) contentView;
        View bgView = findViewById(R.id.iv_bg);
        bgImage = (ImageView) bgView;
        View levelView = findViewById(R.id.tv_level);
        levelText = (AnsenTextView) levelView;
        View medalView = findViewById(R.id.iv_medal);
        medalImage = (ImageView) medalView;
        // With no upgrade info set, all text and medal styling is skipped and the layout defaults
        // remain; only the star image below still loads.
        LevelUpgradeInfo levelUpgradeInfo = upgradeInfo;
        if (levelUpgradeInfo != null) {
            // Values are applied only when non-blank and not the literal "null"
            boolean hasContentUrl = false;
            if (levelUpgradeInfo.getLeft_color() != null) {
                CharSequence leftColor = levelUpgradeInfo.getLeft_color();
                // Example: " NULL " trims to "NULL", which matches "null" ignoring case, so the
                // color is skipped; "  " trims to empty and is skipped; "#FF8800" passes and is
                // parsed.
                boolean hasLeftColor = !StringsKt.equals(StringsKt.trim(leftColor).toString(), "null", true) && StringsKt.trim(leftColor).toString().length() > 0;
                if (hasLeftColor) {
                    TextView textView = contentText;
                    textView.setTextColor(Color.parseColor(levelUpgradeInfo.getLeft_color()));
                }
            }
            if (levelUpgradeInfo.getRight_color() != null) {
                CharSequence rightColor = levelUpgradeInfo.getRight_color();
                boolean hasRightColor = !StringsKt.equals(StringsKt.trim(rightColor).toString(), "null", true) && StringsKt.trim(rightColor).toString().length() > 0;
                if (hasRightColor) {
                    AnsenTextView ansenTextView = levelText;
                    // The right color goes to the level text, while the left color above went to
                    // the content text.
                    ansenTextView.setTextColor(Color.parseColor(levelUpgradeInfo.getRight_color()));
                }
            }
            if (levelUpgradeInfo.getContent_url() != null) {
                CharSequence contentUrl = levelUpgradeInfo.getContent_url();
                if (!StringsKt.equals(StringsKt.trim(contentUrl).toString(), "null", true) && StringsKt.trim(contentUrl).toString().length() > 0) {
                    hasContentUrl = true;
                }
                // When the URL is blank or "null", the medal image view is left as the layout
                // defines it.
                if (hasContentUrl) {
                    ImageLoader imageLoader = presenter;
                    String content_url = levelUpgradeInfo.getContent_url();
                    ImageView imageView = medalImage;
                    imageLoader.loadImage(content_url, imageView);
                }
            }
            AnsenTextView ansenTextView2 = levelText;
            // The name is set whenever info exists, without the blank or "null" check that the
            // colors and URL get.
            ansenTextView2.setText(levelUpgradeInfo.getName());
        }
        // This runs whether or not upgradeInfo is set, so the sparkle animation appears even when
        // no info was supplied.
        presenter.loadResourceImage(R.mipmap.anim_bulingbuling_star, (ImageView) findViewById(R.id.iv_bulingbuling));
    }

    private TextView contentText;

    private ImageView bgImage;

    private AnsenTextView levelText;

    private ImageView medalImage;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_medal_light_up_remind;
    }
}
