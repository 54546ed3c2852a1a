/*
 * Lets the user type a phone number and forwards every edit to PhoneInputPresenter. Through the
 * ButtonView interface the presenter can toggle the single title-bar button with setNextEnabled.
 * That button passes the current text to saveTokenAndOpen. A number already stored in AccountPrefs
 * is prefilled, and on each resume the activity closes once AccountRequests reports a telephone.
 */
package com.belvatro.security.plugin.ctbizhall.account;

import android.content.Context;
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
import com.belvatro.security.plugin.ctbizhall.R;
import com.belvatro.security.plugin.ctbizhall.ui.view.ButtonView;
import com.belvatro.security.plugin.ctbizhall.login.PhoneInputPresenter;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountPrefs;
import com.belvatro.security.plugin.ctbizhall.util.account.AccountRequests;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import tcs.apa;

import uilib.components.QEditText;
import uilib.components.QTextView;

/**
 * 输入手机号页面
 */
public class PhoneInputPage extends MvpBasePage<ButtonView, PhoneInputPresenter> implements ButtonView {

    private QEditText phoneInput;
    private QTextView phoneHint;

    @Override
    protected IMvpPresenter createPresenter() {
        // Delegates to the protected newPresenter, so a subclass can swap the presenter type by
        // overriding that one method.
        return newPresenter();
    }

    public PhoneInputPage(Context service) {
        super(service, R.layout.ctbizhall_i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks for the keyboard to be shown on entry and for the window to resize around it, so
        // the input and the button bar stay visible while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setBackgroundDrawableResource(R.color.ctbizhall_p);
        phoneHint = PluginResUtil.b(this, R.id.ac);
        // The hint is a resource string rendered as HTML. Tapping it passes intent 33030147 on
        // through getAFPInstance(504).
        phoneHint.setText(Html.fromHtml("" + PiInstance.getResUtil(504).gh(R.string.ctbizhall_a8) + ""));
        phoneHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginIntent intent = new PluginIntent(33030147);
                PiInstance.getAFPInstance(504).a(intent, false);
            }
        });
        phoneInput = PluginResUtil.b(this, R.id.ab);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Keystrokes, pastes and programmatic setText calls all reach the presenter here,
                // so its copy of the number stays in step with the field.
                mPresenter.setPhone(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The button starts disabled. This runs before the prefill below, so with a stored number
        // the setText call goes through the watcher registered above, and the presenter receives
        // the number as if it had been typed.
        setNextEnabled(false);
        String phone = AccountPrefs.getInstance().getLocalTelephone();
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
    }

    @Override
    public void onResume() {
        // This check runs on every resume, not only at creation, so returning here after a number
        // has been obtained closes the page. super.onResume is still called afterwards.
        if (AccountRequests.hasTelephone()) {
            getActivity().finish();
        }
        super.onResume();
    }

    protected PhoneInputPresenter newPresenter() {
        return new PhoneInputPresenter(getActivity());
    }

    @Override
    public uilib.frame.BaseTemplate createTemplate() {
        final apa menuItem = new apa(PiInstance.getResUtil(504).gh(R.string.ctbizhall_f), 19,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the field text at click time rather than the presenter's copy.
                        mPresenter.saveTokenAndOpen(phoneInput.getText().toString());
                    }
                });
        List<apa> menulist = new ArrayList<apa>();
        menulist.add(menuItem);
        return new uilib.templates.ButtonTemplate(getActivity(), PiInstance.getResUtil(504).gh(R.string.ctbizhall_a5), menulist);
    }

    @Override
    public void onDestroy() {
        // The null guard keeps destroy from failing when no presenter was created.
        if (null != mPresenter) {
            mPresenter.unRegFromEventBus();
        }
        super.onDestroy();
    }

    /**
     * The cast holds because createTemplate returns a ButtonTemplate. Index 0 is the only item
     * built there.
     */
    @Override
    public void setNextEnabled(boolean enable) {
        ((uilib.templates.ButtonTemplate) mTemplate).getButtonBar().getButton(0).setEnabled(enable);
    }

}
