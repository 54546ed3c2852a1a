/*
 * Closes its view on any FinishEvent received while attached. Attaching registers the presenter on
 * the event bus and detaching unregisters it. Each FinishEvent, whether posted by requestFinish or
 * elsewhere, makes the view show its confirm dialog and then finish.
 */
package com.belvatro.security.plugin.ctsubnumber.presenter;

import com.belvatro.framework.mvp.IMvpView;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberSelectView;

public class FinishPresenter extends MvpPresenterBase<SubNumberSelectView> {

    @Override
    public void attachView(SubNumberSelectView iMvpView) {
        attachEventView((SubNumberSelectView) iMvpView);
    }

    public void attachEventView(SubNumberSelectView view) {
        super.attachView(view);
        regToEventBus();
    }

    @Override
    public void detachView() {
        unRegFromEventBus();
        super.detachView();
    }

    public void requestFinish() {
        postEvent(new PresenterEvents.FinishEvent());
    }

    public void onEvent(PresenterEvents.FinishEvent event) {
        mMvpView.showConfirmDialog();
        mMvpView.finish();
    }
}
