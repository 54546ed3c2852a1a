package com.tencent.qqpimsecure.model;

import pelmelix.common.module.aresengine.MmsData;
import pelmelix.common.module.aresengine.SmsEntity;

/** A stored SMS or MMS (protocol 1) of the private message box. */
public class SmsLog extends SmsEntity {
    // id, address, date, protocol, type, body and serviceCenter come from SmsEntity.
    public int threadId;
    public int person;
    public int read;
    public int readExtend;
    public int status;
    public String subject;
    public String name;
    /** Whether the name is looked up in the block list first (set by the store that logs it). */
    public boolean useBlockListName;
    /** The status a logged message gets unless it is a sent one (type 2 gets 1). */
    public int defaultStatus;

    public SmsLog() {
    }

    /** A log entry for an intercepted SMS: its number, text, time, kind and origin. */
    public SmsLog(SmsEntity e) {
        id = e.id;
        address = e.address != null ? e.address : e.phonenum;
        phonenum = address;
        body = e.body;
        date = e.date;
        type = e.type;
        protocol = e.protocol;
        serviceCenter = e.serviceCenter;
        msgType = e.msgType;
        subId = e.subId;
        origin = e.origin;
    }
    /** Sender address taken from the MMS header, when the message is an MMS. */
    public String fromAddress;
    public MmsData mmsData;

    public void setAddress(String address) {
        this.address = address;
    }
}
