/*
 * Singleton facade over two DAOs, one for SMS rows and one for conversation threads. It keeps each
 * thread's message count, unread count, last message id and date in step with the stored messages.
 * Inserts find or create the thread by address, store the message with that thread id, then update
 * the thread stats; deletions remove messages and then adjust or delete the thread. Read methods
 * turn DAO models into Conversation and ComposeMessage objects and fill in contact names looked up
 * by number.
 */
package com.belvatro.security.plugin.pictsms.core;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.system.MyLog;
import com.belvatro.security.plugin.ctsubnumber.model.ContactHelper;
import com.belvatro.security.plugin.pictsms.compose.model.ComposeMessage;
import com.belvatro.security.plugin.pictsms.compose.model.Conversation;
import com.belvatro.security.plugin.pictsms.base.data.SmsLogDao;
import com.belvatro.security.plugin.pictsms.base.data.SmsThreadDao;
import com.belvatro.security.plugin.pictsms.core.data.model.SmsConversationModel;
import com.belvatro.security.plugin.pictsms.core.data.model.SmsLogModel;
import com.belvatro.security.plugin.pictsms.util.AresNumberUtil;

import java.util.ArrayList;
import java.util.List;

import pelmelix.common.module.aresengine.f;

public class SmsManager2 {

	private static SmsManager2 instance;

	public SmsLogDao smsDao;
	public SmsThreadDao threadDao;

	/**
	 * Created lazily on first call; both DAOs are built once with the plugin context.
	 */
	public static SmsManager2 getInstance() {
		if (instance == null) {
			instance = new SmsManager2();
		}
		return instance;
	}

	private SmsManager2() {
		smsDao = new SmsLogDao(PiInstance.getPluginContext(503));
		threadDao = new SmsThreadDao(PiInstance.getPluginContext(503));
	}

	/**
	 * Returns null, not an empty list, when the DAO gives null or no threads; a thread whose last
	 * message is missing is left out.
	 */
	public List<Conversation> getThreads() {
		List<Conversation> data = null;
		List<SmsConversationModel> list = threadDao.getAllThreads();
		if (list == null) {
			return data;
		}

		int size = list.size();
		if (size > 0) {
			data = new ArrayList<Conversation>(size);
			f contact;
			for (int i = 0; i < size; i++) {
				SmsConversationModel thread = list.get(i);
				SmsLogModel message = smsDao.getSmsById(thread.lastSmsId);
				if (message != null) {
					contact = ContactHelper.getContactByPhone(message.address);
					Conversation entity = new Conversation();
					entity.setId(thread.id);
					entity.setDate(message.date);
					entity.setSnippet(message.body);
					// Status mapping: unread gives 0; read messages give 1 for status 0, 2 for
					// status -1 and 3 for any other status.
					if (message.read == 0) {
						entity.setStatus(0);
					} else {
						if (message.status == 0) {
							entity.setStatus(1);
						} else if (message.status == -1) {
							entity.setStatus(2);
						} else {
							entity.setStatus(3);
						}
					}
					entity.setAddress(message.address);
					// Falls back to the raw address when no contact matches the number.
					entity.setName(contact == null ? message.address : contact.name);
					data.add(entity);
				}
			}
		}
		return data;
	}

	public void deleteThreads(List<Integer> threadIds) {
		if (threadIds != null && threadIds.size() > 0) {
			int itemSize = threadIds.size();
			int item;
			for (int i = 0; i < itemSize; i++) {
				item = threadIds.get(i);
				threadDao.deleteThread(item);
				smsDao.deleteByThread(item);
			}
		}
	}

	public void clearAll() {
		threadDao.clearAll();
		smsDao.clearAllSms();
	}

	public int getThreadCount() {
		return threadDao.getTotalUnread();
	}

	/**
	 * Entries with status 0 are skipped and do not move lastDate.
	 */
	public List<ComposeMessage> getSmsList(int group) {
		List<SmsLogModel> entities = smsDao.getSmsByThreadId(group);
		List<ComposeMessage> messages = new ArrayList<ComposeMessage>();
		int size = entities.size();
		if (size > 0) {
			long lastDate = 0L;
			for (int i = 0; i < size; i++) {
				SmsLogModel entity = entities.get(i);
				if (entity.status == 0)
					continue;
				ComposeMessage compose = new ComposeMessage();
				compose.setId(entity.id);
				compose.setThreadId(entity.threadId);
				compose.setAddress(entity.address);
				compose.setBody(entity.body);
				compose.setDate(entity.date);
				compose.setType(entity.type);
				compose.setRead(entity.read);
				compose.setStatus(entity.status);
				// show the time when more than five minutes passed since the previous message
				compose.setShowTime(i == 0 || entity.date - lastDate > 300000L);
				lastDate = entity.date;
				messages.add(compose);
			}
		}
		return messages;
	}

	/**
	 * Returns null when the DAO finds no unsent message with this id.
	 */
	public ComposeMessage getSms(int id) {
		SmsLogModel entity = smsDao.getUnsentSms(id);
		ComposeMessage message;
		if (entity == null) {
			message = null;
		} else {
			message = new ComposeMessage();
			message.setId(entity.id);
			message.setThreadId(entity.threadId);
			message.setAddress(entity.address);
			message.setBody(entity.body);
			message.setDate(entity.date);
			message.setType(entity.type);
			message.setRead(entity.read);
			message.setStatus(entity.status);
		}
		return message;
	}

