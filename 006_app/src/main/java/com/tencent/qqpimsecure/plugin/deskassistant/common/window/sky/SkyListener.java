package com.tencent.qqpimsecure.plugin.deskassistant.common.window.sky;

import android.graphics.Bitmap;

/**
 * 获取图片及通知页面状态变化的接口
 */
interface SkyListener {

    /** 加载图片资源 */
    Bitmap loadBitmap();

    /**
     * 页面变化状态，1-入场，2-退出
     *
     * @param state 1-入场，2-退出
     */
    void onStateChanged(int state);

    /** 后退操作 */
    void onBackPressed();
}
