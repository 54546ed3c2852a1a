/*
 * Screen for entering a mobile number. Editing the field enables the confirm button. Confirming
 * checks the network and the number format, then either stores the number and calls
 * launchPluginLogin when authMode is 1, or passes it to requestVerifyCode. Arguments can replace
 * the title and the description, and when an account is already known the number is filled in and
 * the confirm click fires at once. Both back paths call finishWithResult(1), and onDestroy sends
 * close statistics based on the final resultCode.
 */
package app.resources;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.belvatro.security.R;

import java.util.ArrayList;

import uilib.components.MessageDialog;
import uilib.components.QButton;
import uilib.components.QEditText;
import uilib.components.QTextView;
import uilib.frame.BaseTemplate;
import uilib.templates.ButtonTemplate;

public class MobileAuthPage extends BaseAuthActivity implements
        View.OnClickListener {
    private ButtonTemplate dialog;
    private QEditText mobileInput;
    private QButton nextButton;
    private QTextView descText;

    public MobileAuthPage(Activity activity) {
        super(activity, R.layout.layout_mobile_down_auth1);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        bindViews();
        // applyArguments runs after bindViews because it writes into descText and mobileInput; it
        // also uses dialog and nextButton, which come from createTemplate.
        applyArguments();

        reportPageShown();
    }

    private void bindViews() {
        descText = (QTextView) AccountResources.findView(this, R.id.desc_text);
        mobileInput = (QEditText) AccountResources.findView(this, R.id.mobile_text);

        TextWatcher listener = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        };

        mobileInput.addTextChangedListener(listener);
    }

    /**
     * Nothing happens without arguments, even when account is set. setText fires the watcher,
     * which enables the confirm button before performClick goes through the same checks as a tap.
     */
    private void applyArguments() {
        if (args != null) {
            String title = args.getString("title");
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }

            String desc = args.getString("desc");
            if (!TextUtils.isEmpty(desc)) {
                descText.setText(desc);
            }

            if (TextUtils.isEmpty(account)) {
                mobileInput.requestFocus();
            } else {
                mobileInput.setText(account);

                // A number is already known: continue right away
                nextButton.performClick();
            }
        }
    }

    /**
     * Modes other than 1, 4 and 5 get the default title, and a title argument in applyArguments
     * can still replace any of them.
     */
    @Override
    public BaseTemplate createTemplate() {
        String name = statsContext.getString(R.string.yes_confirm);
        ButtonItem item = new ButtonItem(name,
                19, this);
        item.setEnabled(false);

        ArrayList<ButtonItem> list = new ArrayList<>();
        list.add(item);

        String title;

        switch (authMode) {
            case 1:
                title = statsContext.getString(R.string.mobile_down_auth_mobile_login_title);
                break;

            case 4:
                title = statsContext.getString(R.string.mobile_down_auth_mobile_bind_title);
                break;

            case 5:
                title = statsContext.getString(R.string.mobile_down_auth_mobile_change_title);
                break;

            default:
                title = statsContext.getString(R.string.mobile_down_auth_mobile_default_title);
                break;
        }

        dialog = new ButtonTemplate(mContext, title, list);
        dialog.setBackListener(this);

        nextButton = dialog.getButton(item);

        return dialog;
    }

    /**
     * Only mode 1 keeps the number in account before launching the login; other modes pass it to
     * requestVerifyCode without storing it. Counter 261229 is reported on every confirm tap,
     * whichever branch runs.
     */
    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            String mobile = mobileInput.getText().toString().trim();

            if (!ModeManager2.isNetworkAvailable()) {
                showNoNetworkDialog();

                StatReporter.reportCount(statsContext.getContext(), 261230, 4);
            } else {
                if (AccountCrypto.isValidMobile(mobile)) {
                    if (authMode == 1) {
                        account = mobile;
                        launchPluginLogin();
                    } else {
                        requestVerifyCode(mobile);
                    }

                    StatReporter.reportCount(statsContext.getContext(), 260994, 4);
                } else {
                    showBadMobileDialog();

                    StatReporter.reportCount(statsContext.getContext(), 260995, 4);
                }
            }

            StatReporter.reportCount(statsContext.getContext(), 261229, 4);
        } else if (v == dialog.getBackButton()) {
            abort();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;

            // Returning true consumes the back key, so only abort decides how the page ends.
            abort();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * The title-bar back button and the hardware back key both end here with result 1.
     */
    private void abort() {
        finishWithResult(1);
    }

    /**
     * Tapping the button clears the rejected number, which through the watcher disables confirm
     * again, and reopens the keyboard before the dialog closes.
     */
    private void showBadMobileDialog() {
        final MessageDialog builder = new MessageDialog(mContext);

        builder.setTitle(R.string.mobile_down_auth_bad_mobile_title);
        builder.setMessage(R.string.mobile_down_auth_bad_mobile_desc);

        builder.setNegativeButton(R.string.i_know,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mobileInput.setText("");

                        showKeyboard(mobileInput);

                        builder.dismiss();
                    }
                });

        builder.show();
    }

    private void updateNextButton() {
        String mobile = mobileInput.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * SHOW_FORCED asks the keyboard to stay up; any exception from the service lookup or the call
     * is only printed.
     */
    private void showKeyboard(View view) {
        try {
            InputMethodManager im = (InputMethodManager)
                    view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Statistics use resultCode as it stands at destroy time, after whichever finish path set it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        reportPageClosed(resultCode);
    }

    private void reportPageShown() {
        StatReporter.reportCount(statsContext.getContext(), 261000, 4);

        ArrayList<String> cache = new ArrayList<>();
        cache.add(source);

        StatReporter.reportStrings(statsContext.getContext(), 260984, cache, 4);
    }

    /**
     * Zero counts as success. Any other value sends the failure counter, the source string and the
     * code itself as text; for example, 1 is sent as "1".
     */
    private void reportPageClosed(int result) {
        if (result == 0) {
            StatReporter.reportCount(statsContext.getContext(), 261001, 4);

            ArrayList<String> cache = new ArrayList<>();
            cache.add(source);

            StatReporter.reportStrings(statsContext.getContext(), 260985, cache, 4);
        } else {
            StatReporter.reportCount(statsContext.getContext(), 261002, 4);

            ArrayList<String> cache = new ArrayList<>();
            cache.add(source);

            StatReporter.reportStrings(statsContext.getContext(), 261077, cache, 4);

            ArrayList<String> cache1 = new ArrayList<>();
            cache1.add(Integer.toString(result));

            StatReporter.reportStrings(statsContext.getContext(), 261241, cache1, 4);
        }

        // Result 1, the value abort passes, also gets its own counter and source entry besides the
        // general failure ones.
        if (result == 1) {
            StatReporter.reportCount(statsContext.getContext(), 261239, 4);

            ArrayList<String> cache = new ArrayList<>();
            cache.add(source);

            StatReporter.reportStrings(statsContext.getContext(), 261240, cache, 4);
        }
    }
}
