/*
 * Shows a quick-settings page with one row that starts another plugin page. The row is enabled
 * only when a synchronous request to the quick panel plugin returns true. The back button finishes
 * this activity and, when the page was opened with "from_panel" set, starts a further plugin page.
 */
package app.resources;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.fg.PiQuickPanel;

import meri.pluginsdk.PluginIntent;
import uilib.components.item.ItemStyle;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class QuickSettingPage extends AccountListPage implements ItemStyle
{
    protected boolean fromPanel;
    protected AccountItem settingItem;
    
    public QuickSettingPage(final Context context) {
        super(context);
        this.fromPanel = false;
        // The "from_panel" extra defaults to false, so only callers that set it get the extra page
        // on back.
        this.fromPanel = this.getActivity().getIntent().getBooleanExtra("from_panel", false);
        QuickPanelResources.getInstance().getString(R.string.quick_panel);
        final String handlerBarTitle = QuickPanelResources.getInstance().getString(R.string.hander_bar_model);
        try {
            // This query runs before the row is built, so a failed request throws past it and
            // leaves settingItem null with no list set.
            final boolean queryHandlerBarEnabled = this.queryHandlerBarEnabled();
            this.settingItem = new AccountItem(handlerBarTitle, "");
            this.settingItem.setClickListener(this);
            if (!queryHandlerBarEnabled) {
                this.settingItem.setEnabled(false);
            }
            this.setListItems(null, java.util.Collections.singletonList(this.settingItem));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    protected boolean queryHandlerBarEnabled() throws Exception {
        final Bundle bundle = new Bundle();
        final Bundle bundle2 = new Bundle();
        bundle.putInt("todo", 15138822);
        final int result = PiQuickPanel.getInstance().sendSyncRequest(bundle, bundle2);
        if (result == 0) {
            return bundle2.getBoolean("ret");
        }
        // Any non-zero result becomes an exception carrying the code in its message, instead of a
        // false reply.
        throw new Exception("sendRequest to QUICK_PANEL_UD_PLUGIN plugin err=" + result);
    }
    
    @Override
    public void onItemClick(final ListItem listItem, final int position) {
        // Rows are compared by identity; clicks on anything else are ignored.
        if (listItem == this.settingItem) {
            final PluginIntent pluginIntent = new PluginIntent(15138818);
            PiQuickPanel.getInstance().startPluginActivity(pluginIntent, false);
        }
    }
    
    @Override
    public BaseTemplate createTemplate() {
        final TitleTemplate template = new TitleTemplate(this.mContext, QuickPanelResources.getInstance().getString(R.string.quidk_setting), null, null);
        template.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Finishing runs before the optional start, so the new page opens after this one
                // has begun closing.
                QuickSettingPage.this.getActivity().finish();
                if (QuickSettingPage.this.fromPanel) {
                    final PluginIntent pluginIntent = new PluginIntent(7799301);
                    PiQuickPanel.getInstance().startPluginActivity(pluginIntent, false);
                }
            }
        });
        return template;
    }
}
