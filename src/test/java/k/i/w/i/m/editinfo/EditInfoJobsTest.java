/*
 * Tests the profile editor, its nickname and monologue pages, the voice tag recorder and the album
 * grid, using the ProfileAppTest helpers mainAs, open, next, text, toast and awaitRows. Each page
 * is opened through a navigator lambda and driven by taps, and the result is checked in the user's
 * server.store record. right picks the top-right control whichever id the page's layout uses.
 */
package k.i.w.i.m.editinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.drag.DragCallback;
import k.i.w.i.m.assemble.activity.KiwiAudioTagActivity;
import k.i.w.i.m.assemble.activity.KiwiEditInfoActivity;
import k.i.w.i.m.assemble.activity.KiwiMyAlbumActivity;
import k.i.w.i.m.assemble.activity.KiwiNickNameActivity;
import k.i.w.i.m.userdetail.ProfileAppTest;

/** G10.6–G10.9: the profile editor, its field pages, the voice tag and the album. */
public class EditInfoJobsTest extends ProfileAppTest {

    /**
     * Returns view_top_right when the page has one, otherwise btn_top_right, and null if neither
     * exists.
     */
    private static View right(Activity page) {
        View view = page.findViewById(R.id.view_top_right);
        return view != null ? view : page.findViewById(R.id.btn_top_right);
    }

    @Test
    public void ownEditorSavesANewNicknameOthersShowOnly() throws Exception {
        JSONObject photo = new JSONObject();
        photo.put("action", "album_add");
        photo.put("file_url", server.url() + "/files/a.jpg");
        // The photo is stored through the server API before login, so the editor's album row reads
        // 1.
        register("13800000001").call("ApiService.submitParams", photo);
        MainActivity main = mainAs("13800000001");
        KiwiEditInfoActivity editor = open(main, n -> n.openEditInfo());
        assertEquals("编辑资料", text(editor, R.id.txt_top_center));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_top_right).getVisibility());
        // the album row counts the photos stored
        await(() -> "1".equals(text(editor, R.id.tv_album)));

        tap(editor.findViewById(R.id.rl_nickname));
        // The request intent is kept before next consumes it, so it can be handed back to the
        // editor with receiveResult further down.
        android.content.Intent request = Shadows.shadowOf(editor).peekNextStartedActivityForResult().intent;
        KiwiNickNameActivity nickname = (KiwiNickNameActivity) next(editor);
        // The nickname page starts filled with the registered user's current nickname.
        assertEquals("用户0001", ((EditText) nickname.findViewById(R.id.et_content)).getText().toString());
        ((EditText) nickname.findViewById(R.id.et_content)).setText("晚风");
        tap(right(nickname));
        await(nickname::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(nickname).getResultCode());
        assertEquals("晚风", server.store.userByPhone("13800000001").getString("nickname"));
        // The editor refreshes tv_nickname only when it gets a result for its own request, so
        // RESULT_OK is delivered against the kept intent.
        Shadows.shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);
        await(() -> "晚风".equals(text(editor, R.id.tv_nickname)));

        // another user's data: their nickname as the title, nothing to save
        User other = new User();
        // Only id and nickname are set on this User; the editor then shows that nickname as its
        // title and leaves the right button's text empty.
        other.setId(register("13900000002").id);
        other.setNickname("小美");
        KiwiEditInfoActivity theirs = open(editor, n -> n.openUserEditInfo(other));
        assertEquals("小美", text(theirs, R.id.txt_top_center));
        assertEquals("", text(theirs, R.id.btn_top_right));
    }

    @Test
    public void nicknamePageWithoutOptionsStillOpensWithTheName() throws Exception {
        MainActivity main = mainAs("13800000001");
        // The first argument is null, yet the page still opens with the name given.
        KiwiNickNameActivity page = open(main, n -> n.openNickNameEdit(null, "阿木"));
        assertEquals("阿木", ((EditText) page.findViewById(R.id.et_content)).getText().toString());
        // The monologue editor is the same activity class; saving it writes the user's description
        // field rather than the nickname.
        KiwiNickNameActivity monologue = open(page, n -> n.openMonologueEdit("你好"));
        assertEquals("你好", ((EditText) monologue.findViewById(R.id.et_content)).getText().toString());
        tap(right(monologue));
        await(monologue::isFinishing);
        assertEquals("你好", server.store.userByPhone("13800000001").getString("description"));
    }

    /**
     * Simulates holding the record button. It sends a down event, writes four bytes to the file
     * named by the recorder's private path field, advances the main looper by millis, then sends
     * an up event. The 1000 and 5000 cases show that the length the recorder reports follows the
     * looper time passed between the two events.
     */
    private void press(View recorder, long millis) throws Exception {
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the stand-in microphone: what the recorder writes to its file
        java.lang.reflect.Field path = recorder.getClass().getDeclaredField("path");
        path.setAccessible(true);
        Files.write(new File((String) path.get(recorder)).toPath(), new byte[]{1, 2, 3, 4});
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void voiceTagTooShortIsRefusedALongerOneIsSavedForReview() throws Exception {
        MainActivity main = mainAs("13800000001");
        KiwiAudioTagActivity page = open(main, n -> n.openAudioTagPage());
        await(() -> !text(page, R.id.tv_content).isEmpty());
        View recorder = page.findViewById(R.id.voice_record_view);

        // A 1000 ms hold is under the 3-second minimum, so it ends in a toast and nothing is
        // saved.
        press(recorder, 1000);
        assertEquals("录音时间太短，至少需要3秒", toast());

        press(recorder, 5000);
        // String.valueOf lets the check match whether audio_status is stored as a number or as a
        // string.
        await(() -> "0".equals(String.valueOf(server.store.userByPhone("13800000001").get("audio_status"))));
        JSONObject me = server.store.userByPhone("13800000001");
        assertEquals("5", me.getString("audio_duration"));
        assertTrue(me.getString("audio_url").startsWith(server.url() + "/files/user/"));
        await(page::isFinishing);
    }

    @Test
    public void albumPhotosMoveAmongThemselvesButNotOntoTheAddTile() throws Exception {
        Remote me = register("13800000001");
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            JSONObject photo = new JSONObject();
            photo.put("action", "album_add");
            photo.put("file_url", server.url() + "/files/" + name);
            me.call("ApiService.submitParams", photo);
        }
        MainActivity main = mainAs("13800000001");
        KiwiMyAlbumActivity page = open(main, n -> n.openMyAlbum());
        RecyclerView grid = page.findViewById(R.id.recyclerview);
        // Three rows are expected: the add tile at position 0, then the two photos at positions 1
        // and 2.
        awaitRows(grid, 3);
        // The callback is not attached to the grid; its methods are called directly with the
        // grid's view holders.
        DragCallback drag = new DragCallback();
        RecyclerView.ViewHolder add = grid.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder second = grid.findViewHolderForAdapterPosition(2);

        // Dropping a photo onto the add tile is refused, and the add tile itself has zero movement
        // flags, so it cannot be dragged.
        assertFalse(drag.onMove(grid, second, add));
        assertEquals(0, drag.getMovementFlags(grid, add));
        // Moving the second photo onto the first is accepted, and the new order reaches the
        // server: b.jpg ends up with sort 0.
        assertTrue(drag.onMove(grid, second, first));
        await(() -> server.store.table("albums").values().stream()
                .anyMatch(a -> a.getString("file_url").endsWith("b.jpg") && a.getIntValue("sort") == 0));
    }
}
