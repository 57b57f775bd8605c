/*
 * Robolectric tests for profile features reached from other pages: the guard badge on a user
 * detail page, the gift panel in the guard list, the cover video picker in the profile editor, and
 * the refusal of full-screen video while a call runs. Tests register users on the test server,
 * seed guard rows and diamonds there, log in on the main screen, then drive the pages with taps.
 * They check both the views and the server's store. The myGuards helper waits for the guard
 * fragment to show its first row before a test reads it.
 */
package k.i.w.i.m.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;
import com.app.model.RuntimeData;
import com.app.model.form.VideoForm;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import app.guard.guards.GuardFragmentKiwi;
import k.i.w.i.m.assemble.activity.KiwiCoverVideoActivity;
import k.i.w.i.m.assemble.activity.KiwiEditInfoActivity;
import k.i.w.i.m.assemble.activity.KiwiGuardActivity;
import k.i.w.i.m.assemble.activity.KiwiUserDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiUserGuardActivity;

/** G10.3's guard link, G10.12's gift panel, G10.22's cover video and G10.23's refusal during a call. */
public class ProfileMoreJobsTest extends ProfileAppTest {

    /**
     * Finds the GuardFragmentKiwi among the page's fragments, which get() requires to be present,
     * and waits until its view exists and shows the nickname 用户0002 set up by the caller.
     */
    private View myGuards(KiwiGuardActivity page) {
        Fragment fragment = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GuardFragmentKiwi).findFirst().get();
        await(() -> fragment.getView() != null && "用户0002".equals(text(fragment.getView(), R.id.tv_nickname)));
        return fragment.getView();
    }

    @Test
    public void guardBadgeOnAProfileOpensThatUsersGuards() throws Exception {
        // Two separate guard pairs are seeded, so each case checks that the badge leads to the
        // list for the profile it sits on, not to one fixed user.
        Remote b = register("13900000002");
        Remote d = register("13900000004");
        guard(register("13900000003").id, b.id, 10);
        guard(register("13900000005").id, d.id, 10);
        MainActivity main = mainAs("13800000001");
        // Each case row holds the profile's id, the nickname that profile must show, and the
        // nickname expected first on the guard list it opens.
        String[][] cases = {{String.valueOf(b.id), "用户0002", "用户0003"}, {String.valueOf(d.id), "用户0004", "用户0005"}};
        for (String[] c : cases) {
            KiwiUserDetailActivity page = open(main, n -> n.openUserDetailById(Integer.parseInt(c[0])));
            await(() -> c[1].equals(text(page, R.id.tv_nickname)));
            tap(page.findViewById(R.id.iv_guard));
            KiwiUserGuardActivity guards = (KiwiUserGuardActivity) next(page);
            await(() -> c[2].equals(text(guards, R.id.tv_nickname)));
        }
    }

    @Test
    public void giftFromTheGuardMenuRaisesIntimacy() throws Exception {
        Remote me = register("13800000001");
        // The sender gets one diamond and the guard row starts at intimacy 300; the gift is
        // expected to add its price to that number.
        diamonds(me.id, 1);
        JSONObject row = guard(me.id, register("13900000002").id, 300);
        MainActivity main = mainAs("13800000001");
        KiwiGuardActivity page = open(main, n -> n.openGuard());
        View mine = myGuards(page);

        tap(mine.findViewById(R.id.iv_guard_no1));
        // The option with this text is chosen in the dialog that the tap on the first guard
        // opened.
        tapInDialog("提升亲密度");
        View panel = mine.findViewById(R.id.giftview);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The gift list must hold its one row before the send tap, so there is a gift to send.
        awaitRows(panel.findViewById(R.id.rv_gifts), 1);
        tap(panel.findViewById(R.id.tv_send_gift));
        assertEquals(View.GONE, panel.getVisibility());
        // The expected gain is read from the first gift row in the server store; a price of 1,
        // say, would make the intimacy 301.
        int price = server.store.table("gifts").values().iterator().next().getIntValue("price");
        // The await polls the row object returned at setup, so it passes only if the server
        // updates that same object.
        await(() -> row.getIntValue("intimacy") == 300 + price);
        // the page's own reload may run before the gift lands; the page opened again shows it
        View again = myGuards(open(page, n -> n.openGuard()));
        assertEquals("亲密度" + (300 + price), text(again, R.id.tv_intimacy));
    }

    @Test
    public void coverVideoIsPickedUploadedAndSaved() throws Exception {
        MainActivity main = mainAs("13800000001");
        KiwiEditInfoActivity editor = open(main, n -> n.openEditInfo());
        tap(editor.findViewById(R.id.rl_cover_video));
        KiwiCoverVideoActivity page = (KiwiCoverVideoActivity) next(editor);
        assertEquals("封面视频", text(page, R.id.txt_top_center));
        // no right action on this page: the title bar's right button stays hidden
        assertEquals(View.GONE, page.findViewById(R.id.btn_top_right).getVisibility());

        tap(page.findViewById(R.id.tv_upload));
        Intent pick = Shadows.shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        // a cancelled pick changes nothing
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(server.store.userByPhone("13800000001").getString("cover_video_url"));

        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // A small file in the cache directory gives the picker result a real file URI for the page
        // to upload.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // Success shows in the status text; after it, the server and RuntimeData must hold the
        // same URL, under the test server's /files/video/ path and ending in .mp4.
        await(() -> "封面视频已设置".equals(text(page, R.id.tv_status)));
        String url = server.store.userByPhone("13800000001").getString("cover_video_url");
        assertTrue(url.startsWith(server.url() + "/files/video/") && url.endsWith(".mp4"));
        assertEquals(url, RuntimeData.getInstance().getUser().getCover_video_url());

        tap(page.findViewById(R.id.view_top_left));
        assertTrue(page.isFinishing());
    }

    @Test
    public void fullScreenVideoIsNotOpenedDuringACall() throws Exception {
        MainActivity main = mainAs("13800000001");
        await(() -> RuntimeData.getInstance().getCurrentActivity() == main);
        // Another user starts an audio call to the logged-in user; waiting on isInCall makes sure
        // the call state is set before the video page is requested.
        register("13900000002").call("CallApi.startCall", RuntimeData.getInstance().getUser().getId(), "audio");
        await(() -> CallDialogManager.getInstance().isInCall());
        try {
            VideoForm form = new VideoForm();
            form.url = server.url() + "/files/cover.mp4";
            // A null result from open means no full-screen video page was started during the call.
            assertNull(open(main, n -> n.openFullScreenVideo(form)));
        } finally {
            // Releasing in finally keeps the singleton's call state from leaking into later tests,
            // even when the assertion fails.
            CallDialogManager.getInstance().release();
        }
    }
}
