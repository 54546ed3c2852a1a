/*
 * Presenter for the phone entry step. Each setPhone call stores the text and enables the next
 * button only for an 11-character value. saveTokenAndOpen stores the number as the local telephone
 * and then opens page 33030150 through the plugin instance.
 */
package com.belvatro.security.plugin.ctbizhall.login;

import android.content.Context;
import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;
import com.belvatro.security.plugin.ctbizhall.ui.view.ButtonView;

import meri.pluginsdk.PluginIntent;

public class PhoneInputPresenter extends MvpPresenterBase<ButtonView> {

    private String phone;

    /**
     * The context is not kept.
     */
    public PhoneInputPresenter(Context context){
    }

    public void setPhone(String phone) {
        this.phone = phone;
        updateButton();
    }

    public void updateButton() {
        // Only the length is checked: "13800000000" enables the button, while null, empty or a
        // 10-character entry disables it; the characters themselves are not validated.
        if (TextUtils.isEmpty(phone) || phone.length()!=11) {
            mMvpView.setNextEnabled(false);
        } else {
            mMvpView.setNextEnabled(true);
        }
    }

    public void saveTokenAndOpen(String strMobile) {
        AccountPrefs.getInstance().setLocalTelephone(strMobile);
        PluginIntent intent = new PluginIntent(33030150);
        PiInstance.getAFPInstance(504).startPage(intent, false);
    }

}
