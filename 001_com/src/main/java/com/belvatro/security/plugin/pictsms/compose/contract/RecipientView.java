/*
 * Adds recipient-list callbacks for updates, list refresh and leaving batch mode.
 */
package com.belvatro.security.plugin.pictsms.compose.contract;

public interface RecipientView extends BaseRecipientView{
    void onRecipientUpdated();

    void refreshList();

    void exitBatchMode();
}
