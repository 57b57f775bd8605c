/*
 * Reads the emoticon table from assets once and caches it for the process, and loads emoticon
 * pictures from the same asset folder by file name.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.Emoticon;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Emoticons shipped in assets: "emoticon/emoticons.json" maps each text key (e.g. "[smile]") to an
 * emoticon object such as {"file": "smile.png"}; the pictures are "emoticon/&lt;file&gt;".
 */
public class EmoticonUtil {
    private static final String DIR = "emoticon/";
    private static Map<String, Emoticon> emoticonMap;

    /**
     * Synchronized so that concurrent first calls parse the file only once. If reading or parsing
     * fails, the empty map is cached and later calls do not retry.
     */
    public static synchronized Map<String, Emoticon> getEmoticonMap(Context context) {
        if (emoticonMap == null) {
            Map<String, Emoticon> map = new LinkedHashMap<>();
            try (InputStream in = context.getAssets().open(DIR + "emoticons.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the copy.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                JSONObject json = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                for (String key : json.keySet()) {
                    // Keys go into a LinkedHashMap, so the returned map keeps the order in which
                    // the parsed object gives them.
                    map.put(key, json.getObject(key, Emoticon.class));
                }
            } catch (Exception e) {
                MLog.w("EmoticonUtil", "no emoticons: " + e);
            }
            // Made unmodifiable because every caller shares this one cached map.
            emoticonMap = Collections.unmodifiableMap(map);
        }
        return emoticonMap;
    }

    /** The picture of an emoticon file, or null when it is missing. */
    public static Bitmap getBitmapByFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(DIR + fileName)) {
            // decodeStream also yields null for data it cannot decode, so null covers a broken
            // file as well as a missing one.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
