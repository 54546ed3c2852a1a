/*
 * Keeps a list of listeners for each ad position id and sends batched ad requests through
 * PiCommonTools.sendAsyncRequest. fetchAds first calls onRequestStarted on the listeners of each
 * requested position. On success it reads one list per position from the result bundle and passes
 * it to that position's listeners. A listener must be registered before the request is sent to get
 * either callback, and all reads and writes of the listener map's contents synchronize on the map
 * itself.
 */
package app.resources;

import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.qqpimsecure.model.AdIpcData;
import com.tencent.qqpimsecure.model.AdRequestData;
import com.tencent.qqpimsecure.model.SoftAdIpcData;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.view.ad.commonad.ComAdvertiseView;

import java.util.ArrayList;
import java.util.List;

public class AdRequestManager {

	private static AdRequestManager instance = null;

	private AdRequestManager() {
		listenersByAdId = new SparseArray<ArrayList<AdLoadListener>>();
	}

	public static AdRequestManager getInstance() {
		if (instance == null) {
			synchronized (AdRequestManager.class) {
				if (instance == null) {
					instance = new AdRequestManager();
				}
			}
		}
		return instance;
	}

	public interface AdLoadListener {
		public void onAdsLoaded(List<com.tencent.qqpimsecure.model.SoftAdItem> ads);

		public void onRequestStarted();
	}

	/**
	 * Maps positionId to its listeners, and a position with no listeners has no entry because
	 * unregisterListener drops lists once they are empty.
	 */
	private SparseArray<ArrayList<AdLoadListener>> listenersByAdId = null;

	/**
	 * Returns at once on a null or empty list. Otherwise the list goes into the bundle unchanged,
	 * and the callback walks the same list, so only requested positions are read from the result.
	 */
	public void fetchAds(final ArrayList<AdRequestData> requestList) {
		if (requestList == null || requestList.size() == 0) {
			return;
		}

		StringBuilder builder = new StringBuilder();
		for (AdRequestData requestData : requestList) {
			builder.append(requestData.positionId).append(",");

			// 通知已开始请求
			synchronized (listenersByAdId) {
				ArrayList<AdLoadListener> listeners = listenersByAdId
						.get(requestData.positionId);
				if (listeners != null && listeners.size() > 0) {
					for (AdLoadListener l : listeners) {
						if (null != l){
							l.onRequestStarted();
						}
					}
				}
			}
		}

		long t1 = System.currentTimeMillis();
		final Bundle bdl = new Bundle();
		bdl.putInt("todo", 17104910);
		bdl.putParcelableArrayList("CvXNSA", requestList);
		PiCommonTools.getInstance().sendAsyncRequest(261, bdl,
				new meri.pluginsdk.PluginConstants.ResultCallback() {

					@Override
					public void onSuccess(Bundle arg0, Bundle result) {
						if (result != null) {
							for (AdRequestData requestData : requestList) {
								// The result bundle holds one list per position, keyed by the
								// decimal string of positionId, so position 1001 is read from key
								// "1001". A missing or empty list notifies nobody for that
								// position.
								ArrayList<AdIpcData> advsList = result
										.getParcelableArrayList(String
												.valueOf(requestData.positionId));
								if (advsList != null && !advsList.isEmpty()) {
									// Only the first entry's type picks the branch. If it is
									// SoftAdIpcData, every entry is cast and converted; otherwise
									// each listener is cast to ComAdvertiseView.IpcAdListener and
									// given the raw list.
									if (advsList.get(0) instanceof SoftAdIpcData) {
										ArrayList<com.tencent.qqpimsecure.model.SoftAdItem> softAdList = new ArrayList<com.tencent.qqpimsecure.model.SoftAdItem>();
										for (AdIpcData ipcData : advsList) {
											SoftAdIpcData softAdIpcData = (SoftAdIpcData) ipcData;
											softAdList.add(convertSoftAd(softAdIpcData));
										}
										// Listeners run while the map lock is held, so register
										// and unregister calls from other threads wait until every
										// callback returns.
										synchronized (listenersByAdId) {
											ArrayList<AdLoadListener> listeners = listenersByAdId
													.get(requestData.positionId);
											if (listeners != null
													&& listeners.size() > 0) {
												for (AdLoadListener l : listeners) {
													if (null != l) {
														l.onAdsLoaded(softAdList);
													}
												}
											}
										}
									} else {
										synchronized (listenersByAdId) {
											ArrayList<AdLoadListener> listeners = listenersByAdId
													.get(requestData.positionId);
											if (listeners != null
													&& listeners.size() > 0) {
												for (AdLoadListener l : listeners) {
													if (null != l) {
														((ComAdvertiseView.IpcAdListener) l)
																.onIpcAdsLoaded(advsList);
													}
												}
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onFailure(int arg0, String arg1, Bundle arg2) {
					}
				});

	}

	/**
	 * Copies the IPC fields into a SoftAdItem, taking the first entry of positionIds as its
	 * position. Null input gives null, and so does a NumberFormatException thrown while building
	 * the item.
	 */
	public com.tencent.qqpimsecure.model.SoftAdItem convertSoftAd(
			SoftAdIpcData softAdIpcData) {
		try {
			return softAdIpcData == null ? null
					: new com.tencent.qqpimsecure.model.SoftAdItem(
							Long.valueOf(softAdIpcData.adId).longValue(),
							softAdIpcData.positionIds.get(0).intValue(),
							softAdIpcData.title, softAdIpcData.description,
							softAdIpcData.packageName, softAdIpcData.softName,
							softAdIpcData.versionName, softAdIpcData.versionCode,
							softAdIpcData.iconUrl, softAdIpcData.downloadUrl,
							softAdIpcData.buttonText, softAdIpcData.imageUrl,
							softAdIpcData.fileSize, softAdIpcData.priority,
							softAdIpcData.reportContext, 0, null, softAdIpcData.clickUrl,
							softAdIpcData.expireTime, true, true);

		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Ignores a null listener, but adRequestData must be non-null. The list for a position is
	 * created on first use, and a listener added twice is called twice per event.
	 */
	public void registerListener(AdLoadListener adLoadListener,
			AdRequestData adRequestData) {
		// 加入转发列表
		if (adLoadListener != null) {
			// 加入转发列表
			synchronized (listenersByAdId) {
				ArrayList<AdLoadListener> listeners = listenersByAdId
						.get(adRequestData.positionId);
				if (listeners == null) {
					listeners = new ArrayList<AdLoadListener>();
					listenersByAdId.put(adRequestData.positionId, listeners);
				}
				listeners.add(adLoadListener);
			}
		}
	}

	/**
	 * Removes one occurrence of the listener and deletes the position's entry once its list is
	 * empty, so the map holds no empty lists.
	 */
	public void unregisterListener(AdRequestData adRequestData,
			AdLoadListener listener) {
		synchronized (listenersByAdId) {
			ArrayList<AdLoadListener> listeners = listenersByAdId
					.get(adRequestData.positionId);
			if (listeners != null) {
				listeners.remove(listener);
				if (listeners.size() == 0) {
					listenersByAdId.remove(adRequestData.positionId);
				}
			}
		}
	}

	/**
	 * Wraps a single request in a list so it takes the same batched path.
	 */
	public void requestAd(AdRequestData requestData) {
		ArrayList<AdRequestData> requestList = new ArrayList<AdRequestData>();
		requestList.add(requestData);
		requestAds(requestList);
	}

	public void requestAds(ArrayList<AdRequestData> requestList) {
		if (requestList == null || requestList.size() == 0) {
			return;
		}
		fetchAds(requestList);
	}
}
