/*
 * Runs a network-warning page and its background checks. On start it counts the days since
 * protection began and loads stored records into the model's A list. When the network is up and no
 * background result is pending, it fetches fresh data on a background worker. handleResponse
 * passes each server response to parseAlert and then parseBroadcast. These save records in the
 * store, and then either queue new items in the model's C list (foreground) or raise notifications
 * (background). Events 100–103 come back through onEventMainThread, which moves queued items to
 * the top of the A list and ends the refresh; the requesting flag stops overlapping fetches.
 */
package com.belvatro.security.plugin.ctnetwarn.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.mvp.MvpPresenterBase;
import com.belvatro.framework.network.RequestException;
import com.belvatro.framework.network.RequestManager;
import com.belvatro.framework.network.RequestUtil;
import com.belvatro.framework.network.SCRequest;
import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.framework.utils.DateTimeUtil;
import com.belvatro.framework.utils.SystemUtil;
import com.belvatro.security.plugin.ctnetwarn.fg.PiCtNetwarn;
import com.belvatro.security.plugin.ctnetwarn.netlog.LogItem;
import com.belvatro.security.plugin.ctnetwarn.fg.model.Alert;
import com.belvatro.security.plugin.ctnetwarn.fg.model.Broadcast;
import com.belvatro.security.plugin.ctnetwarn.fg.model.NetwarnResponseBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import meri.pluginsdk.PluginContext2;

import app.resources.BackgroundWorker;
import app.resources.EventCenter;
import app.resources.ListItem;
import app.resources.ModeManager2;
import app.resources.StatReporter;

public class NetwarnPresenter extends MvpPresenterBase {
    /**
     * Used both as the log tag and as the name of the background task submitted in fetchData.
     */
    private static String TAG = "Netwarn";
    private com.belvatro.security.plugin.ctnetwarn.data.NetwarnDao store;
    private TrafficDataContract model;
    private com.belvatro.security.plugin.ctnetwarn.netlog.NetwarnPageView view;
    private Context mContext;
    /**
     * Set once a background alert notification has been shown; parseBroadcast then suppresses its
     * own notification. Nothing in this class resets it.
     */
    private boolean alertShown = false;
    /**
     * Set when event 103 starts a fetch and cleared when event 102 ends the refresh.
     */
    private boolean refreshing = false;
    /**
     * Read and written from the worker task and from the request callbacks; it is cleared again
     * when the request succeeds, fails or cannot be sent.
     */
    public boolean requesting = false;


    public NetwarnPresenter(com.belvatro.security.plugin.ctnetwarn.netlog.NetwarnPageView view,
                            com.belvatro.security.plugin.ctnetwarn.data.NetwarnDao store, TrafficDataContract model) {
        this.view = view;
        this.store = store;
        this.model = model;
    }

    /**
     * With only a store, view and model are null, so every page and list step is skipped and only
     * persistence and notifications run.
     */
    public NetwarnPresenter(com.belvatro.security.plugin.ctnetwarn.data.NetwarnDao store) {
        this(null, store, null);
    }

    public void start(Context context) {
        mContext = context;
        // A stored value of 0 means no start day has been saved yet, so the current time becomes
        // the start and the counter shows 0.
        long protectDay = com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().getProtectDay();
        Long curTime = System.currentTimeMillis();
        int dayCount;
        if (protectDay == 0) {
            com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().setProtectDay(curTime);
            dayCount = 0;
            if (view != null) {
                view.setCount(dayCount);
            }
        } else {
            // Otherwise the counter shows the days between the saved start time and now, as
            // computed by DateTimeUtil.computeDay.
            dayCount = DateTimeUtil.computeDay(protectDay, curTime);
            if (view != null) {
                view.setCount(dayCount);
            }
        }
        // Records must be loaded before the list is shown or hidden, because that choice depends
        // on the size of the A list.
        loadLocalRecords();
        if (view != null) {
            if (model.getCardsA().size() > 0) {
                view.showList();
            } else {
                view.hideList();
            }
        }
        // haveNew is set by background parsing after it saves new records, and those records were
        // just loaded from the store, so no fetch is needed in that case.
        if (ModeManager2.isNetworkConnected() && !com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().isHaveNew()) {
            Long now = System.currentTimeMillis();
            com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().setEnterRefreshTime(now);
            fetchData(context);
            if (view != null) {
                view.startRefresh();
            }
        }
        // Cleared on every start, so the next visit fetches again unless a later background check
        // sets it.
        com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().setHaveNew(false);
    }

