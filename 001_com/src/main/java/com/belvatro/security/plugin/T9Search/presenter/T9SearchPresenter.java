/*
 * Drives the T9 dial-and-search screen. It keeps the typed digits in a buffer, runs call-log
 * loading and contact searches on one background thread, and posts each result to ResultHandler,
 * which updates the view. Contact loading is started through ContactSearchManager, and the
 * presenter registers on EventCenter to hear the outcome, then either loads call logs or tries
 * again. onViewCreate must run first, because it creates the handler that every background task
 * posts to. Item clicks from both result lists go through one shared listener that either dials or
 * opens a detail page.
 */
package com.belvatro.security.plugin.T9Search.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.T9Search.view.T9SearchView;
import com.belvatro.security.plugin.T9Search.model.T9CallContactsModel;
import com.belvatro.security.plugin.T9Search.model.T9CallLogModel;
import com.belvatro.security.plugin.T9Search.search.ContactSearchManager;
import com.belvatro.security.plugin.T9Search.util.CallDialogController;
import com.belvatro.security.plugin.T9Search.util.CallStateListener;
import com.belvatro.security.plugin.T9Search.util.IntHolder;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.model.CallLogHelper;
import com.tencent.qqpimsecure.model.c;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import meri.pluginsdk.PluginIntent;

import app.resources.NotificationHost;
import app.resources.EventCenter;
import app.resources.ListItem;
import app.resources.StatReporter;

import uilib.components.g;
import uilib.components.item.b;
import uilib.frame.FrameContext;

public class T9SearchPresenter extends MvpPresenterBase<T9SearchView> {

	/**
	 * Built with no Looper argument, so it runs on the thread that called onViewCreate. It holds
	 * the view only weakly; once the view is collected, every message is dropped.
	 */
	static class ResultHandler extends Handler {

		public static final int LOAD_CALL_LOG = 0;
		public static final int SHOW_CONTACTS = 1;
		public static final int SHOW_PROGRESS = 2;
		public static final int HIDE_PROGERSS = 3;
		public WeakReference<T9SearchView> viewRef;

		public ResultHandler(T9SearchView view) {
			this.viewRef = new WeakReference<T9SearchView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			T9SearchView view = viewRef.get();
			if (view == null) {
				return;
			}
			switch (msg.what) {
			// Progress is hidden first because onViewCreate showed it before the first load. An
			// empty list switches to the empty state rather than showing an empty list.
			case LOAD_CALL_LOG:
				MyLog.logDetail("t9", "return call logs");
				view.hideProgress();

				List<ListItem> items = (List<ListItem>) msg.obj;

				if (items.size() == 0) {
					view.showEmptyState();
					MyLog.logDetail("t9", "t9 log-----no data");
				} else {
					MyLog.logDetail("t9", "t9 log-----data:" + items.size());
					view.showCallLogs(items);
					view.showCallLogList();
				}
				break;
			case SHOW_CONTACTS:
				List<T9CallContactsModel> resultList = (List<T9CallContactsModel>) msg.obj;
				// The results are copied into a List<ListItem> because the view takes the common
				// item type. Zero results shows the typed-number panel rather than an empty list.
				List<ListItem> searchItems = new ArrayList<ListItem>(resultList);
				if (searchItems.size() > 0) {
					view.showContacts(searchItems);
					view.showContactList();
					MyLog.logDetail("t9", "t9search-----size" + searchItems.size());
				} else {
					MyLog.logDetail("t9", "t9search-----no data");
					view.showNoResultState();
				}
				break;
			case SHOW_PROGRESS:
				view.showProgress();
				break;
			case HIDE_PROGERSS:
				view.hideProgress();
				break;
			}
		}
	}

	/**
	 * Holds the digits typed so far. Only updateSearchInput changes it, and the view's title is
	 * set from it.
	 */
	private StringBuilder searchBuffer = new StringBuilder();
	ResultHandler resultHandler;
	/**
	 * One worker thread, so call-log loads and searches run one at a time, in the order they were
	 * submitted.
	 */
	Executor executor = Executors.newSingleThreadExecutor();

	/**
	 * Reload attempts left after an event value of 1. Starting at 3, the fourth such event gives
	 * up.
	 */
	private int retryCount = 3;

