/*
 * Stores hot words in the hotwords table through a provider looked up once by the singleton's
 * constructor. save first purges expired rows, optionally replaces rows of the same task, then
 * inserts. The two queries split live rows by task_id, with -1 meaning unscheduled, and rebuild
 * HotWord objects by column position. report forwards a word's task fields to the stat service.
 */
package app.resources;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meri.service.ConchService;

public class HotWordDao {
	private static HotWordDao instance;
	private DatabaseAccess provider;

	private HotWordDao() {
		// Service 9 and the provider name are resolved once; every later call goes through the
		// provider field.
		ProviderRegistry prd = (ProviderRegistry)PluginHolder.getPluginInterface().getService(9);
		provider = prd.getProvider("QQSecureProvider");
	}

	public static HotWordDao getInstance() {
		if (instance == null) {
			synchronized (HotWordDao.class) {
				if (instance == null) {
					instance = new HotWordDao();
				}
			}
		}

		return instance;
	}

	/**
	 * Returns true only when no rows were deleted, so with deleteOld false it always returns true.
	 * The insert outcome does not affect the result.
	 */
	public boolean save(HotWord hotWord, boolean deleteOld) {
		boolean result = false;
		deleteExpired();
		int deleted = 0;
		
		if (deleteOld) {
			deleted = deleteByTaskId(hotWord.taskId);
		}
			
		ContentValues values = new ContentValues();
		values.put("hotwords", hotWord.keyword);
		values.put("jumptarget", hotWord.jumpTarget);
		values.put("jumptype", Integer.valueOf(hotWord.jumpType));
		values.put("expiredtime", Long.valueOf(hotWord.expireTime));
		values.put("ishot", Integer.valueOf(hotWord.hot ? 1 : 0));
		values.put("task_id", Long.valueOf(hotWord.taskId));
		values.put("task_seqno", Long.valueOf(hotWord.taskSeqNo));
		values.put("cmd_id", Integer.valueOf(hotWord.cmdId));
		values.put("conch_seqno", Integer.valueOf(hotWord.conchSeqNo));

		// retry the insert once after a short pause if it failed
		if (provider.insertRow("hotwords", values) <= 0L) {
			try {
				Thread.sleep(10L);
				// The retry's return value is ignored, so a second failure goes unreported.
				provider.insertRow("hotwords", values);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if (deleted <= 0)
			result = true;
		
		return result;
	}

	private int deleteByTaskId(long taskId) {
		return provider.delete("hotwords", "task_id=?",
				new String[]{String.valueOf(taskId)});
	}

	/**
	 * Reads live rows with task_id of 0 or above, which includes server words saved with the
	 * default taskId 0. The SQL puts hot rows first, then Collections.sort reorders them with
	 * HotWord.compareTo. A null cursor gives an empty list, and a read error keeps the rows read
	 * so far.
	 */
	public List<HotWord> queryActive() {
		String where = "(expiredtime" + ">" + System.currentTimeMillis()
				+ " and task_id > -1)";
		ArrayList hotWords = new ArrayList();
		Cursor cursor = provider.queryRows("hotwords", null, where, null,
				"ishot DESC");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						HotWord hotword = new HotWord();
						// These indices follow the column order in HotWordDbTable, where _id is 0
						// and hotwords through conch_seqno are 1 to 9. Reordering that table
						// breaks these reads.
						hotword.keyword = cursor.getString(1);
						hotword.jumpType = cursor.getInt(2);
						hotword.hot = (1 == cursor.getInt(3));
						hotword.jumpTarget = cursor.getString(4);
						hotword.expireTime = cursor.getLong(5);
						hotword.taskId = cursor.getLong(6);
						hotword.taskSeqNo = cursor.getLong(7);
						hotword.cmdId = cursor.getInt(8);
						hotword.conchSeqNo = cursor.getInt(9);
						hotWords.add(hotword);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		
		Collections.sort(hotWords);
		return hotWords;
	}

	/**
	 * Same read as queryActive, but for task_id -1 and left in cursor order without sorting.
	 */
	public List<HotWord> queryUnscheduled() {
		String where = "(expiredtime" + ">" + System.currentTimeMillis()
				+ " and task_id = -1)";
		ArrayList hotWords = new ArrayList();
		Cursor cursor = provider.queryRows("hotwords", null, where, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						HotWord hotword = new HotWord();
						hotword.keyword = cursor.getString(1);
						hotword.jumpType = cursor.getInt(2);
						hotword.hot = (1 == cursor.getInt(3));
						hotword.jumpTarget = cursor.getString(4);
						hotword.expireTime = cursor.getLong(5);
						hotword.taskId = cursor.getLong(6);
						hotword.taskSeqNo = cursor.getLong(7);
						hotword.cmdId = cursor.getInt(8);
						hotword.conchSeqNo = cursor.getInt(9);
						hotWords.add(hotword);
						cursor.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		return hotWords;
	}

	/**
	 * A row whose expiredtime equals now survives this delete. Neither query returns it, because
	 * both require expiredtime to be greater than now.
	 */
	public void deleteExpired() {
		long l = System.currentTimeMillis();
		provider.delete("hotwords", "expiredtime" + "<" + l, null);
	}

	public static void report(HotWord hotword, int eventType, int eventValue) {
		PiDeskAssistant da = PiDeskAssistant.getInstance();
		ConchService cs = (ConchService) da.getPluginContext().getService(17);
		long taskId = hotword.taskId;
		long taskSeqNo = hotword.taskSeqNo;
		int cmdId = hotword.cmdId;
		int conchSeqNo = hotword.conchSeqNo;
		// A taskId of 0 skips the report; words built from the server list in HotWordManager keep
		// that default.
		if (taskId != 0L) {
			cs.reportStat(taskId, taskSeqNo, cmdId, conchSeqNo, eventType,
					eventValue);
		}
	}
}
