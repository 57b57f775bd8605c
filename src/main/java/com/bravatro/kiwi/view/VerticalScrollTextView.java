/*
 * Cycles a list of strings through the two text views of a TextSwitcher, sliding each new one in
 * from the bottom. A Handler created with the view drives the cycle: startScrolling posts a
 * message that shows the next string and reschedules itself every scrollInterval, and
 * stopScrolling removes the pending reschedule. Text is rendered as HTML, and taps on the view or
 * on a link go to an optional ClickCallback.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.app.ui.OnNormalClickListener;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private ArrayList<String> textList;
    private float textSize = 15;
    private int textColor;
    private Context context;

    private int scrollInterval =3000;
    private int sleepTime = 1000;
    /**
     * padding值，上下左右
     */
    private int padding =5;
    private int gravity = Gravity.CENTER;
    private int maxLines = 1;
    /**
     * Starts at -1 so the first tick shows index 0. The string shown is currentIndex modulo the
     * list size, so a list of 3 cycles 0, 1, 2, 0.
     */
    private int currentIndex = -1;
    private boolean singleLine;


    /**
     * What 0 advances the text and schedules the next 0, 1 drops any scheduled 0, and 2 starts the
     * chain with an immediate 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With an empty list the tick still reschedules, so strings added later begin
                    // to show without a restart.
                    if (textList.size() > 0) {
                        currentIndex++;
                        // A String argument resolves to this class's setText(String) overload
                        // rather than TextSwitcher's setText(CharSequence).
                        setText(textList.get(currentIndex % textList.size()));
                    }
                    handler.sendEmptyMessageDelayed(0, scrollInterval);
                    break;
                case 1:
                    handler.removeMessages(0);
                    break;
                case 2:
                    handler.sendEmptyMessageDelayed(0, 0);
                    break;
            }
        }
    };

    private HtmlTextView textView;

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalScrollTextView);
        sleepTime = a.getInt(R.styleable.VerticalScrollTextView_vst_sleepTime, sleepTime);
        // The interval between texts is read from the vst_scrollOrientation attribute. textSize is
        // kept in pixels, defaulting to 15sp converted for the display.
        scrollInterval = a.getInt(R.styleable.VerticalScrollTextView_vst_scrollOrientation, scrollInterval);
        textSize = a.getDimensionPixelSize(R.styleable.VerticalScrollTextView_vst_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        textColor = a.getColor(R.styleable.VerticalScrollTextView_vst_textColor, Color.WHITE);
        singleLine = a.getBoolean(R.styleable.VerticalScrollTextView_vst_singleLine, false);
        a.recycle();
        textList = new ArrayList<>();
        setupAnimations();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    /**
     * 设置动画
     */
    public void setupAnimations() {
        // setFactory has makeView build both child views at once, here during construction, so
        // maxLines set later through setMaxLines never reaches them.
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scrolltextview_bottom_enter));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scrolltextview_bottom_exit));
    }

    public void setTextList(String content) {
        // Appends one string, skipping null or empty ones.
        if (!TextUtils.isEmpty(content)) {
            textList.add(content);
        }
    }

    public void setTextList(List<String> textList) {
        // Replaces the strings only when the new list has entries; null or empty input keeps the
        // current ones.
        if (textList != null && textList.size() > 0) {
            this.textList.clear();
            this.textList.addAll(textList);
        }
    }

    public void startScrolling() {
        handler.sendEmptyMessage(2);
    }

    public void stopScrolling() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public View makeView() {
        textView = new HtmlTextView(context);
        textView.setGravity(gravity);
        textView.setMaxLines(maxLines);
        textView.setSingleLine(singleLine);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if(clickCallback!=null)
        textView.setCallback(linkClickListener);
        return textView;
    }

    /**
     * Both methods have empty defaults, so callers override only the events they need.
     */
    public interface ClickCallback{
        default void onViewClick(){
        }
        default void onLinkClick(String url){
        }
    }

    /**
     * Forwards a tap anywhere on a shown text view to onViewClick; setText installs it on each
     * view it fills.
     */
    OnNormalClickListener clickListener =new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if(clickCallback!=null)
                clickCallback.onViewClick();
        }
    };


    HtmlTextView.LinkClickCallback linkClickListener =new HtmlTextView.LinkClickCallback() {
        @Override
        public void onLinkClick(View view, String URLSpan) {
            if(clickCallback!=null)
                clickCallback.onLinkClick(URLSpan);
        }
    };

    private VerticalScrollTextView.ClickCallback clickCallback;
    public void  setText(String text){
        // The text goes into the hidden view, which showNext then animates in. Gravity, colour,
        // size and the link callback are applied again here because both views were made before
        // setters or setClickViewCallback could run.
        textView= (HtmlTextView) getNextView();
        if(textView==null)
            return;
        textView.setGravity(gravity);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setHtmlText(text);
        textView.setOnClickListener(clickListener);
        if(clickCallback!=null)
        textView.setCallback(linkClickListener);
        showNext();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setClickViewCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }
}