	/**
	 * True between registering in onViewCreate and the next event. onViewResume skips its own
	 * call-log load while it is set, so the first load waits for the event.
	 */
	boolean subscribed;

	public void onViewCreate() {
		MyLog.logInfo("t9", "onViewCreate");
		mMvpView.initViews();
		resultHandler = new ResultHandler(mMvpView);

		mMvpView.showProgress();

		// With load state 0 nothing starts here; onViewResume registers for the event instead. Any
		// other state starts a fresh contact load and listens for its outcome.
		if (ContactSearchManager.getInstance().getLoadState() != 0) {
			EventCenter.getDefault().register(T9SearchPresenter.this);
			subscribed = true;
			ContactSearchManager.getInstance().loadContacts(FrameContext.getContext());
		}
	}

	public void onViewResume() {
		MyLog.logInfo("t9", "onViewResume");
		if (ContactSearchManager.getInstance().getLoadState() == 0) {
			MyLog.logInfo("t9", "onViewResume LOAD_UNLOADED");
			try {
				EventCenter.getDefault().register(T9SearchPresenter.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// When the state is not 0 and no event is pending, call logs are reloaded on every
			// resume.
			if (!subscribed) {
				loadCallLogs();
			}
		}
		notifyPageShown();
	}

	public void onViewPause() {
		MyLog.logInfo("t9", "onViewPause");
	}

	public void onViewStop() {
		MyLog.logInfo("t9", "onViewStop");
	}

	/**
	 * Called through EventCenter with a load outcome. It unregisters first, so each load gives one
	 * callback. Value 0 loads call logs; value 1 reloads contacts while retries remain. Trace:
	 * retryCount 3, 2 and 1 each allow a reload, and the fourth 1 hides progress and shows a
	 * message.
	 */
	public void onEventMainThread(IntHolder holder) {
		MyLog.logInfo("t9", "onEventMainThread " + holder.value);
		EventCenter.getDefault().unregister(T9SearchPresenter.this);
		subscribed = false;
		switch (holder.value) {
		case 0:
			loadCallLogs();
			break;
		case 1:
			if (retryCount > 0) {
				EventCenter.getDefault().register(T9SearchPresenter.this);
				ContactSearchManager.getInstance().loadContacts(FrameContext.getContext());
				retryCount--;
			} else {
				mMvpView.hideProgress();
				g.d(FrameContext.getContext(), R.string.be);
			}
			break;
		}
	}

	/**
	 * Must not run before onViewCreate, since the task posts to resultHandler. Each record is
	 * wrapped in a T9CallLogModel wired to the shared click listener, and the whole list goes out
	 * in one LOAD_CALL_LOG message.
	 */
	public void loadCallLogs() {
		MyLog.logInfo("t9", "getCallLogs");
		executor.execute(new Runnable() {

			@Override
			public void run() {
				List<c> originLogs = CallLogHelper.getCallLogs();

				List<ListItem> logs = new ArrayList<ListItem>();
				for (c callLog : originLogs) {
					T9CallLogModel model = new T9CallLogModel(callLog);
					model.setClickListener(itemClickListener);
					logs.add(model);
				}
				resultHandler.obtainMessage(ResultHandler.LOAD_CALL_LOG, logs).sendToTarget();
			}
		});
	}

	public String getDefaultNumber() {
		return CallLogHelper.getStoredOwnNumber();
	}

	public void searchContacts(final String keyword) {
		MyLog.logInfo("t9", "t9search-----" + keyword);

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The executor is serial, so a later keyword's search always finishes after an
				// earlier one. Removing the queued SHOW_CONTACTS messages therefore leaves the
				// newest result to be shown.
				List<T9CallContactsModel> resultList = ContactSearchManager.getInstance().search(keyword, itemClickListener);
				MyLog.logInfo("t9", "search num result anylasis" + keyword);

				// Drop results of an older search that are still queued
				resultHandler.removeMessages(ResultHandler.SHOW_CONTACTS);
				resultHandler.obtainMessage(ResultHandler.SHOW_CONTACTS, resultList).sendToTarget();
			}
		};

		executor.execute(runnable);
	}

	public void onNumberPicked(String number) {
		mMvpView.callNumber(number);
	}

