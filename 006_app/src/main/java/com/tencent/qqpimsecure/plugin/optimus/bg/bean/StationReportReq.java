package com.tencent.qqpimsecure.plugin.optimus.bg.bean;

import app.resources.ReportData;

/** One batched report of fake-station findings, with the number of times it was resent. */
public class StationReportReq {
    private final ReportData req;
    private int retry;

    public StationReportReq(ReportData req) {
        this.req = req;
    }

    public ReportData getReq() {
        return req;
    }

    public int getRetry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }
}
