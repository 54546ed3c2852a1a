/*
 * Base view plus showing a confirm dialog and closing the screen.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.contract;

public interface SubNumberSelectView extends SubNumberBaseView {
    void showConfirmDialog();

    void finish();
}
