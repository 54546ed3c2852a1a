/*
 * Shows a phone number that another page left in pendingPhone and asks the user to confirm it.
 * Confirming saves that number in AccountPrefs, passes intent 33030152 on through
 * getAFPInstance(504) and closes the activity. Cancelling passes intent 33030146 on and leaves the
 * page open. If wiring the views fails, the cancel route runs and then the page closes.
 */
package com.belvatro.security.plugin.ctbizhall.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.security.plugin.ctbizhall.R;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;

import meri.pluginsdk.PluginIntent;

import tcs.yz;

import uilib.frame.BasePage;

/**
 * 自动登录验证手机号是否存在页面
 */
public class AutoPhoneNumberPage extends BasePage {
    /**
     * Static and shared across pages: PhoneNumberFetchPage writes it before passing intent
     * 33030151 on, and this page reads it only in onCreate and in the login click. It must
     * therefore be set before this page is created.
     */
    public static String pendingPhone = new String();
    private Button loginButton = null;
    private Button cancelButton = null;
    private TextView phoneView = null;
    private String TAG = "TianYiAutoPhoneNumberLoginPage";

    public AutoPhoneNumberPage(Context context) {
        super(context, R.layout.ctbizhall_g);
    }

    @Override
    public uilib.frame.BaseTemplate createTemplate() {
        uilib.frame.BaseTemplate gvo = new uilib.templates.TitleTemplate(getActivity(), "");
        return gvo;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            loginButton = (Button) PluginResUtil.b(this, R.id.a_);
            cancelButton = (Button) PluginResUtil.b(this, R.id.aa);
            phoneView = (TextView) PluginResUtil.b(this, R.id.a9);

            phoneView.setText(pendingPhone);

            // 设置按钮点击事件
            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saves the static value as it stands at click time, not the text of
                    // phoneView, so what is stored is whatever pendingPhone holds when the button
                    // is pressed.
                    AccountPrefs.getInstance().setTelephone(pendingPhone);
                    PluginIntent intent = new PluginIntent(33030152);
                    PiInstance.getAFPInstance(504).a(intent, false);

                    yz.c(PiInstance.getPluginContext(504), 383157, 4);
                    finish();
                }

            });

            // 设置按钮点击事件
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // This is the same intent number that PhoneNumberFetchPage uses on failure.
                    // Unlike the login button, this path does not call finish.
                    PluginIntent intent = new PluginIntent(33030146);
                    PiInstance.getAFPInstance(504).a(intent, false);

                    yz.c(PiInstance.getPluginContext(504), 383155, 4);
                }

            });
        } catch (Exception e) {
            // Any exception while looking up or casting the three views lands here. The page then
            // takes the cancel route and closes, so no half-wired screen stays open.
            PluginIntent intent = new PluginIntent(33030146);
            PiInstance.getAFPInstance(504).a(intent, false);
            yz.c(PiInstance.getPluginContext(504), 383155, 4);
            finish();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void finish() {
        getActivity().finish();
    }
}
