/*
 * Lists the SMS conversation threads held by SmsManager2, with an empty-state view, a title that
 * shows the thread count, and a batch mode for selecting and deleting threads.
 * mPresenter.loadData() on each resume and mPresenter.deleteSelected() after the delete
 * confirmation hand work to the presenter. The RecipientView methods are this page's side of that
 * exchange: onRecipientUpdated and clearRecipients change the threads and unreadCount fields, and
 * refreshList puts them on screen. Selection state lives in threadAdapter. batchOperationBar and
 * batchDeleteItem are built by initBatchBar only on the first long press, and enterBatchMode,
 * exitBatchMode and updateBatchBar rely on that having happened.
 */
package com.belvatro.security.plugin.pictsms.fg.view;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.IMvpPresenter;
import com.belvatro.framework.mvp.MvpBasePage;
import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.pictsms.core.SmsManager2;
import com.belvatro.security.plugin.pictsms.compose.contract.RecipientView;
import com.belvatro.security.plugin.pictsms.list.adapter.ConversationListAdapter;
import com.belvatro.security.plugin.pictsms.compose.model.Conversation;
import com.belvatro.security.plugin.pictsms.compose.presenter.ConversationListPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.m;

import app.resources.NotificationHost;
import tcs.aig;
import tcs.apa;

import uilib.components.QBatchOperationBar;
import uilib.components.c;
import uilib.components.f;
import uilib.templates.TitleTemplate;

public class ConversationListPage extends MvpBasePage<RecipientView, ConversationListPresenter> implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CompoundButton.OnCheckedChangeListener,RecipientView {

    private LinearLayout emptyView;
    private TextView emptyText;
    private ListView listView;

    private ConversationListAdapter threadAdapter;
    /**
     * Null until onRecipientUpdated runs; clearRecipients removes deleted threads from this list
     * in place.
     */
    private ArrayList<Conversation> threads = null;
    /**
     * Holds SmsManager2.getThreadCount(), read again after each load and delete; refreshList puts
     * it in the title only when it is above zero.
     */
    private int unreadCount;
	/**
	 * While true, onCheckedChanged ignores checkbox changes, so checks that flip during a drag or
	 * fling leave the selection alone.
	 */
	private boolean isScrolling;
    private QBatchOperationBar batchOperationBar;

    private apa batchDeleteItem;
    
    /**
     * Both dialogs are created in onCreate; the callbacks that show or dismiss them check for
     * null, so a call made earlier does nothing.
     */
    private f progressDialog;
    private f errorDialog;

    /**
     * Overriding createPresenterInstance is enough to swap in a different presenter.
     */
    @Override
    protected IMvpPresenter createPresenter() {
        return createPresenterInstance();
    }

    public ConversationListPage(Context context) {
        super(context, R.layout.a);
    }

    protected ConversationListPresenter createPresenterInstance() {
        return new ConversationListPresenter();
    }

