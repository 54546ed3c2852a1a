/*
 * Base view plus result and confirm-remove messages, start and stop success, retry and cancel
 * prompts, button enabling, a count, loading state and closing.
 */
package com.belvatro.security.plugin.ctsubnumber.fg.view.contract;

public interface SubNumberSettingView extends SubNumberBaseView {
    void showResult(String message);

    void showConfirmRemove();

    void showStartSuccess();

    void showStopSuccess();

    void showRetry();

    void showCancelAction();

    void setButtonEnabled(boolean enabled);

    void showCount(int count);

    void setLoading(boolean loading);

    void finish();
}
