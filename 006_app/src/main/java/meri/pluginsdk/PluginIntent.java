/*
 * An Intent subclass that carries plugin launch data as extras: the view id under "pivid", a
 * command under KEY_COMMAND and a show type under EXTRA_KEY. Its setters only write extras.
 */
package meri.pluginsdk;

import android.content.Intent;

public final class PluginIntent extends Intent {

    public static final String KEY_COMMAND = "lcmd";
    public static final String EXTRA_KEY = "thstl";

    public static final int CMD_CREATE = 0;
    public static final int CMD_RESUME = 1;
    public static final int CMD_PAUSE = 2;
    public static final int CMD_DESTROY = 3;
    public static final int EXTRA_FLAG_A = 1 << 4;
    /**
     * EXTRA_FLAG_A is 16 and EXTRA_FLAG_B is 17, which is EXTRA_FLAG_A with bit 0 also set.
     */
    public static final int EXTRA_FLAG_B = 1 << 4 | 1;
    public static final int EXTRA_VERSION = 1 << 0;
    public static final int CMD_EXTRA_START = 4;
    public static final int CMD_EXTRA_STOP = 5;

    public PluginIntent(int pluginId) {
        super();
        // Stores the argument as the int extra "pivid"; the other constructors do not set it.
        putExtra("pivid", pluginId);
    }

    public PluginIntent() {
        super();
    }

    public PluginIntent(Intent intent) {
        super(intent);
    }

    public void setCommand(int cmd) {
        // Callers pass one of the CMD_ values, for example CMD_PAUSE (2).
        this.putExtra(KEY_COMMAND, cmd);
    }

    /** Show style of the page: 1 opens it in the translucent host activity (a dialog page). */
    public void setShowType(int type) {
        this.putExtra(EXTRA_KEY, type);
    }

    public void setPluginMode(int type) {
        // Writes the same EXTRA_KEY extra as setShowType, so the last call wins.
        setShowType(type);
    }

    public void gg(int type) {
        // Another alias that writes the same EXTRA_KEY extra as setShowType.
        setShowType(type);
    }
}