	/**
	 * A connected call clears the typed input through operation 2; an aborted one reloads call
	 * logs.
	 */
	public void callNumber(Activity activity, String number) {
		new CallDialogController(activity, new CallStateListener() {

			@Override
			public void onCallConnected() {
				updateSearchInput(2, null);
			}

			@Override
			public void onCallAborted() {
				loadCallLogs();
			}
		}).call(number);
	}

	/**
	 * Operation 0 appends text, 1 removes the last character, 2 clears, and 3 keeps only the last
	 * character before appending. A buffer that becomes empty calls refreshResultView, which
	 * restores the hint and the call-log list, instead of searching for an empty string.
	 */
	public void updateSearchInput(int operation, String text) {
		switch (operation) {
		// Digital
		case 0:
			mMvpView.onSearchTextChanged(searchBuffer.append(text).toString());
			break;
		// Delete
		case 1:
			if (searchBuffer.length() > 0) {
				searchBuffer.deleteCharAt(searchBuffer.length() - 1);
				if (searchBuffer.length() == 0) {
					mMvpView.refreshResultView();
				} else {
					mMvpView.onSearchTextChanged(searchBuffer.toString());
				}
			}
			break;
		// Clear
		case 2:
			// Clearing a buffer that is already empty does not refresh the view.
			if (searchBuffer.length() > 0) {
				searchBuffer.delete(0, searchBuffer.length());
				mMvpView.refreshResultView();
			}
			break;
		// Trim to the last character, then append
		case 3:
			if (searchBuffer.length() > 0) {
				// delete(0, length - 1) keeps only the final character. Buffer "12" with text
				// "555" becomes "2" and then "2555"; an empty buffer simply becomes "555".
				searchBuffer.delete(0, searchBuffer.length() - 1);
			}
			mMvpView.onSearchTextChanged(searchBuffer.append(text).toString());
			break;
		}
	}

	/**
	 * Shared by every call-log and contact item. The second argument picks the action, not a row:
	 * 0 dials the item's number, 1 opens the detail page with the item's fields, and any other
	 * value is ignored.
	 */
	b itemClickListener = new b() {
		@Override
		public void a(ListItem list_item, int position) {
			switch (position) {
			case 0: // The event of call number
				UHAnalytics.changeDataCount("dxxh_28");
				StatReporter.sendWithType(PiInstance.getPluginContext(503), 383072, 4);
				if (list_item instanceof T9CallLogModel) {
					onNumberPicked(((T9CallLogModel) list_item).number);
				} else if (list_item instanceof T9CallContactsModel) {
					onNumberPicked(((T9CallContactsModel) list_item).number);
				}
				break;
			case 1: // Click the contact details

				UHAnalytics.changeDataCount("dxxh_26");
				StatReporter.sendWithType(PiInstance.getPluginContext(503), 383070, 4);
				// If the item is neither model type, these defaults stay, so the detail page still
				// opens with id -1 and empty strings.
				int id = -1;
				String name = "";
				String num = "";
				boolean isSub = false;
				if (list_item instanceof T9CallLogModel) {
					name = ((T9CallLogModel) list_item).name;
					num = ((T9CallLogModel) list_item).number;
					isSub = ((T9CallLogModel) list_item).isSub;
					id = ((T9CallLogModel) list_item).id;
				} else if (list_item instanceof T9CallContactsModel) {
					name = ((T9CallContactsModel) list_item).name;
					num = ((T9CallContactsModel) list_item).number;
					isSub = ((T9CallContactsModel) list_item).sub;
					id = ((T9CallContactsModel) list_item).id;
				}
				PluginIntent intent = new PluginIntent(32964617);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("num", num);
				intent.putExtra("isSubNumber", isSub);
				PiInstance.getAFPInstance(503).startIntent(intent, false);
				MyLog.logInfo("t9", "enter contacts :" + list_item);
				break;
			default:
				break;
			}
		}
	};

	private void notifyPageShown() {
		// Fetches a service from the plugin context and cancels one notification each time the
		// page resumes.
		NotificationHost notificationHost = (NotificationHost) PiInstance.getPluginContext(503).gf(14);
		notificationHost.cancel(32964612);
	}

}
