/*
 * Hosts the album widget from its layout, with a title and a back arrow.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.album.MyAlbumWidgetKiwi;
import k.i.w.i.m.assemble.R;

/** The user's own album: add photos, hold one to drag it to another place. */
public class KiwiMyAlbumActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // onCreateWidget finds the widget in this layout, so the layout must be set before
        // onCreateWidget runs.
        setContentView(R.layout.activity_kiwi_my_album);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MyAlbumWidgetKiwi widget = (MyAlbumWidgetKiwi) findViewById(R.id.widget);
        // The widget is started with this activity before it is returned to the base class.
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        setTitle("我的相册");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Back goes through setResult() rather than finish(); the field editors make the
                // same call after a save.
                setResult();
            }
        });
    }
}
