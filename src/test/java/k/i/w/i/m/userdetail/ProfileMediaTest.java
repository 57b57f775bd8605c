/*
 * Robolectric tests for three profile media pieces, built on the login, navigation and test-server
 * helpers of ProfileAppTest: the picture preview pager, the full-screen video page and the
 * nameplate tag strip. The preview and video tests log in on the main screen and open each page
 * through the navigator. The nameplate test builds its view directly on the application context.
 * Each test checks both a normal input and an empty or missing one.
 */
package k.i.w.i.m.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.CoreActivity;
import com.app.model.form.VideoForm;
import com.app.model.protocol.bean.Album;
import com.app.preview.AppRuntime;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import k.i.w.i.m.assemble.activity.KiwiBrisaRiaActivity;
import k.i.w.i.m.assemble.activity.KiwiPicturePreviewActivity;
import k.i.w.i.m.user_tag_m.UserNameplateTagsView;

/** G10.23–G10.25: full-screen video, picture preview and the nameplate strip. */
public class ProfileMediaTest extends ProfileAppTest {

    @Test
    public void picturePreviewPagesTheAlbumFromItsPositionAndATapCloses() throws Exception {
        MainActivity main = mainAs("13800000001");
        List<Album> albums = new ArrayList<>();
        // Two album entries with file URLs on the test server, so the preview pager should report
        // two pages.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            Album album = new Album();
            album.setFile_url(server.url() + "/files/" + name);
            albums.add(album);
        }
        // The third AppRuntime argument, 1, is the value the next assertions expect as the pager's
        // current item, which is the second of the two pictures.
        KiwiPicturePreviewActivity preview = open(main, n -> n.openPicturePreview(new AppRuntime(1, "from_album", 1, albums)));
        ViewPager pager = preview.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        // The page on screen is the child whose left edge equals the pager's horizontal scroll
        // offset; with current item 1 that is the second picture's view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                page = pager.getChildAt(i);
            }
        }
        tap(page);
        assertTrue(preview.isFinishing());

        // A null album list with position 0 must still open a preview, whose adapter then reports
        // zero pages.
        KiwiPicturePreviewActivity empty = open(preview, n -> n.openPicturePreview(new AppRuntime(1, "from_album", 0, null)));
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void fullScreenVideoNeedsAFormWithAUrl() throws Exception {
        MainActivity main = mainAs("13800000001");
        VideoForm form = new VideoForm();
        form.url = server.url() + "/files/cover.mp4";
        // Robolectric's media player plays a source it is told of (ten seconds, ready at once)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(form.url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The form carries a URL the shadow media player knows, so the page must stay open rather
        // than finish.
        KiwiBrisaRiaActivity video = open(main, n -> n.openFullScreenVideo(form));
        assertFalse(video.isFinishing());
        // a tap on the video pauses it (the play icon shows over it), another resumes it
        View play = video.findViewById(R.id.iv_play);
        // The thumbnail hides once playback has started; waiting for that keeps the first tap from
        // landing before the video plays.
        await(() -> !video.findViewById(R.id.iv_thumb).isShown());
        tap(video.findViewById(R.id.tiktok_view));
        await(play::isShown);
        tap(video.findViewById(R.id.tiktok_view));
        await(() -> !play.isShown());
        tap(video.findViewById(R.id.iv_back));
        assertTrue(video.isFinishing());

        Intent intent = new Intent();
        CoreActivity.putParam(intent, new VideoForm());
        // A VideoForm with no url, put straight into the intent, must make the page finish at
        // start.
        assertTrue(start(KiwiBrisaRiaActivity.class, intent).isFinishing());
    }

    @Test
    public void nameplatesShowEachTagAndHideWhenNone() {
        UserNameplateTagsView view = new UserNameplateTagsView(RuntimeEnvironment.getApplication());
        // Two tag URLs, one .svga and one .png, must give two adapter rows and a visible strip.
        view.setTags(Arrays.asList(server.url() + "/files/np_40x13.svga", server.url() + "/files/np_30x13.png"));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.rv_tags)).getAdapter().getItemCount());
        // Both null and an empty list must hide the whole strip with GONE, so it takes no space.
        view.setTags(null);
        assertEquals(View.GONE, view.getVisibility());
        view.setTags(new ArrayList<>());
        assertEquals(View.GONE, view.getVisibility());
    }
}
