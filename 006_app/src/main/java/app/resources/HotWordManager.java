/*
 * Loads hot words on a background task, hands them to a Listener, then keeps a copy as the cache.
 * Stored active words are always included. The server is asked only when the last successful fetch
 * time is unset or more than a day old, and any failed or malformed reply falls back to the stored
 * list. Without a fetch, stored unscheduled words are appended instead.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HotWordManager {
	private static volatile HotWordManager instance;
	private int index = 0;

	private ArrayList<HotWord> hotWords = new ArrayList<HotWord>();
	
	public static HotWordManager getInstance() {
		if(instance == null) {
			synchronized (HotWordManager.class) {
				if (instance == null) {
					instance = new HotWordManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * synchronized covers only queueing the task; the work and the listener call run later on the
	 * worker thread.
	 */
	public synchronized void loadHotWords(final Listener listener) {
		BackgroundWorker worker = (BackgroundWorker)PiDeskAssistant.getInstance().getPluginContext().getService(4);
		worker.addTask(new Runnable() {
			@Override
			public void run() {
				final ArrayList<HotWord> localHotWords = new ArrayList<HotWord>();
				localHotWords.addAll(HotWordDao.getInstance().queryActive()); //数据库查询
				long lastModifyTime = DeskAssistantSettings.getInstance().getLastHotWordsTime(); 
				// fetch from the server at most once a day
				if(System.currentTimeMillis() - lastModifyTime > 24 * 3600 * 1000 || lastModifyTime == 0) {
					HotWordRequestSender.send(new HotWordRequest(), new ResultCallback() {
						@Override
						public void onResult(int seqNo, int cmdId, int retCode,
								int dataRetCode, ProtoMessage responseMessage) {
							// Each failure branch delivers only the stored active words and leaves
							// the fetch time unchanged, so the next load tries the server again.
							if (retCode != 0) {
								listener.onResult(localHotWords);
								HotWordManager.this.setCache(localHotWords);
							} else if (dataRetCode != 0) {
								listener.onResult(localHotWords);
								HotWordManager.this.setCache(localHotWords);
							} else if (responseMessage == null) {
								listener.onResult(localHotWords);
								HotWordManager.this.setCache(localHotWords);
							} else if (!(responseMessage instanceof HotWordListResponse)) {
								listener.onResult(localHotWords);
								HotWordManager.this.setCache(localHotWords);
							} else {
								HotWordListResponse hotWords = (HotWordListResponse)responseMessage;
								// This is set before items are read, so a reply with null items
								// still counts as a successful fetch for the next day.
								DeskAssistantSettings.getInstance().setLastHotWordsTime(System.currentTimeMillis());
								ArrayList<HotWordItem> items = hotWords.items;
								if(items != null) {
									for(Iterator hotWordItemIter = items.iterator(); hotWordItemIter.hasNext();){
										HotWordItem hwItem = (HotWordItem)hotWordItemIter.next();
										HotWord hword = new HotWord();
										hword.keyword = hwItem.word;
										hword.jumpTarget = hwItem.jumpTarget;
										hword.expireTime = System.currentTimeMillis() + 86400000; //往后加一天
										// jumpType 0 makes launch pass jumpTarget to the async
										// plugin call. taskId stays 0, so these words appear in
										// queryActive and are never reported.
										hword.jumpType = 0;
										// Saved with deleteOld false, so rows already stored for
										// taskId 0 are kept.
										HotWordDao.getInstance().save(hword, false); //存入数据库
										localHotWords.add(hword);
									}
								}
								DeskAssistantSettings.getInstance().setHotWordsIndex(0);
								// The listener runs before setCache, so the cache still holds the
								// previous list while the listener executes.
								listener.onResult(localHotWords);
								HotWordManager.this.setCache(localHotWords);
							}
						}
					});
				} else {
					localHotWords.addAll(HotWordDao.getInstance().queryUnscheduled()); //数据库查询
					listener.onResult(localHotWords);
					HotWordManager.this.setCache(localHotWords);
				}
			}
		}, "getHotWords");
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Stores a shallow copy, so later changes to the caller's list do not reach the cache, but the
	 * HotWord objects are shared.
	 */
	public synchronized void setCache(ArrayList<HotWord> items) {
		this.hotWords = (ArrayList<HotWord>) items.clone();
	}
	
	public interface Listener {
		public void onResult(List<HotWord> hotwords);
	}
}
