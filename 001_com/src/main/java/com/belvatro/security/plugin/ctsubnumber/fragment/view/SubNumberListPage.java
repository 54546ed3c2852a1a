/*
 * Builds a contact list where each row holds one phone number, sorted by the first letter of the
 * name's pinyin and indexed by a letter side bar. The work runs through a message handler: message
 * 1 waits until the contact search manager has loaded, 5 builds the rows on a worker, 2 sorts and
 * shows them, 3 adds number locations on a background worker, and 4 refreshes the adapter. The
 * page answers the letter scroll listener's Indexer calls by mapping letters to list positions and
 * back. Tapping a row opens another plugin page with that row's number, name and contact id.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.T9Search.search.ContactSearchManager;
import com.belvatro.security.plugin.T9Search.util.PinyinMatcher;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.LetterScrollListener;
import com.belvatro.security.plugin.ctsubnumber.fg.view.components.SNLetterSelectListView;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.SNContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.BackgroundWorker;
import app.resources.ListDataSource;
import app.resources.ListItem;
import app.resources.LooperHandler;
import app.resources.SummaryItem;

import uilib.components.QLinearLayout;
import uilib.components.item.ContentView;
import uilib.components.item.ItemStyle;
import uilib.components.list.ItemListAdapter;
import uilib.components.list.QListView;
import uilib.frame.TaskExecutor;

/**
 * 联系人号码列表，支持按首字母定位
 */
public class SubNumberListPage implements View.OnTouchListener, LetterScrollListener.Indexer, ContentView {
	
    
	private RelativeLayout rootLayout;
	private QListView listView;
    /**
     * Supplies the row data and also serves the letter scroll listener as its adapter wrapper.
     */
    private ContactListModel dataModel;
    
    private ItemListAdapter listAdapter;
    /**
     * Replaced by the sorted list in onDataLoaded, after which each row's tag holds its own index
     * in this list.
     */
    private List<ListItem> items;
    
    private SNLetterSelectListView letterSelectView;
    private QLinearLayout contentLayout;
    private TextView tipView;
    private QLinearLayout emptyLayout;
    
    private LetterScrollListener letterTouchHandler;
    
    private Context mContext;
    
