/*
 * Shows a three-choice list for where the handler bar sits and keeps it in step with a setting
 * held by another plugin. The constructor reads the current model value with a synchronous request
 * and checks the matching row. A click sends the new value with an asynchronous request and moves
 * the check mark. selectedItem tracks the checked row and stays null when the stored value matches
 * none of the three. The page also shows the handler bar while it is resumed and hides it on pause
 * and destroy.
 */
package app.resources;

import android.content.Context;
import android.os.Bundle;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.quickpanel.fg.PiQuickPanel;

import java.util.ArrayList;

import meri.pluginsdk.PluginConstants;
import uilib.components.item.ItemStyle;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class HandlerBarModelPage extends AccountListPage implements ItemStyle
{
    /**
     * onItemClick compares the three rows by identity, so these must be the same objects that were
     * placed in the list.
     */
    protected ModelItem leftItem;
    protected ModelItem rightItem;
    protected ModelItem bottomItem;
    /**
     * Points at one of the three rows or is null; the click handler uses it both to ignore repeat
     * clicks and to uncheck the previous row.
     */
    protected ModelItem selectedItem;
    
    public HandlerBarModelPage(final Context context) {
        super(context);
        StatReporter.sendWithType(PiQuickPanel.getInstance().getPluginContext(), 28331, 4);
        // A non-zero request result makes this 1, so the bottom row starts checked.
        final int currentModel = this.getCurrentModel();
        try {
            // Rows are added left, bottom, right, which fixes their order in the list.
            final ArrayList<ListItem> list = new ArrayList<ListItem>();
            final QuickPanelResources instance = QuickPanelResources.getInstance();
            final int left_model_title = R.string.left_model_title;
            final String leftTitle = instance.getString(left_model_title);
            final QuickPanelResources instance2 = QuickPanelResources.getInstance();
            final int left_model_tips = R.string.left_model_tips;
            final String leftTips = instance2.getString(left_model_tips);
            final boolean leftChecked = currentModel == 3;
            this.leftItem = new ModelItem(leftTitle, leftTips, "", leftChecked);
            this.leftItem.setOnItemClickListener(this);
            list.add(this.leftItem);
            if (leftChecked) {
                this.selectedItem = this.leftItem;
            }
            final String bottomTitle = QuickPanelResources.getInstance().getString(R.string.bottom_model_title);
            final String bottomTips = QuickPanelResources.getInstance().getString(R.string.bottom_model_tips);
            final boolean bottomChecked = currentModel == 1;
            this.bottomItem = new ModelItem(bottomTitle, bottomTips, "", bottomChecked);
            this.bottomItem.setOnItemClickListener(this);
            list.add(this.bottomItem);
            if (bottomChecked) {
                this.selectedItem = this.bottomItem;
            }
            final String rightTitle = QuickPanelResources.getInstance().getString(R.string.right_model_title);
            final String rightTips = QuickPanelResources.getInstance().getString(R.string.right_model_tips);
            final boolean rightChecked = currentModel == 2;
            this.rightItem = new ModelItem(rightTitle, rightTips, "", rightChecked);
            this.rightItem.setOnItemClickListener(this);
            list.add(this.rightItem);
            if (rightChecked) {
                this.selectedItem = this.rightItem;
            }
            // If anything above throws, the exception is only printed, the list is never set, and
            // later row fields may stay null.
            this.setListItems(null, list);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // Model values: 1 = bottom, 2 = right, 3 = left
    protected int getCurrentModel() {
        final Bundle bundle = new Bundle();
        final Bundle bundle2 = new Bundle();
        bundle.putInt("todo", 15138818);
        // A zero return means success and the reply bundle carries the value; for example, a reply
        // of 3 checks the left row.
        if (PiQuickPanel.getInstance().sendSyncRequest(bundle, bundle2) == 0) {
            return bundle2.getInt("model_var_int");
        }
        return 1;
    }
    
    protected void setModel(final int model) {
        final Bundle bundle = new Bundle();
        bundle.putInt("todo", 15138817);
        bundle.putInt("model_var_int", model);
        final PiQuickPanel panel = PiQuickPanel.getInstance();
        PluginConstants.ResultCallback resultCallback = null;
        // The null callback means the result is neither awaited nor checked, so the check mark
        // moves even if the setting was not stored.
        panel.sendAsyncRequest(bundle, resultCallback);
    }
    
    @Override
    public void onItemClick(final ListItem listItem, final int position) {
        // Clicking the row that is already checked sends nothing and reports nothing.
        if (this.selectedItem == listItem) {
            return;
        }
        if (listItem == this.leftItem) {
            this.setModel(3);
            // When no row was checked before, the old-row cleanup and its stat report are skipped,
            // and only the new row is checked.
            if (this.selectedItem != null) {
                this.selectedItem.setChecked(false);
                this.updateItem(this.selectedItem);
                StatReporter.sendWithType(PiQuickPanel.getInstance().getPluginContext(), 28332, 4);
            }
            (this.selectedItem = this.leftItem).setChecked(true);
        }
        else if (listItem == this.bottomItem) {
            this.setModel(1);
            if (this.selectedItem != null) {
                this.selectedItem.setChecked(false);
                this.updateItem(this.selectedItem);
                StatReporter.sendWithType(PiQuickPanel.getInstance().getPluginContext(), 28333, 4);
            }
            (this.selectedItem = this.bottomItem).setChecked(true);
        }
        else if (listItem == this.rightItem) {
            this.setModel(2);
            if (this.selectedItem != null) {
                this.selectedItem.setChecked(false);
                this.updateItem(this.selectedItem);
                StatReporter.sendWithType(PiQuickPanel.getInstance().getPluginContext(), 28334, 4);
            }
            (this.selectedItem = this.rightItem).setChecked(true);
        }
    }
    
    protected void setHandlerBarVisible(final boolean visible) {
        final Bundle bundle = new Bundle();
        bundle.putInt("todo", 15138819);
        bundle.putBoolean("handler_bar_visable_bool", visible);
        PiQuickPanel.getInstance().sendAsyncRequest(bundle, (PluginConstants.ResultCallback)null);
    }
    
    @Override
    public void onResume() {
        // onPause and onDestroy hide the bar again, so it is shown only while this page is
        // resumed.
        this.setHandlerBarVisible(true);
    }
    
    @Override
    public void onPause() {
        this.setHandlerBarVisible(false);
    }
    
    @Override
    public void onDestroy() {
        this.setHandlerBarVisible(false);
    }
    
    @Override
    public BaseTemplate createTemplate() {
        return new TitleTemplate(this.mContext, QuickPanelResources.getInstance().getString(R.string.hander_bar_model), null, null);
    }
}
