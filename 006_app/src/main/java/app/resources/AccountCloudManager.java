/*
 * Runs account login, binding, switching and query requests over a cloud connection and mirrors
 * the server's answers into AccountSettings. Each public operation stores its listener in a slot
 * for its kind of result, builds a protocol request from the stored local user id and session
 * token, and sends it with a callback. The callback drops any response whose command is not the
 * request command plus 10000, then hands it to a handle method. The handle methods map the server
 * code through mapResultCode and update the stored bindings, token and mobile on success; the
 * notify methods take the listener out of its slot and post the result to the main thread. init
 * must run before getInstance, and the busy flag keeps checkAccount from racing a login that is in
 * flight.
 */
package app.resources;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqpimsecure.dao.CacheTimeDao;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import meri.pluginsdk.PluginBase;

/**
 * 云服务网络登陆管理器
 */
public class AccountCloudManager {

    /**
     * Local result codes passed to listeners. CAE_FAILED is also produced whenever the response is
     * null, has the wrong command or the wrong type. CAE_NO_ACCOUNT is both the default of
     * mapResultCode and the code used when a successful login or list lists no account.
     */
    private static final int CAE_SUCCESS = 0;
    private static final int CAE_FAILED = 2;
    private static final int CAE_NO_ACCOUNT = 255;

    /**
     * Wait limits in milliseconds handed to cloudConnection.send. Only the IMSI login and the IMSI
     * bind use the 15 second value. unbindPhone, updateProfile and queryAccountList call send
     * without a timeout argument.
     */
    private static final long TRANSACTION_TIMEOUT = 30000L;       // 单次操作的等待时间（毫秒）
    private static final long TRANSACTION_TIMEOUT_SHORT = 15000L;

    /**
     * Every callback checks command == RESPONSE_OFFSET + its request command. For example, a login
     * sends 3503 and only accepts 13503; any other command is turned into a null response and
     * reported as CAE_FAILED.
     */
    private static final int RESPONSE_OFFSET = 10000;           // 响应命令号 = 请求命令号 + 10000

    /**
     * Request command numbers. CMD_BIND_TOKEN and CMD_MODIFY share one callback check, as do
     * CMD_UNBIND and CMD_UNBIND_MODIFY, because the bind methods choose between them at run time.
     */
    private static final int CMD_LOGIN = 3503;                  // 登陆
    private static final int CMD_BIND_TOKEN = 3504;             // 绑定帐号（当前未绑定该类型帐号）
    private static final int CMD_SWITCH = 3505;                 // 清除指定类型的帐号
    private static final int CMD_QUERY = 3506;                  // 成功后清除本地登陆状态
    private static final int CMD_MODIFY = 3507;                 // 更换已绑定的帐号
    private static final int CMD_UNBIND = 3509;                 // 手机号请求（本地无手机号）
    private static final int CMD_PROFILE = 3510;                // 更新资料，换取新的Token
    private static final int CMD_UNBIND_MODIFY = 3511;          // 手机号请求（本地已有手机号）
    private static final int CMD_ACCOUNT_LIST = 3512;           // 查询关联账号列表
    private static final int CMD_CHECK_ACCOUNT = 3513;          // 检查帐号信息
    private static final int CMD_BIND_TYPED = 3514;             // 通用绑定

    /**
     * Report id used with cloudConnection.report. It carries the stored token-type uin after a
     * login or bind, and an empty string after a query clears the state or a token-type switch
     * succeeds.
     */
    private static final int REPORT_APPUIN = 1019;

    /**
     * Account types. They are written into requests and compared with ActivityInfoItem.resultCode
     * when responses are parsed. ACCOUNT_TYPE_LEGACY replaces ACCOUNT_TYPE_TOKEN only through
     * getAccountType.
     */
    private static final int ACCOUNT_TYPE_TOKEN = 1;
    private static final int ACCOUNT_TYPE_CREDENTIAL = 2;
    private static final int ACCOUNT_TYPE_PHONE = 3;
    private static final int ACCOUNT_TYPE_IMSI = 8;
    private static final int ACCOUNT_TYPE_LEGACY = 11;

    /**
     * Plugin context used to obtain the connection service, the host package name, IMEI and IMSI.
     * The instance keeps it for its whole life.
     */
    private final PluginBase pluginContext;
    /**
     * Shared by every request and report. It is fetched once in the constructor by service id from
     * the plugin's context.
     */
    private final SharkNetService cloudConnection;
    /**
     * Single instance guarded by the static synchronized methods below. It is null before init and
     * after destroy.
     */
    private static AccountCloudManager instance = null;

    /**
     * 登陆结果回调
     */
    public interface LoginListener {
        /**
         * 登陆完成
         *
         * @param retCode 结果代码
         */
        void onLoginResult(int retCode);
    }

    /**
     * 查询结果回调
     */
    public interface QueryListener {
        /**
         * 查询完成
         *
         * @param retCode 结果代码
         */
        void onQueryResult(int retCode);
    }

    /**
     * 绑定结果回调
     */
    public interface BindListener {
        /**
         * 绑定完成
         *
         * @param retCode 结果代码
         * @param seq     响应中的时间戳，失败时为-1
         * @param newId   绑定的帐号
         */
        void onBindResult(int retCode, long seq, String newId);
    }

    /**
     * 帐号切换结果回调
     */
    public interface SwitchListener {
        /**
         * 切换完成
         *
         * @param retCode 结果代码
         */
        void onSwitchResult(int retCode);
    }

    /**
     * 资料提交结果回调
     */
    public interface ProfileListener {
        /**
         * 提交完成
         *
         * @param retCode 结果代码
         */
        void onProfileResult(int retCode);
    }

    /**
     * 查询帐号列表结果回调
     */
    public interface AccountListListener {
        /**
         * 查询完成
         *
         * @param retCode 结果代码
         */
        void onAccountListResult(int retCode);
    }

    /**
     * 生命周期方法，使用前必须调用一次
     *
     * @param ctx 插件执行环境
     */
    public synchronized static void init(PluginBase ctx) {
        // Only the first call creates the instance. Later calls keep the existing one and ignore
        // the new ctx until destroy resets it.
        if (instance == null) {
            instance = new AccountCloudManager(ctx);
        }
    }

