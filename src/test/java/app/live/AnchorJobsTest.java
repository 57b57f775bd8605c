package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.live.dialog.LivePrepareDialogKiwi;
import app.live.live.LiveWidgetKiwi;

/** G5: the anchor's side — prepare, go live, the room, close and the summary. */
public class AnchorJobsTest extends LiveTest {

    /** G5.1 + G5.2: live tab start_live -> prepare dialog -> 3-2-1 -> the room goes live and the broadcast screen opens. */
    @Test
    public void prepareAndGoLive() throws Exception {
        View page = openLiveTab("13900000001").getView();
        page.findViewById(R.id.start_live).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LivePrepareDialogKiwi);
        ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
        dialog.findViewById(R.id.ll_prepare_live).performClick();
        ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(() -> server.store.table("live_rooms").values().stream().anyMatch(r -> r.getIntValue("status") == 1));
        Activity live = next(main);
        assertNotNull(live);
        System.out.println("LIVE " + live.getClass());
    }
}
