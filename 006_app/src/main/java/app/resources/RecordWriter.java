package app.resources;

import android.os.Bundle;

/**
 * Plugin alarms (host service 3): writeRecord sets a one-shot alarm, writeRecordRange a repeating
 * one (period >= 0), resolveCode cancels the alarm of a request code. The bundle comes back to the
 * plugin as todo 18 when the alarm fires. 0 on success, -9 for a bad bundle, -999 on failure.
 */
public interface RecordWriter {
    int resolveCode(int requestCode, int flags);

    int writeRecord(Bundle bundle, int requestCode, int flags, int type, long timepoint);

    int writeRecordRange(Bundle bundle, int requestCode, int flags, int type, long trigTime, long period);
}
