/*
 * Drives the personal-center screen by collecting account, feature, backup and upgrade state from
 * plugin requests and pushing it into a PersonalCenterView. Results from plugin callbacks, the
 * background worker task and BackupQuery are turned into numbered messages for a handler on the
 * main looper, and its switch makes most of the view updates. refresh() starts the main chain:
 * requestMainAccount posts message 14, the handler calls applyAccountInfo, a worker task then
 * updates login state and calls updateAccountTip, and that posts the login tip and binds the icon
 * click. Fields such as accountInfo, loginState, tipType, proofEnabled and needRefresh are shared
 * by these steps and by the click listeners handed out here, so their last values decide what
 * later clicks do.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.account.AccountInfo;
import com.tencent.qqpimsecure.account.MainAccountInfo;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.card.CardIconLoader;
import com.tencent.qqpimsecure.plugin.main.components.MsgADBar;
import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterModel;
import com.tencent.qqpimsecure.plugin.main.msgcenter.MessageCenterModel.CenterMessage;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.QqBrowserLauncher;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginCallbacks;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;

import uilib.components.ConfirmDialog;
import uilib.components.ToastUtil;
import uilib.frame.BaseActivity;

public class PersonalCenterPresenter
        implements BackupQuery.BackupCallback {

    /**
     * Most updates reach the view from the handler's switch, but refresh, the click handlers and
     * bindIconClick call it directly.
     */
    private PersonalCenterView view;
    /**
     * refresh casts this to BaseActivity to read the launch intent, so it has to be an activity
     * context; it is also used for toasts, dialogs and the ad bar.
     */
    private Context mContext;
    private PiMain piMain;
    /**
     * The account being shown, chosen by applyAccountInfo from the main account; null when no
     * usable account was found. Its type decides the tips for items 2 and 3 and whether
     * startAccountAuth refreshes a token first.
     */
    private AccountInfo accountInfo = null;
    /**
     * Set by the worker task when loginState goes from non-zero to 0; updateAccountTip then adds
     * its one-time success text and clears the flag.
     */
    private boolean tipPending;
    /**
     * Result of the last refreshProofState request; false whenever that request fails.
     */
    private boolean proofEnabled;
    /**
     * 0 once the worker task has seen an account, 1 after applyAccountInfo found none. It starts
     * at 0 by Java default, so the first login seen does not set tipPending.
     */
    private int loginState;
    /**
     * Login guide chosen by pickTipType: 0 for the default text, 1 to 5 for the guides. It also
     * selects the action in onIconClicked and the success text in updateAccountTip.
     */
    private int tipType;
    /**
     * Lets startLogin run only when no login callback is outstanding; the callback sets it back to
     * true when its result arrives.
     */
    private boolean loginEnabled = true;
    /**
     * True while the report dialog is visible; the listener from createBackClickListener does
     * nothing while it is set.
     */
    private boolean dialogShowing;
    private ItemInfoLoader itemModel;
    /**
     * Optional hook that onEntryClick asks first; set by setListener and cleared by clearListener.
     */
    private AdListener adListener;
    /**
     * updateAds and onAdClick hide the ad bar and its read dot whenever adFlag equals adReadCount.
     */
    private int adFlag;
    private int adReadCount;
    /**
     * The worker task in applyAccountInfo calls updateAccountTip only when this differs from the
     * current account key, which is the account string or "-1" when there is none.
     */
    private String lastAccountKey = "";
    /**
     * refresh starts account authentication only while both this and stopEventPending are true,
     * and then clears both. needRefresh is armed again by login-related clicks and
     * stopEventPending by setHandleStopEvent, so both must happen before the next refresh
     * authenticates again.
     */
    private boolean needRefresh = true;
    private boolean stopEventPending = true;
    /**
     * Set in handler case 2 from flag 1 of the account-state result; onCallShowClick reports a
     * different code for each value.
     */
    private boolean qqSecureOn;
    /**
     * Persistent settings singleton holding guide flags, tip times, call-show data, the head
     * config and version parts.
     */
    private SettingsStore settings;
    private AppResources resources;
    /**
     * True only when plugin 135 is loaded and returns a non-empty password; the click on item 2
     * reports a different code for each value.
     */
    private boolean fileSafeEnabled;
    /**
     * Follows the result code of the last avatar callback (true on 0), even when the call-show tip
     * image was drawn instead of the face.
     */
    private boolean avatarLoaded;
    /**
     * Written by the avatar callback just before it posts message 8, which copies it into item 1's
     * image.
     */
    private Bitmap avatarBitmap;
    /**
     * The raw main-account result from the last applyAccountInfo, possibly null;
     * isPrimaryAccountActive and openQqPimTransfer read its qqAccount.
     */
    private MainAccountInfo mainAccount = null;
    /**
     * Used for StatReporter calls and to reach the background worker service (id 4) in
     * applyAccountInfo.
     */
    private PluginContext2 pluginContext;

    /**
     * Runs on the main looper, so callback and worker results touch the view on the UI thread.
     * Codes: 1 login tip text, 2 account state, 4 report dialog, 5 tip by type, 6 scroll, 7 and 9
     * item tips, 8 avatar, 11 titles, 12 call-show dot, 13 backup, 14 account info, 15 and 16
     * upgrade row, 17 ads, 18 header animation, 19 backup dot.
     */
    private LooperHandler handler = new LooperHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // z starts true and becomes the boolean argument for cases 17 and 18.
            boolean z = true;
            switch (what) {
                case 1:
                    if (msg.obj != null && (msg.obj instanceof String)) {
                        // The payload is "source|tip" from updateAccountTip. With an empty source,
                        // "|Text" splits to ["", "Text"], so only the toast shows; "Src|" drops
                        // the trailing empty field, giving length 1; a bare "|" splits to a
                        // zero-length array, so nothing happens.
                        String[] data = ((String) msg.obj).split("\\|");
                        if (data.length > 0 && !TextUtils.isEmpty(data[0])) {
                            PersonalCenterPresenter.this.view.updateLoginTip(data[0]);
                        }
                        if (data.length > 1 && !TextUtils.isEmpty(data[1])) {
                            ToastUtil.showText(PersonalCenterPresenter.this.mContext, data[1]);
                            return;
                        }
                        return;
                    }
                    return;
                case 2:
                    // Flags are checked in priority order: flag 1 first, then 2, then 8 (the only
                    // branch passing true); any other value falls back to the protecting text. For
                    // example res = 10 has flag 1 clear and flag 2 set, so the protecting text is
                    // shown.
                    int res = msg.getData().getInt("key_account_des");
                    if ((res & 1) != 0) {
                        PersonalCenterPresenter.this.view.updateQQSecureState(PersonalCenterPresenter.this.resources.getString(R.string.account_not_start), false);
                    } else if ((res & 2) != 0) {
                        PersonalCenterPresenter.this.view.updateQQSecureState(PersonalCenterPresenter.this.resources.getString(R.string.account_protecting), false);
                    } else if ((res & 8) != 0) {
                        PersonalCenterPresenter.this.view.updateQQSecureState(PersonalCenterPresenter.this.resources.getString(R.string.account_danger), true);
                    } else {
                        PersonalCenterPresenter.this.view.updateQQSecureState(PersonalCenterPresenter.this.resources.getString(R.string.account_protecting), false);
                    }
                    // qqSecureOn is true exactly when flag 1 is clear, and the two reported codes
                    // swap order with it.
                    PersonalCenterPresenter.this.qqSecureOn = (res & 1) == 0;
                    if ((res & 1) == 0) {
                        PersonalCenterPresenter.this.piMain.reportTwoCodes(261514, 261515);
                        return;
                    } else {
                        PersonalCenterPresenter.this.piMain.reportTwoCodes(261515, 261514);
                        return;
                    }
                case 4:
                    PersonalCenterPresenter.this.showReportDialog();
                    return;
                case 5:
                    PersonalCenterPresenter.this.setLoginTipText(msg.arg1);
                    return;
                case 6:
                    PersonalCenterPresenter.this.view.fullScroll();
                    return;
                case 7:
                    // Item 2's tip depends only on whether the current account exists and has type
                    // 1.
                    if (PersonalCenterPresenter.this.accountInfo != null && PersonalCenterPresenter.this.accountInfo.type == 1) {
                        PersonalCenterPresenter.this.view.updateItemTip(2, PersonalCenterPresenter.this.resources.getString(R.string.privacyspace_dotip));
                        return;
                    }
                    PersonalCenterPresenter.this.view.updateItemTip(2, PersonalCenterPresenter.this.resources.getString(R.string.privacyspace_distip));
                    return;
                case 8:
                    PersonalCenterPresenter.this.view.updateItemImage(1, PersonalCenterPresenter.this.avatarBitmap);
                    return;
                case 9:
                    // A missing or non-type-1 account gets one text; otherwise the text follows
                    // proofEnabled, and the extra toast appears only when the open state coincides
                    // with tipType 3.
                    if (PersonalCenterPresenter.this.accountInfo == null || PersonalCenterPresenter.this.accountInfo.type != 1) {
                        PersonalCenterPresenter.this.view.updateItemTip(3, PersonalCenterPresenter.this.resources.getString(R.string.pickproof_tip_disQQ));
                        return;
                    } else if (PersonalCenterPresenter.this.proofEnabled) {
                        PersonalCenterPresenter.this.view.updateItemTip(3, PersonalCenterPresenter.this.resources.getString(R.string.pickproof_tip_do_open));
                        if (PersonalCenterPresenter.this.tipType == 3) {
                            ToastUtil.showText(PersonalCenterPresenter.this.mContext, PersonalCenterPresenter.this.resources.getString(R.string.personal_center_tip3_2));
                            return;
                        }
                        return;
                    } else {
                        PersonalCenterPresenter.this.view.updateItemTip(3, PersonalCenterPresenter.this.resources.getString(R.string.pickproof_tip_dis_open));
                        return;
                    }
                case 11:
                    // Items get the "my_" titles when an account is present and the plain titles
                    // otherwise; any exception while updating is printed and dropped.
                    try {
                        if (PersonalCenterPresenter.this.accountInfo != null) {
                            PersonalCenterPresenter.this.view.updateItemTitle(1, PersonalCenterPresenter.this.resources.getString(R.string.my_call_show_title));
                            PersonalCenterPresenter.this.view.updateItemTitle(3, PersonalCenterPresenter.this.resources.getString(R.string.my_pickproof));
                            PersonalCenterPresenter.this.view.updateItemTitle(2, PersonalCenterPresenter.this.resources.getString(R.string.my_privacyspace));
                            PersonalCenterPresenter.this.view.updateItemTitle(4, PersonalCenterPresenter.this.resources.getString(R.string.my_phone_backup));
                            return;
                        }
                        PersonalCenterPresenter.this.view.updateItemTitle(1, PersonalCenterPresenter.this.resources.getString(R.string.call_show_title));
                        PersonalCenterPresenter.this.view.updateItemTitle(3, PersonalCenterPresenter.this.resources.getString(R.string.pickproof));
                        PersonalCenterPresenter.this.view.updateItemTitle(2, PersonalCenterPresenter.this.resources.getString(R.string.privacyspace));
                        PersonalCenterPresenter.this.view.updateItemTitle(4, PersonalCenterPresenter.this.resources.getString(R.string.phone_backup));
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                case 12:
                    // Built by updateCloudTip: item 1 gets its dot only when isNeedShowTip is
                    // true, and the new-theme text only when a tip image was loaded.
                    if (msg.getData().getBoolean("isNeedShowTip")) {
                        if (msg.getData().getBoolean("hasCloudInfo")) {
                            PersonalCenterPresenter.this.view.updateItemPoint(1, true, PersonalCenterPresenter.this.resources.getString(R.string.tips_new_theme));
                            return;
                        } else {
                            PersonalCenterPresenter.this.view.updateItemPoint(1, true, null);
                            return;
                        }
                    }
                    return;
                case 13:
                    PersonalCenterPresenter.this.applyBackupResult(msg.getData());
                    return;
                case 14:
                    // obj is the two-element array {MainAccountInfo, source} from
                    // requestMainAccount; a null account also clears the message center after
                    // applyAccountInfo runs.
                    if (msg.obj != null && (msg.obj instanceof Object[])) {
                        MainAccountInfo info = (MainAccountInfo) ((Object[]) (Object[]) msg.obj)[0];
                        String source = (String) ((Object[]) (Object[]) msg.obj)[1];
                        PersonalCenterPresenter.this.applyAccountInfo(info, source);
                        if (info == null) {
                            MessageCenterModel.getInstance().clear();
                            return;
                        }
                        return;
                    }
                    return;
                case 15:
                    // obj is the Boolean that refresh sets before posting.
                    PersonalCenterPresenter.this.updateUpgradeState((Boolean) msg.obj);
                    return;
                case 16:
                    PersonalCenterPresenter.this.view.updateUpgradeProgressUI();
                    return;
                case 17:
                    // arg1 equal to 1 asks for the read dot; obj is the message list passed to
                    // updateAds.
                    if (msg.arg1 != 1) {
                        z = false;
                    }
                    PersonalCenterPresenter.this.updateAds(z, (List) msg.obj);
                    return;
                case 18:
                    // Posted by the worker task with arg1 0 when an account exists. So arg1 0
                    // calls handleFlashAnim(false, false, account), and arg1 1 calls
                    // handleFlashAnim(true, arg2 > 0, null), where arg2 mirrors
                    // isSecureGuideHasCount.
                    if (msg.arg1 <= 0) {
                        z = false;
                    }
                    if (!z) {
                        if (msg.obj != null && (msg.obj instanceof AccountInfo)) {
                            AccountInfo ai2 = (AccountInfo) msg.obj;
                            PersonalCenterPresenter.this.view.handleFlashAnim(false, false, ai2);
                            return;
                        }
                        return;
                    } else if (msg.arg2 > 0) {
                        PersonalCenterPresenter.this.view.handleFlashAnim(true, true, null);
                        return;
                    } else {
                        PersonalCenterPresenter.this.view.handleFlashAnim(true, false, null);
                        return;
                    }
                case 19:
                    // Posted by checkBackupReminder when the last backup tip is over seven days
                    // old.
                    PersonalCenterPresenter.this.view.updateItemPoint(4, true, null);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Only stores collaborators; nothing is requested until refresh runs.
     */
    public PersonalCenterPresenter(PersonalCenterView view, Context context) {
        this.view = view;
        this.itemModel = new ItemInfoLoader(context);
        this.piMain = PiMain.getInstance();
        this.mContext = context;
        this.settings = SettingsStore.getInstance();
        this.resources = AppResources.getInstance();
        this.pluginContext = PiMain.getInstance().getContext();
    }

    public void setListener(AdListener listener) {
        this.adListener = listener;
    }

    public void clearListener() {
        this.adListener = null;
    }

    /**
     * Reads the item rows from ItemInfoLoader and hands the list straight to the view.
     */
    public void refreshItems() {
        ArrayList<ItemInfoLoader.ItemInfo> data = this.itemModel.getItemInfos();
        this.view.loadItemInfo(data);
    }

    /**
     * Arms the second of the two conditions refresh needs before it authenticates again.
     */
    public void setHandleStopEvent() {
        this.stopEventPending = true;
    }

    /**
     * upgrade stays true unless a pending upgrade task is found that has not finished downloading.
     */
    public void refresh() {
        boolean upgrade = true;

        // requestMainAccount posts message 14 before this method posts 11, 7 and 9, so the handler
        // applies the new account before it sets titles and the tips for items 2 and 3.
        requestMainAccount(false);
        // Authentication runs at most once until needRefresh and stopEventPending are both set
        // again.
        if (this.needRefresh && this.stopEventPending) {
            startAccountAuth();
            this.needRefresh = false;
            this.stopEventPending = false;
        }
        this.handler.sendEmptyMessage(11);
        refreshProofState();
        refreshFileSafeState();
        this.handler.sendEmptyMessage(7);
        requestFaceAvatar();
        // A call-show tip image on disk makes updateCloudTip request item 1's dot with the
        // new-theme text.
        String path = this.settings.getCallShowTip();
        Bitmap tip = null;
        if (!TextUtils.isEmpty(path)) {
            tip = CardIconLoader.loadBitmap(path);
        }
        updateCloudTip(tip != null);
        checkBackupReminder();
        // Backup figures are queried only when the package in isQqPimInstalled is present;
        // otherwise item 4 keeps its earlier tip.
        if (isQqPimInstalled(this.mContext)) {
            startBackupQuery();
        }
        AppDownloadTask task = UpgradeManager.getInstance().getTask();
        // A task in state -2 with a pending upgrade either hides the row (not yet downloaded,
        // upgrade false) or starts install and lets message 15 show the version button. This path
        // returns early, skipping the scroll and message 16.
        if (task != null && task.state == -2 && UpgradeManager.getInstance().hasPendingUpgrade()) {
            if (!UpgradeManager.getInstance().isDownloaded()) {
                this.view.updateUpgradeProgressVisiable(8);
                this.view.updateUpgradeButtonVisiable(8, null);
                upgrade = false;
            } else {
                UpgradeManager.getInstance().install();
            }
            Message msg = this.handler.obtainMessage(15);
            msg.obj = Boolean.valueOf(upgrade);
            this.handler.sendMessage(msg);
            return;
        }
        // When opened after an update, scroll to the bottom half a second later.
        if (((BaseActivity) this.mContext).getIntent().getBooleanExtra("is_from_update", false)) {
            this.handler.sendEmptyMessageDelayed(6, 500);
        }
        this.handler.sendEmptyMessage(16);
    }

    /**
     * A type 1 account refreshes its login token first and that callback then calls
     * fetchAccountState, so account state is fetched on both paths; the token path adds one round
     * trip.
     */
    private void startAccountAuth() {
        if (this.accountInfo != null && this.accountInfo.type == 1) {
            loginWithToken();
        } else {
            fetchAccountState();
        }
    }

    /**
     * 604800000 ms is seven days; openQqPimTransfer resets the stored time, which holds the dot
     * off for another week.
     */
    private void checkBackupReminder() {
        long last = SettingsStore.getInstance().getLastQqpimSyncTipTime();
        long now = System.currentTimeMillis();
        if (now - last > 604800000L) {
            this.handler.sendEmptyMessage(19);
        }
    }

    /**
     * Synchronous request to plugin 139; any non-zero return leaves proofEnabled false. Message 9
     * makes the handler redraw item 3's tip from the new value, and the two report codes swap
     * order with it. isTipAvailable also calls this for guide 3.
     */
    private void refreshProofState() {
        boolean z = false;
        Bundle req = new Bundle();
        Bundle res = new Bundle();
        req.putInt("todo", 9109505);
        if (this.piMain.sendRequest(139, req, res) == 0) {
            z = res.getBoolean("eigZgw", false);
        }
        this.proofEnabled = z;
        this.handler.sendEmptyMessage(9);
        if (this.proofEnabled) {
            this.piMain.reportTwoCodes(29435, 29436);
        } else {
            this.piMain.reportTwoCodes(29436, 29435);
        }
    }

    /**
     * The first assignment resets the state before either branch. Plugin 135 is asked only when
     * loaded, and fileSafeEnabled becomes true only for a non-null, non-empty password in the
     * response.
     */
    private void refreshFileSafeState() {
        this.fileSafeEnabled = false;
        if (!this.piMain.isLoaded(135)) {
            this.fileSafeEnabled = false;
            this.piMain.reportTwoCodes(29440, 29439);
        } else {
            String password = null;
            Bundle req = new Bundle();
            Bundle res = new Bundle();
            req.putInt("todo", 8060929);
            if (this.piMain.sendRequest(123, req, res) == 0) {
                password = res.getString("key_filesafe_psw");
            }
            if (password != null && password.length() > 0) {
                this.fileSafeEnabled = true;
            }
            if (this.fileSafeEnabled) {
                this.piMain.reportTwoCodes(29439, 29440);
            } else {
                this.piMain.reportTwoCodes(29440, 29439);
            }
        }
    }

    /**
     * Reports open both when the request fails and when is_open is missing, so guide 5 is offered
     * only on an explicit false.
     */
    private boolean isCallShowOpen() {
        boolean isOpen = true;
        Bundle req = new Bundle();
        Bundle res = new Bundle();
        req.putInt("todo", android.R.attr.permission);
        if (PiMain.getInstance().sendRequest(257, req, res) == 0) {
            isOpen = res.getBoolean("is_open", true);
        }
        return isOpen;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a missing package; the catch turns that, or
     * any other failure, into false.
     */
    private boolean isQqPimInstalled(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo("com.tencent.qqpim", 0);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return info != null;
    }

    /**
     * Registers an async callback with plugin 257. A 65537 message with non-zero arg1 makes the
     * callback unregister at once; any other message is the result, after which it unregisters,
     * rewrites the same Message to what 8 and posts it so the handler draws avatarBitmap.
     */
    private void requestFaceAvatar() {
        PluginCallback cb = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                Bitmap bm;
                if (msg.what == 65537) {
                    if (msg.arg1 != 0) {
                        PersonalCenterPresenter.this.piMain.sendCallbackOp(257, 65538, this);
                    }
                } else {
                    PersonalCenterPresenter.this.piMain.sendCallbackOp(257, 65538, this);
                    msg.what = 8;
                    byte[] face = null;
                    Bundle data = msg.getData();
                    int result = data.getInt("result");
                    // Face bytes are read only on result 0; any other result leaves face null.
                    if (result == 0) {
                        face = data.getByteArray("face");
                    }
                    String path = PersonalCenterPresenter.this.settings.getCallShowTip();
                    Bitmap tip = null;
                    if (!TextUtils.isEmpty(path)) {
                        tip = CardIconLoader.loadBitmap(path);
                    }
                    // Image priority: the call-show tip image first, then the bundled default when
                    // there is no account or no face bytes, and only then the decoded face.
                    if (tip != null) {
                        PersonalCenterPresenter.this.avatarBitmap = PersonalCenterPresenter.this.processAvatar(tip, false);
                    } else if (PersonalCenterPresenter.this.accountInfo == null || face == null) {
                        PersonalCenterPresenter.this.avatarBitmap = PersonalCenterPresenter.this.processAvatar(null, true);
                    } else {
                        bm = BitmapFactory.decodeByteArray(face, 0, face.length);
                        PersonalCenterPresenter.this.avatarBitmap = PersonalCenterPresenter.this.processAvatar(bm, false);
                        bm.recycle();
                    }
                    // avatarLoaded follows the request result, not which image was drawn, and the
                    // report codes swap order with it.
                    PersonalCenterPresenter.this.avatarLoaded = result == 0;
                    if (result == 0) {
                        PersonalCenterPresenter.this.piMain.reportTwoCodes(261522, 261523);
                    } else {
                        PersonalCenterPresenter.this.piMain.reportTwoCodes(261523, 261522);
                    }
                    PersonalCenterPresenter.this.handler.sendMessage(msg);
                }
                return true;
            }
        };
        Bundle bundle = new Bundle();
        bundle.putInt("todo", android.R.attr.persistent);
        cb.setParams(bundle);
        this.piMain.sendCallbackOp(257, 65537, cb);
    }

    /**
     * Returns null when useDefault is false and src is null. With useDefault the bundled drawable
     * is decoded, transformed and then recycled here; a passed src is left for the caller to
     * handle.
     */
    private Bitmap processAvatar(Bitmap src, boolean useDefault) {
        Bitmap scaled = null;
        Bitmap face = null;
        if (useDefault) {
            face = BitmapFactory.decodeResource(this.resources.getResources(), R.drawable.leopard_small);
            scaled = BitmapUtil2.transformBitmap(face, 0, 0, 0, -1);
            face.recycle();
        } else if (src != null) {
            scaled = BitmapUtil2.transformBitmap(src, 0, 0, 0, -1);
        }
        return scaled;
    }

    /**
     * The dot is requested when a tip image exists or call show has never been entered. For
     * example, hasTip false before entering gives a dot with no text, while hasTip false after
     * entering sends isNeedShowTip false and no dot; openCallShow sets the entered flag.
     */
    private void updateCloudTip(boolean hasTip) {
        int stmt = this.settings.isCallShowIsEnter() ? 1 : 0;
        Message message = new Message();
        message.what = 12;
        Bundle bundle = new Bundle();
        if (hasTip || stmt == 0) {
            bundle.putBoolean("isNeedShowTip", true);
            bundle.putBoolean("hasCloudInfo", hasTip);
        } else {
            bundle.putBoolean("isNeedShowTip", false);
        }
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * BackupQuery reports back through onBackupResult, which posts message 13.
     */
    private void startBackupQuery() {
        new BackupQuery().query(this);
    }

    /**
     * Opens plugin 237 directly when it is loaded, otherwise sends plugin 161 a request naming
     * 237. needRefresh is set either way, so a later refresh re-authenticates once
     * stopEventPending is also set.
     */
    private void jumpToAccountPlugin() {
        if (this.piMain.isLoaded(237)) {
            PluginIntent selectIntent = new PluginIntent(15532033);
            selectIntent.putExtra("vEpM7A", 0);
            this.piMain.startIntent(selectIntent, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("todo", 10551297);
            bundle.putInt("SrT10A", 237);
            PiMain.getInstance().sendRequestWithResult(161, bundle, (PluginCallbacks.ResultCallback) null);
        }
        this.needRefresh = true;
    }

    /**
     * Uses the same register/unregister pattern as requestFaceAvatar with plugin 267; once the
     * result arrives it chains into fetchAccountState before unregistering.
     */
    private void loginWithToken() {
        PluginCallback cb = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 65537) {
                    if (msg.arg1 != 0) {
                        PersonalCenterPresenter.this.piMain.sendCallbackOp(267, 65538, this);
                    }
                } else {
                    PersonalCenterPresenter.this.fetchAccountState();
                    PersonalCenterPresenter.this.piMain.sendCallbackOp(267, 65538, this);
                }
                return false;
            }
        };
        Bundle params = new Bundle();
        params.putInt("token_type", 4128);
        params.putInt("account_type", 1);
        // The account string is sent only for a type 1 account that has one.
        if (this.accountInfo != null && this.accountInfo.type == 1 && this.accountInfo.account != null) {
            params.putString("account", this.accountInfo.account);
        }
        params.putInt("todo", 17498415);
        cb.setParams(params);
        this.piMain.sendCallbackOp(267, 65537, cb);
    }

    /**
     * The result message is re-labelled as message 2 and forwarded with its data bundle, where
     * handler case 2 reads key_account_des; the callback then unregisters from plugin 237.
     */
    private void fetchAccountState() {
        PluginCallback callback = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 65537) {
                    if (msg.arg1 != 0) {
                        PersonalCenterPresenter.this.piMain.sendCallbackOp(237, 65538, this);
                    }
                } else {
                    msg.what = 2;
                    PersonalCenterPresenter.this.handler.sendMessage(msg);
                    PersonalCenterPresenter.this.piMain.sendCallbackOp(237, 65538, this);
                }
                return false;
            }
        };
        Bundle params = new Bundle();
        params.putInt("todo", 15532033);
        callback.setParams(params);
        this.piMain.sendCallbackOp(237, 65537, callback);
    }

    /**
     * Synchronous request to plugin 267. The parcelable is read whatever the return code, so a
     * failed call yields null, which applyAccountInfo treats as logged out. The source string is
     * always empty on this path.
     */
    private void requestMainAccount(boolean isRefresh) {
        Bundle request = new Bundle();
        Bundle result = new Bundle();
        request.putInt("todo", 17498418);
        this.piMain.sendRequest(267, request, result);
        MainAccountInfo info = (MainAccountInfo) result.getParcelable("main_account_info");
        Message msg = this.handler.obtainMessage(14);
        msg.obj = new Object[]{info, ""};
        this.handler.sendMessage(msg);
    }

    /**
     * Picks the account to show in order: a valid primary account with status 0, then a valid
     * qqAccount, then a type 3 account built from fallbackAccountId, else none. loginState is set
     * to 1 only on the none paths; the worker task sets it to 0 when an account exists.
     */
    private void applyAccountInfo(MainAccountInfo accountInfo, String sourceCode) {
        this.mainAccount = accountInfo;
        if (accountInfo == null) {
            this.loginState = 1;
            this.accountInfo = null;
        } else if (accountInfo.primaryAccount != null && accountInfo.primaryAccount.status == 0 && accountInfo.primaryAccount.valid) {
            this.accountInfo = accountInfo.primaryAccount;
        } else if (accountInfo.qqAccount == null || !accountInfo.qqAccount.valid) {
            if (!TextUtils.isEmpty(accountInfo.fallbackAccountId)) {
                // The built account uses the fallback id as both account and accountId, with an
                // empty name, status 0 and valid true, so later checks treat it as logged in.
                AccountInfo info = new AccountInfo();
                info.type = 3;
                info.account = accountInfo.fallbackAccountId;
                info.accountId = accountInfo.fallbackAccountId;
                info.name = "";
                info.status = 0;
                info.valid = true;
                this.accountInfo = info;
            } else {
                this.loginState = 1;
                this.accountInfo = null;
            }
        } else {
            this.accountInfo = accountInfo.qqAccount;
        }
        ((BackgroundWorker) this.pluginContext.getService(4)).addTask(new Runnable() {
            // Runs on the background worker: updates loginState and guide flags, posts message 18
            // for the header animation, reports login statistics, then refreshes the login tip
            // when the account key changed.
            @Override
            public void run() {
                Message msg;
                String str = "-1";
                if (PersonalCenterPresenter.this.accountInfo != null) {
                    // A change from a non-zero loginState to logged in sets tipPending, so
                    // updateAccountTip adds its success text once.
                    if (PersonalCenterPresenter.this.loginState != 0) {
                        PersonalCenterPresenter.this.tipPending = true;
                    }
                    PersonalCenterPresenter.this.loginState = 0;
                    str = PersonalCenterPresenter.this.accountInfo.account;
                    // If tipType 1 was pending, that guide is marked shown as soon as any account
                    // appears, regardless of its status.
                    if (PersonalCenterPresenter.this.tipType == 1) {
                        if (!PersonalCenterPresenter.this.settings.isLoginGuideShown(1)) {
                            PersonalCenterPresenter.this.settings.setLoginGuideShown(1, true);
                        }
                    }
                }
                msg = new Message();
                msg.what = 18;
                // 0 with an account and 1 without, the meaning handler case 18 expects.
                msg.arg1 = PersonalCenterPresenter.this.accountInfo != null ? 0 : 1;
                if (SettingsStore.getInstance().isSecureGuideHasCount()) {
                    msg.arg2 = 1;
                } else {
                    msg.arg2 = 0;
                }
                msg.obj = PersonalCenterPresenter.this.accountInfo;
                PersonalCenterPresenter.this.handler.sendMessage(msg);
                // A missing account or one with non-zero status reports the failure pair; only
                // status 0 marks the current guide as shown.
                if (PersonalCenterPresenter.this.accountInfo == null || PersonalCenterPresenter.this.accountInfo.status != 0) {
                    PersonalCenterPresenter.this.piMain.reportTwoCodes(28886, 28885);
                } else {
                    PersonalCenterPresenter.this.piMain.reportTwoCodes(28885, 28886);
                    // Marking the current guide shown makes pickTipType skip it later; tipType 0
                    // marks nothing.
                    switch (PersonalCenterPresenter.this.tipType) {
                        case 1:
                            PersonalCenterPresenter.this.settings.setLoginGuideShown(1, true);
                            break;
                        case 2:
                            PersonalCenterPresenter.this.settings.setLoginGuideShown(2, true);
                            break;
                        case 3:
                            PersonalCenterPresenter.this.settings.setLoginGuideShown(3, true);
                            break;
                        case 4:
                            PersonalCenterPresenter.this.settings.setLoginGuideShown(4, true);
                            break;
                        case 5:
                            PersonalCenterPresenter.this.settings.setLoginGuideShown(5, true);
                            break;
                        default:
                            break;
                    }
                }
                // str is the account string or "-1". updateAccountTip, and with it pickTipType and
                // bindIconClick, runs here on the worker thread.
                if (!PersonalCenterPresenter.this.lastAccountKey.equals(str)) {
                    PersonalCenterPresenter.this.updateAccountTip(PersonalCenterPresenter.this.loginState, sourceCode);
                }
            }
        }, "requestAccountInfo");
    }

    /**
     * loginState 0 posts message 1 with "source|tip", where tip is non-empty only right after a
     * login for tip types 0, 1, 2 and 4; type 5 reports a statistic instead. loginState 1 picks a
     * new guide. The icon listener is rebuilt in every case so it captures this loginState.
     */
    private void updateAccountTip(int loginState, String source) {
        switch (loginState) {
            case 0:
                String tip = "";
                if (this.tipPending) {
                    switch (this.tipType) {
                        case 0:
                            tip = this.resources.getString(R.string.personal_center_tip4_2);
                            break;
                        case 1:
                            tip = this.resources.getString(R.string.personal_center_tip1_2);
                            break;
                        case 2:
                            tip = this.resources.getString(R.string.personal_center_tip2_2);
                            break;
                        case 4:
                            tip = this.settings.getHeadConfigBackTip();
                            break;
                        case 5:
                            StatReporter.report(this.pluginContext, 262009, 4);
                            break;
                        default:
                            break;
                    }
                    this.tipPending = false;
                }
                Message message = new Message();
                message.what = 1;
                message.obj = source + "|" + tip;
                this.handler.sendMessage(message);
                break;
            case 1:
                pickTipType();
                break;
            default:
                break;
        }
        bindIconClick(loginState);
    }

    /**
     * Guides are tried in the fixed order 4, 5, 2, 1, 3, taking the first not yet shown and
     * available; if none qualifies, tipType stays 0. An expired head config is cleared first and
     * guide 4 unmarked so a new config can show.
     */
    private void pickTipType() {
        this.tipType = 0;
        if (this.settings.getHeadConfigEndtime() < System.currentTimeMillis()) {
            this.settings.clearHeadConfig();
            this.settings.setLoginGuideShown(4, false);
        }
        int[] types = new int[]{4, 5, 2, 1, 3};
        for (int type : types) {
            if (!this.settings.isLoginGuideShown(type) && isTipAvailable(type)) {
                // A candidate is kept if the stored guide time is positive and daysBetween gives
                // three or fewer, or if the time is negative, which then stamps now. Example: a
                // time set four days ago fails, so that guide is marked shown and the time reset
                // to -1, and the next available guide passes via the negative test. A stored time
                // of exactly 0 passes neither test.
                if (this.settings.getLoginGuideTime() > 0 && HealthHelper.daysBetween(System.currentTimeMillis(), this.settings.getLoginGuideTime()) <= 3 || this.settings.getLoginGuideTime() < 0) {
                    this.tipType = type;
                    if (this.settings.getLoginGuideTime() < 0) {
                        this.settings.setLoginGuideTime(System.currentTimeMillis());
                    }
                    break;
                }
                this.settings.setLoginGuideShown(type, true);
                this.settings.setLoginGuideTime(-1);
            }
        }
        Message msgTipType = Message.obtain();
        msgTipType.what = 5;
        msgTipType.arg1 = this.tipType;
        this.handler.sendMessage(msgTipType);
    }

    /**
     * Guide 1 needs no active qqAccount in mainAccount, 2 needs cloud sync reported, 3 needs
     * proofEnabled false (calling refreshProofState again, which also posts message 9), 4 needs a
     * head config title and 5 needs call show off. Any other type counts as available.
     */
    private boolean isTipAvailable(int tipType) {
        boolean z = false;
        switch (tipType) {
            case 1:
                if (!isPrimaryAccountActive()) {
                    z = true;
                }
                return z;
            case 2:
                return hasCloudSync();
            case 3:
                refreshProofState();
                if (!this.proofEnabled) {
                    z = true;
                }
                return z;
            case 4:
                if (!TextUtils.isEmpty(this.settings.getHeadConfigTitle())) {
                    z = true;
                }
                return z;
            case 5:
                if (!isCallShowOpen()) {
                    z = true;
                }
                return z;
            default:
                return true;
        }
    }

    /**
     * False when the request to plugin 121 fails; otherwise the response flag, which
     * Bundle.getBoolean reads as false when absent.
     */
    private boolean hasCloudSync() {
        Bundle request = new Bundle();
        Bundle response = new Bundle();
        request.putInt("todo", 7929857);
        if (this.piMain.sendRequest(121, request, response) == 0) {
            return response.getBoolean("eLqEuw");
        }
        return false;
    }

    /**
     * Active means mainAccount has a qqAccount with status 0; validity is not checked here.
     */
    private boolean isPrimaryAccountActive() {
        return this.mainAccount != null && this.mainAccount.qqAccount != null && this.mainAccount.qqAccount.status == 0;
    }

    /**
     * Runs on the handler for message 5. Type 4 uses the configurable head title and the others
     * fixed strings; any other value leaves the tip unchanged.
     */
    private void setLoginTipText(int tipType) {
        switch (tipType) {
            case 0:
                this.view.updateLoginTip(this.resources.getString(R.string.personal_center_tip4));
                return;
            case 1:
                this.view.updateLoginTip(this.resources.getString(R.string.personal_center_tip1));
                return;
            case 2:
                this.view.updateLoginTip(this.resources.getString(R.string.personal_center_tip2));
                return;
            case 3:
                this.view.updateLoginTip(this.resources.getString(R.string.personal_center_tip3));
                return;
            case 4:
                this.view.updateLoginTip(this.settings.getHeadConfigTitle());
                return;
            case 5:
                this.view.updateLoginTip(this.resources.getString(R.string.personal_center_tip5));
                return;
            default:
                return;
        }
    }

    /**
     * loginState is captured when the listener is built, so a click acts on the state from the
     * last updateAccountTip, not on the field.
     */
    private void bindIconClick(final int loginState) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalCenterPresenter.this.onIconClicked(loginState);
            }
        };
        this.view.setIconFloatClickListener(listener);
    }

    /**
     * Logged in (0) opens the account page and arms needRefresh. Logged out (1) acts on tipType: 0
     * and 2 start login with different texts and auth policies (0 and 10), 1 jumps to the account
     * plugin, 3 asks plugin 161 for plugin 139, 4 opens the head config URL, 5 opens call show.
     */
    private void onIconClicked(int loginState) {
        if (loginState == 0) {
            this.needRefresh = true;
            PluginIntent intent = new PluginIntent(17498421);
            this.piMain.startIntent(intent, false);
            StatReporter.report(this.pluginContext, 260993, 4);
        } else if (loginState == 1) {
            Bundle request;
            switch (this.tipType) {
                case 0:
                    startLogin(false, this.resources.getString(R.string.account_login_personal_title), this.resources.getString(R.string.account_login_personal_tip), null, 0);
                    this.needRefresh = true;
                    break;
                case 1:
                    jumpToAccountPlugin();
                    break;
                case 2:
                    startLogin(false, this.resources.getString(R.string.account_login_title), this.resources.getString(R.string.account_state), null, 10);
                    this.needRefresh = true;
                    break;
                case 3:
                    request = new Bundle();
                    request.putInt("todo", 10551297);
                    request.putInt("SrT10A", 139);
                    this.piMain.sendRequestWithResult(161, request, (PluginCallbacks.ResultCallback) null);
                    break;
                case 4:
                    PluginIntent shakeIntent2 = new PluginIntent(7799298);
                    shakeIntent2.putExtra("lxKcgA", this.settings.getHeadConfigUrl());
                    this.piMain.startIntent(shakeIntent2, false);
                    break;
                case 5:
                    openCallShow();
                    StatReporter.report(this.pluginContext, 262008, 4);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * While loginEnabled is false, further calls are ignored until the callback result arrives.
     * Result 0 resets the main-page guide time and reloads the main account, which runs
     * applyAccountInfo again; result 1 gives no toast and any other result shows the failure
     * toast.
     */
    private void startLogin(boolean isQuery, String title, String message, String account, int authType) {
        if (this.loginEnabled) {
            this.loginEnabled = false;
            PluginCallback cb = new PluginCallback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 65537) {
                        if (msg.arg1 != 0) {
                            PersonalCenterPresenter.this.piMain.sendCallbackOp(267, 65538, this);
                        }
                    } else {
                        PersonalCenterPresenter.this.loginEnabled = true;
                        Bundle data = msg.getData();
                        int result = data.getInt("result");
                        AccountInfo ai = (AccountInfo) data.getParcelable("account_info");
                        if (result == 0) {
                            PersonalCenterPresenter.this.settings.setMainpageLoginGuideTime(0);
                            PersonalCenterPresenter.this.requestMainAccount(false);
                        } else if (result != 1) {
                            ToastUtil.showTextRes(PersonalCenterPresenter.this.mContext, R.string.personal_center_login_fail);
                        }
                        // The report code follows the returned account's type 1, 2 or 3; a null
                        // account reports nothing.
                        if (ai != null && ai.type == 1) {
                            StatReporter.report(PersonalCenterPresenter.this.pluginContext, 261510, 4);
                        } else if (ai != null && ai.type == 2) {
                            StatReporter.report(PersonalCenterPresenter.this.pluginContext, 261511, 4);
                        } else if (ai != null && ai.type == 3) {
                            StatReporter.report(PersonalCenterPresenter.this.pluginContext, 0, 4);
                        }
                        PersonalCenterPresenter.this.piMain.sendCallbackOp(267, 65538, this);
                    }
                    return false;
                }
            };
            Bundle bundle = new Bundle();
            bundle.putInt("auth_policy", authType);
            bundle.putInt("auth_mode", 1);
            bundle.putString("title", title);
            bundle.putString("desc", message);
            // An account is sent only when non-null and non-empty.
            if (account != null && account.length() > 0) {
                bundle.putString("account", account);
            }
            bundle.putBoolean("outside", false);
            bundle.putInt("todo", 17498414);
            cb.setParams(bundle);
            this.piMain.sendCallbackOp(267, 65537, cb);
            StatReporter.report(this.pluginContext, 260992, 4);
        }
    }

    /**
     * index is captured per item: 0 promo task, 1 call show, 2 plugin 135, 3 plugin 139, 4 backup
     * transfer; any other index does nothing.
     */
    public View.OnClickListener createItemClickListener(final int index) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (index) {
                    case 0:
                        PromoInfo promoInfo = SettingsStore.getInstance().getCreditTask();
                        // The promo task opens only with a non-zero task id, an expiry after now
                        // and state code 0. openMode 0 uses the in-app page, any other mode the
                        // browser launcher, and each open is reported back with the task's ids.
                        if (promoInfo.taskId != 0 && promoInfo.expireTime > System.currentTimeMillis() && promoInfo.stateCode == 0) {
                            PluginIntent intent;
                            if (promoInfo.openMode == 0) {
                                intent = new PluginIntent(7799298);
                                intent.putExtra("lxKcgA", promoInfo.url);
                                PiMain.getInstance().startIntent(intent, false);
                            } else {
                                QqBrowserLauncher.openUrl(PiMain.getInstance().getContextWrapper(), promoInfo.url);
                            }
                            PersonalCenterPresenter.this.piMain.reportConchTask(promoInfo.taskId, promoInfo.taskSeqNo, promoInfo.cmdId, promoInfo.conchSeqNo, 3, 1);
                            return;
                        }
                        return;
                    case 1:
                        PersonalCenterPresenter.this.openCallShow();
                        return;
                    case 2:
                        // The report code records the file-safe state from the last refresh before
                        // the request for plugin 135 goes out.
                        if (PersonalCenterPresenter.this.fileSafeEnabled) {
                            StatReporter.report(PersonalCenterPresenter.this.pluginContext, 29437, 4);
                        } else {
                            StatReporter.report(PersonalCenterPresenter.this.pluginContext, 29438, 4);
                        }
                        Bundle request = new Bundle();
                        request.putInt("todo", 10551297);
                        request.putInt("SrT10A", 135);
                        PersonalCenterPresenter.this.piMain.sendRequestWithResult(161, request, (PluginCallbacks.ResultCallback) null);
                        return;
                    case 3:
                        if (PersonalCenterPresenter.this.proofEnabled) {
                            StatReporter.report(PersonalCenterPresenter.this.pluginContext, 29433, 4);
                        } else {
                            StatReporter.report(PersonalCenterPresenter.this.pluginContext, 29434, 4);
                        }
                        Bundle request2 = new Bundle();
                        request2.putInt("todo", 10551297);
                        request2.putInt("SrT10A", 139);
                        PersonalCenterPresenter.this.piMain.sendRequestWithResult(161, request2, (PluginCallbacks.ResultCallback) null);
                        return;
                    case 4:
                        PersonalCenterPresenter.this.openQqPimTransfer();
                        return;
                    default:
                        return;
                }
            }
        };
    }

    /**
     * Marks call show as entered and clears item 1's dot first, so updateCloudTip only asks for
     * the dot again when a tip image exists. The theme id is passed unless it is -1, and a stored
     * text tip is cleared after the call-show page is opened.
     */
    private void openCallShow() {
        this.settings.setCallShowIsEnter(true);
        this.view.updateItemPoint(1, false, null);
        if (this.piMain.isLoaded(257)) {
            PluginIntent intent = new PluginIntent(android.R.attr.label);
            intent.putExtra("call_show_source", 1);
            if (this.settings.getCallShowThemeId() != -1) {
                intent.putExtra("template_id_from_main", this.settings.getCallShowThemeId());
            }
            this.piMain.startIntent(intent, false);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("todo", 10551297);
            bundle.putInt("SrT10A", 257);
            PiMain.getInstance().sendRequestWithResult(161, bundle, (PluginCallbacks.ResultCallback) null);
        }
        if (!TextUtils.isEmpty(this.settings.getCallShowTip())) {
            this.settings.clearTextTipConfig();
        }
        // The report code records whether the last avatar request succeeded.
        if (this.avatarLoaded) {
            StatReporter.report(this.pluginContext, 261521, 4);
        } else {
            StatReporter.report(this.pluginContext, 261520, 4);
        }
    }

    /**
     * account stays empty when mainAccount or its qqAccount is missing.
     */
    private void openQqPimTransfer() {
        String account = "";
        if (!(this.mainAccount == null || this.mainAccount.qqAccount == null)) {
            account = this.mainAccount.qqAccount.account;
        }
        Bundle params = new Bundle();
        params.putString("product_package", this.mContext.getPackageName());
        params.putInt("FROM", 2);
        params.putString("QQ", account);
        Bundle request = new Bundle();
        request.putInt("todo", 10551297);
        request.putString("C+nflw", "com.tencent.qqpim");
        this.piMain.sendRequestWithResult(161, request, (PluginCallbacks.ResultCallback) null);
        // Stamping the time and clearing item 4's dot makes checkBackupReminder and
        // applyBackupResult hold the dot off for seven days.
        SettingsStore.getInstance().setLastQqpimSyncTipTime(System.currentTimeMillis());
        this.view.updateItemPoint(4, false, null);
        // The report code records whether the package is installed at click time.
        if (isQqPimInstalled(this.mContext)) {
            StatReporter.report(this.pluginContext, 261525, 4);
        } else {
            StatReporter.report(this.pluginContext, 261524, 4);
        }
    }

    /**
     * The ad bar is hidden (GONE, 8) for a null or empty list or when adFlag equals adReadCount;
     * otherwise a new MsgADBar is added at full width (-1) and wrapped height (-2). The read dot
     * is visible (0) only when asked for and the counters differ, otherwise invisible (4).
     */
    private void updateAds(boolean isRedReadPointShow, List<CenterMessage> messages) {
        if (messages == null || messages.size() == 0 || this.adFlag == this.adReadCount) {
            this.view.updateAdLayout(null, null, 8);
        } else {
            MsgADBar adBar = new MsgADBar(this.mContext, messages);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            this.view.updateAdLayout(adBar, params, 0);
        }
        if (!isRedReadPointShow || this.adFlag == this.adReadCount) {
            this.view.updateAdReadState(4);
        } else {
            this.view.updateAdReadState(0);
        }
    }

    /**
     * true keeps the progress space invisible (4) and shows the button with the latest version
     * text; false hides both (8).
     */
    private void updateUpgradeState(boolean isDownload) {
        if (isDownload) {
            this.view.updateUpgradeProgressVisiable(4);
            this.view.updateUpgradeButtonVisiable(0, String.format(this.resources.getString(R.string.version_update), getVersionName()));
            return;
        }
        this.view.updateUpgradeProgressVisiable(8);
        this.view.updateUpgradeButtonVisiable(8, null);
    }

    /**
     * Joins the three stored parts with dots, so parts 8, 2 and 5 give "V8.2.5".
     */
    private String getVersionName() {
        return "V" + this.settings.getMeriLatestVersionP() + "." + this.settings.getMeriLatestVersionC() + "." + this.settings.getMeriLatestVersionH();
    }

    /**
     * Packs the figures into a bundle and posts message 13, so applyBackupResult runs on the main
     * thread.
     */
    @Override
    public void onBackupResult(boolean result, long contactSyncTimeStamp, int contactNum, long appSyncTimeStamp, int appNum, int recoverableAppCount) {
        Message message = new Message();
        message.what = 13;
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", result);
        bundle.putLong("lastContactSyncTime", contactSyncTimeStamp);
        bundle.putInt("unsyncedContactCount", contactNum);
        bundle.putLong("lastAppSyncTime", appSyncTimeStamp);
        bundle.putInt("backupableAppCount", appNum);
        bundle.putInt("recoverableAppCount", recoverableAppCount);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * A failed query shows the default text and no dot. Otherwise the first match wins: more than
     * 3 unsynced contacts, more than 5 backupable apps, no sync ever (latest time 0 or less), or
     * last sync over 30 days (2592000000 ms) ago.
     */
    private void applyBackupResult(Bundle data) {
        boolean result = data.getBoolean("success");
        long contactSyncTimeStamp = data.getLong("lastContactSyncTime");
        int unsyncedContactCount = data.getInt("unsyncedContactCount");
        long appSyncTimeStamp = data.getLong("lastAppSyncTime");
        int backupableAppCount = data.getInt("backupableAppCount");
        if (!result) {
            this.view.updateItemTip(4, this.resources.getString(R.string.never_lose));
            this.view.updateItemPoint(4, false, null);
        } else {
            long now = System.currentTimeMillis();
            // The later of the contact and app sync times counts as the last sync.
            long timeStamp = contactSyncTimeStamp > appSyncTimeStamp ? contactSyncTimeStamp : appSyncTimeStamp;
            boolean bp = false;
            long last = SettingsStore.getInstance().getLastQqpimSyncTipTime();
            if (unsyncedContactCount > 3) {
                this.view.updateItemTip(4, this.resources.getResources().getString(R.string.phone_backup_tips1, new Object[]{Integer.valueOf(unsyncedContactCount)}));
                bp = true;
            } else if (backupableAppCount > 5) {
                this.view.updateItemTip(4, this.resources.getResources().getString(R.string.phone_backup_tips2, new Object[]{Integer.valueOf(backupableAppCount)}));
                bp = true;
            } else if (timeStamp <= 0) {
                this.view.updateItemTip(4, this.resources.getString(R.string.not_synced));
                bp = true;
            } else if (now - timeStamp > 2592000000L) {
                // Whole days, rounded down; 45 days since sync is 3888000000 ms, over the 30-day
                // limit, and gives days = 45.
                long days = (now - timeStamp) / 86400000;
                this.view.updateItemTip(4, this.resources.getResources().getString(R.string.phone_backup_tips3, new Object[]{Long.valueOf(days)}));
                bp = true;
            } else {
                this.view.updateItemTip(4, this.resources.getString(R.string.never_lose));
            }
            // The dot needs a hint and a last tip over seven days old; for example 5 unsynced
            // contacts with a tip two days ago shows the hint text without a dot.
            if (!bp || now - last <= 604800000L) {
                this.view.updateItemPoint(4, false, null);
            } else {
                this.view.updateItemPoint(4, true, null);
            }
        }
    }

    /**
     * Opens the account plugin through jumpToAccountPlugin, which also arms needRefresh, then
     * reports a code chosen by qqSecureOn from the last account-state result.
     */
    public void onCallShowClick() {
        jumpToAccountPlugin();
        StatReporter.report(this.pluginContext, 28890, 4);
        if (this.qqSecureOn) {
            StatReporter.report(this.pluginContext, 261513, 4);
        } else {
            StatReporter.report(this.pluginContext, 261512, 4);
        }
    }

    /**
     * Opens page 7799301, clears the common-settings new flag and reports the click.
     */
    public void onPrivacyClick() {
        PluginIntent intent = new PluginIntent(7799301);
        this.piMain.startIntent(intent, false);
        this.settings.setTipsCommonSettingNew(false);
        StatReporter.report(this.pluginContext, 28897, 4);
    }

    /**
     * The ad bar and dot are hidden only while the counters differ; the message page opens in
     * every case.
     */
    public void onAdClick() {
        if (this.adFlag != this.adReadCount) {
            this.view.updateAdLayout(null, null, 8);
            this.view.updateAdReadState(4);
        }
        PluginIntent intent = new PluginIntent(7803152);
        this.piMain.startIntent(intent, false);
        StatReporter.report(this.pluginContext, 261548, 4);
    }

    /**
     * The listener can take the click by returning true; otherwise a request goes to plugin 261
     * and the click is reported.
     */
    public void onEntryClick() {
        if (this.adListener == null || !this.adListener.handleAdEvent()) {
            Bundle request = new Bundle();
            request.putInt("todo", 17104909);
            request.putInt("ZIooLw", 1);
            PiMain.getInstance().sendRequestWithResult(261, request, (PluginCallbacks.ResultCallback) null);
            StatReporter.report(this.pluginContext, 262007, 4);
        }
    }

    public View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the report dialog is up the click is ignored; otherwise the feedback URL
                // opens in the in-app page with the top-left back button flag.
                if (!PersonalCenterPresenter.this.dialogShowing) {
                    StatReporter.report(PersonalCenterPresenter.this.pluginContext, 29521, 4);
                    PluginIntent intent = new PluginIntent(7799298);
                    intent.putExtra("lxKcgA", PersonalCenterPresenter.this.settings.getFeedbackUrl());
                    intent.putExtra("extra_is_lefttop_back_btn", true);
                    PersonalCenterPresenter.this.piMain.startIntent(intent, false);
                }
            }
        };
    }

    // Holding a touch for ten seconds opens the report dialog.
    public View.OnTouchListener createTouchListener() {
        // ACTION_DOWN (0) restarts the delayed message 4; ACTION_UP (1) or ACTION_CANCEL (3)
        // removes it, so only an unbroken hold reaches showReportDialog. Returning false leaves
        // the event to the view's own handling.
        return new View.OnTouchListener() {
            @Override
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == 0) {
                    PersonalCenterPresenter.this.handler.removeMessages(4);
                    PersonalCenterPresenter.this.handler.sendEmptyMessageDelayed(4, 10000L);
                } else if (event.getAction() == 1) {
                    PersonalCenterPresenter.this.handler.removeMessages(4);
                } else if (event.getAction() == 3) {
                    PersonalCenterPresenter.this.handler.removeMessages(4);
                }
                return false;
            }
        };
    }

    /**
     * The positive button only dismisses; the negative one dismisses, shows a notice and sends the
     * report request. dialogShowing is cleared by the dismiss listener, so every way of closing
     * the dialog resets it.
     */
    private void showReportDialog() {
        final ConfirmDialog reportDialog = new ConfirmDialog(this.mContext);
        reportDialog.setMessage(this.resources.getString(R.string.tip_report_performance));
        reportDialog.setPositiveButton(R.string.cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });
        reportDialog.setNegativeButton(R.string.report_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                ToastUtil.showNotice(PersonalCenterPresenter.this.mContext, "正在上报管家的运行信息，感谢您的反馈！");
                Bundle request = new Bundle();
                request.putInt("plugin.request", 19);
                request.putInt("flag", 1);
                PersonalCenterPresenter.this.piMain.sendBundleRequest(request, new Bundle());
            }
        });
        reportDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PersonalCenterPresenter.this.dialogShowing = false;
            }
        });
        reportDialog.show();
        this.dialogShowing = true;
    }

    /**
     * Returning true from handleAdEvent consumes the entry click in onEntryClick and skips its
     * request and report.
     */
    public interface AdListener {
        boolean handleAdEvent();
    }
}
