package com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish;

/** The caches and leftovers of one package; uninstalled when the app is gone. */
public class SoftwareRubbishGroup extends RubbishGroup<SoftwareCacheDetailModel> {
    public String packageName;
    public boolean uninstalled;
}
