package app.resources;

import android.content.Intent;
import android.os.Bundle;

import com.obvidor.service.NotificationService;
import com.tencent.server.fore.ForeEngine2;

/**
 * Service 14 in the UI process (ServiceRouter mode 0). Plain and custom notifications are posted
 * here; the fixed notification (its items, numbers, progress, Wi-Fi intent, custom text and
 * switch) lives in the back process, so those calls are sent to NtServiceBackImpl.handleRequest
 * as BackEngine message 32 with the "todo" it reads.
 */
public class NtServiceFrontImpl extends NotificationService {
    private static NtServiceFrontImpl instance;

    /**
     * Created on first call under the class lock; later calls get the same instance.
     */
    public static synchronized NtServiceFrontImpl getInstance() {
        if (instance == null) {
            instance = new NtServiceFrontImpl();
        }
        return instance;
    }

    private NtServiceFrontImpl() {
    }

    private int toBack(int todo, Bundle in) {
        in.putInt("todo", todo);
        Bundle out = new Bundle();
        int ret = ForeEngine2.getInstance().forwardMessage(32, in, out);
        return todo == 8 ? out.getInt("ret") : ret;
    }

    public int showNotice(int id, String icon, String text, boolean ticker) {
        Bundle in = new Bundle();
        in.putInt("id", id);
        in.putString("icon", icon);
        in.putString("text", text);
        return toBack(1, in);
    }

    public int cancelNotice(int id) {
        // Cancelling goes through the inherited cancelNotification in this process and always
        // returns 0.
        cancelNotification(id);
        return 0;
    }

    public int updateNumberNotice(String tickerText, String title, int numType, int num, Intent intent) {
        Bundle in = new Bundle();
        in.putString("tickerText", tickerText);
        in.putString("title", title);
        in.putInt("num.type", numType);
        in.putInt("num", num);
        in.putParcelable("intent", intent);
        return toBack(2, in);
    }

    public int updateNumber(String title, int numType, int num, Intent intent) {
        Bundle in = new Bundle();
        in.putString("title", title);
        in.putInt("num.type", numType);
        in.putInt("num", num);
        in.putParcelable("intent", intent);
        return toBack(3, in);
    }

    public int clearNumber(int numType) {
        Bundle in = new Bundle();
        in.putInt("num.type", numType);
        return toBack(4, in);
    }

    public int setAntiDisturbMode(int mode) {
        Bundle in = new Bundle();
        in.putInt("mode", mode);
        return toBack(5, in);
    }

    public int setProgress(int statusLevel, int progress, String wording) {
        Bundle in = new Bundle();
        in.putInt("status_level", statusLevel);
        in.putInt("progress", progress);
        in.putString("progress.wd", wording);
        return toBack(6, in);
    }

    public int switchStatus(int status) {
        Bundle in = new Bundle();
        in.putInt("switch", status);
        return toBack(7, in);
    }

    public int getStatus2() {
        return toBack(8, new Bundle());
    }

    public int setWifiIntent(Intent intent) {
        Bundle in = new Bundle();
        in.putParcelable("intent", intent);
        return toBack(10, in);
    }

    public int showCustomNotice(NotificationHost.ActionInfo info) {
        Bundle in = new Bundle();
        in.putBoolean("switch", info != null);
        if (info != null) {
            in.putString("title", info.title);
            in.putString("text", info.text);
            in.putParcelable("intent", info.intent);
        }
        return toBack(11, in);
    }
}
