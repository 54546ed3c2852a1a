/*
 * Account page contract: display the mobile, description and avatar URL, and close.
 */
package com.belvatro.security.plugin.ctbizhall.ui.view;

import com.belvatro.framework.mvp.IMvpView;

public interface AccountInfoView extends IMvpView {
    void showAccountInfo(String mobile,String desc,String avatarUrl);
    void finish();
}
