package app.resources;

import android.content.Intent;
import android.os.Bundle;

import com.obvidor.service.BroadcastMsgCenter;

/**
 * Receiver of IPC 41 to the back engine (no sender in the project): the bundle is an app event,
 * posted to the back process's message listeners under its "msgid" (nothing is posted without
 * one).
 */
public class AppDispatcher {
    private static final AppDispatcher sInstance = new AppDispatcher();

    public static AppDispatcher getInstance() {
        return sInstance;
    }

    public void handle(Bundle in) {
        int msgId = in != null ? in.getInt("msgid", -1) : -1;
        if (msgId > 0) {
            Intent intent = new Intent();
            intent.putExtras(in);
            BroadcastMsgCenter.getInstance().postMsgParallel(msgId, intent);
        }
    }
}
