/*
 * Base view plus its own loading state and a checked toggle.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.contract;

public interface SubNumberEditView extends SubNumberBaseView {
    void showLoadingState();

    void hideLoadingState();

    void setChecked(boolean checked);
}
