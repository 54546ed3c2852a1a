/*
 * Builds a T9 contact search index kept in native code and answers keypad queries against it.
 * loadContacts runs loadAllContacts on a worker thread, which resets the native index and reads
 * SIM-side contacts and phone contacts. It merges rows that share an id, sorts both lists and
 * registers every number under id = position * 100 + number position, with SIM contacts placed
 * after the phone contacts. search decodes native match ids back into list entries, and getContact
 * resolves a name and number through indexMap. The SIM add, replace, remove and clear methods keep
 * indexMap and the native index in step, and they need contacts to be non-null, which reset or a
 * finished load provides.
 */
package com.belvatro.security.plugin.T9Search.search;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.T9Search.model.SearchContactResult;
import com.belvatro.security.plugin.T9Search.model.T9CallContactsModel;
import com.belvatro.security.plugin.T9Search.util.T9SearchUtil;
import com.belvatro.security.plugin.ctsubnumber.model.ContactHelper;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.ContactManager2;
import com.belvatro.security.plugin.ctsubnumber.model.contacts.db.SNContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import tcs.aig;
import app.resources.StatReporter;

import pelmelix.common.module.aresengine.f;

public class ContactSearchManager {
	
	/**
	 * Static, so the accumulated-count report in loadAllContacts is sent once per process, even
	 * after destroy creates a fresh instance.
	 */
	private static boolean firstLoad = true;
	/**
	 * Created lazily by getInstance without synchronization.
	 */
	private static ContactSearchManager sInstance = null;
	private aig taskManager;
	
	/**
	 * Sorted phone contacts; a contact's position here is the high part of its index ids.
	 */
	private List<SNContact> contacts = null;
	/**
	 * SIM contacts, whose positions come after all of contacts in the id space.
	 */
	private List<SNContact> simContacts = null;
	
	private List<T9CallContactsModel> callContactsModels = null;
	private Thread loadThread = null;
	private LoadListener listener = null;
	private boolean needReload = true;
	/**
	 * Keyed by "fullName|number"; two entries with the same name and number keep only the last id
	 * written.
	 */
	private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
	/**
	 * Set to 1 after a successful load and 2 after a failed one, but only when a listener is
	 * registered; otherwise it stays 0.
	 */
	private int loadState = 0;
	
	private ContactSearchManager() {
	}

	public static ContactSearchManager getInstance() {
		if (sInstance == null) {
			sInstance = new ContactSearchManager();
		}
		return sInstance;
	}
	
	/**
	 * The next getInstance builds a new manager with empty lists, and the native index is freed
	 * here.
	 */
	public void destroy() {
		if (sInstance != null) {
			sInstance = null;
			T9SearchUtil.getInstance().Native_searchContactDealloc();
		}
	}
	
	public List<SNContact> getContacts() {
		return contacts;
	}
	
	public void setListener(LoadListener listener) {
		this.listener = listener;
	}
	
	private void setNeedReload(boolean value) {
		this.needReload = value;
	}
	
	/**
	 * 加载联系人（异步）
	 * @return TRUE表示加载正在开始，FALSE表示加载已经在进行中。
	 */
	public boolean loadContacts(final Context context) {
		// A load already running is not restarted, so concurrent callers get false instead of a
		// second thread.
		if (true == isLoading()) {
			return false;
		}
		taskManager = (aig)
				PiInstance.getPluginContext(503)
				.gf(4);
		
		// 启动线程
		Runnable loadTask = new Runnable() {
			@Override
			public void run() {
				// The steps run in order on the worker thread, so the listener callbacks fire off
				// the caller's thread and loadThread is cleared only after they return.
				loadAllContacts(context);			

				onContactsLoaded(contacts);
				
				setNeedReload(false);
				loadThread = null;
			}
		};
		
		loadThread = ((app.resources.BackgroundWorker) taskManager).newThread(loadTask, "contact_load_task");
		loadThread.start();
		return true;
	}
	
