package k.i.w.i.m.userdetail;

import com.alibaba.fastjson.JSONObject;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

import support.AppTest;

/** The profile area's tests: a logged-in user on the main screen opening pages the way the app does. */
public abstract class ProfileAppTest extends AppTest {

    /** Logs in and shows the main screen, the activity the navigator opens pages from. */
    protected MainActivity mainAs(String phone) {
        login(phone);
        return start(MainActivity.class, new Intent());
    }

    /** Runs a navigator call from the given screen and starts the page it opened. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Activity from, Consumer<BaseNavigator> call) throws Exception {
        call.accept(BaseNavigator.getInstance());
        return (T) next(from);
    }

    /** The first TextView under root whose text starts with text, or null. */
    protected static TextView textView(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /** Waits until the list shows at least n rows as the host lays it out (a frame at a time). */
    protected static void awaitRows(androidx.recyclerview.widget.RecyclerView list, int n) {
        await(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() >= n;
        });
    }

    /** Taps the row of the dialog showing last whose text starts with text. */
    protected static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(textView(dialog.getWindow().getDecorView(), text));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A guard row no API of the app creates: from guards to with this intimacy. */
    protected JSONObject guard(int from, int to, int intimacy) {
        JSONObject row = new JSONObject();
        row.put("user_id", from);
        row.put("guard_id", to);
        row.put("intimacy", intimacy);
        row.put("time", System.currentTimeMillis());
        server.store.insert("guards", row);
        return row;
    }
}
