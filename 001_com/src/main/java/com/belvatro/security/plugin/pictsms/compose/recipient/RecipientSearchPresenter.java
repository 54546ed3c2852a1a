/*
 * Shows contact suggestions while a recipient is typed into a RecipientEditorViewGroup. A contact
 * index is built on a background worker. Each text change schedules a search 150 ms later on a
 * Timer thread. The search posts message 1 to a main-looper handler, which fills the adapter and
 * shows either the suggestion list or an add button for phone-number-like input. The searching and
 * searchPending flags, shared by the text watcher and the timer thread, fold fast typing into one
 * running search. Tapping a suggestion adds it to the editor and clears the input.
 */
package com.belvatro.security.plugin.pictsms.compose.recipient;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.pictsms.util.TextUtil;
import com.belvatro.security.plugin.pictsms.compose.model.Recipient;
import com.belvatro.security.plugin.pictsms.list.adapter.ContactSearchAdapter;
import com.belvatro.security.plugin.pictsms.fg.view.RecipientEditorViewGroup;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.resources.BackgroundWorker;
import app.resources.ContactIndexAdapter;
import app.resources.LooperHandler;

import meri.pluginsdk.PluginBase;

public class RecipientSearchPresenter implements OnTouchListener {
	private SearchListener listener;
	/**
	 * True while a scheduled search has not finished; further text changes then only set
	 * searchPending.
	 */
	private boolean searching;
	/**
	 * Set when the text changes during a running search, so the running task loops once more
	 * instead of another task being scheduled.
	 */
	private boolean searchPending;
	private Timer searchTimer;
	/**
	 * Null until the background task in loadSearchList creates it; searchRecipients does nothing
	 * while it is null.
	 */
	private ContactIndexAdapter searchList;
	private Handler mHandler;
	/**
	 * Tracks whether the suggestion list is shown, so onSearchReady fires once per hidden-to-shown
	 * change rather than on every keystroke.
	 */
	private boolean listShown = false;

	public interface SearchListener {
		void onSearchReady();
	}

	public static class ViewHolder {
		public ListView suggestionList;
		public RecipientEditorViewGroup recipientEditor;
		public TextView addButton;
		public View placeholderView;
	}

	private final ContactSearchAdapter suggestionAdapter;
	private final ListView suggestionList;
	private final TextView addButton;
	private final RecipientEditorViewGroup recipientEditor;
	private final View placeholderView;

