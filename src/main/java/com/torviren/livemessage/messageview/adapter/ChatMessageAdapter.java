/*
 * Holds the list of chat messages and renders each one as a single styled text line. System, leave
 * and back rows show plain yellow text. User rows are built as a string with "icon " placeholders
 * for badges, then nickname, content and, for gifts, a trailing "icon". Image spans are then laid
 * over those placeholders and over any emoticon tokens, which are found with a regex and looked up
 * in a lazily loaded emoticon map. Each row's itemView tag records the message it currently shows,
 * so a late gift image callback can tell whether its row was rebound.
 */
package com.torviren.livemessage.messageview.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.LevelViewUtil;
import com.torviren.livemessage.R;
import com.torviren.livemessage.messageview.view.DrawableImageSpan;
import com.torviren.livemessage.messageview.view.LabelImageSpan;
import com.torviren.livemessage.messageview.view.TextBadgeSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessageAdapter extends BaseRecyclerAdapter<BaseViewHolder> {


    /**
     * Callers get this exact list from getMessages, so changes made through it bypass the adapter
     * notifications.
     */
    private List<RoomChat> messages = new ArrayList<>();
    private ImageLoader imageLoader = new ImageLoader(-1);
    /**
     * Loaded once, on the first bind of a user message, from the adapter's context.
     */
    private Map<String, Emoticon> emoticonMap;
    /**
     * Captured from the first bound view before any yellow is applied, so recycled views can be
     * reset from the system-row colour back to the original colours.
     */
    private ColorStateList defaultTextColor;
    /**
     * Matches a bracketed run of CJK ideographs or word characters such as "[smile]", or one
     * character from the listed symbol ranges; the whole match, brackets included, is the key
     * looked up in the emoticon map.
     */
    private static Pattern emoticonPattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]"
            + "|[\\ud83c\\udc00-\\ud83c\\udfff]" + "|[\\ud83d\\udc00-\\ud83d\\udfff]"
            + "|[\\u2600-\\u27ff]");


    public List<RoomChat> getMessages() {
        return messages;
    }

    /**
     * An out-of-range position throws inside get and is turned into null, so onBindItem's null
     * check also covers stale positions.
     */
    public RoomChat getMessage(int position) {
        if (messages == null) {
            return null;
        }

        try {
            return messages.get(position);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * New rows go at the end; with 10 rows and 3 new ones, the adapter notifies an insert of 3
     * starting at 10. Null or empty input changes nothing.
     */
    public void appendMessages(List<RoomChat> msgs) {
        if (msgs == null || msgs.size() < 1) {
            return;
        }
        if (getMessages() == null) {
            return;
        }
        // The old count must be read before addAll, because it is the first inserted position.
        int position = getItemCount();
        messages.addAll(msgs);
        notifyItemRangeInserted(position, msgs.size());
    }

    /**
     * Out-of-range positions are ignored, and each removal sends its own notification.
     */
    public void removeMessage(int position) {
        if (getMessages() == null)
            return;

        if (position < 0 || getMessages().size() <= position) {
            return;
        }

        messages.remove(position);

        notifyItemRemoved(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_live_chat_adapter;
    }

    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {


        TextView contentView = holder.getView(R.id.tv_content);
        if (defaultTextColor == null) {
            defaultTextColor = contentView.getTextColors();
        }

        RoomChat msg = getMessage(position);
        if (msg == null) {
            return;
        }
        // These rows get no badges, and their tag is cleared so a gift callback from this holder's
        // earlier binding will not draw onto them.
        if (msg.isSystemTip() || msg.isLeave() || msg.isBack()) {
            contentView.setText(msg.getContent());
            contentView.setTextColor(Color.parseColor("#FFCB51"));
            holder.itemView.setTag(null);
            return;
        }
        User sender = msg.getSender();
        if (sender == null) {
            return;
        }


        StringBuffer sb = new StringBuffer();

        if (msg.isIs_operator()) {
            sb.append("icon ");
        }

        if (LevelViewUtil.getNobleLevel(sender.getNoble_level()) > 0) {
            sb.append("icon ");
        }

        //fortune level
        int fortuneLevel = -1;
        if (sender.getFortune_level_info() != null) {
            // The returned value is a drawable resource id, used later with getDrawable; only a
            // value above 0 gets a placeholder.
            fortuneLevel = LevelViewUtil.getLiveFortuneLevelIcon(sender.getFortune_level_info().level);
        }
        if (fortuneLevel > 0) {
            sb.append("icon ");
        }


        // String concatenation turns a null nickname or content into the text "null".
        String nickname = sender.getNickname() + " ";


        String content = msg.getContent() + " ";
        sb.append(nickname)
                .append(content);
        if (msg.isGift()) {
            sb.append("icon");
        }


        // Each badge that applies has an "icon " placeholder at the start, in the order manager,
        // noble, fortune; a gift row ends with "icon" as its last four characters.
        String textView = sb.toString();

        if (emoticonMap == null) {
            emoticonMap = EmoticonUtil.getEmoticonMap(context);
        }

        // Emoticons are matched over the whole line, including the nickname; the bare "icon"
        // placeholders have no brackets and are never matched.
        Spannable spannable = buildEmoticonText(holder.itemView.getContext(),
                textView,
                emoticonMap,
                (int) contentView.getTextSize());

        // Each placeholder takes 5 characters, and its span covers the first 4. With all three
        // badges, the spans sit at 0–4, 5–9 and 10–14.
        int iconStart = 0;
        //场控
        if (msg.isIs_operator()) {
            Drawable drawablea = context.getResources()
                    .getDrawable(R.mipmap.icon_live_manager);
            drawablea.setBounds(0, 0, DisplayHelper.dp2px(26)
                    , DisplayHelper.dp2px(13));
            LabelImageSpan labela = new LabelImageSpan(drawablea, "场控");
            // The manager label is drawn over its placeholder at 26×13 dp.
            spannable.setSpan(labela, iconStart, iconStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            iconStart += 5;
        }


        //贵族
        if (LevelViewUtil.getNobleLevel(sender.getNoble_level()) > 0) {
            Drawable drawable = context.getResources()
                    .getDrawable(R.mipmap.icon_noble_02);
            drawable.setBounds(0, 0, DisplayHelper.dp2px(41)
                    , DisplayHelper.dp2px(14));


            DrawableImageSpan span = new DrawableImageSpan(drawable);
            // The noble badge replaces its placeholder.
            spannable.setSpan(span, iconStart, iconStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            iconStart += 5;
        }


        //财富
        if (fortuneLevel > 0) {
            // fortuneLevel is the resource id returned by getLiveFortuneLevelIcon.
            Drawable drawable2 = context.getResources()
                    .getDrawable(fortuneLevel);
            drawable2.setBounds(0, 0, DisplayHelper.dp2px(32)
                    , DisplayHelper.dp2px(13));


            // The fortune badge replaces its placeholder and shows the numeric level as its text.
            TextBadgeSpan span2 = new TextBadgeSpan(drawable2, String.valueOf(sender.getFortune_level_info().level));
            // The fortune badge is the last placeholder, so iconStart is not advanced.
            spannable.setSpan(span2, iconStart, iconStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // The text is set now; for gift rows the gift image loads asynchronously and is added only
        // when the bitmap is non-null and the row still shows this message.
        contentView.setTextColor(defaultTextColor);
        contentView.setText(spannable);
        // The callback checks this tag by identity against msg to detect a row rebound to another
        // message.
        holder.itemView.setTag(msg);
        if (!msg.isGift()) {
            return;
        }
        imageLoader.loadImage("https://assets.example/gifts/image/5f0002fe23d04.png", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                // The loader hands back an Object, which is treated as a Bitmap; null is handled
                // in applyGiftBitmap.
                Bitmap bm = (Bitmap) object;
                applyGiftBitmap(bm);
            }


            public void applyGiftBitmap(Bitmap bm) {
                super.dataCallback(bm);

                if (bm != null && holder.itemView.getTag() == msg) {
                    Drawable drawable = new BitmapDrawable(bm);
                    drawable.setBounds(0, 0, DisplayHelper.dp2px(26)
                            , DisplayHelper.dp2px(26));
                    DrawableImageSpan span = new DrawableImageSpan(drawable);
                    // The gift span covers the trailing "icon"; for a 30-character line that is
                    // 26–30. Spans set earlier remain, and setText is called again to show the
                    // change.
                    spannable.setSpan(span, textView.length() - 4, textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.setText(spannable);
                }

            }
        });
        return;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the other methods can use this count without their own
        // checks.
        return messages == null ? 0 : messages.size();
    }


    /**
     * Build emoticon text
     *
     * @param text     emoticon text
     * @param emosMap  emoticon map
     * @param textSize text size
     * @return return spannable
     */
    public static Spannable buildEmoticonText(Context context, String text,
                                              Map<String, Emoticon> emosMap, int textSize) {
        // Null or empty text yields an empty spannable without running the matcher.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }

        // Matches whose key is missing from the map, or whose entry has no file name, stay as
        // plain text.
        Matcher m = emoticonPattern.matcher(text);
        SpannableString spannable = new SpannableString(text);
        while (m.find()) {
            String fileName;
            String emotKey;
            emotKey = m.group();
            Emoticon e = emosMap.get(emotKey);
            if (e == null) {
                continue;
            }
            fileName = e.getFile();
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            // The span covers exactly the matched characters, so the token text is replaced by the
            // image.
            int start = m.start();
            DrawableImageSpan span = createEmoticonSpan(fileName, context,
                    textSize);
            if (span != null) {
                spannable.setSpan(span, start, start + emotKey.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Create imageSpan
     *
     * @param fileName image file name
     * @param ctx      context
     * @param textSize text size
     * @return return image span
     */
    private static DrawableImageSpan createEmoticonSpan(String fileName,
                                                        Context ctx, int textSize) {
        // When the bitmap cannot be loaded, no span is created and the token text stays visible.
        Bitmap bitmap = EmoticonUtil.getBitmapByFile(ctx, fileName);
        if (bitmap == null) {
            return null;
        }


        Drawable drawable = new BitmapDrawable(bitmap);
        // Every emoticon is drawn at 13×13 dp.
        drawable.setBounds(0, 0, DisplayHelper.dp2px(13), DisplayHelper.dp2px(13));

        return new DrawableImageSpan(drawable);
    }
}
