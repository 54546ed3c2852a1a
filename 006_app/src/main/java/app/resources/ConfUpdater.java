/*
 * Runs a cloud configuration update: it gathers local item descriptors into one request, sends it
 * through a network service, decides from the reply and the network state whether to install now
 * or save the pending items for later, and drives the install through an update module while
 * posting progress to the main thread. One shared instance holds the request state, the reply's
 * item list and the dialogs, while three static flags stop a second request, install or scheduled
 * update from starting while one is running. The main path runs startUpdate, requestUpdate, the
 * server callback, listener, handleResponse and then checkUpdateCondition. That last step either
 * schedules executeConfUpdate (buildUpdateInfos, then doUpdate) or calls saveState, and
 * resumeUpdate reloads saved items and enters checkUpdateCondition again. checkUpdate is a
 * separate path that asks the update module to check the given types and installs what it returns.
 */
package app.resources;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.plugin.cloud.PiCloud;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginBase;

import pelmelix.common.internal.utils.InternalUtils;
import pelmelix.common.util.CollectionUtils;
import pelmelix.common.module.update.CheckCallback;
import pelmelix.common.module.update.CheckResult;
import pelmelix.common.module.update.UpdateConfig;
import pelmelix.common.module.update.UpdateInfo;
import pelmelix.common.module.update.UpdateListener;
import pelmelix.common.module.update.UpdateModule;
import pelmelix.common.module.update.UpdateResultListener;

import uilib.components.ConfirmDialog;
import uilib.components.LoadingDialog;
import uilib.components.QInfoBar;
import uilib.components.ToastUtil;
import uilib.frame.FrameContext;

public class ConfUpdater {
    private final String TAG = "CfUpdate";
    private Context mContext;
    /**
     * Bundle passed to startUpdate; executeConfUpdate drops it instead of reporting when it runs
     * with skipDetail true.
     */
    private Bundle extras = null;
    /**
     * When true, executeConfUpdate sends a report even though every call in this class passes
     * forReport false.
     */
    private boolean forceReport = false;
    /**
     * The info bar, loading dialog and network dialog are created lazily on the main thread by
     * showMessage and showNetworkError; dismissDialogs nulls the first two so the next message
     * builds a fresh one.
     */
    private QInfoBar infoBar;
    private LoadingDialog progressDialog;
    private ConfirmDialog networkDialog;
    private String appName; // 更新软件名称
    /**
     * Set from startUpdate and forced to true by handleResponse; when true, checkUpdateCondition
     * installs at once instead of deferring.
     */
    private boolean skipDetail = false;
    /**
     * Two type masks whose count and file ids decide forbidden mode in checkUpdateCondition; its
     * length of 2 is the item count that mode requires.
     */
    private static Long[] updateTypeMasks = new Long[] {1024L, 536870912L};

    /**
     * Item list from the latest reply, shared by reference with response.itemList when set by
     * handleResponse, or loaded from disk by loadSavedState; saveState persists it and clearState
     * empties it in place.
     */
    private ArrayList<PacketMessage> items;
    private ProfileMessage response;
    /**
     * Fetched lazily from ManagerRegistry by doUpdate or checkUpdate, so it stays null until one
     * of them has run.
     */
    private UpdateModule updateManager;
    /**
     * Static guards: requesting covers requestUpdate's network round trip, installing covers
     * doUpdate, confUpdating covers the scheduled task; setCancelState clears the first two.
     */
    private static volatile boolean requesting = false;
    private static volatile boolean installing = false;
    private static volatile boolean confUpdating = false;

    private static ConfUpdater instance;

    /**
     * Creates the instance on first call with the PiCloud application context and returns that
     * same instance afterwards, so all callers share its fields.
     */
    public static ConfUpdater getInstance() {
        if (instance == null) {
            instance = new ConfUpdater(PiCloud.getApplicationContext());
        }
        return instance;
    }

    private ConfUpdater(Context context) {
        mContext = context;
    }

    /**
     * Returns -666666 when a request is already in flight, -2 when the request was sent and its
     * result will arrive through the callback, and 0 when there is no network and only an error
     * message was posted.
     */
    public int startUpdate(int updateMode, String appName, boolean skipDetail, Bundle args, boolean forceReport, boolean uiVisible) {
        reset();
        this.appName = appName;
        extras = args;
        this.forceReport = forceReport;
        // 请求更新
        int resultCode = requestUpdate(updateMode, skipDetail, uiVisible);
        return resultCode;
    }

    /**
     * Clears saved state and pending files, then sets cancelState to 0 and releases the requesting
     * and installing guards so a new run can start.
     */
    public void reset() {
        clearState();
        setCancelState(0);
    }

