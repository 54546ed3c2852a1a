package com.tencent.qqpimsecure.model;

/**
 * One call-log row as read from content://call_log/calls (the short field names its readers use):
 * row id, call type, cached name, number, date, duration, the "new" flag, the number type (the
 * secondary-number plugin marks its own contacts' calls with 9999999), the number label and the
 * SIM slot column.
 */
public class c {
    public int id;
    public int type;
    public String name;
    /** Number. */
    public String Zg;
    /** Date in ms. */
    public long bhm;
    /** Duration in s. */
    public long bSa;
    /** SIM slot / subscription column. */
    public String bSb;
    /** The call log's "new" flag. */
    public int bdP;
    /** Number type. */
    public int bdQ;
    /** Number label. */
    public String bdR;
}
