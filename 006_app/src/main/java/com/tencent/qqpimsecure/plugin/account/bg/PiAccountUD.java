package com.tencent.qqpimsecure.plugin.account.bg;

import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;

import meri.pluginsdk.BackgroundPlugin;
import meri.pluginsdk.PluginContext2;

/**
 * Account plugin (267), background part: answers the account questions of other plugins
 * (main account, one account, token) from the account stores.
 */
public class PiAccountUD extends BackgroundPlugin {

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        PiAccount.start(this);
    }

    @Override
    public int handleRequest(int from, Bundle in, Bundle out) {
        return PiAccount.answer(in, out);
    }
}
