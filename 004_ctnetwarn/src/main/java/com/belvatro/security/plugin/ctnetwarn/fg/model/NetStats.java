/*
 * Public fields for one app's traffic-share record; timestamps start at -1 and the text fields
 * start as a single space, not null.
 */
package com.belvatro.security.plugin.ctnetwarn.fg.model;

/**
 * 流量占比统计信息封装.
 */

public class NetStats {

    public int uid;

    public long firstSeen = -1L;

    public long lastUpdate = -1L;

    public String packageName = " ";

    public String label = " ";

    public String detail = " ";

    public String appName = " ";

    public long startTime;

    public long endTime;

    public long elapsedTime;

    public int category;
}
