/*
 * Stand-in for the native fake-base-station engine "Optimus" (a licensed native library that
 * cannot be had). It judges from the cell and SMS data it is given, with these rules:
 * - a cell the cloud listed white is NORMAL, one listed black is FAKE;
 * - a registered 2G (GSM) cell with an invalid area/cell id (0 or 65535), or with a very strong
 *   signal (-50 dBm or more) and no neighbour cell, is FAKE;
 * - an SMS received on a 2G cell whose body carries a link and whose sender is a short service
 *   number (5 digits starting with 95 or 100xx) is FAKE;
 * - otherwise NORMAL when a cell is known, UNKNOW when not.
 * A cloud verdict (checkWithCloud) with confidence 60 or more replaces the local one.
 * init needs both keys non-empty, as the licensed engine does.
 */
package com.tencent.qqpimsecure.plugin.optimus.basestation;

import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsBlackWhiteItem;
import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsCloudResult;
import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsFakeType;
import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsInput;
import com.tencent.qqpimsecure.plugin.optimus.bg.bean.BsResult;

import java.util.ArrayList;
import java.util.List;

public class Optimus {
    private NativeLogger logger;
    private boolean ready;
    private final List<BsBlackWhiteItem> black = new ArrayList<BsBlackWhiteItem>();
    private final List<BsBlackWhiteItem> white = new ArrayList<BsBlackWhiteItem>();
    private BsInput lastFakeCell;
    private String lastSmsKey;
    private final StringBuilder log = new StringBuilder();

    public void setNativeLogger(NativeLogger logger) {
        this.logger = logger;
    }

    public boolean init(String licenseKey, String secretKey) {
        ready = licenseKey != null && licenseKey.length() > 0 && secretKey != null && secretKey.length() > 0;
        debug("init " + (ready ? "ok" : "failed: no licence"));
        return ready;
    }

    public void release() {
        ready = false;
    }

    public void checkLocal(BsInput input, BsResult result) {
        result.fakeType = judge(input);
        result.lastSmsIsFake = 0;
        if (result.fakeType == BsFakeType.FAKE) {
            lastFakeCell = input;
            // A fake cell seen right after an SMS (no sender in this input) makes that SMS fake.
            if (input.sms == null && lastSmsKey != null) {
                result.lastSmsIsFake = 1;
            }
        }
        if (input.sms != null) {
            lastSmsKey = input.sender + "|" + input.sms;
        }
        debug("checkLocal " + input + " -> " + result.fakeType);
    }

    public void checkWithCloud(BsInput input, BsCloudResult cloud, BsResult result) {
        if (cloud != null && cloud.fakeType != BsFakeType.UNKNOW && cloud.confidence >= 60) {
            result.fakeType = cloud.fakeType;
        }
        debug("checkWithCloud -> " + result.fakeType);
    }

    public void updateBlackWhiteItems(List<BsBlackWhiteItem> blackItems, List<BsBlackWhiteItem> whiteItems) {
        if (blackItems != null) {
            black.addAll(blackItems);
        }
        if (whiteItems != null) {
            white.addAll(whiteItems);
        }
    }

    /** The cell data in the text form the cloud request carries. */
    public String encodeInput(BsInput input) {
        return input.networkType + ";" + input.mcc + ";" + input.mnc + ";" + input.lac + ";" + input.cid + ";"
                + input.signalDbm + ";" + (input.neighbors == null ? "" : input.neighbors.toString());
    }

    /** The log of the last checks (it is sent with a report), then cleared. */
    public String getNativeLog() {
        String text = log.toString();
        log.setLength(0);
        return text;
    }

    private BsFakeType judge(BsInput in) {
        if (in == null || in.networkType == 0) {
            return BsFakeType.UNKNOW;
        }
        if (listed(white, in)) {
            return BsFakeType.NORMAL;
        }
        if (listed(black, in)) {
            return BsFakeType.FAKE;
        }
        if (in.networkType == 1) {
            boolean badId = in.lac == 0 || in.cid == 0 || in.lac == 65535 || in.cid == 65535;
            boolean loneStrong = in.signalDbm >= -50 && in.signalDbm < 0 && (in.neighbors == null || in.neighbors.isEmpty());
            if (badId || loneStrong) {
                return BsFakeType.FAKE;
            }
            if (in.sms != null && hasLink(in.sms) && serviceNumber(in.sender)) {
                return BsFakeType.FAKE;
            }
        }
        return BsFakeType.NORMAL;
    }

    private static boolean listed(List<BsBlackWhiteItem> items, BsInput in) {
        for (BsBlackWhiteItem item : items) {
            if (item.lac == in.lac && item.cid == in.cid) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasLink(String sms) {
        String s = sms.toLowerCase();
        return s.contains("http://") || s.contains("https://") || s.contains("www.");
    }

    private static boolean serviceNumber(String sender) {
        if (sender == null) {
            return false;
        }
        String n = sender.replace("+86", "").trim();
        return n.matches("95\\d{3}") || n.matches("100\\d{2}");
    }

    private void debug(String text) {
        log.append(text).append('\n');
        if (logger != null) {
            logger.nativeLogD(text);
        }
    }
}
