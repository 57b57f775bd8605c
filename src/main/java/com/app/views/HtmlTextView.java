/*
 * Renders an HTML string into this text view in one pass of setHtmlText. Html.fromHtml builds the
 * styled text and calls loadImage for each image, which returns a sized placeholder at once and
 * fills it when the download arrives. Link spans are then swapped for clickable spans that hand
 * the url to the callback, and emoticon codes are covered by image spans. The callback is read at
 * click time, but the emoticon map and image size are read during setHtmlText, so they must be set
 * before it.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;

import java.util.Map;

/**
 * A TextView for the server's HTML snippets: fonts and colours as Html renders them, links
 * reported to the LinkClickCallback (never opened by the view itself), &lt;img&gt; loaded through
 * the app's image loader at the size given by setImageSize (dp; line height when unset), and
 * emoticon codes from the emoticon map drawn as their images.
 */
public class HtmlTextView extends AppCompatTextView {

    private LinkClickCallback callback;
    private Map<String, Emoticon> emoticonMap;
    /**
     * Image size in dp; 0 or less makes that side use the line height.
     */
    private int imageWidth;
    private int imageHeight;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(LinkClickCallback callback) {
        this.callback = callback;
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setHtmlText(String html) {
        // A null string renders as empty text.
        Spanned spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, this::loadImage, null);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan link : links) {
            final String url = link.getURL();
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            // The URLSpan is removed and a clickable span is set over the same range, so a tap
            // goes only to the callback.
            text.removeSpan(link);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.onLinkClick(widget, url);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (emoticonMap != null) {
            addEmoticons(text);
        }
        // The movement method is what lets the clickable spans receive taps; with no links it is
        // cleared.
        setMovementMethod(links.length > 0 ? LinkMovementMethod.getInstance() : null);
        setText(text);
    }

    private void addEmoticons(SpannableStringBuilder text) {
        // Indices found in this string match those in the builder, since both hold the same
        // characters.
        String plain = text.toString();
        int size = getLineHeight();
        for (Map.Entry<String, Emoticon> entry : emoticonMap.entrySet()) {
            String code = entry.getKey();
            if (TextUtils.isEmpty(code) || entry.getValue() == null) {
                continue;
            }
            Object file = entry.getValue().getFile();
            // The search resumes after each match, so matches never overlap: code "[a]" in
            // "[a][a]" matches at 0 and at 3.
            for (int i = plain.indexOf(code); i >= 0; i = plain.indexOf(code, i + code.length())) {
                // A new drawable for each occurrence; an Integer file is read as a drawable
                // resource id, anything else as a file path.
                Drawable drawable = file instanceof Integer ? getContext().getDrawable((Integer) file)
                        : Drawable.createFromPath(String.valueOf(file));
                // A file that cannot be loaded stops the search for this code only; the other
                // codes are still processed.
                if (drawable == null) {
                    break;
                }
                // A square as tall as one line of text.
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable), i, i + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private Drawable loadImage(String source) {
        final UrlDrawable drawable = new UrlDrawable();
        // For example, imageWidth 0 and imageHeight 30 give the line height as the width and
        // dp2px(30) as the height.
        int width = imageWidth > 0 ? DisplayHelper.dp2px(imageWidth) : getLineHeight();
        int height = imageHeight > 0 ? DisplayHelper.dp2px(imageHeight) : getLineHeight();
        // Bounds are set before returning, so the image span reserves the space while the bitmap
        // is still loading.
        drawable.setBounds(0, 0, width, height);
        ServiceProvider.getImageLoader().downloadBitmap(source, false, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                // A failed download leaves the placeholder drawing nothing.
                if (bitmap == null) {
                    return;
                }
                drawable.image = new BitmapDrawable(getResources(), bitmap);
                // Same bounds as the placeholder, so the bitmap is drawn into the box already
                // reserved.
                drawable.image.setBounds(drawable.getBounds());
                // Lays the text out again so the span draws the loaded image.
                setText(getText());
            }
        });
        return drawable;
    }

    /** Placeholder span image that draws the bitmap once it has arrived. */
    private static class UrlDrawable extends BitmapDrawable {
        /**
         * Null until the download finishes, so until then draw paints nothing.
         */
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }

    public interface LinkClickCallback {
        void onLinkClick(View view, String url);
    }
}
