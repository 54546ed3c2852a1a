/*
 * Sends an SMS through SubNumberModel and reports the outcome asynchronously through EventCenter.
 * The send callback posts an SmsEvent, and this registered instance receives it in
 * onEventMainThread and forwards the request id and result code to the listener. Failures that
 * carry custom text also show a toast.
 */
package com.belvatro.security.plugin.pictsms.core;

import android.content.Context;
import android.text.TextUtils;

import com.belvatro.security.plugin.ctsubnumber.model.SubNumberModel;

import app.resources.EventCenter;

import uilib.components.ToastUtil;

public class SmsSender {

	private static SmsSender instance;

	/**
	 * The context passed on the first call is kept; later contexts are ignored.
	 */
	public static SmsSender getInstance(Context context) {
		if (instance == null) {
			instance = new SmsSender(context);
		}
		return instance;
	}

	private Context context;
	private SmsResultListener resultListener;

	public SmsSender(Context context) {
		super();
		this.context = context;
		// Registration lets EventCenter deliver the SmsEvent objects posted below to
		// onEventMainThread.
		EventCenter.getDefault().register(this);
	}

	public void send(final int requestId, final String subNumber, final String toNumber, final String content,
			SmsResultListener listener) {
		// Shared field: each send replaces it, so results are delivered to the listener of the
		// most recent send.
		this.resultListener = listener;
		SubNumberModel.instance.sendSms(subNumber, toNumber, content, new SubNumberModel.ResultCallback() {

			@Override
			public void onSuccess() {
				EventCenter.getDefault().post(new SmsEvent(SmsEvent.SMS_SUCCESS));
			}

			@Override
			public void onFailure(int type, String msg) {
				// Failure types 0, 2 and 3 map to their own event codes and type 1 posts
				// SMS_SUCCESS; other types post OTHER_ERROR only if a message text is present.
				switch (type) {
					case 0:
						EventCenter.getDefault().post(new SmsEvent(SmsEvent.CHECK_ERROR, requestId));
						break;
					case 1:
						EventCenter.getDefault().post(new SmsEvent(SmsEvent.SMS_SUCCESS, requestId));
						break;
					case 2:
						EventCenter.getDefault().post(new SmsEvent(SmsEvent.NO_FREE_SPACE_ERROR, requestId));
						break;
					case 3:
						EventCenter.getDefault().post(new SmsEvent(SmsEvent.OPERATE_RESET_ERROR, requestId));
						break;
					default:
						if (!TextUtils.isEmpty(msg)) {
							EventCenter.getDefault().post(new SmsEvent(SmsEvent.OTHER_ERROR, msg, requestId));
						}
						break;
				}
			}
		});
	}

	/**
	 * Forwards every event to the current listener, which must have been set by a send.
	 */
	public void onEventMainThread(SmsEvent event) {
		resultListener.onSmsResult(event.requestId, event.what);
		if (event.what == SmsEvent.OTHER_ERROR && !TextUtils.isEmpty(event.text)) {
			ToastUtil.showToast(context.getApplicationContext(), event.text);
		}
	}

	public interface SmsResultListener {
		public void onSmsResult(int requestId, int resultCode);
	}

	/**
	 * Event posted for each send result; what holds one of the codes below and text holds the
	 * failure message for OTHER_ERROR.
	 */
	public class SmsEvent {

		public static final int SMS_SUCCESS = 1001;
		public static final int CHECK_ERROR = 1003;
		public static final int NO_FREE_SPACE_ERROR = 1004;
		public static final int OPERATE_RESET_ERROR = 1005;
		public static final int OTHER_ERROR = 1006;

		public int what;
		public int requestId;
		public String text;

		public SmsEvent(int what) {
			super();
			this.what = what;
		}

		public SmsEvent(int what, int requestId) {
			super();
			this.what = what;
			this.requestId = requestId;
		}

		public SmsEvent(int what, String text, int requestId) {
			super();
			this.what = what;
			this.text = text;
			this.requestId = requestId;
		}
	}
}
