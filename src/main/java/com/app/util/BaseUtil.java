package com.app.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Size;

import com.app.model.protocol.bean.Image;
import com.bravatro.kiwi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseUtil {
    /** A size written into a file URL as WIDTHxHEIGHT, e.g. ".../nameplate_40x13.svga". */
    private static final Pattern URL_SIZE = Pattern.compile("(?<![0-9])([0-9]{1,5})[xX]([0-9]{1,5})(?![0-9])");

    /** The placeholder avatar for a sex (1 man, otherwise woman). */
    public static int getDefaultAvatar(int sex) {
        return sex == 1 ? R.mipmap.icon_default_avatar : R.mipmap.icon_default_avatar_woman;
    }

    /** The last WIDTHxHEIGHT found in the text (a URL or HTML holding one), or null. */
    public static Size getImageSizeByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Matcher m = URL_SIZE.matcher(url);
        Size size = null;
        while (m.find()) {
            int width = Integer.parseInt(m.group(1));
            int height = Integer.parseInt(m.group(2));
            if (width > 0 && height > 0) {
                size = new Size(width, height);
            }
        }
        return size;
    }

    /** Width and height of a chat image: the local file if there is one, else the size in its URL. */
    public static int[] getSize(Image image) {
        if (image != null && !TextUtils.isEmpty(image.getLocal_url()) && new File(image.getLocal_url()).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getLocal_url(), options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                return new int[]{options.outWidth, options.outHeight};
            }
        }
        Size size = image == null ? null : getImageSizeByUrl(image.getBig_url());
        if (size == null && image != null) {
            size = getImageSizeByUrl(image.getPreview_url());
        }
        return size == null ? new int[]{0, 0} : new int[]{size.getWidth(), size.getHeight()};
    }

    public static String getTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A chat time in milliseconds: the time alone today, else date and time (year when not this one). */
    public static String getP2PChatTime(long millis, Context context) {
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (!DateUtils.isToday(millis)) {
            flags |= DateUtils.FORMAT_SHOW_DATE;
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(millis);
            if (then.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
                flags |= DateUtils.FORMAT_SHOW_YEAR;
            }
        }
        return DateUtils.formatDateTime(context, millis, flags);
    }

    /**
     * Two pieces of text, each with its own colour ("#AARRGGBB"; empty keeps the view's colour), size in
     * dp and boldness.
     */
    public static CharSequence getShipString(String first, String second, String firstColor, String secondColor,
                                             int firstSize, int secondSize, boolean firstBold, boolean secondBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, first, firstColor, firstSize, firstBold);
        append(builder, second, secondColor, secondSize, secondBold);
        return builder;
    }

    private static void append(SpannableStringBuilder builder, String text, String color, int size, boolean bold) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (!TextUtils.isEmpty(color)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (size > 0) {
            builder.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