    /**
     * Replaces the model's net items and A list with every stored record wrapped as a LogItem; an
     * empty store or a null model leaves the model untouched.
     */
    public void loadLocalRecords() {
        if (store == null) {
            return;
        }
        List<com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats> records = store.getNetwarns();
        if (model != null && records.size() > 0) {
            // The old contents are cleared before the new records are set, so entries are not
            // duplicated across reloads.
            model.getNetItems().clear();
            model.setNetItems(records);
            model.getCardsA().clear();
            if (records != null && records.size() > 0) {
                List<ListItem> logItems = new ArrayList<ListItem>();
                for (com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats item : records) {
                    LogItem logItem = new LogItem(item);
                    logItems.add(logItem);
                    model.getCardsA().add(logItem);
                }
            }
        }
    }

    public void reload() {
        loadLocalRecords();
        if (view != null) {
            view.refresh();
        }

    }

    // Event codes: 100 response received, 101 request failed, 102 refresh finished, 103 start refresh
    public void scheduleRefresh(final Context context) {
        // The context is kept so the handler for event 103 can start fetchData with it later.
        mContext = context;
        // When online, event 103 arrives after 500 ms and triggers a fetch; when offline, event
        // 102 simply ends the pull-down refresh.
        if (ModeManager2.isNetworkConnected()) {
            postEventDelay(new com.belvatro.security.plugin.ctnetwarn.image.Message2(103), 500);
        } else {
            postEventDelay(new com.belvatro.security.plugin.ctnetwarn.image.Message2(102), 500);
        }
    }

    public void fetchData(final Context context) {
        BackgroundWorker backgroundWorker = (BackgroundWorker) PiCtNetwarn.getInstance().getContext().getService(4);
        // The request work runs on the BackgroundWorker rather than the calling thread; results
        // come back as events posted to EventCenter.
        backgroundWorker.addTask(new Runnable() {
            @Override
            public void run() {
                // If a request is already running, this task does nothing and posts no event; the
                // running request's own events end the refresh.
                if (!requesting) {
                    requesting = true;
                    // C is emptied so that it holds only the items produced by this response,
                    // which event 100 later moves into A.
                    if (model != null)
                        model.getCardsC().clear();
                    // The shared RequestUtil.IMSI is used first, then the device IMSI; if both are
                    // empty, event 102 ends the refresh without any request.
                    String imsi = RequestUtil.IMSI;
                    if (TextUtils.isEmpty(imsi)) {
                        String localImsi = SystemUtil.getTelOperatorsImsi(context);
                        if (TextUtils.isEmpty(localImsi)) {
                            requesting = false;
                            postEventDelay(new com.belvatro.security.plugin.ctnetwarn.image.Message2(102),
                                    500);
                        } else {
                            sendRequest(context, localImsi);
                        }
                    } else {
                        sendRequest(context, imsi);
                    }
                }
            }
        }, TAG);
    }

