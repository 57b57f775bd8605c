package k.i.w.i.m.sayhello;

import com.app.activity.BaseActivity;

/**
 * Base of the say-hello screen; its widget reports how many greetings went out through the title
 * bar's right button (setRightButtonText).
 */
public class SayHelloBaseActivityKiwi extends BaseActivity {
}
