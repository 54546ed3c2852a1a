/*
 * Collects an SMS verification code and submits it together with the stored phone number. On
 * creation it shows a resend link, registers smsListener for action 1037, registers the presenter
 * on its event bus and immediately requests a code. A code arrives either by typing or from an
 * incoming SMS, whose first six-digit run is posted to VerifyCodePresenter. The ActionView methods
 * let the presenter fill the field, show a countdown, toggle a progress dialog or prompt for a
 * resend. The title-bar button sends the phone and the code to requestBind.
 */
package com.belvatro.security.plugin.ctbizhall.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctbizhall.R;
import com.belvatro.security.plugin.ctbizhall.ui.view.ActionView;
import com.belvatro.security.plugin.ctbizhall.login.VerifyCodePresenter;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pelmelix.common.module.aresengine.SmsEntity;

import tcs.ahi;
import tcs.apa;
import tcs.yz;

import uilib.components.QEditText;
import uilib.components.QTextView;

/**
 * 输入验证码页面
 */
public class SmsCodePage extends MvpBasePage<ActionView, VerifyCodePresenter> implements ActionView {

    private QEditText codeInput;
    private QTextView resendView;
    /**
     * Both dialogs are created on first use and then reused on later calls.
     */
    private uilib.components.f loadingDialog;
    private uilib.components.c confirmDialog;

    @Override
    protected IMvpPresenter createPresenter() {
        return newPresenter();
    }

    public SmsCodePage(Context service) {
        super(service, R.layout.ctbizhall_j);
    }

    protected VerifyCodePresenter newPresenter() {
        return new VerifyCodePresenter(getActivity());
    }

