/*
 * Contract that PasswordPage implements: close, show or hide progress, and toggle Next.
 */
package com.belvatro.security.plugin.ctbizhall.ui.view;

import com.belvatro.framework.mvp.IMvpView;

public interface PasswordView extends IMvpView {
    void finish();
    void showProgress();
    void hideProgress();
    void setNextEnabled(boolean enable);
}
