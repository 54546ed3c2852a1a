package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

/**
 * 宿主对外提供的接口
 */
public interface SkyHost {

    /** 设置当前项 */
    void setItem(SkyItem item);

    /** 通用 TIP */
    void showTip(String content, boolean isShort, int mode);

    /** 改变状态 */
    public void changeState(int state);

    /** 设置 Loading 的状态 */
    public void setProgressVisible(boolean visible);

    /** 获取当前状态 */
    public int getState();

    /** 显示提示文字 */
    public void showMessage(String msg);

}
