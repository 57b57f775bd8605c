/*
 * Checks connectivity on create and again on each tap of the start button. It writes the active
 * network type into one text view. When a network is connected, it times one current-user request
 * to the server and writes the result into a second text view.
 */
package k.i.w.i.m.mysetting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.ui.OnNormalClickListener;

/**
 * 网络诊断: the device's network, then one request to the app's server and how long it took.
 */
public class NetworkReportWidgetKiwi extends BaseWidget {

    public NetworkReportWidgetKiwi(Context context) {
        super(context);
    }

    public NetworkReportWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkReportWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_network_report_kiwi);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_start, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                diagnose();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        diagnose();
    }

    /**
     * With no active or connected network, both lines show the not-connected text and no request
     * is made.
     */
    private void diagnose() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            setText(R.id.tv_network_type, "网络：未连接");
            setText(R.id.tv_server_delay, "服务器：无法连接，请检查网络");
            return;
        }
        setText(R.id.tv_network_type, "网络：" + info.getTypeName() + " 已连接");
        setText(R.id.tv_server_delay, "服务器：检测中…");
        // elapsedRealtime is monotonic, so the measured delay is not thrown off if the wall clock
        // changes during the request.
        final long start = SystemClock.elapsedRealtime();
        ServiceProvider.getBadgeProvider().fetchCurrentUser(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                long cost = SystemClock.elapsedRealtime() - start;
                // A null user counts as a failed request, but the time is still shown. For
                // example, a start at 1000 ms and a callback at 1250 ms gives a cost of 250 ms in
                // either message.
                setText(R.id.tv_server_delay, user == null ? "服务器：连接失败（" + cost + "ms）" : "服务器：连接正常，响应 " + cost + "ms");
            }
        });
    }
}
