/*
 * Base presenter that holds the attached view and forwards events to the shared EventCenter bus.
 * It posts at once through postEvent, or later through a Handler message that calls postEvent when
 * it fires. The view field is null outside the attach and detach window, so subclasses must check
 * it.
 */
package com.belvatro.framework.mvp;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.resources.EventCenter;

public abstract class MvpPresenterBase<V extends IMvpView> implements IMvpPresenter<V> {

	
	protected V mMvpView;
	
    /**
     * Built with no Looper argument, the Handler binds to the Looper of the thread that constructs
     * the presenter.
     */
    MyHandler mHandler = new MyHandler(this);
	
	@Override
	public void attachView(V view) {
		mMvpView = view;
	}

	@Override
	public void detachView() {
		mMvpView = null;
	}

	public void regToEventBus() {
		EventCenter.getInstance().register(this);
	}
	
	public void unRegFromEventBus() {
		EventCenter.getInstance().unregister(this);
	}

	public void postEvent(Object event) {
		EventCenter.getInstance().post(event);
	}

	/**
	 * Post a event async the <code>delay</code> time
	 *
	 * @param event
	 * @param delay
	 */
	public void postEventDelay(Object event, int delay) {
		mHandler.sendMessageDelayed(mHandler.obtainMessage(0, event), delay);
	}

	private static class MyHandler extends Handler {

		/**
		 * The weak reference keeps a queued delayed message from holding the presenter reachable;
		 * once it is collected, the event is dropped.
		 */
		WeakReference<MvpPresenterBase> mPresenter;

		MyHandler(MvpPresenterBase presenter) {
			mPresenter = new WeakReference<>(presenter);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MvpPresenterBase presenter = mPresenter.get();
			if (presenter != null) {
				presenter.postEvent(msg.obj);
			}
		}
	}
}