    /**
     * Builds and sends the request asynchronously; the caller gets only a status code, and
     * everything after the send happens inside the ResultCallback.
     */
    private int requestUpdate(final int updateMode, boolean skipDetail, final boolean uiVisible) {
        int resultCode = 0;
        if (requesting) {
            resultCode = -666666;
        } else {
            this.updateMode = updateMode;
            // Without a network the requesting guard is not set, so the posted error leaves the
            // instance free for the next call.
            if (!ModeManager2.hasNetwork()) {
                Message msg = mHandler.obtainMessage(UPDATE_ERROR);
                msg.obj = ResourceProvider.getInstance().getString(R.string.picld_no_network);
                mHandler.sendMessage(msg);
            } else {
                requesting = true;
                this.skipDetail = skipDetail;

                // onStart resets errorCode and cancelState before the send, so listener.onResult
                // later acts unless an error was recorded in between.
                listener.onStart(uiVisible);
                // The list gets cloud items (local info for type 4L), then config items (type 2L),
                // then user config, then per-type items; addItemsForTypes skips 4L and 2L because
                // they are already added here.
                final ArrayList<SyncMessage> list = new ArrayList<SyncMessage>();
                addCloudItems(list);
                addOtherItems(list);
                // 添加用户配置信息
                CollectionUtils.addUserConfig(mContext, list);
                addItemsForTypes(list, 33554432L);
                if (FeatureSwitch.isItemCheckOn()) {
                    checkItems(list);
                }

                FeatureList features = new FeatureList();
                features.features = list;

                final ProfileMessage response = new ProfileMessage();
                // Service 5 is cast to SharkNetService; the same lookup is used by
                // reportConfUpdate.
                final SharkNetService connMgr = (SharkNetService) PiCloud.getInstance().getContext().getService(5);
                connMgr.sendRequest(108, features, response, 0,
                        new ResultCallback() {
                            public void onResult(int action, int exceptionErrorCode, int resultCode,
                                                 int requestCode, ProtoMessage result) {
                                // A null result goes down the same path as an empty reply, so with
                                // errorCode 0 the user sees the "already latest" message.
                                if (result == null) {
                                    listener.onResult(uiVisible, list, null);
                                    requesting = false;
                                    // The module is released only when resultCode is 0 and the
                                    // network state value is 2.
                                    if (isAutoUpdateAllowed(resultCode)) {
                                        updateManager.release();
                                    }

                                } else {
                                    // The reply is kept in the field so other callbacks and
                                    // handleResponse can reach it.
                                    ProfileMessage res = (ProfileMessage) result;
                                    ConfUpdater.this.response = res;

                                    if (ConfUpdater.this.response != null
                                            && ConfUpdater.this.response.itemList != null) {
                                        TextUtils.isEmpty(ConfUpdater.this.response.headerBlock.unsafeTip);
                                        TextUtils.isEmpty(ConfUpdater.this.response.headerBlock.simpleTip);

                                        // An empty item list also ends in the "already latest"
                                        // message through listener.onResult.
                                        if (ConfUpdater.this.response.itemList.size() <= 0) {
                                            // list empty
                                            listener.onResult(uiVisible, list, ConfUpdater.this.response);
                                            requesting = false;
                                            if (isAutoUpdateAllowed(resultCode)) {
                                                updateManager.release();
                                            }
                                        } else if (resultCode == 0) {
                                            verifyResponse(ConfUpdater.this.response);
                                            listener.onResult(uiVisible, list, ConfUpdater.this.response);
                                            requesting = false;
                                            if (resultCode == 0 && 2 == ModeManager2.getNetState().value()) {
                                                updateManager.release();
                                            }
                                        } else {
                                            listener.onError(uiVisible, resultCode);
                                            requesting = false;
                                            if (resultCode == 0 && 2 == ModeManager2.getNetState().value()) {
                                                updateManager.release();
                                            }
                                        }
                                    } else {
                                        // empty response
                                        listener.onResult(uiVisible, list, ConfUpdater.this.response);
                                        requesting = false;
                                        if (isAutoUpdateAllowed(resultCode)) {
                                            updateManager.release();
                                        }
                                    }
                                }
                            }
                        }
				);
                // Returned at once after queuing the request; success or failure is reported later
                // through listener.
                resultCode = -2;
            }
        }
        return resultCode;
    }

    /**
     * 是否允许自动更新
     *
     * @param resultCode
     *            错误码
     * @return true 允许自动更新 false 禁止自动更新
     */
    private boolean isAutoUpdateAllowed(final int resultCode) {
        // Both must hold: for example resultCode 0 with network state value 0 gives false, and
        // resultCode 5 with state 2 also gives false.
        return (resultCode == 0 && 2 == ModeManager2.getNetState().value());
    }

