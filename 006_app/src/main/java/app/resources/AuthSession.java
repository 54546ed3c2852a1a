/*
 * Runs a phone-number verification session as one shared instance: init creates it, takes the
 * network service from the plugin context and registers two push listeners, and destroy
 * unregisters them. startVerification and requestMobileAuth each reset the session fields, pick an
 * operator and an SMS number, build an encrypted token and send it by SMS through SmsVerifier.
 * Outcomes arrive through server pushes, a repeating heartbeat request or a 60-second timer. All
 * of them go through notifyResult or notifyFailure, which report statistics from the session
 * fields and hand the stored callback to the main thread at most once. init must run before
 * getInstance, which otherwise throws.
 */
package app.resources;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import meri.pluginsdk.PluginBase;
import pelmelix.common.tcc.TccCryptor;

public class AuthSession {
    private final SharkNetService service;
    private final PluginBase pluginContext;
    private final Handler mHandler;

    /**
     * The session fields below are overwritten when each request starts and are read by
     * reportResult and reportFailure, so a report always describes the most recent request.
     */
    private int operation;
    private String imsi;
    private String guid;
    private String smsText;
    private String imei;
    private long startTime;

    public interface ResultCallback {
        void onResult(int result, String ticket, String imsi);
    }

    public interface FailureCallback {
        void onFailure(int reason);
    }

    public interface CaptchaCallback {
        void onCaptchaReceived(String captcha);
    }

    /**
     * init, destroy and getInstance are static synchronized, so all three lock the class and never
     * see a half-built instance.
     */
    private static AuthSession instance = null;

    /**
     * The instance is created and registered only when none exists, so repeated init calls keep
     * the first plugin context and never register the listeners twice.
     */
    public static synchronized void init(PluginBase plugin) {
        if (instance == null) {
            instance = new AuthSession(plugin);

            instance.registerAuthListener();
            instance.registerCaptchaListener();
        }
    }

    /**
     * Both push commands are unregistered before the instance is dropped, so a later init can
     * register them again.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.unregisterAuthListener();
            instance.unregisterCaptchaListener();
            instance = null;
        }
    }

    public static synchronized AuthSession getInstance() {
        if (instance == null) {
            throw new RuntimeException("You should call init first!!!");
        }

        return instance;
    }

    /**
     * A push with the wrong command, a null payload or the wrong type ends the pending request
     * with result 2 and sends no reply. A matching AuthResult gives result 0 only when resultCode
     * is 1 and the pushed imsi equals the stored one. Any other case gives 252, including a stored
     * imsi of null, which startVerification and requestSmsVerify both leave behind.
     */
    private void registerAuthListener() {
        AuthResult empty = new AuthResult();

        ResultFactory listener = new ResultFactory() {
            @Override
            public Triple<Long, Integer, ProtoMessage> onRecvPush(int result, long sendTime, int cmd, ProtoMessage shark) {
                if (cmd != 12751) {
                    notifyResult(2, "", "");
                    return null;
                }

                if (shark == null) {
                    notifyResult(2, "", "");
                    return null;
                }

                if (!(shark instanceof AuthResult)) {
                    notifyResult(2, "", "");
                    return null;
                }

                AuthResult authResult = (AuthResult) shark;
                String ticket = authResult.ticket;
                String imsi = authResult.imsi;
                int errorcode = authResult.resultCode;

                if (errorcode == 1) {
                    if (AuthSession.this.imsi != null && AuthSession.this.imsi.equals(imsi)) {
                        notifyResult(0, ticket, imsi);
                    } else {
                        notifyResult(252, "", "");
                    }
                } else {
                    notifyResult(252, "", "");
                }

                // Acknowledge the push with the same result code
                AuthAck ack = new AuthAck();
                ack.resultCode = errorcode;

                // The reply is returned after both success and 252, so every well-formed
                // AuthResult is acknowledged with command 2751 and its original sendTime. Only the
                // three early returns above send no acknowledgement.
                return new Triple<>(sendTime, 2751, ack);
            }
        };

        service.addPushListener(12751, empty,
                0,
                listener);
    }

    private void unregisterAuthListener() {
        service.unregisterSharkPush(
                12751,
                0);
    }

