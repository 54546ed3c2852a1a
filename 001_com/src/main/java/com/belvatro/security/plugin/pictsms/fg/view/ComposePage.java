/*
 * Shows one SMS conversation with an input bar for writing and sending a message, and also serves
 * as the screen for starting a new conversation with recipient entry. onCreate reads threadId and
 * address from the intent, builds the message list, the bottom input bar and the batch-delete bar,
 * then calls initData on MessageComposePresenter. The ComposeView methods implemented here do the
 * loading and switching: onFinished and showAddressInput load messages, title and draft,
 * hideAddressInput refreshes the list, and hideSearching sets up the title bar, the recipient
 * editor and the restored draft. The messages list is shared with MessageListAdapter, and the
 * reload, row-click and removal paths synchronize on it. A threadId of 0 marks a new conversation
 * and switches the page between recipient entry and an existing thread.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.gsm.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.model.ContactHelper;
import com.belvatro.security.plugin.ctsubnumber.model.SubNumberPrefs;
import com.belvatro.security.plugin.pictsms.core.SmsManager2;
import com.belvatro.security.plugin.pictsms.base.data.PictSmsSettings;
import com.belvatro.security.plugin.pictsms.core.data.model.SmsConversationModel;
import com.belvatro.security.plugin.pictsms.util.AresNumberUtil;
import com.belvatro.security.plugin.pictsms.util.KeyboardUtil;
import com.belvatro.security.plugin.pictsms.util.ScreenUtil;
import com.belvatro.security.plugin.pictsms.util.TextUtil;
import com.belvatro.security.plugin.pictsms.compose.recipient.RecipientSearchPresenter;
import com.belvatro.security.plugin.pictsms.list.adapter.MessageListAdapter;
import com.belvatro.security.plugin.pictsms.compose.contract.ComposeView;
import com.belvatro.security.plugin.pictsms.compose.model.ComposeMessage;
import com.belvatro.security.plugin.pictsms.compose.model.Recipient;
import com.belvatro.security.plugin.pictsms.compose.presenter.MessageComposePresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.m;

import tcs.aig;
import app.resources.LocationFacade;
import app.resources.ManagerRegistry;
import app.resources.StatReporter;
import tcs.apa;

import uilib.components.QBatchOperationBar;
import uilib.components.QButton;
import uilib.components.QCheckBox;
import uilib.components.f;
import uilib.components.g;

/**
 * The page is its own listener for list scrolling, clicks and long clicks, checkbox changes,
 * recipient-editor events and recipient search, so most UI events arrive in methods of this one
 * class.
 */
