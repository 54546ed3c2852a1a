/*
 * Serializable record for one scan result, holding its type, status, level, package, label and
 * creation time; the type and status codes are public constants.
 */
package com.tencent.qqpimsecure.service;

import java.io.Serializable;

public class ScanItem implements Serializable {
    public static final int TYPE_ALL = 100;
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_TELECOM = 1;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_WEB = 2;
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DONE = 1;

    /**
     * Kept fixed so that serialized instances still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public long createTime;
    public String label;
    public int level;
    public String packageName;
    public int status;
    public int type;
}