    public void onEventMainThread(com.belvatro.security.plugin.ctnetwarn.image.Message2 event) {
        switch (event.what) {
            case 102:
                // Event 102 ends a refresh: it clears the refreshing flag and stops the view's
                // loading indicator.
                if (refreshing) {
                    refreshing = false;
                }
                if (view != null) {
                    view.finishLoading();
                }
                break;
            case 103:
                // Event 103 can fetch only after start or scheduleRefresh has saved a context.
                if (mContext != null) {
                    refreshing = true;
                    NetwarnPresenter.this.fetchData(mContext);
                }
                break;
            case 100:
                // Event 100 moves queued foreground results into the visible list, then chains to
                // 102.
                if (model != null) {
                    List<ListItem> items = model.getCardsC();
                    if (items.size() > 0) {
                        // Each item is inserted at index 0, so the order is reversed: if C holds
                        // [x, y], A then begins with y, x.
                        for (ListItem item : items) {
                            LogItem logItem = new LogItem(((LogItem) item).item);
                            model.getCardsA().add(0, logItem);
                        }
                        model.getCardsC().clear();
                        if (view != null) {
                            view.refresh();
                        }
                    }
                }
                if (view != null) {
                    long lastPullDownRefreshTime = com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().getPullDownRefreshTime();
                    long currentTime = System.currentTimeMillis();
                    // The saved pull-down time only moves forward; it is left unchanged if the
                    // clock reads earlier than the stored value.
                    if (currentTime > lastPullDownRefreshTime) {
                        com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().setPullDownRefreshTime(currentTime);
                    }
                }
                postEventDelay(new com.belvatro.security.plugin.ctnetwarn.image.Message2(102),
                        500);
                break;
            // Event 101 (a failure) adds nothing to the list; it only ends the refresh after the
            // same 500 ms delay.
            case 101:
                postEventDelay(new com.belvatro.security.plugin.ctnetwarn.image.Message2(102),
                        500);
                break;
            default:
                break;
        }
    }

    public void sendRequest(Context context, String localImsi) {
        // RequestManager is initialised with the plugin context on every call, before its instance
        // is fetched.
        RequestManager.Init(PiCtNetwarn.getInstance().getContext());
        RequestManager requestManager = RequestManager.getInstance();
        // The request is sent under the code "2002", and its reply is parsed into a
        // NetwarnResponseBean.
        SCRequest networkRequest = new SCRequest("2002", NetwarnResponseBean.class,
                new Response.Listener<NetwarnResponseBean>() {
                    public void onResponse(NetwarnResponseBean responseData) {
                        MyLog.D(TAG, "onResponse");
                        if (responseData != null) {
                            // Responses are handled here in foreground mode with a null context,
                            // so new items go to the C list and no notification is shown.
                            handleResponse(responseData, false, null);
                            com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().setHaveGet(true);
                        }
                        // Event 100 is posted even when the response is null, so the page still
                        // finishes its refresh.
                        EventCenter.getInstance().post(
                                new com.belvatro.security.plugin.ctnetwarn.image.Message2(100));
                        requesting = false;
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                MyLog.D(TAG, "onErrorResponse");
                EventCenter.getInstance().post(
                        new com.belvatro.security.plugin.ctnetwarn.image.Message2(101));
                requesting = false;
            }
        });
        if (!TextUtils.isEmpty(localImsi)) {
            try {
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("IMSI", localImsi);
                // After the first successful fetch, the request carries flag "1"; before it, "0".
                if (com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().isHaveGet()) {
                    params.put("flag", "1");
                } else {
                    params.put("flag", "0");
                }
                networkRequest.addParam("request", params);
                requestManager.submitRequest(networkRequest);
            } catch (RequestException e) {
                EventCenter.getInstance().post(
                        new com.belvatro.security.plugin.ctnetwarn.image.Message2(101));
                requesting = false;
                e.printStackTrace();
            }
        } else {
            EventCenter.getInstance().post(
                    new com.belvatro.security.plugin.ctnetwarn.image.Message2(101));
            requesting = false;
        }
    }

    /**
     * The alert is parsed before the broadcasts, so alertShown is already set when parseBroadcast
     * decides whether to notify. Any exception stops the remaining steps silently and skips
     * setting haveGet.
     */
    public void handleResponse(NetwarnResponseBean responseData, boolean isBackground, PluginContext2 context) {
        try {
            if (store != null)
                store.clearExpired(context);
            parseAlert(responseData.alert, isBackground, context);
            parseBroadcast(responseData.broadcast, isBackground, context);
            com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().setHaveGet(true);
        } catch (Exception e) {
        }
    }