public class ComposePage extends MvpBasePage<ComposeView, MessageComposePresenter> implements DialogInterface.OnCancelListener
                            , AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
                            , CompoundButton.OnCheckedChangeListener, ComposeView, RecipientSearchPresenter.SearchListener
                            , RecipientEditorViewGroup.OnRecipientChangeListener {
	
	private ListView messageList;
    protected View bottomBar;
    /**
     * True when recommended contacts are shown or at least one recipient is entered; set by
     * showRecommendContacts and by the RECIPIENT_CHANGE event.
     */
    protected boolean hasRecommend;
    protected TextView counterText;
    /**
     * Mirrors whether the list is in a non-idle scroll state; onCheckedChanged ignores checkbox
     * changes while it is true.
     */
    private boolean scrolling;

    /**
     * Thread id from the intent; 0 means no known conversation (see isNewThread), and onFinished
     * may fill it in by looking up the address.
     */
    private int threadId;
    /**
     * Set once the list has left the idle state at least once and never cleared; onScroll uses it
     * so the top-of-list handling only follows a real user scroll.
     */
    private boolean userScrolled;
    /**
     * Starts true and is cleared the first time onScroll sees a user scroll reach item 0, so the
     * load-more view and the transcript switch happen only once.
     */
    private boolean transcriptPending = true;
    private QBatchOperationBar batchBar;
    /**
     * The single delete entry of the batch bar; updateBatchCount rewrites its label with the
     * selection count and enables it only when something is selected.
     */
    private apa batchDelItem;
    /**
     * Assigned only in initRecipientView, so it stays null on a page that never showed recipient
     * entry.
     */
    private RecipientEditorViewGroup recipientEditor;
    private RecipientSearchPresenter recommendPresenter;
    protected MessageListAdapter msgAdapter;
    private boolean noContact;
    private QButton sendButton;
    public EditText contentEdit;
    private ContentChangeListener contentChangeListener;
    // Saved layout top of the content view while the keyboard is shown
    protected int savedTop = -1;
    // Saved distance the content view moved up when the keyboard was shown
    protected int savedOffset = -1;
    /**
     * Reference top for ContentChangeListener, where offset is scrollBase minus the reported top;
     * starts at -1.
     */
    protected int scrollBase = -1;
    /**
     * When false, ContentChangeListener swallows the next significant layout change and sets this
     * back to true.
     */
    protected boolean scrollAnchored = true;
    /**
     * When true, ContentChangeListener handles a layout change even if its top-to-bottom span is
     * below one twelfth of the screen height; cleared after each handled change.
     */
    protected boolean forceScrollCheck = false;
    /**
     * Set when a keyboard-up layout has been recorded into savedTop and savedOffset.
     */
    protected boolean scrollSaved = false;
    
    /**
     * Row click handler: the clicked view's Integer tag is an index into messages, and that
     * message gets status 1 both through SmsManager2 and in memory before the list redraws.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
        public void onClick(View view) {
			// The lock keeps the index and the list contents consistent with a concurrent reload
			// in showAddressInput or a removal in clearRecipients.
			synchronized (messages) {
				final ComposeMessage composeMessage = messages.get((Integer) view.getTag());
				if (composeMessage != null) {
					SmsManager2.getInstance().setSmsStatus(composeMessage.getId(), 1);
					composeMessage.setStatus(1);
				}
				msgAdapter.notifyDataSetChanged();
			}
        }
    };
    
    /**
     * Backing list for msgAdapter, in display order; the adapter is handed this same list in
     * initViews.
     */
    protected ArrayList<ComposeMessage> messages = new ArrayList<ComposeMessage>();

    /**
     * Title and subtitle worked out in onFinished from the address, contact lookup and location;
     * updateTitle and showSearching put them on the title bar.
     */
    private String titleText = null;
    private String address = null;
    private String subTitle = null;
    /**
     * Six labels forming a 2 by 3 grid of recent contacts, filled in showRecommendContacts; each
     * label's tag holds the phone number added when it is clicked.
     */
    protected TextView[] recommendViews;
    protected View recipientPanel;
    private ListView recommendList;
    /**
     * Part of recipientPanel that holds the recommendations; hidden when there are none or when a
     * recipient search starts.
     */
    protected View recipientArea;

	private TextView recommendTitle;
	

	private f progressDialog;

	private f waitDialog;
	protected View loadMoreView;
	/**
	 * Message loaded by onFinished through getSms(threadId). When non-null, hideSearching restores
	 * its address and body, onResume raises the keyboard, saveDraft updates or deletes this record
	 * instead of inserting, and the send button copies its id and date.
	 */
	private ComposeMessage draftMessage;
	/**
	 * Taken at the start of onCreate; WP reports the time elapsed since then.
	 */
	private long openTime = 0;
	
	/**
	 * Returns createPresenterImpl(), which is protected and can be overridden to supply a
	 * different MessageComposePresenter.
	 */
	@Override
	protected IMvpPresenter createPresenter() {
		return createPresenterImpl();
	}
	
	protected MessageComposePresenter createPresenterImpl() {
		return new MessageComposePresenter();
	}
	
	public ComposePage(Context context) {
		super(context, R.layout.g);
	}
	
	/**
	 * openTime is taken first so the reported duration covers setup; readIntent must set threadId
	 * and address before initViews, because initBatchBar and isNewThread depend on threadId;
	 * initData is called last, once msgAdapter, the bars and the listeners exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		getActivity().getWindow().setBackgroundDrawableResource(R.color.l);
        // FLAG_HARDWARE_ACCELERATED exists from API level 11, so older platforms skip the flag.
        if (android.os.Build.VERSION.SDK_INT >=  11) {
            getActivity().getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
		openTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		readIntent();
		initViews();
		((MessageComposePresenter) mPresenter).initData();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
	}

	/**
	 * Posts a one-off Handler message on the main looper with a 200 ms delay, then shows the
	 * keyboard for contentEdit on a new thread or when a draft was restored, and hides it
	 * otherwise.
	 */
	@Override
	public void onResume() {
		super.onResume();
		new android.os.Handler(android.os.Looper.getMainLooper()){

			@Override
            public void handleMessage(Message msg) {
				if (isNewThread() || draftMessage != null) {
					KeyboardUtil.showKeyboard(contentEdit);
				}
				else {
					KeyboardUtil.hideKeyboardForView(contentEdit);
				}
            }
			
		}.sendEmptyMessageDelayed(0, 200);
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The layout listener is unregistered from contentView and the open duration reported before
	 * the base page tears down.
	 */
	@Override
	public void onDestroy() {
		contentView.unRegistViewChangeListener();
		WP();
		super.onDestroy();
	}

    /**
     * Builds a TitleBarPage titled with string bo; the rest of the page casts mTemplate to
     * TitleBarPage for every title-bar change.
     */
    public uilib.frame.BaseTemplate createTemplate() {
        return new TitleBarPage(getActivity(),PiInstance.getResUtil(503).gh(R.string.bo), null, null, null);
    }

	/**
	 * Missing extras give threadId 0, which makes the page a new thread, and a null address.
	 */
	private void readIntent() {
		Intent intent = getActivity().getIntent();
		threadId = intent.getIntExtra("threadId", 0);
		address = intent.getStringExtra("address");
	}

	/**
	 * Only in check mode does a tap do anything: it toggles the row's checkbox, with the row view
	 * cast to ListItemMsg.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (msgAdapter.isCheckMode()) {
			((ListItemMsg)view).getCheckBox().toggle();
		}
    }

	/**
	 * Any non-idle state marks userScrolled for good, while scrolling tracks only the current
	 * state.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			userScrolled = true;
		}
		scrolling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? false : true;
	}
	
	protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * atBottom is true when more items remain from firstVisibleItem on than are visible; with 20
	 * messages and 10 visible rows, first visible 5 gives 15 > 10, true, and first visible 10
	 * gives 10 > 10, false.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
		
		if((messages.size()-firstVisibleItem)>visibleItemCount){
			atBottom = true;
		}
		else{
			atBottom = false;
		}
		
		// On the first user scroll that reaches the top, loadMoreView is shown and the list
		// switches to normal transcript mode, where new items scroll the list down only when the
		// last row is already visible.
		if (userScrolled && firstVisibleItem == 0 && transcriptPending) {
			transcriptPending = false;
			loadMoreView.setVisibility(View.VISIBLE);
			messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		}
		
	}

	/**
	 * Click on a recommended contact: any recipient text still being typed is committed first,
	 * then a recipient is added with the label's text as name and its tag as number. The label is
	 * disabled in every case, so the same contact cannot be added twice; a label with a null tag
	 * is only disabled.
	 */
	private final View.OnClickListener recipientClickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	        recipientEditor.addCurrentInuputRecipientIfNeed();
	        String address = (String) v.getTag();
	        if (address != null) {
	            String name = ((TextView) v).getText().toString();
	            List<Recipient> recipients = new ArrayList<Recipient>();
	            Recipient recipient = new Recipient();
	            recipient.name = name;
	            recipient.address = address;
	            recipients.add(recipient);
	            recipientEditor.addRecipientViews(recipients);
	        }
	        v.setEnabled(false);
	    }
	};
	
	/**
	 * showEmpty and showRecipients call show and dismiss on progressDialog, hideRecipients and
	 * showError do the same on waitDialog; each does nothing while its field is null.
	 */
	@Override
    public void showEmpty() {
	    if (progressDialog != null) {
	        progressDialog.show();
	    }
    }

	@Override
    public void showRecipients() {
	    if (progressDialog != null) {
	        progressDialog.dismiss();
	    }
    }

	@Override
    public void hideRecipients() {
	    if (waitDialog != null) {
	        waitDialog.show();
	    }
    }

	@Override
    public void showError() {
	    if (waitDialog != null) {
	        waitDialog.dismiss();
	    }
    }

	/**
	 * In inverted mode the adapter's selected ids are the messages to keep: every message whose id
	 * is not selected is removed and deleted. Otherwise the selected ids are deleted and matching
	 * messages removed. With messages 1, 2, 3 and selection {2}, inverted mode deletes 1 and 3,
	 * normal mode deletes 2.
	 */
	@Override
    public void clearRecipients() {
		List<Integer> ids = new ArrayList<Integer>();
		synchronized (messages) {
			if (msgAdapter.isInverted()) {
				Iterator<ComposeMessage> its = messages.iterator();
				while (its.hasNext()) {
					ComposeMessage msg = its.next();
					if (!msgAdapter.getSelectedIds().contains(msg.getId())) {
						ids.add(msg.getId());
						its.remove();
					}
				}
			}
			else {
				ids.addAll(msgAdapter.getSelectedIds());
				Iterator<ComposeMessage> its = messages.iterator();
				while (its.hasNext()) {
					ComposeMessage msg = its.next();
					if (msgAdapter.getSelectedIds().contains(msg.getId())) {
						its.remove();
					}
					
				}
			}
		}
		
		// Storage deletes run after the lock is released, using the ids collected inside it; date
		// flags are then recomputed because a removal can change which message starts a new time
		// group.
		for (Integer id : ids) {
			SmsManager2.getInstance().deleteSms(id);
		}
		refreshDateFlags();
    }
	
	// A message shows its time when it is the first one or more than five minutes after the previous one
	private void refreshDateFlags() {
		long last = 0;
	    for (int i = 0; i < messages.size(); i++) {
	    	ComposeMessage msg = (ComposeMessage) messages.get(i);
	    	// last is the previous message's date, not the last one shown: dates 0, 200000 and
	    	// 600000 ms give flags true, false, true, since 200000 is within 300000 of 0 and
	    	// 600000 is 400000 after 200000.
	    	msg.setShowTime(i == 0 || msg.getDate() - last > 300000L);
	    	last = msg.getDate();
        }
	    
    }

	/**
	 * The checkbox's Integer tag is passed to msgAdapter.setSelected, the same call
	 * onItemLongClick makes with a message id. After each change the batch bar's select-all box
	 * follows isAllSelected and the delete count is refreshed.
	 */
	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (scrolling) {
			MyLog.D("msgdev","scrolling ,stop");
			return;
		}
		int threadId = (Integer) buttonView.getTag();
		MyLog.D("msgdev","onCheckedChanged threadId:"+threadId);
		if (msgAdapter != null) {
			msgAdapter.setSelected(threadId, isChecked);
			batchBar.getCheckBox().setChecked(msgAdapter.isAllSelected());
		}
		updateBatchCount();
    }
	
	/**
	 * Outside check mode a long press enters batch mode with the pressed message preselected and
	 * consumes the event; in check mode it returns false and the event is not consumed.
	 */
	@Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		boolean result = false;
		if (!msgAdapter.isCheckMode()) {
			
			// Disabling transcript mode stops the list from auto-scrolling when the rows redraw in
			// check mode, and the pressed row is placed at the top of the list.
			messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			messageList.setSelectionFromTop(position, 0);
			ComposeMessage msg = messages.get((int) id);
			msgAdapter.setSelected(msg.getId(), true);
			enterBatchMode();
			result = true;
		}
		return result;
    }

	/**
	 * Swaps the input bar for the batch bar, puts the adapter in check mode, hides the title bar's
	 * right button and subtitle and shows the batch title; showSearching reverses these steps. It
	 * needs batchBar, which initBatchBar creates only for an existing thread.
	 */
	private void enterBatchMode() {
		bottomBar.setVisibility(View.GONE); 
		msgAdapter.setCheckMode(true);
		msgAdapter.notifyDataSetChanged();
		batchBar.setVisibility(View.VISIBLE);
		batchBar.getCheckBox().setChecked(msgAdapter.isAllSelected());
		batchDelItem.setVisibility(View.VISIBLE);
		((TitleBarPage)mTemplate).setRightVisible(false);
		((TitleBarPage)mTemplate).setTitleText(PiInstance.getResUtil(503).gh(R.string.dc));
		((TitleBarPage)mTemplate).setSubtitleVisible(false);
		updateBatchCount();
    }

	/**
	 * Leaves batch mode. When the adapter has no items left the activity finishes instead;
	 * otherwise the bottom bar, right button, title and subtitle return, the selection is cleared
	 * and check mode ends.
	 */
	@Override
    public void showSearching() {
		if (msgAdapter.getCount() == 0) {
			getActivity().finish();
		}
		else {
			bottomBar.setVisibility(View.VISIBLE); 
			((TitleBarPage)mTemplate).setRightVisible(true);
			((TitleBarPage)mTemplate).setTitleText(titleText);
			((TitleBarPage)mTemplate).setSubtitleVisible(true);
			msgAdapter.deselectAll();
			msgAdapter.setCheckMode(false);
			msgAdapter.notifyDataSetChanged();
			batchBar.setVisibility(View.GONE);
			batchBar.getCheckBox().setChecked(false);
		}
	    
    }

	/**
	 * Sets up the title bar, shows the recipient editor for a new thread or hides the panel for an
	 * existing one, clears the input, and restores draftMessage: on a new thread its address
	 * becomes a recipient labeled with the matching contact name or the number itself, and a
	 * non-blank body is put back with the cursor at its end.
	 */
	@Override
    public void hideSearching() {
	    initTopBar();
		if (isNewThread()) {
			initRecipientView();
		}else{
			if (recipientPanel != null) {
				recipientPanel.setVisibility(View.GONE);
			}
		}
		if (msgAdapter != null) {
			msgAdapter.notifyDataSetChanged();
		}
		resetInput();
		if (draftMessage != null) {
			if (isNewThread() && !TextUtil.isBlank(draftMessage.getAddress())) {
				Recipient recipient = new Recipient();
				pelmelix.common.module.aresengine.f r = ContactHelper.getContactByPhone(draftMessage.getAddress());
				if (r != null && !TextUtil.isBlank(r.name)) {
					recipient.name = r.name;
				}else{
					recipient.name = draftMessage.getAddress();
				}
				recipient.address = draftMessage.getAddress();
                recipientEditor.addRecipientView(recipient, false);
			}
			
			if (!TextUtil.isBlank(draftMessage.getBody())) {
				contentEdit.setText(draftMessage.getBody());
				contentEdit.setSelection(draftMessage.getBody().length());
			}
		}
		
    }
	
	/**
	 * Back first leaves batch mode and is consumed; otherwise the draft is saved before the base
	 * handling runs.
	 */
	@Override
	public boolean onBackPressed() {
		if (msgAdapter.isCheckMode()) {
			showSearching();
			return true;
		}
		saveDraft();
		return super.onBackPressed();
	}
	
	/**
	 * The address is the first entered recipient for a new thread, or null if there is none, and
	 * the page's address otherwise. Without a loaded draft a non-blank body is inserted as a new
	 * message with type 0, status 0 and read 1; with one, a blank body deletes the draft from its
	 * thread and any other body overwrites its address and body.
	 */
	public void saveDraft() {
		String body = contentEdit.getText().toString();
		String address = null;
		if (isNewThread()) {
			if (recipientEditor.getRecipientsNumberList().size() > 0) {
				address = recipientEditor.getRecipientsNumberList().get(0);
			}
		}else{
			address = this.address;
		}
		if (draftMessage == null) {
			if (!TextUtil.isBlank(body)) {
				ComposeMessage composeMessage = new ComposeMessage();
				composeMessage.setBody(body);
				composeMessage.setAddress(address);
				composeMessage.setDate(System.currentTimeMillis());
				composeMessage.setType(0);
				composeMessage.setStatus(0);
				composeMessage.setRead(1);
				SmsManager2.getInstance().insertSms(composeMessage);
			}
		} else {
			if (TextUtil.isBlank(body)) {
				SmsManager2.getInstance().deleteSmsInThread(draftMessage.getThreadId(), draftMessage.getId());
			}
			else {
				ContentValues values = new ContentValues();
				SmsManager2.getInstance().updateSms(draftMessage.getId(), address, body);
			}
		}
    }

	/**
	 * A null adapter counts as no selection. With none selected the item shows the plain delete
	 * text and is disabled; with three selected the label becomes that text followed by " (3)" and
	 * it is enabled.
	 */
	private void updateBatchCount() {
	    int size = msgAdapter != null ? msgAdapter.getSelectedCount() : 0;
		if (size == 0) {
			batchDelItem.setText(PiInstance.getResUtil(503).gh(R.string.df));
			batchDelItem.setEnabled(false);
		}
		else {
			batchDelItem.setText(PiInstance.getResUtil(503).gh(R.string.df)+" ("+size+")");
			batchDelItem.setEnabled(true);
		}
	    MyLog.D("msgdev","size:"+size+",qQBatchDelModel:"+batchDelItem.getVisibility()+",mlist:"+batchBar.getDataModel().size());
		
		batchBar.notifyDataChanged();
    }

	/**
	 * Loads the page's data in order: clearThread for a known thread, the message list, a threadId
	 * looked up from the address, the title and subtitle, and the draft.
	 */
	@Override
    public void onFinished() {
		if (threadId > 0) {
			SmsManager2.getInstance().clearThread(threadId);
		}
		showAddressInput();
		// A page opened with only an address looks up an existing conversation for that number, so
		// threadId can change from 0 here; when none is found it stays 0 and the page remains a
		// new thread.
		if (threadId == 0 && !TextUtils.isEmpty(address)) {
			SmsConversationModel threadModel = SmsManager2.getInstance().threadDao.findByNum(address);
			if (threadModel != null) {
				threadId = threadModel.id;
			}
		}
		
		// Unknown number: the title is the number and the subtitle the location, or null without
		// one. Known contact: the title is the contact name and the subtitle "number location"
		// when a location exists; without a location subTitle keeps its previous value.
		if (!TextUtils.isEmpty(address)) {
			pelmelix.common.module.aresengine.f statusRecord = AresNumberUtil.lookupNumber(address);
			noContact = (statusRecord == null);
			
			LocationFacade locationFacade = ManagerRegistry.getManager(LocationFacade.class);
			String location = locationFacade.getLocation(address);
			if (noContact) {
				if (!TextUtil.isBlank(location)) {
					titleText = address;
					subTitle = location;
				}else{
					titleText = address;
					subTitle = null;
				}
			}else{
				if (!TextUtil.isBlank(location)) {
					titleText = statusRecord.name;
					subTitle = address+" "+location;
				}
				else {
					titleText = statusRecord.name;
				}
			}
		}
		// Runs after the threadId lookup, so a thread found by address also gets its draft loaded.
		if (threadId > 0) {
			draftMessage = SmsManager2.getInstance().getSms(threadId);
		}
    }

	/**
	 * Replaces the contents of messages with SmsManager2's list for the current threadId under the
	 * lock; the adapter is not notified here, hideAddressInput does that.
	 */
	@Override
	public void showAddressInput() {
		synchronized (messages) {
			messages.clear();
			List<ComposeMessage> list = SmsManager2.getInstance().getSmsList(threadId);
			messages.addAll(list);
		}
    }
	
	private boolean atBottom;
	
	/**
	 * Redraws the list and, when it has rows, selects position 0.
	 */
	@Override
    public void hideAddressInput() {
		msgAdapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			messageList.setSelection(0);
		}
    }

	/**
	 * Request code 1 belongs to the picker launched by openContactPicker. The "data" extra is read
	 * as a list whose first item is the name and second the number, and this single recipient
	 * replaces any existing ones.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (data != null) {
				ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("data");
				List<Recipient> recipients = new ArrayList<Recipient>();
				Recipient recipient = new Recipient();
				recipient.name = list.get(0);
				recipient.address = list.get(1);
				recipients.add(recipient);
				addRecipients(recipients);
			}
		}
    }

	/**
	 * RECIPIENT_CHANGE recomputes hasRecommend from the recipient count, disables recommended
	 * labels already chosen, moves focus and cursor to the end of the body once a recipient exists
	 * and the editor is unfocused, and rechecks the send button. SHOWKEYBORD records the keyboard
	 * as shown and grows the input box; INPUTING only rechecks the send button.
	 */
	@Override
    public void onEvent(RecipientEditorViewGroup.EditorEvent event) {
		switch (event) {
	        case RECIPIENT_CHANGE:
	            hasRecommend = recipientEditor.getRecipientsNumberList().size() == 0 ? false : true;
	            updateRecommendState();
	            if (hasRecommend && !recipientEditor.isFocused()) {
	                contentEdit.requestFocus();
	                if (contentEdit.getText() != null) {
	                    contentEdit.setSelection(contentEdit.getText().length());
	                }
	            }
	            updateSendButton();
	            break;
	
	        case CLICK_ADD_RECIPIENT:
	            openContactPicker();
	            break;
	
	        case SHOWKEYBORD:
	            keyboardShown = true;
	            onKeyboardShown();
	            break;
	        case INPUTING:
	            updateSendButton();
	            break;
	        default:
	            break;
	    }
    }

	/**
	 * Last known keyboard state, set by recipient events, addRecipients and ContentChangeListener;
	 * read by updateInputHeight and hideKeyboardIfShown.
	 */
	protected boolean keyboardShown;

    /**
     * When m.b yields the stub it is inflated; otherwise the panel is taken as already present and
     * made visible. The editor, suggestion list and header are then wired into a
     * RecipientSearchPresenter that reports back to this page, and loading of recent contacts
     * starts.
     */
    private void initRecipientView() {
        ViewStub recipientStub = (ViewStub) m.b(this, R.id.a5);
        if (recipientStub != null) {
            recipientPanel = recipientStub.inflate();
            recipientArea = (View) recipientPanel.findViewById(R.id.b3);
        } else {
        	recipientPanel = m.b(this, R.id.b0);
        	recipientPanel.setVisibility(View.VISIBLE);
            recipientArea = (View) m.b(this, R.id.b3);
        }
        recipientEditor = (RecipientEditorViewGroup) m.b(this, R.id.b1);
        recommendList = (ListView) m.b(this, R.id.a6);
        recommendTitle = (TextView) m.b(this, R.id.b2);
        recipientEditor.setOnRecipientChangeListener(this);
        RecipientSearchPresenter.ViewHolder viewHolder = new RecipientSearchPresenter.ViewHolder();
        viewHolder.recipientEditor = recipientEditor;
        viewHolder.suggestionList = recommendList;
        viewHolder.addButton = recommendTitle;
        recommendPresenter = new RecipientSearchPresenter(mContext, viewHolder);
        recommendPresenter.setListener(this);
        
        ((TitleBarPage)mTemplate).setTitleText(PiInstance.getResUtil(503).gh(R.string.bo));
        loadRecommendContacts(recipientPanel);
    }

	/**
	 * Starts the plugin page with request code 1 and smsTag set to true; onActivityResult reads
	 * its answer.
	 */
	protected void openContactPicker() {
	    PluginIntent intent = new PluginIntent(32964617);
        intent.putExtra("smsTag", true);
        PiInstance.getAFPInstance(503).startIntent(intent, 1, false);
        
    }

	protected void updateSendButton() {
	    boolean nonEmpty = canSend();
        sendButton.setEnabled(nonEmpty);
    }

	/**
	 * A new thread needs at least one recipient and a body with non-whitespace text; an existing
	 * thread needs only the body, so a body of three spaces never enables sending.
	 */
	protected boolean canSend() {
	    boolean canSend = false;
	    if (isNewThread()) {
	        canSend = recipientEditor.getRecipientsNumberList().size() > 0 && contentEdit.getText().toString().trim().length() > 0;
	    }else{
	        canSend = contentEdit.getText().toString().trim().length() > 0;
	    }
	    return canSend;
    }

	protected void onKeyboardShown() {
	    updateInputHeight();
    }

	/**
	 * With the keyboard up the box gets at least two lines and top-left text; with it down an
	 * empty box gets a 40 dp minimum height and centred text, while a non-empty box is left as it
	 * is.
	 */
	protected void updateInputHeight() {
	    if (keyboardShown) {
	        contentEdit.setMinLines(2);
	        contentEdit.setGravity(Gravity.LEFT | Gravity.TOP);
	        MyLog.D("msgdev","updateEditTextHight setMinLines");
	    }else{
	        if (TextUtil.isBlank(contentEdit.getText().toString())) {
	        	contentEdit.setMinHeight(ScreenUtil.dpToPx(getActivity(), 40.0F));
	        	contentEdit.setGravity(Gravity.CENTER_VERTICAL);
	        	MyLog.D("msgdev","updateEditTextHight setMinHeight");
			}
	    }
    }

	// Disables the recommended contacts that are already recipients
	private void updateRecommendState() {
		if (recommendViews != null) {
			List<String> numbers = recipientEditor.getRecipientsNumberList();
			for (int i = 0; i < recommendViews.length; i++) {
				String number = (String) recommendViews[i].getTag();
				if (numbers.size() != 0 && numbers.contains(number)) {
					recommendViews[i].setEnabled(false);
				} else {
					recommendViews[i].setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Only stores the selected thread id; nothing is reloaded here, so isNewThread and later loads
	 * see the new value.
	 */
	@Override
	public void onItemSelected(int threadId) {
		this.threadId = threadId;
	}

	@Override
	public void onSearchReady() {
		MyLog.D("msgdev", "onStarSearch");
		hideRecommend();
	}

	public void hideRecommend() {
		if (recipientArea != null) {
			recipientArea.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces all recipients with the given list and refreshes the send button. A non-empty list
	 * also expands the editor, moves the cursor to the end of the body, raises the keyboard and
	 * records keyboardShown. Does nothing while recipientEditor is null, e.g. when
	 * initRecipientView never ran.
	 */
	protected void addRecipients(List<Recipient> recipients) {
	    if (recipientEditor != null) {
	        recipientEditor.removeAllRecipients();
	        recipientEditor.addRecipientViews(recipients);
	        updateSendButton();
	        if (recipients != null && recipients.size() > 0) {
	            recipientEditor.unFold();
	            contentEdit.requestFocus();
	            if (contentEdit.getText() != null) {
	                contentEdit.setSelection(contentEdit.getText().length());
	            }
	            KeyboardUtil.showKeyboard(contentEdit);
	            keyboardShown = true;
	        }
	    }
    }

	/** Reports how long the page was open; called as the page is destroyed. */
	public void WP() {
		// The elapsed milliseconds are cast to int, so the value would wrap for a page left open
		// longer than about 24.8 days (2^31 ms).
		StatReporter.reportValue(PiInstance.getPluginContext(503), 24, (int) (System.currentTimeMillis() - openTime));
	}
	
	/**
	 * Existing thread: the right button opens a plugin page with the address as "number", only
	 * when the address is non-empty, and the title shows titleText and subTitle. New thread: the
	 * right button is hidden and its listener cleared. The left button leaves batch mode when
	 * active, otherwise saves the draft and finishes the activity.
	 */
	protected void initTopBar() {
		if (!isNewThread()) {
			((TitleBarPage)mTemplate).setRightVisible(true);
			((TitleBarPage)mTemplate).setRightIcon(PiInstance.getResUtil(503).gi(R.drawable.x));
			((TitleBarPage)mTemplate).setRightClickListener(new View.OnClickListener() {
	
                @Override
                public void onClick(View v) {
                	if (!TextUtils.isEmpty(address)) {
                		PluginIntent i = new PluginIntent(32964641);
                		i.putExtra("number", address);
                        PiInstance.getAFPInstance(503).startIntent(i, false);
                	}
                }
			});
			updateTitle();
		}else{
			((TitleBarPage)mTemplate).setRightVisible(false);
			((TitleBarPage)mTemplate).setRightClickListener(null);
		}
		((TitleBarPage)mTemplate).setLeftClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				if (msgAdapter != null && msgAdapter.isCheckMode()) {
					showSearching();
				}
				else {
					saveDraft();
					getActivity().finish();
				}
            }
        });

	}

	public void updateTitle() {
	    ((TitleBarPage)mTemplate).setTitleText(titleText);
		((TitleBarPage)mTemplate).setSubtitle(subTitle);
	}
	
	/**
	 * The watcher is removed while the text is cleared so clearing does not fire it; counter and
	 * send button are then updated by hand for the empty text, and the watcher is added back.
	 */
	private void resetInput() {
		contentEdit.removeTextChangedListener(inputWatcher);
		TextKeyListener.clear(contentEdit.getText());
		updateCounter(contentEdit.getText(), 0, 0, 0);
		updateSendButton();
		contentEdit.addTextChangedListener(inputWatcher);
	}

	/**
	 * Built at most once and only for an existing thread, with a single delete item that opens the
	 * confirmation dialog; the select-all box selects or clears every message, then refreshes the
	 * count and the rows.
	 */
	private void initBatchBar() {
		if (!isNewThread() && batchBar == null) {
			batchBar = (QBatchOperationBar) m.b(this, R.id.g);
			batchDelItem = new apa(PiInstance.getResUtil(503).gh(R.string.df), 19, new View.OnClickListener() {
				
				@Override
                public void onClick(View v) {
					showBatchDeleteDialog();
                }
			});
			List<apa> btns = new ArrayList<apa>();
			btns.add(batchDelItem);
			batchBar.setDataModel(btns);
			batchBar.getCheckBox().setOnClickListener(new View.OnClickListener() {

				@Override
                public void onClick(View v) {
					boolean isChecked = ((QCheckBox)v).isChecked();
					if (isChecked) {
						msgAdapter.selectAll();
					}
					else {
						msgAdapter.deselectAll();
					}
					updateBatchCount();
					msgAdapter.notifyDataSetChanged();
                }
				
			});
		}
		
	}
	
	// Tracks layout changes of the content view to detect the soft keyboard
	private class ContentChangeListener implements LayoutBoundsListener{
		/**
		 * A pending skipNextScroll consumes exactly one call, which only re-sizes the input box
		 * and clears the flag.
		 */
		@Override
		public void setBounds(int left, int top, int right, int bottom ) {
			if (skipNextScroll) {
				skipNextScroll = false;
				updateInputHeight();
			}
			else {
				// Changes whose top-to-bottom span is under one twelfth of the screen height are
				// ignored unless forced; a 1920 px screen gives a 160 px minimum span.
				int offset = scrollBase - top;
				if (!forceScrollCheck && Math.abs(top - bottom) < ScreenUtil.getScreenHeight()/12) {
					return;
				}
				if (!scrollAnchored) {
					scrollAnchored = true;
					return;
				}

				// 50 px is the threshold on offset, e.g. scrollBase 900 and top 600 give 300. Top
				// below bottom with offset above 50 is taken as the keyboard appearing and stores
				// the pair; top above bottom with offset below 50 as the keyboard gone; top above
				// bottom with offset above 50 only updates the stored pair.
				if (top < bottom && offset > 50) {
					keyboardShown = true;
					scrollSaved = true;
					savedTop = top;
					savedOffset = offset;
					PictSmsSettings.getInstance().setPicSize(savedOffset, savedTop);
				} else if (top > bottom && offset < 50) {
					keyboardShown = false;
				} else if (top > bottom && offset > 50) {
					savedTop = top;
					savedOffset = offset;
					PictSmsSettings.getInstance().setPicSize(savedOffset, savedTop);
				}
				forceScrollCheck = false;
			}
		}
	}
	

	/**
	 * Attached only to the message list: a finger-down there hides the keyboard when it is known
	 * to be up and consumes the touch only in that case; all other touches pass through.
	 */
	private class ListTouchListener implements View.OnTouchListener{

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            switch (v.getId()) {
	                case R.id.a3:
	                    return hideKeyboardIfShown();

	            }
	        }
	        return false;
	    }

	}

	/**
	 * Returns true when it asked the activity to hide the keyboard; keyboardShown itself is left
	 * unchanged.
	 */
	protected boolean hideKeyboardIfShown() {
	    boolean hide = false;
	    if (keyboardShown) {
	        KeyboardUtil.hideKeyboardForActivity(getActivity());
	        hide = true;
	    }
	    return hide;
	}

	/**
	 * A new thread is one with no threadId, or one where a draft was loaded while messages is
	 * empty; threadId 7 with a draft and an empty list counts as new, so the recipient editor and
	 * keyboard are used.
	 */
	protected boolean isNewThread() {
	    return threadId == 0 || (draftMessage != null && messages.size() == 0);
	}

    /**
     * When set, the next layout change only re-sizes the input box and then clears this flag.
     */
    private boolean skipNextScroll;

	/**
	 * The recent contacts and numbers are read inside a Runnable passed to aig.b under the name
	 * "initRecommendContact"; showRecommendContacts posts its UI work with runOnUiThread, so the
	 * Runnable may run on any thread.
	 */
	private void loadRecommendContacts(final View view) {
		((aig) PiInstance.getPluginContext(503).gf(4)).b(new Runnable(){

            @Override
            public void run() {
                ArrayList<pelmelix.common.module.aresengine.f> contacts = new ArrayList<pelmelix.common.module.aresengine.f>();
                ArrayList<String> numbers = new ArrayList<String>();
                contacts.addAll(SmsManager2.getInstance().getRecentContacts());
                numbers.addAll(SmsManager2.getInstance().getRecentNumbers());
                showRecommendContacts(contacts, numbers);
            }
		    
		}, "initRecommendContact");
	}

	/**
	 * The lists are read by the same index, so numbers.get(i) must belong to contacts.get(i) for
	 * the first six entries. With no contacts the area is hidden; otherwise up to six labels get a
	 * name, the click handler and a number tag, and unused labels are disabled. With three or
	 * fewer contacts the views b9 and bc are hidden.
	 */
	private void showRecommendContacts(final ArrayList<pelmelix.common.module.aresengine.f> contacts,
            final ArrayList<String> numbers) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (contacts.size() == 0) {
                    hasRecommend = false;
                    recipientArea.setVisibility(View.GONE);
                }
                else{
                    recipientArea.setVisibility(View.VISIBLE);
                    hasRecommend = true;
                    int row = 2;
                    int col = 3;
                    recommendViews = new TextView[row * col];
                    recommendViews[0] = (TextView) recipientPanel.findViewById(R.id.b5);
                    recommendViews[1] = (TextView) recipientPanel.findViewById(R.id.b6);
                    recommendViews[2] = (TextView) recipientPanel.findViewById(R.id.b7);
                    recommendViews[3] = (TextView) recipientPanel.findViewById(R.id.b_);
                    recommendViews[4] = (TextView) recipientPanel.findViewById(R.id.ba);
                    recommendViews[5] = (TextView) recipientPanel.findViewById(R.id.bb);
                    LocationFacade locationFacade = ManagerRegistry.getManager(LocationFacade.class);
                    for (int i = 0; i < recommendViews.length; i++) {
                        if (i < contacts.size()) {
                            StringBuffer areaCode = new StringBuffer();
                            StringBuffer provider = new StringBuffer();
                            StringBuffer cachedLocation = new StringBuffer();
                            locationFacade.fillLocation(areaCode, provider, cachedLocation, numbers.get(i));
                            String location = cachedLocation.toString();
                            
                            String currentName = AresNumberUtil.getDisplayName(contacts.get(i));
                            // When another contact has the same non-empty display name, the label
                            // becomes that name followed by this entry's location in brackets, or
                            // the bare name when the location is empty; two contacts both shown as
                            // X with locations P and Q become "X(P)" and "X(Q)".
                            for (int j = 0; j < contacts.size(); j++) {
                                if(j != i){
                                    String name = AresNumberUtil.getDisplayName(contacts.get(i));
                                    String nameCompare = AresNumberUtil.getDisplayName(contacts.get(j));
                                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(nameCompare) 
                                            && name.equals(nameCompare)) {
                                        currentName = "".equals(location)?name:nameCompare+"("+location+")";
                                        break;
                                    }
                                }
                            }
                            recommendViews[i].setText(currentName);
                            recommendViews[i].setOnClickListener(recipientClickListener);//添加监听器
                            recommendViews[i].setTag(numbers.get(i));
                        } else {
                            recommendViews[i].setEnabled(false);
                        }
                    }
                    if (contacts.size() <= col) {
                    	recipientPanel.findViewById(R.id.b9).setVisibility(View.GONE);
                    	recipientPanel.findViewById(R.id.bc).setVisibility(View.GONE);
                    }
                    
                }
            }
        });
    }

	private MsgContentView contentView;

	/**
	 * Order: the bottom and batch bars first, then the content view's layout listener, the body
	 * field and its watcher, the height cap on the input's scroll area, and last the message list
	 * with its listeners and an adapter bound to messages.
	 */
	protected void initViews() {
	    
	    // Restores the pair stored by ContentChangeListener through setPicSize(offset, top): the
	    // width slot holds the offset and the height slot the top, and any negative stored value
	    // becomes -1.
	    savedTop = PictSmsSettings.getInstance().getPicHeight() < 0 ? -1 : PictSmsSettings.getInstance().getPicHeight();
	    savedOffset = PictSmsSettings.getInstance().getPicWidth() >= 0 ? PictSmsSettings.getInstance().getPicWidth() : -1;
	    initBottomBar();
		initBatchBar();
		contentView = (MsgContentView) m.b(this, R.id.a2);
		contentChangeListener = new ContentChangeListener();
		contentView.registViewChangeListener(contentChangeListener);
		
		contentEdit = (EditText) m.b(this, R.id.aa);
		contentEdit.addTextChangedListener(inputWatcher);
		
		ScrollviewSupportMaxHeight scrollView = (ScrollviewSupportMaxHeight) m.b(this, R.id.a_);
		// Caps the input's scroll area at four lines plus 4 dp; with 48 px lines and dpToPx(4)
		// giving 8 px that is 48*4+8 = 200 px.
		scrollView.setMaxHeight(contentEdit.getLineHeight() * 4 + ScreenUtil.dpToPx(getActivity(), 4.0F));
		
		messageList = (ListView) m.b(this, R.id.a3);
		messageList.setOnItemLongClickListener(this);
		messageList.setOnItemClickListener(this);
		messageList.setOnTouchListener(new ListTouchListener());
		msgAdapter = new MessageListAdapter(messages, this, itemClickListener);
		messageList.setAdapter(msgAdapter);
	}
	
	
	/**
	 * Runs once: makes the input area visible, finds the counter, bar and send buttons, and starts
	 * with send disabled until the watcher or recipient events enable it.
	 */
	private void initBottomBar() {
		if (bottomBar == null) {
			m.b(this, R.id.a4).setVisibility(View.VISIBLE);
			counterText = (TextView) m.b(this, R.id.ac);
			bottomBar = m.b(this, R.id.a7);
			sendButton = (QButton) m.b(this, R.id.ad);
			View sendButtonSms = m.b(this, R.id.ab);
			sendButton.setOnClickListener(new View.OnClickListener() {

                // The target is the first recipient for a new thread, returning when there is
                // none, or the page's address otherwise. A loaded draft lends its date, id and
                // threadId to the outgoing message; otherwise the current time is used. The field
                // is cleared before sending, and a new thread adopts the number as its address so
                // later saves and the title button use it.
                @Override
                public void onClick(View v) {
                	String number;
                	if (isNewThread()) {
                        List<String> list  = recipientEditor.getRecipientsNumberList();
                        if (list.size() == 0) {
                            return;
                        }
                        number = list.get(0);
                    }else{
                        number = address;
                    }
                	if (!TextUtils.isEmpty(number)) {
                		// Messages are sent as the secondary number
                		final String vice = SubNumberPrefs.getInstance().getViceNumber();
                		if (TextUtils.isEmpty(vice)) {
                			g.B(mContext.getApplicationContext(), "\u5c0f\u53f7\u4e3a\u7a7a");
                			return;
                		}
                		
                		String msgText = contentEdit.getText().toString();
                        if (!TextUtils.isEmpty(msgText)) {
                        	ComposeMessage message = new ComposeMessage();
                        	message.address = number;
                        	if (draftMessage != null) {
                        		message.date  = draftMessage.getDate();
                        		message.id = draftMessage.getId();
                        		message.threadId = threadId;
							}else{
								message.date = System.currentTimeMillis();
							}
                        	message.type = 0;
                        	message.status = 1;
                        	message.body =  msgText;
                        	message.read = 1;
                        	contentEdit.setText("");
                        	if (isNewThread()) {
                        		address = number;
							}
                        	((MessageComposePresenter) mPresenter).sendSms(message, vice, msgText, number);
                        }
					}
                }
			});
			sendButton.setEnabled(false);
			sendButtonSms.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	/**
	 * calculateLength returns the message count, code units used, code units left before the next
	 * message, and the encoding; the counter shows "left / count". It is hidden for empty text or
	 * a single message with more than 10 left: in 7-bit encoding 100 characters leave 60 and hide
	 * it, 150 leave 10 and show it.
	 */
	protected void updateCounter(CharSequence text, int start, int before,
            int count) {
		if (counterText != null) {
			int[] params = SmsMessage.calculateLength(text, false);

			int msgCount = params[0];
			int charCount = params[2];
			StringBuilder buff = new StringBuilder();
			buff.append(charCount);
			buff.append(" / ");
			buff.append(msgCount);
			String textStr = buff.toString();
			counterText.setText(textStr);
			if (TextUtils.isEmpty(text) || (msgCount <= 1 && charCount > 10)) {
				counterText.setVisibility(View.GONE);
			}
			else {
				counterText.setVisibility(View.VISIBLE);
			}
		}
		else {
			MyLog.D("msgdev", "msgCount: no");
		}
    }

	// Watch for input in the edit text box
    protected TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateCounter(s, start, before, count);
            updateSendButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        // Text past 500 characters is cut off. The delete fires the watcher again, so
        // onTextChanged updates counter and send button for the trimmed text, and on that nested
        // call the length is 500 and nothing more is removed.
        @Override
        public void afterTextChanged(Editable s) {
            int maxsize = 500;
            String text = s.toString();
            if (text.length() > maxsize) {
               
                s.delete(maxsize, s.length());

            }
        }
    };

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * Shows a confirmation dialog with the selected count formatted into its message; both buttons
	 * only dismiss it.
	 */
	@Override
	public void clearInput() {
        uilib.components.c dialog = new uilib.components.c(mContext);
        dialog.setTitle(PiInstance.getResUtil(503).gh(R.string.cq));
        int size = msgAdapter.getSelectedCount();
        dialog.setMessage(String.format(PiInstance.getResUtil(503).gh(R.string.fn), size));
        dialog.a(PiInstance.getResUtil(503).gh(R.string.g), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.b(PiInstance.getResUtil(503).gh(R.string.a6), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.show();
    }
	
	/**
	 * One button only dismisses the dialog; the other dismisses it and asks the presenter to
	 * delete the selection, with the count formatted into the message.
	 */
	private void showBatchDeleteDialog() {
        uilib.components.c dialog = new uilib.components.c(mContext);
        dialog.setTitle(PiInstance.getResUtil(503).gh(R.string.df));
        int size = msgAdapter.getSelectedCount();
        dialog.setMessage(String.format(PiInstance.getResUtil(503).gh(R.string.dk), size));
        dialog.a(PiInstance.getResUtil(503).gh(R.string.g), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.b(PiInstance.getResUtil(503).gh(R.string.f), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((MessageComposePresenter) mPresenter).deleteSelected();
            }

        });
        dialog.show();
    }

}
