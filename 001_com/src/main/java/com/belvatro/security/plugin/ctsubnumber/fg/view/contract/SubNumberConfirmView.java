/*
 * Base view plus enabling the confirm action and closing the screen.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.contract;

public interface SubNumberConfirmView extends SubNumberBaseView {
    void setConfirmEnabled(boolean enabled);

    void finish();
}