    @Override
    public uilib.frame.BaseTemplate createTemplate() {
        // Takes the phone from AccountPrefs, the same source resendCode uses, so the number bound
        // is the one the code was requested for, not anything typed on this page.
        final apa menuItem = new apa(PiInstance.getResUtil(504).gh(R.string.ctbizhall_a4), 19,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UHAnalytics.changeDataCount("");
                        yz.c(PiInstance.getPluginContext(504), 383017, 4);
                        String phone = AccountPrefs.getInstance().getLocalTelephone();
                        String code = codeInput.getText().toString();
                        mPresenter.requestBind(phone, code);
                    }
                });
        List<apa> menulist = new ArrayList<apa>();
        menulist.add(menuItem);
        return new uilib.templates.ButtonTemplate(getActivity(), PiInstance.getResUtil(504).gh(R.string.ctbizhall_a5), menulist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard shown on entry and resizes the window around it, as the phone input
        // page does.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setBackgroundDrawableResource(R.color.ctbizhall_p);
        // resendView must be looked up before setLoading(true), which writes to it.
        resendView = PluginResUtil.b(this, R.id.ae);
        setLoading(true);
        codeInput = PluginResUtil.b(this, R.id.ad);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Any edit, including text set by showMessage, passes the code to the presenter,
                // stops its countdown and turns the resend link off.
                mPresenter.setInputText(charSequence.toString());
                mPresenter.stopCountdown();
                setLoading(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The submit button starts disabled; the presenter can enable it through setNextEnabled.
        setNextEnabled(false);
        // smsListener is registered before resendCode requests a new code, so a message that
        // arrives right after the request can still be picked up.
        ahi bd = (ahi) PiInstance.getPluginContext(504).gf(8);
        bd.a(1037, smsListener);
        if (mPresenter != null) {
            mPresenter.regToEventBus();
        }
        resendCode();
    }

    @Override
    public void onDestroy() {
        // Undoes regToEventBus from onCreate and is guarded in case no presenter exists.
        if (null != mPresenter) {
            mPresenter.unRegFromEventBus();
        }
        super.onDestroy();
    }

    ahi.b smsListener = new ahi.b() {
        @Override
        public void a(int action, Intent intent) {
            switch (action) {
                case 1037:
                    // The class loader is set before getParcelable so that the SmsEntity class can
                    // be resolved while the bundle is unparcelled.
                    Bundle bd = intent.getExtras();
                    bd.setClassLoader(SmsEntity.class.getClassLoader());
                    SmsEntity ms = bd.getParcelable("SMS");
                    if (ms != null) {
                        String message = ms.getBody();
                        if (!TextUtils.isEmpty(message)) {
                            // Takes the first six consecutive digits anywhere in the body. "code
                            // 123456 expires" gives "123456", and an eight-digit run "12345678"
                            // also gives "123456", because find needs no word boundary.
                            Pattern mPattern = Pattern.compile("[0-9]{6}");
                            Matcher m = mPattern.matcher(message);
                            if (m.find()) {
                                String code = m.group();
                                // The code goes to the presenter, not straight into the field;
                                // showMessage is the view method that fills the field.
                                mPresenter.postInputText(code);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 自动识别验证码
     *
     * @param autoCode 验证码
     */
    @Override
    public void showMessage(String autoCode) {
        // Null or empty codes are ignored, so they never wipe what the user typed. setText then
        // fires the watcher registered in onCreate.
        if (!TextUtils.isEmpty(autoCode)) {
            codeInput.setText(autoCode);
        }
    }

    /**
     * 验证码倒计时提示
     *
     * @param second 倒计时秒
     */
    @Override
    public void showErrorCode(int second) {
        // Each "%s" in the resource string is replaced by the second count, so a value of 45 shows
        // up as "45" in the text.
        resendView.setText(PiInstance.getResUtil(504).gh(R.string.ctbizhall_aa).replace("%s", String.valueOf(second)));
    }

    /**
     * Button 0 is the single item built in createTemplate, and the cast holds because
     * createTemplate returns a ButtonTemplate.
     */
    @Override
    public void setNextEnabled(boolean enable) {
        ((uilib.templates.ButtonTemplate) mTemplate).getButtonBar().getButton(0).setEnabled(enable);
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void showProgress() {
        if (loadingDialog == null) {
            loadingDialog = new uilib.components.f(getActivity());
            loadingDialog.setMessage(PiInstance.getResUtil(504).gh(R.string.ctbizhall_e));
        }
        loadingDialog.show();
    }

    @Override
    public void hideProgress() {
        // Does nothing if showProgress was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setLoading(boolean enable) {
        // true shows the HTML resend link in blue and makes it clickable. false clears the text,
        // greys it out and removes the click listener, so the link stays inert while the code is
        // being entered.
        if (enable) {
            resendView.setText(Html.fromHtml("" + PiInstance.getResUtil(504).gh(R.string.ctbizhall_ab) + ""));
            resendView.setTextColor(Color.rgb(18, 77, 197));
            resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resendCode();
                }
            });
        } else {
            resendView.setText("");
            resendView.setTextColor(Color.rgb(153, 153, 153));
            resendView.setOnClickListener(null);
        }
    }

    @Override
    public void refresh() {
        // Built once. The first button only dismisses the dialog, while the second requests a new
        // code and then dismisses.
        if (confirmDialog == null) {
            confirmDialog = new uilib.components.c(getActivity());
            confirmDialog.setTitle(PiInstance.getResUtil(504).gh(R.string.ctbizhall_ac));
            confirmDialog.setMessage(PiInstance.getResUtil(504).gh(R.string.ctbizhall_ad));
            confirmDialog.a(PiInstance.getResUtil(504).gh(R.string.ctbizhall_g), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.b(PiInstance.getResUtil(504).gh(R.string.ctbizhall_f), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resendCode();
                    confirmDialog.dismiss();
                }
            });
        }
        confirmDialog.show();
    }

    private void resendCode() {
        UHAnalytics.changeDataCount("");
        yz.c(PiInstance.getPluginContext(504), 383015, 4);
        // Asks the presenter for a code for the number stored in AccountPrefs. It is reached from
        // onCreate, from the resend link and from the confirm dialog.
        String phone = AccountPrefs.getInstance().getLocalTelephone();
        mPresenter.requestVerifyCode(phone);
    }

}
