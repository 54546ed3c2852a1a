package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.graphics.Bitmap;

/**
 * 天空模式的接口
 */
public interface SkyMode {

    /** 初始化 */
    public void init();

    /** 加载背景图  */
    public Bitmap loadBitmap();

    /** 连接 */
    public boolean connect();

    /** 断开连接 */
    public void disconnect();

    /** 保存结果 */
    public void saveResult();

    /** 销毁 */
    void destroy();

    /** 开始进行检测 */
    void startDetect();
}
