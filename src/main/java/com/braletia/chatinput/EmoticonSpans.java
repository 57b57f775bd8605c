/*
 * Turns the emoticon keys in a text into ImageSpans sized from the text size. keyOf maps an
 * Emoticon back to its key for insertion, and build wraps a plain string for display. Both public
 * apply paths end in the private scan, which looks up each '[' … ']' candidate in the key map.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.Map;

/**
 * Draws the emoticon keys of a text ("[smile]") as their pictures.
 */
final class EmoticonSpans {

    private EmoticonSpans() {
    }

    static String keyOf(Context context, Emoticon emoticon) {
        // A linear scan that matches values by identity, not by equals.
        for (Map.Entry<String, Emoticon> entry : EmoticonEditText.map(context).entrySet()) {
            if (entry.getValue() == emoticon) {
                return entry.getKey();
            }
        }
        return null;
    }

    static CharSequence build(Context context, Map<String, Emoticon> map, String content, float textSize) {
        // Null content becomes an empty text.
        SpannableString text = new SpannableString(content == null ? "" : content);
        apply(context, text, map, textSize);
        return text;
    }

    static void apply(Context context, Spannable text, float textSize) {
        apply(context, text, EmoticonEditText.map(context), textSize);
    }

    private static void apply(Context context, Spannable text, Map<String, Emoticon> map, float textSize) {
        // Without a map, the text is left unchanged.
        if (map == null || map.isEmpty()) {
            return;
        }
        String s = text.toString();
        int start = s.indexOf('[');
        while (start >= 0) {
            // The closing bracket is searched for from this '['. An unclosed '[' ends the whole
            // scan.
            int end = s.indexOf(']', start);
            if (end < 0) {
                break;
            }
            Emoticon emoticon = map.get(s.substring(start, end + 1));
            // Ranges that already hold an ImageSpan are skipped, so repeated calls, such as one
            // per edit in the input field, do not stack spans.
            if (emoticon != null && text.getSpans(start, end + 1, ImageSpan.class).length == 0) {
                Bitmap bitmap = EmoticonUtil.getBitmapByFile(context, emoticon.getFile());
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // Example: a text size of 40px gives a 52px square picture.
                    int size = (int) (textSize * 1.3f);
                    drawable.setBounds(0, 0, size, size);
                    text.setSpan(new ImageSpan(drawable), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // After a match the scan resumes past ']'; otherwise it resumes after this '['. In
            // "[a[smile]", "[a[smile]" is not a key, so the scan retries from the second '[' and
            // finds "[smile]".
            start = s.indexOf('[', emoticon != null ? end + 1 : start + 1);
        }
    }
}
