package com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish;

import com.tencent.qqpimsecure.plugin.deepclean.fg.model.APKModel;

/** The redundant APK files as one group. */
public class ApkRubbishGroup extends RubbishGroup<APKModel> {
}
