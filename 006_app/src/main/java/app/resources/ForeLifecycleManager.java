package app.resources;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;

import com.tencent.server.base.QQSecureApplication;

/**
 * The fore engine's life (created, exiting, destroyed) and its IPC 4114 requests from the back
 * process. The only request sent (NtServiceBackImpl, "todo" 9) asks for the text colour of the
 * system notification title, so that the host's custom notifications match the theme; it is
 * answered in "ret".
 */
public class ForeLifecycleManager {
    private static final ForeLifecycleManager sInstance = new ForeLifecycleManager();
    /** 0 not created, 1 running, 2 exiting, 3 destroyed. */
    private volatile int state;

    public static ForeLifecycleManager getInstance() {
        return sInstance;
    }

    public void onCreate() {
        state = 1;
    }

    public void onExit() {
        state = 2;
    }

    public void onDestroy() {
        state = 3;
    }

    public int getState() {
        return state;
    }

    public void handleRequest(Bundle in, Bundle out) {
        if (in == null || out == null) {
            return;
        }
        if (in.getInt("todo") == 9) {
            out.putInt("ret", notificationTitleColor(QQSecureApplication.getContext()));
        }
    }

    private static int notificationTitleColor(Context context) {
        int color = Color.WHITE;
        if (context == null) {
            return color;
        }
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                    new int[] { android.R.attr.textColor });
            color = array.getColor(0, color);
        } catch (Exception e) {
        } finally {
            if (array != null) {
                array.recycle();
            }
        }
        return color;
    }
}
