/*
 * Runs the SMS verification step as a dialog page: it asks the presenter to send a code, listens
 * for incoming SMS and pulls the code out of them, and lets the user submit it. The presenter
 * reports back through the SubNumberSettingView callbacks here (countdown, loading, result, retry,
 * cancel, confirm dialog). Typing in the code box forwards each change to the presenter and hides
 * the resend link. onCreate registers the SMS listener before the first code request and onDestroy
 * removes it, so the two must stay paired.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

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
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.fg.view.contract.SubNumberSettingView;
import com.belvatro.security.plugin.ctsubnumber.presenter.VerifyCodePresenter;
import com.belvatro.security.plugin.ctsubnumber.model.PhoneInfoStore;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import meri.pluginsdk.PluginIntent;

import app.resources.MessageCodes;
import app.resources.ButtonItem;
import app.resources.StatReporter;

import pelmelix.common.module.aresengine.SmsEntity;

import uilib.components.ConfirmDialog;
import uilib.components.QButton;
import uilib.components.QEditText;
import uilib.components.QTextView;
import uilib.components.ToastUtil;
import uilib.frame.BaseTemplate;
import uilib.templates.ButtonTemplate;

/**
 * Builds its presenter from the shared SubNumberPrefs instance and SubNumberModel.instance, so
 * state set here is visible wherever those singletons are used.
 */
public class SmsVerifyPage extends BaseDialogPage<SubNumberSettingView, VerifyCodePresenter> implements SubNumberSettingView {

	private QButton nextButton;
	private QTextView resendLink;
	private QEditText codeInput;

	@Override
	protected IMvpPresenter createPresenter() {
		return newPresenter();
	}

	public SmsVerifyPage(Context context) {
		super(context, R.layout.y);
	}

	protected VerifyCodePresenter newPresenter() {
		return new VerifyCodePresenter(
				SubNumberPrefs.getInstance(),
				SubNumberModel.instance);
	}

