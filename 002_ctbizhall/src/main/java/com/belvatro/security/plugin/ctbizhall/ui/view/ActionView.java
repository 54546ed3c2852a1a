/*
 * View contract for a page that shows errors, messages and loading or progress state, refreshes,
 * toggles its Next button and closes.
 */
package com.belvatro.security.plugin.ctbizhall.ui.view;

import com.belvatro.framework.mvp.IMvpView;

public interface ActionView extends IMvpView {
    void showErrorCode(int code);
    void finish();
    void setLoading(boolean loading);
    void refresh();
    void setNextEnabled(boolean enabled);
    void showMessage(String content);
    void showProgress();
    void hideProgress();
}
