package app.resources;

import android.content.Intent;
import android.os.Bundle;

import com.obvidor.service.BroadcastMsgCenter;
import com.tencent.server.base.ConfigStore;

/**
 * Instructions 22 (config) and 23 (command) that reach the back plugin manager. A config carries
 * int values under "key"/"value", kept in the host config store; a command is posted to the back
 * process's message listeners under its "msgid".
 */
public class InstructionReceiver {
    private static final InstructionReceiver sInstance = new InstructionReceiver();

    public static InstructionReceiver getInstance() {
        return sInstance;
    }

    public void applyConfig(Bundle bundle) {
        String key = bundle.getString("key");
        if (key != null) {
            ConfigStore.getInstance().putInt(key, bundle.getInt("value"));
        }
    }

    public void applyCommand(Bundle bundle) {
        int msgId = bundle.getInt("msgid", -1);
        if (msgId > 0) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            BroadcastMsgCenter.getInstance().postMsgParallel(msgId, intent);
        }
    }
}
