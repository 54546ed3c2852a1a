/*
 * Shows the stored vice number as the title and its end date as the subtitle on each resume; done
 * switches the view to its empty state.
 */
package com.belvatro.security.plugin.ctsubnumber.presenter;

import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberListView;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

/**
 * 显示电信小号及其到期日期
 */
public class SubNumberResultPresenter extends MvpPresenterBase<SubNumberListView> {

    SubNumberPrefs model;

    public SubNumberResultPresenter(SubNumberPrefs model) {
        this.model = model;
    }

    public void onResume() {
        mMvpView.showTitle(model.getViceNumber());
        mMvpView.showSubtitle(model.getEndDate());
    }

    public void done() {
        mMvpView.showEmptyView();
    }
}