    /**
     * Installs the given items once; while another install is running it returns true without
     * doing anything, and an empty or null list only shows the success toast.
     */
    private boolean doUpdate(final boolean uiVisible, final List<UpdateInfo> updateInfos) {
        boolean ret = true;
        if (!installing) {
            installing = true;
            if (updateManager == null) {
                updateManager = ManagerRegistry.getManager(UpdateModule.class);
            }
            // This field is refilled by updateListener.onItemAdded during updateAll, so it must be
            // emptied first to hold only this run's items.
            this.updateInfos.clear();
            if (updateInfos != null && updateInfos.size() > 0) {
                updateManager.setResultListener(new UpdateResultListener() {
                    @Override
                    public void onResult(long updateType, int netType, int resultCode) {
                        if (536870912L == updateType) {
                            if (resultCode == 0) {
                                Bundle b = new Bundle();
                                b.putInt("todo", 7536651);
                                PiCloud.getInstance().sendRequestWithResultAlt(131, b, (meri.pluginsdk.PluginCallbacks.RequestCallback) null);
                            }
                            if (netType == 0 && resultCode == 0) {
                                StatReporter.report(PiCloud.getInstance().getContext(), 26812, 4);
                            }
                        }
                    }
                });

                // starts updating
                this.uiVisible = uiVisible;
                ret = updateManager.updateAll(updateInfos, updateListener);
                // The result listener is set just for the duration of the updateAll call.
                updateManager.setResultListener(null);
            } else {
                // 没有可更新项
                dismissDialogs();

                String message = String.format(
                        ResourceProvider.getInstance().getString(R.string.picld_update_success), appName);
                ToastUtil.show(PiCloud.getApplicationContext(), message);
                ret = true;
            }
            // Released on both branches; an exception from updateAll would leave it set until
            // setCancelState runs.
            installing = false;
        }
        return ret;
    }