    /**
     * 生命周期方法，释放实例
     */
    public synchronized static void destroy() {
        // After this, getInstance throws until init runs again. Callbacks already captured by
        // pending requests still refer to the old instance.
        instance = null;
    }

    /**
     * 获取统一调度实例
     *
     * @return 统一调度实例
     */
    public synchronized static AccountCloudManager getInstance() {
        // Throws instead of creating lazily, because construction needs the PluginBase that only
        // init supplies.
        if (instance == null) {
            throw new RuntimeException("You should call init first!!!");
        }
        return instance;
    }

    /**
     * Bound to the main looper, so every listener callback runs on the main thread whatever thread
     * the connection delivers results on.
     */
    private Handler mainHandler;
    /**
     * One slot per listener kind. Each new call of that kind overwrites the slot. The first notify
     * of that kind then takes the listener out and clears the slot, so a later response of the
     * same kind finds it null and reports nothing.
     */
    private LoginListener loginListener;
    private QueryListener queryListener;
    private BindListener bindListener;
    private SwitchListener switchListener;
    private ProfileListener profileListener;
    private AccountListListener accountListListener;

    // 登陆请求进行中
    private AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Called only from init. The service object is cast to SharkNetService, and the handler is
     * created here so it is ready before any request is sent.
     */
    private AccountCloudManager(PluginBase ctx) {
        pluginContext = ctx;
        cloudConnection = (SharkNetService) pluginContext.getContext().getService(5);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 以Token方式登陆
     *
     * @param id       帐号ID
     * @param token2   登陆Token
     * @param text     请求附带的文本
     * @param listener 登陆操作回调函数
     */
    public synchronized void loginWithToken(String id, String token2, String text, LoginListener listener) {
        // Replaces any pending login listener. Results from an earlier login or checkAccount still
        // in flight will go to this listener if they arrive first.
        loginListener = listener;
        BinaryBlock request = new BinaryBlock();
        request.code = 1;
        // The token login uses getAccountType, so the request type is 11 in the host package that
        // method checks and 1 everywhere else.
        request.version = getAccountType();
        TokenRequest token = new TokenRequest();
        token.openId = id;
        token.secret = token2;
        request.data = token.toByteArray();
        request.text = text;
        LoginResponse response = new LoginResponse();
        // Set before send and cleared only after handleLoginResult returns. While it is true,
        // checkAccount neither starts nor delivers a result.
        busy.set(true);
        cloudConnection.send(CMD_LOGIN, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                // A wrong response command is treated like a missing response. handleLoginResult
                // then reports CAE_FAILED without touching stored state.
                if (command != RESPONSE_OFFSET + CMD_LOGIN) {
                    response = null;
                }
                handleLoginResult(response);
                // Cleared after the result is handled, so checkAccount stays blocked through the
                // whole result handling, not just the network wait.
                busy.set(false);
            }
        }, TRANSACTION_TIMEOUT);
    }

    /**
     * 以Credential方式登陆
     *
     * @param dnwId    帐号ID
     * @param osVer    OS版本号
     * @param sdkVer   SDK版本号
     * @param extraStr 附加数据
     * @param text     请求附带的文本
     * @param listener 登陆操作回调函数
     */
    public synchronized void loginWithCredentials(String dnwId, String osVer, String sdkVer, String extraStr, String text, LoginListener listener) {
        loginListener = listener;
        BinaryBlock request = new BinaryBlock();
        request.code = 1;
        // Credential logins always send type 2; they never go through getAccountType.
        request.version = ACCOUNT_TYPE_CREDENTIAL;
        DeviceInfo credential = new DeviceInfo();
        credential.deviceId = dnwId;
        credential.osVersion = osVer;
        credential.sdkVersion = sdkVer;
        credential.extra = extraStr;
        request.data = credential.toByteArray();
        request.text = text;
        LoginResponse response = new LoginResponse();
        busy.set(true);
        cloudConnection.send(CMD_LOGIN, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_LOGIN) {
                    response = null;
                }
                handleLoginResult(response);
                busy.set(false);
            }
        }, TRANSACTION_TIMEOUT);
    }

    /**
     * 检查帐号信息，登陆请求进行中时不执行
     *
     * @param openId   帐号ID
     * @param account  帐号
     * @param text     未使用
     * @param listener 登陆操作回调函数
     */
    public synchronized void checkAccount(String openId, String account, String text, LoginListener listener) {
        // Returns silently when a login is in flight. The listener is not stored and never called
        // in that case.
        if (busy.get()) {
            return;
        }
        loginListener = listener;
        AccountCheckRequest request = new AccountCheckRequest();
        request.openId = openId;
        request.account = account;
        request.deviceKey = AccountCrypto.getDeviceKey();
        request.imei = AccountCrypto.getImei(pluginContext);
        long lastLoadTime = getLastSyncTime();
        // The request type reports whether a local user id has been stored. It is 0 when
        // getLastSyncTime returns 0, for example after clearAccountState, and 1 otherwise.
        if (lastLoadTime == 0L) {
            request.type = 0;
        } else {
            request.type = 1;
        }
        request.timestamp = lastLoadTime;
        // The response is parsed as a ReportRequest. handleLoginResult has its own branch for that
        // type and takes the token from its description field.
        ReportRequest response = new ReportRequest();
        cloudConnection.send(CMD_CHECK_ACCOUNT, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_CHECK_ACCOUNT) {
                    response = null;
                }
                // If a login started after this check was sent, the check result is dropped. The
                // login's result is then the only one that updates state and the shared listener.
                if (!busy.get()) {
                    handleLoginResult(response);
                }
            }
        }, TRANSACTION_TIMEOUT);
    }

    /**
     * 以手机号的方式登陆
     *
     * @param phone    手机号码
     * @param code     验证码
     * @param imei     手机IMEI
     * @param text     请求附带的文本
     * @param listener 登陆操作回调函数
     */
    public synchronized void loginWithPhone(String phone, String code, String imei, String text, LoginListener listener) {
        loginListener = listener;
        BinaryBlock request = new BinaryBlock();
        request.code = 1;
        request.version = ACCOUNT_TYPE_PHONE;
        PhoneCredentialRequest cred = new PhoneCredentialRequest();
        cred.phone = phone;
        cred.credential = code;
        cred.imei = imei;
        request.data = cred.toByteArray();
        request.text = text;
        LoginResponse response = new LoginResponse();
        busy.set(true);
        cloudConnection.send(CMD_LOGIN, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_LOGIN) {
                    response = null;
                }
                handleLoginResult(response);
                busy.set(false);
            }
        }, TRANSACTION_TIMEOUT);
    }

    /**
     * 以IMSI的方式登陆（SIM卡号）
     *
     * @param inst     插槽ID
     * @param seq      登陆序列号
     * @param text     请求附带的文本
     * @param listener 登陆操作回调函数
     */
    public synchronized void loginWithImsi(int inst, long seq, String text, LoginListener listener) {
        loginListener = listener;
        BinaryBlock request = new BinaryBlock();
        request.code = 1;
        request.version = ACCOUNT_TYPE_IMSI;
        ImsiInfo imsi = new ImsiInfo();
        // The IMSI is read for the given slot at call time. The shorter 15 second timeout applies
        // to this request.
        imsi.imsi = AccountCrypto.getImsi(pluginContext, inst);
        imsi.lastSeen = seq;
        request.data = imsi.toByteArray();
        request.text = text;
        LoginResponse response = new LoginResponse();
        busy.set(true);
        cloudConnection.send(CMD_LOGIN, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_LOGIN) {
                    response = null;
                }
                handleLoginResult(response);
                busy.set(false);
            }
        }, TRANSACTION_TIMEOUT_SHORT);
    }

    /**
     * 发送当前登陆状态，成功后清除本地登陆状态
     *
     * @param text     请求附带的文本
     * @param listener 查询操作回调函数
     */
    public synchronized void queryAccountStatus(String text, QueryListener listener) {
        // On success handleQueryResult wipes all local account state. It also reports an empty
        // uin, whatever account the request described.
        queryListener = listener;
        QueryRequest request = new QueryRequest();
        request.timestamp = getLastSyncTime();
        request.guid = getSessionKey();
        // flags is set to 1 on every request. The same holds for the bind, switch and modify
        // requests below.
        request.flags = 1;
        request.text = text;
        QueryResponse response = new QueryResponse();
        cloudConnection.send(CMD_QUERY, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_QUERY) {
                    response = null;
                }
                handleQueryResult(response);
            }
        }, TRANSACTION_TIMEOUT);
    }

    /**
     * 绑定QQ号，如果当前未绑定；否则更换已绑定的QQ号
     *
     * @param id       QQ号Token
     * @param token2   QQ号Token二次校验码
     * @param text     请求附带的文本
     * @param listener 帐号绑定回调函数
     */
    public synchronized void bindToken(final String id, String token2, String text, BindListener listener) {
        bindListener = listener;
        int request_code;
        ProtoMessage request;
        ProtoMessage response;
        // The stored QQ binding decides the command. Without a cached, non-empty uin a fresh bind
        // is sent; otherwise the old uin is replaced through CMD_MODIFY.
        final QqAccountAuthService.AccountCache qqBind = AccountSettings.getInstance().getQqBinding();
        if (!qqBind.cached || TextUtils.isEmpty(qqBind.uin)) {
            request_code = CMD_BIND_TOKEN;
            ActivityDetail info = new ActivityDetail();
            info.timestamp = getLastSyncTime();
            info.type = getAccountType();
            TokenRequest token = new TokenRequest();
            token.openId = id;
            token.secret = token2;
            info.payload = token.toByteArray();
            info.guid = getSessionKey();
            info.flags = 1;
            info.text = text;
            request = info;
            response = new ChangeResponse();
        } else {
            // The modify request names the old account by its stored uin only. The secret is set
            // only on the new token.
            request_code = CMD_MODIFY;
            ModifyRequest modify = new ModifyRequest();
            modify.timestamp = getLastSyncTime();
            modify.guid = getSessionKey();
            modify.accountType = getAccountType();
            TokenRequest oldTokenReq = new TokenRequest();
            oldTokenReq.openId = qqBind.uin;
            modify.fromToken = oldTokenReq.toByteArray();
            TokenRequest newTokenReq = new TokenRequest();
            newTokenReq.openId = id;
            newTokenReq.secret = token2;
            modify.toToken = newTokenReq.toByteArray();
            modify.flags = 1;
            modify.text = text;
            request = modify;
            response = new ModifyResponse();
        }
        cloudConnection.send(request_code, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                // One callback serves both commands, since which one was sent is decided above.
                // ChangeResponse and ModifyResponse are told apart later in handleBindResult.
                if (command != RESPONSE_OFFSET + CMD_BIND_TOKEN
                        && command != RESPONSE_OFFSET + CMD_MODIFY) {
                    response = null;
                }
                // The result is stored under type 1 even when the request used type 11, so it
                // lands in the QQ binding slot.
                handleBindResult(ACCOUNT_TYPE_TOKEN, id, response);
            }
        }, TRANSACTION_TIMEOUT);
    }

    /**
     * 绑定微信号，如果当前未绑定；否则更换已绑定的微信号
     *
     * @param id       微信号Token
     * @param osVer    微信号Device的OS版本号
     * @param sdkVer   微信号Device的SDK版本号
     * @param extraStr 微信号Device的附加数据
     * @param text     请求附带的文本
     * @param listener 帐号绑定回调函数
     */
    public synchronized void bindCredentials(final String id, String osVer, String sdkVer, String extraStr, String text, BindListener listener) {
        bindListener = listener;
        int request_code;
        ProtoMessage request;
        ProtoMessage response;
        QqAccountAuthService.AccountCache wxBind = AccountSettings.getInstance().getWxBinding();
        // Same choice as bindToken, driven by the stored WeChat binding instead.
        if(!wxBind.cached || TextUtils.isEmpty(wxBind.uin)) {
            request_code = CMD_BIND_TOKEN;
            ActivityDetail info = new ActivityDetail();
            info.timestamp = getLastSyncTime();
            info.type = ACCOUNT_TYPE_CREDENTIAL;
            DeviceInfo credential = new DeviceInfo();
            credential.deviceId = id;
            credential.osVersion = osVer;
            credential.sdkVersion = sdkVer;
            credential.extra = extraStr;
            info.payload = credential.toByteArray();
            info.guid = getSessionKey();
            info.flags = 1;
            info.text = text;
            request = info;
            response = new ChangeResponse();
        }else {
            request_code = CMD_MODIFY;
            ModifyRequest modify = new ModifyRequest();
            modify.timestamp = getLastSyncTime();
            modify.guid = getSessionKey();
            modify.accountType = ACCOUNT_TYPE_CREDENTIAL;
            DeviceInfo oldCredential = new DeviceInfo();
            // The old credential carries only the stored device id. Its OS version is set to an
            // empty string, and the SDK version and extra are left unset.
            oldCredential.deviceId = wxBind.uin;
            oldCredential.osVersion = "";
            modify.fromToken = oldCredential.toByteArray();
            DeviceInfo newCredential = new DeviceInfo();
            newCredential.deviceId = id;
            newCredential.osVersion = osVer;
            newCredential.sdkVersion = sdkVer;
            newCredential.extra = extraStr;
            modify.toToken = newCredential.toByteArray();
            modify.flags = 1;
            modify.text = text;
            request = modify;
            response = new ModifyResponse();
        }
        cloudConnection.send(request_code, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_BIND_TOKEN
                        && command != RESPONSE_OFFSET + CMD_MODIFY) {
                    response = null;
                }
                handleBindResult(ACCOUNT_TYPE_CREDENTIAL, id, response);
            }
        }, TRANSACTION_TIMEOUT);
    }

    /**
     * 绑定手机号，如果当前未绑定；否则更换已绑定的手机号
     *
     * @param phone    移动手机号
     * @param code     验证码
     * @param imei     手机IMEI
     * @param text     请求附带的文本
     * @param listener 帐号绑定回调函数
     */
    public synchronized void bindPhone(final String phone, String code, String imei, String text, BindListener listener) {
        bindListener = listener;
        int request_code;
        ProtoMessage request;
        ProtoMessage response;
        String oldMobile = AccountSettings.getInstance().getMobile();
        // An empty or null stored mobile selects a fresh bind. Otherwise CMD_MODIFY replaces the
        // old number.
        if (TextUtils.isEmpty(oldMobile)) {
            request_code = CMD_BIND_TOKEN;
            ActivityDetail info = new ActivityDetail();
            info.timestamp = getLastSyncTime();
            info.type = ACCOUNT_TYPE_PHONE;
            PhoneCredentialRequest cred = new PhoneCredentialRequest();
            cred.phone = phone;
            cred.credential = code;
            cred.imei = imei;
            info.payload = cred.toByteArray();
            info.guid = getSessionKey();
            info.flags = 1;
            info.text = text;
            request = info;
            response = new ChangeResponse();
        } else {
            request_code = CMD_MODIFY;
            ModifyRequest modify = new ModifyRequest();
            modify.timestamp = getLastSyncTime();
            modify.guid = getSessionKey();
            modify.accountType = ACCOUNT_TYPE_PHONE;
            PhoneCredentialRequest cred1 = new PhoneCredentialRequest();
            // Only the phone number of the old binding is sent. Code and IMEI go with the new
            // number alone.
            cred1.phone = oldMobile;
            modify.fromToken = cred1.toByteArray();
            PhoneCredentialRequest cred2 = new PhoneCredentialRequest();
            cred2.phone = phone;
            cred2.credential = code;
            cred2.imei = imei;
            modify.toToken = cred2.toByteArray();
            modify.flags = 1;
            modify.text = text;
            request = modify;
            response = new ModifyResponse();
        }
        cloudConnection.send(request_code, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_BIND_TOKEN
                        && command != RESPONSE_OFFSET + CMD_MODIFY) {
                    response = null;
                }
                handleBindResult(ACCOUNT_TYPE_PHONE, phone, response);
            }
        }, TRANSACTION_TIMEOUT);
    }

    /**
     * 绑定SIM卡号，结果按手机号保存
     *
     * @param inst     插槽ID
     * @param seq      登陆序列号
     * @param text     请求附带的文本
     * @param listener 帐号绑定回调函数
     */
    public synchronized void bindImsi(int inst, long seq, String text, BindListener listener) {
        // Always a fresh bind with CMD_BIND_TOKEN, regardless of any stored mobile. The IMSI for
        // the slot is read at call time.
        bindListener = listener;
        ActivityDetail info = new ActivityDetail();
        info.timestamp = getLastSyncTime();
        info.type = ACCOUNT_TYPE_IMSI;
        ImsiInfo imsi = new ImsiInfo();
        imsi.imsi = AccountCrypto.getImsi(pluginContext, inst);
        imsi.lastSeen = seq;
        info.payload = imsi.toByteArray();
        info.guid = getSessionKey();
        info.flags = 1;
        info.text = text;
        ChangeResponse response = new ChangeResponse();
        cloudConnection.send(CMD_BIND_TOKEN, info, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_BIND_TOKEN) {
                    response = null;
                }
                // id is null here, so handleBindResult takes the number from ChangeResponse.phone.
                // It saves that number as the mobile and passes it to the listener.
                handleBindResult(ACCOUNT_TYPE_PHONE, null, response);
            }
        }, TRANSACTION_TIMEOUT_SHORT);
    }

    /**
     * 提交手机号，成功后保存为当前手机号
     *
     * @param phone    手机号码
     * @param text     请求附带的文本
     * @param listener 帐号绑定回调函数
     */
    public synchronized void unbindPhone(final String phone, String text, BindListener listener) {
        bindListener = listener;
        int request_code;
        ProtoMessage request;
        ProtoMessage response;
        String oldMobile = AccountSettings.getInstance().getMobile();
        // Chooses CMD_UNBIND when no mobile is stored. Otherwise CMD_UNBIND_MODIFY carries the
        // stored mobile in sessionKey alongside the new phone.
        if (TextUtils.isEmpty(oldMobile)) {
            request_code = CMD_UNBIND;
            UnbindRequest unbind = new UnbindRequest();
            unbind.timestamp = getLastSyncTime();
            unbind.guid = getSessionKey();
            unbind.phone = phone;
            unbind.text = text;
            request = unbind;
            response = new UnbindResponse();
        } else {
            request_code = CMD_UNBIND_MODIFY;
            AccountUnbindRequest unbind = new AccountUnbindRequest();
            unbind.timestamp = getLastSyncTime();
            unbind.guid = getSessionKey();
            unbind.sessionKey = oldMobile;
            unbind.phone = phone;
            unbind.text = text;
            request = unbind;
            response = new AccountUnbindResponse();
        }
        // Sent without a timeout argument, unlike the login and bind calls.
        cloudConnection.send(request_code, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_UNBIND
                        && command != RESPONSE_OFFSET + CMD_UNBIND_MODIFY) {
                    response = null;
                }
                // Both response types reach the phone branch of handleBindResult. On success they
                // save the given phone as the mobile.
                handleBindResult(ACCOUNT_TYPE_PHONE, phone, response);
            }
        });
    }

    /**
     * （协议命令3514）通用绑定
     *
     * @param type     操作类型：1=QQ(token) 2=微信（credential） 3=移动（phone）
     * @param id       用户ID
     * @param osVer    仅credential使用，OS版本
     * @param sdkVer   credential的SDK版本；token的校验码；phone的验证码
     * @param extraStr 仅credential使用，附加信息
     * @param seq      请求序号
     * @param text     请求附带的文本
     * @param listener 帐号绑定回调函数
     */
    public synchronized void bindTyped(final int type, final String id, String osVer, String sdkVer, String extraStr, long seq, String text, BindListener listener) {
        bindListener = listener;
        AccountDetail request = new AccountDetail();
        request.timestamp = getLastSyncTime();
        request.guid = getSessionKey();
        // Types 1, 2 and 3 build a payload. Any other type leaves accountType and payload unset
        // but still sends the request. Its result is stored nowhere, because handleBindResult's
        // switch has no branch for it.
        switch (type) {
            case ACCOUNT_TYPE_CREDENTIAL:
                request.accountType = ACCOUNT_TYPE_CREDENTIAL;
                DeviceInfo credential = new DeviceInfo();
                credential.deviceId = id;
                credential.osVersion = osVer;
                credential.sdkVersion = sdkVer;
                credential.extra = extraStr;
                request.payload = credential.toByteArray();
                break;
            case ACCOUNT_TYPE_PHONE:
                request.accountType = ACCOUNT_TYPE_PHONE;
                PhoneCredentialRequest cred2 = new PhoneCredentialRequest();
                cred2.phone = id;
                // sdkVer serves as the verification code here. The IMEI is read from the device
                // rather than taken from the caller.
                cred2.credential = sdkVer;
                cred2.imei = AccountCrypto.getImei(pluginContext);
                request.payload = cred2.toByteArray();
                break;
            case ACCOUNT_TYPE_TOKEN:
                // The request uses getAccountType (1 or 11), but type stays 1 for
                // handleBindResult, so success is saved as the QQ binding.
                request.accountType = getAccountType();
                TokenRequest token = new TokenRequest();
                token.openId = id;
                token.secret = sdkVer;
                request.payload = token.toByteArray();
                break;
            default:
                break;
        }
        request.sequence = seq;
        // The raw id is sent in token for every type, in addition to the serialized payload.
        request.token = id;
        request.text = text;
        TypedResponse response = new TypedResponse();
        cloudConnection.send(CMD_BIND_TYPED, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_BIND_TYPED) {
                    response = null;
                }
                // TypedResponse carries no timestamp field in this code, so the listener always
                // receives seq 0 on a parsed response.
                handleBindResult(type, id, response);
            }
        }, TRANSACTION_TIMEOUT);
    }

    /**
     * 切换登陆帐号，成功后清除该类型的本地帐号
     *
     * @param type     切换帐号类型
     * @param id       该类型的帐号
     * @param text     请求附带的文本
     * @param listener 帐号切换回调方法
     */
    public synchronized void switchAccount(final int type, String id, String text, SwitchListener listener) {
        switchListener = listener;
        SwitchRequest request = new SwitchRequest();
        request.timestamp = getLastSyncTime();
        request.guid = getSessionKey();
        // Only the account identifier goes into the payload for each type. An unknown type is sent
        // without accountType or payload, and on success nothing local is cleared for it.
        switch (type) {
            case ACCOUNT_TYPE_CREDENTIAL:
                request.accountType = ACCOUNT_TYPE_CREDENTIAL;
                DeviceInfo credential = new DeviceInfo();
                credential.deviceId = id;
                request.payload = credential.toByteArray();
                break;
            case ACCOUNT_TYPE_PHONE:
                request.accountType = ACCOUNT_TYPE_PHONE;
                PhoneCredentialRequest cred = new PhoneCredentialRequest();
                cred.phone = id;
                request.payload = cred.toByteArray();
                break;
            case ACCOUNT_TYPE_TOKEN:
                request.accountType = getAccountType();
                TokenRequest token = new TokenRequest();
                token.openId = id;
                request.payload = token.toByteArray();
                break;
            default:
                break;
        }
        request.flags = 1;
        request.text = text;
        SwitchResponse response = new SwitchResponse();
        cloudConnection.send(CMD_SWITCH, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_SWITCH) {
                    response = null;
                }
                // type is passed on so that handleSwitchResult clears only that account kind.
                handleSwitchResult(type, response);
            }
        }, TRANSACTION_TIMEOUT);
    }

    /**
     * 更新用户资料
     *
     * @param listener 资料提交回调方法
     */
    public synchronized void updateProfile(ProfileListener listener) {
        profileListener = listener;
        ProfileRequest profile = new ProfileRequest();
        profile.timestamp = getLastSyncTime();
        profile.sessionKey = getSessionKey();
        profile.model = CacheTimeDao.getInstance().getModel();
        profile.brand = CacheTimeDao.getInstance().getBrand();
        // hasSession tells the server whether a session token is stored: 0 for a null or empty
        // key, 1 otherwise.
        if (TextUtils.isEmpty(profile.sessionKey)) {
            profile.hasSession = 0;
        } else {
            profile.hasSession = 1;
        }
        ProfileResponse response = new ProfileResponse();
        // A successful response may carry a fresh token that replaces the stored one. Sent without
        // a timeout argument.
        cloudConnection.send(CMD_PROFILE, profile, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_PROFILE) {
                    response = null;
                }
                handleProfileResult(response);
            }
        });
    }

    /**
     * 查询关联帐号列表
     *
     * @param listener 帐号列表查询回调方法
     */
    public synchronized void queryAccountList(AccountListListener listener) {
        accountListListener = listener;
        TimestampedId request = new TimestampedId();
        request.timestamp = getLastSyncTime();
        request.guid = getSessionKey();
        AccountListResponse response = new AccountListResponse();
        // Uses the default send without a timeout. The result refreshes the stored bindings but
        // not the token or the local user id.
        cloudConnection.send(CMD_ACCOUNT_LIST, request, response, 0, new ResultCallback() {
            @Override
            public void onResult(int service, int command, int retCode, int protocol, ProtoMessage response) {
                if (command != RESPONSE_OFFSET + CMD_ACCOUNT_LIST) {
                    response = null;
                }
                handleAccountListResult(response);
            }
        });
    }

    /**
     * 获取最后数据同步时间
     *
     * @return 最后数据同步时间
     */
    public synchronized long getLastSyncTime() {
        // Returns the value handleLoginResult stores from the login response's timestamp. It
        // becomes 0 after clearAccountState, which checkAccount reads as "nothing stored".
        return AccountSettings.getInstance().getLocalUserId();
    }

    /**
     * 获取登陆状况下的SessionKey
     *
     * @return SessionKey
     */
    public synchronized String getSessionKey() {
        // The token saved by the login and profile handlers. Every request except the logins sends
        // it as its guid or session key.
        return AccountSettings.getInstance().getToken();
    }

    private int getAccountType() {
        // Returns 11 when the host package name equals one specific package name and 1 otherwise.
        // The login and list handlers use it to recognise the QQ entry among the returned items.
        return ("com.tencent.wifimanager".equals(pluginContext.getContextWrapper().getPackageName())) ?
                ACCOUNT_TYPE_LEGACY : ACCOUNT_TYPE_TOKEN;
    }

    /**
     * Resets user id, token and its timing, face type, both bindings and the mobile. Run after a
     * successful query, or after a switch leaves nothing bound.
     */
    private synchronized void clearAccountState() {
        AccountSettings.getInstance().setLocalUserId(0L);
        AccountSettings.getInstance().setToken("");
        AccountSettings.getInstance().setTokenTimestamp(0L);
        AccountSettings.getInstance().setTokenExpireIn(0L);
        AccountSettings.getInstance().setFaceType(0);
        QqAccountAuthService.AccountCache qqTemp = new QqAccountAuthService.AccountCache();
        qqTemp.type = ACCOUNT_TYPE_TOKEN;
        qqTemp.uin = "";
        qqTemp.name = "";
        qqTemp.cached = false;
        AccountSettings.getInstance().saveQqBinding(qqTemp);
        QqAccountAuthService.AccountCache wxTemp = new QqAccountAuthService.AccountCache();
        wxTemp.type = ACCOUNT_TYPE_CREDENTIAL;
        wxTemp.uin = "";
        wxTemp.name = "";
        wxTemp.cached = false;
        AccountSettings.getInstance().saveWxBinding(wxTemp);
        AccountSettings.getInstance().setMobile("");
    }

    // 服务器返回码转换为本地结果代码
    private static int mapResultCode(int code) {
        // Translates server codes into local codes. For example, 0 gives success, 5 and 10 both
        // give 6, and 9 gives 251. Any code not listed, including 1, becomes 255, which is the
        // same value as CAE_NO_ACCOUNT.
        switch (code) {
            case 0:
                return CAE_SUCCESS;
            case 2:
                return 3;
            case 4:
                return 7;
            case 5:
            case 10:
                return 6;
            case 6:
                return 8;
            case 8:
                return 253;
            case 9:
                return 251;
            default:
                return 255;
        }
    }

    /**
     * Handles both login and checkAccount results. A null response only notifies failure.
     * Otherwise the items are parsed into fresh binding objects, and storage is written only when
     * the final code is success.
     */
    private synchronized void handleLoginResult(ProtoMessage response) {
        if (response == null) {
            notifyLoginResult(CAE_FAILED);
        } else {
            // The time is taken here so the token timestamp marks when the response was handled,
            // not when the request was sent.
            long now = System.currentTimeMillis();
            int ret = CAE_FAILED;
            long ltime = 0L;
            long timeout = 0L;
            String token;
            ArrayList<ActivityInfoItem> users = null;
            // LoginResponse and ReportRequest hold the same data but name the token field
            // differently (guid against description). Any other type leaves ret at CAE_FAILED and
            // the token empty.
            if (response instanceof LoginResponse) {
                LoginResponse login = (LoginResponse) response;
                ret = mapResultCode(login.sessionId);
                ltime = login.timestamp;
                token = login.guid;
                // count is multiplied by 1000 to give the expiry in milliseconds. For example,
                // 7200 becomes 7200000.
                timeout = login.count * 1000L;
                users = login.items;
            } else if (response instanceof ReportRequest) {
                ReportRequest login = (ReportRequest) response;
                ret = mapResultCode(login.sessionId);
                ltime = login.timestamp;
                token = login.description;
                timeout = login.count * 1000L;
                users = login.items;
            } else {
                token = "";
            }
            QqAccountAuthService.AccountCache qqTemp = new QqAccountAuthService.AccountCache();
            qqTemp.type = ACCOUNT_TYPE_TOKEN;
            QqAccountAuthService.AccountCache wxTemp = new QqAccountAuthService.AccountCache();
            wxTemp.type = ACCOUNT_TYPE_CREDENTIAL;
            String mobileTemp = "";
            if (users != null) {
                // If several items have the same type, the last one wins. Items with other
                // resultCodes are ignored.
                for (ActivityInfoItem user : users) {
                    if (user.resultCode == getAccountType()) {
                        qqTemp.uin = user.name;
                        qqTemp.name = user.extra;
                        qqTemp.cached = true;
                    } else if (user.resultCode == ACCOUNT_TYPE_CREDENTIAL) {
                        wxTemp.uin = user.name;
                        wxTemp.name = user.extra;
                        wxTemp.cached = true;
                    } else if (user.resultCode == ACCOUNT_TYPE_PHONE) {
                        mobileTemp = user.name;
                    }
                }
            }
            // A success with no QQ, WeChat or phone entry becomes CAE_NO_ACCOUNT, so nothing is
            // stored and the caller sees 255 instead of 0.
            if (TextUtils.isEmpty(qqTemp.uin) && TextUtils.isEmpty(wxTemp.uin) && TextUtils.isEmpty(mobileTemp) && (ret == CAE_SUCCESS)) {
                ret = CAE_NO_ACCOUNT;
            }
            if (ret == CAE_SUCCESS) {
                // The login timestamp is stored as the local user id, which getLastSyncTime
                // returns for later requests.
                AccountSettings.getInstance().setLocalUserId(ltime);
                // An empty token keeps the previous token, timestamp and expiry. The bindings and
                // mobile are still overwritten below, even with blank values.
                if (!TextUtils.isEmpty(token)) {
                    AccountSettings.getInstance().setToken(token);
                    AccountSettings.getInstance().setTokenTimestamp(now);
                    AccountSettings.getInstance().setTokenExpireIn(timeout);
                }
                AccountSettings.getInstance().saveQqBinding(qqTemp);
                AccountSettings.getInstance().saveWxBinding(wxTemp);
                AccountSettings.getInstance().setMobile(mobileTemp);
                // The uin is reported only when the login result set one.
                if (qqTemp != null && qqTemp.uin != null) {
                    cloudConnection.report(REPORT_APPUIN, qqTemp.uin);
                }
            }
            // Always reached, so every login and parsed check response produces exactly one
            // notify.
            notifyLoginResult(ret);
        }
    }

    /**
     * Takes the listener and clears the slot under the lock, so one listener is invoked at most
     * once even if two responses arrive.
     */
    private synchronized void notifyLoginResult(final int ret) {
        final LoginListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            // The call is posted rather than made directly, so the listener runs on the main
            // thread outside this lock.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoginResult(ret);
                }
            });
        }
    }

    /**
     * A null response or the wrong type both report CAE_FAILED. Local state changes only when the
     * mapped code is success.
     */
    private synchronized void handleQueryResult(ProtoMessage response) {
        if (response == null || !(response instanceof QueryResponse)) {
            notifyQueryResult(CAE_FAILED);
        } else {
            QueryResponse query = (QueryResponse) response;
            int ret = mapResultCode(query.sessionId);
            if (ret == CAE_SUCCESS) {
                // A successful status query logs out locally by wiping every stored account field,
                // then reports an empty uin.
                clearAccountState();
                cloudConnection.report(REPORT_APPUIN, "");
            }
            notifyQueryResult(ret);
        }
    }

    private synchronized void notifyQueryResult(final int ret) {
        final QueryListener listener = queryListener;
        queryListener = null;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryResult(ret);
                }
            });
        }
    }

    /**
     * Shared by every bind and unbind path. The response type selects the fields to read, and type
     * decides which local slot a success writes.
     */
    private synchronized void handleBindResult(int type, String id, ProtoMessage response) {
        if (response == null) {
            notifyBindResult(CAE_FAILED, -1, null);
        } else {
            int ret = CAE_FAILED;
            long ltime = 0L;
            // Each branch reads its own response class. A type not listed keeps ret at CAE_FAILED
            // and ltime at 0.
            if (response instanceof UnbindResponse) {
                UnbindResponse change = (UnbindResponse) response;
                ret = mapResultCode(change.sessionId);
                ltime = change.timestamp;
            } else if (response instanceof AccountUnbindResponse) {
                AccountUnbindResponse change = (AccountUnbindResponse) response;
                ret = mapResultCode(change.sessionId);
                ltime = change.timestamp;
            } else if (response instanceof ChangeResponse) {
                ChangeResponse change = (ChangeResponse) response;
                ret = mapResultCode(change.sessionId);
                ltime = change.timestamp;
                // Only ChangeResponse can supply a missing id. bindImsi relies on this to learn
                // the phone number it bound.
                if (TextUtils.isEmpty(id)) {
                    id = change.phone;
                }
            } else if (response instanceof ModifyResponse) {
                ModifyResponse change = (ModifyResponse) response;
                ret = mapResultCode(change.sessionId);
                ltime = change.timestamp;
            } else if (response instanceof TypedResponse) {
                TypedResponse change = (TypedResponse) response;
                // No timestamp is read here, so ltime stays 0 for bindTyped results.
                ret = mapResultCode(change.sessionId);
            }
            // The new binding is marked cached with an empty display name, since bind responses
            // carry no name.
            if (ret == CAE_SUCCESS) {
                QqAccountAuthService.AccountCache temp = new QqAccountAuthService.AccountCache();
                temp.type = type;
                temp.uin = id;
                temp.name = "";
                temp.cached = true;
                // Type 1 saves the QQ binding and reports the uin, type 2 saves WeChat, and type 3
                // sets the mobile. Any other type changes nothing.
                switch (type) {
                    case ACCOUNT_TYPE_TOKEN:
                        AccountSettings.getInstance().saveQqBinding(temp);
                        cloudConnection.report(REPORT_APPUIN, id);
                        break;
                    case ACCOUNT_TYPE_CREDENTIAL:
                        AccountSettings.getInstance().saveWxBinding(temp);
                        break;
                    case ACCOUNT_TYPE_PHONE:
                        AccountSettings.getInstance().setMobile(id);
                        break;
                    default:
                        break;
                }
            }
            // The listener receives the final id, which may come from the response. On failure it
            // still receives the parsed timestamp.
            notifyBindResult(ret, ltime, id);
        }
    }

    /**
     * Same take-and-clear pattern as notifyLoginResult. A failed null response passes seq -1 and a
     * null account.
     */
    private synchronized void notifyBindResult(final int ret, final long seq, final String account) {
        final BindListener listener = bindListener;
        bindListener = null;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBindResult(ret, seq, account);
                }
            });
        }
    }

    /**
     * Only a SwitchResponse is parsed. Anything else reports CAE_FAILED with no state change.
     */
    private synchronized void handleSwitchResult(int type, ProtoMessage response) {
        if (response == null || !(response instanceof SwitchResponse)) {
            notifySwitchResult(CAE_FAILED);
        } else {
            SwitchResponse change = (SwitchResponse) response;
            int ret = mapResultCode(change.sessionId);
            // On success the binding of the switched type is blanked. For type 1 an empty uin is
            // also reported.
            if (ret == CAE_SUCCESS) {
                QqAccountAuthService.AccountCache temp = new QqAccountAuthService.AccountCache();
                temp.type = type;
                temp.uin = "";
                temp.name = "";
                temp.cached = false;
                switch (type) {
                    case ACCOUNT_TYPE_TOKEN:
                        AccountSettings.getInstance().saveQqBinding(temp);
                        cloudConnection.report(REPORT_APPUIN, "");
                        break;
                    case ACCOUNT_TYPE_CREDENTIAL:
                        AccountSettings.getInstance().saveWxBinding(temp);
                        break;
                    case ACCOUNT_TYPE_PHONE:
                        AccountSettings.getInstance().setMobile("");
                        break;
                    default:
                        break;
                }
                // If no binding remains after the blanking, the whole session is dropped through
                // clearAccountState.
                if (AccountSettings.getInstance().isUnbound()) {
                    clearAccountState();
                }
            }
            notifySwitchResult(ret);
        }
    }

    private synchronized void notifySwitchResult(final int ret) {
        final SwitchListener listener = switchListener;
        switchListener = null;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSwitchResult(ret);
                }
            });
        }
    }

    /**
     * Only a ProfileResponse is parsed. A successful one can rotate the stored token.
     */
    private synchronized void handleProfileResult(ProtoMessage response) {
        if (response == null || !(response instanceof ProfileResponse)) {
            notifyProfileResult(CAE_FAILED);
        } else {
            ProfileResponse change = (ProfileResponse) response;
            int ret = mapResultCode(change.sessionId);
            String token = change.profileToken;
            long now = System.currentTimeMillis();
            // The expiry is converted from count to milliseconds, as in the login handler.
            long timeout = change.count * 1000L;
            if (ret == CAE_SUCCESS) {
                // The token, timestamp and expiry change only on success with a non-empty token.
                // Otherwise the previous token remains.
                if (!TextUtils.isEmpty(token)) {
                    AccountSettings.getInstance().setToken(token);
                    AccountSettings.getInstance().setTokenTimestamp(now);
                    AccountSettings.getInstance().setTokenExpireIn(timeout);
                }
            }
            notifyProfileResult(ret);
        }
    }

    private synchronized void notifyProfileResult(final int ret) {
        final ProfileListener listener = profileListener;
        profileListener = null;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProfileResult(ret);
                }
            });
        }
    }

    /**
     * Parses the items the same way as handleLoginResult, including the last-item-wins rule and
     * the CAE_NO_ACCOUNT downgrade, but never touches the token or the local user id.
     */
    private synchronized void handleAccountListResult(ProtoMessage response) {
        if (response == null || !(response instanceof AccountListResponse)) {
            notifyAccountListResult(CAE_FAILED);
        } else {
            AccountListResponse query = (AccountListResponse) response;
            int ret = mapResultCode(query.sessionId);
            QqAccountAuthService.AccountCache qqTemp = new QqAccountAuthService.AccountCache();
            qqTemp.type = ACCOUNT_TYPE_TOKEN;
            QqAccountAuthService.AccountCache wxTemp = new QqAccountAuthService.AccountCache();
            wxTemp.type = ACCOUNT_TYPE_CREDENTIAL;
            String mobileTemp = "";
            if (query.items != null) {
                for (ActivityInfoItem user : query.items) {
                    if (user.resultCode == getAccountType()) {
                        qqTemp.uin = user.name;
                        qqTemp.name = user.extra;
                        qqTemp.cached = true;
                    } else if (user.resultCode == ACCOUNT_TYPE_CREDENTIAL) {
                        wxTemp.uin = user.name;
                        wxTemp.name = user.extra;
                        wxTemp.cached = true;
                    } else if (user.resultCode == ACCOUNT_TYPE_PHONE) {
                        mobileTemp = user.name;
                    }
                }
            }
            // A successful list with none of the three account kinds reports 255 and leaves the
            // stored bindings as they were.
            if (TextUtils.isEmpty(qqTemp.uin) && TextUtils.isEmpty(wxTemp.uin) && TextUtils.isEmpty(mobileTemp) && (ret == CAE_SUCCESS)) {
                ret = CAE_NO_ACCOUNT;
            }
            // On success all three slots are overwritten. A kind missing from the list is stored
            // as not cached, or as an empty mobile.
            if (ret == CAE_SUCCESS) {
                AccountSettings.getInstance().saveQqBinding(qqTemp);
                AccountSettings.getInstance().saveWxBinding(wxTemp);
                AccountSettings.getInstance().setMobile(mobileTemp);
            }
            notifyAccountListResult(ret);
        }
    }

    /**
     * Same take-and-clear pattern as the other notify methods, posting to the main thread.
     */
    private synchronized void notifyAccountListResult(final int ret) {
        final AccountListListener listener = accountListListener;
        accountListListener = null;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAccountListResult(ret);
                }
            });
        }
    }

}
