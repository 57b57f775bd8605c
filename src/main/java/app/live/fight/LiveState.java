/*
 * A lazily created process-wide holder for the current activity, an active flag and a token
 * string. getInstance builds the single instance on its first call and returns that same instance
 * afterwards.
 */
package app.live.fight;

import com.app.activity.BaseActivity;

public class LiveState {
    private BaseActivity activity = null;
    private boolean active = false;
    private static LiveState instance;
    /**
     * Starts empty and goes back to empty on clearToken, so it is null only if setToken is passed
     * null.
     */
    private String token = "";

    public static LiveState getInstance() {
        if (instance == null) {
            instance = new LiveState();
        }
        return instance;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public boolean isActive() {
        return active;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void clearToken() {
        this.token = "";
    }
}