	/**
	 * 查询联系人
	 * @param pattern
	 * @param style
	 * @return 联系人动态数组
	 */
	public List<T9CallContactsModel> search(String pattern,
			final uilib.components.item.b style) {
		MyLog.d("Search", "Input" + System.currentTimeMillis());
		UHAnalytics.startResident("dxxh_41");
		StatReporter.sendWithType(PiInstance.getPluginContext(503), 383081, 4);
		
		List<T9CallContactsModel> searchResult = new ArrayList<T9CallContactsModel>();
		// Null or empty input returns an empty list without calling into native code or reading
		// the contact lists.
		if (pattern == null || "".equals(pattern)) {
			return searchResult;
		}
		MyLog.d("Search", "Start" + System.currentTimeMillis());
		SearchContactResult[] result = T9SearchUtil
				.getInstance()
				.Native_searchContactWitchT9KeyMatch(
						"22233344455566677778889999", pattern, null);
		MyLog.d("Search", "Return" + System.currentTimeMillis());
		if (result != null) {
			for (int i = 0; i < result.length; i++) {
				try {
					SearchContactResult searchResult1 = result[i];
					// The native id splits back into list and number positions: with 10 phone
					// contacts, id 1203 gives index 12, which is past contacts, so it is
					// simContacts.get(2) with number 3.
					int contactIndexId = searchResult1.getID() / 100;
					int numberIndex = searchResult1.getID() % 100;
					SNContact bean;
					if (contactIndexId >= contacts.size()) {
						bean = simContacts.get(contactIndexId - contacts.size());
					} else {
						bean = contacts.get(contactIndexId);
					}
					T9CallContactsModel model = new T9CallContactsModel();
					model.id = bean.id;
					model.name = bean.getFullName();
					model.number = bean.getNumber(numberIndex);
					model.sub = bean.saved;
					String words = searchResult1.getHightLightWordsPosStr();
					// Only the first and last comma-separated positions are kept, so "2,3,4"
					// becomes {2, 4}.
					String[] indexes = words.split(",");
					int[] matchIndex = new int[2];
					matchIndex[0] = Integer.valueOf(indexes[0]);
					matchIndex[1] = Integer.valueOf(indexes[indexes.length - 1]);
					model.matchIndex = matchIndex;
					model.matchNum = searchResult1.getMatchMode() == 1;
					model.setClickListener(style);
					searchResult.add(model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		MyLog.d("Search", "Sort" + System.currentTimeMillis());
		UHAnalytics.stopResident("dxxh_41");
		StatReporter.sendWithType(PiInstance.getPluginContext(503), 383081, 4);
		return searchResult;
	}
	
	/**
	 * Empties only the Java lists; the native index, indexMap and simContacts keep their data
	 * until the next load.
	 */
	public void reset() {
		setNeedReload(true);
		if (contacts == null) {
			contacts = new ArrayList<SNContact>();
		} else {
			contacts.clear();
		}
		if (callContactsModels == null) {
			callContactsModels = new ArrayList<T9CallContactsModel>();
		} else {
			callContactsModels.clear();
		}
	}
	
	private boolean isLoading() {
		return (loadThread != null && loadThread.isAlive());
	}
	
	@SuppressLint("DefaultLocale")
	private void loadAllContacts(Context context) {

		// Freeing before init makes every load start from an empty native index rather than adding
		// to the old one.
		T9SearchUtil.getInstance().Native_searchContactDealloc();
		T9SearchUtil.getInstance().Native_searchContactInit(T9SearchUtil.polyphonePath);

		indexMap.clear();
		simContacts = ContactManager2.getInstance().getAll();
		if (null != simContacts) {
			UHAnalytics.changeContentDataCount("dxxh_82", String.valueOf(simContacts.size()));
			StatReporter.sendWithType(PiInstance.getPluginContext(503), 383120, 4);
			Collections.sort(simContacts, SNContact.ascSortComparator);
		}
		// Rows from the source are grouped by contact id: two rows with id 7 become one SNContact
		// holding both numbers. Rows with a null name are dropped.
		HashMap<Integer, SNContact> sortMap = new HashMap<Integer, SNContact>();
		contacts = new ArrayList<SNContact>();
		List<f> dataList = ContactHelper.getAllContacts();
        SNContact contact = new SNContact();
		for (f item : dataList) {
			int id = item.dzA;
			String name = item.name;
			String number = item.Zg;
			MyLog.d("Contact Source", "ID=" + id + ",Name=" + name + ",Number=" + number);
	        
	        if (null != name) {
	        	if (sortMap.containsKey(id)) {
	        		sortMap.get(id).addNumber(number);
	        	} else {
	        		contact = new SNContact(id, name, number);
	        		sortMap.put(id, contact);
	        	}
	        }
		}
		// HashMap values come out in no set order, so the list is sorted before positions are
		// assigned.
		contacts.addAll(sortMap.values());
		Collections.sort(contacts, SNContact.ascSortComparator);
		// 索引编码：联系人位置 * 100 + 号码位置，SIM 联系人排在普通联系人之后
		int contactCount = (null == contacts) ? 0 : contacts.size();
		for (int k = 0; k < contactCount; k++) {
			SNContact sNContact = contacts.get(k);
			int numCount = sNContact.getNumbers().size();
			for (int i = 0; i < numCount; i++) {
				// Ids assume fewer than 100 numbers per contact; for example, contact 3, number 1
				// becomes 301.
				int id = k * 100 + i;
				indexMap.put(sNContact.getFullName() + "|" + sNContact.getNumber(i), Integer.valueOf(id));
				T9SearchUtil.getInstance().Native_addSearchContactInfo(id, sNContact.getFullName(), sNContact.getNumber(i));
				MyLog.d("mBaseContacts", String.valueOf(id));
			}
		}
		if (null != simContacts) {
			for (int k = 0; k < simContacts.size(); k++) {
				SNContact sNContact = simContacts.get(k);
				int numCount = sNContact.getNumbers().size();
				for (int i = 0; i < numCount; i++) {
					// SIM positions are offset by the phone count, so with 10 phone contacts the
					// first SIM contact gets ids 1000, 1001, and so on.
					int index = (k + contactCount);
					int id = index * 100 + i;
					indexMap.put(sNContact.getFullName() + "|" + sNContact.getNumber(i), Integer.valueOf(id));
					T9SearchUtil.getInstance().Native_addSearchContactInfo(id, sNContact.getFullName(), sNContact.getNumber(i));
				}
			}
		}
		if (firstLoad) {
			UHAnalytics.changeAccumulateContentDataCount("dxxh_35", "||" + contacts.size());
			firstLoad = false;
		}
	}
	
	/**
	 * An empty list is treated as a failure in the same way as null.
	 */
	private void onContactsLoaded(List<SNContact> list) {
		if (list == null || list.size() < 1) {
			// 开启失败 
			if (listener != null) {
				listener.onLoadFailed();
				loadState = 2;
			}
			return;
		}
		contacts = list;
		// 操作成功
		if (listener != null) {
			loadState = 1;
			listener.onLoaded();
		}
	}
	
	/**
	 * Both callbacks are invoked on the loader thread.
	 */
	public interface LoadListener {
		/**
		 * 加载成功，调用{@link ContactSearchManager#getContacts() }获取联系人。 
		 */
		void onLoaded();
		/**
		 * 加载失败。
		 */
		void onLoadFailed();
	}
	
	public int getLoadState() {
		return loadState;
	}
	
	public SNContact getContact(String name, String number) {
		SNContact snContact;
		try {
			// A missing key unboxes null and throws; the catch turns that into a placeholder
			// contact with id -1.
			int index = indexMap.get(name + "|" + number);
			if (index < 100)
				return null;
			int ctIndex = index / 100;
			if (ctIndex >= contacts.size()) {
				snContact = simContacts.get(ctIndex - contacts.size());
			} else {
				snContact = contacts.get(ctIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
			snContact = new SNContact(-1, name, number);
		}
		return snContact;
	}
	
	/**
	 * The new contact is appended, so its position is simCount + contacts.size() and no existing
	 * id moves.
	 */
	public void addSimContact(SNContact snContact) {
		if (null != snContact) {
			if (null == simContacts) {
				simContacts = new ArrayList<SNContact>();
			}
			int simCount = simContacts.size();
			simContacts.add(snContact);
			int count = contacts.size();
			for (int i = 0; i < snContact.getNumbers().size(); i++) {
				int index = (simCount + count);
				int id = index * 100 + i;
				indexMap.put(snContact.getFullName() + "|" + snContact.getNumber(i), Integer.valueOf(id));
				int status = T9SearchUtil.getInstance().Native_addSearchContactInfo(id, snContact.getFullName(), snContact.getNumber(i));
				MyLog.d("mSNContact", status + "");
			}
		}
	}
	
	/**
	 * Replaces the entry in place so its position, and therefore its ids, stay the same, then
	 * overwrites each number in the native index.
	 */
	public void replaceSimContact(SNContact snContact) {
		if (null != snContact) {
			if (null == simContacts) {
				simContacts = new ArrayList<SNContact>();
			}
			int position = 0;
			for (int i = 0; i < simContacts.size(); i++) {
				if (simContacts.get(i).getId() == snContact.getId()) {
					position = i;
					break;
				}
			}
			simContacts.set(position, snContact);
			int count = contacts.size();
			for (int i = 0; i < snContact.getNumbers().size(); i++) {
				int index = (position + count);
				int id = index * 100 + i;
				indexMap.put(snContact.getFullName() + "|" + snContact.getNumber(i), Integer.valueOf(id));
				int status = T9SearchUtil.getInstance().Native_replaceContact(id, snContact.getFullName(), snContact.getNumber(i));
				MyLog.d("mSNContact", status + "");
			}
		}
	}
	
	public void removeSimContact(SNContact snContact) {
		if (null != snContact && null != simContacts && !simContacts.isEmpty()) {
			int position = 0;
			for (int i = 0; i < simContacts.size(); i++) {
				if (simContacts.get(i).getId() == snContact.getId()) {
					position = i;
					break;
				}
			}
			///移除数据不能真正remove 否则位置会错乱
			int count = contacts.size();
			// Ids are recomputed from the contact's position, so they match the ones registered
			// when it was added.
			for (int i = 0; i < snContact.getNumbers().size(); i++) {
				indexMap.remove(snContact.getFullName() + "|" + snContact.getNumber(i));
				int index = (position + count);
				int status = T9SearchUtil.getInstance().Native_deleteContact(index * 100 + i);
				MyLog.d("mSNContact", status + "");
			}
		}
	}
	
	/**
	 * Ids are derived from each current position before the list is emptied, so a later
	 * addSimContact starts again at contacts.size().
	 */
	public void clearSimContacts() {
		if (null != simContacts && !simContacts.isEmpty()) {
			int count = contacts.size();
			for (int j = 0; j < simContacts.size(); j++) {
				SNContact snContact = simContacts.get(j);
				for (int i = 0; i < snContact.getNumbers().size(); i++) {
					indexMap.remove(snContact.getFullName() + "|" + snContact.getNumber(i));
					int index = (j + count);
					int status = T9SearchUtil.getInstance().Native_deleteContact(index * 100 + i);
					MyLog.d("mSNContact", status + "");
				}
			}
			simContacts.clear();
		}
	}
}
