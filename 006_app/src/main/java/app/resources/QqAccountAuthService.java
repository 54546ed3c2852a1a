/*
 * Brokers sign-in and account data for two kinds of login, the wtlogin library and the WX OAuth
 * flow, plus a phone-number account. Public request methods wrap work in request objects and post
 * them as messages, and onMessage queues them so they run one after another as currentRequest. The
 * handler for each request type does the blocking work or starts a wtlogin call, and outcomes come
 * back through postResult as result messages. onRequestResult passes each result to the matching
 * deliver method, which posts the caller's callback to the main looper and normally clears
 * currentRequest so the next queued request is dispatched. Synchronous helpers read wtlogin
 * tickets, wx_user_info_table rows and the stored bindings to describe accounts, and init must run
 * before getInstance.
 */
package app.resources;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qqpimsecure.account.AccountInfo;
import com.tencent.qqpimsecure.account.MainAccountInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginContextWrapper;
import meri.pluginsdk.PluginIntent;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance built by init. BackgroundWorker2's sendDelayedMessage, keyed here by
 * requestSequence, feeds onMessage. pendingRequests and currentRequest are only touched on paths
 * reached from onMessage, while the public request methods only post messages.
 */
public class QqAccountAuthService extends BackgroundWorker2 {
    /**
     * Message kinds read by onMessage: ASYNC_REQUEST enqueues, PROCESS_REQUEST_QUEUE starts the
     * next request, ASNYC_REQUEST_RESULT carries a result code in arg1 and a payload in obj,
     * REFRESH_PICTURE and CHECK_PICTURE go straight to wtlogin, and CLEAR_REQUEST drops the
     * current request.
     */
    private static final int MSG_ID_ASYNC_REQUEST = 100;
    private static final int MSG_ID_PROCESS_REQUEST_QUEUE = 101;
    private static final int MSG_ID_ASNYC_REQUEST_RESULT = 102;
    private static final int MSG_ID_REFRESH_PICTURE = 103;
    private static final int MSG_ID_CHECK_PICTURE = 104;
    private static final int MSG_ID_CLEAR_REQUEST = 105;
    /**
     * Token type bits, checked in this order by handleTokenRequest and fillTokenBundles. A
     * tokenMask is any OR of them: 64 | 4096 = 4160 selects the first and third entries, and bits
     * outside this list are ignored.
     */
    private static final int[] TOKEN_TYPES = { 64, 128, 4096, 131072, 32, 524288 };
    private static QqAccountAuthService instance = null;
    /**
     * Stored by startAuth only on the path that opens a page; the account-switch shortcut there
     * calls its callback argument directly without storing it.
     */
    public ResultCallback resultCallback;
    /**
     * Receives wtlogin's asynchronous answers. Each handler maps the return code and posts it with
     * postResult instead of calling back, so the result meets currentRequest on the same message
     * path as every other step.
     */
    private oicq.wlogin_sdk.request.b wtloginListener = new oicq.wlogin_sdk.request.b() {
        @Override
        public void OnGetStWithoutPasswd(String account, long srcAppId, long dstAppId, int sigMap, long subAppId,
                WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
            if (errMsg != null) {
                errMsg.getMessage();
            }
            // The ticket refresh answer carries no payload; on code 0 deliverTokenList reads the
            // refreshed tickets from wtlogin itself.
            int resultCode = mapResultCode(ret);
            postResult(resultCode, null);
        }

        @Override
        public void OnGetStWithPasswd(String account, long appId, int sigMap, long subAppId, String password,
                WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
            if (errMsg != null) {
                errMsg.getMessage();
            }
            int resultCode = mapResultCode(ret);
            // Any verification picture wtlogin holds for the account overrides the mapped code
            // with 254 whatever ret was. The account and picture travel as a two-element array
            // that deliverPasswordResult unpacks.
            Bitmap picture = decodePicture(account, null);
            if (picture != null) {
                resultCode = 254;
            }
            postResult(resultCode, new Object[] { account, picture });
        }

        @Override
        public void OnCheckPictureAndGetSt(String account, byte[] code, WUserSigInfo sigInfo, int ret,
                ErrMsg errMsg) {
            Bitmap picture = null;
            if (errMsg != null) {
                errMsg.getMessage();
            }
            int resultCode = mapResultCode(ret);
            // Only ret 2 fetches a picture here; any other outcome posts a null picture, which
            // lets deliverPasswordResult end the login request.
            if (ret == 2) {
                picture = decodePicture(account, null);
            }
            if (picture != null) {
                resultCode = 254;
            }
            postResult(resultCode, new Object[] { account, picture });
        }

        @Override
        public void OnRefreshPictureData(String account, WUserSigInfo sigInfo, byte[] pictureData, int ret,
                ErrMsg errMsg) {
            if (errMsg != null) {
                errMsg.getMessage();
            }
            int resultCode = mapResultCode(ret);
            // The refreshed image arrives with this callback, so decodePicture uses these bytes
            // and only asks wtlogin when they are null.
            Bitmap picture = decodePicture(account, pictureData);
            if (picture != null) {
                resultCode = 254;
            }
            postResult(resultCode, new Object[] { account, picture });
        }

        @Override
        public void OnException(ErrMsg errMsg, int cmd, WUserSigInfo sigInfo) {
            if (errMsg != null) {
                errMsg.getMessage();
            }
            // Every deliver method accepts a null payload, so whatever request is current ends
            // with code 255: an empty token list, null avatar bytes, a null openid or a null
            // account and picture.
            postResult(255, null);
        }

        // Decodes the verification picture, loading it from wtlogin when no data is given
        private Bitmap decodePicture(String account, byte[] pictureData) {
            // Bytes passed in win; only null input falls back to wtlogin's stored picture. No data
            // at all, or bytes BitmapFactory cannot decode, give null.
            if (pictureData == null) {
                pictureData = QqAccountAuthService.this.wtloginHelper.GetPictureData(account);
            }
            if (pictureData == null) {
                return null;
            }
            Bitmap picture = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length);
            if (picture != null) {
                // Fixes the bitmap's density at 160 so drawing scales it as an image of that
                // density.
                picture.setDensity(160);
            }
            return picture;
        }