    public void parseAlert(Alert alert, boolean isBackground, PluginContext2 context) {
        MyLog.D("Netwarn", "parseNetwarnAlert");
        if (alert != null) {
            // Times arrive as numeric strings; a value that is not a number throws
            // NumberFormatException, which handleResponse swallows.
            long startAlertTime = Long.parseLong(alert.time.begin);
            long endAlertTime = Long.parseLong(alert.time.end);
            int count = alert.data.size();
            // The id stays -1 when there are no entries or no store, and the detail rows saved
            // below then carry -1.
            long id = -1;
            if (count > 0) {
                if (isBackground) {
                    com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().setHaveNew(true);
                }
                com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats stats = new com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats();
                // The summary text is a fixed prefix, then the entry count, then a fixed suffix.
                stats.packageName = new StringBuffer().append("\u5df2\u62e6\u622a").append(count).append("\u4e2a\u75c5\u6bd2")
                        .toString();
                stats.startTime = startAlertTime;
                // The alert's end time is stored in the elapsedTime field, and the notification
                // below reads it from there.
                stats.elapsedTime = endAlertTime;
                if (isBackground) {
                    // uid records whether the entry was produced in the background (1) or in the
                    // foreground (0).
                    stats.uid = 1;
                } else {
                    stats.uid = 0;
                }
                // Category 0 marks an alert record; parseBroadcast uses 1 for broadcasts.
                stats.category = 0;
                stats.endTime = Long.valueOf(System.currentTimeMillis());
                if (store != null) {
                    // The new row id is the store's current maximum plus one; for example, a
                    // maximum of 41 gives 42, which is saved in lastUpdate and passed to the
                    // notification.
                    long dbcount = store.getMaxId();
                    stats.lastUpdate = dbcount + 1;
                    id = dbcount + 1;
                    store.saveNetwarn(stats);
                }
                // In the foreground, the record is queued for the list; in the background, it
                // raises a notification and marks alertShown.
                if (!isBackground) {
                    LogItem item = new LogItem(stats);
                    if (model != null) {
                        model.getCardsC().add(item);
                    }
                } else {
                    alertShown = true;
                    com.belvatro.security.plugin.ctnetwarn.data.NetwarnNotifier.showNetwarnNotification(context, stats.packageName, id,
                            stats.startTime, stats.elapsedTime);
                    com.belvatro.security.plugin.ctnetwarn.data.NetwarnNotifier.sendWarningCount(context, count);
					UHAnalytics.changeDataCount("wlyj_8");
                    StatReporter.sendWithType(PiInstance.getPluginContext(502),
                            383037, 4);
                }
				 // The accumulated count and stat are reported in both modes whenever the alert
				 // has entries.
				 UHAnalytics.changeAccumulateNumDataCount("wlyj_4",
		                        count);
                StatReporter.sendWithType(PiInstance.getPluginContext(502),
                        383033, 4);
            }
            List<com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats> spites = new ArrayList<com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats>();
            // Each alert entry becomes a detail row linked to the summary record through
            // totalBytes holding its id.
            for (Alert.AlertData data : alert.data) {
                com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats spite = new com.belvatro.security.plugin.ctnetwarn.fg.model.SummaryStats();
                spite.subtitle = data.spite;
                spite.caption = data.url;
                spite.totalBytes = id;
                spites.add(spite);
            }
            if (store != null) {
                store.saveDetails(spites);
            }
        }
    }

