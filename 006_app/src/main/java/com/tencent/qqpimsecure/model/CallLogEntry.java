package com.tencent.qqpimsecure.model;

/** One call-log row as the host's call tables store it (number kept as address). */
public class CallLogEntry {
    public int id;
    public String address;
    /** The number under the name the list views read; same value as address. */
    public String number;
    public long date;
    public int duration;
    public int type;
    public int numberType;
    public String numberLabel;
    public int tagNew;
    public String name;
    public boolean privateFlag;
}
