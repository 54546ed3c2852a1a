/*
 * Collects a phone number. Each text change is pushed to PhoneInputPresenter.setPhone, and the
 * presenter answers with setConfirmEnabled calls that enable or disable the single bottom button.
 * onCreate sets the keyboard mode before super.onCreate and reads the button from mTemplate after
 * it, then pre-fills the field from PhoneInfoStore using the value from
 * SystemUtil.getTelOperatorsImsi. Pressing the button copies the text into
 * PhoneInfoStore.defaultValue before asking the presenter to open the number page.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.presenter.PhoneInputPresenter;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberConfirmView;
import com.belvatro.security.plugin.ctsubnumber.model.PhoneInfoStore;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import java.util.ArrayList;
import java.util.List;

import app.resources.ButtonItem;

import uilib.components.QButton;
import uilib.components.QEditText;
import uilib.frame.BaseTemplate;
import uilib.templates.ButtonTemplate;

public class NumberInputView
        extends BaseDialogPage<SubNumberConfirmView, PhoneInputPresenter>
        implements SubNumberConfirmView {

    private QEditText numberEdit;
    private QButton confirmButton;

    public NumberInputView(Context context) {
        super(context, R.layout.t);
    }

    protected IMvpPresenter createPresenter() {
        return newPresenter();
    }

    protected PhoneInputPresenter newPresenter() {
        return new PhoneInputPresenter(SubNumberPrefs.getInstance());
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Shows the soft keyboard on entry and resizes the window instead of letting the keyboard
        // cover the input field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setBackgroundDrawableResource(R.color.l);

        // Index 0 is the only button createTemplate adds, and mTemplate is read only after
        // super.onCreate has run.
        confirmButton = ((ButtonTemplate) mTemplate).getButtonBar().getButton(0);

        // 手机号输入框
        numberEdit = (QEditText) PluginResUtil.findView(getContentView(), R.id.c0);
        numberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Fires on every edit, including the setText in prefillNumber, so the presenter
                // also sees a pre-filled number and can enable the button without typing.
                mPresenter.setPhone(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

        });

        // 预填手机号
        String number = PhoneInfoStore.loadDecrypted(SystemUtil.getTelOperatorsImsi(mContext));
        prefillNumber(number);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onResume() {
        super.onResume();
    }

    public BaseTemplate createTemplate() {
        ButtonItem buttonItem = new ButtonItem(
                PiInstance.getResUtil(503).getString(R.string.f),
                19,
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Saves the current text in PhoneInfoStore.defaultValue before
                        // openNumberPage runs.
                        PhoneInfoStore.defaultValue = numberEdit.getText().toString();
                        mPresenter.openNumberPage();
                    }
                });
        List<ButtonItem> itemList = new ArrayList<>();
        itemList.add(buttonItem);
        return new ButtonTemplate(
                getActivity(), PiInstance.getResUtil(503).getString(R.string.r), itemList);
    }

    @Override public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    /**
     * Text the user has already typed is never overwritten, and a null value leaves the field
     * empty. Otherwise the cursor moves to the end; for example, need "12345" leaves the selection
     * at 5.
     */
    public void prefillNumber(String need) {
        if (numberEdit.getText().length() > 0) {
            return;
        }

        if (need != null) {
            numberEdit.setText(need);
            numberEdit.setSelection(need.length());
        }
    }

    @Override public void finish() {
        getActivity().finish();
    }

}
