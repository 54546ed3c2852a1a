package com.tencent.qqpimsecure.model;

import pelmelix.common.module.aresengine.SmsRecord;

/**
 * A log entry for an intercepted call: the call's number, time, type and SIM, the name shown for
 * it, the call's duration in seconds and where the entry came from (1 the call pipeline).
 */
public class RecordLog extends SmsRecord {
    public long duration;
    public int origin;

    public RecordLog(SmsRecord r) {
        id = r.id;
        address = r.address;
        threadId = r.threadId;
        type = r.type;
        date = r.date;
        subId = r.subId;
        name = r.name;
        act = r.act;
    }
}
