/*
 * Shows a family level-up reminder with the new level, a score text and two rank lines, one for
 * the day and one for the total. setUpgradeInfo must be called before initView runs, because
 * initView fills the views from whatever info is stored at that moment and leaves them at their
 * layout defaults when none is stored. Back press and outside taps are disabled, so only the close
 * button dismisses the dialog.
 */
package k.i.w.i.m.upgrade_remind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dialog.BaseCommonDialog;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.ui.OnNormalClickListener;
import com.app.util.BaseUtil;
import com.app.views.LevelView;

import kotlin.jvm.internal.Intrinsics;

public final class FamilyUpgradeRemindDialog extends BaseCommonDialog {

    private LevelView levelView;
    private TextView activeValue;
    private TextView weekRank;
    private TextView allRank;
    /**
     * Null until setUpgradeInfo; while it is null, initView skips all data binding.
     */
    private LevelUpgradeInfo upgradeInfo;

    /**
     * Instantiates a new family upgrade remind dialog.
     *
     * @param context the context
     */
    public FamilyUpgradeRemindDialog(Context context) {
        super(context, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 6, null);
        // With both cancel paths off, the close button wired in initListener is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_family_upgrade_remind;
    }

    @Override
    protected void initListener() {
        super.initListener();
        setClickListener(findViewById(R.id.tv_close), new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                // Kotlin runtime check: a null view throws here before dismiss is reached.
                Intrinsics.checkNotNullParameter(view, "view");
                dismiss();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        super.initView();
        View findViewById = findViewById(R.id.lv_family);
        // Each lookup is checked before the cast, so a layout without one of these ids fails here
        // with a message naming that id.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.lv_family)");
        this.levelView = (LevelView) findViewById;

        View findViewById2 = findViewById(R.id.tv_week_rank);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.tv_week_rank)");
        this.weekRank = (TextView) findViewById2;

        View findViewById3 = findViewById(R.id.tv_all_rank);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.tv_all_rank)");
        this.allRank = (TextView) findViewById3;

        View findViewById4 = findViewById(R.id.tv_level_text_value);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.tv_level_text_value)");
        this.activeValue = (TextView) findViewById4;

        // Without info, the four views keep what the layout gives them.
        LevelUpgradeInfo levelUpgradeInfo = this.upgradeInfo;
        if (levelUpgradeInfo != null) {
            LevelView levelView = this.levelView;
            if (levelView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("levelView");
            }

            Level level = levelUpgradeInfo.getLevel_info();
            levelView.setLevel(level);

            TextView textView = this.activeValue;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activeValue");
            }

            // Shows the score-gap text exactly as the info holds it; the cast only fits the String
            // to setText's CharSequence parameter.
            textView.setText((CharSequence) levelUpgradeInfo.getDiffer_score_text());


            TextView textView2 = this.weekRank;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("weekRank");
            }
            String day_rank = levelUpgradeInfo.getDay_rank();
            // Hands the day rank plus a newline and the label 日榜 (daily ranking) to
            // BaseUtil.getShipString. The first colour depends on the rank: "未上榜" (not ranked)
            // selects "#FFB08ED8" and anything else "#FFA329FF"; areEqual is null-safe, so a null
            // rank takes the second. The label colour, the sizes 25 and 12 and both flags are
            // fixed. For example, a rank of "8" is passed as "8\n" with "#FFA329FF".
            textView2.setText((CharSequence) BaseUtil.getShipString(day_rank + "\n", "日榜", Intrinsics.areEqual((Object) "未上榜", (Object) levelUpgradeInfo.getDay_rank()) ?
                            "#FFB08ED8" : "#FFA329FF", "#FFC99DFB", 25, 12,
                    true, false));

            TextView textView3 = this.allRank;
            if (textView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("allRank");
            }

            String total_rank = levelUpgradeInfo.getTotal_rank();
            // The total rank follows the same pattern with the label 总榜 (total ranking), and again
            // only an exact "未上榜" match selects the first colour.
            textView3.setText((CharSequence) BaseUtil.getShipString(total_rank + "\n", "总榜", Intrinsics.areEqual(
                    (Object) "未上榜", (Object) levelUpgradeInfo.getTotal_rank()) ?
                    "#FFB08ED8" : "#FFA329FF", "#FFC99DFB", 25, 12,
                    true, false));

        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public final void setUpgradeInfo(LevelUpgradeInfo levelUpgradeInfo) {
        // A null info throws here with "info" in the message; the stored value is used the next
        // time initView runs.
        Intrinsics.checkNotNullParameter(levelUpgradeInfo, "info");
        this.upgradeInfo = levelUpgradeInfo;
    }
}
