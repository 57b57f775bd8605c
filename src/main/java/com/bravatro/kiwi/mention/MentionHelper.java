/*
 * After attach installs the key listener on an EditText, a backspace key-down with no selection
 * looks for a MentionSpan that ends at the cursor. If the callback agrees, the mention's whole
 * range is deleted and the key is consumed; otherwise the EditText deletes one character as usual.
 * buildSpan makes the text to insert, using the current style's prefix. setStyle and setCallback
 * take effect on the next build or key press.
 */
package com.bravatro.kiwi.mention;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps the mentions of a chat input whole: a backspace at a mention's end removes all of it, and
 * a deleted mention never leaves half a name behind.
 */
public class MentionHelper {
    private MentionStyle style = new MentionStyle();
    private MentionCallback callback = new MentionCallback();
    private EditText editText;

    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // onKey also receives the key-up of the same press, so only key-down is acted on;
            // returning false leaves the key to the EditText's default handling.
            if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN || editText == null) {
                return false;
            }
            Editable text = editText.getText();
            int cursor = Selection.getSelectionStart(text);
            if (cursor != Selection.getSelectionEnd(text)) {
                return false;
            }
            // Example: "@Ann" spanned 0..4 with the cursor at 4 deletes 0..4. With the cursor at
            // 2, inside the mention, the span is found but its end is not the cursor, so one
            // character is deleted normally.
            for (MentionSpan span : text.getSpans(cursor, cursor, MentionSpan.class)) {
                if (text.getSpanEnd(span) == cursor && callback.deleteWhole(span)) {
                    int start = text.getSpanStart(span);
                    text.removeSpan(span);
                    text.delete(start, cursor);
                    return true;
                }
            }
            return false;
        }
    };

    public void setStyle(MentionStyle style) {
        this.style = style;
    }

    public void setCallback(MentionCallback callback) {
        this.callback = callback;
    }

    /**
     * setOnKeyListener keeps a single listener, so this replaces any key listener set on the view
     * before; detach clears it again.
     */
    public void attach(EditText editText) {
        this.editText = editText;
        editText.setOnKeyListener(keyListener);
    }

    /** "@nickname" covered by the span, ready to append to the input. */
    public Spannable buildSpan(MentionSpan span) {
        SpannableString text = new SpannableString(style.getPrefix() + span.getNickname());
        // Exclusive at both ends, so text typed right before or after the mention stays outside
        // the span.
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public Spannable createSpannable(MentionSpan span) {
        return buildSpan(span);
    }

    public void detach() {
        if (editText != null) {
            editText.setOnKeyListener(null);
            editText = null;
        }
    }

    public void release() {
        detach();
    }
}