    /**
     * A push with the wrong command, a null payload or the wrong type reports failure 2. A
     * ResultCode push reports reason 0, which reportFailure counts as success. No path returns a
     * reply, and nothing reaches a caller unless startVerification has stored a failure callback.
     */
    private void registerCaptchaListener() {
        ResultCode empty = new ResultCode();

        ResultFactory listener = new ResultFactory() {
            @Override
            public Triple<Long, Integer, ProtoMessage> onRecvPush(int result, long sendTime, int cmd, ProtoMessage shark) {
                if (cmd != 13851) {
                    notifyFailure(2);
                    return null;
                }

                if (shark == null) {
                    notifyFailure(2);
                    return null;
                }

                if (!(shark instanceof ResultCode)) {
                    notifyFailure(2);
                    return null;
                }

                notifyFailure(0);

                return null;
            }
        };

        service.addPushListener(13851, empty, 0, listener);
    }

    private void unregisterCaptchaListener() {
        service.unregisterSharkPush(
                13851,
                0);
    }

    /**
     * One completion callback serves both sendHeartbeat and requestSmsVerify. It dispatches on the
     * response command, accepts each command both as sent and plus 10000, ignores null payloads,
     * and does nothing for the 811 pair.
     */
    private final SharkCallback heartbeatListener = new SharkCallback() {
        @Override
        public void onFinish(int seq, int cmd, int retCode, int dataRetCode, ProtoMessage shark) {
            if (shark != null) {
                switch (cmd) {
                    case 810:
                    case 10810: {
                        handleSmsResult(shark);
                        break;
                    }

                    case 811:
                    case 10811: {
                        break;
                    }

                    case 2753:
                    case 12753: {
                        handleHeartbeatResult(shark);
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    };


    protected ResultCallback resultCallback;
    protected FailureCallback failureCallback;

    /**
     * The constructor is private, so instances come only from init. The handler is bound to the
     * main looper, so every callback and timer in this class runs on the UI thread.
     */
    private AuthSession(PluginBase context) {
        pluginContext = context;

        service = (SharkNetService) pluginContext
                                        .getContext()
                                        .getService(5);

        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the failure callback is used here. Each early exit reports its own reason: 10 when
     * there is no guid, 255 when the token can't be built, 12 when the SMS send fails. A
     * successful send reports nothing to the caller and leaves the outcome to the 13851 push.
     */
    public void startVerification(int simset, long lastSeen, FailureCallback callback) {
        StatReporter.reportCount(pluginContext.getContext(), 262035, 4);

        // The previous session is cleared before validation, so a report for an early failure
        // doesn't carry values from an earlier request.
        imsi = null;
        guid = null;

        operation = 0;
        smsText = "";
        startTime = SystemClock.uptimeMillis();

        failureCallback = callback;

        String guid = service.getGuid();
        if (TextUtils.isEmpty(guid)) {
            notifyFailure(10);
            return;
        }

        // The guid is stored only after the empty check, so a reason-10 report shows guid=null.
        this.guid = guid;

        int op = chooseOperator(simset);
        String sms = pickSmsNumber(op);

        operation = op;
        smsText = sms;

        String upsms = buildUpsmsToken(guid, lastSeen);
        if (upsms == null) {
            notifyFailure(255);
            return;
        }

        boolean result = submitVerify(simset, sms, upsms);

        if (!result) {
            notifyFailure(12);
            return;
        }

        StatReporter.reportCount(pluginContext.getContext(), 262010, 4);
    }

    /**
     * GuidInfo holding guid and lastSeen is serialized, encrypted with TccCryptor and
     * Base64-encoded with flag 0, Android's DEFAULT, which wraps long output and ends with a
     * newline. The result is prefixed with UPSMS#. It returns null only when encryption returns
     * null, and startVerification turns that into failure 255.
     */
    private String buildUpsmsToken(String guid, long lastSeen) {
        GuidInfo guidInfo = new GuidInfo();
        guidInfo.guid = guid;
        guidInfo.lastSeen = lastSeen;

        byte[] plain = guidInfo.toByteArray();
        byte[] raw = TccCryptor.encrypt(plain, "TCC_KEY_PLACEHOLDER".getBytes());
        if (raw == null) {
            return null;
        }

        String value = android.util.Base64.encodeToString(raw, 0);

        StringBuilder sb = new StringBuilder();

        if (AccountCrypto.isDebug()) {
            sb.append("UPSMS")
              .append('#');
        } else {
            sb.append("UPSMS")
              .append('#');
        }

        sb.append(value);

        return sb.toString();
    }

    /**
     * The token is laid out as MMPV#1#<encoded>#, with a trailing separator. For example, guid g
     * and imsi i encrypt the plain text g|i before encodeBytes.
     */
    private String buildMmpvToken(String guid, String imsi) {
        StringBuilder plain = new StringBuilder();
        plain.append(guid)
             .append("|")
             .append(imsi);

        byte[] raw = TccCryptor.encrypt(plain.toString().getBytes(),
                                        "TCC_KEY_PLACEHOLDER".getBytes());
        String ret = AccountCrypto.encodeBytes(raw);

        StringBuilder sb = new StringBuilder();

        if (AccountCrypto.isDebug()) {
            sb.append("MMPV")
                    .append('#');
        } else {
            sb.append("MMPV")
                    .append('#');
        }

        sb.append(1)
          .append("#")
          .append(ret)
          .append("#");

        return sb.toString();
    }

    /**
     * Only the result callback is used here. Early exits give 9 when the SIM slot has no IMSI, 10
     * when there is no guid and 12 when the send fails. After a send, three sources race for the
     * one callback: the 12751 push, heartbeat replies every 10 s, and the 60000 ms timer giving 5.
     * The first to call notifyResult wins, and later calls find the callback null.
     */
    public void requestMobileAuth(int simset, ResultCallback callback) {
        imsi = null;
        guid = null;

        operation = 0;
        smsText = "";
        startTime = SystemClock.uptimeMillis();

        resultCallback = callback;

        String imsi = AccountCrypto.getImsi(pluginContext, simset);
        if (TextUtils.isEmpty(imsi)) {
            notifyResult(9, "", "");
            return;
        }

        this.imsi = imsi;

        String guid = service.getGuid();
        if (TextUtils.isEmpty(guid)) {
            notifyResult(10, "", "");
            return;
        }

        this.guid = guid;

        int op = chooseOperator(simset);
        String sms = pickSmsNumber(op);

        operation = op;
        smsText = sms;

        String mmpv = buildMmpvToken(guid, imsi);
        boolean result = submitVerify(simset, sms, mmpv);

        if (!result) {
            notifyResult(12, "", "");
            return;
        }

        StatReporter.reportCount(pluginContext.getContext(), 260603, 4);

        // The timer isn't cancelled on success. It still runs, but it does nothing once
        // notifyResult has cleared resultCallback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyResult(5, "", "");
            }
        }, 60000L);

        // Heartbeats stop on their own after a result, because scheduleHeartbeat checks
        // resultCallback before each repost.
        scheduleHeartbeat(10000L);
    }

    /**
     * The operator reported for the SIM slot is used when it is positive; otherwise one of 1 to 3
     * is picked uniformly. Every array entry plus one is at least 1, so the loop ends after one
     * pass. For example, nextInt returning 2 gives op 3.
     */
    private int chooseOperator(int simset) {
        int op = AccountCrypto.getOperator(pluginContext, simset);
        if (op <= 0) {
            // Operator unknown: pick one of the three at random
            int[] operators = new int[] {
                    0,
                    1,
                    2,
            };

            Random random1 = new Random(System.currentTimeMillis());

            while (op <= 0) {
                int index = random1.nextInt(operators.length);

                op = operators[index] + 1;
            }
        }

        return op;
    }

    /**
     * A random registry entry for the operator is picked. nextInt throws on an empty list, and
     * nothing here catches it, so the exception leaves the calling start method.
     */
    private String pickSmsNumber(int op) {
        List<NumberRegistry.Entry> numbers = NumberRegistry.getInstance().getNumbers(op);

        Random random1 = new Random(System.currentTimeMillis());
        int index = random1.nextInt(numbers.size());

        return numbers.get(index).number;
    }

    /**
     * Any Throwable from the send is swallowed and treated as false, so callers report 12 instead
     * of seeing an exception.
     */
    private boolean submitVerify(int simset, String sms, String token) {
        boolean ret = false;

        try {
            ret = SmsVerifier.sendSms(simset, sms, token, null, true);
        } catch (Throwable e) {
        }

        return ret;
    }

    /**
     * Each run sends a heartbeat and then reposts itself at the same interval while a result
     * callback is pending. The check comes after the send, so at most one more heartbeat goes out
     * after the callback is cleared.
     */
    private void scheduleHeartbeat(final long interval) {
        if (resultCallback != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendHeartbeat();

                    scheduleHeartbeat(interval);
                }
            }, interval);
        }
    }

    /**
     * The stored imsi is sent, and replies go through heartbeatListener to handleHeartbeatResult.
     */
    private void sendHeartbeat() {
        HeartbeatRequest request = new HeartbeatRequest();
        request.imsi = imsi;

        service.sendShark(
                2753,
                request,
                new HeartbeatResult(),
                0,
                heartbeatListener);
    }

    /**
     * The device IMEI is stored in the session and the stored imsi is cleared. Until
     * requestMobileAuth sets an imsi again, neither heartbeat replies nor auth pushes can match
     * one.
     */
    public void requestSmsVerify(String token) {
        SmsRequest request = new SmsRequest();

        SmsConfig config = new SmsConfig();
        config.flag = 0;
        config.content = "";
        config.channel = 2;

        request.config = config;
        request.imei = imei = AccountCrypto.getImei(pluginContext);
        request.imsi = imsi = null;
        request.token = token;
        request.extra = "";

        service.sendShark(810,
                request,
                new SmsResult(),
                0,
                heartbeatListener);

        StatReporter.reportCount(pluginContext.getContext(), 261227, 4);
    }

    /**
     * Only resultCode 1 with an imsi equal to the stored one ends the session. Any other reply is
     * ignored, so polling continues until another source or the timer ends it.
     */
    private void handleHeartbeatResult(ProtoMessage shark) {
        if (shark instanceof HeartbeatResult) {
            HeartbeatResult resultInfo = (HeartbeatResult) shark;
            String ticket = resultInfo.ticket;
            String cards = resultInfo.imsi;

            if (resultInfo.resultCode == 1 && imsi != null && imsi.equals(cards)) {
                notifyResult(0, ticket, cards);
            }
        }
    }

    /**
     * A zero retCode is only counted; this never ends the session or calls either callback.
     */
    private void handleSmsResult(ProtoMessage shark) {
        if (shark instanceof SmsResult && ((SmsResult) shark).retCode == 0) {
            StatReporter.reportCount(pluginContext.getContext(), 261228, 4);
        }
    }

    /**
     * The callback is cleared before posting, so repeated failures for one request deliver only
     * the first reason. Statistics are sent on the calling thread, and the callback runs later on
     * the main thread.
     */
    private void notifyFailure(final int reason) {
        if (failureCallback != null) {
            final FailureCallback tempCallback = failureCallback;
            failureCallback = null;

            reportFailure(reason);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tempCallback.onFailure(reason);
                }
            });
        }
    }

    /**
     * The result callback uses the same one-shot pattern. The ticket and imsi are non-empty only
     * on the success paths; every other call in this class passes empty strings.
     */
    private void notifyResult(final int result, final String ticket,
                              final String imsi) {
        if (resultCallback != null) {
            final ResultCallback tempCallback = resultCallback;
            resultCallback = null;

            reportResult(result);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tempCallback.onResult(result, ticket, imsi);
                }
            });
        }
    }

    /**
     * A non-zero result sends a semicolon-separated detail string plus a counter; zero sends only
     * a success counter. expired is the time elapsed since the request started; for example, a
     * start at 1000 ms and the timer at 61000 ms give expired=60000.
     */
    private void reportResult(int result) {
        if (result != 0) {
            long timeout = SystemClock.uptimeMillis() - startTime;

            String sb = "code=" + result
                    + ";op=" + operation
                    + ";sms=" + smsText
                    + ";guid=" + guid
                    + ";imsi=" + imsi
                    + ";expired=" + timeout;

            ArrayList<String> cache = new ArrayList<>();
            cache.add(sb);

            StatReporter.reportStrings(pluginContext.getContext(), 260486, cache, 4);
            StatReporter.reportCount(pluginContext.getContext(), 260487, 4);
        } else {
            StatReporter.reportCount(pluginContext.getContext(), 260488, 4);
        }
    }

    /**
     * Works like reportResult with separate stat keys for the startVerification path, so the
     * reason 0 from the captcha push is counted as a success.
     */
    private void reportFailure(int reason) {
        if (reason != 0) {
            long timeout = SystemClock.uptimeMillis() - startTime;

            String sb = "code=" + reason
                    + ";op=" + operation
                    + ";sms=" + smsText
                    + ";guid=" + guid
                    + ";imsi=" + imsi
                    + ";expired=" + timeout;

            ArrayList<String> cache = new ArrayList<>();
            cache.add(sb);

            StatReporter.reportStrings(pluginContext.getContext(), 262011, cache, 4);
            StatReporter.reportCount(pluginContext.getContext(), 262012, 4);
        } else {
            StatReporter.reportCount(pluginContext.getContext(), 262013, 4);
        }
    }
}
