package com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One kind of system rubbish (mName, e.g. "Empty folders"): the files found, their paths, their
 * total size, whether it is selected (mStatus 1) and whether selecting it needs a warning.
 */
public class SystemRubbishTypeModel {
    public String mName;
    public long size;
    public int mStatus;
    public boolean needCaution;
    public List<File> fileList = new ArrayList<File>();
    public List<String> pathList = new ArrayList<String>();
}
