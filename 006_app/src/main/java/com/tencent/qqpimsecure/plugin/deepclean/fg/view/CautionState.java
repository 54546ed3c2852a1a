package com.tencent.qqpimsecure.plugin.deepclean.fg.view;

/** Whether the warning about selecting a risky rubbish entry was shown in this run of the app. */
final class CautionState {
    static boolean dialogShown;

    private CautionState() {
    }
}
