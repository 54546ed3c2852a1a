/*
 * Builds the T9 dial screen and implements T9SearchView for T9SearchPresenter. It wires up the
 * dialpad, buttons and two result lists, forwards key presses, clicks and lifecycle calls to the
 * presenter, and applies the results the presenter posts back. The search bar's title also serves
 * as state: while it shows its hint, the call-log list is the active view, and once it shows typed
 * input, contact results are. The visibility switches check that state, so a result that arrives
 * after the mode has changed is not shown. The dialpad hides on back or on a touch on either list,
 * and reopens when the typed input is tapped.
 */
package com.belvatro.security.plugin.T9Search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.T9Search.presenter.T9SearchPresenter;
import com.belvatro.security.plugin.T9Search.components.T9CallContactsItemView;
import com.belvatro.security.plugin.T9Search.components.T9CalllogItemView;
import com.belvatro.security.plugin.T9Search.components.T9DialpadView;
import com.belvatro.security.plugin.ctsubnumber.R;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.ListItem;
import app.resources.StatReporter;

import uilib.components.QButton;
import uilib.components.QImageView;
import uilib.components.QLinearLayout;
import uilib.components.QTextView;
import uilib.components.f;
import uilib.components.list.QListView;

/**
 * T9phone number search page
 */
public class T9SearchPage extends MvpBasePage<T9SearchView, T9SearchPresenter> implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, T9SearchView, T9DialpadView.OnViewEventListener
{
	private T9DialpadView dialpad;
	private QListView callLogList;
	private QListView contactList;
	private QTextView emptyText;
	private QImageView switchButton;
	private T9SearchBar searchBar;

	private QLinearLayout numberPanel;
	private QTextView numberText;
	private QTextView nameText;

	/**
	 * Two adapters back the two lists. showCallLogs and showContacts replace their items, and
	 * refreshResultView reads the call-log count to choose between the list and the empty state.
	 */
	private uilib.components.list.c callLogAdapter;
	private uilib.components.list.c contactAdapter;

	/**
	 * Created on the first showProgress call and reused after that.
	 */
	private f progressDialog;

	public T9SearchPage(Context context)
	{
		super(context, R.layout.a0);
	}

	protected T9SearchPresenter newPresenter()
	{
		return new T9SearchPresenter();
	}

	@Override
	protected IMvpPresenter createPresenter()
	{
		return newPresenter();
	}

