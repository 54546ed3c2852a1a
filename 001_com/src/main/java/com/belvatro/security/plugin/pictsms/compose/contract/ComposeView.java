/*
 * Adds compose-screen callbacks for finishing, item selection, and showing, hiding or clearing the
 * address input.
 */
package com.belvatro.security.plugin.pictsms.compose.contract;

public interface ComposeView extends BaseRecipientView{

    void onFinished();
    void onItemSelected(int position);
    void showAddressInput();
    void hideAddressInput();
    void clearInput();
}
