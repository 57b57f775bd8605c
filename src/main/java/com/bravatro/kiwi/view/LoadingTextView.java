/*
 * Appends one, two or three dots to the text captured at start, cycling once per second through a
 * handler message that reschedules itself until loading is stopped or the view is detached.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LoadingTextView extends AppCompatTextView {
    private String baseText;

    public LoadingTextView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadingTextView(Context context) {
        this(context, null);
    }
    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Never reset, so a restarted animation continues the cycle where the last one left off; for
     * example, after 4 ticks the next frame shows two dots.
     */
    private int tickCount = 0;

    /**
     * Handles message 1 only; each frame posts the next one 1000 ms later, so the loop runs until
     * message 1 is removed from the queue.
     */
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (tickCount % 3) {
                case 0:
                    setText(baseText + ".");
                    break;
                case 1:
                    setText(baseText + "..");
                    break;
                case 2:
                    setText(baseText + "...");
                    break;
            }

            tickCount++;
            animHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    public void startLoading() {
        // Clears any pending tick first so repeated calls do not start a second rescheduling chain
        // that would double the frame rate.
        stopLoading();
        baseText = getText().toString();
        animHandler.sendEmptyMessage(1);
    }

    /**
     * Removing the queued message breaks the chain, and the text keeps whatever dots were last
     * shown.
     */
    public void stopLoading() {
        animHandler.removeMessages(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-posting loop so the handler does not keep updating a view that is off
        // screen.
        animHandler.removeMessages(1);
    }
}