        // Maps wtlogin return codes to the result codes of this service
        private int mapResultCode(int ret) {
            // Worked values: -1017 gives 4, -1000 gives 2, 0 stays 0, 1 gives 3, 2 gives 254, and
            // an unlisted value such as -5 falls to 255.
            switch (ret) {
                case -1017:
                    return 4;
                case -1000:
                    return 2;
                case 0:
                    return 0;
                case 1:
                    return 3;
                case 2:
                    return 254;
                default:
                    return 255;
            }
        }
    };
    /**
     * Holds local tickets, login records and verification pictures; its listener is set in the
     * constructor before any request can run.
     */
    private final WtloginHelper wtloginHelper;
    /**
     * Chosen in the constructor from the host package name; used to read and refresh tickets,
     * clear login data and filter getLoginAccounts. subAppId is only assigned here.
     */
    final long appId;
    final long subAppId;
    private final String wxAppId;
    private final String wxAppSecret;
    private final IWXAPI wxApi;
    /**
     * FIFO of requests not yet started; processNextRequest removes the head.
     */
    private final List<BaseRequest> pendingRequests;
    /**
     * Supplies the first argument of every sendDelayedMessage call; getAndIncrement gives each
     * message a distinct rising number.
     */
    private final AtomicInteger requestSequence;
    /**
     * The request whose result is awaited, or null when idle. While it is set, newly queued
     * requests wait in pendingRequests.
     */
    private BaseRequest currentRequest;
    private final PluginBase pluginHost;
    private final DatabaseAccess accountDb;
    /**
     * Every deliver method posts its callback through this handler, so queued-request callbacks
     * run on the main thread.
     */
    private final Handler mainHandler;
    private final AccountSettings accountStore;

    /**
     * Only the first call builds the instance, so later calls keep the first host; after destroy,
     * a new init builds a fresh one.
     */
    public static synchronized void init(PluginBase pluginHost) {
        if (instance == null) {
            instance = new QqAccountAuthService(pluginHost);
        }
    }

    public static synchronized void destroy() {
        instance = null;
    }

    /**
     * Throws before init and after destroy.
     */
    public static synchronized QqAccountAuthService getInstance() {
        if (instance == null) {
            throw new RuntimeException("You should call init first!!!");
        }
        return instance;
    }

    private QqAccountAuthService(PluginBase pluginHost) {
        super(pluginHost, "AccountAuthService");
        Context context = pluginHost.getContextWrapper();
        String packageName = context.getPackageName();
        this.wtloginHelper = new WtloginHelper(context);
        // Image type and listener are set before anything else, since the listener receives every
        // asynchronous wtlogin answer.
        this.wtloginHelper.SetImgType(1);
        this.wtloginHelper.SetListener(this.wtloginListener);
        // One specific host package gets its own app id pair; every other host uses the second
        // pair.
        if ("com.tencent.wifimanager".equals(packageName)) {
            this.appId = 1600000530L;
            this.subAppId = 1600000513L;
        } else {
            this.appId = 526017603L;
            this.subAppId = 727037202L;
        }
        // AccountCrypto's debug flag picks which WX credential pair feeds the SDK and the OAuth
        // URLs.
        if (AccountCrypto.isDebugBuild()) {
            this.wxAppId = "YOUR_WX_APP_ID_1";
            this.wxAppSecret = "YOUR_WX_APP_SECRET_1";
        } else {
            this.wxAppId = "YOUR_WX_APP_ID_2";
            this.wxAppSecret = "YOUR_WX_APP_SECRET_2";
        }
        this.wxApi = WXAPIFactory.createWXAPI(context, this.wxAppId, true);
        // A registration failure is printed and ignored, so construction continues and wxApi is
        // still used by isWXAppInstalled and sendWxAuthRequest.
        try {
            this.wxApi.registerApp(this.wxAppId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.pendingRequests = new ArrayList<>();
        this.requestSequence = new AtomicInteger(0);
        this.currentRequest = null;
        this.pluginHost = pluginHost;
        // The account database comes from host service 9 by name; queryWxUser, saveWxUser and
        // removeWxUser all use it.
        this.accountDb = ((ProviderRegistry) pluginHost.getContext().getService(9)).getDatabase("QQSecureProvider");
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.accountStore = AccountSettings.getInstance();
    }

    /**
     * Opens the sign-in page chosen by authPolicy with all arguments in an "args" bundle. If
     * needsAccountSwitch holds, it instead clears that account's login data and reports (0,
     * account, 1) to callback without opening anything or storing the callback.
     */
    public void startAuth(ResultCallback callback, int authMode, int authPolicy, String account,
            boolean useCacheToken, String title, String desc, String source, boolean newTask, boolean remindPay,
            boolean innerGuide, int requestCode) {
        if (needsAccountSwitch(authMode, authPolicy, account)) {
            clearLoginData(account);
            if (callback != null) {
                callback.onStateChanged(0, account, 1);
            }
            return;
        }
        // The resolved account, possibly taken from the main account, is what later policy checks
        // use and what goes into the "account" extra.
        String resolvedAccount = resolveAccount(authMode, authPolicy, account);
        this.resultCallback = callback;
        int activityId;
        // Policy table, worked: policy 3 with the WX app installed opens 17498221, otherwise
        // resolveActivityId decides. Policy 5 sends a wtlogin-known account (type 1) through
        // resolveActivityId and any other to 17498221. Policies 0 and 14 and any unlisted value
        // open 17498213.
        if (authPolicy == 0) {
            activityId = 17498213;
        } else if (authPolicy == 1) {
            activityId = resolveActivityId(resolvedAccount, authMode);
        } else if (authPolicy == 2) {
            activityId = 17498221;
        } else if (authPolicy == 3) {
            if (!shouldSkipWxAuth() && isWXAppInstalled()) {
                activityId = 17498221;
            } else {
                activityId = resolveActivityId(resolvedAccount, authMode);
            }
        } else if (authPolicy == 4) {
            if (isWXAppInstalled()) {
                activityId = 17498221;
            } else {
                activityId = resolveActivityId(resolvedAccount, authMode);
            }
        } else if (authPolicy == 5) {
            if (getAccountType(resolvedAccount) == 1) {
                activityId = resolveActivityId(resolvedAccount, authMode);
            } else {
                activityId = 17498221;
            }
        } else if (authPolicy == 6) {
            activityId = 17498216;
        } else if (authPolicy == 7) {
            activityId = resolveActivityId(resolvedAccount, authMode);
        } else if (authPolicy == 8) {
            activityId = 17498214;
        } else if (authPolicy == 9) {
            activityId = 17498222;
        } else if (authPolicy == 10) {
            activityId = 17498218;
        } else if (authPolicy == 11) {
            activityId = 17498223;
        } else if (authPolicy == 12) {
            activityId = 17498217;
        } else if (authPolicy == 13) {
            activityId = 17498224;
        } else if (authPolicy == 14) {
            activityId = 17498213;
        } else {
            activityId = 17498213;
        }
        PluginIntent intent = new PluginIntent(activityId);
        Bundle args = new Bundle();
        args.putInt("auth_mode", authMode);
        args.putInt("auth_policy", authPolicy);
        args.putString("account", resolvedAccount);
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("source", source);
        args.putBoolean("remind_pay", remindPay);
        args.putBoolean("inner_guide", innerGuide);
        args.putBoolean("use_cache_token", useCacheToken);
        intent.putExtra("args", args);
        // Only these activity ids get the "thstl" extra set to 1.
        if (activityId == 17498215 || activityId == 17498221 || activityId == 17498217 || activityId == 17498222
                || activityId == 17498223 || activityId == 17498224) {
            intent.putExtra("thstl", 1);
        }
        if (newTask) {
            // newTask adds a fixed flag set to the launch intent.
            intent.addFlags(402653184);
        }
        // A requestCode of 0 means no result is expected, so the overload without a request code
        // is used.
        if (requestCode == 0) {
            ((ForegroundPlugin) this.pluginHost).startIntent(intent, false);
        } else {
            ((ForegroundPlugin) this.pluginHost).startIntent(intent, requestCode, false);
        }
    }

    /**
     * True only when authMode is 3, authPolicy is 1 or 5, account is non-empty, and a main account
     * with a qqAccount exists whose account differs. Example: mode 3, policy 1, "111" against a
     * main "222" gives true; with no main account it gives false.
     */
    private boolean needsAccountSwitch(int authMode, int authPolicy, String account) {
        boolean needsSwitch = false;
        if (authMode == 3 && (authPolicy == 1 || authPolicy == 5) && !TextUtils.isEmpty(account)) {
            MainAccountInfo mainAccountInfo = getMainAccountInfo();
            if (mainAccountInfo != null && mainAccountInfo.qqAccount != null) {
                needsSwitch = !account.equals(mainAccountInfo.qqAccount.account);
            }
        }
        return needsSwitch;
    }

    /**
     * Fills only an empty account in mode 1: policies 1, 3 and 8 take the main account's
     * qqAccount, 2 and 4 take its wxAccount. Any other policy, or an absent binding, returns the
     * argument unchanged, possibly empty or null.
     */
    private String resolveAccount(int authMode, int authPolicy, String account) {
        if (TextUtils.isEmpty(account) && authMode == 1) {
            MainAccountInfo mainAccountInfo = getMainAccountInfo();
            switch (authPolicy) {
                case 1:
                case 3:
                case 8:
                    if (mainAccountInfo != null && mainAccountInfo.qqAccount != null) {
                        account = mainAccountInfo.qqAccount.account;
                    }
                    break;
                case 2:
                case 4:
                    if (mainAccountInfo != null && mainAccountInfo.wxAccount != null) {
                        account = mainAccountInfo.wxAccount.account;
                    }
                    break;
                default:
                    break;
            }
        }
        return account;
    }

    private int resolveActivityId(String account, int authMode) {
        // Gives 17498215 only when authMode is non-zero, shouldSkipWxAuth is true and account is
        // empty; otherwise 17498214.
        return authMode != 0 && shouldSkipWxAuth() && TextUtils.isEmpty(account) ? 17498215 : 17498214;
    }

    /**
     * Queued as type 4. A source of 0 lets loadAvatar pick from the stored face type, and useCache
     * turns on the fallback chain there; the callback gets image bytes, or null on failure, on the
     * main thread.
     */
    public void requestAvatar(String uin, int source, boolean useCache, AvatarCallback avatarCallback) {
        AvatarRequest request = new AvatarRequest();
        request.requestType = 4;
        request.uin = uin;
        request.source = source;
        request.useCache = useCache;
        request.avatarCallback = avatarCallback;
        Message message = Message.obtain();
        message.what = MSG_ID_ASYNC_REQUEST;
        message.obj = request;
        sendDelayedMessage(this.requestSequence.getAndIncrement(), message, 0L);
    }

    /**
     * Queued as type 3. Source 1 checks the wtlogin tickets selected by tokenMask; any other
     * source refreshes the WX access token stored for uin. forceRefresh refreshes even when every
     * selected ticket looks current.
     */
    public void requestTokenList(String uin, int source, int tokenMask, boolean forceRefresh,
            TokenListCallback tokenListCallback) {
        TokenRequest request = new TokenRequest();
        request.requestType = 3;
        request.uin = uin;
        request.source = source;
        request.tokenMask = tokenMask;
        request.forceRefresh = forceRefresh;
        request.tokenListCallback = tokenListCallback;
        Message message = Message.obtain();
        message.what = MSG_ID_ASYNC_REQUEST;
        message.obj = request;
        sendDelayedMessage(this.requestSequence.getAndIncrement(), message, 0L);
    }

    /**
     * Synchronous. Empty account gives "". Source 1 returns the string form of the local ticket of
     * tokenType, "" when it is absent or of a type ticketToString does not handle; other sources
     * return the stored WX access token, or "" when no row exists.
     */
    public String getToken(String account, int source, int tokenType) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        if (source == 1) {
            return ticketToString(this.wtloginHelper.GetLocalTicket(account, this.appId, tokenType));
        }
        WxUserInfo userInfo = queryWxUser(account);
        return userInfo != null ? userInfo.accessToken : "";
    }

    @Override
    protected void onMessage(Object obj) {
        Message message = (Message) obj;
        switch (message.what) {
            case MSG_ID_ASYNC_REQUEST:
                enqueue((BaseRequest) message.obj);
                break;
            case MSG_ID_PROCESS_REQUEST_QUEUE:
                processNextRequest();
                break;
            case MSG_ID_ASNYC_REQUEST_RESULT:
                onRequestResult(message.arg1, message.obj);
                break;
            // Picture messages bypass the queue and leave currentRequest untouched; the listener's
            // answer is delivered to whatever request is current.
            case MSG_ID_REFRESH_PICTURE: {
                String account = (String) message.obj;
                WUserSigInfo sigInfo = new WUserSigInfo();
                this.wtloginHelper.RefreshPictureData(account, sigInfo);
                break;
            }
            case MSG_ID_CHECK_PICTURE: {
                String[] args = (String[]) message.obj;
                String account = args[0];
                // getBytes uses the platform default charset.
                byte[] code = args[1].getBytes();
                WUserSigInfo sigInfo = new WUserSigInfo();
                this.wtloginHelper.CheckPictureAndGetSt(account, code, sigInfo);
                break;
            }
            case MSG_ID_CLEAR_REQUEST:
                // Drops the current request without calling its callback, such as a login left
                // waiting on a picture, and lets the queue move on.
                this.currentRequest = null;
                scheduleDispatch();
                break;
            default:
                break;
        }
    }

    private void enqueue(BaseRequest request) {
        this.pendingRequests.add(request);
        // Dispatch is scheduled only when this add makes the list non-empty and nothing is
        // running. Otherwise either a dispatch is already posted or onRequestResult schedules one
        // when the current request ends.
        if (this.pendingRequests.size() == 1 && this.currentRequest == null) {
            scheduleDispatch();
        }
    }

    private void scheduleDispatch() {
        Message message = Message.obtain();
        message.what = MSG_ID_PROCESS_REQUEST_QUEUE;
        sendDelayedMessage(this.requestSequence.getAndIncrement(), message, 0L);
    }

    private void processNextRequest() {
        // An empty list is a no-op. Handlers either post a result at once or start a wtlogin call
        // whose listener posts it later; nothing more is dispatched until onRequestResult sees
        // currentRequest cleared.
        if (this.pendingRequests.size() != 0) {
            BaseRequest request = this.pendingRequests.remove(0);
            this.currentRequest = request;
            switch (request.requestType) {
                case 1:
                    handlePasswordLogin((PasswordLoginRequest) request);
                    break;
                case 2:
                    handleWxAuthRequest((WxAuthRequest) request);
                    break;
                case 3:
                    // Token requests split on source: 1 reads wtlogin tickets, anything else takes
                    // the WX refresh path.
                    if (((TokenRequest) request).source == 1) {
                        handleTokenRequest((TokenRequest) request);
                        break;
                    }
                    handleWxTokenRefresh((TokenRequest) request);
                    break;
                case 4:
                    loadAvatar((AvatarRequest) request);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Results re-enter onMessage as a result message, the code in arg1 and the payload in obj,
     * instead of calling the deliver method directly.
     */
    private void postResult(int resultCode, Object result) {
        Message message = Message.obtain();
        message.what = MSG_ID_ASNYC_REQUEST_RESULT;
        message.arg1 = resultCode;
        message.obj = result;
        sendDelayedMessage(this.requestSequence.getAndIncrement(), message, 0L);
    }

    private void onRequestResult(int resultCode, Object result) {
        // A result with no current request, such as one arriving after clearLoginState, is dropped
        // and only triggers a dispatch.
        if (this.currentRequest == null) {
            scheduleDispatch();
            return;
        }
        BaseRequest request = this.currentRequest;
        switch (request.requestType) {
            case 1:
                deliverPasswordResult(resultCode, (PasswordLoginRequest) request, result);
                break;
            case 2:
                deliverWxAuth(resultCode, (WxAuthRequest) request, result);
                break;
            case 3:
                deliverTokenList(resultCode, (TokenRequest) request, result);
                break;
            case 4:
                deliverAvatar(resultCode, (AvatarRequest) request, result);
                break;
            default:
                break;
        }
        // The deliver method decides whether the request ends; a login still waiting on a picture
        // keeps currentRequest set, so nothing new is dispatched.
        if (this.currentRequest == null) {
            scheduleDispatch();
        }
    }

    /**
     * Reports uin and source as the loader left them, which may differ from what was asked when a
     * fallback supplied the image; result holds the raw image bytes or null.
     */
    private void deliverAvatar(final int resultCode, AvatarRequest request, Object result) {
        final String uin = request.uin;
        final int source = request.source;
        final byte[] avatarData = (byte[]) result;
        final AvatarCallback callback = request.avatarCallback;
        if (callback != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAvatarLoaded(resultCode, uin, source, avatarData);
                }
            });
        }
        this.currentRequest = null;
    }

    private void handlePasswordLogin(PasswordLoginRequest request) {
        long loginAppId = request.appId;
        // With a qlogin intent, wtlogin resolves it into signature info and the login uses its cTF
        // value as account with an empty password; otherwise the given account and password are
        // used. Both paths answer through OnGetStWithPasswd.
        if (request.qloginIntent != null) {
            WUserSigInfo sigInfo = this.wtloginHelper.ResolveQloginIntent(request.qloginIntent);
            this.wtloginHelper.GetStWithPasswd(sigInfo.cTF, loginAppId, 1L, 659680, "", sigInfo);
        } else {
            WUserSigInfo sigInfo = new WUserSigInfo();
            String account = request.account;
            String password = request.password;
            this.wtloginHelper.GetStWithPasswd(account, loginAppId, 1L, 659680, password, sigInfo);
        }
    }

    private void deleteFaceCache(String account) {
        // Removes both copies loadQqAvatar reads for the normalized uin: the qq_face file in the
        // files dir and the cache-dir file named by q.iG. The delete results are ignored.
        String uin = normalizeUin(account);
        Context context = this.pluginHost.getContextWrapper();
        new File(context.getFilesDir(), "qq_face/" + uin).delete();
        new File(context.getCacheDir(), pelmelix.common.internal.utils.q.iG(uin)).delete();
    }

    /**
     * Tries the saved face file, then the cache copy, then a two-step fetch: a JSON lookup that
     * must give err 0 and a photo_url, then the image itself, saved to the face file. Success sets
     * request.source to 1 and request.uin to the normalized uin and posts 0 with the bytes.
     * Failure posts 2 only when reportFailure is set.
     */
    private boolean loadQqAvatar(AvatarRequest request, boolean reportFailure) {
        String requestUin = request.uin;
        // An empty request uin falls back to the stored QQ binding's uin.
        String uin = normalizeUin(TextUtils.isEmpty(requestUin) ? this.accountStore.getQqBinding().uin : requestUin);
        Context context = this.pluginHost.getContextWrapper();
        File faceFile = new File(context.getFilesDir(), "qq_face/" + uin);
        byte[] faceData = AccountCrypto.readFile(faceFile);
        if (faceData != null) {
            request.source = 1;
            request.uin = uin;
            postResult(0, faceData);
            return true;
        }
        byte[] cachedData = AccountCrypto.readFile(new File(context.getCacheDir(),
                pelmelix.common.internal.utils.q.iG(uin)));
        if (cachedData != null) {
            request.source = 1;
            request.uin = uin;
            postResult(0, cachedData);
            return true;
        }
        byte[] photoResponse = HttpFetcher.fetchBytes(context,
                "http://w.aq.qq.com/cn/mbtoken3/mbtoken3_get_photo_v2?uin=" + uin);
        if (photoResponse == null) {
            if (reportFailure) {
                postResult(2, null);
            }
            return false;
        }
        String photoUrl;
        try {
            // A response that is not JSON or lacks err or photo_url leaves photoUrl null and is
            // handled like a failed fetch.
            JSONObject object = new JSONObject(new String(photoResponse));
            if (object.getInt("err") == 0) {
                photoUrl = object.getString("photo_url");
            } else {
                photoUrl = null;
            }
        } catch (JSONException e) {
            photoUrl = null;
        }
        if (photoUrl == null) {
            if (reportFailure) {
                postResult(2, null);
            }
            return false;
        }
        byte[] photoData = HttpFetcher.fetchBytes(context,
                photoUrl.endsWith("&t=0") ? photoUrl.replace("&s=100", "&s=40") : photoUrl);
        if (photoData != null) {
            AccountCrypto.writeFile(faceFile, photoData);
            request.source = 1;
            request.uin = uin;
            postResult(0, photoData);
            return true;
        }
        if (reportFailure) {
            postResult(2, null);
        }
        return false;
    }

    /**
     * Posts 4 for an empty uin, 3 when wtlogin has no local signature, and 0 at once when every
     * selected ticket is current and no refresh is forced; otherwise it starts a refresh of
     * exactly the masked tickets.
     */
    private void handleTokenRequest(TokenRequest request) {
        String uin = request.uin;
        int tokenMask = request.tokenMask;
        boolean forceRefresh = request.forceRefresh;
        if (TextUtils.isEmpty(uin)) {
            postResult(4, null);
            return;
        }
        WUserSigInfo sigInfo = this.wtloginHelper.GetLocalSig(uin, this.appId);
        if (sigInfo == null) {
            postResult(3, null);
            return;
        }
        boolean needsRefresh = false;
        // Example: with mask 4160 and a type-64 ticket 16 days old, the first check already needs
        // a refresh and the loop stops; at 10 days old, the 4096 ticket is then checked against
        // its own expiry.
        for (int tokenType : TOKEN_TYPES) {
            if ((tokenMask & tokenType) != 0) {
                Ticket ticket = this.wtloginHelper.GetLocalTicket(uin, this.appId, tokenType);
                // type 64 is refreshed once it is older than 15 days
                if (tokenType == 64 ? isTicketExpiredWithin(ticket, 1296000000L) : isTicketExpired(ticket)) {
                    needsRefresh = true;
                    break;
                }
            }
        }
        if (!needsRefresh && !forceRefresh) {
            postResult(0, null);
            return;
        }
        // On -1001 nothing is posted here, leaving the result to OnGetStWithoutPasswd; any other
        // return is posted at once as 4.
        if (this.wtloginHelper.GetStWithoutPasswd(uin, this.appId, this.appId, 1L, tokenMask, sigInfo) != -1001) {
            postResult(4, null);
        }
    }

    /**
     * Adds one bundle per selected bit in TOKEN_TYPES order with token_type and token_value; an
     * absent ticket still adds a bundle with "". Mask 4160 gives two bundles, types 64 then 4096.
     */
    private void fillTokenBundles(ArrayList<Bundle> tokens, int tokenMask, String uin) {
        for (int tokenType : TOKEN_TYPES) {
            if ((tokenMask & tokenType) != 0) {
                String tokenValue = ticketToString(this.wtloginHelper.GetLocalTicket(uin, this.appId, tokenType));
                Bundle bundle = new Bundle();
                bundle.putInt("token_type", tokenType);
                bundle.putString("token_value", tokenValue);
                tokens.add(bundle);
            }
        }
    }

    private void deliverTokenList(final int resultCode, TokenRequest request, Object result) {
        final String uin = request.uin;
        final int source = request.source;
        int tokenMask = request.tokenMask;
        final ArrayList<Bundle> tokens = new ArrayList<>();
        // Only code 0 fills the list; any error hands the callback an empty list. For source 1 the
        // values are read from wtlogin now; for other sources result is the access token string
        // from handleWxTokenRefresh, placed in one bundle with token_type 0.
        if (resultCode == 0) {
            if (request.source == 1) {
                fillTokenBundles(tokens, tokenMask, uin);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("token_type", 0);
                bundle.putString("token_value", result.toString());
                tokens.add(bundle);
            }
        }
        final TokenListCallback callback = request.tokenListCallback;
        if (callback != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenListLoaded(resultCode, uin, source, tokens);
                }
            });
        }
        this.currentRequest = null;
    }

    private void deliverPasswordResult(final int resultCode, PasswordLoginRequest request, Object result) {
        // result is the {account, picture} array from the listener, or null after OnException.
        // While a picture is pending, the caller answers with checkPicture or refreshPicture, or
        // abandons the login with clearLoginState.
        Object[] results = (Object[]) result;
        final String account = results != null ? (String) results[0] : null;
        final Bitmap picture = results != null ? (Bitmap) results[1] : null;
        final PictureCallback callback = request.callback;
        if (callback != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPictureLoaded(resultCode, account, 1, picture);
                }
            });
        }
        // a pending verification picture keeps the request active
        if (picture == null) {
            this.currentRequest = null;
        }
    }

    private boolean isTicketExpired(Ticket ticket) {
        // A null ticket or empty gSq counts as expired. gSs is scaled by 1000 to meet the
        // millisecond clock: gSs 1000 expires at clock value 1,000,000.
        return ticket == null || ticket.gSq == null || ticket.gSq.length == 0
                || System.currentTimeMillis() >= ticket.gSs * 1000L;
    }

    private boolean isTicketExpiredWithin(Ticket ticket, long maxAge) {
        // Age runs from _create_time scaled to milliseconds and must be strictly greater than
        // maxAge. With 1296000000, a ticket created exactly 1296000 seconds ago is still fresh;
        // one second older is not.
        return ticket == null || ticket.gSq == null || ticket.gSq.length == 0
                || System.currentTimeMillis() - ticket._create_time * 1000L > maxAge;
    }

    private String ticketToString(Ticket ticket) {
        // Types 64, 128 and 32 go through util.buf_to_string; 4096, 131072 and 524288 become a
        // String of the raw bytes in the default charset. An empty ticket or any other type yields
        // "".
        if (ticket == null || ticket.gSq == null || ticket.gSq.length == 0) {
            return "";
        }
        if (ticket.fhc == 64) {
            return util.buf_to_string(ticket.gSq);
        }
        if (ticket.fhc == 128) {
            return util.buf_to_string(ticket.gSq);
        }
        if (ticket.fhc == 4096) {
            return new String(ticket.gSq);
        }
        if (ticket.fhc == 131072) {
            return new String(ticket.gSq);
        }
        if (ticket.fhc == 32) {
            return util.buf_to_string(ticket.gSq);
        }
        if (ticket.fhc == 524288) {
            return new String(ticket.gSq);
        }
        return "";
    }

    /**
     * Uses the type-64 ticket's own expiry, while isTokenOutdated below uses its age against the
     * 1296000000 ms limit.
     */
    public boolean isTokenExpired(String account) {
        return isTicketExpired(this.wtloginHelper.GetLocalTicket(account, this.appId, 64));
    }

    public boolean isTokenOutdated(String account) {
        return isTicketExpiredWithin(this.wtloginHelper.GetLocalTicket(account, this.appId, 64), 1296000000L);
    }

    /**
     * Returns wtlogin's numeric uin as decimal text when wtlogin knows the account, so an account
     * it maps to uin 12345 gives "12345". Unknown accounts come back unchanged, and null or empty
     * gives "".
     */
    public String normalizeUin(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
        if (this.wtloginHelper.GetBasicUserInfo(account, simpleInfo)) {
            account = Long.toString(simpleInfo._uin);
        }
        return account;
    }

    /**
     * Returns false, so resolveActivityId yields 17498214 and policy 3 in startAuth depends only
     * on isWXAppInstalled.
     */
    public boolean shouldSkipWxAuth() {
        return false;
    }

    public boolean startQloginActivity(Activity activity, long loginAppId, int requestCode) {
        // Returns false when wtlogin gives no intent or the launch throws, and true once the
        // activity is started.
        Intent intent = this.wtloginHelper.PrepareQloginIntent(loginAppId, 1L, "1");
        if (intent != null) {
            try {
                activity.startActivityForResult(intent, requestCode);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void requestPasswordLogin(long loginAppId, String account, String password, Intent qloginIntent,
            PictureCallback callback) {
        PasswordLoginRequest request = new PasswordLoginRequest();
        request.requestType = 1;
        request.appId = loginAppId;
        request.account = account;
        request.password = password;
        request.qloginIntent = qloginIntent;
        request.callback = callback;
        Message message = Message.obtain();
        message.what = MSG_ID_ASYNC_REQUEST;
        message.obj = request;
        sendDelayedMessage(this.requestSequence.getAndIncrement(), message, 0L);
        TextUtils.isEmpty(account);
    }

    /**
     * Bypasses the queue; OnRefreshPictureData posts the outcome, which deliverPasswordResult
     * handles when a password login is current.
     */
    public void refreshPicture(String account) {
        Message message = Message.obtain();
        message.what = MSG_ID_REFRESH_PICTURE;
        message.obj = account;
        sendDelayedMessage(this.requestSequence.getAndIncrement(), message, 0L);
    }

    /**
     * Bypasses the queue; the typed code goes to wtlogin and OnCheckPictureAndGetSt posts the
     * outcome. A new picture keeps the login current, and any other outcome ends it.
     */
    public void checkPicture(String account, String code) {
        Message message = Message.obtain();
        message.what = MSG_ID_CHECK_PICTURE;
        message.obj = new String[] { account, code };
        sendDelayedMessage(this.requestSequence.getAndIncrement(), message, 0L);
    }

    public void clearLoginState() {
        Message message = Message.obtain();
        message.what = MSG_ID_CLEAR_REQUEST;
        sendDelayedMessage(this.requestSequence.getAndIncrement(), message, 0L);
    }

    public boolean sendWxAuthRequest() {
        // Fills the SDK request fields and returns the boolean from wxApi.a; the response bundle
        // is handled when a caller passes it to onWxAuthResponse.
        com.tencent.mm.sdk.modelmsg.c.a authRequest = new com.tencent.mm.sdk.modelmsg.c.a();
        authRequest.dnt = "qqpimsecure_auth";
        authRequest.dsD = "snsapi_userinfo";
        authRequest.Rf = "qqpimsecure";
        return this.wxApi.a(authRequest);
    }

    /**
     * Only an err_code of 0 is queued, as type 2, with true returned; any other code returns
     * false, queues nothing and never calls callback.
     */
    public boolean onWxAuthResponse(Bundle result, PictureCallback callback) {
        if (result.getInt("err_code") != 0) {
            return false;
        }
        WxAuthRequest request = new WxAuthRequest();
        request.requestType = 2;
        request.result = result;
        request.callback = callback;
        Message message = Message.obtain();
        message.what = MSG_ID_ASYNC_REQUEST;
        message.obj = request;
        sendDelayedMessage(this.requestSequence.getAndIncrement(), message, 0L);
        return true;
    }

    /**
     * Does three steps in one call: exchanges authorization_code for tokens, fetches the profile
     * with openid and access token, then saves. parseUserInfoJson fills the same object
     * parseTokenJson returned, so the saved row holds both token and profile fields. A failed
     * fetch or parse posts 2; success posts the WxUserInfo.
     */
    private void handleWxAuthRequest(WxAuthRequest request) {
        Bundle result = request.result;
        int errCode = result.getInt("err_code");
        if (errCode == -4) {
            postResult(3, null);
        } else if (errCode == -2) {
            postResult(1, null);
        } else if (errCode != 0) {
            postResult(255, null);
        } else {
            result.getString("err_msg");
            result.getString("country");
            result.getString("lang");
            String authorizationCode = result.getString("authorization_code");
            PluginContextWrapper context = this.pluginHost.getContextWrapper();
            String tokenUrl = buildAccessTokenUrl(authorizationCode);
            byte[] tokenResponse = HttpFetcher.fetchBytes(context, tokenUrl);
            WxUserInfo tokenInfo = tokenResponse != null
                    ? parseTokenJson(new String(tokenResponse), new WxUserInfo()) : null;
            if (tokenInfo == null) {
                postResult(2, null);
            } else {
                String userInfoUrl = buildUserInfoUrl(tokenInfo.openId, tokenInfo.accessToken);
                byte[] userInfoResponse = HttpFetcher.fetchBytes(context, userInfoUrl);
                WxUserInfo userInfo = userInfoResponse != null
                        ? parseUserInfoJson(new String(userInfoResponse), tokenInfo) : null;
                if (userInfo == null) {
                    postResult(2, null);
                } else {
                    saveWxUser(userInfo);
                    postResult(0, userInfo);
                }
            }
        }
    }

    private void deliverWxAuth(final int resultCode, WxAuthRequest request, Object result) {
        // Reports the openid, null on failure, with source 2 and no picture; every WX auth request
        // ends here.
        final String openId = result != null ? ((WxUserInfo) result).openId : null;
        final PictureCallback callback = request.callback;
        if (callback != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPictureLoaded(resultCode, openId, 2, null);
                }
            });
        }
        this.currentRequest = null;
    }

    private void deleteWxFaceCache(String openId) {
        // WX faces have only this files-dir copy, unlike QQ faces, which also keep a cache-dir
        // copy.
        Context context = this.pluginHost.getContextWrapper();
        new File(context.getFilesDir(), "wx_face/" + openId).delete();
    }

    /**
     * Tries the saved wx_face file, then downloads headImgUrl from the stored user row and saves
     * it. No stored row posts 3 and a failed download posts 2, each only with reportFailure. An
     * empty request uin falls back to the WX binding's uin.
     */
    private boolean loadWxAvatar(AvatarRequest request, boolean reportFailure) {
        String openId = request.uin;
        if (TextUtils.isEmpty(openId)) {
            openId = this.accountStore.getWxBinding().uin;
        }
        Context context = this.pluginHost.getContextWrapper();
        File faceFile = new File(context.getFilesDir(), "wx_face/" + openId);
        byte[] faceData = AccountCrypto.readFile(faceFile);
        if (faceData != null) {
            request.source = 2;
            request.uin = openId;
            postResult(0, faceData);
            return true;
        }
        WxUserInfo userInfo = queryWxUser(openId);
        if (userInfo == null) {
            if (reportFailure) {
                postResult(3, null);
            }
            return false;
        }
        byte[] headImage = HttpFetcher.fetchBytes(context, userInfo.headImgUrl);
        if (headImage != null) {
            AccountCrypto.writeFile(faceFile, headImage);
            request.source = 2;
            request.uin = openId;
            postResult(0, headImage);
            return true;
        }
        if (reportFailure) {
            postResult(2, null);
        }
        return false;
    }

    /**
     * Uses the stored refresh token. parseTokenJson overwrites only the openid and token fields of
     * the queried row, so unionid, nickname and headimgurl survive saveWxUser. Posts the new
     * access token with 0, or 255 when there is no row, the fetch or parse fails, or the token is
     * empty.
     */
    private void handleWxTokenRefresh(TokenRequest request) {
        PluginContextWrapper context = this.pluginHost.getContextWrapper();
        WxUserInfo userInfo = queryWxUser(request.uin);
        if (userInfo == null) {
            postResult(255, null);
            return;
        }
        String refreshUrl = buildRefreshTokenUrl(userInfo.refreshToken);
        byte[] response = HttpFetcher.fetchBytes(context, refreshUrl);
        WxUserInfo refreshedInfo = response != null ? parseTokenJson(new String(response), userInfo) : null;
        if (refreshedInfo != null) {
            saveWxUser(refreshedInfo);
        }
        if (refreshedInfo != null && !TextUtils.isEmpty(refreshedInfo.accessToken)) {
            postResult(0, refreshedInfo.accessToken);
        } else {
            postResult(255, null);
        }
    }

    /**
     * Values are concatenated as they are, with no URL encoding.
     */
    private String buildAccessTokenUrl(String authorizationCode) {
        return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + this.wxAppId + "&secret="
                + this.wxAppSecret + "&code=" + authorizationCode + "&grant_type=authorization_code";
    }

    private String buildRefreshTokenUrl(String refreshToken) {
        return "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + this.wxAppId
                + "&grant_type=refresh_token&refresh_token=" + refreshToken;
    }

    private String buildUserInfoUrl(String openId, String accessToken) {
        return "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
    }

    /**
     * All four keys must be present, with expires_in numeric. Reads finish before any field is
     * assigned, so bad JSON or a missing key prints the exception, returns null and leaves
     * userInfo untouched.
     */
    private WxUserInfo parseTokenJson(String json, WxUserInfo userInfo) {
        try {
            JSONObject object = new JSONObject(json);
            String openId = object.getString("openid");
            String refreshToken = object.getString("refresh_token");
            String accessToken = object.getString("access_token");
            long expiresIn = object.getLong("expires_in");
            userInfo.openId = openId;
            userInfo.refreshToken = refreshToken;
            userInfo.accessToken = accessToken;
            userInfo.expiresIn = expiresIn;
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as parseTokenJson: all four keys are read before any assignment, so a failure
     * returns null and leaves userInfo as it was.
     */
    private WxUserInfo parseUserInfoJson(String json, WxUserInfo userInfo) {
        try {
            JSONObject object = new JSONObject(json);
            String openId = object.getString("openid");
            String unionId = object.getString("unionid");
            String nickname = object.getString("nickname");
            String headImgUrl = object.getString("headimgurl");
            userInfo.openId = openId;
            userInfo.unionId = unionId;
            userInfo.nickname = nickname;
            userInfo.headImgUrl = headImgUrl;
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isWXAppInstalled() {
        return this.wxApi.isWXAppInstalled();
    }

    public MainAccountInfo getMainAccountInfo() {
        // The value from getLastSyncTime serves as mainAccountId, and 0 means no main account, so
        // null is returned. Each binding is added through buildAccountInfo only when its cached
        // flag is set; mobile and token are copied from accountStore, and the result of link() is
        // returned.
        long mainAccountId = AccountCloudManager.getInstance().getLastSyncTime();
        if (mainAccountId == 0L) {
            return null;
        }
        MainAccountInfo mainAccountInfo = new MainAccountInfo();
        mainAccountInfo.mainAccountId = mainAccountId;
        AccountCache qqBinding = this.accountStore.getQqBinding();
        if (qqBinding != null && qqBinding.cached) {
            mainAccountInfo.qqAccount = buildAccountInfo(qqBinding.uin, 1);
        }
        AccountCache wxBinding = this.accountStore.getWxBinding();
        if (wxBinding != null && wxBinding.cached) {
            mainAccountInfo.wxAccount = buildAccountInfo(wxBinding.uin, 2);
        }
        mainAccountInfo.mobile = this.accountStore.getMobile();
        mainAccountInfo.token = this.accountStore.getToken();
        return mainAccountInfo.link();
    }

    /**
     * An empty uin uses the QQ binding's uin. The name comes from wtlogin or the binding, and an
     * empty name falls back to AccountCrypto.formatQqAccount of the normalized account.
     */
    public String getQqNickname(String uin) {
        String nickname = "";
        AccountInfo accountInfo = buildAccountInfo(
                TextUtils.isEmpty(uin) ? this.accountStore.getQqBinding().uin : uin, 1);
        if (accountInfo != null) {
            nickname = accountInfo.name;
            if (TextUtils.isEmpty(nickname)) {
                nickname = AccountCrypto.formatQqAccount(accountInfo.account);
            }
        }
        return nickname;
    }

    /**
     * Gives the stored WX nickname or binding name; "" when buildAccountInfo returns null.
     */
    public String getWxNickname(String openId) {
        AccountInfo accountInfo = buildAccountInfo(
                TextUtils.isEmpty(openId) ? this.accountStore.getWxBinding().uin : openId, 2);
        return accountInfo != null ? accountInfo.name : "";
    }

    public String getUinDisplay(String mobile) {
        return AccountCrypto.formatMobile(TextUtils.isEmpty(mobile) ? this.accountStore.getMobile() : mobile);
    }

    /**
     * Types 1 to 3 ask one source; any other type tries WX, then QQ, then the mobile display,
     * stopping at the first non-empty name.
     */
    public String getDisplayName(String account, int type) {
        String displayName;
        switch (type) {
            case 1:
                displayName = getQqNickname(account);
                break;
            case 2:
                displayName = getWxNickname(account);
                break;
            case 3:
                displayName = getUinDisplay(account);
                break;
            default:
                displayName = getWxNickname(account);
                if (TextUtils.isEmpty(displayName)) {
                    displayName = getQqNickname(account);
                }
                if (TextUtils.isEmpty(displayName)) {
                    displayName = getUinDisplay(account);
                }
                break;
        }
        return displayName;
    }

    /**
     * wtlogin is asked first, so an account known to both counts as 1; neither gives 0.
     */
    public int getAccountType(String account) {
        WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
        if (this.wtloginHelper.GetBasicUserInfo(account, simpleInfo).booleanValue()) {
            return 1;
        }
        if (queryWxUser(account) != null) {
            return 2;
        }
        return 0;
    }

    public AccountInfo buildAccountInfo(String account, int type) {
        // Empty account or a type outside 1 to 3 gives null. Status is 0 for a wtlogin-known QQ
        // account with an unexpired type-64 ticket, a WX account with a stored row, or a mobile
        // equal to the stored one; 2 for a known QQ account whose ticket expired; and 1 otherwise.
        AccountInfo accountInfo = null;
        if (!TextUtils.isEmpty(account)) {
            if (type == 1) {
                AccountCache binding = this.accountStore.getQqBinding();
                accountInfo = new AccountInfo();
                accountInfo.type = 1;
                accountInfo.account = normalizeUin(account);
                WloginSimpleInfo simpleInfo = new WloginSimpleInfo();
                if (!this.wtloginHelper.GetBasicUserInfo(account, simpleInfo)) {
                    accountInfo.uniqueId = normalizeUin(account);
                    // The raw account, not its normalized uin, is compared with the binding's uin,
                    // both here and for bound below.
                    if (account.equals(binding.uin)) {
                        accountInfo.name = binding.name;
                    } else {
                        accountInfo.name = "";
                    }
                    accountInfo.status = 1;
                } else {
                    accountInfo.uniqueId = normalizeUin(account);
                    accountInfo.name = new String(simpleInfo._nick);
                    if (isTokenExpired(account)) {
                        accountInfo.status = 2;
                    } else {
                        accountInfo.status = 0;
                    }
                }
                if (account.equals(binding.uin)) {
                    accountInfo.bound = binding.cached;
                } else {
                    accountInfo.bound = false;
                }
            } else if (type == 2) {
                AccountCache binding = this.accountStore.getWxBinding();
                accountInfo = new AccountInfo();
                accountInfo.type = 2;
                accountInfo.account = account;
                WxUserInfo userInfo = queryWxUser(account);
                if (userInfo == null) {
                    accountInfo.uniqueId = "";
                    if (account.equals(binding.uin)) {
                        accountInfo.name = binding.name;
                    } else {
                        accountInfo.name = "";
                    }
                    accountInfo.status = 1;
                } else {
                    accountInfo.uniqueId = userInfo.unionId;
                    accountInfo.name = userInfo.nickname;
                    accountInfo.status = 0;
                }
                if (account.equals(binding.uin)) {
                    accountInfo.bound = binding.cached;
                } else {
                    accountInfo.bound = false;
                }
            } else if (type == 3) {
                String mobile = this.accountStore.getMobile();
                accountInfo = new AccountInfo();
                accountInfo.type = 3;
                accountInfo.account = account;
                accountInfo.uniqueId = account;
                accountInfo.name = "";
                if (account.equals(mobile)) {
                    accountInfo.bound = true;
                    accountInfo.status = 0;
                } else {
                    accountInfo.bound = false;
                    accountInfo.status = 1;
                }
            }
            if (accountInfo != null) {
                // valid copies bound; accountId copies account, which for QQ is the normalized
                // uin.
                accountInfo.valid = accountInfo.bound;
                accountInfo.accountId = accountInfo.account;
            }
        }
        return accountInfo;
    }

    /**
     * Keeps only login records whose mAppid equals this.appId, each built as type 1 from its cuC
     * value; a null record list gives an empty result.
     */
    public ArrayList<AccountInfo> getLoginAccounts() {
        ArrayList<AccountInfo> accounts = new ArrayList<>();
        List<WloginLoginInfo> loginInfos = this.wtloginHelper.GetAllLoginInfo();
        if (loginInfos != null) {
            for (WloginLoginInfo loginInfo : loginInfos) {
                if (loginInfo.mAppid == this.appId) {
                    accounts.add(buildAccountInfo(loginInfo.cuC, 1));
                }
            }
        }
        return accounts;
    }

    /**
     * Writes every column, so callers pass a fully filled object. Returns 0 when insertOrReplace
     * gives a positive row id, else -1.
     */
    private int saveWxUser(WxUserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("openid", userInfo.openId);
        values.put("unionid", userInfo.unionId);
        values.put("refresh_token", userInfo.refreshToken);
        values.put("access_token", userInfo.accessToken);
        values.put("expires_in", Long.valueOf(userInfo.expiresIn));
        values.put("nickname", userInfo.nickname);
        values.put("headimgurl", userInfo.headImgUrl);
        return this.accountDb.insertOrReplace("wx_user_info_table", values) > 0L ? 0 : -1;
    }

    public int removeWxUser(String openId) {
        // The face file is deleted before the row, whether or not a row exists; 0 means at least
        // one row was removed.
        deleteWxFaceCache(openId);
        return this.accountDb.delete("wx_user_info_table", "openid=?",
                new String[] { String.valueOf(openId) }) > 0L ? 0 : -1;
    }

    /**
     * Clears the cached faces first, then wtlogin's login data for this.appId; 0 on success, -1
     * otherwise.
     */
    public int clearLoginData(String account) {
        deleteFaceCache(account);
        return this.wtloginHelper.ClearUserLoginData(account, this.appId).booleanValue() ? 0 : -1;
    }

    /**
     * Reads the first row with a matching openid. No row or any exception gives null, and the
     * cursor is closed in finally on every path. A null openId is searched as the text "null".
     */
    WxUserInfo queryWxUser(String openId) {
        Cursor cursor = null;
        WxUserInfo userInfo = null;
        try {
            cursor = this.accountDb.queryRows("wx_user_info_table", null, "openid=?",
                    new String[] { String.valueOf(openId) }, null);
            if (cursor != null && cursor.moveToFirst()) {
                int unionIdIndex = cursor.getColumnIndex("unionid");
                int refreshTokenIndex = cursor.getColumnIndex("refresh_token");
                int accessTokenIndex = cursor.getColumnIndex("access_token");
                int expiresInIndex = cursor.getColumnIndex("expires_in");
                int nicknameIndex = cursor.getColumnIndex("nickname");
                int headImgUrlIndex = cursor.getColumnIndex("headimgurl");
                String unionId = cursor.getString(unionIdIndex);
                String refreshToken = cursor.getString(refreshTokenIndex);
                String accessToken = cursor.getString(accessTokenIndex);
                long expiresIn = cursor.getLong(expiresInIndex);
                String nickname = cursor.getString(nicknameIndex);
                String headImgUrl = cursor.getString(headImgUrlIndex);
                userInfo = new WxUserInfo();
                userInfo.openId = openId;
                userInfo.unionId = unionId;
                userInfo.refreshToken = refreshToken;
                userInfo.accessToken = accessToken;
                userInfo.expiresIn = expiresIn;
                userInfo.nickname = nickname;
                userInfo.headImgUrl = headImgUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AccountCrypto.closeCursor(cursor);
        }
        return userInfo;
    }

    /**
     * Bytes come from AccountCrypto.readDefaultAvatar and are reported with source 3 and, when the
     * request had no uin, the stored mobile as uin.
     */
    private boolean loadDefaultAvatar(AvatarRequest request, boolean reportFailure) {
        String mobile = request.uin;
        if (TextUtils.isEmpty(mobile)) {
            mobile = this.accountStore.getMobile();
        }
        byte[] avatarData = AccountCrypto.readDefaultAvatar();
        if (avatarData != null) {
            request.source = 3;
            request.uin = mobile;
            postResult(0, avatarData);
            return true;
        }
        if (reportFailure) {
            postResult(2, null);
        }
        return false;
    }

    /**
     * Each branch posts exactly one result: earlier steps run with reportFailure false and only
     * the last step reports failure. A second post would arrive after deliverAvatar had cleared
     * the request. Without useCache, the first loader reports its own failure and no fallback
     * runs.
     */
    private void loadAvatar(AvatarRequest request) {
        // A source of 0 is replaced by the stored face type; a value outside 1 to 3 takes the
        // default branch.
        if (request.source == 0) {
            request.source = this.accountStore.getFaceType();
        }
        switch (request.source) {
            case 1: {
                boolean loaded = loadQqAvatar(request, !request.useCache);
                if (request.useCache && !loaded && !loadWxAvatar(request, false)) {
                    loadDefaultAvatar(request, true);
                }
                break;
            }
            case 2: {
                boolean loaded = loadWxAvatar(request, !request.useCache);
                if (request.useCache && !loaded && !loadQqAvatar(request, false)) {
                    loadDefaultAvatar(request, true);
                }
                break;
            }
            case 3: {
                boolean loaded = loadDefaultAvatar(request, !request.useCache);
                if (request.useCache && !loaded && !loadWxAvatar(request, false)) {
                    loadQqAvatar(request, true);
                }
                break;
            }
            default: {
                // The default branch falls back whatever useCache is: WX then QQ silently, then
                // the default image, which reports.
                boolean loaded = loadWxAvatar(request, false);
                if (!loaded && !loadQqAvatar(request, false)) {
                    loadDefaultAvatar(request, true);
                }
                break;
            }
        }
    }

    /**
     * Sends a message through host service 8, tells AccountStateNotifier whether a local user id
     * is set, and starts a sync only when it is.
     */
    public void reportAuthStatus() {
        ((MessageCodes) this.pluginHost.getContext().getService(8))
                .sendMessage(267, 17498115, new Bundle());
        AccountStateNotifier.getInstance().notifyAccountState(this.accountStore.getLocalUserId() != 0L);
        if (this.accountStore.getLocalUserId() != 0L) {
            AccountSyncManager.getInstance().sync(null);
        }
    }

    /**
     * A stored binding read from AccountSettings; cached gates inclusion in getMainAccountInfo and
     * the bound flag in buildAccountInfo.
     */
    static class AccountCache {
        public boolean cached;
        public String uin;
        public String name;
        public int type;
    }

    /**
     * One row of wx_user_info_table: token fields come from parseTokenJson and profile fields from
     * parseUserInfoJson.
     */
    static class WxUserInfo {
        public String nickname;
        public String openId;
        public String unionId;
        public String refreshToken;
        public String accessToken;
        public long expiresIn;
        public String headImgUrl;
    }

    /**
     * The loaders overwrite source and uin with what actually supplied the image, so deliverAvatar
     * reports those values.
     */
    private static class AvatarRequest extends BaseRequest {
        public String uin;
        public int source;
        public boolean useCache;
        public AvatarCallback avatarCallback;

        private AvatarRequest() {
            super();
        }
    }

    /**
     * source 1 selects the wtlogin path, where tokenMask applies; other sources use only uin.
     */
    private static class TokenRequest extends BaseRequest {
        public String uin;
        public int source;
        public int tokenMask;
        public boolean forceRefresh;
        public TokenListCallback tokenListCallback;

        private TokenRequest() {
            super();
        }
    }

    /**
     * result is the SDK response bundle, read for err_code and authorization_code.
     */
    private static class WxAuthRequest extends BaseRequest {
        public PictureCallback callback;
        public Bundle result;

        private WxAuthRequest() {
            super();
        }
    }

    /**
     * appId is passed to wtlogin as the login app id instead of this.appId; a non-null
     * qloginIntent wins over account and password.
     */
    private static class PasswordLoginRequest extends BaseRequest {
        public String account;
        public long appId;
        public String password;
        public Intent qloginIntent;
        public PictureCallback callback;

        private PasswordLoginRequest() {
            super();
        }
    }

    /**
     * requestType is 1 password, 2 WX auth, 3 token or 4 avatar. processNextRequest and
     * onRequestResult both cast by it, so it must match the subclass.
     */
    private static class BaseRequest {
        public int requestType;
    }

    /** A page waiting for the social sign-in app's answer. */
    public interface LoginCallback {
        boolean onWxAuthResult(Bundle response);
    }

    public interface AuthResponseHandler {
        boolean onAuthResponse(Bundle response);
    }

    /**
     * Runs on the main thread; avatarData is null on failure.
     */
    public interface AvatarCallback {
        void onAvatarLoaded(int resultCode, String uin, int source, byte[] avatarData);
    }

    /**
     * Source 1 comes from the password and picture flow, with a bitmap when the code is 254;
     * source 2 comes from WX auth, with the openid and a null bitmap.
     */
    interface PictureCallback {
        void onPictureLoaded(int resultCode, String account, int source, Bitmap picture);
    }

    /**
     * startAuth calls it with (0, account, 1) after clearing the login data of an account that
     * differs from the main one.
     */
    public interface ResultCallback {
        void onStateChanged(int resultCode, String account, int type);
    }

    /**
     * tokens is empty unless resultCode is 0.
     */
    public interface TokenListCallback {
        void onTokenListLoaded(int resultCode, String uin, int source, ArrayList<Bundle> tokens);
    }
}
