package com.belvatro.security.plugin.ctsubnumber.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belvatro.framework.system.MyLog;
import com.echo.api.EchoSmsApi;
import com.echo.api.ViceNumberApi;
import com.echo.config.DesCipherUtils;
import com.echo.config.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The secondary-number server model. Each operation runs on the echo thread pool through
 * EchoSmsApi / ViceNumberApi, stores what the answer carries in SubNumberPrefs, and answers its
 * ResultCallback on the main thread: onSuccess, or onFailure with a non-zero code (the server's
 * error code and text, a refusal code of EchoSmsApi, or NO_ANSWER). A false return means the
 * request was not started (init not called yet, or no number given).
 */
public class SubNumberModel {

    public static final SubNumberModel INSTANCE = new SubNumberModel();
    public static final SubNumberModel instance = INSTANCE;

    /** No answer, or an answer without the expected content. */
    static final int NO_ANSWER = 3;

    public interface ResultCallback {
        void onSuccess();

        void onFailure(int code, String message);
    }

    private Context context;
    private EchoSmsApi api;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SubNumberModel() {
    }

    public void init(Context context) {
        this.context = context;
        api = new EchoSmsApi(context);
        // Takes back the key that the last verification code set.
        api.refreshKey();
    }

    /** Asks the server to send a verification code by SMS to the main number. */
    public boolean fetchVerifyCode(final String number, ResultCallback callback) {
        return start(number, new Job(callback, "returncode") {
            String call() {
                return api.requestVerifyCode(number);
            }
        });
    }

    /** Checks the code; a main number that has a vice number already gets it stored. */
    public boolean verifyCode(final String number, final String code, ResultCallback callback) {
        return start(number, new Job(callback, "primaryNumber") {
            String call() {
                return api.verifyCode(number, code);
            }

            void store(JSONObject answer) {
                if (!TextUtils.isEmpty(answer.optString("viceNumber"))) {
                    SubNumberPrefs.getInstance().saveNumbers(answer.optString("primaryNumber"),
                            answer.optString("viceNumber"), answer.optString("provinceName"),
                            answer.optString("cityName"));
                }
            }
        });
    }

    /** Looks up the vice number of the main number, then its full state. */
    public boolean querySnFirst(final String phone, ResultCallback callback) {
        return start(phone, new Job(callback, "viceNumber") {
            String call() {
                return api.queryAccountInfo(phone);
            }

            void store(JSONObject account) {
                String vice = account.optString("viceNumber");
                JSONObject info = account;
                try {
                    JSONObject number = new JSONObject(api.queryNumberInfo(vice, 1));
                    if (number.has("viceNumber")) {
                        info = number;
                    }
                } catch (Exception e) {
                    // Without the number's details the account answer is stored alone.
                }
                saveState(phone, vice, info);
                SubNumberPrefs.getInstance().saveStartTime(account.optString("serverTime"));
            }
        });
    }

    /** Reads the state of the vice number (area, end date, status, counts). */
    public boolean querySnStatus(final String phone, final String vice, ResultCallback callback) {
        return start(vice, new Job(callback, "viceNumber") {
            String call() {
                return api.queryNumberInfo(vice, 1);
            }

            void store(JSONObject info) {
                saveState(phone, vice, info);
            }
        });
    }

    /** Sets the vice number's status (0 normal); stored when the server accepts it. */
    public boolean updateAutoRenew(final String vice, final int status, ResultCallback callback) {
        return start(vice, new Job(callback, "requestId") {
            String call() {
                return DesCipherUtils.decryptResponseField(
                        ViceNumberApi.updateViceStatus(context, vice, String.valueOf(status)), null);
            }

            void store(JSONObject answer) {
                SubNumberPrefs.getInstance().saveViceNumberStatus(vice, status);
            }
        });
    }

    /** Gives the vice number up; the stored registration is cleared when the server accepts it. */
    public boolean cancelSubscription(final String phone, final String vice, ResultCallback callback) {
        return start(vice, new Job(callback, "returncode") {
            String call() {
                return api.sendSmsCode(phone, vice, 1);
            }

            void store(JSONObject answer) {
                SubNumberPrefs.getInstance().clear();
            }
        });
    }

    /** Sends an SMS from the vice number; EchoSmsApi refuses it when no SMS is left or they expired. */
    public boolean sendSms(final String vice, final String to, final String content, ResultCallback callback) {
        return start(to, new Job(callback, "returncode") {
            String call() {
                return api.sendSmsIfAllowed(vice, to, content);
            }
        });
    }

    /** Has the server call the number back as the vice number. */
    public boolean placeCall(final String vice, final String number, ResultCallback callback) {
        return start(number, new Job(callback, "returncode") {
            String call() {
                return api.checkAndSendCall(vice, number);
            }
        });
    }

    /** The signed query ("GET") or body ("POST") that the web pages append for the server. */
    public String createWebViewParm(String method, String param) {
        try {
            return new JSONObject(api.requestByMethod(method, param)).optString("data");
        } catch (Exception e) {
            MyLog.logError("SubNumberModel", "createWebViewParm " + e);
            return "";
        }
    }

    /** calledCode is the call-back prefix (cbnum), msgReceiveCode the SMS target; the remark
     * count ("cm") shown on the status page is the call minutes left. */
    private void saveState(String phone, String vice, JSONObject info) {
        SubNumberPrefs.getInstance().saveFullRegistration(phone, vice, info.optString("calledCode"),
                info.optString("provinceName"), info.optString("cityName"), info.optString("endDate"),
                info.optInt("status"), info.optString("callMinutes"), info.optInt("smsCounts"),
                info.optString("msgReceiveCode"));
    }

    /** Callers read code 0 as success, so a failure never reports 0. */
    private static int failureCode(int code) {
        return code == 0 ? NO_ANSWER : code;
    }

    private boolean start(String number, Job job) {
        if (api == null || TextUtils.isEmpty(number)) {
            return false;
        }
        ThreadPoolManager.getInstance().execute(job);
        return true;
    }

    /** One server operation: call() gives EchoSmsApi's answer, which succeeds when it has okKey. */
    private abstract class Job implements Runnable {
        private final ResultCallback callback;
        private final String okKey;
        private int code = NO_ANSWER;
        private String message;

        Job(ResultCallback callback, String okKey) {
            this.callback = callback;
            this.okKey = okKey;
        }

        abstract String call();

        void store(JSONObject answer) {
        }

        public void run() {
            // ViceNumberApi keeps the request being built and the key in static fields, so one
            // operation runs at a time.
            synchronized (SubNumberModel.this) {
                ask();
            }
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (code == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
        }

        private void ask() {
            String result = null;
            try {
                result = call();
                JSONObject answer = TextUtils.isEmpty(result) ? null : new JSONObject(result);
                if (answer != null && answer.optJSONObject("error") != null) {
                    answer = answer.optJSONObject("error");
                }
                if (answer == null) {
                    code = NO_ANSWER;
                } else if (answer.has("memo") || answer.has("msg") || answer.has("error")) {
                    code = failureCode(answer.optInt("code", NO_ANSWER));
                    message = answer.optString("memo", answer.optString("msg", answer.optString("error")));
                } else if ("returncode".equals(okKey) ? answer.optInt(okKey) == 1 : answer.has(okKey)) {
                    store(answer);
                    code = 0;
                } else {
                    code = failureCode(answer.optInt("returncode", NO_ANSWER));
                }
            } catch (JSONException e) {
                // EchoSmsApi hands a server error on as it came: a plain text.
                message = result;
            } catch (Throwable e) {
                MyLog.logError("SubNumberModel", "request failed " + e);
            }
        }
    }
}
