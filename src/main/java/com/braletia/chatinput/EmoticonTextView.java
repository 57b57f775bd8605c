/*
 * Shows content with its emoticon keys drawn as pictures sized to the view's text. setContent
 * builds the spans from the map given to setEmoticonMap, or from the shared map if none was given.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

/**
 * A text that shows the emoticon keys it contains as their pictures.
 */
public class EmoticonTextView extends AppCompatTextView {
    private Map<String, Emoticon> emoticonMap;

    public EmoticonTextView(Context context) {
        super(context);
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    public void setContent(String content) {
        // The map is chosen on each call, so setEmoticonMap affects only later setContent calls.
        // Plain setText draws no pictures.
        Map<String, Emoticon> map = emoticonMap != null ? emoticonMap : EmoticonEditText.map(getContext());
        setText(EmoticonSpans.build(getContext(), map, content, getTextSize()));
    }
}