	/**
	 * The single action-bar button switches the resend link into its clickable state and then asks
	 * the presenter to submit the code held from the text watcher.
	 */
	public BaseTemplate createTemplate() {
		ButtonItem next = new ButtonItem(PiInstance.getResUtil(503).getString(R.string.v),
				19,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setLoading(true);
						mPresenter.submitCode();
					}
				});
		List<ButtonItem> actionBarItems = new ArrayList<ButtonItem>();
		actionBarItems.add(next);
		return new ButtonTemplate(
				getActivity(),
				PiInstance.getResUtil(503).getString(R.string.u),
				actionBarItems);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The keyboard is shown on entry and the window resizes instead of covering the input; the
		// layout views and the template's button are looked up only after super.onCreate.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setBackgroundDrawableResource(R.color.l);
		nextButton = ((ButtonTemplate) mTemplate).getButtonBar().getButton(0);
		resendLink = (QTextView) PluginResUtil.findView(this,
				R.id.ce);
		codeInput = (QEditText) PluginResUtil.findView(this,
				R.id.cd);
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit, including text set by showResult, reaches the presenter here, so the
				// presenter always holds the current box contents.
				mPresenter.setVerifyCode(s.toString());
				resendLink.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		MessageCodes messageManager = (MessageCodes)
				PiInstance.getPluginContext(503)
						.getService(8);
		// The listener is registered before requestVerifyCode below, so a reply SMS that arrives
		// quickly is not missed; event id 1037 is the same id the receiver switches on.
		messageManager.registerListener(1037, smsListener);
		mPresenter.onResume();
		requestVerifyCode();
	}

	@Override
	public void onDestroy() {
		MessageCodes messageManager = (MessageCodes)
				PiInstance.getPluginContext(503)
						.getService(8);
		// The same field instance is passed as at registration, which is what lets the service
		// drop it.
		messageManager.unregisterListener(smsListener);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Text edits hide the link, and a resume brings it back.
		resendLink.setVisibility(View.VISIBLE);
	}

	@Override
	public void showStartSuccess() {
		ToastUtil.showToast(getActivity(),
				PiInstance.getResUtil(503).getString(R.string.w));
	}

	@Override
	public void showCount(int count) {
		resendLink.setVisibility(View.VISIBLE);
		// The resource string carries a "%s" placeholder, so a count of 30 puts "30" in its place.
		resendLink.setText(PiInstance.
				getResUtil(503).getString(R.string.ai)
				.replace("%s", String.valueOf(count)));
	}

	@Override
	public void showStopSuccess() {
		setLoading(true);
	}

	@Override
	public void setButtonEnabled(boolean enable) {
		nextButton.setEnabled(enable);
	}

	@Override
	public void showRetry() {
		PluginIntent intent = new PluginIntent(32964612);
		PiInstance.getAFPInstance(503)
				.startIntent(intent, false);
	}

	@Override
	public void setLoading(boolean loading) {
		// true turns the link into an underlined blue "resend" action that calls requestVerifyCode
		// again; false blanks it, greys it and removes its click handler.
		if (loading) {
			resendLink.setText(Html.fromHtml("<u>" +
					PiInstance.getResUtil(503).getString(R.string.ah)
					+ "</u>"));
			resendLink.setTextColor(Color.rgb(0x12, 0x4d, 0xc5));
			resendLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					requestVerifyCode();
				}
			});
		} else {
			resendLink.setText("");
			resendLink.setTextColor(Color.rgb(0x99, 0x99, 0x99));
			resendLink.setOnClickListener(null);
		}
	}

	@Override
	public void showResult(String result) {
		// A null result leaves the box as it is; a non-null one goes through the text watcher like
		// typed input.
		if (result != null) {
			codeInput.setText(result);
		}
	}

	@Override
	public void showCancelAction() {
		PiInstance.getAFPInstance(503).startIntent(new PluginIntent(32964610), false);
	}

	@Override
	public void finish() {
		getActivity().finish();
	}

	@Override
	public void showConfirmRemove() {
		// The dialog is built once on first use and reused on later calls; its positive button
		// re-requests the code before dismissing.
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(getActivity());
			confirmDialog.setTitle(
					PiInstance.getResUtil(503).getString(R.string.ak));
			confirmDialog.setMessage(
					PiInstance.getResUtil(503).getString(R.string.al));
			confirmDialog.setNegativeButton(
					PiInstance.getResUtil(503)
							.getString(R.string.g),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							confirmDialog.dismiss();
						}
					});
			confirmDialog.setPositiveButton(
					PiInstance.getResUtil(503).getString(R.string.f),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							requestVerifyCode();
							confirmDialog.dismiss();
						}
					});
		}
		confirmDialog.show();
	}

	/**
	 * Every code request passes through here, from onCreate, the resend link and the confirm
	 * dialog, so each is counted in analytics. The phone number is always
	 * PhoneInfoStore.defaultValue.
	 */
	private void requestVerifyCode() {
		UHAnalytics.changeDataCount("dxxh_3");
		StatReporter.sendWithType(
				PiInstance.getPluginContext(503),
				383049, 4);
		String phone = PhoneInfoStore.defaultValue;
		mPresenter.requestCode(phone);
	}

	MessageCodes.IntentReceiver smsListener = new MessageCodes.IntentReceiver() {
		@Override
		public void onReceive(int vid, Intent intent) {
			switch (vid) {
				case 1037:
					// The class loader is set before reading the parcelable so the bundle can
					// rebuild the SmsEntity type.
					Bundle bundle = intent.getExtras();
					bundle.setClassLoader(SmsEntity.class.getClassLoader());
					SmsEntity sms = (SmsEntity) (bundle.getParcelable("SMS"));
					if (sms != null) {
						String body = sms.body;
						// Only messages containing the Chinese phrase for "verification code" are
						// examined. Of those, the first run of five digits is taken, so a body
						// ending "code 48213" yields "48213". That code and the SMS timestamp go
						// to the presenter.
						if (!TextUtils.isEmpty(body) && body.contains("验证码")) {
							Pattern p = Pattern.compile("[0-9]{5}");
							Matcher m = p.matcher(body);
							if (m.find()) {
								mPresenter.onCodeSent(m.group(), sms.date);
							}
						}
					}
					break;
			}
		}
	};

	private ConfirmDialog confirmDialog;
}
