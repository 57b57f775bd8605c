/*
 * Tests the medal wall and the medal details dialog against the test server's store. The two
 * helpers seed medal rows and per-user progress rows before any screen opens, so the first load
 * already sees them. Each test then reaches KiwiMedalTabActivity a different way: through
 * MainActivity's navigation for the signed-in user, from another user's profile, or started
 * directly with a bad intent parameter. The tests check the title, the grid rows, the progress
 * bars and the dialog opened by a tap. The first test also deletes a medal after the grid has
 * loaded, so a later tap asks for an id the store no longer holds.
 */
package widget.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.form.UserForm;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.MedalDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import k.i.w.i.m.assemble.activity.KiwiMedalTabActivity;
import k.i.w.i.m.assemble.activity.KiwiUserDetailActivity;
import k.i.w.i.m.userdetail.ProfileAppTest;

/** G10.14 and G10.15: the medal wall and a medal's details. */
public class MedalJobsTest extends ProfileAppTest {

    /**
     * Inserts a medal of type "normal" whose icon points at the test server's files path. It
     * returns the id the store assigned, read from the inserted row, and callers use that id to
     * link progress rows and later to remove the medal.
     */
    private int medal(String name) {
        JSONObject row = new JSONObject();
        row.put("type", "normal");
        row.put("name", name);
        row.put("icon_url", server.url() + "/files/" + name + ".png");
        return server.store.insert("medals", row).getIntValue("id");
    }

    /** The user's progress towards the medal; at 100 they own it. */
    private void progress(int userId, int medalId, int progress) {
        JSONObject row = new JSONObject();
        row.put("user_id", userId);
        row.put("medal_id", medalId);
        row.put("progress", progress);
        server.store.insert("user_medals", row);
    }

    @Test
    public void medalWallShowsOwnedAndProgressAndOpensDetails() throws Exception {
        // Seeds three medals: one owned at 100, one at 40, and one with no progress row at all.
        // The wall must still list all three, so a medal with no row for the user still gets a
        // grid item.
        Remote me = register("13800000001");
        int star = medal("人气之星");
        int gift = medal("送礼达人");
        medal("守护之心");
        progress(me.id, star, 100);
        progress(me.id, gift, 40);
        MainActivity main = mainAs("13800000001");
        // Only the id and nickname are set on the form; the wall's title is built from the
        // nickname, as the first assertion below checks.
        UserForm form = new UserForm(me.id, "", "");
        form.setNickName("用户0001");
        KiwiMedalTabActivity wall = open(main, n -> n.openMedalTab(form));

        assertEquals("用户0001的勋章", text(wall, R.id.txt_top_center));
        RecyclerView grid = wall.findViewById(R.id.recyclerview);
        awaitRows(grid, 3);
        // Position 1 holds the second medal inserted, so the grid keeps insert order here. That
        // medal, at 40, shows its bar, while the owned medal at position 0 has the bar gone.
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("送礼达人", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.pb_level).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pb_level).getVisibility());

        // The await polls until the latest shown dialog is a MedalDialog, and only then are its
        // views read.
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.svga_medal));
        await(() -> ShadowDialog.getLatestDialog() instanceof MedalDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("人气之星", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已获得", ((TextView) dialog.findViewById(R.id.tv_status)).getText().toString());

        // a medal the server no longer has: its reason is told
        server.store.table("medals").remove(gift);
        // No reload happens between the removal and this tap, so the item still carries the
        // removed id.
        tap(second.findViewById(R.id.svga_medal));
        await(() -> "勋章不存在".equals(toast()));
        // The old dialog still shows the first medal, so a failed lookup changes nothing in the
        // dialog already on screen.
        assertEquals("人气之星", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anotherUsersWallFromTheirProfileShowsTheirMedals() throws Exception {
        // User b gets one medal at 70 and three at 100, so the profile must count 3 owned while
        // the wall lists 4.
        Remote b = register("13900000002");
        progress(b.id, medal("守护之心"), 70);
        for (String name : new String[]{"人气之星", "送礼达人", "魅力之星"}) {
            progress(b.id, medal(name), 100);
        }
        MainActivity main = mainAs("13800000001");
        // The signed-in number differs from b's, so this covers opening another user's profile and
        // wall.
        KiwiUserDetailActivity profile = open(main, n -> n.openUserDetailById(b.id));
        await(() -> "用户0002".equals(text(profile, R.id.tv_nickname)));
        // the data tab counts the medals the user owns
        await(() -> "3".equals(text(profile, R.id.tv_medal_num)));
        tap(profile.findViewById(R.id.rl_medal));
        KiwiMedalTabActivity wall = (KiwiMedalTabActivity) next(profile);

        assertEquals("用户0002的勋章", text(wall, R.id.txt_top_center));
        RecyclerView grid = wall.findViewById(R.id.recyclerview);
        await(() -> grid.getChildCount() == 4);
        // Position 0 is the 70 medal because it was inserted first. Its bar must be determinate
        // and show 70 out of a maximum of 100.
        ProgressBar bar = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pb_level);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(bar.isIndeterminate());
        assertEquals(70, bar.getProgress());
        assertEquals(100, bar.getMax());
    }

    @Test
    public void medalWallWithoutAUserFormLoadsNothing() {
        medal("人气之星");
        login("13800000001");
        Intent intent = new Intent();
        // A plain string stands where a UserForm is expected, so the wall has no user to load. The
        // medal row seeded above shows that the empty grid comes from the missing form and not
        // from an empty table.
        CoreActivity.putParam(intent, "not a form");
        KiwiMedalTabActivity wall = start(KiwiMedalTabActivity.class, intent);
        RecyclerView grid = wall.findViewById(R.id.recyclerview);
        // The adapter must exist and report zero items; if there were no adapter, this line would
        // throw instead of failing the assertion.
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
