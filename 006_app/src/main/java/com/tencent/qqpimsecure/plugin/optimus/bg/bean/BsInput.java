package com.tencent.qqpimsecure.plugin.optimus.bg.bean;

import java.util.ArrayList;

/**
 * What the detector looks at: the serving cell, the neighbouring cells and, for an SMS check,
 * its sender and body.
 */
public class BsInput {
    /** Radio technology of the serving cell: 1 GSM, 2 CDMA, 3 WCDMA, 4 LTE, 0 unknown. */
    public int networkType;
    public int mcc;
    public int mnc;
    public int lac;
    public int cid;
    /** Signal strength of the serving cell in dBm (0 when unknown). */
    public int signalDbm;
    public ArrayList<String> neighbors;
    public String sender;
    public String sms;

    @Override
    public String toString() {
        return "BsInput{type=" + networkType + ",mcc=" + mcc + ",mnc=" + mnc + ",lac=" + lac + ",cid=" + cid
                + ",dbm=" + signalDbm + ",neighbors=" + neighbors + ",sender=" + sender + "}";
    }
}
