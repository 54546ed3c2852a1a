package com.tencent.qqpimsecure.plugin.commontools.view.page;

import android.widget.Toast;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;

import app.resources.ToolResourceProvider;

/** Tells the user about changes of the tools pages' cards that happened out of sight. */
public class ToolPageNotifier {
    private static final ToolPageNotifier INSTANCE = new ToolPageNotifier();

    public static ToolPageNotifier getInstance() {
        return INSTANCE;
    }

    /** A card was removed from the home screen: says so, naming the tool. */
    public void notifyToolRemoved(String toolName) {
        String text = String.format(ToolResourceProvider.getInstance().getString(R.string.toast_card_remove_success),
                toolName == null ? "" : toolName);
        Toast.makeText(PiCommonTools.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
