/*
 * Acts as a page with no content of its own. Constructing it either starts the page of plugin 171
 * through a PluginIntent, when that plugin is available, or asks plugin 161 to handle a bundle
 * that names 171. In both cases it then finishes the host activity. createTemplate supplies an
 * empty-title template only because BasePage requires one.
 */
package com.tencent.qqpimsecure.plugin.deepclean.fg.view;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.deepclean.fg.PiDeepClean;

import meri.pluginsdk.PluginCallbacks;
import meri.pluginsdk.PluginIntent;

import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class RemindRubbishFrame extends BasePage {
    public RemindRubbishFrame(Context context) {
        super(context);
        if (PiDeepClean.getInstance().isPluginAvailable(171)) {
            PluginIntent intent = new PluginIntent(11206657);
            PiDeepClean.getInstance().startPluginIntent(intent, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("todo", 10551297);
            bundle.putInt("SrT10A", 171);
            PiDeepClean.getInstance().invokePlugin(161, bundle, (PluginCallbacks.ResultCallback) null);
        }
        // This runs after either branch, so the page only forwards and is closed straight away.
        getActivity().finish();
    }

    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(mContext, "");
    }
}