    public void parseBroadcast(Broadcast broadcast, boolean isBackground, PluginContext2 context) {
        MyLog.D(TAG, "parseNetwarnBroadcast");
        if (broadcast != null) {
            String alertTitle = "";
            String alertUrl = "";
            String alertArticleUrl = "";
            long broadcastId = -1;
            long broadcastTime = 0;
            // count supplies the offset for new ids: with a stored maximum of 10, new broadcasts
            // get 11, 12 and so on, in the order they appear.
            int count = 1;
            if (broadcast.broadcastData != null && broadcast.broadcastData.size() > 0) {
                MyLog.D(TAG, "broadcastList.size() > 0");
                // The maximum id is read once before the loop; ids for new records come from this
                // value plus count.
                long dbBroadcastId = store.getMaxId();
                List<com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats> stats = new ArrayList<com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats>();
                for (Broadcast.BroadcastBean bcBean : broadcast.broadcastData) {
                    if (bcBean != null) {
                        MyLog.D(TAG, "parseNetwarnBroadcast bean != null");
                        // The server's broadcast id is kept in firstSeen and used to find a record
                        // that is already stored.
                        long id = Long.parseLong(bcBean.broadcastId);
                        com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats stat = new com.belvatro.security.plugin.ctnetwarn.fg.model.NetStats();
                        stat.appName = bcBean.broadcastTitle;
                        stat.packageName = bcBean.summary;
                        stat.label = bcBean.contentUrl;
                        stat.detail = bcBean.pageUrl;
                        long curBroadcastTime = Long.parseLong(bcBean.broadcastTime);
                        stat.elapsedTime = curBroadcastTime;
                        if (isBackground) {
                            stat.uid = 1;
                        } else {
                            stat.uid = 0;
                        }
                        stat.category = 1;
                        stat.firstSeen = id;
                        stat.endTime = Long.valueOf(System.currentTimeMillis());
                        boolean recordExist = false;
                        if (store != null) {
                            recordExist = store.existsServerId(id);
                        }
                        // A broadcast already in the store is updated in place; it is not queued,
                        // not counted and not notified.
                        if (recordExist) {
                            if (store != null) {
                                store.updateNetwarn(stat);
                            }
                        } else {
                            stat.lastUpdate = dbBroadcastId + count;
                            count++;
                            stats.add(stat);
                            if (!isBackground) {
                                LogItem item = new LogItem(stat);
                                if (model != null) {
                                    model.getCardsC().add(item);
                                }
                            } else if (!alertShown) {
                                // Among the new broadcasts, the one with the latest broadcastTime
                                // wins, since broadcastTime starts at 0. Only that one becomes the
                                // single notification.
                                if (curBroadcastTime > broadcastTime) {
                                    broadcastId = stat.lastUpdate;
                                    broadcastTime = curBroadcastTime;
                                    alertTitle = stat.appName;
                                    alertUrl = stat.packageName;
                                    alertArticleUrl = stat.label;
                                }
                            }
                        }
                    }
                }
                // A notification is shown only in the background, only if no alert notification
                // was shown earlier, and only if a new broadcast supplied a title.
                if (isBackground && !alertShown && !TextUtils.isEmpty(alertTitle)) {
                    com.belvatro.security.plugin.ctnetwarn.data.NetwarnNotifier.showVirusReportNotification(context, alertTitle,
                            alertUrl, alertArticleUrl, broadcastId);
					UHAnalytics.changeDataCount("wlyj_8");
                    StatReporter.sendWithType(PiInstance.getPluginContext(502),
                            383037, 4);
                }
                // haveNew is set only when at least one broadcast was actually new, which lets the
                // next start skip its fetch.
                if (isBackground && (stats.size() > 0)) {
                    com.belvatro.security.plugin.ctnetwarn.data.NetwarnPrefs.getInstance().setHaveNew(true);
                }
                if (store != null) {
                    MyLog.D(TAG, "parseNetwarnBroadcast insertNetwarnList");
                    // Only new broadcasts are saved in this batch; known ones were already updated
                    // one by one inside the loop.
                    store.saveNetwarns(stats);
                }
            }
        }
    }


}
