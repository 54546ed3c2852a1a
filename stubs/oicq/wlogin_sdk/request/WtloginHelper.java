// Stand-in for the maker's sign-in SDK (oicq.wlogin_sdk.request.WtloginHelper). A plain local
// stand-in: it knows only the accounts a run gives it (system property
// belvatro.qq.accounts = "uin:password[:nick];..." or addAccount in a test) and signs nobody else
// in. A password sign-in that matches creates the account's tickets (random signature bytes, hex text
// for the text keys, valid 30 days); answers go to the listener on the main thread. No picture check, no quick
// login through another app (PrepareQloginIntent answers null).
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtloginHelper {

    public static final String PROPERTY = "belvatro.qq.accounts";
    /** Answer of an asynchronous call: the result comes through the listener. */
    public static final int E_PENDING = -1001;
    public static final int E_NO_ACCOUNT = 1;
    public static final int E_NOT_SIGNED_IN = 15;

    private static final long TICKET_SECONDS = 30L * 24 * 3600;
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();
    /** "account|appId" to the tickets by type. */
    private static final Map<String, Map<Integer, Ticket>> SIGNED_IN = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Handler main = new Handler(Looper.getMainLooper());
    private b listener;

    public WtloginHelper(Context context) {
        String given = System.getProperty(PROPERTY);
        if (given != null) {
            for (String entry : given.split(";")) {
                String[] p = entry.split(":");
                if (p.length >= 2) {
                    addAccount(p[0].trim(), p[1], p.length > 2 ? p[2] : p[0].trim());
                }
            }
        }
    }

    /** Makes an account known (for a test or a run). */
    public static synchronized void addAccount(String uin, String password, String nick) {
        ACCOUNTS.put(uin, new String[]{password, nick});
    }

    public void SetImgType(int type) {
    }

    public void SetListener(b listener) {
        this.listener = listener;
    }

    /** Password sign-in; the answer (0, or 1 for an unknown account or wrong password) goes to OnGetStWithPasswd. */
    public int GetStWithPasswd(final String account, final long appId, final long subAppId, final int sigMap,
                               final String password, final WUserSigInfo sigInfo) {
        final int ret;
        synchronized (WtloginHelper.class) {
            String[] known = account == null ? null : ACCOUNTS.get(account);
            if (known != null && known[0].equals(password)) {
                Map<Integer, Ticket> tickets = new HashMap<>();
                for (int type : new int[]{32, 64, 128, 4096, 131072, 524288}) {
                    tickets.put(type, newTicket(type));
                }
                SIGNED_IN.put(account + "|" + appId, tickets);
                ret = 0;
            } else {
                ret = E_NO_ACCOUNT;
            }
        }
        if (sigInfo != null) {
            sigInfo.cTF = account;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnGetStWithPasswd(account, appId, sigMap, subAppId, password, sigInfo, ret,
                        new ErrMsg(ret == 0 ? "" : "account or password not accepted"));
            }
        });
        return E_PENDING;
    }

    /** Renews the tickets of a signed-in account; answers 0, or 15 when it is not signed in. */
    public int GetStWithoutPasswd(final String account, final long srcAppId, final long dstAppId, final long subAppId,
                                  final int sigMap, final WUserSigInfo sigInfo) {
        final int ret;
        synchronized (WtloginHelper.class) {
            Map<Integer, Ticket> tickets = SIGNED_IN.get(account + "|" + srcAppId);
            if (tickets != null) {
                for (Integer type : new ArrayList<>(tickets.keySet())) {
                    tickets.put(type, newTicket(type));
                }
                ret = 0;
            } else {
                ret = E_NOT_SIGNED_IN;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnGetStWithoutPasswd(account, srcAppId, dstAppId, sigMap, subAppId, sigInfo, ret,
                        new ErrMsg(ret == 0 ? "" : "not signed in"));
            }
        });
        return E_PENDING;
    }

    /** No picture check exists here: answers the listener with a failure. */
    public int CheckPictureAndGetSt(final String account, final byte[] code, final WUserSigInfo sigInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnCheckPictureAndGetSt(account, code, sigInfo, E_NO_ACCOUNT, new ErrMsg("no picture check"));
            }
        });
        return E_PENDING;
    }

    public int RefreshPictureData(final String account, final WUserSigInfo sigInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnRefreshPictureData(account, sigInfo, null, E_NO_ACCOUNT, new ErrMsg("no picture check"));
            }
        });
        return E_PENDING;
    }

    public byte[] GetPictureData(String account) {
        return null;
    }

    /** The stored ticket of the type, or null when the account is not signed in. */
    public synchronized Ticket GetLocalTicket(String account, long appId, int type) {
        synchronized (WtloginHelper.class) {
            Map<Integer, Ticket> tickets = SIGNED_IN.get(account + "|" + appId);
            return tickets == null ? null : tickets.get(type);
        }
    }

    public WUserSigInfo GetLocalSig(String account, long appId) {
        synchronized (WtloginHelper.class) {
            if (!SIGNED_IN.containsKey(account + "|" + appId)) {
                return null;
            }
        }
        WUserSigInfo info = new WUserSigInfo();
        info.cTF = account;
        return info;
    }

    public Boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
        synchronized (WtloginHelper.class) {
            String[] known = account == null ? null : ACCOUNTS.get(account);
            boolean signedIn = false;
            for (String key : SIGNED_IN.keySet()) {
                signedIn |= key.startsWith(account + "|");
            }
            if (known == null || !signedIn) {
                return false;
            }
            try {
                info._uin = Long.parseLong(account);
            } catch (NumberFormatException e) {
                info._uin = 0;
            }
            info._nick = known[1].getBytes(StandardCharsets.UTF_8);
            return true;
        }
    }

    public List<WloginLoginInfo> GetAllLoginInfo() {
        List<WloginLoginInfo> out = new ArrayList<>();
        synchronized (WtloginHelper.class) {
            for (String key : SIGNED_IN.keySet()) {
                int i = key.lastIndexOf('|');
                out.add(new WloginLoginInfo(key.substring(0, i), Long.parseLong(key.substring(i + 1))));
            }
        }
        return out;
    }

    public Boolean ClearUserLoginData(String account, long appId) {
        synchronized (WtloginHelper.class) {
            return SIGNED_IN.remove(account + "|" + appId) != null;
        }
    }

    /** Quick login goes through the messenger app, which this stand-in does not have. */
    public Intent PrepareQloginIntent(long appId, long subAppId, String version) {
        return null;
    }

    /** The account a quick-login answer names (extra "uin"), if any. */
    public WUserSigInfo ResolveQloginIntent(Intent intent) {
        WUserSigInfo info = new WUserSigInfo();
        info.cTF = intent == null ? null : intent.getStringExtra("uin");
        return info;
    }

    private static Ticket newTicket(int type) {
        Ticket t = new Ticket();
        t.fhc = type;
        t.gSq = new byte[16];
        RANDOM.nextBytes(t.gSq);
        if (type == 4096 || type == 131072 || type == 524288) {     // the text keys (skey, vkey, sid)
            t.gSq = util.buf_to_string(t.gSq).getBytes(StandardCharsets.US_ASCII);
        }
        t._create_time = System.currentTimeMillis() / 1000L;
        t.gSs = t._create_time + TICKET_SECONDS;
        return t;
    }

    private void post(Runnable r) {
        if (listener != null) {
            main.post(r);
        }
    }
}
