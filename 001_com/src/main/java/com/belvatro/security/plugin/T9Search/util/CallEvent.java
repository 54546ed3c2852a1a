/*
 * Event posted through EventCenter. Its tag carries the sender's ownerId, so each
 * CallDialogController acts only on events whose tag matches its own.
 */
package com.belvatro.security.plugin.T9Search.util;

/**
 * 子号来电事件统一，用于控制子号来电通话状态的显示
 */
public class CallEvent {
    // 开始拨打
    public static final int TYPE_DIAL = 0;
    // 通话结束
    public static final int TYPE_FINISH = 1;
    // 计时
    public static final int TYPE_TICK = 2;

    /*** 事件类型 */
    public int type;

    /*** 结束状态，1 表示由通话状态回调结束 */
    public int status;

    /*** 唯一id */
    public int tag;

    public CallEvent(int type, int tag) {
        this.type = type;
        this.tag = tag;
    }
}
