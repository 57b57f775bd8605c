package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.model.protocol.bean.Emoticon;
import com.app.presenter.ImageLoader;
import com.braletia.chatinput.EmoticonTextView;

import java.util.Map;

/**
 * The text bubble of a private message: the text with its emoticons, and the sender's noble chat
 * icon over the bubble when the sender is a noble.
 */
public class ChatContentView extends EmoticonTextView {

    public ChatContentView(Context context) {
        super(context);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String content, Map<String, Emoticon> emoticonMap, int nobleLevel, ImageView nobleIcon,
                           String nobleIconUrl, boolean selfSend) {
        setEmoticonMap(emoticonMap);
        setContent(content);
        if (nobleIcon == null) {
            return;
        }
        if (nobleLevel > 0 && !TextUtils.isEmpty(nobleIconUrl)) {
            nobleIcon.setVisibility(View.VISIBLE);
            new ImageLoader(-1).display(nobleIconUrl, nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }
    }

    /** The same for a received message; its input state (how it was typed) is kept on the view. */
    public void setContentWithInputState(String content, Map<String, Emoticon> emoticonMap, int nobleLevel,
                                         ImageView nobleIcon, String nobleIconUrl, boolean selfSend, int inputState) {
        setTag(inputState);
        setContent(content, emoticonMap, nobleLevel, nobleIcon, nobleIconUrl, selfSend);
    }
}