	/**
	 * A thread holding one message is deleted outright; otherwise the count drops by one.
	 */
	public void deleteSms(int id) {
		int threadId = smsDao.getThreadIdById(id);
		int count = threadDao.getCount(threadId);
		if (count == 1) {
			threadDao.deleteThread(threadId);
			smsDao.deleteSms(id);
		} else {
			count = count - 1;
			threadDao.setCount(threadId, count);
			// Read before the delete so it can be compared with the deleted id; only if the
			// thread's last message was removed are the last id and date recomputed from what
			// remains.
			int smsId = threadDao.getLastTime(threadId);
			smsDao.deleteSms(id);

			if (id == smsId) {
				long date = smsDao.getLatestDate(threadId);
				smsId = smsDao.findLatestIdByThread(threadId);
				threadDao.updateLastAndDate(threadId, smsId, date);
			}
		}
	}

	/**
	 * The message is removed first, so the latest date and id are computed from the remaining
	 * messages.
	 */
	public void deleteSmsInThread(int threadId, int id) {
		smsDao.deleteSms(id);
		int count = threadDao.getCount(threadId);
		if (count == 1) {
			threadDao.deleteThread(threadId);
		} else {
			long date = smsDao.getLatestDate(threadId);
			int smsId = smsDao.findLatestIdByThread(threadId);
			threadDao.updateLastAndDate(threadId, smsId, date);
		}
	}

	/**
	 * Returns the thread id the message was filed under.
	 */
	public int insertSms(ComposeMessage message) {
		MyLog.logInfo("sms", "insertSms " + message.toString());
		int count = 1;
		int unread = 0;
		int threadId;
		SmsConversationModel thread = threadDao.findByNum(message.address);
		// A null address always creates a new thread.
		if (message.address != null && thread != null) {
			MyLog.logInfo("sms", "insertSms has  thread" + message.toString());
			threadId = thread.id;
			// Example: a thread with count 4 and unread 2 receiving an unread message ends with
			// count 5 and unread 3.
			count = thread.count + 1;
			if (message.read != 1) {
				unread++;
			}
			unread = thread.unreadCount + unread;
		} else {
			MyLog.logInfo("sms", "insertSms no  thread" + message.toString());
			// A new thread starts with count 1 and unread 1 if the message is unread, otherwise 0.
			threadId = threadDao.insertThread(message.address);
			if (message.read != 1) {
				unread++;
			}
		}
		// Set before storing so the SMS row belongs to the thread whose stats are updated next.
		message.threadId = threadId;
		MyLog.logInfo("sms", "insertSms mSmsDao.insertSms threadId " + threadId);
		int smsId = (int) smsDao.insertSms(message);
		MyLog.logInfo("sms", "insertSms getSmsIdbyDate smsId " + smsId);
		threadDao.updateThreadStats(threadId, smsId, message.date, count, unread);
		return threadId;
	}

	public void setSmsStatus(int smsId, int status) {
		smsDao.setStatus(smsId, status);
	}

	public void updateSms(int smsId, String body, String date) {
		smsDao.updateSmsContent(smsId, body, date);
	}

	public void updateSmsEntry(ComposeMessage message) {
		smsDao.resendSms(message);
	}

	public void clearThread(int threadId) {
		int unread = threadDao.getUnreadCount(threadId);
		// Writes only when there are unread messages.
		if (unread > 0) {
			smsDao.markThreadRead(threadId);
			threadDao.setUnreadCount(threadId, 0);
		}
	}

	/**
	 * Maximum number of recent numbers returned.
	 */
	private static int pageSize = 6;

	public ArrayList<String> getRecentNumbers() {
		return smsDao.getRecentSubNumbers(pageSize);
	}

	public ArrayList<f> getRecentContacts() {
		ArrayList<String> numbers = smsDao.getRecentSubNumbers(pageSize);
		ArrayList<f> contacts = new ArrayList<f>();
		for (int i = 0; i < numbers.size(); i++) {
			String number = numbers.get(i);
			// Numbers without a match get a placeholder whose name and Zg are the number itself,
			// so each position still has an entry.
			f contact = AresNumberUtil.lookupNumber(number);
			if (contact == null) {
				contact = new f();
				contact.name = number;
				contact.Zg = number;
			}
			contacts.add(i, contact);
		}
		return contacts;
	}

	/**
	 * Goes through insertSms, so the two messages create or update threads and their counts like
	 * real ones.
	 */
	public void addTestSms() {
		ArrayList<ComposeMessage> messages = createTestSms();
		for (ComposeMessage msg : messages) {
			insertSms(msg);
		}
	}

	private ArrayList<ComposeMessage> createTestSms() {
		ArrayList<ComposeMessage> messages = new ArrayList<ComposeMessage>();
		ComposeMessage msg1 = new ComposeMessage();

		msg1.setAddress("13800138000");
		msg1.setBody("这只是一条测试短信");
		msg1.setDate(System.currentTimeMillis());
		msg1.setRead(0);
		msg1.setType(1);
		msg1.setStatus(-1);

		ComposeMessage msg2 = new ComposeMessage();
		msg2.setAddress("13800138001");
		msg2.setBody("这还是一条测试短信");
		msg2.setDate(System.currentTimeMillis());
		msg2.setRead(0);
		msg2.setType(1);
		msg2.setStatus(2);

		messages.add(msg1);
		messages.add(msg2);
		return messages;
	}
}
