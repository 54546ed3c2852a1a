package com.belvatro.security.plugin.ctnetwarn.netwarn;

import com.belvatro.framework.mvp.IMvpView;

/**
 * 网络预警列表接口类
 */
public interface NetwarnListView extends IMvpView {
    /**
     * 显示列表
     */
    void showList();

    /**
     * 隐藏列表
     */
    void hideList();

    /**
     * 开始加载动画
     */
    void startRefresh();

    /**
     * 加载动画结束
     */
    void finishRefresh();

    /**
     * 设置统计数
     */
    void setCount(int count);

    /**
     * 列表刷新
     */
    void refresh();
}
