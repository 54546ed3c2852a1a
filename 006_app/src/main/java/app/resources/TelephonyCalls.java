package app.resources;

import android.content.Context;
import android.os.Bundle;

import com.android.internal.telephony.ISms;

import java.util.List;

/** The call forms of the telephony probe cases (what each kind of case is asked with). */
public final class TelephonyCalls {
    private TelephonyCalls() {
    }

    /** A case on a SIM's number (IMSI or ICCID text). */
    public interface NumberCallback {
        ProbeResult<Integer> invoke(Context context, String number, Bundle args);
    }

    /** A case on a subscription with a context. */
    public interface ContextIntCallback {
        ProbeResult<Integer> invoke(int sub, Context context, Bundle args);
    }

    /** A case on a string key (an ICCID) alone. */
    public interface StringIntCallback {
        ProbeResult<Integer> invoke(String key, Bundle args);
    }

    /** A case on a subscription alone. */
    public interface IntCallback {
        ProbeResult<Integer> invoke(int subscription, Bundle args);
    }

    /** A case that gives a list of strings. */
    public interface ListCallback {
        ProbeResult<List<String>> invoke(Bundle args);
    }

    /** A case that says whether a SIM is in a state. */
    public interface StateCallback {
        ProbeResult<Boolean> invoke(int simId, Context context, Bundle args);
    }

    /** A case that finds a SIM's SMS service. */
    public interface SmsServiceCallback {
        ProbeResult<ISms> invoke2(int simId, Context context, Bundle args);
    }

    /** A case on the request bundle alone (radio facts). */
    public interface RadioCallback {
        ProbeResult<Integer> invoke(Bundle args);
    }
}
