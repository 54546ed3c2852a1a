/*
 * Screen for entering a verification code. Editing the field enables the confirm button and hides
 * the status line. Confirming checks the network and the code format, then calls bindQq when
 * authMode is 1 and bindAccount otherwise. onAuthStateChanged drives the status line: it shows a
 * countdown that ticks once per second and, when the count runs out, turns into an underlined link
 * that calls checkLoginState(true). A code that arrives through onCaptchaReceived is written into
 * the field on the handler, which fires the same text watcher.
 */
package app.resources;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.belvatro.security.R;

import java.util.ArrayList;

import uilib.components.QButton;
import uilib.components.QEditText;
import uilib.components.QTextView;
import uilib.components.ToastHelper;
import uilib.frame.BaseTemplate;
import uilib.templates.ButtonTemplate;

public class CaptchaAuthPage extends BaseAuthActivity implements
        View.OnClickListener {
    private ButtonTemplate dialog;
    private QEditText captchaInput;
    private QTextView statusText;
    private QButton nextButton;

    public CaptchaAuthPage(Activity activity) {
        super(activity, R.layout.layout_mobile_down_auth2);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The keyboard is shown on entry, and the window resizes around it.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        bindViews();
        checkLoginState(false);
    }

    private void bindViews() {
        captchaInput = (QEditText) AccountResources.findView(this, R.id.captcha_text);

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

                // Any edit, including a code filled in by onCaptchaReceived, cancels the running
                // countdown and hides the status line through state 1.
                onAuthStateChanged(1, 0);
            }
        };

        captchaInput.addTextChangedListener(listener);

        statusText = (QTextView) AccountResources.findView(this, R.id.status_text);
    }

    /**
     * The confirm button starts disabled and is looked up from the template afterwards;
     * updateNextButton toggles it later. Back presses in the template reach onClick through
     * setBackListener.
     */
    @Override
    public BaseTemplate createTemplate() {
        String name = statsContext.getString(R.string.yes_confirm);
        ButtonItem item = new ButtonItem(name,
                19, this);
        item.setEnabled(false);

        ArrayList<ButtonItem> list = new ArrayList<>();
        list.add(item);

        String title = statsContext.getString(R.string.mobile_down_auth_captcha_title);

        dialog = new ButtonTemplate(mContext, title, list);
        dialog.setBackListener(this);

        nextButton = dialog.getButton(item);

        return dialog;
    }

    /**
     * Counter 260996 is reported on every confirm tap, whichever branch runs, in addition to that
     * branch's own counter.
     */
    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            String code = captchaInput.getText().toString().trim();

            if (!ModeManager2.isNetworkAvailable()) {
                showNoNetworkDialog();

                StatReporter.reportCount(statsContext.getContext(), 261233, 4);
            } else {
                if (AccountCrypto.isValidCaptcha(code)) {
                    if (authMode == 1) {
                        bindQq(account, code);
                    } else {
                        bindAccount(account, code);
                    }

                    StatReporter.reportCount(statsContext.getContext(), 261231, 4);
                } else {
                    ToastHelper.show(mActivity, R.string.mobile_down_auth_bad_captcha);

                    StatReporter.reportCount(statsContext.getContext(), 261232, 4);
                }
            }

            StatReporter.reportCount(statsContext.getContext(), 260996, 4);
        } else if (v == statusText) {
            checkLoginState(true);
        } else if (v == dialog.getBackButton()) {
            // The title-bar back button and the hardware back key both end the page as
            // RESULT_CANCELED with the current resultCode under result_code.
            Intent data = new Intent();
            data.putExtra("result_code", resultCode);
            mActivity.setResult(Activity.RESULT_CANCELED, data);

            finish();
        }
    }

    /**
     * Only the back key is consumed; returning true stops the default back handling from also
     * running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;

            Intent data = new Intent();
            data.putExtra("result_code", resultCode);
            mActivity.setResult(Activity.RESULT_CANCELED, data);

            finish();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * Runs when the countdown runs out. State 2 is set first so the status line becomes a tappable
     * retry before the failure dialog opens; then the event is counted along with the source
     * string.
     */
    private void onCountdownFinished() {
        onAuthStateChanged(2, 0);

        showAuthFailedDialog(true);

        StatReporter.reportCount(statsContext.getContext(), 261003, 4);

        ArrayList<String> cache = new ArrayList<>();
        cache.add(source);

        StatReporter.reportStrings(statsContext.getContext(), 261078, cache, 4);
    }

    @Override
    public void onCaptchaReceived(final String captcha) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                captchaInput.setText(captcha);
            }
        });
    }

    private void updateNextButton() {
        String captcha = captchaInput.getText().toString().trim();

        if (TextUtils.isEmpty(captcha)) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Every pending runnable on the handler is dropped first, so at most one countdown tick is
     * ever queued, whichever state was active before.
     */
    @Override
    protected void onAuthStateChanged(int state, final int repeat) {
        handler.removeCallbacksAndMessages(null);

        switch (state) {
            case 0: {
                // Countdown: show remaining seconds and tick once per second
                statusText.setVisibility(View.VISIBLE);
                statusText.setOnClickListener(null);

                String desc = statsContext.getResources().getString(
                        R.string.mobile_down_auth_sms_timer, repeat);
                statusText.setText(desc);
                statusText.getPaint().setFlags(0);
                statusText.setTextStyleByName("c_gray");

                // For example, state 0 with repeat 3 shows 3, 2, 1 and 0 one second apart, and one
                // second after 0 it calls onCountdownFinished, about four seconds in all.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (repeat <= 0) {
                            onCountdownFinished();
                        } else {
                            onAuthStateChanged(0, repeat - 1);
                        }
                    }
                }, 1000L);
                break;
            }

            case 1: {
                statusText.setVisibility(View.INVISIBLE);
                statusText.setOnClickListener(null);
                break;
            }

            // Only this state attaches the click listener, so tapping the status text reaches
            // checkLoginState(true) only after a failure.
            case 2: {
                statusText.setVisibility(View.VISIBLE);
                statusText.setOnClickListener(this);
                statusText.setText(R.string.mobile_down_auth_failed_tip);
                statusText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                statusText.setTextStyleByName("c_blue");
                break;
            }

            case 3: {
                statusText.setVisibility(View.INVISIBLE);
                statusText.setOnClickListener(null);
                break;
            }

            default:
                break;
        }
    }
}
