/*
 * Collects two text inputs and submits them as a login through LoginPresenter. Each edit in the
 * first field is passed to the presenter as the phone, and each edit in the second as the
 * password. The Next button in the ButtonTemplate title bar reads both fields and calls login.
 * Next starts disabled and is toggled through setNextEnabled. The presenter is registered on the
 * event bus in onCreate and unregistered in onDestroy, and a loading dialog is shown and hidden
 * through showProgress and hideProgress.
 */
package com.belvatro.security.plugin.ctbizhall.account;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctbizhall.R;
import com.belvatro.security.plugin.ctbizhall.ui.view.PasswordView;
import com.belvatro.security.plugin.ctbizhall.login.LoginPresenter;

import java.util.ArrayList;
import java.util.List;

import tcs.MenuItem;
import app.resources.StatReporter;

import uilib.components.QEditText;
import uilib.components.QLoadingDialog;
import uilib.frame.BaseTemplate;
import uilib.templates.ButtonTemplate;

public class PasswordPage extends MvpBasePage<PasswordView, LoginPresenter> implements PasswordView {
    private QEditText firstInput;
    private QEditText secondInput;
    private QLoadingDialog progressDialog;
    public PasswordPage(Context context) {
        super(context,R.layout.ctbizhall_f);
    }

    protected IMvpPresenter createPresenter() {
        return newPresenter();
    }

    protected LoginPresenter newPresenter() {
        // The presenter receives the host activity rather than the page context.
        return new LoginPresenter(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are combined into one mode, so the keyboard is asked to show on entry and the
        // window resizes around it. The mode is set before super.onCreate runs.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setBackgroundDrawableResource(R.color.ctbizhall_p);
        firstInput = (QEditText) PluginResUtil.findView(this, R.id.a7);
        secondInput = (QEditText) PluginResUtil.findView(this,R.id.a8);
        // onTextChanged fires on every edit, so the presenter always holds the field's latest full
        // text; the before and after hooks are left empty.
        firstInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPresenter.setPhone(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        secondInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPresenter.setPassword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Next starts disabled, and this call comes after super.onCreate. The cast in
        // setNextEnabled relies on mTemplate being the ButtonTemplate built by createTemplate.
        setNextEnabled(false);
        // Registration here is paired with unRegFromEventBus in onDestroy, and both are skipped
        // when there is no presenter.
        if(mPresenter != null) {
            mPresenter.regToEventBus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public BaseTemplate createTemplate() {
        // Only one menu item is added, so it becomes button index 0, the one that setNextEnabled
        // toggles.
        List<MenuItem> items = new ArrayList<MenuItem>();
        MenuItem next = new MenuItem(PiInstance.getResUtil(504).getString(R.string.ctbizhall_a4),
                19,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UHAnalytics.changeDataCount("");
                        StatReporter.report(PiInstance.getPluginContext(504), 383023, 4);
                        // Login reads the field contents at tap time, not the values the text
                        // watchers already pushed to the presenter.
                        String phone = firstInput.getText().toString();
                        String password = secondInput.getText().toString();
                        mPresenter.login(phone, password);
                    }
                });
        items.add(next);
        return new ButtonTemplate(getActivity(), PiInstance.getResUtil(504).getString(R.string.ctbizhall_a8), items);
    }

    @Override
    public void onDestroy() {
        // Unregisters first, mirroring the registration in onCreate, then lets the base page tear
        // down.
        if(mPresenter != null) {
            mPresenter.unRegFromEventBus();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        getActivity().finish();
    }

    @Override
    public void showProgress() {
        if(progressDialog == null) {
            progressDialog = new QLoadingDialog(getActivity());
            progressDialog.setMessage(PiInstance.getResUtil(504).getString(R.string.ctbizhall_e));
        }
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setNextEnabled(boolean enable) {
        // the first button of the title bar submits the login
        ((ButtonTemplate) mTemplate).getButtonBar().getButton(0).setEnabled(enable);
    }
}