	/**
	 * Builds the title bar. Its hint text is the value isShowingHint compares against, so
	 * refreshResultView must reset the title to the same string resource.
	 */
	public uilib.frame.BaseTemplate createTemplate()
	{
		searchBar = new T9SearchBar(uilib.frame.FrameContext.getContext(), PiInstance.getResUtil(503).loadString(R.string.aw));
		searchBar.setRightButtonEnabled(true);
		searchBar.setRightButtonIcon(PiInstance.getResUtil(503).gi(R.drawable.b6));
		searchBar.setRightButtonVisible(true);
		searchBar.setOnSearchClickListener(new T9SearchBar.OnSearchClickListener()
		{

			@Override
			public void onTitleClick()
			{
				// Tapping the title reopens the dialpad only when it holds typed input, not the
				// hint.
				if (!searchBar.isShowingHint())
				{
					dialpad.show();
				}
			}
		});

		searchBar.setRightButtonListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				UHAnalytics.changeDataCount("dxxh_25");
				StatReporter.sendWithType(PiInstance.getPluginContext(503), 383069, 4);
				PluginIntent intent = new PluginIntent(32964617);
				PiInstance.getAFPInstance(503).startIntent(intent, false);
			}
		});
		return searchBar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hardware acceleration is requested only above API level 10.
		if (Build.VERSION.SDK_INT > 10)
		{
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		// Calls back into initViews, so every view field is set after this line.
		mPresenter.onViewCreate();
		if ((getActivity().getIntent() != null) && getActivity().getIntent().getBooleanExtra("fromNt", false))
		{
			UHAnalytics.changeDataCount("dxxh_30");
			StatReporter.sendWithType(PiInstance.getPluginContext(503), 383074, 4);
		}
		if ((getActivity().getIntent() != null)) {
			String number = getActivity().getIntent().getStringExtra("number");
			if (!TextUtils.isEmpty(number)) {
				// Only the bar's title is set here, not the presenter's digit buffer.
				// isShowingHint turns false while the buffer stays empty.
				searchBar.setTitle(number);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mPresenter.onViewResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mPresenter.onViewPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		mPresenter.onViewStop();
	}

	@Override
	public void initViews()
	{
		emptyText = (QTextView) PluginResUtil.findView(this, R.id.cn);
		numberPanel = (QLinearLayout) (Object) PluginResUtil.findView(this, R.id.co);
		numberText = (QTextView) PluginResUtil.findView(this, R.id.cg);
		nameText = (QTextView) PluginResUtil.findView(this, R.id.ch);
		callLogList = (QListView) PluginResUtil.findView(this, R.id.ck);
		contactList = (QListView) PluginResUtil.findView(this, R.id.cl);
		// Disabling motion event splitting keeps one multi-touch gesture from reaching two rows of
		// the same list at once.
		if (Build.VERSION.SDK_INT > 10)
		{
			callLogList.setMotionEventSplittingEnabled(false);
			contactList.setMotionEventSplittingEnabled(false);
		}

		QButton deleteButton = (QButton) (Object) PluginResUtil.findView(this, R.id.cu);
		deleteButton.setButtonByType(19);
		deleteButton.setText(PiInstance.getResUtil(503).loadString(R.string.ax));

		switchButton = (QImageView) PluginResUtil.findView(this, R.id.ct);
		QImageView deleteImageButton = (QImageView) PluginResUtil.findView(this, R.id.cv);
		dialpad = (T9DialpadView) PluginResUtil.findView(this, R.id.cm);

		deleteButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		deleteImageButton.setOnClickListener(this);

		findViewById(R.id.cp).setOnClickListener(this);
		findViewById(R.id.cq).setOnClickListener(this);
		findViewById(R.id.cr).setOnClickListener(this);

		// The delete icon clears all input on a long press and removes one character on a click.
		deleteImageButton.setOnLongClickListener(this);

		dialpad.setOnViewEventListener(this);

		// Touching either list hides the dialpad (see onTouch).
		callLogList.setOnTouchListener(this);
		contactList.setOnTouchListener(this);

		PluginResUtil.findView(this, R.id.cs).setOnClickListener(this);

		initContactList();
		initCallLogList();
		adjustTopMargin();
	}

	private void adjustTopMargin()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyText.getLayoutParams();
		// A quarter of the screen height minus 60 pixels. On a 1920-pixel-high screen the margin
		// is 480 - 60 = 420.
		lp.topMargin = getActivity().getResources().getDisplayMetrics().heightPixels / 4 - 60;
		emptyText.setLayoutParams(lp);
	}

	private void initCallLogList()
	{
		// Each list gets its own row view type: call-log rows here, contact rows in
		// initContactList.
		callLogAdapter = new uilib.components.list.c(uilib.frame.FrameContext.getContext(), new ArrayList<ListItem>(),
				new uilib.components.list.a()
				{

					@Override
					public View d(ListItem item)
					{
						return new T9CalllogItemView(uilib.frame.FrameContext.getContext());
					}

					@Override
					public int WR() {
						return 1;
					}
				});
		callLogList.setAdapter(callLogAdapter);
	}

	private void initContactList()
	{
		contactAdapter = new uilib.components.list.c(uilib.frame.FrameContext.getContext(), new ArrayList<ListItem>(),
				new uilib.components.list.a()
				{

					@Override
					public View d(ListItem item)
					{
						T9CallContactsItemView view = new T9CallContactsItemView(uilib.frame.FrameContext.getContext());
						return view;
					}

					@Override
					public int WR() {
						return 1;
					}
				});
		contactList.setAdapter(contactAdapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Call the entered number
			case R.id.cp:
				callNumber(searchBar.getInputText());
				break;
			case R.id.cq:
				UHAnalytics.changeDataCount("dxxh_80");
				StatReporter.sendWithType(PiInstance.getPluginContext(503), 383118, 4);

				// Both buttons open another page with the typed number and request code 11. cq
				// passes type 1 and cr passes type 2, each to a different page id.
				PluginIntent intent = new PluginIntent(32964626);
				intent.putExtra("type", 1);
				intent.putExtra("num", searchBar.getInputText());
				PiInstance.getAFPInstance(503).startIntent(intent, 11, false);

				break;
			case R.id.cr:
				UHAnalytics.changeDataCount("dxxh_81");
				StatReporter.sendWithType(PiInstance.getPluginContext(503), 383119, 4);

				intent = new PluginIntent(32964624);
				intent.putExtra("type", 2);
				intent.putExtra("num", searchBar.getInputText());
				PiInstance.getAFPInstance(503).startIntent(intent, 11, false);
				break;
			// Switch dial pad
			case R.id.ct:
				dialpad.switchDialpad();
				break;
			// Fill in the default number, or call the entered number
			case R.id.cu:
				UHAnalytics.changeDataCount("dxxh_27");
				StatReporter.sendWithType(PiInstance.getPluginContext(503), 383071, 4);

				// With no input yet, the button fills in the stored own number through operation
				// 3, if there is one. With input, it dials that input.
				if (searchBar.isShowingHint())
				{
					if(!TextUtils.isEmpty(mPresenter.getDefaultNumber())){
						mPresenter.updateSearchInput(3, mPresenter.getDefaultNumber());
					}
				}
				else
				{
					callNumber(searchBar.getInputText());
				}
				break;
			// Delete the character
			case R.id.cv:
				mPresenter.updateSearchInput(1, null);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on result code 11, not the request code, then reruns the search for the text now
		// in the bar.
		if (resultCode == 11)
		{
			mPresenter.searchContacts(searchBar.getInputText());
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		switch (v.getId())
		{
			// Clear all input
			case R.id.cv:
				mPresenter.updateSearchInput(2, null);
				break;
		}
		// Returning false leaves the long click unconsumed, so the click also fires on release.
		// Its delete then finds an empty buffer and does nothing.
		return false;
	}

	@Override
	public void onKeyClick(String key)
	{
		MyLog.logInfo("t9", "on key pressed:" + key);
		mPresenter.updateSearchInput(0, key);
	}

	@Override
	public void refreshResultView()
	{
		// Resetting the title to the hint makes isShowingHint true again. showCallLogList needs
		// that before it changes any visibility.
		searchBar.setTitle(PiInstance.getResUtil(503).loadString(R.string.aw));
		if (callLogAdapter.getCount() > 0)
		{
			showCallLogList();
		}
		else
		{
			showEmptyState();
		}
	}

	@Override
	public void onSearchTextChanged(String str)
	{
		searchBar.setTitle(str);
		mPresenter.searchContacts(str);
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		if (visible)
		{
			// The switch button's background follows the dialpad's visibility.
			switchButton.setBackgroundDrawable(PiInstance.getResUtil(503).gi(R.drawable.l));
		}
		else
		{
			switchButton.setBackgroundDrawable(PiInstance.getResUtil(503).gi(R.drawable.k));
		}
	}

	@Override
	public boolean onBackPressed()
	{
		// Back first closes an open dialpad and consumes the event. The page handles back only
		// once the dialpad is hidden.
		if (dialpad.isShown())
		{
			dialpad.hide();
			return true;
		}

		return super.onBackPressed();
	}

	@Override
	public void showProgress()
	{
		if (progressDialog == null)
		{
			progressDialog = new f(getActivity());
			// Not cancelable, so it stays until hideProgress runs, after call logs arrive or the
			// retries run out.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(PiInstance.getResUtil(503).loadString(R.string.b5));
		}
		if (!progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}

	@Override
	public void hideProgress()
	{
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	@Override
	public void showCallLogs(List<ListItem> logs)
	{
		callLogAdapter.L(logs);
	}

	@Override
	public synchronized void showContacts(List<ListItem> logs)
	{
		contactAdapter.L(logs);
		// Each new result set scrolls back to the top.
		contactList.setSelection(0);
	}

	@Override
	public void showCallLogList()
	{
		// Ignored while input is shown, so call logs that finish loading during a search do not
		// replace the contact results.
		if (searchBar.isShowingHint())
		{
			emptyText.setVisibility(View.GONE);
			hideNumberHint();
			callLogList.setVisibility(View.VISIBLE);
			contactList.setVisibility(View.GONE);
		}
	}

	@Override
	public void showContactList()
	{
		// Ignored once the input has returned to the hint, so a search result that arrives after
		// clearing does not hide the call-log list.
		if (!searchBar.isShowingHint())
		{
			emptyText.setVisibility(View.GONE);
			hideNumberHint();
			contactList.setVisibility(View.VISIBLE);
			callLogList.setVisibility(View.GONE);
		}
	}

	@Override
	public void showEmptyState()
	{
		callLogList.setVisibility(View.GONE);
		contactList.setVisibility(View.GONE);
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setText(PiInstance.getResUtil(503).loadString(R.string.az));
	}

	@Override
	public void showNoResultState()
	{
		callLogList.setVisibility(View.GONE);
		contactList.setVisibility(View.GONE);

		// The empty text keeps its current visibility. The panel shows the typed number instead of
		// a message.
		showNumberHint();
	}

	@Override
	public void callNumber(String number)
	{
		mPresenter.callNumber(getActivity(), number);
	}

	/**
	 * Shows the typed number together with its contact name
	 */
	public void showNumberHint()
	{
		String number = searchBar.getInputText();
		// Falls back to a fixed string when no contact name is found for the number.
		String name = SystemUtil.getContactName(number);
		if (TextUtils.isEmpty(name))
		{
			name = PiInstance.getResUtil(503).loadString(R.string.ay);
		}
		numberPanel.setVisibility(View.VISIBLE);
		numberText.setText(number);
		nameText.setText(name);
	}

	public void hideNumberHint()
	{
		numberPanel.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returns false, so the list still receives the touch and can scroll or handle clicks.
		dialpad.hide();
		return false;
	}

}