    public uilib.frame.BaseTemplate createTemplate() {
        TitleTemplate titleBar = new TitleTemplate(getActivity(), PiInstance.getResUtil(503).loadString(R.string.bm), null, null);
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: the back arrow first leaves batch mode, and finishes
                // the activity only when batch mode is off.
                if (null != threadAdapter && threadAdapter.isCheckMode()) {
                    exitBatchMode();
                } else {
                    getActivity().finish();
                }
            }
        });
        titleBar.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // threads is null before the first load, so a tap that early also takes the
                // addTestSms branch. The other branch starts the same plugin intent that
                // onItemClick uses to open a conversation, but here without threadId or address
                // extras.
                if (threads == null || threads.size() == 0) {
                    aig bkWorker = (aig) PiInstance.getPluginContext(503).gf(4);
                    bkWorker.b(new Runnable() {
                        @Override
                        public void run() {
                            SmsManager2.getInstance().addTestSms();
                        }
                    }, "db");
                } else {
                    PluginIntent intent = new PluginIntent(32964643);
                    PiInstance.getAFPInstance(503).startIntent(intent, 0, false);
                }
            }
        });
        titleBar.setRightButtonIcon(PiInstance.getResUtil(503).gi(R.drawable.m));
        titleBar.setRightButtonVisible(true);
        return titleBar;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) m.b(this, R.id.d);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        // The adapter starts with no items; rows appear once refreshList hands it threads.
        threadAdapter = new ConversationListAdapter(getActivity(), null, this);
        listView.setAdapter(threadAdapter);
        emptyView = (LinearLayout) m.b(this, R.id.e);
        emptyText = (TextView) m.b(this, R.id.f);
        emptyText.setText(PiInstance.getResUtil(503).gh(R.string.br));
        progressDialog = new f(getActivity());
        progressDialog.setMessage(PiInstance.getResUtil(503).loadString(R.string.b5));
        errorDialog = new f(getActivity());
        errorDialog.setMessage(PiInstance.getResUtil(503).loadString(R.string.cb));
        // Runs on every creation of the page, so the notification is posted again on each visit.
        postSmsNotification();
    }

    /**
     * Posts an auto-cancelling notification tagged "a.a" through the plugin's NotificationHost.
     * Its ticker and title use the same string, and its intent is plugin intent 32964642.
     */
    public void postSmsNotification() {
        NotificationHost nHost = (NotificationHost) PiInstance.getPluginContext(503).gf(14);
        NotificationHost.BaseNotifyData nData = new NotificationHost.BaseNotifyData();
        nData.iconRes = 32964613;
        nData.tag = "a.a";
        nData.notification = new Notification();
        nData.notification.flags = Notification.FLAG_AUTO_CANCEL;
        nData.notification.tickerText = PiInstance.getResUtil(503).gh(R.string.fm);
        nData.title = PiInstance.getResUtil(503).gh(R.string.fm);
        nData.content = PiInstance.getResUtil(503).gh(R.string.ag);
        nData.priority = 1;
        nData.intent = new PluginIntent(32964642);
        nHost.sendNotification(nData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only after onCreate.
        mPresenter.loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Shows the progress dialog; showRecipients dismisses it.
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

    /**
     * Shows the error dialog; showError dismisses it.
     */
    @Override
    public void hideRecipients() {
        if (errorDialog != null) {
            errorDialog.show();
        }
    }

    /** The presenter's "searching done": the loaded or trimmed thread list is shown again. */
    @Override
    public void hideSearching() {
        refreshList();
    }

    /** After a batch delete the page leaves batch mode. */
    @Override
    public void showSearching() {
        exitBatchMode();
    }

    @Override
    public void showError() {
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    /**
     * Deletes the selection from threads and from SmsManager2. When isInverted() is true, the id
     * set is read the other way round and every thread whose id is not in it is collected.
     * Example: threads 1,2,3,4 inverted with {2} deletes [1,3,4] and leaves [2]; not inverted with
     * {2,4} it deletes [2,4] and leaves [1,3]. Iterator.remove lets the loops drop items without a
     * ConcurrentModificationException.
     */
    @Override
    public void clearRecipients() {
        List<Integer> selected = new ArrayList<Integer>();
        if (threadAdapter.isInverted()) {
            Iterator<Conversation> iterator = threads.iterator();
            while (iterator.hasNext()) {
                Conversation value = iterator.next();
                if (!threadAdapter.getSelectedIds().contains(value.getId())) {
                    selected.add(value.getId());
                    iterator.remove();
                }
            }
        } else {
            selected.addAll(threadAdapter.getSelectedIds());
            Iterator<Conversation> iterator = threads.iterator();
            while (iterator.hasNext()) {
                Conversation value = iterator.next();
                if (threadAdapter.getSelectedIds().contains(value.getId())) {
                    iterator.remove();
                }
            }
        }
        // A full selection clears the whole store in one call instead of passing the ids to
        // deleteThreads.
        if (threadAdapter.isAllSelected()) {
            SmsManager2.getInstance().clearAll();
        } else {
            SmsManager2.getInstance().deleteThreads(selected);
        }
        unreadCount = SmsManager2.getInstance().getThreadCount();
    }

    /**
     * Only the fields change here; nothing on screen changes until refreshList runs.
     */
    @Override
    public void onRecipientUpdated() {
        threads = (ArrayList) SmsManager2.getInstance().getThreads();
        unreadCount = SmsManager2.getInstance().getThreadCount();
    }

    /**
     * When there are threads, the list is shown and the title takes the count: unreadCount 5 gives
     * R.string.bn formatted with 5, and 0 gives the plain R.string.bm title. With null or no
     * threads, only the empty view is shown and the title stays as it was.
     */
    @Override
    public void refreshList() {
        if (threads != null && threads.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            threadAdapter.setItems(threads);
            threadAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            if (unreadCount > 0) {
                ((TitleTemplate) mTemplate).setTitle(String.format(PiInstance.getResUtil(503).loadString(R.string.bn), unreadCount));
            } else {
                ((TitleTemplate) mTemplate).setTitle(PiInstance.getResUtil(503).loadString(R.string.bm));
            }
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    

    /**
     * The body runs only once: the delete item opens showDeleteConfirm, and the bar's checkbox
     * selects or deselects everything.
     */
    private void initBatchBar(){
		if (null == batchOperationBar){
        	batchOperationBar = (QBatchOperationBar) m.b(this, R.id.g);
        	batchDeleteItem = new apa(PiInstance.getResUtil(503).gh(R.string.df), 19, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDeleteConfirm();
				}
			});
        	ArrayList mlist = new ArrayList();
        	mlist.add(batchDeleteItem);
        	batchOperationBar.setDataModel(mlist);
        	batchOperationBar.getCheckBox().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Does nothing before the first load. Otherwise the adapter is changed first,
					// so the label count and the redrawn rows both read the new state.
					if(threads!=null){
						if(batchOperationBar.getCheckBox().isChecked()){
							threadAdapter.selectAll();
						}else{
							threadAdapter.deselectAll();
						}
						updateBatchBar();
						threadAdapter.notifyDataSetChanged();
					} 
					
				}
			});
		}
	}
	
	@Override
	public boolean onBackPressed() {
		boolean b = false;
    	// In batch mode, Back only leaves batch mode and counts as handled.
    	if(threadAdapter.isCheckMode()){
    		exitBatchMode();
    		b = true;
    	}  else b = super.onBackPressed();
    	return b;
	}
	
	/**
	 * initBatchBar must come first because enterBatchMode uses the bar. Outside check mode, the
	 * pressed thread is marked and batch mode starts; inside check mode, the press returns false
	 * and changes nothing.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		initBatchBar();
		boolean b = false;
		if(! threadAdapter.isCheckMode()){
			threadAdapter.setSelected(threads.get(position).getId(), true);
			enterBatchMode();
			b=true;
		}
		return b;
	}
	
	/**
	 * The message is R.string.dj formatted with the selected count. The dialog.a listener only
	 * closes the dialog; the dialog.b listener closes it and then asks the presenter to delete the
	 * selection.
	 */
	private void showDeleteConfirm(){
		final c dialog = new c(mContext);
		dialog.setTitle(PiInstance.getResUtil(503).gh(R.string.df));
		int count = threadAdapter.getSelectedCount();
		dialog.setMessage(String.format(PiInstance.getResUtil(503).gh(R.string.dj), count));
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
				mPresenter.deleteSelected();
            }
		});
		dialog.show();
	}

	/**
	 * The long-pressed row is already marked, so the select-all box and the delete label start
	 * from that one-row selection. The title's right button stays hidden for the whole of batch
	 * mode.
	 */
	private void enterBatchMode() {
        threadAdapter.setCheckMode(true);
        threadAdapter.notifyDataSetChanged();
        batchOperationBar.setVisibility(View.VISIBLE);
        batchOperationBar.getCheckBox().setChecked(threadAdapter.isAllSelected());
        batchDeleteItem.setVisibility(View.VISIBLE);
        ((TitleTemplate) mTemplate).setRightButtonVisible(false); 
        ((TitleTemplate) mTemplate).setTitle(PiInstance.getResUtil(503).gh(R.string.dc));
        updateBatchBar();
	}

	
	/**
	 * Restores the normal title and right button, clears the selection and hides the bar. It uses
	 * batchOperationBar without a null check, so initBatchBar must have run first.
	 */
	@Override
	public void exitBatchMode() {
		((TitleTemplate) mTemplate).setRightButtonVisible(true);
		((TitleTemplate) mTemplate).setTitle(PiInstance.getResUtil(503).gh(R.string.bm));
		// Clearing the selection before check mode goes off means the next batch mode starts with
		// only the long-pressed row.
		threadAdapter.deselectAll();
        threadAdapter.setCheckMode(false);
	    threadAdapter.notifyDataSetChanged();
	    batchOperationBar.setVisibility(View.GONE);
	    batchOperationBar.getCheckBox().setChecked(false);

	}

    /**
     * In check mode, a tap only toggles the row's checkbox through the ScrollLinearLayout's
     * mConView; the selection itself is not changed here. Otherwise the thread opens with its id
     * and address as extras. The thread is looked up using the row id as an index, which relies on
     * the adapter's ids matching list positions.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (threadAdapter.isCheckMode()) {
            ScrollLinearLayout sll = (ScrollLinearLayout)view;
            ListItemConversation llc = sll.mConView;
            llc.getCheckBox().toggle();
        } else { //open conversation
            PluginIntent intent = new PluginIntent(32964643);

            Conversation thread = threads.get((int) id);
            intent.putExtra("threadId", thread.getId());
            intent.putExtra("address", thread.getAddress());
            PiInstance.getAFPInstance(503).startIntent(intent, 0, false);
        }
    }

	/**
	 * The checkbox tag must hold the thread id as an Integer. When the list is not scrolling, this
	 * updates the adapter selection, the select-all box and the delete label. batchOperationBar is
	 * used without a check, so initBatchBar must have run.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(! isScrolling){
			int threadId = (Integer) buttonView.getTag();
			MyLog.D("smsdev", "onCheckedChanged threadId:"+ threadId);
			if(threadAdapter != null) {
				threadAdapter.setSelected(threadId, isChecked);
            	batchOperationBar.getCheckBox().setChecked(threadAdapter.isAllSelected());
            }
            updateBatchBar();
		}
	}
	
	/**
	 * With nothing selected, the item shows the bare R.string.df text and is disabled; with 3
	 * selected, it shows that text plus " (3)" and is enabled. notifyDataChanged makes the bar
	 * redraw.
	 */
	private void updateBatchBar(){
		int size = 0;
		if(threadAdapter != null){
			size = threadAdapter.getSelectedCount();
		}
        if(size == 0) {
        	batchDeleteItem.setText(PiInstance.getResUtil(503).gh(R.string.df));
        	batchDeleteItem.setEnabled(false);
        }else{
        	batchDeleteItem.setText(PiInstance.getResUtil(503).gh(R.string.df) + " (" +size+")");
        	batchDeleteItem.setEnabled(true);
        }
        MyLog.D("smsdev", "size:" + size+",qQBatchDelModel:"+batchDeleteItem.getVisibility()+",mlist:"+batchOperationBar.getDataModel().size());
        batchOperationBar.notifyDataChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		 // Touch scrolling and flinging both count as scrolling; only SCROLL_STATE_IDLE clears the
		 // flag.
		 isScrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}



}
