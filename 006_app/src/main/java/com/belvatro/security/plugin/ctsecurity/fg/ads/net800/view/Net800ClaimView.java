/*
 * View contract Net800ClaimPage implements: banner sizing, dialog and loading control, and
 * delivery of a claim result.
 */
package com.belvatro.security.plugin.ctsecurity.fg.ads.net800.view;

import com.belvatro.framework.mvp.IMvpView;

public interface Net800ClaimView extends IMvpView {
    void adjustBanner();

    void dismissClaimDialog();

	void showNotifyDialog();

	void showLoading();

    void onClaimResult(int errorCode, String errorMsg, String netData);
}
