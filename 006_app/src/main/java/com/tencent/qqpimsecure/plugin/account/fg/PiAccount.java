package com.tencent.qqpimsecure.plugin.account.fg;

import android.app.Activity;
import android.os.Bundle;

import app.resources.AccountAuthActivity;
import app.resources.AccountCenterActivity;
import app.resources.AccountCloudManager;
import app.resources.AccountProfilePage;
import app.resources.AccountSettings;
import app.resources.AuthActivity;
import app.resources.AuthSession;
import app.resources.AuthSessionHolder;
import app.resources.BaseAuthActivity;
import app.resources.BoundAccountActivity;
import app.resources.CaptchaAuthPage;
import app.resources.MobileAuthPage;
import app.resources.QqAccountAuthService;
import app.resources.SimAuthActivity;
import app.resources.SmsSimAuthActivity;
import app.resources.WxUserTableCreator;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginBase;
import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;
import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.PluginTask;

/**
 * Account plugin (267), foreground: starts the account stores, the account cloud, the sign-in
 * service and the SIM auth session, opens the account pages by view id and answers the account
 * requests of other plugins ("todo" codes 17498413..17498419).
 */
public class PiAccount extends ForegroundPlugin {
    private static PiAccount instance;
    private AccountAuthActivity wxCallback;
    private BaseAuthActivity smsPage;

    public static PiAccount getInstance() {
        return instance;
    }

    @Override
    public void attach(PluginContext2 context) {
        super.attach(context);
        instance = this;
        // the sign-in service opens pages, so it runs on the foreground part
        QqAccountAuthService.destroy();
        start(this);
    }

    /** Starts the account plugin's services once, with the first part of the plugin loaded. */
    public static synchronized void start(PluginBase plugin) {
        AccountSettings.init(plugin);
        AccountCloudManager.init(plugin);
        QqAccountAuthService.init(plugin);
        AuthSession.init(plugin);
        AuthSessionHolder.init(plugin);
    }

    /** The table of social sign-in users the sign-in service saves (wx_user_info_table). */
    @Override
    public List<PluginTask> getPluginTasks() {
        List<PluginTask> tasks = new ArrayList<PluginTask>(1);
        tasks.add(new WxUserTableCreator());
        return tasks;
    }

    @Override
    public uilib.frame.PageView createPage(int pageId, Activity activity) {
        switch (pageId) {
            case 17498213:
            case 17498214:
                return new AuthActivity(activity);
            case 17498215:
            case 17498218:
                return new MobileAuthPage(activity);
            case 17498216:
                return new SimAuthActivity(activity);
            case 17498217:
                return new SmsSimAuthActivity(activity);
            case 17498219:
                return new CaptchaAuthPage(activity);
            case 17498220:
                return new BoundAccountActivity(activity);
            case 17498221:
            case 17498222:
            case 17498223:
            case 17498224:
                return new AccountAuthActivity(activity);
            case 17498421:
                return new AccountCenterActivity(activity);
            case 17498423:
                return new AccountProfilePage(activity);
            default:
                return null;
        }
    }

    @Override
    public int handleRequest(int from, Bundle in, Bundle out) {
        if (in.getInt("todo") == 17498413) {
            // the social sign-in app's answer, for the page waiting on it
            AccountAuthActivity page = wxCallback;
            wxCallback = null;
            return page != null && page.onWxAuthResult(in) ? 0 : -1;
        }
        return answer(in, out);
    }

    /** Account questions other plugins ask (the background part answers the same). */
    public static int answer(Bundle in, Bundle out) {
        QqAccountAuthService auth = QqAccountAuthService.getInstance();
        switch (in.getInt("todo")) {
            case 17498418:
                out.putParcelable("main_account_info", auth.getMainAccountInfo());
                return 0;
            case 17498419:
                out.putParcelable("account_info", auth.buildAccountInfo(in.getString("account"), in.getInt("account_type", 1)));
                return 0;
            case 17498416:
                out.putString("token", AccountSettings.getInstance().getToken());
                return 0;
            default:
                return -1;
        }
    }

    /**
     * 17498414: runs a sign-in with the caller's auth_mode / auth_policy / account / texts;
     * 17498415: the account's keys {result, account, tokens}; 17498417: its face {result, face}.
     */
    @Override
    public int handleRequest(int id, final PluginCallback callback) {
        Bundle in = callback.getBundle();
        int todo = in == null ? 0 : in.getInt("todo");
        if (todo == 17498415) {
            QqAccountAuthService.getInstance().requestTokenList(in.getString("account"), in.getInt("account_type"),
                    in.getInt("token_types"), false, new QqAccountAuthService.TokenListCallback() {
                @Override
                public void onTokenListLoaded(int resultCode, String uin, int source, ArrayList<Bundle> tokens) {
                    Bundle out = new Bundle();
                    out.putInt("result", resultCode);
                    out.putString("account", uin);
                    out.putParcelableArrayList("tokens", tokens);
                    callback.handleBundle(out);
                }
            });
            return 0;
        }
        if (todo == 17498417) {
            // without an account, the face of the account signed in (the stored face type)
            QqAccountAuthService.getInstance().requestAvatar(in.getString("account"), in.getInt("account_type"), true,
                    new QqAccountAuthService.AvatarCallback() {
                @Override
                public void onAvatarLoaded(int resultCode, String uin, int source, byte[] avatarData) {
                    Bundle out = new Bundle();
                    out.putInt("result", resultCode);
                    out.putByteArray("face", avatarData);
                    callback.handleBundle(out);
                }
            });
            return 0;
        }
        if (todo != 17498414) {
            return -1;
        }
        // the outcome goes back to the caller as {result, account}
        QqAccountAuthService.ResultCallback done = new QqAccountAuthService.ResultCallback() {
            @Override
            public void onStateChanged(int resultCode, String account, int type) {
                Bundle out = new Bundle();
                out.putInt("result", resultCode);
                out.putString("account", account);
                callback.handleBundle(out);
            }
        };
        QqAccountAuthService.getInstance().startAuth(done, in.getInt("auth_mode"), in.getInt("auth_policy"),
                in.getString("account"), false, in.getString("title"), in.getString("desc"),
                in.getString("source"), in.getBoolean("outside"), false, false, 0);
        return 0;
    }

    @Override
    public int dispatchRequest(int from, int id, PluginCallback callback) {
        return handleRequest(id, callback);
    }

    public void registerWxCallback(AccountAuthActivity page) {
        wxCallback = page;
    }

    /** The page that asked for an SMS code. */
    public void registerPage(BaseAuthActivity page) {
        smsPage = page;
    }

    public void startPlugin(PluginIntent intent, boolean create) {
        startIntent(intent, create);
    }

    public void startPluginForResult(PluginIntent intent, int requestCode, boolean create) {
        startIntent(intent, requestCode, create);
    }

    public void startPluginActivity(PluginIntent intent, int requestCode, boolean create) {
        startIntent(intent, requestCode, create);
    }
}
