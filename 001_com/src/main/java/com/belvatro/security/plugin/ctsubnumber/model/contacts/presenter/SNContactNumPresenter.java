/*
 * Adds and removes number rows on the bound edit page, hiding the add button once five rows exist
 * and showing it again below five.
 */
package com.belvatro.security.plugin.ctsubnumber.model.contacts.presenter;

import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.view.SNContactEditPage;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.view.SNContactNumView;

public class SNContactNumPresenter extends MvpPresenterBase<SNContactEditPage> {

    public void onCreate() {
        mMvpView.bindViews();
        mMvpView.initContent();
    }

    public void onRefresh(boolean isNew) {
        // A blank row is added with no count check, and the add button is hidden once the count
        // reaches 5.
        mMvpView.addNumberView(null, false, isNew);
        if (mMvpView.getNumberCount() >= 5) {
            mMvpView.hideAddButton();
        }
    }

    public void onContactSelected(SNContactNumView view) {
        // The last remaining row is never removed; with one row, only the add-button check runs.
        if (mMvpView.getNumberCount() > 1) {
            mMvpView.removeNumberView(view);
        }
        if (mMvpView.getNumberCount() < 5) {
            mMvpView.showAddButton();
        }
    }

    public void onBackPressed() {
        mMvpView.showExitDialog();
    }
}
