/*
 * Base view plus showing a number and notice text, detail loading, remove and subscribe dialogs,
 * per-field success results, closing, and auto-renew, open, visible and switch states.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.contract;

public interface SubNumberDetailView extends SubNumberBaseView {
    void showNumber(String number);

    void showDetailLoading();

    void showRemoveDialog();

    void showSubscribeDialog();

    void updateNumberState(String number, boolean success);

    void updateNameState(String name, boolean success);

    void finish();

    void setAutoRenew(boolean enabled);

    void setOpenState(boolean opened);

    void setVisibleState(boolean visible);

    void setSwitchState(boolean enabled);

    void showNotice(String text);
}
