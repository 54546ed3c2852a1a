package com.tencent.qqpimsecure.plugin.deepclean.fg.model.rubbish;

/** All kinds of system rubbish (empty folders, temporary files, logs ...) as one group. */
public class SystemRubbishGroup extends RubbishGroup<SystemRubbishTypeModel> {
}
