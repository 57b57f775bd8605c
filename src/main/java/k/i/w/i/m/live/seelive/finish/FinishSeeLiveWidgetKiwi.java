package k.i.w.i.m.live.seelive.finish;

import android.content.Context;
import android.util.AttributeSet;

import app.live.live.finish.FinishLiveWidgetKiwi;

/**
 * The end-of-live page a viewer sees: the same summary of the show as the anchor's (LiveRoomApi.fetchRoomInfo of the
 * room id given as the page's parameter), with its back-home button.
 */
public class FinishSeeLiveWidgetKiwi extends FinishLiveWidgetKiwi {

    public FinishSeeLiveWidgetKiwi(Context context) {
        super(context);
    }

    public FinishSeeLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinishSeeLiveWidgetKiwi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
