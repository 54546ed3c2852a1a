/*
 * Presenter that reads the telephone, user name and avatar URL from AccountPrefs for display, and
 * logs out by writing empty strings to those same three preferences before finishing the view.
 */
package com.belvatro.security.plugin.ctbizhall.login;

import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;
import com.belvatro.security.plugin.ctbizhall.ui.view.AccountInfoView;

public class AccountInfoPresenter extends MvpPresenterBase<AccountInfoView> {

    public void loadAccountInfo() {
        String telephone = AccountPrefs.getInstance().getTelephone();
        String name = AccountPrefs.getInstance().getUserName();
        String headUrl = AccountPrefs.getInstance().getUserHeader();
        // An attached view is required here and in logout; neither method checks mMvpView for
        // null.
        mMvpView.showAccountInfo(telephone, name, headUrl);
    }

    public void logout() {
        AccountPrefs.getInstance().setTelephone("");
        AccountPrefs.getInstance().setUserName("");
        AccountPrefs.getInstance().setUserHeader("");
        mMvpView.finish();
    }
}