    /**
     * Message codes 1 to 5 drive the load chain described above; any other code is ignored.
     */
    private Handler mHandler = new LooperHandler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ensureContactsLoaded();
				break;
			case 2:
				onDataLoaded(msg.obj);
				break;
			case 3: {
				// 耗时操作放后台线程
				BackgroundWorker backgroundWorker = (BackgroundWorker)PiInstance.getPluginContext(503).getService(4);
				backgroundWorker.addTask(new Runnable() {
					@Override
					public void run() {
						// 加载归属地
						if (items != null) {
							// Each row's tag is read as an index back into items, and after
							// onDataLoaded that index is the row's own position.
							for (ListItem item : items) {
								if (item instanceof ContactListItem) {
									ContactListItem lit = (ContactListItem) item;
									Integer index = (Integer) lit.getTag();
									int size = items.size();
									if (index >= 0 && index < size) {
										ContactListItem hit = (ContactListItem) items.get(index);
										if (hit != null) {
											SpannableStringBuilder span = new SpannableStringBuilder();
											String num = hit.getSummary().toString();
											if (!TextUtils.isEmpty(num)) {
												// Looked-up locations are cached by number, so two
												// rows with the same number call getNumberLocation
												// once: the first row fills the cache and the second
												// reuses it.
												String local = summaryCache.get(num);
												if (local == null) {
													local = SystemUtil.getNumberLocation(num);
													summaryCache.put(num, local);
													// In both branches the summary becomes the number, a
													// space and the location text.
													span.append(num);
													span.append(" ");
													span.append(local);
													lit.setSummary(span);
												} else {
													span.append(num);
													span.append(" ");
													span.append(local);
													lit.setSummary(span);
												}
											}
										}
									}
								}
							}
						}
						// Sent after the loop even when items is null, so the adapter refresh
						// always happens back on the handler.
						mHandler.sendEmptyMessage(4);
					}
				}, "MSG_UPDATE_LOCATION");
				break;
			}
	        case 4:
	        	// The refresh runs on the handler rather than on the worker that changed the
	        	// summaries.
	        	listAdapter.notifyDataSetChanged();
				break;
			case 5: {
				TaskExecutor
						.execute(new Runnable() {
							public void run() {
								// Rows are built off the handler and passed back as message 2, so
								// onDataLoaded runs on the handler.
								Object data = loadContactListData();
								Message m = Message.obtain();
								m.what = 2;
								m.obj = data;
								mHandler.sendMessage(m);
							}
						}, "asyncTask");
				break;
			}
			default:
				break;
			}
		}
    	
    };
    
    /**
     * Maps a phone number to its location text; message 3 fills it.
     */
    private HashMap<String, String> summaryCache = new HashMap<String, String>();

	public SubNumberListPage(Context ctx) {
    	mContext = ctx;
        items = new ArrayList<ListItem>();
    }

	/**
	 * The views must exist before message 1 is sent, because the chain it starts ends in
	 * onDataLoaded, which uses the adapter and layouts.
	 */
	public void onCreate() {
		initViews();
		mHandler.sendEmptyMessage(1);
	}

	public void onResume() {
		
	}

	public void onPause() {
		
	}

	public void onDestroy() {
		
	}

	public View getView() {
		return rootLayout;
	}

	public boolean onBackPressed() {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public void onFinish() {
		
	}
	
	private void initViews() {
		rootLayout = (RelativeLayout) PiInstance.getResUtil(503).inflate(mContext, R.layout.p, null);
		listView = (QListView) PluginResUtil.findView(rootLayout, R.id.be);
		// setMotionEventSplittingEnabled exists only from API 11, so the check keeps older
		// versions from calling it.
		if (SystemUtil.getSDKINT() > 10) {
			listView.setMotionEventSplittingEnabled(false);
		}
		
		contentLayout = (QLinearLayout) PluginResUtil.findView(rootLayout, R.id.bq);
		letterSelectView = (SNLetterSelectListView) PluginResUtil.findView(rootLayout, R.id.br);
		tipView = (TextView) PluginResUtil.findView(rootLayout, R.id.bs);
		// The list content and the empty view both start hidden, and onDataLoaded shows one of
		// them.
		contentLayout.setVisibility(View.GONE);
		
		
		emptyLayout = (QLinearLayout) PluginResUtil.findView(rootLayout, R.id.bt);
		emptyLayout.setVisibility(View.GONE);
		
		listAdapter = new ItemListAdapter(mContext, items, null); 
		listView.setAdapter(listAdapter);
		
		dataModel = new ContactListModel(mContext);
		// This page acts as the listener's indexer, and dataModel acts as both its data source and
		// its adapter wrapper.
		letterTouchHandler = new LetterScrollListener(mContext, dataModel, this.listView, letterSelectView, tipView);
		letterTouchHandler.setAdapterWrapper(dataModel);
		letterTouchHandler.setIndexer(this);
		letterSelectView.setOnTouchingLetterChangedListener(letterTouchHandler);
		
		listView.setOnTouchListener(null);
	}
	
	public void ensureContactsLoaded() {
		// While the load state is 0, loading is requested and the check repeats after 1000 ms; any
		// other state goes on to build the rows.
		if (ContactSearchManager.getInstance().getLoadState() != 0) {
			mHandler.sendEmptyMessage(5);
		} else {
			ContactSearchManager.getInstance().loadContacts(mContext);
			mHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}
	
	
	public Object loadContactListData() {
		return dataModel.createModelListData();
	}
	
	public void onDataLoaded(Object obj) {
		if (obj != null) {
			// A null result leaves the previous rows and views as they were.
			items = (List<ListItem>) obj;
			// '#' stays the selected letter when the list is empty or the first row's initial is
			// empty.
			char letter = '#';
			if (items.size() > 0) {
				Collections.sort(items, new Comparator() {
					@Override
					public int compare(Object object1, Object object2) {
						return compareItems((ListItem) object1, (ListItem) object2);
					}
					
					public int compareItems(ListItem object1, ListItem object2) {
						String pinyin1 = ((ContactListItem) object1).pinyinInitial;
						String pinyin2 = ((ContactListItem) object2).pinyinInitial;
						// Rows with the "#" initial sort ahead of every letter, and the rest order
						// by string comparison, giving for example "#", "A", "B"; Collections.sort
						// is stable, so rows with equal initials keep their build order.
						if (pinyin1.equals(ContactListModel.NONELATIN) && pinyin2.equals(ContactListModel.NONELATIN)) {
							return 0;
						} else if (pinyin1.equals(ContactListModel.NONELATIN)) {
							return -1;
						} else if (pinyin2.equals(ContactListModel.NONELATIN)) {
							return 1;
						} else {
							return pinyin1.compareTo(pinyin2);
						}
					}
				});
				for (int i = 0; i < items.size(); i ++) {
					ContactListItem lit = (ContactListItem) items.get(i);
					// The first row after sorting decides which letter the side bar highlights.
					if (i==0 && !TextUtils.isEmpty(lit.pinyinInitial)) {
						letter = lit.pinyinInitial.charAt(0);
					}
					// Re-tagging each row with its sorted position keeps the tag lookup in message
					// 3 aligned with the sorted list.
					lit.setTag(Integer.valueOf(i));
				}
			}
			
			listAdapter.setData(items);
			listAdapter.notifyDataSetChanged();
			
			
			if (items.size() > 0) { // 显示列表
		        int index = 0;
		        // Finds the letter's slot in LETTERS, so 'C' gives 3, and a letter with no match
		        // keeps 0, the '#' slot.
		        for (int i = 0; i < ContactListModel.LETTERS.length(); i ++) {
		            if (ContactListModel.LETTERS.charAt(i) == letter) {
		                index = i;
		                break;
		            }
		        }
		        letterTouchHandler.updateSelectedLetter(index);
		        letterSelectView.updateSelectLetter(letter);
		        
		        // 显示列表
		        listView.setVisibility(View.VISIBLE);
		        contentLayout.setVisibility(View.VISIBLE);
		        emptyLayout.setVisibility(View.GONE);
		        // Locations are added only when there are rows to show.
		        mHandler.sendEmptyMessage(3);
			} else {
		        listView.setVisibility(View.GONE);
		        contentLayout.setVisibility(View.GONE);
		        emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Returns the first row whose initial is at or after the letter, or -1 when none is; with
	 * initials #, A, D the letter 'C' returns 2, and '#' returns 0. A letter that is not in
	 * LETTERS stops the scan and gives -1, as does an empty list.
	 */
	@Override
	public int getPositionForLetter(char letter) {
        int size = items.size();
        for (int i = 0; i < size; i ++) {
        	ContactListItem lit = (ContactListItem) items.get(i);
        	// getLetterKey always yields a one-character key, so charAt(0) has a character to
        	// read.
        	char l = lit.pinyinInitial.toUpperCase().charAt(0);
        	boolean validLetter = false;
            for (int j = 0; j < ContactListModel.LETTERS.length(); j ++) {
            	if (ContactListModel.LETTERS.charAt(j) == letter) {
            		validLetter = true;
            		break;
            	}
            }
            if (!validLetter) {
            	break;
            } else if (validLetter && l < letter) {
            	continue;
            } else if (validLetter && l >= letter) {
        		return i;
        	}
        }
        return -1;
    }

    @Override
    public char getLetterForPosition(int position) {
        int size = items.size();
        char letter = '#';
        if (position > 0 && position < size) {
        	ContactListItem lit = (ContactListItem) items.get(position);
        	String t = lit.getTitle().toString();
    		String pinyin = "";
    		try {
    			pinyin = PinyinMatcher.matchPinyin(t);
    		} catch (Exception e) {}
    		if (!TextUtils.isEmpty(pinyin)) {
    			letter = pinyin.toUpperCase().charAt(0);
    			boolean validLetter = false;
    			for (int j = 0; j < ContactListModel.LETTERS.length(); j ++) {
    				if (ContactListModel.LETTERS.charAt(j) == letter) {
    					validLetter = true;
    					break;
    				}
    			}
    			if (!validLetter) {
    				letter = '#';
    			}
    		} 
        }
        return letter;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
    
	/**
	 * Row type that carries the one-character key used for sorting and letter lookup.
	 */
	public class ContactListItem extends SummaryItem {
		
		public String pinyinInitial;

		public ContactListItem(Drawable itemIcon, CharSequence title,
				CharSequence titlerb, CharSequence summary) {
			super(itemIcon, title, titlerb, summary);
		}
		
	}
	
	/**
	 * Data source that turns the loaded contacts into rows and reports whether letter scrolling is
	 * enabled.
	 */
	public class ContactListModel extends ListDataSource {
		
		public final static String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		public final static String NONELATIN = "#";
		private boolean unusedFlag = false;
		boolean letterEnabled = true;
		
		public ContactListModel(Context context) {
			super(context);
		}
		
		@Override
		public boolean isScrollEnabled() {
			return letterEnabled;
		}
		
		/**
		 * Maps text to its index key: a leading letter gives its upper case, so "zhang" gives "Z",
		 * while a leading digit, any other symbol, or null or empty text gives "#".
		 */
		public String getLetterKey(String s) {
			String ret = NONELATIN;
			if (!TextUtils.isEmpty(s)) {
				char key = s.charAt(0);
				if (Character.isDigit(key)) {
					ret = NONELATIN;
				} else if (Character.isLetter(key)) {
					ret = "" + Character.toUpperCase(key);
				} else {
					ret = NONELATIN;
				}
			}
			return ret;
		}

		/**
		 * Builds one row per phone number, so a contact with several numbers yields several rows
		 * with the same name, key and id. Tags count rows across all contacts from 0; contacts
		 * with 2 and 1 numbers give tags 0, 1 and 2.
		 */
		public List<ListItem> createModelListData() {
			List<ListItem> result = new ArrayList<ListItem>();
			
			List<SNContact> contacts = ContactSearchManager.getInstance().getContacts();
			if (contacts != null && contacts.size() > 0) {
				int index = 0;
				for (SNContact contact : contacts) {
					int count = contact.getNumbers().size();
					if (count > 1) {
						for (int i = 0; i < count; i ++) {
							String name = contact.getFullName();
							final String phone = contact.getNumber(i);
							final int id = contact.getId();
			        		String pinyin = "";
			                try {
			                    // If pinyin matching throws, pinyin stays empty and the row is
			                    // filed under "#".
			                    pinyin = PinyinMatcher.matchPinyin(name);
			                } catch (Exception e) {}
			                String pinyinInitial = getLetterKey(pinyin);
			                // The phone number goes in the titlerb slot, and the summary is left
			                // empty.
			                ContactListItem lit = new ContactListItem((Drawable)null, name, phone, null);
			                lit.pinyinInitial = pinyinInitial;
			                lit.setClickListener(new ItemStyle() {
								@Override
								public void onItemClick(ListItem item, int position) {
									// phone, name and id are captured per row, so each click opens
									// the page for that row's own number.
									PluginIntent intent = new PluginIntent(32964617);
									intent.putExtra("isSubNumber", false);
									intent.putExtra("num", phone);
									intent.putExtra("name", name);
									intent.putExtra("id", id);
									PiInstance.getAFPInstance(503).startIntent(intent,false);
								}
			                });
			                lit.setTag(Integer.valueOf(index));
			                result.add(lit);
			                
			                index ++;
						}
					} else {
						// A contact with a single number takes this branch, which builds one row
						// from number 0 in the same way.
						String name = contact.getFullName();
						final String phone = contact.getNumber(0);
						final int id = contact.getId();
		        		String pinyin = "";
		                try {
		                    pinyin = PinyinMatcher.matchPinyin(name);
		                } catch (Exception e) {}
		                String pinyinInitial = getLetterKey(pinyin);
		                ContactListItem lit = new ContactListItem((Drawable)null, name, phone, null);
		                lit.pinyinInitial = pinyinInitial;
		                lit.setClickListener(new ItemStyle() {
		      
							@Override
		                	public void onItemClick(ListItem item, int position) {
								PluginIntent intent = new PluginIntent(32964617);
								intent.putExtra("isSubNumber", false);
								intent.putExtra("num", phone);
								intent.putExtra("name", name);
								intent.putExtra("id", id);
								PiInstance.getAFPInstance(503).startIntent(intent,false);
		                	}
		                });
		                lit.setTag(Integer.valueOf(index));
		                result.add(lit);
		                
		                index ++;
					}
				}
			}
			
			return result;
		}
		
		
		
	}
}