    /**
     * Receives progress from the update module during doUpdate, keeps updateInfos in step with the
     * items that were added and not failed, and turns events into handler messages when uiVisible
     * is true.
     */
    protected UpdateListener updateListener = new UpdateListener() {
        @Override
        public void onUpdateStart() {
            if (uiVisible) {
                Message msg = mHandler.obtainMessage(UPDATE_START);
                msg.obj = String.format(ResourceProvider.getInstance().getString(
                        R.string.picld_now_updating), appName);
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onItemAdded(UpdateInfo info, int itemCount) {
            updateInfos.add(info);
            if (uiVisible) {
                Message msg = mHandler.obtainMessage(UPDATE_ITEM_ADDED);
                msg.arg1 = itemCount;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onItemDone(UpdateInfo info, int resultCode) {
            // Overwritten on every item, so onUpdateFinish sees only the last item's code: if item
            // A fails with 5 and item B then succeeds with 0, the run counts as a success even
            // though A was removed.
            errorCode = resultCode;
            if (errorCode != 0) {
                // this item add exception, remove from list
                updateInfos.remove(info);

                if (uiVisible) {
                    // NETWORK errors open the network dialog with the code, CANCEL shows the
                    // cancel text, and any other kind shows the failure text with the code in
                    // parentheses.
                    final ErrorCodes.ErrorKind errKind = ErrorCodes.getKind(resultCode);
                    Message msg;
                    if (errKind == ErrorCodes.ErrorKind.NETWORK) {
                        msg = mHandler.obtainMessage(UPDATE_NET_ERROR);
                        msg.arg1 = resultCode;
                    } else if (errKind == ErrorCodes.ErrorKind.CANCEL) {
                        msg = mHandler.obtainMessage(UPDATE_ERROR);
                        msg.obj = ResourceProvider.getInstance().getString(
                                R.string.picld_update_cancel);
                    } else {
                        msg = mHandler.obtainMessage(UPDATE_ERROR);
                        msg.obj = ResourceProvider.getInstance().getString(R.string.picld_update_fail)
                                + " ("
                                + ResourceProvider.getInstance().getString(R.string.picld_error_code)
                                + resultCode
                                + ")";
                    }
                    mHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onUpdateFinish() {
            if (errorCode == 0) {
                // success
                if (uiVisible) {
                    // The success text is sent as UPDATE_ERROR because that case dismisses the
                    // dialogs and then shows the text as a toast.
                    Message msg = mHandler.obtainMessage(UPDATE_ERROR);
                    msg.obj = String.format(ResourceProvider.getInstance().getString(R.string.picld_update_success), appName);
                    mHandler.sendMessage(msg);
                }
                // The last update time is stored only when the final errorCode is 0.
                CacheTimeDao.getInstance().setLastUpdateTime(System.currentTimeMillis());
            }
            // Called whether or not the run succeeded, with whatever items remain in updateInfos.
            PiCloud.getInstance().handleUpdatedInfos(updateInfos);
        }

        @Override
        public void onUpdateCancel() {
            // State 2 suppresses further UI messages and releases the requesting and installing
            // guards.
            setCancelState(2);
        }
    };

    /**
     * Contract between requestUpdate's network callback and the UI and update logic: onStart
     * before sending, then exactly one of onError or onResult per reply.
     */
    public interface UpdateCallback {
        public void onStart(boolean uiVisible);
        public void onError(boolean uiVisible, int resultCode);
        public void onResult(boolean uiVisible, ArrayList<SyncMessage> items, ProfileMessage response);
    }

    protected UpdateCallback listener = new UpdateCallback() {
        @Override
        public void onStart(boolean uiVisible) {
            // Resetting here is what lets a new request act on its result after an earlier failure
            // or cancel.
            errorCode = 0;
            cancelState = 0;
            if (uiVisible) {
                Message msg = mHandler.obtainMessage(UPDATE_START);
                // 弹出提示框
                msg.obj = ResourceProvider.getInstance().getString(R.string.picld_now_checking);
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onResult(boolean uiVisible, ArrayList<SyncMessage> items, ProfileMessage response) {
            // A reply is ignored if an error was recorded since onStart.
            if (errorCode == 0) {
                if (response == null || response.itemList == null
                        || response.itemList.isEmpty()) {
                    if (uiVisible) {
                        Message msg = mHandler.obtainMessage(UPDATE_ERROR);
                        msg.obj = ResourceProvider.getInstance().getString(R.string.picld_is_latest);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // A non-empty item list moves on to deciding whether to install now or later.
                    handleResponse(uiVisible, response);
                }
            }
        }

        @Override
        public void onError(boolean uiVisible, int errorCode) {
            // errorCode is recorded only when uiVisible is true, so a silent failure leaves it
            // unchanged and nothing is shown.
            if (uiVisible) {
                ConfUpdater.this.errorCode = errorCode;
                final ErrorCodes.ErrorKind errKind = ErrorCodes.getKind(errorCode);
                Message msg;
                if (errKind == ErrorCodes.ErrorKind.NETWORK) {
                    msg = mHandler.obtainMessage(UPDATE_NET_ERROR);
                    msg.arg1 = errorCode;
                } else if (errKind == ErrorCodes.ErrorKind.CANCEL) {
                    msg = mHandler.obtainMessage(UPDATE_ERROR);
                    msg.obj = ResourceProvider.getInstance().getString(R.string.picld_update_cancel);
                } else {
                    msg = mHandler.obtainMessage(UPDATE_ERROR);
                    msg.obj = ResourceProvider.getInstance().getString(R.string.picld_update_fail) + " ("
                            + ResourceProvider.getInstance().getString(R.string.picld_error_code) + errorCode
                            + ")";
                }
                mHandler.sendMessage(msg);
            }
        }
    };

    private void addCloudItems(final ArrayList<SyncMessage> list) {
        int subCommand = 60001;
        // Cloud items use sub-command 60001 and the local info for type 4L.
        CollectionUtils.addItems(list, ItemFactory.createCloudItems(mContext, subCommand,
                ItemFactory.getLocalInfo(mContext, 4L)));
    }

    private void addOtherItems(final ArrayList<SyncMessage> list) {
        int subCommand = 50001;
        // Config items use sub-command 50001 and the local info for type 2L.
        CollectionUtils.addItems(list, ItemFactory.createConfigItems(subCommand,
                ItemFactory.getLocalInfo(mContext, 2L)));
    }

    /**
     * 生成相应的 SyncMessage
     *
     * @param list
     * @param types
     */
    private void addItemsForTypes(final ArrayList<SyncMessage> list, final long types) {
        // Turns the requested types into a bit mask; only ordinary types that share a bit with it
        // are added further down.
        final long typeTest = UpdateConfig.getTypeMask(types);
        for (long t : UpdateConfig.UPDATE_TYPES) {
            // 4L and 2L are skipped because addCloudItems and addOtherItems already added them;
            // 536870912L is never requested here.
            if (t == 4L
                    || t == 2L
                    || t == 536870912L) {
                continue;
            } else if (t == 1073741824L) {
                SyncMessage item = ItemFactory.createOtaItem(mContext, ItemFactory.getLocalInfo(mContext, t));
                if (null == item) {
                    item = new SyncMessage();
                    item.kind = UpdateConfig.getFileId(t);
                    item.payload = InternalUtils.encode("");
                    item.sequence = 0;
                }
                // A factory item may come back without a payload, so an encoded empty one is set
                // to keep the field non-null.
                if (null == item.payload) {
                    item.payload = InternalUtils.encode("");
                }
                list.add(item);
            } else if (t == 144115188075855872L) {
                int sid = 100009;
                SyncMessage item = ItemFactory.createItemWithId(sid, ItemFactory.getLocalInfo(mContext, t));
                if (null == item) {
                    item = new SyncMessage();
                    item.kind = UpdateConfig.getFileId(t);
                    item.payload = InternalUtils.encode("");
                    item.sequence = 0;
                }
                list.add(item);
            } else if ((t & typeTest) != 0) {
                SyncMessage item = ItemFactory.createItem(ItemFactory.getLocalInfo(mContext, t));
                if (item == null) {
                    item = new SyncMessage();
                    item.kind = UpdateConfig.getFileId(t);
                    item.payload = InternalUtils.encode("");
                    item.sequence = 0;
                }
                CollectionUtils.addItem(list, item);
            }
        }
    }

    /**
     * 检查请求项
     *
     * @param list
     */
    private void checkItems(final ArrayList<SyncMessage> list) {
        if (list != null) {
            for (SyncMessage msg : list) {
            }
        }
    }

    /**
     * 校验响应数据
     *
     * @param response
     *            响应信息
     */
    private void verifyResponse(final ProfileMessage response) {
        if (response != null) {
            final ArrayList<PacketMessage> itemList = response.itemList;
            if (itemList != null && itemList.size() > 0) {
                for (PacketMessage item : itemList) {
                    if (item.resultCode <= 0) {
                    }
                }
            }
        }
    }

    /**
     * 处理云更新响应信息
     *
     * @param uiVisible true/false 是否显示进度框
     * @param response 云端响应数据
     */
    private void handleResponse(final boolean uiVisible, final ProfileMessage response) {
        // items now refers to the reply's own list, so clearState later empties response.itemList
        // as well.
        items = response.itemList;
        final ArrayList<PacketMessage> itemList = items;
        final UpdateTips tips = response.headerBlock;

        // When infoBlock.time is 1 and both tips are null or empty, skipDetail is forced true so
        // the update installs without waiting.
        if (response.infoBlock.time == 1) {
            if (tips == null
                    || ((tips.simpleTip == null || tips.simpleTip.length() == 0) && (tips.unsafeTip == null || tips.unsafeTip
                    .length() == 0))) {
                skipDetail = true;
            }
        }

        checkUpdateCondition(uiVisible);
    }

    /**
     * Returns true if any non-null item has resultCode 100004, reports stat 28605 once in that
     * case, and returns false for a null or empty list.
     */
    private boolean hasSpecialItem(ArrayList<PacketMessage> packetMsgs) {
        boolean result = false;
        if (packetMsgs != null && packetMsgs.size() > 0) {
            for (PacketMessage pm : packetMsgs) {
                if (pm != null && 100004 == pm.resultCode) {
                    result = true;
                    break;
                }
            }
            if (result) {
                StatReporter.report(PiCloud.getInstance().getContext(), 28605, 4);
            }
        }
        return result;
    }

    /**
     * 判断更新条件
     *
     * @param uiVisible true/false 是否显示进度框
     */
    private void checkUpdateCondition(final boolean uiVisible) {
        // Read once so every branch below uses the same network state.
        int netInfo = ModeManager2.getNetState().value();
        boolean special_result = hasSpecialItem(items);
        // If none of these holds, nothing happens: the items are neither installed nor saved, and
        // only stay in memory.
        if (UpdatePrefs.isUpdateAllowed() || special_result || netInfo == 0 || netInfo == 2){

            // Either skipDetail or network state value 2 installs immediately, without reporting
            // unless forceReport is set.
            if (skipDetail || netInfo == 2) {
                executeConfUpdate(skipDetail, false, uiVisible);
            } else {
                // Only state 0 can reach this test, since state 2 was handled above; the items are
                // saved for resumeUpdate.
                if (netInfo == 0 || netInfo == 2) {
                    saveState();
                } else {
                    // Forbidden mode needs exactly updateTypeMasks.length items, which is 2.
                    boolean isForbiddenMode = (null != items && items.size() == updateTypeMasks.length) ? true
                            : false;
                    if (isForbiddenMode) {
                        for (PacketMessage item : items) {
                            int currentResultCode = item.resultCode;
                            // The flag stays true only when every item's resultCode equals the
                            // file id of every entry in updateTypeMasks; the first mismatch ends
                            // both loops.
                            for (int index = 0; index < updateTypeMasks.length; index++) {
                                int code = UpdateConfig.getFileId(updateTypeMasks[index]);
                                if (currentResultCode != code) {
                                    isForbiddenMode = false;
                                    break;
                                }
                            }
                            if (!isForbiddenMode) {
                                break;
                            }
                        }
                    }
                    // Computed in int before widening: 604,800,000 ms for seven days and
                    // 259,200,000 ms for three, both within int range.
                    final long DAY_7 = 1000 * 60 * 60 * 24 * 7;
                    final long DAY_3 = 1000 * 60 * 60 * 24 * 3;
                    long lastInfoBarTime = UpdatePrefs.getLastInfoBarTime();
                    long lastChecktime = CacheTimeDao.getInstance().getLastCheckTime();
                    long now = System.currentTimeMillis(); // 当前系统时间

                    long gap = DAY_3;
                    if (isForbiddenMode) {
                        gap = DAY_7;
                    }
                    // A recent check or info bar within the gap defers the update: with a
                    // three-day gap and the last check two days ago, 172,800,000 is less than
                    // 259,200,000, so the state is saved.
                    if ((now - lastChecktime < gap) || (now - lastInfoBarTime < gap)) {
                        saveState();
                    } else {
                        executeConfUpdate(false, false, uiVisible);
                    }
                }
            }
        }
    }

    /**
     *
     * @param skipDetail
     * @param forReport true/false 是否上报
     * @param uiVisible true/false 是否显示进度框
     */
    private void executeConfUpdate(final boolean skipDetail, final boolean forReport, final boolean uiVisible) {
        // Runs at most one scheduled update at a time; a call made while one is pending or running
        // is ignored.
        if (!confUpdating) {
            confUpdating = true;
            // Service 7 is the task scheduler; the install runs in the queued task rather than on
            // the caller's thread.
            final ITaskScheduler sch = (ITaskScheduler) PiCloud.getInstance().getContext().getService(7);
            sch.addTask(new AbstractTask() {
                @Override
                public void run() {
                    // The pending flag is cleared first, so a saved state is not resumed while
                    // this run is installing.
                    CacheTimeDao.getInstance().setUpdatePending(false);
                    // True from doUpdate also when there was nothing to install or an install was
                    // already running; false only when items is null or updateAll returned false.
                    boolean hasUpdate = buildUpdateInfos(uiVisible);
                    // Runs after building, because buildUpdateInfos needs items and clearState
                    // empties it and deletes the saved file.
                    clearState();

                    int action = hasUpdate ? 1 : 0;
                    // The parameter, not the field, decides this; a skipDetail run with extras
                    // only drops them and sends no report.
                    if (skipDetail && extras != null) {
                        extras = null;
                    } else {
                        // The report carries action 1 when hasUpdate is true, otherwise 0, with
                        // type 3.
                        if (forReport || ConfUpdater.this.forceReport) {
                            reportConfUpdate(0, action, 3);
                        }
                    }
                    // Reset inside the task, so the guard covers the whole install.
                    confUpdating = false;
                }

                @Override
                public String getName() {
                    return "INIT.Picloud.executeConfUpdate";
                }
            }, 1);
        }
    }

    /**
     * 云控上报
     *
     * @param param 第1参
     * @param param2 第2参
     * @param param3 第3参
     */
    private void reportConfUpdate(final int param, final int param2, final int param3) {
        // Wraps one "conf.update" record with a single entry into a batch and sends it; the reply
        // is ignored.
        ConfEntry entry = new ConfEntry(0, param2);
        ArrayList<ConfEntry> list = new ArrayList<ConfEntry>();
        list.add(entry);

        ConfRecord record = new ConfRecord();
        record.setName("conf.update");
        record.setAction(param);
        record.setValue(param2);
        record.setEntries(list);
        record.setType(param3);
        // Time is stored in whole seconds since the epoch, cast to int.
        record.setTime((int) (System.currentTimeMillis() / 1000));

        ArrayList<ConfRecord> records = new ArrayList<ConfRecord>();
        records.add(record);
        CmdInfoResponse batch = new CmdInfoResponse(records);

        // If the reporter cannot build a report, nothing is sent.
        ContactItem td = TipsReporter.getInstance().buildReport(batch);
        if (td != null) {
            final SharkNetService connMgr = (SharkNetService) PiCloud.getInstance().getContext().getService(5);
            connMgr.sendReport(td, new SharkNetService.ReportCallback() {
                public void onReply(int exceptionErrorCode, ContactItem req) {
                    // 无须响应
                }
            });
        }
    }

    /**
     * Turns each reply item into an UpdateInfo and passes them all to doUpdate; returns false when
     * items is null.
     */
    private boolean buildUpdateInfos(final boolean uiVisible) {
        boolean bResult = false;
        List<UpdateInfo> updateInfos = null;
        if (items != null) {
            updateInfos = new ArrayList<UpdateInfo>();
            // Iterates a shallow copy of items, so the loop is not affected by structural changes
            // to the shared list.
            for (PacketMessage msg : (ArrayList<PacketMessage>)items.clone()) {
                UpdateInfo update = new UpdateInfo();
                // Enabled items are fetched as a patch: the mapped file name with ".patch"
                // appended; others use the plain file name.
                if (!msg.enabled) {
                    update.fileName = UpdateConfig.getFileName(msg.resultCode);
                } else {
                    update.fileName = UpdateConfig.getFileName(msg.resultCode) + ".patch";
                }
                update.savePath = UpdateConfig.getSavePath(msg.resultCode);
                update.type = 0;
                update.url = msg.url;
                update.source = msg;
                update.timestamp = msg.timestamp;
                update.reserved = msg.reserved;
                updateInfos.add(update);
            }
            // The result comes straight from doUpdate.
            bResult = doUpdate(uiVisible, updateInfos);
        }
        return bResult;
    }

    /**
     * Continues an update that saveState deferred; it does nothing when no saved list can be
     * loaded, and it reuses whatever skipDetail the instance still holds.
     */
    public void resumeUpdate() {
        if (loadSavedState()) {
            boolean uiVisible = true;
            checkUpdateCondition(uiVisible);
        }
    }

    /**
     * 保存已知的更新状态（待更新状态）
     */
    private void saveState() {
        // Saves the app name, the item list as "hstupd_new.dat" and the pending flag, which
        // together are what loadSavedState and resumeUpdate read back.
        UpdatePrefs.setAppName(appName);
        if (items != null) {
            ObjectStore.save(PiCloud.getApplicationContext(), items, "hstupd_new.dat");
        }
        CacheTimeDao.getInstance().setUpdatePending(true);
    }

    private boolean loadSavedState() {
        // 读取待更新状态
        appName = UpdatePrefs.getAppName();
        try {
            // Any failure to read or cast the saved list counts as no saved state.
            items = (ArrayList<PacketMessage>) ObjectStore.load(PiCloud.getApplicationContext(), "hstupd_new.dat");
        } catch (Exception e) {
            items = null;
        }
        return (items != null);
    }

    private void clearState() {
        // Undoes saveState: clears the pending flag, empties items in place, blanks the stored app
        // name and deletes both pending files from the app's files directory.
        CacheTimeDao.getInstance().setUpdatePending(false);
        if (items != null) {
            items.clear();
        }
        appName = "";
        UpdatePrefs.setAppName(appName);

        final Context applicationContext = PiCloud.getApplicationContext();
        final String path = applicationContext.getFilesDir() + File.separator + "hstupd_new.dat";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        final String piPath = applicationContext.getFilesDir() + File.separator + "piupd_new.dat";
        File piFile = new File(piPath);
        if (piFile.exists()) {
            piFile.delete();
        }
    }

    /**
     * Any value above 0 suppresses showMessage, showToast and showNetworkError; listener.onStart
     * and reset set it back to 0.
     */
    private int cancelState = 0; // 0 是尚未取消 1 取消 2取消更新
    /**
     * Items reported by the update module in the current doUpdate run; handed to
     * handleUpdatedInfos when the run finishes.
     */
    private ArrayList<UpdateInfo> updateInfos = new ArrayList<UpdateInfo>();

    /**
     * Set by doUpdate before each install and read by updateListener.
     */
    private boolean uiVisible = true;// 是否显示进度框

    /**
     * Set to 0 by listener.onStart, then by onError (only when uiVisible is true) and by every
     * onItemDone; onResult and onUpdateFinish act only when it is 0.
     */
    private int errorCode = 0;
    private static final int UPDATE_START = 151;
    private static final int UPDATE_ERROR = 152;
    private static final int UPDATE_NET_ERROR = 153;
    private static final int UPDATE_ITEM_ADDED = 2;

    /**
     * Chooses the UI: 1 shows an info bar, 0 a cancelable loading dialog, and -1, the default,
     * keeps showMessage, showToast and showNetworkError silent.
     */
    private int updateMode = -1;

    /**
     * Bound to the main looper so the callbacks, which may run on other threads, can touch dialogs
     * and toasts safely.
     */
    private Handler mHandler = new Handler(PluginBase.getApplicationContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_START: {
                    String str = (String) msg.obj;
                    showMessage(str);
                    break;
                }

                case UPDATE_ITEM_ADDED: {
                    int checkedItems = msg.arg1;
                    break;
                }

                // Besides errors, this case also carries the "already latest", cancel and success
                // texts, always closing the dialogs first.
                case UPDATE_ERROR: {
                    dismissDialogs();
                    String str = (String) msg.obj;
                    showToast(str);
                    break;
                }

                case UPDATE_NET_ERROR: { // 出错
                    dismissDialogs();
                    int netError = msg.arg1;
                    showNetworkError(netError);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shows progress only while not cancelled: mode 1 uses the info bar, mode 0 the loading
     * dialog, and any other mode does nothing.
     */
    private void showMessage(final String msg) {
        if (cancelState <= 0) {
            if (updateMode == -1 || updateMode == 1) {
                // Mode -1 passes the outer test but stops here, so it shows nothing.
                if (updateMode != -1) {
                    final FrameManager service = (FrameManager) PiCloud.getInstance().getContext().getService(2);
                    final Activity activity = service.getCurrentActivity();
                    final FrameContext frame = service.getFrameContext();
                    // Without a live activity and frame the dialogs are closed and nothing is
                    // shown.
                    if (activity == null || frame == null || frame.isFinishing()) {
                        dismissDialogs();
                        return;
                    }
                    try {
                        if (infoBar == null) {
                            infoBar = new QInfoBar(activity, frame);
                            infoBar.setCloseTipsEnable(false);
                        }
                        if (!frame.isFinishing()) {
                            infoBar.show(msg, null);
                        }
                    } catch (Exception ignored) {}
                }
            } else if (updateMode == 0) {
                final FrameManager service = (FrameManager) PiCloud.getInstance().getContext().getService(2);
                final Activity activity = service.getCurrentActivity();
                final FrameContext frame = service.getFrameContext();
                if (activity == null || frame == null || frame.isFinishing()) {
                    dismissDialogs();
                    return;
                }
                try {
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(activity);
                    }
                    progressDialog.setMessage(msg);
                    // Cancelling the loading dialog sets cancel state 1, which also releases the
                    // requesting and installing guards, and shows the cancel toast.
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            setCancelState(1);
                            if (updateMode != -1) {
                                String message = ResourceProvider.getInstance().getString(
                                        R.string.picld_update_cancel);
                                ToastUtil.show(PiCloud.getApplicationContext(), message);
                            }
                        }
                    });
                    if (!frame.isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Any cancel also releases the requesting and installing guards, so a new request or install
     * can start.
     */
    private void setCancelState(int state) {
        cancelState = state;
        requesting = false;
        installing = false;
    }

    /**
     * A reference is nulled only when it was showing and dismiss did not throw.
     */
    private void dismissDialogs() {
        if (infoBar != null && infoBar.isShowing()) {
            try {
                infoBar.dismiss();
                infoBar = null;
            } catch (Exception ignored) {}
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception ignored) {}
        }
    }

    private void showToast(String msg) {
        // Toasts are suppressed after a cancel and in mode -1.
        if (cancelState <= 0 && updateMode != -1) {
            ToastUtil.show(PiCloud.getApplicationContext(), msg);
        }
    }

    /**
     * Offers to open the wireless settings when a network error occurs, unless cancelled or in
     * mode -1.
     */
    private void showNetworkError(final int error) {
        if (cancelState <= 0 && updateMode != -1) {
            // A new dialog is built only when none is showing, so repeated errors don't stack
            // dialogs.
            if (networkDialog == null || !networkDialog.isShowing()) {
                final FrameManager service = (FrameManager) PiCloud.getInstance().getContext().getService(2);
                final Activity activity = service.getCurrentActivity();
                if (activity != null) {
                    networkDialog = new ConfirmDialog(activity);
                    networkDialog.setMessage(ResourceProvider.getInstance()
                            .getString(R.string.picld_network_err) + ":" + error);
                    networkDialog.setNegativeButton(
                            ResourceProvider.getInstance().getString(R.string.picld_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    networkDialog.dismiss();
                                }
                            });
                    networkDialog.setPositiveButton(ResourceProvider.getInstance()
                                    .getString(R.string.picld_set_network),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        Intent intent = new Intent(
                                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                        // NEW_TASK is required because the activity is started
                                        // from the application context, not from an Activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        PiCloud.getApplicationContext()
                                                .getApplicationContext()
                                                .startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                    networkDialog.dismiss();
                                }
                            });
                    networkDialog.show();
                }
            }
        }
    }

    /**
     * Asks the update module to check the given types and installs the result; it does nothing
     * while a request or install is running, and it sets neither guard itself.
     */
    public void checkUpdate(final Bundle extras, final long types) {
        if (!requesting && !installing) {
            if (updateManager == null) {
                updateManager = ManagerRegistry.getManager(UpdateModule.class);
            }
            CheckCallback checkCallback = new CheckCallback() {
                // Holds the last code passed to onCode; onResult starts the install only when it
                // is 0.
                int resultCode = 0;

                @Override
                public void onStart() {
                }

                @Override
                public void onCode(int resultCode) {
                    this.resultCode = resultCode;
                }

                @Override
                public void onCancel() {
                    setCancelState(1);
                }

                @Override
                public void onResult(CheckResult data) {
                    if (resultCode == 0) {
                        startUpdateFromResult(extras, data);
                    }
                }
            };
            updateManager.check(types, checkCallback);
        }
    }

    /**
     * Installs the checked updates with the same follow-up result listener as doUpdate; a null or
     * empty result does nothing.
     */
    private void startUpdateFromResult(final Bundle extras, CheckResult data) {
        if (data != null && data.updates != null && data.updates.size() > 0) {
            updateManager.setResultListener(new UpdateResultListener() {
                @Override
                public void onResult(long updateType, int netType, int resultCode) {
                    if (536870912L == updateType) {
                        if (resultCode == 0) {
                            Bundle b = new Bundle();
                            b.putInt("todo", 7536651);
                            PiCloud.getInstance().sendRequestWithResultAlt(131, b, (meri.pluginsdk.PluginCallbacks.RequestCallback) null);
                        }
                        if (netType == 0 && resultCode == 0) {
                            StatReporter.report(PiCloud.getInstance().getContext(), 26812, 4);
                        }
                    }
                }
            });

            // The install runs on a module fetched again from the registry, while the result
            // listener is set on and cleared from updateManager.
            UpdateModule updateModule = ManagerRegistry.getManager(UpdateModule.class);
            updateModule.updateAll(data.updates, new UpdateListener() {
                int resultCode = 0;

                @Override
                public void onUpdateStart() {
                }

                @Override
                public void onItemAdded(UpdateInfo info, int itemCount) {
                }

                @Override
                public void onItemDone(UpdateInfo info, int resultCode) {
                    // Only the last item's code is kept.
                    this.resultCode = resultCode;
                }

                @Override
                public void onUpdateFinish() {
                    if (resultCode != 0) {
                    }
                }

                @Override
                public void onUpdateCancel() {
                    setCancelState(2);
                }
            });

            // Cleared as soon as updateAll returns, so the result listener applies only during
            // that call.
            updateManager.setResultListener(null);
        }
    }

}
