/*
 * Keeps emoticons in the text as their keys and has EmoticonSpans draw each known key as a
 * picture. An insert writes the key at the cursor and applies the spans. Every later text change
 * that adds characters applies them again, so keys that are typed or pasted also become pictures.
 * Deletion is done by sending a delete key press, which leaves the editor's own key handling to
 * decide what is removed. After each layout pass, an optional listener receives the text Layout.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.Map;

/**
 * The chat input box. Emoticons are kept in the text as their key (e.g. "[smile]") and drawn as
 * their picture by EmoticonSpans.
 */
public class EmoticonEditText extends AppCompatEditText {
    private TextLayoutListener layoutListener;

    public EmoticonEditText(Context context) {
        super(context);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Inserts the emoticon's key at the cursor, shown as its picture. */
    public void insertEmoticon(Emoticon emoticon) {
        // keyOf compares the map's values by identity, so an Emoticon that was not taken from that
        // same map gives null and nothing is inserted.
        String key = EmoticonSpans.keyOf(getContext(), emoticon);
        if (key == null) {
            return;
        }
        Editable text = getText();
        // getSelectionStart is -1 when there is no cursor; clamping to 0 then inserts at the start
        // of the text.
        int start = Math.max(getSelectionStart(), 0);
        text.insert(start, key);
        // The insert has already triggered onTextChanged, which applies the spans too. Calling
        // apply again is harmless, because ranges that already hold an ImageSpan are skipped.
        EmoticonSpans.apply(getContext(), text, getTextSize());
    }

    /** Deletes the character, or the whole emoticon, before the cursor. */
    public void deleteEmoticon() {
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Only added characters can complete a new key, so pure deletions skip the scan. getText
        // is checked for null before it is used.
        if (lengthAfter > 0 && getText() != null) {
            EmoticonSpans.apply(getContext(), getText(), getTextSize());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        if (layoutListener != null && layout != null) {
            layoutListener.onLayoutComplete(layout);
        }
    }

    public void setOnLayoutComplete(TextLayoutListener listener) {
        this.layoutListener = listener;
    }

    public interface TextLayoutListener {
        void onLayoutComplete(Layout layout);
    }

    /**
     * The one key map shared by this field, EmoticonSpans and EmoticonTextView, read through the
     * application context.
     */
    static Map<String, Emoticon> map(Context context) {
        return EmoticonUtil.getEmoticonMap(context.getApplicationContext());
    }
}
