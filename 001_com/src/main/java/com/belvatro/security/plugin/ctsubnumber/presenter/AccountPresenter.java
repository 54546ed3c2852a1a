/*
 * Presenter for the sub-number edit view, working from SubNumberPrefs and SubNumberModel, and
 * registered on the event bus only while a view is attached. verifyAccount asks the model to
 * cancel the subscription for the stored phone and vice numbers. Its callback posts a ResultEvent
 * back through this presenter, and onEventMainThread then hides progress and either records
 * success or reports the failure.
 */
package com.belvatro.security.plugin.ctsubnumber.presenter;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberEditView;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import app.resources.StatReporter;

public class AccountPresenter extends MvpPresenterBase<SubNumberEditView> {

    SubNumberPrefs settings;
    SubNumberModel service;

    /**
     * Both attach paths end in attachEventView, so the bus registration that detachView removes is
     * always made.
     */
    @Override
    public void attachView(SubNumberEditView iMvpView) {
        attachEventView((SubNumberEditView) iMvpView);
    }

    public AccountPresenter(SubNumberPrefs settings, SubNumberModel service) {
        this.settings = settings;
        this.service = service;
    }

    public void attachEventView(SubNumberEditView view) {
        super.attachView(view);
        regToEventBus();
    }

    @Override
    public void detachView() {
        unRegFromEventBus();
        super.detachView();
    }

    public void logout() {
        mMvpView.hideLoadingState();
    }

    public void verifyAccount() {
        if (service.cancelSubscription(settings.getPhoneNumber(), settings.getViceNumber(),
                new PresenterEvents.ResultCallback<PresenterEvents.ResultEvent>(this, new PresenterEvents.ResultEvent()))) {
            // A true return means the request was started, so progress shows until the ResultEvent
            // arrives; false shows error code 3 at once.
            mMvpView.showProgress();
        } else {
            mMvpView.showErrorCode(3);
        }
    }

    public void toggleOption() {
        // The new value is read back from the prefs before the view is updated.
        settings.setDst(!settings.isDst());
        mMvpView.setChecked(settings.isDst());
    }

    public void onEventMainThread(PresenterEvents.ResultEvent event) {
        mMvpView.hideProgress();
        switch (event.code) {
            case 0: {
                UHAnalytics.changeDataCount("dxxh_11");
                StatReporter.sendWithType(PiInstance.getPluginContext(503), 383056, 4);
                mMvpView.showLoadingState();
                break;
            }
            default: {
                handleResult(event);
                break;
            }
        }
    }

    private void handleResult(PresenterEvents.ResultInfo info) {
        // A non-null message is shown as a toast in place of the numeric code.
        if (info.message != null) {
            mMvpView.showToast(info.message);
        } else {
            mMvpView.showErrorCode(info.code);
        }
    }
}
