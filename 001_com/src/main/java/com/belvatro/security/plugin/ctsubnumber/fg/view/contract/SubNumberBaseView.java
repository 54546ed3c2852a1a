/*
 * Common MVP view calls for the contracts that extend it: progress, numeric error codes and
 * toasts.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.contract;

import com.belvatro.framework.mvp.IMvpView;

public interface SubNumberBaseView extends IMvpView {
    void showProgress();

    void hideProgress();

    void showErrorCode(int code);

    void showToast(String message);
}