	public RecipientSearchPresenter(Context context, ViewHolder holder) {
		// The handler must exist before the watcher is attached, since every search posts its
		// result to it.
		initHandler(context);
		suggestionList = holder.suggestionList;
		addButton = holder.addButton;
		recipientEditor = holder.recipientEditor;

		placeholderView = holder.placeholderView;
		loadSearchList();
		recipientEditor.addTextWatcherToEditor(inputWatcher);
		suggestionAdapter = new ContactSearchAdapter(context);
		if (suggestionList != null) {
			suggestionList.setAdapter(suggestionAdapter);
			suggestionList.setOnItemClickListener(new SuggestionClickListener());
			suggestionList.setOnTouchListener(this);
		}

		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button is hidden right after the editor is asked to add the typed text; it
				// reappears only when a later result has no matches and the input looks like a
				// phone number.
				recipientEditor.addCurrentInuputRecipientIfNeed();
				addButton.setVisibility(View.GONE);
			}
		});
	}

	private void initHandler(final Context context) {
		mHandler = new LooperHandler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					suggestionAdapter.setDataSource(searchList);
					// The list is shown only when there are matches and the input is non-empty; an
					// empty input hides it even if the index still holds items.
					if (suggestionAdapter.getCount() > 0
							&& recipientEditor.getNowInputText().length() > 0) {
						suggestionList.setVisibility(View.VISIBLE);
						if (!listShown) {
							listShown = true;
							if (listener != null) {
								listener.onSearchReady();
							}
						}
						if (addButton != null) {
							addButton.setVisibility(View.GONE);
						}
					} else {
						// Resetting here lets onSearchReady fire again the next time matches
						// appear.
						listShown = false;
						suggestionAdapter.setDataSource(null);
						suggestionList.setVisibility(View.GONE);
						// 列表收起时不通知监听者
						if (listener != null) {
							SearchListener current = listener;
						}

						if (addButton != null) {
							String recipient = recipientEditor
									.getNowInputText().toString().trim();
							// The add button is offered only for non-blank input that
							// PhoneNumberUtils.isGlobalPhoneNumber accepts; for example 12345
							// shows it, but a name such as Ann hides it.
							if (!TextUtil.isBlank(recipient)
									&& (PhoneNumberUtils
											.isGlobalPhoneNumber(recipient))) {
								addButton.setVisibility(View.VISIBLE);
								addButton.setText(context.getString(
										R.string.cz, recipient));
							} else {
								addButton.setVisibility(View.GONE);
							}
						}

					}
				}
				}
			}
		};

	}

	private void loadSearchList() {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; the index is published to searchList, where
				// searchRecipients queries it.
				searchList = new ContactIndexAdapter(PluginBase.getApplicationContext());
				List contacts = com.belvatro.framework.phone.ContactManager.getAllContactList(PiInstance
						.getPluginContext(503));
				searchList.mapToItems(contacts);

			}
		};

		((BackgroundWorker) PiInstance.getPluginContext(503).getService(4))
				.addTask(task, "ComposeMsgRecipientSearchPresentprocess");
	}

	public void setListener(SearchListener listener) {
		this.listener = listener;
	}

	private final TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			searchRecipients();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty editor shows the placeholder; any text makes it INVISIBLE so it keeps its
			// layout space, and the visibility checks skip redundant changes.
			if (placeholderView != null) {
				if (s.toString().length() == 0) {
					if (placeholderView.getVisibility() != View.VISIBLE) {
						placeholderView.setVisibility(View.VISIBLE);
					}
				} else {
					if (placeholderView.getVisibility() == View.VISIBLE) {
						placeholderView.setVisibility(View.INVISIBLE);
					}
				}
			}

		}
	};

	private class SuggestionClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Recipient mRecipient = new Recipient();

			// Taps on a position with no contact do nothing.
			if (suggestionAdapter.getContact(position) != null) {

				mRecipient.name = suggestionAdapter.getContact(position).name;
				mRecipient.address = suggestionAdapter.getContact(position).Zg;

				MyLog.logInfo("addRecipientView",
						"CombineComposeMsgRecipientSearchPresent.onSearchRecipientSelectListener.onItemClick()");
				recipientEditor.addRecipientView(mRecipient, true);

				// After the recipient is added, the suggestions are emptied and hidden and the
				// input is cleared, ready for the next recipient.
				suggestionAdapter.setDataSource(null);

				suggestionList.setVisibility(View.GONE);
				recipientEditor.getNowInputText().clear();

				// 选中后不通知监听者
				if (listener != null) {
					SearchListener current = listener;
				}

			}
		}
	}

	private void searchRecipients() {
		MyLog.logInfo("QQPimSecure", "getDataFromSearchList");
		if (searchList == null) {
			return;
		}

		// A search already scheduled or running will pick up the new text, so only the pending
		// flag is set.
		if (searching) {
			MyLog.logInfo("search", "mSearching");
			searchPending = true;
			return;
		}
		searching = true;

		// One Timer is created lazily and reused, so all searches run one at a time on its single
		// thread.
		if (searchTimer == null) {
			searchTimer = new Timer();
		}

		searchTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				String key = null;
				// Loops while the text changed during the pass and differs from the key just
				// searched: typing ab and then abc mid-search gives a second pass with abc, but if
				// the text is back to ab it stops.
				do {
					searchPending = false;
					key = recipientEditor.getNowInputText().toString().trim();
					MyLog.logInfo("search", "key=" + key);
					searchList.setText(key);
					// Dropping any queued message first leaves at most one result redraw waiting
					// on the main thread.
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessage(1);
					MyLog.logInfo("search", "search finish");
					searching = false;
				} while (searchPending
						&& !recipientEditor.getNowInputText().toString().trim()
								.equals(key));

			}
		}, 150);

	}

	/**
	 * Returning false leaves touches to the list's own scrolling and item clicks.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

}
