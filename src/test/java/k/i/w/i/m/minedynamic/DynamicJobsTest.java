/*
 * Covers dynamics: posting one through the create page and seeing it in one's own list, and the
 * notifications and detail page left by another user's like and comment. The second test seeds all
 * data through two users' Remote calls before logging in through the UI.
 */
package k.i.w.i.m.minedynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.Shadows;

import k.i.w.i.m.assemble.activity.KiwiCreateDynamicActivity;
import k.i.w.i.m.assemble.activity.KiwiDynamicDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiDynamicNotifyActivity;
import k.i.w.i.m.assemble.activity.KiwiMineDynamicActivity;
import k.i.w.i.m.userdetail.ProfileAppTest;

/** G10.18–G10.21: posting a dynamic, one's own list, the notifications others' likes and comments leave, and one dynamic. */
public class DynamicJobsTest extends ProfileAppTest {

    /**
     * Returns view_top_right when present, otherwise btn_top_right, and null if neither exists.
     */
    private static View right(Activity page) {
        View view = page.findViewById(R.id.view_top_right);
        return view != null ? view : page.findViewById(R.id.btn_top_right);
    }

    @Test
    public void postADynamicAndSeeItInMyList() throws Exception {
        MainActivity main = mainAs("13800000001");
        KiwiCreateDynamicActivity create = open(main, n -> n.openCreateDynamic());
        // A tap with empty content only shows a toast; the table count checked below stays at one
        // because of that.
        tap(right(create));
        assertEquals("请输入动态内容", toast());
        ((EditText) create.findViewById(R.id.et_content)).setText("今天天气真好");
        tap(right(create));
        await(create::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(create).getResultCode());
        assertEquals(1, server.store.table("dynamics").size());

        KiwiMineDynamicActivity mine = open(main, n -> n.openMineDynamic());
        await(() -> textView(mine.findViewById(R.id.recyclerview), "今天天气真好") != null);
        tap(right(mine));
        // The right button on one's own list opens a fresh create page.
        assertSame(KiwiCreateDynamicActivity.class, next(mine).getClass());
    }

    @Test
    public void othersLikesAndCommentsReachNotificationsAndTheDetail() throws Exception {
        Remote me = register("13800000001");
        // The content comes first, then four empty strings and 0; the id in the reply is what b's
        // like and comment point at.
        JSONObject posted = me.call("ApiService.fetchDynamicByFields", "周末去爬山", "", "", "", "", 0);
        int id = posted.getIntValue("id");
        Remote b = register("13900000002");
        b.call("ApiService.fetchLike", "dynamic", String.valueOf(id));
        b.call("ApiService.fetchDynamicCommentByFields", id, "带上我");
        MainActivity main = mainAs("13800000001");

        KiwiDynamicNotifyActivity notify = open(main, n -> n.openDynamicNotify());
        View list = notify.getWindow().getDecorView();
        // The comment notification shows the action text followed by the comment, as a single
        // string.
        await(() -> textView(list, "评论了你：带上我") != null);
        assertNotNull(textView(list, "赞了你的动态"));

        KiwiDynamicDetailActivity detail = open(notify, n -> n.openDynamicDetailById(String.valueOf(id)));
        View page = detail.getWindow().getDecorView();
        await(() -> textView(page, "周末去爬山") != null);
        assertNotNull(textView(page, "带上我"));
    }
}
