package com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish;

import java.io.File;
import java.util.List;

/**
 * One cache or leftover folder kind of a package (mName), with its folders (fileList; null when
 * only the system knows the size), size, selection (mStatus 1) and whether files are deleted only
 * when older than diffDays days (0: all). appName is kept for uninstalled packages.
 */
public class SoftwareCacheDetailModel {
    public String packageName;
    public String appName;
    public String mName;
    public long size;
    public int mStatus;
    public boolean uninstalled;
    public boolean needCaution;
    public List<File> fileList;
    public int diffDays;
}
