package com.tencent.qqpimsecure.model;

import pelmelix.common.module.aresengine.MmsData;

/** A stored SMS or MMS (protocol 1) of the private message box. */
public class SmsLog {
    public int id;
    public int threadId;
    public String address;
    public int person;
    public long date;
    public int protocol;
    public int read;
    public int readExtend;
    public int status;
    public int type;
    public String subject;
    public String body;
    public String serviceCenter;
    public String name;
    /** Sender address taken from the MMS header, when the message is an MMS. */
    public String fromAddress;
    public MmsData mmsData;

    public void setAddress(String address) {
        this.address = address;
    }
}
